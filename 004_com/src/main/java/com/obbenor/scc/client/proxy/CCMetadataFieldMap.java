package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * The Class CCMetadataFieldMap.
 */
public class CCMetadataFieldMap extends CCObject
{
	/**
	 * Instantiates a new CC metadata field map.
	 * 
	 * @param attributes
	 *            the attributes
	 */
	public CCMetadataFieldMap(Map attributes)
	{
		super(null, (attributes));
		prefix = "metadataFieldMap";
	}
	
	/**
	 * Gets the title for the user data 1
	 * 
	 * @return the user data 1 title
	 */
	public String getUserData1Title()
	{
		return getAttribute("userData1Title");
	}
	
	/**
	 * Gets the user data 2 title.
	 * 
	 * @return the user data 2 title
	 */
	public String getUserData2Title()
	{
		return getAttribute("userData2Title");
	}
	
	/**
	 * Gets the user data 3 title.
	 * 
	 * @return the user data 3 title
	 */
	public String getUserData3Title()
	{
		return getAttribute("userData3Title");
	}
	
	/**
	 * Gets the user data 4 title.
	 * 
	 * @return the user data 4 title
	 */
	public String getUserData4Title()
	{		
		return getAttribute("userData4Title");
	}
	
	/**
	 * A name ending in USER_DATA_1 to USER_DATA_4 maps to its fixed title, whatever comes before
	 * it. Any other name is looked up as given, then with "Title" appended, and yields null if
	 * both are missing.
	 */
	public String getUserDataDBTitle(String fieldName){
		if(fieldName == null) return null;
		
		if(fieldName.endsWith("USER_DATA_1") ){
			return getUserData1Title();
		}else if(fieldName.endsWith("USER_DATA_2") ){
			return getUserData2Title();
		}else if(fieldName.endsWith("USER_DATA_3") ){
			return getUserData3Title();
		}else if(fieldName.endsWith("USER_DATA_4") ){
			return getUserData4Title();
		}else {
			String val= getAttribute(fieldName);
			if(null == val) val = getAttribute(fieldName+"Title");
			return val;
		}
	}
}
