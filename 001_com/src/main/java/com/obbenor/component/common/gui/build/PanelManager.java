package com.obbenor.component.common.gui.build;

import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCJPanel;
import com.obbenor.component.common.gui.util.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Builds the sub-panels of a dialog, shows them and switches between them. It holds the values
 * that the sub-panels show and edit (a copy of the values handed in), and the dialog's buttons.
 * Subclasses make the buttons and sub-panels, lay them out and save the values.
 */
public abstract class PanelManager extends CCJPanel {
    public final SubPanel[] EMPTY_SUBPANEL_ARRAY = new SubPanel[0];

    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    protected int type = -1;
    protected CCDialog dialog;
    protected ArrayList subpanels;
    public SubPanel currentSubPanel;
    public HashMap values;
    public Map buttons;
    /** The error of the last save, if any. */
    protected Throwable t;

    public PanelManager(String name, CCDialog dialog) {
        this(name, dialog, null);
    }

    public PanelManager(String name, CCDialog dialog, Map values) {
        this(name, dialog, values, -1);
    }

    public PanelManager(String name, CCDialog dialog, Map values, int type) {
        super(new BorderLayout());
        this.type = type;
        setName(name);
        this.dialog = dialog;
        dialog.setManager(this);
        this.values = new HashMap();
        if (values != null) {
            Iterator it = values.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = values.get(key);
                if (value instanceof ArrayList) {
                    value = ((ArrayList) value).clone();
                }
                this.values.put(key, value);
            }
        }
        currentSubPanel = null;
        subpanels = new ArrayList();
        buttons = createButtons();
        createSubPanels();
        buildView();
        initView();
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setTitle(rf.getString(name + ".title"));
        dialog.setResizable(false);
        if (getCurrentSubPanel() != null) {
            getCurrentSubPanel().setInitialFocus();
        }
    }

    protected abstract Map createButtons();

    protected abstract void createSubPanels();

    public abstract void buildView();

    public abstract void initView();

    public abstract void doSave(Map values) throws GUIException;

    /**
     * True when the values say "_readOnly" is "true".
     */
    @Override
    public boolean isReadOnly() {
        return "true".equals(getValue("_readOnly"));
    }

    public CCDialog getDialog() {
        return dialog;
    }

    public String getValue(String xmlTagName) {
        Object value = values.get(xmlTagName);
        return (value == null) ? null : value.toString();
    }

    public HashMap getValues() {
        return values;
    }

    public void addSubPanel(SubPanel subpanel) {
        subpanels.add(subpanel);
        if (currentSubPanel == null) {
            currentSubPanel = subpanel;
        }
    }

    public void addSubPanel(SubPanel subpanel, int index) {
        subpanels.add(index, subpanel);
        if (currentSubPanel == null) {
            currentSubPanel = subpanel;
        }
    }

    public SubPanel[] getSubPanels() {
        return (SubPanel[]) subpanels.toArray(EMPTY_SUBPANEL_ARRAY);
    }

    public void setSubPanels(SubPanel[] newSubPanels) {
        removeAllSubPanels();
        for (int i = 0; i < newSubPanels.length; i++) {
            addSubPanel(newSubPanels[i]);
        }
        initView();
    }

    public void removeAllSubPanels() {
        subpanels = new ArrayList();
        currentSubPanel = null;
    }

    public void removeSubPanel(SubPanel subpanel) {
        subpanels.remove(subpanel);
        if (currentSubPanel == subpanel) {
            currentSubPanel = null;
        }
    }

    public void removeSubPanel(int index) {
        SubPanel subpanel = getSubPanel(index);
        if (subpanel != null) {
            removeSubPanel(subpanel);
        }
    }

    public int getIndex(SubPanel subpanel) {
        return subpanels.indexOf(subpanel);
    }

    public SubPanel getSubPanel(int index) {
        return (index >= 0 && index < subpanels.size()) ? (SubPanel) subpanels.get(index) : null;
    }

    public JButton getButton(String buttonName) {
        return (JButton) buttons.get(buttonName);
    }

    public Map getButtons() {
        return buttons;
    }

    public void setCurrentSubPanel(SubPanel subpanel) {
        this.currentSubPanel = subpanel;
    }

    public SubPanel getCurrentSubPanel() {
        return currentSubPanel;
    }

    public Throwable getT() {
        return t;
    }

    public void setT(Throwable t) {
        this.t = t;
    }

    public int getType() {
        return type;
    }

    public void onClose(ActionEvent e) {
        dialog.dispose();
    }

    /**
     * Shows the help of the current sub-panel; the application's managers show it.
     */
    public void onHelp(ActionEvent e) {
    }

    /**
     * Each sub-panel checks the values.
     */
    public void validateAll() throws GUIException {
        for (int i = 0; i < subpanels.size(); i++) {
            ((SubPanel) subpanels.get(i)).validate(values);
        }
    }

    /**
     * Shows the error, after giving the focus to the field that it names.
     */
    public void showErrorMessage(GUIException ex) {
        if (currentSubPanel != null && ex.getTagName() != null) {
            Object comp = currentSubPanel.getComponentByName(ex.getTagName());
            if (comp instanceof JComponent) {
                ((JComponent) comp).requestFocus();
            }
        }
        JOptionPane.showMessageDialog(dialog, ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
    }

    public void cleanUp() {
    }

    public void setTitle(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public String getTitle() {
        return (dialog != null) ? dialog.getTitle() : null;
    }
}
