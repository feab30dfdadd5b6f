/*
 * Shows a small dialog that reports a submitted node-config job by its ID. It offers buttons to
 * open the job viewer, close the dialog, or show help. The constructor stores the job ID and sets
 * the title, then builds the message area and the centred button row.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.nodeconfig.JobID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A CCDialog to display the start job results
 */
public class StartNodeConfigJobDialog extends CCDialog {
    private static final Logger logger = Logger.Factory.getLogger(StartNodeConfigJobDialog.class);
    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    private static ImageLoader im = ImageLoader.getInstance();
    /**
     * Factor applied to the help button's preferred width so the icon button is narrower than the
     * text buttons.
     */
    public static final double BUTTON_SCALING = 0.7;
    private JobID newJobId;
    private JButton close;
    private JButton viewer;
    private JButton help;

    /**
     * jobId must not be null, because buildPanel calls toString on it to fill the success message.
     */
    public StartNodeConfigJobDialog(Frame owner, boolean modal, JobID jobId) {
        super( owner, modal);
        newJobId = jobId;
        setTitle(rf.getString("startjob.title"));
        buildPanel();
    };

    private void buildPanel() {
        JPanel finishPanel = new JPanel();
        // The localized success template is filled with the job ID as its single argument.
        String message = MessageFormat.format(rf.getMessageString("msg.submitJob.success"), new Object[] { newJobId.toString() });
        BoxLayout bl = new BoxLayout(finishPanel, BoxLayout.Y_AXIS);
        finishPanel.setLayout(bl);
        // The struts pad the label on all sides inside the vertical box.
        finishPanel.add(Box.createVerticalStrut(20));
        finishPanel.add(Box.createHorizontalStrut(30));
        finishPanel.add(new JLabel(message));
        finishPanel.add(Box.createHorizontalStrut(30));
        finishPanel.add(Box.createVerticalStrut(20));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(finishPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    };

    private JPanel getButtonPanel() {
        viewer = new CCJButton(rf.getString("button.gotojobviewer"));
        viewer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is disposed before the viewer opens, so the viewer does not appear
                // behind it.
                StartNodeConfigJobDialog.this.dispose();
                NodeConfigUtils.launchJobViewer(newJobId);
            }
        });
        close = new CCJButton(rf.getString("button.close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                StartNodeConfigJobDialog.this.dispose();
            }
        });
        help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
        Dimension dim = help.getPreferredSize();
        // The compound assignment multiplies as a double and truncates back to int: a width of 45
        // becomes 31.5, stored as 31.
        dim.width *= BUTTON_SCALING;
        help.setPreferredSize(dim);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ControlCenterMainApp.getMainApp().displayHelp("startconfigjob", e);
            }
        });

        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
        // Glue on both ends centres the three buttons in the row, with 5-pixel gaps between them.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(viewer);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(close);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(help);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(Box.createHorizontalGlue());

        return buttonPanel;
    }
}
