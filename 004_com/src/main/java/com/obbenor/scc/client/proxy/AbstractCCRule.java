package com.obbenor.scc.client.proxy;

import java.util.Comparator;
import java.util.Map;

/**
  *<pre>
  *This object represents a rule. This class is extended from {@link CCObject}
  *<p>
  *<h5>Responsibilities</h5>
  *   <ol>
  *   <li>Getter methods for rule attributes</li>
  *   </ol>
  *<h5>Requirements</h5>
  *Inherits {@link CCObject}
  *<h5>Refer</h5>
  *{@link CCObject}
  *<h5>See Also</h5>
  *
  *</pre>
  */
public abstract class AbstractCCRule extends CCObject
{
	/**
	 * unique identifier of each rule
	 */
	private String id;

	
    /**
	 * array of rules with zero elements
	 */	
	public static final AbstractCCRule[] EMPTY_RULE_ARRAY = new AbstractCCRule[0];

	
	/**
	 * Array of rule tags id and actionId
	 */	
    public static final String[] REQUIRED_TAGS = new String[] { "id","actionId"};


    /**
     * Comparator to sort rules by their priority.
     */
    public static Comparator compareByPriority = new Comparator()
    {
        // Orders rules by numeric priority, highest first. Arguments may be CCRule,
        // CCMetadataRule, or any object whose toString() is an integer string; a priority that is
        // null or not an integer throws NumberFormatException.
        public int compare(Object obj1, Object obj2)
        {
            String s1 = obj1 instanceof CCRule ? ((CCRule)obj1).getPriority() : obj1.toString();
            String s2 = obj2 instanceof CCRule ? ((CCRule)obj2).getPriority() : obj2.toString();
            
            // This check runs after the CCRule check, so a CCMetadataRule's priority replaces the
            // toString() fallback taken above.
            s1 = obj1 instanceof CCMetadataRule ? ((CCMetadataRule)obj1).getPriority() : s1;
            s2 = obj2 instanceof CCMetadataRule ? ((CCMetadataRule)obj2).getPriority() : s2;

            Integer i1 = new Integer(s1);
            Integer i2 = new Integer(s2);
            // Operands are swapped: for obj1 "2" and obj2 "5" this is 5.compareTo(2) = 1, so the
            // priority-5 rule sorts ahead of the priority-2 rule.
            return i2.compareTo(i1);  // do it backwards, so we sort highest priority to lowest priority
        }
        public boolean equals(Object obj)
        {
            return this == obj;
        }
    };
    /**
	 * Constructor that creates a rule object
	 * @param Map attributes of the rule object <all children of rule element>
	 */	
    public AbstractCCRule(Map attributes)
	{
		super(null, attributes);
		this.requiredTags = REQUIRED_TAGS;
		this.prefix = "rule";
		// The map passed in is changed here: its _type entry is set to RU.
		attributes.put("_type","RU");
		
		// now if no rule-id is found then rule-id needs to show eventId
		id = getAttribute("id");
		
		// Both the id attribute and the id field fall back to eventId, and getId() returns that
		// field.
		if ( id == null || id.trim().equals(""))
			 setAttribute("id", id = getAttribute("eventId"));		
	} 
	
   
    /**
	  *<pre>
	  * This method returns the unique identifier of each rule
	  *
	  * <p>
	  * <h5>Responsibilities</h5>
	  *<ol>
	  *  <li>returns unique identifier of each rule</li>
	  *</ol>
	  *<h5>Requirements</h5>
	  *   <ol>
	  *    <li>
	 * @return String -
	  *    </li>
	  *  </ol>
	  *<h5></h5>
	  *
	  *<h5>Refer</h5>
	  *{@link CCObject}
	  *<h5>See Also</h5>
	  *
	  *</pre>
	  */

    public String getId() {
		return id;
	}

    /**
	 * This method returns the unique identifier of action to be executed
	 * when rule is true.
	 *
	 * <p>
	 * <h5>Responsibilities</h5>
	  * <ol>
	  *      <li>returns unique identifier for action</li>
	   * </ol>
	   *<h5>Requirements</h5>
	   *    <ol>
	   *     <li>
	 * @return String -
	   *     </li>
	   *   </ol>
	   *<h5></h5>
	   *{@link CCObject}    
	   *<h5>See Also</h5>
	   *
	   *</pre>
	 */   
	public String getActionId() {
    	return this.getAttribute("actionId");
	}
    /**
	  * This method returns the matching criteria for the rule.
	  * 
	  * Gets the match attribute from the rule.
	  *
	  * <p>
	  * <h5>Responsibilites</h5>
	  * <ol>
	  *  <li>returns matching criteria for the rule</li>
	  *</ol>
	  * <h5>Requirements</h5>
	  *  <ol>
	  *  <li>
	 * @return String - 
	  * </li>
	  *</ol>
	  * <h5></h5>
	  *  {@link CCObject} 
	  * <h5>See Also</h5>
	  *
	  *</pre>
	  */
	public String getMatch() {
 	   return this.getAttribute("match");
	}
    
   /**
	 * This method is to support backwards compatibility for Node rules.
	 * The group is found by matching the string
	 * pattern "visibilityGroup = '*dvg*'" in the rule's match property.
	 * 
	 * param - none
	 * 
	 * @return String the name of the dvg to which this rule applies, if present
	 * 
	 *<h5>Refer</h5>
	 *{@link CCObject}
	 *<h5>See Also</h5>
	 *
	 *</pre>
	 */
	public String getDVGName() {
		// Reads the first visibilityGroup = '...' clause, accepting either a literal quote or the
		// XML-escaped &apos; form. Returns null when neither form appears.
		String match = this.getMatch();
		String val = null;
		String S_TAG = "visibilityGroup = '";
		String S_TAG_A = "visibilityGroup = &apos;";
		String E_TAG = "'";
		String E_TAG_A = "&apos;";
		
		// initialize with single-quote tags
		String eTag = E_TAG;
		// The start and end tags must come from the same form, so a start found with &apos; is
		// also closed with &apos;.
		String sTag = S_TAG;
		
		int start = match.indexOf(S_TAG);
		
		if(start < 0){
			start = match.indexOf(S_TAG_A);
			if(start>=0){ // we found the apos tag
				eTag = E_TAG_A;
				sTag = S_TAG_A;				
			}
		}
		
		
		if (start >= 0) {
			// Example: in "visibilityGroup = 'dvg1' and x" the tag is 19 characters long, so the
			// value starts at 19, the closing quote is found at 23, and val is "dvg1".
			int nextSearchStart = start + sTag.length();
			int end = match.indexOf(eTag, nextSearchStart);
			val = match.substring(nextSearchStart, end);
		}

		return val;
	}
	
    /**
    * This method returns the distributed visibility group name
    * @return String
    * if the specified item is present in map.
    * @see com.obbenor.scc.client.proxy.CCObject#getVisibilityGroup()
    */
    public String getVisibilityGroup()
    {
        String[] dvgs = getAttributeArray(getAttributes(), "visibilityGroups", "visibilityGroup");
        // Only the first visibility group is returned; null when the rule has none.
        if (dvgs == null || dvgs.length == 0)
            return null;

        return dvgs[0];
    }
    
    /**
    * This method returns the priority of this rule.  
    * 
    * @return String - the priority of this rule.
    *
    *  <h5>See Also</h5>
    *
    *</pre>
    */
    public String getPriority()
    {
        return getAttribute("priority");
    }

    public String[] getScheduleIds() {
    	String[] schedIds = getAttributeArray("ruleSchedules", "ruleSchedule");
    	return schedIds;
    }
	
    /**
     * Returns "" when the rule has no schedules. Otherwise the key reflects how many schedules
     * there are and how many are enabled.
     */
    public String getScheduleIconKey(){
    	String iconKey = "";
    	String[] schedIds = getScheduleIds();
    	
    	if (null !=  schedIds && schedIds.length > 0){
	        CCObject ruleSched;
	    	boolean allEnabled = true;
	    	boolean multiSched = false;
	    	boolean atLeastOneEnabled = false;
	        if (null != schedIds)
	            for (int i = 0; i < schedIds.length; i++)
	            {
	                ruleSched = ControlCenterProxy.getInstance().getRuleSchedule(schedIds[i]);

	                // A schedule id the proxy cannot resolve is counted as enabled.
	                if (null != ruleSched && !ruleSched.isEnabled())
	                	allEnabled = false;
	                else
	                	atLeastOneEnabled = true;

	                // Set once a second schedule id is seen, so multiSched means more than one id.
	                if (i > 0) multiSched = true;
	            }

	        // Mapping: all enabled gives single or multi enabled; several with some enabled gives
	        // multiSchedOneDisabled; a single disabled one gives singleSchedDisabled; several all
	        // disabled gives multiSchedDisabled.
	        if (allEnabled && multiSched)
	        	iconKey = "icon.multiSchedEnabled";
	        else if(allEnabled && !multiSched)
	        	iconKey = "icon.singleSchedEnabled";
	        else if (!allEnabled && atLeastOneEnabled && multiSched)
	        	iconKey = "icon.multiSchedOneDisabled";
	        else if (!allEnabled && !multiSched)
	        	iconKey = "icon.singleSchedDisabled";
	        else if (!allEnabled && multiSched)
	        	iconKey = "icon.multiSchedDisabled";
    	}
    	
    	return iconKey;
    }

	/**
	 * Checks to see if the CCRuleMetadata or CCRule has restricted access.
	 */
	public boolean hasPermission(String roleId) {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		
		// Unrestricted users always pass. For restricted users the result is whatever
		// isRuleRestricted() returns.
		if (!user.isRestricted()) {
			return true;
		} else {
			return isRuleRestricted();
		}
		
	}

	/**
	 * Indicates if the rule is restricted.
	 * 
	 * A rule is considered restricted if there are either
	 * node or group tags in the rule.
	 */
	public boolean isRuleRestricted() {
		String[] groupIds = getAttributeArray(getAttributes(),
				"serverGroups", "serverGroup");
		String[] nodeIds = getAttributeArray(getAttributes(), "nodes",
				"node");

		// The rule counts as restricted as soon as it names at least one server group or one node.
		if ((groupIds.length == 0) && (nodeIds.length == 0)) {
			return false;
		} else {
			return true;
		}
		
	}    
}
