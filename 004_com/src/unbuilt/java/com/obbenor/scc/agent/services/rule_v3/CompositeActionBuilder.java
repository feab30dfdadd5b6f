/*
 * Turns action definition XML into a CompositeAction. build first rejects a blank definition. It
 * then parses the text once and reads the ID, trap flag, roles, visibility, alert severity, user
 * operation, node command and e-mail settings through one XPath helper, and passes them all to the
 * CompositeAction constructor. Named e-mail lists are parsed separately from the raw text, while
 * addresses are taken from each email element under the action root.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p/>
 * This class builds a <b>CompositeAction</b>.
 *
 */
public class CompositeActionBuilder extends ActionBuilder
{

    public Action build( String actionDefXml ) throws RuleException
    {
    	String severityValue ="";
      	Action action = null;

    	Document actionDefDoc=null;
    	CachedXPathHelper xpathHelper = null;

        // Runs outside the try, so a blank definition surfaces as CACT002E instead of being
        // wrapped as CACT005E.
        validateActionDef(actionDefXml);    // let this be thrown as RuleException

        try
        {
            actionDefDoc =  XMLUtil.getDocument(actionDefXml);

	    	xpathHelper = new CachedXPathHelper(actionDefDoc);

            String actionId = xpathHelper.getStringVal(ACTION_PREFIX + "id");
            boolean isTrap = xpathHelper.getBooleanValue(ACTION_PREFIX +"/trap");
            List roles = xpathHelper.getListStringValues( ACTION_PREFIX + "roles/role" );
            String vistype = xpathHelper.getStringVal(ACTION_PREFIX + "vistype");
            boolean isPublic = true;
            if( vistype != null )
            	isPublic = vistype.equals("public"); //if has vistype field, and it is 'public', set true;else, false.
			// Any failure reading the alert severity yields null, so no alert sub-action is
			// created.
			try{
            severityValue = xpathHelper.getStringVal(ACTION_PREFIX + "alert");		
			} catch (Throwable t)
			{
				severityValue = null;
			}

            String userOperation = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.OPERATION);
            String nodeCommand = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.NODE_COMMAND);
            String node = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.NODE);
            // Addresses reuse the parsed document and helper, whereas named lists are parsed again
            // from the raw text.
            List emailToAddressList = parseEMailAddresses(actionDefXml, actionDefDoc, xpathHelper );
            List emailListList = parseEMailLists(actionDefXml);
            String emailFromAddress = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.EMAIL_FROM);
            String emailSubject = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.EMAIL_SUBJECT);
            String emailMessage = xpathHelper.getStringVal(ACTION_PREFIX + ActionConstants.EMAIL_TEXT);
    		action = new CompositeAction(actionId, actionDefXml, emailToAddressList, userOperation, isTrap, severityValue, nodeCommand, node, emailFromAddress, emailSubject, emailMessage, roles, emailListList, isPublic );

		} catch (Exception ioe) {
            throw new RuleException
                  (new EngineMessage("CACT005E",actionDefXml),ioe);
        }  finally {
			xpathHelper = null;
			actionDefDoc=null;
		} 
		return action;
    }
    /**
     * Returns the emailList values under /action/emailLists. A definition that fails to parse
     * yields an empty list instead of an error.
     */
    public static List<String> parseEMailLists(String actionDefXml)
    {
		Document actionDefDoc=null;
    	CachedXPathHelper xpathHelper = null;
    	List<String> emailListList = new ArrayList<String>();
        try
        {
	        actionDefDoc = XMLUtil.getDocument(actionDefXml);
	    	xpathHelper = new CachedXPathHelper(actionDefDoc);
	      	emailListList = xpathHelper.getListStringValues("/action/emailLists/emailList");
        } catch( Exception error )
        {
            // an unparsable definition yields no e-mail lists
        }
    	return emailListList;
    }
    /**
     * Collects the trimmed text of each email element under the action root, in document order. An
     * empty or whitespace-only address throws CACT003E for the whole definition, and a definition
     * with no email elements gives an empty list.
     */
    public List parseEMailAddresses(String actionDefXml, Document actionDefDoc, CachedXPathHelper xpathHelper) throws RuleException
    {

        List email = new ArrayList();

        NodeList nodeList = xpathHelper.getNodeList(
                ACTION_PREFIX + ActionConstants.EMAIL, actionDefDoc);

            Node node = null;
            String addr = null;
            for( int x = 0; x < nodeList.getLength(); x++) {
                // Only the first child node is read, so each address must be the element's leading
                // text.
                node = nodeList.item( x ).getFirstChild();
                addr = XMLUtil.getValue( node );

                if (null == addr || 0 == addr.trim().length())  {
                    throw new RuleException(new
                        EngineMessage("CACT003E",ActionConstants.EMAIL,actionDefXml));
                } else {
                    email.add( addr.trim() );
                }
            }

        return email;
    }
	
	  /**
	   * Same blank check as CompositeAction: null or whitespace-only text throws CACT002E.
	   */
	  protected void validateActionDef( String actionDefXml )throws RuleException
      {
       if( null == actionDefXml || 0 == actionDefXml.trim().length() )
            throw new RuleException(new EngineMessage("CACT002E"));
      }


}
