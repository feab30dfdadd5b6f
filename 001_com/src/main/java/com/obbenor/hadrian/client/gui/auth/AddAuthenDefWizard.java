/*
 * Runs the wizard that creates an authentication definition, choosing its pages from the type of
 * the authtypedef entry in the shared values map. createSubPanels adds the type-specific pages,
 * followed by a confirm page and a finish page. onSave puts a marker key in the map while
 * validateAll checks every page, then calls doSave, which wraps the definition bean and starts a
 * background save with a progress bar. onSave waits for that task to end and moves to the next
 * page on success. On a connection failure it sends the user back to the logon screen.
 */
package com.obbenor.hadrian.client.gui.auth;

import com.obbenor.component.common.gui.build.FinishSubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.worker.AbstractGUITask;
import com.obbenor.hadrian.api.AuthenticationDef;
import com.obbenor.hadrian.client.gui.EAGUIMain;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.ConfirmSubPanel;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIGisAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIJaasAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUIOrderedList;
import com.obbenor.hadrian.client.gui.data.GUISeaAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUIServicePrincipalBindInfoObject;
import com.obbenor.hadrian.client.gui.data.GUISshKeyAuthenDefObject;
import com.obbenor.hadrian.client.gui.data.GUITamAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

public class AddAuthenDefWizard extends WizardPanelManager implements Constants {
    
    /**
     * Task manager and task of the latest save. onSave polls this task to learn when the work
     * started by doSave has finished.
     */
    GUITaskManager TM;
    AbstractGUITask task;
    /**
     * Copy of the id entry of the values map, taken at the end of doSave and returned by getId.
     */
    private String id;
    /**
     * Key and value placed in the values map only while onSave runs validateAll.
     */
    public static final String VALIDATE_ALL = "VALIDATE_ALL";
    ResourcesFactory rf = ResourcesFactory.getInstance();
    
    
    public AddAuthenDefWizard(CCDialog dialog) {
        super("addauth", dialog);
        
    }
    
    
    public AddAuthenDefWizard(CCDialog dialog, Map attribs) {
        super("addauth", dialog, attribs);
        GUIServicePrincipalBindInfoObject so = null;
        Object lo = attribs.get("authtypedef");
        Object o = null;
        
        // Steps into an LDAP definition's query definition only when both entries have the
        // expected types. For any other type, so and o stay null.
        if (lo!=null && lo instanceof GUILdapAuthenDefObject) {
            o = ((GUILdapAuthenDefObject)lo).getAttributes().get("ldapquerydef");
            if(o!=null && o instanceof GUILdapQueryDefObject) {
                // The bind info entry is cast without a type check, so it must be a
                // GUIServicePrincipalBindInfoObject or absent.
                so = (GUIServicePrincipalBindInfoObject)((GUILdapQueryDefObject)o).getAttributes().get("spbibindInfo");
            }
        }
        Map loAttribs = null;
        if(o!=null && o instanceof GUILdapQueryDefObject) {
            loAttribs = ((GUILdapQueryDefObject)o).getAttributes();
        }
    }
    
    
    /**
     * Branches are tried in order and the first match wins, so a type that passes several
     * instanceof tests gets the earlier page set. A missing or unrecognised authtypedef gets only
     * the confirm and finish pages.
     */
    protected void createSubPanels() {
        Object lo = values.get("authtypedef");
        if (lo instanceof GUISshKeyAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "sshkey"));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
            addSubPanel(new AuthenDefLookupAppSubPanel(this));
        } else if (lo instanceof GUILdapAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "ldap"));
            addSubPanel(new AuthenDefLDAPConnSubPanel(this));
            addSubPanel(new AuthenDefChgPwdSubPanel(this));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
            addSubPanel(new AuthenDefLookupAppSubPanel(this));
        } else if (lo instanceof GUIJaasAuthenDefObject) {
            // The bean's auth type decides the general page: JAAS gets jaas and RSA gets rsaa. Any
            // other or null type gets no general page, only the query and assertion pages.
            AuthenticationDef authDef = (AuthenticationDef)((GUIJaasAuthenDefObject)lo).getBean();
            if(authDef!=null && authDef.getAuthType()!=null && authDef.getAuthType().equals("JAAS")){
                addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "jaas"));
            } else
                if(authDef!=null && authDef.getAuthType()!=null && authDef.getAuthType().equals("RSA")){
                    addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "rsaa"));
                }
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
        } else if (lo instanceof GUITamAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "tam"));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
            addSubPanel(new AuthenDefTamLookupSubPanel(this));
        } else if (lo instanceof GUISeaAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "sea"));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
        } else if (lo instanceof GUIAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "auth"));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
            addSubPanel(new AuthenDefGenericLookupSubPanel(this));
        } else if (lo instanceof GUIGisAuthenDefObject) {
            addSubPanel(new AuthenDefLDAPGeneralSubPanel(this, "gis"));
            addSubPanel(new AuthAttrQueryDefSubPanel(this));
            addSubPanel(new AuthenDefAttrAssertionsDefSubPanel(this));
        }
        // Every page set ends with the confirm page and then the finish page, in that order.
        addSubPanel(new ConfirmSubPanel(this));
        addSubPanel(new FinishSubPanel(this));
    }
    
    
    /**
     * Uses the current page's help id when it is non-blank, otherwise AUTH_DefWizard. When there
     * is no current page, nothing is shown.
     */
    public void onHelp(ActionEvent e) {
        if(currentSubPanel!=null) {
            String helpId = "AUTH_DefWizard";
            if(getCurrentSubPanel()!=null && getCurrentSubPanel().getHelpId()!=null && getCurrentSubPanel().getHelpId().trim().length()>0)
                helpId = getCurrentSubPanel().getHelpId();
            EAGUIMainApp.getMainApp().displayHelp(helpId, e);
        }
    }
    
    public void doSave(Map values) throws GUIException {
        // Takes the bean from whichever definition type authtypedef holds, testing types much as
        // createSubPanels does.
        Object lo = values.get("authtypedef");
        Map loAttribs = null;
        Object o = null;
        AuthenticationDef loBean = null;
        if(lo!=null && lo instanceof GUISshKeyAuthenDefObject) {
            loBean = (AuthenticationDef)((GUISshKeyAuthenDefObject)lo).getBean();
        } else
            if(lo!=null && lo instanceof GUILdapAuthenDefObject) {
                loBean = (AuthenticationDef)((GUILdapAuthenDefObject)lo).getBean();
            } else
                if (lo instanceof GUITamAuthenDefObject) {
                    loBean = (AuthenticationDef)((GUITamAuthenDefObject)lo).getBean();
                } else if (lo instanceof GUIGisAuthenDefObject) {
                    loBean = (AuthenticationDef)((GUIGisAuthenDefObject)lo).getBean();
                } else if (lo instanceof GUIJaasAuthenDefObject) {
                    loBean =(AuthenticationDef) ((GUIJaasAuthenDefObject)lo).getBean();
                } else if (lo instanceof GUISeaAuthenDefObject) {
                    loBean = (AuthenticationDef)((GUISeaAuthenDefObject)lo).getBean();
                } else if (lo instanceof GUIAuthenDefObject) {
                    Map attribs = ((GUIAuthenDefObject)lo).getAttributes();
                    GUIOrderedList od = (GUIOrderedList)attribs.get("ldapquerydef");
                    
                    loBean = (AuthenticationDef)((GUIAuthenDefObject)lo).getBean();
                }
        // Whatever the original wrapper type, the bean is rewrapped in a new GUIAuthenDefObject
        // named after the bean.
        final GUIAuthenDefObject go = new GUIAuthenDefObject(loBean, loBean.getName());
        Object bean = go.getBean();
        // The task receives the bean, its GUI wrapper and this wizard under the keys bean,
        // guiobject and gui.
        Map parameters = new HashMap();
        parameters.put("bean", bean);
        parameters.put("guiobject", go);
        parameters.put("gui", this);
        TM = new GUITaskManager(0);
        // Starts the save with a progress bar over the wizard dialog and the msg.create text. The
        // task is fetched right after, so onSave can wait on it.
        TM.runProgressBarTask(this.getDialog() , 2, (HashMap) parameters,
                rf.getMessageString("msg.create"));
        task = TM.getTask();
        // id is recorded only after the task has started, so getId stays null until a save gets
        // this far.
        id = (String) values.get("id");
    }
    
    
    public void onSave(ActionEvent e) {
        try {
            // Clears any failure recorded by an earlier attempt, so getT afterwards reflects only
            // this save.
            setT(null);
            // The marker exists only while validateAll runs. If validateAll throws, the remove is
            // skipped and the key stays in values until the next save puts it again and removes
            // it.
            values.put(VALIDATE_ALL,VALIDATE_ALL );
            validateAll();
            values.remove(VALIDATE_ALL);
            
            doSave(values);
            
            // Blocks the thread running onSave, checking once a second until the task reports
            // done. A null task skips the wait.
            while((true) && (task!= null)) {
                if(task.done()) {
                    break;
                } else {
                    Thread.currentThread().sleep(1000);
                }
            }
            Throwable t =null;
            // No recorded failure after the task counts as success and moves the wizard to the
            // next page. Otherwise only a socket error is handled here, with a time-out message
            // and a return to the logon screen.
            if((t= getT())== null) {
                onNext();
            }else {
                t= getT();
                if(EAGUIMain.isSocketError(t.getMessage())) {
                    JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    EAGUIMain.displayLogonScreen();
                    
                }
            }
            
            
        } catch (GUIException ccex) {
            // Connection failures send the user back to logon; other GUIExceptions, including
            // those from doSave, are shown as error messages.
            if(EAGUIMain.isSocketError(ccex.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
                
            }else {
                showErrorMessage(ccex);
            }
        } catch(java.lang.Throwable t) {
            // Covers everything else, including an InterruptedException from the sleep in the wait
            // loop. Non-socket errors are wrapped and shown the same way as GUIExceptions.
            if(EAGUIMain.isSocketError(t.getMessage())) {
                JOptionPane.showMessageDialog(EAGUIMain.mainApp, rf.getMessageString("msg.connection.timedout"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                EAGUIMain.displayLogonScreen();
            }else {
                // wrap the throwable as a GUIException for display
                GUIException ge = GUIException.create(t.getMessage());
                showErrorMessage(ge);
            }
        }
    }
    
    /**
     * Returns the id read from the values map at the end of doSave, or null before that point.
     */
    public String getId() {
        return id;
    }
}
