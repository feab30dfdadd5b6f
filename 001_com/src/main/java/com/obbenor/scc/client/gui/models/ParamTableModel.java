package com.obbenor.scc.client.gui.models;

import com.obbenor.scc.client.gui.util.ComparatorFactory;
import com.obbenor.scc.client.gui.util.NodeConfigPicklistParms;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCMetadataFieldMap;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

/*
 * ParamTableModel.java - class for table of parameters for search and filters
 */
public class ParamTableModel extends AbstractTableModel implements CCUserPrefTable, Constants {

	// instance variables
	protected String name = "";
	// internal row & column mapping
	public static final int NAME_COLUMN = 0;
	/**
	 * Column indexes into each row list, matching the order in which addRow stores the cells.
	 */
	public static final int OPERATION_COLUMN = 1;
	public static final int VALUE_COLUMN = 2;

	// tag types returned by getTagType
	public static final int TYPE_STRING = 0;
	/**
	 * These are the values getTagType returns; TYPE_STRING is the fallback for unlisted tags.
	 */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_DATETIME = 2;
	public static final int TYPE_SERVERLIST = 3;
    public static final int TYPE_SERVERGROUPLIST=4;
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
    public static final int TYPE_VISIBILITYGROUPLIST=15;
    public static final int TYPE_YESNOUNKNOWN =16;
    public static final int TYPE_BAR_VISIBILITYGROUPLIST = 17;
    public static final int TYPE_SSP_OBJECT_TYPE = 18;
    public static final int TYPE_CD_OBJECT_TYPE = 19;
    public static final int TYPE_SCC_OBJECT_TYPE = 20;
    public static final int TYPE_STATUSTEXT = 21;
	/**
	 * Each element is a List of at least three cells in NAME, OPERATION, VALUE order. The list
	 * passed in is kept by reference, so adding and removing rows changes the caller's list.
	 */
	protected List data;

	// for useMetadata column header names
	protected CCMetadataFieldMap fieldMap = ControlCenterProxy
			.getInstance().getMetadataFieldMap();
	protected CCServerMetadataFieldMap serverMetadataFieldMap = ControlCenterProxy
			.getInstance().getServerMetadataFieldMap();
	protected String keywords[];
	protected String labelNames[];
	protected String colTitles[];
	protected String intOperationNames[];
	protected String stringOperationNames[];
	protected String string1OperationNames[];
	protected String dateOperationNames[];
    protected String filterDateOperationNames[];
	protected String serverOperationNames[];
	protected String nodeOperationNames[];
    protected String servergroupsOperationNames[];
	protected String booleanOperationNames[];
	protected String comboTagOperationNames[];
	protected String yesNoUnknownOperationNames[];
	protected String barOperationNames[];
	// lookupOperation maps operation name text to operation number
	protected HashMap lookupKeyword;
	protected HashMap lookupLabelName;
	protected HashMap lookupOperation;

	protected HashMap intTagNames; // integer tags
	protected HashMap dateTagNames; // date time stamp tags
	protected HashMap filterDateTagNames;
	protected HashMap serverTagNames; // server name tags
	protected HashMap serverGroupTagNames; // ServerGroup names tags
	protected HashMap visibilityGroupTagNames;
	protected HashMap comboTagNames; // comboBox tags
	protected HashMap alertTagNames; // alertType tags
	protected HashMap nodesTagNames; // NODES tags
	protected HashMap booleanTagNames; // boolean tags
	protected HashMap auditLogObjectTagNames; // audit log object tags
	protected HashMap string1TagNames; // string1 tags
	protected HashMap picklistTagNames;	// picklist tags
	protected HashMap eventTypeTagNames;  // eventType tags
	protected HashMap eventTypeReportsTagNames;  // eventType tags used by reports
	protected HashMap yesNoUnknownTagNames;
	protected HashMap barTagNames;
    protected HashMap sspObjTagNames;
    protected HashMap cdObjTagNames;
    protected HashMap sccObjTagNames;
	protected HashMap statusTextTagNames;

	/**
	 * Constructor - create the columns, setups dropdown tag lookup, keeps
	 * the given data list
	 */
	public ParamTableModel(ResourcesFactory rf, String tableName, List data) {

		// record name
		name = tableName;

		// list data from client
		this.data = data;

		// hashMap scheme for retrieving operator & tag name from code values
		// ie "op.name" = 0;
		lookupLabelName = new HashMap();
		// lookupLabelName maps keyword to label and lookupKeyword maps label to keyword. Both must
		// be filled before the tag maps below, which call getNameText.
		lookupKeyword = new HashMap();
		lookupOperation = new HashMap();

		// store all keywords and label names sorted corresponding to localized
		// label
		Map sortedLabelsMap = new TreeMap(ComparatorFactory
				.getStringIgnoreCaseComparator());

		// get names for keyword
		colTitles = rf.getStrings("param.colTitles", new String[] { "Key",
				"Operator", "Value" });

		// column 0, keywords visible to user
		// code receives internal keywords as data
		labelNames = rf.getStrings(tableName + ".param.labelNames",
				new String[] {});
		// The loop below runs over labelNames.length and indexes keywords with it, so keywords
		// must be at least as long. The assert checks this only when assertions are enabled.
		keywords = rf.getStrings(tableName + ".param.tagNames", new String[] {});

		// validate check that labels and keyword names match in size
		assert labelNames.length == keywords.length : "All keywords must have a label in properties file.";

		// get all keywords and label names either from properties file or from static list in metadata
		for (int i = 0; i < labelNames.length; i++) {
			
			// do not use resource bundle for metadata header names
			if (keywords[i].indexOf("userData")>=0) {
				// Keywords containing userData take their label from the metadata field map,
				// looked up as the keyword plus "Title", instead of from the resource bundle.
				String newKey = keywords[i]+"Title";
				labelNames[i] = fieldMap.getAttribute(newKey);
			}
			// Runs after the userData check, so a keyword containing both markers ends up with the
			// server metadata label.
			if (keywords[i].indexOf("serverMetaData")>=0) {
				String newKey = keywords[i]+"Title";
				labelNames[i] = serverMetadataFieldMap.getAttribute(newKey);
			}

			// populate HashMaps with label and keyword
			lookupLabelName.put(keywords[i], labelNames[i]);
			// If two keywords share a label, lookupKeyword keeps only the last keyword.
			lookupKeyword.put(labelNames[i], keywords[i]);
		}

		// Put all localized labels into a sorted map with keywords stored as values
		// of the new sortedLabelsMap not ordered by keywords but by labels
		for (int i = 0; i < labelNames.length; i++) {
			// The comparator ignores case, so labels that differ only in case share one entry and
			// the later keyword replaces the earlier one. In that case labelNames and keywords end
			// up shorter than the lists in the resource bundle.
			sortedLabelsMap.put(labelNames[i], keywords[i]);
		}

		// put keywords and labels back into their respective sorted arrays
		labelNames = (String[]) sortedLabelsMap.keySet().toArray(
				new String[0]);
		// keySet and values of the same TreeMap iterate in the same order, so keywords[i] still
		// belongs to labelNames[i] after sorting. For example, labels "beta","Alpha" with keywords
		// "b","a" become ["Alpha","beta"] and ["a","b"].
		keywords = (String[]) sortedLabelsMap.values().toArray(
				new String[0]);
		

        // column 1, operator

		// get names for Integer operators
		// ie "<table name>.param.int.operations"
		// each operation is numbered by its position in the list
		intOperationNames = rf.getStrings(tableName + ".param.int.operations",
				new String[] {});
		// All operator lists share lookupOperation, keyed by display text, and each number is the
		// position inside its own list. If the same text appears in two lists, the loop that runs
		// later decides its number, so combo operators override every earlier list.
		for (int i = 0; i < intOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(intOperationNames[i], new Integer(i));
		}

		// get names for String operators
		// ie "<table name>.param.string.operations"
		stringOperationNames = rf
				.getStrings(tableName + ".param.string.operations",
						new String[] {});
		for (int i = 0; i < stringOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(stringOperationNames[i], new Integer(i));
		}

		// get names for String1/Descriptions operators
		// ie "<table name>.param.string1.operations"
		string1OperationNames = rf
				.getStrings(tableName + ".param.string1.operations",
						new String[] {});
		for (int i = 0; i < string1OperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(string1OperationNames[i], new Integer(i));
		}


        // get names for Bars operators
        // ie "<table name>.param.bar.operations"
        barOperationNames = rf
                .getStrings(tableName + ".param.bar.operations",
                        new String[] {});
        for (int i = 0; i < barOperationNames.length; i++) {
            // hashMap scheme for retrieving operator from code values
            lookupOperation.put(barOperationNames[i], new Integer(i));
        }

		// get names for Date operators
		// ie "<table name>.param.date.operations"
		dateOperationNames = rf.getStrings(
				tableName + ".param.date.operations", new String[] {});
		for (int i = 0; i < dateOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(dateOperationNames[i], new Integer(i));
		}

        // get names for filter Date operators
        // ie "<table name>.param.filterdate.operations"
        filterDateOperationNames = rf.getStrings(
                tableName + ".param.filterdate.operations", new String[] {});
        for (int i = 0; i < filterDateOperationNames.length; i++) {
            // hashMap scheme for retrieving operator from code values
            lookupOperation.put(filterDateOperationNames[i], new Integer(i));
        }

		// get names for Server operators
		// ie "<table name>.param.server.operations"
		serverOperationNames = rf.getStrings(tableName + ".param.server.operations",
				new String[] {});
		for (int i = 0; i < serverOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(serverOperationNames[i], new Integer(i));
		}

		// get names for ServerGroup operators
		// ie "<table name>.param.servergroups.operations"
		servergroupsOperationNames = rf.getStrings(tableName + ".param.servergroups.operations",
				new String[] {});
		for (int i = 0; i < servergroupsOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(servergroupsOperationNames[i], new Integer(i));
		}

		// get names for Nodes operators
		// ie "<table name>.param.node.operations"
		nodeOperationNames = rf.getStrings(tableName + ".param.node.operations",
				new String[] {});
		for (int i = 0; i < nodeOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(nodeOperationNames[i], new Integer(i));
		}

		// get names for yesNoUnknown operators
		// ie "<table name>.param.yesNoUnknown.operations"
		yesNoUnknownOperationNames = rf.getStrings(tableName
				+ ".param.yesNoUnknown.operations", new String[] {});
		for (int i = 0; i < yesNoUnknownOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(yesNoUnknownOperationNames[i], new Integer(i));
		}

		// get names for Combo operators
		// ie "<table name>.param.comboTags.operations"
		comboTagOperationNames = rf.getStrings(tableName
				+ ".param.comboTags.operations", new String[] {});
		for (int i = 0; i < comboTagOperationNames.length; i++) {
			// hashMap scheme for retrieving operator from code values
			lookupOperation.put(comboTagOperationNames[i], new Integer(i));
		}

		// column 2
		// create HashMap of keywords that are Integers useful but not required
		// ie "hashmap_of_integers.get(clientName) != null"
		String names[] = rf.getStrings(tableName + ".param.intTags");
		intTagNames = new HashMap();
		for (int i = 0; i < names.length; i++) {
			// store both keyword and label name
			intTagNames.put(names[i], names[i]);
			// Each tag map is keyed by both keyword and label, so getTagType accepts either. This
			// must run after lookupLabelName is filled. A keyword without a label adds an entry
			// under the empty string that getNameText returns.
			intTagNames.put(getNameText(names[i]), names[i]);
		}

		String datenames[] = rf.getStrings(tableName + ".param.dateTags");
		dateTagNames = new HashMap();
		for (int i = 0; i < datenames.length; i++) {
			// store both keyword and label name
			dateTagNames.put(datenames[i], datenames[i]);
			dateTagNames.put(getNameText(datenames[i]),
					datenames[i]);
		}

        String filterDatenames[] = rf.getStrings(tableName + ".param.filterDateTags");
        filterDateTagNames = new HashMap();
        for (int i = 0; i < filterDatenames.length; i++) {
            // store both keyword and label name
            filterDateTagNames.put(filterDatenames[i], filterDatenames[i]);
            filterDateTagNames.put(getNameText(filterDatenames[i]),
                    filterDatenames[i]);
        }

		// create HashMap of keywords that are Servers useful but not required
		// ie "hashmap_of_servers.get(clientName) != null"
		String servertags[] = rf.getStrings(tableName + ".param.serverTags");
		serverTagNames = new HashMap();
		for (int i = 0; i < servertags.length; i++) {
			// store both keyword and label name
			serverTagNames.put(servertags[i], servertags[i]);
			serverTagNames.put(getNameText(servertags[i]), servertags[i]);
		}

		// create HashMap of keywords that are ServerGroups useful but not required
		// ie "hashmap_of_server_groups.get(clientName) != null"
		String serverGrouptags[] = rf.getStrings(tableName + ".param.serverGroupTags");
		serverGroupTagNames = new HashMap();
		for (int i = 0; i < serverGrouptags.length; i++) {
			// store both keyword and label name
			serverGroupTagNames.put(serverGrouptags[i], serverGrouptags[i]);
			serverGroupTagNames.put(getNameText(serverGrouptags[i]), serverGrouptags[i]);
		}
        
		// create HashMap of keywords that are VisibilityGroups useful but not required
        // ie "hashmap_of_visibility_groups.get(clientName) != null"
        String visibilityGrouptags[] = rf.getStrings(tableName + ".param.visibilityGroupTags");
        visibilityGroupTagNames = new HashMap();
        for (int i = 0; i < visibilityGrouptags.length; i++) {
            // store both keyword and label name
            visibilityGroupTagNames.put(visibilityGrouptags[i], visibilityGrouptags[i]);
            visibilityGroupTagNames.put(getNameText(visibilityGrouptags[i]), visibilityGrouptags[i]);
        }

		// create HashMap of keywords Bars useful but not required
        // ie "hashmap_of_bars.get(clientName) != null"
        String barTags[] = rf.getStrings(tableName + ".param.barTags");
        barTagNames = new HashMap();
        for (int i = 0; i < barTags.length; i++) {
            // store both keyword and label name
            barTagNames.put(barTags[i], barTags[i]);
            barTagNames.put(getNameText(barTags[i]), barTags[i]);
        }
		
		// create HashMap of keywords that are combo tags
		// ie "hashmap_of_combotags.get(clientName) != null"
		String combotags[] = rf.getStrings(tableName + ".param.comboTags");
		comboTagNames = new HashMap();
		for (int i = 0; i < combotags.length; i++) {
			// store both keyword and label name
			comboTagNames.put(combotags[i], combotags[i]);
			comboTagNames.put(getNameText(combotags[i]), combotags[i]);
		}
		
		// create HashMap of keywords that are yesNoUnknown useful but not required
		// ie "hashmap_of_yesNoUnknowns.get(clientName) != null"
		String yesNoUnknowntags[] = rf.getStrings(tableName
				+ ".param.yesNoUnknownTags");
		yesNoUnknownTagNames = new HashMap();
		for (int i = 0; i < yesNoUnknowntags.length; i++) {
			// store both keyword and label name
			yesNoUnknownTagNames.put(yesNoUnknowntags[i], yesNoUnknowntags[i]);
			yesNoUnknownTagNames.put(getNameText(yesNoUnknowntags[i]),
					yesNoUnknowntags[i]);
		}

		// create HashMap of keywords that are AlertTypes
		// ie "hashmap_of_alerttypes.get(clientName) != null"
		String alerttags[] = rf.getStrings(tableName + ".param.alertTags");
		alertTagNames = new HashMap();
		for (int i = 0; i < alerttags.length; i++) {
			// store both keyword and label name
			alertTagNames.put(alerttags[i], alerttags[i]);
			alertTagNames.put(getNameText(alerttags[i]), alerttags[i]);
		}

		// create HashMap of keywords that are Nodes useful but not required
		// ie "hashmap_of_nodes.get(clientName) != null"
		String nodetags[] = rf.getStrings(tableName + ".param.nodeTags");
		nodesTagNames = new HashMap();
		for (int i = 0; i < nodetags.length; i++) {
			// store both keyword and label name
			nodesTagNames.put(nodetags[i], nodetags[i]);
			nodesTagNames.put(getNameText(nodetags[i]), nodetags[i]);
		}

		// create HashMap of keywords that are Booleans
		// ie "hashmap_of_booleans.get(clientName) != null"
		String booleantags[] = rf.getStrings(tableName + ".param.booleanTags");
		booleanTagNames = new HashMap();
		for (int i = 0; i < booleantags.length; i++) {
			// store both keyword and label name
			booleanTagNames.put(booleantags[i], booleantags[i]);
			booleanTagNames.put(getNameText(booleantags[i]), booleantags[i]);
		}
		
		// create HashMap of keywords that are string1 tags
		// ie "hashmap_of_string1tags.get(clientName) != null"
		String string1tags[] = rf.getStrings(tableName
				+ ".param.string1Tags");
		// create type 11 for String1TagNames in table
		string1TagNames = new HashMap();
		for (int i = 0; i < string1tags.length; i++) {
			// store both keyword and label name
			string1TagNames.put(string1tags[i], string1tags[i]);
			string1TagNames.put(getNameText(string1tags[i]),
					string1tags[i]);
		}

		// create HashMap of keywords that are auditlog object names
		// ie "hashmap_of_auditlogobjects.get(clientName) != null"
		String audittags[] = rf.getStrings(tableName
				+ ".param.auditLogTags");
		auditLogObjectTagNames = new HashMap();
		for (int i = 0; i < audittags.length; i++) {
			// store both keyword and label name
			auditLogObjectTagNames.put(audittags[i], audittags[i]);
			auditLogObjectTagNames.put(getNameText(audittags[i]),
					audittags[i]);
		}
		
		// create HashMap of keywords that are ssp object names
        // ie "hashmap_of_sspObjectTypes.get(clientName) != null"
        String sspObjectTags[] = rf.getStrings(tableName
               + ".param.sspConfigChangesTags");
       sspObjTagNames = new HashMap();
       for (int i = 0; i < sspObjectTags.length; i++) {
           // store both keyword and label name
           sspObjTagNames.put(sspObjectTags[i], sspObjectTags[i]);
           sspObjTagNames.put(getNameText(sspObjectTags[i]),
                   sspObjectTags[i]);
       }
       
       // create HashMap of keywords that are scc  object names
        // ie "hashmap_of_sccObjectTypes.get(clientName) != null"
        String sccObjectTags[] = rf.getStrings(tableName
               + ".param.sccConfigChangesTags");
       sccObjTagNames = new HashMap();
       for (int i = 0; i < sccObjectTags.length; i++) {
           // store both keyword and label name
           sccObjTagNames.put(sccObjectTags[i], sccObjectTags[i]);
           sccObjTagNames.put(getNameText(sccObjectTags[i]),
                   sccObjectTags[i]);
       }
       
       // create HashMap of keywords that are cd object names
        // ie "hashmap_of_cdObjectTypes.get(clientName) != null"
       String cdObjectTags[] = rf.getStrings(tableName
               + ".param.cdConfigChangesTags");
       cdObjTagNames = new HashMap();
       for (int i = 0; i < cdObjectTags.length; i++) {
           // store both keyword and label name
           cdObjTagNames.put(cdObjectTags[i], cdObjectTags[i]);
           cdObjTagNames.put(getNameText(cdObjectTags[i]),
                   cdObjectTags[i]);
       }
       

		// create HashMap of keywords that are picklist names
		String picklisttags[] = rf.getStrings(tableName
				+ ".param.picklistTags");
		picklistTagNames = new HashMap();
		for (int i = 0; i < picklisttags.length; i++) {
			// store both keyword and label name
			picklistTagNames.put(picklisttags[i], picklisttags[i]);
			picklistTagNames.put(getNameText(picklisttags[i]),
					picklisttags[i]);
		}

		// create HashMap of keywords that are Event Type names
        String eventtypetags[] = rf.getStrings(tableName
				+ ".param.eventTypeTags");
        eventTypeTagNames = new HashMap();
		for (int i = 0; i < eventtypetags.length; i++) {
			// store both keyword and label name
			eventTypeTagNames.put(eventtypetags[i], eventtypetags[i]);
			eventTypeTagNames.put(getNameText(eventtypetags[i]),
		                   eventtypetags[i]);
		  }

        // create HashMap of keywords that are Event Type report names
        String eventtypereporttags[] = rf.getStrings(tableName
				+ ".param.eventTypeReportTags");
        eventTypeReportsTagNames = new HashMap();
		for (int i = 0; i < eventtypereporttags.length; i++) {
           // store both keyword and label name
           eventTypeReportsTagNames.put(eventtypereporttags[i], eventtypereporttags[i]);
           eventTypeReportsTagNames.put(getNameText(eventtypereporttags[i]),
              		                   eventtypereporttags[i]);
        }

        // create HashMap of keywords that are Status Text field names
        String statustextreporttags[] = rf.getStrings(tableName
				+ ".param.statusTextReportTags");
        statusTextTagNames = new HashMap();
		for (int i = 0; i < statustextreporttags.length; i++) {
           // store both keyword and label name
        	statusTextTagNames.put(statustextreporttags[i], statustextreporttags[i]);
        	statusTextTagNames.put(getNameText(statustextreporttags[i]),
              		                   statustextreporttags[i]);
        }

		// finally add one blank row if needed
		// user can add new blank row as needed by typing another field
		addInputRow();
	}

    /**
     * @param row zero-based row number
     * @return true if row empty
     */
    public boolean isEmptyRow(int row){
    	// A row equal to getRowCount passes this check, but getValueAt returns "" for it, so that
    	// row also counts as empty.
    	if ((row < 0) || (row > getRowCount())) return true;
    	String name = ((String)getValueAt(row, NAME_COLUMN)).trim();
    	String operation = ((String)getValueAt(row, OPERATION_COLUMN)).trim();
    	String value = ((String)getValueAt(row, VALUE_COLUMN)).trim();
    	return (name.equals("") && operation.equals("") && value.equals(""));
    }
    
    /**
     * @param row zero-based row number
     * removes target row
     */
    public void removeRow(int row) {
    	// Rows at or past the end are ignored. The row is removed from the caller's list itself.
    	if (row >= getRowCount()) return;
    	data.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    /**
     * @return String array of column titles
     */
    public String [] getColTags() { return colTitles; }

	/**
	 * @return Class
	 *         <p>
	 *         Returns String type for class of object of this column.
	 * 
	 * @param int
	 *            col - the column number for table cell in question
	 */
	public Class getColumnClass(int col) {
		return String.class;
	}

	/**
	 * @return boolean
	 * 
	 * @param int
	 *            row - the row number for table cell in question
	 * @param int
	 *            col - the column number for table cell in question
	 *            <p>
	 *            sets whether selected cell is editable
	 */
	public boolean isCellEditable(int row, int col) {
		// Every cell, including the blank input row, is editable; setValueAt decides what is
		// actually stored.
		return true;
	}

	/**
	 * @return int, length of colTags
	 */
	public int getColumnCount() {
		// The column count comes from the bundle's titles, which default to three entries.
		return colTitles.length;
	}

	/**
	 * @return int, number of rows in table
	 */
	public int getRowCount() {
		// The count includes the trailing blank input row whenever one has been added.
		return data.size();
	}

	/**
	 * @return String name of column
	 * 
	 * @param int
	 *            col - the column number for table cell in question
	 */
	public String getColumnName(int col) {
		// col must lie within colTitles, or an ArrayIndexOutOfBoundsException follows.
		return colTitles[col];
	}

	/**
	 * @return Object at row and column
	 * 
	 * @param int
	 *            row - the row number for table cell in question
	 * @param int
	 *            col - the column number for table cell in question
	 */
	public Object getValueAt(int row, int col) {
		// Cells past the last row or outside the columns read as an empty string instead of
		// throwing; isEmptyRow relies on this for the row one past the end.
		if (row >= getRowCount() || col < 0 || col >= colTitles.length)
			return "";
		return ((List) data.get(row)).get(col);
	}

	/**
	 * SetValueAt will set values inside list.
	 * <p>
	 * Stores the entered value for getValueAt to retrieve later.
	 */
	public void setValueAt(Object value, int row, int col) {
		// if the row is just past the end, add one row
		if (row == getRowCount()) {
			// A write to the row one past the end appends a blank row first, so the value lands in
			// that new row.
			addRow();
		}

		// Rows further past the end and columns outside colTitles are ignored without error. A
		// cell holding NodeConfigPicklistParms is never overwritten by a String; only a non-String
		// value replaces it.
		if (row >= getRowCount() || col < 0 || col >= colTitles.length)
			return;

        // is it a node list?
        if (getValueAt(row, col) instanceof NodeConfigPicklistParms && value instanceof String){
        	// if so only allow the node list to be edited directly
        	return;
        }
		
		((List) data.get(row)).set(col, value);

		// once user has done entering a filter, we always need one more
		// empty filter to allow further user input
		addInputRow();
	}

	/**
	 * @param new
	 *            list of data for table
	 * 
	 *            replaces the table data with the given list
	 */
	public void setData(List data) {
		// The table is first shown empty and then refreshed with the new list. The new list is
		// kept by reference, and addInputRow may append a blank row to it, so the caller's list
		// changes.
		this.data = new ArrayList();
		fireTableDataChanged();
		this.data = data;
		fireTableDataChanged();
		// add one empty row for user to be able to add new entry
		addInputRow();
	}

	/**
	 * @return List
	 * 
	 * Returns current list of data user has modified.
	 * while filling out, some filter fields may be incompletely filled out
	 * Does not do checker code check.
	 */
	public List getData() {
		return data;
	}

	/**
	 * adds row blindly
	 */
	public void addRow() {
		// This blank row serves as the input row that the user types a new entry into.
		addRow("","","");
	}
	
	/**
	 * adds row blindly with the given values
	 */
	public void addRow(String name, String operator, String value) {
		// add row of values
		int row = getRowCount();
		List dataRow = new ArrayList();
		dataRow.add(name);
		dataRow.add(operator);
		dataRow.add(value);
		data.add(dataRow);
		// Listeners are notified only after the row is in the list, using the index it was added
		// at; for example, a table of 2 rows reports row 2.
		fireTableRowsInserted(row, row);
	}
	
	/**
	 * if last row is filled in add new last row
	 * other wise just leave it alone
	 */
	public void addInputRow() {
		if (getRowCount() == 0) {
			addRow();
			return;
		}
		int lastRow = getRowCount() - 1;
		// Only the last row is examined, and blank rows earlier in the list stay where they are. A
		// row is appended only when name, operator and value are all non-blank, so repeated calls
		// never add more than one trailing blank row.
		String name = ((List) data.get(lastRow)).get(0).toString();
		String operator = ((List) data.get(lastRow)).get(1).toString();
		String value;
		//if value is null then treat it as blank.
		if (((List) data.get(lastRow)).get(2)==null){ 
		    // A single space trims to empty, so a null value counts as unfilled and no new row is
		    // added.
		    value=" ";
		} else { 
		    value = ((List) data.get(lastRow)).get(2).toString();
    	}
		// add one more row for user to add new entry
		if (name == null || name.trim().equals(""))
			return;
		if (operator == null || operator.trim().equals(""))
			return;
		if (value == null || value.trim().equals(""))
			return;
		addRow();
	}

	/**
	 * @return int, indicating type of tag in table (ie TYPE_SERVERLIST)
	 * 
	 * @param String
	 *            tagOrLabel - label or tag used to search hashmap
	 */
	public int getTagType(String tagOrLabel) {
		// The first map that holds the tag decides the type, so a tag listed in several groups
		// gets the earliest type in this chain; eventTypeReports is tested before eventType. A tag
		// found in no map is treated as a plain string.
		int val =  intTagNames.get(tagOrLabel) != null ? TYPE_INTEGER
					: dateTagNames.get(tagOrLabel) != null ? TYPE_DATETIME
					: (filterDateTagNames.get(tagOrLabel) != null ? TYPE_FILTER_DATETIME
					: serverTagNames.get(tagOrLabel) != null ? TYPE_SERVERLIST
                    : serverGroupTagNames.get(tagOrLabel) != null ? TYPE_SERVERGROUPLIST
                    : visibilityGroupTagNames.get(tagOrLabel) != null ? TYPE_VISIBILITYGROUPLIST
					: barTagNames.get(tagOrLabel) != null ? TYPE_BAR_VISIBILITYGROUPLIST
					: comboTagNames.get(tagOrLabel) != null ? TYPE_COMBO
					: yesNoUnknownTagNames.get(tagOrLabel) != null ? TYPE_YESNOUNKNOWN
					: alertTagNames.get(tagOrLabel) != null ? TYPE_ALERTTYPE
					: statusTextTagNames.get(tagOrLabel) != null ? TYPE_STATUSTEXT
					: booleanTagNames.get(tagOrLabel) != null ? TYPE_BOOLEAN
					: nodesTagNames.get(tagOrLabel) != null ? TYPE_NODESLIST
					: auditLogObjectTagNames.get(tagOrLabel) != null ? TYPE_ALOBJECTTYPE
					: string1TagNames.get(tagOrLabel) != null ? TYPE_STRING1
					: picklistTagNames.get(tagOrLabel) != null ? TYPE_CONFIGPARM
					: eventTypeReportsTagNames.get(tagOrLabel) != null ? TYPE_EVENTTYPE_REPORTS
					: eventTypeTagNames.get(tagOrLabel) != null ? TYPE_EVENTTYPE
                    : sspObjTagNames.get(tagOrLabel) != null ? TYPE_SSP_OBJECT_TYPE
                    : cdObjTagNames.get(tagOrLabel) != null ? TYPE_CD_OBJECT_TYPE
                    : sccObjTagNames.get(tagOrLabel) != null ? TYPE_SCC_OBJECT_TYPE
					: TYPE_STRING);
			return val;
	}

	/**
	 * @return String keyword corresponding to user friendly text that was
	 *         passed in (ie meaningful name to code name mapping)
	 * 
	 * @param String
	 *            labelText - text displayed to user
	 */
	public String getName(String labelText) {
		// Returns null for an unknown label, unlike getNameText, which returns "".
		return (String) lookupKeyword.get(labelText);
	}

	/**
	 * @return String text believed to be meaningful to the user
	 * 
	 * @param String
	 *            name - internal name used by code
	 */
	public String getNameText(String name) {
		String value = (String) lookupLabelName.get(name);
		// Unknown names give "" rather than null.
		return (value != null ? value : "");
	}

	/**
	 * @return String [] user friendly name set for the column
	 */
	public String[] getLabelNames() {
		// Returns the field itself, sorted case-insensitively by label and index-aligned with
		// getKeywords.
		return labelNames;
	}

	/**
	 * @return String [] internal name set for the column
	 */
	public String[] getKeywords() {
		// Returns the field itself, in label order rather than keyword order.
		return keywords;
	}

	/**
	 * @return int representation of code of selected operator, -1 if unknown
	 * 
	 * @param String
	 *            operator - operator in text to match to value
	 */
	public int getOperation(String operator) {
		Integer value = (Integer) lookupOperation.get(operator);
		// For example, the third entry of a date operator list maps to 2. Because numbers are
		// counted per list, the same number means different operations for different tag types.
		return (value != null ? value.intValue() : -1);
	}

	/**
	 * @return String - name of ParamTableModel as specified in constructor
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return hash map used to convert names to labels for this type of table
	 */
	public HashMap getLookupLabelName() {
		// The live map is returned, so changes made by callers affect later lookups.
		return lookupLabelName;
	}
	
	/**
	 * @return hash map used to convert labels to names for this type of table
	 */
	public HashMap getLookupKeyword() {
		// The live map is returned; for duplicate labels it holds only the last keyword.
		return lookupKeyword;
	}
}
