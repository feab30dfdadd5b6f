/*
 * Copies JavaBean properties into a Map and back, using Introspector to pair each property with
 * its accessor by name. createMap stores int, long, double and boolean values, boxed or primitive,
 * as strings and keeps other values as the getters return them, so GUI code can edit them as text.
 * createBean parses those strings back into the property type before calling the setters. An error
 * on one property is logged and only that property is skipped. The other helpers prefix map keys,
 * list the known attribute names and pick an accepter's map by its secure flag.
 */
package com.obbenor.hadrian.client.gui.data.util;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.api.AccepterDefinition;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts java beans to attribute maps and attribute maps back to java beans.
 */
  public class GUIDataConverter    {

    private static final Logger logger = Logger.Factory.getLogger(GUIDataConverter.class);

    //hide the constructor
    private GUIDataConverter(){}

    //for converting values from their base class to a string
    //and then back again
    static ArrayList convClasses = new ArrayList();
    static {
      //wrapper classes
      convClasses.add(java.lang.Integer.class);
      convClasses.add(java.lang.Long.class);
      convClasses.add(java.lang.Double.class);
      convClasses.add(java.lang.Boolean.class);
      //primitive types
      convClasses.add(new Integer(0).TYPE);
      convClasses.add(new Long(0).TYPE);
      convClasses.add(new Double(0.0).TYPE);
      convClasses.add(new Boolean(false).TYPE);
    }


    /**
     * convert a bean to a map
     */
    public static Map createMap(Object bean, Map m){
        
      // A null bean throws NullPointerException here, before any entry is written.
      Class beanClass = bean.getClass();
      beanClass.getName();
      PropertyDescriptor[] properties;
      MethodDescriptor[] methods;
      try    {
        // Introspection with no stop class also reports the read-only "class" property, so the map
        // gets a "class" entry holding the bean's Class, which createBean skips for lack of a
        // setter.
        BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
        properties = beanInfo.getPropertyDescriptors ( );
        methods = beanInfo.getMethodDescriptors( );
      }
      catch ( IntrospectionException e )    {
        e.printStackTrace();
        // On introspection failure the map is returned unchanged.
        return m;
      }
      //get the getter method
      Method method = null;
      try    {
        for (int i=0; i< properties.length; i++)
        {
          //find the right method
          for (int j=0; j< methods.length; j++)
          {
            // Names are compared ignoring case against "get" or "is" plus the property name, and
            // the first match in the method list wins.
            if (methods[j].getName().equalsIgnoreCase("get"+properties[i].getName()))
            {
              method = methods[j].getMethod();
              break;
            }
            else if (methods[j].getName().equalsIgnoreCase("is"+properties[i].getName()))
            {
              method = methods[j].getMethod();
              break;
            }
          }
          //invoke the method
          try    {
            if (method!= null)  {
              Class c = properties[i].getPropertyType();
              // Example: an int property port holding 389 comes back from invoke as Integer 389
              // and is stored as the string "389"; a null Integer stays null.
              if (convClasses.indexOf(c) > -1){
                Object o = method.invoke(bean, null);
                if (o!=null) o = o.toString();
                m.put(properties[i].getName(), o);
              }
              else
                m.put(properties[i].getName(), method.invoke(bean, null));
            }
          }
          catch (InvocationTargetException ex)  {
                  logger.error(ex);
          }
          catch (IllegalArgumentException ex)  {
                  logger.error(ex);
          }
          catch (IllegalAccessException ex)  {
                  logger.error(ex);
          }
          // Reset so that a property with no matching getter is not read through the previous
          // property's method.
          method = null;
        }
      }
      catch (SecurityException ex)    {
        ex.printStackTrace();
      }
      return m;
    }

    
    /**
     * convert a map to a Bean
     */
    public static Object createBean(Map m, Class c){
      try    {
        // Needs a public no-argument constructor; if instantiation fails, the error is logged and
        // a plain Object is returned, so the result is not always an instance of c.
        Object b = c.newInstance();
        PropertyDescriptor[] properties;
        MethodDescriptor[] methods;
        try    {
          BeanInfo beanInfo = Introspector.getBeanInfo(c);
          properties = beanInfo.getPropertyDescriptors ( );
          methods = beanInfo.getMethodDescriptors( );
        }
        catch ( IntrospectionException e )    {
          e.printStackTrace();
          // When introspection fails, the new bean is returned with its default values.
          return b;
        }
        //get the setter method
        try    {
          Method method = null;
          for (int i=0; i< properties.length; i++)
          {
            //find the right method
            for (int j=0; j< methods.length; j++)
            {
              // Setters are matched like the getters in createMap, by "set" plus the property name
              // ignoring case; a property whose map value is null or missing keeps the bean's
              // default.
              if (methods[j].getName().equalsIgnoreCase("set"+properties[i].getName()))
              {
                method = methods[j].getMethod();
                break;
              }
            }
            //invoke the method
            if ((method!= null)&&(m.get(properties[i].getName()) != null))
            {
              try    {
                Object o = m.get(properties[i].getName());
                Class[] parmsClass = method.getParameterTypes();
                //a char[] setter gets the string as a char array
                if(o!=null && (o instanceof String) && parmsClass!=null &&
                        parmsClass.length > 0 && parmsClass[0] == char[].class )
                {
                   // A String bound for a setter whose first parameter is char[] is passed as its
                   // characters.
                   o = ((String)o).toCharArray();
                }
                
                //check int, long, double, boolean
                Class pc = properties[i].getPropertyType();
                // A value whose string form is empty is not set at all, so an emptied field leaves
                // the bean's default in place instead of failing to parse.
                if (o!=null && o.toString().length()>0)
                {
                  Iterator iter = convClasses.iterator();
                  while(iter.hasNext()){ 
                   Class element = (Class)iter.next();
                   if (pc==element)
                   {
                     // Example: property port of type int with map value "389" becomes Integer 389
                     // for setPort. "abc" makes the constructor throw NumberFormatException, an
                     // IllegalArgumentException, which is logged below and skips only that
                     // property. For booleans, any text other than "true" in any case gives false.
                     if ((pc == Integer.class)||(pc == Integer.TYPE))
                       o = new Integer(o.toString());
                     else if ((pc == Long.class)||(pc == Long.TYPE))
                       o = new Long(o.toString());
                     else if ((pc == Double.class)||(pc == Double.TYPE))
                       o = new Double(o.toString());
                     else if ((pc == Boolean.class)||(pc == Boolean.TYPE))
                      o = new Boolean(o.toString()); 
                     break;
                    }
            }
                // Types outside convClasses, such as lists and nested beans, are passed as stored;
                // a type that does not fit the setter raises IllegalArgumentException from invoke.
                method.invoke(b,  o);
              }
          }
          catch (InvocationTargetException ex)  {
                  logger.error(ex);
          }
              catch (IllegalArgumentException ex)  {
                  logger.error(ex);
          }
              catch (IllegalAccessException ex)  {
                  logger.error(ex);
          }
            }
            method = null;
          }
          // Reached once every property has been tried, even if some were logged and skipped.
          return b;
        }
        catch (SecurityException ex)    {
          logger.error(ex);
        }
        catch (IllegalArgumentException ex)    {
          logger.error(ex);
        }
      }
      catch (InstantiationException e)    {
        logger.error(e);
      }
      catch (IllegalAccessException e)    {
        logger.error(e); 
      }
      // Reached when instantiation fails or when a SecurityException or IllegalArgumentException
      // leaves the property loop.
      return new Object();
    }

    //add a string to the beginning of each of the keys
    public static Map addStringToKeys(String str, Map inputMap){
      // A new map is built and the input map is not changed.
      Map map = new HashMap();

      Set keys = inputMap.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()){
        String oldKey = (String)iter.next();
        if (oldKey != null){
          // The prefix goes before the key with its first letter upper-cased, so prefix "secure"
          // and key "port" give "securePort". Null keys are dropped, and keys must be Strings or
          // the cast fails.
          String key = str + (oldKey.substring(0, 1)).toUpperCase()
                 + (oldKey.substring(1, oldKey.length()));
          map.put(key, inputMap.get(oldKey));
        }
      }

      return map;
    }


   static Map allConstants;

   /*
    * Lazily built map of every known attribute name to itself.
    */
   public static Map getAllConstants(){
     // Built on the first call and cached in allConstants; each name maps to itself, so a lookup
     // returns the name only when it is in this list.
     if (allConstants == null)  {

       Map m = new HashMap();

       m.put("allowed", "allowed" );
       m.put("attributeQueryDefs", "attributeQueryDefs" );
       m.put("attrs", "attrs" );
       m.put("authMethod", "authMethod" );
       m.put("baseDn", "baseDn" );
       m.put("certExtensionDefs", "certExtensionDefs" );
       m.put("clockSkewMarginSeconds", "clockSkewMarginSeconds" );
       m.put("crlRequired", "crlRequired" );
       m.put("defaults", "defaults" );
       m.put("enableCache", "enableCache" );
       m.put("enabled", "enabled" );
       m.put("expirationGracePeriodHours", "expirationGracePeriodHours" );
       m.put("expirationWarningDays", "expirationWarningDays" );
       m.put("globalCrlDefNames", "globalCrlDefNames" );
       m.put("host", "host" );
       m.put("id", "id" );
       m.put("keyManagerAlgorithm", "keyManagerAlgorithm" );
       m.put("keyStoreFile", "keyStoreFile" );
       m.put("keyStorePassword", "keyStorePassword" );
       m.put("ldaps", "ldaps" );
       m.put("ldapVer", "ldapVer" );
       m.put("_localtime", "_localtime" );
       m.put("matchAttrs", "matchAttrs" );
       m.put("name", "name" );
       m.put("oid", "oid" );
       m.put("original", "original" );
       m.put("path", "path" );
       m.put("password", "password" );
       m.put("port", "port" );
       m.put("principal", "principal" );
       m.put("properties", "properties" );
       m.put("protocol", "protocol" );
       m.put("protoHostPort", "protoHostPort" );
       m.put("queryDef", "queryDef" );
       m.put("referral", "referral" );
       m.put("refreshAtConfiguredInterval", "refreshAtConfiguredInterval" );
       m.put("refreshAtCrlNextUpdate", "refreshAtCrlNextUpdate" );
       m.put("refreshIntervalSeconds", "refreshIntervalSeconds" );
       m.put("required", "required" );
       m.put("returnAttrs", "returnAttrs" );
       m.put("scope", "scope" );
       m.put("searchExpr", "searchExpr" );
       m.put("secureEnabled", "secureEnabled" );
       m.put("securePort", "securePort" );
       m.put("secureTimeout", "secureTimeout" );
       m.put("bindInfo", "bindInfo" );
       m.put("startTls", "startTls" );
       m.put("sslInfo", "sslInfo" );
       m.put("timeLimitInMs", "timeLimitInMs" );
       m.put("timeout", "timeout" );
       m.put("updateInterval", "updateInterval" );
       m.put("url", "url" );
       m.put("user", "user" );
       m.put("userId", "userId" );
       m.put("_utc", "_utc" );
       m.put("validateToRoot", "validateToRoot" );
       m.put("validateToTrustAnchor", "validateToTrustAnchor" );
       m.put("verifyNextUpdate", "verifyNextUpdate" );
       m.put("verifyNotAfter", "verifyNotAfter" );
       m.put("verifyNotBefore", "verifyNotBefore" );
       m.put("verifySignature", "verifySignature" );
       m.put("verStamp", "verStamp" );

        m.put("role", "role");
        m.put("description", "description");
        m.put("query", "query");

       // The field is set only after all entries are in place.
       allConstants = m;
      }
    return allConstants;
   }

  /**
   * Returns the property map of the accepter whose secure-connection flag equals secure. When
   * several match, each replaces the one before, so the last match in list order wins; with no
   * match the result is an empty map.
   */
  public static Map getAccepterMap(List accepterList, boolean secure)  {
    Map attribs = new HashMap();
    Iterator iter = accepterList.iterator();
    while(iter.hasNext()) {
      Object obj = (AccepterDefinition) iter.next();
      if(obj instanceof AccepterDefinition) {
        if(((AccepterDefinition)obj).isSecureConnection() == secure) {
          attribs = createMap(obj,new HashMap());
        }
      }
    }
    return attribs;
  }
}
