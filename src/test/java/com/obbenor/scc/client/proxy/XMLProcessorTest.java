package com.obbenor.scc.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class XMLProcessorTest {

	static final String GROUP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<group><id>Group &amp; A</id><desc>sample</desc>"
			+ "<nodes><node>CDNODE1</node><node>CDNODE2</node></nodes></group>";

	@Test
	void groupDefinitionFlattensWithNumberedNodesAndBuildsBack() throws CCException {
		HashMap attribs = XMLProcessor.process(GROUP);
		String prefix = XMLProcessor.getPrefix(attribs);
		assertEquals("group", prefix);
		HashMap data = XMLProcessor.removePrefix(prefix, attribs);
		assertEquals("Group & A", data.get("id"));
		assertEquals("CDNODE1", data.get("nodes.node[0]"));
		assertEquals("CDNODE2", data.get("nodes.node[1]"));

		// the engine reads back the same definition, the escaped "&" and the list element included
		HashMap again = XMLProcessor.removePrefix("group",
				XMLProcessor.process(XMLProcessor.buildXML("group", data)));
		assertEquals("Group & A", again.get("id"));
		assertEquals("sample", again.get("desc"));
		assertEquals("CDNODE1", again.get("nodes.node[0]"));
		assertEquals("CDNODE2", again.get("nodes.node[1]"));
	}

	@Test
	void passwordValueIsStarredForTheLog() {
		assertEquals("<user><password>******</password><id>a</id></user>",
				XMLProcessor.hidePassword("<user><password>secret</password><id>a</id></user>"));
	}

	@Test
	void brokenXmlFailsWithCCException() {
		assertThrows(CCException.class, () -> XMLProcessor.process("<group><id>x</group>"));
	}
}
