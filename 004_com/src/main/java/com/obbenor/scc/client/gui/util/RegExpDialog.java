/*
 * A modal dialog in which the user types an expression and a sample value, checks whether the
 * expression finds a match in the value, and then accepts or cancels it. Match and OK both copy
 * the expression field into the shared expression field. When the check box is cleared they first
 * pass it through WCRegexTransformer, and then they compile it with java.util.regex. Match runs
 * the pattern against the value and shows True or False in the status label, while OK disposes the
 * dialog once the compile succeeds. Cancel nulls expression first, so after the modal show
 * returns, getExpression tells an accept from a cancel. Key listeners on both text fields clear
 * the status label and keep the Match button in step with the expression text.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Used to test and create regular expressions.
 * 
 */

public class RegExpDialog extends JDialog implements KeyListener, MouseListener
{

	/**
	 * Set to true by onMatch and onOk only after a successful compile, and reset to false by
	 * keyReleased on every key release in either text field.
	 */
	boolean bValidRegExp = false;
    /**
     * Holds the raw field text as read by the last onMatch or onOk, even when compiling it then
     * failed; it starts null and onCancel sets it back to null.
     */
    String expression = null;
    JTextField textExpression;
    JTextField textValue;
    JCheckBox  checkBoxRegExp;
    JLabel status;
    JButton buttonMatch;
    JButton buttonOk;

    //////////////////////////////////////////////////////////////////////
    //
    //  public constructor
    //
    //////////////////////////////////////////////////////////////////////

    /**
     *  Create instance of this dialog.
     *
     *  @param  owner       Parent window for dialog
     *  @param  rootName    Not used
     */

    public RegExpDialog( Dialog owner, String rootName )
    {
        // The true argument makes the dialog modal, so showing it blocks the caller until onOk or
        // onCancel disposes it.
        super( owner, true );

        ResourcesFactory rf = ResourcesFactory.getInstance();
        setName( "regExpDialog" );
        setTitle( rf.getString("regExpDialog.title") );

        getContentPane().setLayout( new BorderLayout() );

        // buildPanel has to run here because it creates every field that the accessors and
        // handlers use; its panel replaces the content pane as a whole.
        JPanel panel = buildPanel();
        setContentPane( panel );
    }


    //////////////////////////////////////////////////////////////////////
    //
    //  public access methods
    //
    //////////////////////////////////////////////////////////////////////

    /**
     *  Get expression in dialog.
     *
     *  @return Expression last matched or accepted in dialog, null after cancel
     */
    
    public String getExpression()
    {
        // Returns the text as of the last Match or OK press, not the live field content; that is
        // null before either press and after Cancel.
        return expression;
    }

    /**
     *  Determine if regular expressions is selected.
     *
     *  @return True if regular expressions enabled
     */
    
    public boolean isSelected()
    {
        // Checked means the text is compiled as a Java regular expression as it stands; cleared
        // means onMatch and onOk first convert it with WCRegexTransformer.
        return checkBoxRegExp.isSelected();
    }


    /**
     *  Set regular expressions mode.
     *
     *  @param  bSelected    True if regular expressions to be enabled
     */

    public void setSelected( boolean bSelected )
    {
        checkBoxRegExp.setSelected( bSelected );
    }


    /**
     *  Get text of text field.
     *
     *  @return Text of text field
     */

    public String getText()
    {
        return textExpression.getText();
    }


    /**
     *  Set text of text field.
     *
     *  @param  text  This text to be put into text field
     */

    public void setText( String text )
    {
        // Setting text this way fires no key events, so the Match button stays as it was until
        // setButtonStates is called or a key is released.
        textExpression.setText( text );
    }


    //////////////////////////////////////////////////////////////////////
    //
    //  UI building methods
    //
    //////////////////////////////////////////////////////////////////////

    public JPanel buildPanel()
    {
        getContentPane();
        GridBagLayout      gridBag     = new GridBagLayout();
        // One constraints object is reused for every component, and values carry over between
        // calls, so each block below sets every field it relies on again before calling
        // setConstraints.
        GridBagConstraints c           = new GridBagConstraints();
        JPanel             panel       = new JPanel();

        panel.setLayout( gridBag );
        ResourcesFactory rf = ResourcesFactory.getInstance();

        // Add Expression Label
        JLabel label = new JLabel( rf.getString("regExpDialog.label.expression") );
        c.gridx    = 0;
        c.gridy    = 0;
        c.gridwidth  = 1;
        c.weightx  = 0.0;
        // Every row gets the same weighty of 0.2, so extra vertical space is shared evenly over
        // the five rows.
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.WEST;
        c.insets   = new Insets( 10, 5, 5, 5 );
        gridBag.setConstraints( label, c );
        panel.add( label );
        
        // Add Expression Text Field
        textExpression = new JTextField();
        // The text field is created without a column count, so a fixed 300 by 20 size for minimum,
        // preferred and maximum keeps it at a usable width under GridBagLayout.
        Dimension dim = new Dimension( 300, 20 );
        textExpression.setMinimumSize( dim );
        textExpression.setPreferredSize( dim );
        textExpression.setMaximumSize( dim );
        // Key events drive keyPressed and keyReleased, which clear the status label and enable or
        // disable Match.
        textExpression.addKeyListener( this );
        c.gridx    = 1;
        c.gridy    = 0;
        // Spanning columns 1 and 2 lines the field up over the check box and the Match button in
        // the row below.
        c.gridwidth  = 2;
        c.weightx  = 1.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.CENTER;
        c.insets   = new Insets( 5, 5, 5, 10 );
        gridBag.setConstraints( textExpression, c );
        panel.add( textExpression );
        
        // Add Value Label
        label = new JLabel( rf.getString("regExpDialog.label.value") );
        c.gridx    = 0;
        c.gridy    = 1;
        c.gridwidth  = 1;
        c.weightx  = 0.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.WEST;
        c.insets   = new Insets( 10, 5, 5, 5 );
        gridBag.setConstraints( label, c );
        panel.add( label );

        // Add Value Text Field
        textValue = new JTextField();
        dim = new Dimension( 300, 20 );
        textValue.setMinimumSize( dim );
        textValue.setPreferredSize( dim );
        textValue.setMaximumSize( dim );
        // Typing in the value field also clears the status label, but keyReleased still enables
        // Match from the expression field alone.
        textValue.addKeyListener( this );
        c.gridx    = 1;
        c.gridy    = 1;
        c.gridwidth  = 2;
        c.weightx  = 1.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.CENTER;
        c.insets   = new Insets( 5, 5, 5, 10 );
        gridBag.setConstraints( textValue, c );
        panel.add( textValue );
        
        // Add RegExp Check box
        checkBoxRegExp = new JCheckBox( rf.getString( "regExpDialog.checkBox.regExp" ) );
        checkBoxRegExp.addMouseListener( this );
        c.gridx    = 1;
        c.gridy    = 2;
        c.gridwidth  = 1;
        c.insets = new Insets( 5, 5, 5, 5 );
        c.weightx  = 0.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.CENTER;
        gridBag.setConstraints( checkBoxRegExp, c );
        panel.add( checkBoxRegExp );
         
        // Add Match Button
        buttonMatch = new JButton( rf.getString( "regExpDialog.button.match" ) );
        buttonMatch.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent e ) {onMatch(e);}
            }
            );
        // Match starts disabled and is only enabled by keyReleased or setButtonStates once the
        // trimmed expression is non-empty.
        buttonMatch.setEnabled( false );
        c.gridx    = 2;
        c.gridy    = 2;
        c.gridwidth  = 1;
        c.weightx  = 0.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.EAST;
        c.insets   = new Insets( 5, 5, 5, 10 );
        gridBag.setConstraints( buttonMatch, c );
        panel.add( buttonMatch );

        // Add Status Label for the Match Result
        status = new JLabel( " " );
        c.gridx    = 2;
        c.gridy    = 3;
        c.gridwidth  = 1;
        c.weightx  = 0.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.EAST;
        c.insets   = new Insets( 5, 5, 5, 10 );
        gridBag.setConstraints( status, c );
        panel.add( status );
 
        // Add Buttons
        Box buttonBar = GuiTools.createHorizontalButtonBar( "regExpDialog.buttons" );
        c.gridx    = 0;
        c.gridy    = 4;
        c.gridwidth  = 3;
        c.weightx  = 0.0;
        c.weighty  = 0.2;
        c.anchor   = GridBagConstraints.EAST;
        c.insets   = new Insets( 5, 5, 5, 10 );
        gridBag.setConstraints( buttonBar, c );
        panel.add( buttonBar );

        // Get Buttons
        JButton[] buttons = GuiTools.getButtons( buttonBar );
        // The wiring below expects the buttons in the order OK, Cancel, Help; the assert is only
        // checked when assertions are enabled, and with fewer than three buttons the indexing
        // throws ArrayIndexOutOfBoundsException.
        assert (buttons.length==3);
        buttonOk = buttons[0];
        buttonOk.addActionListener(
            new ActionListener() 
                { 
                    public void actionPerformed( ActionEvent e ) {onOk(e);}
                }
           );
        buttons[1].addActionListener(
            new ActionListener() 
                { 
                    public void actionPerformed( ActionEvent e ) {onCancel(e);}
                }
        );
        buttons[2].addActionListener(
            new ActionListener()
                {
                    public void actionPerformed( ActionEvent e ) {onHelp(e);}
                }
        );
        
        return panel;
    }
    
    //////////////////////////////////////////////////////////////////////
    //
    //  event handling methods
    //
    //////////////////////////////////////////////////////////////////////

    public void onMatch( ActionEvent e )
    {
    	// The old result is cleared first, so a failed compile leaves the status blank instead of
    	// a stale True or False.
    	status.setText( " ");
    	Pattern pattern = null;
        try
        {
            //Compile regular expression
        	expression = textExpression.getText();
        	String regExpression = expression;
        	// For example, with the box cleared the typed text never reaches Pattern.compile as it
        	// stands, only the output of WCRegexTransformer.
        	if ( ! checkBoxRegExp.isSelected() )
        		regExpression = WCRegexTransformer.transform( expression );
            pattern = Pattern.compile( regExpression );
            // Only reached when compile did not throw; on PatternSyntaxException, pattern stays
            // null and the match step below is skipped.
            bValidRegExp = true;
        }
        catch ( PatternSyntaxException pse )
        {
        	// The error dialog is given the compiler's message, which names the problem in the
        	// pattern.
        	CCMessageDialog msgDialog = new CCMessageDialog( this, "msg.regExpError", 0 );
        	msgDialog.setMessage( "msg.InvalidRegularExpression", pse.getMessage() );
        	msgDialog.show();
        } 
 
        // Now attempt match to see if the expression works
        boolean bMatched = false;
        if ( pattern != null )
        {
        	Matcher matcher  = pattern.matcher( textValue.getText() );
        	// find() succeeds on a match anywhere in the value: expression ab against value xaby
        	// shows True, although the whole value is not matched.
        	bMatched = matcher.find();
        	status.setText( bMatched ? "True" : "False" );
        }
    }

    /**
     * Compiles the same way as onMatch but never tests the value; the dialog closes only on a
     * successful compile, and on failure it stays open with expression already holding the
     * rejected text.
     */
    public void onOk( ActionEvent e )
    {
    	status.setText( " ");
    	Pattern pattern = null;
        try
        {
            //Compile regular expression
        	expression = textExpression.getText();
        	String regExpression = expression;
        	if ( ! checkBoxRegExp.isSelected() )
        		regExpression = WCRegexTransformer.transform( expression );
            pattern = Pattern.compile( regExpression );
            bValidRegExp = true;
            // Disposing ends the modal show in the caller, which can then read getExpression and
            // isSelected.
            dispose();
        }
        catch ( PatternSyntaxException pse )
        {
        	new ClientMessage( "msg.InvalidRegularExpression", pse.getMessage() );
        	CCMessageDialog msgDialog = new CCMessageDialog( this, "msg.regExpError", 0 );
        	msgDialog.setMessage( "msg.InvalidRegularExpression", pse.getMessage() );
        	msgDialog.show();
        } 
   }

    public void onCancel( ActionEvent e )
    {
        // Null is how the caller sees a cancel, since onMatch may already have stored text in
        // expression.
        expression = null;
        dispose();
    }

    public void onHelp( ActionEvent e )
    {
        ControlCenterMainApp.getMainApp().displayHelp( "ExpTester", e );
    }

    /**
     * Applies the same rule as keyReleased, for use after setText, which fires no key events.
     */
    public void setButtonStates()
    {
        buttonMatch.setEnabled( textExpression.getText().trim().length() > 0 );
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  key listener methods
    //
    //////////////////////////////////////////////////////////////////////

    public void keyPressed( KeyEvent e )
    {
    	// Any key press clears the status label, so a True or False never stays shown for text
    	// that is being edited.
    	status.setText( " " );

    }
    
    public void keyTyped( KeyEvent e )
    {
    }
    
    public void keyReleased( KeyEvent e )
    {
 	   bValidRegExp = false;
       String curExpression = textExpression.getText().trim();
       // The text is trimmed, so an expression of only spaces keeps Match disabled; the OK button
       // is not gated this way.
       buttonMatch.setEnabled( ! curExpression.equals("") );
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  mouse listener methods
    //
    //////////////////////////////////////////////////////////////////////

    public void mouseClicked( MouseEvent e    ) {}
    public void mousePressed( MouseEvent e    ) {}
    public void mouseReleased( MouseEvent e   ) {}
    public void mouseEntered( MouseEvent e    ) {}
    public void mouseExited( MouseEvent e     ) {}

}
