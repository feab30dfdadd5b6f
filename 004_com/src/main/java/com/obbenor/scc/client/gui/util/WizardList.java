package com.obbenor.scc.client.gui.util;

import java.util.Vector;

import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list whose selection only code can move. Selections made by mouse or keyboard are undone.
 */
public class WizardList extends JList implements ListSelectionListener
{
    private int currentSel = 0;

    /**
     * Constructs a <code>WizardList</code> with 
     * an empty, read-only model.
     *
     * @see javax.swing.DefaultListModel
     */
    public WizardList() {
    	super();
    	init();
    }

    /**
     * Constructs a <code>WizardList</code> that displays the elements in
     * the specified, non-<code>null</code> model.
     * 
     * @param dataModel	the data model for this list
     * @exception IllegalArgumentException 	if <code>dataModel</code> is 
     *											<code>null</code>
     */	
    public WizardList(ListModel dataModel) {
    	super(dataModel);
    	init();
    }

    /**
     * Constructs a <code>WizardList</code> that displays the 
     * elements in the array <code>listData</code>.  Construction
     * a <code>ListModel</code> and calls the <code>WizardList</code> 
     * constructor that takes a <code>ListModel</code>.
     *
     * @param listData  the array of Objects to be loaded into the data model
     * @see #setListData(Object[])
     */
    public WizardList(Object[] listData) {
    	super(listData);
		init();
    }


    /**
     * Constructs a <code>WizardList</code> that displays the 
     * elements in <code>listData</code>. Constructions
     * a <code>ListModel</code> and calls the <code>WizardList</code> 
     * constructor that takes a <code>ListModel</code>.
     *
     * @param listData  the <code>Vector</code> to be loaded into the data model
     * @see #setListData(Vector<?>)
     */
    public WizardList(Vector listData) {
    	super(listData);
		init();
    }

    /**
     * Not focusable and with an empty input map, so the keyboard can't change the selection
     * either.
     */
    protected void init()
    {
        //Listen to ourself
        addListSelectionListener(this);
        //Make this a singleselection list
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //Make this nonfocusable
        setFocusable(false);
        //Set a blank InputMap for good measure
        setInputMap(WHEN_FOCUSED, new InputMap());
    }

    
	public void valueChanged(ListSelectionEvent e) {
		// While the user is still clicking or dragging, the selection snaps back to the last one
		// set from code.
		if (e.getValueIsAdjusting())
			setSelectedIndex(currentSel);
	}
	public void setSelectedIndex(int sel) {
		super.setSelectedIndex(sel);
		// Remembered so valueChanged can restore it.
		currentSel = sel;
	}
    public void setSelectedValue(Object anObject) {
    	setSelectedValue(anObject, true);
    	// Read back after the call so currentSel matches the actual result. That result may be
    	// unchanged when the object isn't in the list, or -1 for null.
    	currentSel = getSelectedIndex();
    }
}
