package com.obbenor.component.common.gui.util;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Builds the button bars of the dialogs from ResourcesFactory keys: the key names the buttons,
 * key.width and key.height their size, and button.NAME each caption.
 */
public class GuiTools {

	public static final int BUTTON_HEIGHT	= 26;
	public static final int BUTTON_WIDTH	= 90;
	public static final int BUTTON_SEPARATOR	= 30;
	public static final int VERTICAL_BUTTON_SPACING		= 4;
	public static final int HORIZONTAL_BUTTON_SPACING	= 4;

	public static Box createHorizontalButtonBar( String fullTagName )
	{
		Box box = Box.createHorizontalBox();
		// Leading glue pushes the buttons to the right edge of the bar.
		box.add( Box.createHorizontalGlue() );
		addButtons( box, fullTagName, true );
		return box;
	}

	public static Box createVerticalButtonBar( String fullTagName )
	{
		Box box = Box.createVerticalBox();
		addButtons( box, fullTagName, false );
		return box;
	}

	private static void addButtons( Box box, String fullTagName, boolean horizontal )
	{
		ResourcesFactory rf = ResourcesFactory.getInstance();
		String[] links = rf.getStrings( fullTagName );
		int width = rf.getInt( fullTagName + ".width" );
		int height = rf.getInt( fullTagName + ".height" );
		Dimension dim = new Dimension( width < 0 ? BUTTON_WIDTH : width, height < 0 ? BUTTON_HEIGHT : height );

		for ( int i = 0; i < links.length; i++ )
		{
			String name = links[ i ].trim();
			// The entry "separator" in a horizontal bar is a gap instead of a button.
			if ( horizontal && name.equals( "separator" ) )
			{
				box.add( Box.createHorizontalStrut( BUTTON_SEPARATOR ) );
				continue;
			}
			JButton button = new JButton( rf.getString( "button." + name, name ) );
			button.setName( name );
			button.setMinimumSize( dim );
			button.setPreferredSize( dim );
			button.setMaximumSize( dim );
			box.add( button );
			if ( i + 1 < links.length )
			{
				box.add( horizontal ? Box.createHorizontalStrut( HORIZONTAL_BUTTON_SPACING )
									: Box.createVerticalStrut( VERTICAL_BUTTON_SPACING ) );
			}
		}
	}

	/**
	 * The buttons among the direct children of comp, in container order.
	 */
	public static JButton[] getButtons( JComponent comp )
	{
		List<JButton> list = new ArrayList<JButton>();
		for ( Component c : comp.getComponents() )
		{
			if ( c instanceof JButton )
			{
				list.add( (JButton)c );
			}
		}
		return list.toArray( new JButton[ 0 ] );
	}
}
