/*
 * Modal dialog that asks whether and when to make a version current. OK sends the request to the
 * agent through the proxy, closes this dialog and opens a job dialog for the returned job id. On a
 * failure it shows an error and stays open. The controls are built once in the constructor, and
 * okAction reads the checkbox and the hold radio button when it runs.
 */
package com.obbenor.scc.client.gui.node.config.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.node.config.build.StartNodeConfigJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MakeVersionCurrentDialog extends CCDialog {

    private static final Logger logger = Logger.Factory.getLogger(InitParmsViewEditDialog.class);

    private static ResourcesFactory resourcesFactory = ResourcesFactory.getInstance();
    private static final ImageLoader imageLoader = ImageLoader.getInstance();

    private static final double PREFERRED_SIZE = TableLayout.PREFERRED;
    private static final double FILL_SIZE = TableLayout.FILL;
    /**
     * Spacing in pixels between the TableLayout rows and columns.
     */
    private static final double gap = 10;

    private JButton okButton;
    private JButton helpButton;
    private JButton cancelButton;

    private VersionID versionId;

    private JCheckBox makeCurrentCheck;
    private JRadioButton holdRadio;

    /**
     * Asks the user how to make the given version current.
     *
     * @param frame Parent JFrame
     * @param versionId VersionID of the version to make current
     */
    public MakeVersionCurrentDialog(final JFrame frame, VersionID versionId) {
        super(frame, resourcesFactory.getString("makeversioncurrent.title"), true);
        this.versionId = versionId;
        buildPanel();
    }


    public void buildPanel() {
        JPanel panel = new JPanel();

        okButton = new JButton(resourcesFactory.getString("button.ok"));
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    okAction(true);
                }
            });
        cancelButton = new JButton(resourcesFactory.getString("button.cancel"));
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cancelAction();
                }
            });
        helpButton = new JButton(resourcesFactory.getString("button.help"));
        helpButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    helpAction(e);
                }
            });

        // Content rows and columns alternate with gap tracks, so content sits at odd indices.
        // Column 5 fills any spare width. A constraint such as "1,1,5,1" is column 1, row 1 to
        // column 5, row 1, so the checkbox spans the full width.
        double rows[] = {gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap};
        double cols[] = {gap, PREFERRED_SIZE, gap, PREFERRED_SIZE, gap, FILL_SIZE, gap};
        double[][] sizes = {cols, rows};

        TableLayout layout = new TableLayout(sizes);
        panel.setLayout(layout);

        makeCurrentCheck = new JCheckBox(resourcesFactory.getString("makeversioncurrent.makeCurrentCheck.label"));
        JRadioButton nowRadio = new JRadioButton(resourcesFactory.getString("makeversioncurrent.makeCurrentNowRadio.label"));
        nowRadio.setSelected(true);
        holdRadio = new JRadioButton(resourcesFactory.getString("makeversioncurrent.makeCurrentHoldRadio.label"));

        // The group allows only one of the two timing choices, and "now" is preselected, so hold
        // is false unless the user picks it.
        ButtonGroup radioGroup = new ButtonGroup();
        radioGroup.add(nowRadio);
        radioGroup.add(holdRadio);

        panel.add(makeCurrentCheck,"1,1,5,1");
        panel.add(new JLabel(resourcesFactory.getString("makeversioncurrent.jobtiming.label")),"1,3,1,3");
        panel.add(nowRadio,"3,3,3,3");
        panel.add(holdRadio,"3,5,3,5");


        JPanel bttnPanel = new JPanel();
        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        // The glue pushes the buttons to the right edge. The 4-pixel struts separate them, and the
        // 10-pixel strut leaves a margin after Help.
        bttnPanel.add(Box.createHorizontalGlue());
        bttnPanel.add(okButton);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(cancelButton);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(helpButton);
        bttnPanel.add(Box.createHorizontalStrut(10));

        final JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.add(panel,BorderLayout.CENTER);
        mainPanel.add(bttnPanel,BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
    }

    /**
     * cancel the dialog.
     */
    private void cancelAction() {
        dispose();
    }

    /**
     * ok the dialog.
     */
    private void okAction(boolean v) {
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        // A selected checkbox sends 2, otherwise 3, alongside the hold choice.
        int disp = (makeCurrentCheck.isSelected()) ? 2 : 3;
        boolean hold = holdRadio.isSelected();
        try {
            JobID jobId = cc.getAgent().makeVersionCurrent(versionId,disp,hold);
            // This dialog is disposed before the job dialog opens, and the job dialog is parented
            // to the main window.
            cancelAction();
            StartNodeConfigJobDialog startDialog = new StartNodeConfigJobDialog((JFrame)ControlCenterMainApp.getMainApp(),true,jobId);
            startDialog.pack();
            startDialog.setResizable(false);
            startDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            startDialog.setVisible(true);
        } catch (CCException ex) {
            // Only CCException is caught. The error appears over this dialog, which stays open so
            // the user can try again or cancel.
            CCJOptionPane.showMessageDialog(this, ex.toString(), ex.toString(), resourcesFactory.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
        
    }

    /**
     * Display the help topic.
     */
    private void helpAction(ActionEvent e) {
        // Opens the help topic keyed "makeselectedversioncurrent".
        ControlCenterMainApp.getMainApp().displayHelp("makeselectedversioncurrent", e);
    }

}
