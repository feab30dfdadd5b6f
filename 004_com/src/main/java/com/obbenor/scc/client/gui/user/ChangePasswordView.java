/*
 * Dialog panel that lets a user change their Control Center password. The constructor sets the
 * minimum password length from the user's client restriction attributes, builds the fields, and
 * lays them out above a row of Update, Cancel and Help buttons. Pressing Update runs getUser,
 * which checks the old password against the stored one and the new password against its
 * confirmation; if any check fails it shows an error and returns null. A non-null result has its
 * password checked for surrounding whitespace and is sent through the shared ControlCenterProxy.
 * The proxy's stored password is swapped in before that request and restored if the request fails.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel for changing the password of a Control Center user.
 */
public class ChangePasswordView extends JPanel implements Constants {
    /**
     * User being edited; it stays null when the constructor receives null, which marks the view as
     * new.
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
    private int MIN_SIZE=1;

    /**
     * Makes a new ChangePasswordView.
     *
     * @param _dialog - JDialog that contains this panel.
     * @param _user   - CCUser instance that contains default values for
     *                the components in this view.
     * @param _userPanel - ManageUserView
     */
    public ChangePasswordView(JDialog _dialog, CCUser _user, ManageUserView _userPanel) {
        this.dialog = _dialog;
        this.userPanel = _userPanel;

        // A null user marks the view as new, so buildUIComponents leaves host, port, user id and
        // description empty.
        if (_user == null)
            this.isNew = true;
        else {
            this.isNew = false;
            this.user = _user;
        }
        // Client-restricted users may have empty passwords.
        String host = user == null ? null : user.getAttribute("clientHostName");
        // If any one of host name, IP address or domain is non-blank after trimming, the minimum
        // drops to 0, so empty old and new passwords pass the length checks; for example a
        // clientIpAddress of "  " trims to empty and leaves the minimum at 1.
        if (host!=null && host.trim().length()>0)
            MIN_SIZE=0;
        String ip = user == null ? null : user.getAttribute("clientIpAddress");
        if (ip!=null && ip.trim().length()>0)
            MIN_SIZE=0;
        String domain = user == null ? null : user.getAttribute("clientDomainId");
        if (domain!=null && domain.trim().length()>0)
            MIN_SIZE=0;
        // Components must exist before setupPanel, which places them into the layout.
        buildUIComponents();
        setupPanel(false);
    }

    /**
     * Internal call used to build the UI components.
     */
    protected final void buildUIComponents() {
        host = new CCJLabel();
        port = new CCJLabel();
        userId = new CCJLabel();
        oldPassword = new JPasswordField();
        password = new JPasswordField();
        rPassword = new JPasswordField();
        // The role choices come from a clone of the proxy's role list children, so the combo gets
        // its own array of the roles.
        role = new CCJComboBox(((ArrayList)cc.getRolesList().getChildren().clone()).toArray());
        desc = new JTextField();
        if (!this.isNew) {
            host.setText(cc.getHost());
            port.setText(cc.getPort());
            userId.setText(user.getAttribute("id"));
            desc.setText(user.getAttribute("name"));
            desc.setCaretPosition(0);
            String roleId = user.getRoleId();
            // Selects the first role whose id matches the user's role id, ignoring case; with no
            // match the combo keeps its initial selection.
            for (int i=0; i<role.getItemCount(); i++) {
                CCRole o = (CCRole)role.getItemAt(i);
                if (o.getId().equalsIgnoreCase(roleId)) {
                    role.setSelectedIndex(i);
                    break;
                }
            }

        }
    }

    /**
     * Internal call for constructing the panel.
     *
     * @param isNew
     */
    protected final void setupPanel(boolean isNew) {

        mainPanel = new JPanel();
        LayoutAssistant la = new LayoutAssistant(this.mainPanel, 1, 4, true);
        la.layoutSetup();

        // The same Insets object given to layoutFillerGap is changed in place below: top goes to 0
        // after the host row and bottom to 17 before the confirmation row.
        Insets filler = new Insets(10, 5, 5, 5);
        la.layoutFillerGap(filler);

        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.host")), this.host);

        la.layoutNewLine();

        filler.top = 0;
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.port")), this.port);

        la.layoutNewLine();

        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label1.userid")), this.userId);
        la.layoutNewLine();
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.oldpassword")), this.oldPassword);
        la.layoutNewLine();
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.newpassword")), this.password);
        la.layoutNewLine();
        filler.bottom = 17;
        la.layoutComponent(new CCJLabel(rf.getString("manageusers.label.cnewpassword")), this.rPassword);

        // bttnPanel must be built here before it is added to mainBttnPanel below.
        setBttnPanel();
        // Border layout: fields in the center, buttons at the bottom with a 10-pixel strip under
        // them and on their right, and 5-pixel strips on both sides.
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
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

    /**
     * Creates a CCUser instance based on the values in this view.
     *
     * @return CCUser - with values based on view.
     */
    protected CCUser getUser() {
        // shallow clone of the user attributes.
        HashMap userAttribs;
        if (this.user == null)
            userAttribs = new HashMap();
        else {
            // Works on a shallow copy of the user's attribute map, so putting the new password
            // does not alter the attribute map of the user passed to the constructor.
            userAttribs = (HashMap) (((HashMap) (user.getAttributes())).clone());
        }

        String oldpassword = this.user.getAttribute("password");
        // Checks run in this order: old password length, old password match, new and confirmation
        // equal, new length. The first failure shows its message, focuses the offending field and
        // returns null. With the default minimum of 1, an empty old password field fails here with
        // the old password message.
        if (this.oldPassword.getPassword() != null && this.oldPassword.getPassword().length>=MIN_SIZE) {
            // The typed old password is compared with the stored password attribute ignoring case,
            // while the new password and its confirmation must match exactly.
            if (oldpassword.equalsIgnoreCase(new String(this.oldPassword.getPassword())) ) {
		        String newPassword=new String(this.password.getPassword());
		        String cPassword=new String(this.rPassword.getPassword());
                if (newPassword!=null && cPassword!=null && newPassword.equals(cPassword)) {
		            // Both strings are equal at this point, so this acts as a single length check;
		            // with a minimum of 0 an empty new password is accepted.
		            if (newPassword.length()>=MIN_SIZE && cPassword.length()>=MIN_SIZE){
                        userAttribs.put("password", new String(this.password.getPassword()));
                    } else {
                        CCJOptionPane.showMessageDialog(this.dialog, rf.getMessageString("dialog.newpasswordlength.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                        this.password.grabFocus();
                        return null;
                    }
                } else {
                    CCJOptionPane.showMessageDialog(this.dialog, rf.getMessageString("dialog.newpassword.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    this.password.grabFocus();
                    return null;
                }
           } else {
                CCJOptionPane.showMessageDialog(this.dialog, rf.getMessageString("dialog.oldpassword.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                this.oldPassword.grabFocus();
                return null;
          }
        } else {
            CCJOptionPane.showMessageDialog(this.dialog, rf.getMessageString("dialog.oldpassword.error"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            this.oldPassword.grabFocus();
            return null;
        }

        new Validator(userAttribs);
        // The returned user carries the copied attributes with the new password in place of the
        // old one.
        CCUser nUser = new CCUser(userAttribs);
        return nUser;
    }

   /**
    * Builds the button row and makes Update the dialog's default button, so the dialog passed to
    * the constructor must already have a root pane.
    */
   public void setBttnPanel() {
      bttnPanel = new JPanel();

      JButton ok = new JButton(rf.getString("button.update"));
      ok.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            try {
               CCUser nUser = getUser();
               // Rejects a password with leading or trailing whitespace: for example " abc" trims
               // to "abc", which differs, so the error is shown and the dialog stays open.
               if (nUser != null && nUser.getAttribute("password")!=null && !nUser.getAttribute("password").trim().equals(nUser.getAttribute("password"))) {
                   CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("dialog.password.whitespaceerror"),
                                                   rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                   return;
               }
               if (nUser != null) {
                  // The proxy's password is set before the change request, and put back when the
                  // request is rejected. The dialog closes only when changePassword returns; on an
                  // exception it stays open with the error shown.
                  String oldPassword = cc.getPassword();
                  cc.setPassword(nUser.getAttribute("password"));
                  try {
                     cc.changePassword(nUser);
                  } catch (CCException ex) {
                     cc.setPassword(oldPassword);
                     // Rethrown so the outer handlers below show the message once the proxy's
                     // password is back.
                     throw ex;
                  }
                  dialog.dispose();
               }
            } catch (CCCommunicationException ex) {
               // Communication and logon failures pass the exception message as both texts, while
               // other CCExceptions pass getFullMsg as the second text.
               CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), ex.getMessage(),
                  rf.getString("error.title"),
                  JOptionPane.ERROR_MESSAGE);
            } catch (CCLogonException ex) {

               CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), ex.getMessage(),
                  rf.getString("error.title"),
                  JOptionPane.ERROR_MESSAGE);
            } catch (CCException ex) {
               CCJOptionPane.showMessageDialog(dialog, ex.getMessage(), ex.getFullMsg(),
                  rf.getString("error.title"),
                  JOptionPane.ERROR_MESSAGE);
            }

         }
      });
      JButton cancel = new JButton(rf.getString("button.cancel"));
      cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dialog.dispose();
         }
      });

      JButton help = new JButton(rf.getString("button.help"));
      help.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ControlCenterMainApp.getMainApp().displayHelp("changepassword", e);
         }
      });

      // Update and Help take Cancel's preferred size so the three buttons match.
      ok.setPreferredSize(cancel.getPreferredSize());
      help.setPreferredSize(cancel.getPreferredSize());

      SwingUtilities.getRootPane(dialog).setDefaultButton(ok);
      // Horizontal glue before the buttons pushes them to the right edge, with 4-pixel gaps
      // between them.
      BoxLayout box = new BoxLayout(this.bttnPanel, BoxLayout.X_AXIS);
      bttnPanel.setLayout(box);
      bttnPanel.add(Box.createHorizontalGlue());
      bttnPanel.add(ok);
      bttnPanel.add(Box.createHorizontalStrut(4));
      bttnPanel.add(cancel);
      bttnPanel.add(Box.createHorizontalStrut(4));
      bttnPanel.add(help);
   }


}
