/*
 * Renders nodes of a Swing JTree and keeps a class-wide cache of icons looked up by resource key.
 * The render method checks that the cell value is a DefaultMutableTreeNode whose user object is an
 * ObjectHolder, then asks safeGetIcon for an icon. safeGetIcon turns the key into an icon file
 * name through ResourcesFactory, loads it through ImageLoader and keeps each icon it loads in the
 * shared map.
 */
package com.obbenor.hadrian.client.gui.renderer;

import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.ObjectHolder;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Tree cell renderer that loads and caches the icons for tree nodes.
 */

public class NodeTreeCellRenderer extends DefaultTreeCellRenderer implements Constants
{
	private final static com.obbenor.component.common.logging.Logger logger = com.obbenor.component.common.logging.Logger.Factory.getLogger(NodeTreeCellRenderer.class);

	/**
	 * Static, so every renderer instance shares one icon cache keyed by resource key.
	 */
	private static HashMap icons = new HashMap ();
	private JPanel p = new JPanel();
	private HashMap panels = new HashMap ();

	private BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
	JLabel sl = new JLabel();
	JLabel si = new JLabel();

	/**
	 * Constructor for NodeTreeCellRenderer.
	 */
	public NodeTreeCellRenderer ()
	{
		super();
	}

	public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// For values that are not tree nodes, the renderer itself is returned without touching the
		// icon cache.
		if (!(value instanceof DefaultMutableTreeNode)) return this;
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		Object object = treeNode.getUserObject ();
		// Nodes whose user object is not an ObjectHolder are also returned unchanged.
		if (!(object instanceof ObjectHolder)) return this;
		ObjectHolder holder = (ObjectHolder)object;
		String name = "";
		safeGetIcon(name);
		return this;
	}

	protected ImageIcon safeGetIcon (String key)
	{
		ImageIcon icon = (ImageIcon)icons.get(key);
		// A cache hit skips both resource lookup and image loading.
		if (icon != null) return icon;

		ImageLoader loader = ImageLoader.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String iconName = rf.getString(key);

		icon = loader.getImageIcon(iconName);
		// Only loaded icons are stored, so a key that fails is looked up, loaded and logged again
		// on every call.
		if (icon != null)
			icons.put (key, icon);
		else
			logger.error ("NodeTreeCellRenderer: Icon could not be loaded. key='" + iconName + "' status='" + key + "'");
		return icon;
	}
}
