package com.obbenor.component.common.security;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Asks for a password on the console. With a terminal the typed characters are not echoed;
 * without one (input redirected in batch runs) the answer is the next line of standard input.
 */
public class BatchPassword {

  /** One reader for all prompts, so input it has buffered is not lost between prompts. */
  private static BufferedReader stdin;

  /**
   * Shows the prompt and returns the answer, or null at end of input or when input can't be read.
   */
  public static String getPassword(String prompt) {
    Console console = System.console();
    if (console != null) {
      char[] answer = console.readPassword("%s", prompt);
      return answer == null ? null : new String(answer);
    }
    System.out.print(prompt);
    System.out.flush();
    synchronized (BatchPassword.class) {
      if (stdin == null) {
        stdin = new BufferedReader(new InputStreamReader(System.in));
      }
      try {
        return stdin.readLine();
      } catch (IOException e) {
        return null;
      }
    }
  }
}
