/*
 * Shows the report list as a sortable, single-selection table inside the shared listing-filter
 * view, with a right-aligned row of icon buttons. The buttons create, remove, duplicate, inspect
 * and run reports, and open help. The constructor fills in the role, table name, messages and help
 * id before calling initView(). Each button handler reads the report from the row selected at
 * click time and opens a wizard or properties dialog for it. Run hands a ReportsWizard to
 * RunReportThread1, which saves it off the event thread and, for high-watermark reports, opens a
 * status dialog back on the event thread.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.ReportsHighWatermarkStatusWizard;
import com.obbenor.scc.client.gui.build.ReportsProperties;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
This class displays a listing of report objects.
 */
public class ReportListingFilterPanel extends ListingFilterView  implements Constants {  
  //initialize members
  protected JButton run;
  /**
   * Wizard of the most recent Run click; each click replaces it.
   */
  protected ReportsWizard reportprops;
  /**
   * Worker thread of the most recent Run click; reassigned on every click and never joined here.
   */
  protected Thread thread;

  //constructor
  public ReportListingFilterPanel(String title, CCOrderedList objects, CCSearch search) {
    super(title,objects,search,"reportListing");   
    this.role = "reports";
    // Built from the list id, e.g. an id of reports gives table.reports, and used below to key
    // both the model and the table.
    tableName = "table."+objectList.getId();
    errorMsgString = rf.getMessageString("reportlisting.selection.error");
    criteriaType= "report";
    helpId = "reportlisting";
    objectName = "Reports";
    // Called last so every field above is assigned before the view is assembled.
    initView();    
  }
  
  /*
   Builds the sortable report table with its mouse and selection listeners.
   */  
  protected void buildObjectListing()
  {
    objectList = objects;
  
    // Rows come from the ordered list passed to the constructor.
    model = new CCSortTableModel(tableName, objects);
  
    // Rows are ordered by id until the user sorts on a column.
    model.setComparator(CCObject.compareById);
  
    objectTable = new CCJSortableTable(tableName, model);
    model.setTable(objectTable);
  
    ((CCSortTableModel) model).setSortable(true);
    // With auto-resize off, columns keep their own widths instead of being squeezed to the
    // viewport.
    objectTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Single selection makes getSelectedRow() name the one report that every button handler acts
    // on.
    objectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    objectTable.setFocusable(true);
  
    objectTable.addMouseListener(new MouseAdapter() {public void mouseClicked(MouseEvent e)
    {
      // Every click, single or double, goes to launchPropertiesPanel together with the selection
      // error text.
      launchPropertiesPanel(e,errorMsgString);
    }
  
    public void mouseReleased(MouseEvent e)
    {
      // Checked on release and also for the right button, because platforms differ on which mouse
      // event reports the popup trigger.
      if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
      {
        // The row under the pointer is selected first so the popup acts on it; a click below the
        // last row gives -1 and keeps the old selection.
        int row = objectTable.rowAtPoint(e.getPoint());
        if (row != -1)
        {
          objectTable.setRowSelectionInterval(row,row);
        }
        doPopupMenu(e);
      }
    }
  
    });
    objectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {public void valueChanged(ListSelectionEvent e)
    {
      // Any selection change refreshes the button states.
      enableButtons();		
  
    }
  
    });
  }

  protected void setupObjectBttnPanel()
  {
    create = new CCJButton(im.getImageIcon(rf.getString("icon.add")));
    dim = create.getPreferredSize();
    // The compound assignment truncates back to int, so a button 40 pixels wide becomes 28.
    dim.width *= 0.7D;
    create.setPreferredSize(dim);
    create.setToolTipText(rf.getString("tooltip.create"));
    
    viewEdit = new CCJButton(im.getImageIcon(rf.getString("icon.properties")));
    // viewEdit, duplicate and remove reuse the width computed from create; viewEdit starts
    // disabled.
    viewEdit.setPreferredSize(dim);
    viewEdit.setEnabled(false);
    viewEdit.setToolTipText(rf.getString("tooltip.properties"));
    
    duplicate = new CCJButton(im.getImageIcon(rf.getString("icon.duplicate")));
    duplicate.setPreferredSize(dim);
    duplicate.setToolTipText(rf.getString("tooltip.duplicate"));
    
    remove = new CCJButton(im.getImageIcon(rf.getString("icon.remove")));
    remove.setPreferredSize(dim);
    remove.setToolTipText(rf.getString("tooltip.remove"));
    
    run = new CCJButton(im.getImageIcon(rf.getString("icon.run")));
    // The size is recomputed from the run button's own icon, and that result also sizes help.
    dim = run.getPreferredSize();
    dim.width *= 0.7D;
    run.setPreferredSize(dim);
    run.setToolTipText(rf.getString("tooltip.runreport"));
      
    help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
    help.setPreferredSize(dim);
    help.setEnabled(true);
    help.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { ControlCenterMainApp.getMainApp().displayHelp(helpId, e); }});
    help.setToolTipText(rf.getString("tooltip.help"));
    
    objectBttnPanel = new JPanel(new BorderLayout());
    // FlowLayout(2) is FlowLayout.RIGHT, so the buttons are right-aligned in the order they are
    // added.
    JPanel horizontalBttnPanel = new JPanel(new FlowLayout(2));
    horizontalBttnPanel.add(create);
    horizontalBttnPanel.add(remove);
    horizontalBttnPanel.add(duplicate);
    horizontalBttnPanel.add(viewEdit);
    horizontalBttnPanel.add(run);
    horizontalBttnPanel.add(help);
    objectBttnPanel.add(horizontalBttnPanel, "South");
    // Listeners are attached only after every button exists, since addBttnListeners dereferences
    // each of them except help.
    addBttnListeners();     
  }

/*
Callbacks to launch the report dialogs and run reports.
*/
public void addBttnListeners() {
  create.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e)
  {
    CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),false)
    {
      
      public void dispose()
      {
        
        super.dispose();
      }
      
    };
    // pack() comes after the wizard is built so the dialog sizes itself to what the wizard adds to
    // it.
    ReportsWizard reportwizard = new ReportsWizard(dialog);
    
    dialog.setResizable(true);
    dialog.setTitle(rf.getString("reports.create.title"));
    dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());  //touch somewhere on the main gui so the dialog is not hidden
    dialog.pack();
    dialog.setVisible(true);
    
  }});

  viewEdit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
  {
    // The report is looked up from the selected row when the button is pressed, not cached from an
    // earlier selection.
    CCReportObject report = (CCReportObject)((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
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

  remove.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
  {
    CCReportObject report = (CCReportObject)((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
    if (report != null) {
      String references = report.getReferences();
      // A report with a non-empty reference string is refused before any confirmation, and the
      // message shows its id and those references.
      if (!references.equals("")) {
        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(),
                                                  "msg.referencedReportError", 0);
        msg.setMessage("msg.referencedReportError.text", report.getId(), references);
        msg.show();
        return;
      }
      CCMessageDialog msg = new CCMessageDialog(ControlCenterMain.getMainApp(),
                                                "msg.confirmRemoveReport", 2);
      msg.setMessage("msg.confirmRemoveReport.text",report.getBean().getId());
      // Only a return of 0 from the confirmation goes on to delete; any other answer leaves the
      // report in place.
      if (msg.show() == 0) {
        try {
           // Deletion goes through the server agent; a CCException is shown with its short and
           // full message instead of propagating.
           cc.getAgent().deleteReport(report);
        } catch (CCException ex) {
           CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),ex.getMessage(),
                                           ex.getFullMsg(),rf.getString("error.title"),
                                           JOptionPane.ERROR_MESSAGE);
        }
      }
    }               
  }});

  duplicate.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e)
  {
    CCReportObject report = 
    (CCReportObject)((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());                
    if (report != null) {                
      // The read-only flag is cleared on the selected report before the wizard is built from it,
      // so the copy can be edited under the customize title.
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

  ActionListener taskPerformer = new ActionListener() {
    public void actionPerformed(ActionEvent e) {                
    CCReportObject report =
    (CCReportObject)((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());
    if (report != null) {                                          
      // This dialog is never made visible here; the wizard only holds the report values that
      // RunReportThread1 saves.
      CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(),false);		
      report.setReadOnly(false);                 
      reportprops = new ReportsWizard(dialog, report);   

      try {  
        // The save runs on a new thread so the event thread stays free; this catch covers only
        // creating and starting the thread, not failures inside run().
        thread = new Thread(new RunReportThread1(reportprops));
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

public PropertiesPanelManager createPropertiesManager(CCDialog ccdialog, Map attributes)
{
  ReportsProperties reportprops = null;
  // Builds the properties panel for the currently selected row inside the dialog it is given.
  CCReportObject report =
  (CCReportObject)((CCObjectTableModel)objectTable.getModel()).getObject(objectTable.getSelectedRow());  
  reportprops = new ReportsProperties(ccdialog,report);
    return reportprops;    
  }

  class RunReportThread1 implements Runnable
  {
    /**
     * Own resource lookup, used for the error title of dialogs raised from the worker thread.
     */
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    ReportsWizard reportprops;   

    public RunReportThread1(ReportsWizard reportwizard)
    {
      reportprops = reportwizard;   
    }
                
    public void run()
    {
      try
      {
        // High-watermark reports coordinate through the shared HighWatermarkGUIStatus singleton;
        // every other type is simply saved.
        if (reportprops.getValues().get("reporttype").equals(ReportsWizard.TYPE_HIGHWATERMARK)) 
        {
          // Locking on the class keeps two Run clicks from interleaving between the status checks
          // and the save.
          synchronized (HighWatermarkGUIStatus.class)
          {
          if(!HighWatermarkGUIStatus.getInstance().isReportRunning())
          {
            // Status is reset only when no report is running, so an active run keeps its state.
            HighWatermarkGUIStatus.getInstance().init();
          }
          // The save is skipped while a report runs or once getM() holds a value; the status
          // dialog below opens in every case.
          if(!HighWatermarkGUIStatus.getInstance().isReportRunning() && HighWatermarkGUIStatus.getInstance().getM() == null)
          {
            reportprops.doSave(reportprops.values);
          }
          }

          // The status wizard is built on the event thread and is given the same values object as
          // the wizard that was saved.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              try {
          ReportsHighWatermarkStatusWizard report = new ReportsHighWatermarkStatusWizard(new CCDialog(ControlCenterMain.getMainApp(),false));
          report.values = reportprops.values;
          report.getDialog().setResizable(true);          
          report.getDialog().pack();
          report.getDialog().setLocationRelativeTo(ControlCenterMain.getMainApp());
          report.getDialog().setVisible(true);
              } catch (Exception ex) {
                showError(ex);
              }
            }
          });
        } else {
          // Reports of any other type are saved here on the worker thread, with no further dialog.
          reportprops.doSave(reportprops.values);
        }        
      }
      catch (Exception e) {
        // Any failure, including one thrown by doSave, is reported through the event thread.
        showError(e);
      }
    }

    private void showError(final Exception e)
    {
      // Handed to the event thread because this method is called from the worker thread as well as
      // from the event-thread task above.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(),e.getMessage(),
                                          e.getMessage(),rf.getString("error.title"),
                                          JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }   
}
