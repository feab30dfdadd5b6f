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
 * Base dialog that closes on Escape, listens for proxy events, and remembers its size under its
 * title with the spaces removed.
 */
public class CCDialog extends JDialog implements CCListener, Constants, ActionConstants
{
  protected ResourcesFactory rf = ResourcesFactory.getInstance();

  private boolean userPreference = false;
  /**
   * Key for the stored size: the title without space characters, for example "Edit Action" becomes
   * "EditAction".
   */
  private String  name = "";
  private PanelManager manager;
  private String managerName;

  /**
   * Every constructor calls init after super, so the Escape key and the listeners are always
   * registered.
   */
  public CCDialog()
  {
    super();
    init();
  }

  public CCDialog(Dialog owner)
  {
    super(owner);
    init();
  }

  public CCDialog(Dialog owner, boolean modal)
  {
    super(owner, modal);
    init();
  }

  public CCDialog(Dialog owner, String title)
  {
    super(owner, title);
    init();
  }

  public CCDialog(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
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
   * cleanup the window
   */
  public void dispose()
  {
    cleanup();
    super.dispose();
  }

  /**
   * Disposes without cleanup, so the proxy listener, the Escape binding and the manager are left
   * as they are.
   */
  public void superDispose()
  {
    super.dispose();
  }

  /**
   * overwriteable cleanup
   */
  public void cleanup()
  {
    // Unregistering first stops proxy events from reaching the dialog during teardown.
    removeListener();
    AWTFocusListener.getInstance().deleteObservers(getManagerName());
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.unregisterKeyboardAction(stroke);
    saveTableColumnLayouts(this);
    if (manager != null) {
      manager.cleanUp();
    }
  }

  /**
   * set the title of this window and grab the name for sizing factors
   */
  public void setTitle(String title)
  {
    // A stored size is applied only when both sides are positive and the dialog is resizable; a
    // null title keeps the previous key.
    super.setTitle(title);
    if (getTitle() != null)
    {
      char[] charArr = getTitle().toCharArray();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < charArr.length; i++)
      {
        if (!Character.isSpaceChar(charArr[i]))
        buf.append(charArr[i]);
      }
      name = buf.toString();
    }
    if ((name != null) && (name.length() > 0))
    {
      Dimension size = UserProfile.getInternalFrameSize(name);
      //make sure that the value is greater than zero, then check if we can resize
      //if yes, then set the size, if not then we don't set the size
      if ((size != null) && (size.width > 0) && (size.height > 0))
      {
		if (isResizable())
		  setSize(size);
      }
    }
  }

  /**
   * overwriteable init
   */
  protected void init()
  {
    // Binding and listeners come before sizing, and the title is read here so constructors that
    // take a title pick up the stored size.
    registerKey();
    addListener();
    if (getTitle() != null)
    {
      char[] charArr = getTitle().toCharArray();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < charArr.length; i++)
      {
        if (!Character.isSpaceChar(charArr[i]))
        buf.append(charArr[i]);
      }
      name = buf.toString();
    }

    //check if the string has a length
    if ((name != null) && (name.length() > 0))
    {
      //get the dimensions
      Dimension size = UserProfile.getInternalFrameSize(name);
      //make sure that the value is greater than zero, then check if we can resize

      //if yes, then set the size, if not then we don't set the size
      if ((size != null) && (size.width > 0) && (size.height > 0))
      {
		if (isResizable())
		  setSize(size);
      }

    }
  }

  protected void addListener()
  {
    addWindowListener(new DialogWindowListener());

    // Undone by removeListener in cleanup.
    ControlCenterProxy.getAgent().addListener(this);

	//add the component listener
	addComponentListener(new DialogComponentListener());
  }


  /**
   * Remove the Listener for Control Center Proxy Events
   */
  protected void removeListener()
  {
    ControlCenterProxy.getAgent().removeListener(this);
  }

  /**
   * register escape key to close this dialog
   */
  private final void registerKey()
  {
    JRootPane rootPane = getRootPane();

    // Escape with no modifiers; WHEN_IN_FOCUSED_WINDOW makes it fire whichever child has focus.
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ActionListener actionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent actionEvent)
      {
		//cleanup this component
		cleanup();
		dispose();
      }
    };

    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }

  /**
   * adjust the given width for this dialog
   */
  public int adjustWidth(int width)
  {
    return GuiTools.adjustWidth(this, width);
  }

  /**
   * adjust the given height for this dialog
   */
  public int adjustHeight(int height)
  {
    return GuiTools.adjustHeight(this, height);
  }

  public void setSizes()
  {
	setSizes(getName());
  }

  /**
   * Reads key.minimumSize, key.maximumSize and key.preferredSize; each applies only when it gives
   * exactly two ints (width, height), scaled by GuiTools.adjust. Nothing happens unless the
   * content pane is a JPanel.
   */
  public void setSizes(String key)
  {

	//the key must be given
	assert(key != null);

	//get the panel, make sure that this is a jpanel
	JPanel contentPane = null;
	if (getContentPane() instanceof JPanel) {
	  contentPane = (JPanel) getContentPane();
	}

	//lets see if this is valid
	if (contentPane == null) {
	  return;
	}

	//get the resources
	ResourcesFactory rf = ResourcesFactory.getInstance();

	//this is for the minimum size
	int [] values = rf.getIntArray(key+".minimumSize");
	if (values.length == 2) {
	  Dimension dim = GuiTools.adjust(this,values[0],values[1]);
	  contentPane.setMinimumSize(dim);
	}

	//this is for the maximum size
	values = rf.getIntArray(key+".maximumSize");
	if (values.length == 2) {
	  Dimension dim = GuiTools.adjust(this,values[0],values[1]);
	  contentPane.setMaximumSize(dim);
    }

	//this is for the preferred size
    values = rf.getIntArray(key+".preferredSize");
    if (values.length == 2) {
	  Dimension dim = GuiTools.adjust(this,values[0],values[1]);
	  contentPane.setPreferredSize(dim);
	}

	//can this be resizeable?
	String resizeable = rf.getString(key+".resizeable");
	// Only "true" or "false" (any case, trimmed) changes resizability; any other value leaves it
	// as is.
	if (resizeable.trim().equalsIgnoreCase("true")) {
	  setResizable(true);
	}
	if (resizeable.trim().equalsIgnoreCase("false")) {
	  setResizable(false);
	}
  }

  public void showErrorMessage(String titleKey, CCException ccex)
  {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    String title = rf.getString(titleKey);

    CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), title, JOptionPane.ERROR_MESSAGE);
  }

  public void showErrorMessage(String titleKey, String key)
  {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    String title = rf.getString(titleKey);

    ClientMessage msg = new ClientMessage(key);
    CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }
  
  public void showErrorMessage(String titleKey, String key, String param1)
  {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    String title = rf.getString(titleKey);

    ClientMessage msg = new ClientMessage(key, param1);
    CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }
  
  
  public void showErrorMessage(String titleKey, String key, String param1, String param2)
  {
    ResourcesFactory rf = ResourcesFactory.getInstance();
    String title = rf.getString(titleKey);

    ClientMessage msg = new ClientMessage(key, param1, param2);
    CCJOptionPane.showMessageDialog(this, msg.getMessage(), title, JOptionPane.ERROR_MESSAGE);
  }

  //Listen to CCEvents
  public void eventNotify(CCEvent event)
  {
	
	// stop AutoRefresh
	if (event.getType() == 98) {
	  ControlCenterMain.getMain().stopAutoRefresh();
    }
	
    // the following events start the reconnect GUI once
    if (event.getType() == 99
        && !ControlCenterMainApp.getMainApp().isSystemWillExit())
    {
      ControlCenterMainApp.getMainApp().setSystemWillExit(true);
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
			GUIConnectionUtils.runReconnectGUI(CCDialog.this);
          }
        });
    }

    if (event.getType() == 100
        && !ControlCenterMainApp.getMainApp().isSystemWillExit())
    {
      ControlCenterMainApp.getMainApp().setSystemWillExit(true);
      SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
			GUIConnectionUtils.runReconnectGUI(CCDialog.this);
          }
        });
    }

    
    if (event.getType() == 101 && !ControlCenterMainApp.getMainApp().isSystemWillExit())
    {
		ControlCenterMainApp.getMainApp().setSystemWillExit(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				GUIConnectionUtils.runReconnectGUI(CCDialog.this);
			}
		});
    }
    
  }

  /**
   * Cleans up when the window is closing
   */
  public class DialogWindowListener extends WindowAdapter
  {
    /**
     * Only cleans up; whether the window is disposed depends on the default close operation.
     */
    public void windowClosing(WindowEvent e)
    {
      cleanup();
    }
  }

  /**
   * Listens for size changes and stores them in the user profile
   */
  public class DialogComponentListener extends ComponentAdapter
  {
    /**
     * Every resize of a resizable dialog is stored under the title key.
     */
    public void componentResized(ComponentEvent e)
    {
      //if the dialog is resizeable
      //then store the setting
      if (isResizable())
      {
		userPreference = true;
		UserProfile.setInternalFrameSize(name,getSize());
      }
      else
        userPreference = false;
    }
  }

  /**
   * Depth-first search for CCJTable; a table's own children are not searched.
   */
  protected void saveTableColumnLayouts(Component comp)
  {
	if (comp instanceof CCJTable) {
	  final CCJTable table = (CCJTable) comp;
	  table.saveColumnLayout();
	} else if (comp instanceof Container) {
      final Container container = (Container) comp;
	  Component[] components = container.getComponents();
      for (int i = 0; i < components.length; i++)
		this.saveTableColumnLayouts(components[i]);
    }
  }

	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public PanelManager getManager() {
		return manager;
	}
	public void setManager(PanelManager manager) {
		this.manager = manager;
	}
}
