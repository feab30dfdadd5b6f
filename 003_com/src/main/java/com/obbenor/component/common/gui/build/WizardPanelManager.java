/*
 * Drives a multi-step dialog: sub panels are stacked as cards in a CardLayout in the centre, their
 * titles are listed in a WizardList on the west side, and a button bar at the south is rebuilt for
 * each step. buildView must run first, because it creates the card panel, list and layout that
 * initView and changeSubPanel later fill and switch. Moving between steps goes through
 * changeSubPanel. It reads and validates the current panel's values into the shared values map
 * only when moving forward, then pushes them into the new panel. An optional supportedPanels array
 * lets steps be skipped, and the button bar's layout and states follow the current panel's name
 * and flags.
 */
package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.WizardList;
import com.obbenor.component.common.gui.util.WizardListScrollPane;
import com.obbenor.component.common.logging.Logger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The WizardPanelManager is an abstract base class.
 */
public abstract class WizardPanelManager
        extends PanelManager {
    private final static Logger logger = Logger.Factory.getLogger(WizardPanelManager.class);

    WizardList wizardList;
    WizardListScrollPane wizardListScroll;
    /**
     * Holds one card per sub panel, keyed by the sub panel's name, so names must be distinct for
     * cardLayout.show to reach the right card.
     */
    JPanel cardsPanel;
    CardLayout cardLayout;
    Box buttonBar;
    HashMap buttons;
    Throwable t;
    int alternateIndex = -1;
    /**
     * Entries equal to -1 mark steps to skip; null or an empty array turns remapping off in the
     * one-argument changeSubPanel.
     */
    int[] supportedPanels = null;
    /**
     * When true, initView does not push the shared values into the current sub panel.
     */
    boolean switching = false;

    public WizardPanelManager(String name, CCDialog dialog) {
        super(name, dialog, null);
    }

    public WizardPanelManager(String name, CCDialog dialog, Map attribs) {
        super(name, dialog, attribs);
    }

    /*
     * This method is intended for subclasses to implement the dynamic changing
     * of panels.
     */
    public boolean updateSubPanelArray(int index, int newIndex) {
        // Pre-demand fetch the panel being switched to
        getSubPanel(newIndex);
        // Returning false tells the change methods that the panel array is unchanged, so initView
        // is skipped; a subclass that replaces the array returns true to get the cards and list
        // rebuilt.
        return false;
    }

    public void changeSubPanel(int newIndex)
            throws GUIException {
        // Get the current panel and store any current values
        int index = getIndex(getCurrentSubPanel());
        SubPanel[] panels = getSubPanels();
        SubPanel current = (index >= 0 && index < panels.length) ? panels[index] : null;
        // Values are read and validated only on forward moves, and never from a finish panel; a
        // GUIException from validate aborts the switch before anything changes on screen.
        if (current != null && newIndex > index && !current.isFinish()) {
            current.getValues(values);
            current.validate(values);
        }
        if (supportedPanels != null && supportedPanels.length > 0) {
            // Example: with supportedPanels {0, -1, -1, 3}, pressing next on step 0 asks for 1,
            // and the rightward search lands on 3; pressing back on step 3 asks for 2, and the
            // leftward search lands on 0.
            newIndex = getSupportedPanelsIndex(index, newIndex);
        }
        // If same panel there is nothing to do
        if (newIndex == index) {
            return;
        }
        // Allow subclasses to update the panel array
        if (updateSubPanelArray(index, newIndex)) {
            // initView rebuilds the cards and the list from the new array, so the array is fetched
            // again below rather than reusing the old reference.
            initView();
        }
        SubPanel newSubPanel = null;
        panels = getSubPanels();
        // An index past the last panel leaves the view unchanged, which is how next on the final
        // step ends up doing nothing.
        newSubPanel = (newIndex < panels.length) ? panels[newIndex] : null;
        if (newSubPanel != null) {
            setCurrentSubPanel(newSubPanel);
            newSubPanel.setValues(values);
            cardLayout.show(cardsPanel, newSubPanel.getName());
            wizardList.setSelectedIndex(newIndex);
            if (buttonBar != null) {
                remove(buttonBar);
            }
            // The bar is rebuilt rather than updated because its buttons and default button depend
            // on the new current panel's name.
            buttonBar = createButtonBar();
            add(buttonBar, BorderLayout.SOUTH);
            newSubPanel.setInitialFocus();
        }
    }

    int getLeftIndex(int index) {
        // Walks down from index to 0, returning the first position not marked -1, or -1 if every
        // position is marked; the i <= index test is always true here.
        for (int i = index; i <= index && i >= 0; i--) {
            if (supportedPanels[i] != -1) {
                return i;
            }
        }
        return -1;
    }

    int getRightIndex(int index) {
        // Walks up from index to the end of the array; an index at or past the end finds nothing
        // and returns -1.
        for (int i = index; i >= index && i < supportedPanels.length; i++) {
            if (supportedPanels[i] != -1) {
                return i;
            }
        }
        return -1;
    }

    int getSupportedPanelsIndex(int index, int newIndex) {
        int ret;
        if (newIndex < index) {
            ret = getLeftIndex(newIndex);
        } else {
            ret = getRightIndex(newIndex);
        }
        // When no usable step lies in the requested direction, the current index is returned, and
        // changeSubPanel then returns early because the indices match.
        if (ret == -1) {
            ret = index;
        }
        return ret;
    }

    public void setAlternateIndex(int alternateIndex) {
        this.alternateIndex = alternateIndex;
    }

    public int getAlternateIndex() {
        return alternateIndex;
    }

    public void setSupportedPanels(int[] supportedPanels) {
        this.supportedPanels = supportedPanels;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public boolean getSwitching() {
        return this.switching;
    }

    public int[] getSupportedPanels() {
        return supportedPanels;
    }

    /**
     * Unlike the one-argument form, this one skips the supportedPanels remapping and the
     * same-index check, so asking for the current index still reapplies values and rebuilds the
     * button bar; with saveCurrent false, the current panel's values are not read or validated.
     */
    public void changeSubPanel(int newIndex, boolean saveCurrent)
            throws GUIException {
        SubPanel[] panels = null;
        SubPanel current = null;
        int index = -1;
        // Get the current panel
        index = getIndex(getCurrentSubPanel());
        panels = getSubPanels();
        // Store any current values
        if (saveCurrent) {
            current = (index >= 0 && index < panels.length) ? panels[index] : null;
            if (current != null && newIndex > index && !current.isFinish()) {
                current.getValues(values);
                current.validate(values);
            }
        }
        // Allow subclasses to update the panel array
        if (updateSubPanelArray(index, newIndex)) {
            initView();
        }
        SubPanel newSubPanel = null;
        panels = getSubPanels();
        newSubPanel = (newIndex < panels.length) ? panels[newIndex] : null;
        if (newSubPanel != null) {
            setCurrentSubPanel(newSubPanel);
            newSubPanel.setValues(values);
            cardLayout.show(cardsPanel, newSubPanel.getName());
            wizardList.setSelectedIndex(newIndex);
            if (buttonBar != null) {
                remove(buttonBar);
            }
            buttonBar = createButtonBar();
            add(buttonBar, BorderLayout.SOUTH);
            newSubPanel.setInitialFocus();
        }
    }

    /**
     * Builds the dialog view.
     */
    @Override
    public void buildView() {
        // Must run before initView and either changeSubPanel, which use cardsPanel, cardLayout and
        // wizardList without null checks.
        cardsPanel = new JPanel();
        cardLayout = new CardLayout();
        cardsPanel.setLayout(cardLayout);
        Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        cardsPanel.setBorder(border);
        add(cardsPanel, BorderLayout.CENTER);
        wizardList = new WizardList();
        WizardListScrollPane scroll = new WizardListScrollPane(wizardList);
        border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        scroll.setBorder(border);
        add(scroll, BorderLayout.WEST);
        buttonBar = createButtonBar();
        add(buttonBar, BorderLayout.SOUTH);
    }

    /**
     * Layout the view.
     */
    @Override
    public void initView() {
        // Captured first because the cards are cleared and the same panel is shown again
        // afterwards; a current sub panel must already be set, or getName below fails.
        SubPanel subpanel = getCurrentSubPanel();
        // A fresh CardLayout drops the name-to-card mapping of the removed cards before the
        // current array is added again.
        cardLayout = new CardLayout();
        cardsPanel.removeAll();
        cardsPanel.setLayout(cardLayout);
        SubPanel active[] = getSubPanels();
        String titles[] = new String[active.length];
        for (int i = 0; i < active.length; i++) {
            titles[i] = active[i].getTitle();
            CCJPanel panel = active[i].getPanel();
            panel.setSubPanel(active[i]);
            cardsPanel.add(panel, active[i].getName());
        }
        wizardList.removeAll();
        wizardList.setModel(new DefaultComboBoxModel<>(titles));
        wizardList.setSelectedIndex(getIndex(currentSubPanel));
        if (buttonBar != null) {
            remove(buttonBar);
        }
        buttonBar = createButtonBar();
        add(buttonBar, BorderLayout.SOUTH);
        cardLayout.show(cardsPanel, subpanel.getName());
        setCurrentSubPanel(subpanel);
        if (!getSwitching()) {
            subpanel.setValues(values);
        }
        // validate and updateUI make Swing lay out and repaint the swapped components.
        validate();
        updateUI();
    }

    /**
     * Create the button bar buttons.
     *
     * @return a Map of buttons.
     */
    @Override
    protected Map createButtons() {
        // Keys are the names set with setName, so setButtonStates and createButtonBar find each
        // button by these strings.
        HashMap buttons = new HashMap();
        ResourcesFactory rf = ResourcesFactory.getInstance();
        Dimension dim = new Dimension(90, 26);
        JButton button = new JButton(rf.getString("button.back"));
        button.setName("back");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBack();
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.next"));
        button.setName("next");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onNext();
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.finish"));
        if (getName().indexOf("reports") != -1) {
            // When the manager's name contains "reports", the finish button built just above is
            // replaced by one labelled for running a report; either way it is stored under "save".
            button = new JButton(rf.getString("button.runreport"));
        }
        button.setName("save");
        // Unlike most other buttons, the save button gets no fixed size, so its width follows its
        // label.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSave(e);
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.cancel"));
        button.setName("cancel");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.help"));
        button.setName("help");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
        buttons.put(button.getName(), button);
        button = new JButton(rf.getString("button.close"));
        button.setName("close");
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        });
        buttons.put(button.getName(), button);
        Dimension dim1 = new Dimension(130, 26);
        button = new JButton(rf.getString("button.addserver"));
        button.setName("finishaddserver");
        buttons.put(button.getName(), button);
        return buttons;
    }

    protected void setButtonStates() {
        SubPanel[] panels = getSubPanels();
        int index = getIndex(currentSubPanel);
        // Back is disabled only on the first step; next is disabled on confirm and save-reports
        // panels, and every other button stays enabled.
        getButton("back").setEnabled(index != 0);
        getButton("next").setEnabled(!currentSubPanel.isConfirm() && !currentSubPanel.isSaveReports());
        getButton("save").setEnabled(true);
        getButton("cancel").setEnabled(true);
        getButton("help").setEnabled(true);
        getButton("close").setEnabled(true);
        getButton("finishaddserver").setEnabled(true);
    }

    public void onBack() {
        try {
            int index = getIndex(getCurrentSubPanel());
            // On the first step, or when getIndex yields a negative value, there is nothing to go
            // back to. Backward moves never validate the current panel.
            if (index <= 0) {
                return;
            }
            changeSubPanel(index - 1);
        }
        catch (GUIException ccex) {
            showErrorMessage(ccex);
        }
    }

    public void onNext() {
        try {
            int index = getIndex(getCurrentSubPanel());
            // On the last step this asks for an index past the end, which changeSubPanel ignores.
            changeSubPanel(index + 1);
        }
        catch (GUIException ccex) {
            showErrorMessage(ccex);
        }
    }

    public void onSave(ActionEvent e) {
        try {
            validateAll();
            doSave(values);
            // The wizard advances to the step after the save only when getT() reports no
            // throwable; otherwise it stays on the current step.
            if (getT() == null) {
                onNext();
            }
        }
        catch (GUIException ccex) {
            showErrorMessage(ccex);
        }
        catch (Throwable t) {
            logger.error(t);
            t.printStackTrace();
            showErrorMessage(new GUIException(t.getMessage()));
        }
    }

    protected Box createButtonBar() {
        JRootPane rootPane = SwingUtilities.getRootPane(dialog);
        SubPanel subpanel = getCurrentSubPanel();
        if (subpanel == null) {
            // Without a current sub panel an empty box is returned and no default button is set.
            return Box.createHorizontalBox();
        }
        // Panel names are lowercased, so the "finish", "finishaddserver" and "confirm" matches
        // below ignore case.
        String currentSubPanelName = currentSubPanel.getName().toLowerCase();
        buttonBar = Box.createHorizontalBox();
        buttonBar.add(Box.createHorizontalGlue());
        if (currentSubPanelName.indexOf("finish") != -1) {
            // On finish panels, fixed struts take the place of back, next and save (90 + 4 + 90 +
            // 30 + 90 + 4), keeping the remaining buttons in the same columns they use on other
            // steps.
            buttonBar.add(Box.createHorizontalStrut(90));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(Box.createHorizontalStrut(90));
            buttonBar.add(Box.createHorizontalStrut(30));
            buttonBar.add(Box.createHorizontalStrut(90));
            buttonBar.add(Box.createHorizontalStrut(4));
            if (currentSubPanelName.indexOf("finishaddserver") != -1) {
                buttonBar.add(getButton("finishaddserver"));
            } else {
                buttonBar.add(Box.createHorizontalStrut(90));
            }
            buttonBar.add(Box.createHorizontalStrut(4));
            // Close then takes the column that help uses on other steps and becomes the default
            // button, so Enter closes the dialog.
            buttonBar.add(getButton("close"));
            rootPane.setDefaultButton(getButton("close"));
        } else {
            buttonBar.add(getButton("back"));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("next"));
            // Next is the default button unless a confirm panel makes save the default just below.
            rootPane.setDefaultButton(getButton("next"));
            buttonBar.add(Box.createHorizontalStrut(30));
            if (currentSubPanelName.indexOf("confirm") != -1) {
                buttonBar.add(getButton("save"));
                rootPane.setDefaultButton(getButton("save"));
            } else {
                // An empty 90-pixel slot keeps cancel and help from shifting left on non-confirm
                // steps.
                buttonBar.add(Box.createHorizontalStrut(90));
            }
            buttonBar.add(Box.createHorizontalStrut(4));
            if (subpanel.isSaveReports()) {
                buttonBar.add(getButton("close"));
            } else {
                buttonBar.add(getButton("cancel"));
            }
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("help"));
        }
        buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Called after the buttons are placed, so their enabled states always match the panel the
        // bar was built for.
        setButtonStates();
        return buttonBar;
    }
}
