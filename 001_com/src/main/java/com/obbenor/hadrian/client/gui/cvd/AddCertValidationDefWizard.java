/*
 * Drives the wizard that creates a certificate validation definition, building its sub-panel
 * sequence from the shared values map. onSave puts a validation marker into the map while
 * validateAll runs, then calls doSave, which starts a background create task. onSave then polls
 * that task once a second, moves to the next panel on success, or shows a timeout and returns to
 * the logon screen on socket errors.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUICertValidationDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class AddCertValidationDefWizard extends WizardPanelManager implements Constants {
    
    GUITaskManager TM;
    AbstractGUITask task;
    
    ResourcesFactory rf = ResourcesFactory.getInstance();



    /**
     * Present in values only while onSave runs validateAll, so code reading the map during that
     * check can tell the whole wizard is being validated; it is removed before doSave so it is not
     * copied into the new definition.
     */
    public static final String VALIDATE_ALL = "VALIDATE_ALL";

    public AddCertValidationDefWizard(CCDialog dialog) {
        super("addcvd", dialog);
    }
    
    public AddCertValidationDefWizard(CCDialog dialog, Map values) {
         super("addcvd", dialog, values);
     }

    protected void createSubPanels() {        
        addSubPanel(new CertValidationDefGeneralSubPanel(this));
        // When "duplicate" is exactly "duplicate", the query general panel is left out; any other
        // value, or none, includes it.
        String duplicate = (String) values.get("duplicate");
        if (duplicate == null || !duplicate.equals("duplicate")) {
            addSubPanel(new CertValidationDefQueryGeneralSubPanel(this));
        }  
        addSubPanel(new CertValidationDefAttrQueryDefSubPanel(this));
        addSubPanel(new CertValidationDefAttrAssertionsDefSubPanel(this));
        addSubPanel(new CertValidationDefCRLRefsSubPanel(this));
        addSubPanel(new CertValidationDefSupExtSubPanel(this));
        addSubPanel(new CertValidationDefCusExtSubPanel(this));
        // The confirm panel is followed by the finish panel, which onSave reaches through onNext
        // after a successful create.
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        
    }
    
    public void onHelp(ActionEvent e) {
        if (currentSubPanel == null) {
            return;
        }
       
        // The current sub-panel's non-blank help id wins over the wizard default "CV_DefWizard".
        String helpId = "CV_DefWizard";
        if (getCurrentSubPanel() != null && getCurrentSubPanel().getHelpId() != null
                && getCurrentSubPanel().getHelpId().trim().length() > 0) {
            helpId = getCurrentSubPanel().getHelpId();
        }
        EAGUIMainApp.getMainApp().displayHelp(helpId, e);        
    }

    /**
     * Builds the definition from all wizard values and runs task code 2 behind a progress bar
     * titled with the create message; the task is kept so onSave can wait for it.
     */
    public void doSave(Map values) throws GUIException {
        GUICertValidationDefObject o = new GUICertValidationDefObject((String) values.get("id"));
        o.setAttributes(values);
        Object bean = o.getBean();
        Map parameters = new HashMap();
        parameters.put("bean", bean);
        parameters.put("guiobject", o);
        parameters.put("gui", this);
        TM = new GUITaskManager(0);
        TM.runProgressBarTask(getDialog(), 2, (HashMap) parameters, rf.getMessageString("msg.create"));
        task = TM.getTask();
    }

    public void onSave(ActionEvent e) {

        try {
            values.put(VALIDATE_ALL, VALIDATE_ALL);

            validateAll();
            values.remove(VALIDATE_ALL);
            doSave(values); 
            // Blocks the calling thread, checking once a second until the task reports done.
            while (task != null && !task.done()) {
                Thread.currentThread();
                Thread.sleep(1000);
            }
            // With no error recorded, the wizard advances via onNext; on a socket error it shows
            // the timeout message and returns to the logon screen.
            if (getT() == null) {
                onNext();
            } else {
                Throwable t = getT();
                if (EAGUIMain.isSocketError(t.getMessage())) {
                    JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    EAGUIMain.displayLogonScreen();
                }
            }
        } catch (GUIException ccex) {
            if (EAGUIMain.isSocketError(ccex.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            } else {
                showErrorMessage(ccex);
            }
        } catch (Throwable t) {
            if (EAGUIMain.isSocketError(t.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            } else {
                // Other throwables are wrapped in a new GUIException holding their message before
                // being shown.
                showErrorMessage(new GUIException(t.getMessage()));
            }
        }
    }
    
}
