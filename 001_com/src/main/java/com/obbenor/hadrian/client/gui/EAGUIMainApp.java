/*
 * Builds the main administration window shown after logon: a frame with File, Manage, Window and
 * Help menus, a desktop panel of internal listing frames and a status bar. Static fields hold the
 * current window, its panel and a map from a fixed key per listing type to its open internal
 * frame. Through that map the static show methods reuse one frame per listing, and they need the
 * constructor to have created the panel first. establishRoles enables Manage items according to
 * the user's module rights. Closing the window stores the user profile, disconnects and exits, and
 * printVersion builds display strings from version.xml.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.data.GUIEvent;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.Listener;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.hadrian.client.gui.action.ActionConstants;
import com.obbenor.hadrian.client.gui.action.ActionFactory;
import com.obbenor.hadrian.client.gui.auth.AuthenDefListing;
import com.obbenor.hadrian.client.gui.crl.CRLDefListing;
import com.obbenor.hadrian.client.gui.cvd.CertValidationDefListing;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.GUIStatus;
import com.obbenor.hadrian.client.gui.roles.HaasRoleDefListing;
import com.obbenor.hadrian.client.gui.users.HaasUserDefListing;
import com.obbenor.hadrian.client.gui.util.RoleManager;
import com.obbenor.hadrian.common.system.Version;
import com.obbenor.hadrian.common.xml.VersionConverter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class EAGUIMainApp extends JFrame implements ActionConstants, WindowListener
{
    private static final Logger logger = Logger.Factory.getLogger(EAGUIMainApp.class);
	
	// Sets the resources and image factories
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	private ImageLoader im = ImageLoader.getInstance();
	private static RoleManager rm = RoleManager.getInstance();
	/**
	 * Set by the constructor; establishRoles does nothing while it is null.
	 */
	private static EAGUIMainApp mainApp;
	private static GUIPanel panel;
	/**
	 * Only stored and returned in this class.
	 */
	private static EAInternalFrame currentDesktopWin;
	/**
	 * Static, so it outlives a single window; the constructor clears it so a new window does not
	 * reuse frames from an earlier panel.
	 */
	private static HashMap<String, JInternalFrame> frames = new HashMap<String, JInternalFrame>();

	// The items to be shown in each menu
	private static final String FILE_MENUITEMS[] = {"serverShutdown", "exit"};
	/**
	 * Names passed to ActionFactory.buildMenu; the constructor checks the same names authds and
	 * cvds with isModuleAuthorized, and establishRoles checks each Manage item's action command
	 * the same way.
	 */
	private static final String MANAGE_MENUITEMS[] = {"cvds", "crlds", "authds",
			"ss", "users", "roles", "refresh"};
	private static final String WINDOW_MENUTIEMS[] = {"windowCascade", "windowTileHorz", "windowTileVert"};
	private static final String HELP_MENUITEMS[] = {"helpea", "helpabout"};
	
	public EAGUIMainApp() {
		mainApp = this;
		
		// The title ends with the connected host, e.g. "<title> - localhost".
		String title = rf.getString("mainwin.title.eatitle") + " - " + GUIProxy.getInstance().getHost();
		addWindowListener(this);
		setTitle(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
               // For EA
		buildMenus();
		setIconImage(im.getImageIcon("sterling_s_16.gif").getImage());

		// Cleared before the new panel exists, so the show calls below build fresh frames instead
		// of activating ones from an earlier panel.
		if (!frames.isEmpty())
		{
			frames.clear();
		}

		// The panel must exist before the show calls below, which add frames to it.
		panel = new GUIPanel();
		
		// Only authorized listings open at start: the authentication listing first, then the CVD
		// listing, so the CVD listing is selected last.
		if (rm.isModuleAuthorized("authds")){
		    showAuthDefListing();
		}
		if (rm.isModuleAuthorized("cvds")){
		    showCertValidationDefListing();
		}
		getContentPane().setLayout(new BorderLayout(0, 2));
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(new GUIStatusBar(), BorderLayout.SOUTH);
		setSize(800, 600);
		// Get the screen size so that the frame can be centered in the middle
		// of the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 800x600 frame: on a 1920x1080 screen x = 960 - 400 = 560 and y = 540 - 300 =
		// 240; a screen smaller than the frame gives negative values.
		int x = dim.width / 2 - this.getWidth() / 2;
		int y = dim.height / 2 - this.getHeight() / 2;

		setLocation(x, y);
		// Roles are applied after buildMenus has installed the menubar, which establishRoles
		// reads, and before the window is shown.
		establishRoles();
		setVisible(true);
		getPanel().tileHorizontally();
	}

	// Builds all the menus for the interface
	private final void buildMenus() {
		ActionFactory factory = ActionFactory.getInstance();
		
		// Create the menubar
		JMenuBar menubar = new JMenuBar();
		menubar.setName("menubar");
		
		// Build the File menu
		JMenu fileMenu = new JMenu(rf.getString("mainwin.menulabel.file"));
		fileMenu.setMnemonic(KeyEvent.VK_F);
		factory.buildMenu(fileMenu, FILE_MENUITEMS);

		// Create the Manage menu
		JMenu manageMenu = new JMenu(rf.getString("mainwin.menulabel.manage"));
		manageMenu.setMnemonic(KeyEvent.VK_M);
		factory.buildMenu(manageMenu, MANAGE_MENUITEMS);

		// Build the window menu
		JMenu windowMenu = new JMenu(rf.getString("mainwin.menulabel.window"));
		windowMenu.setMnemonic(KeyEvent.VK_W);
		factory.buildMenu(windowMenu, WINDOW_MENUTIEMS);

		// Build the help menu
		JMenu helpMenu = new JMenu(rf.getString("mainwin.menulabel.help"));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		factory.buildMenu(helpMenu, HELP_MENUITEMS);

		//Add menus to the menubar
		menubar.add(fileMenu);
		menubar.add(manageMenu);
		menubar.add(windowMenu);
		menubar.add(helpMenu);
		
		// Set the menubar to be this menubar
		setJMenuBar(menubar);
	}

	// Enable or disable the Manage menu items based on the current user's roles
	public static void establishRoles() {
		if (mainApp != null) {
			JMenuBar mbar = mainApp.getJMenuBar();
			// Each item is enabled exactly when its action command is an authorized module, so
			// calling this again after a role change re-enables items as well as disabling them.
			JMenu menu = mbar.getMenu(1);
			for (int i=0; i<menu.getItemCount(); i++) {
				JMenuItem jmi = menu.getItem(i);
				if (!rm.isModuleAuthorized(jmi.getActionCommand())){
					jmi.setEnabled(false);
				} else {
					jmi.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Show the CVD listing window
	 */
	public static void showCertValidationDefListing()
	{
		// Lookup-or-create: a frame is built and added to the panel only when the key is absent;
		// otherwise the existing one is brought forward. setSelected and setIcon may be vetoed;
		// such exceptions are ignored and the frame still stays in the map. The final put changes
		// nothing for an existing frame.
		String key = "certvaldeflisting.key";
		JInternalFrame frame = frames.get(key);

		if (frame == null)
		{
			frame = new CertValidationDefListing();
			panel.addFrame(frame);
		}

		panel.activateFrame(frame);
		try
		{
			frame.setSelected(true);
			frame.setIcon(false);
		}
		catch (Exception ex)
		{
		}

		frames.put(key, frame);
	}

	/**
	 * Show the CRL listing window
	 */
    public static void showCRLDefListing()
    {
        // Same lookup-or-create steps as the CVD listing, under the CRL listing's own key.
        String key = "crldeflisting.key";
        JInternalFrame frame = frames.get(key);

        if (frame == null)
        {
            frame = new CRLDefListing();
            panel.addFrame(frame);
        }

        panel.activateFrame(frame);
        try
        {
            frame.setSelected(true);
            frame.setIcon(false);
        }
        catch (Exception ex)
        {
        }

        frames.put(key, frame);
    }

	public static void showAuthDefListing()
    {
        // Same lookup-or-create steps, keyed for the authentication listing; the constructor calls
        // this before the CVD listing.
        String key = "authdeflisting.key";
        JInternalFrame frame = frames.get(key);

        if (frame == null)
        {
            frame = new AuthenDefListing();
            panel.addFrame(frame);
        }

        panel.activateFrame(frame);
        try
        {
            frame.setSelected(true);
            frame.setIcon(false);
        }
        catch (Exception ex)
        {
        }

        frames.put(key, frame);
    }
	/**
     * Show the Haas User listing window
     */
    public static void showUserDefListing()
    {
        // Same lookup-or-create steps for the user listing, under its own key.
        String key = "huddeflisting.key";
        JInternalFrame frame = frames.get(key);

        if (frame == null)
        {
            frame = new HaasUserDefListing();
            panel.addFrame(frame);
        }

        panel.activateFrame(frame);
        try
        {
            frame.setSelected(true);
            frame.setIcon(false);
        }
        catch (Exception ex)
        {
        }

        frames.put(key, frame);
    }
	/**
     * Show the Haas Role listing window
     */
    public static void showRoleDefListing()
    {
        // Same lookup-or-create steps for the role listing, under its own key.
        String key = "haasroledeflisting.key";
        JInternalFrame frame = frames.get(key);

        if (frame == null)
        {
            frame = new HaasRoleDefListing();
            panel.addFrame(frame);
        }

        panel.activateFrame(frame);
        try
        {
            frame.setSelected(true);
            frame.setIcon(false);
        }
        catch (Exception ex)
        {
        }

        frames.put(key, frame);
    }
 
	// Removes the specified frame from the map of open frames
	public static void removeFrame(JInternalFrame frame)
	{
		// Finds the key by reference equality and stops at the first match; a frame not in the map
		// leaves it unchanged. Once removed, the next show call for that listing builds a new
		// frame.
		String key = null;
		Iterator<String> it = frames.keySet().iterator();

		while (it.hasNext() && key == null)
		{
			String testKey = it.next();
			JInternalFrame curFrame = frames.get(testKey);
			if (curFrame == frame)
				key = testKey;
		}

		if (key != null)
			frames.remove(key);

	}

	/**
	 * Saves the user profile to the server, then disconnects; a GUIException from either call
	 * skips the rest of the try and is printed, and the JVM still exits with status 0.
	 */
	public void shutDown() {
		logger.info("Shutdown Initiated...");
		try {
			GUIProxy.getInstance().getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());
			GUIProxy.getInstance().getAgent().disconnect();
		} catch (GUIException e) {
			e.printStackTrace();
		}		
		logger.info("Exiting System... shutdown completed successfully");
	   
		System.exit(0);
	}

	/**
	 * Only stored here for other classes to read through getCurrentDesktopWin.
	 */
	public static void setCurrentDesktopWin(EAInternalFrame f) {
		currentDesktopWin = f;
	}
	
	public static EAInternalFrame getCurrentDesktopWin() {
		return currentDesktopWin;
	}
	
	/**
	 * Inner class, so it uses the outer rf; it subscribes to the shared status object and rewrites
	 * its message and local-time labels on each event.
	 */
	public class GUIStatusBar extends JPanel implements Listener, Constants {
		private JLabel guiMessage, utcLabel, engineTimeLabel;
		private JLabel localTimeLabel, preferredTimeLabel, protocolLabel, portLabel;
		private JLabel userLabel;
		private final String LOCAL = rf.getString("local.label");
		private GUIStatus status = GUIStatus.getCCStatus();
		private final String PADDING = " ";
		GUIProxy p = GUIProxy.getInstance();
		
		public GUIStatusBar() {
			super();
			setupPanel();
			// Subscribed after setupPanel, so eventNotify never finds its labels null.
			GUIStatus.getCCStatus().addListener(this);
		}
		
		private final void setupPanel() {
			// Setup the GUI Message
			String guiMessageText = "";
			// Get the local time to display
			String localTimeText = status.getAttribute("_localtime");

			if (guiMessageText == null)
				guiMessageText = "";
			if (localTimeText == null)
				localTimeText = "";
			
			guiMessage = new JLabel(guiMessageText);
			guiMessage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			// Create a label for the local time
			localTimeLabel = new JLabel(PADDING + LOCAL + localTimeText + PADDING);
			localTimeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			localTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			
			protocolLabel = new JLabel();
			protocolLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			protocolLabel.setPreferredSize(new Dimension(24, 20));
			protocolLabel.setHorizontalAlignment(SwingConstants.CENTER);
			// Agent mode 1 shows the icon named by the httpsIcon resource; any other mode leaves
			// the 24x20 cell empty.
			if (GUIProxy.getInstance().getAgent().getMode() == 1) {
				protocolLabel.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("httpsIcon")));   
			}
			
			userLabel = new JLabel(PADDING + p.getUserId() + PADDING);
			userLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			userLabel.setHorizontalAlignment(SwingConstants.CENTER);
	
			// The message fills the center; local time, protocol and user sit side by side at the
			// east edge.
			setLayout(new BorderLayout());
			add(guiMessage, BorderLayout.CENTER);
			JPanel east = new JPanel();
			east.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			east.add(localTimeLabel);
			east.add(protocolLabel);
			east.add(userLabel);
			add(east, BorderLayout.EAST);
		}
		
		/**
		 * Reads message and _localtime from the event's source; the user and protocol labels keep
		 * their setup values.
		 */
		public void eventNotify(GUIEvent event) {
			GUIObject source = event.getSource();
			source.getAttributes();
			guiMessage.setText(source.getAttribute("message"));
            localTimeLabel.setText(PADDING + LOCAL +
                    source.getAttribute("_localtime") + PADDING);
		}
	}
	
	/**
	 * Delegates to the shared EAGUIMain instance, so EAGUIMain.main must have run.
	 */
	public void displayHelp(String helpId, ActionEvent e) {
		EAGUIMain.getMain().displayHelp(helpId,e);
	}

	public void windowActivated(WindowEvent arg0) {		
	}

	public void windowClosed(WindowEvent arg0) {
		
	}

	/**
	 * Closing the frame runs shutDown, whose System.exit ends the process; the other
	 * WindowListener methods are empty.
	 */
	public void windowClosing(WindowEvent arg0) {
		shutDown();		
	}

	public void windowDeactivated(WindowEvent arg0) {		
	}

	public void windowDeiconified(WindowEvent arg0) {		
	}

	public void windowIconified(WindowEvent arg0) {		
	}

	public void windowOpened(WindowEvent arg0) {		
	}
	
	// Get methods
	public static EAGUIMainApp getMainApp() {
		return mainApp;
	}

	public static GUIPanel getPanel() {
		return panel;
	}
	
	public String[] printVersion()
    {
		// Reads version.xml from the classpath and fills two templates. A missing resource or any
		// read or unmarshal error falls back to version 1.0 with fix level and build date Unknown.
		InputStream is = EAGUIMainApp.class.getClassLoader().getResourceAsStream("version.xml");
		Version version = null;
		String versionStr = "$major.$minor, " +
                            "Patch:$patchLevel, " +
                            "Fix:$fixLevel. ";
		
		String versionStr1 = "Build Id: $buildNum";
		
        try
        {
        	if(is != null)
        	{
        		String xml = FileUtil.readStream(is);
        		VersionConverter conv = new VersionConverter();
        		version = (Version)conv.unmarshall(xml);
        	}
        	else
        	{
        		throw new RuntimeException("Version information not found");
        	}
        }
        catch(Exception e) {
        	e.printStackTrace();
            logger.error(e);
        	version = new Version();
        	version.setMajor("1");
        	version.setMinor("0");
        	version.setFixLevel("Unknown");
        	version.setBuildDate("Unknown");
        }

        versionStr = versionStr.replaceFirst("\\$major",
        				(version.getMajor()));
        versionStr = versionStr.replaceFirst("\\$minor",
        				(version.getMinor()));

        String patchLevel = version.getPatchLevel();
        String fixLevel   = version.getFixLevel();

        // A patch or fix level of "0" drops its whole segment. Example: major 2, minor 3, patch 0,
        // fix 4 gives "2.3, Fix:4. "; patch 1, fix 0 gives "2.3, Patch:1, ".
        if ((patchLevel).equals("0"))
        {
          versionStr = versionStr.replaceFirst("Patch:\\$patchLevel, ", "");
        }
        else
        {
          versionStr = versionStr.replaceFirst("\\$patchLevel", patchLevel);
        }
        if ((fixLevel).equals("0"))
        {
          versionStr = versionStr.replaceFirst("Fix:\\$fixLevel. ", "");
        }
        else
        {
          versionStr = versionStr.replaceFirst("\\$fixLevel", fixLevel);
        }
        versionStr = versionStr.replaceFirst("\\$buildNum",version.getBuildNum());

        // The build number goes into the second string, e.g. "Build Id: 57".
        versionStr1 = versionStr1.replaceFirst("\\$buildNum",version.getBuildNum());
        
        logger.info(versionStr);

        // Only the first string is logged; both are returned for display.
        return new String[] { versionStr, versionStr1 };
    }
}
