package com.obbenor.scc.client.gui.reporting.csvParser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CSVParserTest {

	@Test
	void quotedFieldsKeepCommasQuotesAndLineBreaks() throws Exception {
		CSVParser parser = new CSVParser(new StringReader("1,\"a, \"\"b\"\"\",\n\"x\ny\",2\r\n"));
		assertEquals(Arrays.asList("1", "a, \"b\"", ""), parser.getLine());
		assertEquals(Arrays.asList("x\ny", "2"), parser.getLine());
		assertNull(parser.getLine());
	}

	@Test
	void badQuotingIsReported() {
		assertThrows(BadQuoteException.class, () -> new CSVParser(new StringReader("1,\"open")).getLine());
		assertThrows(BadDelimiterException.class, () -> new CSVParser(new StringReader("\"a\"b,c")).getLine());
	}
}
