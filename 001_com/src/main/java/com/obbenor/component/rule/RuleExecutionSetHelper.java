/*
 * Turns a priority-keyed rule table into a single XSLT stylesheet, where each enabled rule with a
 * match expression becomes a template that emits its rule ID. When the matcher engine is in use,
 * it also turns the same rules into a list of Hamcrest matchers. Namespaces and global variables
 * registered through the static add methods sit in shared lists and are spliced into the header on
 * every build, so they must be registered before buildRuleExecutionSet runs to appear. Each build
 * writes the stylesheet to a file and packs the XSL, the enabled-rule count and the matchers into
 * a RuleExecutionSet.
 */
package com.obbenor.component.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.matcher.XPathToMatcher;
import com.obbenor.component.rule.util.RuleMessage;
import com.obbenor.component.rule.util.RuleSessionPoolImpl;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hamcrest.Matcher;

public class RuleExecutionSetHelper {

  private static Logger logger = Logger.Factory.getLogger(RuleExecutionSetHelper.class);
  
  public static final String BEGIN_STYLE_SHEET = "<?xml version=\"1.0\"?>"
                                                   + RuleEngineConstants.LINE_SEP
                                                   + "<xsl:stylesheet version=\"1.0\""
                                                   + RuleEngineConstants.LINE_SEP;

  public static final String XSL_NAME_SPACE = "xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"";
  
  /**
   * Shared by every caller in the process; this class only ever adds entries, so each one appears
   * in every later header, in insertion order.
   */
  private static ArrayList<String> NAME_SPACE_LIST = new ArrayList<String>();
  
  private static ArrayList<String> GLOBAL_VARIABLE_LIST = new ArrayList<String>();

  public static final String BEGIN_STYLE_SHEET_END_TAG = ">";

  /**
   * Null and already-registered strings are ignored, so registering the same namespace twice
   * yields one attribute.
   */
  public static void addNameSpace(String nameSpace) {    
    if (null != nameSpace && !NAME_SPACE_LIST.contains(nameSpace)) {
      NAME_SPACE_LIST.add(nameSpace);
    }
  }
  
  public static void addGlobalVariable(String variable) {
      if (null != variable && !GLOBAL_VARIABLE_LIST.contains(variable)) {
          GLOBAL_VARIABLE_LIST.add(variable);
      }
  }
  
  private static String buildNameSpaceTag()
 {
    StringBuffer nameSpaceList = new StringBuffer();
    nameSpaceList.append(XSL_NAME_SPACE);
    
    for (int i = 0; i<NAME_SPACE_LIST.size(); i++) {
      nameSpaceList.append(" " + RuleEngineConstants.LINE_SEP);
      nameSpaceList.append(NAME_SPACE_LIST.get(i));
    }
    
    return nameSpaceList.toString();
  }
  
  private static String buildVariableTags()
  {
     StringBuffer globalVariableList = new StringBuffer();
     
     for (int i = 0; i<GLOBAL_VARIABLE_LIST.size(); i++) {
       globalVariableList.append(" " + RuleEngineConstants.LINE_SEP);
       globalVariableList.append(GLOBAL_VARIABLE_LIST.get(i));
     }
     
     return globalVariableList.toString();
   }

  /**
   * The header is the XML declaration, the stylesheet open tag with the XSL namespace and then
   * each registered namespace on its own line, the closing '>', the output instruction, and then
   * each registered global variable.
   */
  public static String getStyleSheetHeader() {
    StringBuffer buf = new StringBuffer();
    buf.append(BEGIN_STYLE_SHEET);
    buf.append(buildNameSpaceTag());
    buf.append(BEGIN_STYLE_SHEET_END_TAG);
    buf.append(RuleEngineConstants.OUTPUT_INSTR);
    buf.append(buildVariableTags());
    return buf.toString();
  }
  
  /**
   * A null engine name makes writeRuleXslToDisk fall back to its default file name.
   */
  public static RuleExecutionSet buildRuleExecutionSet(TreeMap aRulesTreeMap,Map aRulesTable) {
      return buildRuleExecutionSet(aRulesTreeMap, aRulesTable,null);
    }
  /**
   * Takes in the prioritized rule set and turns it into the rule execution set which consists of an XSL.
   * Each enabled rule becomes a template, using the match expression as the match value and
   * reporting the RuleId as the result.
   * For example:
   * <xsl:template match=\"/container[number=1]\" priority='3' >
   *										<result>
   *											<ruleId>23</ruleId>
   *										</result>
   *									</xsl:template>
   * 
   */
  @SuppressWarnings("unchecked")
  public static RuleExecutionSet buildRuleExecutionSet(TreeMap aRulesTreeMap,Map aRulesTable, String ruleEngineName) {

    logger.trace("RuleExecutionSetHelper.buildXSL()...Begin Time in Millis = "
        + System.currentTimeMillis());

    long tempEnabledRulesCount = 0;

    StringBuilder xsl = new StringBuilder();
    // Works on a copy because entries are removed as they are consumed, which leaves the caller's
    // map intact.
    TreeMap tempMap = (TreeMap) aRulesTreeMap.clone();
    StringBuffer templates = new StringBuffer();

    templates.append(RuleEngineConstants.LINE_SEP);

    Object key = null;
    Object ruleID = null;
    Rule rule = null;
    
    /*
     * Priority determines iteration sequence. This priority is NOT tied to the corresponding
     * template generated. The <xsl:template> priority determines match priority. Therefore,
     * to leverage match precedence built into XSLT, the <xsl:template> priority must be tied
     * to the number of rules... if there are no exceptions in the matchExpressions, then the
     * template with the most specific match will be picked from the txfm.
     */
    for (int priority = 1; false == tempMap.isEmpty();) {
      key = tempMap.lastKey();
      ruleID = tempMap.get(key);
      rule = (Rule) aRulesTable.get(ruleID);

      /*
       * Only enabled rule will go into final XSL.
       */
      if (null != rule && true == rule.isEnabled() && null != rule.getMatchExpression()) {
        tempEnabledRulesCount++;

        templates.append("<xsl:template match=");
        // The expression is inserted raw after match=, so it must carry its own quotes and be a
        // valid XSLT pattern.
        templates.append(rule.getMatchExpression());
        templates.append(" priority=" + "'" +priority++ +"' ");
        templates.append(">");
        templates.append("<result>");
        templates.append("<ruleId>");
        templates.append(rule.getID());
        templates.append("</ruleId>");
        templates.append("</result>");
        templates.append("</xsl:template>");
        templates.append(RuleEngineConstants.LINE_SEP);
      }

      tempMap.remove(key);

    }

    xsl.append(getStyleSheetHeader());
    xsl.append(templates);
    xsl.append("</xsl:stylesheet>");

    if (logger.isDebug())
    {
        debugXSL(xsl);
    }

    // The file is written on every build, before matchers are created; a write failure is only
    // logged.
    writeRuleXslToDisk(xsl.toString(), ruleEngineName);
    List<RuleMatcher> ruleMatchers = new ArrayList<RuleMatcher>();
    // Any matcher-creation error is logged and leaves the empty list, so the XSL result is still
    // returned.
    if (RuleSessionPoolImpl.isUsingMatcherRuleEngine()) {
      try {
        ruleMatchers = createRuleMatchers(aRulesTreeMap, aRulesTable);
      }catch (Throwable ex) {
        logger.error("Failed to create rule matchers.",ex);
      }
     
    }
    return new RuleExecutionSet(xsl.toString(), tempEnabledRulesCount,ruleMatchers);

  }

  /**
   * Builds a matcher for every enabled rule that has a match expression.
   */
  private static List<RuleMatcher> createRuleMatchers(TreeMap aRulesTreeMap,
      Map< ?, Rule> aRulesTable) {
    //convert to Map matchers
    
    List<RuleMatcher> fullList = new ArrayList<RuleMatcher>();
    Object key;
    Object ruleID;
    Rule rule;
    // Unlike the XSL loop, this walks from the smallest key up, giving RuleMatcher.getMatchingRule
    // its first-match order.
    TreeMap tempMap = (TreeMap) aRulesTreeMap.clone();
    // iterate over one way, in lowest to highest priority
    while (false == tempMap.isEmpty()) {
      key = tempMap.firstKey();
      ruleID = tempMap.get(key);
      rule = aRulesTable.get(ruleID);
      // Uses the same filter as the templates. A rule whose expression fails to convert is logged
      // and dropped, so this list can be shorter than the enabled count.
      if (null != rule && true == rule.isEnabled()) {
        String matchExpression = rule.getMatchExpression();
        if (matchExpression != null) {
          // create a matcher for this rule
          String id = rule.getID();

          try {
            XPathToMatcher xpathToMatcher = XPathToMatcher.getInstance();
            Matcher<Map<String, ?>> matcher2 = xpathToMatcher.createMatcherFromExpression(matchExpression);
            RuleMatcher matcher = new RuleMatcher(id, matcher2);
            fullList.add(matcher);
           
            if(logger.isDebug())
            {
            logger.debug("Added rule "+id+", XPath : "+matchExpression+" , Converted to matcher expression : "+ matcher);
            }
          }
          catch (Exception ex) {
            logger.error("Failed to create matcher for rule ID : " + rule.getID(), ex);
          }
        }

      }

      tempMap.remove(key);

    }
    // Read-only, so callers cannot alter the list that the RuleExecutionSet holds.
    return Collections.unmodifiableList(fullList);
  }

private static void debugXSL(StringBuilder xsl) {
    logger.debug("RuleExecutionSetHelper.buildXSL().XSL");
    logger.debug("------------------------------------");
    logger.debug(xsl);
    logger.debug("-------------------------------------");
    logger.trace("RuleExecutionSetHelper.buildXSL()...End Time in Millis = "
        + System.currentTimeMillis());
}

  /**
   * The path is relative to the working directory: a null name gives
   * RuleEngine-Execution-Set-Xsl.xml, a name X gives X-Execution-Set-Xsl.xml, and an existing file
   * is overwritten.
   */
  static void writeRuleXslToDisk(String xsl,String ruleEngineName) {
    try {
        String fileName=null;
        if(ruleEngineName==null){
            fileName="RuleEngine-Execution-Set-Xsl.xml";
        }
        else{
            fileName=ruleEngineName+"-Execution-Set-Xsl.xml";
        }
      FileWriter fw = new FileWriter(fileName);
      PrintWriter pw = new PrintWriter(fw);
      pw.println(xsl);
      pw.close();
      fw.close();

    } catch (Throwable t) {
      logger.error(new RuleMessage("RULE024E"), t);

    }
  }
  
  
  /**
   * Prints the header before and after registering a namespace to show the extra attribute line;
   * the registration stays in the shared list.
   */
  public static void main(String[] args) {
    System.out.println(getStyleSheetHeader());
    addNameSpace("xmlns:RuleSchedMgr=\"http://com.obbenor.scc.agent.services.rule_v3.RuleSchedMgr\"");
    System.out.println(getStyleSheetHeader());

  }
}
