/*
 * Modal dialog that asks for a column layout name for a CCJTable. It serves both saving and, when
 * its resource name contains "Rename", renaming. Title, label and the three-button bar come from
 * resources keyed by that name. onOk trims and validates the text, then closes the dialog, rejects
 * a duplicate in rename mode, or asks whether to overwrite otherwise. Callers read getLayoutName
 * after the modal setVisible returns; an empty string there means no usable name.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.Constants;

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

public class TableLayoutNameDialog extends JDialog implements Constants
{
    CCJTable     table;
    JTextField   edit;
    String       layoutName;

    public TableLayoutNameDialog (String name, String text, CCJTable table)
    {
        this (ControlCenterMain.getMainApp (), name, text, table);
    }

    public TableLayoutNameDialog (JFrame parentFrame, String name, String text, CCJTable table)
    {
        super (parentFrame, ResourcesFactory.getInstance ().getString (name),
                  true);
        // The "<default>" layout is shown as an empty field, so it is never offered as the
        // starting name.
        if (text == null || text.equals ("<default>"))
            text = "";
        this.table=table;
        // Starts empty, so a dialog closed without a successful OK reports no name.
        layoutName = "";
        ResourcesFactory rf = ResourcesFactory.getInstance ();

        Container content = getContentPane ();
        content.setLayout (new BoxLayout (content, BoxLayout.Y_AXIS));

        setName (name);
        setTitle (rf.getString (name + ".title"));
        JLabel label = new JLabel (rf.getString (name + ".label"));
        edit = new JTextField (text);
        Dimension dim = new Dimension (250, 20);
        edit.setPreferredSize (dim);

        Box box = Box.createHorizontalBox ();
        box.add (Box.createHorizontalStrut (10)); 
        box.add (label);
        box.add (Box.createHorizontalStrut (4));      
        box.add (edit);
        box.add (Box.createHorizontalStrut (10));    
        Border border = BorderFactory.createEmptyBorder (10, 10, 10, 10);
        box.setBorder (border);
        content.add (box);

        box = GuiTools.createHorizontalButtonBar (name + ".buttons");
        JButton [] buttons = GuiTools.getButtons (box);
        // The button order in the resource key fixes the mapping: index 0 accepts, 1 closes, and 2
        // opens help.
        assert buttons.length == 3;

        buttons [0].addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onOk ();   
            }
        });

        buttons [1].addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onClose (); 
            }
        });
        buttons [2].addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onHelp (event); 
            }
        });
        
        
        // Enter in the text field fires the first button, which is onOk.
        getRootPane ().setDefaultButton (buttons [0]);

        // Get padding for boxes... space out widgets nicely!
        border = BorderFactory.createEmptyBorder (10, 10, 10, 10);
        box.setBorder (border); 
        content.add (box);  // button box
        // Places the dialog at offset (100,100) relative to the table's enclosing internal frame,
        // or to its top-level frame when it has none.
        Container container  = SwingUtilities.getAncestorOfClass (JInternalFrame.class, table);
        if (container == null)
        {
            container  = SwingUtilities.getAncestorOfClass (JFrame.class, table);
        }
        Point point = SwingUtilities.convertPoint (container, 100, 100, this);
        setLocation (point);  
        
        // pack sizes the dialog after all components are added; a caller may still override the
        // size with setSize, as the manage-layouts dialog does.
        pack ();
    }
    public String getLayoutName() {
    	return layoutName;
    }
    
    public void onClose()
    {
    	// Clearing the name tells the caller that no layout was chosen.
    	layoutName="";
        dispose ();
    }

    public void onHelp (ActionEvent event)
    {
        ControlCenterMainApp.getMainApp().displayHelp (getName(), event);
    }

    public void onOk()
    {
       try { 	
           HashMap attribs = new HashMap();
           // The trimmed name goes through the Validator via a map. The value is then read back
           // from the map, so whatever the checks leave there becomes the final name.
           layoutName = edit.getText();
    	   layoutName=layoutName.trim(); // remove surrounding spaces
           attribs.put ("name", layoutName);
           Validator validator = new Validator (attribs);
           validator.checkRequired ("name");
           validator.checkName ("name");
           layoutName = (String)attribs.get ("name");
    		// The mode is chosen by the dialog name; for example, "layoutRenameDialog" contains
    		// "Rename". In that mode an existing name is an error rather than an overwrite prompt.
    		if(getName().indexOf("Rename")>=0) {
	            if (UserProfile.haveLayout (table.getName(), layoutName))
	                throw new CCException ("msg.layoutNameExistsTryAgain");
	            dispose();
    		}
    		else if (UserProfile.haveLayout (table.getName(), layoutName)) { 
	            ResourcesFactory resources = ResourcesFactory.getInstance();
	            String msg = resources.getMessageString ("msg.layoutNameExists");
	            int rc = CCJOptionPane.showOptionDialog(this, msg,
	                    resources.getString (getName () + ".warningTitle"),
	                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
	                    null, null, null);
                // OK_OPTION has the same value as YES_OPTION, so Yes accepts the overwrite. No
                // leaves the dialog open with the name cleared.
                if (rc == JOptionPane.OK_OPTION)
                    dispose();
                else
                    layoutName = "";
            }
            else
            {
                dispose();
            }
        }
        catch (CCException ccex) {
            // A failed check or duplicate rename clears the name and shows an error box, while the
            // dialog stays open for another try.
            layoutName = "";
            ResourcesFactory resources = ResourcesFactory.getInstance();
            CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(),
                resources.getString (getName() + ".errorTitle"), JOptionPane.ERROR_MESSAGE);    	
        } 		
    }
}
