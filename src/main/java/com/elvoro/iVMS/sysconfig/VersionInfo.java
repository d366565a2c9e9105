/*
 * Plain holder for a version name, a numeric version code and change notes, read by UpdateChecker
 * after a successful query.
 */
package com.elvoro.iVMS.sysconfig;

public class VersionInfo {
	private String version;
	private int versionCode;
	private String recentChanges;
	
	public String getRecentChanges() {
		return recentChanges;
	}
	
	public String getVersion() {
		return version;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setRecentChanges(String recentChanges) {
		this.recentChanges = recentChanges;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
