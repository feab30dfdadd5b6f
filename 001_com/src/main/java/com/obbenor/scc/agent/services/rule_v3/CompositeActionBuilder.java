/*
 * Turns an action definition XML string into a CompositeAction. The text is checked for blank,
 * parsed once into a DOM, and fixed XPath paths under /action supply the id, description, flags,
 * alert severity, operation, node command and email settings for the CompositeAction constructor.
 * Email recipients come from both email list names and direct addresses. Any exception while
 * parsing or constructing is rethrown as a RuleException with CACT005E.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositeActionBuilder extends ActionBuilder {

    @Override
    public Action build(String  actionDefXml) throws RuleException {
        String severityValue = "";
        Action action = null;
        Document actionDefDoc = null;
        CachedXPathHelper xpathHelper = null;
        // Runs before the try block, so a blank definition is reported as CACT002E itself rather
        // than being wrapped as CACT005E.
        validateActionDef(actionDefXml);
        try{
            actionDefDoc = XMLUtil.getDocument(actionDefXml);
            xpathHelper = new CachedXPathHelper(actionDefDoc);

            String actionId = xpathHelper.getStringVal("/action/id");
            String actionDesc = xpathHelper.getStringVal("/action/desc");
            actionDesc = StringUtil.unescapeHtml(actionDesc);
            boolean isTrap = xpathHelper.getBooleanValue("/action//trap");
            List roles = xpathHelper.getListStringValues("/action/roles/role");

            boolean isSimpleSLC = xpathHelper.getBooleanValue("/action//simpleSlc");
            String vistype = xpathHelper.getStringVal("/action/vistype");
            // Visibility defaults to public when vistype reads as null; any other value, such as
            // "private", makes the action non-public.
            boolean isPublic = true;
            if (vistype != null) {
                isPublic = vistype.equals("public");
            }

            // If reading the alert path throws, severity becomes null, and CompositeAction then
            // creates no alert action.
            try {
                severityValue = xpathHelper.getStringVal("/action/alert");
            } catch (Throwable t) {
                severityValue = null;  // no alert sev code specified
            }
            String userOperation = xpathHelper.getStringVal("/action/operation");
            String nodeCommand = xpathHelper.getStringVal("/action/nodeCommand");
            String node = xpathHelper.getStringVal("/action/node");
            List emailListList = parseEMailLists(actionDefXml);
            List eMailToAddress = null;
            // A blank direct address makes parseEMailAddresses throw; the error is rethrown only
            // when no email list names were found. For example, one list name plus an empty email
            // element still yields an email action, built from the list names.
            try {
                eMailToAddress = parseEMailAddresses(actionDefXml, actionDefDoc, xpathHelper);
            }
            catch (RuleException e) {
                if (emailListList == null || emailListList.size() == 0) {
                    throw e;
                }
                eMailToAddress = new ArrayList();
            }
            String eMailFrom = xpathHelper.getStringVal("/action/smtpFromAddr");
            String eMailSubject = xpathHelper.getStringVal("/action/emailSubject");
            eMailSubject = StringUtil.unescapeHtml(eMailSubject);
            String eMailMessage = xpathHelper.getStringVal("/action/emailText");
            eMailMessage = StringUtil.unescapeHtml(eMailMessage);
            CompositeAction compositeAction = new CompositeAction(actionId, actionDesc, actionDefXml, eMailToAddress, userOperation, isTrap, severityValue,nodeCommand, node
                                            , eMailFrom, eMailSubject, eMailMessage, roles, emailListList, isPublic, isSimpleSLC);
            action = compositeAction;
        }
        catch(Exception ioe){
            throw new RuleException(new EngineMessage("CACT005E", actionDefXml), ioe);
        } finally {
            xpathHelper = null;
            actionDefDoc = null;
        }
        return action;
    }

    /**
     * Parses the XML again on its own. Any exception is swallowed, so a failure returns the empty
     * list created at the start.
     */
    public static List<String> parseEMailLists(String actionDefXml) {
      List<String> emailListList = new ArrayList<String>();
      try {
        Document actionDefDoc = XMLUtil.getDocument(actionDefXml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(actionDefDoc);

        emailListList = xpathHelper.getListStringValues("/action/emailLists/emailList");
      }
      catch (Exception e) {
      }
      return emailListList;
  }

    /**
     * Collects the trimmed text of each /action/email element. One missing or whitespace-only
     * value aborts with CACT003E, while a definition with no email elements returns an empty list.
     */
    public List parseEMailAddresses(String actionDefXml, Document actionDefDoc, CachedXPathHelper xpathHelper) throws RuleException {
        List email = new ArrayList();

        NodeList nodeList = xpathHelper.getNodeList("/action/email", actionDefDoc);
        Node node = null;
        String addr = null;
        for(int x = 0; x < nodeList.getLength(); x++){
            node = nodeList.item(x).getFirstChild();
            addr = XMLUtil.getValue(node);
            if(null == addr || 0 == addr.trim().length()){
                throw new RuleException (new EngineMessage("CACT003E", "email", actionDefXml));
            }
            email.add(addr.trim());
        }
        return email;
    }

    @Override
    protected void validateActionDef(String actionDefXml) throws RuleException {
        if(null == actionDefXml  || actionDefXml.trim().length() == 0 ){
            throw new RuleException(new EngineMessage("CACT002E"));
        }
    }


}
