package com.obbenor.scc.client.gui.util;

import javax.swing.ListCellRenderer;

/**
 * Help and tooltip texts of the console: a help key is HELP_PREFIX + view or list name +
 * HELP_SEPARATOR + tag, looked up in the help bundle.
 */
public class CCHelpUtil {

    public static final String HELP_PREFIX = "help.";
    public static final String HELP_SEPARATOR = ".";

    /**
     * The help keys of the items of the list called name, one for each item id.
     */
    public static String[] getTooltipIds(String name, String[] ids) {
        if (ids == null) {
            return new String[0];
        }
        String[] tooltipIds = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tooltipIds[i] = HELP_PREFIX + name + HELP_SEPARATOR + (ids[i] == null ? "" : ids[i].trim());
        }
        return tooltipIds;
    }

    /**
     * The help text of the key, or "" when the help bundle has none.
     */
    public static String getToolTipText(String tooltipId) {
        if (tooltipId == null) {
            return "";
        }
        String text = ResourcesFactory.getInstance().getHelpString(tooltipId);
        return tooltipId.equals(text) ? "" : text;
    }

    public static ListCellRenderer getCCListCellRenderer(String[] tooltipIds) {
        return new CCListCellRenderer(tooltipIds);
    }

}
