/*
 * Holds one update record: download file path, version string and file length, all kept as
 * Strings. WebServiceClient.parseVersion fills it from the server's JSON. A caller must parse
 * fileLength before passing it to FileDownloader.download, which takes an int.
 */
package unnamed;

public class VersionInfo {
    private String filePath;
    private String version;
    private String fileLength;

    public String getFilepath() {
        return filePath;
    }

    public void setFilepath(String filepath) {
        this.filePath = filepath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

}
