/*
 * Holds titles for ten server metadata fields in a map keyed by fixed names. Each getter falls
 * back to a default title when the stored value is null or empty. toXML writes all ten titles,
 * defaults included, as CDATA children of a serverMetadataFieldMap root. fromXML leaves parsing to
 * the XMLService held by SCCAgentContext. Equality and hash code look only at the raw map, so a
 * map holding "" for field 1 and an empty map produce the same XML yet are not equal.
 */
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
 * Maps the server metadata field names to their titles. A default title is
 * used when none is set.
 */
public class ServerMetadataFieldMap {

	
	/**
	 * These keys are both the map keys and the XML element names that toXML writes, so renaming
	 * one changes the map lookup and the XML output together.
	 */
	final static String serverData1Title ="serverMetaData1Title";
	final static String serverData2Title ="serverMetaData2Title";
	final static String serverData3Title ="serverMetaData3Title";
	final static String serverData4Title ="serverMetaData4Title";
	final static String serverData5Title ="serverMetaData5Title";
	final static String serverData6Title ="serverMetaData6Title";
	final static String serverData7Title ="serverMetaData7Title";
	final static String serverData8Title ="serverMetaData8Title";
	final static String serverData9Title ="serverMetaData9Title";
	final static String serverData10Title = "serverMetaData10Title";
	

	/**
	 * Returned by the matching getter when no non-empty title is stored. They are never put into
	 * the map itself.
	 */
	final static String defaultServerData1Title ="SERVER_DATA_1";
	final static String defaultServerData2Title ="SERVER_DATA_2";
	final static String defaultServerData3Title ="SERVER_DATA_3";
	final static String defaultServerData4Title ="SERVER_DATA_4";
	final static String defaultServerData5Title ="SERVER_DATA_5";
	final static String defaultServerData6Title ="SERVER_DATA_6";
	final static String defaultServerData7Title ="SERVER_DATA_7";
	final static String defaultServerData8Title ="SERVER_DATA_8";
	final static String defaultServerData9Title ="SERVER_DATA_9";
	final static String defaultServerData10Title ="SERVER_DATA_10";

	/**
	 * Key = fieldName Value = fieldTitle
	 */
	private Map fieldMap = null;

	/**
	 * Default ctor
	 */
	public ServerMetadataFieldMap() {
		this.fieldMap = new HashMap();

	}

	/**
	 * Ctor
	 */
	public ServerMetadataFieldMap(Map fieldMap) {

		// The given map is stored without copying. Later changes made by the caller show through
		// the getters, and the setters write into the caller's map.
		this.fieldMap = fieldMap;
	}

	public Map getFieldMap() {
		// Returns a copy holding only the raw stored values, not the defaults. For an empty map
		// this copy is empty even though getServerMetaData1Title returns SERVER_DATA_1.
		return new HashMap(fieldMap);
	}

	/**
	 * Creates an xml string
	 */
	public String toXML() throws IOException {

		Document doc = new Document();
		Element rootElem = new Element("serverMetadataFieldMap");

		doc.addContent(rootElem);

		// Each element is filled through its getter, so defaults reach the XML. A map with no
		// entries yields ten elements holding SERVER_DATA_1 through SERVER_DATA_10, always in the
		// order 1 to 10.
		rootElem.addContent(new Element(serverData1Title)
				.addContent(new CDATA(getServerMetaData1Title())));
		rootElem.addContent(new Element(serverData2Title)
				.addContent(new CDATA(getServerMetaData2Title())));
		rootElem.addContent(new Element(serverData3Title)
				.addContent(new CDATA(getServerMetaData3Title())));
		rootElem.addContent(new Element(serverData4Title)
				.addContent(new CDATA(getServerMetaData4Title())));
		rootElem.addContent(new Element(serverData5Title)
				.addContent(new CDATA(getServerMetaData5Title())));
		rootElem.addContent(new Element(serverData6Title)
				.addContent(new CDATA(getServerMetaData6Title())));
		rootElem.addContent(new Element(serverData7Title)
				.addContent(new CDATA(getServerMetaData7Title())));
		rootElem.addContent(new Element(serverData8Title)
				.addContent(new CDATA(getServerMetaData8Title())));
		rootElem.addContent(new Element(serverData9Title)
				.addContent(new CDATA(getServerMetaData9Title())));
		rootElem.addContent(new Element(serverData10Title)
				.addContent(new CDATA(getServerMetaData10Title())));

		// Pretty format adds indentation and line breaks around the elements. The CDATA sections
		// keep each title's text as it stands.
		Format format = Format.getPrettyFormat();
		XMLOutputter outputer = new XMLOutputter(format);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// An IOException from the outputter propagates to the caller of toXML.
		outputer.output(doc, baos);

		// The bytes are turned back into a String with the encoding the outputter wrote.
		return baos.toString(format.getEncoding());
	}

	/**
	 * Creates a ServerMetadataFieldMap object
	 * 
	 * @throws RuleException
	 */
	public static ServerMetadataFieldMap fromXML(String xml) throws RuleException {

		// fromXML needs the XMLService to be registered on SCCAgentContext first. Without it the
		// call fails with an unchecked RuntimeException rather than a RuleException.
		XMLService xmlService = SCCAgentContext.getXmlService();
		if (xmlService == null) {
			throw new RuntimeException(
					"XMLService is not initialized on the SCCAgentContext");
		}

		try {
			// How XML elements map onto this class is decided inside XMLService. Only an
			// XMLMarshalException is turned into a RuleException here.
			ServerMetadataFieldMap mdFieldMap = (ServerMetadataFieldMap) xmlService
					.unmarshalService(xml, ServerMetadataFieldMap.class);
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
		if (!(object instanceof ServerMetadataFieldMap))
			return false;
		ServerMetadataFieldMap rhs = (ServerMetadataFieldMap) object;
		// The two maps are compared by their entries, so an entry with value "" makes two objects
		// unequal even though every getter returns the same titles.
		return new EqualsBuilder().append(fieldMap, rhs.fieldMap).isEquals();
	}

	/**
	 * Overrides object hashcode
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the same map as equals, so objects that are equal also share a hash code. The two
		// constants are the builder's starting value and multiplier.
		return new HashCodeBuilder(-1600884203, -22159797)
				.append(fieldMap).toHashCode();
	}

	/**
	 * @return Returns the serverData1Title.
	 */
	public String getServerMetaData1Title() {
		// A null or zero-length value counts as unset. After setServerMetaData1Title("") this
		// returns SERVER_DATA_1.
		String result = (String) fieldMap.get(serverData1Title);
		return (result == null || result.length() < 1) ? defaultServerData1Title
				: result;
	}
	/**
	 * @param serverData1TitleVal The serverData1TitleVal to set.
	 */
	public void setServerMetaData1Title(String serverData1TitleVal) {
		// Stores the value as given, including null or "". Either reads back as the default but
		// still counts as an entry in equals and getFieldMap.
		this.fieldMap.put(serverData1Title, serverData1TitleVal);
	}
	/**
	 * @return Returns the serverData2Title.
	 */
	public String getServerMetaData2Title() {
		// Same fallback rule for field 2: a missing or empty entry gives SERVER_DATA_2.
		String result = (String) fieldMap.get(serverData2Title);
		return (result == null || result.length() < 1) ? defaultServerData2Title
				: result;
	}
	/**
	 * @param serverData2TitleVal The serverData2TitleVal to set.
	 */
	public void setServerMetaData2Title(String serverData2TitleVal) {
		this.fieldMap.put(serverData2Title, serverData2TitleVal);
	}
	/**
	 * @return Returns the serverData3Title.
	 */
	public String getServerMetaData3Title() {
		String result = (String) fieldMap.get(serverData3Title);
		return (result == null || result.length() < 1) ? defaultServerData3Title
				: result;
	}
	/**
	 * @param serverData3TitleVal The serverData3TitleVal to set.
	 */
	public void setServerMetaData3Title(String serverData3TitleVal) {
		this.fieldMap.put(serverData3Title, serverData3TitleVal);
	}
	/**
	 * @return Returns the serverData4Title.
	 */
	public String getServerMetaData4Title() {
		String result = (String) fieldMap.get(serverData4Title);
		return (result == null || result.length() < 1) ? defaultServerData4Title
				: result;
	}
	/**
	 * @param serverData4TitleVal The serverData4TitleVal to set.
	 */
	public void setServerMetaData4Title(String serverData4TitleVal) {
		this.fieldMap.put(serverData4Title, serverData4TitleVal);
	}
	/**
	 * @return Returns the serverData5Title.
	 */
	public String getServerMetaData5Title() {
		String result = (String) fieldMap.get(serverData5Title);
		return (result == null || result.length() < 1) ? defaultServerData5Title
				: result;
	}
	/**
	 * @param serverData5TitleVal The serverData5TitleVal to set.
	 */
	public void setServerMetaData5Title(String serverData5TitleVal) {
		this.fieldMap.put(serverData5Title, serverData5TitleVal);
	}
	/**
	 * @return Returns the serverData6Title.
	 */
	public String getServerMetaData6Title() {
		String result = (String) fieldMap.get(serverData6Title);
		return (result == null || result.length() < 1) ? defaultServerData6Title
				: result;
	}
	/**
	 * @param serverData6TitleVal The serverData6TitleVal to set.
	 */
	public void setServerMetaData6Title(String serverData6TitleVal) {
		this.fieldMap.put(serverData6Title, serverData6TitleVal);
	}
	/**
	 * @return Returns the serverData7Title.
	 */
	public String getServerMetaData7Title() {
		String result = (String) fieldMap.get(serverData7Title);
		return (result == null || result.length() < 1) ? defaultServerData7Title
				: result;
	}
	/**
	 * @param serverData7TitleVal The serverData7TitleVal to set.
	 */
	public void setServerMetaData7Title(String serverData7TitleVal) {
		this.fieldMap.put(serverData7Title, serverData7TitleVal);
	}
	/**
	 * @return Returns the serverData8Title.
	 */
	public String getServerMetaData8Title() {
		String result = (String) fieldMap.get(serverData8Title);
		return (result == null || result.length() < 1) ? defaultServerData8Title
				: result;
	}
	/**
	 * @param serverData8TitleVal The serverData8TitleVal to set.
	 */
	public void setServerMetaData8Title(String serverData8TitleVal) {
		this.fieldMap.put(serverData8Title, serverData8TitleVal);
	}
	/**
	 * @return Returns the serverData9Title.
	 */
	public String getServerMetaData9Title() {
		String result = (String) fieldMap.get(serverData9Title);
		return (result == null || result.length() < 1) ? defaultServerData9Title
				: result;
	}
	/**
	 * @param serverData9TitleVal The serverData9TitleVal to set.
	 */
	public void setServerMetaData9Title(String serverData9TitleVal) {
		this.fieldMap.put(serverData9Title, serverData9TitleVal);
	}
	/**
	 * @return Returns the serverData10Title.
	 */
	public String getServerMetaData10Title() {
		// Same fallback rule for the tenth field: a stored "Rack" is returned as is, while a
		// missing entry gives SERVER_DATA_10.
		String result = (String) fieldMap.get(serverData10Title);
		return (result == null || result.length() < 1) ? defaultServerData10Title
				: result;
	}
	/**
	 * @param serverData10TitleVal The serverData10TitleVal to set.
	 */
	public void setServerMetaData10Title(String serverData10TitleVal) {
		// Like the other setters, this overwrites any earlier title for field 10, and toXML then
		// writes the new value.
		this.fieldMap.put(serverData10Title, serverData10TitleVal);
	}
	
	
}
