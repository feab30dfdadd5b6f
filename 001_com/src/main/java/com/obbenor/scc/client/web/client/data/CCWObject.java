package com.obbenor.scc.client.web.client.data;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Object backed by a case-sensitive attribute map, with child objects found by their getKey value
 * and listeners that receive CCWEvents.
 */
public class CCWObject implements CCWListener, CCWConstants, IsSerializable {

	/**
	 * Handles getting and setting CCW-arrays.  CCW arrays differ from regular arrays in two main ways: 
	 * 1. They are concatenated using a comma delimiter since they may contain composite keys. 
	 * 2. They can also be stored as separate elements in the attributes map.
	 * <p>
	 * For example, a record coming from the server may contain the following fields which together make
	 * up the 'remoteNodeName' field:
	 * 
	 *    "remoteNode.remoteNodeName[0]" = KEY-PRIMARY
	 *    "remoteNode.remoteNodeName[1]" = KEY-SECONDARY
	 * 
	 * The existence of the root element ("remoteNode") indicates that a CCW array exists.  
	 * The array is both represented by and managed as a set of attributes with the following naming conventions: 
	 * 
	 *    root          = root (ex. "remoteNode")
	 *    subkey        = subkey used in concatenation (ex. "remoteNodeName")
	 *    elementPrefix = root+"."+subkey+"[" (ex. "remoteNode.remoteNodeName[")
	 *    elementKey    = elementPrefix+index+"]" (ex. "remoteNode.remoteNodeName[1]")
	 * 
	 * @param attribMap contains the object's attributes
	 * @param root is the name of the root attribute
	 * @param subkey (optional) is the name of the sub key for a single attribute (e.g. "remoteNodeName")
	 * @param values is the array of values to set (values cannot contain the ',' character)
	 */
	public static void setAttributeArray(@SuppressWarnings("rawtypes") HashMap attribMap, 
									     String root, 
									     String subkey,
									     String[] values) {
		assert(attribMap != null && root != null);

		// Single value case...just set the comma delimited attribute and return
		if (subkey == null) {
			// Concatenate all values in a comma delimited string
			StringBuffer buf = new StringBuffer();
			// Null values give an empty string, so the root attribute is removed below rather than
			// stored.
			for (int i=0; values != null && i < values.length; i++) {
				if (buf.length() > 0) buf.append(",");
				buf.append(values[i].trim());
			}
			String concat = buf.toString();
			
			// Set or remove the attribute
			if (concat.equals("")) {
				attribMap.remove(root);
			} else {
				attribMap.put(root,concat);
			}
			return;
		}

		// Initialize the array
		removeAttributeArray(attribMap,root,subkey);
		// The removal above must run first. Otherwise a shorter new array would leave stale
		// elements at higher indices, and getAttributeArray would roll them up too.
		if (values == null || values.length == 0) return;  // Empty arrays will just be removed
		// The root is stored as "" only to mark that the array exists. The elements carry the
		// values.
		attribMap.put(root,"");  // Set the root attribute to an empty string
		
		// Set each element individually
		String elementPrefix = root+"."+subkey+"[";
		if (values != null) {
			for (int i=0; i < values.length; i++) {
				assert(values[i] != null) : "'null' values are not allowed in values array";
				String value = values[i].trim();
				// For example, root "remoteNode", subkey "remoteNodeName" and i=1 give
				// "remoteNode.remoteNodeName[1]".
				String deleteElementName = elementPrefix+i+"]";
				
				// Set the value
				attribMap.put(deleteElementName,value);
			}
		}
	}
	
	/** Helper function returns int[] by calling getAttributeArray and converting to int values */
	public static int[] getAttributeIntArray(@SuppressWarnings("rawtypes") HashMap attribMap, 
			 			                      String root, 
			 			                      String subkey) {
		assert(attribMap != null && root != null && subkey != null);
		String[] strings = getAttributeArray(attribMap,root,subkey);
		// An empty roll-up gives an empty int array. Any element that is not a decimal integer
		// throws NumberFormatException.
		int[] values = new int[strings.length];
		for (int i=0; i < strings.length; i++) {
			values[i] = Integer.parseInt(strings[i]);
		}
		return values;
	}

	/** Constant use for {@link #getAttributeArray}  */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	/**
	 * Handles rolling-up individual elements of an attribute array and returns them as a normal String array
	 * @param attribMap contains the object's attributes
	 * @param root is the name of the root attribute
	 * @param subkey (optional) is the name of the sub key for a single attribute
	 * @return a String[] if any values are found or an empty array of length zero otherwise (will never return null)
	 */
	public static String[] getAttributeArray(@SuppressWarnings("rawtypes") HashMap attribMap, String root, String subkey) {
		assert(attribMap != null && root != null); // subkey optional

		// Just return the comma delim array by itself
		if (subkey == null) {
			String concat = (String)attribMap.get(root);
			// split drops trailing empty strings but a stored "" still splits to one empty
			// element. For example, "A, B" gives {"A","B"} after the trim below.
			String[] returnVal = concat != null ? concat.split(",") : EMPTY_STRING_ARRAY;
		    for (int i=0; returnVal != null && i < returnVal.length; i++){
		    	returnVal[i] = returnVal[i].trim();
		    }	
			return returnVal;
		}
		
		// Roll-up all the elements into a list
		ArrayList<String> list = new ArrayList<String>();
		// Elements are read from index 0 up to the first missing index. An element after a gap is
		// never returned.
		int index = 0;
		String elementPrefix = root+"."+subkey+"[";
		String value = (String)attribMap.get(elementPrefix+index+"]");  // first element
		while (value != null) {
			list.add(value.trim());
			index++;
			value = (String)attribMap.get(elementPrefix+index+"]");
		}
		
		// Convert to array and return
		return list.toArray(new String[0]);
	}

	/**
	 * Handles rolling-up individual elements of an attribute array and returns them as a comma delimited String
	 * @param attribMap contains the object's attributes
	 * @param root is the name of the root attribute
	 * @param subkey (optional) is the name of the sub key for a single attribute
	 * @return the comma delimited values or an empty string if none are found (will never return null)
	 */
	public static String getAttributeArrayAsString(@SuppressWarnings("rawtypes") HashMap attribMap, String root, String subkey) {
		
		// Just return the comma delim array by itself
		if (subkey == null) {
			// Unlike getAttributeArray, the stored string comes back as is, with no per-element
			// trimming.
			String concat = (String)attribMap.get(root);
			return concat != null ? concat : "";
		}

		// Convert to sub-array
		String[] subArray = getAttributeArray(attribMap,root,subkey);
		
		// Concatenate the array and return the result
        StringBuffer buf = new StringBuffer();
        // Joins the trimmed elements. For example, {"A","B"} gives "A,B" and no elements give "".
        for (int i=0; i < subArray.length; i++){
        	buf.append(subArray[i]);
        	if (i < subArray.length-1) buf.append(",");
        }
        return buf.toString();
	}
	
	/**
	 * Removes all occurrences of an attribute array from the map
	 * @param attribMap contains the object's attributes
	 * @param root is the name of the root attribute
	 * @param subkey (optional) is the name of the sub key for a single attribute
	 */
	public static void removeAttributeArray(@SuppressWarnings("rawtypes") HashMap attribMap, String root, String subkey) {
		assert(attribMap != null && root != null); // subkey optional
		
		// Remove the root attribute if it exists
		attribMap.remove(root);

		// Nothing more to do for single value
		if (subkey == null) return;

		// Remove every element with the array's prefix
		String elementPrefix = root+"."+subkey+"[";
		// Keys are copied to an array first because removing from the map while iterating its
		// keySet would throw ConcurrentModificationException.
		String[] keys = (String[]) attribMap.keySet().toArray(new String[0]);
		for (int i=0; i < keys.length; i++){
			// The prefix ends in "[", so "[0]" and "[12]" both match but keys of a longer subkey
			// sharing the same start do not.
			if (keys[i].startsWith(elementPrefix)) {
				attribMap.remove(keys[i]);
			}
		}
	}
	
	/**
	 * Maps a type code to its display name. Numeric and letter codes both appear. Constructors and
	 * setType store "Unknown" for any code not listed.
	 */
	protected static @SuppressWarnings("rawtypes") HashMap typeNameLookup = new HashMap();
	static {
		typeNameLookup.put("0",     "Control Center"); 
		typeNameLookup.put("1",     "Connect:Direct");
		typeNameLookup.put("2",     "Connect:Enterprise");
		typeNameLookup.put("3",     "Sterling B2B Integrator");
		typeNameLookup.put("CC",    "Control Center");
		typeNameLookup.put("CD",    "Connect:Direct");
		typeNameLookup.put("CE",    "Connect:Enterprise");
		typeNameLookup.put("GIS",   "Sterling B2B Integrator");
		typeNameLookup.put("FTP",   "File Transfer Protocol");
		typeNameLookup.put("CCP",   "Control Center Process"); 
		typeNameLookup.put("CDP",   "Connect:Direct Process");
		typeNameLookup.put("CEP",   "Connect:Enterprise Process");
		typeNameLookup.put("SIP",   "Sterling B2B Integrator Process");
		typeNameLookup.put("AC",    "Action");
		typeNameLookup.put("AL",    "Alert");
		typeNameLookup.put("GR",    "Group");
		typeNameLookup.put("OL",    "List");
		typeNameLookup.put("RO",    "Role");
		typeNameLookup.put("RU",    "Rule");
		typeNameLookup.put("SL",    "SLA");
		typeNameLookup.put("US",    "User");
	}
	
	String prefix = "PREFIX";
	CCWObject parent;
	String key = null;
	String[] requiredTags = null;

	/** A hashmap containing object attributes.  Keys are case-sensitive. */
	protected  @SuppressWarnings("rawtypes") HashMap attributes = new HashMap();
	
    // Listeners
	protected ArrayList listeners = new ArrayList();

	// Children
	protected HashMap childrenMap = new HashMap();
	ArrayList children = new CCWChildren(childrenMap);
	
	//************************************************************
	//*  CONSTRUCT
	//************************************************************
	public CCWObject() {
	}
	
	/**
	 * Type and id must be non-empty. setDefaults runs last so overrides see id, _type and
	 * _typeName already set.
	 */
	protected CCWObject(CCWObject parent, String type, String id) {
		assert(type != null && !type.equals(""));
		assert(id != null && !id.equals(""));
		this.parent = parent;
		
		attributes = new HashMap();
		attributes.put("id",   id  );
		attributes.put("_type",  type);
		String typeName = (String)typeNameLookup.get(type);
		if (typeName == null) typeName = "Unknown";
		attributes.put("_typeName",  typeName);	            
		setDefaults();
	}
	
	//************************************************************
	//*  CONSTRUCT from attributes
	//************************************************************
	public CCWObject(CCWObject parent, @SuppressWarnings("rawtypes") HashMap attributes) {
		assert(attributes != null);
		this.parent     = parent;
		// The caller's map is kept by reference, so the _typeName put below and later attribute
		// changes also appear in that map.
		this.attributes = attributes instanceof HashMap ? attributes : new HashMap (attributes);
		
		// Lookup and set type name
		String typeName = (String)typeNameLookup.get(this.getType());
		if (typeName == null) typeName = "Unknown";
		attributes.put("_typeName",  typeName);

		// Overrides of setDefaults run before the subclass's own field initializers, so they must
		// not rely on subclass fields.
		setDefaults();
	}

	//************************************************************
	//*  listen for changes to other CCWObjects
	//************************************************************
	
	@Override
    public void eventNotify(CCWEvent event){
		
	}
	
	/** Get the object's parent */
	public CCWObject getParent() {
		return parent;
	}
	
	/**
	 * For example, type "CD" gives "icon.CD".
	 */
	public String getTypeIconKey() {
		return "icon."+this.getType();
	}
	
	/**
	 * Gets an attribute (from CCW system).  Returns an empty string if not set.
	 * @param name is the name/key value of the attribute
	 * @return value of the attribute
	 */	
	public String getAttribute(String name) {
		// Never null: a missing attribute reads as "", and non-String values go through toString.
		Object obj = attributes.get(name);
		if (obj == null) return "";
		return obj.toString();
	}
		
	/**
	 * Adds or replaces attributes to an object.
	 * @param attribs are the attributes to set
	 */
	public void setAttributes(@SuppressWarnings("rawtypes") HashMap attribs) {
		if (attribs != null) {
			// Merges into the map. Keys absent from attribs are kept, _typeName is not recomputed,
			// the cached key is not cleared and no event is sent.
			attributes.putAll(attribs);
		}
	}
	
	/**
	 * Set an attribute value.
	 * @param name is the name/key value of the attribute
	 * @param value is the value to set
	 */	
	public void setAttribute(String name, String value) {
		// Writing "_type" here leaves _typeName unchanged. setType keeps the two in step.
		attributes.put(name,value);
	}

	/**
	 * Set an attribute to a general Object.
	 * @param name is the name/key value of the attribute
	 * @param value is the value to set
	 */	
	public void setAttributeObject(String name, Object value) {
		attributes.put(name,value);
	}
	
	/**
	 * Gets the attributes map
	 * @return attribute map
	 */
	@SuppressWarnings("rawtypes")
	public HashMap getAttributes() {
		// The live map is returned, so changes made through it skip setType and listeners.
		return attributes;
	}
	
	//************************************************************
	//*  getId (namespace-unique Id)
	//************************************************************
	public String getId() {
		return getAttribute("id");
	}
	
	//************************************************************
	//*  setId
	//************************************************************
	public void setId(String id) {
		setAttribute("id",id);
	}
	
	//************************************************************
	//*  getType
	//************************************************************
	public String getType() {
		String typeValue = getAttribute("_type");
		if(typeValue == null)typeValue = "";
		return  typeValue;
	}

	//************************************************************
	//*  setType
	//************************************************************
	public void setType(String type) {
		setAttribute("_type",type);
		String typeName = (String)typeNameLookup.get(type);
		if (typeName == null) typeName = "Unknown";
		attributes.put("_typeName",  typeName);
	}

	//************************************************************
	//*  getTypeName
	//************************************************************
	public String getTypeName() {
		return getAttribute("_typeName");
	}

	//************************************************************
	//*  getKey
	//************************************************************
	public String getKey() {
		// The key is computed once and cached. Changing id or type afterwards does not change it
		// unless setKey is called.
		if (key != null) return key;

		String type = getType();
		String id   = getId();
		// Base getId returns "" rather than null for a missing id, so the name fallback applies
		// only to overrides that return null. For example, type "CD" and id "node1" give
		// "CD_NODE1".
		if (id == null) {
			id = getAttribute("name");
		}
		if (id == null) return "";
		key = (type+"_"+id).toUpperCase();
		return key;
	}
	
	//************************************************************
	//*  getNodeId
	//************************************************************
	public String getNodeId() {
		return getAttribute("nodeId");
	}
	
	protected void setDefaults() {
	}

	//************************************************************
	//*  Children
	//************************************************************
	public void addChild(CCWObject obj) {
		// Children with an empty key are never added. A key already in childrenMap is skipped as a
		// duplicate.
		if (children == null) children = new CCWChildren(childrenMap);
		String key = obj.getKey();
		if(key != null && key.length() > 0){
			if(childrenMap.containsKey(key)){
				return;
			}
			children.add(obj);
		}
	}
	

	protected boolean removeChild(CCWObject obj) {
		assert(obj != null);
		boolean removed = false;
		if (children != null) {
			removed = children.remove(obj);
			// When the instance itself is not in the list, a different instance with an equal
			// getKey is removed instead.
			if (!removed) {
				String key = obj.getKey();
				for (int i=0; i < children.size(); i++) {
					String testKey = ((CCWObject)children.get(i)).getKey();
					if (testKey.equals(key)) {
						Object x = children.remove(i);
						if (x != null) removed = true;
						i--;
					}
				}
			}
		}
		return removed;
	}
	

	public ArrayList getChildren() {
		if (children == null) children = new CCWChildren(childrenMap);
		return children;
	}

	/**
	 * The childrenMap lookup is exact, while the list scan compares keys ignoring case. Returns
	 * null when neither finds the key.
	 */
	public CCWObject getChild(String key) {
		assert(key != null);
		CCWObject ret = null;
		if(childrenMap != null){
			Object o  = childrenMap.get(key);
			if (o instanceof CCWObject) {
				ret = (CCWObject)o;
				return ret;
			}
		}
		
		if(children != null){
			int s = children.size();
			for (int i=0; i < s && ret == null; i++) {
				CCWObject test = (CCWObject)children.get(i);
				if (test.getKey().equalsIgnoreCase(key)) ret = test;
			}
		}
		return ret;
	}
	
	
	/** Replaces the attributes on an object */
	@SuppressWarnings("rawtypes")
	public void replaceAttributes(Map attribs) {
		// Anything other than a HashMap, including null, is ignored. An accepted map is used by
		// reference.
		if (attribs instanceof HashMap) {
			attributes = (HashMap)attribs;
		}
	}

	//************************************************************
	//*  listeners
	//************************************************************
	public void addListener(CCWListener l) {
		assert(l != null);
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// The same listener can be added twice and is then notified twice. removeListener drops
		// one occurrence.
		listeners.add(l);
	}
	
	public void removeListener(CCWListener l) {
		assert(l != null);
		if (listeners != null) {
			listeners.remove(l);
		}
	}
	
	public void removeAllListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}
	
	protected void broadcast(CCWEvent e) {
		if (listeners != null) {
		    // Listeners are notified in the order added. Null entries are skipped.
		    for (int i=0; i < listeners.size(); i++) {
			    if (listeners.get(i) != null) {
				    ((CCWListener)listeners.get(i)).eventNotify(e);
			  }
		    }
		}
	}

	//************************************************************
	//*  changed
	//************************************************************
	public void changed() {
		// Uses event code 1, the same code replaceList sends for an item updated in place.
		broadcast(new CCWEvent(this,1));
	}
	
	/**
	 * Returns null instead of throwing for null or non-numeric input. For example, "12" gives 12.
	 */
	public Integer getValue(String strInt) {
		Integer returnInt = null;
		try {
			returnInt = Integer.valueOf(strInt);
		} catch (Exception ex){
			returnInt = null;
		}
		return returnInt;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The key is set only for type "AL", ignoring case, as ID_KEY upper-cased. For example, id
	 * "a1" and key "x" give "A1_X". A null type throws NullPointerException.
	 */
	public void setKey(String key, String type) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getAttribute("id"));
		stringBuffer.append("_");
		stringBuffer.append(key);
		if (type.equalsIgnoreCase("AL"))
			this.key = stringBuffer.toString().toUpperCase();
		
	}

}
