/*
 * Renders the name cell of a table whose model is a CCObjectTableModel. The base renderer builds
 * the label first, then a few fixed display texts are rewritten. Group rows get an icon chosen by
 * group type, and every other row has its icon cleared. Icons are looked up through a static cache
 * that all instances share, keyed by resource key.
 */
package com.obbenor.scc.client.gui.renderer;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCObject;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ServerListViewNameRenderer extends CCBaseFindValueRenderer
{
	/**
	 * Maps a resource key such as "icon.<type>" to its loaded icon. It is static, so one map
	 * serves every renderer instance, and it only ever holds non-null icons.
	 */
	private static HashMap icons=new HashMap();
	
    private static final Logger logger = Logger.Factory.getLogger(ServerListViewNameRenderer.class);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The text rewrites below act on whatever text the base class put on the label for this
		// value.
		JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (c != null) {
            if (c.getText() != null) {
                // An exact "ADHOC" becomes "QF". Any text containing "(ADHOC" has "(ADHOC)"
                // replaced, so "Node (ADHOC)" shows as "Node (QF)".
                if( c.getText().equals("ADHOC") ) {
                    c.setText("QF");
                } else if( c.getText().contains("(ADHOC")) {
                    c.setText(c.getText().replace("(ADHOC)", "(QF)"));
                } else if( c.getText().equals("GIS") ) {
                	// "GIS" is renamed only for group rows whose group name equals the fixed
                	// string below; other rows keep "GIS".
                	if( ((CCObjectTableModel)table.getModel()).getObject(row) instanceof CCGroup ) {
                		CCGroup group = (CCGroup) ((CCObjectTableModel)table.getModel()).getObject(row);
                		if( "Sterling B2B Integrator".equals(group.getName()) ) {
                			c.setText("B2Bi");
                		}
                	}
                } 
            }
        }
		
		CCObjectTableModel model=(CCObjectTableModel)table.getModel();
        CCObject object=model.getObject(row);
        String name="";
        if(object instanceof CCGroup)
        {
        	CCGroup group=(CCGroup)object;
        	// A group of type "X" gives the key "icon.X", which safeGetIcon resolves to an image
        	// name through the resources.
        	name="icon."+group.getType();
        	ImageIcon icon = safeGetIcon(name);
        	setIcon(icon);
        } 
        else
        {
        	// Renderer components are reused from cell to cell, so clearing the icon here keeps a
        	// previous group's icon off non-group rows.
        	setIcon(null);
        }
		return c;
	}
	
	/**
	 * A cache hit returns at once. On a miss the key is resolved to an image name and loaded, and
	 * only a non-null result is stored. A missing icon is therefore looked up again, and logged
	 * again, on every render, and null is returned.
	 */
	protected ImageIcon safeGetIcon(String key)
	{
		ImageIcon icon = (ImageIcon) icons.get(key);
		if( icon != null ) {
			return icon;
		}
		
		ImageLoader loader = ImageLoader.getInstance();
    	ResourcesFactory rf = ResourcesFactory.getInstance();
        String iconName = rf.getString(key);
		icon = loader.getImageIcon(iconName);
		if( icon != null ) {
			icons.put(key, icon);
		} else {
			// Missing icon
			logger.error("ServerListViewNameRenderer: Icon could not be loaded. key='"+iconName+"' status='" + key + "'");
		}
		return icon;
	}
}
