/*
 * Supplies the z/OS general-details page of the functional authority wizard, moving the page's
 * controls to and from the shared values map and checking them before save. init switches the page
 * into template mode, where the user id field becomes the template name. getValues and setValues
 * both build the display name as "nodeid,userid", or just the user id when no node id is given.
 * validate runs field checks in order and throws a CCException at the first failure. When the
 * manager is an AddFunctionalAuthWizard, validate then rejects a node/user pair or template name
 * that already exists.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class FunctionalAuthZosGeneralDetailsSubpanel extends SubPanel 
{
    /**
     * Control names listed under this page's ".controls" resource key; getValues and setValues
     * walk this list to move each control's value.
     */
    private String[] colNames = rf .getStrings(getName() + ".controls");
    private String[] xmltags;

    public FunctionalAuthZosGeneralDetailsSubpanel (PanelManager manager)
    {
        super(manager, "zosgendetails");
        // For templates, init overwrites the first label tag with "_templateName".
        addXmltags = rf.getStrings(getName() + ".labels");
        xmltags = new String[] { " " };
    }

    @Override
    public void init ()
    {
        super.init();
        boolean isTemplate = false;
        // Template mode is on when "_isTemplate" is present with any non-null value. When the
        // manager is an AddFunctionalAuthWizard, that wizard's own flag replaces this result.
        Object isTemplateObj = manager.values.get("_isTemplate");
        if (isTemplateObj != null) isTemplate = true;
        if (manager instanceof AddFunctionalAuthWizard)
        {
            isTemplate = ((AddFunctionalAuthWizard)manager).isTemplate;
        }
        if (isTemplate)
        {
            JLabel useridLabel = (JLabel)panel.getComponentByName("userid_label");
            if (useridLabel != null)
                useridLabel.setText(rf.getString("templatename.text"));
            disableRequiredElements("userid_label");
            addXmltags[0] = "_templateName";
        }
    }

    @Override
    public void getValues (Map values)
    {
        // Each listed control writes its current value into the map under its own name.
        for (String col : colNames)
        {
            getComponentValue(col, values);
        }
        String nodeId = (String)values.get("nodeid");
        String contactName = (String)values.get("contact_name");
        // Builds the composite name, for example nodeid "NODEA" and userid "JOE" give "NODEA,JOE".
        // With no node id the name is just "JOE".
        if (nodeId != null && nodeId.length() > 0) {
            values.put("name", values.get("nodeid")+","+values.get("userid"));
        }
        else {
            values.put("name", values.get("userid"));
        }
    }
    
    @Override
    public void setValues (Map values)
    {
        for (String col : colNames)
        {
            setComponentValueNullSafe(col, values);
        }
        // Disabling the userid and nodeid fields in update mode
        if (manager.getValues().get("_crudMode") != null) {
            // Mode 1 is update. The node id and user id together make up the object's name, so
            // they are locked against editing.
            int crudMode = (Integer) manager.getValues().get("_crudMode");
            JTextField text;
            if(crudMode == 1) 
            {
                text = (JTextField)getComponentByName("nodeid");
                text.setEditable(false);
                text = (JTextField)getComponentByName("userid");
                text.setEditable(false);
            }
        }
        String nodeId = (String)values.get("nodeid");
        // The page label uses the same composite name that getValues stores.
        if (nodeId != null && nodeId.length() > 0) {
            setIconAndLabel((String)values.get("nodeid")+","+(String)values.get("userid"), null);
        }
        else {
            setIconAndLabel((String)values.get("userid"), null);
        }
    }

    @Override
    public void validate (Map values) throws CCException 
    {
        Validator v = new Validator(values);
        boolean isTemplate = false;
        Object isTemplateObj = values.get("_isTemplate");
        // Unlike init, this method detects template mode only from the "_isTemplate" key in the
        // values map.
        if (isTemplateObj != null) isTemplate = true;  
        String contactName = (String)values.get("contact_name");
        String prefix = (isTemplate) ? "templateFunctionalAuth_" : "FunctionalAuth_";
        v.setNameReplacement("userid");
        v.checkRequired("userid");
        v.checkString("userid", 64);
        // Commas are rejected because the stored name joins node id and user id with a comma.
        v.checkStringContainsChars("userid", "[^,?/\\|\\\\'\"]*", "msg.InvalidCharactersSpecified", ", ? / | \\ ' \"");
        v.clearNameReplacement();
        v.setNameReplacement("nodeid");
        if(!isTemplate){
            v.checkRequired("nodeid");
        }
        v.checkStringDoesNotContainWhitespace("nodeid");
        v.checkString("nodeid", 16);
        v.clearNameReplacement();
        // The user id doubles as the template name.
        values.put("_templateName", values.get("userid"));
        v.setNameReplacement("zos_contact_name");
        v.checkString("contact_name", 20);
        if(!isTemplate){
            v.checkRequired("contact_name");
        }
        v.clearNameReplacement();
        boolean securityIdRequired = true;
        String secID = (String)values.get("_securityid");
        String secIDPass = (String)values.get("_securityidpass");
        String secIDPassV = (String)values.get("_securityidpassverify");
        
        // The security id, its password and the password verify field are optional only as a
        // group. If any one of them holds a non-blank value, all three become required.
        if(((secID == null) || secID.trim().equals("")) &&  
           ((secIDPass == null) || secIDPass.trim().equals(""))  &&  
           ((secIDPassV == null) || secIDPassV.trim().equals(""))){
           securityIdRequired = false; 
        }
        v.setNameReplacement("securityid");
        if(securityIdRequired){
            v.checkRequired("_securityid"); 
        }
        v.checkStringDoesNotContainWhitespace("_securityid");
        v.checkString("_securityid", 64);
        v.clearNameReplacement();
        v.setNameReplacement("securityidpass");
        if(securityIdRequired){
           v.checkRequired("_securityidpass");
        }
        v.checkStringDoesNotContainWhitespace("_securityidpass");
        v.checkString("_securityidpass", 64);
        v.clearNameReplacement();
        v.setNameReplacement("securityidpassverify");
        if(securityIdRequired){
            v.checkRequired("_securityidpassverify");
        }
        v.checkStringDoesNotContainWhitespace("_securityidpassverify");
        v.clearNameReplacement();
        v.setNameReplacement("maxsa");
        if(! isTemplate){
            v.checkRequired("maxsa");        
        }
        v.checkNumber("maxsa");
        // maxsa must be numeric and lie in the range 0 to 99.
        v.checkNumber("maxsa", 0, 99);
        v.checkStringDoesNotContainWhitespace("maxsa");
        v.clearNameReplacement();
        
        v.setNameReplacement("pticdata");
        String pticdata = (String)values.get("pticdata");
        // A non-blank pticdata must contain a comma, and its first two comma-separated pieces must
        // be non-empty. For example, ",b" fails on the first piece.
        if (pticdata != null && pticdata.trim().length() > 0) {
            if (pticdata.indexOf(",") < 0) {
                CCException ex = new CCException(rf.getString("msg.pticdata"), 
                      rf.getString("tagName.pticdata"));
                ex.setTagName("pticdata");
                throw ex;
            }
            String[] temp = pticdata.split(",");
            if (temp.length >0) {
                if (temp[0] == null || temp[0].length() <= 0) {
                    CCException ex = new CCException(rf.getString("msg.pticdata"), 
                          rf.getString("tagName.pticdata"));
                    ex.setTagName("pticdata");
                    throw ex;
                }
            }
            if (temp.length >1) {
                if (temp[1] == null || temp[1].length() <= 0) {
                    CCException ex = new CCException(rf.getString("msg.pticdata"), 
                          rf.getString("tagName.pticdata"));
                    ex.setTagName("pticdata");
                    throw ex;
                }
            }            
        }
        v.clearNameReplacement();
        // passwords must match
        String password = (String)values.get("pass");
        String passwordVerify = (String)values.get("passverify");
        if(password != null && passwordVerify != null) {
            // This check runs only when both password fields are present. Trimming first means
            // only embedded spaces are rejected; leading and trailing ones are not.
            if(password.trim().contains(" ") || passwordVerify.trim().contains(" ")) {
                CCException ex = new CCException("msg.InvalidWhiteSpace", "password");
                ex.setTagName("pass");
                throw ex;
            }
        }
        
        // The fields mismatch when exactly one is null or when their texts differ. Both null
        // passes.
        if ((password != null && !password.equals(passwordVerify)) || 
            (passwordVerify != null && !passwordVerify.equals(password))) {
            CCException ex = new CCException(rf.getString("msg.functionalAuthPasswordsDoNotMatch"),
                                             rf.getString("tagName.pass"));
            ex.setTagName("pass");
            throw ex;
        }
        v.checkString("pass", 64);
        v.checkPhoneNumber("contact_phone");
        
        String secidpassword = (String)values.get("_securityidpass");
        String secidpasswordVerify = (String)values.get("_securityidpassverify");
        // The security id password and its verify field follow the same matching rule as the main
        // password.
        if ((secidpassword != null && !secidpassword.equals(secidpasswordVerify)) || 
            (secidpasswordVerify != null && !secidpasswordVerify.equals(secidpassword))) {
            CCException ex = new CCException(rf.getString("msg.functionalAuthSecPassDoNotMatch"),
                                             rf.getString("tagName.securityidpass"));
            ex.setTagName("_securityidpass");
            throw ex;
        }
        if (manager instanceof AddFunctionalAuthWizard) 
        {
            int crudMode = ((AddFunctionalAuthWizard)manager).getCrudMode();
            
            //Check that the prospective node/user not already exist
            if((crudMode == 0 || crudMode == 2) && (!isTemplate)){
                Object selectedIds = NodeConfigUtils.getAllSelectedServerIds(values);
                // When the selection is not a String array, no duplicate check runs.
                if (selectedIds instanceof String[])
                {
                    String[] servers = (String[])selectedIds;
                    for(int i = 0; i < servers.length; i++ )
                    {
                        CCNode node = cc.getNode(servers[i]);
                        CCAuth auths = node.getAuth();
                        String userId;
                        String tempId;
                        String nodeId = (String)values.get("nodeid");
                        userId = (String)values.get("userid");
                        tempId = nodeId + "," + userId;
                        ArrayList children = auths.getAuthorities().getChildren();
                        boolean found = false;
                        for (int k=0; k<children.size(); k++) 
                        {
                            Object val = children.get(k);
                            if (val instanceof CCObject)
                            {
                                String id = ((CCObject)val).getId();
                                if (id.equals(tempId))
                                {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        if (found) {
                            CCException ccex = new CCException("msg.duplicateFunctionalAuth", ((String)values.get("nodeid")+","+values.get("userid").toString()));
                            ccex.setTagName("userid");
                            throw ccex;
                        }
                    }
                }
            }
            else{
                // This branch covers every mode other than 0 or 2 for non-templates, and every
                // mode for templates. A template is rejected when one with the user id as its name
                // already exists, except in update mode 1.
                if ((isTemplate) && ((crudMode != 1))) {
                    ControlCenterProxy cc = ControlCenterProxy.getInstance();
                    String templateId = manager.getValue("userid");
                    if(cc.getFunctionalAuthTemplate(templateId) != null){
                        CCException ccex = new CCException("msg.duplicateFunctionalAuth", templateId);
                        ccex.setTagName("name");
                        throw ccex;
                    }
                }
            }
        }
    }
}
