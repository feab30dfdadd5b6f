package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lets the user pick an alert from the "alert" combo box of the custom panel
 * "simpleSlcGroup.alert.dialog", starting from the value stored under "alert" in the caller's map.
 * OK writes the choice into that map and into a field read by getAlert, calls the empty doAction
 * hook, and closes. A CCException keeps the dialog open and shows the message. Cancel clears the
 * field to null, while the panel's own cancelbtn only closes.
 */
public class SimpleSlcGroupAlertDialog extends CCDialog
{
	private final static Logger logger = Logger.Factory.getLogger(SimpleSlcGroupAlertDialog.class);
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    private CCJPanel panel;
    protected CCService email;
  protected Map map;
  protected Thread run;
  protected Object o;
  /**
   * Empty until OK and null after the dialog's Cancel; getAlert returns it.
   */
  String alert = "";
    
    public SimpleSlcGroupAlertDialog(JDialog dialog, Map map)
    {
        super(dialog);
        // Shared with the caller: OK writes "alert" into it.
        this.map = map;
        createDialog();
        
    }
    private void createDialog() {
    	    buildPanel();
        setupPanel();
        createActions();
    	
    }
    private void buildPanel() {
        panel = CCPanelBuilder.buildCustomPanel("simpleSlcGroup.alert.dialog", false);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);
        getContentPane().add(panel);
        
        JButton ok     = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                onOk(e);
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                onCancel(e);
            }
        });
        
        JPanel bp = new JPanel();
        BoxLayout bl = new BoxLayout(bp, BoxLayout.X_AXIS);
        bp.setLayout(bl);
        bp.add(Box.createHorizontalGlue());
        bp.add(Box.createHorizontalStrut(10));
        bp.add(ok);
        bp.add(Box.createHorizontalStrut(10));
        bp.add(cancel);
        bp.add(Box.createHorizontalStrut(10));

        // The custom panel ends up in the center of the content pane and the button row at the
        // south; pack then sizes the dialog to them.
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);

        pack();
    }
    
    
    public void onOk(java.awt.event.ActionEvent e) {
       
        try {
            // store the selected alert
        	JComboBox alertField = (JComboBox)panel.getComponentByName("alert");
        	// If the panel has no "alert" combo box, neither the field nor the map changes.
        	if ( alertField != null ) {
        		// The selected item is cast to String, so the combo box must hold strings.
        		alert = (String)alertField.getSelectedItem();
            	map.put("alert", alert);
        	}
         
        	doAction();

            // dispose the dialog
            dispose();
            
        } catch(CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance();
			// Both the short and the full message of the exception go to the error box, titled by
			// the dialog name plus ".errorTitle".
			CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), resources.getString(getName()+".errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
     }

     public void onCancel(java.awt.event.ActionEvent e) {
    	// Null here lets a getAlert caller tell a cancel from an OK.
    	alert = null;
        dispose();
    }
     /**
      * Hook for subclasses, run after the alert is stored and before the dialog closes.
      */
     public void  doAction() throws CCException{
     };
     
     private void setupPanel() {
    	JComboBox alertField = (JComboBox)panel.getComponentByName("alert");
   	 // With no map or no stored alert, the combo box keeps its default item.
   	 if(map != null && map.get("alert")!= null ) {
   		alertField.setSelectedItem(( String ) map.get("alert"));
         }
     }
    private void createActions() {
        // Optional close button inside the custom panel; unlike the dialog's Cancel, it leaves the
        // alert field as it is.
        JButton closeBtn = (JButton) panel.getComponentByName("cancelbtn");
        if(closeBtn != null){
	        closeBtn.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent e) {
	                    cancelAction();
	            }
	        });
        }
    }

    private void cancelAction() {
        dispose();
    }
    
    protected String getAlert(){
    	return alert;
    }
}
