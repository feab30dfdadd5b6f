/*
 * Builds a Swing panel that edits one Kerberos realm definition. The realm is held as a GUIObject
 * attribute map, shown in a panel built from the "systemsettings.realminfo" layout with OK, Cancel
 * and Help buttons below it. The constructor supplies a blank realm object and a default
 * operation, then init wires the KDC list button and the buttons and calls setValues to copy the
 * attributes into the fields. On OK, getValues writes the name and description back and
 * validateParameters checks them, looking for a duplicate name in the OrderedList given through
 * setOl for create or copy. A returned bean closes the dialog.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.component.common.gui.util.ValueTableDialog;
import com.obbenor.hadrian.api.RealmInfo;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.data.GUIKerberosRealmDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class  KerberosRealmDefSubPanel  extends JPanel implements  Constants {

	private CCJPanel panel;
    
    private GUIObject realmObject;
	/**
	 * Existing realms looked up by name; it has to be set through setOl before a create or copy is
	 * saved, because validateParameters reads it for those operations.
	 */
	OrderedList 			ol;    
    private CCDialog 	    dialog;
	private String			operation;
  /**
   * Set to true by Cancel and by a save attempt that threw GUIException, and set to false when OK
   * yields a bean.
   */
  private boolean canceled=false;

    private ResourcesFactory rf = ResourcesFactory.getInstance();
    
	private JButton save	 	= new JButton( rf.getString("button.ok") );
	private JButton cancel	 	= new JButton( rf.getString("button.cancel") );
	private JButton help	 	= new JButton( rf.getString("button.help") );    
    
	public static final String OP_CREATE = "create";
	public static final String OP_UPDATE = "update";
	public static final String OP_COPY = "copy";
	
    public KerberosRealmDefSubPanel(CCDialog dialog,  String operation) {
    	this(dialog,  null, operation);
    }
	
	/**
	 * A null realmObject is replaced by an empty GUIKerberosRealmDefObject and a null operation
	 * becomes OP_UPDATE, so init and the later methods get neither as null.
	 */
	public KerberosRealmDefSubPanel(CCDialog dialog, GUIObject realmObject,   String operation) {
		this.realmObject = realmObject;
		
		this.dialog = dialog;
		
		if ( realmObject == null ) {
			this.realmObject = new GUIKerberosRealmDefObject( new RealmInfo(), "");
		}
		
		this.operation = operation;
		
		if ( this.operation == null) {
			this.operation = OP_UPDATE;
		}
	
		
		init(this.realmObject);
	}
	
	public void init(final GUIObject realmObject) {

    final GUIObject guiObject = realmObject;
    final CCDialog initDialog = dialog;
    if ( operation != null &&  operation.equalsIgnoreCase(OP_CREATE) ) {
      panel = EAPanelBuilder.buildCustomPanel( "systemsettings.realminfo", false);
    }
    else {
      panel = EAPanelBuilder.buildCustomPanel( "systemsettings.realminfo", false);
    }
    // The KDC editor is attached only when the component under "kdcsbttn" is a JButton; the
    // listener reaches the realm object and dialog through the final locals above.
    Object component = panel.getComponentByName("kdcsbttn");
    if (component instanceof JButton)
        {
            JButton button = (JButton)component;
            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {


                    // The attribute map is read at click time, so KDCs edited earlier in the same
                    // dialog are shown again.
                    Map userAttribs = guiObject.getAttributes();                            
                    ValueTableDialog tableDialog = new ValueTableDialog(initDialog, true)
                        {
                            public void onHelp(ActionEvent e)
                            {
                                EAGUIMainApp.getMainApp().displayHelp( "UserProperties", e );
                            }
                        };						
                    // Each KDC becomes a one-column row, e.g. [a, b] gives [[a], [b]]; if "kdcs"
                    // is absent or not a List, the table opens without data.
                    Object kdcsObject = userAttribs.get("kdcs");
                    if ( kdcsObject instanceof List ) {
                        List tabledata = new ArrayList();
                        List kdcList = (List)kdcsObject;
                        Iterator iter = kdcList.iterator();
                        while ( iter.hasNext() ) {
                            Object kdc = iter.next();
                            List row = new ArrayList();
                            row.add(kdc);
                            tabledata.add(row);						
                        }
                        tableDialog.setData(tabledata);
                    }
									

                    tableDialog.init();
                    tableDialog.setResizable(false);														
                    tableDialog.setLocationRelativeTo(initDialog);
                    tableDialog.setTitle(rf.getString("kdcs.title"));
									
                    tableDialog.setVisible(true);

                    // The table's rows are read back as soon as setVisible returns.
                    StringBuffer sb = new StringBuffer("");
                    List data =  tableDialog.getData();
                    List attributevalue = new ArrayList();

                    // Column 0 of each row is collected both as a newline-joined string and as a
                    // list; rows [[a], [b]] give "a\nb" and [a, b], with no trailing newline.
                    for ( int i = 0; i< data.size(); i++) {
                        List row = (List)data.get(i);
                        sb.append(row.get(0));
                        attributevalue.add(row.get(0));
                        if ( i <data.size() -1 ) sb.append("\n");
                    }

                    Object kdcsComponent = panel.getComponentByName("kdcs");
                    if ( kdcsComponent instanceof  CCScrollPane) {
                        ((JTextArea)((CCScrollPane)kdcsComponent).getComp()).setText(sb.toString());
                    }

                    // The list replaces "kdcs", which validateParameters later requires to be
                    // non-empty, and the joined string is kept under "_userProperties".
                    userAttribs.put("_userProperties", sb.toString());
                    userAttribs.put("kdcs", attributevalue);
					
                }			
            });
        }
				
        // The fields are filled before the panel is added to the layout and before the buttons get
        // their listeners.
        setValues();
				
        setLayout(new BorderLayout() );
        add(panel, BorderLayout.CENTER);
        add(getButtonBar(), BorderLayout.SOUTH);
				
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A null result means validation failed and its message was already shown, so
                    // the dialog stays open.
                    Object result = getValues();
                    if ( result != null) {
                        canceled=false;
                        onClose(e);
                    }
                }
                catch (GUIException e1) {
                    // The GUIException comes from getValues; it is shown, canceled is set and the
                    // dialog stays open.
                    e1.printStackTrace();
                    showErrorMessage(e1);
                    canceled=true;
                }

            }
        });
			
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                canceled=true;
                onClose(e);
            }
        });
			
			
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
    }
		
    /**
     * The glue added first pushes OK, Cancel and Help to the right edge, with 10-pixel struts
     * between them and after the last one.
     */
    public JPanel getButtonBar()
        {
            JPanel buttonBar = new JPanel();
            BoxLayout box = new BoxLayout(buttonBar, BoxLayout.X_AXIS);
            buttonBar.setLayout(box);
            buttonBar.add(Box.createHorizontalGlue());
            buttonBar.add(save);
            buttonBar.add(Box.createHorizontalStrut(10));
            buttonBar.add(cancel);
            buttonBar.add(Box.createHorizontalStrut(10));
            buttonBar.add(help);
            buttonBar.add(Box.createHorizontalStrut(10));
            return buttonBar;
        }
		
	
	/**
	 * Copies name, description and kdcs from the realm attributes into the panel, and keeps the
	 * newline-joined KDC list under "_kdcs". The name field stays editable only for copy and
	 * create, so an update can't rename the realm. Each KDC entry is cast to String.
	 */
	public void setValues() {

        Object component = null;
        if ( realmObject == null ) {
            return;
        }

        HashMap parameters = realmObject.getAttributes();
        component = panel.getComponentByName("name");

        if (component instanceof JTextField)
            {
                ((JTextField)component).setText((String)parameters.get("name"));
                if ( (!operation.equals(OP_COPY)) && (!operation.equals(OP_CREATE)) ){
                    ((JTextField)component).setEditable(false);
                }
            }
        component = panel.getComponentByName("description");
        if ((JTextArea)((CCScrollPane)component).getComp() instanceof JTextArea)
            {
                ((JTextArea)((CCScrollPane)component).getComp()).setText((String)parameters.get("description"));
            }
				
        Object kdcsObject = parameters.get("kdcs");

        if ( kdcsObject instanceof List ) {

            StringBuffer sb = new StringBuffer("");
            List data =  (List)kdcsObject;

            for ( int i = 0; i< data.size(); i++) {
                String kdc = (String)data.get(i);
                sb.append(kdc);
                if ( i <data.size() -1 ) sb.append("\n");
            }

            Object kdcsComponent = panel.getComponentByName("kdcs");
            if ( kdcsComponent instanceof  CCScrollPane) {
                ((JTextArea)((CCScrollPane)kdcsComponent).getComp()).setText(sb.toString());
            }

            parameters.put("_kdcs", sb.toString());
					
        }
				
	}
	
   /**
    * Writes name and description into the realm attributes, upper-casing a non-empty name (e.g.
    * "example.com" becomes "EXAMPLE.COM"), and returns the realm object's bean, or null when
    * validation fails. KDCs are not read from the text area; they come from the attribute map kept
    * up to date by the KDC button.
    */
   public Object getValues() throws GUIException {
     String name = "";
     String description = "";
		
     Object component = panel.getComponentByName("name");
     if (component instanceof JTextField)
     {
       name = ((JTextField)component).getText();
     }
     component = panel.getComponentByName("description");
     if ((JTextArea)((CCScrollPane)component).getComp() instanceof JTextArea)
     {
       description = ((JTextArea)((CCScrollPane)component).getComp()).getText();
     }
		
     if ( name != null && name.length() > 0 ) {
       name = name.toUpperCase();
     }
		
     realmObject.setAttribute("name", name);
     realmObject.setAttribute("description", description);
		
     if ( !validateParameters(realmObject.getAttributes()) ) {
       return null;
     }

     Object bean = ((GUIKerberosRealmDefObject)realmObject).getBean();

     return bean;
	}
	
	/**
	 * Returns true when the name is present and well-formed, is not already in ol for create or
	 * copy, and at least one KDC is set. Each failed check throws a GUIException tagged with its
	 * field; it is caught here, shown to the user and turned into false.
	 */
	private boolean validateParameters(HashMap parameters) {
		if ( parameters == null )
			return false;

		try {
			Validator validator = new Validator(parameters);

			validator.checkRequired("name");
			validator.checkName("name");

			if ( operation.equals(OP_COPY) || operation.equals(OP_CREATE) ) {
				ol.getList();
				String name = (String)parameters.get("name");
				GUIObject go = ol.get(name);
				if ( go != null ) {
					GUIException ex =  getGUIException("msg.duplicateName", "name");
					throw ex;
				}
			}

			// kdcs
			List kdcs = (List)parameters.get("kdcs");		
			// A missing or empty "kdcs" list fails with "msg.kdcs".
			if ( kdcs == null || kdcs.size() <= 0) {
				GUIException ex =  getGUIException("msg.kdcs", "kdcs");
				throw ex;				
			}

			return true;
		}
		catch(GUIException gue) {
			showErrorMessage(gue);
			return false;
		}		
	}
	
	public void setDialog(CCDialog dialog) {
		this.dialog = dialog;
	}

	public CCDialog getDialog() {
		return this.dialog;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getOperation() {
		return operation;
	}

	/**
	 * Only disposes the owning dialog; canceled and the realm attributes can still be read
	 * afterwards.
	 */
	public void onClose(ActionEvent e) {

		dialog.dispose();
	}
	
	/**
	 * Help is shown only for copy and create; for an update the button does nothing.
	 */
	public void onHelp(ActionEvent e) {
		if ( operation.equals(OP_COPY) || operation.equals(OP_CREATE) ) {

			EAGUIMainApp.getMainApp().displayHelp( "DefaultRealm", e );
		}
	}

	public GUIObject getRealmObject() {
		return realmObject;
	}
	
	public boolean getCanceed() {
		return canceled;
	}

  public boolean isCanceled(){
   return canceled;
  }
	
	public OrderedList getOl() {
		return ol;
	}
	public void setOl(OrderedList ol) {
		this.ol = ol;
	}
	
	
	
	public void showErrorMessage(GUIException gue) 
	{
		JOptionPane.showMessageDialog(
				EAGUIMainApp.getMainApp(),
				gue.getMessage(),
				rf.getString("error.title"),
				JOptionPane.ERROR_MESSAGE);
	}

	
	/**
	 * Builds a GUIException from a message tag and records, through setTagName, the field it
	 * refers to.
	 */
	private GUIException getGUIException(String msgTag, String fieldTag)  {
		GUIException ex = new GUIException(msgTag);
		ex.setTagName(fieldTag);
		
		return ex;		
	}	


}
