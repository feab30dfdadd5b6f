/*
 * Builds the panel shown in a modal dialog for adding a user (no user given) or viewing and
 * editing an existing one. The constructor records the dialog, the optional ManageUserView and the
 * mode, then buildUIComponents creates and fills the fields, and setupPanel lays them out and
 * builds the buttons. getUser merges the field values into an attribute map, validates it and
 * checks the password against its retyped copy, returning a new CCUser or null. The OK button
 * compares that result with a snapshot taken when the buttons were built to decide whether to
 * create, update or reconnect.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCCrudComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Defines the view presented to the user when creating or editing a user.
 *
 */
public class UserView extends JPanel implements Constants {
  /** Logger for this class */
  private static final Logger logger = Logger.Factory.getLogger(UserView.class);

  
  /**
   * Null in add mode; in edit mode it is the record being shown, and its attribute map is the base
   * that getUser copies before overwriting the form fields.
   */
  protected CCUser user;
  protected JDialog dialog;
  /**
   * May be null, as the listing view's dialogs pass it; when set, its user list is refreshed after
   * a successful OK.
   */
  protected ManageUserView userPanel;
  protected CCJPanel mainPanel;
  protected JPanel bttnPanel;
  protected JTextField userId;
  protected JTextField hostName;
  protected JTextField domainId;
  protected JTextField ipAddress;
  protected CCCrudComboBox externalAuth;
  protected JPasswordField password;
  protected JPasswordField rPassword;
  protected JTextField desc;
  protected CCCrudComboBox role;
  protected boolean isNew;
  /**
   * Holds the components whose names equal attribute keys, so that getUser can focus the one named
   * by a validation exception's tag. rPassword is not in it.
   */
  protected ArrayList inputComponents = new ArrayList();
  private ResourcesFactory rf = ResourcesFactory.getInstance();
  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
  
  private String helpTopicId;
  /**
   * Cap on the description text, enforced by LimitedStyledDocument.
   */
  private final int MAX_CHARACTERS = 75;
  
  /**
   * Constructor for the UserView
   *
   * @param _dialog
   * @param _user
   * @param _userPanel
   * @param helpTopicId
   */
  public UserView(JDialog _dialog, CCUser _user, ManageUserView _userPanel, String helpTopicId) {
	  super();

    this.helpTopicId = helpTopicId;
	  
	  dialog = _dialog;
    userPanel = _userPanel;
    
    // isNew decides the role filtering, the duplicate-id check, the OK button's label and whether
    // OK creates or updates.
    if (_user == null) {
      isNew = true;
    }
    else {
      isNew = false;
      user = _user;
    }

	  // Must run before setupPanel, which lays out these fields and snapshots them through
	  // getUser(false) in setBttnPanel.
	  buildUIComponents();
	  
	  setupPanel(false);
  }

  /**
   * Builds the user UI Component per set of criteria
   */
	protected final void buildUIComponents() {
    userId = new JTextField();
    // Each name equals the attribute key written in getUser, which lets an exception's tag name be
    // matched back to its field.
    userId.setName("id");
    inputComponents.add(userId);

    password = new JPasswordField();
    password.setName("password");
    inputComponents.add(password);
    
    // Used only for the equality check against password in getUser.
    rPassword = new JPasswordField();
    
    domainId = new JTextField();
    domainId.setName("clientDomainId");
    inputComponents.add(domainId);

    // Items are "false" at index 0 and "true" at index 1, matched later by case-insensitive string
    // comparison.
    String externalAuthOptions[] = {Boolean.toString(Boolean.FALSE.booleanValue()), Boolean.toString(Boolean.TRUE.booleanValue())}; 
    externalAuth = new CCCrudComboBox(externalAuthOptions, "_eternalAuth");
    externalAuth.setName("externalAuth");
    inputComponents.add(externalAuth);

    ipAddress = new JTextField();
    ipAddress.setName("clientIpAddress");
    inputComponents.add(ipAddress);
    
    hostName = new JTextField();
    hostName.setName("clientHostName");
    inputComponents.add(hostName);

    // The logged-in user's role, against which each listed role is compared.
    CCRole userRole = (CCRole)cc.getRole(cc.getUser().getRoleId());
    ArrayList userRoles = new ArrayList();
    
    // Iterates over a copy of the role list.
    ArrayList roles = (ArrayList)cc.getRolesList().getChildren().clone();
    
    // In add mode a role reaches the combo box only if the current role is a superset of it; in
    // edit mode every role is listed, so an existing assignment can always be shown.
    for (int i=0; i<roles.size(); i++) {
      // in Add mode, the current user cannot create a role that has more permissions then their own
      // otherwise, the user's role is "greater then" the specified role value, then continue processing
      if (userRole.isSuperSetOf((CCRole)roles.get(i))) {
        userRoles.add(((CCRole)roles.get(i)).getId());
      } else {

        // in edit mode, all roles are presented
        if (!isNew)
          userRoles.add(((CCRole)roles.get(i)).getId());
      }
    }
    
    String ids[] = (String[])userRoles.toArray(CCObject.EMPTY_STRING_ARRAY);
    Arrays.sort(ids, CCObject.compareById);
    role= new CCCrudComboBox(ids, "_roleId");
	  // No role is preselected; in add mode roleId stays null until one is picked, and
	  // checkRequired("roleId") in getUser then raises an error.
	  role.setSelectedIndex(-1);

    desc = new JTextField();
	   desc.setName("name");
    // Limits the description to 75 characters on every insert, typed or pasted.
    LimitedStyledDocument lsd = new LimitedStyledDocument(MAX_CHARACTERS);
    desc.setDocument(lsd);
	  inputComponents.add(desc);

    if (!isNew) {
      userId.setText(user.getAttribute("id"));
      userId.setEditable(false);
    
      // The retype field gets the same stored password, so an unchanged password passes the
      // equality check in getUser.
      password.setText(user.getAttribute("password"));

      rPassword.setText(user.getAttribute("password"));
      
      desc.setText(user.getAttribute("name"));
      
      domainId.setText(user.getAttribute("clientDomainId"));
      
      hostName.setText(user.getAttribute("clientHostName"));
    
      ipAddress.setText(user.getAttribute("clientIpAddress"));
      
      // isExternalAuth is turned into "true" or "false" and matched against the combo items to
      // select the stored value.
      String externalAuthString = Boolean.toString(user.isExternalAuth());
      for (int i=0; i<externalAuth.getItemCount(); i++) {
        String o = (String)externalAuth.getItemAt(i);
        if (o.equalsIgnoreCase(externalAuthString)) {
          externalAuth.setSelectedIndex(i);
          break;
        }
      }
      
      // Moves the caret to the start so a long description shows its beginning.
      desc.setCaretPosition(0);
      
      // Set Role ComboBox
      String roleId = user.getRoleId();
      // If the stored role id is not among the items, the selection stays at -1.
      for (int i=0; i<role.getItemCount(); i++) {
        String o = (String)role.getItemAt(i);
        if (o.equalsIgnoreCase(roleId)) {
          role.setSelectedIndex(i); 
          break;
        }
      }
    }  

  }
 
  /**
   * Sets up the view for the user entry panel
   *
	 * @param isNew
   */
	protected final void setupPanel(boolean isNew) {
	  mainPanel = new CCJPanel();

	  LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 5, true);
    la.layoutSetup();

		Insets filler = new Insets(10, 5, 5, 5);
		la.layoutFillerGap(filler);
		// Row 1
		la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.userid")), userId);
		la.layoutNewLine();
		filler.top = 0;
		// Row 2
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.password")), password);
		la.layoutNewLine();
		// Row 3
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.retypepassword")), rPassword);
		la.layoutNewLine();
		// Row 4
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.clientHostName")), hostName);
    la.layoutNewLine();
		// Row 5
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.clientDomainId")), domainId);
    la.layoutNewLine();
		// Row 6
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.clientIpAddress")), ipAddress);
    la.layoutNewLine();
		// Row 7
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.externalAuth")), externalAuth, true);
    la.layoutNewLine();
		// Row 8
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.description")), desc);
    la.layoutNewLine();
		// Row 9
		filler.bottom = 17;
    la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.role")), role, true);
    
	  // Must come after the fields are filled, because setBttnPanel calls getUser(false) to
	  // capture the form's starting state.
	  setBttnPanel();

		// Create the main panel
    setLayout(new BorderLayout());
    // The argument is true in add mode and the negation of the user's read-only flag in edit mode;
    // for example, a manager's edit (readOnly false) passes true.
    mainPanel.setReadOnly((user != null) ? !(user.getReadOnly()) : true);
		this.add(mainPanel, BorderLayout.CENTER);
		
		// Add the buttons to the window
		JPanel mainBttnPanel = new JPanel();
    mainBttnPanel.setLayout(new BorderLayout());
    mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);
    // Empty panels leave a 10-pixel gap below and to the right of the buttons.
    JPanel bttnFiller = new JPanel();
    bttnFiller.setPreferredSize(new Dimension(0, 10));
    JPanel wBttnFiller = new JPanel();
    wBttnFiller.setPreferredSize(new Dimension(10, 10));
    mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH);
    mainBttnPanel.add(wBttnFiller, BorderLayout.EAST);
		this.add(mainBttnPanel, BorderLayout.SOUTH);
		
		// Add some white space around the panel
		JPanel west = new JPanel();
		JPanel east = new JPanel();
		west.setPreferredSize(new Dimension(5, 0));
		east.setPreferredSize(new Dimension(5, 0));
		this.add(west, BorderLayout.WEST);
		this.add(east, BorderLayout.EAST);
  }
  
  /**
   * Returns a user instance with the information supplied through the view
   * Validation errors are reported to the user by default
   */
  protected CCUser getUser() {
    // Same as getUser(true): validation failures are shown in an error dialog.
    return getUser(true);
  }
  
	/**
	 * Returns a user instance with the information supplied through the view
   *
   * @param throwException
	 */
	protected CCUser getUser(boolean throwException) {
      // Starting from a copy of the existing attributes keeps keys the form does not show, while
      // leaving the user's own map unchanged.
      HashMap userAttribs;
      if (user == null) {
          userAttribs = new HashMap();
      }
      else {
          userAttribs = (HashMap)((HashMap)user.getAttributes()).clone();
      }

      userAttribs.put("id", userId.getText());
      userAttribs.put("password", new String(password.getPassword()));
      userAttribs.put("name", desc.getText());
      userAttribs.put("clientDomainId", domainId.getText());
      userAttribs.put("clientIpAddress", ipAddress.getText());
      userAttribs.put("externalAuth", externalAuth.getSelectedItem().toString());
      userAttribs.put("clientHostName", hostName.getText());
      // Stays null when no role is selected, which checkRequired("roleId") rejects.
      userAttribs.put("roleId", (role.getSelectedItem() != null)?role.getSelectedItem().toString():null);
      try {
          Validator validator = new Validator(userAttribs);
          validator.setNameReplacement("userId");
          validator.checkRequired("id");
          validator.checkUserName("id");
        validator.clearNameReplacement();
          // Only in add mode: an id already present in the user cache is refused with a dialog and
          // null.
          if (isNew  && cc.getUsers().get(userId.getText()) != null) {
            CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("create.uniqueid.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return null;
          }


          
       // Counts how many of domain, IP address, external auth and host name are empty. For
       // example, all three text fields blank with external auth "false" gives 4, and
       // checkOneRequired then runs over the five keys including password.
       int emptycount = 0;
       String fieldValue  = domainId.getText();
       emptycount += ( null != fieldValue && 
                       "".compareTo(fieldValue) != 0) ? 0 : 1;
       fieldValue  = ipAddress.getText();
       emptycount += ( null != fieldValue && 
                       "".compareTo(fieldValue) != 0) ? 0 : 1;
       fieldValue = (String)externalAuth.getSelectedItem();
       boolean _externalAuth = Boolean.valueOf(fieldValue).booleanValue(); 
       // A false external auth is stored as "" so that it counts as empty here; it is put back to
       // "false" once the count is done.
       if ( ! _externalAuth )
       {
          fieldValue = "";
          userAttribs.put("externalAuth", fieldValue);
       }
       emptycount += ( null != fieldValue && 
                       "".compareTo(fieldValue) != 0) ? 0 : 1;
       fieldValue  = hostName.getText();
       emptycount += ( null != fieldValue && 
                       "".compareTo(fieldValue) != 0) ? 0 : 1;
       if (emptycount == 4)
       {
        String reqFields[] = {"password", "clientHostName", "clientDomainId", "clientIpAddress", "externalAuth"};
        validator.checkOneRequired(reqFields);
       }
        String password = (String)userAttribs.get("password");
        // Choosing external auth together with a non-empty password raises
        // msg.OnlySpecifyOneField, which the catch below handles like any validation error.
        if ( _externalAuth && null != password && password.length() > 0)
        {
          throw new CCException("msg.OnlySpecifyOneField");
        }

        if ( ! _externalAuth )
        {
          userAttribs.put("externalAuth", Boolean.toString(Boolean.FALSE.booleanValue()));
        }

        validator.checkUserName("name");
          validator.checkIpAddress("clientIpAddress");
          validator.checkHostName("clientHostName");
          validator.checkHostName("clientDomainId");
          validator.checkRequired("roleId");
          
      } catch (CCException ex) {
        // Focuses the input whose name equals the exception's tag, ignoring case, so the user
        // lands on the offending field.
        int size = inputComponents.size();
	    for (int i=0; i<size; i++) {
          String compName = ((JComponent)inputComponents.get(i)).getName();
          if (compName.equalsIgnoreCase(ex.getTagName())) {
            ((JComponent)inputComponents.get(i)).requestFocus();
            break;
          }
        }
        
        // throwException only controls the dialog; null is returned either way.
        if (throwException)
          CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        return null;
      }

	 
    // Runs after validation. A mismatch with the retyped password, or leading or trailing
    // whitespace (e.g. " abc" trims to "abc"), shows a dialog and returns null whatever
    // throwException says.
    if(password.getPassword()!=null && rPassword.getPassword()!=null)
    {
      String passwordStr = new String(password.getPassword());
      String rPasswordStr = new String(rPassword.getPassword());

    	if(!(passwordStr.equals(rPasswordStr)))
    	{
    	  CCJOptionPane.showMessageDialog (dialog, rf.getMessageString("dialog.password.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    	  return null;
      } else if(passwordStr != null && (!passwordStr.trim().equals(passwordStr))){
            CCJOptionPane.showMessageDialog (dialog, rf.getMessageString("dialog.password.whitespaceerror"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return null;
      }
    	else
    	{
    	    // Built from the merged map, so attributes not on the form carry over from the
    	    // original user.
    	    CCUser nUser = new CCUser(userAttribs); 
            return nUser;
      }
    }
    else
    {
  	  CCJOptionPane.showMessageDialog (dialog, rf.getMessageString("dialog.password.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }
    return null;
} 
	
	/**
	 * Sets up the button panel of the view
	 */
	public void setBttnPanel() {

    // Snapshot of the form as first filled; OK compares against it to skip an update when nothing
    // changed. It can be null if validation fails.
    final CCUser curUser = getUser(false);

	  bttnPanel = new JPanel();
	 
		// Add the buttons to the panel
		String okButtonText = (isNew ? rf.getString("button.ok") : rf.getString("button.update"));
	  JButton ok = new JButton(okButtonText); 
	  ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
        try {
          // getUser shows its own error dialogs; a null result leaves the dialog open for
          // correction.
          final CCUser nUser = getUser();
          if (nUser != null) {
            // Add mode always creates. Edit mode sends only when the XML differs from the snapshot
            // or no snapshot exists; an edit of the logged-in user's own record goes through
            // updateUserReConnect.
            if (isNew) {
              ControlCenterProxy.getAgent().createUser(nUser.getXMLString());
            } else if (curUser == null || !nUser.getXMLString().equals(curUser.getXMLString())) {
              // do this refresh only if the user updated their own record
              if( nUser.getId().equals(cc.getUser().getId()) ) {
                cc.updateUserReConnect(nUser);
              } else {
                // else call the api to update this user
                ControlCenterProxy.getAgent().updateUser(nUser.getXMLString());
              }
            }
            if (userPanel != null) {
              // Passes the original user field, which is null in add mode, not the new nUser.
              userPanel.refreshUserList(user);
            }
            // Reached only on success; a CCException leaves the dialog open and shows the message.
            dialog.dispose();
          }
        } catch (CCException ex) {
            logger.error(ex);
          CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
	    }
	  });

    String cancelLabel = rf.getString("button.cancel");
    // Editable existing users get a "close" label; new or read-only users keep "cancel".
    if (user != null && !user.getReadOnly()) {
      cancelLabel = rf.getString("button.close");
    }
	  JButton cancel = new JButton(cancelLabel);
	  cancel.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	      dialog.dispose();
	    }
	  });

    JButton help = new JButton(rf.getString("button.help"));
    help.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	      ControlCenterMainApp.getMainApp().displayHelp(helpTopicId, e);
	    }
	  });
    // All three buttons share one width: Cancel's in add mode, Update's in edit mode.
    Dimension prefSize;
		if (isNew) {
      prefSize = cancel.getPreferredSize();
		} else {
      prefSize = ok.getPreferredSize();
		}
		ok.setPreferredSize(prefSize);
		cancel.setPreferredSize(prefSize);
    help.setPreferredSize(prefSize);

		// Makes Enter activate OK through the dialog's root pane.
		SwingUtilities.getRootPane(dialog).setDefaultButton(ok);
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
    bttnPanel.setLayout(box);
    bttnPanel.add(Box.createHorizontalGlue());
    // OK appears only for a new user or one that is not read-only.
    if (user == null || (user != null && !user.getReadOnly())) {
      bttnPanel.add(ok);
      bttnPanel.add(Box.createHorizontalStrut(4));
    }
    bttnPanel.add(cancel);
    bttnPanel.add(Box.createHorizontalStrut(4));
    bttnPanel.add(help);
  }

  public CCCrudComboBox getRole() {
      return role;
  }

  /**
   * Rejects an insert as a whole, with a beep, when it would push the total past maxCharacters; it
   * never truncates. For example, with 70 characters present a 10-character paste gives 80, over
   * 75, so nothing is inserted.
   */
  class LimitedStyledDocument extends DefaultStyledDocument {
    int maxCharacters;

    public LimitedStyledDocument(int maxChars) {
        maxCharacters = maxChars;
    }

    public void insertString(int offset, String text, AttributeSet attrs) throws BadLocationException {

      if ((getLength() + text.length()) <= maxCharacters)
        super.insertString(offset, text, attrs);
      else
        Toolkit.getDefaultToolkit().beep();
    }
  }
}
