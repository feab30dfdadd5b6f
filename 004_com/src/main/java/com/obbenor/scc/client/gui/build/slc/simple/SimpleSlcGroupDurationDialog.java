/*
 * Lets the user pick a duration in hours and minutes with two spinners, starting from the "dMax"
 * entry of the caller's map. On OK the spinner values are formatted as "HH:MM" and stored in
 * duration, and the map gets "dMin" = "00:00:00" and "dMax" = duration + ":00". It then calls the
 * doAction hook and disposes the dialog; a CCException from the hook is shown in an error box and
 * the dialog stays open. Cancel sets duration back to null.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.CCPanelBuilder;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SimpleSlcGroupDurationDialog extends CCDialog {

    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    private CCJPanel panel;
    protected Map    values;
    protected String duration;

    public SimpleSlcGroupDurationDialog(JDialog dialog, Map values) {
        super(dialog);

        this.values = values;

        // The map must be non-null and assigned before createDialog, because setupPanel reads
        // "dMax" from it while the dialog is still being built.
        createDialog();
    }

    private void createDialog() {
        buildPanel();
        setupPanel();
    }

    private void buildPanel() {
        // The "hours" and "minutes" spinners come from this panel definition, so the lookups below
        // check the component type before using them.
        panel = CCPanelBuilder.buildCustomPanel("simpleSlcGroup.duration.dialog", false);
        panel.setPreferredSize(new Dimension(350, 80));

        SpinnerNumberModel spinnerNumberModel1 = new SpinnerNumberModel(0, 0, 23, 1);
        SpinnerNumberModel spinnerNumberModel2 = new SpinnerNumberModel(0, 0, 59, 1);

        // Show the spinner values as two-digit numbers
        Object o = panel.getComponentByName("hours");
        if (o instanceof JSpinner) {
            ((JSpinner) o).setEditor(new JSpinner.NumberEditor(((JSpinner) o), "00"));
        }

        o = panel.getComponentByName("minutes");
        if (o instanceof JSpinner) {
            ((JSpinner) o).setEditor(new JSpinner.NumberEditor(((JSpinner) o), "00"));
        }

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel, BorderLayout.CENTER);

        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));

        ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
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
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(bp, BorderLayout.SOUTH);
        // pack sizes the dialog from the panel's 350 by 80 preferred size plus the button row.
        pack();
    }

    private void setupPanel() {

        String dMax = (String) values.get("dMax");

        if (dMax != null) {
            // dMax must hold hours and minutes separated by colons. For example "02:30:00" splits
            // into "02", "30", "00", giving 2 hours and 30 minutes, and the seconds part is
            // ignored. Fewer than two parts, or parts that are not numbers, raise a runtime
            // exception here.
            String[] time = dMax.split(":");

            Object o = panel.getComponentByName("hours");
            if (o instanceof JSpinner) {
                ((JSpinner) o).setValue(new Integer(time[0]));
            }

            o = panel.getComponentByName("minutes");
            if (o instanceof JSpinner) {
                ((JSpinner) o).setValue(new Integer(time[1]));
            }

        }
    }

    protected String getDuration() {
        return this.duration;
    }

    public void onOk(ActionEvent e) {
        try {

            JSpinner hoursField = (JSpinner) panel.getComponentByName("hours");
            JSpinner minutesField = (JSpinner) panel.getComponentByName("minutes");

            int hours = (Integer) (hoursField != null ? hoursField.getValue() : "0");
            int minutes = (Integer) (minutesField != null ? minutesField.getValue() : "0");

            // For example, 7 hours and 5 minutes give "07:05", which is stored as dMax "07:05:00";
            // dMin is always reset to zero.
            duration = String.format("%02d", hours) + ":" + String.format("%02d", minutes);
            values.put("dMin", "00:00:00");
            values.put("dMax", duration+":00");

            // doAction runs after the map is updated and before dispose. A subclass therefore sees
            // the new values, and if it throws a CCException the dialog stays open with the map
            // already changed.
            this.doAction();
            this.dispose();
        }
        catch (CCException ccex) {
            ResourcesFactory resources = ResourcesFactory.getInstance();
            // The error title is looked up under the dialog's component name plus ".errorTitle".
            CCJOptionPane.showMessageDialog(this, ccex.getMessage(), ccex.getFullMsg(), resources.getString(this.getName()
                    + ".errorTitle"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void onCancel(ActionEvent e) {

        duration = null;

        dispose();
    }

    /**
     * Called on OK before the dialog closes; subclasses override it to act on the values.
     * @throws CCException
     */
    public void doAction() throws CCException {

    }

}
