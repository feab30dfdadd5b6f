/*
 * Shows the CRL definitions held by GUIProxy in a single-selection table inside an internal frame,
 * with a row of buttons for create, delete, duplicate, properties and help. Except for help, each
 * button wraps an action object. Whether a button is enabled depends on RoleManager permissions on
 * "crlds" and on whether a row is selected: setUp enables the buttons for the first row, and a
 * selection listener keeps them in step afterwards. A double click on a row opens its properties
 * dialog after an update-permission check, and getSelectedDesktopObjects hands the selected row to
 * callers.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.EAInternalFrame;
import com.obbenor.hadrian.client.gui.action.AddCRLDefAction;
import com.obbenor.hadrian.client.gui.action.CRLDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.CRLDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.CRLDefRemoveAction;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CRLDefListing extends EAInternalFrame implements MouseListener {
    private Logger logger = Logger.Factory.getLogger(CRLDefListing.class);
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private ImageLoader im = ImageLoader.getInstance();
    private GUIProxy p = GUIProxy.getInstance();
    private RoleManager rm = RoleManager.getInstance();


    OrderedList ol;
    GUIObjectTableModel model;
    CJTable table;
    JButton c;
    JButton r;
    JButton d;
    JButton cu;
    JButton h;


    public CRLDefListing() {

        String rootTitle = rf.getString("crldeflisting.title");
        String subTitle = "";
        setTitles(rootTitle, subTitle);

        ImageIcon icon = ImageLoader.getInstance().getImageIcon("crl.gif");
        if(icon != null) {
            setFrameIcon(icon);
        }

        // These locals shadow the proxy field p. The grid is a 10-pixel margin on each side around
        // a filling table row, a 17-pixel gap and a preferred-height button row.
        double p = TableLayout.PREFERRED;
        double f = TableLayout.FILL;

        double [] rows = {10.0, f, 17.0, p, 10.0};
        double [] cols = {10.0, f, 10.0};

        getContentPane().setLayout(new TableLayout(new double [][] {cols, rows}));
        // setUp runs after the layout is installed because it places components by "column,row"
        // cell constraints of this grid.
        setUp();
    }


    private void setUp() {
        ol = p.getcrldefList();

        // The model is built directly over the proxy's ordered list, so the table shows those
        // objects.
        model = new GUIObjectTableModel("table.crl", ol);
        table =  new CJTable("table.crl", model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(this);
        model.setTable(table);
        table.setParentFrame(EAGUIMainApp.getMainApp());
        getContentPane().add(new JScrollPane(table), "1,1");
        // createButtonPanel must run before the enabling code below, because it creates the
        // buttons and leaves the three row-dependent ones disabled.
        getContentPane().add(createButtonPanel(), "1,3");

        // Create does not depend on a selection, so its state is set once from the "create"
        // permission.
        if (rm.isActionAuthorized("crlds","create"))
            c.setEnabled(true);
        else c.setEnabled(false);

        // With at least one row, the first is preselected so the row buttons can be enabled at
        // once. The duplicate button is tied to create permission, not update.
        if (model.getObjects().length > 0) {
            table.setRowSelectionInterval(0,0);
            if (rm.isActionAuthorized("crlds","update"))
                r.setEnabled(true);
            if (rm.isActionAuthorized("crlds","delete"))
                d.setEnabled(true);
            if (rm.isActionAuthorized("crlds","create"))
                cu.setEnabled(true);
        }
        // Permissions are checked again on every selection change, not stored.
        table.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e){
                if (table.getSelectedRow() > -1) {
                    if (rm.isActionAuthorized("crlds","update"))
                        r.setEnabled(true);
                    if (rm.isActionAuthorized("crlds","delete"))
                        d.setEnabled(true);
                    if (rm.isActionAuthorized("crlds","create"))
                        cu.setEnabled(true);
                }else {
                    // Clearing the selection disables all three row buttons regardless of
                    // permissions.
                    r.setEnabled(false);
                    d.setEnabled(false);
                    cu.setEnabled(false);
                }

            }
        });

    }


    private JPanel createButtonPanel() {
        JPanel p = new JPanel();
        c = new JButton(new AddCRLDefAction());
        r = new JButton(new CRLDefPropertiesAction());
        d = new JButton(new CRLDefRemoveAction());
        cu = new JButton(new CRLDefDuplicateAction());
        // The help button has no action object and opens the listing's help topic through its own
        // listener.
        h = new JButton(im.getImageIcon("help.gif"));


        c.setToolTipText(rf.getString("create.label"));
        r.setToolTipText(rf.getString("properties.label"));
        d.setToolTipText(rf.getString("delete.label"));
        cu.setToolTipText(rf.getString("duplicate.label"));
        h.setToolTipText(rf.getString("help.label"));
        h.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EAGUIMainApp.getMainApp().displayHelp("CRL_DefinitionListing", e);
            }
        });

        // Leading glue pushes the buttons to the right edge, with 10-pixel struts between them.
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(Box.createHorizontalGlue());
        p.add(c);
        p.add(Box.createHorizontalStrut(10));
        p.add(d);
        p.add(Box.createHorizontalStrut(10));
        p.add(cu);
        p.add(Box.createHorizontalStrut(10));
        p.add(r);
        p.add(Box.createHorizontalStrut(10));
        p.add(h);

        // The row-dependent buttons start disabled; setUp enables them only when a row exists and
        // the role allows it.
        r.setEnabled(false);
        d.setEnabled(false);
        cu.setEnabled(false);
        return p;
    }



    /**
     * Returns a one-element array for the selected row; single-selection mode allows at most one
     * selected row.
     */
    public GUIObject[] getSelectedDesktopObjects() {
        return new GUIObject[]{model.getObject(table.getSelectedRow())};
    }



    public void mouseClicked(MouseEvent e) {
        // Only double clicks act, and a double click with no row selected is ignored.
        if (e.getClickCount() == 2) {
            if (table.getSelectedRow() < 0)
                return;
            // Without update permission, an information dialog naming the "Update" action is shown
            // instead of the properties dialog.
            if (!rm.isActionAuthorized("crlds","update")) {
                GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
                msg.setMessage("msg.access.denied", "Update");
                msg.show();
                return;
            }
            // The selection is read from the main app's current desktop window and only its first
            // object is used. Its id is looked up in the proxy's duplicate CRL definition list,
            // and the dialog opens only when that lookup finds an object.
            GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
            CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
            String id = objects[0].getId();
            GUIObject go = GUIProxy.getInstance().getdupcrldefList().get(id);
            if (go != null) {
            	// CRLDefProperties fills the dialog with the definition's attributes; the dialog
            	// is then positioned over the main window and shown.
            	new CRLDefProperties(dialog, go.getAttributes());
            dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
            dialog.setVisible(true);
            }
        }

    }

    /**
     * The remaining MouseListener callbacks do nothing.
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
