/*
 * Adapts a discovery Node bean to a CCObject attribute map and back through JavaBeans
 * introspection. The Node constructor copies each readable property into the attributes via
 * objectToMap. The CCNode constructor instead starts from the CCNode's cloned attributes and an
 * empty Node. getNode writes the attributes back into the held Node through its setters, so edits
 * made on the map reach the bean. The key combines the host name with a library or port, and
 * isManagedNode compares it with the CD nodes known to ControlCenterProxy.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.agent.services.node.discovery.Node;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class CCNodeObject extends CCObject
{
  private Node node;
  protected BeanInfo bean;
  protected PropertyDescriptor[] properties;
  protected MethodDescriptor[] methods;
  protected String CC_GIF = "icon.CC";

  protected ControlCenterProxy cc = ControlCenterProxy.getInstance();

  public CCNodeObject(Node node)
  {
    super(null, new HashMap());
    this.node = node;

    try
    {
      // Introspects the runtime class, so properties of a Node subclass are included; this also
      // includes the class property that Introspector reports for every bean.
      this.bean = Introspector.getBeanInfo(node.getClass());
      this.properties = this.bean.getPropertyDescriptors();
      this.methods = this.bean.getMethodDescriptors();
      objectToMap();
    }
    catch (IntrospectionException ex)
    {
    }

    // The key is computed once here from the attributes; later attribute changes do not update it,
    // and isManagedNode compares against this stored value.
    this.key = getKey();
  }

  public CCNodeObject(CCNode node) {
    // objectToMap is not called, so the attributes come only from the CCNode and not from the
    // empty Node's defaults.
    super(null, node.cloneAttributes());
    this.node = new Node();

    try
    {
      this.bean = Introspector.getBeanInfo(Node.class);
      this.properties = this.bean.getPropertyDescriptors();
      this.methods = this.bean.getMethodDescriptors();
    }
    catch (IntrospectionException ex)
    {
    }

    this.key = getKey();
  }

  // copies each bean property of the node into the attribute map through its getter
  protected void objectToMap() {
    if (this.node != null)
    {
      try
      {
        Method method = null;

        for (int i = 0; i < this.properties.length; i++)
        {
          for (int j = 0; j < this.methods.length; j++)
          {
            // Matching ignores case and stops at the first getter or is-method found; for example,
            // property hostName matches getHostName.
            if (this.methods[j].getName().equalsIgnoreCase("get" + this.properties[i].getName()))
            {
              method = this.methods[j].getMethod();
              break;
            }
            if (this.methods[j].getName().equalsIgnoreCase("is" + this.properties[i].getName()))
            {
              method = this.methods[j].getMethod();
              break;
            }
          }

          try
          {
            if (method != null) {
              // Each getter is called without arguments; a failing property is printed and
              // skipped, and the loop goes on to the next one.
              this.attributes.put(this.properties[i].getName(), method.invoke(this.node, (Object[])null));
            }
          }
          catch (InvocationTargetException ex1) {
            ex1.printStackTrace();
          }
          catch (IllegalArgumentException ex1)
          {
            ex1.printStackTrace();
          }
          catch (IllegalAccessException ex1) {
            ex1.printStackTrace();
          }
          // The reset keeps a property without a getter from reusing the previous property's
          // method.
          method = null;
        }
      }
      catch (SecurityException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  public Node getNode()
  {
    if (this.node != null)
    {
      try
      {
        Method method = null;

        for (int i = 0; i < this.properties.length; i++)
        {
          for (int j = 0; j < this.methods.length; j++)
          {
            String propName = this.properties[i].getName();

            // The id setter is never selected, so the Node's id is not overwritten from the
            // attributes.
            if ((this.methods[j].getName().equalsIgnoreCase("set" + propName)) && 
              (!propName.equals("id")))
            {
              method = this.methods[j].getMethod();
              break;
            }
          }
          // Null attributes are skipped, so the Node keeps its current value for them.
          if ((method != null) && (this.attributes.get(this.properties[i].getName()) != null)) {
            try {
              Object o = this.attributes.get(this.properties[i].getName());
              Class[] parmsClass = method.getParameterTypes();
              if ((o != null) && ((o instanceof String)) && (parmsClass != null) && (parmsClass.length > 0) && (parmsClass[0] == char[].class))
              {
                // A String is turned into a char array when the setter takes char[]: abc becomes
                // a, b, c.
                o = ((String)o).toCharArray();
              }

              if ((o != null) && ((o instanceof String)) && (parmsClass != null) && (parmsClass.length > 0) && (parmsClass[0] == Integer.TYPE))
              {
                // A numeric String such as 9000 is converted for an int setter; non-numeric text
                // throws NumberFormatException, which is a subclass of IllegalArgumentException,
                // so it is caught below and only that property is skipped.
                o = new Integer(o.toString());
              }
              method.invoke(this.node, new Object[] { o });
            }
            catch (InvocationTargetException ex1) {
              ex1.printStackTrace();
            }
            catch (IllegalArgumentException ex1)
            {
              ex1.printStackTrace();
            }
            catch (IllegalAccessException ex1) {
              ex1.printStackTrace();
            }
          }
          method = null;
        }
      }
      catch (SecurityException ex)
      {
        ex.printStackTrace();
      }
      catch (IllegalArgumentException ex) {
        ex.printStackTrace();
      }
    }
    return this.node;
  }

  public String getIconKey()
  {
    // All results start with icon. and are lower-cased; a code of 0 gives icon.cd_running.
    StringBuffer buffer = new StringBuffer("icon.");
    Object rc = getAttributes().get("returnCode");
    Object msg = getAttributes().get("msgId");

    // The return code counts only when it is an Integer; a String code goes straight to the
    // message checks.
    if ((rc instanceof Integer))
    {
      if (((Integer)rc).intValue() == 0) {
        buffer.append("cd_running");
        String icon_name = buffer.toString().toLowerCase();
        return icon_name;
      }if ((((Integer)rc).intValue() == -777) || (((Integer)rc).intValue() == 8))
      {
        buffer.append("cd_question");
        String icon_name = buffer.toString().toLowerCase();
        return icon_name;
      }
    }
    if ((msg != null) && ((msg.toString().equals("CNCD022E")) || (msg.toString().equals("CNCD023E"))))
    {
      buffer.append("cd_question");
      String icon_name = buffer.toString().toLowerCase();
      return icon_name;
    }if ((msg != null) && (msg.toString().equals("CDIS023E"))) {
      buffer.append("cd_running_logon");
      String icon_name = buffer.toString().toLowerCase();
      return icon_name;
    }
    // With no matching code or message, the bare icon. prefix is returned.
    String icon_name = buffer.toString().toLowerCase();
    return icon_name;
  }

  @Override
  public String getKey()
  {
    // dbOS400Library is preferred over dbLibrary, and a blank library counts as none: host1 with
    // library LIB gives host1_LIB, and otherwise host1 with apiPort 9000 gives host1_9000, with
    // dtfPort used when apiPort is null.
    String dbLib = getAttribute("dbOS400Library");
    if (dbLib == null)
      dbLib = getAttribute("dbLibrary");
    if ((dbLib != null) && (dbLib.trim().length() > 0))
    {
      return getAttribute("hostName") + "_" + dbLib;
    }
    String port = getAttribute("apiPort");
    if (port == null)
      port = getAttribute("dtfPort");
    return getAttribute("hostName") + "_" + port;
  }

  public boolean isAnOS400() {
    String dbLib = getAttribute("dbOS400Library");
    if (dbLib == null)
      dbLib = getAttribute("dbLibrary");
    if ((dbLib != null) && (dbLib.trim().length() > 0))
    {
      return true;
    }
    return false;
  }

  public boolean isManagedNode() {
    boolean isManagedNode = false;

    // An OS/400 object matches a CD node's hostName_dbOS400Library and returns at the first hit.
    // Any other object matches a node's API key. Both comparisons ignore case.
    CCNode[] ccNodes = cc.getNodesByType("CD");

    for (int i = 0; i < ccNodes.length; i++) {
      CCNode node = ccNodes[i];
      String cdKey = node.getApiKey();
      if (isAnOS400()) {
        if (node.isAnOS400()) {
          String lib = node.getAttribute("dbOS400Library");
          if (lib != null) {
            String key400 = node.getAttribute("hostName") + "_" + lib;
            if (this.key.equalsIgnoreCase(key400))
              return true;
          }
        }
      }
      else if (cdKey.equalsIgnoreCase(this.key))
      {
        isManagedNode = true;
      }
    }

    return isManagedNode;
  }

  public String getManagedNodeIconKey() {
    if (isManagedNode()) {
      return this.CC_GIF;
    }
    return null;
  }
}
