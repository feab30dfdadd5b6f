/*
 * Shows the Haas user definitions in an internal frame as a single-selection table, with create,
 * delete, properties and help buttons under it. The constructor sets the titles, icon and a
 * margined TableLayout, then setUp loads the user list from GUIProxy into a table model. It builds
 * the buttons and ties their enabled state to RoleManager rights on "users" and to whether a row
 * is selected. getSelectedDesktopObjects reports the selected row, and a double click opens an
 * update dialog for the selected user.
 */
package com.obbenor.hadrian.client.gui.users;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.EAInternalFrame;
import com.obbenor.hadrian.client.gui.action.AddHaasUserDefAction;
import com.obbenor.hadrian.client.gui.action.HaasUserDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.RemoveHaasUserDefAction;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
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

public class HaasUserDefListing extends EAInternalFrame implements MouseListener {
    private Logger logger = Logger.Factory.getLogger(HaasUserDefListing.class);
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private ImageLoader im = ImageLoader.getInstance();
    private GUIProxy p = GUIProxy.getInstance();
    private RoleManager rm = RoleManager.getInstance();

    /**
     * User list fetched once in setUp; it backs the table model, so the table shows what GUIProxy
     * returned at that moment.
     */
    private OrderedList ol;
    private GUIObjectTableModel model;
    private CJTable table;

    /**
     * Bound in createButtonPanel to the add, properties and remove actions; the fourth button only
     * opens help.
     */
    private JButton c;
    private JButton r;
    private JButton d;
    private JButton h;

    /**
     * -------------------
     * 
     * Constructor.
     * 
     * -------------------
     */
    public HaasUserDefListing() {
        String rootTitle = rf.getString("haasuserdeflisting.title");
        String subTitle = "";
        setTitles(rootTitle, subTitle);
        ImageIcon icon = ImageLoader.getInstance().getImageIcon("un_16.gif");
        if (icon != null) {
            setFrameIcon(icon);
        }
        // TableLayout reads -1 as "fill the remaining space" and -2 as "use the component's
        // preferred size".
        double preferred = -2;
        double fill = -1;
        // Rows are a 10-pixel top margin, the table filling all spare height, a 17-pixel gap, the
        // button row at preferred height and a 10-pixel bottom margin; the columns put 10-pixel
        // margins around one filling column.
        double[] rows = { 10, fill, 17, preferred, 10 };
        double[] cols = { 10, fill, 10 };
        getContentPane().setLayout(new TableLayout(new double[][] { cols, rows }));
        setUp();
    }

    /**
     * -------------------
     * 
     * Internal setup method.
     * 
     * -------------------
     */
    private void setUp() {
        ol = (p.getHaasUserList());
        model = new GUIObjectTableModel("table.hud", ol);
        table = new CJTable("table.hud", model);
        table.setParentFrame(EAGUIMainApp.getMainApp());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(this);
        model.setTable(table);
        // "1,1" is column 1, row 1, the filling cell; "1,3" below is the preferred-height button
        // row.
        getContentPane().add(new JScrollPane(table), "1,1");
        // The buttons are created inside this call, so it must stay before the enabling code
        // below, which reads c, r and d.
        getContentPane().add(createButtonPanel(), "1,3");
        // Create needs no selection, so only the role decides it.
        if (rm.isActionAuthorized("users", "create")) {
            c.setEnabled(true);
        } else {
            c.setEnabled(false);
        }
        // The first row is selected before the selection listener is added, so that listener never
        // sees this selection; properties and delete must therefore be enabled here directly.
        if (model.getObjects().length > 0) {
            table.setRowSelectionInterval(0, 0);
            if (rm.isActionAuthorized("users", "update")) {
                r.setEnabled(true);
            }
            if (rm.isActionAuthorized("users", "delete")) {
                d.setEnabled(true);
            }
        }
        // Each selection change rechecks the role, and losing the selection disables both buttons
        // whatever the role.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when no row is selected.
                if (table.getSelectedRow() > -1) {
                    if (rm.isActionAuthorized("users", "update")) {
                        r.setEnabled(true);
                    }
                    if (rm.isActionAuthorized("users", "delete")) {
                        d.setEnabled(true);
                    }
                } else {
                    r.setEnabled(false);
                    d.setEnabled(false);
                }
            }
        });
    }

    /**
     * -------------------
     * 
     * @return
     * 
     *         Internal JPanel creation method.
     * 
     * -------------------
     */
    private JPanel createButtonPanel() {

        // This local panel hides the GUIProxy field p for the rest of the method.
        JPanel p = new JPanel();
        c = new JButton( new AddHaasUserDefAction());
        r = new JButton( new HaasUserDefPropertiesAction());
        d = new JButton( new RemoveHaasUserDefAction());
        h = new JButton( im.getImageIcon("help.gif"));

        c.setToolTipText(rf.getString("create.label"));
        r.setToolTipText(rf.getString("properties.label"));
        d.setToolTipText(rf.getString("delete.label"));
        h.setToolTipText(rf.getString("help.label"));

        h.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                EAGUIMainApp.getMainApp().displayHelp("UserListing", e);
            }
        });

        // The glue added first takes the spare width, pushing the buttons to the right edge with
        // 10-pixel struts between them.
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

        p.add(Box.createHorizontalGlue());
        p.add(c);
        p.add(Box.createHorizontalStrut(10));
        p.add(d);
        p.add(Box.createHorizontalStrut(10));
        p.add(r);
        p.add(Box.createHorizontalStrut(10));
        p.add(h);

        // Properties and delete start disabled; setUp turns them on only when a row exists and the
        // role allows it.
        r.setEnabled(false);
        d.setEnabled(false);
        return p;
    }

    /**
     * -------------------
     * 
     * @return desktop objects
     * 
     *         Get selected objects from the table.
     * 
     * -------------------
     */
    @Override
    public GUIObject[] getSelectedDesktopObjects() {
        // Wraps the selected row in a one-element array; the table's single-selection mode limits
        // it to one row.
        return new GUIObject[] { model.getObject(table.getSelectedRow()) };
    }

    /**
     * -------------------
     * 
     * @param e
     * 
     *            Methods implementing the MouseListener interface:
     * 
     *            mouseClicked - Implements a double click to open the
     *            properties window.
     * 
     * -------------------
     */
    public void mouseClicked(MouseEvent e) {
        // Only a double click acts; single clicks just change the selection through the table
        // itself.
        if (e.getClickCount() == 2) {
            //added the authorization as the double click action does not set the enabling/disabling on the basis of it.
          if (!rm.isActionAuthorized("users", "update")) {
            GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Update");
            msg.show();
            return;
          }
            // The id is then looked up in GUIProxy's second user map, so the dialog edits the
            // object held there, not the table's row object; if the id is missing there, nothing
            // opens.
            GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
            if (objects[0] != null) {
                String id = objects[0].getId();
                GUIObject go = GUIProxy.getInstance().getdupHaasUserList().get(id);
                if (go != null) {
                    final CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                    HaasUserDefSubPanel panel = new HaasUserDefSubPanel(dialog, go, "update");
                    dialog.getContentPane().add(panel, BorderLayout.CENTER);
                    dialog.setTitle(rf.getString("updateuser.title"));
                    // The dialog is packed to its content's size before resizing is locked and
                    // before it is centred on the main window.
                    dialog.pack();
                    dialog.setResizable(false);
                    dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                    panel.setDialog(dialog);
                    dialog.setVisible(true);
                }
            }
        }
    }

    /**
     * The other MouseListener callbacks are left empty; only clicks are handled.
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
