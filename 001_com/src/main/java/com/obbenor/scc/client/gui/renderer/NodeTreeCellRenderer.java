package com.obbenor.scc.client.gui.renderer;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCFileAgentNode;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCGroupPage;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.ObjectHolder;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * JTree reuses this one renderer for every row, so each branch sets font and foreground afresh.
 * Without that, a previous row's red down styling would carry over.
 */
public class NodeTreeCellRenderer extends DefaultTreeCellRenderer implements Constants
{
    private final static Logger logger = Logger.Factory.getLogger(NodeTreeCellRenderer.class);

	/**
	 * Static cache keyed by resource key and shared by all instances. Only icons that loaded are
	 * stored, so a missing icon is retried and logged on every render.
	 */
	private static HashMap icons = new HashMap();
	private JPanel p = new JPanel();
	/**
	 * One panel per node id, kept for the renderer's lifetime.
	 */
	private HashMap panels = new HashMap();
	private BoxLayout box = new BoxLayout(p, 0);
	private TreeNode foundNode;
	private String findText;
	private boolean highlightText = false;
	private String actualValue;
	private int cellIndex = -1;
	private boolean highContrast = false;

	/**
	 * Color to use for label/text contents
	 */
	private Color labelColor = Color.black;

	JLabel sl = new JLabel();
	JLabel si = new JLabel();

	public NodeTreeCellRenderer(){
		// In Windows high-contrast mode, labels are drawn white.
		if (Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on") != null && ((Boolean)Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on")).booleanValue()){
			labelColor = Color.white;
		}

	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,	int row,	boolean hasFocus)
	{
		// Values that are not holders of a CCObject return this renderer unchanged, without
		// calling the superclass, so its text and icon stay as last set.
		if (!(value instanceof DefaultMutableTreeNode))
		{
			return this;
		}
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;

		Object object = treeNode.getUserObject();

		if (!(object instanceof ObjectHolder))
		{
			return this;
		}

		ObjectHolder holder = (ObjectHolder)object;

		ControlCenterProxy.getInstance();

		CCObject ccObject = (CCObject)holder.getObject();

		String name = "icon." + ccObject.getType();

		// Branch order matters. The final CCObject branch catches every remaining type, so the
		// more specific types must stay above it.
		if (ccObject instanceof ControlCenterProxy)
		{
			name = getCCIconName(name);
			setFont(GUIConstants.LABEL_FONT);
		} else if (ccObject instanceof CCGroup)
		{
			CCGroup group = (CCGroup)ccObject;

			// If group has a name use its id for the icon, otherwise keep the type icon.

			if (!group.getName().equals(""))
			{
				// A named group takes its icon from "icon." plus its id.
				name = "icon." + group.getId();
			}
			setFont(GUIConstants.LABEL_FONT);
		} else if (ccObject instanceof CCGroupPage)
		{
			CCGroupPage group = (CCGroupPage)ccObject;
			setFont(GUIConstants.LABEL_FONT);
		} else if (ccObject instanceof CCNode)
		{
			CCNode node = (CCNode)ccObject;

			name = node.getIconKey();

			// change the font type and color for the down status.
			if (name.indexOf("stopped") != -1){
				// Stopped and paused nodes are recognised only by that text in the icon key.
				setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
				setForeground(Color.red);
			}
			else if (name.indexOf("paused") != -1){
				setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
				setForeground(Color.red);
			}
			else{

				setForeground(Color.black);
				setFont(GUIConstants.LABEL_FONT);
			}
		}
		else if (ccObject instanceof CCFileAgentNode)
		{
			CCFileAgentNode fileAgentNode = (CCFileAgentNode)ccObject;

			name = fileAgentNode.getAttribute("iconKey");
			// A missing or empty key falls back to the down icon, which also turns the label red
			// below.
			if (name == null || name.length() == 0)
			{
				// If there is no down icon for the node, at least, put red color on it.
				name="icon.fa_node_down";
			}

			if (name != null &&  name.indexOf("down") != -1){
				setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
				setForeground(Color.red);
			}
			else{
				setForeground(Color.black);
				setFont(GUIConstants.LABEL_FONT);
			}
		}
		else if (ccObject instanceof CCObject)
		{
			name = ccObject.getAttribute("iconKey");
			if (name == null || name.length() == 0)
			{
				// This fallback key has no "down" in it, so the label stays black.
				name="icon.gis_cluster_node_not_contacted";
			}

			if (name != null && name.indexOf("down") != -1){
				setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
				setForeground(Color.red);
			}
			else{
				setForeground(Color.black);
				setFont(GUIConstants.LABEL_FONT);
			}
		}

		ImageIcon icon = safeGetIcon(name);

		if (icon != null)
		{
			// if this is a node icon we need to use a panel to add the text
			// for the node name ..

			if (ccObject instanceof CCNode)
			{
				// Node rows return a cached panel rather than this label, so find highlighting is
				// set on the panel.
				NodeTreeCellPanel p = getPanel((CCNode)ccObject);
				p.getServerLabel().setIcon(icon);
				p.getProcessLabel().setText(ccObject.getId());
				if (name.indexOf("stopped") != -1){
					p.getProcessLabel().setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
					p.getProcessLabel().setForeground(Color.red);
				}
				else if (name.indexOf("paused") != -1){
					p.getProcessLabel().setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
					p.getProcessLabel().setForeground(Color.red);
				}
				else{

					p.getProcessLabel().setForeground(labelColor);
					p.getProcessLabel().setFont(GUIConstants.LABEL_FONT);

				}

				// get the icon for the activity status of the node ..

				ImageIcon s = safeGetIcon(((CCNode)ccObject).getActivityLoadIcon());

				if (s != null)
				{
					p.getProcessLabel().setIcon(s);
				}
				if (sel)
				{
					p.setBackground(UIManager.getColor("Tree.selectionBackground"));
				}
				else
				{
					p.setBackground(UIManager.getColor("Tree.textBackground"));
				}

				// We initialize the panel and then turn on the 'highlightText' feature
				// if the panel is the node we found for find/text.
				p.setHighlightText(false);

				if (treeNode == foundNode)
				{
					p.setFindText(findText);
					p.setActualValue(value.toString());
					p.setHighlightText(true);
				}

				return p;
			}
			else
			{
				// The superclass call sets text and selection colours first; the lines below then
				// override icon, font and colour.
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

				setIcon(icon);

				if (name != null && name.indexOf("down") != -1){
					setFont(GUIConstants.LABEL_FONT_SERVERDOWN);
					setForeground(Color.red);

				}
				else{
					setForeground(labelColor);
					setFont(GUIConstants.LABEL_FONT);
				}

				// We reset and then turn on the 'highlightText' feature
				// if this is the node we found for find/text
				highlightText = false;

				if (treeNode == foundNode)
				{
					actualValue = value.toString();
					highlightText = true;
				}
				return this;
			}
		}

		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		return this;
	}

	protected void paintComponent(Graphics g) {
		// The highlight is drawn before the label paints, so the text appears over the green.
		if (highlightText) {
				// Override original G with modified G to paint with highlighting
				g = setupGraphicsForFind(g, this, actualValue, findText, cellIndex);
		}
		super.paintComponent(g);
	}

	public NodeTreeCellPanel getPanel(CCNode node)
	{
		String id = node.getId();

		Object o = panels.get(id);

		if (o instanceof NodeTreeCellPanel)
		{
			((NodeTreeCellPanel)o).setCellIndex(cellIndex);
			return (NodeTreeCellPanel)o;
		}

		NodeTreeCellPanel p = new NodeTreeCellPanel();

		panels.put(id,p);

		return p;
	}

	protected ImageIcon safeGetIcon(String iconKey)
	{
		ImageIcon icon = (ImageIcon)icons.get(iconKey);

		if (icon != null)
		{
			return icon;
		}

		ImageLoader loader = ImageLoader.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		// The key is first resolved through resources to an image name, then loaded.
		String iconName = rf.getString(iconKey);

		icon = loader.getImageIcon(iconName);

		if (icon != null)
		{
			icons.put(iconKey, icon);
		}
		else
		{
			// Add some more information to the error message.
			logger.error("NodeTreeCellRenderer: Icon could not be loaded. key='"+iconName+"' status='"+iconKey+"'");
		}

		return icon;
	}

	public static String getCCIconName(String name)
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// A license error takes precedence over alerts. "icon.x" becomes "icon.x_license" whether
		// or not alerts are active, and becomes "icon.x_alert" only when there is no license error
		// and alerts exist.
		if (cc.getLicenseError() != null)
		{
			name += "_license";
		}
		else
		{
			boolean hasActiveAlerts = false;
			// A failed alert check counts as no alerts.
			try {
				hasActiveAlerts = cc.hasActiveAlerts("");
			} catch (CCException e) {
				// nothing to do
			}

			if (hasActiveAlerts)
			{
				name += "_alert";
			}
		}

		return name;
	}

	/**
	 * @return The node we found for find/text
	 */
	public TreeNode getFoundNode() {
		return foundNode;
	}

	/**
	 * @param foundNode The node we found for find/text
	 */
	public void setFoundNode(TreeNode foundNode) {
		this.foundNode = foundNode;
	}

	/**
	 * @return The find/text text
	 */
	public String getFindText() {
		return findText;
	}

	/**
	 * @param findText The find/text text
	 */
	public void setFindText(String findText) {
		this.findText = findText;
	}

	/**
	 * @return The index where find/text starts for the current cell
	 */
	public int getCellIndex() {
		return cellIndex;
	}

	/**
	 * @param cellIndex The index where find/text starts for the current cell
	 */
	public void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
	}

	/**
	 * Paints a green highlight behind the matched find text and returns the graphics.
	 */
	public static Graphics setupGraphicsForFind(Graphics g, JLabel label, String actualValue, String findText, int cellIndex) {
		// Did we find something and is this node the one we found?
		if (actualValue != null && findText != null && label != null) {
			// String.indexOf treats a negative start as 0, so the default cellIndex of -1 searches
			// from the beginning.
			String actualValueStr = actualValue.toString();
			FontMetrics fm = label.getFontMetrics(label.getFont());

			// Find index of starting character of 'findText' in 'value',, starting from the current 'cellIndex' and ignoring case
			int idx = actualValueStr.toLowerCase().indexOf(findText.toLowerCase(), cellIndex);

			// Did we find 'findText'?
			if (idx != -1) {
				// Get width of 'findText'
				int width = fm.stringWidth(actualValueStr.substring(idx, idx + findText.length()));
				// Worked example: for value "NodeA" and find text "de", idx is 2. The rectangle
				// starts at icon width plus icon gap plus the width of "No", and it spans the
				// width of "de".
				int widthOffset = label.getIcon() != null ? label.getIcon().getIconWidth() + label.getIconTextGap() : 0;

				// We have found it, adjust width offset
				if (idx > 0)
					widthOffset += fm.stringWidth(actualValueStr.substring(0, idx));

				// Draw 'findText' with green highlight
				g.setColor(Color.GREEN);
				// The rectangle covers the label's full height.
				g.fillRect(widthOffset, 0, width, label.getSize().height);
			}
		}
		return g;
	}
}
