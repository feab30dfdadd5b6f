package com.obbenor.component.common.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.obbenor.component.common.logging.Logger;

/**
 * Error handler of the XML parsers: warnings are logged, errors and fatal errors end the parse by
 * throwing the SAXParseException, so the caller sees them.
 */
public class DocumentBuilderErrorHandler implements ErrorHandler {

  private static final Logger logger = Logger.Factory.getLogger(DocumentBuilderErrorHandler.class);

  public void warning(SAXParseException exception) throws SAXException {
    logger.warn("XML parse warning at line " + exception.getLineNumber() + ", column "
        + exception.getColumnNumber() + ": " + exception.getMessage());
  }

  public void error(SAXParseException exception) throws SAXException {
    throw exception;
  }

  public void fatalError(SAXParseException exception) throws SAXException {
    throw exception;
  }
}
