/*
 * Modal dialog that lists a CCJTable's saved column layouts, without the default, and lets the
 * user remove or rename them. The list selection decides which of the Remove and Rename buttons
 * are enabled. Renaming opens TableLayoutNameDialog in rename mode and reads its result after it
 * closes. Each change is written straight to UserProfile, and the list is then reloaded from there
 * through setListData.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableManageLayoutsDialog extends JDialog implements ListSelectionListener
{
    CCJTable       table;
    JList          list;
    JButton        removeButton;
    JButton        renameButton;
    /**
     * Kept so the rename dialog gets the same owner frame as this one.
     */
    JFrame parent;

    public TableManageLayoutsDialog (CCJTable table)
    {
        this (ControlCenterMain.getMainApp (), table);
    }

    public TableManageLayoutsDialog (JFrame parentFrame, CCJTable table)
    {
        super (parentFrame, ResourcesFactory.getInstance ().getString ("manageLayoutsDialog.title"),
                  true);
        parent=parentFrame;
        this.table=table;
        setName ("manageLayoutsDialog");
        ResourcesFactory rf = ResourcesFactory.getInstance ();

        Container content = getContentPane ();

        JLabel listLabel = new JLabel(rf.getString ("manageLayoutsDialog.listLabel"));
        Border border = BorderFactory.createEmptyBorder (10, 10, 10, 10); 
        listLabel.setBorder (border); 
        content.add (listLabel, BorderLayout.NORTH);

        String [] temp = UserProfile.getColumnLayoutNames (table.getName());
        // Copies all names but the first; for example, {"<default>","A","B"} becomes {"A","B"}.
        // The profile must return at least one name here, because an empty array would give a
        // negative size.
        String[] layoutNames=new String[temp.length-1]; // truncate the first default
        System.arraycopy(temp,1,layoutNames,0,layoutNames.length);
        // A DefaultListModel is required because setListData casts the model to it.
        list = new JList (new DefaultListModel ());
        setListData (layoutNames);
        JScrollPane scroll = new JScrollPane ();
        scroll.getViewport ().add (list);
        content.add (scroll, BorderLayout.CENTER);

        list.addListSelectionListener (this);
        
        Box box = GuiTools.createVerticalButtonBar ("manageLayoutsDialog.vbuttons");
        JButton [] buttons = GuiTools.getButtons (box);
        assert buttons.length == 2;
        removeButton = buttons [0];
        // Both buttons start disabled and are only enabled by valueChanged once something is
        // selected.
        removeButton.setEnabled (false);
        removeButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onRemove (); 
            }
        });
        renameButton = buttons [1];
        renameButton.setEnabled (false);
        renameButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onRename (); 
            }
        });
        
        border = BorderFactory.createEmptyBorder (10, 10, 10, 10); 
        box.setBorder (border); 
        content.add (box, BorderLayout.EAST);

        Box horizontalBox=box;
        content.add( Box.createHorizontalStrut (10),  BorderLayout.WEST);


        box = GuiTools.createHorizontalButtonBar ("manageLayoutsDialog.buttons");
        buttons = GuiTools.getButtons (box);
        assert buttons.length == 2;
        buttons [0].addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onClose (); 
            }
        });
        buttons [1].addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent event)
            {
                onHelp (event); 
            }
        });
        
        
        // Enter fires the first bottom button, which closes the dialog.
        getRootPane ().setDefaultButton (buttons [0]);

        // Get padding for boxes... space out widgets nicely!
        border = BorderFactory.createEmptyBorder (10, 10, 10, 10);
        box.setBorder (border); 
        content.add (box,  BorderLayout.SOUTH);  // button box
        Container container  = SwingUtilities.getAncestorOfClass (JInternalFrame.class, table);
        if (container == null)
        {
            container  = SwingUtilities.getAncestorOfClass (JFrame.class, table);
        }
        Point point = SwingUtilities.convertPoint (container, 100, 100, this);
        setLocation (point);  
        
        pack ();
    }

    /**
     * Rename needs exactly one selected layout, while remove works on one or more. With three
     * selected, remove is enabled and rename is disabled.
     */
    public void valueChanged(ListSelectionEvent e) {
        int[] selectedItems=list.getSelectedIndices();
        renameButton.setEnabled (selectedItems.length == 1);
        removeButton.setEnabled (selectedItems.length >= 1);    	
    }

    public void onClose()
    {
        dispose ();
    }

    public void onHelp (ActionEvent event)
    {
        ControlCenterMainApp.getMainApp().displayHelp (getName(), event);
    }

    public void onRemove()
    {
        // The model is not changed inside the loop, so every selected index still points at its
        // original name while each one is removed from the profile.
        int[] indices=list.getSelectedIndices();
        String[] names=new String[indices.length];
        for (int i=0; i < indices.length; i++) {
        	names[i]=(String)list.getModel().getElementAt(indices[i]);
        	UserProfile.removeColumnLayout (table.getName(), names[i]);	
        }
        // Reloads the full name list from the profile; setListData filters out the default entry
        // that the constructor cut off by hand.
        String [] layoutNames = UserProfile.getColumnLayoutNames (table.getName());
        setListData (layoutNames);    	

    }
    
    public void onRename()
    {
        int index=list.getSelectedIndex();
        // Does nothing when no row is selected.
        if (index < 0)
        	return;
    	String oldLayoutName=(String)list.getModel().getElementAt(index);
    	// The name "layoutRenameDialog" puts the dialog in rename mode, where existing names are
    	// refused. Because the dialog is modal, setVisible blocks until it closes.
    	TableLayoutNameDialog dialog=new TableLayoutNameDialog (parent, "layoutRenameDialog", oldLayoutName,table);
    	dialog.setSize (350, 120);
        dialog.setVisible (true);
    	String newLayoutName=dialog.getLayoutName();
    	// An empty result means the user cancelled or the name failed its checks, so the profile
    	// is left unchanged.
    	if (newLayoutName.equals(""))
    		return;
    	UserProfile.renameColumnLayout (table.getName(),oldLayoutName,newLayoutName);
        String [] layoutNames = UserProfile.getColumnLayoutNames (table.getName());
        setListData (layoutNames);    	

    }

 
    /**
     * Replaces the list contents and skips null, empty and "<default>" entries. For example,
     * {"<default>","A",""} shows only "A".
     */
    protected void setListData (String[] newData)
    {
    	DefaultListModel model=(DefaultListModel)list.getModel();
    	model.removeAllElements();
        for (int i = 0; i < newData.length; i ++)
        {
            if (newData [i] == null || 
                newData [i].equals ("") || newData [i].equals ("<default>"))
                continue;
            model.addElement (newData [i]);
        }
    }
}
