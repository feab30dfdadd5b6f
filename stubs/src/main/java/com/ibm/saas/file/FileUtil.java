// Stand-in for the com.ibm.saas framework's FileUtil (not served by any registry): reads, writes and
// deletes files through java.nio, reporting failures as FileException.
package com.ibm.saas.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class FileUtil {

    private FileUtil() {
    }

    /** The whole file as UTF-8 text. */
    public static String getString(File file) throws FileException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new FileException("Cannot read " + file, e);
        }
    }

    /** Writes the text as UTF-8, replacing the file's content when overwrite is set, else appending to it. */
    public static void write(File file, String content, boolean overwrite) throws FileException {
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    overwrite ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new FileException("Cannot write " + file, e);
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void delete(File file) throws FileException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new FileException("Cannot delete " + file);
        }
    }

    /** The text with every character that is not allowed in a file name on Windows or Unix replaced by '_'. */
    public static String forFileName(String text) {
        return text == null ? null : text.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
    }
}
