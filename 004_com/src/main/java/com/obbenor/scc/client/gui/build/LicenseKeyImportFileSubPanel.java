/*
 * Lets the user enter a license key in the "importkey" text area, by typing or by loading a file
 * through the import button. getValues trims trailing whitespace to a single newline before
 * copying "id" and "importkey" into the map. validate length-checks the text and checks that it is
 * a valid key, turning every failure after the length check into a CCException with a localized
 * message.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.LicenseKeyUtils;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class LicenseKeyImportFileSubPanel extends SubPanel {

    private static final Logger logger = Logger.Factory.getLogger(LicenseKeyImportFileSubPanel.class);
    /**
     * Kept as a field so the chooser keeps its current directory between clicks.
     */
    private JFileChooser fileChooser = new JFileChooser();

    public LicenseKeyImportFileSubPanel(PanelManager manager) {
        super(manager, "importfile");

        addXmltags = new String[] { "importkey"};
        enableFieldHelp = false;
    }

    @Override
    public void init() {
        super.init();

        JButton importButton = (JButton) getComponentByName("importbtn");

        // init expects the layout to define "importbtn", since the button is used without a null
        // check.
        importButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int returnVal = fileChooser.showOpenDialog(ControlCenterMainApp.getMainApp());
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = fileChooser.getSelectedFile();
                            // An unreadable file is ignored without any message.
                            if (file.canRead()) {
                                CCScrollPane textArea = (CCScrollPane) getComponentByName("importkey");
                                if (textArea != null) {
                                    try {
                                        // The whole file replaces the text area's content; a read
                                        // error is only printed to the stack trace.
                                        StringBuffer sb = FileUtil.readFile(file);
                                        textArea.setText(sb.toString());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }
                        }

                    }
                });
    }

    public void setValues(Map values) {
        setComponentValue("id", values);
        setComponentValue("importkey", values);
    }

    public void getValues(Map values) {
        CCScrollPane textArea = (CCScrollPane) getComponentByName("importkey");

        // Example: "KEY  \n\n" becomes "KEY", and the area is reset to "KEY\n"; whitespace-only
        // text becomes "" and the area is left as it was.
        String licenseText = textArea.getText().replaceAll( "\\s+$" , "" );
        if (licenseText.length() > 0){
            textArea.setText(licenseText + '\n');
        }
        getComponentValue("id", values);
        getComponentValue("importkey", values);
    }

    public void validate(Map values) throws CCException {
        ResourcesFactory.getInstance();
        Validator validator = new Validator((HashMap)values);
        CCScrollPane textArea = (CCScrollPane)getComponentByName("importkey");
        String licenseText = textArea.getText();
        // Enforces a 2048-character limit; an exception from this check propagates unchanged
        // because it is outside the try.
        validator.checkString("importkey",licenseText, 2048, "");
        try {
            // Empty text throws keyValidationError here, which the CCException catch below logs
            // and rethrows with the same message.
            if (licenseText != null && !licenseText.equals("")) {
                LicenseKeyUtils.validKey(licenseText);
            } else {
                throw CCException.create(rf.getMessageString("msg.importKey.keyValidationError"));
            }
        } catch (IOException ex) {
            logger.error(ex);
            // IOException from the key check is reported as a read error, not as an invalid key.
            throw CCException.create(rf.getMessageString("msg.importKey.readError"));

        } catch (CCException ex) {
            logger.error(ex);
            throw CCException.create(rf.getMessageString("msg.importKey.keyValidationError"));

        }
    }
}
