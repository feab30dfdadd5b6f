package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel manager of a properties dialog: one tab a sub-panel, and Update, Cancel (Close when
 * read only) and Help buttons. Leaving a tab reads and checks its values; Update checks every
 * sub-panel and saves.
 */
public abstract class PropertiesPanelManager extends PanelManager implements ChangeListener {
    protected JTabbedPane tabbedPane;

    public PropertiesPanelManager(String name, CCDialog parent, Map values, int type) {
        super(name, parent, values, type);
        try {
            changeSubPanel(0);
        } catch (GUIException ex) {
            showErrorMessage(ex);
        }
    }

    public PropertiesPanelManager(String name, CCDialog parent, Map values) {
        this(name, parent, values, 0);
    }

    @Override
    public void buildView() {
        tabbedPane = new JTabbedPane();
        tabbedPane.addChangeListener(this);
        add(tabbedPane, BorderLayout.CENTER);
        add(createButtonBar(), BorderLayout.SOUTH);
    }

    @Override
    public void initView() {
        remove(tabbedPane);
        tabbedPane = new JTabbedPane();
        for (int i = 0; i < subpanels.size(); i++) {
            SubPanel subpanel = (SubPanel) subpanels.get(i);
            CCJPanel panel = subpanel.getPanel();
            panel.setSubPanel(subpanel);
            tabbedPane.addTab(subpanel.getTitle(), panel);
        }
        add(tabbedPane, BorderLayout.CENTER);
        validate();
        updateUI();
        tabbedPane.addChangeListener(this);
    }

    /**
     * Lets a subclass change the sub-panels when the user goes from index to newIndex; true when
     * they changed, so that the tabs are built again.
     */
    public boolean updateSubPanelArray(int index, int newIndex) {
        return false;
    }

    @Override
    protected Map createButtons() {
        HashMap buttons = new HashMap();
        buttons.put("save", createButton("save", rf.getString("button.update"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSave(e);
            }
        }));
        String text = isReadOnly() ? rf.getString("button.close") : rf.getString("button.cancel");
        buttons.put("cancel", createButton("cancel", text, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClose(e);
            }
        }));
        buttons.put("help", createButton("help", rf.getString("button.help"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        }));
        return buttons;
    }

    private JButton createButton(String name, String text, ActionListener listener) {
        Dimension dim = new Dimension(90, 26);
        JButton button = new JButton(text);
        button.setName(name);
        button.setMinimumSize(dim);
        button.setPreferredSize(dim);
        button.setMaximumSize(dim);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Reads and checks the current tab, checks every sub-panel, saves and closes.
     */
    public void onSave(ActionEvent e) {
        try {
            SubPanel subpanel = getCurrentSubPanel();
            subpanel.getValues(getValues());
            subpanel.validate(values);
            validateAll();
            doSave(values);
            dialog.dispose();
        } catch (GUIException ex) {
            showErrorMessage(ex);
        }
    }

    protected CCJPanel createButtonBar() {
        CCJPanel panel = new CCJPanel(new BorderLayout());
        JRootPane rootPane = SwingUtilities.getRootPane(dialog);
        Box buttonBar = Box.createHorizontalBox();
        buttonBar.add(Box.createGlue());
        if (isReadOnly()) {
            buttonBar.add(getButton("cancel"));
            rootPane.setDefaultButton(getButton("cancel"));
        } else {
            buttonBar.add(getButton("save"));
            rootPane.setDefaultButton(getButton("save"));
            buttonBar.add(Box.createHorizontalStrut(4));
            buttonBar.add(getButton("cancel"));
        }
        buttonBar.add(Box.createHorizontalStrut(4));
        buttonBar.add(getButton("help"));
        buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(buttonBar, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Reads (and, unless read only, checks) the values of the current tab, then shows the tab of
     * newIndex with the values. When the check fails the current tab stays selected.
     */
    public void changeSubPanel(int newIndex) throws GUIException {
        int index = getIndex(getCurrentSubPanel());
        try {
            SubPanel[] panels = getSubPanels();
            SubPanel current = (index >= 0 && index < panels.length) ? panels[index] : null;
            if (current != null && index != newIndex) {
                current.getValues(values);
                if (!isReadOnly()) {
                    current.validate(values);
                }
            }
            if (updateSubPanelArray(index, newIndex)) {
                initView();
                if (newIndex >= 0 && newIndex < tabbedPane.getTabCount()) {
                    tabbedPane.removeChangeListener(this);
                    tabbedPane.setSelectedIndex(newIndex);
                    tabbedPane.addChangeListener(this);
                }
            }
            panels = getSubPanels();
            SubPanel newSubPanel = (newIndex >= 0 && newIndex < panels.length) ? panels[newIndex] : null;
            if (newSubPanel != null) {
                setCurrentSubPanel(newSubPanel);
                newSubPanel.setValues(values);
                newSubPanel.setInitialFocus();
            }
        } catch (GUIException ex) {
            tabbedPane.setSelectedIndex(index);
            throw ex;
        }
        tabbedPane.invalidate();
        tabbedPane.validate();
        tabbedPane.repaint();
    }

    public void stateChanged(ChangeEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    changeSubPanel(tabbedPane.getSelectedIndex());
                } catch (GUIException ex) {
                    showErrorMessage(ex);
                }
            }
        });
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
