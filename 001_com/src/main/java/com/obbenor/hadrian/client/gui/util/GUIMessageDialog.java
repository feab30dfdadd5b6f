package com.obbenor.hadrian.client.gui.util;

import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.i18n.ClientMessage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Option dialog whose title, buttons, default button and fallback text come from resources keyed
 * by name plus ".title", ".buttons", ".defaultButton" and ".text".
 */
public class GUIMessageDialog {
    Component parent;
    String name;
    int msgType;
    String msg;
    Icon icon;


    public GUIMessageDialog( Component parent, String name, int msgType )
    {
        this.parent = parent;
        this.name = name;
        this.msgType = msgType;
        this.msg = null;
    }

    public GUIMessageDialog( Component parent, String name, int msgType, Icon icon )
    {
        this.parent = parent;
        this.name = name;
        this.msgType = msgType;
        this.msg = null;
        this.icon = icon;
    }

    /**
     * If value does not contain at least 1 space then assume it is a message
     * key and use it to retrieve the message value.
     */
    public void setMessage( String key )
    {
        this.msg = key.indexOf( ' ' ) == -1 ? new ClientMessage( key ).getMessage() : key;
    }


    /**
     * If value does not contain at least 1 space then assume it is a message
     * key and use it to retrieve the message value.
     */
    public void setMessage( String key, String param1 )
    {
        // When key is used as literal text, the parameters are added after it with spaces, e.g.
        // "Disk full" and "C" give "Disk full C".
        this.msg =
                key.indexOf( ' ' ) == -1 ? new ClientMessage( key, param1 )
                            .getMessage() : key + " " + param1;
    }


    /**
     * If value does not contain at least 1 space then assume it is a message
     * key and use it to retrieve the message value.
     */
    public void setMessage( String key, String param1, String param2 )
    {
        this.msg =
                key.indexOf( ' ' ) == -1 ? new ClientMessage( key, param1, param2 )
                            .getMessage() : key + " " + param1 + " " + param2;
    }


    public int show()
    {
        if( this.msg == null ) this.msg = new ClientMessage( name + ".text" ).getMessage();
        ResourcesFactory factory = ResourcesFactory.getInstance();
        String title = factory.getMessageString( name + ".title" );
        String[] buttons = factory.getMessageStrings( name + ".buttons" );
        // With no buttons configured, a single OK button is shown.
        if( buttons.length == 0 ) {
            buttons = new String[1];
            buttons[0] = factory.getString( "button.ok" );
        }
        int index = 0;
        String defaultButton =
                factory.getMessageString( name + ".defaultButton" );
        // The default button is matched by label, ignoring case. The last match wins, and with no
        // match or no default configured the first button is the default.
        for( int i = 0; i < buttons.length; i++ ) {
            if( buttons[i].equalsIgnoreCase( defaultButton ) ) index = i;
        }

        JPanel msgPanel = new JPanel( new BorderLayout() );
        JTextArea msgArea = new JTextArea( msg );
        msgArea.setEditable( false );
        JScrollPane msgScrollPane = new JScrollPane( msgArea );
        msgScrollPane.setBorder( BorderFactory.createCompoundBorder() );
        msgPanel.add( msgScrollPane, BorderLayout.CENTER );
        // Returns the index of the pressed button in buttons, or JOptionPane.CLOSED_OPTION if the
        // dialog is closed. Because custom buttons are passed, YES_NO_OPTION does not decide which
        // buttons appear.
        return JOptionPane.showOptionDialog( parent,
                msgPanel,
                title,
                JOptionPane.YES_NO_OPTION,
                msgType, icon,
                buttons, buttons[index] );
    }
}
