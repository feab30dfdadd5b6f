package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Exports the rows of a table, as shown, to a PDF file the user picks: a header row with the
 * column names, then one row per table row. The shared instance of the action factory exports
 * the table whose popup menu it was chosen from.
 */
public class ExportPDFAction extends BaseAction {

    private JTable table;

    public ExportPDFAction() {
        super("exportPDF");
    }

    public ExportPDFAction(JTable table) {
        this();
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        JTable target = CopyCellAction.findTable(table, e);
        if (target == null || target.getColumnCount() == 0) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
        if (chooser.showSaveDialog(ControlCenterMainApp.getMainApp()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().toLowerCase().endsWith(".pdf")) {
            file = new File(file.getParentFile(), file.getName() + ".pdf");
        }
        try {
            write(target, new FileOutputStream(file));
        } catch (Exception ex) {
            showErrorMessage("error.title", ex);
        }
    }

    /** Writes the table to the stream as a PDF document and closes the stream. */
    static void write(JTable table, OutputStream out) throws Exception {
        Document document = new Document(PageSize.A4.rotate());
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            PdfPTable pdfTable = new PdfPTable(table.getColumnCount());
            pdfTable.setWidthPercentage(100);
            for (int col = 0; col < table.getColumnCount(); col++) {
                pdfTable.addCell(new Phrase(table.getColumnName(col)));
            }
            pdfTable.setHeaderRows(1);
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getColumnCount(); col++) {
                    pdfTable.addCell(new Phrase(CopyCellAction.cellText(table, row, col)));
                }
            }
            document.add(pdfTable);
        } finally {
            if (document.isOpen()) {
                document.close();
            }
            out.close();
        }
    }
}
