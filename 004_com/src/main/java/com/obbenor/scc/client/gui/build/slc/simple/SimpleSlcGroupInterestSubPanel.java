/*
 * The interest step of the simple SLC group wizard: radio buttons choose what the rule watches
 * for, and a list shows the sentence built from the manager's shared values map. Each button
 * action writes "interestComp" and "interest" into that map and asks the wizard to rebuild the
 * list model. init, setValues and getValues rebuild the model the same way. init looks components
 * up by name, so it must run after they exist. It wires the radio buttons, the list's renderer and
 * mouse adapter, and the 'final' button, which moves to sub-panel 4 unless the map marks the panel
 * read-only.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Panel displays the Interest subpanel for creating a SLC.
 * @see SimpleSlcGroupMouseAdapter
 */
public class SimpleSlcGroupInterestSubPanel extends SubPanel implements SimpleSlcGroupConstants, ActionListener {

    protected static transient ResourcesFactory rf =
        ResourcesFactory.getInstance();

    /**
     * The one model behind the sentence list; every path refills it through setListModel so the
     * list always mirrors the map.
     */
    DefaultListModel listModel = new DefaultListModel();
    /**
     * actionPerformed writes to this field rather than to a parameter, so it must be set before
     * any radio button fires.
     */
    Map values;

    /**
     * PanelManager constructor
     */
    public SimpleSlcGroupInterestSubPanel(PanelManager manager) {
        super(manager, "interest");
        this.values = manager.getValues();
        // Runs before init reads the map, so init sees whatever the wizard's static setDefaults
        // puts in place.
        AddSimpleSlcGroupWizard.setDefaults();
    }

    public void init() {

        super.init();
        // Read again so the panel works on the map the manager holds when init runs, not only the
        // one seen in the constructor.
        values = manager.getValues();

        // Must come before setListModel, because on a new creation it adds the default "interest"
        // text the sentence needs.
        setRadioButtonSelection(values);

        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);

        // setSelected on a radio button fires no action event, so the initial selection above does
        // not run actionPerformed.
        addActionListeners();

        // The list is set up only if this component is a CCScrollPane wrapping a JList; any other
        // shape is silently skipped.
        Object sentence = getComponentByName("sentence");
        if (sentence instanceof CCScrollPane) {
            String msg = (String)values.get("borderMessage");
            ((CCScrollPane)sentence).setBorder(BorderFactory.createTitledBorder(msg));

            Object comp = ((CCScrollPane)sentence).getComp();
            if (comp instanceof JList) {
                ((JList)comp).addMouseListener(new SimpleSlcGroupMouseAdapter((JList)comp, this));
                ((JList)comp).setModel(listModel);
                ListCellRenderer renderer = new SimpleSlcGroupCellRenderer();
                ((JList)comp).setCellRenderer(renderer);
            }
        }

        JButton finalBtn = manager.getButton("final");

        // if the panel is read-only, disable the 'final' button.
        String isReadOnly = (String)values.get("_readOnly");
        // Only the exact string "true" counts as read-only; a missing key or any other value
        // leaves the button active.
        if (isReadOnly != null && isReadOnly.equals("true")) {
             finalBtn.setEnabled(false);
        } else {
            finalBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onFinal();
                }
            });
        }

    }

    /**
     * Called when the final button is pushed.
     */
    public void onFinal() {

        // A failed page change is reported through the manager's error dialog instead of
        // propagating to the button.
        try {
            ((WizardPanelManager)manager).changeSubPanel(4);

        } catch (CCException ccex) {
            manager.showErrorMessage(ccex);
        }
    }

    /**
     * Initializes the panel using the values in values.
     *
     * @param values the Simple SLC group creation values entered by the user
     *
     */
    public void setValues(Map values) {
        setComponentValue("interest", values);

        // Reapplies the default selection if the given map has no "interestComp" yet.
        setRadioButtonSelection(values);

        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {

        // With no button selected, any earlier "interestComp" in the map is left unchanged.
        ButtonGroup bg = (ButtonGroup)panel.getComponentByName("interest");
        JRadioButton button = AddSimpleSlcGroupWizard.getSelection(bg);

        if (button != null) {
            values.put("interestComp", button.getName());
        }

        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
    }

    /**
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {

    }

    /**
     * Initializes the app with the radio button that was previously selected by
     * the user or the 'Process didn't start on time' button for new SLC creations.
     *
     * @param values the collection of SLC attribute values
     *
     */
    private void setRadioButtonSelection(Map values) {
        String compName = (String)values.get("interestComp");
        // No stored button name means a new SLC. For example, an empty map ends with
        // "interestComp" = "procStartsLateRadio" and the matching default interest text.
        if (compName == null) {
            compName = "procStartsLateRadio";
            values.put("interest", "my process didn't start on time");
        }

        Object comp = panel.getComponentByName(compName);
        // If no radio button has that name, nothing is selected and the map keeps the name it
        // already had.
        if (comp != null && comp instanceof JRadioButton) {
            ((JRadioButton)comp).setSelected(true);
            values.put("interestComp", ((JRadioButton)comp).getName());
        }
    }

    /**
     * Adds all radio buttons to listen for actions
     */
    private void addActionListeners() {
        // Every radio button on the panel reports to this object's actionPerformed.
        Map buttons = getComponentsByClass(JRadioButton.class);
        Iterator iter = buttons.keySet().iterator();
        while (iter.hasNext()) {
            Object button = buttons.get(iter.next());
            if (button instanceof JRadioButton) {
                ((JRadioButton)button).addActionListener(this);
            }
        }

    }

    /**
     * Handles action events from the radio buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o instanceof JRadioButton) {
            values.put("interestComp", ((JRadioButton)o).getName());
        }
        // The lower-cased action command becomes the interest phrase used in the sentence.
        String cmd = e.getActionCommand().toLowerCase();
        values.put("interest", cmd);

        String interest = (String)values.get("interestComp");
        // Any button whose name contains "file" turns on the destination-file criterion, filling
        // "destFile" with the placeholder "'destination file'" when none is set.
        if (interest.contains("file")) {
            values.put("destFileComp", "destFileNameCheckbox");
            String destFile = (String)values.get("destFile");
            if (destFile != null) {
                values.put("destFile", destFile);
            } else {
                values.put("destFile", "'destination file'");
            }
        } else {
            // Other interests drop only "destFileComp"; a stored "destFile" value stays in the
            // map.
            values.remove("destFileComp");
        }

        ((AddSimpleSlcGroupWizard)manager).setListModel(values, listModel);
    }
}
