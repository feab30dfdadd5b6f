package com.obbenor.scc.client.gui.reporting.csvParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated records: a field in double quotes may hold commas and line breaks, and ""
 * inside it stands for one quote.
 */
public class CSVParser {
	private static final char DELIMITER = ',';
	private static final char QUOTE = '"';

	private final Reader reader;
	private int next = -2;

	public CSVParser(Reader reader) {
		this.reader = reader;
	}

	private int read() throws IOException {
		int c = next != -2 ? next : reader.read();
		next = -2;
		return c;
	}

	/**
	 * Returns the fields of the next record, or null at the end of the input.
	 */
	public List getLine() throws IOException, BadQuoteException, BadDelimiterException {
		int c = read();
		if (c == -1)
			return null;
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		while (true) {
			if (c == QUOTE && field.length() == 0) {
				while (true) {
					c = read();
					if (c == -1)
						throw new BadQuoteException("Unterminated quoted field: " + field);
					if (c == QUOTE) {
						c = read();
						if (c != QUOTE)
							break;
					}
					field.append((char) c);
				}
				if (c != DELIMITER && c != '\n' && c != '\r' && c != -1)
					throw new BadDelimiterException("Unexpected character after quoted field: " + (char) c);
			}
			if (c == DELIMITER) {
				fields.add(field.toString());
				field.setLength(0);
			} else if (c == '\n' || c == '\r' || c == -1) {
				if (c == '\r') {
					next = reader.read();
					if (next == '\n')
						next = -2;
				}
				fields.add(field.toString());
				return fields;
			} else {
				field.append((char) c);
			}
			c = read();
		}
	}
}
