package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base for a property and parameter tables that work off a Map of
 * key-value pairs.
 *
 */
public class SCCWebPropertiesTable extends FlexTable {

    // -- Fields --
	public static final int MIN_COLS = 40;
	protected static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	
	protected String sectionStyleName, valueStyleName;
	protected String helpId = "";
	protected boolean ignoreEmptyValues = false;
	protected boolean sortValues = false;
	protected boolean ignoreUnderscoreValues = false;
	
	public SCCWebPropertiesTable(String sectionStyleName, String valueStyleName,
								  boolean ignoreEmptyValues, boolean sortValues,
								  boolean ignoreUnderscoreValues) {
		super();
		this.sectionStyleName = sectionStyleName;
		this.valueStyleName = valueStyleName;
		this.ignoreEmptyValues = ignoreEmptyValues;
		this.sortValues = sortValues;
		this.ignoreUnderscoreValues = ignoreUnderscoreValues;
	}
	
	public SCCWebPropertiesTable(String sectionStyleName, String valueStyleName) {
		this(sectionStyleName, valueStyleName, false, false, false);
	}

	/**
	 * Add a section header to the table along with any images /w labels from the CCWNode object.
	 * @param sectionText Text that will be set for the section.
	 * @param node the node containing information to set along with the section text.
	 */
	protected void setTableSection(String sectionText, CCWNode node) {
		// Create header
		HTML hr = new HTML("<HR>");		
		HTML br = new HTML("<BR>");
		Label label = new Label(sectionText);
		
		label.setStyleName(sectionStyleName);
		HorizontalPanel imageLabelPanel = new HorizontalPanel();
		imageLabelPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);

		if (node != null) {
			String nodeTypeIcon = (String) node.getAttributes().get("nodeTypeIcon");
			if (nodeTypeIcon != null) {
				Image nodeTypeImage = new Image(nodeTypeIcon);
				Label nodeTypeLabel =  new Label(" " + node.getId());
				imageLabelPanel.add(nodeTypeImage);
				imageLabelPanel.add(nodeTypeLabel);
			}
		}
		// Appends three rows after the existing ones: a spacer, then the section label with the
		// icon panel right-aligned in column 1, then a rule spanning both columns. The icon and id
		// appear only when the node has a nodeTypeIcon attribute.
		int row = this.getRowCount();
		this.setWidget(row++, 0, br);
		this.setWidget(row, 0, label);
		this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_RIGHT);
		this.setWidget(row++, 1, imageLabelPanel);
		this.setWidget(row, 0, hr);
		this.getFlexCellFormatter().setColSpan(row, 0, 2);
	}
	
	/**
	 * Uses a Map and Lists of keys for the Map and strings representing labels for the keys
	 * to create key-value pairs in a table. Values from the Map are used to get data to
	 * display alongside the keys that have been created from the label string. 
	 * @param valueMap Map of data representing values identified by keys.
	 * @param labels ArrayList of String objects.
	 * @param valueKeys ArrayList of key String objects.
	 * @param useScrollBarMap Map of Strings containing keys and String objects identifying 
	 * the number of lines a key value uses.
	 */
	protected void createLabelValueTable(Map valueMap, ArrayList labels, 
							ArrayList valueKeys, Map useScrollBarMap) {
		
		// labels and valueKeys are parallel: label i is shown beside the value stored under
		// valueKeys[i]. valueKeys must therefore be at least as long as labels.
		for (int i = 0; i < labels.size(); i++) {
			int row = this.getRowCount();
			Object value = valueMap.get(valueKeys.get(i));
			
			// Array values are shown comma-joined, e.g. {"a", "b"} becomes "a,b".
			if (value instanceof String[]) {
				String[] values = (String[])value;
				value = "";
				for (int j = 0; j < values.length; j ++) {
					value += values[j];
					if ((j + 1) < values.length) {
						value += ",";
					}
				}
			}
			
			this.setText(row, 0, (String) labels.get(i));
			TextBoxBase valueWidget = null;
			
			// This map is keyed by the label text, not the value key. Its value must be a decimal
			// string such as "4", which gives a four-line TextArea; any other text makes
			// Integer.parseInt throw.
			Object useScrollBar = useScrollBarMap.get((String) labels.get(i));
			
			Widget widget;
			if (useScrollBar != null) {
				widget = new TextArea();
				((TextArea) widget).setVisibleLines(Integer.parseInt((String) useScrollBar));
			} else {
				widget = new TextBox();
				((TextBox) widget).setVisibleLength(50);
			}
			
			((TextBoxBase) widget).setWidth("95%");
			((TextBoxBase) widget).setText( (value != null && value.toString().length() > 0?
										  value.toString():"") );
			((TextBoxBase) widget).setStyleName(valueStyleName);
			((TextBoxBase) widget).addKeyboardListener(getKeyboardListenerAdapterSink());
			this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
			this.setWidget(row, 1, widget);
		}
	}
	
	/**
	 * Creates a key-value list table from a given Map object where the display label of
	 * each row is looked up from the key of the map.
	 * @param valueMap Map containing data pairs to display in a table.
	 */
	protected void createLabelValueTable(Map valueMap) {
		Map valueIdMap = new HashMap();
		// Rows follow label order when sortValues is set, otherwise the map's iteration order.
		Object[] keys = getSortedKeys(valueMap, valueIdMap, sortValues);
		
		// figure out max size
		int longestCol = MIN_COLS;
		for (int i = 0; i < keys.length; i++) {
			String val;
			Object element = keys[i];
			if (element != null) {
				// keys holds display labels, and valueIdMap turns each one back into its map key.
				// If two keys share a label, only the last one put survives, so both entries show
				// that key's value.
				element = valueIdMap.get(element);
				Object value = valueMap.get(element);
				int row = this.getRowCount();
				
				if (value instanceof String[]) {
					String[] values = (String[])value;
					value = "";
					for (int j = 0; j < values.length; j ++) {
						value += values[j];
						if ((j + 1) < values.length) {
							value += ",";
						}
					}
				}

				boolean addRow = true;
				if (ignoreEmptyValues && (value == null || value.toString().length() <= 0)) {
					addRow = false;
				}
				// The underscore test is applied to the raw map key, not to its label.
				if (addRow && element.toString().startsWith("_") && ignoreUnderscoreValues) {
					addRow = false;
				}
				if (addRow) {
					val = (value != null && value.toString().length() > 0?
						  value.toString():"");
					if (val.length() > longestCol) {
						longestCol = val.length();
					}
				}
			}
		}
		
		// Use sorted element list to populate values of list
		for (int i = 0; i < keys.length; i++) {
			String val;
			Object element = keys[i];
			if (element != null) {
				element = valueIdMap.get(element);
				Object value = valueMap.get(element);
				int row = this.getRowCount();
				
				if (value instanceof String[]) {
					String[] values = (String[])value;
					value = "";
					for (int j = 0; j < values.length; j ++) {
						value += values[j];
						if ((j + 1) < values.length) {
							value += ",";
						}
					}
				}
	
				boolean addRow = true;
				if (ignoreEmptyValues && (value == null || value.toString().length() <= 0)) {
					addRow = false;
				}
				if (addRow && element.toString().startsWith("_") && ignoreUnderscoreValues) {
					addRow = false;
				}
				if (addRow) {
					this.setText(row, 0, cp.getLabel((String) element));
					TextBox valueWidget;
					val = (value != null && value.toString().length() > 0?
						  value.toString():"");
					valueWidget = new TextBox();
					// All boxes share one visible length so the value column lines up.
					valueWidget.setVisibleLength(longestCol);
					valueWidget.setText(val);
					valueWidget.addKeyboardListener(getKeyboardListenerAdapterSink());
					this.getFlexCellFormatter().setHorizontalAlignment(row, 1, HasHorizontalAlignment.ALIGN_LEFT);
					this.setWidget(row, 1, valueWidget);
				}
			}
		}
	}
	
	/**
	 * Returns the keys of a Map as the display labels of the keys as an array of objects
	 * @param map Map containing key/value(s)
	 * @param valueIdMap index id for the key labels
	 * @param sort should the keys be sorted
	 * @return array of objects
	 */
	protected Object[] getSortedKeys(Map map, Map valueIdMap, boolean sort) {
		// Fills valueIdMap as a side effect, mapping each label to its key, so callers pass a
		// fresh map. Sorting is by label text, not by key.
		ArrayList labelList = new ArrayList();
		Iterator iter = map.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String label = cp.getLabel(key);
			valueIdMap.put(label, key);
			labelList.add(label);
		}
		Object arry[] = labelList.toArray();
		if (sort) {
			Arrays.sort(arry);
		}
		return arry;
	}
	
	/**
	 * Return a KeyboardListener that cancels key-down events, keeping a text widget read-only.
	 */
	public static KeyboardListener getKeyboardListenerAdapterSink() {
		// sender must be a TextBoxBase for the cast in onKeyDown.
		return new KeyboardListener() {
			public void onKeyDown(Widget sender, char keyCode, int modifiers) {
				((TextBoxBase) sender).cancelKey();
			}
			public void onKeyPress(Widget sender, char keyCode, int modifiers) {
			}
			public void onKeyUp(Widget sender, char keyCode, int modifiers) {
			}
		};
	}

	/**
     * Setup table headers for a given table and list of header labels.
     * @param table FlexTable widget.
     * @param headerLabels ArrayList of String objects used for the header labels.
     * @return table FlexTable widget with the header labels added.
     */
    public FlexTable setupTableHeader(FlexTable table, ArrayList headerLabels) {
        return setupTableHeader(table, headerLabels, null);
    }

    /**
     * Setup table headers for a given table and list of header labels along with a style.
     * @param table FlexTable widget.
     * @param headerLabels ArrayList of String objects used for the header labels.
     * @param styleName String containing the style for the labels.
     * @return table FlexTable widget with the header labels added.
     */
    protected FlexTable setupTableHeader(FlexTable table, ArrayList headerLabels, 
					    						String styleName) {
    	// Header labels go in a new row after any existing ones, one per column starting at 0.
    	// With a null styleName the labels keep their default style.
    	int row = table.getRowCount();
        for (int i = 0; i < headerLabels.size(); i++) {
        	Label label = new Label((String) headerLabels.get(i));
        	if (styleName != null) {
        		label.setStyleName(styleName);
        	}
            table.setWidget(row, i, label);
        }
        return table;
    }
    
    /**
     * Return the helpId for this table.
     * @return helpId String.
     */
	protected String getHelpId() {
		return helpId;
	}

	/**
	 * Indicate if table should display values with names that begin with an underscore.
	 * @return boolean true to ignore underscore names and false if not.
	 */
	public boolean isIgnoreUnderscoreValues() {
		return ignoreUnderscoreValues;
	}

	/**
	 * Set flag to ignore keys that begin with underscore when creating table.
	 * @param ignoreUnderscoreValues boolean flag to ignore underscores.
	 */
	public void setIgnoreUnderscoreValues(boolean ignoreUnderscoreValues) {
		this.ignoreUnderscoreValues = ignoreUnderscoreValues;
	}
	
}
