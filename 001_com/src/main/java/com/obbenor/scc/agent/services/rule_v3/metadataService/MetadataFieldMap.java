/*
 * Holds display titles for four user data fields in a map keyed "userData1Title" to
 * "userData4Title", and each getter falls back to "USER_DATA_N" when the stored title is missing
 * or empty. toXML writes all four titles as CDATA children of a "metadataFieldMap" root. fromXML
 * turns such text back into an instance through the XMLService held by SCCAgentContext. Equality
 * and hash code depend only on the map.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.xml.XMLMarshalException;
import com.obbenor.scc.agent.services.xml.XMLService;
import com.obbenor.scc.common.RuleException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.jdom2.CDATA;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class MetadataFieldMap implements Serializable {
	/**
	 * These keys double as the element names that toXML writes.
	 */
	static final String userData1Title = "userData1Title";
	static final String userData2Title = "userData2Title";
	static final String userData3Title = "userData3Title";
	static final String userData4Title = "userData4Title";

	static final String defaultData1Title = "USER_DATA_1";
	static final String defaultData2Title = "USER_DATA_2";
	static final String defaultData3Title = "USER_DATA_3";
	static final String defaultData4Title = "USER_DATA_4";

	/**
	 * The getters cast stored values to String, so a non-String value under a title key raises
	 * ClassCastException.
	 */
	private Map fieldMap;

	public MetadataFieldMap() {
		this.fieldMap = new HashMap();
	}
	
	/**
	 * Keeps the given map itself, so setters write into the caller's map and the caller's later
	 * changes show through.
	 */
	public MetadataFieldMap(Map fieldMap) {
		this.fieldMap = fieldMap;
	}
	
	public String getUserData1Title() {
		String result = (String) fieldMap.get(userData1Title);
		// Null or "" falls back, e.g. an unset title gives "USER_DATA_1"; a single space has
		// length 1 and is returned as is.
		return result != null && result.length() >= 1 ? result : defaultData1Title;
	}
	
	public void setUserData1Title(String userData1TitleVal) {
		fieldMap.put(userData1Title, userData1TitleVal);
	}
	
	public String getUserData2Title() {
		String result = (String) fieldMap.get(userData2Title);
		return result != null && result.length() >= 1 ? result : defaultData2Title;
	}
	
	public void setUserData2Title(String userData2TitleVal) {
		fieldMap.put(userData2Title, userData2TitleVal);
	}
	
	public String getUserData3Title() {
		String result = (String) fieldMap.get(userData3Title);
		return result != null && result.length() >= 1 ? result : defaultData3Title;
	}
	
	public void setUserData3Title(String userData3TitleVal) {
		fieldMap.put(userData3Title, userData3TitleVal);
	}
	
	public String getUserData4Title() {
		String result = (String) fieldMap.get(userData4Title);
		return result != null && result.length() >= 1 ? result : defaultData4Title;
	}
	
	public void setUserData4Title(String userData4TitleVal) {
		fieldMap.put(userData4Title, userData4TitleVal);
	}

	public Map getFieldMap() {
		// Returns a shallow copy, so changes to it do not reach this instance.
		return new HashMap(fieldMap);
	}
	
	public String toXML () throws IOException
	{
		Document doc = new Document();
		Element rootElem = new Element("metadataFieldMap");
		doc.addContent(rootElem);
		
		// The getters are used rather than raw map values, so absent titles are written as their
		// defaults and all four elements are always present.
		rootElem.addContent(
			new Element(userData1Title)
				.addContent(new CDATA(getUserData1Title())));
		rootElem.addContent(
				new Element(userData2Title)
					.addContent(new CDATA(getUserData2Title())));
		rootElem.addContent(
				new Element(userData3Title)
					.addContent(new CDATA(getUserData3Title())));
		rootElem.addContent(
				new Element(userData4Title)
					.addContent(new CDATA(getUserData4Title())));
		
		Format format = Format.getPrettyFormat();
		XMLOutputter outputer = new XMLOutputter(format);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
		outputer.output(doc, baos);
		// Decodes the bytes with the same encoding the outputter wrote them in.
		return baos.toString(format.getEncoding());
	}

	public static MetadataFieldMap fromXML (String xml) throws RuleException
	{
		XMLService xmlService = SCCAgentContext.getXmlService();
		// A missing service raises an unchecked RuntimeException instead of RuleException; only
		// unmarshalling failures are wrapped.
		if (xmlService == null) {
            throw new RuntimeException("XMLService is not initialized on the SCCAgentContext");
        }
		try {
			MetadataFieldMap mdFieldMap;
			mdFieldMap = (MetadataFieldMap) xmlService.unmarshalService(xml, MetadataFieldMap.class);
			return mdFieldMap;
		} catch (XMLMarshalException ex) {
			throw new RuleException(ex);
		}
	}

	
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof MetadataFieldMap)) {
            return false;
        }
        MetadataFieldMap rhs = (MetadataFieldMap) object;
        // Compares the raw maps, so an instance with no title and one with an empty title differ
        // even though both getters return the default.
        return new EqualsBuilder()
            .append(this.fieldMap, rhs.fieldMap)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same single field as equals, so equal instances share a hash code.
        return new HashCodeBuilder(-1600884203, -22159797).
            append(this.fieldMap)
            .toHashCode();
    }
}
