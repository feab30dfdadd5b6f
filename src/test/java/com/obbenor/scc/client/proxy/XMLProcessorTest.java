package com.obbenor.scc.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.obbenor.scc.agent.services.report.ReportService;
import com.obbenor.scc.agent.services.rest.ReportsRestClientHandler;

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

	/**
	 * A report's bean XML as the console saves it decodes to its bean in the console, at run and at store; the same
	 * definition with a call of anything else decodes to no report and makes no call.
	 */
	@Test
	void reportBeanXmlDecodesOnlyWhatASavedReportHolds() {
		CCReportBean bean = new CCReportBean();
		bean.setId("inventory1");
		bean.setValues(new HashMap<String, Object>(Map.of("reporttype", "serverInv", "usercolumns", new Object[] {"Server Name"},
				"orderby", new String[] {"NAME"}, "servers-Equals", new ArrayList<String>(List.of("Servers", "Equals", "CDSTANDIN")), "_web", Boolean.TRUE)));
		String saved = CCObject.getXMLFromBean(bean);
		String calling = saved.replace("<string>serverInv</string>",
				"<object class=\"java.lang.System\" method=\"setProperty\"><string>report.call</string><string>made</string></object>");
		for (Function<String, Object> decoder : List.<Function<String, Object>>of(CCObject::getBeanFromXML, ReportService::getBeanFromXML,
				ReportsRestClientHandler::getBeanFromXML)) {
			CCReportBean decoded = (CCReportBean) decoder.apply(saved);
			assertEquals("serverInv", decoded.getAttribute("reporttype"));
			assertEquals("CDSTANDIN", ((List) decoded.getAttribute("servers-Equals")).get(2));
			assertEquals("", decoder.apply(calling));
			assertNull(System.getProperty("report.call"));
		}
	}
}
