/*
 * Gives Swing panels a name-to-component registry, context HTML help for the focused field,
 * resource-based tooltips and an optional find bar. Components are registered in compMap through
 * add or putComponent, and the lookup, removal and class-search methods also search nested
 * CCJPanels stored as values. As an Observer, update receives the focused component and builds a
 * dotted help key from the subpanel, ancestor and component names. getHelpInputStream then tries
 * progressively shorter resource names, and cleanupHelpInputStream strips unwanted tags before the
 * HTML is loaded into the "help" pane. The fields subpanel, currentManager, helpIdLookup and
 * compFound carry state between these calls.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.text.html.HTMLDocument;

public class CCJPanel extends JPanel implements Observer {
    private static ZipFile helpZip = null;
     
    /**
     * Static switch shared by every panel; when false, update returns before touching the help
     * pane.
     */
    private static boolean loadHelp = true;
    
	private final static ResourcesFactory rf = ResourcesFactory.getInstance();
	/**
	 * Registry keyed by name; values may be components, arbitrary objects or nested CCJPanels,
	 * which the lookup methods descend into when a name is not found here.
	 */
	protected Map compMap = new HashMap();
	protected boolean readOnly = false;
	protected SubPanel subpanel = null;
	/**
	 * Cache from focused component to help key, replaced with an empty map whenever update sees a
	 * PanelManager different from currentManager.
	 */
	protected Map helpIdLookup = null;
	protected PanelManager currentManager = null;

	/**
	 * Tag names whose whole elements, from opening tag to closing tag, are cut out of help HTML by
	 * removeUnwantedTags.
	 */
	protected String[] unwantedTags = {"a"};
    
	public CCJPanel(LayoutManager layout) {
		super(layout);
	}
	
	public CCJPanel() {
		super();
	}

	public SubPanel getRolesSubPanel() {
		return this.subpanel;
	}

	/**
	 * A panel registered as "parentlink" takes priority, so a chain of linked panels resolves to
	 * the outermost one that has a subpanel. The result, even null, overwrites the subpanel field
	 * that getRolesSubPanel returns.
	 */
	public SubPanel getSubPanel() {
		// Try to get parent CCJPanel's subpanel before trying from current manager.
		SubPanel target = null;
		CCJPanel panel = (CCJPanel)getComponentByName("parentlink");
		if (panel instanceof CCJPanel)
			target = panel.getSubPanel();
		if (target == null && getCurrentManager() != null)
			target = getCurrentManager().getCurrentSubPanel();
		this.subpanel = target;
		return target;
	}

	public void setSubPanel(SubPanel subpanel) {
		this.subpanel = subpanel;
	}

	/**
	 * A local entry wins, even when its value is null, and in that case nested panels are not
	 * searched. Otherwise nested CCJPanels are searched in HashMap iteration order and the first
	 * non-null hit is returned.
	 */
	public Object getComponentByName(String name) {
		Object comp = null;
		if (!compMap.containsKey(name)) {
			Collection values = compMap.values();
			Iterator ite = values.iterator();
			while (ite.hasNext()) {
				Object o = ite.next();
				if (o instanceof CCJPanel) {
					comp = ((CCJPanel)o).getComponentByName(name);
					if (comp != null)
						return comp;
				}
			}
		} else {
			Object o = compMap.get(name);
			if (o != null) {
				if (o instanceof javax.swing.JComponent)
					comp = (JComponent) o;
				else
					comp = o;
			}
		}
		return comp;
	}

	/**
	 * Only a Component stored under the name is removed, from both this panel's children and the
	 * registry; a non-Component value is left in place and null is returned.
	 */
	public Object removeComponentByName(String name) {
		Object comp = null;
		if (!compMap.containsKey(name)) {
			Collection values = compMap.values();
			Iterator ite = values.iterator();
			while (ite.hasNext()) {
				Object o = ite.next();
				if (o instanceof CCJPanel) {
					comp = ((CCJPanel)o).removeComponentByName(name);
					if (comp instanceof Component) {
						return comp;
					}
				}
			}
		} else {
			Object o = compMap.get(name);
			if (o != null && o instanceof Component ) {
				comp = (Component) o;
				remove((Component)comp, name);
			}
		}
		return comp;
	}
	
	/**
	 * Nested CCJPanels are not added themselves; their matching entries are merged in under their
	 * own keys, so equal names in two panels keep only one of the entries.
	 */
	public Map getComponentsByClass(Class classVal) {
		Map comps = new HashMap();
		Collection values = compMap.keySet();
		Iterator ite = values.iterator();
		while (ite.hasNext()) {
			Object key = ite.next();
			Object o = compMap.get(key);
			if (o instanceof CCJPanel) {
				comps.putAll(((CCJPanel)o).getComponentsByClass(classVal));
			} else {
				if (classVal.isInstance(o)) {
					comps.put(key, o);
				}
			}
		}
		return comps;
	}
	
	public void putComponent(String name, Component comp) {
		compMap.put(name, comp);
	}
	
	public void putComponent(String name, Object comp) {
		compMap.put(name, comp);
	}

	/**
	 * Clearing the global focus owner and making this panel the focus cycle root before
	 * requestFocus keeps the request inside this panel's focus cycle.
	 */
	public void setFocus(String name) {
		Object object = getComponentByName(name);
		if (object instanceof JComponent) {
			KeyboardFocusManager focusMgr = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			focusMgr.clearGlobalFocusOwner();
			focusMgr.setGlobalCurrentFocusCycleRoot(this);
			((JComponent) object).requestFocus();
		}
	}

	/** setReadOnly, will setReadOnly(true) on this object*/
	public void setReadOnly() {
		this.readOnly = true;
		setReadOnly(this);
	}

	/** setReadOnly, will setReadOnly(readOnly) on this object*/
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		setReadOnly(this, readOnly);
	}

	/**
	 * After you add and populate all the components to a panel, call this method
	 * Add to this method any rules regarding read-only
	 */
	protected void setReadOnly(Container container) {
		setReadOnly(container, false);
	}
	
	/**
	 * After you add and populate all the components to a panel, call this method
	 * Add to this method any rules regarding read-only
	 */
	protected void setReadOnly(Container container, boolean readOnly) {
		if (container == null)
			return;
		Component[] components = container.getComponents();
		// JLabels and JPanels keep their enabled state, but their children are still visited, so
		// nested fields inside plain JPanels receive setEnabled with the flag.
		for (int i = 0; i < components.length; i++) {
			Component component = components[i];
			if (!(component instanceof JLabel)) {
				if (!(component instanceof JPanel)) {
					component.setEnabled(readOnly);
				}
			}
			if (component instanceof Container) {
				setReadOnly((Container) component, readOnly);
			}
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void add(Component comp, Object constraints, String mapEntry) {
		super.add(comp, constraints);
		if (mapEntry != null)
			putComponent(mapEntry, comp);
	}

	/**
	 * Components without a name are laid out but not registered, so getComponentByName cannot find
	 * them.
	 */
	public void add(Component comp, Object constraints) {
		super.add(comp, constraints);
		String name = comp.getName();
		if (name != null) {
			putComponent(name, comp);
		}
	}

	public void remove(Component c, String name) {
		remove(c);
		compMap.remove(name);
	}

	public Map getCompMap() {
		// Shallow copy: callers can change the returned map without touching the registry, but the
		// component objects are shared.
		return (Map)((HashMap)compMap).clone();
	}
	
	/**
	 * When the panel is shown, a component registered as "South" that implements Observer is
	 * subscribed to AWTFocusListener.
	 */
	class PanelComponentAdapter extends ComponentAdapter {

		public void componentShown(ComponentEvent e) {
			JComponent comp = (JComponent)getComponentByName("South");
			if (comp != null && comp instanceof Observer) {
				AWTFocusListener.getInstance().addObserver((Observer)comp);
			}
		}
		
	}
	
	/**
	 * called when an observable gets updated. Pass the focused component in the
	 * arg parameter
	 */
    public void update(Observable o, Object arg) {
		// Each early return leaves the help text unchanged: the panel is not on screen, help is
		// switched off, no CCScrollPane is registered as "help", or the argument is not a visible
		// JComponent.
		if (!this.isDisplayable()) {
			return;
		}		
		// Return if html help text is disabled.
		if (!loadHelp) {
			return;
		}
		JComponent helpComp = (JComponent)getComponentByName("help");
		if (!(helpComp instanceof CCScrollPane)) {
			return;
		}	
		JEditorPane helpPane = (JEditorPane)((CCScrollPane)helpComp).getComp();
		if (!(arg instanceof JComponent)) {
			return;
		}
		JComponent focusComp = (JComponent)arg;
		if (!focusComp.isVisible()) {
			return;
		}
		// Focus on a tab strip or on a ConfirmSubPanel clears the pane instead of showing stale
		// help.
		if (focusComp instanceof JTabbedPane) {
			helpPane.setText("");
			return;
		}
		InputStream helpUrl = null;
		try {
			if (helpIdLookup == null)
				helpIdLookup = new HashMap();
			SubPanel subPanel = getSubPanel();
			if (null != subPanel) {
				PanelManager manager = subPanel.getManager();
				// A change of manager discards cached keys, because the same component can map to
				// a different key under another manager.
				if (helpIdLookup == null || currentManager != manager) {
					helpIdLookup = new HashMap();
					currentManager = manager;
				}
				currentManager = manager;

				// Help is only updated while the subpanel just resolved is the manager's current
				// one.
				if (manager.getCurrentSubPanel() != subpanel) {
					return;
				}
				if (subPanel instanceof ConfirmSubPanel) {
					helpPane.setText("");
					return;
				}
			}
			String name = focusComp.getName();
			
			String helpKey = (String) helpIdLookup.get(focusComp);
			// Setting the helpId system property forces the key to be rebuilt every time so that
			// the tried resource names are printed.
			if (helpKey == null || System.getProperty("helpId") != null) {
				String compName = focusComp.getName();
				// Toggle buttons are grouped by name prefix, so "opt_1" and "opt_2" both use the
				// key part "opt".
				if (focusComp instanceof JToggleButton && compName != null) {
					int ind = compName.indexOf("_");
					if (ind != -1) {
						compName = compName.substring(0, ind);
					}
				}
				
				// Build the help key from the sub panel, ancestor and component names.
	    		String[] parts = new String[5];
	    		Container parent = focusComp.getParent();
	    		Container grandParent = parent != null ? parent.getParent() : null;
	    		Container greatGrandParent = grandParent != null ? grandParent.getParent() : null;
	    		
	    		parts[0] = subPanel != null  ? subPanel.getName() : null;
	    		parts[1] = greatGrandParent != null ? greatGrandParent.getName() : null;
	    		parts[2] = grandParent != null  ? grandParent.getName() : null;
	    		parts[3] = parent != null  ? parent.getName() : null;
	    		parts[4] = compName;
	    		// Ancestors at or above a layered pane are dropped. For example, great-grandparent
	    		// "frame.layeredPane" leaves only the subpanel and component names.
	    		if (parts[1] != null && parts[1].endsWith(".layeredPane")) {
	    			parts[1] = null;
	    			parts[2] = null;
	    			parts[3] = null;
	    		}
	    		if (parts[2] != null && parts[2].endsWith(".layeredPane")) {
	    			parts[2] = null;
	    			parts[3] = null;
	    		}
	    		
	    		// Null parts are skipped. For example, subpanel "Users", ancestors null, "form",
	    		// "fields" and component "email" give "Users.form.fields.email".
	    		StringBuffer sb = new StringBuffer();
	    		for (int i = 0; i < parts.length; i++) {
	    			if (parts[i] != null) {
	    				if (sb.length() > 0)
	    					sb.append(".");
	    				sb.append(parts[i]);
	    			}
	    		}
	    		
	    		helpKey = sb.toString();

	    		helpUrl = getHelpInputStream(focusComp, helpKey);
			} else {
				// A cached key is loaded directly as one resource, without the suffix-shortening
				// search.
				helpUrl = cleanupHelpInputStream(getClass().getClassLoader().getResourceAsStream("FieldHelp/" + helpKey + ".html"));
			}
	    		
			if (helpUrl != null) {
				helpPane.read(helpUrl, new HTMLDocument());
				helpPane.setCaretPosition(0);
			} else {
				helpPane.setText("");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Closing the stream after each update releases the resource or byte stream even when
			// read throws.
			try {
				if (helpUrl != null) {
					helpUrl.close();
				}
				helpUrl = null;
			} catch (IOException ex) {
				helpUrl = null;
			}
		}
	}

	/**
	 * Returns an InputStream for the given field if it can be found.
	 * Checks if the full field name has a corresponding html file.
	 * If it can't be found, then strips the path up to the next '.'
	 * and searches again for html file.
	 * 
	 * @param focusComp
	 * @param fieldName
	 * @return null if no html file was found
	 */
	protected InputStream getHelpInputStream(JComponent focusComp, String fieldName) {
		InputStream helpStream = null;
		if (fieldName == null) {
			return helpStream;
		}
		String name = fieldName.trim();
		int start = 0; // index for '.'
		name.replace('.', '_');
		SubPanel subPanel = getSubPanel();
		String key = name;
		// Each pass tries one resource, then drops the leading dotted segment. For example,
		// "Users.form.email" tries FieldHelp/Users_form_email.html, then form_email.html, then
		// email.html, and stops at the first one found or when the key becomes empty.
		while (!key.equals("") && helpStream == null) {
			// Every "linkedRule" gets a trailing dot, which becomes an underscore below, so
			// "x.linkedRule" is looked up as "x_linkedRule_".
			if ( key.endsWith("linkedRule") ) {
				String temp = key;
				key = key.replaceAll("linkedRule", "linkedRule.");
			}
			// Every "action" occurrence is replaced, so "x.action" becomes "x._actionId" and then
			// "x__actionId".
			if (key.endsWith("action")) {
				String temp = key;
				key = key.replaceAll("action", "_actionId");
			}
			key = key.replace('.', '_');
			helpStream =
				cleanupHelpInputStream(getClass().getClassLoader().getResourceAsStream("FieldHelp/" + key + ".html"));
			if ( System.getProperty("helpId") != null ) {
				System.out.println("Help Field ID = " + key + ".html "
						+ ((helpStream != null) ? "(found)" : "(not found)"));		
			}
			// Dots are searched in the trimmed name, not in the rewritten key, so the suffix
			// rewrites apply again to each shorter key.
			start = name.indexOf('.', start + 1);
			key = start >= 0 ? name.substring(start + 1, name.length()) : "";
		}
		return helpStream;
	}

	/**
	 * Reads the html and removes unwanted tags from it.
	 * 
	 * @param helpStream
	 * @return the same or new input stream.
	 */
	protected InputStream cleanupHelpInputStream(InputStream helpStream) {      
		// The whole stream is buffered into memory so tags can be removed from the text before the
		// HTML is parsed.
		if (null == helpStream)
			return helpStream;
		byte[] b = new byte[0];
		byte[] c = new byte[8192];
		String s = null;
		try {
			int amt = 1;
			// read returns -1 at end of stream, which ends the loop; a 0 or -1 count leaves the
			// buffer unchanged in growArray.
			while (amt > -1) {
				amt = helpStream.read(c);
				b = growArray(b, c, amt);
			}
			try {
				helpStream.close();
			} catch (IOException ex) {
			}
			// Bytes are decoded and re-encoded with the platform default charset.
			s = new String(b).trim();
          
			s = removeUnwantedTags(s, unwantedTags);
			
			return new ByteArrayInputStream(s.getBytes());
		}
		catch (Exception e) {
			return helpStream;
		}
	}

	/**
	 * Each match removes everything from "<tag " to the next closing tag, including the text
	 * between them. For example, "see <a href=x>here</a> now" becomes "see  now". An opening tag
	 * with no space after its name, or without a closing tag, is left as it is.
	 */
	protected String removeUnwantedTags(String s, String[] tag) {
		for (int ii = 0; ii < tag.length; ii++) {
			String begTag = "<" + tag[ii] + " ";
			String endTag = "</" + tag[ii] + ">";
			while (true) {
				int i = s.indexOf(begTag);
				if (i >= 0) {
					int j = s.indexOf(endTag, i);
					if (j >= 0) {
						s = s.substring(0, i) + s.substring(j + endTag.length());
						continue;
					}
				}
				break;
			}
		}
		return s;
	}

	/**
	 * Create a new array with the first amt bytes of add appended to all; amt should be &gt; 0
	 * @param all
	 * @param add
	 * @param amt
	 * @return the new array or the original
	 */
	protected byte[] growArray(byte[] all, byte[] add, int amt) {
		// Copies only the first amt bytes of add. For example, all of length 3 and amt 5 give a
		// new 8-byte array.
		if (amt < 1)
			return all;
		byte[] b = new byte[all.length + amt];
		System.arraycopy(all, 0, b, 0, all.length);
		System.arraycopy(add, 0, b, all.length, amt);
		return b;
	}

	public PanelManager getCurrentManager() {
		return this.currentManager;
	}

	public void setCurrentManager(PanelManager currentManager) {
		this.currentManager = currentManager;
	}

	/**
	 * Every registered JComponent, including those in nested panels, is looked up by its registry
	 * key; components with no tooltip resource keep their current text.
	 */
	public void setupToolTips(String panelName) {
		Map labels = this.getComponentsByClass(javax.swing.JComponent.class);
		Iterator it = labels.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			JComponent jComp = (JComponent) labels.get(key);
			String toolTipText = getToolTipText(panelName, key.toString());
			if (null != toolTipText)
				jComp.setToolTipText(toolTipText);
		}
	}

	private String getToolTipText(String panelName, String labelName) {
		String toolTipText = null;
		if (null != labelName) {
			// Every occurrence of a matching suffix is removed, not only the trailing one.
			Iterator iterator = LABEL_SUFFIX_IGNORE.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				if (labelName.endsWith(key)) {
					labelName = labelName.replace(key, "");
				}
			}	
		}
		String key = panelName + "." + labelName;
		boolean first = true;
		// Tries progressively shorter keys. For example, panel "P" and label "grp.name_label" try
		// "P.grp.name", then "grp.name", then "name".
		while (key.contains(".")) {
			if (!first) {					
				key = key.substring(key.indexOf(".") + 1);
			}
			first = false;
			if (System.getProperty("helpId") != null) {
				System.out.println("tooltip key:" + key);
			}
			toolTipText = rf.getHelpString(key);
			// A help string equal to its key is treated as missing.
			if (!toolTipText.equals(key))
				break;
			toolTipText = null;
		}
		return toolTipText;
	}
	
	/**
	 * Only the keys are used, as suffixes removed from label names before tooltip lookup.
	 */
	private static final Map<String, String> LABEL_SUFFIX_IGNORE = new HashMap<String, String>();
	static 
	{
		LABEL_SUFFIX_IGNORE.put("_label", "");	
		LABEL_SUFFIX_IGNORE.put(".label", "");	
		LABEL_SUFFIX_IGNORE.put("_yes", "");	
		LABEL_SUFFIX_IGNORE.put("_no", "");	
	}
	
	/**
	 * Bottom container that addFindPanel places in BorderLayout.SOUTH; it holds the find bar and
	 * any relocated east or south panels.
	 */
	protected JPanel southMain = new JPanel();

	protected CCFindPanel findPanel;

	/**
	 * Adds a find panel for the given table at the bottom of this panel
	 */
	protected void addFindPanel(CCJTable table) {
		// move any panels named east or south into the bottom panel
		
			double p = TableLayout.PREFERRED;
			double f = TableLayout.FILL;
			double[] rows =  {p, p};
			double[] cols = { 10, p, f, p};
			// The find bar goes in column 1, row 0. Relocated panels use row 1 across columns 1
			// and 2, and the first 10-unit column is an indent.
			TableLayout tl  = new TableLayout(new double[][] {cols, rows});
			southMain.setLayout(tl);
			findPanel = new CCFindPanel(table);		

			Component[] comps = this.getComponents();
			for (int i = 0; i < comps.length; i++) {
				Component c = comps[i];
				// Unnamed containers are searched deeply for panels named "east" or "south", while
				// named top-level components are matched directly.
				if (null == c || null == c.getName()) {
					if (c instanceof Container) {
						// findPanel keeps its result in compFound and stops searching while that
						// field is set, so it must be reset before each search.
						compFound = null;
						JPanel east = findPanel((Container)c, "east");
						if (east instanceof JPanel) {
							this.remove(east);
							southMain.add(east, "1,1,2,1");
						}
						compFound = null;
						JPanel south = findPanel((Container)c, "south");
						if (south instanceof JPanel) {
							this.remove(south);
							southMain.add(south, "1,1,2,1");
						}
					}
				} else {
					if (c.getName().equals("east")) {
						this.remove(c);
						southMain.add((JPanel)c, "1,1,2,1");
					}
					if (c.getName().equals("south")) {
						this.remove(c);
						southMain.add((JPanel)c, "1,1,2,1");
					}
				}
			}

			southMain.add(findPanel, "1,0");
			this.add(southMain, BorderLayout.SOUTH);
			this.repaint();
			
			//register Ctrl+F shortcut
			KeyStroke ctrlfKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
			// Ctrl+F triggers the "showFind" action while the window has focus, wherever focus is
			// inside it.
			this.registerKeyboardAction(ActionFactory.getInstance().getAction("showFind"), ctrlfKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	/**
	 * Search state shared across the recursive calls of findPanel, holding the first match found.
	 */
	protected Object compFound = null;

	/**
	 * finds the panel in the container whose getName() equals loc
	 * usually used to find the "south" or "east" panel 
	 * 
	 * @param p is the Container to search through
	 * @param loc is the name (get Name) to search for
	 * @return the panel found, else null
	 */
	protected JPanel findPanel(Container p, String loc) {
		// Depth-first search; once a match is stored, the remaining recursive calls return without
		// scanning. A matching panel's own children are not searched.
		if (null == compFound) {
			Component[] comps = p.getComponents();
			for (int i = 0; i < comps.length; i++) {
				Component c = comps[i];
				if (null != c && c instanceof Container) {
					if (c.getName() != null && c.getName().equals(loc) && c instanceof JPanel) {
						compFound = c;
					}
					else {
						findPanel((Container)c, loc);
					}
				}
			}
		}
		return (JPanel) compFound;
	}

	/**
	 * Use this method to show the panel from any subclass
	 */
	public void showFindPanel() {
		// Does nothing until addFindPanel has created the find bar.
		if (findPanel != null) {
			findPanel.setVisible(true);
			findPanel.setFocusToFindTextField();
			this.repaint();
		}
	}
}
