package com.obbenor.component.slc.group;

/**
 * Purpose: Interface to allow Object to be printed in html format
 */
public interface HtmlPrintable {

  /**
   * Implementations return the object rendered as HTML text.
   */
  String toHtmlString();
}
