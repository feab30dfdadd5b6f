package com.obbenor.component.common.gui.util;

import com.obbenor.component.common.gui.data.GUIException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog with the choices on the left and the chosen ones on the right, and buttons that move
 * the selected entries between them. The chosen entries come in and go out as one
 * comma-separated string; OK sets it (see getSelectedOptions) and runs doAction, Cancel leaves it
 * null. Its title is the resource rootName.title.
 */
public class PickListDialog extends CCDialog {
    String selectedOptions = null;
    protected DefaultListModel leftModel = new DefaultListModel();
    protected DefaultListModel rightModel = new DefaultListModel();
    protected JList leftList = new JList(leftModel);
    protected JList rightList = new JList(rightModel);

    public PickListDialog(Frame owner, String rootName, String[] choices, String choosen) {
        super(owner, true);
        setName(rootName);
        setTitle(rf.getString(rootName + ".title"));
        String[] sorted = choices.clone();
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < sorted.length; i++) {
            leftModel.addElement(sorted[i]);
        }
        String[] chosen = (choosen != null) ? choosen.split(",") : new String[0];
        for (int i = 0; i < chosen.length; i++) {
            move(chosen[i].trim(), leftModel, rightModel);
        }
        buildWindow();
    }

    private void buildWindow() {
        JButton choose = new JButton(">");
        JButton unchoose = new JButton("<");
        choose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(leftList, leftModel, rightModel);
            }
        });
        unchoose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveSelected(rightList, rightModel, leftModel);
            }
        });
        JPanel arrows = new JPanel();
        arrows.setLayout(new BoxLayout(arrows, BoxLayout.Y_AXIS));
        arrows.add(choose);
        arrows.add(Box.createVerticalStrut(10));
        arrows.add(unchoose);

        JPanel lists = new JPanel(new GridLayout(1, 2, 10, 0));
        JScrollPane left = new JScrollPane(leftList);
        JScrollPane right = new JScrollPane(rightList);
        left.setPreferredSize(new Dimension(175, 200));
        right.setPreferredSize(new Dimension(175, 200));
        lists.add(left);
        lists.add(right);

        JButton ok = new JButton(rf.getString("button.ok"));
        JButton cancel = new JButton(rf.getString("button.cancel"));
        JButton help = new JButton(rf.getString("button.help"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onHelp(e);
            }
        });
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(ok);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(cancel);
        buttons.add(Box.createHorizontalStrut(10));
        buttons.add(help);

        JPanel c = new JPanel(new BorderLayout(10, 10));
        c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        c.add(lists, BorderLayout.CENTER);
        c.add(arrows, BorderLayout.EAST);
        c.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(c);
        pack();
    }

    private void moveSelected(JList list, DefaultListModel from, DefaultListModel to) {
        Object[] values = list.getSelectedValues();
        for (int i = 0; i < values.length; i++) {
            move(values[i], from, to);
        }
    }

    private void move(Object value, DefaultListModel from, DefaultListModel to) {
        if (from.removeElement(value)) {
            to.addElement(value);
        }
    }

    /**
     * The chosen entries, comma-separated, after OK; null after Cancel or before any button.
     */
    public String getSelectedOptions() {
        return selectedOptions;
    }

    /**
     * Stores the chosen entries and runs doAction; a GUIException shows its message and keeps
     * the dialog open.
     */
    public void onOk(ActionEvent e) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < rightModel.getSize(); i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(rightModel.getElementAt(i));
        }
        selectedOptions = buffer.toString();
        try {
            doAction();
            dispose();
        } catch (GUIException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs on OK once the chosen entries are stored.
     */
    public void doAction() throws GUIException {
    }

    public void onCancel(ActionEvent e) {
        selectedOptions = null;
        dispose();
    }

    /**
     * Shows the dialog's help; the application's dialogs override it.
     */
    public void onHelp(ActionEvent e) {
    }
}
