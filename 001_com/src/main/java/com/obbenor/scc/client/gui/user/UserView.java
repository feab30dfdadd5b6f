/*
 * Builds the panel that creates or edits one control-center user inside a dialog. The constructor
 * fills the widgets from the given user, or leaves them at defaults when none is given, lays them
 * out, and wires the OK, Cancel and Help buttons. The OK handler calls getUser, which copies the
 * widget values into an attribute map, validates them, and returns a new CCUser, or null after
 * showing an error. A non-null user is sent to the agent as XML to create or update the record.
 * The three external-authentication radio buttons keep the externalAuth combo in step through
 * updateEAOption; that combo is tracked as an input but never laid out.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Panel to add/view/update a CC User.
 * 
 */
@SuppressWarnings("serial")
public class UserView extends JPanel implements Constants {
	private static final Logger logger = Logger.Factory.getLogger(UserView.class);

	/**
	 * Null for a new user. For an existing one, its attributes fill the widgets and also form the
	 * base of the map that getUser builds.
	 */
	protected CCUser user;
	protected JDialog dialog;
	/**
	 * When not null, this is refreshed after a successful save.
	 */
	protected ManageUserView userPanel;

	protected CCJPanel mainPanel; // Main screen
	protected JPanel bttnPanel; // Ok, Cancel & help buttons

	// Widgets
	protected JTextField userId;
	protected JTextField hostName;
	protected JTextField domainId;
	protected JTextField ipAddress;
	protected CCCrudComboBox externalAuth;
	protected JPasswordField password;
	protected JPasswordField rPassword;
	protected JTextField desc;
	protected JTextField emailAddress;
	protected CCCrudComboBox role;
	protected JRadioButton eANoneBttn;
	protected JRadioButton eAUserIdBttn;
	protected JRadioButton eAExternalIdBttn;
	protected JTextField eAExternalIdTxt;
	protected Box eAExternalIdBox;

	protected boolean isNew;

	/**
	 * Holds widgets whose names equal the attribute keys that Validator checks. On a CCException,
	 * getUser focuses the widget whose name matches the exception's tag name, so renaming a widget
	 * breaks that focus jump.
	 */
	protected ArrayList inputComponents = new ArrayList();

	private ResourcesFactory rf = ResourcesFactory.getInstance();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	private String helpTopicId;

	// Constant to limit the max text description length field.
	private final int MAX_CHARACTERS = 75;
	/**
	 * Both caps are enforced through LimitedStyledDocument, on the description field and the
	 * e-mail field.
	 */
	private final int MAX_EMAIL_ADDRESS_LENGTH = 254;

	/**
	 * A null _user marks the panel as new. The widgets must exist before setupPanel lays them out
	 * and before setBttnPanel takes its snapshot, which is why the calls come in this order.
	 */
	public UserView(JDialog _dialog, CCUser _user, ManageUserView _userPanel, String helpTopicId) {
		this.helpTopicId = helpTopicId;
		dialog = _dialog;
		userPanel = _userPanel;
		if (_user == null) {
			isNew = true;
		} else {
			isNew = false;
			user = _user;
		}
		buildUIComponents();
		setupPanel(false);
	}

	/**
	 * Initialize and populate all the UI widgets for the panel.
	 * 
	 */
	protected final void buildUIComponents() {
		userId = new JTextField();
		userId.setName("id");
		inputComponents.add(userId);

		password = new JPasswordField();
		password.setName("password");
		inputComponents.add(password);
		// rPassword is not added to inputComponents, so a validation error never moves focus to
		// it. It is only compared with password near the end of getUser.
		rPassword = new JPasswordField();

		domainId = new JTextField();
		domainId.setName("clientDomainId");
		inputComponents.add(domainId);

		this.eANoneBttn = new JRadioButton(rf.getString("manageusers.label.eANone"));
		this.eANoneBttn.setName("eANoneBttn");
		this.eAUserIdBttn = new JRadioButton(rf.getString("manageusers.label.eAUserId"));
		this.eAUserIdBttn.setName("eAUserIdBttn");
		this.eAExternalIdBttn = new JRadioButton(rf.getString("manageusers.label.eAExternalId"));
		this.eAExternalIdBttn.setName("eAExternalIdBttn");

		// Grouping makes the three options exclusive, so selecting one clears the others.
		ButtonGroup eABttnGroup = new ButtonGroup();
		eABttnGroup.add(this.eANoneBttn);
		eABttnGroup.add(this.eAUserIdBttn);
		eABttnGroup.add(this.eAExternalIdBttn);

		// The combo holds "false" then "true". Later code finds entries by comparing them,
		// ignoring case, with Boolean.toString rather than by index.
		String[] externalAuthOptions = new String[] {
				Boolean.toString(Boolean.FALSE.booleanValue()),
				Boolean.toString(Boolean.TRUE.booleanValue())
		};

		externalAuth = new CCCrudComboBox(externalAuthOptions, "_eternalAuth");
		externalAuth.setName("externalAuth");
		inputComponents.add(externalAuth);

		this.eAExternalIdTxt = new JTextField();
		this.eAExternalIdTxt.setName("eAExternalIdTxt");

		this.eAExternalIdBox = Box.createHorizontalBox();
		this.eAExternalIdBttn.setMargin(new Insets(0, 0, 0, 8));
		this.eAExternalIdBox.add(this.eAExternalIdBttn);
		this.eAExternalIdBox.add(this.eAExternalIdTxt);

		inputComponents.add(this.eANoneBttn);
		inputComponents.add(this.eAUserIdBttn);
		inputComponents.add(this.eAExternalIdBttn);
		inputComponents.add(this.eAExternalIdTxt);

		// Each radio button calls updateEAOption, which re-syncs the external ID field's
		// editability and the externalAuth combo.
		this.eANoneBttn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserView.this.updateEAOption();
			}
		});
		this.eAUserIdBttn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserView.this.updateEAOption();
			}
		});
		this.eAExternalIdBttn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UserView.this.updateEAOption();
			}
		});

		this.ipAddress = new JTextField();
		this.ipAddress.setName("clientIpAddress");
		inputComponents.add(this.ipAddress);

		this.hostName = new JTextField();
		this.hostName.setName("clientHostName");
		inputComponents.add(this.hostName);

		// Roles are filtered against the logged-in user's role. A new user is offered only roles
		// that this role is a superset of, while an existing user is offered every role, so its
		// current role can still be found and selected.
		CCRole userRole = this.cc.getRole(this.cc.getUser().getRoleId());
		ArrayList userRoles = new ArrayList();
		ArrayList roles = (ArrayList) this.cc.getRolesList().getChildren().clone();
		for (int i = 0; i < roles.size(); ++i) {
			if (userRole.isSuperSetOf((CCRole) roles.get(i))) {
				userRoles.add(((CCRole) roles.get(i)).getId());
			} else if (!this.isNew) {
				userRoles.add(((CCRole) roles.get(i)).getId());
			}
		}
		// Ids are sorted with CCObject.compareById. Selected index -1 leaves no role chosen, which
		// getUser then reports through checkRequired("roleId").
		String[] ids = (String[]) userRoles.toArray(CCObject.EMPTY_STRING_ARRAY);
		Arrays.sort(ids, CCObject.compareById);
		this.role = new CCCrudComboBox(ids, "_roleId");
		this.role.setSelectedIndex(-1);
		this.desc = new JTextField();
		desc.setName("name");

		// Limit the description length
		LimitedStyledDocument lsd = new LimitedStyledDocument(MAX_CHARACTERS);
		desc.setDocument(lsd);
		inputComponents.add(desc);

		emailAddress = new JTextField();
		emailAddress.setName("emailAddress");
		lsd = new LimitedStyledDocument(MAX_EMAIL_ADDRESS_LENGTH);
		emailAddress.setDocument(lsd);
		inputComponents.add(emailAddress);

		if (!isNew) {
			userId.setText(user.getAttribute("id"));
			userId.setEditable(false);
			// The stored password goes into both fields, so an edit that leaves the password
			// untouched passes the retype comparison in getUser.
			password.setText(user.getAttribute("password"));
			rPassword.setText(user.getAttribute("password"));
			desc.setText(user.getAttribute("name"));
			emailAddress.setText(user.getAttribute("emailAddress"));
			domainId.setText(user.getAttribute("clientDomainId"));
			hostName.setText(user.getAttribute("clientHostName"));
			this.ipAddress.setText(user.getAttribute("clientIpAddress"));
			// The two user flags map to one radio choice: external auth with an external ID,
			// external auth by user id, or none. Only the external ID choice makes the text field
			// editable.
			if (user.isExternalAuth()) {
				if (user.isUsingExternalID()) {
					this.eAExternalIdBttn.setSelected(true);
					this.eAExternalIdTxt.setText(user.getExternalId());
					this.eAExternalIdTxt.setEditable(true);
				} else {
					this.eAUserIdBttn.setSelected(true);
					this.eAExternalIdTxt.setEditable(false);
				}
			} else {
				this.eANoneBttn.setSelected(true);
				this.eAExternalIdTxt.setEditable(false);
			}

			// Selects the entry equal to Boolean.toString of the flag. For example, an
			// external-auth user gets "true" at index 1.
			String externalAuthString = Boolean.toString(user.isExternalAuth());
			for (int i = 0; i < this.externalAuth.getItemCount(); ++i) {
				String o = (String) this.externalAuth.getItemAt(i);
				if (!o.equalsIgnoreCase(externalAuthString)) {
					continue;
				}
				this.externalAuth.setSelectedIndex(i);
				break;
			}

			// Resetting the caret makes long loaded text show from its start.
			desc.setCaretPosition(0);
			emailAddress.setCaretPosition(0);
			String roleId = user.getRoleId();
			// The match ignores case. If the user's role id is not among the offered ids, the
			// combo stays at index -1.
			for (int i = 0; i < this.role.getItemCount(); ++i) {
				String o = (String) this.role.getItemAt(i);
				if (!o.equalsIgnoreCase(roleId)) {
					continue;
				}
				this.role.setSelectedIndex(i);
				break;
			}
		} else {
			// A new user starts with "none" chosen and the external ID field locked.
			this.eANoneBttn.setSelected(true);
			this.eAUserIdBttn.setSelected(false);
			this.eAExternalIdBttn.setSelected(false);
			this.eAExternalIdTxt.setEditable(false);
		}
	}

	/**
	 * Setup the layout for the panel builds the Container area and calls the
	 * setBttnPanel message to create the ok,cancel, and help buttons.
	 * 
	 * @param isNew boolean. flag for new or existing item
	 */
	protected final void setupPanel(boolean isNew) {
		// Builds the labelled form one row at a time with LayoutAssistant. The second and third
		// radio rows put an empty label in the label column so those buttons line up under the
		// first.
		mainPanel = new CCJPanel();

		LayoutAssistant la = new LayoutAssistant(
				mainPanel, 1,
				5, true);

		// Setup the layout. Must be called first to initialize the previous row.
		la.layoutSetup();

		Insets filler = new Insets(10, 5, 5, 5);
		// do a filler gap on the top
		la.layoutFillerGap(filler);

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.userid")), userId);
		la.layoutNewLine();

		filler.top = 0;

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.password")), password);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.retypepassword")), rPassword);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.clientHostName")), hostName);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.clientDomainId")), domainId);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.clientIpAddress")), ipAddress);
		la.layoutNewLine();

		la.layoutSingleComponent(new JLabel(this.rf.getString("manageusers.label.externalAuth")));
		la.layoutSingleComponent(this.eANoneBttn);
		la.layoutNewLine();
		la.layoutSingleComponent(new JLabel(""));
		la.layoutSingleComponent(this.eAUserIdBttn);
		la.layoutNewLine();
		la.layoutSingleComponent(new JLabel(""));
		la.layoutSingleComponent(this.eAExternalIdBox, true);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.description")), desc);
		la.layoutNewLine();

		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.emailAddress")), emailAddress);
		la.layoutNewLine();

		// do a filler gap on the bottom
		filler.bottom = 17;
		la.layoutComponent(new CCJLabel(this.rf.getString("manageusers.label.role")), role, true);

		// Setup buttons
		setBttnPanel();

		// The form fills the centre and the buttons sit to the south. Empty panels 5 pixels wide
		// pad the west and east edges.
		this.setLayout(new BorderLayout());

		mainPanel.setReadOnly(user != null ? !user.getReadOnly() : true);

		// Add the main panel to the container
		this.add(mainPanel, BorderLayout.CENTER);
		JPanel mainBttnPanel = new JPanel();
		mainBttnPanel.setLayout(new BorderLayout());

		// Add the buttons to the container
		mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);

		JPanel bttnFiller = new JPanel();
		bttnFiller.setPreferredSize(new Dimension(0, 10));
		JPanel wBttnFiller = new JPanel();
		wBttnFiller.setPreferredSize(new Dimension(10, 10));
		// Empty panels act as placeholders for two 10 pixel gaps.
		mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH);
		mainBttnPanel.add(wBttnFiller, BorderLayout.EAST);
		this.add(mainBttnPanel, BorderLayout.SOUTH);

		JPanel west = new JPanel();
		JPanel east = new JPanel();
		west.setPreferredSize(new Dimension(5, 0));
		east.setPreferredSize(new Dimension(5, 0));
		this.add(west, BorderLayout.WEST);
		this.add(east, BorderLayout.EAST);
	}

	/**
	 * Creates a CCUser from the constructor based on the
	 * fields in the hashmap. If it is successful, return the user,
	 * Otherwise return null
	 * 
	 * @return CCUser. the new user
	 */
	protected CCUser getUser() {
		// Passes true, so a validation CCException is shown in a dialog. The other checks in
		// getUser show their dialogs regardless of the flag.
		return getUser(true);
	}

	/**
	 * Checks run in this order: the id-versus-password rule, copying the widgets into the map, the
	 * validator checks, the uniqueness check, then the retype and whitespace checks. The first
	 * failure returns null, and the OK handler then keeps the dialog open.
	 */
	protected CCUser getUser(boolean throwException) {
		HashMap userAttribs = null;
		String pwd = new String(this.password.getPassword());

		// For a new user with a non-empty id, a password equal to the id (ignoring case) is
		// rejected. For an existing user the same rule applies only when the password differs from
		// the stored one, so an unchanged old password is not rejected.
		if (user == null) {
			userAttribs = new HashMap();
			if (!userId.getText().isEmpty() && userId.getText().equalsIgnoreCase(pwd)) {
				CCJOptionPane.showMessageDialog(this.dialog,
						this.rf.getMessageString("dialog.user.password.error"),
						this.rf.getString("error.title"), 0);
				password.grabFocus();
				return null;
			}
		} else {
			// Starting from a clone of the existing attributes keeps any keys this form does not
			// edit.
			userAttribs = ((HashMap) ((HashMap) user.getAttributes()).clone());
			if (!isNew && !userAttribs.get("password").equals(pwd) && userId.getText().equalsIgnoreCase(pwd)) {
				CCJOptionPane.showMessageDialog(this.dialog,
						this.rf.getMessageString("dialog.user.password.error"),
						this.rf.getString("error.title"), 0);
				password.grabFocus();
				return null;
			}

		}

		// Widget values overwrite the keys named after the widgets. Radio states are stored as
		// Boolean objects, and roleId is null when no role is selected.
		userAttribs.put("id", userId.getText());
		userAttribs.put("password", new String(password.getPassword()));
		userAttribs.put("name", desc.getText());
		userAttribs.put("emailAddress", emailAddress.getText());
		userAttribs.put("clientDomainId", domainId.getText());
		userAttribs.put("clientIpAddress", ipAddress.getText());
		userAttribs.put("externalAuth", externalAuth.getSelectedItem().toString());
		userAttribs.put("eANoneBttn", Boolean.valueOf(eANoneBttn.isSelected()));
		userAttribs.put("eAUserIdBttn", Boolean.valueOf(eAUserIdBttn.isSelected()));
		userAttribs.put("eAExternalIdBttn", Boolean.valueOf(eAExternalIdBttn.isSelected()));
		userAttribs.put("eAExternalIdTxt", eAExternalIdTxt.getText());
		userAttribs.put("clientHostName", hostName.getText());
		userAttribs.put("roleId", (role.getSelectedItem() != null) ? role.getSelectedItem().toString() : null);

		try {
			Validator validator = new Validator(userAttribs);
			validator.setNameReplacement("userId");
			validator.checkRequired("id");
			validator.checkUserName("id");
			validator.clearNameReplacement();

			// If new, make sure user id is unique
			if (isNew) {
				// Only a new user is checked, by looking up the typed id in the proxy's user map.
				if (cc.getUsers().get(userId.getText()) != null) {
					CCJOptionPane.showMessageDialog(this.dialog,
							this.rf.getMessageString("create.uniqueid.error"),
							this.rf.getString("error.title"), 0);
					return null;
				}
			}
			// Counts the empty identification fields: domain, IP address, external auth (counted
			// as empty when it is "false", because value is blanked) and host name. When all four
			// are empty, checkOneRequired runs over the listed fields, and that list also includes
			// password.
			int emptycount = 0;
			String value = domainId.getText();
			emptycount += (null == value || "".compareTo(value) == 0) ? 1 : 0;
			value = ipAddress.getText();
			emptycount += (null == value || "".compareTo(value) == 0) ? 1 : 0;
			value = (String) this.externalAuth.getSelectedItem();
			boolean _externalAuth = Boolean.valueOf(value);
			if (!_externalAuth) {
				// The map entry is blanked as well, so checkOneRequired sees external auth as
				// missing. It is set back to "false" further down, after the checks that rely on
				// the blank have run.
				value = "";
				userAttribs.put("externalAuth", value);
			}
			emptycount += (null == value || "".compareTo(value) == 0) ? 1 : 0;
			value = hostName.getText();
			emptycount += (null == value || "".compareTo(value) == 0) ? 1 : 0;
			if (emptycount == 4) {
				String[] reqFields = { "password", "clientHostName", "clientDomainId", "clientIpAddress", "externalAuth" };
				validator.checkOneRequired(reqFields);
			}
			// When using external authentication, a password cannot be given as well.

			if (this.eAExternalIdBttn.isSelected()) {
				validator.checkRequired("eAExternalIdTxt");
			}

			// This exception reaches the same catch as the validator failures, so throwException
			// controls its dialog too.
			String password = (String) userAttribs.get("password");
			if (_externalAuth && null != password && password.length() > 0) {
				CCException ce = new CCException("msg.OnlySpecifyOneField");
				throw ce;
			}

			if (!_externalAuth) {
				userAttribs.put("externalAuth", Boolean.toString(Boolean.FALSE.booleanValue()));
			}

			// The description field is checked with the same rule as the user id.
			validator.checkUserName("name");
			validator.checkIpAddress("clientIpAddress");
			validator.checkHostName("clientHostName");
			validator.checkHostName("clientDomainId");
			validator.checkRequired("roleId");

		} catch (CCException ex) {
			// Focus moves to the first input widget whose name equals the exception's tag name,
			// ignoring case. If none matches, focus does not move.
			int size = inputComponents.size();
			for (int i = 0; i < size; i++) {
				String compName = ((JComponent) inputComponents.get(i)).getName();
				if (compName.equalsIgnoreCase(ex.getTagName())) {
					((JComponent) inputComponents.get(i)).requestFocus();
					break;
				}
			}

			if (throwException) {
				CCJOptionPane.showMessageDialog(dialog, ex.getMessage(),
						rf.getString("error.title"), 0);
			}

			return null;
		}

		// The retype must match exactly, including case, and the password may not begin or end
		// with whitespace. Only after both checks pass is a CCUser built from the map.
		if (password.getPassword() != null && rPassword.getPassword() != null) {
			String passwordStr = new String(password.getPassword());
			String rPasswordStr = new String(rPassword.getPassword());
			if (!passwordStr.equals(rPasswordStr)) {
				CCJOptionPane.showMessageDialog(this.dialog,
						this.rf.getMessageString("dialog.password.error"),
						this.rf.getString("error.title"), 0);
				return null;
			}
			// Check if password has leading or trailing whitespaces
			if (passwordStr != null && !passwordStr.trim().equals(passwordStr)) {
				CCJOptionPane.showMessageDialog(this.dialog,
						this.rf.getMessageString("dialog.password.whitespaceerror"),
						this.rf.getString("error.title"), 0);
				return null;
			}

			CCUser nUser = new CCUser(userAttribs);
			return nUser;
		}

		CCJOptionPane.showMessageDialog(this.dialog,
				this.rf.getMessageString("dialog.password.error"),
				this.rf.getString("error.title"), 0);

		return null;
	}

	/**
	 * Setup up the ok,cancel, and help buttons.
	 */
	public void setBttnPanel() {
		// curUser is a snapshot of the form as first loaded, taken with throwException false. The
		// OK handler compares XML against it, so an unchanged existing user is not sent to the
		// agent. When the snapshot is null, the update is always sent.
		final CCUser curUser = getUser(false);

		bttnPanel = new JPanel();
		JButton ok = new JButton(
				isNew ? rf.getString("button.ok") : rf.getString("button.update"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					CCUser nUser = getUser();
					if (nUser != null) {
						// A new user is created through the agent. Editing the logged-in user goes
						// through updateUserReConnect, and any other edit goes through the agent's
						// updateUser.
						if (isNew) {
							ControlCenterProxy.getAgent().createUser(nUser.getXMLString());
						} else if (curUser == null || !nUser.getXMLString().equals(curUser.getXMLString())) {
							if (nUser.getId().equals(cc.getUser().getId())) {
								cc.updateUserReConnect(nUser);
							} else {
								ControlCenterProxy.getAgent().updateUser(nUser.getXMLString());
							}
						}
						// The list refresh and dispose happen only for a non-null user. A
						// CCException is logged and shown, and the dialog stays open.
						if (userPanel != null) {
							userPanel.refreshUserList(user);
						}
						dialog.dispose();
					}
				} catch (CCException ex) {
					logger.error(ex);
					CCJOptionPane.showMessageDialog(dialog, ex.getMessage(),
							rf.getString("error.title"), 0);
				}
			}
		});

		String cancelLabel = rf.getString("button.cancel");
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

		// All three buttons share one preferred size: Cancel's for a new user, otherwise the
		// Update button's.
		Dimension prefSize = isNew ? cancel.getPreferredSize() : ok.getPreferredSize();
		// Set all button sizes to the maxSize
		ok.setPreferredSize(prefSize);
		cancel.setPreferredSize(prefSize);
		help.setPreferredSize(prefSize);

		// Enter in the dialog triggers OK, because it is the root pane's default button.
		SwingUtilities.getRootPane(dialog).setDefaultButton(ok);

		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);

		// Set all buttons <--- order of adds --->
		bttnPanel.add(Box.createHorizontalGlue());
		// OK is added only for a new user or a loaded user that is not read-only. In every other
		// case only Cancel and Help appear.
		if (user == null || user != null && !user.getReadOnly()) {
			bttnPanel.add(ok);
			bttnPanel.add(Box.createHorizontalStrut(4));
		}

		bttnPanel.add(cancel);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(help);
	}

	/**
	 * Runs from each radio button's listener. The external ID field is editable only for that
	 * option, and the combo is set to "true" for either external option and to "false" for none.
	 */
	private void updateEAOption() {
		boolean externalIDSelected = this.eAExternalIdBttn.isSelected();
		this.eAExternalIdTxt.setEditable(externalIDSelected);
		String externalAuthString = Boolean.toString(!this.eANoneBttn.isSelected());
		for (int i = 0; i < this.externalAuth.getItemCount(); ++i) {
			String o = (String) this.externalAuth.getItemAt(i);
			if (!o.equalsIgnoreCase(externalAuthString)) {
				continue;
			}
			this.externalAuth.setSelectedIndex(i);
			break;
		}
	}

	/**
	 * Returns the role combo box.
	 */
	public CCCrudComboBox getRole() {
		return role;
	}

	/**
	 * Enforces maxCharacters on the total length after an insert. For example, with a cap of 75
	 * and 70 characters present, a 5-character insert is accepted and a 6-character one is
	 * rejected with a beep.
	 */
	class LimitedStyledDocument extends DefaultStyledDocument {
		int maxCharacters;

		public LimitedStyledDocument(int maxChars) {
			maxCharacters = maxChars;
		}

		public void insertString(int offs, String text, AttributeSet attr) throws BadLocationException {

			// This rejects the entire insertion if it would make
			// the contents too long. Another option would be
			// to truncate the inserted string so the contents
			// would be exactly maxCharacters in length.
			if ((getLength() + text.length()) <= maxCharacters) {
				super.insertString(offs, text, attr);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
