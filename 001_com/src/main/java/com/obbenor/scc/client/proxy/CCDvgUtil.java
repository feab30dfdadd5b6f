package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.gui.build.dvg.CriteriaDomainObject;
import com.obbenor.scc.client.gui.build.dvg.DvgDomainObject;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.CDATA;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Utility class for building DVG specific data
 */
public class CCDvgUtil implements Constants
{
    private static final Logger logger = Logger.Factory.getLogger(CCDvgUtil.class);
    
    public static final String XML_FIRSTLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    /**
     * Builds an XML string for the specified DVG.
     */
    public static String buildDvgXML(CCDvg dvg) throws ComponentException
	{
        // Asserts run only when enabled; without them, a null dvg fails at getId.
        assert(dvg != null);
    
        Element root = new Element("dataVisibilityGroup");
        Element child = new Element("id");
        child.addContent(dvg.getId());
        root.addContent(child);
        child = new Element("desc");
        child.addContent(dvg.getDescription());
        root.addContent(child);
        
        Element criteriasRoot = new Element("visibilityCriteriaList");
        root.addContent(criteriasRoot);
        Element criteriaRoot;

        CCObject[] dvgCriterias = dvg.getCriteriasList().getObjectArray();

        for(int i=0; i<dvgCriterias.length; i++){
            CCDvgCriteria criteria = (CCDvgCriteria) dvgCriterias[i];
            criteriaRoot = buildCriteriaElementTree(criteria, criteria.getAttributes());          
            criteriasRoot.addContent(criteriaRoot);
        }
        
        Document doc = new Document(root);
        String description = XMLUtil.buildString(doc);
        return description;
    }

    /**
     * Create xml content from just the ID, description and criteria list, without having an actual CCDvg object
     * 
     * @param name
     * @param desc
     * @param criterias
     * @return
     * @throws ComponentException
     */
    public static String buildDvgXML(String name, String desc, List criterias) throws ComponentException
    {
        // Same layout as the CCDvg overload, but the criteria are taken in the list's iteration
        // order.
        assert(criterias != null);
    
        Element root = new Element("dataVisibilityGroup");
        Element child = new Element("id");
        child.addContent(name);
        root.addContent(child);
        child = new Element("desc");
        child.addContent(desc);
        root.addContent(child);
        
        Element criteriasRoot = new Element("visibilityCriteriaList");
        root.addContent(criteriasRoot);
        Element criteriaRoot;

        Iterator criteriaIter = criterias.iterator(); 
        while (criteriaIter.hasNext()) {
            CCDvgCriteria criteria = (CCDvgCriteria) criteriaIter.next();
            criteriaRoot = buildCriteriaElementTree(criteria, criteria.getAttributes());          
            criteriasRoot.addContent(criteriaRoot);
        }
        
        Document doc = new Document(root);
        String description = XMLUtil.buildString(doc);
        return description;
    }

    public static Element buildCriteriaElementTree(CCDvgCriteria ccDvgCriteria, Map attribs){
    	Object   object;
    	
    	// keys is the same array as keysOriginal, so sorting changes both.
    	String[] keysOriginal = (String[])attribs.keySet().toArray(new String[0]);
    	
    	String[] keys = keysOriginal;	    	    
    	// Sorting is lexicographic. For example, "nodes.node[10]" comes before "nodes.node[2]", so
    	// that is also the order of the node elements.
    	Arrays.sort(keys);

    	Element root = new Element("visibilityCriteria");
    	
    	for(int i=0;i<keys.length;i++){
    		String tagName = keys[i];
    		object = attribs.get(tagName);
    		String value = (object != null) ? object.toString() : null;
    		// Internal keys starting with "_" (such as "_type"), null values and
    		// DATA_VISIBILITY_GROUP are left out of the XML.
    		if (!tagName.startsWith("_") && value != null && !tagName.equals("DATA_VISIBILITY_GROUP")) {
    			
    			Element child = createElement(tagName, root);   			
    			String cdataPrefix = XMLProcessor.cdataTagNames.get(tagName);
                 // Only tags mapped to "dataVisibilityGroup" in XMLProcessor.cdataTagNames are
                 // written as a CDATA section.
                 if(cdataPrefix != null && cdataPrefix.equals("dataVisibilityGroup")){      	               	
                     child.addContent(new CDATA(value));
                 }else{
                     child.addContent(value);
                 }

    		}
    	}
    	return root;
    }
    
    /**
     * Create a child element with specified tagName under the given parent.  If the element
     * already exists, return the existing one.  Support "." notation by recursively adding 
     * child elements.  Elements named 'node' or 'serverGroup' are always added as new elements.
     
     * @param tagName
     * @param parent
     * @return
     */
	protected static Element createElement(String tagName, Element parent)
	{
	    // No element is created for a null name.
	    if (tagName == null)
	        return null;
	         
		Element child = null;
		
	    // First, normalize the name.
	    tagName = normalizeName(tagName);
		
		String[] parts = tagName.split("\\.");
		for(int i=0; i<parts.length; i++){		    
			// These are always new, so repeated entries stay separate siblings. "nodes.node[0]"
			// and "nodes.node[1]" both normalize to "nodes.node": the "nodes" element is reused,
			// while each entry gets its own "node".
			if(parts[i].equals("node") || parts[i].equals("serverGroup")){
				child = new Element(parts[i]);
				parent.addContent(child);
				parent = child;	
				continue;
			}
			
			// Get the existing or create a new element
			child = parent.getChild(parts[i]);
			if(child == null){
			    child = new Element(parts[i]);
			    parent.addContent(child);
			}
			parent = child;
		}
		// Returns the deepest element in the path, which is the one that receives the value.
		return child;
	}
	
    /**
     * If the name contains a single [x], the index part is dropped.  Otherwise '[' is
     * converted to '.' and ']' is removed.  This has to be done as an element
     * is going to be created based on that.
     * 
     * @param tagName
     * @return normalized tagName
     */
	protected static String normalizeName(String tagName)
	{
	    String[] parts = tagName.split("\\[");
	    // With exactly one '[', everything from it onward is dropped. For example, "nodes.node[3]"
	    // becomes "nodes.node", and "a[0].b" becomes "a".
	    if (parts.length == 2) {
	        // there is only one [ in the name
	        tagName = parts[0];
	    }
	    
        tagName = tagName.replace('[', '.');
        tagName = tagName.replace(']',' ').trim();
        return tagName;
	}

    /**
     * update CCDvg model class for specified dvgDO which is modified by user
     */
   
	public static CCDvg update(ResourcesFactory rf, CCDvg ccDvg,
			DvgDomainObject dvgDO) {
		new ParamTableModel(rf, "addDvg",
				new ArrayList());

		List critDOList = dvgDO.getCriterias();

		for (int i = 0; i < critDOList.size(); i++) {
			CriteriaDomainObject critDO = (CriteriaDomainObject) critDOList
					.get(i);
			CCDvgCriteria ccCriteria = new CCDvgCriteria(new HashMap());
			ccCriteria.setAttribute("id", critDO.getName());
			ccCriteria.setAttribute("desc", critDO.getDescription());
			ccCriteria.setAttribute("match", critDO.getMatch());
			List serverGroups = critDO.getServerGroupList();
			if (serverGroups != null && serverGroups.size() > 0) {

				for (int ii = 0; ii < serverGroups.size(); ii++) {
					// Indexed keys keep each group distinct in the attribute map; createElement
					// later strips the index.
					ccCriteria.setAttribute("serverGroups.serverGroup[" + ii
							+ "]", (String) serverGroups.get(ii));
				}
			}

			List servers = critDO.getServerList();
			if (servers != null && servers.size() > 0) {
				for (int ii = 0; ii < servers.size(); ii++) {
					ccCriteria.setAttribute("nodes.node[" + ii + "]",
							(String) servers.get(ii));
				}
			}

			// Throws if ccDvg already contains this criteria, so existing criteria are not
			// replaced.
			ccDvg.addCriteria(ccCriteria);

		}

		// The sets are stored as given.
		ccDvg.setServerGroups(dvgDO.getServerGroups());
		ccDvg.setServers(dvgDO.getServers());
		return ccDvg;

	}
	
	

}
