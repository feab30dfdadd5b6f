/*
 * Holds a panel's named components in a map that lookups can search through nested panels of the
 * same kind, and can disable a whole tree of components for read-only display. Components added
 * with a name or an explicit key are registered in that map. As a focus observer, update builds a
 * dotted help key from the focused component and its ancestors, loads matching HTML from the class
 * path under FieldHelp, removes unwanted tags, and shows the result in the panel's "help" scroll
 * pane. Help keys found per component are cached until the sub panel's manager changes. When the
 * panel is shown, its "South" component is registered with the shared focus listener.
 */
package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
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
import javax.swing.JToggleButton;
import javax.swing.text.html.HTMLDocument;

public class CCJPanel extends JPanel implements java.util.Observer {
	private static ZipFile helpZip;

	/**
	 * update loads no help at all while this is false.
	 */
	private static boolean loadHelp = true;

	/**
	 * Maps lookup names to components or other objects; values that are themselves panels of this
	 * class are searched by getComponentByName.
	 */
	protected Map compMap = new HashMap();

	protected boolean readOnly = false;

	protected SubPanel subpanel = null;

	/**
	 * Caches the help key that worked for each focused component; created lazily in update and
	 * cleared when the manager changes.
	 */
	protected Map helpIdLookup = null;

	/**
	 * The manager seen on the last update, compared by identity to detect a change.
	 */
	protected PanelManager currentManager = null;

	/**
	 * Element names whose opening tag, content and closing tag are cut from help HTML.
	 */
	protected String[] unwantedTags = { "a" };

	public CCJPanel(LayoutManager layout) {
		super(layout);

		// Registers the adapter that hooks the "South" component into focus notifications each
		// time the panel is shown.
		addComponentListener(new PanelComponentAdapter());
	}

	public CCJPanel() {
		super();
		addComponentListener(new PanelComponentAdapter());
	}

	/**
	 * Without a sub panel of its own, the panel asks the panel registered as "parentlink", which
	 * may ask its own parent in turn; a found value is cached, but a null result is not, so later
	 * calls search again.
	 */
	public SubPanel getSubPanel() {
		if (subpanel != null) {
			return subpanel;
		}
		SubPanel target = null;
		CCJPanel panel = (CCJPanel) getComponentByName("parentlink");
		if (panel instanceof CCJPanel) {
			target = panel.getSubPanel();
		}
		subpanel = target;
		return target;
	}

	public void setSubPanel(SubPanel subpanel) {
		this.subpanel = subpanel;
	}

	/**
	 * A direct key wins; otherwise the search goes depth first through nested panels in map
	 * iteration order and returns the first non-null hit, or null if none is found.
	 */
	public Object getComponentByName(String name) {
		Object comp = null;
		if (!compMap.containsKey(name)) {
			// dig deeper for the object
			Collection values = compMap.values();
			for (Iterator ite = values.iterator(); ite.hasNext();) {
				Object o = ite.next();
				if (o instanceof CCJPanel) {
					comp = ((CCJPanel) o).getComponentByName(name);
					if (comp != null) {
						return comp;
					}
				}
			}
		} else {
			Object o = compMap.get(name);
			// A key that is present but mapped to null returns null without searching nested
			// panels.
			if (o != null) {
				if (o instanceof JComponent) {
					comp = (JComponent) o;
				} else {
					comp = o;
				}
			}
		}

		return comp;
	}

	public void putComponent(String name, Component comp) {
		compMap.put(name, comp);
	}

	/**
	 * This overload lets non-component values be stored and later returned by getComponentByName.
	 */
	public void putComponent(String name, Object comp) {
		compMap.put(name, comp);
	}

	public void setFocus(String name) {
		Object object = getComponentByName(name);
		if (object instanceof JComponent) {
			KeyboardFocusManager focusMgr = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			// Clearing the current owner and making this panel the focus cycle root before the
			// request keeps the focus change within this panel's cycle.
			focusMgr.clearGlobalFocusOwner();
			focusMgr.setGlobalCurrentFocusCycleRoot(this);
			((JComponent) object).requestFocus();
		}
	}

	public void setReadOnly() {
		this.readOnly = true;
		setReadOnly(this);
	}

	/**
	 * Disables every descendant except labels; every child container, labels included, is also
	 * walked, so nested components inside a label would still be disabled.
	 */
	protected void setReadOnly(Container container) {
		if (container == null) {
			return;
		}

		Component[] components = container.getComponents();

		for (int i = 0; i < components.length; i++) {
			Component component = components[i];

			if (!(component instanceof JLabel)) {
				component.setEnabled(false);
			}
			
			if (component instanceof Container) {
				setReadOnly((Container) component);
			}
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void add(Component comp, Object constraints, String mapEntry) {
		super.add(comp, constraints);
		if (mapEntry != null) {
			putComponent(mapEntry, comp);
		}
	}

	/**
	 * Only components that already have a name at add time are registered; renaming later does not
	 * update the map.
	 */
	public void add(Component comp, Object constraints) {
		super.add(comp, constraints);
		String name = comp.getName();
		// the name attribute is used to lookup components in this map
		if (name != null) {
			putComponent(name, comp);
		}
	}

	public Map getCompMap() {
		// Returns a shallow copy, so callers can change the returned map without affecting this
		// panel's lookups, while the components themselves are shared.
		return (Map) ((HashMap) compMap).clone();
	}

	class PanelComponentAdapter extends ComponentAdapter {
		public void componentShown(ComponentEvent e) {
			// Looked up on every show, so a newly registered "South" component is picked up the
			// next time the panel appears.
			Component comp = (JComponent) getComponentByName("South");
			if (comp != null) {
				if (comp instanceof java.util.Observer) {
					AWTFocusListener.getInstance().addObserver(
							(java.util.Observer) comp);
				}
			}
		}
	}

	/**
	 * Exits early when the panel is not displayable, has no "help" scroll pane, the argument is
	 * not a JComponent, or the focused component is hidden; otherwise the editor pane is filled
	 * with help text or cleared.
	 */
	public void update(Observable o, Object arg) {
		if (!isDisplayable()) {
			return;
		}
		if (loadHelp) {
			InputStream helpUrl = null;
			JComponent helpComp = (JComponent) getComponentByName("help");

			if (!(helpComp instanceof CCScrollPane)) {
				return;
			}
			JEditorPane helpPane = (JEditorPane) ((CCScrollPane) helpComp)
					.getComp();

			if (!(arg instanceof JComponent)) {
				return;
			}

			JComponent focusComp = (JComponent) arg;

			// don't change help text if component not visible
			if (!focusComp.isVisible()) {
				return;
			}

			try {
				if (helpIdLookup == null) {
					helpIdLookup = new HashMap();
				}
				
				SubPanel subPanel = getSubPanel();

				// clear the help id cache if the panel manager has changed
				if (subPanel != null) {
					// A new manager identity invalidates every cached key, because keys start with
					// the sub panel name.
					PanelManager manager = subPanel.getManager();
					if (helpIdLookup == null
							|| this.currentManager != manager) {
						helpIdLookup = new HashMap();
						this.currentManager = manager;
					}
					this.currentManager = manager;
					
					// Updates from panels whose sub panel is not the manager's current one are
					// ignored.
					if (manager.getCurrentSubPanel() != subpanel) {
						return;
					}
				}
				String helpKey = (String)helpIdLookup.get(focusComp);
				// The cache is bypassed when the helpId system property is set, so the key search
				// and its console output run on every focus change; a cached "nohelp" key is
				// looked up like any other key.
				if (helpKey != null && System.getProperty("helpId") == null) {
					helpUrl = cleanupHelpInputStream(getClass().getClassLoader().getResourceAsStream(
							"FieldHelp/"+helpKey+".html"));
				} else {
					String compName = focusComp.getName();
					// Toggle buttons drop their name from the first underscore on, e.g.
					// "choice_yes" becomes "choice", so buttons that share a prefix share help.
					if (focusComp instanceof JToggleButton && compName != null) {
						// drop everything from the first underscore on
						int ind = compName.indexOf("_");
						if (ind != -1) {
							compName = compName.substring(0, ind);
						}
					}
	
					String[] parts = new String[5];
					Container parent = focusComp.getParent();
					Container grandParent = parent != null ? parent.getParent()
							: null;
					Container greatGrandParent = grandParent != null ? grandParent
							.getParent()
							: null;
					parts[0] = subPanel != null ? subPanel.getName() : null;
					parts[1] = greatGrandParent != null ? greatGrandParent
							.getName() : null;
					parts[2] = grandParent != null ? grandParent.getName()
							: null;
					parts[3] = parent != null ? parent.getName() : null;
					parts[4] = compName;
	
					// leave out the layered pane and the containers below it
					if (parts[1] != null && parts[1].endsWith(".layeredPane")) {
						parts[1] = null;
						parts[2] = null;
						parts[3] = null;
					}
					if (parts[2] != null && parts[2].endsWith(".layeredPane")) {
						parts[2] = null;
						parts[3] = null;
					}
	
					// Non-null parts are joined with dots, e.g. sub panel "Order", ancestors
					// "main", "form", "fields" and component "qty" give
					// "Order.main.form.fields.qty".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < parts.length; i++) {
						if (parts[i] != null) {
							if (sb.length() > 0) {
								sb.append(".");
							}
							sb.append(parts[i]);
						}
					}
					helpKey = sb.toString();
	
					helpUrl = getHelpInputStream(focusComp, helpKey);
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
				// Runs after both the normal path and an IOException, so the stream opened for the
				// help text is closed in either case.
				try {
					if (helpUrl != null) {
						helpUrl.close();
					}
					helpUrl = null;
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * get the help html as a stream, trying ever shorter keys.
	 * 
	 * @return InputStream the help html, or null if none was found
	 */
	protected InputStream getHelpInputStream(JComponent focusComp, String name) {
		// Tries the whole key first and then drops one leading segment per pass:
		// "Order.main.form.fields.qty" tries Order_main_form_fields_qty, main_form_fields_qty,
		// form_fields_qty, fields_qty and qty, each as FieldHelp/<key>.html; dots become
		// underscores in the resource name.
		InputStream helpStream = null;
		if (name == null) {
			return helpStream;
		}
		name = name.trim();
		int start = 0;
		name.replace('.', '_');
		String key = name;
		// The loop ends at the first resource found or when no dot is left to cut after.
		while (!key.equals("") && helpStream == null) {
			key = key.replace('.', '_');
			helpStream = getClass().getClassLoader().getResourceAsStream(
					"FieldHelp/"+key+".html");
			helpStream = cleanupHelpInputStream(helpStream);
			// Setting the helpId system property prints every key tried and whether it was found.
			if (System.getProperty("helpId") != null) {
				System.out.println("Help Field ID = " + key + ".html "+
						(helpStream != null ? "(found)" : "(not found)"));
			}
			if (helpStream != null) {
				helpIdLookup.put(focusComp, key);
			}

			// The search for the next dot starts one past the previous one, so each pass moves one
			// segment to the right.
			start = name.indexOf('.', start + 1);
			key = start >= 0 ? name.substring(start + 1, name.length()) : "";
		}
		// Caching "nohelp" records that the search failed for this component, so later updates
		// take the cached branch instead of searching again.
		if(helpStream == null){
			helpIdLookup.put(focusComp, "nohelp");
		}

		return helpStream;
	};
	/**
	 * Reads the whole stream into memory, trims it, strips unwanted tags, closes the original and
	 * returns a fresh in-memory stream; null passes through, and if reading fails the original
	 * stream is returned.
	 */
	protected InputStream cleanupHelpInputStream(InputStream helpStream) {
		if(null == helpStream) {
			return helpStream;
		}
		byte[] b = new byte[0], c = new byte[8192];
		String s = null;
		try {
			int amt = 1; 
			// read returns -1 at the end of the stream, which ends the loop after growArray has
			// ignored it.
			while(amt > -1) {
				amt = helpStream.read(c);
				b = growArray(b, c, amt);
			}
			
			s = new String(b).trim(); 
			s = removeUnwantedTags(s, unwantedTags);
			try {
				helpStream.close();
			} catch (IOException e) {
				// ignore
			}
			// create a new ByteArrayInputStream from s.bytes and return that
			return new ByteArrayInputStream(s.getBytes());
		} catch (Exception e) {
			// reading failed, fall back to the original stream
		}
		
		return helpStream;
	}
	
	/**
	 * Removes each opening tag through its closing tag, content included: "see <a href=x>here</a>
	 * now" becomes "see  now"; an opening tag with no later closing tag stops work on that tag
	 * name. Only openings followed by a space are matched.
	 */
	protected String removeUnwantedTags(String s, String[] tag) {
		for (int ii = 0; ii < tag.length; ii++) {
			String begTag = "<"+tag[ii]+" ";
			String endTag = "</"+tag[ii]+">";
			int i;
			while ((i = s.indexOf(begTag)) >= 0) {
				int j;
				if ((j = s.indexOf(endTag, i)) >= 0) {
					// we have an unbroken pair of <> flanked tags, i and j.  We delete it
					s = s.substring(0, i) + s.substring(j+endTag.length());
				}
				else {
					// we have an unpaired tag (ie., no closing tag found), continue with next tag
					break;
				}
			}
		}
		return s;
	}

	/**
	 * Returns a new array holding all of the first array followed by the first amt bytes of the
	 * second; a count below 1, such as -1 at end of stream, returns the first array unchanged.
	 */
	protected byte[] growArray(byte[] all, byte[] add, int amt) {
		if(amt < 1) return all;
		byte[] b = new byte[all.length + amt];
		System.arraycopy(all, 0, b, 0, all.length);
		System.arraycopy(add, 0, b, all.length, amt);
		return b;
	}

}
