package com.obbenor.component.common.util;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xml.utils.PrefixResolver;
import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Uses Cached XPath Implementation.
 * Evaluates XPath expressions against an XML document
 * through a single CachedXPathAPI instance.
 * @see org.w3c.dom.Node
 * @see org.apache.xpath.CachedXPathAPI
 */
public class CachedXPathHelper {
  private final static Logger logger = Logger.Factory.getLogger(CachedXPathHelper.class);
  private Node document = null;

  private CachedXPathAPI xpathApi = null;

  /**
   * Constructor.
   * @param doc associated XML document
   */
  public CachedXPathHelper(Node doc) {
    this.document  = doc;
    this.xpathApi = new CachedXPathAPI();
  }

  /**
   * Gets an integer value from a Node in the document.
   * @param elementName the name of the node
   * @return the Integer value - null if element is non existent
   */
  public Integer getInteger(String elementName) {
    Integer retVal = null;
    Node node = getNode(elementName, this.document);
    if (null != node) {
      String val = null;
      val = XMLUtil.getValue(node).trim();
      retVal = new Integer(XMLUtil.getIntValue(node));
    }
    return retVal;
  }

  /**
   * Gets an long integer value from a Node in the document.
   * @param elementName the name of the node
   * @return the Long value - null if element is non existent
   */
  public Long getLong(String elementName) {
    Long retVal = null;
    Node node = getNode(elementName, this.document);
    if (null != node) {
      String val = null;
      val = XMLUtil.getValue(node).trim();
      retVal = new Long(XMLUtil.getLongValue(node));
    }
    return retVal;
  }

  /**
   * Gets a String from a Node in the document.
   * @param elementName the name of the node
   * @return the String value - could be null
   */
  public String getStringVal(String elementName) {
    String retVal = null;
    Node node = getNode(elementName, this.document);
    if (null != node) {
      retVal = XMLUtil.getValue(node);
      if (null != retVal) {
        retVal = retVal.trim();
      }
    }
    return retVal;
  }

  /**
   * Gets a boolean from a Node in the document.<br/>
   * The presence of the Node determines the resultant boolean. However, if the node contains a value,
   * it is checked versus boolean "true".
   * @param elementName the name of the node
   * @return true iff Node exists AND its value compares to "true" or Node exists and has no value.
   * false iff Node does not exist or exists and has a value which is not "true".
   */
  public boolean getBooleanValue(String elementName) {
    boolean retVal;
    boolean elementPresent = isNode(elementName, this.document);
    if (elementPresent) {
      String elemVal = getStringVal(elementName);
      if (null == elemVal) {
        retVal = true;
      } else {
        retVal = elemVal.equalsIgnoreCase("true");
      }
    } else {
      retVal = false;
    }
    return retVal;
  }

  /**
   * Gets the first child of the first node matching the Xpath
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @return Node
   */
  public Node getNode(String xpath, Node target) {
    Node node = null;
    try {
      XObject list = executeXPath(xpath, target);
      NodeList nodeList = list.nodelist();
      if (nodeList.getLength() > 0) {
        node = nodeList.item(0).getFirstChild();
      }
    } catch (TransformerException te) {
      logger.info("CachedXPathHelper.getNode()...Xpath=" + xpath + "Node = " + target.getNodeValue());
      logger.error(te);
    }
    return node;
  }

  /**
   * Gets the first child of the node at index itemNum among those matching the Xpath
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @param itemNum the index of the matching node
   * @return Node, or null when there is no such match
   */
  public Node getNode(String xpath, Node target, int itemNum) {
    NodeList nodeList = getNodeList(xpath, target);
    if (nodeList == null || nodeList.item(itemNum) == null) {
      return null;
    }
    return nodeList.item(itemNum).getFirstChild();
  }

  /**
   * Get nodelist object matching the Xpath
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @return NodeList
   */
  public NodeList getNodeList(String xpath, Node target) {
    NodeList nodeList = null;
    try {
      XObject list = executeXPath(xpath, target);
      nodeList = list.nodelist();
    } catch (TransformerException te) {
      logger.info("CachedXPathHelper.getNodeList()...Xpath=" + xpath + "Node = " + target.getNodeValue());
      logger.error(te);
    }
    return nodeList;
  }

  /**
   * Check if a Node exists matching the Xpath
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @return true iff the NodeList resulting from the Xpath call has a length greater than zero.
   */
  public boolean isNode(String xpath, Node target) {
    try {
      XObject list = executeXPath(xpath, target);
      NodeList nodeList = list.nodelist();
      if (nodeList.getLength() <= 0) {
        return false;
      } else {
        return true;
      }
    } catch (TransformerException te) {
      logger.info("CachedXPathHelper.isNode()...Xpath=" + xpath + "Node = " + target.getNodeValue());
      logger.error(te);
      return false;
    }
  }

  /**
   * Executes an XPath query using the CachedXPathAPI
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @param prefixResolver
   * @return the XObject
   */
  public XObject executeXPath(String xpath, Node target, PrefixResolver prefixResolver) throws TransformerException {
    XObject xobject = xpathApi.eval(target, xpath, prefixResolver);
    return xobject;
  }

  /**
   * Executes an XPath query using the CachedXPathAPI
   * @param xpath the xpath command
   * @param target the target node containing the xpath command
   * @return the XObject
   */
  public XObject executeXPath(String xpath, Node target) throws TransformerException {
    return executeXPath(xpath, target, (PrefixResolver) null);
  }

  /**
   * Gets a list of String values for a matching tag.
   * E.g. &lt;tag&gt;1)Val&lt;/tag&gt;; &lt;tag&gt;2)Val&lt;/tag&gt;; &lt;tag&gt;3)Val&lt;/tag&gt;;
   * @param xPath the path to take
   * @return List
   */
  public List getListStringValues(String xPath) {
    List values = new ArrayList();
    NodeList nodeList = getNodeList(xPath, document);
    for (int x = 0; x < nodeList.getLength(); x++) {
      Node node = nodeList.item(x);
      String val = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue().trim();
      values.add(val);
    }
    return values;
  }

  /**
   * Gets a array of String values for a matching tag.
   * E.g. &lt;tag&gt;1)Val&lt;/tag&gt;; &lt;tag&gt;2)Val&lt;/tag&gt;; &lt;tag&gt;3)Val&lt;/tag&gt;;
   * @param xPath the path to take
   * @return String[]
   */
  public String[] getStringArray(String xPath) {
    List values = new ArrayList();
    NodeList nodeList = getNodeList(xPath, document);
    for (int x = 0; x < nodeList.getLength(); x++) {
      Node node = nodeList.item(x);
      String val = node.getFirstChild() == null ? "" : node.getFirstChild().getNodeValue().trim();
      values.add(val);
    }
    return (String[]) values.toArray(new String[0]);
  }

  /**
   * Get the value and the attribute of the child.
   * E.g. &lt;Node attrName = "attrVal"&gt;
   * @param xPath xpath
   * @param attr Name of the attribute
   * @return List[0] contains the values, List[1] contains the attributes
   */
  public List getStringArrayAndAttributes(String xPath, String attr) {
    List list = new ArrayList();
    List values = new ArrayList();
    List attributes = new ArrayList();
    NodeList nodeList = getNodeList(xPath, document);
    for (int x = 0; x < nodeList.getLength(); x++) {
      Node node = nodeList.item(x);
      Node child = node.getFirstChild();
      NamedNodeMap attrMap = node.getAttributes();
      String val = child == null ? "" : child.getNodeValue().trim();
      String childAttr = "";
      
      if (attrMap != null && attrMap.getNamedItem(attr) != null)
      { 
          childAttr = attrMap.getNamedItem(attr).getFirstChild().getNodeValue().trim();
      }              

      attributes.add(childAttr);
      values.add(val);
    }
    list.add(values);
    list.add(attributes);
    return list;
  }
}
