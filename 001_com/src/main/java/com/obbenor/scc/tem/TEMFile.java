package com.obbenor.scc.tem;

/**
 * A file uploaded to the TEM server: its local file name, and the name, SHA1, size and URL that
 * the server reports for it.
 */
public class TEMFile {

	private String filename;
	private String name;
	private String sha1;
	private String size;
	private String url;

	public TEMFile(String filename, String name, String sha1, String size, String url) {
		this.filename = filename;
		this.name = name;
		this.sha1 = sha1;
		this.size = size;
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public String getName() {
		return name;
	}

	public String getSha1() {
		return sha1;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}
}
