/*
 * Table model for editing a metadata rule's match condition as rows of key, operator and value,
 * converting between those rows and a quoted XPath of the form /event[...]. The constructor loads
 * keyword and label lists plus operator and tag tables from the proxy's rule-match info. It fills
 * lookup maps between display labels and keywords and between operator names and indexes. setData
 * parses an XPath string, checks it in validateXPath and hands the tokens to the inherited
 * token-based setData. getMatchString goes the other way, joining one pattern per row with AND.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.XPathParser;
import com.obbenor.scc.common.util.XPathPattern;
import com.obbenor.scc.common.util.XPathToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MetadataRuleParamTableModel extends AbstractRuleParam2TableModel {

  private static final Logger logger = Logger.Factory.getLogger(MetadataRuleParamTableModel.class);

  /**
   * Every accepted match must start with these three tokens, "/" then "event" then "[", as
   * validateXPath checks through the pattern built from them.
   */
  protected static final XPathToken[] META_DATA_RULE_PREFIX_TOKENS =
  new XPathToken[]{new XPathToken(1, "/"),
      new XPathToken(2, "event"),
      new XPathToken(1, "[")};

  /**
   * setData uses this in place of a null or blank match, so an empty rule is parsed as the prefix
   * with no conditions.
   */
  protected static final String EMPTY_MATCH = "/event[]";
  protected static final String VALID_EMPTY_MATCH = "/event";
  protected static final XPathPattern META_DATA_RULE_PREFIX_PATTERN = new XPathPattern(META_DATA_RULE_PREFIX_TOKENS);

  public MetadataRuleParamTableModel(Map values) {
    super(values);
    // One list per column, in the order key, operator, value, matching the three column titles.
    data = new ArrayList[3];
    data[0] = new ArrayList();
    data[1] = new ArrayList();
    data[2] = new ArrayList();

    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    ResourcesFactory rf = ResourcesFactory.getInstance();
    lookupLabelName = new HashMap();

    Map sortedLabelsMap = new TreeMap();
    lookupKeyword = new HashMap();
    lookupOperation = new HashMap();

    colTitles = rf.getStrings("rule.param.colTitles",
                              new String[]{"Key", "Operator", "Value"});
    
    // Each list gets a leading comma, so split keeps an empty first entry: "A,B" becomes ["", "A",
    // "B"]. The empty entry stays first in all parallel arrays, and the TreeMap below also sorts
    // it first.
    String attributeLabels = "," + cc.getRuleMatchKeyInfo().getMetadataRuleMatchAttributesLabels();
    labelNames = attributeLabels.split(",");

    String attributes = "," + cc.getRuleMatchKeyInfo().getMetadataRuleMatchAttributes();
    keywords = attributes.split(",");

    attributes = "," + cc.getRuleMatchKeyInfo().getMetadataRuleMatchAllAttributes();
    allKeywords = attributes.split(",");

    attributes = "," + cc.getRuleMatchKeyInfo().getMetadataRuleMatchAllAttributesLabels();
    allLabelNames = attributes.split(",");
    setB2BiMQMFTKeywords(cc.getRuleMatchKeyInfo().getMetadataRuleMatchB2BiAttributes(), cc.getRuleMatchKeyInfo().getMetadataRuleMatchB2BiAttributesLabels(),
        cc.getRuleMatchKeyInfo().getMetadataRuleMatchMQMFTAttributes(), cc.getRuleMatchKeyInfo().getMetadataRuleMatchMQMFTAttributesLabels());
    
    // Label and keyword lists must pair up index by index; this check runs only when assertions
    // are enabled.
    assert (labelNames.length == keywords.length) : "All keywords must have a label in properties file.";

    // A TreeMap keyed by label sorts both arrays by label while keeping pairs aligned. Labels ["",
    // "B", "A"] with keywords ["", "kb", "ka"] come out as ["", "A", "B"] and ["", "ka", "kb"]. A
    // repeated label keeps only its last keyword.
    for (int i = 0; i < labelNames.length; i++) {
      sortedLabelsMap.put(labelNames[i], keywords[i]);

    }

    labelNames = (String[])sortedLabelsMap.keySet().toArray(new String[0]);
    keywords = (String[])sortedLabelsMap.values().toArray(new String[0]);
    sortedLabelsMap.clear();

    // For keywords containing userData or serverMetaData, the label is replaced by the field-map
    // attribute named keyword + "Title". Both lookup maps and the sorted arrays then use that
    // replaced label.
    for (int i = 0; i < allLabelNames.length; i++) {
      if (allKeywords[i].indexOf("userData") >= 0) {
        String newKey = allKeywords[i] + "Title";
        allLabelNames[i] = fieldMap.getAttribute(newKey);
      }
      if (allKeywords[i].indexOf("serverMetaData") >= 0) {
        String newKey = allKeywords[i] + "Title";
        allLabelNames[i] = serverMetadataFieldMap.getAttribute(newKey);
      }
      lookupLabelName.put(allKeywords[i], allLabelNames[i]);
      lookupKeyword.put(allLabelNames[i], allKeywords[i]);
      sortedLabelsMap.put(allLabelNames[i], allKeywords[i]);
    }

    allLabelNames = (String[])sortedLabelsMap.keySet().toArray(new String[0]);
    allKeywords = (String[])sortedLabelsMap.values().toArray(new String[0]);

    // lookupOperation maps each operator name to its index within its own list. All lists share
    // this one map, so a name found in several lists keeps the index from the last list written
    // below that contains it.
    for (int i = 0; i < XPathPattern.OPERATORS.length; i++) {
      lookupOperation.put(XPathPattern.OPERATORS[i], new Integer(i));
    }

    String intOps = cc.getRuleMatchKeyInfo().getMetadataRuleMatchIntOperations();
    intOperationNames = intOps.split(",");
    for (int i = 0; i < intOperationNames.length; i++) {
      lookupOperation.put(intOperationNames[i], new Integer(i));
    }

    String stringOps = cc.getRuleMatchKeyInfo().getMetadataRuleMatchStringOperations();
    stringOperationNames = stringOps.split(",");
    for (int i = 0; i < stringOperationNames.length; i++) {
      lookupOperation.put(stringOperationNames[i], new Integer(i));
    }

    // Each tag map keys both the raw tag and its getNameText form to the raw tag, so either
    // spelling resolves to the same tag.
    serverTagNames = new HashMap();
    String serverTagsStr = cc.getRuleMatchKeyInfo().getMatchServerAttributes();
    String[] serverTags = serverTagsStr.split(",");
    for (int i = 0; i < serverTags.length; i++) {
      serverTagNames.put(serverTags[i], serverTags[i]);
      serverTagNames.put(getNameText(serverTags[i]), serverTags[i]);
    }

    String serverOps = cc.getRuleMatchKeyInfo().getMatchServerOperations();
    serverOperationNames = serverOps.split(",");
    for (int i = 0; i < serverOperationNames.length; i++) {
      lookupOperation.put(serverOperationNames[i], new Integer(i));
    }

    serverGroupTagNames = new HashMap();
    String serverGroupTagsStr = cc.getRuleMatchKeyInfo().getMatchServerGroupAttributes();
    String[] serverGroupTags = serverGroupTagsStr.split(",");
    for (int i = 0; i < serverGroupTags.length; i++) {
      serverGroupTagNames.put(serverGroupTags[i], serverGroupTags[i]);
      serverGroupTagNames.put(getNameText(serverGroupTags[i]), serverGroupTags[i]);
    }

    String serverGroupOps = cc.getRuleMatchKeyInfo().getMatchServerGroupOperations();
    servergroupsOperationNames = serverGroupOps.split(",");
    for (int i = 0; i < servergroupsOperationNames.length; i++) {
      lookupOperation.put(servergroupsOperationNames[i], new Integer(i));
    }
    
    visibilityGroupTagNames = new HashMap();
    String visibilityGroupTagsStr = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupAttributes();
    String[] visibilityGroupTags = visibilityGroupTagsStr.split(",");
    for (int i = 0; i < visibilityGroupTags.length; i++) {
      visibilityGroupTagNames.put(visibilityGroupTags[i], visibilityGroupTags[i]);
      visibilityGroupTagNames.put(getNameText(visibilityGroupTags[i]), visibilityGroupTags[i]);
    }

    String visibilityGroupOps = cc.getRuleMatchKeyInfo().getMatchVisibilityGroupOperations();
    visibilitygroupsOperationNames = visibilityGroupOps.split(",");
    for (int i = 0; i < visibilitygroupsOperationNames.length; i++) {
      lookupOperation.put(visibilitygroupsOperationNames[i], new Integer(i));
    }

    eventTypeTagNames = new HashMap();
    String eventTypeTagsStr = cc.getRuleMatchKeyInfo().getMatchEventTypeAttributes();
    String[] eventTypeTags = eventTypeTagsStr.split(",");
    for (int i = 0; i < eventTypeTags.length; i++) {
      eventTypeTagNames.put(eventTypeTags[i], eventTypeTags[i]);
      eventTypeTagNames.put(getNameText(eventTypeTags[i]), eventTypeTags[i]);
    }

    String eventTypeOps = cc.getRuleMatchKeyInfo().getMatchEventTypeOperations();
    eventTypeOperationNames = eventTypeOps.split(",");
    for (int i = 0; i < eventTypeOperationNames.length; i++) {
      lookupOperation.put(eventTypeOperationNames[i], new Integer(i));
    }

    String intTags = cc.getRuleMatchKeyInfo().getMetadataRuleMatchIntAttributes();
    String[] names = intTags.split(",");
    intTagNames = new HashMap();
    for (int i = 0; i < names.length; i++) {
      intTagNames.put(names[i], names[i]);
      intTagNames.put(getNameText(names[i]), names[i]);
    }

    // The table starts with one input row.
    addInputRow();
  }

  public void setData(String match) throws CCException {
    try {
      // A null or blank match becomes the quoted empty prefix, so "" is parsed as "\"/event[]\"".
      if (match == null || match.trim().equals("")) {
        match = "\"" + EMPTY_MATCH + "\"";
      }

      // match is kept during parsing so that validateXPath can quote it in its error, and it is
      // cleared once the rows are built. While it is non-null, getMatchString returns it
      // unchanged.
      this.match = match;
      XPathParser parser = new XPathParser();
      XPathToken[] tokens = parser.parse(match);
      setData(tokens);
      this.match = null;
    }
    catch (ParseException pex) {
      logger.debug("Couldn't parse match XPath. match=" + match);
      throw new CCException("msg.XPathParseFailed", match);
    }
  }
  
  protected void validateXPath(XPathToken[] tokens) throws CCException {
    // The /event[ prefix and a closing bracket at the end are both required, and either failure
    // raises the same unrecognised-XPath error.
    if (!META_DATA_RULE_PREFIX_PATTERN.match(tokens)) {
      throw new CCException("msg.XPathUnrecogonized", match);
    }

    if (!XPathPattern.CLOSEBRACKET_PATTERN.matchEnd(tokens)) {
      throw new CCException("msg.XPathUnrecogonized", match);
    }
  }

  protected void buildXPathPrefix(ArrayList segments) {
    // A clone of the shared prefix is added, so the segment list never holds the static pattern
    // itself.
    XPathPattern prefix = (XPathPattern)META_DATA_RULE_PREFIX_PATTERN.clone();
    segments.add(prefix);    
  }
  
  public String getMatchString() throws CCException {
    if (match != null) {
      return match;
    }

    ArrayList segments = new ArrayList();

    buildXPathPrefix(segments);

    boolean first = true;
    // Each row yields at most one segment. The name is resolved from the label in column 0, and
    // the operator index from the text in column 1.
    for (int row = 0; row < getRowCount(); row++) {
      String name = getName((String)getValueAt(row, 0));
      int type = getTagType(name);

      String operationString = (String)getValueAt(row, 1);
      int operation = getOperation(operationString);

      String value = (String)getValueAt(row, 2);
      value = value.trim();

      XPathToken[] tokens = null;
      XPathPattern segment = null;
      // Comparison values use token type 4 when the tag type is 1 and 7 otherwise, with returnCode
      // always forced to 7. The function forms below always use 7.
      int dataType = (type == 1) ? 4 : 7;
      if(name.equals("returnCode")){
         dataType = 7;
      }
      switch (operation) {

        // Operator indexes 3, 4 and 5 become the calls contains(name, value), regex(name, value)
        // and wildcard(name, value).
        case 3: {
          tokens = new XPathToken[6];
          tokens[0] = new XPathToken(3, "contains");
          tokens[1] = new XPathToken(1, "(");
          tokens[2] = new XPathToken(2, name);
          tokens[3] = new XPathToken(1, ",");
          tokens[4] = new XPathToken(7, value);
          tokens[5] = new XPathToken(1, ")");

          segment = new XPathPattern(tokens);
          break;
        }

        case 4: {
          tokens = new XPathToken[6];
          tokens[0] = new XPathToken(3, "regex");
          tokens[1] = new XPathToken(1, "(");
          tokens[2] = new XPathToken(2, name);
          tokens[3] = new XPathToken(1, ",");
          tokens[4] = new XPathToken(7, value);
          tokens[5] = new XPathToken(1, ")");

          segment = new XPathPattern(tokens);
          break;
        }

        case 5: {
          tokens = new XPathToken[6];
          tokens[0] = new XPathToken(3, "wildcard");
          tokens[1] = new XPathToken(1, "(");
          tokens[2] = new XPathToken(2, name);
          tokens[3] = new XPathToken(1, ",");
          tokens[4] = new XPathToken(7, value);
          tokens[5] = new XPathToken(1, ")");

          segment = new XPathPattern(tokens);
          break;
        }

        default: {
          // Any other non-negative index gives the triple name, operator, value. A negative index
          // leaves segment null, so the row is dropped.
          if (operation >= 0) {  // other operators
            tokens = new XPathToken[3];
            tokens[0] = new XPathToken(2, name);
            tokens[1] = new XPathToken(5,
                                       XPathPattern.getOperator(operation));
            tokens[2] = new XPathToken(dataType, value);
            segment = new XPathPattern(tokens);
          }
        }
      }

      // Rows with an empty name or no segment are skipped, and AND goes only between kept
      // segments. Two kept rows give prefix, row, AND, row, close bracket.
      if (segment != null && !name.equals("")) {
        if (!first) {
          segments.add(XPathPattern.AND_PATTERN);
        } else {
          first = false;
        }

        segments.add(segment);
      }
    }

    // With no kept rows the tokens are just the prefix and the closing bracket.
    segments.add(XPathPattern.CLOSEBRACKET_PATTERN);
    XPathToken[] xpath = XPathPattern.getTokens(segments);
    String xpathString = XPathParser.getXPathString(xpath);
     

    // The XPath text is wrapped in double quotes, the same form setData substitutes for an empty
    // match.
    return "\"" + xpathString + "\"";
  }

}
