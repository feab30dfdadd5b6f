/*
 * Turns an XML data visibility group definition into a DataVisibilityGroup. The text must be
 * non-blank. It is parsed without entity expansion, and its id and description are read. Each
 * criteria element becomes a DVGRule whose priority is its document position and whose action is
 * the group id. For external requests, the rule's servers and server groups are checked against
 * the current login, groups are expanded to servers, and a restricted user must end up with at
 * least one server. deleteServer and deleteServerGroup cut one element out of the text and send it
 * back through this same build path.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.DVGRule;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.Builder;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCObject;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataVisibilityGroupBuilder  implements Builder {
   private static final Logger logger = Logger.Factory.getLogger( DataVisibilityGroupBuilder.class );
   /**
    * Stands in for "no login id" and is never null. build() treats it as an internal request.
    * isRestrictedUser() treats it as restricted.
    */
   public final static String UNKNOWN = "unknown";

   /* (non-Javadoc)
    * @see com.obbenor.scc.common.Builder#build(java.lang.String)
    */
   @Override
   public SCCObject build( String dvgDefXML ) throws SCCException {
      // The request is internal if the agent is not running
      // or there is no login id set.
      return buildDvg( dvgDefXML, ((SCCAgentContext.getSCCAgent() == null)
         || !SCCAgentContext.getSCCAgent().isStarted()
         || UNKNOWN.equals( getLoginID() )) );
   }


   /**
    * Build a Data Visibility Group from an XML string
    * definition.
    */
   public DataVisibilityGroup buildDvg(String dvgDefXML, boolean isInternalRequest)
   throws SCCException, VisibilityException {
      DataVisibilityGroup dvg = null;
      DVGRule rule = null;
      Map<String, SCCRule> criteriaMap = new HashMap<String,SCCRule>();
      Document groupDefDoc = null;
      CachedXPathHelper xpathHelper = null;

      // A null or whitespace-only definition fails with CVIS005E before any parsing happens.
      validateDvgDef(dvgDefXML);

      try {
         groupDefDoc = XMLUtil.getDocumentNoEntityExpand( dvgDefXML);
         xpathHelper = new CachedXPathHelper(groupDefDoc);
         String dvgId = xpathHelper.getStringVal(VisibilityConstants.VISIBILITY_PREFIX + "id");
         String dvgDesc = xpathHelper.getStringVal( VisibilityConstants.VISIBILITY_PREFIX + "desc");

         NodeList criteriaList = xpathHelper.getNodeList(
                 VisibilityConstants.X_CRITERIA, groupDefDoc );
         // A definition with no criteria elements fails with CVIS006E, and the message carries the
         // whole XML.
         if (criteriaList == null || criteriaList.getLength() == 0) {
            throw new VisibilityException(
                    new EngineMessage(getInvalidCriteriaMessageId(), dvgDefXML));
         }

         // for each criteria element
         for( int i = 0; i < criteriaList.getLength(); ++i ) {
            Node criteriaNode = criteriaList.item( i );
            CachedXPathHelper xpath =
               new CachedXPathHelper(criteriaNode);

            // The criterion's own serialized node, and not the whole group definition, is stored
            // on the rule as its XML.
            String criteriaXML = XMLUtil.getDocumentString( criteriaNode );

            String criteriaId = xpath.getStringVal( "id" );
            xpath.getStringVal( "desc" );
            String matchExp = xpath.getStringVal( "match" );
            List serverList = xpath.getListStringValues( "nodes/node" );
            List serverGroupList = xpath.getListStringValues( "serverGroups/serverGroup" );
            String effectiveMatch = xpath.getStringVal("effectiveMatch");
            List<String> eventTypes = xpath.getListStringValues("eventTypes/eventType");

            String actionId = null;
            String existingPriorityString = null;
            Boolean enabled = true;
            List ruleSchedules = null;
            List<String> messageIDs = null;

            // criteria are prioritised in document order; the action is the group id
            int assignedPriority = i+1;
            actionId = dvgId;
            rule = new DVGRule( criteriaId, assignedPriority,
            		existingPriorityString, actionId, enabled, matchExp,
                    serverList, serverGroupList, effectiveMatch, criteriaXML,
                    ruleSchedules, eventTypes, messageIDs);

            // There are four checks, run in this order: servers exist, servers are allowed for the
            // user, server groups exist, and server groups are allowed for the user. The first
            // failure throws and stops the whole build.
            if(!isInternalRequest){
                // Validate ServerList and ServerGroupList for the
                // requesting user.
                validateServers( rule );
                validateServersForUser( rule );
                validateServerGroups( rule );
                validateServerGroupsForUser( rule );
            }

            // Internal requests skip expanding groups into servers, so only the servers listed
            // explicitly take part in the effective match.
            List serverListForServerGroups = isInternalRequest ? new ArrayList() : getServersForServerGroups( rule );

            List uniqueServerList = CollectionUtil.add( rule.getServerList(), serverListForServerGroups );

            if(!isInternalRequest){
                // Example: a restricted user whose criterion lists no servers and only groups with
                // no members gets an empty combined list, which fails with CRUL102E.
                validateRestrictedUser(uniqueServerList);
            }
            rule.buildEffectiveMatch( uniqueServerList );

            // The duplicate check runs only after the rule has been built and has passed the user
            // checks. With two criteria both having id "c1", the second one throws CVIS013E.
            if (criteriaMap.containsKey(criteriaId)) {
               throw new VisibilityException(
                       new EngineMessage(getDuplicateCriteriaMessageId(), dvgDefXML));
            }
            criteriaMap.put(criteriaId, rule);
         }

         // The default getDvg builds a DataVisibilityGroupImpl, whose constructor rejects a null,
         // empty or invalid-character group id. The raw input XML is passed in, and the line below
         // then replaces it.
         dvg = getDvg(dvgDefXML, dvgId, dvgDesc, criteriaMap);
         try {
             // The stored definition becomes the parsed document written back out, not the
             // caller's original text.
             String newDef = XMLUtil.documentToString(groupDefDoc);
             dvg.setDef(newDef);
             return dvg;
         } catch (IOException e) {
             throw new RuntimeException(e);
         }
      } catch (ComponentException ex) {
         throw new SCCException(ex);
      } catch (SCCException ex) {
         throw ex;
      }
   }

   private boolean isRestrictedUser(){
       String userID = getLoginID();

       // A user without a login id is treated as restricted.
       boolean restricted = userID.equals(UNKNOWN) ||
               SCCAgentContext.getAccessControlMBean().isRestrictedUser(getLoginID());

       return restricted;
   }

    /**
     * Only external requests reach this check.
     */
    private void validateRestrictedUser(List serverList) throws RuleException{

        boolean isRestrictedUser = isRestrictedUser();

        // if user is restricted and the list of servers is empty, throw an exception.
        if(isRestrictedUser && serverList.size() == 0){
           throw new RuleException(new EngineMessage(
                 getMessageErrorValidatingServersOnRule()));
        }
    }


    /**
    * Method to get a DataVisibilityGroup, a factory method that
    * we can override in sub classes
    */
   public DataVisibilityGroup getDvg(String dvgDef, String id,
                                     String desc, Map criteriaMap)
   throws VisibilityException {
      return new DataVisibilityGroupImpl(dvgDef, id, desc, criteriaMap);
   }


   /**
    * Create a new DataVisibilityGroup definition based on the current but
    * with the server not contained in it.
    * @throws SCCException
    */
   public DataVisibilityGroup deleteServer(String dvgDef, String serverId)
   throws SCCException {

      validateDvgDef(dvgDef);
      // The edited text is rebuilt as build() does, so the current user's server checks
      // apply only to external requests.
      String newDvgDef = deleteElement(dvgDef, "node", serverId);
      return (DataVisibilityGroup) build(newDvgDef);
   }


   /**
    * Create a new DataVisibility definition based on the current but
    * without the server group contained in it.
    */
   public DataVisibilityGroup deleteServerGroup(String oldDvgDef, String serverGroupID )
   throws SCCException {
      // Unlike deleteServer, this always forces the external path whatever the agent state. The
      // user checks therefore always run, and with no login id the user counts as restricted.
      validateDvgDef(oldDvgDef);
      String newDvgDef = deleteElement( oldDvgDef, "serverGroup", serverGroupID );
      return buildDvg(newDvgDef, false);
   }


   /**
    * Matches plain text "<name>value</name>" with no whitespace or attributes, and cuts out only
    * the first occurrence. It returns the input unchanged when the value is null, empty or not
    * found. Example: removing value "a" from "<nodes><node>a</node><node>b</node></nodes>" finds i
    * = 7 and an element length of 14, which leaves "<nodes><node>b</node></nodes>".
    */
   public String deleteElement( String oldDef, String elementName, String elementValue )  {
      String newDvgDef=oldDef;
      final String ELEMENT_BEGIN = "<"+elementName+">";
      final String ELEMENT_END = "</"+elementName+">";

      if (null == elementValue || elementValue.equals("")){
         return newDvgDef;
      }

      String element = ELEMENT_BEGIN
         + elementValue
         + ELEMENT_END;

      int i = oldDef.indexOf(element);
      if (i < 0)
         return newDvgDef;

      StringBuffer sb = new StringBuffer(oldDef.substring(0, i));
      sb.append(oldDef.substring(i+element.length()));

      // set the result as the definition
      newDvgDef = sb.toString();
      return newDvgDef;
   }


   /**
    * Check for null or blank dvg definition
    */
   private void validateDvgDef(String dvgXml)
   throws VisibilityException {
      if (dvgXml == null || dvgXml.trim().length() == 0) {
         throw new VisibilityException(
                 new EngineMessage("CVIS005E", dvgXml));
      }
   }
 
   public static String getInvalidCriteriaMessageId() {
      return "CVIS006E";
   }


   public static String getDuplicateCriteriaMessageId() {
       return "CVIS013E";
   }
   
   /**
    * This path calls getSCCAgent() with no null check, so it needs the agent to be present. Any
    * SCCException is rethrown as a RuleException with CRUL102E.
    */
   private void validateServers( SCCRule rule ) throws RuleException {
      try {
         SCCAgentContext.getSCCAgent().validateServers( rule.getServerList() );
      } catch ( SCCException ex ) {
         throw new RuleException(
               new EngineMessage(getMessageErrorValidatingServersOnRule()), ex);
      }
   }


   private void validateServersForUser( SCCRule rule ) throws RuleException {
      // The check is made against the current login id, which is "unknown" when there is none.
      boolean valid = SCCAgentContext.getAccessControlMBean().validServersForUser(
         getLoginID(), rule.getServerList());
      if ( !valid ) {
         throw new RuleException(
               new EngineMessage( getMessageInvalidServersOnRuleForUser() ));
      }
   }


   private void validateServerGroupsForUser( SCCRule rule ) throws RuleException {
      boolean valid = SCCAgentContext.getAccessControlMBean().validServerGroupsForUser(
            getLoginID(), rule.getServerGroupList());
      if ( !valid ) {
         throw new RuleException(
               new EngineMessage( getMessageInvalidServerGroupsOnRuleForUser() ));
      }
   }


   private void validateServerGroups( SCCRule rule ) throws RuleException {
      List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups( rule.getServerGroupList() );
      // A null or empty result means every group is valid. Otherwise the error carries the
      // criterion XML and the invalid groups.
      if (  null != invalidServerGroups && invalidServerGroups.size() > 0 ) {
         throw new RuleException(
               new EngineMessage( getMessageInvalidServerGroupsOnRule(),
                                  rule.getRuleDefXml(),
                                  invalidServerGroups.toString() ) );
      }
   }


   /**
    * Never returns null. It falls back to "unknown" when there is no context checker, when the
    * checker gives null, or when any exception is thrown, and the exception is logged with
    * CRUL122E.
    */
   public String getLoginID() {
      String userID = UNKNOWN;
      try {
          if ( null != SCCAgentContext.getSccContextChecker() ) {
             userID = SCCAgentContext.getSccContextChecker().getLoginID();
             if(userID == null){
                 userID = UNKNOWN;
             }
          }
       } catch ( Exception e ) {
          logger.error( new EngineMessage( getMessageErrorGettingLoginId()), e );
       }
      return userID;
   }


   private List getServersForServerGroups( SCCRule rule ) {
      return ServerGroupMgr.getInstance().getServersForServerGroups( rule.getServerGroupList() );
   }


   /* EngineMessageIds */

   protected String getMessageInvalidServersOnRuleForUser() {
      return "CRUL096E";
   }


   protected String getMessageInvalidServerGroupsOnRule() {
      return "CRUL094E";
   }


   protected String getMessageInvalidServerGroupsOnRuleForUser() {
      return "CRUL095E";
   }


   protected String getMessageErrorValidatingServersOnRule() {
      return "CRUL102E";
   }


   protected String getMessageErrorGettingLoginId() {
      return "CRUL122E";
   }
}
