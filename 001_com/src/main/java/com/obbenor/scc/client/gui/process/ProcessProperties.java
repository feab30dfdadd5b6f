/*
 * Modal dialog that shows the properties of one CCProcess in a table backed by
 * PropertiesTableModel. Releasing the popup trigger over a selected row opens a popup menu to copy
 * a cell. Close disposes the dialog and Help opens the process properties help topic. All of the
 * layout is built in the two-argument constructor; the one-argument form uses the main application
 * window as owner.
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

public class ProcessProperties extends CCDialog implements Constants
{
  /**
   * Public list of attribute names; StatisticsProperties holds the same list without the final
   * "eventId" entry.
   */
  public static final String[] SHOWTAGS = {
    "dateTime",
    "destFile",
    "fileSize",
    "fileSize",
    "fromNode",
    "localNode",
    "messageId",
    "nodeId",
    "_nodeName",
    "_nodeTypeName",
    "percentComplete",
    "processId",
    "processName",
    "processQueue",
    "recordId",
    "remoteNode",
    "returnCode",
    "shortText",
    "sourceFile",
    "_status",
    "stepName",
    "submitterId",
    "_typeName",
    "eventId"
  };

  JTable tableProperties;

  PropertiesTableModel model;

  public ProcessProperties(Frame owner, CCProcess process)
  {
    super(owner,true);

    ResourcesFactory factory = ResourcesFactory.getInstance();

    setTitle(factory.getString("processProperties.title"));
    // Falls back to 300x300 when the dialog has no usable size, meaning either side is under 10
    // pixels.
    if (getSize()==null || getSize().width< 10 || getSize().height< 10)
    {
      setSize(300,300);
    }
    setLocation(100,100);

    model = new PropertiesTableModel(process);
    tableProperties = new CCJTable("table.processProperties",model);

    // Only the last column absorbs width changes, so the earlier columns keep their widths when
    // the dialog is resized.
    tableProperties.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // The popup opens only where isPopupTrigger is true on mouse release; a trigger reported on
    // press is ignored here.
    tableProperties.addMouseListener(new MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        if (e.isPopupTrigger())
        {
          doPopupMenu(e);
        }
      }
    });

    JScrollPane scroll = new JScrollPane(tableProperties);

    getContentPane().add(scroll, BorderLayout.CENTER);

    JButton buttonClose = new JButton(factory.getString("button.close"));
    buttonClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onClose(e);
      }
    });
    JButton buttonHelp = new JButton(factory.getString("button.help"));
    buttonHelp.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onHelp(e);
      }
    });

    Box boxButtons = Box.createHorizontalBox();
    boxButtons.add(Box.createHorizontalGlue());
    boxButtons.add(buttonClose);
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(buttonHelp);
    boxButtons.add(Box.createHorizontalStrut(10));

    getContentPane().add(boxButtons, BorderLayout.SOUTH);
    // Makes Enter activate Close.
    SwingUtilities.getRootPane(this).setDefaultButton(buttonClose);
  }

  public void doPopupMenu(MouseEvent e)
  {
    // getSelectedRow returns -1 when nothing is selected, so no menu is shown in that case.
    if (tableProperties.getSelectedRow() < 0) return;

    JPopupMenu popup = new JPopupMenu();
    popup.add(new JMenuItem(new CopyCellAction(tableProperties)));
    popup.show(tableProperties, e.getX(), e.getY());
  }


  /**
   * Uses the main application from ControlCenterMain as the owner frame.
   */
  public ProcessProperties(CCProcess process) {
    this(ControlCenterMain.getMainApp(), process);
  }

  public void onClose(ActionEvent e)
  {
    dispose();
  }

  public void onHelp(ActionEvent e)
  {
    // "processproperties" is the help topic key passed to the main application.
    ControlCenterMainApp.getMainApp().displayHelp("processproperties", e);
  }
}
