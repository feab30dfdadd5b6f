package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.obbenor.scc.client.web.client.util.SCCWebClientProperties;

import java.util.List;

/**
 * 
 * Panel which provides a list of objects that can be chosen from a list of objects that were 
 * populated. Objects are arranged in a from list and to list along with buttons to add or 
 * remove from either list.
 *
 */
public class SCCWebPickListPanel extends HorizontalPanel {
	// -- Fields --
	
	public static SCCWebClientProperties cp = SCCWebClientProperties.getInstance();
	/**
	 * Selects the heading keys used by getFromLabel and getToLabel. Only TYPE_SERVERSPICKLIST and
	 * TYPE_ALERT_SEVERITY_PICKLIST have headings; the date-selection types give empty labels.
	 */
	public static final int TYPE_SERVERSPICKLIST = 1;
	public static final int TYPE_DATESELECTION = 2;
	public static final int TYPE_MINIMAL_DATESELECTION = 3;
	public static final int TYPE_ALERT_SEVERITY_PICKLIST = 4;
	
	private int listType;
	private Label toLabel, fromLabel;

	private Button	add, remove;

	private ListBox fromListBox, toListBox;
	private List allObjects, selectedObjects;
	private List allObjectsLabels, selectedObjectsLabels;
	
	/**
	 * When allObjectsLabels is not null, it must be at least as long as allObjects and in the same
	 * order. The same holds for selectedObjectsLabels and selectedObjects. Either object list may
	 * be null, which leaves its box empty.
	 */
	public SCCWebPickListPanel(int listType, List allObjects, List selectedObjects,
							   List allObjectsLabels, List selectedObjectsLabels) {
	    this.listType = listType;
	    this.allObjects = allObjects;
	    this.selectedObjects = selectedObjects;
	    this.allObjectsLabels = allObjectsLabels;
	    this.selectedObjectsLabels = selectedObjectsLabels;
	    buildPanel();
	}
	
	/**
	 * Joins the values (not the labels) of the right-hand box, in display order, with '|'. For
	 * example, a, b, c gives "a|b|c", and an empty box gives "".
	 */
	public String getSelectedValues() {
	    String values = "";
	    int fromListCount = this.toListBox.getItemCount();
	    for (int i = 0; i < fromListCount; i++) {
	        values += this.toListBox.getValue(i);
	        if (i + 1 < fromListCount) {
	            values += "|";
	        }
	    }
	    return values;
	}
	
	/**
	 * Same as getSelectedValues but joined with ',', e.g. "a,b,c".
	 */
	public String getSelectedValuesCommaSeperated() {
		String values = "";
		int fromListCount = this.toListBox.getItemCount();
		for (int i = 0; i < fromListCount; i++) {
			values += this.toListBox.getValue(i);
			if (i + 1 < fromListCount) {
				values += ",";
			}
		}
		return values;
	}
	 
	private void buildPanel() { 
		// Labels
		fromLabel = new Label(getFromLabel());
		toLabel = new Label(getToLabel());
		
		// From/To ListBox Widgets
		fromListBox = new ListBox();
		fromListBox.setMultipleSelect(true);
		fromListBox.setVisibleItemCount(10);
		fromListBox.setWidth("100%");
		
		toListBox = new ListBox();
		toListBox.setMultipleSelect(true);
		toListBox.setVisibleItemCount(10);
		toListBox.setWidth("100%");
		
		// Buttons 
		this.add = new Button("&gt;", getButtonClickListener(fromListBox, toListBox));
		this.add.setWidth("30px");
		this.remove = new Button("&lt;", getButtonClickListener(toListBox, fromListBox));
		this.remove.setWidth("30px");
	
		// Populate the FromBox with model, minus selected values
		populateLists();
	
		// Add components to the panel
		
		// Panel containing the add and remove buttons
		VerticalPanel buttonPanel = new VerticalPanel();
		buttonPanel.setStyleName("monitorButton");
		buttonPanel.add(add);
		buttonPanel.add(remove);
		
		FlexTable table = new FlexTable();
		table.setWidget(0, 0, fromLabel);
		table.setWidget(0, 2, toLabel);
		// Row 0 column 1 is left empty so the headings sit above the lists and not above the
		// buttons.
		table.getFlexCellFormatter().setWidth(1, 0, "200px");
		table.setWidget(1, 0, fromListBox);
		table.setWidget(1, 1, buttonPanel);
		table.getFlexCellFormatter().setWidth(1, 2, "200px");
		table.setWidget(1, 2, toListBox);
		add(table);
	}

	/**
	 * Populate/Update from and to ListBoxes
	 */
	private void populateLists() {
		populateFromListBox();
		populateToListBox();
	}
	
	/**
	 * Populate/Update the from ListBox
	 */
	private void populateFromListBox() {
        if (this.allObjects != null) {
            for (int i = 0; i < this.allObjects.size(); i++) {
                String item = (String) allObjects.get(i);
                // An item goes on the left only if it is not already chosen, so at start no item
                // appears in both boxes. Matching is by value, not by label.
                if (selectedObjects == null || (selectedObjects != null && !selectedObjects.contains(item))) {
                    String label = item;
                    if (allObjectsLabels != null) {
                        // The label is taken at the same index as the item, so skipped items still
                        // use up their label.
                        label = (String) allObjectsLabels.get(i);
                    }
                    fromListBox.addItem(label, item);
                }
            }
        }
	}
	
	/**
	 * Populate/Update the to ListBox
	 */
	private void populateToListBox() {
        if (this.selectedObjects != null) {
            for (int i = 0; i < this.selectedObjects.size(); i++) {
                String item = (String) selectedObjects.get(i);
                String label = item;
                if (selectedObjectsLabels != null) {
                    label = (String) selectedObjectsLabels.get(i);
                }
                toListBox.addItem(label, item);
            }
        }
	}

	/**
	 * Get the display label for the "from" portion of the picklist.
	 */
	private String getFromLabel() {
	    String fromLblString = "";
	    if (listType == TYPE_SERVERSPICKLIST) {
	        fromLblString = cp.getLabel("servers.list");
	    } else if (listType == TYPE_ALERT_SEVERITY_PICKLIST) {
	    	fromLblString = cp.getLabel("alertsev.list");
	    }
		return fromLblString;
	}
	
	/**
	 * Get the display label for the "to" portion of the picklist.
	 */
	private String getToLabel() {
	    String toLblString = "";
	    if (listType == TYPE_SERVERSPICKLIST) {
	        toLblString = cp.getLabel("selserver.list");
	    } else if (listType == TYPE_ALERT_SEVERITY_PICKLIST) {
	    	toLblString = cp.getLabel("alertsevsel.list");
	    }
		return toLblString;
	}

	/**
	 * Listener for button clicks which are used to selectively move items between the from and
	 * to lists.
	 * @param fromList List which has the selected items to be moved to the toList object.
	 * @param toList List where the selected items from the fromList will be moved to.
	 */
	private ClickListener getButtonClickListener(final ListBox fromList, final ListBox toList) {
		ClickListener btnClickListener = new ClickListener() {
			public void onClick(Widget sender) {
				int i = 0;
				while( i < fromList.getItemCount() ) {
					if( fromList.isItemSelected( i ) ) {
						// Removing an item shifts the later ones down one index, which is why the
						// scan restarts from 0. Moved items keep their relative order and are
						// appended to the end of the target box.
						toList.addItem( fromList.getItemText( i ), fromList.getValue( i ) );
						fromList.removeItem( i );
						// restart the scan after a removal
						i = 0;
						continue;
					}
					i++;
			    }
			}
		};
		return btnClickListener;
	}
}
