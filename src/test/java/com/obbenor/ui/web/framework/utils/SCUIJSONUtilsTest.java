package com.obbenor.ui.web.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obbenor.baseutil.SCXmlUtil;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class SCUIJSONUtilsTest {

    /** A posted filter read as the home page configuration action reads it. */
    @Test
    void postedJsonIsReadAsXml() {
        Element input = SCUIJSONUtils.getXmlFromJSON(
                "{\"Input\":{\"Server\":\"cd1\",\"ServerList\":{\"Server\":[{\"Name\":\"a\"},{\"Name\":\"b\"}]}}}")
                .getDocumentElement();
        assertEquals("Input", input.getNodeName());
        assertEquals("cd1", input.getAttribute("Server"));
        Element list = SCXmlUtil.getChildElement(input, "ServerList");
        Element first = SCXmlUtil.getChildElement(list, "Server");
        assertEquals("a", first.getAttribute("Name"));
        assertEquals("b", ((Element) first.getNextSibling()).getAttribute("Name"));
        assertNull(SCXmlUtil.getChildElement(input, "Login"));
    }

    @Test
    void flatObjectBecomesInputElement() {
        Element input = SCUIJSONUtils.getXmlFromJSON("{\"Server\":\"cd1\",\"ServerOS\":\"UNIX\"}").getDocumentElement();
        assertEquals("Input", input.getNodeName());
        assertEquals("UNIX", input.getAttribute("ServerOS"));
    }

}
