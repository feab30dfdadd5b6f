/*
 * Lists the attribute assertion definitions held as a GUIOrderedList under "assertionDef" in the
 * manager's shared values. init finds named components in the panel layout: the add, properties,
 * remove and duplicate buttons get actions bound to that list and table, the move buttons call
 * move, and a double-click opens the properties dialog. A table selection listener enables or
 * disables every row button together. getValues and validate are empty, and setValues only sets
 * the icon and label; the assertion list is the same object given to the actions and the table
 * model.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.action.AddAssertionDefAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.AssertionDefRemoveAction;
import com.obbenor.hadrian.client.gui.assertion.AssertionDefGeneralSubPanel;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CertValidationDefAttrAssertionsDefSubPanel extends EASubPanel implements Constants {
    /**
     * The assertion table; r, d, cu, mu and md hold the properties, remove, duplicate, move-up and
     * move-down buttons found by name in init.
     */
    CJTable t;
    GUIObjectTableModel m;
    JButton r;
    JButton d;
    JButton cu;
    JButton mu;
    JButton md;
    
    public CertValidationDefAttrAssertionsDefSubPanel(PanelManager manager) {        
        super(manager, "assert");
        addXmltags = new String[] { "assertionDef" };
    }

    public void init() {
        super.init();
        Object o = panel.getComponentByName("add");
        if (o instanceof JButton) {
            // Creates the list if it is missing, before the add action captures it, so the action
            // and the table model work on the same list object.
            Object lo = manager.values.get("assertionDef");
            if (lo == null) {
                manager.values.put("assertionDef", new GUIOrderedList("assertionDef"));
            }
            ((JButton) o).setAction(new AddAssertionDefAction((GUIOrderedList) manager.values.get("assertionDef")));          
            ((JButton) o).setToolTipText(rf.getString("create.label"));
        }
        
        o = panel.getComponentByName("asserttable");
        t = null;
        if (o instanceof CCScrollPane) {
            t = (CJTable) ((CCScrollPane) o).getComp();
            // Replaces any value that is not a GUIOrderedList, so the cast when building the table
            // model cannot fail.
            if (!(manager.getValues().get("assertionDef") instanceof GUIOrderedList)) {
                manager.getValues().put("assertionDef", new GUIOrderedList("assertionDef"));
            }
            m = new GUIObjectTableModel(t.getTableName(), (GUIOrderedList) manager.getValues().get("assertionDef"));
            m.setName(t.getName());
            t.setModel(m);
            t.setParentFrame(EAGUIMainApp.getMainApp());
            m.setTable(t);
            // A double-click opens the properties dialog for the selected row, the same as the
            // properties button.
            t.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        showAssertProperties();
                    }
                }
            });          
        }
    
        o = panel.getComponentByName("prop");
        if (o instanceof JButton) {
            r = (JButton) o;
            ((JButton) o).setAction(
                new AssertionDefPropertiesAction((GUIOrderedList) manager.values.get("assertionDef"), t));           
            r.setToolTipText(rf.getString("properties.label"));
        }
    
        o = panel.getComponentByName("rem");
        if (o instanceof JButton) {
            d = (JButton) o;
            ((JButton) o).setAction(new AssertionDefRemoveAction((GUIOrderedList) manager.values.get("assertionDef"), t));
            d.setToolTipText(rf.getString("delete.label"));
        }

        o = panel.getComponentByName("dup");
        if (o instanceof JButton) {
            cu = (JButton) o;
            ((JButton) o).setAction(new AssertionDefDuplicateAction((GUIOrderedList) manager.values.get("assertionDef"), t));

            cu.setToolTipText(rf.getString("duplicate.label"));
        }
        
        o = panel.getComponentByName("moveup");
        if (o instanceof JButton) {
            mu = (JButton) o;
            mu.setToolTipText(rf.getString("moveup.label"));
            ((JButton) o).setIcon(ImageLoader.getInstance().getImageIcon("move_up.gif"));
            ((JButton) o).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    move(true);
                }
            });
        }

        o = panel.getComponentByName("movedown");
        if (o instanceof JButton) {
            md = (JButton) o;
            md.setToolTipText(rf.getString("movedown.label"));
            ((JButton) o).setIcon(ImageLoader.getInstance().getImageIcon("move_down.gif"));
            ((JButton) o).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                   move(false);
                }
            });
        }
        
        // With at least one assertion, the first row is selected and every row button is enabled;
        // with an empty or missing model they all start disabled.
        if (m != null && m.getObjects() != null && m.getObjects().length > 0) {
            t.setRowSelectionInterval(0, 0);
            r.setEnabled(true);
            d.setEnabled(true);
            cu.setEnabled(true);
            mu.setEnabled(true);
            md.setEnabled(true);
        } else {
            r.setEnabled(false);
            d.setEnabled(false);
            cu.setEnabled(false);
            mu.setEnabled(false);
            md.setEnabled(false);
        }
        
        // Keeps the row buttons in step with the selection: they are enabled only while a row is
        // selected (index above -1) and the table has rows, so move and properties are not reached
        // with no selection through the buttons.
        t.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                if (t.getSelectedRow() > -1 && t.getRowCount() > 0) {
                    r.setEnabled(true);
                    d.setEnabled(true);
                    cu.setEnabled(true);
                    mu.setEnabled(true);
                    md.setEnabled(true);
                } else {
                    r.setEnabled(false);
                    d.setEnabled(false);
                    cu.setEnabled(false);
                    mu.setEnabled(false);
                    md.setEnabled(false);
                }
            }
        });

    }
    // moves the selected assertion row up or down, used by the move buttons
    protected void move(boolean up) {
        OrderedList l = (GUIOrderedList) manager.getValues().get("assertionDef");
        Object o = panel.getComponentByName("asserttable");
        CJTable t = null;
        if (o instanceof CCScrollPane) {
            t = (CJTable) ((CCScrollPane) o).getComp();
            GUIObjectTableModel model = (GUIObjectTableModel) t.getModel();
            model.moveRow(up, t.getSelectedRow());
        }
    }
    
    /**
     * Opens an edit dialog for the selected assertion; when no row maps to an object, getObject
     * returns null and nothing happens.
     */
    public void showAssertProperties() {
        Object o = this.panel.getComponentByName("asserttable");
        CJTable t = null;
         if (o instanceof CCScrollPane) {
            t = (CJTable) ((CCScrollPane) o).getComp();            
            GUIObject go = ((GUIObjectTableModel) t.getModel()).getObject(t.getSelectedRow());
            if (go != null) {
                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);                
                // The assertion panel is opened in "update" mode and is given both the dialog and
                // the shared assertion list.
                AssertionDefGeneralSubPanel panel = new AssertionDefGeneralSubPanel(dialog, go, "update");                
                dialog.getContentPane().add(panel, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("updateassert.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                panel.setDialog(dialog);
                panel.setList((GUIOrderedList) manager.getValues().get("assertionDef"));
                dialog.setVisible(true);
            }
        }        
    }
                
    public String getHelpId() {        
        return "AttribAssertList";
    }
    
    /**
     * Only the icon and label are set, from the definition id; the table reads its rows straight
     * from the shared list.
     */
    public void setValues(Map values) {
        String labelId = (String) values.get("id");
        setIconAndLabel(labelId, "assert");
    }
    
    /**
     * Nothing to copy back, because the assertion rows stay in the shared list object.
     */
    public void getValues(Map values) {
    }
    
    public void validate(Map values) throws GUIException {
    } 
}
