package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;
import java.util.Map;

/**
 * Class represents a data visibility group
 */
public class DataVisibilityGroupImpl  implements DataVisibilityGroup
{
   private String dataVisibilityGroupDef;
   private String dvgID;
   private String dvgDesc;
   //A map of criteria ID to rule in DVG
   private  Map<String, SCCRule> criteriaMap;

   /**
    * Constructor to accept a data visibility group definition.
    * @param def Data visibility definition as an XML string
    */
   public DataVisibilityGroupImpl(String def, String id, String desc, Map<String, SCCRule> criteriaMap)
            throws VisibilityException
   {
      dataVisibilityGroupDef = def;
      dvgID = id;
      dvgDesc = desc;
      // Stores the caller's map by reference, so later changes to that map show through
      // getCriteria.
      this.criteriaMap = criteriaMap;

      // Validate data visibility group Id
      validateDvgId();
   }

   /**
    * Get the criteria defined in the data visibility group.
    * @return Map of criteria ID to rule
    */
   public Map<String, SCCRule> getCriteria() { return criteriaMap; }

   /**
    * Get a specific criterion with an Id values as specified.
    * @param criteriaId Id of criterion
    * @return Criterion rule or null if not found
    */
   public SCCRule getCritieraByID( String criteriaId ) {
       return getCriteriaRule( criteriaId );
   }

   /**
    * Get the description for the data visibility group
    * @return The description
    */
   public String getDesc()
   {
      return dvgDesc;
   }


   /**
    * Get Data Visibility Group Definition in XML format,
    * with its id element updated to the current id
    * @return The definition as an XML string
    */
   public String getDef()
   {
    // The XML id is synced lazily. After setId, the next call rewrites the stored definition's id
    // element and keeps the result. This happens only if an id element exists.
    if (dataVisibilityGroupDef != null) {
        String currentID = XMLUtil.extractElement("id", dataVisibilityGroupDef);
        if (currentID != null && !currentID.equals(dvgID)) {
            dataVisibilityGroupDef = XMLUtil.changeElement(dataVisibilityGroupDef, "id", dvgID);
        }
    }
      return dataVisibilityGroupDef;
   }


   /**
    * Get id of the data Visibility Group
    *
    */
   public String getId()
   {
      return dvgID;
   }

   /**
    * Set data Visibility group Id
    */
   public void setId(String dvgID)
   {
      this.dvgID = dvgID;
   }

	/**
	 * Get the match expression for a specified criterion
	 */
   public String getMatchExpressionByCriteriaId(String criteriaId) {
       // getCriteriaRule yields null for an unknown id, so this and the accessors below throw
       // NullPointerException in that case.
       SCCRule cRule = getCriteriaRule(criteriaId);
       return cRule.getMatchExpression();
   }


	/**
	 * Get the Server Group List for a specified criterion
	 */
   public List getServerGroupListByCriteriaId(String criteriaId) {
       SCCRule cRule = getCriteriaRule(criteriaId);
       return cRule.getServerGroupList();
   }


   /**
    * Get the server list for a given Criteria ID
    * @param criteriaId Criteria ID
    * @return List of servers as string
    */
   public List getServerListByCriteriaId(String criteriaId) {
       SCCRule cRule = getCriteriaRule(criteriaId);
       return cRule.getServerList();
   }


   /**
    * Get the RuleId for a given Criteria ID
    * @param criteriaId Criteria ID
    * @return RuleId as string
    */
   public String getRuleIdByCriteriaId(String criteriaId) {
       SCCRule cRule = getCriteriaRule(criteriaId);
       return cRule.getRuleID();
   }

   public List<String> getEventTypesByCriteriaId(String criteriaId) {
       SCCRule cRule = getCriteriaRule(criteriaId);
       return cRule.getEventTypes();
   }

   private SCCRule getCriteriaRule(String criteriaId) {
       // A key mapped to null also yields null, which is indistinguishable from an absent key.
       if (criteriaMap.containsKey(criteriaId)) {
           return criteriaMap.get(criteriaId);
       }
       return null;
   }

   /**
    * Convenience method : Validates that data visibility group Id
    * Id may not be null, empty or contain disallowed characters
    * @throws VisibilityException if id is not valid
    */
   protected void validateDvgId()
      throws VisibilityException
   {
     if( null == getId()) {
       throw new VisibilityException(new EngineMessage("CVIS009E", "id", dataVisibilityGroupDef));
     }
     if( 0 == getId().length()) {
       throw new VisibilityException(new EngineMessage("CVIS010E", "id", dataVisibilityGroupDef));
     }
     // The error message lists the offending characters found by FileUtil.
     String invalidChars = FileUtil.getInvalidChars( getId());
     if ( invalidChars.length()>0 ) {
       throw new VisibilityException(new EngineMessage("CVIS011E", "id", invalidChars, dataVisibilityGroupDef));
     }

   }

  /**
   * Any mismatch between this XML's id element and dvgID is corrected on the next getDef.
   */
  public void setDef(String xml) {
    dataVisibilityGroupDef = xml;
  }

}
