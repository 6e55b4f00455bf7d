/*
 * Plain bean for a new app version: its version number and the URL to download it from, both kept
 * as strings.
 */
package com.talneren.entivity;

/**
 * 新版本
 */
public class UpdataEntity {
	private String versionNo;
	private String downloadUrl;
	public String getVersionNo() {
		return versionNo;
	}
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
