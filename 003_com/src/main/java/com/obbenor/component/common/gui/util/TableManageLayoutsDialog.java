/*
 * Lists a table's saved column layouts from UserProfile and lets the user remove one or more of
 * them, or rename exactly one. After each change the list is rebuilt from the profile.
 * valueChanged enables or disables the Remove and Rename buttons as the selection changes. Rename
 * opens a modal TableLayoutNameDialog in its rename mode. If that dialog returns a non-empty name,
 * UserProfile copies the old layout's columns and widths under the new name and drops the old one.
 * setListData hides empty and "<default>" entries, so a table with no stored layouts shows an
 * empty list.
 */
package com.obbenor.component.common.gui.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A modal dialog for removing and renaming the saved layouts of a table.
 */
public class TableManageLayoutsDialog extends JDialog implements ListSelectionListener
{
	/**
	 * Its getTableName value keys every profile read and write made by this dialog.
	 */
	CJTable	table;

	JList		list;
	JButton		removeButton;
	JButton		renameButton;
	/**
	 * Kept so that the rename dialog is created with the same owner frame.
	 */
	JFrame		parent;



	/**
	 * Create a new dialog without a parent frame.
	 * 
	 * @param	table	the table whose layouts are managed.
	 */
	public TableManageLayoutsDialog( CJTable table )
	{
        this( null, table );
    }

	/**
	 * Create a new dialog with the Remove and Rename buttons and the
	 * button bar defined by the dialog's resources.
	 * 
	 * @param	parent	the parent frame
	 * @param	table	the table whose layouts are managed.
	 */
    public TableManageLayoutsDialog( JFrame parent, CJTable table )
    {
        super( parent, ResourcesFactory.getInstance().getString( "manageLayoutsDialog.title" ), true );
        this.parent = parent;
		this.table = table;

		//
		//	The name of the dialog
		//

		setName( "manageLayoutsDialog" );

		ResourcesFactory	rf = ResourcesFactory.getInstance();
		Container			content = getContentPane( );

		//
		//	The label for the list editor
		//

		JLabel label = new JLabel( rf.getString( "manageLayoutsDialog.listLabel" ) );
		Border	border = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );

		label.setBorder( border );
		content.add( label, BorderLayout.NORTH );

		//
		//	The list editor, which is populated with the Layouts
		//

		String[]	temp = UserProfile.getColumnLayoutNames( table.getTableName() );
		String[]	layoutNames = new String[ temp.length ];

		System.arraycopy( temp, 0, layoutNames, 0, layoutNames.length );

		// setListData casts the list model to DefaultListModel, so the list must keep this model
		// type.
		list = new JList( new DefaultListModel() );
		setListData( layoutNames );

		JScrollPane	scroll = new JScrollPane( );

		scroll.getViewport().add( list );
		content.add( scroll, BorderLayout.CENTER );

		// Registered after the initial fill. Remove and Rename start disabled until the user
		// selects something.
		list.addListSelectionListener( this );

		//
		//	The Remove and Rename buttons
		//

		Box				box;
		JButton[]		buttons;

		box = GuiTools.createVerticalButtonBar( "manageLayoutsDialog.vbuttons" );
		buttons = GuiTools.getButtons( box );

		// Index 0 must be Remove and index 1 Rename, matching the order of the
		// "manageLayoutsDialog.vbuttons" resource.
		assert( buttons.length == 2 );

		removeButton = buttons[ 0 ];

		removeButton.setEnabled( false );
		buttons[ 0 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onRemove();
			}
		} );

		renameButton = buttons[ 1 ];
		renameButton.setEnabled( false );
		buttons[ 1 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onRename();
			}
		} );

		border = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
		box.setBorder( border );
		content.add( box, BorderLayout.EAST );

		Box	bin = box;
		
		content.add( Box.createHorizontalStrut( 10 ), BorderLayout.WEST );

		//
		//	The Close and Help buttons
		//

		box = GuiTools.createHorizontalButtonBar( "manageLayoutsDialog.buttons" );
		buttons = GuiTools.getButtons( box );

		// Index 0 is wired as Close, which is also the default button, and index 1 as Help.
		assert( buttons.length == 2 );

		buttons[ 0 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onClose();
			}
		} );
		buttons[ 1 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onHelp( event );
			}		
		} );

		getRootPane().setDefaultButton( buttons[ 0 ] );

		border = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
		box.setBorder( border );
		content.add( box, BorderLayout.SOUTH );

		//
		//	Find the top level frame, since we may be coming off of a JInternalFrame
		//

		Container	container = SwingUtilities.getAncestorOfClass( JInternalFrame.class, table );

		if ( container == null )
	    {
			container = SwingUtilities.getAncestorOfClass( JFrame.class, table );
	    }

		//
		//	Make our dialog almost positioned on the container
		//

		Point   point = SwingUtilities.convertPoint( container, 100, 100, this );

		setLocation( point );

		//
		//	Order the components
		//

		pack( );
	}


	public void valueChanged( ListSelectionEvent event )
	{
		int[]	selectedItems = list.getSelectedIndices();

		// Rename needs exactly one selected layout, while Remove accepts any non-zero count. For
		// example, with three rows selected Rename is off and Remove is on.
		renameButton.setEnabled( selectedItems.length == 1 );
		removeButton.setEnabled( selectedItems.length >= 1 );
	}

	public void onClose( )
	{
		dispose( );
	}

	public void onHelp( ActionEvent e )
	{
		GUIHelpFactory.getInstance().getGuiHelp().displayHelp( "manageLayoutsDialog", e );
	}

	public void onRemove( )
	{
		// The indices are read once. The model is not changed until setListData runs after the
		// loop, so every index still points at its original name.
		int[]	indices = list.getSelectedIndices();
		String	names[] = new String[ indices.length ];
		int		cnt = indices.length;

		for( int i=0; i<cnt; i++ )
		{
			names[ i ] = (String)list.getModel().getElementAt( indices[ i ]);

            // Each call re-reads and rewrites the table's layout-name list in the profile, so the
            // profile is written once per selected name.
            UserProfile.removeColumnLayout( table.getTableName(), names[ i ]);
		}

		String	layoutNames[] = UserProfile.getColumnLayoutNames( table.getTableName() );
		setListData( layoutNames );
	}

	public void onRename( )
	{
		int	index = list.getSelectedIndex();

		// Guards against being called with nothing selected.
		if ( index < 0 )
	    {
			return;
	    }

		String	oldLayoutName = (String)list.getModel().getElementAt( index );
		TableLayoutNameDialog	dialog = new TableLayoutNameDialog( parent, "layoutRenameDialog", oldLayoutName, table );

		dialog.setSize( 350, 120 );
		// Blocks because the dialog is modal, so getLayoutName is read only after the dialog has
		// closed.
		dialog.show( );

		String	newLayoutName = dialog.getLayoutName();

		// An empty result covers Close, closing the window, declining the overwrite and a
		// validation error, and in all of these nothing is renamed.
		if ( newLayoutName.equals( "" ) )
	    {
			return;
	    }

		// Saves the old layout's columns and widths under the new name first, then removes the old
		// name.
		UserProfile.renameColumnLayout( table.getTableName(), oldLayoutName, newLayoutName );

		String	layoutNames[] = UserProfile.getColumnLayoutNames( table.getTableName() );
		setListData( layoutNames );
	}


	protected void setListData( String[] newData )
	{
		DefaultListModel	model = (DefaultListModel)list.getModel();

		model.removeAllElements( );

		for ( int i = 0; i < newData.length; i++ )
	    {
			// Skips null, empty and placeholder names; for example, the profile's fallback
			// {"<default>"} produces an empty list.
			if ( newData[ i ] != null && !newData[ i ].equals( "" ) && !newData[ i ].equals( "<default>" ) )
		    {
				model.addElement( newData[ i ] );
		    }
	    }
	}
}
