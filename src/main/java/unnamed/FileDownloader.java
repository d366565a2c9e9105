/*
 * Downloads one URL into a local file and reports progress by broadcast Intents on the given
 * Context. A single call to download opens an HTTP connection and rejects the response if its
 * content type is missing or HTML. It then streams the body to disk in 4 KB chunks, sending a
 * progress broadcast as it goes. It returns 0 when the stream ends normally and -1 when it rejects
 * the response or hits an I/O error, deleting the partial file in those cases. No state is kept
 * between calls apart from the Context.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public static int DEFAULT_STATE = 1;

    /**
     * Action of the progress broadcast; it carries the int extras "fileLength" (expected total
     * bytes) and "currentLength" (bytes written so far).
     */
    public final static String ACTION_UPDATE_PROGRESS = "com.smarthome.update.progress";
    public final static String ACTION_NO_UPDATE = "com.smarthome.noupdate";
    public final static String ACTION_UPDATE_FAIL = "com.smarthome.update.fail";
    public final static String ACTION_DOWNLOAD_FINISH = "com.smarthome.download.finish";
    private final String TAG = "DownLoader";
    public static final String SDCARD_PATH = "/mnt/sdcard";
    private Context context;
    DownloadManager downloadManager;

    public FileDownloader(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The file at path is truncated or created before any network work, so an early failure still
     * leaves, then deletes, the file. fileLength is the caller's size guess, used only when the
     * server sends no usable Content-Length.
     */
    public int download(String url, String path, int fileLength) {
        File resultFile = null;

        InputStream input = null;
        DataInputStream inStream = null;
        DataOutputStream outStream = null;
        HttpURLConnection conn = null;
        FileOutputStream output = null;
        int result = 0;

        try {
            resultFile = new File(path);
            // Creates missing parent directories, since FileOutputStream cannot create them and
            // would throw FileNotFoundException.
            if (!resultFile.getParentFile().exists()) {
                resultFile.getParentFile().mkdirs();
            }
            output = new FileOutputStream(resultFile);
            int fileSize = fileLength;
            int downloadedSize = 0;
            int compareSize = -1;
            Log.i(TAG, "url address : " + url);
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.connect();
            // A null or "text/html; charset=utf-8" content type is treated as a wrong file.
            // Returning here still runs the finally block, which closes the raw file stream
            // because outStream is still null.
            if ("text/html; charset=utf-8".equals(conn.getContentType()) || conn.getContentType() == null) {
                Log.i(TAG, "wrong download files");
                resultFile.delete();
                return -1;
            }
            fileSize = conn.getContentLength();
            Log.i(TAG, "fileLength =" + fileSize);
            // getContentLength reports -1 when the length is unknown, so the caller's fileLength
            // is used instead.
            if (fileSize < 0) {
                fileSize = fileLength;
            }

            input = conn.getInputStream();
            Log.i(TAG, "fileLength =" + fileSize);
            inStream = new DataInputStream(new BufferedInputStream(input));
            outStream = new DataOutputStream(new BufferedOutputStream(output));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                downloadedSize += len;
                // Progress in percent, computed on whole kilobytes; the Math.max guard keeps the
                // divisor at least 1 for sizes under 1 KB or 0. Example: 512000 of 1024000 bytes
                // gives 500 * 100 / 1000 = 50.
                int analyse = downloadedSize / 1024 * 100 / Math.max(fileSize / 1024, 1);
                if (analyse != compareSize) {

                    Intent androidIntent = new Intent();
                    androidIntent.setAction(ACTION_UPDATE_PROGRESS);
                    androidIntent.putExtra("fileLength", fileSize);
                    androidIntent.putExtra("currentLength", downloadedSize);
                    compareSize = downloadedSize * 10 / Math.max(fileSize, 1);
                    this.context.sendBroadcast(androidIntent);
                }
                outStream.write(buffer, 0, len);
                // Flushing after every chunk pushes each chunk to the file before the next read.
                outStream.flush();
            }
            result = 0;

        } catch (FileNotFoundException e) {

            // Reached when the target file cannot be opened for writing; the empty or partial file
            // is removed and -1 returned.
            e.printStackTrace();
            resultFile.delete();
            result = -1;
        } catch (IOException e) {
            resultFile.delete();
            e.printStackTrace();
            result = -1;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                // Closing the DataOutputStream also closes the FileOutputStream it wraps, so
                // output is closed directly only when the wrappers were never built.
                if (outStream != null) {
                    outStream.close();
                } else if (output != null) {
                    output.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

}
