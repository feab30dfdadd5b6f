package com.obbenor.scc.client.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class XMLProcessorTest {

    /** A user definition edited as the agent's User does: parse, drop the root, add, rebuild. */
    @Test
    void userDefinitionSurvivesEditAndRebuild() throws Exception {
        String xml = "<user><id>admin</id><groups><group>a</group><group>b &amp; c</group></groups>"
                + "<g2><group>x</group></g2></user>";
        HashMap map = XMLProcessor.process(xml);
        assertEquals("user", XMLProcessor.getPrefix(map));
        assertEquals("b & c", map.get("user.groups.group[1]"));
        assertEquals("x", map.get("user.g2.group"));
        assertEquals(true, XMLProcessor.indexedTagNames.containsKey("user.groups.group"));
        assertEquals(false, XMLProcessor.indexedTagNames.containsKey("user.g2.group"));

        HashMap attr = XMLProcessor.removePrefix("user", map);
        attr.put("password", "s<e>cret");
        attr.put("list", "");
        for (int i = 0; i < 12; i++) {
            attr.put("list.item[" + i + "]", "v" + i);
        }
        HashMap again = XMLProcessor.process(XMLProcessor.buildXML("user", attr));
        HashMap withHelper = new HashMap(attr);
        withHelper.put("_typeName", new Object());
        assertEquals(XMLProcessor.buildXML("user", attr), XMLProcessor.buildNodeXML("user", withHelper, null));

        assertEquals("s<e>cret", again.get("user.password"));
        assertEquals("b & c", again.get("user.groups.group[1]"));
        assertEquals("v2", again.get("user.list.item[2]"));
        assertEquals("v10", again.get("user.list.item[10]"));
        assertEquals(attr, XMLProcessor.removePrefix("user", again));
    }

    @Test
    void discardOthersKeepsOnlyTheBranch() throws Exception {
        HashMap map = XMLProcessor.process("<info><systemProperties><a>1</a></systemProperties><b>2</b></info>");
        HashMap branch = XMLProcessor.removePrefixDiscardOthers("info.systemProperties", map);
        assertEquals(1, branch.size());
        assertEquals("1", branch.get("a"));
    }

    @Test
    void passwordsAreMaskedInLogText() {
        String masked = XMLProcessor.hidePassword("<user><password>abc</password></user> {userPassword=xyz, a=b}");
        assertFalse(masked.contains("abc"));
        assertFalse(masked.contains("xyz"));
        assertEquals(true, masked.contains("a=b"));
    }

    @Test
    void cdataTagsAreRemembered() throws Exception {
        HashMap map = XMLProcessor.process("<dataVisibilityGroup><nodes><node><![CDATA[a&b]]></node></nodes></dataVisibilityGroup>");
        assertEquals("a&b", map.get("dataVisibilityGroup.nodes.node"));
        assertEquals("dataVisibilityGroup", XMLProcessor.cdataTagNames.get("nodes.node"));
    }

    @Test
    void badXmlIsAnError() {
        assertThrows(CCException.class, () -> XMLProcessor.process("<user><id>"));
    }

}
