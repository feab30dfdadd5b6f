/*
 * Builds a Swing panel, hosted in a dialog, for creating a new user or editing an existing one.
 * The constructor chooses between the two modes by whether the given user is null, then calls
 * buildUIComponents to create and prefill the fields, then setupPanel to lay them out and add the
 * button row. The OK button calls getUser, which copies the fields into an attribute map,
 * validates it, hashes the password through the agent and returns a CCUser, or null after showing
 * an error. A non-null result is sent to the agent as a create or update, and then the dialog is
 * disposed.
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
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public class UserView extends JPanel implements Constants {

    /**
     * Used only by the OK handler, to log a CCException raised while creating or updating.
     */
    private static final Logger logger = Logger.Factory.getLogger(UserView.class);

    /**
     * Null for a new user. Otherwise it is the user being edited, and its attributes are the base
     * map that getUser copies.
     */
    protected CCUser user;
    protected JDialog dialog;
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
    protected JTextField emailAddress;
    protected CCCrudComboBox role;
    protected JRadioButton eANoneBttn;
    protected JRadioButton eAUserIdBttn;
    protected JRadioButton eAExternalIdBttn;
    protected JTextField eAExternalIdTxt;
    protected Box eAExternalIdBox;

    /**
     * Set once in the constructor before any component is built, because buildUIComponents reads
     * it to choose the role list and the prefill path.
     */
    protected boolean isNew;
    /**
     * Components whose names match attribute keys, so a validation failure can move focus to the
     * field it names; rPassword and role are not added, so they never get that focus.
     */
    protected ArrayList inputComponents = new ArrayList();
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    private String helpTopicId;
    /**
     * Upper length limits enforced by LimitedStyledDocument on the description and email fields.
     */
    private final int MAX_CHARACTERS = 75;
    private final int MAX_EMAIL_ADDRESS_LENGTH = 254;
    /**
     * Placeholder put in both password fields when an existing user already has a password;
     * getUser treats this exact text as "password unchanged".
     */
    private static String PASSWORD_MASK = "************";

    public UserView( JDialog _dialog, CCUser _user,
                     ManageUserView _userPanel, String helpTopicId ) {
        this.helpTopicId = helpTopicId;
        dialog = _dialog;
        userPanel = _userPanel;
        // A null user means create mode, which leaves the user field null.
        if ( _user == null ) {
            isNew = true;
        } else {
            isNew = false;
            user = _user;
        }

        buildUIComponents();

        // setBttnPanel, called from setupPanel, snapshots the prefilled fields through
        // getUser(false), so building the components has to come first.
        setupPanel( false );
    }

    protected final void buildUIComponents() {
        //build each component
        userId = new JTextField();
        // Each name equals the attribute key getUser stores for the field, which is how the
        // validation catch block finds the component to focus.
        userId.setName( "id" );
        inputComponents.add( userId );

        password = new JPasswordField();
        password.setName( "password" );
        inputComponents.add( password );

        rPassword = new JPasswordField();

        domainId = new JTextField();
        domainId.setName( "clientDomainId" );
        inputComponents.add( domainId );

        eANoneBttn = new JRadioButton( rf.getString( "manageusers.label.eANone" ) );
        eANoneBttn.setName( "eANoneBttn" );
        eAUserIdBttn = new JRadioButton( rf.getString( "manageusers.label.eAUserId" ) );
        eAUserIdBttn.setName( "eAUserIdBttn" );
        eAExternalIdBttn = new JRadioButton( rf.getString( "manageusers.label.eAExternalId" ) );
        eAExternalIdBttn.setName( "eAExternalIdBttn" );
        // The group makes the three external-auth options mutually exclusive; the hidden
        // externalAuth combo mirrors the choice as "false" or "true".
        ButtonGroup eABttnGroup = new ButtonGroup();
        eABttnGroup.add( eANoneBttn );
        eABttnGroup.add( eAUserIdBttn );
        eABttnGroup.add( eAExternalIdBttn );

        // Holds the strings "false" and "true"; updateEAOption and the edit prefill select one of
        // them by case-insensitive match.
        String externalAuthOptions[] = {Boolean.toString( Boolean.FALSE ), Boolean.toString( Boolean.TRUE )};
        externalAuth = new CCCrudComboBox( externalAuthOptions, "_eternalAuth" );
        externalAuth.setName( "externalAuth" );
        inputComponents.add( externalAuth );

        eAExternalIdTxt = new JTextField();
        eAExternalIdTxt.setName( "eAExternalIdTxt" );

        eAExternalIdBox = Box.createHorizontalBox();
        // Leaves an 8-pixel gap on the right, between the radio button and the external id text
        // field in the same horizontal box.
        eAExternalIdBttn.setMargin( new Insets( 0, 0, 0, 8 ) );
        eAExternalIdBox.add( eAExternalIdBttn );
        eAExternalIdBox.add( eAExternalIdTxt );

        inputComponents.add( eANoneBttn );
        inputComponents.add( eAUserIdBttn );
        inputComponents.add( eAExternalIdBttn );
        inputComponents.add( eAExternalIdTxt );

        // All three radio buttons share updateEAOption, so the text field's editability and the
        // combo stay in step with whichever option is chosen.
        eANoneBttn.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                updateEAOption();
            }

        } );

        eAUserIdBttn.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                updateEAOption();
            }

        } );

        eAExternalIdBttn.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                updateEAOption();
            }

        } );


        ipAddress = new JTextField();
        ipAddress.setName( "clientIpAddress" );
        inputComponents.add( ipAddress );

        hostName = new JTextField();
        hostName.setName( "clientHostName" );
        inputComponents.add( hostName );

        //role Combo
        CCRole userRole = cc.getRole( cc.getUser().getRoleId() );
        ArrayList userRoles = new ArrayList();
        // A shallow copy of the roles list, so this loop reads a snapshot and never changes the
        // proxy's list.
        ArrayList roles = ( ArrayList ) cc.getRolesList().getChildren().clone();
        for ( int i = 0; i < roles.size(); i++ ) {
            // In create mode only roles that the current user's role is a superset of are offered.
            // In edit mode every role is listed, so the edited user's existing role can still be
            // shown and kept.
            if ( userRole.isSuperSetOf( ( CCRole ) roles.get( i ) ) ) {
                userRoles.add( ( ( CCRole ) roles.get( i ) ).getId() );
            } else {
                //when editing an existing user, list the role even if it isn't a subset of the current user's role
                if ( !isNew ) {
                    userRoles.add( ( ( CCRole ) roles.get( i ) ).getId() );
                }
            }
        }

        String[] ids = ( String[] ) userRoles.toArray( CCObject.EMPTY_STRING_ARRAY );
        // Sorted with CCObject.compareById, so the combo order does not depend on the order the
        // proxy returns the roles in.
        Arrays.sort( ids, CCObject.compareById );

        role = new CCCrudComboBox( ids, "_roleId" );
        // Starts with no role selected, so checkRequired("roleId") in getUser makes a new user
        // pick one.
        role.setSelectedIndex( -1 );

        desc = new JTextField();
        desc.setName( "name" );
        // A separate limited document per field: the description is capped at 75 characters and
        // the email at 254.
        LimitedStyledDocument lsd = new LimitedStyledDocument( MAX_CHARACTERS );
        desc.setDocument( lsd );
        inputComponents.add( desc );

        emailAddress = new JTextField();
        emailAddress.setName( "emailAddress" );
        lsd = new LimitedStyledDocument( MAX_EMAIL_ADDRESS_LENGTH );
        emailAddress.setDocument( lsd );
        inputComponents.add( emailAddress );

        if ( !isNew ) {
            userId.setText( user.getAttribute( "id" ) );
            // The id is locked when editing, because the uniqueness check in getUser runs only in
            // create mode.
            userId.setEditable( false );

            //show the mask only if the user has a password
            String pwTest = user.getAttribute( "password" );
            // The mask is shown only for a non-external user whose stored password is non-empty;
            // otherwise both password fields stay blank.
            if ( ( !user.isExternalAuth() ) ) {
                if ( ( pwTest != null ) && ( pwTest.length() > 0 ) ) {
                    password.setText( PASSWORD_MASK );
                    rPassword.setText( PASSWORD_MASK );
                }
            }

            desc.setText( user.getAttribute( "name" ) );
            emailAddress.setText( user.getAttribute( "emailAddress" ) );
            domainId.setText( user.getAttribute( "clientDomainId" ) );
            hostName.setText( user.getAttribute( "clientHostName" ) );
            ipAddress.setText( user.getAttribute( "clientIpAddress" ) );


            // Selects the radio that matches the stored flags: external id (with its text shown
            // and editable), user id, or none.
            if ( user.isExternalAuth() ) {
                if ( user.isUsingExternalID() ) {  //external id
                    eAExternalIdBttn.setSelected( true );
                    eAExternalIdTxt.setText( user.getExternalId() );
                    eAExternalIdTxt.setEditable( true );
                } else { //user id
                    eAUserIdBttn.setSelected( true );
                    eAExternalIdTxt.setEditable( false );
                }
            } else {  //none
                eANoneBttn.setSelected( true );
                eAExternalIdTxt.setEditable( false );
            }

            //set selected item to this string
            String externalAuthString = Boolean.toString( user.isExternalAuth() );
            // Brings the combo into line with the stored flag; for example isExternalAuth() true
            // gives "true", which matches index 1.
            for ( int i = 0; i < externalAuth.getItemCount(); i++ ) {
                String o = ( String ) externalAuth.getItemAt( i );
                if ( o.equalsIgnoreCase( externalAuthString ) ) {
                    externalAuth.setSelectedIndex( i );
                    break;
                }
            }

            // Moves the caret back to the start so long prefilled text shows its beginning, not
            // its end.
            desc.setCaretPosition( 0 );
            emailAddress.setCaretPosition( 0 );

            //select the user's role
            String roleId = user.getRoleId();

            // Case-insensitive match against the listed role ids; if none matches, the selection
            // stays at -1 and validation will require a role.
            for ( int i = 0; i < role.getItemCount(); i++ ) {
                String o = ( String ) role.getItemAt( i );
                if ( o.equalsIgnoreCase( roleId ) ) {
                    role.setSelectedIndex( i );
                    break;
                }
            }
        } else {
            // In create mode "none" is the default, which matches the combo's initial "false"
            // item.
            eANoneBttn.setSelected( true );
            eAUserIdBttn.setSelected( false );
            eAExternalIdBttn.setSelected( false );
            eAExternalIdTxt.setEditable( false );
        }
    }

    /**
     * The boolean parameter is not read in this method; it builds the form rows, then the button
     * panel, then the border padding.
     */
    protected final void setupPanel( boolean isNew ) {
        mainPanel = new CCJPanel();
        LayoutAssistant la = new LayoutAssistant( mainPanel, 1, 5, true );
        la.layoutSetup();

        Insets filler = new Insets( 10, 5, 5, 5 );
        la.layoutFillerGap( filler );

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.userid" ) ), userId );
        la.layoutNewLine();

        // Changes the Insets instance already passed to layoutFillerGap; no new filler object is
        // set.
        filler.top = 0;
        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.password" ) ), password );
        la.layoutNewLine();

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.retypepassword" ) ), rPassword );
        la.layoutNewLine();

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.clientHostName" ) ), hostName );
        la.layoutNewLine();

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.clientDomainId" ) ), domainId );
        la.layoutNewLine();
        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.clientIpAddress" ) ), ipAddress );
        la.layoutNewLine();


        // The external-auth rows put a label only in the first column of the first row. The empty
        // JLabels on the next two rows keep the radio buttons lined up in the second column.
        la.layoutSingleComponent( new JLabel( rf.getString( "manageusers.label.externalAuth" ) ) );  //label should be column of 1
        la.layoutSingleComponent( eANoneBttn );
        la.layoutNewLine();
        la.layoutSingleComponent( new JLabel( "" ) );  //label should be column of 1
        la.layoutSingleComponent( eAUserIdBttn );
        la.layoutNewLine();
        la.layoutSingleComponent( new JLabel( "" ) );  //label should be column of 1
        la.layoutSingleComponent( eAExternalIdBox, true );
        la.layoutNewLine();

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.description" ) ), desc );
        la.layoutNewLine();

        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.emailAddress" ) ), emailAddress );
        la.layoutNewLine();

        filler.bottom = 17;
        la.layoutComponent( new CCJLabel( rf.getString( "manageusers.label.role" ) ), role, true );

        // Must run after every field exists and is prefilled, because setBttnPanel reads them
        // through getUser(false).
        setBttnPanel();

        setLayout( new BorderLayout() );

        mainPanel.setReadOnly( user != null ? !user.getReadOnly() : true );

        add( mainPanel, BorderLayout.CENTER );
        JPanel mainBttnPanel = new JPanel();
        mainBttnPanel.setLayout( new BorderLayout() );

        mainBttnPanel.add( bttnPanel, BorderLayout.CENTER );

        JPanel bttnFiller = new JPanel();
        bttnFiller.setPreferredSize( new Dimension( 0, 10 ) );
        JPanel wBttnFiller = new JPanel();
        wBttnFiller.setPreferredSize( new Dimension( 10, 10 ) );

        mainBttnPanel.add( bttnFiller, BorderLayout.SOUTH );
        mainBttnPanel.add( wBttnFiller, BorderLayout.EAST );
        add( mainBttnPanel, BorderLayout.SOUTH );

        JPanel west = new JPanel();
        JPanel east = new JPanel();
        west.setPreferredSize( new Dimension( 5, 0 ) );
        east.setPreferredSize( new Dimension( 5, 0 ) );
        add( west, BorderLayout.WEST );
        add( east, BorderLayout.EAST );
    }

    /**
     * Shows the validation message dialog if validation fails.
     */
    protected CCUser getUser() {
        return getUser( true );
    }

    /**
     * Returns a CCUser built from the current field values, or null on any failure.
     * throwException=false suppresses only the message in the validation catch block; the
     * password-rule, uniqueness, mismatch and hashing failures still show their dialogs.
     */
    protected CCUser getUser( boolean throwException ) {
        HashMap userAttribs = new HashMap();
        boolean passwordChanged = true;
        String pwd = new String( password.getPassword() );
        // The untouched mask means the password was not edited, so the checks for the password
        // containing the user id are skipped.
        if ( pwd.equals( PASSWORD_MASK ) ) {
            passwordChanged = false;
        }

        if ( passwordChanged ) {
            if ( user == null ) {
                userAttribs = new HashMap();
                // Rejects a new password that contains the user id, ignoring case. For example, id
                // "bob" and password "MyBob1" gives "mybob1", which contains "bob", so an error is
                // shown and focus moves to the password field.
                if ( !userId.getText().isEmpty() && pwd.toLowerCase().indexOf( userId.getText().toLowerCase() ) != -1 ) {
                    CCJOptionPane.showMessageDialog( dialog, rf.getMessageString( "dialog.user.password.error" ), rf.getString( "error.title" ), JOptionPane.ERROR_MESSAGE );
                    password.grabFocus();
                    return null;
                }
            } else {
                // Starts from a copy of the edited user's attributes, so keys this form does not
                // show are carried into the new CCUser.
                userAttribs = ( HashMap ) ( ( HashMap ) user.getAttributes() ).clone();
                // For an existing user, the id check runs only when a stored password exists and
                // differs from the entered text.
                if ( !isNew && null != userAttribs.get( "password" ) && !userAttribs.get( "password" ).equals( pwd ) ) {
                    if ( pwd.toLowerCase().indexOf( userId.getText().toLowerCase() ) != -1 ) {
                        CCJOptionPane.showMessageDialog( dialog, rf.getMessageString( "dialog.user.password.error" ), rf.getString( "error.title" ), JOptionPane.ERROR_MESSAGE );
                        password.grabFocus();
                        return null;
                    }
                }
            }
        }

        userAttribs.put( "id", userId.getText() );
        userAttribs.put( "password", new String( password.getPassword() ) );
        userAttribs.put( "name", desc.getText() );
        userAttribs.put( "emailAddress", emailAddress.getText() );
        userAttribs.put( "clientDomainId", domainId.getText() );
        userAttribs.put( "clientIpAddress", ipAddress.getText() );
        // Holds "true" or "false" for now; it is blanked and then restored below.
        userAttribs.put( "externalAuth", ( String ) externalAuth.getSelectedItem().toString() );
        userAttribs.put( "eANoneBttn", eANoneBttn.isSelected() );
        userAttribs.put( "eAUserIdBttn", eAUserIdBttn.isSelected() );
        userAttribs.put( "eAExternalIdBttn", eAExternalIdBttn.isSelected() );
        userAttribs.put( "eAExternalIdTxt", eAExternalIdTxt.getText() );
        userAttribs.put( "clientHostName",  hostName.getText() );
        userAttribs.put( "roleId", ( role.getSelectedItem() != null ) ? role.getSelectedItem().toString() : null );

        try {
            Validator validator = new Validator( userAttribs );
            validator.setNameReplacement( "userId" );
            validator.checkRequired( "id" );
            validator.checkUserName( "id" );
            validator.clearNameReplacement();

            // Exact key lookup in the proxy's user map; only create mode checks for a taken id,
            // since an edited id cannot be changed.
            if ( isNew ) {
                //test to see if the new userId isn't taken
                if ( cc.getUsers().get( userId.getText() ) != null ) {
                    CCJOptionPane.showMessageDialog( dialog, rf.getMessageString( "create.uniqueid.error" ),
                            rf.getString( "error.title" ), JOptionPane.ERROR_MESSAGE );
                    return null;
                }
            }

            // Count the empty values among clientDomainId, clientIpAddress,
            // externalAuth (empty when not external) and clientHostName.
            int emptycount = 0;
            String fieldValue = domainId.getText();
            emptycount += ( ( null != fieldValue ) && ( "".compareTo( fieldValue ) != 0 ) ) ? 0 : 1;
            fieldValue = ipAddress.getText();
            emptycount += ( ( null != fieldValue ) && ( "".compareTo( fieldValue ) != 0 ) ) ? 0 : 1;
            // Anything other than "true" (ignoring case) parses as false. The attribute is then
            // blanked, so checkOneRequired sees a non-external user as having no external auth.
            fieldValue = ( String ) externalAuth.getSelectedItem();
            boolean _externalAuth = Boolean.valueOf( fieldValue ).booleanValue();
            if ( !_externalAuth ) {
                // Not external authentication, so treat the value as empty
                fieldValue = "";
                userAttribs.put( "externalAuth", fieldValue );
            }
            emptycount += ( ( null != fieldValue ) && ( "".compareTo( fieldValue ) != 0 ) ) ? 0 : 1;
            fieldValue = hostName.getText();
            emptycount += ( ( null != fieldValue ) && ( "".compareTo( fieldValue ) != 0 ) ) ? 0 : 1;

            // If all four are empty, one of password, clientHostName,
            // clientDomainId, clientIpAddress or externalAuth is required.
            if ( emptycount == 4 ) {
                String[] reqFields = new String[] {
                        "password",
                        "clientHostName",
                        "clientDomainId",
                        "clientIpAddress",
                        "externalAuth"
                };
                validator.checkOneRequired( reqFields );
            }

            // Choosing the external id option makes the id text required.
            if ( eAExternalIdBttn.isSelected() ) {
                validator.checkRequired( "eAExternalIdTxt" );
            }

            String password = ( String ) userAttribs.get( "password" );
            // External auth and a non-empty password cannot both be given. The password here is
            // the raw field text, so the mask also counts as non-empty.
            if ( _externalAuth && ( ( null != password ) && ( password.length() > 0 ) ) ) {
                throw ( new com.obbenor.scc.client.proxy.CCException( "msg.OnlySpecifyOneField" ) );
            }

            // Puts back the "false" value that was blanked only for the emptiness test, before the
            // remaining checks and the CCUser are built.
            if ( !_externalAuth ) {
                userAttribs.put( "externalAuth", Boolean.toString( Boolean.FALSE ) );
            }

            validator.checkUserName( "name" );
            validator.checkIpAddress( "clientIpAddress" );

            validator.checkHostName( "clientHostName" );
            validator.checkHostName( "clientDomainId" );

            validator.checkRequired( "roleId" );
        } catch ( CCException ex ) {
            //focus the field that failed validation
            int size = inputComponents.size();
            for ( int i = 0; i < size; i++ ) {
                String compName = ( ( JComponent ) inputComponents.get( i ) ).getName();
                if ( compName.equalsIgnoreCase( ex.getTagName() ) ) {
                    ( ( JComponent ) inputComponents.get( i ) ).requestFocus();
                    break;
                }
            }
            if ( throwException ) {
                CCJOptionPane.showMessageDialog( dialog, ex.getMessage(),
                        rf.getString( "error.title" ), JOptionPane.ERROR_MESSAGE );
            }
            return null;
        }

        if ( password.getPassword() != null && rPassword.getPassword() != null ) {
            String passwordStr = new String( password.getPassword() );
            String rPasswordStr = new String( rPassword.getPassword() );

            // A password and retype that differ are rejected before any hashing. Because of this,
            // below the two values are either both the mask or neither is.
            if ( !passwordStr.equals( rPasswordStr ) ) {
                CCJOptionPane.showMessageDialog( dialog,
                        rf.getMessageString( "dialog.password.error" ),
                        rf.getString( "error.title" ),
                        JOptionPane.ERROR_MESSAGE );
                return null;
            }

            // Rejects leading or trailing whitespace, so a password that survives this check and
            // trims to empty must be the empty string.
            if ( passwordStr != null && !passwordStr.trim().equals( passwordStr ) ) {
                CCJOptionPane.showMessageDialog( dialog,
                        rf.getMessageString( "dialog.password.whitespaceerror" ),
                        rf.getString( "error.title" ),
                        JOptionPane.ERROR_MESSAGE );
                return null;
            }

            //use agent proxy to test password policy and hash it
            String enteredPasswordStr = new String( password.getPassword() );
            String enteredrPasswordStr = new String( rPassword.getPassword() );

            Map< String, String > passwordHashedMap = null;

            String hashedPassword = null;
            String saltForHashedPassword = null;

            // Text other than the mask is a new or cleared password and is hashed. The mask means
            // an unchanged password, whose current hash is fetched instead.
            if ( enteredPasswordStr != null && enteredrPasswordStr != null &&
                    !enteredPasswordStr.equals( PASSWORD_MASK ) && !enteredrPasswordStr.equals( PASSWORD_MASK ) ) {

                String unhashedPassword = new String( password.getPassword() );
                //make sure there is something to hash
                if ( unhashedPassword.trim().length() > 0 ) {
                    try {
                        //hashPasswordAndCkPasswordPolicy() can be used to hash both when updating a user or create a new user
                        passwordHashedMap = ControlCenterProxy.getAgent().
                                hashPasswordAndCkPasswordPolicy( userId.getText(), unhashedPassword );

                        if ( passwordHashedMap != null ) {
                            hashedPassword = passwordHashedMap.get( "HASH_PASSWORD" );
                            saltForHashedPassword = passwordHashedMap.get( "SALT" );
                        }
                    } catch ( Exception e ) {
                        CCJOptionPane.showMessageDialog( dialog,
                                e.getLocalizedMessage(),
                                rf.getString( "error.title" ),
                                JOptionPane.ERROR_MESSAGE );
                        return null;
                    }

                    // A missing hash or salt is reported as a password error, not saved.
                    if ( hashedPassword == null || saltForHashedPassword == null ) {
                        CCJOptionPane.showMessageDialog( dialog,
                                rf.getMessageString( "dialog.password.error" ),
                                rf.getString( "error.title" ),
                                JOptionPane.ERROR_MESSAGE );
                        return null;
                    }

                    //replace unhashed password with hashed value
                    userAttribs.put( "password", new String( hashedPassword ) );
                    userAttribs.put( "salt",  new String( saltForHashedPassword ) );
                } else {   //set blank password
                    // An empty field stores an empty password and no salt key is written.
                    userAttribs.put( "password", "" );
                }
            } else {
                //we are editing a user which has a password and it has not been changed, so get the current hashed password and salt and set it in the object
                try {
                    // Keeps the stored hash and salt for an edited user whose password field still
                    // shows the mask.
                    passwordHashedMap = ControlCenterProxy.getAgent().getUsersCurrentPasswordHash( userId.getText() );
                    hashedPassword = passwordHashedMap.get( "HASH_PASSWORD" );
                    saltForHashedPassword = passwordHashedMap.get( "SALT" );

                    userAttribs.put( "password",  hashedPassword );
                    userAttribs.put( "salt",  new String( saltForHashedPassword ) );
                } catch ( Exception e ) {
                    CCJOptionPane.showMessageDialog( dialog,
                            e.getLocalizedMessage(),
                            rf.getString( "error.title" ),
                            JOptionPane.ERROR_MESSAGE );
                    return null;
                }
            }

            CCUser nUser = new CCUser( userAttribs );

            return nUser;
        }
        // Reached only when either password field returns null from getPassword.
        CCJOptionPane.showMessageDialog( dialog,
                rf.getMessageString( "dialog.password.error" ),
                rf.getString( "error.title" ),
                JOptionPane.ERROR_MESSAGE );
        return null;
    }

    /**
     * Builds the OK, Cancel and Help buttons. The OK handler reads curUser, so it has to be
     * captured here, once, when the panel is built.
     */
    public void setBttnPanel() {
        // Baseline taken from the prefilled fields when the panel is built; the OK handler
        // compares the XML against it to skip an update that changes nothing.
        final CCUser curUser = getUser( false );  //not null unless has a failure
        bttnPanel = new JPanel();
        String oKButtonText = ( isNew ) ? rf.getString( "button.ok" ) : rf.getString( "button.update" );
        final JButton ok = new JButton( oKButtonText );
        ok.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                try {
                    // Calls getUser(true), so validation problems are shown to the user; null
                    // leaves the dialog open for corrections.
                    CCUser nUser = getUser();
                    if ( nUser != null ) {
                        if ( isNew == true ) {
                            ControlCenterProxy.getAgent().createUser( nUser.getXMLString() );
                        } else //updateUser (only if changes were made)
                         {
                            // An update is sent only when no baseline exists or the XML differs.
                            // Editing the logged-in account goes through updateUserReConnect; any
                            // other account is updated through the agent.
                            if ( curUser == null || !nUser.getXMLString().equals( curUser.getXMLString() ) ) {
                                if ( nUser.getId().equals( cc.getUser().getId() ) ) {
                                    cc.updateUserReConnect( nUser );
                                } else {
                                    ControlCenterProxy.getAgent().updateUser( nUser.getXMLString() );
                                }
                            }
                        }

                        // The user list is refreshed before the dialog is disposed; a null
                        // ManageUserView skips the refresh.
                        if ( userPanel != null ) {
                            userPanel.refreshUserList( user );
                        }

                        dialog.dispose();
                    }
                } catch ( CCException ex ) {
                    logger.error( ex );
                    CCJOptionPane.showMessageDialog(
                            dialog, ex.getMessage(),
                            rf.getString( "error.title" ),
                            JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        );
        String cancelLabel = rf.getString( "button.cancel" );
        // The Cancel label becomes the Close label when the user's read-only flag is false; for a
        // new user it stays Cancel.
        if ( user != null ) {
            if ( !user.getReadOnly() ) {
                cancelLabel = rf.getString( "button.close" );
            }
        }
        JButton cancel = new JButton( cancelLabel );
        cancel.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                dialog.dispose();
            }

        } );
        JButton help = new JButton( rf.getString( "button.help" ) );
        help.addActionListener( new ActionListener() {
            @Override
			public void actionPerformed( ActionEvent e ) {
                ControlCenterMainApp.getMainApp().displayHelp( helpTopicId, e );
            }

        } );

        // One preferred size for all three buttons: Cancel's size in create mode, and the OK
        // button (labeled Update) size in edit mode.
        Dimension prefSize = ( isNew == true ) ? cancel.getPreferredSize() : ok.getPreferredSize();

        // force all buttons to be the same size
        ok.setPreferredSize( prefSize );
        cancel.setPreferredSize( prefSize );
        help.setPreferredSize( prefSize );

        // Enter triggers OK. The dialog must already have a root pane when this panel is built.
        SwingUtilities.getRootPane( dialog ).setDefaultButton( ok );

        // Use BoxLayout so that we can provide variation to button spacing and have the buttons
        // scale correctly
        BoxLayout box = new BoxLayout( bttnPanel, BoxLayout.X_AXIS );
        bttnPanel.setLayout( box );
        bttnPanel.add( Box.createHorizontalGlue() );
        // OK and its spacer are added for a new user, or when the edited user's read-only flag is
        // false; otherwise only Cancel and Help appear.
        if ( user == null || ( user != null && !user.getReadOnly() ) ) {
            bttnPanel.add( ok );
            bttnPanel.add( Box.createHorizontalStrut( 4 ) );
        }

        bttnPanel.add( cancel );
        bttnPanel.add( Box.createHorizontalStrut( 4 ) );
        bttnPanel.add( help );
    }

    /**
     * The external id text is editable only with its radio selected. The combo gets "true"
     * whenever "none" is not selected, so both user id and external id give external auth.
     */
    private void updateEAOption() {
        boolean externalIDSelected = eAExternalIdBttn.isSelected();
        eAExternalIdTxt.setEditable( externalIDSelected );

        //set selected item to this string
        String externalAuthString = Boolean.toString( !eANoneBttn.isSelected() );
        for ( int i = 0; i < externalAuth.getItemCount(); i++ ) {
            String o = ( String ) externalAuth.getItemAt( i );
            if ( o.equalsIgnoreCase( externalAuthString ) ) {
                externalAuth.setSelectedIndex( i );
                break;
            }
        }
    }

    public CCCrudComboBox getRole() {
        return role;
    }

    /**
     * A document that refuses any insert that would go past maxCharacters, and beeps instead.
     */
    class LimitedStyledDocument extends DefaultStyledDocument {
        int maxCharacters;

        public LimitedStyledDocument( int maxChars ) {
            maxCharacters = maxChars;
        }

        @Override
        public void insertString( int offs, String str, AttributeSet a ) throws BadLocationException {
            // An insert is taken whole or not at all. For example, with a cap of 75, a length of
            // 70 and a 6-character paste, 76 > 75, so nothing is inserted rather than the text
            // being cut short.
            if ( ( getLength() + str.length() ) <= maxCharacters ) {
                super.insertString( offs, str, a );
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

}
