/*
 * Filters directory listings to names ending with a given extension, matched case-sensitively as a
 * plain suffix.
 */
package com.obbenor.component.common.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameExtensionFilter implements FilenameFilter {

    private String fileExtension;

    public FileNameExtensionFilter(String extension) {
        fileExtension = extension;
    }
    
    public boolean accept(File dir, String name) {
        // The name must not be null, since endsWith is called on it directly.
        return (name.endsWith(fileExtension));
    }
}
