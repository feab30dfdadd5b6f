package com.obbenor.component.common.util;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Serializes a DOM node (a document, an element and its children, ...) as XML text to a writer.
 * A Document is written with an XML declaration unless the writer is canonical; other nodes never
 * get one.
 */
public class DOMWriter {

  private final Writer out;
  private final boolean canonical;

  public DOMWriter(Writer out, boolean canonical) {
    this.out = out;
    this.canonical = canonical;
  }

  /**
   * Writes the node, then flushes the writer when flush is true.
   */
  public void print(Node node, boolean flush) throws Exception {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    boolean declaration = !canonical && node instanceof Document;
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
    transformer.transform(new DOMSource(node), new StreamResult(out));
    if (flush) {
      out.flush();
    }
  }
}
