package com.obbenor.component.common.gui.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog that edits a table of keys and values. The caller sets the data (a list of rows, each
 * a list of the key and the value), calls init(), shows the dialog and reads the data back: OK
 * keeps the edits, Cancel drops them.
 */
public class KeyValueTableDialog extends CCDialog {
    protected List data = new ArrayList();
    protected KeyValueTable t;
    protected JButton add = new JButton(rf.getString("button.add"));
    protected JButton remove = new JButton(rf.getString("button.remove"));
    protected JButton ok = new JButton(rf.getString("button.ok"));
    protected JButton cancel = new JButton(rf.getString("button.cancel"));
    protected JButton help = new JButton(rf.getString("button.help"));

    public KeyValueTableDialog() {
        super();
    }

    public KeyValueTableDialog(Dialog owner) {
        super(owner);
    }

    public KeyValueTableDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public KeyValueTableDialog(Frame owner) {
        super(owner);
    }

    public KeyValueTableDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public KeyValueTableDialog(Dialog owner, String title) {
        super(owner, title, false);
    }

    public KeyValueTableDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public KeyValueTableDialog(Frame owner, String title) {
        super(owner, title, false);
    }

    public KeyValueTableDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public KeyValueTableDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal);
        // the dialog opens on the owner's screen; gc is not used further
    }

    public KeyValueTableDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal);
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = (data != null) ? data : new ArrayList();
    }

    /**
     * Builds the table on a copy of the data, and the buttons.
     */
    public void init() {
        ArrayList clonedata = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            Object row = data.get(i);
            if (row instanceof List) {
                clonedata.add(new ArrayList((List) row));
            }
        }
        t = createTable(clonedata);

        JPanel c = new JPanel(new BorderLayout(10, 10));
        c.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        c.add(new JScrollPane(t), BorderLayout.CENTER);
        JPanel rowButtons = new JPanel();
        rowButtons.setLayout(new BoxLayout(rowButtons, BoxLayout.Y_AXIS));
        rowButtons.add(add);
        rowButtons.add(Box.createVerticalStrut(5));
        rowButtons.add(remove);
        c.add(rowButtons, BorderLayout.EAST);
        c.add(getButtonBar(), BorderLayout.SOUTH);
        getContentPane().add(c);
        pack();

        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                t.addRow();
            }
        });
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                t.removeRow();
            }
        });
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                data = t.getValue();
                dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                dispose();
            }
        });
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing();
                onHelp(e);
            }
        });
    }

    /**
     * The table that edits the rows.
     */
    protected KeyValueTable createTable(List rows) {
        return new KeyValueTable(rows);
    }

    private void stopEditing() {
        if (t.getCellEditor() != null) {
            t.getCellEditor().stopCellEditing();
        }
    }

    public JPanel getButtonBar() {
        JPanel b = new JPanel();
        b.setLayout(new BoxLayout(b, BoxLayout.X_AXIS));
        b.add(Box.createHorizontalGlue());
        b.add(ok);
        b.add(Box.createHorizontalStrut(10));
        b.add(cancel);
        b.add(Box.createHorizontalStrut(10));
        b.add(help);
        return b;
    }

    /**
     * Shows the dialog's help; the application's dialogs override it.
     */
    public void onHelp(ActionEvent e) {
    }
}
