package com.obbenor.component.common.gui.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A file path field with a button that picks the file. The path changes only through the
 * chooser or setText.
 */
public class FileTextComponent extends JPanel {
    JTextField textField;
    JButton button;
    JFileChooser fileChooser = new JFileChooser();

    public FileTextComponent(String name) {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        textField = new JTextField();
        textField.setName(name);
        textField.setMinimumSize(new Dimension(125, 20));
        textField.setPreferredSize(new Dimension(250, 20));
        textField.setMaximumSize(new Dimension(500, 20));
        textField.setEditable(false);
        button = new JButton(rf.getString("button.fileselect"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fileChooser.showOpenDialog(FileTextComponent.this) == JFileChooser.APPROVE_OPTION) {
                    textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        add(textField);
        add(Box.createHorizontalStrut(5));
        add(button);
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
