/*
 * Runs the wizard that creates a CRL definition whose query part, held under "querydef", is either
 * an LDAP or an HTTP query definition. The constructor records which kind it is and sets
 * "_urloption" from whether a URL is filled in. onSave validates every panel, calls doSave to drop
 * the query attributes the chosen option does not use, convert the time limit to milliseconds and
 * start a creation task, then waits for that task and moves to the next panel if no throwable was
 * recorded.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUICRLDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class AddCRLDefWizard extends WizardPanelManager implements Constants
{
    /**
     * Set by doSave; onSave polls task until it reports done.
     */
    GUITaskManager TM;
    AbstractGUITask task = null;

    private String id;

    public static final String VALIDATE_ALL = "VALIDATE_ALL";
    ResourcesFactory rf = ResourcesFactory.getInstance();
    public AddCRLDefWizard(CCDialog d)
    {
        super("addcrl", d);
    }

    public AddCRLDefWizard(CCDialog d, Map attrs)
    {
        super("addcrl", d, attrs);

        // The url check below reads loAttribs, so querydef is expected to be one of these two
        // types.
        Object querydef = this.values.get("querydef");
        Map loAttribs = null;
        if (querydef instanceof GUILdapQueryDefObject)
        {
            loAttribs = ((GUILdapQueryDefObject)querydef).getAttributes();
            // LDAP QueryDef
            this.values.put("ldapquerydef", querydef);
        } else if (querydef instanceof GUIHttpQueryDefObject)
        {
            loAttribs = ((GUIHttpQueryDefObject)querydef).getAttributes();
            // HTTP QueryDef
            this.values.put("httpquerydef", querydef);
        }
     
        
        // A URL of only whitespace counts as absent, so doSave will keep the separate connection
        // fields and drop url.
        if ((loAttribs.get("url")!=null) && (loAttribs.get("url").toString().trim().length()!=0))
            this.values.put("_urloption", "true");
        else
            this.values.put("_urloption", "false");
            
    }

    protected void createSubPanels()
    {
        this.addSubPanel(new CRLDefGeneralSubPanel(this));
        this.addSubPanel(new CRLQueryDefGeneralSubPanel(this));
        this.addSubPanel(new CRLDefURLSubPanel(this));
        this.addSubPanel(new CRLDefConnSubPanel(this));
        this.addSubPanel(new ConfirmSubPanel(this));
        this.addSubPanel(new FinishSubPanel(this));
    }

    public void onHelp(ActionEvent e)
    {
        // Does nothing when no subpanel is showing; otherwise a non-blank help id from the panel
        // overrides the wizard-wide "CRL_DefWizard" context.
        if (this.currentSubPanel != null)
        {
            String helpContext = "CRL_DefWizard";
            if (getCurrentSubPanel() != null &&
                getCurrentSubPanel().getHelpId() != null &&
                getCurrentSubPanel().getHelpId().trim().length() > 0 )
            {
                helpContext = getCurrentSubPanel().getHelpId();
            }
            EAGUIMainApp.getMainApp().displayHelp(helpContext, e);
        }
    }

    public void doSave(Map values) throws com.obbenor.component.common.gui.data.GUIException
    {
        String enableCache = (String)values.get("enableCache");
        String refreshAtInterval = null;
        if (enableCache == null || (!enableCache.toString().equals("false")))
        {
            refreshAtInterval = (String)values.get("refreshAtConfiguredInterval");
        }

        // convert the timeouts to milliseconds
        Object querydef = values.get("querydef"); 

        Map loAttribs = null;
        if (querydef instanceof GUILdapQueryDefObject)
            loAttribs = ((GUILdapQueryDefObject)querydef).getAttributes();
        else if (querydef instanceof GUIHttpQueryDefObject)
            loAttribs = ((GUIHttpQueryDefObject)querydef).getAttributes();
        
        //Removes attributes if respective options are not selected
        Object o = values.get("_urloption");
         
        // With the URL option the separate connection fields are removed and url kept; without it
        // only url is removed, so the saved query carries one form of address.
        if ( o!=null && o.toString().equals("true"))
         {
            loAttribs.remove("protocol");
            loAttribs.remove("host");
            loAttribs.remove("port");
            loAttribs.remove("baseDn");
            loAttribs.remove("returnAttrs");
            loAttribs.remove("scope");
            loAttribs.remove("matchAttrs");
            loAttribs.remove("path");
            loAttribs.remove("query");
        }
         else
            loAttribs.remove("url");
         
         
        long seconds = 0;

        // The value arrives as minutes:seconds text with underscores stripped before parsing, so
        // "05:30" gives 330 s (stored as "330000") and "_2:3_" gives 123 s; a missing value or
        // empty parts add nothing. Non-numeric text makes parseInt throw, which onSave's Throwable
        // handler catches.
        String val = (String)loAttribs.get("timeLimitInMs");
        if (val != null)
        {
            String[] minss = val.split(":");
            if (minss.length > 0 && minss[0] != null && minss[0].length() > 0)
            {
                minss[0] = minss[0].replaceAll("_", "");
                if (minss[0].length() > 0)
                {
                    int mins = Integer.parseInt(minss[0]);
                    seconds += mins*60;
                }
            }
            if (minss.length > 1 && minss[1] != null && minss[1].length() > 0)
            {
                minss[1] = minss[1].replaceAll("_", "");
                if (minss[1].length() > 0)
                {
                    int secs = Integer.parseInt(minss[1]);
                    seconds += secs;
                }
            }
        }

        loAttribs.put("timeLimitInMs", seconds*1000+"");

        // The whole values map becomes the new CRL definition; its bean, the object and this
        // wizard go to task type 2 under a progress bar showing the create message.
        GUICRLDefObject guiObject = new GUICRLDefObject((String)values.get("id"));
         guiObject.setAttributes(values);
         Object bean = guiObject.getBean();
         Map parameters = new HashMap();
         parameters.put("bean", bean);
         parameters.put("guiobject", guiObject);
         parameters.put( "gui", this );
         TM = new GUITaskManager(0);
         TM.runProgressBarTask(getDialog(), 2,  (HashMap)parameters, rf.getMessageString( "msg.create" ) );
        task = TM.getTask( );
        
        // Set only once doSave gets this far, so getId stays null when validation or conversion
        // fails first.
        id = (String)values.get("id");
    }

    public void onSave(ActionEvent e)
    {
        try {
            // The marker exists in values only while validateAll runs and is removed before
            // doSave, so it is not copied into the saved definition.
            values.put(VALIDATE_ALL, VALIDATE_ALL);
            validateAll();
            values.remove(VALIDATE_ALL);
            doSave(values);
            // Blocks the calling thread, checking once a second, until the task reports done; with
            // no task it continues at once.
            while (task !=null && !task.done()){
                Thread.currentThread();
                Thread.sleep(1000);
            }
            // if there was an exception just return
            if(getT() == null){
                onNext();
            }
            else {
                Throwable t = getT();
                String errMsg = t.getMessage();
                if (EAGUIMain.isSocketError(errMsg)){
                    JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
                                                  rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    EAGUIMain.displayLogonScreen();
                }
            }

        } catch (GUIException ccex) {
            // Failures from validation or saving: socket errors go to the logon screen, others are
            // shown on the wizard.
            if (EAGUIMain.isSocketError(ccex.getMessage())){
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
                                              rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            }
            else
                showErrorMessage(ccex);
        }
        catch (Throwable t){
            // Any other failure, such as an unparsable time limit, is handled the same way after
            // its message is wrapped in a GUIException.
            if (EAGUIMain.isSocketError(t.getMessage())){
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"),
                                              rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            }
            else
                showErrorMessage(GUIException.create(t.getMessage()));
        }

    }
    /**
     * Null until a doSave call has reached its end.
     */
    public String getId()
    {
        return id;
    }

}
