/*
 * Renders the name column of a server list. The text from the base renderer has ADHOC shown as QF,
 * and a row whose object is a CCGroup gets an icon chosen by the group's type. Icons are resolved
 * through a resource key and cached in a static map shared by every instance.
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
  private static HashMap icons = new HashMap();
  private static final Logger logger = Logger.Factory.getLogger(ServerListViewNameRenderer.class);

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if ((c != null) && (c.getText() != null))
      if (c.getText().equals("ADHOC"))
        c.setText("QF");
      else if(c.getText().contains("(ADHOC"))
        c.setText(c.getText().replace("(ADHOC)", "(QF)"));

    CCObjectTableModel model = (CCObjectTableModel)table.getModel();
    CCObject object = model.getObject(row);
    String name = "";
    if ((object instanceof CCGroup)) {
      CCGroup group = (CCGroup)object;
      // The resource key is "icon." plus the group type, and its value names the image to load.
      name = "icon." + group.getType();
      ImageIcon icon = safeGetIcon(name);
      setIcon(icon);
    } else {
      setIcon(null);
    }
    return c;
  }

  protected ImageIcon safeGetIcon(String key)
  {
    ImageIcon icon = (ImageIcon)icons.get(key);
    if (icon != null) {
      return icon;
    }
    ImageLoader loader = ImageLoader.getInstance();

    ResourcesFactory rf = ResourcesFactory.getInstance();
    String iconName = rf.getString(key);
    icon = loader.getImageIcon(iconName);
    // Only loaded icons are cached, so a missing one is retried and logged again on each paint.
    if (icon != null) {
      icons.put(key, icon);
    } else {
      logger.error("ServerListViewNameRenderer: Icon could not be loaded. key='" + iconName + "' status='" + key + "'");
    }
    return icon;
  }
}
