/*
 * Swing table model that shows a CCOrderedList as rows, with one row per child object and one
 * column per attribute name, reading cell values through getAttribute. It keeps its own array
 * snapshot of the children, optionally narrowed to a set of node ids, and keeps that array current
 * by listening to the list. Added children are prepended, removed ones are taken out, and changes
 * fire repaint events. It subscribes to the list only while at least one table listener is
 * registered.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class CCOrderedListTableModel extends AbstractTableModel implements CCListener 
{
   protected boolean      bTrace = false;
   protected CCOrderedList    ccOrderedList;
   protected CCObject      ccObjects[];
   protected String nodes[]; 
   protected boolean isFiltered = false;
   protected String attribNames[] = null;
   private HashMap columnNameMap = new HashMap();
   private String COLUMNPREFIX = "processview.tablecolumn.";
   /**
    * Caps the row count only when rows are added through events; the initial snapshot is not
    * trimmed.
    */
   private int maxRows = Integer.MAX_VALUE;
 
    
   public CCOrderedListTableModel(CCOrderedList _ccOrderedList, String[] _attribNames)
   {
      assert(_ccOrderedList != null);
      assert(_attribNames != null);

      ccOrderedList = _ccOrderedList;
      attribNames = _attribNames;
      ArrayList temp = (ArrayList)ccOrderedList.getChildren().clone(); // clone() returns a shallow copy
      ccObjects = (CCObject[])temp.toArray(CCObject.EMPTY_OBJECT_ARRAY);
   }
   
   public CCOrderedListTableModel(CCOrderedList _ccOrderedList, String[] _attribNames, String[] _nodes)
   {
	  this(_ccOrderedList,_attribNames);
	  if ((_nodes != null) && (_nodes.length > 0) ) {
		  isFiltered = true;
		  nodes = _nodes;
		  // Keeps objects whose id matches any node id, ignoring case. A node listed twice in
		  // different case, such as "A" and "a", adds the same object twice and gives duplicate
		  // rows.
		  filterOrderedList(nodes);
	  }
   }
   
   private void filterOrderedList(String[] nodes)
   {
	  String id;
	  ArrayList temp = new ArrayList();
	  for (int i = 0; i < ccObjects.length; i++) {
		  id = ccObjects[i].getId();
		  for (int j = 0; j < nodes.length; j++) {
			  String nodeId = nodes[j];
			  if (nodeId.equalsIgnoreCase(id)) {
				  temp.add(ccObjects[i]);
			  }
		  }
	  }
	  ccObjects = (CCObject[])temp.toArray(CCObject.EMPTY_OBJECT_ARRAY);
   }


   public void setMaxRows(int maxRows) {
      assert(maxRows > 0);
      this.maxRows = maxRows;
   }
 
   
   public int getColumnCount()
   {
      return attribNames.length;
   }

   public String getColumnName(int col)
   {
      // Resolved labels are cached by resource key, so after the first non-null lookup a column's
      // label comes from the map.
      String columnName = (String)columnNameMap.get(COLUMNPREFIX + attribNames[col]);
      if (columnName == null) {
         columnName = ResourcesFactory.getInstance().getResources().getString(COLUMNPREFIX + attribNames[col]);
         columnNameMap.put(COLUMNPREFIX + attribNames[col], columnName);
      }
      return columnName;
   }
   
   public int getRowCount()
   {
      return ccObjects.length;
   }

   public Object getValueAt(int row, int col)
   {
      // An out-of-range row or column yields an empty string rather than an exception.
      CCObject obj = row < ccObjects.length ? ccObjects[row] : null;
      String attribName = col < attribNames.length ? attribNames[col] : null;
      if (obj != null && attribName != null)
         return obj.getAttribute(attribName);
      return "";
   }
 
   
   // special operation that returns the CCObject at the given row index
   public CCObject getCCObject(int row)
   {
      return (row >= 0 && row < ccObjects.length) ? ccObjects[row] : null;
   }

   public void setTrace(boolean bTrace)
   {
      if (this.bTrace != bTrace) {
         this.bTrace = bTrace;
         System.out.println(toString() + ": " + (this.bTrace ? "Tracing turned on." : "Tracing turned off."));
      }
   }

   public void eventNotify(CCEvent event) {
	   if (bTrace)
		   System.out.println(toString() + ": " + event.toString());

	   CCObject child = (CCObject)event.getChild();
	   // In a filtered model, events for children whose id is not among the nodes are ignored
	   // entirely.
	   if (isFiltered) {
		   boolean matchFound = false;
		   for (int i = 0; i < nodes.length; i++) {
			   if (nodes[i].equalsIgnoreCase(child.getId())) {
				   matchFound = true;
				   break;
			   }
		   }
		   if (matchFound == false)
			   return;
	   }
	   int row;
	   switch (event.getType()) {

	   case 1: // changed
		   // Finds the row by the identity of the event source; an unknown source fires a
		   // whole-table change instead.
		   row = getCCObjectRowNumber((CCObject)event.getSource());
		   if (row >= 0) {
			   TableModelEvent tme = new TableModelEvent(this, row);
			   fireTableChanged(tme);
		  }
		  else {
			  // if we don't know what row this change applies to,
			  //  then assume the whole table is dirty
			  fireTableChanged(new TableModelEvent(this));
		  }
		  break;

	   case 2: // added
		   assert(child != null);
		   if (child instanceof CCObject) {
			   CCObject[] temp = null;
			   CCObject ccObject = child;
			   int size = ccObjects.length;
			   // New rows are prepended at row 0, and at capacity the last row is dropped. For
			   // example, with maxRows 3 and rows [a,b,c], adding d gives [d,a,b].
			   if (size >= maxRows ) {
				   temp = new CCObject[maxRows];
				   System.arraycopy(ccObjects, 0, temp, 1, maxRows-1);
			   } else {
				   temp = new CCObject[size+1];
				   System.arraycopy(ccObjects, 0, temp, 1, size);
			   }
			   temp[0] = ccObject;

			   ccObjects = temp;
			   fireTableRowsInserted(0, 0);
			   // The new child is listened to only while the table itself has listeners, matching
			   // subscribeAll.
			   if (listenerList.getListenerCount() > 0) {
				   ccObject.addListener(this);
			   }
		   }
		   break;

	   case 3: // removed
		   assert(child != null);
		   if (child instanceof CCObject) {
			   CCObject ccObject = child;
			   ccObject.removeListener(this);
			   row = getCCObjectRowNumber(ccObject);
			   if (row >= 0) {
				   int index = 0;
				   ArrayList temp = new ArrayList();
				   // Removal is by reference, so every slot holding this exact object is taken
				   // out.
				   for (int i = 0; i<ccObjects.length; i++) {
					   if (ccObject != ccObjects[i])
						   temp.add(ccObjects[i]);
				   }
				   ccObjects = (CCObject[])temp.toArray(CCObject.EMPTY_OBJECT_ARRAY);
			   }
			   fireTableRowsDeleted(row, row);
		   }
		   break;
	   }
   }
   
   public void addTableModelListener(TableModelListener listener)
   {
      assert(listener != null);

      super.addTableModelListener(listener);
      // The first table listener subscribes the model to the list. Events before that point are
      // not seen, and the snapshot array is not rebuilt on subscribing.
      if (listenerList.getListenerCount() == 1) {
         subscribeAll();
      }
      if (bTrace)
         System.out.println(toString() + ": Added listener. (" + listenerList.getListenerCount() + " total)  listener=" + listener.toString());
   }

   public void removeTableModelListener(TableModelListener listener)
   {
      assert(listener != null);
      super.removeTableModelListener(listener);
      // When the last table listener leaves, the model stops listening to the list.
      if (listenerList.getListenerCount() == 0) {
         unsubscribeAll();
      }
      if (bTrace)
         System.out.println(toString() + ": Removed listener. (" + listenerList.getListenerCount() + " total)  listener=" + listener.toString());
   }

  
   protected int getCCObjectRowNumber(CCObject ccObject)
   {
      int row = -1;
      // Compares by reference and stops at the first match; -1 means the object is not present.
      for (int i=0; i<ccObjects.length && row==-1; i++) {
         if (ccObject == ccObjects[i])
            row = i;
      }
      return row;
   }

   protected void subscribeAll()
   {
      ccOrderedList.addListener(this);
   }

   protected void unsubscribeAll()
   {
      ccOrderedList.removeListener( this);
   }
}
