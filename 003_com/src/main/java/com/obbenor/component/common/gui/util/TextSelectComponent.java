package com.obbenor.component.common.gui.util;

import com.obbenor.scc.client.gui.util.PickListDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field plus a "..." button that opens a PickListDialog. It must sit inside a
 * java.awt.Dialog.
 */
public class TextSelectComponent extends JPanel
{
    /**
     * These values are public and mutable. SPACING is read on every rebuild, but the button size
     * is read only at construction.
     */
    public static int   SPACING = 5;
    public static int   BUTTON_WIDTH = 40;
    public static int   BUTTON_HEIGHT = 20;

	//
	//	Members
	//

	int			spacing = 0;
	JTextField	textField;
	JButton		button;
	String		currentOptions = "";
	String[]	  options = new String[] {};



	/**
	 * Create a compound component with a text field and button.
     * When the button is pressed, a PickListDialog is shown. If changes
     * are made and it is closed, the options selected in the PickListDialog
     * are shown in the text field.
     * 
     * To display the PickListDialog, the parent hierarchy <b>MUST</b>
     * have a Dialog for a parent or the code will fail.
	 * 
     * @param	name	the name of the text field.
	 */
	public TextSelectComponent( String name )
	{
		setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );

		//
		//	Create the components the user can manipulate
		//

        textField = new JTextField();
        textField.setName( name );
		// The height is held at 20, and BoxLayout may size the width between 125 and 500.
		textField.setMinimumSize( new Dimension( 125, 20 ) );
		textField.setPreferredSize( new Dimension( 250, 20 ) );
		textField.setMaximumSize( new Dimension( 500, 20 ) );
		button = new JButton( "..." );

        Dimension   buttonDim = new Dimension( BUTTON_WIDTH, BUTTON_HEIGHT );
	
		button.setSize( BUTTON_WIDTH, BUTTON_HEIGHT );
		// Minimum, maximum and preferred sizes are all set to the same value so BoxLayout never
		// stretches or shrinks the button.
		button.setMinimumSize( buttonDim );
		button.setMaximumSize( buttonDim );
		button.setPreferredSize( buttonDim );
		
		button.addActionListener( new ActionListener()
										 {
						public void actionPerformed( ActionEvent e )
						{
							onButtonPress( e );
						}
										 } );

        buildComponent();
	}


	/**
	 * Returns the text currently in the text field.
     *
	 * @see JTextField#getText
	 */
	public String getText( )
	{
        return textField.getText();
	}

	/**
	 * Sets the text in the text field.
     *
	 * @see JTextField#setText
	 */
	public void setText( String text )
	{
		textField.setText( text );
	}

    /**
     * Enable or disable the text field and button.
     */
	public void setEnabled( boolean bEnabled )
	{
		// The panel is rebuilt so that a disabled component shows the text field alone, with no
		// strut or button.
		super.setEnabled( bEnabled );
		textField.setEnabled( bEnabled );
		button.setEnabled( bEnabled );
        buildComponent();
	}

    /**
     * Set the text field editable and the button enabled.
     */
    public void setEditable( boolean bEditable )
    {
        // This does not rebuild the panel, so a non-editable but enabled component keeps a
        // visible, disabled button.
        textField.setEditable( bEditable );
        button.setEnabled( bEditable );
    }

	/**
	 * Set the options offered in the pick list.
	 *
     * @param   options     the options to offer,
     *                      each option should be separated by a comma.
	 */
	public void setOptions( String options )
	{
        if( options != null )
		{
			// Entries are not trimmed, so "a, b" gives "a" and " b". An empty string gives one
			// empty option.
			this.options = options.split( "," );
		}
		else
		{
			this.options = new String[ 0 ];
		}
	}

	/**
	 * Set the options offered in the pick list.
	 *
     * @param   options     the options to offer as an array.
	 */
	public void setOptions( String[] options )
	{
        if( options != null )
		{
			// The caller's array is kept as given, not copied.
			this.options = options;
		}
		else
		{
			this.options = new String[ 0 ];
		}
	}

	/**
	 *  Set the list of current options, each option separated by a comma.
	 */
	public void setCurrentOptions( String currentOptions )
	{
		this.currentOptions = currentOptions != null ? currentOptions : "";
	}


    /**
     * Requests that the text field has the focus.
     */
    public void requestFocus()
    {
        textField.requestFocus();
    }

	/**
	 * Handle the button event.
	 */
	public void onButtonPress( ActionEvent e )
	{
        // find the enclosing dialog
		Component comp = getParent();
        
        // The loop walks up to the nearest java.awt.Dialog, which is needed as the owner of the
        // PickListDialog.
        while( !( comp instanceof Dialog ) )
        {
            comp = comp.getParent();
        }

		// The pick list resource name comes from the panel's own name, not the name set on the
		// text field.
		PickListDialog	dialog = new PickListDialog( (Dialog)comp,
													 getName() + ".pickList",
													 options,
													 textField.getText() );

		dialog.setLocationRelativeTo( this );
		dialog.show( );

		String		newOptions = dialog.getSelectedOptions( );

		// A null result leaves the current text unchanged.
		if ( newOptions != null )
	    {
			textField.setText( newOptions );
	    }
	}

	/**
	 *	Removes all of the components in our panel and adds them again,
	 *	showing the button only when enabled.
	 */
	protected void buildComponent( )
	{
	    removeAll();

        if( isEnabled() )
        {
    		add( textField );
    		add( Box.createHorizontalStrut( SPACING ) );
    		add( button );
    	}
        else
        {
    		add( textField );
        }
	}
}
