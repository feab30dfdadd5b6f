package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Once made, copies every line the process prints on System.out into the logger at info level and
 * every line on System.err at error level; the console still gets them.
 */
public class SCCPrintCapture {

    public SCCPrintCapture(Logger logger) {
        System.setOut(new PrintStream(new LineCapture(System.out, logger, false), true));
        System.setErr(new PrintStream(new LineCapture(System.err, logger, true), true));
    }

    private static class LineCapture extends ByteArrayOutputStream {
        private final PrintStream console;
        private final Logger logger;
        private final boolean error;

        LineCapture(PrintStream console, Logger logger, boolean error) {
            this.console = console;
            this.logger = logger;
            this.error = error;
        }

        @Override
        public synchronized void write(int b) {
            console.write(b);
            if (b == '\n') {
                log();
            } else {
                super.write(b);
            }
        }

        @Override
        public synchronized void write(byte[] bytes, int off, int len) {
            for (int i = off; i < off + len; i++) {
                write(bytes[i]);
            }
        }

        @Override
        public synchronized void flush() {
            console.flush();
        }

        private void log() {
            String line = toString();
            reset();
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (error) {
                logger.error(line);
            } else {
                logger.info(line);
            }
        }
    }
}
