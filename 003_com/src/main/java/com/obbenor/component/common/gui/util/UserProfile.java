package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

/**
 * Static access to per-table layout settings in the user profile. Keys take the form
 * table[.layout].suffix; for example, table "orders" and layout "wide" give "orders.wide.columns".
 */
public final class UserProfile
{
	private static final Logger	logger = Logger.Factory.getLogger(UserProfile.class);

    public final static int[]	EMPTY_INT_ARRAY = new int[ 0 ];
    public final static String[]	EMPTY_STRING_ARRAY = new String[ 0 ];

	protected static ResourcesFactory	  rf = ResourcesFactory.getInstance();


	/**
	 * Returns the name of the last table layout used, or blank if no
     * last layout name is stored for the table.
	 */
	public final static String getLastLayoutName( String tableName )
	{
		String	key = tableName + ".lastlayout";
        String  value = rf.getUserProfileString( key );

        // A value equal to the key itself is treated as nothing stored.
        if( value.equals( key ) )
	    {
			value = "";
	    }

		return value;
	}

	/**
	 * Gets the table layout names for this table from the user profile.
     * If no layout names can be located, a String array with the single
     * value of &lt;default&gt; is returned.
	 */
	public final static String[] getColumnLayoutNames( String tableName )
	{
		String	key = tableName + ".layouts";
		String[]  layoutNames = rf.getUserProfileStrings( key );

		// An empty result becomes the single placeholder <default>, so callers never receive an
		// empty array.
		if( layoutNames.length == 0 )
	    {
			layoutNames = new String[1];
            layoutNames[ 0 ] = "<default>";
	    }

		return layoutNames;
	}

	/**
     * Renames an existing view.
     */
	public final static void renameColumnLayout( String tableName, String oldLayoutName, String newLayoutName )
	{
		logger.trace( "Rename table layout. tableName=" + tableName + " oldLayoutName=" + oldLayoutName + " newLayoutName=" + newLayoutName );

		// The layout is saved under the new name before the old name is removed. Only the old name
		// leaves the list; its column and width values stay in the profile.
		String[] colTags = getTableColumns( tableName, oldLayoutName );
		int[] colWidths = getTableColumnWidths( tableName, oldLayoutName );

		saveColumnLayout( tableName, newLayoutName, getString( colTags ), colWidths );
		removeColumnLayout( tableName, oldLayoutName );
	}

	/**
	 * Remove a table layout
	 * 
	 * @param	tableName	the name of the internal table
	 * @param	layout		the layout to remove.
	 */
	public final static void removeColumnLayout( String tableName, String layout )
	{
		if ( tableName == null || layout == null )
	    {
			return;
	    }

		logger.trace( "Remove table layout name. tableName=" + tableName + " layout=" + layout );

		// The given name is trimmed, but stored names are compared exactly and case-sensitively.
		layout = layout.trim();

		String[]	layouts = UserProfile.getColumnLayoutNames( tableName );

		for ( int i = 0; i < layouts.length; i++ )
	    {
			if ( layouts[ i ] != null && layouts[ i ].equals( layout ) )
		    {
				// Nulled entries are skipped by getString, so they drop out of the saved list.
				layouts[ i ] = null;
		    }
	    }

		setLayoutNames( tableName, layouts );
	}

	/**
     * Get a list of table columns in order if they have been set yet. If not
     * defaults will be returned.
     */
	public final static String[] getTableColumns( String tableName, String layout )
	{
		String	key = getTableKey( tableName, layout );
		String[]  names;

		// Lookup order: resource values first, then the user profile, then the table's <default>
		// columns.
		names = rf.getStrings( key + ".columns", null );

        if( names == null || names.length == 0 )
		{
			names = rf.getUserProfileStrings( key + ".columns" );
		}

		// A list whose first entry is blank also falls back to the default columns.
		if( names == null || names.length == 0 || names[ 0 ] == null || names[ 0 ].trim().length() == 0 )
	    {
			names = rf.getStrings( tableName + ".<default>.columns" );
	    }

		return names;
	}

	/**
     * Get a list of table column widths if they have been set yet. If not
     * defaults will be returned.
     */
	public final static int[] getTableColumnWidths( String tableName, String layout )
	{
		String	key = getTableKey( tableName, layout );
		String[]  widths;

		widths = rf.getStrings( key + ".columnSizes.preferred", null );

        if( widths == null || widths.length == 0 )
		{
			widths = rf.getUserProfileStrings( key + ".columnSizes.preferred" );
		}

		if( widths == null || widths.length == 0 )
	    {
			widths = rf.getStrings( tableName + ".<default>.columnSizes.preferred" );
	    }

		int[]	columnWidths = new int[ widths.length ];

		for ( int i = 0; i < widths.length; i++ )
	    {
			try
		    {
				columnWidths[ i ] = Integer.parseInt( widths[ i ] );
		    }
		    catch ( NumberFormatException ex )
		    {
				// A width that fails to parse becomes 60. For example, "80,x,120" gives 80, 60,
				// 120.
				columnWidths[ i ] = 60;
		    }
	    }

		return columnWidths;
	}

	/*
	 *	Check if this table has this layout.
	 */
	public final static boolean haveLayout( String tableName, String layout )
	{
		if( tableName == null || layout == null )
		{
			return( false );
		}

		// A blank name counts as existing. This makes the dialogs refuse it, and saveColumnLayout
		// never adds it to the list.
		if( layout.equals( "" ) )
		{
			return( true );
		}

		boolean		found = false;

		layout = layout.trim();

		String[]	layouts = UserProfile.getColumnLayoutNames( tableName );

		for( int i = 0; i<layouts.length && !found; i++ )
		{
			if( layouts[ i ] != null && layouts[ i ].equals( layout ) )
			{
				found = true;
			}
		}

		return found;
	}

	/*
     * Set the names of the table layouts.
     * 
     * @param  tableName  the name of the table the view is for.
     * @param  layouts    an array of String objects, where each is the 
     *                    name of a pre-defined layout.
     */
	public final static void setLayoutNames( String tableName, String[] layouts )
	{
		if ( tableName == null || layouts == null )
	    {
			return;
	    }

		setLayoutNames( tableName, getString( layouts ) );
	}

	/*
     * Set the layout names.
     * 
     * @param  tableName  the name of the table the view is for.
     * @param  layouts    a comma separated String of layout names.
     */
	public final static void setLayoutNames( String tableName, String layouts )
	{
		if ( tableName == null || layouts == null )
	    {
			return;
	    }

		logger.trace( "Saving table layout names. tableName=" + tableName + " layouts=" + layouts );

		rf.setUserProfileValue( tableName + ".layouts", layouts );
	}

	/*
	 * Save a column layout
     * 
     * @param  tableName  the name of the table the view is for.
     * @param  layout     the name of this layout.
     * @param  colTags    a comma separated String of the column names.
     * @param  widths     an array of column widths.
     */
	public final static void saveColumnLayout( String tableName, String layout, String colTags, int[] widths )
	{
		logger.trace( "Saving table layout. tableName=" + tableName + " layout=" + layout );

		setTableColumns( tableName, layout, colTags );
		setTableColumnWidths( tableName, layout, widths );

		// Columns and widths are always written, which overwrites an existing layout. Only the
		// list append is skipped.
		if ( haveLayout( tableName, layout ) )
	    {
			return;
	    }

		// Add the new layout to the list.

		String[]	layouts = getColumnLayoutNames( tableName );
		String[]	newLayouts = new String[ layouts.length + 1 ];

		// When no list was stored, the <default> placeholder is copied in and saved together with
		// the new name.
		System.arraycopy( layouts, 0, newLayouts, 0, layouts.length );
		newLayouts[ newLayouts.length - 1 ] = layout;

		// Natural String order is used. For example, <default>, zeta plus alpha gives <default>,
		// alpha, zeta.
		Arrays.sort( newLayouts );

		setLayoutNames( tableName, newLayouts );
	}

	/*
	 * Set the name of the last layout used for the table.
     * 
     * @param  tableName	the name of the table.
     * @param  layout		the name of the layout.
     */
	public static final void setLastLayoutName( String tableName, String layout )
	{
		logger.trace( "Saving last table layout name. tableName=" + tableName + " layout=" + layout );
		rf.setUserProfileValue( tableName + ".lastlayout", layout );
	}

	/**
     * Associate the table and the column names for this table in preferences.
     * 
     * @param	tableName	the name of the table.
     * @param	layout		the name of the layout.
     * @param	colTags		the String names to save.
     */
	public final static void setTableColumns( String tableName, String layout, String colTags )
	{
		logger.trace( "Saving table columns. tableName=" + tableName + " layout=" + layout + " colTags=" + colTags );
        String  key = getTableKey( tableName, layout );
		rf.setUserProfileValue( key + ".columns", colTags );
	}

	/**
     * Associate the table and the column widths for the table in preferences.
     * 
     * @param	tableName	the name of the table.
     * @param	layout		the name of the layout.
     * @param	widths		the widths in an array to save.
     */
	public final static void setTableColumnWidths( String tableName, String layout, int[] widths )
	{
        String  key = getTableKey( tableName, layout );
		String	value = getString( widths );

		logger.trace( "Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value );

		rf.setUserProfileValue( key + ".columnSizes.preferred", value );
	}

	/**
     * Associate the table and the column widths for the table in preferences.
     * 
     * @param	tableName	the name of the table.
     * @param	layout		the name of the layout.
     * @param	strings	the widths in an array to save.
     */
	public final static void setTableColumnWidths( String tableName, String layout, String[] strings )
	{
        String  key = getTableKey( tableName, layout );
		String	value = getString( strings );

		logger.trace( "Saving table columns widths. tableName=" + tableName + " layout=" + layout + " widths=" + value );

		rf.setUserProfileValue( key + ".columnSizes.preferred", value );
	}

	/**
     * Get the last internal frame size that the user resized to.
     * 
	 * @param	frameName	the name of the internal frame.
	 */
	public final static Dimension getInternalFrameSize( String frameName )
	{
        int width;
		int	height;

		try
		{
			// A missing or non-numeric width or height gives null, so callers must handle null.
			width = Integer.parseInt( rf.getUserProfileString( frameName + ".width" ) );
			height = Integer.parseInt( rf.getUserProfileString( frameName + ".height" ) );
		}
		catch ( NumberFormatException ex )
		{
			return null;
		}

		return new Dimension( width, height );
	}

	/**
     * Set the last internal frame size that the user resized to.
     * 
	 * @param	frameName	the name of the internal frame.
     * @param	d			the last size of the internal frame.
	 */
	public final static void setInternalFrameSize( String frameName, Dimension d )
	{
		// d must not be null.
		int	width = d.width;
		int	height = d.height;

		rf.setUserProfileValue( frameName + ".width", width + "" );
		rf.setUserProfileValue( frameName + ".height", height + "" );
	}
	
	public final static void setUserLookAndFeel( String lf )
	{
		rf.setUserProfileValue( "lookandfeel", lf );
	}

	public final static void setFileChooserDirectory( String dirName )
	{
		rf.setUserProfileValue( "_fileChooserDirectory", dirName );
	}
	
	public final static void setUserProfileValue( String key, String value )
	{
		rf.setUserProfileValue( key, value );
	}

	public final static String getFileChooserDirectory( )
	{
		String	dirName = rf.getUserProfileString( "_fileChooserDirectory" );

		if ( dirName == null )
	    {
			// Falls back to the user's home directory.
			dirName = System.getProperty( "user.home" );
	    }

		File	dir = new File( dirName );

		if ( !dir.exists() )
	    {
			// A directory that no longer exists is reported as blank.
			dirName = "";
	    }
	    
		return dirName;
	}

	public static String getLoginTimeString(  )
	{
		return CCFormatUtil.getUTCDateTime( System.currentTimeMillis() );
	}
    
	/**
	 *	Creates an array of String objects from a single String.
	 */
	protected static String[] getStringArray( String string )
	{
		if ( string == null )
	    {
			return EMPTY_STRING_ARRAY;
	    }

		// Each entry is trimmed, so " a , b" gives "a" and "b".
		String[]	strings = string.split( "," );

		for ( int i = 0; i < strings.length; i++ )
		{
		    strings[ i ] = strings[ i ].trim();
		}

		return strings;
	}

	protected static String getString( String[] strings )
	{
		if ( strings == null )
	    {
			return "";
	    }

		StringBuffer	buffer = new StringBuffer( );

		for ( int i = 0; i < strings.length; i++ )
	    {
			// Null entries are skipped and the rest are joined with commas. For example, a, null,
			// b gives "a,b", and a, "", b gives "a,,b".
			if ( strings[ i ] != null )
		    {
				if ( buffer.length() > 0 || ( i == 0 && strings[ 0 ].length() == 0 ) )
			    {
					buffer.append( "," );
			    }

				buffer.append( strings[ i ] );
		    }
	    }

		return buffer.toString();
	}

	protected static String getString( int[] values )
	{
        if( values == null )
		{
			return "";
		}
		
		StringBuffer	buffer = new StringBuffer( );

		for ( int i = 0; i < values.length; i++ )
	    {
			// For example, 80, 60, 120 gives "80,60,120", and an empty array gives "".
			if ( buffer.length() > 0 )
		    {
				buffer.append( "," );
		    }

			buffer.append( values[ i ] );
	    }

		return buffer.toString();
	}

	/**
	 * A null table gives "", and a null layout gives the table name alone. The layout is trimmed,
	 * so "orders" with " wide " gives "orders.wide".
	 */
	protected static String getTableKey( String tableName, String layout )
	{
		if ( tableName == null )
	    {
			return "";
	    }

        String  key = tableName;

		if ( layout == null )
	    {
			return key;
	    }

		layout = layout.trim();

		return key + "." + layout;
	}
}
