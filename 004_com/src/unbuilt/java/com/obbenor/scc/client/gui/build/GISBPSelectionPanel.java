/*
 * Builds a dialog panel that lists one row per business-process id, lets the user clear a row's
 * check box to exclude it and type a data path for it, and writes the result back into the
 * caller's managerValues map only when OK is pressed. The constructor copies the node's existing
 * "_processDataInfo" entries into nodeProcessDataInfoList, and build() turns the bps array into
 * bpOrderedList rows, seeding paths and exclusions from that copy and from exclusionBPs. Edits
 * flow through GISBPTableModel.setValueAt, which updates the row objects, bpDataINfoMap and the
 * exclusion-count label. On OK the copied list is reconciled against bpDataINfoMap and stored,
 * together with a comma-joined exclusion string; setBps lets a refreshed id list be merged into
 * the table while it is open.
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
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class GISBPSelectionPanel extends CCJPanel implements Constants {

    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    JDialog dialog;

    CCJSortableTable table;

    CCSortTableModel model;

    /**
     * Ids shown in the table; never null after construction, and sorted in place by build(), so
     * the caller's array is reordered too.
     */
    String[] bps;
    
    /**
     * Ids the caller marks as excluded; build() turns matching rows' "monitored" to "false" and
     * ignores ids not in bps.
     */
    String[] exclusionBPs;
    
    CCOrderedList bpOrderedList = new CCOrderedList("processDataInfo"); // this is the main BP listing
    
    CCOrderedList  nodeProcessDataInfoList = new CCOrderedList("processDataInfo");  // this is is initial state/place for each node
    
    // this is used as a map between BP name and the file path for violation dump
    Map bpDataINfoMap = new HashMap();
    
    /**
     * Node whose last list-refresh date is shown and which is handed to the refresh task.
     */
    CCNode node;
    
    /**
     * Map shared with the caller: read for "_processDataInfo" at construction and written with
     * "_processDataInfo" and "excludedBPs" by the OK handler only.
     */
    Map managerValues;
    
    JLabel exclusionNumberLabel = new JLabel("exclusion");
    

    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

    /**
     * Set by the text editor's focus listener; while true, mouse movement over the table does not
     * start editing another cell.
     */
    boolean valueTextHasFocus = false;

    GISBPSelectionPanel(CCDialog dialog, CCNode node, String[] bps, String[] exclusionBPs, Map managerValues) {
        this.dialog = dialog;
        this.bps = bps;
        if(this.bps == null) {
          this.bps = new String[0];
        }
        
        this.exclusionBPs = exclusionBPs;
        
        this.node = node;
        
        // make a deep clone of that list into the local field that we are going to use for the GUI
        CCOrderedList nodeDataList = (CCOrderedList)managerValues.get("_processDataInfo");
        
        if(nodeDataList != null) {
          ArrayList dataList = nodeDataList.getChildren();
          ArrayList l = new ArrayList();
          Iterator iter = dataList.iterator();
          while(iter.hasNext()) {
            CCObject ol = (CCObject)iter.next();
            CCObject no = new CCObject(null, ol.cloneAttributes());
            no.setPrefix("processDataInfo");
            l.add(no);
          }
          this.nodeProcessDataInfoList.replaceList(l);
        }
        
        this.managerValues = managerValues;
        
        build();
    }

    protected void build() {
        // Each id gets a row whose "monitored" is "true"; if the node already has a data path for
        // that id, the path is copied both onto the row and into bpDataINfoMap so the OK handler
        // treats it as current.
        Arrays.sort(bps);
        for (int i = bps.length-1; i > -1; i--) {
          Map vals = new HashMap();
          vals.put("id",bps[i]);
          vals.put("monitored", "true");
          CCObject bpObj = new CCObject(null,vals);
          bpObj.setPrefix("processDataInfo");
          bpOrderedList.add(bpObj);
          
          if(nodeProcessDataInfoList != null ) {
            CCObject ccProcessDataInfo = nodeProcessDataInfoList.get(bps[i]);
            if(ccProcessDataInfo != null) {
              bpObj.setAttribute("dataPath",ccProcessDataInfo.getAttribute("dataPath"));
              bpDataINfoMap.put(bps[i], ccProcessDataInfo.getAttribute("dataPath"));
            }
          }
        }
        
        // Applied after all rows exist, so an excluded id only takes effect when it is also in
        // bps.
        for(int i=0;i<exclusionBPs.length;i++) {
          CCObject bpObj = bpOrderedList.get(exclusionBPs[i]);
          if(bpObj != null) {
            bpObj.setAttribute("monitored", "false");
          }
        }

        model = new GISBPTableModel("table.bpList", bpOrderedList);
        table = new CCJSortableTable("table.bpList", model);
        model.setSortable(true);
        table.setRowHeight(20);
        // Only column 2 gets the text editor; the model also allows column 0 (a Boolean check box)
        // to be edited.
        table.getColumnModel().getColumn(2).setCellEditor(new ValueCellEditor());
        
        // Hovering starts editing the cell under the pointer, so a single click can toggle or
        // type, but not while the path text field holds focus, which keeps a half-typed path from
        // being dropped by moving the mouse.
        table.addMouseMotionListener(new MouseMotionAdapter() {
          public void mouseMoved(MouseEvent e) {
            int row = table.rowAtPoint(e.getPoint());
            int col = table.columnAtPoint(e.getPoint());
            if (!valueTextHasFocus && col > -1 && row > -1) {
              table.editCellAt(row, col, e);
            }
          }
        });
        table.packTable();


        setLayout(new BorderLayout(10, 10));

        JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);

        JButton ok = new JButton(rf.getString("button.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (GISBPSelectionPanel.this.dialog != null) {
                    // An open editor is stopped first so its text reaches setValueAt and
                    // bpDataINfoMap before the map is read below.
                    if (table.getEditingRow() > -1 && table.getEditingColumn() > -1) {
                        table.getCellEditor(table.getEditingRow(),table.getEditingColumn()).stopCellEditing();
                    }
                    
                    Set bps = bpDataINfoMap.keySet();
                    Iterator iter = bps.iterator();

                    while(iter.hasNext()) {
                      String bp = (String)iter.next();

                      String di = (String)bpDataINfoMap.get(bp);

                      // A non-blank path creates or updates the node entry (id and bpName both set
                      // to the id); a blank or null path removes any existing entry for that id.
                      if(di != null && di.trim().length() > 0) {
                        CCObject ccProcessDataInfo = nodeProcessDataInfoList.get(bp);
                        if(ccProcessDataInfo == null) {
                          
                          Map vals = new HashMap();
                          vals.put("id", bp);
                          vals.put("bpName", bp);
                          ccProcessDataInfo = new CCObject(null,vals);
                          ccProcessDataInfo.setPrefix("processDataInfo");
                          nodeProcessDataInfoList.add(ccProcessDataInfo);
                        }
                        ccProcessDataInfo.setAttribute("dataPath", di);
                      } else {
                        if(nodeProcessDataInfoList.get(bp) != null) {
                          nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(bp));
                        }
                      }
                      
                    }
                    
                    // remove all processDataInfo that doesn't have a path
                    ArrayList bpObjs = nodeProcessDataInfoList.getChildren();
                    // Second pass drops node entries whose id has no non-blank path in
                    // bpDataINfoMap, which also removes entries copied at construction for ids
                    // that are not in the table; removal is deferred to avoid changing the list
                    // while indexing it.
                    ArrayList remove = new ArrayList();
                    for(int i=0;i<bpObjs.size();i++) {
                      CCObject o = (CCObject)bpObjs.get(i);
                      String id = o.getId();
                      if(!bpDataINfoMap.containsKey(id) || bpDataINfoMap.get(id) == null || bpDataINfoMap.get(id).toString().trim().length() == 0) {
                        remove.add(id);                        
                      }
                    }
                    
                    Iterator iter1 = remove.iterator();
                    while(iter1.hasNext()) {
                      String id = (String)iter1.next();
                      nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(id));
                    }

                    managerValues.put("_processDataInfo", nodeProcessDataInfoList);

                    // Joins ids of rows whose "monitored" is exactly "false" with commas and no
                    // spaces, for example rows A and C excluded give "A,C" and no exclusions give
                    // an empty string.
                    ArrayList<String> exclusions = new ArrayList<String>();
                    StringBuffer sb = new StringBuffer();
                    
                    ArrayList l = bpOrderedList.getChildren();
                    for (int i =0;i<l.size();i++) {
                      CCObject bp  = bpOrderedList.get(i);
                      String mon = bp.getAttribute("monitored");
                      if (mon != null && mon.equals("false")){
                        exclusions.add(bp.getId());
                      }
                    }
                    
                    for (int i=0; i < exclusions.size();i++) {
                        sb.append(exclusions.get(i));
                      if (i < exclusions.size() -1 ){
                        sb.append(",");
                      }
                    }
                    
                  managerValues.put("excludedBPs", sb.toString());
                    
                    dialog.dispose();
                }
            }
        });

        JButton cancel = new JButton(rf.getString("button.cancel"));
        cancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (GISBPSelectionPanel.this.dialog != null) {
                    GISBPSelectionPanel.this.dialog.dispose();
                }
            }
        });

        JButton help = new JButton(rf.getString("button.help"));
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp(
                        "gisSettings_table_bpList",
                        e);
            }
        });
        
        JButton refresh = new JButton(rf.getString("button.refresh"));
        // Marks every row monitored, then refreshes the count label before repainting.
        JButton selectAll = new JButton("Select All");
        
        selectAll.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
            ArrayList l = bpOrderedList.getChildren();
            
            Iterator iter = l.iterator();
            while(iter.hasNext()) {
              CCObject bp = (CCObject)iter.next();
              bp.setAttribute("monitored", "true");
            }
            numberOfExcludedBPs();
            model.fireTableDataChanged();
          }
        });
        
        JLabel l = new JLabel(rf.getString("refreshtime.label"));
        final JLabel t = new JLabel();
        Object bpt;
        try {
          // The date is shown only when the agent returns a positive Long; any other value or a
          // CCException leaves the label empty, and the exception is only printed.
          bpt = cc.getAgent().getBpListLastRefreshDate(node);
          if( bpt instanceof Long && ((Long)bpt).longValue() > 0 ){
            t.setText(""+new Date(((Long)bpt).longValue()));
          }
          
        } catch (CCException e1) {
          e1.printStackTrace();
        }
        
        refresh.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent ae) {
            
            // The task receives the node, this panel and the date label through the parameter map,
            // and runs with the dialog as its owner.
            HashMap param = new HashMap();
            param.put("node", node);
            param.put("pl", GISBPSelectionPanel.this);
            param.put("t", t);
            String title = rf.getString("getBPList.title");
            new GUITask();
            GUITaskManager m = new GUITaskManager(0);
            m.runProgressBarTask(dialog, 20, param, title);
          }
        });
        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        bttnPanel.add(Box.createHorizontalStrut(10));
        bttnPanel.add(selectAll);
        bttnPanel.add(Box.createHorizontalStrut(10));

        bttnPanel.add(refresh);
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(exclusionNumberLabel);
        bttnPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                Color.black), BorderFactory.createEmptyBorder(0, 0, 10, 0)));
        
        contentPanel.add(bttnPanel,BorderLayout.SOUTH);
        
        JPanel mainBtnPanel = new JPanel();
        box = new BoxLayout(mainBtnPanel, BoxLayout.X_AXIS);
        mainBtnPanel.setLayout(box);
        mainBtnPanel.add(Box.createHorizontalStrut(10));
        mainBtnPanel.add(l);
        mainBtnPanel.add(Box.createHorizontalStrut(10));
        mainBtnPanel.add(t);
        mainBtnPanel.add(Box.createHorizontalGlue());
        mainBtnPanel.add(Box.createHorizontalStrut(50));
        mainBtnPanel.add(ok);
        mainBtnPanel.add(Box.createHorizontalStrut(10));
        mainBtnPanel.add(cancel);
        mainBtnPanel.add(Box.createHorizontalStrut(10));
        mainBtnPanel.add(help);
        mainBtnPanel.add(Box.createHorizontalStrut(10));
        mainBtnPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        
        
        // Called once after layout so the exclusion label shows the count from exclusionBPs before
        // the first edit.
        numberOfExcludedBPs();
        
        JPanel main = new JPanel(new BorderLayout());
        main.add(contentPanel,BorderLayout.CENTER);
        main.add(mainBtnPanel,BorderLayout.SOUTH);
        add(main,BorderLayout.CENTER);

        addFindPanel(table);
    }

    /**
     * Table model over bpOrderedList that makes column 0 a Boolean check box and columns 0 and 2
     * the only editable ones, writing edits straight to the row objects.
     */
    class GISBPTableModel extends CCSortTableModel {

        public GISBPTableModel(String name) {
            super(name);
        }

        public GISBPTableModel(String name, CCOrderedList list) {
            super(name, list);
        }

        public Class getColumnClass(int col) {
            if (col == 0) {
                return Boolean.class;
            } else {
                return super.getColumnClass(col);
            }

        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          if(columnIndex == 0 || columnIndex == 2) {
            return true;
          } else {
            return false;
          }
        }

        /**
         * The attribute written is the column's tag from getColTags(), so the column order defined
         * for "table.bpList" decides which attribute each index changes.
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            CCObject o = getObject(rowIndex);
            if (o != null) {
            	
                String attr = getColTags()[columnIndex];
                if(columnIndex == 0) {       
                    // Clearing the box is checked against the count taken before this change: with
                    // 254 already excluded the check passes and a 255th is set, after which any
                    // further exclusion is refused and the row keeps its old value.
                    if (aValue.toString().equals("false")) {
                      int currentNo =  numberOfExcludedBPs();
                      if (validateExclusionList(currentNo)) {
                        o.setAttribute(attr, aValue.toString());
                        numberOfExcludedBPs();
                      }
                    } else {
                      // Setting the box back to true is never limited; the label is recounted
                      // afterwards.
                      o.setAttribute(attr, aValue.toString());
                      numberOfExcludedBPs();
                    }
                      
                }
                
                // A path edit is mirrored into bpDataINfoMap keyed by row id; that map, not the
                // row attribute, is what OK reads.
                if(columnIndex == 2) {
                  o.setAttribute(attr, aValue.toString());
                  String bp = o.getId();
                  bpDataINfoMap.put(bp,aValue);
                }
            }
        }
    }

    /**
     * Single text-field editor for the path column; it records the row and column it was opened on
     * so stopCellEditing can push the text to the model.
     */
    class ValueCellEditor extends AbstractCellEditor implements TableCellEditor {
        JTextField text = new JTextField();

        int row;

        int col;

        public ValueCellEditor() {
            text.addFocusListener(new FocusAdapter() {

                public void focusGained(FocusEvent e) {
                    valueTextHasFocus = true;
                }

                public void focusLost(FocusEvent e) {
                    valueTextHasFocus = false;
                }

            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int col) {
            this.row = row;
            this.col = col;
            text.setText(value != null ? value.toString() : "");
            return text;
        }

        public boolean isCellEditable(EventObject anEvent) {
          return true;
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public Object getCellEditorValue() {
            return text.getText();
        }

        /**
         * Writes the text to column 2 of the recorded row whatever column was edited, since this
         * editor is installed on column 2 only, then fires a row update before ending the edit.
         */
        public boolean stopCellEditing() {
            GISBPTableModel model = (GISBPTableModel)table.getModel();
            Object value = getCellEditorValue();
            if (value != null) {
                model.setValueAt(value, row, 2);
                model.fireTableRowsUpdated(row, row);
            }
            boolean stopEdit = super.stopCellEditing();
            return stopEdit;
        }
    }

    /**
     * @return the bps
     */
    public String[] getBps() {
        return bps;
    }

    /**
     * @param bps
     *            the bps to set
     */
    public void setBps(String[] bps) {
        // Add all non present
        for (int i = bps.length - 1; i > -1; i--) {
          // Merges a new id list: ids not yet listed are added as monitored rows, and ids in the
          // old list but absent from the new one lose their row, data path and node entry. For
          // example old {A,B} and new {B,C} add C and drop A, keeping B's state.
          if (bpOrderedList.get(bps[i]) == null ) {
            Map vals = new HashMap();
            vals.put("id",bps[i]);
            vals.put("monitored", "true");
            CCObject bpObj = new CCObject(null,vals);
            bpOrderedList.add(bpObj);
          }
        }

        // Removals compare against the previous this.bps, so this.bps must still hold the old list
        // until the loop ends.
        for (int i=0;i<this.bps.length;i++) {
          String bp = this.bps[i];
          boolean found=false;
          for(int j=0;j<bps.length;j++) {
            if(bp.equals(bps[j])) {
              found = true;
              break;
            }
          }
          
          if(!found) {
            bpOrderedList.remove(bpOrderedList.get(bp));
            bpDataINfoMap.remove(bp);
            nodeProcessDataInfoList.remove(nodeProcessDataInfoList.get(bp));
          }
        }
        
        this.bps = bps;

        // now fire of the new table data
        model.fireTableDataChanged();
    }

    
  /**
   * Returns false and shows an error when size exceeds 254; the caller passes the count before the
   * new exclusion.
   */
  protected boolean validateExclusionList(int size) {
    if (size > 254) {
      JOptionPane.showMessageDialog(this.dialog, rf.getMessageString("msg.excludedbps"),
          rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
  /**
   * Counts rows whose "monitored" is exactly "false", shows that number in exclusionNumberLabel,
   * and returns it; null or any other value counts as monitored.
   */
  private int numberOfExcludedBPs() {
    ArrayList<String> exclusions = new ArrayList<String>();
    
    ArrayList l = bpOrderedList.getChildren();
    for (int i =0;i<l.size();i++) {
      CCObject bp  = bpOrderedList.get(i);
      String mon = bp.getAttribute("monitored");
      if (mon != null && mon.equals("false")){
        exclusions.add(bp.getId());
      }
    }
    exclusionNumberLabel.setText(MessageFormat.format(rf.getMessageString("msgCurrentExcludedBPs"),
        ""+exclusions.size()));
    return exclusions.size();
  }

}
