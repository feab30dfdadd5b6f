/*
 * Shows a dialog listing the ids of every control-center action not flagged simpleSlc, sorted by
 * id, in a text-filter list, and lets the user pick one. The constructor builds the panel, which
 * fills the list, before it applies the preselection, so a passed id can be matched against the
 * entries. OK runs validateHeader, then the doAction hook, then closes the dialog. A CCException
 * from either step keeps the dialog open and shows an error box. Callers read the choice through
 * getValue.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.FilterListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.TextFilterListPanel;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for selecting an action.
 */
public class SimpleSlcGroupActionDialog extends CCDialog
{
    private String groupName = null;
    /**
     * Text-filter list holding the candidate ids; populatePanel refills it, and getValue, setValue
     * and setSelectedItem all read or select through its JList.
     */
    protected FilterListPanel filterpanel= new TextFilterListPanel();
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    private static ControlCenterProxy cc = ControlCenterProxy.getInstance();
    boolean createDialog = false;

    /**
     * Key for the only list type populatePanel fills; any other key, this metadata one included,
     * leaves the list unchanged.
     */
    public static final String TYPE_ACTIONIDS = "_actionId";
    public static final String TYPE_META_DATA_ACTIONIDS = "_metadataActionId";

  /**
   * Optional id order for setValue: when non-empty, selection is by position in this array rather
   * than by value.
   */
  protected String[] ids;


    public SimpleSlcGroupActionDialog(JDialog dialog, Map values, String selected) {
        super(dialog);
        setSize(400,350);
        setLocationRelativeTo(dialog);
        
        setTitle(rf.getString("simpleSlcGroup.action.dialog.title"));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildPanel(), BorderLayout.CENTER);
        getContentPane().add(new JPanel(), BorderLayout.EAST);
        getContentPane().add(new JPanel(), BorderLayout.WEST);
        // Runs after buildPanel has filled the list, so the id can be matched against its entries.
        if(selected != null) {
          setSelectedItem(selected);
        }
    }

    /**
     * The header row is only spacing: two 10-pixel struts and an empty border of 10 at the top, 5
     * at the bottom and 5 on the right.
     */
    public JPanel getHeader() {
        ResourcesFactory.getInstance();

        JPanel panel = new JPanel();
        BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
        panel.setLayout(layout);

        panel.add(Box.createHorizontalStrut(10));

        panel.add(Box.createHorizontalStrut(10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));

        return panel;
    }

    /**
     * Places the filter list in the center and the OK/Cancel row below it, and fills the list with
     * action ids before returning.
     */
    public JPanel buildPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getHeader(), BorderLayout.NORTH);
        panel.add(filterpanel,BorderLayout.CENTER);
        panel.add(getButtonBox(), BorderLayout.SOUTH);
        populatePanel(TYPE_ACTIONIDS);
        return panel;
    }
    public void populatePanel(String name ) {

    	 // A null or empty key leaves the list as it is.
    	 if ( name == null || name.length() == 0){
         	return;
         }
    	 if(name.equals(TYPE_ACTIONIDS)) {
    		 ArrayList list = new ArrayList();
    		 ControlCenterProxy cc = ControlCenterProxy.getInstance();
 	        CCObject[] actions = cc.getActionsList().getObjectArray();
 	        // Example: actions A (simpleSlc true), C and B give the list [B, C] after the sort by
 	        // id.
 	        for (int i = 0; i < actions.length; i++) {
 				if(!actions[i].getBooleanAttribute("simpleSlc") ){
 					list.add(actions[i].getId());
 				}
 			}
 	    	String[] actionIds = (String[])list.toArray(CCObject.EMPTY_STRING_ARRAY);
 	    	// Sort the list
 	        Arrays.sort(actionIds,	CCObject.compareById);
 	        setList(actionIds);	 
    	 }
    }
    /**
     * Replaces the whole list contents with the given items.
     */
    public void setList( Object[] e) {
    	filterpanel.reInitList(e);
    	
    }
    public JPanel getButtonBox() {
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
        // Glue pushes the buttons to the right edge, with 10-pixel gaps around them.
        bp.add(Box.createHorizontalGlue());
        bp.add(Box.createHorizontalStrut(10));
        bp.add(ok);
        bp.add(Box.createHorizontalStrut(10));
        bp.add(cancel);
        bp.add(Box.createHorizontalStrut(10));
        return bp;
    }


    public void onOk(java.awt.event.ActionEvent e) {

        try {

            // A false validateHeader returns without closing; the default always returns true, so
            // OK goes straight to doAction.
            if(!validateHeader())
                return;
            
            doAction();
            
            dispose();

        }
        catch (CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance();
            // The title resource key is the dialog's component name plus ".errorTitle".
            CCJOptionPane.showMessageDialog(this, ccex, resources.getString(getName()+".errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
     }

    public void onCancel(java.awt.event.ActionEvent e) {
        dispose();
     }
     
     /**
      * Hook for subclasses; returning false keeps the dialog open on OK.
      */
     public boolean validateHeader() {
        boolean bValid = true;
        return bValid;
    }

     public String getGroupName() {
        return groupName;
    }

    /**
     * Performs the dialog's action on OK; does nothing by default.
     */
    public void doAction() throws CCException {
       
    }
    
    /**
     * Returns the selected entry's text, or an empty string when nothing is selected, so callers
     * never get null.
     */
    public String getValue() {
    	if(filterpanel.getList().getSelectedValue() != null){
    		return filterpanel.getList().getSelectedValue().toString();
    	}else {
    		return "";
    	}
    	
    }
    public void setValue(String id) {
    	// With a non-empty ids array, the list index matching the id's position in that array is
    	// selected, which relies on the list holding ids in the same order; an unmatched id
    	// changes nothing. Otherwise selection is by value.
    	if(id != null && ids != null && ids.length > 0)
    	{
	            for (int i = 0; i < ids.length; i++) {
	                if(ids[i].equals(id)) {
	                	filterpanel.getList().setSelectedIndex(i);
	                    break;
	                }
	            }
    	}else {
    		this.setSelectedItem(id);
    	}
    }
    public void setSelectedItem(Object o) {
    	// Selects the item equal to o and scrolls it into view.
    	filterpanel.getList().setSelectedValue(o, true);
    		    
    	
    }
}
