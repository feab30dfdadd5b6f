/*
 * Builds the XSLT stylesheet text used as a rule execution set, where each enabled rule with a
 * match expression becomes one template that writes the rule's ID inside result/ruleId. Namespace
 * declarations and global variable text go into process-wide static lists, so they must be
 * registered before a build to appear in it, and they stay in every later header.
 * buildRuleExecutionSet walks the rules map, joins header, templates and closing tag, writes the
 * text to a file and wraps it with the number of templates produced.
 */
package com.obbenor.component.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.util.RuleMessage;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class RuleExecutionSetHelper 
{           
    private static Logger logger = 
        Logger.Factory.getLogger(RuleExecutionSetHelper.class);
    
    public static final String BEGIN_STYLE_SHEET = "<?xml version=\"1.0\"?>" 
                                                + RuleEngineConstants.LINE_SEP 
                                                + "<xsl:stylesheet version=\"1.0\""
                                                + RuleEngineConstants.LINE_SEP;   
    
    public static final String XSL_NAME_SPACE = "xmlns:xsl=" 
                                              + "\"" 
                                              + "http://www.w3.org/1999/XSL/Transform" 
                                              + "\"";
    /**
     * Shared by every caller in the JVM; entries keep insertion order and nothing here removes
     * them.
     */
    private static ArrayList NAME_SPACE_LIST = new ArrayList();    
    private static ArrayList GLOBAL_VARIABLE_LIST = new ArrayList();
    
    
    
    /**
     * Closes the xsl:stylesheet start tag, so namespace attributes must be appended before it.
     */
    public static final String BEGIN_STYLE_SHEET_END_TAG = RuleEngineConstants.GT;
      
    /**
     * Null and exact duplicates are ignored, so registering the same declaration twice yields one
     * attribute.
     */
    public static void addNameSpace(String nameSpace){
        if ((null != nameSpace) && (!(NAME_SPACE_LIST.contains(nameSpace)))){
            NAME_SPACE_LIST.add(nameSpace);
        }
    }
    
    public static void addGlobalVariable(String variable){
        if ((null != variable) && (!(GLOBAL_VARIABLE_LIST.contains(variable)))){
            GLOBAL_VARIABLE_LIST.add(variable);
        }
    }
    
    
    /**
     * Starts with the XSL namespace, then adds each registered declaration after a space and line
     * break, in registration order.
     */
    private static String buildNameSpaceTag(){
        StringBuffer nameSpaceList = new StringBuffer();
        nameSpaceList.append(XSL_NAME_SPACE);
        for (int i=0;i<NAME_SPACE_LIST.size();i++){
            nameSpaceList.append(" " 
                               + RuleEngineConstants.LINE_SEP 
                               + (String)NAME_SPACE_LIST.get(i));
        }
        
        return nameSpaceList.toString();
    }
    
    private static String buildVariableTags(){
        StringBuffer globalVariableList = new StringBuffer();
        for (int i=0;i<GLOBAL_VARIABLE_LIST.size();i++){
            globalVariableList.append(" " 
                            + RuleEngineConstants.LINE_SEP 
                            + (String)GLOBAL_VARIABLE_LIST.get(i));
        }
        
        return globalVariableList.toString();
    }    
    
    /**
     * The namespace attributes sit inside the stylesheet start tag, then the tag is closed, then
     * the output instruction and the registered variable text follow as top-level content. With
     * nothing registered, the header is the XML declaration, a stylesheet tag carrying only the
     * XSL namespace, and the output instruction.
     */
    public static String getStyleSheetHeader() 
    {
    	StringBuffer buf = new StringBuffer();
    	buf.append(BEGIN_STYLE_SHEET);
        buf.append(buildNameSpaceTag());
        buf.append(BEGIN_STYLE_SHEET_END_TAG);
    	buf.append(RuleEngineConstants.OUTPUT_INSTR);
        buf.append(buildVariableTags());
    	return buf.toString();
    }   
        
    public static RuleExecutionSet buildRuleExecutionSet( TreeMap aRulesTreeMap, Map aRulesTable)
    {
        return buildRuleExecutionSet(aRulesTreeMap, aRulesTable, null);
    }
    

    public static RuleExecutionSet buildRuleExecutionSet( TreeMap aRulesTreeMap, Map aRulesTable, String ruleEngineName)
    {
        logger.trace("RuleExecutionSetHelper.buildXSL()...Begin Time in Millis = " + System.currentTimeMillis());
        long tempEnabledRulesCount = 0;		
        StringBuffer xsl = new StringBuffer();		       
        // Works on a copy because the loop removes every key, leaving the caller's map intact.
        TreeMap tempMap = (TreeMap) aRulesTreeMap.clone();
        StringBuffer templates = new StringBuffer();
        templates.append(RuleEngineConstants.LINE_SEP);
        
        // rules taken from the highest key down get ascending priorities
        int priority = 1;
        // With keys 10, 20 and 30, the rule at 30 gets priority 1 and the rule at 10 gets 3, so
        // when several templates match one node, XSLT picks the one with the lowest key.
        while(false == tempMap.isEmpty())
        {
            Object key = tempMap.lastKey();
            Object ruleID = tempMap.get(key);
            // IDs with no entry in the rules table produce nothing.
            Rule rule = (Rule) aRulesTable.get(ruleID);
            if (null != rule)
            {			
                if (true == rule.isEnabled()) // do not copy disabled rules to the execution set
                {
                    if (null != rule.getMatchExpression())
                    {	
                        tempEnabledRulesCount++;    
                        templates.append(RuleEngineConstants.BEGIN_TEMPLATE);
                        templates.append(rule.getMatchExpression());
                        // The counter advances only when a template is written, so skipped rules
                        // leave no gaps in the priorities.
                        templates.append(" " + RuleEngineConstants.PRIORITY + "='" + (priority++) + "' ");
                        templates.append(RuleEngineConstants.GT);
                        templates.append(RuleEngineConstants.RESULT_BEGIN);
                        templates.append(RuleEngineConstants.RULE_ID_BEGIN);
                        templates.append(rule.getID());
                        templates.append(RuleEngineConstants.RULE_ID_END);
                        templates.append(RuleEngineConstants.RESULT_END);
                        templates.append(RuleEngineConstants.END_TEMPLATE);
                        templates.append(RuleEngineConstants.LINE_SEP); // make it pretty
                    }
                }
            }
            // Removed whether or not a template was written, so each key is visited once and the
            // loop ends.
            tempMap.remove(key);
        }
               
        xsl.append(getStyleSheetHeader());
        xsl.append(templates);
		xsl.append(RuleEngineConstants.END_STYLE_SHEET);
		
        if (logger.isDebug()){
            debugXSL(xsl);
		}
       
        writeRuleXslToDisk(xsl.toString(), ruleEngineName);
        
        return new RuleExecutionSet( xsl.toString(), tempEnabledRulesCount);
    }
    
    private static void debugXSL(StringBuffer xsl){
        logger.debug("RuleExecutionSetHelper.buildXSL()" 
                    + ".XSL" );
        logger.debug("------------------------------------"); 
        logger.debug(xsl); 
        logger.debug("-------------------------------------");
        logger.trace("RuleExecutionSetHelper.buildXSL()...End Time in Millis = " + System.currentTimeMillis());
    }
    
    /**
     * The file name is relative to the working directory, and each build for the same engine name
     * overwrites the earlier file. Any Throwable is caught and logged with RULE024E, so the caller
     * still gets its execution set.
     */
    static void writeRuleXslToDisk( String xsl, String ruleEngineName) {
    	try {
    		String fileName = null;
    		if( ruleEngineName == null ) {
    			fileName = "RuleEngine-Execution-Set-Xsl.xml";
    		} else {
    			fileName = ruleEngineName + "-Execution-Set-Xsl.xml";
    		}
    	
    		FileWriter fw = new FileWriter(fileName);
    		PrintWriter pw = new PrintWriter(fw);
    		pw.println(xsl);
    		pw.close();
    		fw.close();
    	}
    	catch (Throwable t) {
    		logger.error(new RuleMessage("RULE024E"), t);
    	}
    }
    
    /**
     * Prints the header before and after registering a namespace, which shows that the static list
     * changes every later header.
     */
    public static void main(String[] args) {
        System.out.println(getStyleSheetHeader());
        addNameSpace("xmlns:RuleSchedMgr=\"http://com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr\"");
        System.out.println(getStyleSheetHeader());        
    }
    
}
