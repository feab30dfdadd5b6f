/*
 * Modal dialog that asks how to resume the service on one or more nodes: from the saved pause
 * point or from now. The two radio buttons share a ButtonGroup, and OK starts disabled until one
 * of them is clicked, so onOK always sees a choice. For a single node, the pause-point label is
 * extended with that node's saved pause time, fetched through the proxy. When the caller flags
 * SNMP servers, the pause-point option is never added to the panel, so only the now option can be
 * picked. onOK turns the choice into a per-node flag array, sends it with the nodes to
 * resumeNodeService, and sets hitOK on success.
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
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class ResumeNodeDialog extends CCDialog  {
	CCNode[] nodes;
	JRadioButton now;
	JRadioButton pausePoint;
	ButtonGroup group;
    ResourcesFactory resources = ResourcesFactory.getInstance();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    /**
     * Chooses the layout below: when true the pause-point option is hidden and the now option gets
     * the SNMP label.
     */
    boolean allServersSNMP = false;
    boolean hitOK = false;
    
    public ResumeNodeDialog(CCNode[] nodes, boolean allServersSNMP) 
    {
        super(ControlCenterMain.getMainApp(), true);     		    	
    	
        this.allServersSNMP = allServersSNMP;
    	this.nodes = nodes;

    	// Same title rule as the pause dialog: the node id is appended only for a single non-null
    	// node.
    	if (nodes.length==1)
    	{
    		String nodeName = "";
    		if (nodes[0]!=null)
    			nodeName = " - " + nodes[0].getId();
    		
    		this.setTitle(resources.getString("resumeNode.title")+nodeName);
    	}
    	else
    		this.setTitle(resources.getString("resumeNode.title"));
    	
    	// Both options start unselected. Their labels may be rewritten below, depending on the
    	// saved pause time and allServersSNMP.
    	now = new JRadioButton(resources.getString("resumeNode.option1"),false);
    	now.setName("now");
    	
    	pausePoint = new JRadioButton(resources.getString("resumeNode.option2"),false);
    	
    	// Add a summary of when the services were paused if we have a single node.
    	if (nodes.length==1 && nodes[0]!=null)
    	{
    		String nodeName = "";
    		if (nodes[0]!=null)
    			nodeName = " - " + nodes[0].getId();


    		// The saved time is looked up by the node's key. A null date keeps the plain label,
    		// and a CCException is swallowed so that a failed lookup does not stop the dialog from
    		// opening.
    		try{
    			Date dateTime = cc.getSavedDateTime(nodes[0].getKey());

    		    if(dateTime != null){
    		    	String msg = DateTimePreference.formatDatePreference(dateTime);  

    		    	// The label becomes the option2 text followed by " ( ", the date formatted
    		    	// through DateTimePreference, and " )".
    		    	pausePoint.setText(resources.getString("resumeNode.option2")+" ( "+ msg +" )");
    		    }else{
    		    	pausePoint.setText(resources.getString("resumeNode.option2"));  
    		    }
    		}catch(CCException exc){

    		}
    	}    	    	
    	pausePoint.setName("pausepoint");
    	
    	// Grouping makes the options mutually exclusive: selecting one clears the other, and a
    	// selection cannot be cleared by clicking it again.
    	ButtonGroup group = new ButtonGroup();
    	group.add(pausePoint);
    	group.add(now);

    	final JButton buttonOK = new JButton(resources.getString("button.ok"));
    	buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {                        	            	                		
                            onOK(ev);                		
            }
        });
    	// Enabled by the radio buttons' listeners further down, never by the constructor itself.
    	buttonOK.setEnabled(false);
        
        JButton buttonCancel = new JButton(resources.getString("button.cancel"));
        buttonCancel.setDefaultCapable(true);
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) { onCancel(ev); }
        });

        JButton buttonHelp = new JButton(resources.getString("button.help"));
        buttonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) { onHelp(ev); }
        });
        
        // Cancel is the default, so Enter never resumes nodes by accident.
        getRootPane().setDefaultButton(buttonCancel);

        Box boxRadio = Box.createVerticalBox();
        // Without SNMP servers both options appear, pausePoint first, and the now label gains the
        // warning text. With SNMP servers only now is shown, with its SNMP-specific label.
        if(!allServersSNMP){
			now.setText(resources.getString("resumeNode.option1")+" "+resources.getString("resumeNode.warning"));
			boxRadio.add(pausePoint);

		}else{
			now.setText(resources.getString("resumeNode.option1snmp"));		
		}
		boxRadio.add(now);
		
        TitledBorder titleBorder = BorderFactory.createTitledBorder(resources.getString(""));
        CompoundBorder innerBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10,10,10,10), titleBorder);
        CompoundBorder border = BorderFactory.createCompoundBorder(innerBorder, BorderFactory.createEmptyBorder(10,10,10,10));
        boxRadio.setBorder(border);
        
        getContentPane().add(boxRadio, BorderLayout.CENTER);
        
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

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent ev) { onClose(ev); }
        });

        // Clicking either option enables OK. Nothing disables it again, and since a grouped
        // selection cannot be cleared, one option is always selected once OK is live.
        now.addActionListener(new ActionListener() 
        {
			 public void actionPerformed(ActionEvent ev) 
			 {
			 		buttonOK.setEnabled(true);
			 }
		 });
        pausePoint.addActionListener(new ActionListener() 
        {
		  	public void actionPerformed(ActionEvent ev) 
		  	{
		  	 		buttonOK.setEnabled(true);
		  	}	
		  });    

        pack();
    }

    public void onOK(ActionEvent ev) {
        try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            // One flag per node, all set to the same value. For example, three nodes with pause
            // point selected give {true, true, true}; with now selected they give {false, false,
            // false}.
            boolean [] fromWherePaused = new boolean[nodes.length];
            if (pausePoint.isSelected())
            {
            	for (int i=0;i<nodes.length;i++)
            		fromWherePaused[i] = true;
            	cc.getAgent().resumeNodeService(nodes, fromWherePaused);
            }
            else
            { 
            	for (int i=0;i<nodes.length;i++)
            		fromWherePaused[i] = false;
            	cc.getAgent().resumeNodeService(nodes, fromWherePaused);
            }
            // Reached only when resumeNodeService did not throw.
            hitOK = true;
            dispose();
        }
        catch( CCException exc ) {

            // On failure the dialog stays open with the choice kept, so the user can retry or
            // cancel.
            ResourcesFactory rf = ResourcesFactory.getInstance();

            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), exc.getMessage(),
            exc.getFullMsg(),rf.getString("cdstop.errorTitle"), JOptionPane.ERROR_MESSAGE);			
        }
    }

    /**
     * Closes without contacting the agent.
     */
    public void onCancel(ActionEvent ev) 
    {
		dispose();
    }

    public void onHelp(ActionEvent ev) {
        ControlCenterMainApp.getMainApp().displayHelp( "resumeserver", ev);
    }

    public void onClose(WindowEvent ev) 
    {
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
