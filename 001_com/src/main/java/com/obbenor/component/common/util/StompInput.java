package com.obbenor.component.common.util;

import java.io.PrintStream;

/**
 * Hides what is typed on a console that echoes input: while running, it keeps moving the cursor
 * back one place and overwriting the echoed character with a blank, until setDone is called.
 */
public class StompInput extends Thread {

  private final PrintStream out;
  private volatile boolean done = false;

  public StompInput(PrintStream out) {
    super("StompInput");
    this.out = out;
    setDaemon(true);
  }

  public void run() {
    while (!done) {
      out.print("\010 ");
      out.flush();
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** Stops overwriting; the thread ends. */
  public void setDone() {
    done = true;
  }
}
