/*
 * Modal confirmation dialog that warns the user before the service on one or more nodes is paused.
 * The constructor builds the title, a read-only warning text and the OK, Cancel and Help buttons.
 * OK sends the whole node array to the agent's pauseNodeService in one call and sets hitOK before
 * disposing. The caller can read isHitOK after the dialog closes to learn whether the request went
 * through. Cancel, closing the window or a failed request leave hitOK unchanged.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class PauseNodeDialog extends CCDialog {
	/**
	 * Sent to the agent as one batch when OK is pressed; the constructor reads nodes.length, so
	 * the array must not be null.
	 */
	CCNode[] nodes;
    ResourcesFactory resources = ResourcesFactory.getInstance();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    boolean anyServerSNMP = false;
    /**
     * Becomes true only after pauseNodeService returns without a CCException.
     */
    boolean hitOK = false;
    
    public PauseNodeDialog(CCNode[] nodes, boolean allServersSNMP) 
    {
        super(ControlCenterMain.getMainApp(), true);     		    	
    	
    	this.anyServerSNMP = allServersSNMP;
    	this.nodes = nodes;
    	
    	// With exactly one node the title gets " - " plus that node's id, and a null entry falls
    	// back to the bare title. Zero or several nodes always get the bare title.
    	if (nodes.length==1)
    	{
    		String nodeName = "";
    		if (nodes[0]!=null)
    			nodeName = " - " + nodes[0].getId();
    		
    		this.setTitle(resources.getString("pauseNode.title")+nodeName);  
    	}
    	else
    		this.setTitle(resources.getString("pauseNode.title"));
		    	        		
    	final JButton buttonOK = new JButton(resources.getString("button.ok"));
    	buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {                        	            	                		
                            onOK(ev);                		
            }
        });
        
        JButton buttonCancel = new JButton(resources.getString("button.cancel"));
        buttonCancel.setDefaultCapable(true);
        buttonCancel.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ev) { onCancel(ev); }
        });

        JButton buttonHelp = new JButton(resources.getString("button.help"));
        buttonHelp.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ev) { onHelp(ev); }
        });

        // Cancel, not OK, is the default button, so pressing Enter dismisses the dialog rather
        // than pausing nodes.
        getRootPane().setDefaultButton(buttonCancel);

        TitledBorder titleBorder = BorderFactory.createTitledBorder(resources.getString(""));
        // The layers are 10 pixels of outer padding, then the titled line, then 10 pixels of inner
        // padding on every side.
        CompoundBorder innerBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), titleBorder);
        CompoundBorder border = BorderFactory.createCompoundBorder(innerBorder, BorderFactory.createEmptyBorder(10,10,10,10));
        
		String message = rf.getMessageString("msg.pause.warning");

		// The SNMP-specific warning is appended after a blank line only when the constructor
		// argument is true.
		if(allServersSNMP){
			message = message+"\n\n"+rf.getMessageString("msg.snmppause.warning");
		}
		
        JTextArea messageArea = new JTextArea(message);
 		messageArea.setEditable(false);        
        Box box = Box.createVerticalBox();
        box.setBorder(border);
        box.add(messageArea);
        
        getContentPane().add(box, BorderLayout.CENTER);
        
        Box boxButtons = Box.createHorizontalBox();
        boxButtons.add(Box.createHorizontalGlue());
        boxButtons.add(Box.createHorizontalStrut(60));
        boxButtons.add(buttonOK);
        boxButtons.add(Box.createHorizontalStrut(4));
 		boxButtons.add(buttonCancel);
        boxButtons.add(Box.createHorizontalStrut(4));
        boxButtons.add(buttonHelp);
        boxButtons.add(Box.createHorizontalStrut(10));
        boxButtons.setBorder(BorderFactory.createEmptyBorder(17, 0, 10, 0));

        getContentPane().add(boxButtons, BorderLayout.SOUTH);

        // Closing the window disposes it; the windowClosing hook calls onClose, which does not
        // touch hitOK.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent ev) { onClose(ev); }
        });

        pack();
    }

   public void onOK(ActionEvent ev) {
        try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            // dispose and hitOK are reached only if this call did not throw.
            cc.getAgent().pauseNodeService(nodes);
            hitOK = true;
            dispose();
        }
        catch( CCException exc ) {

            // On failure the dialog stays open so the user can retry or cancel. The error box
            // shows the short and the full exception message under the cdstop.errorTitle resource.
            ResourcesFactory rf = ResourcesFactory.getInstance();

            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), exc.getMessage(),
            exc.getFullMsg(),rf.getString("cdstop.errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Closes without contacting the agent.
     */
    public void onCancel(ActionEvent ev) {
		dispose();
    }

    public void onHelp(ActionEvent ev) {
        ControlCenterMainApp.getMainApp().displayHelp( "pauseserver", ev);
    }

    public void onClose(WindowEvent ev) {

    }
    
	/**
	 * @return Returns the hitOK.
	 */
	public boolean isHitOK() {
		return hitOK;
	}
	/**
	 * @param hitOK The hitOK to set.
	 */
	public void setHitOK(boolean hitOK) {
		this.hitOK = hitOK;
	}
}
