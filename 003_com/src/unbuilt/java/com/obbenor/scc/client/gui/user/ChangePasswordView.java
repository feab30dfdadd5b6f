/*
 * Lets an existing user change their own password inside a dialog. The dialog shows host, port and
 * user id as labels, with fields for the old, new and confirmed passwords. The constructor decides
 * the minimum length, builds the components and then lays them out. On Update, getUser hashes the
 * old password through the agent and compares it with the stored hash. It then checks the new
 * password against the confirmation, the user id and the minimum length, and returns a copy of the
 * attributes holding the new clear password. The button handler rejects surrounding whitespace,
 * hashes the new password, hands the clear one to the proxy, requests the change and closes the
 * dialog only on success.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCCommunicationException;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCLogonException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ChangePasswordView extends JPanel implements Constants
{
	/**
	 * Null when the view was opened for a new user; isNew records the same case.
	 */
	protected CCUser user;

	protected JDialog dialog;

	protected ManageUserView userPanel;

	protected JPanel mainPanel;

	protected JPanel bttnPanel;

	protected CCJLabel host;

	protected CCJLabel port;

	protected CCJLabel userId;

	protected JPasswordField oldPassword;

	protected JPasswordField password;

	protected JPasswordField rPassword;

	protected JTextField desc;

	protected CCJComboBox role;

	protected ArrayList inputComponents = new ArrayList();

	protected boolean isNew;

	private ResourcesFactory rf = ResourcesFactory.getInstance();

	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
	/**
	 * Minimum password length for this view; a client-restricted user lowers it to 0 for this
	 * view only.
	 */
	private int MIN_SIZE = 1;

	public ChangePasswordView(JDialog dialog, CCUser user, ManageUserView userPanel)
	{
		this.dialog = dialog;
		this.userPanel = userPanel;
		if (user == null)
		{
			isNew = true;
		}
		else
		{
			isNew = false;
			this.user = user;
		}
		
		// Any one of the three client attributes being non-blank lowers MIN_SIZE to 0. For a null
		// user all three lookups give null, so MIN_SIZE stays 1. A value of "  " trims to empty
		// and changes nothing.
		String host = this.user == null ? null : this.user.getAttribute("clientHostName");
		if( ( host != null ) && ( host.trim().length() > 0 ))
			MIN_SIZE = 0;
		String ip = this.user == null ? null : this.user.getAttribute("clientIpAddress");
		if( ( ip != null ) && ( ip.trim().length() > 0 ))
			MIN_SIZE = 0;
		String domain = this.user == null ? null : this.user.getAttribute("clientDomainId");
		if( ( domain != null ) && ( domain.trim().length() > 0 ))
			MIN_SIZE = 0;

		// The components must exist before setupPanel lays them out.
		buildUIComponents();
		setupPanel(false);
	}

	protected final void buildUIComponents()
	{
		host = new CCJLabel();
		port = new CCJLabel();
		userId = new CCJLabel();
		oldPassword = new JPasswordField();
		password = new JPasswordField();
		rPassword = new JPasswordField();
		// The combo box gets an array taken from a clone of the roles list children, so later
		// changes to that list do not reach its items.
		role = new CCJComboBox(((ArrayList) cc.getRolesList().getChildren()
		  .clone()).toArray());
		desc = new JTextField();

		// if its a new user- make blank panel
		if (isNew)
		{}

		// if its existing user- fill UI componenets with values
		else
		{
			host.setText(cc.getHost());
			port.setText(cc.getPort());
			userId.setText(user.getAttribute("id"));
			desc.setText(user.getAttribute("name"));
			// Moving the caret to 0 shows a long name from its beginning.
			desc.setCaretPosition(0);

			// The first role whose id matches the user's role id, ignoring case, is selected. If
			// none matches, the combo keeps its default selection.
			String roleId = user.getRoleId();
			for (int i = 0; i < role.getItemCount(); i++)
			{
				CCRole o = (CCRole) role.getItemAt(i);
				if (o.getId().equalsIgnoreCase(roleId))
				{
					role.setSelectedIndex(i);
					break;
				}
			}
		}
	}

	protected final void setupPanel(boolean isNew)
	{
		// various UI comps of main panel---------------------------------
		mainPanel = new JPanel();
		LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 4, true);
		la.layoutSetup();

		// The same Insets object is changed in place: top drops to 0 after the host row and bottom
		// rises to 17 before the confirmation row.
		Insets filler = new Insets(10, 5, 5, 5);
		la.layoutFillerGap(filler);
		la.layoutComponent(
		  new CCJLabel(rf.getString("manageusers.label.host")), host);
		la.layoutNewLine();
		filler.top = 0;
		la.layoutComponent(
		  new CCJLabel(rf.getString("manageusers.label.port")), port);
		la.layoutNewLine();
		la.layoutComponent(new CCJLabel(rf
		  .getString("manageusers.label1.userid")), userId);
		la.layoutNewLine();
		la.layoutComponent(new CCJLabel(rf
		  .getString("manageusers.label.oldpassword")), oldPassword);
		la.layoutNewLine();
		la.layoutComponent(new CCJLabel(rf
		  .getString("manageusers.label.newpassword")), password);
		la.layoutNewLine();
		filler.bottom = 17;
		la.layoutComponent(new CCJLabel(rf
		  .getString("manageusers.label.cnewpassword")), rPassword);
		// ---------------------------------------------------------------

		setBttnPanel();

		setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

		// Buttons sit at the bottom with a 10-pixel gap below and to their right. 5-pixel strips
		// pad the west and east sides.
		JPanel mainBttnPanel = new JPanel();
		mainBttnPanel.setLayout(new BorderLayout());
		mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);

		JPanel bttnFiller = new JPanel();
		bttnFiller.setPreferredSize(new Dimension(0, 10));
		JPanel wBttnFiller = new JPanel();
		wBttnFiller.setPreferredSize(new Dimension(10, 10));

		mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH);
		mainBttnPanel.add(wBttnFiller, BorderLayout.EAST);

		add(mainBttnPanel, BorderLayout.SOUTH);

		JPanel west = new JPanel();
		JPanel east = new JPanel();
		west.setPreferredSize(new Dimension(5, 0));
		east.setPreferredSize(new Dimension(5, 0));
		add(west, BorderLayout.WEST);
		add(east, BorderLayout.EAST);

	}

	// returns values (user) selected by the user
	protected CCUser getUser()
	{
		// For an existing user the attribute map is copied shallowly, so the edits do not touch
		// the user until the change is sent. Every failed check shows an error, focuses the field
		// concerned and returns null. A null user skips all checks and gets a CCUser built from an
		// empty map.
		HashMap userAttribs;
		if (user == null)
		{
			userAttribs = new HashMap();
		}
		else
		{
			// set current values
			userAttribs = (HashMap) ((HashMap) user.getAttributes()).clone();
		}
		if (user != null)
		{
			String currentHashedPassword = user.getAttribute("password");
			String oldPasswordHashed = null;			
			if (oldPassword.getPassword() != null)
			{
				try 
				{
					String passwordStr = new String(oldPassword.getPassword());
					// The agent hashes the password and also checks it against the password
					// policy. Any exception from that call is reported as a wrong old password.
					oldPasswordHashed = getHashedPassword(user.getId(), passwordStr);
				}catch(Exception e)
                {
					CCJOptionPane.showMessageDialog(dialog, rf
							  .getMessageString("dialog.oldpassword.error"), rf
							  .getString("error.title"),
							  CCJOptionPane.ERROR_MESSAGE);

					oldPassword.grabFocus();
					return null;
                }
			}
			
			// check old password
			if (oldPassword.getPassword() == null
			  || oldPassword.getPassword().length < MIN_SIZE
			  || oldPasswordHashed == null || !currentHashedPassword.equalsIgnoreCase(oldPasswordHashed))
			{
				// Reached when the old password is shorter than MIN_SIZE, hashing gave null, or
				// the hash differs from the stored one ignoring case. With MIN_SIZE 1, an empty
				// old password fails here.
				CCJOptionPane.showMessageDialog(dialog, rf
				  .getMessageString("dialog.oldpassword.error"), rf
				  .getString("error.title"),
				  CCJOptionPane.ERROR_MESSAGE);

				oldPassword.grabFocus();
				return null;

			}

			// The confirmation must match exactly, case included.
			String newPassword = new String(password.getPassword());
			String cPassword = new String(rPassword.getPassword());
			// check new Password and confirm password
			if (newPassword == null || cPassword == null
			  || !newPassword.equals(cPassword))
			{
				CCJOptionPane.showMessageDialog(dialog, rf
				  .getMessageString("dialog.newpassword.error"), rf
				  .getString("error.title"),
				  CCJOptionPane.ERROR_MESSAGE);
				password.grabFocus();
				return null;
			}
			
			// check new password should not be same as  user id
			if (newPassword.equalsIgnoreCase(user.getId()))
			{
				// The comparison ignores case, so for id "admin" a new password of "ADMIN" is
				// rejected.
				CCJOptionPane.showMessageDialog(dialog, rf
				  .getMessageString("dialog.user.password.error"), rf
				  .getString("error.title"),
				  CCJOptionPane.ERROR_MESSAGE);
				password.grabFocus();
				return null;
			}
			
			// Both strings are already equal here, so this is one length test. With MIN_SIZE 0
			// even an empty new password passes.
			if (newPassword.length() < MIN_SIZE
			  || cPassword.length() < MIN_SIZE)
			{
				CCJOptionPane.showMessageDialog(dialog, rf
				  .getMessageString("dialog.newpasswordlength.error"), rf
				  .getString("error.title"),
				  CCJOptionPane.ERROR_MESSAGE);
				password.grabFocus();
				return null;
			}

			// The clear new password goes into the copy; the Update handler replaces it with the
			// hash before sending.
			userAttribs.put("password", new String(new String(password
			  .getPassword())));
			new Validator(userAttribs);
		}

		CCUser nUser = new CCUser(userAttribs);
		return nUser;
	}

	/**
	 * Returns the map entry under "HASH_PASSWORD", or null when the agent returns no map or no
	 * such entry. Exceptions from the agent, such as policy rejections, pass through to the
	 * caller.
	 */
	private String getHashedPassword(String userId, String clearPassword) throws Exception
	{
		String hashedPassword = null;
		Map<String,String> passwordHashedMap = new HashMap<String,String>();
		passwordHashedMap = ControlCenterProxy.getAgent().hashPasswordAndCkPasswordPolicy(userId, clearPassword);
		if(passwordHashedMap != null){
			hashedPassword = passwordHashedMap.get("HASH_PASSWORD");
		}
		return hashedPassword;
	}
	
	public void setBttnPanel()
	{
		bttnPanel = new JPanel();
		// build and initialize components
		JButton ok = new JButton(rf.getString("button.update"));
		ok.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e)
			{
				try 
				{
					// A null result means getUser has already shown its error, so nothing more is
					// done.
					CCUser nUser = getUser();
					// reject passwords with leading or trailing whitespace
					if (nUser != null && nUser.getAttribute("password") != null && !nUser.getAttribute("password").trim().equals(nUser.getAttribute("password")))
					{
							// Runs only after getUser has passed: a password such as " pw" differs
							// from its trimmed form and is rejected.
							CCJOptionPane
									  .showMessageDialog(
												  dialog,
												  rf
														  .getMessageString("dialog.password.whitespaceerror"),
												  rf
														  .getString("error.title"),
												  CCJOptionPane
														  .ERROR_MESSAGE);
							return;
					}
					if (nUser != null)
					{
						String unHashedPassword = new String(nUser.getAttribute("password"));
						String hashedPassword = "";
						try
                        {
							// The id label holds the user's "id" attribute. If hashing fails, the
							// exception's own message is shown and the dialog stays open.
							hashedPassword = getHashedPassword(userId.getText(), unHashedPassword);
                        }catch(Exception ex)
                        {
							CCJOptionPane
									  .showMessageDialog(
												  dialog,
												  ex.getLocalizedMessage(),
												  rf
														  .getString("error.title"),
												  CCJOptionPane
														  .ERROR_MESSAGE);
							return;
                        }
						// The copy sent to the server carries the hash, not the clear password.
						nUser.setAttribute("password", hashedPassword);
						// The proxy receives the clear password before the change request, so the
						// reconnect that follows the change logs on with it. A rejected change puts
						// the old password back. The dialog is disposed only when changePassword
						// returns normally, so any CCException keeps it open.
						String oldPassword = cc.getPassword();
						cc.setPassword(unHashedPassword);
						try {
							cc.changePassword(nUser);
						} catch (CCException ex) {
							cc.setPassword(oldPassword);
							throw ex;
						}
						dialog.dispose();
					}
				}
				// if error retrieving attributes or creating or updating user
				// object
				catch (CCCommunicationException ex)
				{
					// Each failure shows a message and leaves the dialog open, so the user can
					// correct the input and try again.
					CCJOptionPane
					  .showMessageDialog(
								  dialog,
								  ex.getMessage(),
								  ex.getMessage(),
					  rf.getString("error.title"),
					  CCJOptionPane.ERROR_MESSAGE);
				}
				catch (CCLogonException ex)
				{
					CCJOptionPane
					.showMessageDialog(
				  dialog,
				  ex.getMessage(),
				  ex.getMessage(),
				  rf.getString("error.title"),
				  CCJOptionPane.ERROR_MESSAGE);

				}
				catch (CCException ex)
				{
					CCJOptionPane.showMessageDialog(dialog,
					  ex.getMessage(), ex.getFullMsg(), rf
					  .getString("error.title"),
					  CCJOptionPane.ERROR_MESSAGE);
					 
				}
				
				
			}
		});

		JButton cancel = new JButton(rf.getString("button.cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// Closes the dialog without sending anything.
				dialog.dispose();
			}
		});

		JButton help = new JButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				ControlCenterMainApp.getMainApp().displayHelp("changepassword",
									e);
			}
		});

		// Update and Help take Cancel's preferred size, so all three buttons are the same width.
		ok.setPreferredSize(cancel.getPreferredSize());
		help.setPreferredSize(cancel.getPreferredSize());

		// Making Update the default button lets Enter in any field submit the change.
		SwingUtilities.getRootPane(dialog).setDefaultButton(ok);

		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(ok);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(cancel);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(help);
	}

}
