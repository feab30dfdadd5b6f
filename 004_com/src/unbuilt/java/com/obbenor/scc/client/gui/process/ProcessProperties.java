/*
 * Dialog that shows one process's properties in a table backed by PropertiesTableModel, with Close
 * and Help buttons and a copy-cell popup. The main constructor builds everything; the one-argument
 * constructor uses the main application as owner. Close disposes the dialog, and Help asks the
 * main app for the "processproperties" topic.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ProcessProperties extends CCDialog implements Constants {
  // tags to be displayed in the order of placement
  public static final String[] SHOWTAGS = {    	  "dateTime",
	  										"destFile",
	  										"fileSize",
	  										"fileSize",
											"fromNode",
											"localNode",
											"messageId",
	  										"nodeId",
	  									   "_nodeName",// pseudo-attribute
	  									   "nodeTypeName",
	  									    "percentComplete",
	  									    "processId",
      									    "processName",
      									    "processQueue",
      										"recordId",
                                            "remoteNode",
      									    "returnCode",
      										"shortText",
      										"sourceFile",
                                          "_status", // pseudo-attribute
                                      	    "stepName",
                                            "submitterId",
                                          "_typeName", // pseudo-attribute
                                          "eventId"};
  
  JTable tableProperties;
  PropertiesTableModel model;

  public ProcessProperties(Frame owner, CCProcess clist) {
    super(owner,true);

    ResourcesFactory factory = ResourcesFactory.getInstance();
    
    setTitle(factory.getString("processProperties.title"));
    // The 300x300 default applies only when the size is missing or under 10 pixels on either side:
    // a fresh 0x0 dialog becomes 300x300, and so does a 400x9 one.
    if (getSize() == null || getSize().width < 10 || getSize().height < 10) {
      setSize(300, 300);
    }
    // The position is always (100, 100) here; callers such as the snapshot viewer move the dialog
    // afterwards.
    setLocation(100, 100);
    // The model is built from the process itself, so the table shows that process's data.
    model = new PropertiesTableModel(clist);
    tableProperties = new CCJTable("table.processProperties", model);
    tableProperties.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // Only release events are checked for the popup trigger.
    tableProperties.addMouseListener(new MouseAdapter() {

        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger()) {
            doPopupMenu(e);
          }
        }
      });

    JScrollPane scroll = new JScrollPane(tableProperties);

    // The table's scroll pane fills the centre, and the button row goes SOUTH below it.
    getContentPane().add(scroll, BorderLayout.CENTER);

    JButton buttonClose = new JButton(factory.getString("button.close"));
    buttonClose.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onClose(e);
        }
      });

    JButton buttonHelp = new JButton(factory.getString("button.help"));
    buttonHelp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          onHelp(e);
        }
      });

    // Glue pushes both buttons to the right; 10-pixel struts separate them from each other and
    // from the edge.
    Box boxButtons = Box.createHorizontalBox();
    boxButtons.add(Box.createHorizontalGlue());        
    boxButtons.add(buttonClose);
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(buttonHelp);
    boxButtons.add(Box.createHorizontalStrut(10));
    getContentPane().add(boxButtons, BorderLayout.SOUTH);
    // Making Close the default button lets Enter dismiss the dialog.
    SwingUtilities.getRootPane(this).setDefaultButton(buttonClose);
    
  }

  /**
   * Shows a one-item copy-cell menu only while some row is selected; the menu is rebuilt for each
   * event and bound to this table.
   */
  public void doPopupMenu(MouseEvent e) {
    if (tableProperties.getSelectedRow() < 0) {
      return;
    }
    JPopupMenu popup;
    popup = new JPopupMenu();
    popup.add(new JMenuItem(new CopyCellAction(tableProperties)));
    popup.show(tableProperties, e.getX(), e.getY());
  }

  public ProcessProperties(CCProcess clist) {
    this(ControlCenterMain.getMainApp(),clist);
  }

  public void onClose(ActionEvent e) {
    dispose();
  }

  /**
   * Passes the fixed topic key and the button's event to the main app's help display.
   */
  public void onHelp(ActionEvent e) {
	  ControlCenterMainApp.getMainApp().displayHelp("processproperties", e);
  }

}
