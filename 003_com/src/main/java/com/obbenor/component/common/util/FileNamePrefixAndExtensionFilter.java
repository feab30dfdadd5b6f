/*
 * Filters directory listings to names that begin with a given prefix and end with a given
 * extension, both matched case-sensitively as plain text.
 */
package com.obbenor.component.common.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileNamePrefixAndExtensionFilter implements FilenameFilter {

	private String fileExtension;
	private String fileNamePrefix;

	public FileNamePrefixAndExtensionFilter(String prefix, String extension) {
		this.fileExtension = extension;
		this.fileNamePrefix = prefix;
	}

	public boolean accept(File dir, String name) {
		// A null name is rejected. The extension is a bare suffix, so the extension "txt" with the
		// prefix "log" also accepts "logatxt".
		return (name != null && name.startsWith(fileNamePrefix) && name.endsWith(fileExtension));
	}
}
