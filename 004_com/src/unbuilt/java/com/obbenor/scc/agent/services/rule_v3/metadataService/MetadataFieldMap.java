package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.RuleException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Maps the user metadata field names to their titles. The titles can be
 * updated by the user; a default title is used when none is set.
 */
public class MetadataFieldMap {

	/**
	 * These names are both the map keys and the element names written by toXML, so renaming one
	 * changes both.
	 */
	final static String userData1Title = "userData1Title";
	final static String userData2Title = "userData2Title";
	final static String userData3Title = "userData3Title";
	final static String userData4Title = "userData4Title";

	/**
	 * The getters return these when a title is missing or empty, and toXML then writes them out as
	 * if they had been set.
	 */
	final static String defaultData1Title = "USER_DATA_1";
	final static String defaultData2Title = "USER_DATA_2";
	final static String defaultData3Title = "USER_DATA_3";
	final static String defaultData4Title = "USER_DATA_4";

	/**
	 * Key = fieldName Value = fieldTitle
	 */
	private Map fieldMap = null;

	/**
	 * Default ctor
	 */
	public MetadataFieldMap() {
		this.fieldMap = new HashMap();

	}

	/**
	 * Ctor
	 */
	public MetadataFieldMap(Map fieldMap) {

		// The given map is stored without copying, so later changes by the caller show here. A
		// non-String value under a title key makes its getter throw ClassCastException.
		this.fieldMap = fieldMap;
	}

	/**
	 * @return Returns a default value if no user value set
	 */
	public String getUserData1Title() {

		// Null and empty both fall back to the default. Whitespace-only titles are returned as
		// set.
		String result = (String) fieldMap.get(userData1Title);
		return (result == null || result.length() < 1) ? defaultData1Title
				: result;
	}

	/**
	 * @param userData1TitleVal
	 *            The userData1TitleVal to set.
	 */
	public void setUserData1Title(String userData1TitleVal) {
		// Storing null or an empty string makes the getter report the default again, though the
		// key stays in the map.
		fieldMap.put(userData1Title, userData1TitleVal);
	}

	/**
	 * @return Returns a default value if no user value set
	 */
	public String getUserData2Title() {
		String result = (String) fieldMap.get(userData2Title);
		return (result == null || result.length() < 1) ? defaultData2Title
				: result;
	}

	/**
	 * @param userData2TitleVal
	 *            The userData2TitleVal to set.
	 */
	public void setUserData2Title(String userData2TitleVal) {
		fieldMap.put(userData2Title, userData2TitleVal);
	}

	/**
	 * @return Returns a default value if no user value set
	 */
	public String getUserData3Title() {
		String result = (String) fieldMap.get(userData3Title);
		return (result == null || result.length() < 1) ? defaultData3Title
				: result;
	}

	/**
	 * @param userData3TitleVal
	 *            The userData3TitleVal to set.
	 */
	public void setUserData3Title(String userData3TitleVal) {
		fieldMap.put(userData3Title, userData3TitleVal);
	}

	/**
	 * @return Returns a default value if no user value set
	 */
	public String getUserData4Title() {

		String result = (String) fieldMap.get(userData4Title);
		return (result == null || result.length() < 1) ? defaultData4Title
				: result;
	}

	/**
	 * @param userData4TitleVal
	 *            The userData4TitleVal to set.
	 */
	public void setUserData4Title(String userData4TitleVal) {
		fieldMap.put(userData4Title, userData4TitleVal);
	}

	public Map getFieldMap() {
		// Returns a copy, so callers cannot change titles through it.
		return new HashMap(fieldMap);
	}

	/**
	 * Creates an xml string
	 */
	public String toXML() throws IOException {

		Document doc = new Document();
		Element rootElem = new Element("metadataFieldMap");

		doc.addContent(rootElem);

		// Each element holds the resolved title, default included, as CDATA so markup characters
		// stay literal. JDOM rejects text containing the CDATA end marker.
		rootElem.addContent(new Element(userData1Title)
				.addContent(new CDATA(getUserData1Title())));
		rootElem.addContent(new Element(userData2Title)
				.addContent(new CDATA(getUserData2Title())));
		rootElem.addContent(new Element(userData3Title)
				.addContent(new CDATA(getUserData3Title())));
		rootElem.addContent(new Element(userData4Title)
				.addContent(new CDATA(getUserData4Title())));

		Format format = Format.getPrettyFormat();
		XMLOutputter outputer = new XMLOutputter(format);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		outputer.output(doc, baos);

		return baos.toString(format.getEncoding());
	}

	/**
	 * Creates a MetadataFieldMap object
	 * 
	 * @throws RuleException
	 */
	public static MetadataFieldMap fromXML(String xml) throws RuleException {

		XMLService xmlService = SCCAgentContext.getXmlService();
		if (xmlService == null) {
			// This is unchecked, so callers handling only RuleException will not catch a missing
			// service.
			throw new RuntimeException(
					"XMLService is not initialized on the SCCAgentContext");
		}

		try {
			MetadataFieldMap mdFieldMap = (MetadataFieldMap) xmlService
					.unmarshalService(xml, MetadataFieldMap.class);
			return mdFieldMap;
		} catch (XMLMarshalException ex) {
			throw new RuleException(ex);
		}
	}

	/**
	 * Overrides object equals
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this)
			return true;
		if (!(object instanceof MetadataFieldMap))
			return false;
		MetadataFieldMap rhs = (MetadataFieldMap) object;
		// Compares the raw stored maps, not the resolved titles. An empty title and an absent one
		// read the same but make the objects unequal.
		return new EqualsBuilder().append(fieldMap, rhs.fieldMap).isEquals();
	}

	/**
	 * Overrides object hashcode
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses only fieldMap, matching equals. Both seeds must stay odd and non-zero.
		return new HashCodeBuilder(-1600884203, -22159797)
				.append(fieldMap).toHashCode();
	}

}
