package com.obbenor.scc.client.gui.action;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.JTable;

/**
 * Prints a table through the print dialog.
 */
public class PrintListAction extends BaseAction {

    private JTable table;

    public PrintListAction(JTable table) {
        super("printList");
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            table.print();
        } catch (PrinterException ex) {
            showErrorMessage("error.title", ex);
        }
    }
}
