/*
 * Shows a table of adapters in which the first column is a checkbox for each adapter's "monitored"
 * attribute, and adapters named in the exclusion list start unchecked. The rows are CCObjects in
 * adapterOrderedList, which the table model, the OK handler, the excluded-count label and
 * setAdapters all read and change. OK joins the ids of unchecked rows into a comma-separated
 * string, stores it under "excludedAdapters" in managerValues and disposes the dialog; Cancel only
 * disposes it. Refresh starts a progress-bar task that is given this panel, and setAdapters merges
 * a newer adapter list and exclusion list into the existing rows.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GISAdapterSelectionPanel extends CCJPanel 
                                       implements Constants {
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    JDialog dialog;
    CCJSortableTable table;
    CCSortTableModel model;
    /**
     * Adapter maps from the caller; setAdapters reads each map's "id" value as a String and
     * compares it, so every map needs a non-null "id".
     */
    ArrayList adapters;
    /**
     * Ids of adapters to show unchecked; build and setAdapters read its length, so it must not be
     * null.
     */
    String [] exclusionAdapters;
    /**
     * Row store shared by the table model and every handler; rows are looked up both by id and by
     * index.
     */
    CCOrderedList adapterOrderedList = new CCOrderedList("adapterInfo");
    CCNode node;
    /**
     * Receives the "excludedAdapters" string when OK is pressed, so it must be non-null by then.
     */
    Map managerValues;
    JLabel exclusionNumberLabel = new JLabel("exclusion");
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance ();
    /**
     * While false, moving the mouse over a cell starts editing that cell.
     */
    boolean valueTextHasFocus = false;
    
    /**
     * A null adapter list becomes an empty list, but a null exclusion array is not replaced and
     * fails in build.
     */
    GISAdapterSelectionPanel (CCDialog dialog, CCNode node, ArrayList adapters, String [] exclusionAdapters, Map managerValues) {
        this.dialog = dialog;
        this.adapters = adapters;
        if (this.adapters == null) {
            this.adapters = new ArrayList ();
        }
        this.exclusionAdapters = exclusionAdapters;
        this.node = node;
        this.managerValues = managerValues;
        build ();
    }
    
    protected void build () {
        // Each caller map is itself given monitored=true before it is wrapped, so the caller's
        // maps are changed too.
        for (int i=adapters.size()-1; i>-1; i--) {
            HashMap hm = (HashMap)adapters.get (i);
            hm.put ("monitored", "true");
            CCObject adptObj = new CCObject (null, hm);
            adptObj.setPrefix ("adapterDataInfo");
            adapterOrderedList.add (adptObj) ;   
		}
		// Exclusion ids with no matching row are skipped.
		for (int i=0; i<exclusionAdapters.length; i++) {
		    CCObject adptObj = adapterOrderedList.get (exclusionAdapters[i]);
		    if (adptObj != null) {
				adptObj.setAttribute ("monitored","false");
			}
		}
		
        // The model and the table work on the same ordered list, so attribute changes show up
        // after a table refresh.
        model = new GISAdaptersTableModel ("table.adapterExList",adapterOrderedList);
        table = new CCJSortableTable ("table.adapterExList",model);  
        model.setSortable (true);
        table.setRowHeight (20);
        
		table.addMouseMotionListener(new MouseMotionAdapter() {  
			 public void mouseMoved(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
			 
				// rowAtPoint and columnAtPoint return -1 when the pointer is outside every cell,
				// so no edit starts there.
				if ((!valueTextHasFocus) && 
					(col > -1) && (row > -1)) {
						//Start editing the cell under the mouse so editing
						//of the previous row is stopped when switching rows
						table.editCellAt(row, col, e);
				 }
			 } 
		});
			  
		table.packTable ();
        
        setLayout (new BorderLayout (10,10));
   		JPanel contentPanel = new JPanel (new BorderLayout (10,10));
   		contentPanel.add (new JScrollPane (table),BorderLayout.CENTER);
   		      
        JButton ok = new JButton (rf.getString ("button.ok"));
        Dimension dim = new Dimension (90,26);
        ok.setMaximumSize (dim);
        ok.setPreferredSize (dim);
        ok.setMinimumSize (dim);
        ok.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                if (dialog != null) {
					//Workaround to stop editing rows when OK button is pressed 
                    if(table.getEditingRow () > -1 && table.getEditingColumn () > -1){
                    table.getCellEditor(table.getEditingRow (), table.getEditingColumn ()).stopCellEditing ();
                    }
                    ArrayList<String> exclusions = new ArrayList ();
                    StringBuffer sb = new StringBuffer ();
                    ArrayList l = adapterOrderedList.getChildren ();
                    
                    // Example: rows a, b and c with b and c unchecked give exclusions [b, c],
                    // which becomes "b,c"; with no unchecked rows an empty string is stored.
                    for (int i=0; i<l.size (); i++) {
                        CCObject adpt = adapterOrderedList.get (i);
                        String mon = adpt.getAttribute ("monitored");
                        if ((mon != null) && (mon.equals ("false"))) {
                            exclusions.add (adpt.getId ());
                        }
                    }
                    
                    for (int i=0; i<exclusions.size (); i++) {
                        sb.append (exclusions.get (i));
                		// A comma goes between ids only, never after the last one.
                		if (i<(exclusions.size ()-1)) {
                		    sb.append (",");
						}
                        
                    }
                    managerValues.put ("excludedAdapters",sb.toString ());
                    dialog.dispose ();
                }
            }
        });

        JButton cancel = new JButton (rf.getString ("button.cancel"));
        cancel.setMaximumSize (dim);
        cancel.setPreferredSize (dim);
        cancel.setMinimumSize (dim);
        cancel.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                if (dialog != null) {
                    dialog.dispose ();
                }               
            }           
        });
        
        JButton help = new JButton (rf.getString ("button.help"));
        help.setMaximumSize (dim);
        help.setPreferredSize (dim);
        help.setMinimumSize (dim);
        help.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
                ControlCenterMainApp.getMainApp ().displayHelp ("gisSettings_table_adapterList", e);
			}  
        });
		
		JButton refresh = new JButton (rf.getString("button.refresh"));

		refresh.setMaximumSize(dim);
		refresh.setPreferredSize(dim);
		refresh.setMinimumSize(dim);
		
		
		// Sets every row back to monitored, then refreshes the count label and the table so the
		// checkboxes redraw.
		JButton selectAll = new JButton ("Select All");
        selectAll.setMaximumSize (dim);
        selectAll.setPreferredSize (dim);
        selectAll.setMinimumSize (dim);
        selectAll.addActionListener (new ActionListener () {
 
            public void actionPerformed (ActionEvent e) {

                ArrayList l = adapterOrderedList.getChildren ();
                Iterator iter = l.iterator ();
                while (iter.hasNext ()) {
					CCObject adpt = (CCObject)iter.next ();
                    adpt.setAttribute ("monitored","true");
				}
				numberOfExcludedAdapters ();
                model.fireTableDataChanged ();
            }           
        });	
		
		JLabel l = new JLabel (rf.getString ("refreshtime.label")); 
		JLabel t = new JLabel ();
		// The refresh-time text is set only when the agent returns a Long above zero; in every
		// other case, including a CCException, the label stays empty.
		try {
			Object adptt = ControlCenterProxy.getAgent ().getAdapterListLastRefreshDate (node);
			if(adptt instanceof Long){
				if((Long)adptt > 0) { 
					t.setText ("" + new Date ((Long)adptt)); 
				}
			}
		} catch(CCException ex) {
			ex.printStackTrace(); 
		}
		
		// Passes the node, this panel and the refresh-time label to the progress-bar task under
		// the keys "node", "pl" and "t".
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {

				HashMap param = new HashMap ();
				param.put ("node",node);
				param.put ("pl", GISAdapterSelectionPanel.this);
				param.put ("t", t);
				String title = rf.getString ("getAdapterList.title");
				
				GUITask task = new GUITask ();										
				GUITaskManager m = new GUITaskManager (0);
				m.runProgressBarTask (dialog,47,param,title);
			}
		});
				

        // Top row: Select All and Refresh on the left, with glue pushing the excluded-count label
        // to the right, above a black bottom rule.
        JPanel bttnPanel = new JPanel ();
        BoxLayout box = new BoxLayout (bttnPanel,BoxLayout.X_AXIS);
        bttnPanel.setLayout (box);
        bttnPanel.add (Box.createHorizontalStrut (10));
        bttnPanel.add (selectAll);
        bttnPanel.add (Box.createHorizontalStrut (10));
		bttnPanel.add (refresh);
		bttnPanel.add (Box.createHorizontalGlue ());
		bttnPanel.add (exclusionNumberLabel);
		bttnPanel.setBorder (BorderFactory.createCompoundBorder (
    		BorderFactory.createMatteBorder (0,0,1,0,Color.black),	
    		BorderFactory.createEmptyBorder (0,0,10,0)));
   		contentPanel.add (bttnPanel,BorderLayout.SOUTH);     
   		
   		// Bottom row: the refresh time on the left and OK, Cancel and Help on the right.
   		JPanel m = new JPanel ();
   		box = new BoxLayout (m,BoxLayout.X_AXIS);
   		m.setLayout (box);
		m.add (Box.createHorizontalStrut (10));
		m.add (l);
		m.add (Box.createHorizontalStrut (10));
		m.add (t);
		m.add (Box.createHorizontalGlue ());
   		m.add (Box.createHorizontalStrut (50));
   		m.add (ok);
   		m.add (Box.createHorizontalStrut (10));
   		m.add (cancel);
   		m.add (Box.createHorizontalStrut (10));
   		m.add (help);
   		m.add (Box.createHorizontalStrut (10));
   		m.setBorder (BorderFactory.createEmptyBorder (10,0,0,0));
    		
		// Replaces the placeholder "exclusion" text with the real count before the panel is shown.
		numberOfExcludedAdapters ();
   		JPanel main = new JPanel (new BorderLayout ());
   		main.add (contentPanel,BorderLayout.CENTER);
   		main.add (m,BorderLayout.SOUTH);
		add (main,BorderLayout.CENTER);
		addFindPanel (table);
	}	 
        
	/**
	 * Column 0 is reported as Boolean so it draws as a checkbox, and it is the only editable
	 * column.
	 */
	class GISAdaptersTableModel extends CCSortTableModel {
		public GISAdaptersTableModel(String name) {
			super(name);
		}
		public GISAdaptersTableModel(String name, CCOrderedList list) {
			super(name,list);
		}

		public Class getColumnClass(int col) {
			if(col==0) {
				return Boolean.class;
			} else {
				return super.getColumnClass(col);
			}
		}
		public boolean isCellEditable (int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return true;
			} else {
				return false;
			}
		}

			/**
			 * The checkbox value is stored as the string "true" or "false" under the first
			 * column's tag, and the count label is updated; edits to other columns are ignored.
			 */
			public void setValueAt (Object aValue, int rowIndex, int columnIndex) {
		        CCObject o = getObject (rowIndex);
		        if (o != null) {
					String attr = getColTags ()[columnIndex];
				    if(columnIndex == 0) {	
						o.setAttribute (attr,aValue.toString ());
						numberOfExcludedAdapters ();
			        }
				}
		    }   
	}
    /**
     * Returns the list given by the latest setAdapters call, or the constructor's list if none.
     */
    public ArrayList getAdapters () {
        return adapters;
    }
      /**
       * Merges a newer adapter list in three passes: it adds unknown ids, updates or removes known
       * ids, then rechecks every row and unchecks exactly the ids in exclusionList. Example: old
       * {a,b}, latest {b,c} and exclusions {c} add c, drop a, update b, and the label shows 1
       * excluded.
       */
      public void setAdapters (ArrayList latestAdapters, String [] exclusionList) {
      
      	for (int i=latestAdapters.size ()-1; i>-1; i--) {
            HashMap hm = (HashMap)latestAdapters.get (i);
			// Only ids missing from the table are added; rows that already exist are handled by
			// the next loop.
			if (adapterOrderedList.get ((String)hm.get("id")) == null) {
			    // new adapter, so not part of the excluded adapter list
				hm.put ("monitored", "true");
				CCObject adptObj = new CCObject (null, hm);
				adapterOrderedList.add (adptObj);	
			}
		}
      
      	// Each adapter from the previous list is looked for in the latest list by id; an adapter
      	// that is gone loses its row, and one that is found gets the latest map.
      	for (int i=0; i<adapters.size(); i++) {
      		HashMap hm = (HashMap)adapters.get (i);
      		String id = (String)hm.get("id");
      		boolean found = false;
      	   	for (int j=0; j<latestAdapters.size (); j++) {
            	HashMap hm2 = (HashMap)latestAdapters.get (j);
            	if (id.equals ((String)hm2.get("id"))) {
						found = true;
            			hm = hm2;
            			break;
            	}
            }
            if (!found) {
              adapterOrderedList.remove (adapterOrderedList.get (id));
            }
            else {
              adapterOrderedList.update (id, hm); 
         	}
          }
          
        // Every row is reset to monitored, so unchecks not yet saved with OK are lost and only the
        // new exclusion list counts.
        ArrayList l2 = adapterOrderedList.getChildren ();
        for (int i=0; i<l2.size(); i++) {
            CCObject adpt = adapterOrderedList.get (i);
            adpt.setAttribute ("monitored","true");
        }

		setExclusionAdapters (exclusionList);
		for (int i=0; i< exclusionAdapters.length; i++) {
		    CCObject adptObj = adapterOrderedList.get (exclusionAdapters[i]);
		    if (adptObj != null) {
				adptObj.setAttribute ("monitored","false");
			}
		}

         // The latest list becomes the baseline that the next merge compares against.
         adapters = latestAdapters;
         numberOfExcludedAdapters ();
         model.fireTableDataChanged ();
      }
      
      private void setExclusionAdapters (String [] exclusionList) {
		exclusionAdapters = exclusionList;
      } 
          
      /**
       * Counts rows whose "monitored" attribute is exactly "false", puts that count into the
       * localized label text and returns it; a missing attribute counts as monitored.
       */
      private int numberOfExcludedAdapters () {
	    ArrayList<String> exclusions = new ArrayList ();
        ArrayList l = adapterOrderedList.getChildren ();

		for (int i=0; i<l.size (); i++) {
			CCObject adapter = adapterOrderedList.get (i);
			String mon = adapter.getAttribute ("monitored");
			if ((mon != null) && (mon.equals ("false"))) {
		    	exclusions.add (adapter.getId ());
			}
		}	
		
		exclusionNumberLabel.setText (MessageFormat.format (rf.getMessageString ("msgCurrentExcludedAdapters"),
				"" + exclusions.size ()));

		return exclusions.size ();
      }
       
}
