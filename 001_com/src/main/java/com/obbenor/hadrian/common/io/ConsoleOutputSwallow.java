package com.obbenor.hadrian.common.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A console stream that drops noise: it collects what is written line by line in its buffer and
 * passes on to the original console only the lines that contain none of the excluded filters.
 */
public class ConsoleOutputSwallow extends PrintStream {
	private final List excludedFilters = new ArrayList();
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();
	private PrintStream systemOut;
	private PrintStream systemErr;

	public ConsoleOutputSwallow(OutputStream buffer) {
		super(buffer, true);
	}

	public void setSystemOut(PrintStream systemOut) {
		this.systemOut = systemOut;
	}

	public void setSystemErr(PrintStream systemErr) {
		this.systemErr = systemErr;
	}

	/** A line that contains filter is not passed on. */
	public synchronized void addOutputExcludedFilter(String filter) {
		excludedFilters.add(filter);
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			passOn(line.toString());
			line.reset();
		} else if (b != '\r') {
			line.write(b);
		}
	}

	public synchronized void write(byte[] buf, int off, int len) {
		for (int i = off; i < off + len; i++)
			write(buf[i]);
	}

	private void passOn(String text) {
		for (int i = 0; i < excludedFilters.size(); i++) {
			if (text.indexOf((String) excludedFilters.get(i)) >= 0)
				return;
		}
		PrintStream target = systemOut != null ? systemOut : systemErr;
		if (target != null)
			target.println(text);
	}
}
