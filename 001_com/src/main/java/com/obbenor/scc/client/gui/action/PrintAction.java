package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.JTable;

/**
 * Prints the table of the current desktop window through the print dialog.
 */
public class PrintAction extends BaseAction {

    public PrintAction() {
        super("print");
    }

    public boolean canDoAction() {
        return findTable(ControlCenterMainApp.getCurrentDesktopWin()) != null;
    }

    /** The first table inside the component, depth first. */
    private static JTable findTable(Component component) {
        if (component instanceof JTable) {
            return (JTable) component;
        }
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                JTable table = findTable(children[i]);
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        JTable table = findTable(ControlCenterMainApp.getCurrentDesktopWin());
        if (table == null) {
            return;
        }
        try {
            table.print();
        } catch (PrinterException ex) {
            showErrorMessage("error.title", ex);
        }
    }
}
