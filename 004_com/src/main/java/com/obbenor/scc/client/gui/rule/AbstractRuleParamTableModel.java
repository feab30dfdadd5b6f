/*
 * Holds rule criteria as a three-column Swing table (label, operation name, value) and converts
 * between that table and an XPath match string of the form "/event[...]". setData(String) parses
 * the string with XPathParser. setData(XPathToken[]) then checks the prefix and closing bracket,
 * keeps the comparison and contains/regex/wildcard statements, and maps each one to display text
 * through the lookup tables. getMatchString works the other way, rebuilding tokens from the rows,
 * and getMatchText gives a readable "name op value and ..." summary. The lookup maps, name arrays
 * and colTitles are never assigned here, so they must be filled before setData or any table call;
 * data stays null until setData succeeds.
 */
package com.obbenor.scc.client.gui.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.CCUserPrefTable;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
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

import javax.swing.table.AbstractTableModel;

/**
 * Each row's three cells sit at the same index in data[NAME_COLUMN], data[OPERATION_COLUMN] and
 * data[VALUE_COLUMN]; every add and remove touches all three lists so the indexes stay aligned.
 */
public abstract class AbstractRuleParamTableModel extends AbstractTableModel implements CCUserPrefTable,
        Constants {

    private static final Logger logger = Logger.Factory
            .getLogger(AbstractRuleParamTableModel.class);

    /**
     * These column indexes also index the data array, so they must stay 0, 1 and 2 to match the
     * three lists that setData creates.
     */
    public static final int NAME_COLUMN = 0;

    public static final int OPERATION_COLUMN = 1;

    public static final int VALUE_COLUMN = 2;

    /**
     * Values returned by getTagType; TYPE_INTEGER is returned only for keys present in
     * intTagNames.
     */
    public static final int TYPE_STRING = 0;

    public static final int TYPE_INTEGER = 1;


    /**
     * Leading tokens every accepted match must start with; validateXPath checks them through
     * RULE_PREFIX_PATTERN, and buildXPathPrefix adds a clone of that pattern when rebuilding.
     */
    protected static final XPathToken[] RULE_PREFIX_TOKENS =
        new XPathToken[] {
        new XPathToken(1, "/"),
        new XPathToken(2, "event"),
        new XPathToken(1, "[")
        };

    protected static final XPathPattern RULE_PREFIX_PATTERN =
            new XPathPattern(RULE_PREFIX_TOKENS);

    /**
     * The contains, regex and wildcard arrays share one six-token shape and differ only in the
     * function name; setData recognises statements against them, and getMatchString builds the
     * same shape with the real field name and value for operation codes 3, 4 and 5.
     */
    protected static final XPathToken[] RULE_CONTAINS_TOKENS =
        new XPathToken[] {
        new XPathToken(3, "contains"),
        new XPathToken(1, "("),
        new XPathToken(2, "*"),
        new XPathToken(1, ","),
        new XPathToken(7, "*"),
        new XPathToken(1, ")")
        };

    protected static final XPathPattern RULE_CONTAINS_PATTERN =
            new XPathPattern(RULE_CONTAINS_TOKENS);

    protected static final XPathToken[] RULE_REGEX_TOKENS =
        new XPathToken[] {
        new XPathToken(3, "regex"),
        new XPathToken(1, "("),
        new XPathToken(2, "*"),
        new XPathToken(1, ","),
        new XPathToken(7, "*"),
        new XPathToken(1, ")")
        };

    protected static final XPathPattern RULE_REGEX_PATTERN =
            new XPathPattern(RULE_REGEX_TOKENS);

    protected static final XPathToken[] RULE_WILDCARD_TOKENS =
        new XPathToken[] {
        new XPathToken(3, "wildcard"),
        new XPathToken(1, "("),
        new XPathToken(2, "*"),
        new XPathToken(1, ","),
        new XPathToken(7, "*"),
        new XPathToken(1, ")")
        };

    protected static final XPathPattern RULE_WILDCARD_PATTERN =
            new XPathPattern(RULE_WILDCARD_TOKENS);

    /**
     * Column lists indexed by the *_COLUMN constants; null until setData runs, and getRowCount
     * reads data[NAME_COLUMN] directly.
     */
    protected List[] data;

    /**
     * Caller's map kept by reference; only its "eventType" entry is read here, by buildXPathPrefix
     * when rebuilding the match.
     */
    protected Map values;

    /**
     * Raw match text, non-null only while setData(String) is parsing it or after that call threw;
     * while it is non-null, getMatchString and getMatchText return it unchanged instead of
     * rebuilding from the rows.
     */
    protected String match;

    protected String[] keywords;

    protected String[] labelNames;

    protected String[] colTitles;

    protected String[] intOperationNames;

    protected String[] stringOperationNames;

    /**
     * Label text to keyword; read by getName.
     */
    protected HashMap lookupKeyword;

    /**
     * Keyword to label text; fills the name column in setData and backs getNameText.
     */
    protected HashMap lookupLabelName;

    /**
     * Operation display name to Integer code; getOperation returns -1 for names missing from it.
     */
    protected HashMap lookupOperation;

    /**
     * Only the keys matter: getTagType reports TYPE_INTEGER for any key present, whatever the
     * value.
     */
    protected HashMap intTagNames;

    protected CCMetadataFieldMap fieldMap;

    protected CCServerMetadataFieldMap serverMetadataFieldMap;

    public AbstractRuleParamTableModel(Map values) {
        // Both metadata maps come from the ControlCenterProxy singleton at construction; data is
        // not created here and stays null until setData.
        fieldMap = ControlCenterProxy.getInstance().getMetadataFieldMap();
        serverMetadataFieldMap = ControlCenterProxy.getInstance().getServerMetadataFieldMap();
        this.values = values;
    }

    public void setData(String match, Map values) throws CCException {

        try {
            // A blank match is replaced by a default that selects only the event type. For
            // example, eventType "alarm" gives "/event[eventType = 'alarm' ]" wrapped in double
            // quotes, and setData then drops that eventType comparison, leaving no criteria rows.
            if ((match == null) || match.trim().equals("")) {
                String eventType = (String) values.get("eventType");
                match = "\"/event[eventType = '";
                match += eventType;
                match += "' ]\"";
            }
            // Stored before parsing so that validateXPath and setData(XPathToken[]) can put the
            // text in their CCException; it is cleared only after setData(tokens) returns, so on
            // any exception the raw string remains and getMatchString returns it.
            this.match = match;
            XPathParser parser = new XPathParser();
           XPathToken[] tokens = parser.parse(match);
           setData(tokens);
           this.match = null;
           return;
        } catch (ParseException pex) {
            logger.debug("Couldn't parse match XPath. match=" + match);
            throw new CCException("msg.XPathParseFailed", match);
        }

    }

   /**
    * Replaces all rows with the criteria found in tokens, then adds an input row; an unrecognised
    * statement throws before data is touched, so the old rows remain.
    */
   public void setData(XPathToken[] tokens) throws CCException {

        if (logger.isDebug()) {
            XPathToken.dump(tokens);
        }

        validateXPath(tokens);

        XPathTokenIterator it = new XPathTokenIterator(tokens);

        /*
         * Skip the first statement
         */
        if (it.hasNext()) {
            it.next();
        }

        ArrayList body = new ArrayList();
        while (it.hasNext()) {
            XPathToken[] statement = (XPathToken[]) it.next();
            XPathPattern pattern = new XPathPattern(statement);

            if (XPathPattern.SIMPLE_COMPARISON_PATTERN.match(statement)) {
                String name = statement[0].getValue();
                // The eventType comparison is kept out of the rows because buildXPathPrefix
                // regenerates it from values.
                if (!name.equals("eventType")) {
                    body.add(pattern);
                }
            } else if (RULE_CONTAINS_PATTERN.match(statement)) {
                body.add(pattern);
            } else if (RULE_REGEX_PATTERN.match(statement)) {
                body.add(pattern);
            } else if (RULE_WILDCARD_PATTERN.match(statement)) {
                body.add(pattern);
            } else if (XPathPattern.LOGICALOPERATOR_PATTERN.match(statement) ||
                    XPathPattern.OPENBRACKET_PATTERN.match(statement) ||
                    XPathPattern.CLOSEBRACKET_PATTERN.match(statement)) {
                // Do nothing
            } else {
                logger.debug("Unrecogonized statement in Rule's XPath: " +
                        pattern);
                throw new CCException("msg.XPathUnrecogonized", match);
            }
        }

        // Built in a fresh array and swapped in with one assignment, so a failure partway through
        // the lookups leaves data as it was.
        List[] temp = new ArrayList[3];
        temp[0] = new ArrayList();
        temp[1] = new ArrayList();
        temp[2] = new ArrayList();

        for (int i = 0; i < body.size(); i++) {

            XPathPattern pattern = (XPathPattern) body.get(i);
            String keyword = pattern.getName();
            int operation = pattern.getOperation();

            temp[NAME_COLUMN].add(lookupLabelName.get(keyword));
            // The operation code indexes the int or string name array according to the keyword's
            // type, so both arrays need an entry for every code the patterns can return.
            if (getTagType(keyword) == TYPE_INTEGER) {
                temp[OPERATION_COLUMN].add(intOperationNames[operation]);
            } else {
                temp[OPERATION_COLUMN].add(stringOperationNames[operation]);
            }
            temp[VALUE_COLUMN].add(pattern.getFormattedValue());
        }

        data = temp;
        fireTableDataChanged();

        // fireTableDataChanged comes first; addInputRow then appends a blank row, with its own
        // insert event, when the last parsed row has all three cells filled or when there were no
        // rows.
        addInputRow();

    }

    /**
     * Accepts only token lists that start with RULE_PREFIX_PATTERN and end in a close bracket; the
     * error carries this.match, which holds the raw text only when reached through
     * setData(String).
     */
    protected void validateXPath(XPathToken[] tokens)
        throws CCException {
        /*
         * Check(a) that the first few statements are a fixed prefix, and
         * (b) that the XPath ends with a ']'
         */
        if (!RULE_PREFIX_PATTERN.match(tokens)) {
            throw new CCException("msg.XPathUnrecogonized", match);
        }
        if (!XPathPattern.CLOSEBRACKET_PATTERN.matchEnd(tokens)) {
            throw new CCException("msg.XPathUnrecogonized", match);
        }

    }

    /**
     * Rebuilds the XPath from the rows: the prefix from buildXPathPrefix, then each kept row's
     * segment joined by AND, a closing "]" ends it, and the whole string is wrapped in double
     * quotes.
     */
    public String getMatchString() throws CCException {

        if (match != null) {
            return match;
        }

        // segments starts with the prefix and, when values has an eventType, that comparison; this
        // is why the AND check below tests size() > 1.
        ArrayList segments = new ArrayList();
        buildXPathPrefix(segments);

        for (int row = 0; row < getRowCount(); row++) {
            // The name cell holds label text, which is turned back into the keyword through
            // lookupKeyword.
            String name = getName((String) getValueAt(row, NAME_COLUMN));
            int type = getTagType(name);
            String operationString = (String) getValueAt(row, OPERATION_COLUMN);
            int operation = getOperation(operationString);
            String value = (String) getValueAt(row, VALUE_COLUMN);
            value = value.trim();

            XPathToken[] tokens = null;
            XPathPattern segment = null;

            // Integer fields get token type 4 and others type 7; returnCode is forced to 7 even if
            // intTagNames lists it.
            int dataType = (type == TYPE_INTEGER) ? 4 : 7;

            if (name.equals("returnCode")) {
               dataType = 7;
            }

            // Codes 3, 4 and 5 become function-call segments; any other non-negative code becomes
            // a "name operator value" comparison through XPathPattern.getOperator, and the -1 from
            // an unknown operation name leaves segment null, so the row is skipped.
            switch (operation) {
            case 3:

                tokens = new XPathToken[6];
                tokens[0] = new XPathToken(3,
                        "contains");
                tokens[1] = new XPathToken(1, "(");
                tokens[2] = new XPathToken(2, name);
                tokens[3] = new XPathToken(1, ",");
                tokens[4] = new XPathToken(7, value);
                tokens[5] = new XPathToken(1, ")");

                segment = new XPathPattern(tokens);
                break;
            case 4:

                tokens = new XPathToken[6];
                tokens[0] = new XPathToken(3,
                        "regex");
                tokens[1] = new XPathToken(1, "(");
                tokens[2] = new XPathToken(2, name);
                tokens[3] = new XPathToken(1, ",");
                tokens[4] = new XPathToken(7, value);
                tokens[5] = new XPathToken(1, ")");

                segment = new XPathPattern(tokens);
                break;
            case 5:
                tokens = new XPathToken[6];
                tokens[0] = new XPathToken(3,
                        "wildcard");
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
                    tokens[0] = new XPathToken(2,
                            name);
                    tokens[1] = new XPathToken(
                            5,
                            XPathPattern.getOperator(operation));
                    tokens[2] = new XPathToken(dataType, value);

                    segment = new XPathPattern(tokens);
                }
                break;
            }

            // Example: with eventType set, segments is [prefix, eventType], so the first row is
            // preceded by AND; without it segments holds only the prefix, so the first row joins
            // directly and only later rows get AND.
            if ((segment != null) && !name.equals("")) {
                if (segments.size() > 1) {
                    segments.add(XPathPattern.AND_PATTERN);
                }
                segments.add(segment);
            }
        }

        // The closing bracket is added even when no row produced a segment, which leaves just the
        // prefix and the optional eventType.
        segments.add(XPathPattern.CLOSEBRACKET_PATTERN);
        XPathToken[] xpath = XPathPattern.getTokens(segments);
        String xpathString = XPathParser.getXPathString(xpath);
        return "\"" + xpathString + "\"";
    }

    /**
     * Adds the "/event[" prefix, then "eventType = '...'" when values has an eventType. It adds a
     * clone, not the shared static pattern.
     */
    protected void buildXPathPrefix(ArrayList segments) {
        segments.add(RULE_PREFIX_PATTERN.clone());
        String eventType = (String) values.get("eventType");
        if (eventType != null) {
            segments.add(new XPathPattern(new XPathToken[] { new XPathToken(2, "eventType"),
                    new XPathToken(5, "="), new XPathToken(7, eventType) }));
        }
    }

    /**
     * Builds display text from the non-blank rows as "label operation value", with the operation
     * lower-cased and string values single-quoted, rows joined by " and " plus a newline, and a
     * final newline. Example: rows (Host, Equals, web1) and (Port, Greater, 80), with Port in
     * intTagNames, give "Host equals 'web1' and \nPort greater 80\n". getTagType receives the
     * label here, so a value goes unquoted only if intTagNames also holds that label.
     */
    public String getMatchText() throws CCException {

        if (match != null) {
            return match;
        }

        StringBuffer sb = new StringBuffer();

        for (int row = 0; row < getRowCount(); row++) {

            if (!isEmptyRow(row)) {

                String name = (String) getValueAt(row, NAME_COLUMN);
                String operation = (String) getValueAt(row, OPERATION_COLUMN);
                String value = (String) getValueAt(row, VALUE_COLUMN);

                if (getTagType(name) == TYPE_STRING) {
                    value = getQuotedString(value);
                }

                if (sb.length() > 0) {
                    sb.append(" and \n");
                }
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

    /**
     * Adds a row of three empty strings and fires an insert event for it.
     */
    public void addRow() {
        addRow("", "", "");
    }

    public void addRow(String name, String operator, String value) {
        int row = getRowCount();
        data[NAME_COLUMN].add(name);
        data[OPERATION_COLUMN].add(operator);
        data[VALUE_COLUMN].add(value);
        fireTableRowsInserted(row, row);
    }

    /**
     * Appends a blank row when the table is empty or when the last row has name, operation and
     * value all non-blank; a last row with any blank cell is left as the input row, so repeated
     * calls do not stack blank rows.
     */
    public void addInputRow() {

        if (getRowCount() == 0) {
            addRow();
        } else {

            int lastRow = getRowCount() - 1;

            String name = (String) data[NAME_COLUMN].get(lastRow);
            String operator = (String) data[OPERATION_COLUMN].get(lastRow);
            String value = (String) data[VALUE_COLUMN].get(lastRow);

            if ((name == null) || name.trim().equals("")) {

                // No op

            } else if ((operator == null) || operator.trim().equals("")) {

                // No op

            } else if ((value == null) || value.trim().equals("")) {

                // No op

            } else {
                addRow();
            }
        }
    }

    public boolean isEmptyRow(int row) {

        // A row equal to getRowCount passes this check, but getValueAt returns "" for it, so it
        // also counts as empty; negative and larger indexes return true at once.
        if (row < 0 || row > getRowCount()) {
            return true;
        }

        String name = ((String) getValueAt(row, NAME_COLUMN)).trim();
        String operation = ((String) getValueAt(row, OPERATION_COLUMN)).trim();
        String value = ((String) getValueAt(row, VALUE_COLUMN)).trim();

        return (name.equals("") && operation.equals("") && value.equals(""));
    }

    public boolean isNonEmptyNameInRow(int row) {

        // Returns true when the row's name cell is blank after trimming, and for out-of-range
        // indexes.
        if (row < 0 || row > getRowCount()) {
            return true;
        }
        String name = ((String) getValueAt(row, NAME_COLUMN)).trim();
        return (name.equals(""));
    }

    public boolean isDvgCriteriaRow(int row) {

        if (row < 0 || row > getRowCount()) {
            return false;
        }
        // Reads the label with a null check; true only for the exact label "Data Visibility Group"
        // after trimming.
        String name = (getValueAt(row, NAME_COLUMN)!=null)?((String) getValueAt(row, NAME_COLUMN)).trim():"";
        return (name.equals("Data Visibility Group"));
    }


    public void removeRow(int row) {
        // Indexes at or past the end are ignored; all three lists lose the same index so rows stay
        // aligned.
        if (row >= getRowCount()) {
            return;
        }
        data[NAME_COLUMN].remove(row);
        data[OPERATION_COLUMN].remove(row);
        data[VALUE_COLUMN].remove(row);
        fireTableRowsDeleted(row, row);
    }

    /* CCUserPrefTable Implementation */

    @Override
    public String[] getColTags() {
        return colTitles;
    }

    /* AbstractTableModel Implementation */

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

    @Override
    public Object getValueAt(int row, int col) {
        // An out-of-range row or column yields "" rather than an exception, which isEmptyRow
        // relies on for the row just past the end.
        if ((row >= getRowCount()) || (col < 0) || (col >= colTitles.length)) {
            return "";
        }
        return (String) data[col].get(row);
    }

    @Override
    public void setValueAt(Object value, int row, int col) {

        /*
         * Editing the row just past the end appends a new row first.
         */
        if (row == getRowCount() ){
            addRow();
        }

        if ((row >= getRowCount()) || (col < 0) || (col >= colTitles.length)) {
            return;
        }
        // After the cell is stored, addInputRow may append a fresh blank row once this edit
        // completes the last row.
        data[col].set(row, value);
        addInputRow();
    }

    /* Lookup Functions */

    public int getTagType(String tagOrLabel) {
        // Lookup is by exact key, so keywords and labels count separately: getMatchString passes
        // keywords and getMatchText passes labels.
        return (intTagNames.get(tagOrLabel) != null) ? TYPE_INTEGER :
                                                       TYPE_STRING;
    }

    public String getName(String labelText) {
        // Returns null for label text that is not in lookupKeyword.
        return (String) lookupKeyword.get(labelText);
    }

    public String getNameText(String name) {
        // Return empty string if hashmap value is null.
        String value =(lookupLabelName.get(name)!=null)? (String) lookupLabelName.get(name):"";
        return value;
    }

    public String[] getLabelNames() {
        return labelNames;
    }

    public int getOperation(String operator) {
        Integer value = (Integer) lookupOperation.get(operator);
        // -1 marks an unknown operation name; getMatchString then builds no segment for that row.
        return (value != null) ? value.intValue() : -1;
    }

    /* Data Getter */

    public List[] getData() {
        return data;
    }

    /* Helper Methods */

    protected String getQuotedString(String string) {

        // Example: " it's " trims to "it's", the quote becomes a space giving "it s", the second
        // trim changes nothing, and the result is "'it s'".
        if (string == null) {
            string = "";
        }

        string = string.trim();
        string = string.replaceAll("'", " ");
        string = string.trim();

        return "'" + string + "'";
    }

    /* Accessors */

    public String[] getKeywords() {
        return keywords;
    }

    public Map getValues() {
        return values;
    }

}
