/*
 * Decides whether a JMX notification is delivered by running an XSL stylesheet over the
 * notification's event document and looking for an output element in the result. The stylesheet
 * text comes whole from setFilterXsl, or from setMatchExpression, which wraps a match pattern in a
 * fixed stylesheet through buildXsl. isNotificationEnabled compiles that text into a Transformer
 * on its first call and reuses it afterwards. The stylesheet must therefore be set before the
 * first call: later setter calls change what toString returns but not how notifications are
 * filtered.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XFormerHelper;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.StringReader;
import java.io.StringWriter;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * The SCCNotificationFilter implements the
 * javax.management.NotificationFilter interface. A notification is
 * enabled when the filter's XSL stylesheet, applied to the event
 * document, produces an output element.
 */

public class SCCNotificationFilter implements NotificationFilter {


  private static final Logger logger = Logger.Factory.getLogger(SCCNotificationFilter.class);

  /**
   * Built once from filterXsl on the first isNotificationEnabled call and reused for every later
   * call; reader and stylesource only feed that build.
   */
  private Transformer             transformer = null;
  private String                  filterXsl = null;
  private StringReader            reader = null;
  private StreamSource            stylesource = null;


  /**
   * Placed at the top of every stylesheet buildXsl makes, so the result is serialized with the XML
   * output method into the StringWriter.
   */
  static final String OUTPUT_INSTR = "<xsl:output " +
                                      " method=\"xml\"" +
                                      " encoding=\"UTF-16\"" +
                                      " indent=\"yes\"" +
                                      " media-type=\"text/xml\"" +
                                      " standalone=\"yes\"/>";


  public boolean isNotificationEnabled(Notification notification ) {

    // the transformer is built lazily from the filter XSL on first use
    if ( null == transformer ) {
      reader = new StringReader( filterXsl );
      stylesource = new StreamSource( reader );
      transformer =  XFormerHelper.getTransformer( stylesource ) ;
    }

    // A notification that is not an SCCNotification ends the call here with a ClassCastException.
    SCCNotification notif = (SCCNotification) notification;
    if (logger.isDebug()) logger.debug(LOG_PREFIX + "start");

    if (logger.isDebug()) {
      logger.debug( LOG_PREFIX + "Event Document" + Constants.LINE_SEP + notif.toString() );
      logger.debug( LOG_PREFIX + "Filter XSL" + Constants.LINE_SEP + filterXsl );
    }

    boolean   notifEnabled  = false;
    StreamResult outputStreamResult = null;
    StringWriter resultStringWriter = null;
    String       xformOutputString = null;
    try {
      resultStringWriter = new StringWriter();
      outputStreamResult = new StreamResult( resultStringWriter );
      // Errors of either transform kind are logged below and leave notifEnabled false, so a bad
      // stylesheet or event suppresses delivery instead of reaching the caller.
      transformer.transform( notif.getXsltSource(), outputStreamResult );
      xformOutputString = resultStringWriter.toString();
      if (logger.isDebug()) logger.debug(LOG_PREFIX + "xformOutput" +
                                              Constants.LINE_SEP + xformOutputString );

      // The result is upper-cased, so output, OUTPUT or mixed case all match OUTPUT_KEY, and only
      // a match past index 0 counts. Matched templates are not the only source of output, because
      // XSLT's built-in rules copy the text of unmatched nodes; the tag is therefore searched for
      // rather than testing for empty output.
      if ( xformOutputString.toUpperCase().indexOf( OUTPUT_KEY ) > 0 ) {
        notifEnabled = true;
        if (logger.isDebug()) logger.debug(LOG_PREFIX + "notification is enabled..." );
      }
    }
    catch( TransformerConfigurationException tce ) {
      logger.error( new EngineMessage("CNOT001E"), tce );
    }
    catch( TransformerException te ) {
      logger.error( new EngineMessage("CNOT002E"), te );
    }
    finally {
      outputStreamResult = null;
      xformOutputString = null;
    }

    return notifEnabled;
  }


  public void setMatchExpression( String matchExpression ) {
    buildXsl( matchExpression );
  }


  public void setFilterXsl( String filterXslString ) {
    filterXsl = filterXslString;
  }


  /**
   * Produces BEGIN_STYLE_SHEET, then one template whose body is OUTPUT, then END_STYLE_SHEET. For
   * the expression event[eventType='5'] the template is <xsl:template
   * match="event[eventType='5']"><output>true</output></xsl:template>. A null expression throws
   * NullPointerException at the first startsWith call.
   */
  private void buildXsl( String matchExpression ) {

    StringBuffer    xsl = new StringBuffer();
    StringBuffer    templates = new StringBuffer();

    templates.append( BEGIN_TEMPLATE );
    // Quotes are added only when the expression does not already start with a double quote, so a
    // caller may pass it already quoted.
    if (!matchExpression.startsWith( D_QUOTE ))
      templates.append( D_QUOTE );
    templates.append( matchExpression );
    if (!matchExpression.startsWith( D_QUOTE ))
      templates.append( D_QUOTE );
    templates.append( GT );
    templates.append( OUTPUT );
    templates.append( END_TEMPLATE );
    templates.append( Constants.LINE_SEP );


    xsl.append( BEGIN_STYLE_SHEET );
    xsl.append( templates );
    xsl.append( END_STYLE_SHEET );

    filterXsl = xsl.toString();

  }




  /**
   * The root template applies templates to the whole document, which lets the match template from
   * buildXsl fire on any node it selects, at any depth.
   */
  static final String BEGIN_STYLE_SHEET =
    "<?xml version=\"1.0\"?>" + Constants.LINE_SEP +
    "<xsl:stylesheet version=\"1.0\" " + Constants.LINE_SEP +
    "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">" + Constants.LINE_SEP +
    OUTPUT_INSTR +
    "<xsl:template match=\"/\">" + Constants.LINE_SEP +
    "<xsl:apply-templates/>" + Constants.LINE_SEP +
    "</xsl:template>" + Constants.LINE_SEP;

  static final String END_STYLE_SHEET = "</xsl:stylesheet>";

  static final String BEGIN_TEMPLATE = "<xsl:template match=";
  static final String END_TEMPLATE = "</xsl:template>";

  static final String GT = ">";
  static final String OUTPUT = "<output>true</output>";
  /**
   * Upper-case form of OUTPUT's start tag, compared against the upper-cased transform result.
   */
  static final String OUTPUT_KEY = "<OUTPUT>";

  static final String D_QUOTE = "\"";

  static final String LOG_PREFIX = "SCCNotificationFilter.isNotificationEnabled...";


  /**
   * Returns the current stylesheet text, or null when neither setter has run.
   */
  public String toString() {
    return this.filterXsl;
  }


}
