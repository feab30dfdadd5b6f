/*
 * Converts data visibility groups between client objects and XML. Both buildDvgXML overloads emit
 * a dataVisibilityGroup root with id, desc and a visibilityCriteriaList. Each criterion in that
 * list is serialised by buildCriteriaElementTree, which turns dotted and indexed attribute keys
 * into nested elements through normalizeName and createElement. update goes the other way: it
 * turns a DvgDomainObject's criteria into CCDvgCriteria whose indexed keys have the same shape, so
 * they serialise into repeated node and serverGroup elements.
 */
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

import org.jdom.Document;
import org.jdom.Element;

public class CCDvgUtil  implements Constants {


    private static final Logger logger = Logger.Factory.getLogger(CCDvgUtil.class);

    public static final String XML_FIRSTLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    /**
     * build XML to save CCDvg
     */
    public static String buildDvgXML( CCDvg dvg) throws ComponentException {
        // The assert only runs with assertions enabled; without them a null dvg fails at getId
        // instead.
        assert dvg != null;
        Element root = new Element("dataVisibilityGroup");
        Element child = new Element("id");
        child.addContent(dvg.getId());
        root.addContent(child);
        child = new Element("desc");
        child.addContent(dvg.getDescription());
        root.addContent(child);
        Element criteriasRoot = new Element("visibilityCriteriaList");
        root.addContent(criteriasRoot);
        CCObject[] dvgCriterias = dvg.getCriteriasList().getObjectArray();
        for (int i = 0; i < dvgCriterias.length; i++) {
            CCDvgCriteria criteria = (CCDvgCriteria) dvgCriterias[i];
            Element criteriaRoot = buildCriteriaElementTree(criteria, criteria.getAttributes());
            criteriasRoot.addContent(criteriaRoot);
        }
        Document doc = new Document(root);
        String description = XMLUtil.buildString(doc);
       return description;
    }

    /**
     * Builds the same document from a loose name and description; every element of criterias must
     * be a CCDvgCriteria, or the cast throws.
     */
    public static String buildDvgXML( String name, String desc, List criterias) throws ComponentException {
        assert criterias != null;
        Element root = new Element("dataVisibilityGroup");
        Element child = new Element("id");
        child.addContent(name);
        root.addContent(child);
        child = new Element("desc");
        child.addContent(desc);
        root.addContent(child);
        Element criteriasRoot = new Element("visibilityCriteriaList");
        root.addContent(criteriasRoot);
        Iterator criteriaIter = criterias.iterator();
        while(criteriaIter.hasNext()) {
            CCDvgCriteria criteria = (CCDvgCriteria)criteriaIter.next();
            Element criteriaRoot = buildCriteriaElementTree(criteria, criteria.getAttributes());
            criteriasRoot.addContent(criteriaRoot);
        }
        Document doc = new Document(root);
        String description = XMLUtil.buildString(doc);
        return description;
    }

    public static Element buildCriteriaElementTree( CCDvgCriteria ccDvgCriteria, Map attribs) {
        // Every key must be a String for the array conversion. Sorting fixes the element order,
        // but lexicographically, so "nodes.node[10]" comes before "nodes.node[2]".
        String[] keys = (String[])(String[])attribs.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        Element root = new Element("visibilityCriteria");
        for(int i = 0; i < keys.length; ++i) {
            String tagName = keys[i];
            Object object = attribs.get(tagName);
            String value = object != null?object.toString():null;
            // Skips internal keys starting with "_", null values and the DATA_VISIBILITY_GROUP
            // key.
            if(!tagName.startsWith("_") && value != null && !tagName.equals("DATA_VISIBILITY_GROUP")) {
                Element child = createElement(tagName, root);
                // Tags that XMLProcessor.cdataTagNames maps to "dataVisibilityGroup" get their
                // value wrapped in literal CDATA marker text; all other values are added as plain
                // text.
                String cdataPrefix = (String) XMLProcessor.cdataTagNames.get(tagName);
                if(cdataPrefix != null && cdataPrefix.equals("dataVisibilityGroup")) {
                    child.addContent("<![CDATA[" + value + "]]>");
                } else {
                    child.addContent(value);
                }
            }
        }

        return root;
    }

    /**
     * Walks the dotted path one segment at a time. Segments other than "node" and "serverGroup"
     * reuse an existing child of that name, so shared prefixes merge; those two always get a new
     * element, so repeated entries become siblings. For example, "nodes.node[0]" and
     * "nodes.node[1]" yield one <nodes> holding two <node> elements. The deepest element is
     * returned.
     */
    protected static Element createElement( String tagName, Element parent) {
        if(tagName == null) {
            return null;
        } else {
            Element child = null;
            tagName = normalizeName(tagName);
            String[] parts = tagName.split("\\.");

            for(int i = 0; i < parts.length; ++i) {
                if(!parts[i].equals("node") && !parts[i].equals("serverGroup")) {
                    child = parent.getChild(parts[i]);
                    if(child == null) {
                        child = new Element(parts[i]);
                        parent.addContent(child);
                    }

                    parent = child;
                } else {
                    child = new Element(parts[i]);
                    parent.addContent(child);
                    parent = child;
                }
            }

            return child;
        }
    }

    protected static String normalizeName( String tagName) {
        // "nodes.node[0]" splits into "nodes.node" and "0]", so the index is dropped. A key with
        // no bracket is unchanged. With more than one bracket, each '[' becomes '.' and each ']' a
        // space, and then the ends are trimmed.
        String[] parts = tagName.split("\\[");
        if(parts.length == 2) {
            tagName = parts[0];
        }

        tagName = tagName.replace('[', '.');
        return tagName.replace(']', ' ').trim();
    }

    public static CCDvg update(ResourcesFactory rf,  CCDvg ccDvg, DvgDomainObject dvgDO)
    {
        new ParamTableModel(rf, "addDvg", new ArrayList());
        List critDOList = dvgDO.getCriterias();
        for (int i=0; i < critDOList.size(); ++i)
        {
            CriteriaDomainObject critDO = (CriteriaDomainObject) critDOList.get(i);
            HashMap attribs = new HashMap();
            // Each criterion gets its own fresh attribute map.
            CCDvgCriteria ccCriteria = new CCDvgCriteria(attribs);

            ccCriteria.setAttribute("id", critDO.getName());
            ccCriteria.setAttribute("desc", critDO.getDescription());
            ccCriteria.setAttribute("match", critDO.getMatch());
            List serverGroups = critDO.getServerGroupList();
            if(serverGroups != null && serverGroups.size() > 0) {
                for(int ii = 0;ii < serverGroups.size(); ++ii) {
                    // The indexed key form matches what normalizeName and createElement expect,
                    // giving one serverGroup element per entry under serverGroups.
                    ccCriteria.setAttribute("serverGroups.serverGroup[" + ii + "]",
                                            (String)serverGroups.get(ii));
                }
            }

            List servers = critDO.getServerList();
            if(servers != null && servers.size() > 0) {
                for(int ii = 0;ii < servers.size(); ++ii) {
                    // Servers likewise become one node element each under nodes.
                    ccCriteria.setAttribute("nodes.node[" + ii + "]",
                                            (String)servers.get(ii));
                }
            }
            // The criteria are added to the given ccDvg, which is the same object returned.
            ccDvg.addCriteria(ccCriteria);
        }

        // The group-level server groups and servers are set after all criteria have been added.
        ccDvg.setServerGroups(dvgDO.getServerGroups());
        ccDvg.setServers(dvgDO.getServers());

        return ccDvg;
    }


}
