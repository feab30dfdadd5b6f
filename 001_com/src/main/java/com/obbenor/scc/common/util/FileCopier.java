package com.obbenor.scc.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file, replacing the destination and keeping the source's modification time.
 */
public final class FileCopier {

	private FileCopier() {
	}

	public static void copy(String source, String destination) throws IOException {
		File dest = new File(destination);
		if (dest.getParentFile() != null)
			dest.getParentFile().mkdirs();
		Files.copy(new File(source).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
				StandardCopyOption.COPY_ATTRIBUTES);
	}
}
