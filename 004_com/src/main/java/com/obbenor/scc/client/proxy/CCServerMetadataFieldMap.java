/*
 * Gives named access to ten server metadata field titles, stored as attributes
 * serverMetaData1Title to serverMetaData10Title. It also resolves a title from either a database
 * column name or an attribute name.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCServerMetadataFieldMap extends CCObject {
	
	/**
	 * Constructor.
	 *
	 * @param attributes  a map containing the list of attribute/value pairs for this field map.
	 */
	 public CCServerMetadataFieldMap( Map attributes )
	 {
	 	super( null , attributes );
	 	// Overrides the inherited prefix after the base constructor has run.
	 	prefix = "serverMetadataFieldMap";
	 }
	 
	 public String getServerMetadata1Title() {
		 return getAttribute("serverMetaData1Title");
	 }
	 
	 public String getServerMetadata2Title() {
		 return getAttribute("serverMetaData2Title");
	 }
	 
	 public String getServerMetadata3Title() {
		 return getAttribute("serverMetaData3Title");
	 }
 
	 public String getServerMetadata4Title() {
		 return getAttribute("serverMetaData4Title");
	 }
 
	 public String getServerMetadata5Title() {
		 return getAttribute("serverMetaData5Title");
	 }
 
	 public String getServerMetadata6Title() {
		 return getAttribute("serverMetaData6Title");
	 }
 
	 public String getServerMetadata7Title() {
		 return getAttribute("serverMetaData7Title");
	 }
 
	 public String getServerMetadata8Title() {
		 return getAttribute("serverMetaData8Title");
	 }
 
	 public String getServerMetadata9Title() {
		 return getAttribute("serverMetaData9Title");
	 }
 
	 public String getServerMetadata10Title() {
		 return getAttribute("serverMetaData10Title");
	 }

	 // returns the title of the corresponding Server Metadata 
	 // field, given the DB name (e.g. SERVER_METADATA_1) or 
	 // the default attribute name (serverMetadata1)
	 public String getServerMetadataDBTitle(String fieldName) {
		 if (fieldName == null) return null;
		 // The suffix tests run in order and accept any prefix, so "T.SERVER_METADATA_4" gives the
		 // fourth title. SERVER_METADATA_10 does not end with SERVER_METADATA_1, so it reaches its
		 // own test.
		 if (fieldName.endsWith("SERVER_METADATA_1")) return getServerMetadata1Title();
		 if (fieldName.endsWith("SERVER_METADATA_2")) return getServerMetadata2Title();
		 if (fieldName.endsWith("SERVER_METADATA_3")) return getServerMetadata3Title();
		 if (fieldName.endsWith("SERVER_METADATA_4")) return getServerMetadata4Title();
		 if (fieldName.endsWith("SERVER_METADATA_5")) return getServerMetadata5Title();
		 if (fieldName.endsWith("SERVER_METADATA_6")) return getServerMetadata6Title();
		 if (fieldName.endsWith("SERVER_METADATA_7")) return getServerMetadata7Title();
		 if (fieldName.endsWith("SERVER_METADATA_8")) return getServerMetadata8Title();
		 if (fieldName.endsWith("SERVER_METADATA_9")) return getServerMetadata9Title();
		 if (fieldName.endsWith("SERVER_METADATA_10")) return getServerMetadata10Title();
		 
		 // search for "serverMetadata1" or "serverMetadata1Title" etc.
		 String val = getAttribute(fieldName);
		 if (null == val) {
			 val = getAttribute(fieldName + "Title");
		 }
		 
		 return val;		
	 }
}
