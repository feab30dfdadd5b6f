/*
 * Shows a single-selection pick list of schedules and records the user's choice. The constructor
 * builds a FilterPickListPanel for the "schedulesSimpleSlc" list of the given type and preselects
 * the alreadySelected entries. OK copies the panel's selection into scheduleLists, which
 * getSchedule returns, then calls the doAction hook and closes. Cancel and closing the window both
 * put the original selection back into the panel.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.FilterPickListPanel;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This dialog allows the user to choose a schedule from the list of
 * available schedules
 */
public class SimpleSlcGroupScheduleDialog extends CCDialog {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    
	private PickListPanel	panel;
    protected JDialog dialog1;
    /**
     * Null until OK is pressed; after that it holds the selection read from the panel.
     */
    String[] scheduleLists = null;
    String[] alreadySelected = null;
    protected String schedule = null;
    /**
     * Passed to the FilterPickListPanel together with the list name; the constructor replaces the
     * default 1.
     */
    protected int type = 1;

    /**
     * Construct this dialog
     * 
     * @param dialog the dialog
     * @param alreadySelected the list of already choosen options
     */
    public SimpleSlcGroupScheduleDialog(JDialog dialog, String[] alreadySelected, int type) {
    	super(dialog);
        this.dialog1 = dialog;
        this.alreadySelected = alreadySelected;
        this.type = type;
        createDialog();
    }

    /**
     * Construct the dialog 
     */
    private void createDialog()
    {
        buildPanel(alreadySelected);
        setupPanel();
    }

    /**
     * Build the pick list dialog
     */
    private void buildPanel(Object[] alreadySelected)
    {
        JPanel main = new JPanel();
        
		double PREFERRED_SIZE = TableLayout.PREFERRED;
		double FILL_SIZE = TableLayout.FILL;
		double rows[] = { 10, FILL_SIZE, 17 };
		double cols[] = { 10, FILL_SIZE, 10 };
		double sizes[][] = { cols, rows };
		main.setLayout(new TableLayout(sizes));

        panel = new FilterPickListPanel("schedulesSimpleSlc", type);
        
        panel.setDialog(dialog1);
		// Limits the user to one schedule, so the selection array holds at most the single pick.
		panel.setSingleSelectOnly(true);
		
        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                onOk(e);
            }
        });

        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	// Restoring the initial selection before closing discards whatever the user picked
            	// in this session.
            	panel.setUserSelection(alreadySelected);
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

        main.add(panel, "1,1");
        
        // Closing the window restores the initial selection just as Cancel does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                panel.setUserSelection(alreadySelected);
            }
        });

        // Preselects the entries the caller already chose, so the list opens showing them.
        panel.setUserSelection(alreadySelected);

        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Setup the panel
     */
    private void setupPanel()
    {
        
    }
    
    protected String[] getSchedule() {
        return(scheduleLists);
    }

    /**
     * Action done when ok is pressed 
     * 
     * @param e the action event
     */
    public void onOk(ActionEvent e)
    {
        try {
            // The selection is stored before doAction, so the hook can read it through
            // getSchedule. If the hook throws, scheduleLists keeps the new selection while the
            // dialog stays open.
            scheduleLists = panel.getUserSelection();
            doAction();
            dispose();
        }
        catch (CCException ccex) { 
            ResourcesFactory resources = ResourcesFactory.getInstance();
            // The error title key is built from this component's name plus ".errorTitle".
            CCJOptionPane.showMessageDialog(this, 
                ccex.getMessage(),
                ccex.getFullMsg(),
                resources.getString(getName() + ".errorTitle"),
                JOptionPane.ERROR_MESSAGE
                );
        }
    }
    

    /**
     * Action done when cancle is pressed
     * 
     * @param e the action event
     */
    public void onCancel(ActionEvent e)
    {
        dispose();
    }

    /**
     * Hook for subclasses, called when ok is pressed
     */
    public void doAction() throws CCException
    {
        // nothing
    }
}
