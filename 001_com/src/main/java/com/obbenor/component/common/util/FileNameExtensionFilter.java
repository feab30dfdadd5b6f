package com.obbenor.component.common.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given extension.
 */
public class FileNameExtensionFilter implements FilenameFilter {
  private String fileExtension;

  /**
   * Constructor with extension
   * @param extension file mask
   */
  public FileNameExtensionFilter(String extension) {
    fileExtension = extension;
  }


  /**
     * Tells whether the given file name ends with the extension.
     * @param dir
     * @param fname
     */
  public boolean accept(File dir, String fname) {
    return ((fname.endsWith(this.fileExtension)));
  }

}
