package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Builds a DvgDomainObject from a data visibility group definition, as CCDvgUtil writes it, and
 * checks each criteria on the way.
 */
public class XmlDvgBuilder {

	public DvgDomainObject buildDvg(String dvgDefXml) throws ComponentException {
		Document doc = XMLUtil.getDocument(dvgDefXml.trim());
		CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);

		String name = xpathHelper.getStringVal("/dataVisibilityGroup/id");
		String desc = xpathHelper.getStringVal("/dataVisibilityGroup/desc");

		List criterias = new ArrayList();
		NodeList nodes = xpathHelper.getNodeList("/dataVisibilityGroup/visibilityCriteriaList/visibilityCriteria", doc);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			CachedXPathHelper xpath = new CachedXPathHelper(nodes.item(i));
			CriteriaDomainObject criteria = new CriteriaDomainObject(xpath.getStringVal("id"),
					xpath.getStringVal("desc"), xpath.getStringVal("match"),
					xpath.getListStringValues("nodes/node"),
					xpath.getListStringValues("serverGroups/serverGroup"));
			criteria.isValid();
			criterias.add(criteria);
		}
		return new DvgDomainObject(name, desc, criterias);
	}
}
