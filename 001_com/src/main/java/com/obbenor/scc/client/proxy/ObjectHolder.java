package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.util.ResourcesFactory;

// Holds a CCObject as the user object of a tree node and supplies its display label.
public class ObjectHolder {

  /**
   * Labels are read once when the class loads and are shared by all holders.
   */
  private static final ResourcesFactory rf = ResourcesFactory.getInstance();
  private static final String SLASH = rf.getString("slash.label");
  private static final String OPEN_PARAM = rf.getString("openParam");
  private static final String CLOSE_PARAM = rf.getString("closeParam");

  Object object;

  public ObjectHolder(CCObject object) {
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  /**
   * Return a string representing the object contained in the holder. For a CCOBject that is a string
   * representing the id. For a CCGroup this would be the name (or the id if the name is empty)
   * followed by the number of running servers and the number of servers.
   * 
   * @return the label of the held object
   */
  @Override
  public String toString() {
    if (object == null)
      return "";

    // Checked before the CCGroup and CCObject cases so the root shows its long type name rather
    // than an id.
    if (object instanceof ControlCenterProxy)
      return ControlCenterProxy.getLongTypeName(((CCObject) object).getType());

    if (object instanceof CCGroup) {
      CCGroup group = (CCGroup) object;
      String value = group.getName();
      // A null or empty name falls back to the id; the status suffix is always appended.
      if (value == null || value.equals(""))
        value = group.getId();
      value += getGroupStatusLabel(group);
      return value;
    }

    if ((object instanceof CCNode) || (object instanceof CCObject))
      return ((CCObject) object).getId();

    return object.toString();
  }

  public static String getGroupStatusLabel(CCGroup group) {
    return getGroupStatusLabel(group, null);
  }

  /**
   * For example, with bracket labels, 3 running of 5 servers gives " (3 / 5)". A null group gives
   * "".
   */
  public static String getGroupStatusLabel(CCGroup group, CCUser user) {
    if (group != null)
      return " " + OPEN_PARAM + group.getGroupsNumRunningServers() + " " + SLASH + " "
          + group.getGroupsNumServers() + CLOSE_PARAM;
    else
      return "";
  }
}
