/*
 * Keeps per-user settings as strings in ResourcesFactory's user profile: named column layouts for
 * each table, internal frame sizes, look and feel, the file chooser folder and the time zone. A
 * table's layout names are one comma-joined value under "<table>.layouts". Each layout's columns
 * and widths live under "<table>.<layout>.columns" and "<table>.<layout>.columnSizes.preferred".
 * Readers try the user profile, then the resource strings for the same key, then the table's
 * "<default>" layout. Writers store the column data first and add the layout name afterwards, and
 * renaming copies the layout before removing the old name.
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

public final class UserProfile
{
	private final static Logger logger = Logger.Factory.getLogger(UserProfile.class);
	
	public final static int[]		EMPTY_INT_ARRAY		= new int[0];
	public final static String[]	EMPTY_STRING_ARRAY	= new String[0];

	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();
	
	
	public static final String getLastLayoutName(String tableName){
		String key = tableName + ".lastlayout";
		String value = rf.getUserProfileString(key);
		
		// A value equal to the key itself is treated as nothing saved and becomes the empty
		// string.
		if (value.equals(key))
			value = "";
		
		return value;
	}
	
	public static final String[] getColumnLayoutNames(String tableName){

		String key = tableName + ".layouts";
		String[] layoutNames = rf.getUserProfileStrings(key);
		// An empty list becomes the single name "<default>", which later writes of the list store
		// along with any new names.
		if (layoutNames.length == 0) {
			layoutNames = new String[1];
			layoutNames[0] = "<default>";
		}
		return layoutNames;
	}
	
	public static final void renameColumnLayout(String tableName, String oldLayoutName, String newLayoutName) {
		logger.trace("Rename table layout. tableName=" + tableName 
				+ " oldLayoutName=" + oldLayoutName
				+ " newLayoutName=" + newLayoutName);

		
		// Reading goes through the usual fallbacks, so renaming a layout with nothing saved copies
		// the resource or default columns under the new name.
		String[] colTags = getTableColumns(tableName, oldLayoutName);
		int[] colWidths = getTableColumnWidths(tableName, oldLayoutName);
		
		// saveColumnLayout stores a copy under the new name
		saveColumnLayout(tableName, newLayoutName, getString(colTags), colWidths);
		// and then you have 2 copies. removeColumnLayout gets rid of 1.
		removeColumnLayout(tableName, oldLayoutName);
	}
	
	public static final void removeColumnLayout(String tableName, String layout) {
		if (tableName == null || layout == null) return;
		
		logger.trace("Remove table layout name. tableName=" + tableName + " layout=" + layout);
		// Names are trimmed before matching; every match is set to null, and getString drops the
		// nulls when the list is written back.
		layout = layout.trim();
		String[] layouts = getColumnLayoutNames(tableName);
		for (int i = 0; i < layouts.length; i++)
			if (layouts[i] != null)
				if (layouts[i].equals(layout))
					layouts[i] = null;
		setLayoutNames(tableName, layouts);
	}
	
	public static final String[] getTableColumns(String tableName, String layout){
		String key = getTableKey(tableName, layout);
		String[] names = rf.getUserProfileStrings(key + ".columns");
		// With a null or blank layout the key is the bare table name, so this reads
		// "<table>.columns".
		if (names == null || names.length == 0)
			// look for a saved version in the resources
			names = rf.getStrings(key + ".columns", null);
		
		if (names == null || names.length == 0)
			// No saved options; use the <default> layout from the resources
			names = rf.getStrings(tableName + ".<default>" + ".columns");

		return names;
	}

	public static final int[] getTableColumnWidths(String tableName, String layout){
		String key = getTableKey(tableName, layout);
		String[] widths = rf.getUserProfileStrings(key+ ".columnSizes.preferred");
		if (widths == null || widths.length == 0)
			widths = rf.getStrings(key+ ".columnSizes.preferred", null);

		if (widths == null || widths.length == 0)
			widths = rf.getStrings(tableName + ".<default>" + ".columnSizes.preferred");
		
		// A width that is not an integer becomes 60, keeping one entry per stored value:
		// "100,abc,80" gives {100, 60, 80}.
		int[] columnWidths = new int[widths.length];
		for (int i = 0; i < widths.length; i++)
			try
			{
				columnWidths[i] = Integer.parseInt(widths[i]);
			}
			catch (NumberFormatException ex)
			{
				columnWidths[i] = 60;
			}
		return columnWidths;
	}

	public static final boolean haveLayout(String tableName, String layout){
		if (tableName == null || layout == null) return false;
		// The empty name counts as present without reading the list; other names are trimmed and
		// compared exactly.
		if (layout.equals("")) return true;
		boolean found = false;
		
		layout = layout.trim();
		String[] layouts = getColumnLayoutNames(tableName);

		// loops through the names until one matches, then stops.
		for (int i = 0; i < layouts.length && !found; i++)
			if (layouts[i] != null)
				if (layouts[i].equals(layout))
					found = true;
		return found;
	}
	
	public static final void setLayoutNames(String tableName, String[] layouts) {
		if (tableName == null || layouts == null) return;

		setLayoutNames(tableName, getString(layouts));

	}
	
	
	public static final void setLayoutNames(String tableName, String layouts) {
		if (tableName == null || layouts == null) return;

		logger.trace("Saving table layout names. tableName=" + tableName + " layouts=" + layouts);
		rf.setUserProfileValue(tableName + ".layouts", layouts);
	}
	
	
	public static final void saveColumnLayout(String tableName, String layout, String colTags, int[] widths) {
		logger.trace("Saving table layout. tableName=" + tableName + " layout=" + layout);
		
		setTableColumns(tableName, layout, colTags);
		setTableColumnWidths(tableName, layout, widths);
	
		// Names already listed, and the empty name, stop here, so resaving only overwrites the
		// columns and widths.
		if (haveLayout(tableName, layout)) return;
		String[] layouts = getColumnLayoutNames(tableName);
		String[] newLayouts = new String[layouts.length + 1];
		System.arraycopy(layouts, 0, newLayouts, 0, layouts.length);
		newLayouts[newLayouts.length - 1] = layout;
		// The new name is appended and the list re-sorted before storing; a synthesized
		// "<default>" entry is stored with it.
		Arrays.sort(newLayouts);
		setLayoutNames(tableName, newLayouts);
	}
	
	public static final void setLastLayoutName(String tableName, String layout) {
		logger.trace("Saving last table layout name. tableName=" + tableName + " layout=" + layout);
		rf.setUserProfileValue(tableName + ".lastlayout", layout);
	}
	
	// table names are different from layouts.
	public static final void setTableColumns(String tableName, String layout, String colTags){
		logger.trace("Saving table columns. tableName=" + tableName + " layout=" + layout + " colTags=" + colTags);
		String key = getTableKey(tableName, layout);
		rf.setUserProfileValue(key + ".columns", colTags);
	}
	
	// the widths are saved under a different key.
	public static final void setTableColumnWidths(String tableName, String layout, int[] widths){
		String key = getTableKey(tableName, layout);
		String value = getString(widths);
		
		logger.trace("Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value);
		rf.setUserProfileValue(key + ".columnSizes.preferred", value);
	}
	/**
	 * Same key as the int[] overload, but the strings are joined as given with nulls dropped;
	 * non-numbers only turn into 60 when read back.
	 */
	public static final void setTableColumnWidths(String tableName, String layout, String[] strings){
		String key = getTableKey(tableName, layout);
		String value = getString(strings);
		logger.trace("Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value);
		rf.setUserProfileValue(key + ".columnSizes.preferred", value);
	}
	
	public static final Dimension getInternalFrameSize (String frameName) {
		int width;
		int height;
		
		// A missing or non-numeric width or height makes the method return null, so callers need
		// their own size for that case.
		try {
			width = Integer.parseInt(rf.getUserProfileString(frameName + ".width"));
			height = Integer.parseInt(rf.getUserProfileString(frameName + ".height"));
		}
		catch (NumberFormatException ex)
		{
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
	
	

	public static final void setUserLookAndFeel(String lf)
	{
		rf.setUserProfileValue("lookandfeel", lf);
	}
	
	
	public static final void setFileChooserDirectory(String dirName){
		rf.setUserProfileValue("_fileChooserDirectory", dirName);
	}
	
	public static final void setUserProfileValue(String key, String value) {
		rf.setUserProfileValue(key, value);
	}
	
	public static final String getFileChooserDirectory(){
		String dirName = rf.getUserProfileString("_fileChooserDirectory");
		// A null entry falls back to the user's home folder, and a name that is not an existing
		// path gives the empty string.
		if (dirName == null)
			dirName = System.getProperty("user.home");
		File dir = new File(dirName);
		if (! dir.exists())
			dirName = "";
		return dirName;
	}

    public static void setDateTimePreference() {
        TimeZone timezone = DateTimePreference.getInstance().getTimeZone();
        // The zone ID is both saved and applied as the user.timezone system property for this JVM.
        rf.setUserProfileValue("_defaultTimeZone", timezone.getID());
        System.setProperty("user.timezone", timezone.getID());
   }
   
    public static TimeZone getDateTimePreference() {
        TimeZone tzDefault = CCTimeZones.getDefault();
        String id = rf.getUserProfileString("_defaultTimeZone");
        // With no saved ID (null, or the key echoed back), the method finds the closest supported
        // zone to CCTimeZones' default. That zone replaces the default only when it is a different
        // object, and the default's ID is then used.
        if (id == null || id.equals("_defaultTimeZone")) {
            TimeZone tz = DateTimePreference.getClosestTimeZone(tzDefault);
            if (tzDefault != tz)
                CCTimeZones.setDefault(tz);
            id = CCTimeZones.getDefault().getID();
        }
        TimeZone timezone = CCTimeZones.getTimeZone(id);
        // An ID that CCTimeZones cannot resolve falls back to DateTimePreference's default;
        // whichever zone results is also set as user.timezone.
        if (timezone == null)
            timezone = DateTimePreference.getDefault();
        System.setProperty("user.timezone", timezone.getID());
        return timezone;
    }
	
	
	public static String getLoginTimeString() {
		return CCFormatUtil.getUTCDateTime(System.currentTimeMillis());
	}

	
	protected static String[] getStringArray(String string)
	{
		if (string == null) return EMPTY_STRING_ARRAY;
		// Splits on commas and trims each part, so "a, b" gives {"a", "b"}; null gives the shared
		// empty array.
		String[] strings = string.split(",");
		for (int i = 0; i < strings.length; i++)
			strings[i] = strings[i].trim();
		return strings;
	}

	protected static String getString(String[] strings)
	{
		if (strings == null) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strings.length; i++)
			if (strings[i] != null)
			{
				// Nulls are skipped, so {"a", null, "b"} gives "a,b". A comma precedes every entry
				// after the first one written, and an empty first entry also gets a leading comma,
				// so {""} gives ",".
				if (buffer.length() > 0 || (i == 0 && strings[0].length() == 0)) {
					buffer.append(",");
				}
				buffer.append(strings[i]);
			}
		return buffer.toString();
	}


	protected static String getString(int[] values)
	{
		if (values == null) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (buffer.length() > 0)
				buffer.append(",");
			buffer.append(values[i]);
		}
		return buffer.toString();
	}


	protected static String getTableKey(String tableName, String layout)
	{
		// Blank layouts are trimmed away, so ("orders", " wide ") gives "orders.wide" and
		// ("orders", " ") gives "orders". A null table gives "", leaving keys like ".columns".
		if (tableName == null) return "";
		String key = tableName;
		if (layout == null) return key;
		layout = layout.trim();
		if (layout.equals("")) return key;
		return key + "." + layout;
	}
	
}
