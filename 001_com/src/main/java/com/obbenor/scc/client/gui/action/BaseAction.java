package com.obbenor.scc.client.gui.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

/**
 * Base for client actions. Display properties are read from resources keyed by the action name.
 * Enablement comes from isAllowed and canDoAction, and for the config actions in NO_CONFIG_LIST
 * also from the configuration node limit.
 */
public class BaseAction extends AbstractAction implements ActionConstants, Constants {

    public final static String IMAGE_DIR = "resources/image/";

    public final static String LARGE_ICON = "LargeIcon";

    public final static String ACTION_NAME = "ActionName";

    /**
     * Both names are set to the constructor argument. This class never changes either one
     * afterward.
     */
    public final static String ORIGINAL_ACTION_NAME = "OriginalActionName";

    protected ImageIcon icon;

    private EventListenerList listeners;

    /**
     * Selection snapshot that some subclasses fill in canDoAction. It is null until then.
     */
    protected CCObject[] objects = null;

    protected JFrame parentFrame;

    protected ResourcesFactory rf = ResourcesFactory.getInstance();

    protected static final Logger logger = Logger.Factory.getLogger(BaseAction.class);

    /**
     * Actions named here are disabled outright when the configuration node limit is 0.
     */
    protected static final List<String> NO_CONFIG_LIST = new ArrayList<String>();
    static {
        NO_CONFIG_LIST.add( "configNetmap" );
        NO_CONFIG_LIST.add( "configTemplate" );
        NO_CONFIG_LIST.add( "configSecure" );
    }
    /**
     * Initializes with a pre-set action name
     * @param actionName
     */
    public BaseAction( String actionName ) {
        // ACTION_NAME must be stored before init, which builds its resource keys from
        // getActionName. init runs from this constructor before subclass fields are assigned, so
        // an override must not rely on them.
        super( actionName );
        // Runs only with assertions enabled, and only after super has already used the name.
        assert( actionName != null );
        putValue( ACTION_NAME, actionName );
        putValue( ORIGINAL_ACTION_NAME, actionName );
        init();
        // Actions start enabled. Callers must call setEnabledState to apply the permission and
        // selection checks.
        setEnabled( true );
    }

    /**
     * Return name of action.
     * @return name of the action
     */
    public String getActionName() {
        return (String) getValue( ACTION_NAME );
    }

    /**
     * Return the non-disabled (original) name of the action.
     * @return name of the action
     */
    public String getOriginalActionName() {
        return (String) getValue( ORIGINAL_ACTION_NAME );
    }

    /**
     * Initializes name, descriptions, accelerator, action command and small icon from the resources.
     */
    public void init() {
        ResourcesFactory factory = ResourcesFactory.getInstance();

        // Keys take the form "action.<name>.<property>", for example "action.autoRefresh.name".
        String prefix = "action." + getActionName() + ".";
        String key;
        String value;

        key = prefix + "name";
        value = factory.getString( key );
        // The name is stored unconditionally. The properties below are skipped when the lookup
        // returns the key itself, which is treated as not found.
        putValue( AbstractAction.NAME, value );

        key = prefix + "shortDescription";
        value = factory.getString( key );
        if ( !value.equals( key ) ) {
            putValue( AbstractAction.SHORT_DESCRIPTION, value );
        }

        key = prefix + "longDescription";
        value = factory.getString( key );
        if ( !value.equals( key ) ) {
            putValue( "LongDescription", value );
        }

        key = prefix + "acceleratorKey";
        // An empty entry is skipped as well. An unparsable string makes getKeyStroke return null,
        // and that null is stored.
        value = factory.getString( key ).trim();
        if ( !value.equals( key ) && value.length() > 0 ) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke( value );
            putValue( AbstractAction.ACCELERATOR_KEY, keyStroke );
        }

        key = prefix + "actionCommandKey";
        value = factory.getString( key );
        if ( !value.equals( key ) ) {
            putValue( AbstractAction.ACTION_COMMAND_KEY, value );
        }

        // Clears the icon field on each call. A SMALL_ICON value stored by an earlier call is left
        // in place.
        icon = null;

        key = prefix + "smallIcon";
        value = factory.getString( key );
        if ( !value.equals( key ) ) {
            icon = loadIcon( value );
            putValue( AbstractAction.SMALL_ICON, icon );
        }
    }

    /**
     * Return true if action is allowed for the logged in user.
     * This method checks the logged in user's credentials against the permissions required.
     * @return true if action is allowed
     */
    public boolean isAllowed() {
        return true;
    }

    /**
     * Return true if action can be performed in the current context based on selections.
     * @return true if action can be performed
     */
    public boolean canDoAction() {
        return true;
    }

    /**
     * Must be called again whenever the user, the selection or the node limits change, because
     * nothing here updates the state by itself.
     */
    public void setEnabledState() {
        /* Conditionally disable the NO_CONFIG_LIST items and return
        immediately if the configuration node limit is 0.
        On an exception we simply fall through.
        This check comes first so that, when disabled, the other
        checks are skipped.
        */
        try {
            if ( NO_CONFIG_LIST.contains( getActionName() )
                    && ControlCenterProxy.getInstance().getConfigurationNodeLimit() == 0 ) {
                setEnabled( false );
                return;
            }

        } catch ( CCException e ) {
        }

        setEnabled( isAllowed() && canDoAction() );
    }

    /**
     * Returns the action command
     * @return action command
     */
    public String getActionCommand() {
        return (String) getValue( AbstractAction.ACTION_COMMAND_KEY );
    }

    /**
     * Returns short description
     * @return short description
     */
    public String getShortDescription() {
        return (String) getValue( AbstractAction.SHORT_DESCRIPTION );
    }

    /**
     * Returns long description
     * @return long description
     */
    public String getLongDescription() {
        return (String) getValue( "LongDescription" );
    }

    /**
     * Default handler that reports the action as unsupported. Subclasses override it.
     */
    public void actionPerformed( ActionEvent evt ) {
        CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp(), "Action not currently supported. class="
                + getClass(), "Action Error", JOptionPane.ERROR_MESSAGE );
    }

    public void addActionListener( ActionListener l ) {
        // The list is created on first add, so removing before any add is a no-op.
        if ( listeners == null ) {
            listeners = new EventListenerList();
        }
        listeners.add( ActionListener.class, l );
    }

    public void removeActionListener( ActionListener l ) {
        if ( listeners == null ) {
            return;
        }
        listeners.remove( ActionListener.class, l );
    }

    /**
     * Loads the named icon through the image loader and keeps it as this action's icon.
     *
     * @param iconName name of the icon; must not be null
     * @return the loaded icon
     */
    public ImageIcon loadIcon( String iconName ) {
        assert( iconName != null );
        // Replaces the icon field on every call, even when it is called outside init.
        icon = ImageLoader.getInstance().getImageIcon( iconName );
        return icon;
    }

    /**
     * The title comes from the resource key. The body is the exception message, or a ClientMessage
     * built from a key and up to two parameters in the overloads below.
     */
    public void showErrorMessage( String titleKey, Exception ex ) {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString( titleKey );
        CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp(), ex.getMessage(), title,
                JOptionPane.ERROR_MESSAGE );
    }

    public void showErrorMessage( String titleKey, String key ) {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString( titleKey );
        ClientMessage msg = new ClientMessage( key );
        CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp(), msg.getMessage(), title,
                JOptionPane.ERROR_MESSAGE );
    }

    public void showErrorMessage( String titleKey, String key, String param1 ) {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString( titleKey );
        ClientMessage msg = new ClientMessage( key, param1 );
        CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp(), msg.getMessage(), title,
                JOptionPane.ERROR_MESSAGE );
    }

    public void showErrorMessage( String titleKey, String key, String param1, String param2 ) {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString( titleKey );
        ClientMessage msg = new ClientMessage( key, param1, param2 );
        CCJOptionPane.showMessageDialog( ControlCenterMainApp.getMainApp(), msg.getMessage(), title,
                JOptionPane.ERROR_MESSAGE );
    }

    public void setParentFrame(JFrame parentFrame){
        this.parentFrame = parentFrame;
    }

}
