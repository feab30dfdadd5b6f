/*
 * Holds a data visibility group as an ID, a description and an ordered array of DvgCriteria, and
 * converts it to and from XML. getInstance parses XML through DataVisibilityGroupBuilder and
 * places each parsed rule into the array by its priority, and getRebuiltXML writes the same
 * structure back out. The constructor and setters validate as they go and turn validator
 * CCExceptions into IllegalArgumentException. A constructed group therefore has at least one
 * criterion, and each criterion carries a parameter, a server or a server group.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.DataVisibilityGroup;
import com.obbenor.scc.agent.services.rule_v3.visibilityService.DataVisibilityGroupBuilder;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * A Data Visibility Group (DVG), used to define visibility criteria for a User Role
 *
 */
public class Dvg extends CCObjectImpl implements CCObject {

    private String description;
    private DvgCriteria[] criteria;

    /**
     * Constructor
     * @param ID
     * @param criteria
     */
    public Dvg(String ID, DvgCriteria[] criteria) {
        this.setID(ID);
        setCriteria(criteria);
    }

    public static Dvg getInstance(String xml) throws Exception {
    	DataVisibilityGroupBuilder dvgBuilder = new DataVisibilityGroupBuilder();
    	// The build is treated as internal when there is no agent, when the agent has not started,
    	// or when the builder reports the login ID as unknown.
    	boolean internalRequest = (SCCAgentContext.getSCCAgent()==null) || !SCCAgentContext.getSCCAgent().isStarted() || "unknown".equals(dvgBuilder.getLoginID());
    	DataVisibilityGroup ccDVG = dvgBuilder.buildDvg(xml, internalRequest);
    	Map<String, SCCRule> criteriaMap = ccDVG.getCriteria();
    	DvgCriteria[] criteria = new DvgCriteria[criteriaMap.keySet().size()];
    	List<String> criteriaNames = new ArrayList<String>(criteriaMap.keySet());
   		for (String id: criteriaMap.keySet()) {
   			SCCRule sccRule = criteriaMap.get(id);
   			// Priorities are 1-based and the array is 0-based, so for three rules priorities 1, 2
   			// and 3 fill slots 0, 1 and 2. The array order therefore follows priority, not map
   			// order. Because the array has one slot per rule, priorities are expected to run from
   			// 1 to the rule count.
   			int criteriaPriority = sccRule.getPriority()-1;
   	    	DvgCriteria criterion = new DvgCriteria(sccRule.getRuleID());
    		criteria[criteriaPriority]= criterion;
        	ApiUtils.setMatchParameters(criterion, sccRule);
    	}
    	Dvg dvg =new Dvg(ccDVG.getId(), criteria);
    	dvg.setXML(xml);
    	dvg.setDescription(ccDVG.getDesc());
    	return dvg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // The description is HTML-unescaped before validation, so the check and the stored value
        // both see the unescaped text. A failed check leaves the old description in place.
        try {description = StringUtil.unescapeHtml(description);
            map.put("desc", description);
            validator.checkDescription("desc");
        } catch (CCException e) {
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.description = description;
    }

    public DvgCriteria[] getCriteria() {
        return criteria;
    }

    public void setCriteria(DvgCriteria[] criteria) {
        if (criteria == null || criteria.length == 0) {
            throw new IllegalArgumentException("criteria must be specified");
        }
        // Check each criterion for a parameter or servers or server groups
        for (DvgCriteria c : criteria) {
            if (c == null) {
                throw new IllegalArgumentException("criteria may not be null");
            }
            List<Parm> parms = c.getParameters();
            List<String> servers = c.getServers();
            List<String> serverGroups = c.getServerGroups();
            if ((parms == null || parms.size() == 0) &&
                    (servers == null || servers.size() == 0) &&
                    (serverGroups == null || serverGroups.size() == 0) ) {
                throw new IllegalArgumentException("criteria must specify at least one parameter or servers or server groups");
            }
        }
        // The caller's array is stored as is, not copied, and only once every element has passed.
        this.criteria = criteria;
    }

    /**
     * Builds the XML from the current fields rather than from the stored source. Inside
     * visibilityCriteriaList it nests one visibilityCriteria element per non-null criterion, each
     * holding its id, desc, match string, serverGroups list and nodes list.
     */
    @Override
    protected String getRebuiltXML() {
                StringBuilder sb = new StringBuilder();

                sb.append("<").append("dataVisibilityGroup").append(">");

                addParameter(sb, "id", getID());
                addParameter(sb, "desc", getDescription());

                sb.append("<").append("visibilityCriteriaList").append(">");

                if (criteria != null) {
                    for (DvgCriteria criterion : criteria) {
                        if (criterion != null) {
                            sb.append("<").append("visibilityCriteria").append(">");

                            addParameter(sb, "id", criterion.getID());
                            addParameter(sb, "desc", criterion.getDescription());

                            sb.append(ApiUtils.getMatchString(criterion.getParameters()));
                            addParameter(sb, "serverGroups", "serverGroup", criterion.getServerGroups());
                            addParameter(sb, "nodes", "node", criterion.getServers() );

                            sb.append("</").append("visibilityCriteria").append(">");
                        }
                    }
                }

                sb.append("</").append("visibilityCriteriaList").append(">");
                sb.append("</").append("dataVisibilityGroup").append(">");

        return sb.toString();

    }

    /**
     * Equal groups need equal inherited state, equal descriptions, and criteria arrays of the same
     * length that match element by element in the same order. The same criteria in another order
     * compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Dvg)) {
          return false;
       }
       Dvg other = (Dvg) o;
       if (!super.equals(other))
           return false;
       if (!ApiUtils.objectsMatch(description, other.getDescription()))
           return false;
       DvgCriteria[] otherCriteria = other.getCriteria();
       if (null == criteria) {
           if (otherCriteria != null)
               return false;
       }
       if (null != criteria ) {
           if (otherCriteria == null)
               return false;

           if (criteria.length != otherCriteria.length) {
               return false;
           } else {
               for (int i = 0; i < criteria.length; i++) {
                   if (!ApiUtils.objectsMatch(criteria[i], otherCriteria[i]))
                       return false;
               }
           }
       }
       return true;

    }

}
