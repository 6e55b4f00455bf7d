// Stand-in for the Polyv video cloud SDK: the client that holds the folder downloads go to.
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvSDKClient {

	private static final PolyvSDKClient instance = new PolyvSDKClient();

	private File downloadDir = new File(System.getProperty("java.io.tmpdir"), "polyvdownload");

	public static PolyvSDKClient getInstance() {
		return instance;
	}

	public File getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}
}
