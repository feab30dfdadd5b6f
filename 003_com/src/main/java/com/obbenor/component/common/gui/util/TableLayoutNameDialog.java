/*
 * Prompts modally for a table layout name and leaves the accepted name in layoutName, which the
 * caller reads with getLayoutName after the modal show returns. The title, label and three-button
 * bar (OK, Close, Help) come from resource keys built from the name argument. OK trims and
 * validates the entry, then checks it against the table's saved layouts through UserProfile. When
 * the dialog name contains "Rename", an existing name is an error; otherwise the user is asked
 * whether to overwrite. Every path that does not accept a name leaves layoutName empty, and
 * TableManageLayoutsDialog.onRename treats that as a cancel.
 */
package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.component.common.gui.data.GUIException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A modal dialog that asks the user for a table layout name.
 */
public class TableLayoutNameDialog extends JDialog implements Constants
{
	/**
	 * Supplies the table name used for the existence checks in onOk, and is the component the
	 * dialog is positioned against.
	 */
	CJTable	table;
    JTextField edit;
	/**
	 * The dialog's result; an empty string means no name was accepted.
	 */
	String layoutName;


    /**
     * Helper constructor that creates the dialog without a parent frame.
     */
    public TableLayoutNameDialog( String name, String text, CJTable table )
    {
        this( null, name, text, table );
    }

	/**
	 * Create a new modal dialog with the button bar defined by the
	 * resource name + ".buttons".
	 * 
	 * @param	parentFrame	the parent frame
	 * @param	name		the resource name used for the title, label
	 *						and buttons
	 */
	public TableLayoutNameDialog( JFrame parentFrame, String name, String text, CJTable table )
	{
		super( parentFrame, ResourcesFactory.getInstance().getString(name), true );

		// "<default>" is the placeholder that UserProfile.getColumnLayoutNames returns when a
		// table has no stored layouts, so it starts as an empty field rather than being offered as
		// a name.
		if( text == null || text.equals("<default>") )
	    {
			text = "";
	    }

		this.table = table;
		// Starts empty, so a dialog closed from its window frame, without any button, still
		// reports no name.
		layoutName = "";

		ResourcesFactory	rf = ResourcesFactory.getInstance();
		Container			content = getContentPane( );

		content.setLayout( new BoxLayout( content, BoxLayout.Y_AXIS ) );

		//
		//	The name of the dialog
		//

		setName( name );
		// Replaces the title given to the superclass constructor, which was the plain name
		// resource, with the name + ".title" resource.
		setTitle( rf.getString( name + ".title" ) );

		//
		//	Create the current label and resource edit
		//
		
		Box box;
	    JLabel label = new JLabel( rf.getString( name + ".label" ) );
	
	    edit = new JTextField( text );
	    Dimension dim = new Dimension( 250, 20 );
	    edit.setPreferredSize( dim );
	
	    box = Box.createHorizontalBox();
	    box.add( Box.createHorizontalStrut( 10 ) );
	    box.add( label );
	    box.add( Box.createHorizontalStrut( 4 ) );
	    box.add( edit );
	    box.add( Box.createHorizontalStrut( 10 ) );
	    Border border = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
	    box.setBorder( border );
	
	    content.add( box );

		//
		//	Create our button bar
		//

		JButton[]	buttons;

		box = GuiTools.createHorizontalButtonBar( name + ".buttons" );
		buttons = GuiTools.getButtons( box );

		// Indices 0, 1 and 2 are wired as OK, Close and Help, so the button-bar resource must
		// define exactly three buttons in that order; the assert only checks this when assertions
		// are enabled.
		assert( buttons.length == 3 );

		buttons[ 0 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onOk();
			}
		} );

		buttons[ 1 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onClose();
			}
		} );

		buttons[ 2 ].addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				onHelp( event );
			}		
		} );

		// Pressing Enter in the text field runs onOk.
		getRootPane().setDefaultButton( buttons[ 0 ] );

		border = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
		box.setBorder( border );
		content.add( box );

		//
		//	Find the top level frame, since we may be coming off of a JInternalFrame
		//

		Container	container = SwingUtilities.getAncestorOfClass( JInternalFrame.class, table );

		// Falls back to the enclosing JFrame when the table does not sit inside an internal frame.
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
	

	public String getLayoutName( )
	{
		return layoutName;
	}

	public void onClose( )
	{
		layoutName = "";
		dispose( );
	}

	public void onHelp( ActionEvent e )
	{
		GUIHelpFactory.getInstance().getGuiHelp().displayHelp( "layoutSaveDialog", e );
	}

	public void onOk( )
	{
        try
        {
            HashMap attribs = new HashMap();

            // Trims the entry, so "  Wide " is validated and stored as "Wide".
            layoutName = edit.getText().trim();
            attribs.put( "name", layoutName );

            Validator validator = new Validator( attribs );
            validator.checkRequired( "name" );
            validator.checkName( "name" );

            // The name is read back from the map after validation, so the map's value at that
            // point is the one checked and returned.
            layoutName = (String)attribs.get( "name" );
		    // The mode is chosen by the dialog name; TableManageLayoutsDialog opens this dialog as
		    // "layoutRenameDialog", which selects the rename branch.
		    if( getName().indexOf( "Rename" ) >= 0 )
		    {
			   // Renaming onto an existing name is refused. The catch below clears layoutName and
			   // shows the message, and the dialog stays open for another try.
			   if( UserProfile.haveLayout( table.getTableName(), layoutName ) )
			    {
					throw new GUIException( "msg.layoutNameExistsTryAgain" );
			    }
                dispose();
		    }
		    else
		    {
			    // When saving, an existing name is not an error; the user confirms the overwrite
			    // instead.
			    if( UserProfile.haveLayout( table.getTableName(), layoutName ) )
			    {
				    ResourcesFactory	resources = ResourcesFactory.getInstance();
				    String				msg = resources.getMessageString( "msg.layoutNameExists" );
				    int					rc = JOptionPane.showOptionDialog( this,
																		   msg,
																		   resources.getString( getName() + ".warningTitle" ),
																		   JOptionPane.YES_NO_OPTION,
																		   JOptionPane.WARNING_MESSAGE,
																		   null,
																		   null,
																		   null );

				    // On No the dialog stays open and layoutName is cleared.
				    if( rc == JOptionPane.YES_OPTION )
				    {
					   // Yes keeps the typed name in layoutName, so the caller goes on to
					   // overwrite that layout.
					   dispose();
				    }
				    else
				    {
					   layoutName = "";
				    }
			    }
			    else
			    {
				    dispose();
			    }
		    }
        }
        catch( GUIException ccex )
        {
            // After any validation or name-clash error the dialog stays open with no accepted
            // name.
            layoutName = "";
            ResourcesFactory    resources = ResourcesFactory.getInstance();

            JOptionPane.showMessageDialog( this,
										   ccex.getMessage(),
										   resources.getString( getName() + ".errorTitle" ),
										   JOptionPane.ERROR_MESSAGE );
        }
	}
}
