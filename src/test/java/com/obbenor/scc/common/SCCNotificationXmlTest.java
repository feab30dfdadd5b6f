package com.obbenor.scc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SCCNotificationXmlTest {

    /** A rule name with an ampersand, held per DVG, must leave the event XML well formed and come back as written. */
    @Test
    public void perDvgValueIsEscapedOnce() throws Exception {
        SCCNotification event = new SCCNotification(this);
        event.setAttribute("ruleId", "Files & Reports", "dvg1");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(event.toXml())));
        assertEquals("|Files & Reports", doc.getElementsByTagName("ruleId").item(0).getTextContent());
    }
}
