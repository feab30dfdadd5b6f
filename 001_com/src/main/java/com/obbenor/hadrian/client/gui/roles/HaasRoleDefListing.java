/*
 * Shows the role definitions from GUIProxy in a single-selection table inside an internal frame,
 * with create, delete, properties and help buttons below it. The constructor sets up a TableLayout
 * grid and then setUp builds the table, the button panel and a selection listener. Buttons are
 * enabled from RoleManager permissions on "roles": create at start, and update and delete only
 * while a row is selected. A double-click on a row checks update permission and opens the role in
 * an update dialog.
 */
package com.obbenor.hadrian.client.gui.roles;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.EAInternalFrame;
import com.obbenor.hadrian.client.gui.action.AddHaasRoleDefAction;
import com.obbenor.hadrian.client.gui.action.HaasRoleDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.RemoveHaasRoleDefAction;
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
 * Internal frame listing the role definitions in a table, with buttons to
 * create, delete and edit roles.
 */
public class HaasRoleDefListing extends EAInternalFrame
	implements MouseListener
{
	private Logger logger =	Logger.Factory.getLogger(HaasRoleDefListing.class);
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private ImageLoader im = ImageLoader.getInstance();
	private GUIProxy p = GUIProxy.getInstance();
	private RoleManager rm = RoleManager.getInstance();

	private OrderedList ol;
	private GUIObjectTableModel model; 
	private CJTable table; 

	/**
	 * c creates, r opens properties, d deletes and h shows help; all are built in
	 * createButtonPanel.
	 */
	private JButton c, r, d, h;

	/**
	 * Constructor for HaasRoledefListing
	 */
	 public HaasRoleDefListing()
	 {
		 super();

		 String rootTitle = rf.getString("haasroledeflisting.title");
		 String subTitle = "";
		 setTitles(rootTitle, subTitle);
		 ImageIcon icon = ImageLoader.getInstance().getImageIcon("un_16.gif");
		 if (icon != null)
			 setFrameIcon(icon);

		 // Construct a border
		 // row/col

		 double p = TableLayout.PREFERRED;
		 double f = TableLayout.FILL;

		 // Rows are a 10-pixel margin, the table filling the spare height, a 17-pixel gap, the
		 // button row at preferred height and a 10-pixel margin; the "1,1" and "1,3" cells used in
		 // setUp are table and buttons.
		 double[] rows = new double[] { 10, f, 17, p, 10 };
		 double[] cols = new double[] { 10, f, 10 };

		 // TableLayout takes columns first, then rows.
		 getContentPane().setLayout(new TableLayout(new double[][] { cols, rows }));

		 setUp();
	 }

	 private void setUp()
	 {
		 ol = p.getHaasRoleList ();
		 // The same "table.haasrole" key is given to both model and table.
		 model = new GUIObjectTableModel("table.haasrole", ol);
		 table = new CJTable("table.haasrole", model);
		 table.setParentFrame (EAGUIMainApp.getMainApp());
		 table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		 table.addMouseListener(this);
		 model.setTable(table);

		 getContentPane().add(new JScrollPane(table), "1,1");
		 // The button panel must be built before the enabling below, since it is what creates c, r
		 // and d.
		 getContentPane().add(createButtonPanel(), "1,3");
		 if (rm.isActionAuthorized("roles","create"))
		 {
			 c.setEnabled(true);
		 }
		 else
			 c.setEnabled(false);
		 // if there is any row, always select the first row to show
		 if (model.getObjects().length > 0)
		 {
			// The first row is selected before the listener is added, so the Properties and Delete
			// buttons are enabled by hand here rather than by the listener.
			table.setRowSelectionInterval(0,0);
			if (rm.isActionAuthorized("roles", "update")) r.setEnabled(true);
			if (rm.isActionAuthorized("roles", "delete")) d.setEnabled(true);
		 }

	     table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		 {
			 public void valueChanged (ListSelectionEvent e)
			 {
				// getSelectedRow is -1 when nothing is selected; any row index enables only the
				// buttons the user is authorized for.
				if (table.getSelectedRow() > -1)
				 {
					if(rm.isActionAuthorized("roles", "update")) r.setEnabled(true);
					if(rm.isActionAuthorized("roles", "delete")) d.setEnabled(true);
				 }
				 else  // If no row selected, disable Properties and Delete button
				 {
					 r.setEnabled(false);
					 d.setEnabled(false);
				 }
			 }
	     });


	 }

	private JPanel createButtonPanel()
	{
		JPanel p = new JPanel(); 

		c = new JButton(new AddHaasRoleDefAction());
		r = new JButton(new HaasRoleDefPropertiesAction());
		d = new JButton(new RemoveHaasRoleDefAction());
		h = new JButton (im.getImageIcon("help.gif"));

		c.setToolTipText (rf.getString("create.label"));
		r.setToolTipText (rf.getString("properties.label"));
		d.setToolTipText (rf.getString("delete.label"));
		h.setToolTipText (rf.getString("help.label"));

		h.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EAGUIMainApp.getMainApp().displayHelp("RoleListing", e);
			}
		});

		p.setLayout (new BoxLayout (p,BoxLayout.X_AXIS));
		p.add (Box.createHorizontalGlue());
		p.add (c);
		p.add (Box.createHorizontalStrut(10));
		p.add (d);
		p.add (Box.createHorizontalStrut(10));
		p.add (r);
		p.add (Box.createHorizontalStrut(10));
		p.add (h);
		// Properties and Delete start disabled and are switched on only by setUp or by the
		// selection listener.
		r.setEnabled (false);
		d.setEnabled (false);

		return p;
	}

	public GUIObject[] getSelectedDesktopObjects()
	{
		// Always a one-element array holding the object at the selected table row.
		return new GUIObject[] { model.getObject(table.getSelectedRow()) };
	}

	 /**
	  * A single click does nothing; a double-click opens the update dialog for the selected role.
	  */
	 public void mouseClicked(MouseEvent e)
	 {
			// if double-click, show properties page to update
			if (e.getClickCount() == 2)
			{
				// check privileges first
				if (!rm.isActionAuthorized("roles","update"))
				{
					// Without update permission an access-denied message is shown and no dialog
					// opens.
					GUIMessageDialog msg = new GUIMessageDialog (EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
					msg.setMessage("msg.access.denied", "Update");
					msg.show ();
					return;
				}

				// The selection is taken from the current desktop window through the main app, not
				// read from this frame's table directly.
				GUIObject objects[] =	EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();

				if (objects[0] != null)
				{
					String id =	objects[0].getId();
					// The role to edit is fetched by id from getdupHaasRoleList; if no entry
					// matches, nothing opens.
					GUIObject go = GUIProxy.getInstance().getdupHaasRoleList().get(id);

					if (go != null)
					{
						String verstamp = go.getAttribute("verStamp");
						System.out.println("verStamp: "+verstamp);

						CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);		
						HaasRoleDefSubPanel panel = new HaasRoleDefSubPanel(go, "update");
						dialog.getContentPane().add(panel, "Center");
						dialog.setTitle(rf.getString("updaterole.title"));
						dialog.pack();
						dialog.setResizable(false);
						dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
						// The panel is given its dialog before the dialog is shown.
						panel.setDialog(dialog);
						dialog.setVisible(true);

					}
				}
			}
	 }


	 /**
	  * Remaining MouseListener methods are left empty; only clicks are handled.
	  */
	 public void mouseEntered(MouseEvent e) {}
	 public void mouseExited(MouseEvent e) {}
	 public void mousePressed(MouseEvent e) {}
	 public void mouseReleased(MouseEvent e) {}
}
