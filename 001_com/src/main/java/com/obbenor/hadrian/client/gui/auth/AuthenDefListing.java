/*
 * Shows the authentication definitions from the proxy's list as a single-selection table in an
 * internal frame, with create, remove, duplicate, properties and help buttons below it. The
 * constructor sets up the table layout and then calls setUp, which fills the cells "1,1" and
 * "1,3"; setUp calls createButtonPanel before it enables any button, because that method creates
 * the buttons. Role checks on "authds" decide which buttons turn on, both at startup and each time
 * the selection changes. A double click wraps the selected definition's bean in a GUI object for
 * its type, puts it into an attribute map and opens AuthenDefProperties on that map in a CCDialog.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.models.GUIObjectTableModel;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.api.GisAuthenDef;
import com.obbenor.hadrian.api.JaasAuthenDef;
import com.obbenor.hadrian.api.LdapAuthenDef;
import com.obbenor.hadrian.api.SeaAuthenDef;
import com.obbenor.hadrian.api.SshKeyAuthenDef;
import com.obbenor.hadrian.api.TamAuthenDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.EAInternalFrame;
import com.obbenor.hadrian.client.gui.action.AddAuthenDefAction;
import com.obbenor.hadrian.client.gui.action.AuthenDefDuplicateAction;
import com.obbenor.hadrian.client.gui.action.AuthenDefPropertiesAction;
import com.obbenor.hadrian.client.gui.action.AuthenDefRemoveAction;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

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

public class AuthenDefListing extends EAInternalFrame implements MouseListener, Constants{

	private Logger logger = Logger.Factory.getLogger(AuthenDefListing.class);
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private ImageLoader im = ImageLoader.getInstance();
	private GUIProxy proxy = GUIProxy.getInstance();
	private RoleManager rm = RoleManager.getInstance();

	/**
	 * The model wraps this list, so the table rows come from the list fetched once in setUp.
	 */
	OrderedList orderedList;
	GUIObjectTableModel model;
	CJTable table;

	JButton addButton;
	JButton propertiesButton;
	JButton removeButton;
	JButton duplicateButton;
	JButton helpButton;
	
	public AuthenDefListing() {
		/* Set title bar */
		String rootTitle = rf.getString("authdeflisting.title");
		String subTitle = "";
		setTitles(rootTitle, subTitle);
		ImageIcon icon = ImageLoader.getInstance().getImageIcon("hammer.gif");
		if (icon != null) {
			setFrameIcon(icon);
		}

		/* Set Layout Manager and insets */
		double border = 10;
		double preferred = TableLayoutConstants.PREFERRED;
		double fill = TableLayoutConstants.FILL;
		// Rows, top to bottom: a 10-pixel border, the table filling the spare height, a 17-pixel
		// gap, the button panel at its preferred height, and a bottom border; "1,1" and "1,3" in
		// setUp name column 1 of rows 1 and 3.
		double[] rows = { border, fill, 17, preferred,  border };
		double[] cols = { border, fill, border };
		getContentPane().setLayout(new TableLayout(new double[][] { cols, rows }));
		setUp();

	}

	private void setUp(){

		orderedList = proxy.getauthdefList();
		
		//Create a new object table model
		model = new GUIObjectTableModel("table.auth", orderedList);
		
		table = new CJTable("table.auth", model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table sends its clicks to this frame, which is how double clicks reach mouseClicked.
		table.addMouseListener(this);
		model.setTable(table);
		
		table.setParentFrame(EAGUIMainApp.getMainApp());
		getContentPane().add(new JScrollPane(table), "1,1");
	
		// Add Buttons to bottom of panel
		getContentPane().add(createButtonPanel(), "1,3");
		// The add button depends only on the create permission, not on the selection.
		if(rm.isActionAuthorized("authds", "create"))
			addButton.setEnabled(true);
		else
			addButton.setEnabled(false);
			
		// When the list is not empty the first row is preselected, and the buttons are enabled
		// here by hand because the selection listener is only added below and so does not see this
		// first selection.
		if(model.getObjects().length > 0) {
			table.setRowSelectionInterval(0, 0);
			if(rm.isActionAuthorized("authds", "update"))
				propertiesButton.setEnabled(true);
			if (rm.isActionAuthorized("authds", "delete"))
				removeButton.setEnabled(true);
			if(rm.isActionAuthorized("authds", "create"))
				duplicateButton.setEnabled(true);
		} 
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
    	      	// getSelectedRow returns -1 when nothing is selected, and then all three buttons
    	      	// turn off; with a selection, a button whose permission is refused keeps its
    	      	// earlier state, which starts as disabled.
    	      	if(table.getSelectedRow()>-1){

	         		if(rm.isActionAuthorized("authds", "update"))
					    propertiesButton.setEnabled(true);
	         		if(rm.isActionAuthorized("authds", "delete"))
	         			removeButton.setEnabled(true);
	         		if(rm.isActionAuthorized("authds", "create"))
	         			duplicateButton.setEnabled(true);
    	      	}
    	      	else{
    	      		propertiesButton.setEnabled(false);
    	      		removeButton.setEnabled(false);
    	      		duplicateButton.setEnabled(false);
    	      	}
            }
        });

	}

	private JPanel createButtonPanel() {

		JPanel buttonPanel = new JPanel();
		// Each button gets its label and behaviour from its action object; only the help button
		// has a listener here.
		addButton = new JButton(new AddAuthenDefAction());
		propertiesButton = new JButton(new AuthenDefPropertiesAction());
		removeButton = new JButton(new AuthenDefRemoveAction());
		duplicateButton = new JButton(new AuthenDefDuplicateAction());
		helpButton = new JButton(im.getImageIcon("help.gif"));
		addButton.setToolTipText(rf.getString("create.label"));
		propertiesButton.setToolTipText(rf.getString("properties.label"));
		removeButton.setToolTipText(rf.getString("delete.label"));
		duplicateButton.setToolTipText(rf.getString("duplicate.label"));
		helpButton.setToolTipText(rf.getString("help.label"));
		helpButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				EAGUIMainApp.getMainApp().displayHelp("Auth_DefListing", e);
			}
		});

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(Box.createHorizontalGlue());
		
		buttonPanel.add(addButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(removeButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(duplicateButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(propertiesButton);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(helpButton);

		// These three start disabled; setUp and the selection listener turn them on once a row is
		// selected and the role allows it.
		propertiesButton.setEnabled(false);
		removeButton.setEnabled(false);
		duplicateButton.setEnabled(false);
		
		return buttonPanel;

	}
	/**
	 * The table allows one selected row, so the array holds one element: the model object at the
	 * selected row.
	 */
	@Override
	public GUIObject[] getSelectedDesktopObjects(){
		return new GUIObject[] { 
				model.getObject(table.getSelectedRow()),
		};		 
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	
	public void mouseClicked(MouseEvent e) {
		// Only double clicks open the properties dialog; single clicks just change the selection.
		if (e.getClickCount() == 2)
		{
			// A double click that leaves no row selected does nothing.
			if (table.getSelectedRow() < 0)
				return;
			// Without the update permission the user gets an access-denied message instead of the
			// dialog.
			if (!rm.isActionAuthorized("authds", "update")) {
				GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(), "msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
				msg.setMessage("msg.access.denied", "Update");
				msg.show();
				return;
			}
			
			// The id of the first selected object is the key for looking up the entry in the
			// proxy's duplicate list, and that entry's attributes become the dialog's input map.
			GUIObject[] objects = EAGUIMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
			String id = objects[0].getId();
			GUIObject go = GUIProxy.getInstance().getdupauthdefList().get(id);
			HashMap map = go.getAttributes();
			String authType="";
			if (go instanceof GUIAuthenDefObject)
			{
				GUIObject go2 = null;
				GUIAuthenDefObject gao = (GUIAuthenDefObject) go; 
				Object goBean = gao.getBean();
				// The checks run in order and the generic AuthenticationDef branch comes last, so
				// a bean that matches one of the specific types takes that branch first; a bean of
				// none of these types ends the handler without opening a dialog.
				if (goBean instanceof SshKeyAuthenDef)
				{
					go2 = new GUISshKeyAuthenDefObject((SshKeyAuthenDef) goBean, "");
					authType="sshkeyauthdef";
				}
				else  if (goBean instanceof LdapAuthenDef)
				{
					go2 = new GUILdapAuthenDefObject((LdapAuthenDef) goBean, "");
					authType="ldapauthdef";
				}
				else  if (goBean instanceof TamAuthenDef)
				{
					go2 = new GUITamAuthenDefObject((TamAuthenDef) goBean, "");
					authType="tamauthdef";
				}
				else  if (goBean instanceof GisAuthenDef)
				{
					go2 = new GUIGisAuthenDefObject((GisAuthenDef) goBean, "");
					authType="gisauthdef";
				}
				else  if (goBean instanceof JaasAuthenDef)
				{
					go2 = new GUIJaasAuthenDefObject((JaasAuthenDef) goBean, "");
					authType="jaasauthdef";
				}
				else  if (goBean instanceof SeaAuthenDef)
				{
					go2 = new GUISeaAuthenDefObject((SeaAuthenDef) goBean, "");
					authType="seaauthdef";
				}
				else  if (goBean instanceof AuthenticationDef)
				{
					go2 = new GUIAuthenDefObject((AuthenticationDef) goBean, "");
					authType="authenticationdef";
				}
				else
					return;
				
				// AuthenDefProperties reads "authtypedef" to choose its sub-panels and the bean to
				// save; the same wrapper is also stored under its type key, for example
				// "ldapauthdef" for an LdapAuthenDef.
				map.put("authtypedef", go2);
				map.put(authType, go2);
			}
			else
			{
				// An entry that is not a GUIAuthenDefObject goes into the map as it is, under both
				// "authtypedef" and "ldapauthdef".
				map.put("authtypedef", go);
				map.put("ldapauthdef", go);
			}
			CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
			// The properties manager builds its panels into the dialog, which is then centred on
			// the main window and shown.
			new AuthenDefProperties(dialog, map);
			dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
			dialog.setVisible(true);		
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {}

}
