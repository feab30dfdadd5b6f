/*
 * Base dialog that, on construction, binds Escape to close it, registers itself with the proxy
 * agent for events, and restores a saved size keyed by its title with spaces removed. Every close
 * path (window close, Escape, dispose) runs cleanup, which detaches the agent listener, drops
 * focus observers under the manager name, unbinds Escape, saves the column layouts of nested
 * CCJTables and cleans up the manager. While open, each resize of a resizable dialog is saved
 * under the same key, and eventNotify turns proxy events into a stopped auto-refresh, a one-time
 * reconnect dialog or a logout.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.common.constants.ActionConstants;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base class for Dialog windows in ControlCenter
 * Delegates window close events to cleanup mehtods
 * Implements the CCListener methods
 */
public class CCDialog extends JDialog implements CCListener, Constants, ActionConstants
{
    /**
     * Used by eventNotify for the notification title; the other methods fetch their own local
     * instance.
     */
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * Set to true when a resize of a resizable dialog is recorded, and to false when the dialog is
     * not resizable.
     */
    private boolean userPreference = false;
    /**
     * The title with all space characters removed, e.g. "Edit User" becomes "EditUser"; it is the
     * UserProfile key for both restoring and saving the size.
     */
    private String name = "";
    /**
     * Optional; cleanup calls its cleanUp only when one has been set.
     */
    private PanelManager manager;
    /**
     * Key under which AWTFocusListener observers are deleted during cleanup; stays null unless
     * setManagerName is called.
     */
    private String managerName;

    public CCDialog()
    {
        // Every constructor calls init right after super, so a title passed to super is already in
        // place when init derives the size key.
        super();
        init();
    }

    public CCDialog(Dialog owner)
    {
        super(owner);
        init();
    }

    public CCDialog(Dialog owner, boolean model)
    {
        super(owner, model);
        init();
    }

    public CCDialog(Dialog owner, String title)
    {
        super(owner, title);
        init();
    }

    public CCDialog(Dialog owner, String title, boolean model)
    {
        super(owner, title, model);
        init();
    }

    public CCDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
    {
        super(owner, title, modal, gc);
        init();
    }

    public CCDialog(Frame owner)
    {
        super(owner);
        init();
    }

    public CCDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        init();
    }

    public CCDialog(Frame owner, String title)
    {
        super(owner, title);
        init();
    }

    public CCDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        init();
    }

    public CCDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc)
    {
        super(owner, title, modal, gc);
        init();
    }

    /**
     * cleanup runs before the window is released. On Escape, cleanup is called and then dispose
     * calls it again, so each cleanup step must tolerate being repeated.
     */
    public void dispose()
    {
        cleanup();
        super.dispose();
    }

    /**
     * Releases the window without cleanup: the agent listener stays registered, and table layouts
     * and the manager are not handled.
     */
    public void superDispose()
    {
        super.dispose();
    }

    public void cleanup()
    {
        // Removing the agent registration lets the proxy stop notifying a closed dialog.
        removeListener();
        AWTFocusListener.getInstance().deleteObservers(getManagerName());
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Uses the same keystroke as registerKey, so this removes exactly the Escape binding.
        rootPane.unregisterKeyboardAction(stroke);
        saveTableColumnLayouts(this);
        if (manager != null) manager.cleanUp();
    }

    /**
     * Save the CCJTable column order and width
     */
    protected void saveTableColumnLayouts(Component comp)
    {
        // A table ends the descent, so tables nested inside a table are not visited; any other
        // container is searched depth-first.
        if (comp instanceof CCJTable)
        {
            ((CCJTable) comp).saveColumnLayout();
            return;
        }
        if (comp instanceof Container)
        {
            Container container = (Container) comp;
            Component[] components = container.getComponents();
            for (int i = 0; i < components.length; i++)
            {
                saveTableColumnLayouts(components[i]);
            }

        }
    }

    public void setTitle(String title)
    {
        super.setTitle(title);
        // If the new title is null, name keeps its previous value, so the size lookup below uses
        // the old key.
        if (getTitle() != null)
        {
            char[] charArr = getTitle().toCharArray();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < charArr.length; i++)
            {
                if (!Character.isSpaceChar(charArr[i]))
                {
                    buf.append(charArr[i]);
                }
            }
            name = buf.toString();
        }
        if (name != null && name.trim().length() > 0)
        {
            Dimension size = UserProfile.getInternalFrameSize(name);
            // A size is applied only when both stored dimensions are positive and the dialog is
            // currently resizable, so calling setResizable(false) before setTitle prevents the
            // restore.
            if (size != null && size.width > 0 && size.height > 0 && isResizable())
            {
                setSize(size);
            }
        }
    }

    protected void init()
    {
		// Escape is bound before the title is read. The title step repeats setTitle's logic
		// because a title given to the constructor is set without passing through the override
		// here.
		registerKey();
        addListener();
        if (getTitle() != null)
        {
            char[] charArr = getTitle().toCharArray();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < charArr.length; i++)
            {
                if (!Character.isSpaceChar(charArr[i]))
                {
                    buf.append(charArr[i]);
                }
            }
            name = buf.toString();
        }
        if (name != null && name.trim().length() > 0)
        {
            Dimension size = UserProfile.getInternalFrameSize(name);
            if (size != null && size.width > 0 && size.height > 0 && isResizable())
            {
                setSize(size);
            }
        }
    }

    protected void addListener()
    {
        // The window listener makes closing via the title bar run cleanup, and the component
        // listener saves resizes.
        addWindowListener(new DialogWindowListener() );
        ControlCenterProxy.getAgent().addListener(this);
        addComponentListener(new DialogComponentListener());
    }

    protected void removeListener()
    {
        ControlCenterProxy.getAgent().removeListener(this);
    }

     /**
    * Method to add ESC listener to close CCDialog
    */
    private final void registerKey() {
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire while any component inside the dialog has
        // focus.
        JRootPane rootPane = getRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                cleanup();
                dispose();
            }
        };
        rootPane.registerKeyboardAction(actionListener,stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Adjust the width appropriately for the screen size and screen resolution
     * @param width
     * @return adjusted width
     */
    public int adjustWidth(int width)
    {
        return GuiTools.adjustWidth(this, width);
    }

    /**
     * Adjust the height appropriately for the screen size and screen resolution
     * @param height
     * @return adjusted height
     */
    public int adjustHeight(int height)
    {
        return GuiTools.adjustHeight(this, height);
    }

    /**
     * Set the minimum, maximum, and preferred sizes of the content
     * pane for this dialog
     */
    public void setSizes()
    {
        // getName is the inherited component name set with setName, not the title-derived name
        // field.
        setSizes(getName());
    }

    /**
     * Set the minimum, maximum, and preferred sizes of the content
     * pane for this dialog
     * @param key
     */
    public void setSizes(String key)
    {
        // Checked only when assertions are enabled; otherwise a null key builds lookups such as
        // "null.minimumSize".
        assert key != null;
        JPanel contentPane = null;
        if (getContentPane() instanceof JPanel)
        {
            contentPane = (JPanel) getContentPane();
        }
        // Sizes are applied only to a JPanel content pane; any other content pane leaves the
        // dialog unchanged.
        if (contentPane == null) return;
        ResourcesFactory rf = ResourcesFactory.getInstance();
        // With key "userDialog", this reads "userDialog.minimumSize". A value is applied only when
        // it has exactly two entries, width then height, which GuiTools.adjust scales for the
        // screen.
        int[] values = rf.getIntArray(key + ".minimumSize");
        if (values.length == 2)
        {
            Dimension dim = GuiTools.adjust(this, values[0], values[1]);
            contentPane.setMinimumSize(dim);
        }
        values = rf.getIntArray(key + ".maximumSize");
        if (values.length == 2)
        {
            Dimension dim = GuiTools.adjust(this, values[0], values[1]);
            contentPane.setMaximumSize(dim);
        }
        values = rf.getIntArray(key + ".preferredSize");
        if (values.length == 2)
        {
            Dimension dim = GuiTools.adjust(this, values[0], values[1]);
            contentPane.setPreferredSize(dim);
        }
        String resizeable = rf.getString(key + ".resizeable");
        // Only "true" or "false", ignoring case and surrounding spaces, change resizability; any
        // other value keeps the current setting.
        if (resizeable.trim().equalsIgnoreCase("true"))
        {
            setResizable(true);
        }
        if (resizeable.trim().equalsIgnoreCase("false"))
        {
            setResizable(false);
        }
    }

    /**
     * Display an error messages dialog
     * @param titleKey
     * @param ccex
     */
    public void showErrorMessage(String titleKey, CCException ccex)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        // Both the short message and the full message of the exception go to the option pane.
        CCJOptionPane.showMessageDialog(this, ccex.getMessage(),
                ccex.getFullMsg(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display an error messages dialog
     * @param titleKey
     * @param key
     */
    public void showErrorMessage(String titleKey, String key)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key);
        CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display an error messages dialog with a parameterized message
     * @param titleKey
     * @param key
     * @param param1
     */
    public void showErrorMessage(String titleKey, String key, String param1)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key, param1);
        CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display an error messages dialog with a parameterized message
     * @param titleKey
     * @param key
     * @param param1
     * @param param2
     */
    public void showErrorMessage(String titleKey, String key, String param1, String param2)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String title = rf.getString(titleKey);
        ClientMessage msg = new ClientMessage(key, param1, param2);
        CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Event Handling
     * Stops autorefresh for some event types
     * Displays a reconnect dialog for other event types, once per exit
     * Displays a logout notification and shuts down the application
     *
     * @param event
     */
    public void eventNotify(CCEvent event)
    {
        // The checks are independent ifs rather than else-ifs, so an event runs every block whose
        // type matches.
        if (event.getType() == CCEvent.COMMUNICATION_ERROR)
        {
            ControlCenterMain.getMain().stopAutoRefresh();
        }
        if (event.getType() == CCEvent.CONNECTION_LOST &&
                ControlCenterMainApp.getMainApp().isSystemWillExit() == false)
        {
            ControlCenterMainApp.getMainApp().setSystemWillExit(true);
            // invokeLater runs the reconnect GUI on the event dispatch thread, whatever thread
            // delivered the event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    GUIConnectionUtils.runReconnectGUI(CCDialog.this);
                }
            });
        }
        if (event.getType() == CCEvent.UNAUTHORIZED &&
                ControlCenterMainApp.getMainApp().isSystemWillExit() == false)
        {
            ControlCenterMainApp.getMainApp().setSystemWillExit(true);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    GUIConnectionUtils.runReconnectGUI(CCDialog.this);
                }
            });
        }
        if (event.getType() == CCEvent.GUI_RESOURCE_ERROR &&
            ControlCenterMainApp.getMainApp().isSystemWillExit() == false)
        {
            ControlCenterMainApp.getMainApp().setSystemWillExit(true);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    GUIConnectionUtils.runReconnectGUI(CCDialog.this);
                }
            });
        }
        // This branch does not check or set systemWillExit. The logout message is shown on the
        // calling thread before the application shuts down.
        if (event.getType() == CCEvent.SESSION_INVALID)
        {
            ControlCenterMain.getMain().stopAutoRefresh();
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
               new ClientMessage("msg.logout.text").getMessage(),
               rf.getString("notification.title"),
               JOptionPane.WARNING_MESSAGE);
            ControlCenterMainApp.getMainApp().shutDown();
        }
    }

    /**
     * Clean-up logic when the user closes this view.
     *
     */
    public class DialogWindowListener extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            // Only runs cleanup; whether the dialog is then hidden or disposed depends on its
            // default close operation.
            cleanup();
        }
    }

    /**
     * Keep track of the pref
     *
     */
    public class DialogComponentListener extends ComponentAdapter
    {
        public void componentResized(ComponentEvent e)
        {
            // Every resize of a resizable dialog overwrites the stored size under name, so the
            // next dialog with the same title reopens at this size.
            if (isResizable())
            {
                userPreference = true;
                UserProfile.setInternalFrameSize(name, getSize());
            }
            else
            {
                userPreference = false;
            }
        }
    }

    public PanelManager getManager()
    {
        return manager;
    }

    /**
     * The manager set here is the one cleanup later cleans up; setting a new one replaces the old
     * without cleaning it.
     */
    public void setManager(PanelManager manager)
    {
        this.manager = manager;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }
}
