package com.obbenor.component.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtil {

  /**
   * Zips the directory (or single file) at sourcePath, with its contents, into zipFileName.
   * Entry names start with the directory's own name and use '/' separators.
   */
  public static void zip(String sourcePath, String zipFileName) throws IOException {
    File source = new File(sourcePath);
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFileName));
    try {
      addToZip(zos, source, source.getName());
    } finally {
      zos.close();
    }
  }

  private static void addToZip(ZipOutputStream zos, File file, String entryName)
      throws IOException {
    if (file.isDirectory()) {
      zos.putNextEntry(new ZipEntry(entryName + "/"));
      zos.closeEntry();
      File[] children = file.listFiles();
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          addToZip(zos, children[i], entryName + "/" + children[i].getName());
        }
      }
      return;
    }
    zos.putNextEntry(new ZipEntry(entryName));
    InputStream in = new FileInputStream(file);
    try {
      copy(in, zos);
    } finally {
      in.close();
    }
    zos.closeEntry();
  }

  /**
   * The text of every file entry of the zip, decoded with the given encoding: one list per
   * entry, in archive order, holding that entry's text.
   */
  public static List readZipEntries(String zipFileName, String encoding) {
    List entries = new ArrayList();
    try {
      ZipFile zipFile = new ZipFile(zipFileName);
      try {
        for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
          ZipEntry entry = (ZipEntry) e.nextElement();
          if (entry.isDirectory()) {
            continue;
          }
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          InputStream in = zipFile.getInputStream(entry);
          try {
            copy(in, bytes);
          } finally {
            in.close();
          }
          List entryList = new ArrayList();
          entryList.add(new String(bytes.toByteArray(), encoding));
          entries.add(entryList);
        }
      } finally {
        zipFile.close();
      }
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read zip file " + zipFileName + ": " + e.getMessage(), e);
    }
    return entries;
  }

  private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
  }
}
