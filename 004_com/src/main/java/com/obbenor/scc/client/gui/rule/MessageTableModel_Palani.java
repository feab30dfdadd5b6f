package com.obbenor.scc.client.gui.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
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

import javax.swing.table.AbstractTableModel;

/**
 * Table model for rule match conditions. data holds three parallel lists (name label, operation,
 * value) that addRow and removeRow keep the same length. The model normally ends with one blank
 * input row.
 */
public class MessageTableModel_Palani extends AbstractTableModel implements CCUserPrefTable, Constants {
	public static final int NAME_COLUMN = 0;
	public static final int OPERATION_COLUMN = 1;
	public static final int VALUE_COLUMN = 2;
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INTEGER = 1;

	protected static final XPathToken[] RULE_PREFIX_TOKENS =
			new XPathToken[]{
				new XPathToken(1, "/"),
				new XPathToken(2, "event"),
				new XPathToken(1, "["),
				new XPathToken(2, "eventType"),
				new XPathToken(5, "="),
				new XPathToken(7, "*")
			};
	protected static final XPathPattern RULE_PREFIX_PATTERN = new XPathPattern(RULE_PREFIX_TOKENS);

	protected static final XPathToken[] RULE_CONTAINS_TOKENS =
			new XPathToken[]{
				new XPathToken(3, "contains"),
				new XPathToken(1, "("),
				new XPathToken(2, "*"),
				new XPathToken(1, ","),
				new XPathToken(7, "*"),
				new XPathToken(1, ")")
			};
	protected static final XPathPattern RULE_CONTAINS_PATTERN = new XPathPattern(RULE_CONTAINS_TOKENS);

	private static final Logger logger = Logger.Factory.getLogger(MessageTableModel_Palani.class);
	List[] data;
	Map values;
	String match;
	String[] keywords;
	String[] labelNames;
	String[] colTitles;
	String[] intOperationNames;
	String[] stringOperationNames;

	HashMap lookupKeyword;
	HashMap lookupLabelName;
	HashMap lookupOperation;
	HashMap intTagNames;

	/**
	 *	Construct a MessageTableModel.
	 *	@param values WFD headers
	 */
	public MessageTableModel_Palani(Map values) {
		this.values = values;

		data = new ArrayList[3];
		data[NAME_COLUMN] = new ArrayList();
		data[OPERATION_COLUMN] = new ArrayList();
		data[VALUE_COLUMN] = new ArrayList();

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		//	Create the lookup tables for keywords, labels and operations.
		//
		lookupLabelName = new HashMap();
		lookupKeyword = new HashMap();
		lookupOperation = new HashMap();

		// get column titles...
		colTitles = rf.getStrings("rule.param.colTitles", new String[]{"Key", "Operator", "Value"});

		//	Get the attribute names and their label names
		//
		String attributeLabels = "," + cc.getRuleMatchKeyInfo().getMatchAttributesLabels();
		labelNames = attributeLabels.split(",");

		String attributes = "," + cc.getRuleMatchKeyInfo().getMatchAttributes();
		keywords = attributes.split(",");

		// Asserts run only when enabled. If keywords is shorter than labelNames, the loop below
		// indexes past its end.
		assert labelNames.length == keywords.length : "All keywords must have a label in properties file.";

		//	Create lookup hashtable between keywords and labels
		//
		for (int i = 0; i < labelNames.length; i++) {
			lookupLabelName.put(keywords[i], labelNames[i]);
			lookupKeyword.put(labelNames[i], keywords[i]);
		}

		//	Get list of predefined operator names.
		//	Create hashmap to lookup an operation by it's symbol
		//
		for (int i = 0; i < XPathPattern.OPERATORS.length; i++) {
			// All operator lists share one map, so a symbol in a later list overwrites the earlier
			// index. Each value is a position in its own list, and that position is later used as
			// an index into intOperationNames, stringOperationNames and XPathPattern.getOperator.
			// The lists must therefore keep the same order.
			lookupOperation.put(XPathPattern.OPERATORS[i], new Integer(i));
		}

		// Now add the new operator names which can be localised...
		//
		String intOps = cc.getRuleMatchKeyInfo().getMatchIntOperations();
		intOperationNames = intOps.split(",");
		for (int i = 0; i < intOperationNames.length; i++) {
			lookupOperation.put(intOperationNames[i], new Integer(i));
		}

		//	Get list of predefined string operator names.
		//	Create hashmap to lookup an operation using the symbol.
		//
		String stringOps = cc.getRuleMatchKeyInfo().getMatchStringOperations();
		stringOperationNames = stringOps.split(",");
		for (int i = 0; i < stringOperationNames.length; i++) {
			lookupOperation.put(stringOperationNames[i], new Integer(i));
		}

		//	Get the list of integer tags, looked up by name or by label.
		//
		String intTags = cc.getRuleMatchKeyInfo().getMatchIntAttributes();

		String[] names = intTags.split(",");
		intTagNames = new HashMap();
		for (int i = 0; i < names.length; i++) {
			intTagNames.put(names[i], names[i]);
			// Each integer tag is stored under both its name and its label, so getTagType accepts
			// either. setData passes keywords and getMatchText passes labels.
			intTagNames.put(getNameText(names[i]), names[i]);
		}

		// A new model starts with a single blank input row.
		addInputRow();
	}

	/**
	 *	Sets the data of the model.
	 *	Converts XPath into strings.
	 *	@param match
	 * @throws com.obbenor.scc.client.proxy.CCException
	 */
	public void setData(String match) throws CCException {
		String eventType;

		try {
			//	If there is no XPath, then create one which matches the
			//	chosen eventType.
			//
			if (match == null || match.trim().equals("")) {
				// The default match is the quoted form "/event[eventType = '<type>' ]", built from
				// the eventType header.
				eventType = (String)values.get("eventType");
				match = "\"/event[eventType = '";
				match = match + eventType;
				match = match + "' ]\"";
			}

			// match is set only while parsing so that error messages carry the text. If parsing
			// fails, it stays set, and getMatchString and getMatchText then return this raw text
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

	/**
	 * Sets the data of the model.
	 * Converts XPath into strings.
	 * @param tokens XPath tokens
	 * @throws com.obbenor.scc.client.proxy.CCException
	 */
	public void setData(XPathToken[] tokens) throws CCException {

		if (logger.isDebug()) {
			XPathToken.dump(tokens);
		}

		//	First ensure we have a real XPath. This consists of
		//	/event[eventType = 'eding' and ...]
		//
		if (!RULE_PREFIX_PATTERN.match(tokens)) {
			throw new CCException("msg.XPathUnrecogonized", match);
		}

		//	Ensure that XPath also ends with a close bracket
		//
		if (!XPathPattern.CLOSEBRACKET_PATTERN.matchEnd(tokens)) {
			throw new CCException("msg.XPathUnrecogonized", match);
		}

		//	Create an iterator to access the tokens.
		//
		XPathTokenIterator it = new XPathTokenIterator(tokens);

		// skip over the prefix...
		if (it.hasNext()) {
			// The first statement is the /event[eventType = ... prefix checked above.
			it.next();
		}

		//	Iterate over the remaining tokens, separating out
		//	each one which appears to be a valid statement.
		//
		ArrayList body = new ArrayList();
		while (it.hasNext()) {
			XPathToken[] statement = (XPathToken[])it.next();
			XPathPattern pattern = new XPathPattern(statement);

			// not interested in eventtype clause because it's in the right combobox...
			if (XPathPattern.SIMPLE_COMPARISON_PATTERN.match(statement)) {

				String name = statement[0].getValue();
				// The eventType comparison is dropped because the event type is kept outside this
				// table.
				if (!name.equals("eventType")) {
					body.add(pattern);
				}

			} else if (RULE_CONTAINS_PATTERN.match(statement)) {

				body.add(pattern);

			} else if (!XPathPattern.LOGICALOPERATOR_PATTERN.match(statement) && !XPathPattern.OPENBRACKET_PATTERN.match(statement) && !XPathPattern.CLOSEBRACKET_PATTERN.match(statement)) {
				logger.debug("Unrecogonized statement in Rule's XPath: " + pattern);
				// Any statement that is not a comparison, a contains, a logical operator or a
				// bracket rejects the whole XPath. The current data is left untouched because it
				// is replaced only after this loop.
				throw new CCException("msg.XPathUnrecogonized", match);
			}
		}

		//	Create a temporary data structure which we can
		//	set inot the model, if everything goes well.
		//
		List[] temp = new ArrayList[3];
		temp[0] = new ArrayList();
		temp[1] = new ArrayList();
		temp[2] = new ArrayList();

		//	Iterate the old body and copy each item into the
		//	new temp data structure.
		//
		for (int i = 0; i < body.size(); i++) {

			XPathPattern pattern = (XPathPattern)body.get(i);
			String keyword = pattern.getName();
			int operation = pattern.getOperation();

			temp[0].add(lookupLabelName.get(keyword));
			if (getTagType(keyword) == TYPE_INTEGER) {
				// The same operation code is shown with the integer or the string operator name,
				// depending on the tag type.
				temp[1].add(intOperationNames[operation]);
			} else {
				temp[1].add(stringOperationNames[operation]);
			}
			temp[2].add(pattern.getFormattedValue());
		}

		//	Success!! Copy the temporary data structure into
		//	the real data and notify those who care.
		//	Finally, add the input row after converting all
		//	values from tokens to text.
		//
		data = temp;
		fireTableDataChanged();
		addInputRow();
	}

	/**
	 * Get an XPath expression corresponding to the current user configuration of the model.
	 * @throws com.obbenor.scc.client.proxy.CCException
	 * @return an XPath expression
	 */
	public String getMatchString() throws CCException {
		XPathToken[] xpath = null;
		String xpathString;
		XPathPattern segment;
		String name;
		String operationString;
		String value;
		int operation;
		int type;
		int row;
		int dataType;
		ArrayList segments;
		XPathPattern prefix;

		//	If there was an match string provided by the caller then
		//	return that without any processing. This allows us to
		//	process any match string, which was well formed.
		//
		if (match != null) {
			return match;
		}

		//	Create the list of XPath segments.
		//
		segments = new ArrayList();

		//	Create a clone of the Rule prefix. Position 5 corresponds to
		//	the static event type which was passed into the wizard.
		//
		prefix = (XPathPattern)MessageTableModel_Palani.RULE_PREFIX_PATTERN.clone();
		// Token 5 of the prefix is the value wildcard, and it is replaced with the wizard's event
		// type.
		prefix.setToken(5, 7, (String)values.get("eventType"));
		segments.add(prefix);

		//	Iterate the table data and construct one XPathPattern
		//	per row.
		//
		for (row = 0; row < getRowCount(); row++) {

			//	Get attribute name and type
			//
			name = getName((String)getValueAt(row, NAME_COLUMN));
			type = getTagType(name);

			//	Get operation name, it can be used as a key into the lookup.
			//
			operationString = (String)getValueAt(row, OPERATION_COLUMN);
			// Returns -1 for an operator text that is not in the lookup, such as the blank input
			// row's operator. No segment is built for it.
			operation = getOperation(operationString);

			//	Get rule value. We cannot form the correct XPath without it.
			//
			value = (String)getValueAt(row, VALUE_COLUMN);
			// Leading and trailing spaces are dropped from the value before it goes into the
			// XPath.
			value = value.trim();

			//	Create a new segment according to the operator
			//
			XPathToken[] tokens = null;
			segment = null;

			dataType = (type == TYPE_INTEGER) ? 4 : 7;

			// returnCode is always compared as a string
			if (name.equals("returnCode")) {
				dataType = 7;
			} 

			switch (operation) {
			// Operation code 3 is written as contains(name, value) instead of a
			// name-operator-value comparison.
			case 3:
				tokens = new XPathToken[6];
				tokens[0] = new XPathToken(3, "contains");
				tokens[1] = new XPathToken(1, "(");
				tokens[2] = new XPathToken(2, name);
				tokens[3] = new XPathToken(1, ",");
				tokens[4] = new XPathToken(7, value);
				tokens[5] = new XPathToken(1, ")");
				segment = new XPathPattern(tokens);

				break;

			default:
				if (operation >= 0) {
					tokens = new XPathToken[3];
					tokens[0] = new XPathToken(2, name);
					tokens[1] = new XPathToken(5, XPathPattern.getOperator(operation));
					tokens[2] = new XPathToken(dataType, value);

					segment = new XPathPattern(tokens);
				}

				break;

			} //	end-switch


			//	If we created a segment, then add it it the new set of
			//	segments. Note that a new segment is only added if
			//	the attribute name is not empty.
			//
			if (segment != null && !name.equals("")) {
				// Each segment is preceded by an AND, so the result reads prefix, and cond1, and
				// cond2, then the close bracket.
				segments.add(XPathPattern.AND_PATTERN);
				segments.add(segment);
			}
		} //	end-for

		//	Complete the statement list by adding a close bracket
		//	to finish off the eventType prefix
		//
		segments.add(XPathPattern.CLOSEBRACKET_PATTERN);

		//	Format the segment list
		//
		xpath = XPathPattern.getTokens(segments);
		xpathString = XPathParser.getXPathString(xpath);

		// Wrapped in double quotes, the same form setData(String) builds and parses.
		return "\"" + xpathString + "\"";
	}

	/**
	 * Get the text version of the full expression corresponding to the current user configuration.
	 * @throws com.obbenor.scc.client.proxy.CCException
	 * @return an XPath text version of the current rule configuration
	 */
	public String getMatchText() throws CCException {
		String name;
		String operation;
		String value;
		int row;
		int type;
		StringBuffer sb;

		//	If there was an match string provided by the caller then
		//	return that without any processing. This allows us to
		//	process any match string, which was well formed.
		//
		if (match != null) {
			return match;
		}

		//	Loop through each row, append each one to the
		//	a string buffer. Add sep between each element.
		//
		sb = new StringBuffer();
		for (row = 0; row < getRowCount(); row++) {
			// Fully blank rows are skipped. A partly filled row is still written out.
			if (!isEmptyRow(row)) {
				name = (String)getValueAt(row, NAME_COLUMN);
				operation = (String)getValueAt(row, OPERATION_COLUMN);
				value = (String)getValueAt(row, VALUE_COLUMN);
				type = getTagType(name);
				if (type == TYPE_STRING) {
					// Only string-typed values are quoted. Integer values are written bare.
					value = getQuotedString(value);
				}

				if (sb.length() > 0) {
					sb.append(" and\n");
				}

				sb.append(name);
				sb.append(" ");
				sb.append(operation.toLowerCase());
				sb.append(" ");
				sb.append(value);
			}
		}
		// A newline is always appended, so a table with no filled rows yields "\n".
		sb.append("\n");

		return sb.toString();
	}

	/**
	 *	Add a new row.
	 */
	public void addRow() {
		addRow("", "", "");
	}

	/**
	 *	Add a new row, using the details provided.
	 * @param name
	 * @param operator
	 * @param value
	 */
	public void addRow(String name, String operator, String value) {
		int row = getRowCount();
		data[NAME_COLUMN].add(name);
		data[OPERATION_COLUMN].add(operator);
		data[VALUE_COLUMN].add(value);

		fireTableRowsInserted(row, row);
	}

	/**
	 *	Add a new input row if we have edited the previous last row.
	 */
	public void addInputRow() {
		String name;
		String operator;
		String value;
		int row;

		if (getRowCount() == 0) {
			addRow();
		} else {
			row = getRowCount() - 1;
			name = (String)data[NAME_COLUMN].get(row);
			operator = (String)data[OPERATION_COLUMN].get(row);
			value = (String)data[VALUE_COLUMN].get(row);
			// A new input row is added only once the last row has all three fields filled, so a
			// half-edited last row does not gain a blank row after it.
			if (name.trim().equals("")) {
				return;
			}
			if (operator.trim().equals("")) {
				return;
			}
			if (value.trim().equals("")) {
				return;
			}

			addRow();
		}
	}

	/**
	 *	Determines if the given row is an empty and can be safely
	 *	ignored. A row is empty if all three columns have a length
	 *	of zero.
	 * @param row
	 * @return true if row is an empty
	 */
	public boolean isEmptyRow(int row) {
		String name;
		String operation;
		String value;

		// Row == getRowCount also passes this check, and getValueAt returns "" there, so the row
		// counts as empty.
		if (row < 0 || row > getRowCount()) {
			return true;
		}

		name = ((String)getValueAt(row, NAME_COLUMN)).trim();
		operation = ((String)getValueAt(row, OPERATION_COLUMN)).trim();
		value = ((String)getValueAt(row, VALUE_COLUMN)).trim();

		return (name.equals("") && operation.equals("") && value.equals(""));
	}

	/**
	 *	Remove a row
	 * @param row
	 */
	public void removeRow(int row) {
		if (row >= getRowCount()) {
			return;
		}

		data[NAME_COLUMN].remove(row);
		data[OPERATION_COLUMN].remove(row);
		data[VALUE_COLUMN].remove(row);
		fireTableRowsDeleted(row, row);
	}

	/**
	 *	Returns the list of column tags, specific to the listener's locale.
	 * @return the list of column tags
	 */
	public String[] getColTags() {
		return colTitles;
	}

	/**
	 *	Get the number of rows.
	 * @return the row count
	 */
	public int getRowCount() {
		return data[NAME_COLUMN].size();
	}

	/**
	 *	Get the number of columns.
	 * @return the column count
	 */
	public int getColumnCount() {
		return colTitles.length;
	}

	/**
	 *	Get the name of a given column.
	 * @param col
	 * @return the column name
	 */
	public String getColumnName(int col) {
		return colTitles[col];
	}

	/**
	 *	Get the class of a given column.
	 * @param col
	 * @return the class in the column
	 */
	public Class getColumnClass(int col) {
		return String.class;
	}

	/**
	 *	Determine is a given cell is editable.
	 *	All cells are currently editable.
	 * @param row
	 * @param col
	 * @return true if cell is editable
	 */
	public boolean isCellEditable(int row, int col) {
		return true;
	}

	/**
	 *	Get the value in a given cell.
	 * @param row
	 * @param col
	 * @return the value at the given row and column
	 */
	public Object getValueAt(int row, int col) {
		// Out-of-range cells read as "" instead of throwing.
		if (row >= getRowCount()) {
			return "";
		}
		if (col < 0 || col >= colTitles.length) {
			return "";
		}

		return (String)data[col].get(row);
	}

	/**
	 *	Sets the value in a cell. Automatically adds a new
	 *	blank row if necessary.
	 * @param value
	 * @param row
	 * @param col
	 */
	public void setValueAt(Object value, int row, int col) {
		// Writing to the row just past the end first appends that row, so the editor can fill the
		// trailing position.
		if (row == getRowCount()) {
			addRow();
		}
		if (row >= getRowCount()) {
			return;
		}
		if (col < 0 || col >= colTitles.length) {
			return;
		}

		data[col].set(row, value);
		// Editing may complete the last row, so a new blank input row is checked for after every
		// write.
		addInputRow();
	}

	/**
	 *	Determine if a tag value is of type string or integer.
	 * @param tagOrLabel
	 * @return the type of the tag
	 */
	public int getTagType(String tagOrLabel) {
		// Any tag or label not listed as an integer tag counts as a string.
		return (intTagNames.get(tagOrLabel) != null) ? TYPE_INTEGER : TYPE_STRING;
	}

	/**
	 *	Get an attribute name given it's localized label.
	 * @param labelText
	 * @return the name of the attribute
	 */
	public String getName(String labelText) {
		return (String)lookupKeyword.get(labelText);
	}

	/**
	 *	Get a localized label for a given attribute.
	 * @param name
	 * @return the localized label for the attribute
	 */
	public String getNameText(String name) {
		String value = (String)lookupLabelName.get(name);
		return (value != null) ? value : "";
	}

	/**
	 *	Gets the list of localized names, aligned with the names
	 *	returned by get method.
	 *	@return list of localized names
	 */
	public String[] getLabelNames() {
		return labelNames;
	}

	/**
	 *	Get the code corresponding to an operator.
	 *	@param operator
	 *	@return code corresponding to operator
	 */
	public int getOperation(String operator) {
		Integer value = (Integer)lookupOperation.get(operator);
		// -1 marks an unknown operator. getMatchString builds no segment for it.
		return (value != null) ? value.intValue() : -1;
	}

	/**
	 *	Surround a string with single quotes
	 * @param string
	 * @return the quoted string
	 */
	protected String getQuotedString(String string) {
		if (string == null) {
			string = "";
		}
		string = string.trim();
		// Single quotes would end the quoted value early, so they become spaces and the result is
		// trimmed again. For example, "  'a'  " becomes "'a'", then " a ", then "a", and the
		// method returns 'a' in quotes.
		string = string.replaceAll("'", " ");
		string = string.trim();
		return "'" + string + "'";
	}
}
