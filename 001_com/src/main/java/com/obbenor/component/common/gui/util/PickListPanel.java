package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Two lists: the items to choose from (left, fList) and the items chosen (right, tList), with
 * buttons that move the selected items between them. Its name picks the items and labels
 * (subclasses fill the lists in populatePanel). Under each list a panel of buttons may create,
 * duplicate or show the properties of the selected object.
 */
public class PickListPanel extends JPanel {
    protected ResourcesFactory rf = ResourcesFactory.getInstance();
    protected String name;
    protected CCDialog dialog;
    protected JList fList;
    protected JList tList;
    protected DefaultListModel fModel = new DefaultListModel();
    protected DefaultListModel tModel = new DefaultListModel();
    protected CCJLabel fListLabel;
    protected CCJLabel tListLabel;
    protected JButton add;
    protected JButton remove;
    protected JButton leftCreateObjectButton;
    protected JButton leftUpdateObjectButton;
    protected JButton leftDuplicateObjectButton;
    protected JButton rightUpdateObjectButton;

    public PickListPanel(String _name) {
        name = _name;
        setName(name);
        buildPanel();
        populatePanel();
    }

    public PickListPanel() {
        buildPanel();
    }

    public void setDialog(CCDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Lays out the two lists and the buttons between them.
     */
    protected void buildPanel() {
        setLayout(new BorderLayout());
        fList = new JList(fModel);
        tList = new JList(tModel);
        add = new JButton(">");
        add.setName("add");
        remove = new JButton("<");
        remove.setName("remove");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                add();
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                remove();
            }
        });
        fListLabel = new CCJLabel(rf.getString(name + ".fList"));
        tListLabel = new CCJLabel(rf.getString(name + ".tList"));

        JPanel center = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        center.add(fListLabel, c);
        c.gridx = 2;
        center.add(tListLabel, c);
        c.gridy = 1;
        c.gridheight = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        center.add(new CCScrollPane(fList), c);
        c.gridx = 2;
        center.add(new CCScrollPane(tList), c);
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 1;
        center.add(add, c);
        c.gridy = 2;
        center.add(remove, c);
        add(center, BorderLayout.CENTER);
    }

    /**
     * Fills the lists; the subclasses of each kind of list do it.
     */
    public void populatePanel() {
    }

    /**
     * Fills the left list with the data, and empties the right one.
     */
    public void populatePanel(Object[] data) {
        fModel = new DefaultListModel();
        tModel = new DefaultListModel();
        for (int i = 0; i < data.length; i++) {
            fModel.addElement(data[i]);
        }
        fList.setModel(fModel);
        tList.setModel(tModel);
    }

    /**
     * Moves the selected items of the left list to the right one.
     */
    protected void add() {
        moveSelected(fList, tList);
    }

    /**
     * Moves the selected items of the right list back to the left one.
     */
    protected void remove() {
        moveSelected(tList, fList);
    }

    private void moveSelected(JList from, JList to) {
        DefaultListModel fromModel = (DefaultListModel) from.getModel();
        DefaultListModel toModel = (DefaultListModel) to.getModel();
        Object[] sel = from.getSelectedValuesList().toArray();
        for (int i = 0; i < sel.length; i++) {
            fromModel.removeElement(sel[i]);
            if (!toModel.contains(sel[i])) {
                toModel.addElement(sel[i]);
            }
        }
        from.clearSelection();
    }

    protected JPanel buildLeftCRUDPanel(String typeOfPickList) {
        ImageLoader im = ImageLoader.getInstance();
        leftCreateObjectButton = crudButton(im, "icon.add", "tooltip.create", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftCreateObject();
            }
        });
        leftDuplicateObjectButton = crudButton(im, "icon.duplicate", "tooltip.duplicate", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftDuplicateObject();
            }
        });
        leftUpdateObjectButton = crudButton(im, "icon.properties", "tooltip.properties", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                leftUpdateObject();
            }
        });
        JPanel crudPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        crudPanel.add(leftUpdateObjectButton);
        crudPanel.add(leftCreateObjectButton);
        crudPanel.add(leftDuplicateObjectButton);
        return crudPanel;
    }

    protected JPanel buildRightCRUDPanel(String typeOfPickList) {
        rightUpdateObjectButton = crudButton(ImageLoader.getInstance(), "icon.properties", "tooltip.properties", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rightUpdateObject();
            }
        });
        JPanel crudPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        crudPanel.add(rightUpdateObjectButton);
        return crudPanel;
    }

    private JButton crudButton(ImageLoader im, String icon, String tooltip, ActionListener listener) {
        JButton button = new JButton(im.getImageIcon(rf.getString(icon)));
        button.setToolTipText(rf.getString(tooltip));
        button.addActionListener(listener);
        return button;
    }

    /** Creates an object for the left list; the subclasses of each kind of list do it. */
    protected void leftCreateObject() {
    }

    /** Duplicates the selected object of the left list; the subclasses do it. */
    protected void leftDuplicateObject() {
    }

    /** Shows the properties of the selected object of the left list; the subclasses do it. */
    protected void leftUpdateObject() {
    }

    /** Shows the properties of the selected object of the right list; the subclasses do it. */
    protected void rightUpdateObject() {
    }

    protected String getLeftSelectedObject() {
        return getSelected(fList);
    }

    protected String getRightSelectedObject() {
        return getSelected(tList);
    }

    private String getSelected(JList list) {
        Object selected = list.getSelectedValue();
        if (selected == null) {
            JOptionPane.showMessageDialog(this, rf.getMessageString("msg.invalidSelection"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return selected.toString();
    }

    protected void setSelectedItemInFlist(Object item) {
        if (item != null) {
            fList.setSelectedValue(item, true);
        }
    }

    /**
     * The items of the right list.
     */
    public String[] getUserSelection() {
        ArrayList list = new ArrayList();
        Enumeration e = ((DefaultListModel) tList.getModel()).elements();
        while (e.hasMoreElements()) {
            list.add(String.valueOf(e.nextElement()));
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Writes the non-blank items of the right list into values as the attribute array tag/subTag
     * (see GUIObject), or removes that array when there are none; returns them.
     */
    public Object[] getUserSelection(String tag, String subTag, Map values) {
        ArrayList list = new ArrayList();
        String[] items = getUserSelection();
        for (int i = 0; i < items.length; i++) {
            if (items[i].trim().length() > 0) {
                list.add(items[i]);
            }
        }
        String[] elements = (String[]) list.toArray(new String[0]);
        GUIObject.removeAttributeArray(values, tag, subTag);
        if (elements.length > 0) {
            GUIObject.setAttributeArray(values, tag, subTag, elements);
        }
        return elements;
    }

    /**
     * Puts the values in the right list, and takes them out of the left one.
     */
    public void setUserSelection(Object[] values) {
        DefaultListModel to = (DefaultListModel) tList.getModel();
        DefaultListModel from = (DefaultListModel) fList.getModel();
        for (int i = 0; i < to.size(); i++) {
            if (!from.contains(to.get(i))) {
                from.addElement(to.get(i));
            }
        }
        to.clear();
        for (int i = 0; i < values.length; i++) {
            to.addElement(values[i]);
            from.removeElement(values[i]);
        }
    }

    /**
     * Puts the attribute array tag/subTag of values in the right list.
     */
    public void setUserSelection(String tag, String subTag, Map values) {
        setUserSelection(GUIObject.getAttributeArray(values, tag, subTag));
    }

    public JList getFList() {
        return fList;
    }

    public JList getTList() {
        return tList;
    }
}
