package com.obbenor.component.common.util;

import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes DOM trees to a writer.
 */
public class XmlHelper{
    /**
     * Only static methods; no instances.
     */
    private XmlHelper () {
    }

    /**
     * Prints the dom tree to the given writer.
     * @param out The writer that is used to write the dom to.
     * @param dom The Document object representing the dom to be printed.
     * @throws Exception Any exceptions are simply propogated upstream.
     */
    public static void write(Writer out, Document dom) throws Exception {
        // A new DOMWriter is made per call, so nothing is shared between writes.
        DOMWriter writer = new DOMWriter(out, false);
        writer.print(dom, true);
    }
    
    /**
     * Prints the dom tree to the given writer.
     * @param out The writer that is used to write the dom to.
     * @param dom The Node object representing the dom to be printed.
     * @throws Exception Any exceptions are simply propogated upstream.
     */
    public static void write(Writer out, Node dom) throws Exception {
        // A Document argument whose static type is Node is handled by this overload.
        DOMWriter writer = new DOMWriter(out, false);
        writer.print(dom, true);
    }
}
