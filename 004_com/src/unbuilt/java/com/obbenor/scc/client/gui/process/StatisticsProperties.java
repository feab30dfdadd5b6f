/*
 * Dialog showing one statistics record's properties, with a copy-cell popup, Close and Help
 * buttons, and optional previous and next buttons. When built from a table model and row, it opens
 * on that row's record. The arrows step through the model's rows, reload the properties model in
 * place and tell the owning StatisticsViewer to select the same row. When built from a single
 * record, statsmodel stays null and the arrows are hidden.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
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

public class StatisticsProperties extends CCDialog implements Constants {
  
  // tags to be displayed in the order of placement
public static final String[] SHOWTAGS = {   "dateTime",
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
                                           "_typeName"}; // pseudo-attribute
  
  /**
   * Index into statsmodel of the record on show; the arrow handlers keep it between 0 and
   * getRowCount()-1.
   */
  int row;
  /**
   * Told of each navigation so its selection follows the dialog.
   */
  StatisticsViewer sv;
  JTable tableProperties;
  CCObjectTableModel statsmodel;
  PropertiesTableModel model;
  CCObject stats[] = CCStatRecord.EMPTY_STATRECORD_ARRAY;

  /**
   * The fields are set before init because the arrow visibility and the listeners created there
   * read statsmodel and row. The object at row must be a CCStatRecord or the cast fails.
   */
  public StatisticsProperties(StatisticsViewer sv, CCObjectTableModel statsmodel, int row) {
    super(ControlCenterMain.getMainApp(),true);
    
    this.row = row;
    this.sv = sv;
    this.statsmodel = statsmodel;
    init((CCStatRecord)statsmodel.getObject(row));
  }

  /**
   * Leaves statsmodel null, so init hides both arrows; sv and row keep their default values.
   */
  public StatisticsProperties(CCStatRecord clist) {
	super(ControlCenterMain.getMainApp(), true);
	init(clist);
  }
	  
  protected void init(final CCStatRecord clist) {
    ResourcesFactory factory = ResourcesFactory.getInstance();
    
    setTitle(factory.getString("statisticsProperties.title"));
    model = new PropertiesTableModel(clist);
    tableProperties = new CCJTable("table.statisticsProperties", model);

    tableProperties.addMouseListener(new MouseAdapter() {
	        public void mouseReleased(MouseEvent e) {
		          if (e.isPopupTrigger()) {
			          doPopupMenu(e);
		          }
		        }
	      });

    JScrollPane scroll = new JScrollPane(tableProperties);
    getContentPane().add(scroll);
    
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
    
    // Declared final so each listener below can enable or disable the other button; the labels
    // come from ResourcesFactory under the keys ">" and "<".
    final JButton next = new JButton(factory.getString(">"));
    final JButton previous = new JButton(factory.getString("<"));
    // Both arrows start enabled even at the first or last row; the first click at an end only
    // disables that button, with no reload.
    next.setVisible(statsmodel != null);
    previous.setVisible(statsmodel != null);

    previous.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// Pre-decrement updates the field before loading. From row 3 a click loads row 2 and
        	// re-enables next; from row 1 it loads row 0 and also disables previous.
        	if (row > 0) {
        		onNav(--row);
            	next.setEnabled(true);
        		
            	if (row == 0) {
        			previous.setEnabled(false);
        		}
        		
        	} else {
        		previous.setEnabled(false);
        	}
        }
      });

    next.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	// The bound is read on every click. With 5 rows, a click at row 3 loads row 4 and
        	// disables next, since 4 == 5 - 1.
        	if (row < statsmodel.getRowCount()-1) {
        		onNav(++row);
				previous.setEnabled(true);
        		
        		if (row == statsmodel.getRowCount()-1) {
        			next.setEnabled(false);
        		}
        		
        	} else {
        		next.setEnabled(false);
        	}
        }
      });
    
    // The arrows sit at the left after a 10-pixel strut, and glue pushes Close and Help to the
    // right.
    Box boxButtons = Box.createHorizontalBox();
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(previous);
    boxButtons.add(next);
    boxButtons.add(Box.createHorizontalGlue());    
    boxButtons.add(buttonClose);
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(buttonHelp);
    boxButtons.add(Box.createHorizontalStrut(10));
    getContentPane().add(boxButtons, BorderLayout.SOUTH);
    SwingUtilities.getRootPane(this).setDefaultButton(buttonClose);
    
    // Falls back to 300x300 when the size is missing or under 10 pixels on either side, after all
    // content is added.
    if (getSize() == null || getSize().width < 10 || getSize().height < 10) {
      setSize(300, 300);
    }
    setLocation(100, 100);
  }

  /**
   * Shows a single copy-cell item, and only while some row is selected.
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

  public void onClose(ActionEvent e) {
    dispose();
  }
  
  /**
   * The parameter shadows the row field; the arrow handlers pass the field's updated value. The
   * table keeps its model, which is handed the new record, and then the viewer selects that row.
   */
  public void onNav(int row) {
	 model = (PropertiesTableModel) tableProperties.getModel();
	 model.setData(statsmodel.getObject(row));
	 sv.setSelectedRecord(row);
  }

  public void onHelp(ActionEvent e) {
	  // Passes the fixed topic key and the button's event to the main app's help display.
	  ControlCenterMainApp.getMainApp().displayHelp("statisticsproperties", e);
  }

}
