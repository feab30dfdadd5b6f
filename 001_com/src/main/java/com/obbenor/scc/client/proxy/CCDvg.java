package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Object class for defining a Data Visibility Group (DVG).  Each DVG has a list of
 * criteria which refer to nodes and node groups.
 */
public class CCDvg extends CCObject {
    
    //String value of the DVG id
    private String id;   
	/**
	 * Fallback for getXml when the attribute map has no "xml" entry.
	 */
	private String xml = null;
	
	private CCOrderedList criteriasList = new CCOrderedList("criterias");

	private Set servers = null; 	
	private Set serverGroups = null;
    /**
     * Empty constant to return instead of a null reference
     */
    public static final CCDvg [] EMPTY_DVG_ARRAY = new CCDvg[0];
    public static final String [] REQUIRED_TAGS = { "id" };
    
    
    /**
     * Constructor.
     */
    public CCDvg(Map attributes) {
        // The caller's own map receives the "_type" entry below.
        super(null, attributes);
        requiredTags = REQUIRED_TAGS;
    	prefix = "dataVisibilityGroup";
        
        // Data Visibility Group has a special type, "DV"
        attributes.put("_type", "DV");
        
        // Cached once here. hasSameDvg compares against this value, not the current "id"
        // attribute, whereas getRoleReferences uses getId().
        String id = getAttribute("id");
        this.id = id;
        // Criteria are looked up and ordered by id.
        criteriasList.setComparator(CCObject.compareById);

    }
    
    /**
     * Returns the hash name of the object
     */
	public String getId() {
		return getAttribute("id");
	}
	
    /**
     * Returns the hash name of the object
     */
	public String getName() {
		return getAttribute("id");
	}
	
	public CCOrderedList getCriteriasList() {
		return criteriasList;
	}	
	
	public CCDvgCriteria getCriteria(String id) {
	    return (CCDvgCriteria)criteriasList.getChild(id);
	}	

    public void removeCriteria(CCDvgCriteria criteria) 
    {
        criteriasList.remove(criteria);
    }
    
	public boolean doesCriteriaExist(String id) {
	    return criteriasList.get(id) != null;
	}
	
	public boolean doesCriteriaExist(CCDvgCriteria criteria) {
	    return criteriasList.contains(criteria);
	}
	    
	public void addCriteria(CCDvgCriteria criteria) {
	    // Adding a duplicate is an error, not a no-op.
	    if (criteriasList.contains(criteria)) {
	        throw new RuntimeException("A Criteria already exists with this name for this Data Visibility Group.");
	    }
	    criteriasList.add(criteria);
	}
	
	public void setCriteriasList(CCOrderedList criteriasList) {
		// The replacement keeps its own comparator; compareById is set only in the constructor.
		this.criteriasList = criteriasList;
	}    
	
    public void setXml(String xml) {
    	// Stored in both places; getXml reads the attribute first.
    	getAttributes().put("xml", xml);
    	this.xml = xml;
    }
    
    public String getXml() {
    	String xmlValue = getAttribute("xml");
    	if(null == xmlValue) {
    		xmlValue = this.xml;
    	}    	
    	return xmlValue;
    } 	
    
	/**
	 * 
	 * @param roleId
	 * @return true if the user is not restricted; otherwise whether this DVG
	 * refers to any node or node group.
	 */
	public boolean hasPermission(String roleId) {
         
          CCUser user = ControlCenterProxy.getInstance().getUser();
          
          //if not restricted, can access all DVG's
		if(!user.isRestricted()) {
			return true;
		}else{
			// A restricted user gets true only when this DVG lists at least one node or node
			// group.
			return isDvgRestricted();
		}
	}
	
	/**
	 * Checks the DVG attributes for nodes and server groups.
	 * 
	 * @return false if neither nodes nor server groups exist, true otherwise.
	 */
	public boolean isDvgRestricted() {
	     String [] groupIds = getAttributeArray(getAttributes(), "serverGroups", "serverGroup");
	     String[] nodeIds = getAttributeArray(getAttributes(), "nodes", "node");
	     
	     // Example: no serverGroup and no node entries gives false; a single node gives true.
	     if(groupIds.length == 0 && nodeIds.length == 0){
	    	 return false;
	     }
	     
	     return true;
	}	
	
	/**
	 * Use the CCDvgUtil for extracting out the xml string for the object
	 */
	public String getXMLString() 
	{
	    try {
	        return CCDvgUtil.buildDvgXML(this);
	    }
	    catch (ComponentException e) {
	        // A build failure gives null instead of an exception, so callers must handle null.
	        return null;
	    }
	}

	/**
	 * 
	 * @param serverGroups NodeGroups set
	 */
	public void setServerGroups(Set serverGroups){
		this.serverGroups = serverGroups;
	}
	
	/**
	 * 
	 * @param servers Nodes set
	 */
	public void setServers(Set servers){
		this.servers = servers;
	}
	
	/**
	 * 
	 * @return NodeGroups set
	 */
	public Set getServerGroups(){
		return this.serverGroups;
	}
	
	/**
	 * 
	 * @return Nodes set
	 */
	public Set getServers(){
		return this.servers;
	}
    
    
    
    /**
     * Returns the matching object ids joined by ", ", such as "a, b", or "" when nothing matches
     * or the list is null.
     */
    public String getSLCReferences() 
    {
        CCOrderedList list = ControlCenterProxy.getInstance().getSlaGroupsList();
        return getDvgReferenceObjects(list);
    }

    public String getSLCWorkflowReferences() 
    {
        CCOrderedList list = ControlCenterProxy.getInstance().getWorkflowSlcGroupsList();
        return getDvgReferenceObjects(list);
    }

    public String getSLCWildCardReferences() 
    {
        CCOrderedList list = ControlCenterProxy.getInstance().getSlaWildCardGroupsList();
        return getDvgReferenceObjects(list);
    }

    public String getRuleReferences() 
    {
        CCOrderedList list = ControlCenterProxy.getInstance().getRulesList();
        return getDvgReferenceRules(list);
    }

    private String getDvgReferenceRules(CCOrderedList list)
    {
        StringBuffer objs = new StringBuffer();
        if (list != null) {
            ArrayList al = list.getList();
            for (int i = 0; i < al.size(); i++) 
            {
                CCObject obj = (CCObject) al.get(i);
                // Simple SLC objects are never reported as rule references.
                if (!obj.isSimpleSLC() && hasSameDvg(obj)) {
                    if (objs.length() > 0) objs.append(", ");
                    objs.append(obj.getId());
                }
            }
        }
        return objs.toString();
    }
    
    private String getDvgReferenceObjects(CCOrderedList list)
    {
        StringBuffer objs = new StringBuffer();
        if (list != null) {
            ArrayList al = list.getList();
            for (int i = 0; i < al.size(); i++) 
            {
                CCObject obj = (CCObject) al.get(i);
                if (hasSameDvg(obj)) {
                    if (objs.length() > 0) objs.append(", ");
                    objs.append(obj.getId());
                }
            }
        }
        return objs.toString();
    }
    
    private boolean hasSameDvg(CCObject obj)
    {
        String dvgs[] = obj.getDvgIds();
        if (dvgs != null && dvgs.length > 0)
        {
            for (String dvg : dvgs)
            {
                // Null entries in the object's DVG ids are skipped.
                if (dvg != null && dvg.equals(id)) return true;
            }
        }
        return false;
    }
    
    public String getRoleReferences()
    {
        StringBuffer dvgStr = new StringBuffer("");
        ArrayList roles = ControlCenterProxy.getInstance().getRolesList().getChildren();
        for (int i = 0; i < roles.size(); i++) 
        {
            CCRole role = (CCRole) roles.get(i);
            if (null != role) {
                String roleDvgs[] = role.getDvgsInUse();
                for(int ii=0;ii<roleDvgs.length;ii++){
        			if(roleDvgs[ii] != null && roleDvgs[ii].equals(getId())){
                        if(dvgStr.length() > 0)
                            dvgStr.append(", ");
                        dvgStr.append(role.getId());                      
                        // Stop at the first match so each role is listed at most once.
                        break;
                      }
        		 }                
            } 
        }
        return dvgStr.toString();
    }
    

}
