/*
 * Holds the fixed text pieces from which the rule helper assembles an XSLT stylesheet: the output
 * instruction, template open and close tags, and the result/ruleId wrapper each rule template
 * emits. LINE_SEP is read from the JVM's line.separator property when the class loads, so
 * generated text uses the platform line ending.
 */
package com.obbenor.component.rule;

public class RuleEngineConstants {
	public static final String LINE_SEP = System.getProperty("line.separator");
	/**
	 * Emits an xsl:output element asking for indented UTF-8 XML, preceded by a line break so it
	 * starts on its own line after the stylesheet start tag.
	 */
	public static final String OUTPUT_INSTR = new StringBuilder().append(LINE_SEP).append("<xsl:output ")
	                                                          .append(" method=\"xml\"")
	                                                          .append(" encoding=\"UTF-8\"")
	                                                          .append(" indent=\"yes\"")
	                                                          .append(" media-type=\"text/xml\"")
	                                                          .append("/>")
	                                                          .toString();
	
    /**
     * A template that matches the document root and applies templates to its children.
     */
    public static final String DEFAULT_TEMPLATE = LINE_SEP 
                                            + "<xsl:template match=\"/\">" 
                                            + LINE_SEP
                                            + "<xsl:apply-templates/>" 
                                            + LINE_SEP 
                                            + "</xsl:template>" 
                                            + LINE_SEP;
	
	public static final String END_STYLE_SHEET    = "</xsl:stylesheet>";
	public static final String BEGIN_TEMPLATE     = "<xsl:template match=";
	public static final String END_TEMPLATE       = "</xsl:template>";
	public static final String RULE_ID            = "ruleId";
	public static final String RULE_ID_BEGIN      = "<ruleId>";
	public static final String RULE_ID_END        = "</ruleId>";
	public static final String RESULT_BEGIN       = "<result>";
	public static final String RESULT_END         = "</result>";
	/**
	 * Path of the ruleId element inside the result element that each rule template writes.
	 */
	public static final String X_RULE_ID          = "/result/ruleId";
	public static final String GT                 = ">";
	public static final String PRIORITY           = "priority";
}
