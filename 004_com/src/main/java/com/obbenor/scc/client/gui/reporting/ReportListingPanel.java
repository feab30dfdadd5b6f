/*
 * Builds the report listing shown inside a dialog: a centre sub-panel made by CCPanelBuilder from
 * the report.listing layout, with Close and Help at the bottom. Buttons found by name in that
 * sub-panel are wired to create, view, remove, customize and run the report in the selected row.
 * After that, the listing table is rebuilt on the proxy's report list. Selection changes drive
 * enableButtons, which combines the selection state with the user's report permissions. Close
 * detaches the table model from the report list and disposes the owning dialog.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.build.ReportsProperties;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
This class displays a listing of report objects.
 */
public class ReportListingPanel extends CCJPanel {
  /**
   * Owning dialog, disposed by the Close button.
   */
  private JDialog dialog = null;
  private JTable table = null;
  private JButton createButton = null;
  private JButton propertiesButton = null;
  private JButton removeButton = null;
  private JButton cust = null;
  private JButton run = null;
  /**
   * Proxy singleton used for the report list, permission checks and deletion.
   */
  private ControlCenterProxy cc = ControlCenterProxy.getInstance();
  private ResourcesFactory rf = ResourcesFactory.getInstance();
 
  /**
   * Replaced on every Run click, together with the thread below.
   */
  private ReportsWizard reportprops;
  private Thread thread;
  private CCJPanel center;

  /**
   * Model over the proxy's report list; cleanUp removes it from that list's listeners.
   */
  CCObjectTableModel model;

  public ReportListingPanel(JDialog dialog) {
    super(new BorderLayout());
    this.dialog = dialog;
    //initialize gui and register listeners
    buildPanel();
  }

  /*
   Builds the listing panel with its button row.
   */
  public void buildPanel() {
    //initialize components    
    
    center = CCPanelBuilder.buildCustomSubPanel("report.listing");    
    CCJPanel south = setBttnPanel();

    //add components to the panel
    add(center,BorderLayout.CENTER);
    add(south,BorderLayout.SOUTH);
    // Listeners must be wired before the table is built, because building it calls enableButtons,
    // which dereferences the button fields assigned here.
    addBttnListeners(center);
    buildListingTable(center);
  }

  /*
  Populates table with object list headers and row data.
   */
  public void buildListingTable(CCJPanel panel) {
    Object o = panel.getComponentByName("listing");
    // Nothing is built unless the sub-panel holds a CCScrollPane named listing.
    if (o instanceof CCScrollPane) {
      CCScrollPane pane = (CCScrollPane)o;
      table = (JTable)pane.getComp();
      // The model wraps the proxy's report list, and a fresh CCJTable then replaces the one the
      // pane held.
      model = new CCObjectTableModel("table.report", cc.getReportsList());
      model.setComparator(CCObject.compareById);
      table = new CCJTable("table.report", model);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){public void valueChanged(ListSelectionEvent e)
      {
        // getSelectedRow() is -1 when nothing is selected, which passes false and disables the
        // Properties button.
        if (table.getSelectedRow() > -1) {
        	enableButtons(true);
        }
        else {
        	enableButtons(false);
        } 
      }});
      table.addMouseListener(new MouseAdapter(){public void mouseClicked(MouseEvent e)
      {
        // Only double-clicks open the properties dialog; a single click just selects the row.
        if (e.getClickCount() == 2)
        {
          CCReportObject report = (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
          if (report != null) {
            CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true) {
              
              public void dispose() {
                super.dispose();
              }
              
            };

            ReportsProperties reportprops = new ReportsProperties(dialog, report);
            dialog.setTitle(rf.getString("reports.properties.title"));
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.pack();
            dialog.setVisible(true);
          }            
        }
      }});
      
      // Selecting row 0 fires the selection listener, which enables the buttons; an empty list
      // never fires that event, so the buttons are disabled directly.
      if (table.getRowCount() > 0) {
        table.setRowSelectionInterval(0,0); 
      } else {
        enableButtons(false);
      }
      // The new table is installed in the scroll pane, and the panel is repainted to show it.
      pane.setComp(table);
      panel.repaint();
    }
  }

  /*
   Callbacks to produce gui components and launch other windows.
  */
  public void addBttnListeners(CCJPanel panel) {
    Object oc = panel.getComponentByName("create");
    // Each button is optional: it is wired only if the built sub-panel holds a JButton under that
    // name.
    if (oc instanceof JButton) {
      createButton = (JButton)oc;

      createButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
      {
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),false)
        {
          
          public void dispose()
          {
            
            super.dispose();
          }
          
        };
        ReportsWizard reportwizard = new ReportsWizard(dialog);
        
        dialog.setResizable(true);
        dialog.setTitle(rf.getString("reports.create.title"));
        dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());  //touch somewhere on the main gui so the dialog is not hidden
        dialog.pack();
        dialog.setVisible(true);
        
      }});
    }
    
    Object op = panel.getComponentByName("properties");
    if (op instanceof JButton) {
      propertiesButton = (JButton)op;

      propertiesButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
      {
        // The report comes from the row selected at click time.
        CCReportObject report = (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
        if (report != null) {
          CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true) {
            
            public void dispose() {
              super.dispose();
            }
            
          };

          ReportsProperties reportprops = new ReportsProperties(dialog, report);
          dialog.setTitle(rf.getString("reports.properties.title"));
          dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
          dialog.pack();
          dialog.setVisible(true);
        }            
      }});
    }
    
    Object od = panel.getComponentByName("remove");
    if (od instanceof JButton) {
      removeButton = (JButton)od;

      removeButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
      {
        CCReportObject report = (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
        if (report != null) {
          CCMessageDialog msg = new CCMessageDialog(ControlCenterMain.getMainApp(),
                                                    "msg.confirmRemoveReport", 2);
          // The confirmation names the report by its bean id; only a return of 0 goes on to the
          // delete.
          msg.setMessage("msg.confirmRemoveReport.text",report.getBean().getId());
          if (msg.show() == 0) {
            try {
               // A CCException from the server delete is shown in an error dialog rather than
               // thrown.
               cc.getAgent().deleteReport(report);
            } catch (CCException ex) {
               CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),ex.getMessage(),
                                               ex.getFullMsg(),rf.getString("error.title"),
                                               JOptionPane.ERROR_MESSAGE);
            }
          }
        }               
      }});
    }
    
    Object ocust = panel.getComponentByName("customize");
    if (ocust instanceof JButton) {
      cust = (JButton)ocust;

      cust.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
      {
        CCReportObject report = 
        (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());                
        if (report != null) {                
          // The read-only flag is cleared on the selected report before the customize wizard is
          // built from it.
          report.setReadOnly(false);
          CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),false);
          ReportsWizard reportwizard = new ReportsWizard(dialog, report);               
          dialog.setResizable(true);
          dialog.setTitle(rf.getString("reports.customize.title"));
          dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());  //touch somewhere on the main gui so the dialog is not hidden
          dialog.pack();
          dialog.setVisible(true);
                          
        }                                                    
  
      }});     
    }    
    Object orun = panel.getComponentByName("run");
    if (orun instanceof JButton) {
      run = (JButton)orun;  
      ActionListener taskPerformer = new ActionListener() {
          public void actionPerformed(ActionEvent e) {                
            CCReportObject report =
            (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
            if (report != null) {                                          
              // This dialog is never shown; the wizard only carries the report values for
              // RunReportThread.
              CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),false);		
              report.setReadOnly(false);                 
              reportprops = new ReportsWizard(dialog, report);   
              
              try {  
                // RunReportThread also receives the listing sub-panel; the catch covers only
                // creating and starting the thread.
                thread = new Thread(new RunReportThread(reportprops,panel));
                thread.start();
              } catch (Exception ex) {
                CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),ex.getMessage(),
                                               ex.getMessage(),rf.getString("error.title"),
                                                JOptionPane.ERROR_MESSAGE);                 
              }                            
            }
      }};
      run.addActionListener(taskPerformer);                  
    }
  }

  /*
   Configure the Listing panel buttons.
   */
  public CCJPanel setBttnPanel() {
    CCJPanel bttnPanel = new CCJPanel();
    // Close runs cleanUp before disposing the dialog, so the report list stops notifying a model
    // whose table is going away.
    JButton close = new JButton(rf.getString("button.close"));
    JButton help = new JButton(rf.getString("button.help"));

    //listener callbacks
    close.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){cleanUp(); dialog.dispose();}});
    // Opens help under the same reportlisting id that the filter panel uses.
    help.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){ControlCenterMainApp.getMainApp().displayHelp("reportlisting", e);}});


    BoxLayout box = new BoxLayout(bttnPanel,BoxLayout.X_AXIS);
    bttnPanel.setLayout(box);
    // Leading glue pushes both buttons to the right, and the 10-pixel struts separate and trail
    // them.
    bttnPanel.add(Box.createHorizontalGlue());
    bttnPanel.add(close);
    bttnPanel.add(Box.createHorizontalStrut(10));
    bttnPanel.add(help);
    bttnPanel.add(Box.createHorizontalStrut(10));

    //return the panel
    return bttnPanel;
  }
  
  //this allows the status of the buttons 
  //to change depending on the selected item
  public void enableButtons(boolean enable)
  {                
    // With no selection the index is -1, and the permission checks receive whatever the model
    // returns for that index.
    CCReportObject report = (CCReportObject)((CCObjectTableModel)table.getModel()).getObject(table.getSelectedRow());
    // Create depends only on the user's general right to manage reports, and Properties only on
    // whether a row is selected. Remove, Customize and Run depend on the right to manage this
    // particular report.
    createButton.setEnabled(cc.getUser().canManage("reports"));
    propertiesButton.setEnabled(enable);
    removeButton.setEnabled(cc.getUser().canManage("reports",report));
    cust.setEnabled(cc.getUser().canManage("reports",report));
    run.setEnabled(cc.getUser().canManage("reports",report));
  }

  public void cleanUp()
  {
    // Detaches the model so the report list no longer sends it updates after the dialog closes.
    model.getOrderedList().removeListener(model);
  } 
}
