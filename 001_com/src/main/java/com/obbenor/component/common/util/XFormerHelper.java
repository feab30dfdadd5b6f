package com.obbenor.component.common.util;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

/**
 * Builds XSLT transformers from a stylesheet source.
 */
public class XFormerHelper {

  /**
   * A transformer for the stylesheet. A stylesheet that does not compile raises an
   * IllegalArgumentException carrying the cause.
   */
  public static Transformer getTransformer(Source xslSource) {
    try {
      return TransformerFactory.newInstance().newTransformer(xslSource);
    } catch (TransformerConfigurationException e) {
      throw new IllegalArgumentException("Invalid stylesheet: " + e.getMessage(), e);
    }
  }
}
