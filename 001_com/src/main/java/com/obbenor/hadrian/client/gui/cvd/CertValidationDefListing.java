/*
 * Shows certificate validation definitions in a single-selection table built over the proxy's cvd
 * list, with buttons to create, delete, duplicate, open properties and get help. Button state
 * combines RoleManager authorization for cvds actions with whether a row is selected: create
 * depends only on the role, while the other three also need a selection. A double click opens a
 * properties dialog, fetching the full definition from the proxy's duplicate list by the selected
 * id.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.EAInternalFrame;
import com.obbenor.hadrian.client.gui.action.AddCertValidationDefAction;
import com.obbenor.hadrian.client.gui.action.CertValidationDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.DuplicateCertValidationDefAction;
import com.obbenor.hadrian.client.gui.action.RemoveCertValidationDefAction;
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

/**
 * The listing frame for certificate validation definitions.
 */
public class CertValidationDefListing extends EAInternalFrame implements MouseListener
{
    private Logger logger = Logger.Factory.getLogger(CertValidationDefListing.class);
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private ImageLoader im = ImageLoader.getInstance();
    private RoleManager rm = RoleManager.getInstance();

    /**
     * setUp reads this proxy field. The constructor and createButtonPanel each declare a local p
     * that shadows it.
     */
    GUIProxy p = GUIProxy.getInstance();
    OrderedList ol;
    GUIObjectTableModel model;
    CJTable table;
    /**
     * These are created in createButtonPanel: c for create, r for properties, d for delete, cu for
     * duplicate and h for help. setUp relies on them existing before it sets their enabled state.
     */
    JButton c, r, d, cu, h;

    public CertValidationDefListing()
    {
        //title bar
        String rootTitle = rf.getString("certvaldeflisting.title");
        String subTitle = "";
        setTitles(rootTitle, subTitle);

        //icon
        ImageIcon icon = ImageLoader.getInstance().getImageIcon("crt.gif");

        if (icon != null)
        {
            setFrameIcon(icon);
        }


        //layout
        double p = -2;
        // TableLayout treats -2 as preferred size and -1 as fill. The table cell therefore
        // stretches, the button row takes its preferred height, and fixed gaps of 10 and 17 pixels
        // surround them.
        double f = -1;
        double[] rows = { 10, f, 17, p, 10 };
        double[] cols = { 10, f, 10 };
        // TableLayout takes columns first, then rows; the constraint 1,1 below places the table
        // and 1,3 places the buttons.
        getContentPane().setLayout(new TableLayout(new double[][] { cols, rows }));

        setUp();
    }

    /**
     * Initializes table and various buttons for the GUI.
     */
    private void setUp()
    {
        // This is the same list that the general sub panel's validate checks new names against.
        ol = p.getcvdList();
        model = new GUIObjectTableModel("table.cvd", ol);

        table = new CJTable("table.cvd", model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(this);
        model.setTable(table);

        table.setParentFrame(EAGUIMainApp.getMainApp());
        getContentPane().add(new JScrollPane(table), "1,1");

        // createButtonPanel must run before the enable checks below, because it creates the
        // buttons and starts r, d and cu disabled.
        getContentPane().add(createButtonPanel(), "1,3");

        //disable buttons
        if (rm.isActionAuthorized("cvds", "create"))
        {
            c.setEnabled(true);
        }
        else
        {
            c.setEnabled(false);
        }

        if (model.getObjects().length > 0)
        {
            // The first row is selected before the selection listener is attached, so the
            // listener's enable logic is repeated here by hand. With an empty list the three row
            // buttons stay disabled.
            table.setRowSelectionInterval(0, 0);

            if (rm.isActionAuthorized("cvds", "update"))
            {
                r.setEnabled(true);
            }

            if (rm.isActionAuthorized("cvds", "delete"))
            {
                d.setEnabled(true);
            }

            //create = duplicate
            if (rm.isActionAuthorized("cvds", "create"))
            {
                cu.setEnabled(true);
            }
        }

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // A selection enables each row button the user's role allows; losing the
                    // selection disables all three regardless of role.
                    if (table.getSelectedRow() > -1)
                    {
                        if (rm.isActionAuthorized("cvds", "update"))
                        {
                            r.setEnabled(true);
                        }

                        if (rm.isActionAuthorized("cvds", "delete"))
                        {
                            d.setEnabled(true);
                        }

                        //create = duplicate
                        if (rm.isActionAuthorized("cvds", "create"))
                        {
                            cu.setEnabled(true);
                        }
                    }
                    else
                    {
                        r.setEnabled(false);
                        d.setEnabled(false);
                        cu.setEnabled(false);
                    }
                }
            }); //valueChanged
    } //setUp


    /**
     * Creates the various buttons for the panel.
     *
     * @return JPanel containing all the needed buttons.
     */
    private JPanel createButtonPanel()
    {
        JPanel p = new JPanel();

        //create buttons
        c = new JButton(new AddCertValidationDefAction());
        r = new JButton(new CertValidationDefPropertiesAction());
        d = new JButton(new RemoveCertValidationDefAction());
        cu = new JButton(new DuplicateCertValidationDefAction());

        h = new JButton(im.getImageIcon("help.gif"));

        //add tooltips
        c.setToolTipText(rf.getString("create.label"));
        r.setToolTipText(rf.getString("properties.label"));
        d.setToolTipText(rf.getString("delete.label"));
        cu.setToolTipText(rf.getString("duplicate.label"));
        h.setToolTipText(rf.getString("help.label"));

        h.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    EAGUIMainApp.getMainApp().displayHelp("CV_DefinitionListing", e);
                }
            });

        // The horizontal glue added first pushes the buttons to the right edge, and 10-pixel
        // struts separate them.
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        p.add(Box.createHorizontalGlue());

        //add buttons
        p.add(c);
        p.add(Box.createHorizontalStrut(10));
        p.add(d);
        p.add(Box.createHorizontalStrut(10));
        p.add(cu);
        p.add(Box.createHorizontalStrut(10));
        p.add(r);
        p.add(Box.createHorizontalStrut(10));
        p.add(h);

        //disable all but create button
        r.setEnabled(false);
        d.setEnabled(false);
        cu.setEnabled(false);

        return p;
    } //createButtonPanel


    /**
     * Used for Action.
     *
     * @return - a array of GUIObjects.
     */
    public GUIObject[] getSelectedDesktopObjects()
    {
        // Returns a one-element array holding the row that single-selection mode allows.
        return new GUIObject[] { model.getObject(table.getSelectedRow()) };
    }

    /**
     * Shows the selected GUIObject.
     *
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only double clicks act. A click with no selected row ends here, as does one from a user
        // without cvds update rights, after an access denied message.
        if (e.getClickCount() == 2)
        {
            if (table.getSelectedRow() < 0)
                return;
            if (!rm.isActionAuthorized("cvds", "update"))
            {
                GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
                msg.setMessage("msg.access.denied", "Update");
                msg.show();
                return;
            }
            // The selection is read from the current desktop window, not directly from this
            // frame's table.
            GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
            CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);

            String id = objects[0].getId();

            //get the full object
            GUIObject go = GUIProxy.getInstance().getdupcvdList().get(id);

            if (go != null)
            {
                new CertValidationDefProperties(dialog, go.getAttributes());

                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                dialog.setVisible(true);
            }
        }
    }


    /**
     * This method and the three that follow exist only to satisfy MouseListener and do nothing.
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
