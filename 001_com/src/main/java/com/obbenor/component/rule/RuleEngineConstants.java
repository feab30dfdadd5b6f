/*
 * Holds the text pieces for building and reading rule stylesheets in XSL: the output instruction,
 * a root template, template markers, and the result and ruleId tags with their path.
 */
package com.obbenor.component.rule;

/**
 * Constants used by the rule engine.
 */

public class RuleEngineConstants
{

  /**
   * Must stay declared first: static fields initialize in text order, and a forward qualified
   * reference would read null.
   */
  public static final String LINE_SEP = System.getProperty("line.separator");
  public static final String OUTPUT_INSTR =  RuleEngineConstants.LINE_SEP +
                                             "<xsl:output  method=\"xml\" encoding=\"UTF-8\" " +
                                             "indent=\"yes\" media-type=\"text/xml\"" + "/>";

  public static final String DEFAULT_TEMPLATE = RuleEngineConstants.LINE_SEP  +
                                                "<xsl:template match=\"/\">" +
                                                RuleEngineConstants.LINE_SEP +
                                                "<xsl:apply-templates/>" +
                                                RuleEngineConstants.LINE_SEP +
                                                "</xsl:template>" +
                                                RuleEngineConstants.LINE_SEP;
 public static final String END_STYLE_SHEET = "</xsl:stylesheet>";
 /**
  * Stops after match=, so the quoted pattern and the closing GT are added afterwards.
  */
 public static final String BEGIN_TEMPLATE = "<xsl:template match=";
 public static final String END_TEMPLATE = "</xsl:template>";

 public static final String RULE_ID = "ruleId";
 public static final String RULE_ID_BEGIN = "<ruleId>";
 public static final String RULE_ID_END = "</ruleId>";
 public static final String RESULT_BEGIN = "<result>";
 public static final String RESULT_END = "</result>";

 /**
  * XPath to a ruleId element inside a root result element.
  */
 public static final String X_RULE_ID = "/result/ruleId";
 public static final String GT = ">";
 public static final String PRIORITY = "priority";
}
