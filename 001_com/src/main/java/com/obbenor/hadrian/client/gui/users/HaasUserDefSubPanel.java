/*
 * Builds the Swing form used to create, copy or update a user account, fills it from a GUIObject's
 * attribute map, and on OK reads the fields back into a new GUIHaasUserDefObject that is validated
 * and handed to a GUITaskManager progress task. The constructor settles the edited object and the
 * operation, then init picks a layout by operation, fills the role and authentication-profile
 * combo boxes from GUIProxy lists, wires the listeners and calls setValues. The password fields
 * are enabled only while the local-user label (or nothing) is the chosen profile. On update a
 * "********" placeholder stands for an unchanged password and is sent as null. Validation rejects
 * duplicate names on create and copy, checks password rules for local users, and refuses to move
 * the last admin account to another role.
 */
package com.obbenor.hadrian.client.gui.users;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.HaasUserDef;
import com.obbenor.hadrian.api.SysGlobalsDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.EAPanelBuilder;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasRoleDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHaasUserDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Holds the form panel, the object being edited and the owning dialog; the OK, Cancel and Help
 * buttons are created once with their labels and placed by getButtonBar.
 */
public class HaasUserDefSubPanel extends JPanel implements Constants
{
	/**
	 * Built in init from a named layout; fields are fetched by name, and every lookup except
	 * description is guarded by an instanceof check, so a missing component just skips that field.
	 */
	private CCJPanel panel;
	
	/**
	 * Never null once the constructor finishes. Its "properties" map is replaced by the properties
	 * dialog and carried into the saved object by getValues.
	 */
	private GUIObject userObject;
	
	/**
	 * Owning dialog; Cancel disposes it and getValues passes it to the task under the key "gui".
	 */
	private CCDialog dialog;
	
	/**
	 * A null value becomes OP_UPDATE. OP_CREATE selects the "addhud.user" layout and any other
	 * value "updatehud.user"; only OP_UPDATE submits task 3, every other value submits task 2.
	 */
	private String operation;
	
	private ResourcesFactory rf = ResourcesFactory.getInstance();
	private JButton save = new JButton(rf.getString("button.ok"));
	private JButton cancel = new JButton(rf.getString("button.cancel"));
	private JButton help = new JButton(rf.getString("button.help"));
	
	/**
	 * DEFAULT_ROLE is preselected before the object's own role is applied; ADMIN_ROLE is what the
	 * last-admin check counts.
	 */
	private static final String DEFAULT_ROLE = "admin";
	private static final String ADMIN_ROLE = "admin";
	
	public static final String OP_CREATE = "create";
	public static final String OP_UPDATE = "update";
	public static final String OP_COPY = "copy";
	
	/**
	 * Without an object the form starts from an empty HaasUserDef wrapped with a blank name.
	 */
	public HaasUserDefSubPanel(CCDialog dialog, String operation)
	{
		this(dialog, null, operation);
	}
	
	public HaasUserDefSubPanel(CCDialog dialog, GUIObject userObject, String operation)
	{
		this.userObject=userObject;
		this.dialog = dialog;
		if( null == this.userObject )
		{
			this.userObject = new GUIHaasUserDefObject(new HaasUserDef(),"");
		}
		this.operation = operation;
		if( null == this.operation)
		{
			this.operation = OP_UPDATE;
		}
		// Filling an empty stored password with the placeholder keeps both password fields
		// non-empty, so an edit that leaves the password alone still passes the required and
		// confirm checks.
		if (this.operation != null && this.operation.equalsIgnoreCase(HaasUserDefSubPanel.OP_UPDATE)){
		    String password=(String)this.userObject.getAttributes().get("password");
	    	if (password==null || password.length()<=0) {
	    	    //Set to a placeholder value. Will be replaced with null for save if unchanged. 
	    	    this.userObject.getAttributes().put("password", "********");
	    	}    
		}
		
		// Must run after operation is set, because init chooses the layout and setValues the name
		// field's editability from it.
		init( this.userObject );		
	}

	public void init(final GUIObject userObject)
	{
	    // Final copies so the anonymous listeners below can reach the object and dialog.
	    final GUIObject obj = userObject;
	    final CCDialog initDialog = dialog;

	    if (operation != null && operation.equalsIgnoreCase(HaasUserDefSubPanel.OP_CREATE))
	    {
	    	panel = EAPanelBuilder.buildCustomPanel("addhud.user", false);
	    }
	    else
	    {
	    	panel = EAPanelBuilder.buildCustomPanel("updatehud.user", false);
	    }
		// Role names are added in the order of the proxy's role list; a null child list leaves the
		// combo empty.
		Object comp = panel.getComponentByName("role");
		if(comp instanceof JComboBox) 
		{
			JComboBox roles = (JComboBox)comp;
			List list = GUIProxy.getInstance().getHaasRoleList().getChildren();
			for (int i = 0; list != null && i < list.size(); i++)
			{
				GUIHaasRoleDefObject role = (GUIHaasRoleDefObject)list.get(i);
				roles.addItem(role.getHaasRoleDef().getName());
			}
		}
		
        // The local-user label is added first, ahead of the profile names; getValues turns that
        // label back into an empty profile.
        comp = panel.getComponentByName("authProfile");
		if (comp instanceof JComboBox) {
			JComboBox authProfile = (JComboBox)comp;
			List list = GUIProxy.getInstance().getauthdefList().getChildren();
			authProfile.addItem(rf.getString("local.user.label"));
			for (int i = 0; list != null && i < list.size(); i++) {
				GUIAuthenDefObject auth = (GUIAuthenDefObject)list.get(i);
				authProfile.addItem(auth.getAdef().getName());
			}
			
			// Any profile other than the local label, compared ignoring case, disables both
			// password fields; the local label or no selection re-enables them.
			authProfile.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					 JComboBox jcbb = (JComboBox)e.getSource();
					 String profile = (String)jcbb.getSelectedItem();
					 String localAuth = rf.getString("local.user.label");
					 Object comp = null;
					 if (profile != null && !profile.equalsIgnoreCase(localAuth)) {
						 comp = panel.getComponentByName("password");
						 if (comp instanceof JPasswordField) {
							 ((JPasswordField)comp).setEnabled(false);
						 }
						 comp = panel.getComponentByName("confirmpassword");
						 if (comp instanceof JPasswordField) {
							 ((JPasswordField)comp).setEnabled(false);
						 }
					 }
					 else {
						 comp = panel.getComponentByName("password");
						 if (comp instanceof JPasswordField) {
							 ((JPasswordField)comp).setEnabled(true);
						 }
						 comp = panel.getComponentByName("confirmpassword");
						 if (comp instanceof JPasswordField) {
							 ((JPasswordField)comp).setEnabled(true);
						 }
					 }
				} 
			});
		}
		
		// Opens a key/value table seeded from the "properties" map (String keys only), then
		// rebuilds it from the table rows. Example: rows (a,1) and (b,2) give the text "a=1\nb=2"
		// with no trailing newline and a Properties holding both pairs.
		comp = panel.getComponentByName("propertiesbttn");
		if (comp instanceof JButton) {
		    JButton propsButton = (JButton)comp;
		   
		    propsButton.addActionListener(new ActionListener() {

		    	public void actionPerformed(ActionEvent e) {
		    		Map userAttribs = obj.getAttributes();
		    		KeyValueTableDialog tableDialog = new KeyValueTableDialog(initDialog, true) {
		    			public void onHelp(ActionEvent e){
		    				EAGUIMainApp.getMainApp().displayHelp("UserProperties", e);
		    			}
		    		};		 
		    		Object datao = userAttribs.get("properties");
		    		if(datao instanceof java.util.Map){
		    			List tabledata = new ArrayList();
		    			Map datam = (Map)datao;
		    			Iterator i = datam.keySet().iterator();
		    			while(i.hasNext()){
		    				Object key = i.next();
		    				if(key instanceof String){
		    					List row = new ArrayList();
		    					String val = (String)datam.get(key);
		    					row.add(key);
		    					row.add(val);
		    					tabledata.add(row);
		    				}
		    			}
		    			tableDialog.setData(tabledata);
		    		}
		    		tableDialog.init();
		    		tableDialog.setResizable(false);
		    		tableDialog.setLocationRelativeTo(initDialog);
		    		tableDialog.setTitle(rf.getString("userProperties.title"));
		    		tableDialog.setVisible(true);
		    		StringBuffer sb = new StringBuffer("");
		    		// The rows are read once setVisible returns, so the edits are picked up only
		    		// after that call comes back.
		    		List data = tableDialog.getData();
		    		Properties attributevalue = new Properties();
		    		for (int i = 0; i < data.size(); i++) {
		    			List r = (List) data.get(i);
		    			sb.append(r.get(0));
		    			sb.append("=");
		    			sb.append(r.get(1));
		    			attributevalue.put(r.get(0), r.get(1));
		    			if( i < data.size() - 1 )
		    			{
		    				sb.append("\n");
		    			}
		    		}
		    		Object propsPane = panel.getComponentByName("properties");
		    		if(propsPane instanceof CCScrollPane) {
		    			((JTextArea)((CCScrollPane)propsPane).getComp()).setText(sb.toString());
		    		}
		    		// The text and the map are stored together so the form text and the saved map
		    		// stay in step; getValues copies only "properties".
		    		userAttribs.put("_userProperties", sb.toString());
		    		userAttribs.put("properties", attributevalue);
		    	}
		    });		
		}
		setValues();
		
		setLayout(new BorderLayout());
		add(panel,"Center");

		add(getButtonBar(), "South");
		
		// Validation errors are shown inside validateParameters and make getValues return null;
		// the stack trace here covers only exceptions thrown out of getValues itself. OK does not
		// close the dialog.
		save.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					getValues();
				} 
				catch (GUIException e1) 
				{
					e1.printStackTrace();
				}
			}
		});
		
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onClose(e);
			}
		});

		help.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onHelp(e);
			}
		});
}
	
    /**
     * Glue pushes the buttons to the right edge; 10-pixel struts separate them and pad the right
     * side.
     */
    public JPanel getButtonBar()
    {
        JPanel p = new JPanel();
        BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
        p.setLayout(box);
        p.add(Box.createHorizontalGlue());
        p.add(save);
        p.add(Box.createHorizontalStrut(10));
        p.add(cancel);
        p.add(Box.createHorizontalStrut(10));
        p.add(help);
        p.add(Box.createHorizontalStrut(10));
        return p;
    }

	/**
	 * Copies the object's attributes into the fields; the role combo is first set to the default
	 * so a missing role still shows a selection.
	 */
	public void setValues()
	{
		Object comp=null;
		// Set default value for Role (admin role)
		comp = panel.getComponentByName("role");
		if (comp instanceof JComboBox) 
		{
			((JComboBox)comp).setSelectedItem(HaasUserDefSubPanel.DEFAULT_ROLE);
		}
		
		if (userObject == null)
		{
			return;
		}
		
		HashMap parameters = userObject.getAttributes();
		
		comp = panel.getComponentByName("name");
		if(comp instanceof JTextField) 
		{
			((JTextField)comp).setText((String) parameters.get("name"));
			// The name can be edited only for copy and create; on update it stays fixed, since the
			// name is the key used for user-list lookups in validation.
			if(!operation.equals(OP_COPY) && !operation.equals(OP_CREATE))
			{
				((JTextField)comp).setEditable(false);
			}
		}
		
		comp = panel.getComponentByName("role");
		if(comp instanceof JComboBox) 
		{
			((JComboBox)comp).setSelectedItem(parameters.get("role"));
		}
		
		// Both password fields receive the same stored value, which on update may be the
		// placeholder, so they match when the form opens.
		comp = panel.getComponentByName("password");
		if(comp instanceof JPasswordField) 
		{
			((JPasswordField)comp).setText((String) parameters.get("password"));
		}

		comp = panel.getComponentByName("confirmpassword");
		if(comp instanceof JPasswordField) 
		{
			((JPasswordField)comp).setText((String) parameters.get("password"));
		}	
		
        // A blank profile is written back as the local label so the combo can select it. The
        // enable/disable choice below tests the value read before that write, so a null profile
        // enables the password fields.
        comp = panel.getComponentByName("authProfile");
        String authProfile = (String) parameters.get("authProfile");
        String localAuth = rf.getString("local.user.label");
        if (authProfile == null || authProfile.length()<=0) {
            //Authentication Profile null or blank so set to local.user.label
            parameters.put("authProfile", rf.getString("local.user.label"));
        }
        if(comp instanceof JComboBox) 
        {
            ((JComboBox)comp).setSelectedItem(parameters.get("authProfile"));
        }
        
        if (authProfile != null && !authProfile.equalsIgnoreCase(localAuth)) {
        	comp = panel.getComponentByName("password");
        	if (comp instanceof JPasswordField) {
        		((JPasswordField)comp).setEnabled(false);
        	}
        	comp = panel.getComponentByName("confirmpassword");
        	if (comp instanceof JPasswordField) {
        		((JPasswordField)comp).setEnabled(false);
        	}
        }
        else {
        	comp = panel.getComponentByName("password");
        	if (comp instanceof JPasswordField) {
        		((JPasswordField)comp).setEnabled(true);
        	}
        	comp = panel.getComponentByName("confirmpassword");
        	if (comp instanceof JPasswordField) {
        		((JPasswordField)comp).setEnabled(true);
        	}
        }
		
		comp = panel.getComponentByName("description");
		if(((JTextArea)((CCScrollPane)comp).getComp()) instanceof JTextArea) 
		{
			((JTextArea)((CCScrollPane)comp).getComp()).setText((String) parameters.get("description"));
		}
		
		// Builds the same "key=value" lines as the properties dialog, in the map's iteration
		// order, and keeps the text under "_userProperties".
		Object datao = parameters.get("properties");
		if(datao instanceof java.util.Map){
			StringBuffer sb = new StringBuffer("");
			Map datam = (Map)datao;
			Iterator i = datam.keySet().iterator();
			while(i.hasNext()){
				Object key = i.next();
				sb.append(key);
				sb.append("=");
				sb.append((String)datam.get(key));
				//No newline at end
				if( i.hasNext() )
				{
					sb.append("\n");
				}
			}
			Object propsPane = panel.getComponentByName("properties");
			if(propsPane instanceof CCScrollPane) {
				((JTextArea)((CCScrollPane)propsPane).getComp()).setText(sb.toString());
			}
			parameters.put("_userProperties", sb.toString());
		}
	}

	/**
	 * Reads the fields, builds a fresh object, validates it and starts the save task. Returns the
	 * bean, or null when validation fails, in which case the error has already been shown.
	 */
	public Object getValues() throws GUIException
	{
		String name="";
		String password="";
		String role="";
		String description="";
		String profile="";
		
		Object comp = panel.getComponentByName("name");
		if(comp instanceof JTextField) 
		{
			name = ((JTextField)comp).getText();
		}
						
		comp = panel.getComponentByName("password");
		if(comp instanceof JPasswordField) 
		{
			password =  new String(((JPasswordField)comp).getPassword());
		}
			
		comp = panel.getComponentByName("description");
		if(((JTextArea)((CCScrollPane)comp).getComp()) instanceof JTextArea) 
		{
			description = ((JTextArea)((CCScrollPane)comp).getComp()).getText();
		}
			
		comp = panel.getComponentByName("role");
		if(comp instanceof JComboBox) 
		{
			role = (String)((JComboBox)comp).getSelectedItem();
		}
		
		comp = panel.getComponentByName("authProfile");
		if(comp instanceof JComboBox) 
		{
		    profile = (String)((JComboBox)comp).getSelectedItem();
		}
		
		comp = panel.getComponentByName("password");
		if(comp instanceof JPasswordField) 
		{
			password =  new String(((JPasswordField)comp).getPassword());
		}
		
		// A new object is filled instead of editing userObject, so a failed validation leaves the
		// loaded values unchanged; the "properties" map reference is carried over.
		GUIHaasUserDefObject go = new GUIHaasUserDefObject(name);
		HashMap map = go.getAttributes();
		Object prop = userObject.getAttributes().get("properties");
		map.put("properties", prop);
		
		HashMap parameters = new HashMap();
		// Name, password and description are trimmed; role and profile are not. A profile equal to
		// the local label, ignoring case, becomes "" to mean local authentication.
		if (name != null) {
		    name = name.trim();
		}
		if (password != null) {
		    password = password.trim();
		}
		
		if (description != null) {
		    description = description.trim();
		}
		String localAuth = rf.getString("local.user.label");
		if (profile != null && profile.equalsIgnoreCase(localAuth)) {
		    profile = "";
		}
		go.setAttribute("name", name);
		go.setAttribute("password", password);
		go.setAttribute("role", role);
		go.setAttribute("description", description);
		go.setAttribute("authProfile", profile);
		
		if(!validateParameters(go.getAttributes())) 
		{
			return null;
		}

		// Checked after validation so the placeholder can satisfy the password checks. A typed
		// password of exactly eight asterisks cannot be told apart from it and is sent as null
		// too.
		if (password != null && password.equalsIgnoreCase("********")) {
		    //Password value did not change.  Set to null before save.
		    go.setAttribute("password", null);
		}
		
		if( null != userObject )
		{
			// The version stamp comes from the loaded object, not from anything on the form.
			go.setAttribute("verStamp",userObject.getAttribute("verStamp"));
		}
		
		Object bean = go.getBean();
		parameters.put("bean", bean);
		parameters.put("guiobject", go);
		parameters.put("gui", dialog);
		
		// Update submits task 3; create and copy submit task 2. The parameters carry the bean, the
		// new GUI object and the owning dialog.
		if(operation.equalsIgnoreCase(HaasUserDefSubPanel.OP_UPDATE)) 
		{
			new GUITaskManager(0).runProgressBarTask(new CCDialog(), 
					3, parameters, rf.getMessageString("msg.update"));
		}
		else 
		{
			new GUITaskManager(0).runProgressBarTask(new CCDialog(), 
					2, parameters, rf.getMessageString("msg.create"));
		}
		
		return bean;
	}
	
	/**
	 * Description : check whether changing the role of the given user away from "admin"
	 * would leave the system without any account with the "admin" role
	 * @param name - user name which is changed or created
	 * @param role - user role
	 * @return true if the user is the last account with the "admin" role and its role is being changed
	 */
	private boolean isLastAdminUser(String name, String role){
		// Returns false when the name or role is null, the new role is admin, the user is not in
		// the list (a new user), or the role is unchanged. Example: "bob" is admin and is set to
		// "operator"; if no other listed user has role admin, the result is true.
		boolean lastAdminUser = false;
		if (name == null) {
			return lastAdminUser;
		}
		if (role == null) {
			return lastAdminUser;
		}
		if (role != null && role.equals(HaasUserDefSubPanel.ADMIN_ROLE)) {
			return lastAdminUser;
		}
		GUIHaasUserDefObject userObj = (GUIHaasUserDefObject)(GUIProxy.getInstance().getHaasUserList().get(name));
		if (userObj == null) {
			return lastAdminUser;
		}
		HaasUserDef hu = userObj.getHaasUserDef();
		if (role != null && role.equals(hu.getRole())) {
			return lastAdminUser;
		}
		List userList = GUIProxy.getInstance().getHaasUserList().getChildren();
		// A null user list counts as having no other admin.
		if (userList == null) {
			lastAdminUser = true;
			return true;
		}
		for (Iterator iter = userList.iterator(); iter.hasNext(); ) {
			userObj = (GUIHaasUserDefObject)iter.next();
			HaasUserDef hu1 = userObj.getHaasUserDef();
			// The edited user is skipped so only other accounts count as remaining admins.
			if (hu1.getName() != null && hu1.getName().equals(name)) {
				continue;
			}
			if (hu1.getRole() != null && hu1.getRole().equals(HaasUserDefSubPanel.ADMIN_ROLE)) {
				return lastAdminUser;
			}
		}
		lastAdminUser = true;
		return lastAdminUser;
	}
	
	/**
	 * Runs the checks in order and stops at the first failure, which is shown in a message box
	 * before returning false; a null map fails without a message.
	 */
	private boolean validateParameters(HashMap parameters) 
	{
		if(parameters == null)
		{
			return false;
		}
		
		try 
		{
			// For copy and create, check the uniqueness of the user name
			if(operation.equals(OP_COPY) || operation.equals(OP_CREATE)) {
				// Lookup uses the trimmed name, so an exact match with an existing user is
				// reported on the name field.
				GUIObject go = GUIProxy.getInstance().getHaasUserList().get((String)parameters.get("name"));
				if( null != go )
				{
					GUIException ex = new GUIException("msg.duplicateName"); // user name duplicated
					ex.setTagName("name");
					throw ex;
				}
			}
			Validator validator = new Validator(parameters);
			validator.checkRequired("name");
			validator.checkName("name");
			validator.checkRequired("role");
			String profile = (String) parameters.get("authProfile");
			// Password checks run only for local users, in this order: password required, confirm
			// not blank, minimum length, then equality. Example: with enforcement on and a minimum
			// of 8, "abc" fails with msg.userPassword and the argument "8".
			if (profile == null || profile.length() <= 0) {
			    //profile value blank so require password
			    validator.checkRequired("password");
	
				Object comp = panel.getComponentByName("confirmpassword");
				String confirm = null;
				if(comp instanceof JPasswordField) 
				{
					confirm = new String(((JPasswordField)comp).getPassword());
					if (confirm != null) {
					    confirm = confirm.trim();
					}
				}		
	
				String password = (String) parameters.get("password");
				if(confirm == null || confirm.trim().equals(""))
				{
					GUIException ex = new GUIException("msg.RequiredField", rf.getMessageString("tagName.confirmpassword"));
					ex.setTagName("confirmpassword");
					throw ex;
				}
				
		        	IGUIAgent agent = GUIProxy.getInstance().getAgent();
				SysGlobalsDef globals = agent.getGlobalsDef();
		
		    		// A null enforcement flag counts as off.
		    		if ((globals.getEnforceMinPasswordLength() != null) && (globals.getEnforceMinPasswordLength().equals(Boolean.TRUE))) {
					int length = globals.getMinPasswordLength();
					if (password != null && password.length() < length) {
						GUIException ex = new GUIException("msg.userPassword", (length + ""));
						ex.setTagName("password");
						throw ex;
					}
		    		}
		    		if (!password.equals(confirm)) 
		    		{
					GUIException ex = new GUIException("msg.InvalidConfirmPassword", rf.getMessageString("tagName.confirmpassword"));
					ex.setTagName("confirmpassword");
					throw ex;
		    		}
			}
			// Applies to every operation, after the password checks.
			if (isLastAdminUser((String) parameters.get("name"), (String) parameters.get("role"))) {
				throw (getGUIException("msg.AtLeastOneAdminRoleUserMustExistInTheSystem", "role"));
			}
			return true;
		} 
		catch (GUIException gue) 
		{
			showErrorMessage(gue);
		}
		return false;
	}
			
	public void setDialog(CCDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public CCDialog getDialog()
	{
		return dialog;
	}
	
	public void setOperation(String operation)
	{
		this.operation = operation;
	}
	
	public String getOperation()
	{
		return operation;
	}
	
    public void onClose(ActionEvent e)
    {
        // Closes the owning dialog without saving.
        dialog.dispose();
    }
    
    public void onHelp(ActionEvent e)
    {
    	// Update shows the "UserProperties" help topic; create and copy show "AddUser".
    	if (!operation.equals(OP_COPY) && !operation.equals(OP_CREATE)) {
    	    EAGUIMainApp.getMainApp().displayHelp("UserProperties", e);
    	}
    	else {
    	    EAGUIMainApp.getMainApp().displayHelp("AddUser", e);
    	}
    }
    
    public void showErrorMessage(GUIException gue)
    {
		// Shows the exception's message, parented on the main application window.
		JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(), gue.getMessage(), 
					rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
    
	private GUIException getGUIException(String msgTag, String fieldTag) {
		// Builds an exception carrying the message key and the name of the field it refers to.
		GUIException ex = new GUIException(msgTag);
		ex.setTagName(fieldTag);
		return ex;	
	}
}
