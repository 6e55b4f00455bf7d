/*
 * Holds a single int status, which reads 0 until set; DataSet keeps a shared list of these.
 */
package com.talneren.entivity;

/**
 * 保存的下载任务
 */
public class DownloadInfo {
	private int status;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
