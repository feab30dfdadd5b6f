package com.ibm.cc.util;

import com.ibm.cc.model.Request;
import com.ibm.cc.model.Request.EventProperty;
import com.ibm.cc.model.Rule;
import com.ibm.cc.model.RuleCriteria;
import com.ibm.cc.model.RuleCriteriaElement;
import com.ibm.cc.model.SLC;
import com.ibm.cc.model.SLCMilestone;
import com.ibm.cc.model.SLCMilestoneProperty;
import com.ibm.saas.core.exception.BaseRuntimeException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads what a request carries in its request data, an XML document of this form:
 * <pre>
 * &lt;request&gt;
 *   &lt;summary&gt;&lt;entry key="questionType"&gt;...&lt;/entry&gt;...&lt;/summary&gt;
 *   &lt;rule name="..." description="..."&gt;&lt;criteria parameter="..."/&gt;...&lt;/rule&gt;
 *   &lt;slc name="..." description="..."&gt;&lt;milestone name="..."&gt;&lt;property name="..."/&gt;...&lt;/milestone&gt;...&lt;/slc&gt;
 *   &lt;eventData&gt;&lt;property key="..." display="..."&gt;value&lt;/property&gt;...&lt;/eventData&gt;
 * &lt;/request&gt;
 * </pre>
 * The summary holds the lines the mail shows, the rule or the service level is the one asked for
 * (not stored), and the event data is the event the request was made from. Missing parts read as
 * empty; request data that does not parse throws.
 */
public final class RequestUtil {

	private RequestUtil() {
	}

	/** The summary entries by key, in a map the caller may change. */
	public static Map<String, String> getSummaryData(Request request) {
		Map<String, String> data = new HashMap<String, String>();
		for (Element entry : children(part(request, "summary"), "entry")) {
			data.put(entry.getAttribute("key"), entry.getTextContent());
		}
		return data;
	}

	/** The rule the request asks for, with its criteria parameters; null when it names none. */
	public static Rule getRule(Request request) {
		Element def = part(request, "rule");
		if (def == null) {
			return null;
		}
		Rule rule = Rule.newInstance();
		rule.setName(def.getAttribute("name"));
		rule.setDescription(def.getAttribute("description"));
		RuleCriteria criteria = RuleCriteria.newInstance();
		for (Element c : children(def, "criteria")) {
			RuleCriteriaElement element = RuleCriteriaElement.newInstance();
			element.setParameter(c.getAttribute("parameter"));
			criteria.addToElements(element);
		}
		rule.setCriteria(criteria);
		return rule;
	}

	/** The service level the request asks for, with its milestones' properties; null when it names none. */
	public static SLC getSLC(Request request) {
		Element def = part(request, "slc");
		if (def == null) {
			return null;
		}
		SLC slc = SLC.newInstance();
		slc.setName(def.getAttribute("name"));
		slc.setDescription(def.getAttribute("description"));
		for (Element m : children(def, "milestone")) {
			SLCMilestone milestone = SLCMilestone.newInstance();
			milestone.setName(m.getAttribute("name"));
			Set<SLCMilestoneProperty> properties = new LinkedHashSet<SLCMilestoneProperty>();
			for (Element p : children(m, "property")) {
				SLCMilestoneProperty property = SLCMilestoneProperty.newInstance();
				property.setName(p.getAttribute("name"));
				properties.add(property);
			}
			milestone.setMilestoneProperties(properties);
			slc.addToMilestones(milestone);
		}
		return slc;
	}

	/** The properties of the event, in a list the caller may change. */
	public static List<EventProperty> getEventData(Request request) {
		List<EventProperty> props = new ArrayList<EventProperty>();
		for (Element p : children(part(request, "eventData"), "property")) {
			props.add(new EventProperty(p.getAttribute("key"), p.getAttribute("display"), p.getTextContent()));
		}
		return props;
	}

	private static Element part(Request request, String name) {
		String xml = request.getRequestData();
		if (xml == null || xml.trim().length() == 0) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			List<Element> found = children(root, name);
			return found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			throw new BaseRuntimeException("Unable to read the data of request " + request.getId(), e);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		if (parent != null) {
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node n = nodes.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
					found.add((Element) n);
				}
			}
		}
		return found;
	}
}
