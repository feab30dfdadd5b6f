/*
 * Wraps a PairConnection as a CCObject by copying its JavaBean properties into the inherited
 * attribute map when constructed, and writing non-null attribute values back through the bean's
 * setters in getPairConnection. The key is built from the copied hostName and apiPort attributes.
 * Icon keys come from the returnCode and msgId attributes. isManagedNode checks that key against
 * the API keys of the "CD" nodes held by the ControlCenterProxy singleton.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.node.discovery.PairConnection;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CCPairConnection extends CCObject {
    private PairConnection connection;   
    protected BeanInfo bean;
	protected PropertyDescriptor[] properties;
	protected MethodDescriptor[] methods; 
	protected String CC_GIF = "icon.CC";
	protected ControlCenterProxy cc;
	
	public CCPairConnection(PairConnection connection) { 
		super(null, new HashMap());
		this.cc = ControlCenterProxy.getInstance();
        this.connection = connection;
        try { 
            // If introspection throws, the exception is swallowed, properties and methods stay
            // null and objectToMap is skipped, so no attributes are copied.
            bean = Introspector.getBeanInfo(connection.getClass());
            properties  = bean.getPropertyDescriptors();
            methods = bean.getMethodDescriptors();
            objectToMap();
        } catch (IntrospectionException ex) {}
        
        // Computed only after objectToMap so that hostName and apiPort are already in the
        // attribute map.
        key = getKey();
    }

	protected void objectToMap() { 
	    if(connection == null) { 
	        return;
        }
	    try {
            Method method = null;
            // For each property, the first method descriptor named "get" or "is" plus the property
            // name, ignoring case, is its accessor; for example property "hostName" matches
            // "getHostName". The "class" property is matched through getClass as well.
            for (int i = 0; i < properties.length; i++) {
                for (int j = 0; j < methods.length; j++) {
                    if (methods[j].getName().equalsIgnoreCase("get" + properties[i].getName())) {
                            method = methods[j].getMethod();
                            break;
                    } else if (methods[j].getName().equalsIgnoreCase("is" + properties[i].getName())) {
                            method = methods[j].getMethod();
                            break;
                    }
                }
                try { 
                    if (method != null) {
                        // The getter is called with no arguments and its result is stored under
                        // the property name, even when it is null.
                        attributes.put(properties[i].getName(), method.invoke(connection, (Object[]) null));
                    } 
                } 
                catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
                // Reset so that a property with no accessor does not reuse the previous property's
                // getter.
                method = null;
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
	    
	}

    public PairConnection getPairConnection() { 
    	
        if (connection != null) {
           	try {
                Method method = null;
            	// Mirrors objectToMap with "set" prefixes; only properties that have a setter and
            	// a non-null attribute value are written back.
            	for(int i=0; i < properties.length; i++) {   
            		for(int j=0; j < methods.length; j++) { 
						if (methods[j].getName().equalsIgnoreCase("set" + properties[i].getName())) {
							method = methods[j].getMethod();
							break;
						}
            		}
					if (method != null) { 
                        if (attributes.get(properties[i].getName()) != null) { 
                            try { 
                            	Object o = attributes.get(properties[i].getName());
								Class[] parmsClass = method.getParameterTypes();
								if( o != null) {
									if ( o instanceof String ) {
										if (parmsClass != null && parmsClass.length > 0 ) {
											// A String attribute is turned into a char array when
											// the setter's first parameter is char[].
											if ( parmsClass[0] == char[].class )
												o = ( (String) o).toCharArray();											
										}
									}	
								}
                                // Failed invocations are printed and the loop goes on to the next
                                // property.
                                method.invoke(connection, o);
                            } 
                            catch (InvocationTargetException ex) {
                                ex.printStackTrace();
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } catch (IllegalAccessException ex) {
                                ex.printStackTrace();
                            }
                        }
					} 
                	method = null;
            	} 
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
        }   
        // Returns the same wrapped instance, possibly only partly updated.
        return connection;
    }
	
	public String getIconKey() { 
		StringBuffer buffer = new StringBuffer("icon.");
		Object rc = getAttributes().get("returnCode");
		Object msg = getAttributes().get("msgId");
		String icon_name;

		// Checked in order: return code 0 wins over any msgId. For example returnCode 0 gives
		// "icon.cd_running"; no match gives just "icon.".
		if (rc instanceof Integer && ((Integer) rc).intValue() == 0) {
		 	buffer.append("cd_running");
		 	icon_name = buffer.toString().toLowerCase();
		 	return icon_name;
		}
		else if (msg != null && (msg.toString().equals("CNCD022E") || msg.toString().equals("CNCD023E"))) {
		 	buffer.append("cd_question");
		 	icon_name = buffer.toString().toLowerCase();
		 	return icon_name;
		}
		else if (msg != null && (msg.toString().equals("CDIS023E"))) {
		 	buffer.append("cd_running_logon");
		 	icon_name = buffer.toString().toLowerCase();
		 	return icon_name;
		}

		icon_name = buffer.toString().toLowerCase();
		return icon_name;
	}
	
	@Override
	public String getKey() { 
		// For example hostName "host1" and apiPort "100" give "host1_100".
		return getAttribute("hostName") + "_" + getAttribute("apiPort");
	}
	
	public boolean isManagedNode() { 
		boolean isManagedNode = false;
		CCNode[] ccNodes = cc.getNodesByType("CD");
		for(int i=0; i < ccNodes.length; i++) { 
			String cdKey = ccNodes[i].getApiKey();
			// Compared case-insensitively with the key cached at construction, not recomputed. The
			// loop does not stop at the first match.
			if(cdKey.equalsIgnoreCase(key)) { 
				isManagedNode = true;
			}
		}
		return isManagedNode;
	}
	
	public String getManagedNodeIconKey() { 
		if(isManagedNode()) { 
			// Returns the CC_GIF key "icon.CC" for a managed node, otherwise null.
			return CC_GIF;
		} else return null;
	}
}
