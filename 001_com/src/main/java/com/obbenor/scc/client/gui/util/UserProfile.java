/*
 * Reads and writes a user's saved GUI settings as string values in the ResourcesFactory user
 * profile: named table column layouts, the last layout used, internal frame sizes, the file
 * chooser directory, look and feel and time zone. A table layout's values live under keys built by
 * getTableKey, and the table's layout names are kept as one comma-separated value under
 * "<table>.layouts". Saving a layout writes its columns and widths and then adds its name to that
 * list. Reads treat a profile value equal to its own key as unset and fall back to defaults.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

public final class UserProfile {
    private static final Logger logger = Logger.Factory.getLogger(UserProfile.class);

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    protected static ResourcesFactory rf = ResourcesFactory.getInstance();

    protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();

    // Table Layout
    public static final String getLastLayoutName(String tableName) {
        // A missing entry comes back as the key itself, so it is mapped to "", which getTableKey
        // treats as no layout.
        String key = tableName + ".lastlayout";
        String value = rf.getUserProfileString(key);
        if (value.equals(key))
            value = "";
        return value;
    }

    public static final String[] getColumnLayoutNames(String tableName) {
        String key = tableName + ".layouts";
        String[] layoutNames = rf.getUserProfileStrings(key);
        // With no names saved, the list holds only "<default>", the layout that getTableColumns
        // and getTableColumnWidths fall back to.
        if ( layoutNames.length == 0 ) {
            layoutNames = new String[1];
            layoutNames[0] = "<default>";
        }
        return layoutNames;
    }

    public static final void renameColumnLayout(String tableName, String oldLayoutName, String newLayoutName ) {
        logger.trace("Rename table layout. tableName=" + tableName + " oldLayoutName=" + oldLayoutName + " newLayoutName=" + newLayoutName);
        // Copies the old layout's columns and widths under the new name, then drops the old name
        // from the list; the old layout's column and width keys stay in the profile.
        String[] colTags = UserProfile.getTableColumns( tableName, oldLayoutName );
        int[] colWidths = UserProfile.getTableColumnWidths( tableName,oldLayoutName );
        UserProfile.saveColumnLayout( tableName,newLayoutName, getString(colTags), colWidths );
        UserProfile.removeColumnLayout( tableName,oldLayoutName );
    }

    public static final void removeColumnLayout(String tableName, String layout) {
        if (tableName == null || layout == null) return;

        logger.trace("Remove table layout name. tableName=" + tableName + " layout=" + layout);

        // The name is trimmed before comparing. Matches are set to null rather than removed, and
        // getString skips nulls when setLayoutNames writes the list back.
        layout = layout.trim();

        String[] layouts = getColumnLayoutNames( tableName );
        for (int i=0; i<layouts.length; ++i) {
            if (layouts[i] == null) continue;
            if (layouts[i].equals(layout))
               layouts[i] = null;
        }


        setLayoutNames( tableName, layouts );
    }

    public static final String[] getTableColumns(String tableName, String layout) {
        String key = UserProfile.getTableKey(tableName, layout);
        // Lookup falls through three sources: the user's profile for this layout, then resource
        // defaults for the same key, then the table's "<default>" layout in the resources. An
        // empty array counts as missing at each step.
        String[] names = rf.getUserProfileStrings(key + ".columns");
        if (names == null || names.length == 0)
            names = null;

        if (names == null)
            names = rf.getStrings(key + ".columns", null);

        if (names == null || names.length == 0)
            names = rf.getStrings(tableName + ".<default>.columns");

        return names;
    }

    public static final int[] getTableColumnWidths(String tableName, String layout) {
        String key = UserProfile.getTableKey(tableName, layout);
        String[] widths = rf.getUserProfileStrings(key + ".columnSizes.preferred");
        if (widths == null || widths.length == 0)
            widths = null;

        if (widths == null)
           widths = rf.getStrings(key + ".columnSizes.preferred", null);

        if (widths == null || widths.length == 0)
           widths = rf.getStrings(tableName + ".<default>.columnSizes.preferred");

        // Widths that do not parse become 60; e.g. ["120", "abc"] give [120, 60].
        int[] columnWidths = new int[ widths.length ];
        for (int i=0; i<widths.length; ++i) {
            try {
                columnWidths[i] = Integer.parseInt( widths[i] );
            } catch (NumberFormatException ex) {
                columnWidths[i] = 60;
            }
        }
        return columnWidths;
    }

    public static final boolean haveLayout(String tableName, String layout) {
        if (tableName == null || layout == null) return false;
        // An empty name counts as present, so saveColumnLayout writes its columns under the bare
        // table key and never adds "" to the name list.
        if (layout.equals("")) return true;

        boolean found = false;
        layout = layout.trim();

        String[] layouts = getColumnLayoutNames(tableName);
        for (int i=0; i<layouts.length && !found; ++i) {
            if (layouts[i] == null) continue;
            if (layouts[i].equals(layout))
               found = true;
        }

        return found;
    }

    public static final void setLayoutNames(String tableName, String[] layouts) {
        if (tableName == null || layouts == null) return;

        String value = getString(layouts);

        setLayoutNames(tableName, value);
    }

    public static final void setLayoutNames(String tableName, String layouts) {
        if (tableName == null || layouts == null) return;

        logger.trace("Saving table layout names. tableName=" + tableName + " layouts=" + layouts);

        rf.setUserProfileValue(tableName + ".layouts", layouts);
    }

    public static final void saveColumnLayout(String tableName, String layout, String colTags, int[] widths) {
       logger.trace("Saving table layout. tableName=" + tableName + " layout=" + layout);

       UserProfile.setTableColumns( tableName, layout, colTags );
       UserProfile.setTableColumnWidths ( tableName, layout, widths );

       // Columns and widths are written before this check, so saving an existing layout just
       // overwrites it. A new name is appended and the list is sorted; e.g. ["<default>", "zeta"]
       // plus "alpha" becomes ["<default>", "alpha", "zeta"].
       if (UserProfile.haveLayout(tableName, layout)) return;

       String[] layouts = UserProfile.getColumnLayoutNames( tableName );
       String[] newLayouts = new String[ layouts.length + 1 ];
       System.arraycopy( layouts, 0, newLayouts, 0, layouts.length );
       newLayouts[ newLayouts.length - 1 ] = layout;

       Arrays.sort( newLayouts );
       setLayoutNames( tableName, newLayouts);
    }

    public static final void setLastLayoutName(String tableName, String layout) {
        logger.trace("Saving last table layout name. tableName=" + tableName + " layout=" + layout);
        rf.setUserProfileValue(tableName + ".lastlayout", layout);
    }

    public static final void setTableColumns(String tableName, String layout, String colTags) {
        logger.trace("Saving table columns. tableName=" + tableName + " layout=" + layout + " colTags=" + colTags);
        String key = getTableKey(tableName, layout);
        rf.setUserProfileValue(key + ".columns", colTags);
    }

    public static final void setTableColumnWidths(String tableName, String layout, int[] widths) {
        String key = getTableKey(tableName, layout);
        String value = getString(widths);
        logger.trace("Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value);
        rf.setUserProfileValue(key + ".columnSizes.preferred", value);
    }

    public static final void setTableColumnWidths(String tableName, String layout, String[] strings) {
        String key = getTableKey(tableName, layout);
        String value = getString(strings);
        logger.trace("Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value);
        rf.setUserProfileValue(key + ".columnSizes.preferred", value);
    }

    public static final Dimension getInternalFrameSize(String frameName) {
        int width, height;
        try {
            // A missing value, which comes back as its key, or a non-numeric one makes parseInt
            // throw. The method then returns null rather than a partly read size.
            width = Integer.parseInt(rf.getUserProfileString(frameName + ".width"));
            height = Integer.parseInt(rf.getUserProfileString(frameName + ".height"));
        } catch (NumberFormatException ex) {
            return null;
        }

        return new Dimension(width, height);
    }

    public static final void setInternalFrameSize(String frameName, Dimension d) {
        int width = d.width;
        int height = d.height;
        rf.setUserProfileValue(frameName + ".width", "" + width);
        rf.setUserProfileValue(frameName + ".height", "" + height);
    }

    public static final void setUserLookAndFeel(String lf) {
       rf.setUserProfileValue("lookandfeel", lf);
    }

    public static final void setFileChooserDirectory(String dirName) {
       rf.setUserProfileValue("_fileChooserDirectory", dirName);
    }

    public static final void setUserProfileValue(String key, String value) {
       rf.setUserProfileValue(key, value);
    }

    public static final String getFileChooserDirectory() {
        String dirName = rf.getUserProfileString("_fileChooserDirectory");
        // Falls back to the user.home system property when unset. Returns "" if the resulting
        // directory does not exist on disk.
        if (dirName == null || dirName.equals("_fileChooserDirectory"))
            dirName = System.getProperty("user.home");

        File dir = new File(dirName);

        if (!dir.exists())
           dirName = "";

        return dirName;
    }

    // TimeZone
    public static void setDateTimePreference( ) {
        // Saves the zone ID and also sets the JVM's user.timezone property, so the two agree.
        TimeZone timezone = DateTimePreference.getInstance().getTimeZone();
        rf.setUserProfileValue("_defaultTimeZone", timezone.getID());
        System.setProperty("user.timezone",timezone.getID());
    }

    public static TimeZone getDateTimePreference() {
        TimeZone tzDefault = CCTimeZones.getDefault();
        String id = rf.getUserProfileString("_defaultTimeZone");
        // With no saved ID, the CCTimeZones default is replaced by its closest match from
        // DateTimePreference when that match is a different object. Its ID is then used.
        if (id == null || id.equals("_defaultTimeZone")) {
            // If not defined, get the default based on GMT offset and DST.
            TimeZone tz = DateTimePreference.getClosestTimeZone(tzDefault);
            if (tzDefault != tz)
                CCTimeZones.setDefault(tz);
            id = CCTimeZones.getDefault().getID();
        }

        // An ID that CCTimeZones does not know falls back to DateTimePreference's default;
        // whichever zone results is also written to user.timezone.
        TimeZone timezone = CCTimeZones.getTimeZone(id);
        if (timezone == null)
           timezone = DateTimePreference.getDefault();

        System.setProperty("user.timezone",timezone.getID());
        return timezone;
    }

    public static String getLoginTimeString() {
          return CCFormatUtil.getUTCDateTime(System.currentTimeMillis());
    }

    // Utils
    protected static String[] getStringArray(String string) {
        if (string == null) return EMPTY_STRING_ARRAY;

        // Splits on commas and trims each piece; e.g. " a, b" gives ["a", "b"]. String.split drops
        // trailing empty pieces, so "a,," gives ["a"].
        String[] strings = string.split(",");
        for (int i=0; i<strings.length; ++i)
            strings[i] = strings[i].trim();

        return strings;
    }

    protected static String getString(String[] strings) {
        if (strings == null) return "";

        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<strings.length; ++i) {
            if (strings[i] == null) continue;
            // Null entries are skipped. A comma goes before each later entry and also after an
            // empty first entry; e.g. ["a", null, "b"] gives "a,b" and ["", "a"] gives ",,a".
            if (buffer.length() > 0 || (i==0 && strings[0].length()==0))
               buffer.append(",");
            buffer.append(strings[i]);
        }

        return buffer.toString();
    }

    protected static String getString(int[] values) {
        if (values == null) return "";

        StringBuffer buffer = new StringBuffer();
        // Joins with commas; e.g. [120, 60] gives "120,60", and an empty array gives "".
        for (int i=0; i<values.length; ++i) {
            if (buffer.length() > 0)
               buffer.append(",");
            buffer.append(values[i]);
        }

        return buffer.toString();
    }

    protected static String getTableKey(String tableName, String layout) {
        if (tableName == null) return "";

        String key = tableName;
        if (layout == null) return key;

        // The layout is trimmed; a null or blank layout gives the bare table name. E.g. ("jobs", "
        // wide ") gives "jobs.wide" and ("jobs", " ") gives "jobs".
        layout = layout.trim();

        if (layout.equals("")) return key;

        return key + "." + layout;
    }

}
