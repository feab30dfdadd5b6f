/*
 * Drives the properties dialog that edits a certificate validation definition. createSubPanels
 * registers the sub panels. onSave pulls the current sub panel's values into the shared map,
 * validates them and then all values, and passes the map to doSave. doSave turns the map into a
 * GUICertValidationDefObject bean and starts a progress-bar task through GUITaskManager, keeping
 * the task in a field so onSave can wait for it. onSave then checks the throwable from getT, which
 * it resets to null before saving, to decide between closing the dialog and handling a connection
 * error.
 */
package com.obbenor.hadrian.client.gui.cvd;

import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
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

public class CertValidationDefProperties extends PropertiesPanelManager implements Constants
{

    /**
     * Both fields are replaced on every doSave call, so onSave always waits on the task started by
     * the save it just requested.
     */
    GUITaskManager TM;
    AbstractGUITask task;
    ResourcesFactory rf = ResourcesFactory.getInstance();

    public CertValidationDefProperties(CCDialog parent,Map values)
    {
        super("updatecvd",parent,values);

    }

    protected void createSubPanels()
    {
        // Sub panels are registered in the order of these calls, with the confirm panel added
        // last.
        addSubPanel(new CertValidationDefGeneralSubPanel(this));
        addSubPanel(new CertValidationDefAttrQueryDefSubPanel(this));
        addSubPanel(new CertValidationDefAttrAssertionsDefSubPanel(this));
        addSubPanel(new CertValidationDefCRLRefsSubPanel(this));
        addSubPanel(new CertValidationDefSupExtSubPanel(this));
        addSubPanel(new CertValidationDefCusExtSubPanel(this));
        addSubPanel(new ConfirmSubPanel(this));

    }

    public void onHelp(ActionEvent e)
    {
        if (currentSubPanel != null) {
            // Fallback used when the current sub panel returns a null or blank help id;
            // CertValidationDefSupExtSubPanel, for example, returns "SupportExt_Basic", which is
            // shown instead.
            String helpId = "CV_Properties";
            if (getCurrentSubPanel() != null && getCurrentSubPanel().getHelpId() != null && getCurrentSubPanel().getHelpId().trim().length() > 0)
                helpId = getCurrentSubPanel().getHelpId();
            EAGUIMainApp.getMainApp().displayHelp(helpId, e);
        }
    }

    public void doSave(Map values) throws GUIException
    {

        // The id must be a String, or the cast throws ClassCastException, which reaches the
        // Throwable handler in onSave.
        GUICertValidationDefObject o = new GUICertValidationDefObject((String)values.get("id"));
        o.setAttributes(values);
        Object bean = o.getBean();
        Map parameters = new HashMap();
        // The task receives the bean, the GUI object it came from and this manager under these
        // three keys.
        parameters.put("bean",bean);
        parameters.put("guiobject",o);
        parameters.put("gui",this);
        TM = new GUITaskManager(0);
        // The cast works because parameters was created as a HashMap; "msg.update" supplies the
        // progress text.
        TM.runProgressBarTask(getDialog(),3,(HashMap)parameters,rf.getMessageString("msg.update"));
        task = TM.getTask();

    }
    public void onSave(ActionEvent e)
    {
        try
        {

            // The current sub panel writes its fields into the shared map before validation, so
            // edits on the visible panel are included in validateAll and doSave.
            SubPanel subpanel = getCurrentSubPanel();
            //get the values of the current panel
            subpanel.getValues(getValues());
            //validate the values of the current panel
            subpanel.validate(values);
            //reset the throwable to null
            setT(null);
            //validate all the values
            validateAll();
            //try to save
            doSave(values);
            // Waits by polling once a second until the task reports done; a null task skips the
            // wait.
            while ((task != null) && (!task.done()))
            {
                Thread.currentThread().sleep(1000);
            }
            // task has completed...
            if (getT() == null)
            {
                //exit the gui
                dialog.dispose();
            }
            //process exception
            else
            {
                // Only a socket error is handled in this branch; any other recorded throwable
                // leaves the dialog open and shows no message from this method.
                Throwable t = getT();
                if (EAGUIMain.isSocketError(t.getMessage()))
                {
                    JOptionPane.showMessageDialog(EAGUIMain.mainApp,rf.getMessageString
                            ("msg.connection.timedout"),rf.getString("error.title") ,
                            JOptionPane.ERROR_MESSAGE);
                    EAGUIMain.displayLogonScreen();
                }
            }
        }
        catch (GUIException ccex)
        {
            // A validation or save failure caused by a dropped connection shows the timeout dialog
            // and returns to the logon screen; any other GUIException is shown as an error.
            if (EAGUIMain.isSocketError(ccex.getMessage()))
            {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp,rf.getMessageString
                        ("msg.connection.timedout"),rf.getString("error.title") ,
                        JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            }
            else
            {
                showErrorMessage(ccex);
            }

        }
        catch (Throwable t)
        {
            // Covers everything else, including InterruptedException from the sleep loop;
            // non-socket errors are wrapped in a GUIException built from their message.
            if (EAGUIMain.isSocketError(t.getMessage()))
            {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp,rf.getMessageString
                        ("msg.connection.timedout"),rf.getString("error.title") ,
                        JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            }
            else
            {
                showErrorMessage(GUIException.create(t.getMessage()));
            }

        }
    }
    /**
     * Closes the dialog without saving.
     */
    public void onClose(ActionEvent e)
    {
        try
        {
            dialog.dispose();
        }
        catch (Throwable t)
        {
            showErrorMessage(GUIException.create(t.getMessage()));
        }
    }

}
