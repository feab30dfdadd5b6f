package com.obbenor.scc.client.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The CCRule class represents a Control Center rule and the attributes associated with a rule in Control Center.
 **/
public class CCRule extends AbstractCCRule
{
	private static final String ZERO_ELEMENT = "[0]";
	CCObject linkedRule = new CCObject(null, new HashMap());

	/**
	 * Get the LinkedRule of this rule
	 */
	public CCObject getLinkedRule()
	{
		return linkedRule;
	}

	/**
	 * Creates a new CCRule with the given attributes, dropping flat linkedRule entries.
	 * @param attributes a Map containing this object's attributes
	 */
	@SuppressWarnings("unchecked")
	public CCRule(Map attributes)
	{
		super(attributes);

		// Keys are collected first and removed in a second loop, because removing from the key set
		// while iterating it would throw ConcurrentModificationException. The removal changes the
		// map passed in by the caller.
		List linkedRuleKeys = new ArrayList();
		Set keys = attributes.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			// Any key containing "linkedRule" with a non-Map value is dropped, such as a flat
			// "linkedRule.enabled" string. A nested Map under a linkedRule key is kept.
			if (key.contains("linkedRule") && !(attributes.get(key) instanceof Map))
			{
					linkedRuleKeys.add(key);
			}
		}
		
		for (Iterator iter = linkedRuleKeys.iterator(); iter.hasNext();)
		{
			String k = (String) iter.next();
			attributes.remove(k);
		}
	}
	
	/**
	 * Set the LinkedRule of this rule
     * @param xml the xml containing the linkedRule element
	 */
	@SuppressWarnings("unchecked")
	public void setLinkedRule(String xml)
	{
		String startPrefix = "<linkedRule";
		String endPrefix = "</linkedRule>";
		
		// Only the first opening tag and the first closing tag are used. If either is missing,
		// linkedRule keeps its current value.
		int start = xml.indexOf(startPrefix);
		int end = xml.indexOf(endPrefix);
		
		if (start != -1 && end != -1)
		{
			// The end index includes the closing tag. For example, start 10, end 50 and a
			// 13-character closing tag give substring(10, 63).
			String linkedRuleStr = xml.substring(start, end + endPrefix.length());
			
			try
            {
				// If parsing throws CCException, the previous linkedRule is kept unchanged.
				Map data = XMLProcessor.process(linkedRuleStr);
				data = XMLProcessor.removePrefix("linkedRule", data);
				data.put("_linkedRule", "");
				linkedRule = new CCObject(this, data);
            }
            catch (CCException e)
            {
            }
	
		}
		
		// This runs even when no tags were found or parsing failed. After any call,
		// hasLinkedRule() is true, and the entry holds whatever linkedRule held, initially an
		// empty map.
		attributes.put("_linkedRule", linkedRule.getAttributes());
	}
	
	/**
	 * Set the LinkedRule of this rule
     * @param linkedRule the new linkedRule
	 */
	public void setLinkedRule(CCObject linkedRule)
	{
		// This does not touch the "_linkedRule" attribute, so hasLinkedRule() is unaffected by
		// this setter.
		this.linkedRule = linkedRule;
	}

	/**
	 * Retrieves the icon key for a chain icon.
	 *  
	 * @return the icon key to retrieve the chain icon.
	 */
	public String getChainIconKey()
	{
		String iconKey = "";
    	if (isLinkedRuleEnabled())
    	{
    		iconKey = "icon.chain";
    	}
    	
    	return iconKey;
	}
	
	/**
	 * Does this rule have a linked rule?
	 * 
	 * @return true if this rule has a linked rule
	 */
	public boolean hasLinkedRule()
	{
		// Only the presence of the key counts, not its value.
		if (attributes.containsKey("_linkedRule"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Does this rule have an enabled linked rule?
	 * 
	 * @return true if this rule has an enabled linked rule
	 */
	public boolean isLinkedRuleEnabled()
	{
		if (hasLinkedRule())
		{
			// The flag is read from the linkedRule object, not from attributes. Only the exact
			// string "true" enables it.
			String enabled = (String) linkedRule.getAttributes().get("enabled");
			
			if (enabled != null && enabled.equals("true"))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns the XML String of this object as it will appear in Control Center
	 * after being saved.
     * @return the xml to save in control center for this entity
	 */
	@Override
	public String getXMLString()
	{
		String xml = XMLProcessor.buildRuleXML(prefix, attributes, this);
		return xml;
	}
	
	/**
	 * Check if an object has permission to all its sub-objects (dependent objects).
	 * If the object does not have any sub-objects, return true.
	 * 
	 * @return true if all access to the sub-objects
	 */
	@Override
	public boolean hasPermissionToSubObjects()
	{
		// Returns false at the first dependency that is missing or not permitted. The checks run
		// in order: the main action, each schedule, then the linked resolution and non-resolution
		// actions. Empty linked action ids are skipped, but the main action must resolve.
		CCRule rule = this;
		String nonResActionId = "";
		String resActionId = "";
		if (rule.hasLinkedRule())
		{
			CCObject lr = rule.getLinkedRule();
			if (lr != null)
			{
				nonResActionId = lr.getAttribute("nonResolutionActionId");
				resActionId = lr.getAttribute("resolutionActionId");
			}
		}
		String[] schs = rule.getScheduleIds();
		CCAction act = ControlCenterProxy.getInstance().getAction(rule.getActionId());
		if (act == null || !act.hasPermissionToSubObjects())
		{
			return false;
		}
		for (int i = 0; i < schs.length; i++)
		{
			CCRuleSchedule ruleSch = ControlCenterProxy.getInstance().getRuleSchedule(schs[i]);
			if (ruleSch == null || !ruleSch.hasPermissionToSubObjects())
			{
				return false;
			}
		}
		
		if (null != resActionId && resActionId.length() > 0)
		{
			CCAction resAct = ControlCenterProxy.getInstance().getAction(resActionId);
			if (resAct == null || !resAct.hasPermissionToSubObjects())
			{
				return false;
			}
		}
		if (null != nonResActionId && nonResActionId.length() > 0)
		{
			CCAction nonResAct = ControlCenterProxy.getInstance().getAction(nonResActionId);
			if (nonResAct == null || !nonResAct.hasPermissionToSubObjects())
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Remove all non-permissible sub-objects from an object.
	 * If there is an object that it does not have access to,
	 * it will remove the sub-object from its list of sub-objects.
	 * 
	 */
	@Override
	public void removeNonPermissibleSubObjects() 
	{
		// Unlike the check above, this prunes instead of failing. It drops the main actionId,
		// keeps only permitted schedules, and blanks linked action ids.
		CCRule rule = this;
		String nonResActionId = "";
		String resActionId = "";
		Map attrs = new HashMap();
		if (rule.hasLinkedRule())
		{
			CCObject lr = rule.getLinkedRule();
			if (lr != null)
			{
				nonResActionId = lr.getAttribute("nonResolutionActionId");
				resActionId = lr.getAttribute("resolutionActionId");
			}
		}
		String[] schs = rule.getScheduleIds();
		String keepSchs = "";
		CCAction act = ControlCenterProxy.getInstance().getAction(rule.getActionId());
		if (act != null)
		{
			if (!act.hasPermissionToSubObjects())
			{
				rule.removeAttribute("actionId");
			}
		}
		else
		{
			rule.removeAttribute("actionId");
		}
		for (int i = 0; i < schs.length; i++)
		{
			CCRuleSchedule ruleSch = ControlCenterProxy.getInstance().getRuleSchedule(schs[i]);
			if (ruleSch != null && ruleSch.hasPermissionToSubObjects())
			{
				keepSchs = keepSchs + ruleSch.getId() + ",";
			}
		}
		
		// keepSchs is never null. "a,b," splits to ["a","b"] because trailing empty strings are
		// dropped. If no schedule is kept, an empty array is stored.
		String[] values = (0 != keepSchs.length()) ? keepSchs.split(",") : new String[0];
		setAttributeArray(rule.attributes, "ruleSchedules", "ruleSchedule", values);
		
		if (null != resActionId && resActionId.length() > 0)
		{
			CCAction resAct = ControlCenterProxy.getInstance().getAction(resActionId);
			if (resAct == null || !resAct.hasPermissionToSubObjects())
			{
				// remove actionId from Rule XML and datamap/bean
				CCObject lr = rule.getLinkedRule();
				if (lr != null)
				{
					// <_linkedRule><_resolutionActionId></_resolutionActionId></_linkedRule>
					rule.getLinkedRule().setAttribute("resolutionActionId", "");
					rule.getLinkedRule().setAttribute("_resolutionActionId", "");
					rule.attributes.put("_linkedRule", rule.getLinkedRule().getAttributes());
				}
			}
		}
		if (null != nonResActionId && nonResActionId.length() > 0)
		{
			CCAction nonResAct = ControlCenterProxy.getInstance().getAction(nonResActionId);
			if (nonResAct == null || !nonResAct.hasPermissionToSubObjects())
			{
				// remove actionId from Rule XML and datamap/bean
				CCObject lr = rule.getLinkedRule();
				if (lr != null)
				{
					// <_linkedRule><_nonResolutionActionId></_nonResolutionActionId></_linkedRule>
					rule.getLinkedRule().setAttribute("nonResolutionActionId", "");
					rule.getLinkedRule().setAttribute("_nonResolutionActionId", "");
					rule.attributes.put("_linkedRule", rule.getLinkedRule().getAttributes());
				}
			}
		}
	}

}
