package com.lannetia.Gazella.fileupload;

import java.io.File;

/**
 * 上传的文件
 */
public class FormFile {
	private String filname; // 文件名称
	private File file; // 上传的文件
	private String parameterName; // 表单字段名称
	private String contentType = "application/octet-stream"; // 内容类型

	public FormFile(String filname, File file, String parameterName,
			String contentType) {
		this.filname = filname;
		this.file = file;
		this.parameterName = parameterName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFilname() {
		return filname;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
