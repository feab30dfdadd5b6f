/*
 * Final wizard step that stores a new report. It shows the existing reports in a table and puts
 * size filters on the name and description fields. On the save button it reads the fields into the
 * manager's value map, rejects an id already used by another report, validates, and asks the agent
 * to create the report. The created id is handed back to the ReportsWizard that owns the panel.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.text.AbstractDocument;

public class ReportsSaveSubPanel extends SubPanel
{
    CCObjectTableModel model;

    public ReportsSaveSubPanel(PanelManager manager)
    {
        super(manager, "savepanel");
    }

    @Override
    public void init()
    {
        super.init();
        Object o = panel.getComponentByName("save");
        if (o instanceof JButton)
        {
            JButton b = (JButton) o;
            // Users without manage rights on "reports" get a disabled button with no listener, so
            // save never runs from this panel for them.
            if (!ControlCenterProxy.getInstance().getUser().canManage("reports"))
                b.setEnabled(false);
            else
            {
                b.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            // Field values are read into the shared manager map first, so save and
                            // validation see the trimmed id.
                            getValues(manager.values);
                            save(manager.values);
                        }
                        catch (CCException ex)
                        {
                            // A CCException from reading, the duplicate check, validation or the
                            // agent is shown as an error dialog, and the panel stays open.
                            CCJOptionPane.showMessageDialog(manager.getDialog(), ex.getMessage(), ex.getFullMsg(), rf
                                    .getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        }
                    }

                });
            }
        }

        Object t = panel.getComponentByName("exisreps");
        if (t instanceof CCScrollPane)
        {
            CCScrollPane pane = (CCScrollPane) t;
            JTable table = (JTable) pane.getComp();
            // The table is rebuilt over the live reports list. cleanUp later detaches this model
            // from that list, and relies on init having created it.
            model = new CCObjectTableModel("table.report", cc.getReportsList());
            table = new CCJTable("table.report", model);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            pane.setComp(table);
            panel.repaint();
        }

        Object on = panel.getComponentByName("id");
        if (on instanceof JTextField)
        {
            // Puts a DocumentSizeFilter of 50 on the report name here, and one of 255 on the
            // description below.
            JTextField name = (JTextField) on;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }

        Object od = panel.getComponentByName("desc");
        if (od instanceof CCScrollPane)
        {
            JTextArea desc = (JTextArea) ((CCScrollPane) od).getComp();
            ((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    @Override
    public void cleanUp()
    {
        model.getOrderedList().removeListener(model);
    }

    public void save(Map values) throws CCException
    {
        String name = manager.getName();

        List reps = cc.getReportsList().getChildren();

        for (int i = 0; i < reps.size(); i++)
        {
            // Names are compared ignoring case, so a new report "Daily" clashes with an existing
            // "daily". The exception is tagged "id" so the message points at the name field.
            if (((CCReportObject) reps.get(i)).getId().equalsIgnoreCase((String) values.get("id")))
            {
                CCException ccex = new CCException("msg.duplicateReportName", ((String) values.get("id")).trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }
        // The required, name and description checks run only after the duplicate scan has passed.
        validateSave(values);

        CCReportBean bean = new CCReportBean();
        bean.setValues(values);
        CCReportObject object = new CCReportObject(bean);
        // The manager must be a ReportsWizard; once the agent accepts the report, the wizard
        // receives its id.
        ControlCenterProxy.getAgent().createReport(object, object.getId());
        ((ReportsWizard) manager).setId(object.getId());
    }

    @Override
    public void getValues(Map values)
    {
        getComponentValue("id", values);
        String id = (String) values.get("id");
        // Trimming assumes the id field produced a value; a missing "id" entry fails on trim.
        values.put("id", id.trim());
        getComponentValue("desc", values);
    }

    @Override
    public void setValues(Map values)
    {
        setComponentValue("id", values);
        setComponentValue("desc", values);

        // The title label comes from "_typeName", not from the report id.
        String id = (String) values.get("_typeName");
        String icon = (String) values.get("_type");
        setIconAndLabel(id, icon);
    }

    public void validateSave(Map values) throws CCException
    {
        Validator val = new Validator(values);
        val.checkRequired("id");
        val.checkName("id");
        val.checkDescription("desc");
    }
}
