/*
 * Mouse listener for a table header whose columns draw themselves with a
 * `ConfigObjectCompareTableRenderer`. A press on a column is passed to that renderer's
 * `CompareDetailsHeaderPanel`, then the header is repainted. Moving over, into or out of the
 * header shows a hand cursor while the panel reports its label under the pointer.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.scc.client.gui.renderer.ConfigObjectCompareTableRenderer;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Custom table header listener
 *
 */
public class NodeCompareHeaderListener extends MouseAdapter {
   JTableHeader header;

   public NodeCompareHeaderListener(JTableHeader header) {
      this.header = header;
   }

   public void mousePressed(MouseEvent e) {
       // Forward the click to the header panel and refresh the header
       int col =  header.columnAtPoint(e.getPoint());
       TableColumnModel colModel = header.getTable().getColumnModel();

       if(colModel != null && col != -1) {
	   TableColumn column = colModel.getColumn(col);
	   // Assumes every header renderer is a `ConfigObjectCompareTableRenderer`; any other renderer
	   // type would fail this cast.
	   ConfigObjectCompareTableRenderer renderer = (ConfigObjectCompareTableRenderer)(column.getHeaderRenderer());
	   if(renderer != null) {
	       CompareDetailsHeaderPanel panel = renderer.getPanel();
	       if(panel!=null) {
		   panel.mouseClicked(e);
	       }	   
	       // The header only stamps the renderer's panel, so a repaint is needed for the panel's
	       // change to appear.
	       header.repaint();
	   }
       }      
   }

   public void mouseMoved(MouseEvent e) {
       setCursorOnHeader(e);
   }

   public void mouseEntered(MouseEvent e) {
       setCursorOnHeader(e);      
   }

   public void mouseExited(MouseEvent e) {
       setCursorOnHeader(e);
   }
   
   private void setCursorOnHeader(MouseEvent e) {
       int col =  header.columnAtPoint(e.getPoint());
       TableColumnModel colModel = header.getTable().getColumnModel();
       
       if(colModel != null && col != -1) {
    	   TableColumn column = colModel.getColumn(col);
    	   ConfigObjectCompareTableRenderer renderer = (ConfigObjectCompareTableRenderer)(column.getHeaderRenderer());
    	   if(renderer != null) {
    	       CompareDetailsHeaderPanel panel = renderer.getPanel();
    	       if(panel!=null && panel.isLabelSelected(e)) {
    			   header.setCursor(new Cursor(Cursor.HAND_CURSOR));
    	       }
    		   else if (header.getCursor().getType() == Cursor.HAND_CURSOR) {
    			   header.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    		   }	   
    	   }
       }      
   }
} // end class NodeCompareHeaderListener
