/*
 * Backs an editable three-column rule table (label, operation, value) that is converted to and
 * from an XPath match string of the form /event[...]. setData parses the match, keeps comparison
 * and contains/regex/wildcard statements as rows, and adds rows for nodes with server groups,
 * visibility groups and event types taken from the shared values map. getMatchString walks the
 * rows back into XPath, leaves out group and event type rows that use an equals or matches
 * operation, and removes those attribute arrays from values when no such row exists. Cell edits
 * through setValueAt revalidate every row into invalidRowsMap and keep one blank input row at the
 * end. The lookup maps, name arrays and colTitles are never assigned here and must be filled
 * before setData or any table call.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.rule.ValidateRuleParameters;
import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.util.XPathParser;
import com.obbenor.scc.common.util.XPathPattern;
import com.obbenor.scc.common.util.XPathToken;
import com.obbenor.scc.common.util.XPathTokenIterator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRuleParam2TableModel extends AbstractRuleParamTableModel implements CCUserPrefTable, Constants {

	private static final Logger logger = Logger.Factory.getLogger(AbstractRuleParam2TableModel.class);
	/**
	 * Column indexes into the three parallel lists in data; the name column holds the label shown
	 * to the user, and getName maps it back to the keyword through lookupKeyword.
	 */
	public static final int NAME_COLUMN = 0;
	public static final int OPERATION_COLUMN = 1;
	public static final int VALUE_COLUMN = 2;
	/**
	 * Tag type codes; getTagType only ever returns TYPE_INTEGER, TYPE_SERVERLIST,
	 * TYPE_VISIBILITYGROUPLIST, TYPE_EVENTTYPE, TYPE_SERVERGROUPLIST or TYPE_STRING.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_DATETIME = 2;
	public static final int TYPE_SERVERLIST = 3;
	public static final int TYPE_SERVERGROUPLIST = 4;
	public static final int TYPE_COMBO = 5;
	public static final int TYPE_ALERTTYPE = 6;
	public static final int TYPE_NODESLIST = 7;
	public static final int TYPE_BOOLEAN = 8;
	public static final int TYPE_FILTER_DATETIME = 9;
	public static final int TYPE_ALOBJECTTYPE = 10;
	public static final int TYPE_STRING1 = 11;
	public static final int TYPE_CONFIGPARM = 12;
	public static final int TYPE_EVENTTYPE = 13;
	public static final int TYPE_EVENTTYPE_REPORTS = 14;
	public static final int TYPE_VISIBILITYGROUPLIST = 15;

	/**
	 * Leading statement that every rule XPath must start with; validateXPath checks for it, and
	 * buildXPathPrefix clones it so the shared static pattern is never changed.
	 */
	protected static final XPathToken[] RULE_PREFIX_TOKENS = 
		{ new XPathToken(1, "/"), new XPathToken(2, "event"), new XPathToken(1, "[") };
		protected static final XPathPattern RULE_PREFIX_PATTERN = new XPathPattern(RULE_PREFIX_TOKENS);

		/**
		 * Recognises a contains(name, value) statement in setData; the regex and wildcard patterns
		 * below have the same six-token shape with a different function name, which getMatchString
		 * rebuilds for operations 3, 4 and 5.
		 */
		protected static final XPathToken[] RULE_CONTAINS_TOKENS = 
		{ new XPathToken(3, "contains"), new XPathToken(1, "("), new XPathToken(2, "*"),
			new XPathToken(1, ","), new XPathToken(7, "*"), new XPathToken(1, ")") };
		protected static final XPathPattern RULE_CONTAINS_PATTERN = new XPathPattern(RULE_CONTAINS_TOKENS);

		protected static final XPathToken[] RULE_REGEX_TOKENS = 
		{ new XPathToken(3, "regex"), new XPathToken(1, "("), new XPathToken(2, "*"),
			new XPathToken(1, ","), new XPathToken(7, "*"), new XPathToken(1, ")") };
		protected static final XPathPattern RULE_REGEX_PATTERN = new XPathPattern(RULE_REGEX_TOKENS);

		protected static final XPathToken[] RULE_WILDCARD_TOKENS = 
		{ new XPathToken(3, "wildcard"), new XPathToken(1, "("), new XPathToken(2, "*"),
			new XPathToken(1, ","), new XPathToken(7, "*"), new XPathToken(1, ")") };
		protected static final XPathPattern RULE_WILDCARD_PATTERN = new XPathPattern(RULE_WILDCARD_TOKENS);
			

    /**
     * Three lists indexed by NAME_COLUMN, OPERATION_COLUMN and VALUE_COLUMN that must stay the
     * same length; addRow, removeRow and setData change all three together.
     */
    protected List[] data;
    /**
     * Shared with the caller and changed in place: setData removes eventType and sets visibility
     * group and event type arrays, and getMatchString removes group arrays that no longer have a
     * row.
     */
    protected Map values;
    /**
     * Non-null only while setData is running, so its parse errors can quote the XPath;
     * getMatchString and getMatchText return it directly whenever it is set.
     */
    protected String match;
    protected String[] keywords;
    protected String[] allKeywords;
    protected String[] labelNames;
    protected String[] allLabelNames;
    protected String[] b2biKeywords;
    protected String[] b2biLabelNames;
    protected String[] mqmftKeywords;
    protected String[] mqmftLabelNames;
    protected String[] colTitles;
    protected String[] intOperationNames;
    protected String[] stringOperationNames;
    protected String[] string1OperationNames;
    protected String[] dateOperationNames;
    protected String[] filterDateOperationNames;
    protected String[] serverOperationNames;
    protected String[] nodeOperationNames;
    protected String[] servergroupsOperationNames;
    protected String[] visibilitygroupsOperationNames;
    protected String[] booleanOperationNames;
    protected String[] comboTagOperationNames;
    protected String[] eventTypeOperationNames;
    /**
     * Maps label text to keyword; getName returns null for an unknown label, and getMatchString
     * skips such rows.
     */
    protected HashMap lookupKeyword;
    /**
     * Maps keyword to label text, used to fill the name column in setData and by getNameText.
     */
    protected HashMap lookupLabelName;
    /**
     * Maps operation text to an Integer code; getOperation turns a missing entry into -1.
     */
    protected HashMap lookupOperation;
    /**
     * getTagType only checks whether a key is present in these maps, so either a tag or a label
     * can be a key.
     */
    protected HashMap intTagNames;
    protected HashMap dateTagNames;
    protected HashMap filterDateTagNames;
    protected HashMap serverTagNames;
    protected HashMap serverGroupTagNames;
    protected HashMap visibilityGroupTagNames;
    protected HashMap comboTagNames;
    protected HashMap alertTagNames;
    protected HashMap nodesTagNames;
    protected HashMap booleanTagNames;
    protected HashMap auditLogObjectTagNames;
    protected HashMap string1TagNames;
    protected HashMap picklistTagNames;
    protected HashMap eventTypeTagNames;
	/**
	 * Both field maps are fetched from the ControlCenterProxy singleton when the model is created.
	 */
	protected CCMetadataFieldMap fieldMap = (ControlCenterProxy.getInstance()).getMetadataFieldMap();
	protected CCServerMetadataFieldMap serverMetadataFieldMap = (ControlCenterProxy.getInstance()).getServerMetadataFieldMap();
		
	/**
	 * setValueAt replaces this with a fresh instance before each full revalidation, so
	 * getLastError reflects only the current pass.
	 */
	ValidateRuleParameters validator = new ValidateRuleParameters();
	/**
	 * Row index to validation message; isRowsValid is true only when this is empty.
	 */
	Map<Integer,String> invalidRowsMap = new HashMap<Integer,String>();

    /**
     * The map is kept both in the superclass and in this.values, and later calls change it in
     * place.
     */
    public AbstractRuleParam2TableModel(Map values) {
        super(values);
        this.values = values;
    }

    /**
     * @param match String version of XPath match attribute.
     * 	If match is null or blank, construct a default XPath based on the eventType in values.
     */
    @Override
	public void setData(String match, Map values) throws CCException {
    	// The string is parsed into tokens and passed to the token overload; a ParseException is
    	// reported as a CCException with the key msg.XPathParseFailed.
    	try {
    		// if match is null or a blank string, a default XPath must be constructed based upon values.eventType
    		if (match == null || match.trim().equals("")) {
   		    	// For example, eventType Alert gives the quoted text "/event[eventType = 'Alert'
   		    	// ]"; a missing eventType puts the text null in the quotes.
   		    	String eventType = (String)values.get("eventType");
	    		 match = "\"/event[eventType = '";
	    		 match += eventType;
	        	 match += "' ]\""; 
    		}
    		// Stored before parsing so the token overload and validateXPath can name the XPath in
    		// their exceptions.
    		this.match = match;	
    		XPathParser parser = new XPathParser();
	    	XPathToken[] tokens = parser.parse(match);
	    	setData(tokens, values);
	    	// Cleared so that later getMatchString and getMatchText calls rebuild their result
	    	// from the table rows.
	    	this.match = null;
	    } catch (ParseException pex) {
	    	logger.debug("Couldn't parse match XPath. match=" + match);
		   throw new CCException("msg.XPathParseFailed", match);
	    }	
    }   
   
    /**
     * Rebuilds every row from the token statements plus the group and event type arrays in values,
     * then swaps the new lists into data in one step and appends an input row.
     */
    public void setData(XPathToken[] tokens, Map values) throws CCException {
        if (logger.isDebug())
			XPathToken.dump(tokens);

		// Throws before any table state changes when the tokens do not start with /event[ or end
		// with a closing bracket.
		validateXPath(tokens);

        XPathTokenIterator it = new XPathTokenIterator(tokens);
		
		// skip first statement
        if (it.hasNext())
            it.next();

		// process other XPath statements, skipping AND/OR operators
		ArrayList body = new ArrayList(); 		
		// Each remaining statement becomes at most one row pattern; AND/OR operators and brackets
		// are dropped, so grouping and OR logic do not survive the round trip.
		while (it.hasNext()) {
		    XPathToken[] statement = (XPathToken[]) it.next();
			XPathPattern pattern = new XPathPattern(statement);			
			if (XPathPattern.SIMPLE_COMPARISON_PATTERN.match(statement)) {
			    String name = statement[0].getValue();
				// An eventType comparison is left out here because event types get their own row
				// built from values below.
				if (!name.equals("eventType")) {			
				    body.add(pattern);
				}
		    } else if (RULE_CONTAINS_PATTERN.match(statement)) { 
			    body.add(pattern);
			} else if (RULE_REGEX_PATTERN.match(statement)) {
			    body.add(pattern);
			} else if (RULE_WILDCARD_PATTERN.match(statement)) {
			    body.add(pattern);
			} else if ((XPathPattern.LOGICALOPERATOR_PATTERN.match(statement)) ||
					   (XPathPattern.OPENBRACKET_PATTERN.match(statement)) ||
					   (XPathPattern.CLOSEBRACKET_PATTERN.match(statement))) {
			    // ignore logical operator (AND/OR), open bracket, close bracket token 
			} else {
	   			logger.debug("Unrecogonized statement in Rule's XPath: " + pattern);
		        // Because data is only replaced at the end, an unrecognised statement leaves the
		        // previous rows intact.
		        throw new CCException("msg.XPathUnrecogonized", match);
			}			
		}

		// The rows are built into temporary lists so listeners never see a half-filled model.
		List temp[] = new ArrayList[3];
		temp[NAME_COLUMN] = new ArrayList();
		temp[OPERATION_COLUMN] = new ArrayList();
		temp[VALUE_COLUMN] = new ArrayList();		

		for (int i=0; i<body.size(); i++) {
		    XPathPattern pattern = (XPathPattern)body.get(i);
  		    String keyword = pattern.getName();
		    int operation = pattern.getOperation();
		    temp[NAME_COLUMN].add(lookupLabelName.get(keyword));
		    // Integer tags use intOperationNames and all others use stringOperationNames, both
		    // indexed by the pattern's operation code.
		    if (getTagType(keyword) == TYPE_INTEGER) {
			    temp[OPERATION_COLUMN].add(intOperationNames[operation]);
		    } else {						
			    temp[OPERATION_COLUMN].add(stringOperationNames[operation]);
		    }
		    temp[VALUE_COLUMN].add(pattern.getFormattedValue());
		}

		//Handle nodes and serverGroups as one separate row: the label is the serverGroup label
		//and the value lists the nodes, then the server groups
		String [] nodes = CCObject.getAttributeArray(values, "nodes", "node");
		String [] servergroups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
		String [] visibilitygroups = CCObject.getAttributeArray(values, "visibilityGroups", "visibilityGroup");

		if ((nodes != null && nodes.length > 0) || (servergroups != null && servergroups.length > 0)) {
			StringBuffer sb = new StringBuffer();
			sb.append("( ");
			for (int i = 0; nodes != null && i < nodes.length; i++) {
				sb.append(nodes[i]);
				if (i < nodes.length - 1) {
					sb.append("|");
				}
			}
			sb.append(" )");
			// A null server group array leaves only the node part, as in "( A|B )".
			if (servergroups != null) {
				sb.append(" ( ");
				for (int i = 0; i < servergroups.length; i++) {
					sb.append(servergroups[i]);
					if (i < servergroups.length - 1) {
						sb.append("|");
					}
				}
				sb.append(" )");
			}
		    temp[NAME_COLUMN].add(lookupLabelName.get("serverGroup"));
			// Index 1 of the operation name array is used as the matches label for the group and
			// event type rows.
			temp[OPERATION_COLUMN].add(servergroupsOperationNames[1]); //the matches operation
			temp[VALUE_COLUMN].add(sb.toString());
		}
		// Visibility groups are joined with a pipe, so [V1, V2] gives V1|V2.
		if (visibilitygroups != null && visibilitygroups.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < visibilitygroups.length; i++) {
				sb.append(visibilitygroups[i]);
				if (i < visibilitygroups.length - 1) {
					sb.append("|");
				}
			}
			temp[NAME_COLUMN].add(lookupLabelName.get("visibilityGroup"));
			temp[OPERATION_COLUMN].add(visibilitygroupsOperationNames[1]); //the matches operation
			temp[VALUE_COLUMN].add(sb.toString());
		}else{
			ControlCenterProxy.getInstance();
			// With no visibility groups and a selected rule set other than global, that rule set
			// becomes a default visibility group row and is also written back into values.
			String selectedRuleSet = (String)values.get("_selectedRuleSet");
			if (selectedRuleSet != null && !(selectedRuleSet.equalsIgnoreCase("global"))) { //check scope of rule and populate a default Value for DVG type
				temp[NAME_COLUMN].add(lookupLabelName.get("visibilityGroup"));
				temp[OPERATION_COLUMN].add(visibilitygroupsOperationNames[1]); //the matches operation
				temp[VALUE_COLUMN].add(selectedRuleSet.toString());
				CCObject.setAttributeArray(values, "visibilityGroups", "visibilityGroup", new String[]{selectedRuleSet.toString()});
			}
		}

		//Pull eventType off of values, store it in eventTypes and add it as the last row.
		if (values.containsKey("eventType")) {
			String eventType = (String)values.get("eventType");
			if (eventType != null && eventType.length() > 0) {
				CCObject.setAttributeArray(values, "eventTypes", "eventType", new String [] { eventType });
			}
			values.remove("eventType");
	}
		// Event types are joined with a pipe into the last row, so [E1, E2] gives E1|E2.
		String [] eventTypes =  CCObject.getAttributeArray(values, "eventTypes", "eventType");
		if (eventTypes != null && eventTypes.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<eventTypes.length; i++) {
				sb.append(eventTypes[i]);
				if (i < eventTypes.length-1) {
					sb.append("|");
				}
			}
			temp[NAME_COLUMN].add(lookupLabelName.get("eventType"));
			temp[OPERATION_COLUMN].add(servergroupsOperationNames[1]); //the matches operation
			temp[VALUE_COLUMN].add(sb.toString());
		}
		
		// The listeners are told about the whole new table before the blank input row is appended.
		data = temp;
		fireTableDataChanged();

		addInputRow();
	}
	
    /**
     * Only the first statement and the final token are checked; the statements in between are
     * checked by setData's loop.
     */
    @Override
    protected void validateXPath(XPathToken[] tokens) throws CCException {
		// check matchToken[0]: /event[
		if (!RULE_PREFIX_PATTERN.match(tokens))
		    throw new CCException("msg.XPathUnrecogonized", match);

		// check matchToken[end]: ]
		if (!XPathPattern.CLOSEBRACKET_PATTERN.matchEnd(tokens))
		    throw new CCException("msg.XPathUnrecogonized", match);
    }

    /**
     * Rows with an unknown label, a blank operation or a blank value are skipped; comparison and
     * contains/regex/wildcard rows become AND-joined segments after /event[.
     */
    public String getMatchString(Map values) throws CCException {
    	if (match != null) return match;

		ArrayList segments = new ArrayList();
		boolean servers = false;
		boolean serverGroups = false;
		boolean visibilityGroups = false;
		boolean eventType = false;
		for (int row=0; row<getRowCount(); row++) {

			// The name cell holds a label, which is turned back into its keyword here.
			String name = getName((String)getValueAt(row, NAME_COLUMN));				
			if (name == null) continue;
		
			int type = getTagType(name);
			String operationString = (String)getValueAt(row, OPERATION_COLUMN);
			int operation	= getOperation(operationString);
			String value = (String)getValueAt(row, VALUE_COLUMN);
			value = value.trim();
			// A row counts only when both its operation and its value are non-blank after
			// trimming.
			if (operationString == null || operationString.trim().length() == 0 || value == null || value.trim().length() == 0)
			    continue;				

			//serverGroup, visibilityGroup and event type rows are kept out of the XPath
			if ((type == TYPE_SERVERGROUPLIST || type == TYPE_VISIBILITYGROUPLIST || type == TYPE_EVENTTYPE) && operationString != null) {
				if ((operationString.toLowerCase().indexOf("equals") != -1) ||
					(operationString.toLowerCase().indexOf("matches") != -1)) {
					if (type == TYPE_SERVERLIST) {
						servers = true;				
					} else if (type == TYPE_SERVERGROUPLIST) {
						serverGroups = true;
					} else if (type == TYPE_VISIBILITYGROUPLIST) {
						visibilityGroups = true;
					} else if (type == TYPE_EVENTTYPE){
						eventType = true;
					}
					// Rows of these types whose operation contains neither equals nor matches are
					// turned into segments like any other row.
					continue;
				}
			}

		    XPathToken[] tokens = null;
		    XPathPattern segment = null;

		    // Integer tags get value token kind 4 and all others kind 7, except that returnCode
		    // always uses kind 7.
		    int dataType = (type == TYPE_INTEGER) ? 4 : 7;
			if (name.equals("returnCode")) dataType = 7;

			// An AND separator is added only after at least one segment exists and only for rows
			// other than the first.
			if (row != 0 && segments.size() > 0) segments.add(XPathPattern.AND_PATTERN);

			// Operation codes 3, 4 and 5 become contains, regex and wildcard calls; any other code
			// of zero or more becomes a name-operator-value comparison.
			switch (operation) {
			case 3:
				tokens = new XPathToken[6];
			    tokens[0] = new XPathToken(3, "contains");
			    tokens[1] = new XPathToken(1, "(");
			    tokens[2] = new XPathToken(2, name);
			    tokens[3] = new XPathToken(1, ",");
			    tokens[4] = new XPathToken(7, value);
			    tokens[5] = new XPathToken (1, ")");
		    
			    segment = new XPathPattern(tokens);
				break;
			case 4:
				tokens = new XPathToken[6];
			    tokens[0] = new XPathToken(3, "regex");
			    tokens[1] = new XPathToken(1, "(");
			    tokens[2] = new XPathToken(2, name);
			    tokens[3] = new XPathToken(1, ",");
			    tokens[4] = new XPathToken(7, value);
			    tokens[5] = new XPathToken (1, ")");
		    
			    segment = new XPathPattern(tokens);
				break;
			case 5:
				tokens = new XPathToken[6];
			    tokens[0] = new XPathToken(3, "wildcard");
			    tokens[1] = new XPathToken(1, "(");
			    tokens[2] = new XPathToken(2, name);
			    tokens[3] = new XPathToken(1, ",");
			    tokens[4] = new XPathToken(7, value);
			    tokens[5] = new XPathToken (1, ")");
		    
			    segment = new XPathPattern(tokens);
				break;
			default:
			    // An operation code of -1, from an unknown operation text, leaves segment null so
			    // that no comparison is added.
			    if (operation >= 0) {
				    tokens = new XPathToken[3];
				    tokens[0] = new XPathToken(2, name);
				    tokens[1] = new XPathToken(5, XPathPattern.getOperator(operation));
				    tokens[2] = new XPathToken(dataType, value);
				
			        segment = new XPathPattern(tokens);
				}
			    break;
			}
    		// Only rows with a non-empty keyword and a built segment are added.
    		if (segment != null && !name.equals("")){
    			segments.add(segment);
			}
		}
		
		//If serverGroups, visibilityGroups or event types were not found in the model data, 
		//remove the Attribute Array from the values Map.
		if(!serverGroups){
				CCObject.removeAttributeArray(values, "serverGroups", "serverGroup");
		}
		if(!visibilityGroups){
			CCObject.removeAttributeArray(values, "visibilityGroups", "visibilityGroup");
		}
		if(!eventType){
			CCObject.removeAttributeArray(values, "eventTypes", "eventType");
		}

		// The closing bracket ends the XPath, and the result is wrapped in double quotes, as in
		// the form setData accepts.
		segments.add(XPathPattern.CLOSEBRACKET_PATTERN);
		XPathToken[] xpath = XPathPattern.getTokens(segments);
		String xpathString = "/event["+XPathParser.getXPathString(xpath);
		return "\"" + xpathString + "\"";
	}

	/**
     * Append the /event[ prefix carrying the eventType (remaining in the values Map)
     * to the segments List
     */
     @Override
     protected void buildXPathPrefix(ArrayList segments) {
		// setData removes the eventType key from values, so after setData this adds nothing unless
		// the key is put back.
		String eventType = (String)values.get("eventType");
		if (eventType != null) {
		    // setToken is applied to a clone so RULE_PREFIX_PATTERN stays unchanged for
		    // validateXPath.
		    XPathPattern prefix = (XPathPattern)RULE_PREFIX_PATTERN.clone();
	    	prefix.setToken(5, 7, eventType);	    	
		    segments.add(prefix);
		}
	}
	
  	/**
  	 * Builds readable text with one "name operation value" clause per non-empty row, joined by "
  	 * and " and a newline, plus a final newline; for example, a Subject Contains abc row of string
  	 * type gives Subject contains 'abc'.
  	 */
  	@Override
	public String getMatchText() throws CCException {
    	if (match != null) return match;

		StringBuffer sb = new StringBuffer();
		for (int row=0; row<getRowCount(); row++) {
			if (!isEmptyRow(row)) {
				String name = (String)getValueAt(row, NAME_COLUMN);
				String operation = (String)getValueAt(row, OPERATION_COLUMN);
				String value = (String)getValueAt(row, VALUE_COLUMN);
				// String-typed values are quoted through getQuotedString, which also turns
				// apostrophes into spaces.
				if (getTagType(name) == TYPE_STRING) value = getQuotedString(value);

				//Map event type ids to their labels
				if (getTagType(name) == TYPE_EVENTTYPE) {
					HashMap<String, String> idMap = new HashMap<String, String>();
					ResourcesFactory rf = ResourcesFactory.getInstance();
					String[] labels = rf.getStrings("eventType.options");
					String[] ids = rf.getStrings("eventType.ids");
					
					// The id and label resource arrays are read in parallel from index 1; entry 0
					// is never mapped.
					for (int i = 1; i < ids.length; i++) {
						idMap.put(ids[i], labels[i]);
					}

					StringBuffer converted = new StringBuffer();
					String [] sels = value.toString().split("\\|");
					for (int i=0; i<sels.length; i++) {
						// An id that has no label is appended as the text null by StringBuffer.
						converted.append(idMap.get(sels[i].toString()));
						if (i < sels.length - 1)
							converted.append("|");
					}
					value = converted.toString();
				}  
				
				if (sb.length() > 0)
					sb.append(" and \n");
				sb.append(name);
				sb.append(" ");
				sb.append(operation.toLowerCase());
				sb.append(" ");
				sb.append(value);
			}
		}
		sb.append("\n");
			
		return sb.toString();
	}

    @Override
	public void addRow() {
        addRow("", "", "");
	}
	 
    @Override
	public void addRow(String name, String operator, String value) {
		int row = getRowCount();
		data[NAME_COLUMN].add(name);
		data[OPERATION_COLUMN].add(operator);
		data[VALUE_COLUMN].add(value);
		fireTableRowsInserted(row, row);
	}

	/**
	* 
	* Check if can add empty row
	*/
	@Override
	public void addInputRow() {
		if (getRowCount() == 0) {
			addRow();
			return;
		}
		int lastRow = getRowCount() - 1;
		String name = (String)data[NAME_COLUMN].get(lastRow);
		String operator = (String)data[OPERATION_COLUMN].get(lastRow);
		String value = (String)data[VALUE_COLUMN].get(lastRow);
		
		if (name == null || name.trim().equals("")){
			return;
		}
		if (operator == null || operator.trim().equals("")){
			return;
		}
		if (value == null || value.trim().equals("")){
			return;
		}
		addRow();
	}

	/**
	 * Checks one complete row with ValidateRuleParameters and records or clears its message in
	 * invalidRowsMap. An incomplete row returns before the map is touched, so any message recorded
	 * earlier for that row stays.
	 */
	public void validateRow (int row) {

		boolean valid = true;
		String name = (String)data[NAME_COLUMN].get(row);
		String operator = (String)data[OPERATION_COLUMN].get(row);
		String value = (String)data[VALUE_COLUMN].get(row);
		
		if (name == null || name.trim().equals("")){
			return;
		}
		if (operator == null || operator.trim().equals("")){
			return;
		}
		if (value == null || value.trim().equals("")){
			return;
		}
		
		String tag =  getName(name);
		if (tag == null || tag.trim().equals(""))
			return;
		else
		{
			// For the serverGroup row, the text in the cell is ignored: the node array in values
			// is checked as nodeId, and the server groups are then checked as serverGroupId only
			// if the nodes pass and the groups are non-empty.
			if (tag.equals("serverGroup"))
			{		
				String[] nodes = CCObject.getAttributeArray(values, "nodes", "node");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < nodes.length; i++) {
					sb.append(nodes[i]);
					if (i < nodes.length - 1) {
						sb.append("|");
					}
				}

				value = sb.toString();
				valid = validator.validate("nodeId", operator.toLowerCase(), value);
				if (valid) {

					String[] groups = CCObject.getAttributeArray(values, "serverGroups", "serverGroup");
					sb = new StringBuffer();
					for (int i = 0; i < groups.length; i++) {
						sb.append(groups[i]);
						if (i < groups.length - 1) {
							sb.append("|");
						}
					}
				
					value = sb.toString();
					if (value.length()>0)
						valid = validator.validate("serverGroupId", operator.toLowerCase(), value);
				}
			}
			else if (tag.equals("visibilityGroup"))
			{
				// The visibilityGroup row is likewise checked from the array in values, joined
				// with a pipe, rather than from the cell text.
				String[] dvgs = CCObject.getAttributeArray(values, "visibilityGroups", "visibilityGroup");
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < dvgs.length; i++) {
					sb.append(dvgs[i]);
					if (i < dvgs.length - 1) {
						sb.append("|");
					}
				}
			
				value = sb.toString();
				valid = validator.validate("visibilityGroupId", operator.toLowerCase(), value);
			}
			else
				valid = validator.validate(getName(name), operator.toLowerCase(), value);

			// Messages are keyed by row index, so removing a row does not renumber them until the
			// next setValueAt revalidates every row.
			if (!valid)
				invalidRowsMap.put(row, validator.getLastError()); // Adding the row to invalidRowslist
			else
				invalidRowsMap.remove(row);
			return;
		}

	}

	/**
	 * Cells holding null count as blank, and a row index past the end reads as empty through
	 * getValueAt.
	 */
	@Override
	public boolean isEmptyRow(int row) {
		  if (row < 0 || row > getRowCount())
		    return true;
		  else {
		    String name = ((getValueAt(row, NAME_COLUMN) != null)?((String)getValueAt(row, NAME_COLUMN)).trim(): "");
		    String operation = ((getValueAt(row, OPERATION_COLUMN) != null)?((String) getValueAt(row, OPERATION_COLUMN)).trim():"");
		    String value = ((getValueAt(row, VALUE_COLUMN) != null)?((String)getValueAt(row, VALUE_COLUMN)).trim():"");
		    return (name.equals("") && operation.equals("") && value.equals(""));
		  }
	}

	 
	 /**
	  * Returns true when the name cell is blank after trimming, or when the row index is out of
	  * range.
	  */
	 @Override
	 public boolean isNonEmptyNameInRow(int row) {
		  if (row < 0 || row > getRowCount())
		    return true;
		  else {
		    String name = ((String)getValueAt(row, NAME_COLUMN)).trim();
		    return name.equals("");
		  }
	}

    /**
     * Indexes at or past the end are ignored; otherwise the row is removed from all three lists so
     * they stay the same length.
     */
    @Override
	public void removeRow(int row) {
		if (row >= getRowCount())
	   		return;
		data[NAME_COLUMN].remove(row);
		data[OPERATION_COLUMN].remove(row);
		data[VALUE_COLUMN].remove(row);
		fireTableRowsDeleted(row, row);
	}

    @Override
	public String[] getColTags() {
 		return colTitles;
	}
		
    /**
     * The row count comes from the name list alone, which relies on the three lists being kept the
     * same length.
     */
    @Override
	public int getRowCount() {
		return data[NAME_COLUMN].size();
	}

    @Override
	public int getColumnCount() {
		return colTitles.length;
	}

    @Override
	public String getColumnName(int col) {
		return colTitles[col];
	}

    @Override
	public Class getColumnClass(int col) {
		return String.class;
	}

    @Override
	public boolean isCellEditable(int row, int col) {
		return true;
	}

    /**
     * A row at or past the end, or a column outside colTitles, gives an empty string instead of an
     * exception.
     */
    @Override
	public Object getValueAt(int row, int col) {
		if ((row >= getRowCount()) || (col < 0) || (col >= colTitles.length))
			return "";
		return (String)data[col].get(row);
	}

    /**
     * Writing to the row just past the end first appends a blank row, which lets the editor fill
     * the input row.
     */
    @Override
	public void setValueAt(Object value, int row, int col) {
		if (row == getRowCount())
	    	addRow();

		if ((row >= getRowCount()) || (col < 0) || (col >= colTitles.length))
		    return;
	
		data[col].set(row, value);
		
		//After every change revalidate all rows
		validator = new ValidateRuleParameters(); 
		// Every row is validated again after any single edit, because the group rows read shared
		// arrays in values.
		for(int cntr=0;cntr<getRowCount();cntr++) {
			validateRow(cntr);
		}
		addInputRow();
	}
    
    /**
     * The checks run in a fixed order, so a name found in both intTagNames and serverTagNames is
     * typed TYPE_INTEGER; a name found in none is TYPE_STRING.
     */
    @Override
    public int getTagType(String tagOrLabel) {
		return (intTagNames.get(tagOrLabel) != null) ? TYPE_INTEGER : (serverTagNames.get(tagOrLabel) != null) ? TYPE_SERVERLIST : (visibilityGroupTagNames.get(tagOrLabel) != null) ? TYPE_VISIBILITYGROUPLIST : (eventTypeTagNames.get(tagOrLabel) != null) ? TYPE_EVENTTYPE : (serverGroupTagNames.get(tagOrLabel) != null) ? TYPE_SERVERGROUPLIST : TYPE_STRING;
	}

    @Override
	public String getName(String labelText) {
		return (String)lookupKeyword.get(labelText);
	}

    /**
     * An unknown keyword gives an empty string rather than null.
     */
    @Override
	public String getNameText(String name) {
		String value = (String)lookupLabelName.get(name);
		return (value != null) ? value : "";
	}

    @Override
	public String[] getLabelNames() {
		return labelNames;
	}

    /**
     * Unknown operation text gives -1, which getMatchString treats as "build no comparison".
     */
    @Override
	public int getOperation (String operator) {
		Integer value = (Integer)lookupOperation.get(operator);	
		return (value != null) ? value.intValue() : -1;
	}

    @Override
	public List[] getData() {
		return data;
	}
	
    /**
     * For example, "  it's " is trimmed to it's, the apostrophe becomes a space, and the result is
     * 'it s'.
     */
    @Override
	protected String getQuotedString(String string) {
		if (string == null) string = "";
		string = string.trim();
		string = string.replaceAll("'", " ");
		string = string.trim();
		return "'" + string + "'";
	}
	
    @Override
	public String[] getKeywords() {
		return keywords;
	}
	
    public String[] getAllKeywords() {
		return allKeywords;
	}

    public String[] getAllLabelNames() {
		return allLabelNames;
	}
	
	/**
	 * The live map is returned, so changes made by the caller affect isRowsValid.
	 */
	public Map<Integer, String> getInvalidRowsMap() {
		return invalidRowsMap;
	}

	public boolean isRowsValid() {
		return invalidRowsMap.isEmpty();
	}

	/**
	 * Takes the comma lists of the B2Bi and MQMFT keywords and labels; like the other keyword
	 * lists they get a blank first entry.
	 */
	protected void setB2BiMQMFTKeywords(String b2biKeys, String b2biLabels, String mqmftKeys, String mqmftLabels) {
		// The leading comma gives a blank first entry, so "a,b" becomes ["", "a", "b"]; an empty
		// list becomes a zero-length array, because split drops trailing empty strings.
		b2biKeywords = ("," + b2biKeys).split(",");
		b2biLabelNames = ("," + b2biLabels).split(",");
		mqmftKeywords = ("," + mqmftKeys).split(",");
		mqmftLabelNames = ("," + mqmftLabels).split(",");
	}

	public String[] getB2BiKeywords() {
		return b2biKeywords;
	}

	public String[] getB2BiLabelNames() {
		return b2biLabelNames;
	}

	public String[] getMQMFTKeywords() {
		return mqmftKeywords;
	}

	public String[] getMQMFTLabelNames() {
		return mqmftLabelNames;
	}
	
}
