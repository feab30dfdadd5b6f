/*
 * A small dialog that asks whether the group view opens in the same window or a new one, with a
 * check box and a warning label about notification. The two radio buttons share a ButtonGroup, so
 * selecting one clears the other. OK sets hitOk and closes the dialog, while Cancel only closes
 * it. Callers therefore check isHitOk after the dialog returns, and can read the package-visible
 * components for the user's choices.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Option dialog to choose whether the group view should appear in the same
 * window or in a new window, with a check box to disable the notification.
 */     
public class GroupViewWindowOption extends CCDialog 
{
    protected static ResourcesFactory rf = ResourcesFactory.getInstance(); 
    JRadioButton sameWin = new JRadioButton(rf.getString("sameWin.label")); 
    JRadioButton newWin = new JRadioButton(rf.getString("newWin.label")); 
    /**
     * Holds sameWin and newWin so that at most one of them is selected.
     */
    ButtonGroup bg = new ButtonGroup(); 
    JCheckBox cb = new JCheckBox(rf.getString("disableNotif.clabel"));    
    JLabel warning = new JLabel(rf.getString("disableNotif.label"));
    /**
     * Stays false unless OK was pressed, so closing the window any other way reads as a cancel.
     */
    boolean hitOk = false;  // so we can actually handle this outside
       
    /**
     * Construct
     */
    public GroupViewWindowOption() 
    {
        super(); 
        buildPanel(); 
    }     
      
    public void buildPanel() 
    {
        JPanel center = new JPanel();
        bg.add(sameWin);
        bg.add(newWin); 
        double gap = 10.0; 
        double p = TableLayout.PREFERRED;    
        double f = TableLayout.FILL;
        // Rows alternate between 10-pixel gaps and preferred-height rows, ending in a 17-pixel
        // margin. The four components therefore sit in rows 1, 3, 5 and 7 of the single preferred
        // column.
        double rows[] = {gap,p,gap,p,gap,p,gap,p, 17.0};
        double cols[] = { gap, p, gap };
        TableLayout tl = new TableLayout(new double[][] { cols, rows });
       
        center.setLayout(tl);
        // TableLayout constraints are "column,row", so "1,1" is the first content cell.
        center.add(sameWin,"1,1");
        center.add(newWin,"1,3");
        center.add(cb,"1,5");
        center.add(warning,"1,7");
        
        JPanel bttnPanel = buildBttnPanel(); 
        
        JPanel main = new JPanel(); 
        main.setLayout(new BorderLayout()); 
        main.add(center,BorderLayout.CENTER);
        main.add(bttnPanel,BorderLayout.SOUTH); 
        getContentPane().add(main);
    }
    
    public JPanel buildBttnPanel()
    {
        final JPanel panel = new JPanel();
        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));
        ok.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before dispose so it is already recorded when the caller
                // resumes.
                hitOk = true;
                dispose();
            }
        });
        
        cancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        BoxLayout bl = new BoxLayout(panel, BoxLayout.X_AXIS);
        panel.setLayout(bl);
        // The glue pushes OK and Cancel to the right edge, with a 10-pixel strut between them.
        panel.add(Box.createHorizontalGlue());
        panel.add(ok);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(cancel);
        return panel; 
    }
    
    public boolean isHitOk() { return hitOk; }
}
