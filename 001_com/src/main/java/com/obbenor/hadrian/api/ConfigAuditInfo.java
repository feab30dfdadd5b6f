/*
 * Renders a configuration request as XML-like audit text for the log4j renderer mechanism. The
 * static initializer registers this class with AuditLogger, and callers fill in the request, the
 * response and, for updates, the old configuration object before the instance is rendered.
 * doRender writes the user, the operation and the config data. When an old object is present it
 * walks both objects' bean properties and emits added, deleted and changed fields; otherwise it
 * dumps every property. Nested names are built as paths such as "a|b" or "list[key]", and values
 * whose last path segment looks secret are masked.
 */
package com.obbenor.hadrian.api;

import com.obbenor.component.dispatcher.DispatchContext;
import com.obbenor.hadrian.common.haas.HaasPrincipal;
import com.obbenor.hadrian.common.haas.HaasSubject;
import com.obbenor.hadrian.common.logging.AuditLogger;
import com.obbenor.hadrian.common.logging.LogEncoder;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.or.ObjectRenderer;

/**
* Audit information for a configuration request, rendered as XML by the audit logger.
**/
public class ConfigAuditInfo implements ObjectRenderer {
	/**
	 * Element names written into the rendered text; changing any of them changes the audit format
	 * that readers of the log see.
	 */
	public static final String TAG_USERID = "userid";
	public static final String TAG_SOURCE = "source";
	public static final String TAG_CONFIG_DATA = "configData";
	public static final String TAG_OBJ_NAME = "objectName";
	public static final String TAG_OBJ_TYPE = "objectType";
	public static final String TAG_OPERATION = "operation";
	public static final String TAG_FIELDS = "fields";
	public static final String TAG_FIELD = "field";
	public static final String TAG_FIELD_NAME = "fieldName";
	public static final String TAG_TYPE = "type";
	public static final String TAG_VALUE = "value";
	public static final String TAG_CHANGES = "changes";
	public static final String TAG_ADDED_FIELD = "addedField";
	public static final String TAG_DELETED_FIELD = "deletedField";
	public static final String TAG_CHANGED_FIELD = "changedField";
	public static final String TAG_OLD_VALUE = "oldValue";
	public static final String TAG_NEW_VALUE = "newValue";

	static {
		 // Runs once when the class is loaded and passes this class's name both as the rendered
		 // type and as the renderer, so the class must be loaded before instances are logged.
		 AuditLogger.addRenderer(ConfigAuditInfo.class.getName(), ConfigAuditInfo.class.getName());
	}
	
	/**
	 * Source of the user id, operation and config data; only AbstractConfigRequest and
	 * SSPTransaction yield an operation or config data.
	 */
	private AbstractRequest req;
	/**
	 * Stored and returned through its accessors only; doRender does not read it.
	 */
	private AbstractResponse rsp;
	/**
	 * When non-null, doRender switches from dumping all fields to writing only differences; it is
	 * cast to ConfigInfo there, so it must be one whenever the new config data is a ConfigInfo.
	 */
	private Object oldConfigData;

	
	public ConfigAuditInfo() {
		super();
	}


	public Object getOldConfigData() {
		return oldConfigData;
	}


	public void setOldConfigData(Object oldConfigData) {
		this.oldConfigData = oldConfigData;
	}


	public AbstractRequest getReq() {
		return req;
	}

	public void setReq(AbstractRequest req) {
		this.req = req;
	}

	public AbstractResponse getRsp() {
		return rsp;
	}

	public void setRsp(AbstractResponse rsp) {
		this.rsp = rsp;
	}

	/**
	 * Follows request, then DispatchContext, then subject, then principal; if any link is missing
	 * or of the wrong type the result stays the empty string.
	 */
	public String getUserID() {
		String userID = "";
		if (req != null) {
			Object ctx = req.getContext();
			if (ctx != null && ctx instanceof DispatchContext) {
				HaasSubject subj = ((DispatchContext)ctx).getSubject();
				if (subj != null) {
					HaasPrincipal principal = subj.getPrincipal();
					if (principal != null)
						userID = principal.getName();
				}
			}
		}
		return userID;
	}
	
	/**
	 * Returns the empty string when there is no request or it is neither of the two supported
	 * types.
	 */
	public String getOperation() {
		String operation = "";
		if (req != null) {
			if (req instanceof AbstractConfigRequest) {
				operation = ((AbstractConfigRequest)req).getOperation();
			} else if (req instanceof SSPTransaction) {
				operation = ((SSPTransaction)req).getType();
			}
		}
		return operation;
	}
	
	/**
	 * Returns null in the same cases where getOperation returns the empty string, which makes
	 * doRender skip the configData element.
	 */
	public Object getConfigData() {
		if (req != null) {
			if (req instanceof AbstractConfigRequest) {
				return ((AbstractConfigRequest)req).getConfigData();
			} else if (req instanceof SSPTransaction) {
				return ((SSPTransaction)req).getConfigObject();
			}
		}
		return null;
	}
	
	/**
	 * Returns the dispatch context's source, or null when there is no request or its context is
	 * not a DispatchContext.
	 */
	public Object getSource() {
		if (req != null) {
			Object ctx = req.getContext();
			if (ctx != null && ctx instanceof DispatchContext) {
				return((DispatchContext)ctx).getSource();
			}
		}
		return null;
	}

	

	/* (non-Javadoc)
	 * @see org.apache.log4j.or.ObjectRenderer#doRender(java.lang.Object)
	 */
	public String doRender(Object object) {
		// Renders the argument rather than this instance; any other object falls back to its own
		// toString.
		if (object instanceof ConfigAuditInfo) {
			ConfigAuditInfo ai = (ConfigAuditInfo)object;
			StringBuffer sb = new StringBuffer(512);
			
			// The userid element is left out entirely when the id is null, empty or only
			// whitespace.
			if (ai.getUserID() != null && ai.getUserID().trim().length() > 0) {
				sb.append("<").append(TAG_USERID).append(">");
				sb.append(escapeXmlDelims(ai.getUserID()));
				sb.append("</").append(TAG_USERID).append(">\n");
			}

			sb.append("<").append(TAG_OPERATION).append(">");
			// The operation element is always written, even when empty, and its text is appended
			// without escaping.
			sb.append(ai.getOperation());
			sb.append("</").append(TAG_OPERATION).append(">\n");
			
			Object configData = ai.getConfigData();
			if (configData != null) {
				// Config data that is not a ConfigInfo produces no configData element at all.
				if (configData instanceof ConfigInfo) {
					ConfigInfo cinfo = (ConfigInfo)configData;
					sb.append("<").append(TAG_CONFIG_DATA).append(">\n");
					
					sb.append("<").append(TAG_OBJ_NAME).append(">");
					sb.append(escapeXmlDelims(cinfo.getName()));
					sb.append("</").append(TAG_OBJ_NAME).append(">\n");
					
					// Reduces the class name to its simple name, for example "com.x.FooConfig"
					// becomes "FooConfig"; the pos > 0 test leaves a name with no package
					// unchanged.
					String objType = cinfo.getClass().getName();
					int pos = objType.lastIndexOf('.');
					if (pos > 0)
						objType = objType.substring(pos+1);
					sb.append("<").append(TAG_OBJ_TYPE).append(">");
					sb.append(objType);
					sb.append("</").append(TAG_OBJ_TYPE).append(">\n");
					
					ConfigInfo oldConfig = (ConfigInfo)ai.getOldConfigData();
					if (oldConfig != null) {
						sb.append("<").append(TAG_CHANGES).append(">\n");
						// The new object's runtime class drives the property walk, and its getters
						// are also invoked on the old object.
						outputChangedFields(cinfo, cinfo.getClass(), oldConfig, "", sb);
						sb.append("</").append(TAG_CHANGES).append(">\n");
					} else {
						sb.append("<").append(TAG_FIELDS).append(">\n");
						// No old object means a create or delete, so every property is written as
						// a plain field element.
						outputAllFields(TAG_FIELD, cinfo, "", sb);
						sb.append("</").append(TAG_FIELDS).append(">\n");
					}
					sb.append("</").append(TAG_CONFIG_DATA).append(">\n");
				}
				
			}
			
			return sb.toString();
		}
		return object.toString();
	}

		
	/*
	 * Dump out all the fields of the given object and its children.
	 * This is used for creates and deletes.
	 */
	private void outputAllFields(String fieldTag, Object obj, String parent, StringBuffer sb) 
	{
		// Any exception from introspection or a getter is printed and ends the walk for this
		// object, so fields already appended stay in the output and the remaining properties are
		// skipped.
		try {
			BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
			PropertyDescriptor pds[] = bi.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				String name = pds[i].getName();
				Method getter = pds[i].getReadMethod();
				// Properties without a getter, and those named "class" or "string", are never
				// written.
				if (getter == null || name.equals("class") || name.equals("string"))
					continue;
				// Builds the path name, for example parent "db" and property "port" give
				// "db|port".
				String fieldName = parent.length() > 0 ? parent + "|" + name : name;
				Class fieldClass = pds[i].getPropertyType();
				Object value = getter.invoke(obj);

				// Dispatches on the declared property type, not the value's runtime type, so a
				// property declared as Object or Collection falls through to the last branch.
				if (isPrimitiveType(fieldClass)) {
					outputField(fieldTag, fieldName, fieldClass, value, sb);
				} else if (fieldClass.equals(Properties.class)) {
					outputProperties(fieldTag, (Properties)value, fieldName, sb);
				} else if (fieldClass.equals(List.class)) {
					outputList(fieldTag, (List)value, fieldName, sb);
				} else if (fieldClass.equals(Map.class)) {
					outputMap(fieldTag, (Map)value, fieldName, sb);
				} else if (value == null) {
					outputField(fieldTag, fieldName, fieldClass, null, sb);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Dump out all the properties.
	 * This will be called if anything with a Properties-type field was created or deleted.
	 */
	private void outputProperties(String fieldTag, Properties props, String fieldName, StringBuffer sb)
	{
		// Each entry becomes "name[key]"; a non-primitive value is walked with that bracketed name
		// as its parent, giving paths like "props[k]|child".
		if (props != null) {
			Iterator keys = props.keySet().iterator();
			while (keys.hasNext()) {
				Object propKey = keys.next();
				Object propValue = props.get(propKey);

				if (propValue == null) {
					outputField(fieldTag, 
							fieldName+"["+propKey.toString()+"]",
							Object.class,
							null,
							sb);
				} else {
					if (isPrimitiveType(propValue.getClass())) {
						outputField(fieldTag, 
								fieldName+"["+propKey.toString()+"]",
								propValue.getClass(),
								propValue,
								sb);
					} else {
						outputAllFields(fieldTag, propValue, fieldName+"["+propKey.toString()+"]", sb);
					}
				}
			}
		} else {
			// A null Properties object is recorded as a single field of type Properties with value
			// "<null>".
			outputField(fieldTag, fieldName, Properties.class, null, sb);
		}
		
	}
	
	/*
	 * Dump out all items in the list.
	 * This will be called if anything with a List-type field was created or deleted. 
	 */
	private void outputList(String fieldTag, List list, String fieldName, StringBuffer sb)
	{
		int j;
		if (list != null) {
			// Items are visited by index, so a null item is written as "name[2]" with type Object.
			for (j = 0; j < list.size(); j++) {
				Object listItem = list.get(j);
				if (listItem == null) {
					outputField(fieldTag, 
							fieldName+"["+Integer.toString(j)+"]",
							Object.class,
							null,
							sb);
				} else {
					if (isPrimitiveType(listItem.getClass())) {
						outputField(fieldTag,
								fieldName+"["+Integer.toString(j)+"]",
								listItem.getClass(),
								listItem,
								sb);
					} else {
						// try to get a "name" property
						String objName = getObjectName(listItem);
						if (objName == null)
							objName = Integer.toString(j);
						outputAllFields(fieldTag, listItem, fieldName+"["+objName+"]", sb);
					}
				}
			}
		} else {
			outputField(fieldTag, fieldName, List.class, null, sb);
		}
	}
	
	/*
	 * Dump out all items in the map.
	 * This will be called if anything with a Map-type field was created or deleted. 
	 */
	private void outputMap(String fieldTag, Map map, String fieldName, StringBuffer sb)
	{
		// Same scheme as outputProperties, except that Map values may be null, which the null
		// branch below handles.
		if (map != null) {
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				Object mapKey = keys.next();
				Object mapValue = map.get(mapKey);

				if (mapValue == null) {
					outputField(fieldTag, 
							fieldName+"["+mapKey.toString()+"]",
							Object.class,
							null,
							sb);
				} else {
					if (isPrimitiveType(mapValue.getClass())) {
						outputField(fieldTag, 
								fieldName+"["+mapKey.toString()+"]",
								mapValue.getClass(),
								mapValue,
								sb);
					} else {
						outputAllFields(fieldTag, mapValue, fieldName+"["+mapKey.toString()+"]", sb);
					}
				}
			}
		} else {
			// A null Map is recorded as a single field of type Map with value "<null>".
			outputField(fieldTag, fieldName, Map.class, null, sb);
		}
	}
	
	/*
	 * Dump out all the fields of the given object and its children that have changed.
	 * This is used for updates.
	 */
	private void outputChangedFields(Object obj, Class objClass, Object oldObj, String parent, StringBuffer sb)
	{
		// objClass's getters are invoked on both objects, so a non-null oldObj must be an instance
		// of objClass; otherwise invoke throws, and the catch below prints the exception and stops
		// the walk.
		try {
			BeanInfo bi = Introspector.getBeanInfo(objClass);
			PropertyDescriptor pds[] = bi.getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				String name = pds[i].getName();
				Method getter = pds[i].getReadMethod();
				if (getter == null || name.equals("class") || name.equals("string"))
					continue;
				String fieldName = parent.length() > 0 ? parent + "|" + name : name;
				Class fieldClass = pds[i].getPropertyType();
				Object newValue = obj != null ? getter.invoke(obj) : null;
				Object oldValue = oldObj != null ? getter.invoke(oldObj) : null;

				// Unlike outputAllFields, properties of any other object type are ignored here,
				// even when one side is null.
				if (isPrimitiveType(fieldClass)) {
					outputChangedField(fieldName, fieldClass, newValue, oldValue, sb);
				} else if (fieldClass.equals(Properties.class)) {
					outputChangedProperties((Properties)newValue, (Properties)oldValue, fieldName, sb);
				} else if (fieldClass.equals(List.class)) {
					outputChangedList((List)newValue, (List)oldValue, fieldName, sb);
				} else if (fieldClass.equals(Map.class)) {
					outputChangedMap((Map)newValue, (Map)oldValue, fieldName, sb);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes two passes: old keys are reported as deleted, compared or replaced, then new keys
	 * missing from the old object are reported as added; paths use "|" as in "props|timeout".
	 */
	private void outputChangedProperties(Properties newProps, Properties oldProps, String fieldName, StringBuffer sb)
	{
		// Example: old {a=1, b=2} and new {a=1, b=3, c=4} write nothing for a, a changedField 2 to
		// 3 for b, and, in the second pass, an addedField for c.
		if (oldProps != null) {
			Iterator keys = oldProps.keySet().iterator();
			while (keys.hasNext()) {
				 Object key = keys.next();
				 Object oldItem = oldProps.get(key);
				if (newProps == null) {
					// Properties is a Hashtable, which rejects null values, so oldItem is assumed
					// non-null here.
					if (isPrimitiveType(oldItem.getClass())) {
						 outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
					} else {
						 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
					}
				} else {
					Object newItem = newProps.get(key);
					if (newItem == null) {
						if (isPrimitiveType(oldItem.getClass())) {
							 outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
						} else {
							 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
						} 
					} else if (newItem.getClass().getName().equals(oldItem.getClass().getName())) {
						if (isPrimitiveType(oldItem.getClass())) {
							outputChangedField(fieldName+"|"+key.toString(), oldItem.getClass(), newItem, oldItem, sb);
						} else {
							outputChangedFields(newItem, oldItem.getClass(), oldItem, fieldName+"|"+key.toString(), sb);
						}
					} else {
						if (isPrimitiveType(oldItem.getClass())) {
							outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
						} else {
							outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
						} 
						if (isPrimitiveType(newItem.getClass())) {
							outputField(TAG_ADDED_FIELD, fieldName+"|"+key.toString(), newItem.getClass(), newItem, sb);
						} else {
							outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"|"+key.toString(), sb);
						}
					}
				}
			}
		}
		
		if (newProps != null) {
			Iterator keys = newProps.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				// Only keys with no old value reach the added branch, so keys handled in the first
				// pass are not reported twice.
				if (oldProps == null || oldProps.get(key) == null) {
					Object newItem = newProps.get(key);
					if (isPrimitiveType(newItem.getClass())) {
						outputField(TAG_ADDED_FIELD, fieldName+"|"+key.toString(), newItem.getClass(), newItem, sb);
					} else {
						outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"|"+key.toString(), sb);
					}

				}
			}
		}

	}

	/**
	 * Follows the same two-pass scheme as outputChangedProperties, but handles null values because
	 * a Map may hold them.
	 */
	private void outputChangedMap(Map newMap, Map oldMap, String fieldName, StringBuffer sb)
	{
		if (oldMap != null) {
			Iterator keys = oldMap.keySet().iterator();
			while (keys.hasNext()) {
				 Object key = keys.next();
				 Object oldItem = oldMap.get(key);
				// An old null value counts as deleted only when the key is gone from the new map;
				// if the new map now holds a non-null value, the second pass reports it as added.
				if (oldItem == null) {
					if (newMap == null || !newMap.containsKey(key))
						outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), Object.class, null, sb);
					continue;
				}
				if (newMap == null) {
					if (isPrimitiveType(oldItem.getClass())) {
						 outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
					} else {
						 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
					}
				} else {
					Object newItem = newMap.get(key);
					if (newItem == null) {
						if (isPrimitiveType(oldItem.getClass())) {
							 outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
						} else {
							 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
						} 
					} else if (newItem.getClass().getName().equals(oldItem.getClass().getName())) {
						if (isPrimitiveType(oldItem.getClass())) {
							outputChangedField(fieldName+"|"+key.toString(), oldItem.getClass(), newItem, oldItem, sb);
						} else {
							outputChangedFields(newItem, oldItem.getClass(), oldItem, fieldName+"|"+key.toString(), sb);
						}
					} else {
						if (isPrimitiveType(oldItem.getClass())) {
							outputField(TAG_DELETED_FIELD, fieldName+"|"+key.toString(), oldItem.getClass(), oldItem, sb);
						} else {
							outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"|"+key.toString(), sb);
						} 
						if (isPrimitiveType(newItem.getClass())) {
							outputField(TAG_ADDED_FIELD, fieldName+"|"+key.toString(), newItem.getClass(), newItem, sb);
						} else {
							outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"|"+key.toString(), sb);
						}
					}
				}
			}
		}
		
		if (newMap != null) {
			Iterator keys = newMap.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				if (oldMap == null || oldMap.get(key) == null) {
					Object newItem = newMap.get(key);
					// A null new value is reported as added only when the old map lacks the key,
					// so a key mapped to null on both sides produces nothing.
					if (newItem == null) {
						if (oldMap == null || !oldMap.containsKey(key))
							outputField(TAG_ADDED_FIELD, fieldName+"|"+key.toString(), Object.class, null, sb);
					} else if (isPrimitiveType(newItem.getClass())) {
						outputField(TAG_ADDED_FIELD, fieldName+"|"+key.toString(), newItem.getClass(), newItem, sb);
					} else {
						outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"|"+key.toString(), sb);
					}

				}
			}
		}

	}

	/**
	 * Compares the two lists by position, not by identity. Example: old [a, b, c] and new [a, x]
	 * compare index 0, report index 1 as changed or replaced, and report c at index 2 as deleted;
	 * nothing is added.
	 */
	private void outputChangedList(List newList, List oldList, String fieldName, StringBuffer sb)
	{
		int j;
		if (oldList != null) {
			for (j = 0; j < oldList.size(); j++) {
				Object oldItem = oldList.get(j);
				// When the old slot is null, the slot is deleted if the new list is shorter, added
				// if the new item is non-null, and silent if both are null.
				if (oldItem == null) {
					Object newItem = (newList != null && j < newList.size()) ? newList.get(j) : null;
					if (newList == null || j >= newList.size()) {
						outputField(TAG_DELETED_FIELD, fieldName+"["+Integer.toString(j)+"]", Object.class, null, sb);
					} else if (newItem != null && isPrimitiveType(newItem.getClass())) {
						outputField(TAG_ADDED_FIELD, fieldName+"["+Integer.toString(j)+"]", newItem.getClass(), newItem, sb);
					} else if (newItem != null) {
						String objName = getObjectName(newItem);
						if (objName == null)
							objName = Integer.toString(j);
						outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"["+objName+"]", sb);
					}
					continue;
				}
				if (newList == null) {
					if (isPrimitiveType(oldItem.getClass())) {
						 outputField(TAG_DELETED_FIELD, fieldName+"["+Integer.toString(j)+"]", oldItem.getClass(), oldItem, sb);
					} else {
						String objName = getObjectName(oldItem);
						if (objName == null)
							objName = Integer.toString(j);
						 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"["+objName+"]", sb);
					}
				} else {
					// Positions past the end of the new list read as null and are therefore
					// reported as deleted.
					Object newItem = j < newList.size() ? newList.get(j) : null;
					if (newItem == null) {
						if (isPrimitiveType(oldItem.getClass())) {
							 outputField(TAG_DELETED_FIELD, fieldName+"["+Integer.toString(j)+"]", oldItem.getClass(), oldItem, sb);
						} else {
							String objName = getObjectName(oldItem);
							if (objName == null)
								objName = Integer.toString(j);
							 outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"["+objName+"]", sb);
						} 
					} else if (newItem.getClass().getName().equals(oldItem.getClass().getName())) {
						if (isPrimitiveType(oldItem.getClass())) {
							outputChangedField(fieldName+"["+Integer.toString(j)+"]", oldItem.getClass(), newItem, oldItem, sb);
						} else {
							// Nested paths take the old item's name or id, even though the new
							// item's name may differ.
							String objName = getObjectName(oldItem);
							if (objName == null)
								objName = Integer.toString(j);
							outputChangedFields(newItem, oldItem.getClass(), oldItem, fieldName+"["+objName+"]", sb);
						}
					} else {
						if (isPrimitiveType(oldItem.getClass())) {
							outputField(TAG_DELETED_FIELD, fieldName+"["+Integer.toString(j)+"]", oldItem.getClass(), oldItem, sb);
						} else {
							String objName = getObjectName(oldItem);
							if (objName == null)
								objName = Integer.toString(j);
							outputAllFields(TAG_DELETED_FIELD, oldItem, fieldName+"["+objName+"]", sb);
						} 
						if (isPrimitiveType(newItem.getClass())) {
							outputField(TAG_ADDED_FIELD, fieldName+"["+Integer.toString(j)+"]", newItem.getClass(), newItem, sb);
						} else {
							String objName = getObjectName(newItem);
							if (objName == null)
								objName = Integer.toString(j);
							outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"["+objName+"]", sb);
						}
					}
				}
			}
		}
		
		if (newList != null) {
			// Indexes below the old list's size were already handled in the first pass, so added
			// items start at the old length.
			int start = 0;
			if (oldList != null)
				start = oldList.size();
			for (j = start; j < newList.size(); j++) {
				Object newItem = newList.get(j);
				if (newItem == null) {
					outputField(TAG_ADDED_FIELD, fieldName+"["+Integer.toString(j)+"]", Object.class, null, sb);
				} else if (isPrimitiveType(newItem.getClass())) {
					outputField(TAG_ADDED_FIELD, fieldName+"["+Integer.toString(j)+"]", newItem.getClass(), newItem, sb);
				} else {
					String objName = getObjectName(newItem);
					if (objName == null)
						objName = Integer.toString(j);
					outputAllFields(TAG_ADDED_FIELD, newItem, fieldName+"["+objName+"]", sb);
				}
			}
		}
	}
	
	private void outputField(String fieldTag, String fieldName, Class fieldClass, Object value, StringBuffer sb)
	{
		// Masking is checked before the null replacement, so a concealed null field still shows
		// asterisks.
		if (isConcealedField(fieldName))
			value = "********";
		else if (value == null)
			value = "<null>";
			
		// Writes only the simple class name; the type text is not escaped, while the name and
		// value are.
		String type = fieldClass.getName();
		int pos = type.lastIndexOf('.');
		if (pos > 0)
			type = type.substring(pos+1);
		
		sb.append("<").append(fieldTag).append(">\n");
		
		sb.append("<").append(TAG_FIELD_NAME).append(">");
		sb.append(escapeXmlDelims(fieldName));
		sb.append("</").append(TAG_FIELD_NAME).append(">\n");

		sb.append("<").append(TAG_TYPE).append(">");
		sb.append(type);
		sb.append("</").append(TAG_TYPE).append(">\n");

		sb.append("<").append(TAG_VALUE).append(">");
		sb.append(escapeXmlDelims(value.toString()));
		sb.append("</").append(TAG_VALUE).append(">\n");

		sb.append("</").append(fieldTag).append(">\n");
	}
	
	private void outputChangedField(String fieldName, Class fieldClass, Object newValue, Object oldValue, StringBuffer sb)
	{
		// Writes nothing when the values are equal or both null; for example new 5 and old 3 give
		// oldValue 3 and newValue 5.
		if ((newValue != null && !newValue.equals(oldValue)) ||
				(newValue == null && oldValue != null)) {
			// A concealed field masks both values, so the output records that it changed without
			// showing either value.
			if (isConcealedField(fieldName)) {
				newValue = "********";
				oldValue = "********";
			} else {
				if (newValue == null)
					newValue = "<null>";
				if (oldValue == null)
					oldValue = "<null>";
			}
			
			String type = fieldClass.getName();
			int pos = type.lastIndexOf('.');
			if (pos > 0)
				type = type.substring(pos+1);

			sb.append("<").append(TAG_CHANGED_FIELD).append(">\n");
			
			sb.append("<").append(TAG_FIELD_NAME).append(">");
			sb.append(escapeXmlDelims(fieldName));
			sb.append("</").append(TAG_FIELD_NAME).append(">\n");

			sb.append("<").append(TAG_TYPE).append(">");
			sb.append(type);
			sb.append("</").append(TAG_TYPE).append(">\n");

			sb.append("<").append(TAG_OLD_VALUE).append(">");
			sb.append(escapeXmlDelims(oldValue.toString()));
			sb.append("</").append(TAG_OLD_VALUE).append(">\n");

			sb.append("<").append(TAG_NEW_VALUE).append(">");
			sb.append(escapeXmlDelims(newValue.toString()));
			sb.append("</").append(TAG_NEW_VALUE).append(">\n");

			sb.append("</").append(TAG_CHANGED_FIELD).append(">\n");
		}
	}


	/*
	 * Escape all delimiters so the String can be placed in XML.
	 */
	public static String escapeXmlDelims(final String value)
	{
		// A null value becomes the empty string; ASCII encoding is applied first, then XML
		// delimiter encoding.
		if (value == null) return "";
		return LogEncoder.encodeXMLDelims(LogEncoder.encodeASCII(value));
	}

	/*
	 * Check if this is a primitive type or a String.
	 */
	public static boolean isPrimitiveType(Class klass)
	{
		// True for primitive classes, String and the eight wrapper types; anything else, such as
		// an enum or BigDecimal, is walked as a bean by the callers.
		if (klass.isPrimitive() || 
				klass.equals(String.class) ||
				klass.equals(Boolean.class) ||
				klass.equals(Integer.class) ||
				klass.equals(Long.class) ||
				klass.equals(Double.class) ||
				klass.equals(Float.class) ||
				klass.equals(Character.class) ||
				klass.equals(Short.class) ||
				klass.equals(Byte.class))
			return true;
		else
			return false;
	}
	
	
	/*
	 * Check if the name represents a field that should have its value "concealed".
	 */
	public static boolean isConcealedField(String name)
	{
		// The match is case-insensitive and only the part after the last "|" is checked:
		// "db|adminPassword" is masked but "passwordPolicy|minLength" is not, and
		// "props[password]" is masked because it has no "|".
		name = name.toLowerCase();
		int pos = name.lastIndexOf('|');
		if (pos >= 0)
			name = name.substring(pos+1);
		if (name.indexOf("password") >= 0 ||
				name.indexOf("passphrase") >= 0 ||
				name.indexOf("pswd") >= 0 ||
				name.indexOf("certdata") >= 0 ||
				name.indexOf("keydata") >= 0 ||
				name.indexOf("keystoredata") >= 0)
			return true;
		else
			return false;
	}


	/*
	 * This will look for and return the value of the "name" property.
	 * If that doesn't exist, it will look for and return the "id" property.
	 * If neither exists it will return null.
	 */
	public static String getObjectName(Object obj)
	{
		// A "name" property whose getter is missing or returns null falls through to the "id"
		// scan; each scan stops at the first matching property, and any exception is printed
		// before null is returned.
		try {
			BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
			PropertyDescriptor pds[] = bi.getPropertyDescriptors();
			int i;
			for (i = 0; i < pds.length; i++) {
				String propName = pds[i].getName();
				if (propName.equals("name")) {
					Method getter = pds[i].getReadMethod();
					if (getter != null) {
						Object value = getter.invoke(obj);
						if (value != null)
							return value.toString();
					}
					break;
				}
			}
			for (i = 0; i < pds.length; i++) {
				String propName = pds[i].getName();
				if (propName.equals("id")) {
					Method getter = pds[i].getReadMethod();
					if (getter != null) {
						Object value = getter.invoke(obj);
						if (value != null)
							return value.toString();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
