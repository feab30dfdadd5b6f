/*
 * Holds one analysis document as XML, together with the site it belongs to, the title and release
 * date read from it, and an ID assigned afterwards through setID. The string constructor parses
 * the XML and delegates to the Node constructor. That constructor validates the site before setXML
 * extracts the fields and stores the serialized document.
 */
package com.obbenor.scc.tem;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

public class TEMAnalysis {
	
	private String name;
	private String xml;
	private String siteType;
	private String siteName;
	private String ID;
	private Date sourceReleaseDate;
	
	private static final String LAST_MODIFIED_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";
	private static final SimpleDateFormat LM_SDF = new SimpleDateFormat(LAST_MODIFIED_FORMAT);
	private static final String SOURCE_RELEASE_FORMAT = "yyyy-MM-dd";
	private static final SimpleDateFormat SR_SDF = new SimpleDateFormat(SOURCE_RELEASE_FORMAT);
	
	/**
	 * Leaves every field null.
	 */
	public TEMAnalysis() {
		
	}
		
	public TEMAnalysis(String siteType, String siteName, String xml) throws Exception {
		this(siteType, siteName, XMLUtil.getDocument(xml));
	}
	
	public TEMAnalysis(String siteType, String siteName, Node node) throws Exception {
		TEMAnalysis.validateSiteTypeSiteName(siteType, siteName);
		this.siteType = siteType;
		this.siteName = siteName;
		setXML(node);
	}
	
	/**
	 * A null site name is allowed only with site type master. A null site type with a null name
	 * also fails, while any non-null name passes with any site type.
	 */
	public static void validateSiteTypeSiteName(String siteType, String siteName) throws Exception {
		if (siteName == null && !"master".equals(siteType)) {
			throw new Exception("SiteName must be specified when SiteType is not master");
		}
	}

	public String getName() {
		return name;
	}

	public String getXML() {
		return xml;
	}
	
	/**
	 * SourceReleaseDate must be in yyyy-MM-dd form, or parse throws and the object is not built.
	 * The stored XML string is serialized from the node rather than taken from the caller's input.
	 */
	private void setXML(Node node) throws Exception {
	    CachedXPathHelper xpathHelper = new CachedXPathHelper(node);

	    // Convert source release date string to a date
	    String srd = xpathHelper.getStringVal("/BES/Analysis/SourceReleaseDate");
	    this.sourceReleaseDate = SR_SDF.parse(srd);
	    
	    this.name = xpathHelper.getStringVal("/BES/Analysis/Title");
	    
	    this.xml = XMLUtil.getDocumentString(node);
	}
	
	public String getSiteType() {
		return siteType;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public Date getSourceReleaseDate() {
		return sourceReleaseDate;
	}
	
	@Override
	public String toString() {
		return "TEMAnalysis \"" + name + "\" = \"" + xml + "\" (ID = " + ID + ", SRD = " + sourceReleaseDate + ")"; 
	}
	
	public static void main(String[] args) {
		
	}

}
