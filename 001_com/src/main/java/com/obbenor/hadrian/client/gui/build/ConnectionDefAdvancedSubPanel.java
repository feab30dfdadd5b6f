/*
 * Builds a panel of advanced connection settings, picking an HTTP or a general layout by protocol,
 * and binds it to a map of values. Each constructor ends in init, which lays out the generated
 * panel above an OK, Cancel and Help bar, wires the listeners and then fills the fields through
 * setValues. The map holds the bind address under "bindAddress", the JNDI properties as a Map
 * under "properties" and their text form under "_jndiproperties". The properties button edits
 * these in a key-value table dialog. OK copies the bind address back through getValues and
 * disposes the parent dialog, so setDialog must be called before OK or Cancel is pressed.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.KeyValueTableDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.hadrian.api.CustomExitInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ConnectionDefAdvancedSubPanel
    extends JPanel
    implements Constants
{
    /**
     * Protocol names compared with equals against the protocol field; they choose the layout in
     * init, whether the properties editor is enabled in setValues, and the help topic.
     */
    private static final String PROTOCOL_LDAP = "ldap";    
    private static final String PROTOCOL_LDAPS = "ldaps";
    private static final String PROTOCOL_HTTP = "http";
    private static final String PROTOCOL_HTTPS = "https";
    private static final String PROTOCOL_AUTH = "auth";
    private CCJPanel panel;
    private CCDialog dialog;
    private String operation;
    private String protocol;
    private CustomExitInfo exitInfo;
    /**
     * When passed to the three-argument constructor this is the caller's own map, and entries are
     * read and written in place, so the caller sees the updated bind address and properties.
     */
    private Map map;
    private ResourcesFactory rf = ResourcesFactory.getInstance();
    private JButton save = new JButton(rf.getString("button.ok"));
    private JButton cancel = new JButton(rf.getString("button.cancel"));
    private JButton help = new JButton(rf.getString("button.help"));

    // Constants
    public static final String OP_CREATE = "create";
    public static final String OP_UPDATE = "update";
    public static final String OP_COPY = "copy";

    // Default constructor
    public ConnectionDefAdvancedSubPanel()
    {
        // An empty HashMap with the LDAP protocol makes init use the general layout and setValues
        // enable the properties editor with no stored bind address or properties.
        operation = OP_CREATE;
        protocol = PROTOCOL_LDAP;
        map = new HashMap();

        if(operation == null)
        {
            operation = OP_CREATE;
        }    

        init();
    }

    // This constructor receives the operation to perform
    public ConnectionDefAdvancedSubPanel(String operation)
    {
        this.operation = operation;
        protocol = PROTOCOL_LDAP;
        map = new HashMap();

        if(this.operation == null)
        {
            this.operation = OP_CREATE;
        }

        init();
    }

    // This constructor receives the operation to perform, the protocol 
    // and the values to display
    public ConnectionDefAdvancedSubPanel(String operation, String protocol, Map map)
    {
        // The map is kept as the same reference; a null map makes setValues and getValues return
        // without touching it or the fields.
        this.operation = operation;
        this.map = map;
        this.protocol = protocol;

        if(this.operation == null)
        {
            this.operation = OP_CREATE;
        }

        // init must run after protocol and map are assigned, because it picks the layout from
        // protocol and fills the fields from map.
        init();
    }

    // This method initializes the UI components of the panel
    public void init()
    {
        // First retrieve the XML for the panel
        if((protocol.equals(PROTOCOL_HTTP)) || (protocol.equals(PROTOCOL_HTTPS)))
        {
			// Only HTTP and HTTPS get this layout; every other protocol, including ldaps and auth,
			// uses the general one.
			panel = EAPanelBuilder.buildCustomPanel("conn.advanced.http", false);
        }
        else
        {
            panel = EAPanelBuilder.buildCustomPanel("conn.advanced", false);
        }

        // Set the panel layout
        this.setLayout(new BorderLayout());
        this.add(panel, BorderLayout.CENTER);

        // Add the buttons
        this.add(getButtonBar(), BorderLayout.SOUTH);

        // Add listeners for the 
        // OK button
        save.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                try
                {
                    // getValues returns true whenever it returns normally, so OK closes the dialog
                    // unless a GUIException is thrown, in which case the error is shown and the
                    // dialog stays open.
                    if(getValues() == true)
                    {
                        onClose(e);
                    }
                }
                catch(GUIException guie)
                {
                    showErrorMessage(guie);
                }
            }
        });

        // Cancel button
        cancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                onClose(e);
            }
        });

        // Help button
        help.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                onHelp(e);
            }
        });

        // Get the button for setting the properties
        Object o = panel.getComponentByName("propertiesbttn");
        // Only a JButton found under that name gets the listener; any other result leaves the
        // properties editor unwired.
        if(o instanceof JButton)
        {
            JButton propertiesButton = (JButton)o;
            propertiesButton.addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    // Create the dialog
                    KeyValueTableDialog d = new KeyValueTableDialog(getDialog(), true)
                    {
                        public void onHelp(ActionEvent e)
                        {
                            EAGUIMainApp.getMainApp().displayHelp("LDAPQ_JNDI_Properties", e);
                        }
                    };

                    // Retrieve the properties for the key, value table
                    Object datao = map.get("properties");
                    // Existing properties become rows of [key, value]; entries with a non-String
                    // key are skipped, and with no Map under "properties" the table gets no data
                    // set at all.
                    if(datao instanceof Map)
                    {
                        List tabledata = new ArrayList();
                        Map datam = (Map)datao;
                        for(Iterator i = datam.keySet().iterator(); i.hasNext(); )
                        {
                            Object a = i.next();
                            if(a instanceof String)
                            {
                                List row = new ArrayList();
                                // The cast means a non-String value under a String key throws
                                // ClassCastException here.
                                String val = (String)datam.get(a);
                                row.add(a);
                                row.add(val);
                                tabledata.add(row);
                            }
                        }
            
                        d.setData(tabledata);
                    }
                    
                    d.init();
                    d.setResizable(false);
                    d.setLocationRelativeTo(getDialog());
                    d.setTitle(rf.getString("jndiproperties.title"));
                    d.setVisible(true);
            
                    // Get the data to display it in the dialog
                    StringBuffer sb = new StringBuffer("");
                    // The rows are read back once setVisible returns and replace the previous
                    // properties wholesale.
                    List data = d.getData();
                    Properties attributevalue = new Properties();
                    // Rows are joined as key=value with a newline between them and none after the
                    // last: rows [a,1] and [b,2] give "a=1\nb=2", and an empty table gives an
                    // empty string and an empty Properties.
                    for(int i = 0; i < data.size(); i ++)
                    {
                        List r = (List)data.get(i);
                        sb.append(r.get(0));
                        sb.append("=");
                        sb.append(r.get(1));
                        // Properties is a Hashtable, so a row with a null key or value throws
                        // NullPointerException here.
                        attributevalue.put(r.get(0), r.get(1));
                        if(i < data.size() - 1)
                        {
                            sb.append("\n");
                        }
                    }
        
                    Object t = panel.getComponentByName("properties");
                    if(t instanceof CCScrollPane)
                    {
                        ((JTextArea)((CCScrollPane)t).getComp()).setText(sb.toString());
                    }
        
                    // Set the values into the map
                    map.put("_jndiproperties", sb.toString());
                    map.put("properties", attributevalue);
                }
            });
        }

        // Set the values for the UI components
        setValues();
    }

    // This method returns a panel containing the buttons
    // of this dialog
    public JPanel getButtonBar()
    {
        // This panel will be returned
        JPanel p = new JPanel();

        // The glue pushes the buttons to the right edge, and every button, including the last, is
        // followed by a 10-pixel strut.
        BoxLayout box = new BoxLayout(p, BoxLayout.X_AXIS);
        p.setLayout(box);
        p.add(Box.createHorizontalGlue());

        p.add(save);
        p.add(Box.createHorizontalStrut(10));
        p.add(cancel);
        p.add(Box.createHorizontalStrut(10));
        p.add(help);
        p.add(Box.createHorizontalStrut(10));

        return p;
    }    

    // This method sets the values into the UI components
    public void setValues()
    {
        // Hold the UI component
        Object o = null;

        // If the map is null then return without processing
        if(map == null)
        {
            // With no map the fields keep what the generated panel set, and the properties
            // controls are neither enabled nor disabled.
            return;
        }

        // Get the bind address
        o = panel.getComponentByName("bindAddress");
        // A missing "bindAddress" entry yields null here, and the cast requires any stored value
        // to be a String.
        if(o instanceof JTextField)
        {
            ((JTextField)o).setText((String)map.get("bindAddress"));
        }

        // Enable the properties field 
        // only for the LDAP/LDAPS/auth/HTTP/HTTPS protocols
        if((protocol != null) && ((protocol.equals(PROTOCOL_LDAP)) ||
            (protocol.equals(PROTOCOL_LDAPS)) ||
            (protocol.equals(PROTOCOL_AUTH)) ||
            (protocol.equals(PROTOCOL_HTTP)) ||
            (protocol.equals(PROTOCOL_HTTPS))))
        {
            // Both the text area and its button are enabled for these five protocols, while the
            // else branch disables them for anything else.
            o = panel.getComponentByName("properties");
            if(o instanceof CCScrollPane)
            {
                ((JTextArea)((CCScrollPane)o).getComp()).setEnabled(true);
            }

            o = panel.getComponentByName("propertiesbttn");
            if(o instanceof JButton)
            {
                ((JButton)o).setEnabled(true);
            }

            o = map.get("properties");
            if(o instanceof Map)
            {
                // Unlike the table dialog, this loop keeps non-String keys, and uses hasNext to
                // avoid a trailing newline: a map holding only timeout=5 gives "timeout=5", and
                // entries appear in the map's iteration order.
                StringBuffer sb = new StringBuffer("");
                Map datam = (Map)o;
                for(Iterator i = datam.keySet().iterator(); i.hasNext(); )
                {
                    Object a = i.next();
                    sb.append(a);
                    sb.append("=");
                    sb.append((String)datam.get(a));
                    if(i.hasNext())
                    {
                        sb.append("\n");
                    }
                }
            
                o = panel.getComponentByName("properties");
                if(o instanceof CCScrollPane)
                {
                    ((JTextArea)((CCScrollPane)o).getComp()).setText(sb.toString());
                }
            
                // Set the values into the map
                map.put("_jndiproperties", sb.toString());
            }
        }
        else
        {
            // Any other protocol, null included, disables the text area and its button; the text
            // already in the area is left as it is.
            o = panel.getComponentByName("properties");
            if(o instanceof CCScrollPane)
            {
                ((JTextArea)((CCScrollPane)o).getComp()).setEnabled(false);
            }

            o = panel.getComponentByName("propertiesbttn");
            if(o instanceof JButton)
            {
                ((JButton)o).setEnabled(false);
            }
        }         
    }

    // This method gets the values from the UI components
    public boolean getValues() throws GUIException
    {
        // Hold the UI components
        Object o = null;

        // If the map is null then return without processing
        if(map == null)
        {
            // With no map nothing is collected, yet true is returned so OK still closes the
            // dialog.
            return true;
        }

        // Get the bind address
        o = panel.getComponentByName("bindAddress");
        if(o instanceof JTextField)
        {
            // Only the bind address is copied back; the properties entries are written by the
            // properties button listener, not here.
            map.put("bindAddress", ((JTextField)o).getText());
        }

        return true;
    }

    // Parent dialog
    public void setDialog(CCDialog dialog)
    {
        this.dialog = dialog;
    }
    
    // Return the parent dialog
    public CCDialog getDialog()
    {
        return dialog;
    }
    
    // Set the operation to be performed
    public void setOperation(String operation)
    {
        this.operation = operation;
    }
    
    // Return the operation to be performed
    public String getOperation()
    {
        return operation;
    }
    
    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }
    
    public String getProtocol()
    {
        return protocol;
    }

    // Closes the parent dialog
    public void onClose(ActionEvent e)
    {
        // dialog starts null, so this throws NullPointerException unless setDialog was called
        // first.
        dialog.dispose();
    }

    // Callback event for the HELP button
    public void onHelp(ActionEvent e)
    {
        // ldap, ldaps, null and any unmatched protocol open the LDAPAdvanced topic; auth and
        // HTTP/HTTPS get their own topics.
        if((protocol != null) && ((protocol.equals(PROTOCOL_LDAP)) || (protocol.equals(PROTOCOL_LDAPS))))
        {
            EAGUIMainApp.getMainApp().displayHelp("LDAPAdvanced", e);
        }
        else if((protocol != null) && (protocol.equals(PROTOCOL_AUTH)))
        {
            EAGUIMainApp.getMainApp().displayHelp("LDAPAdvancedAuth", e);
        }
		else if((protocol != null) && (protocol.equals(PROTOCOL_HTTP) || (protocol.equals(PROTOCOL_HTTPS))))
		{
            EAGUIMainApp.getMainApp().displayHelp("HTTPAdvOption", e);
		}
        else
        {
            EAGUIMainApp.getMainApp().displayHelp("LDAPAdvanced", e);
        }
    }

    // This method returns the help id for the current protocol.
    public String getHelpId()
    {
        if((protocol != null) && ((protocol.equals(PROTOCOL_LDAP)) || (protocol.equals(PROTOCOL_LDAPS))))
        {
            return "LDAPAdvanced";
        }
        else if((protocol != null) && (protocol.equals(PROTOCOL_AUTH)))
        {
            // For auth this returns "LDAPAdvancedAuthOption", a different id from the
            // "LDAPAdvancedAuth" topic that onHelp opens directly.
            return "LDAPAdvancedAuthOption";
        }
        else if((protocol != null) && ((protocol.equals(PROTOCOL_HTTP) || protocol.equals(PROTOCOL_HTTPS))))
        {
            return "HTTPAdvOption";
        }
        else
        {
            return "LDAPAdvanced";
        }
    }

    // This method processes the GUIException and 
    // displays an error message using a JOptionPane
    public void showErrorMessage(GUIException gue)
    {
        Object msgs = null;
        if(gue.getCause() != null)
        {
            // With a cause, JOptionPane shows each array element on its own line: the message,
            // then the cause's message indented by five spaces.
            msgs = new String[] { gue.getMessage(), "     " + gue.getCause().getMessage() };
        }
        else
        {
            msgs = gue.getMessage();
        }

        JOptionPane.showMessageDialog(EAGUIMainApp.getMainApp(), 
            msgs, rf.getString("error.title"), 
            JOptionPane.ERROR_MESSAGE);
    }
}
