package com.belbedor.bean.share;

/**
 * What MainShareThread hands to the share handler: the name the upload returned and the local
 * path of the shared image.
 */
public class ShareHandlerMessage {
	private String fileName;
	private String filePath;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
