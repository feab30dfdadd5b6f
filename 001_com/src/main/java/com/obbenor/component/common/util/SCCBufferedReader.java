package com.obbenor.component.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A BufferedReader that bounds what readLine takes in: a line longer than the maximum line length,
 * or more lines than the maximum line count, ends reading with an IOException instead of filling
 * memory. A bound of 0 means no bound.
 */
public class SCCBufferedReader extends BufferedReader {

  /** Maximum line length of readers made without explicit bounds. */
  public static final int DEFAULT_MAX_LINE_LENGTH = 8192;

  private final int maxLineLength;
  private final int maxLines;
  private int lines = 0;

  public SCCBufferedReader(Reader in) {
    this(in, DEFAULT_MAX_LINE_LENGTH, 0);
  }

  /**
   * @param maxLineLength most characters a line may hold, 0 for any
   * @param maxLines most lines that may be read, 0 for any
   */
  public SCCBufferedReader(Reader in, int maxLineLength, int maxLines) {
    super(in);
    this.maxLineLength = maxLineLength;
    this.maxLines = maxLines;
  }

  @Override
  public String readLine() throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = read()) != -1) {
      if (c == '\n') {
        break;
      }
      if (c == '\r') {
        mark(1);
        if (read() != '\n') {
          reset();
        }
        break;
      }
      if (maxLineLength > 0 && sb.length() >= maxLineLength) {
        throw new IOException("Line exceeds the maximum length of " + maxLineLength + " characters");
      }
      sb.append((char) c);
    }
    if (c == -1 && sb.length() == 0) {
      return null;
    }
    if (maxLines > 0 && ++lines > maxLines) {
      throw new IOException("Input exceeds the maximum of " + maxLines + " lines");
    }
    return sb.toString();
  }
}
