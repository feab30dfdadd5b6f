package com.obbenor.component.common.util;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * This class contains common submethods for parsing an xml document. These
 * XML methods are basically commonly used wrappers around the JAXP APIs.
 */
public class XMLUtil {
	private static final Logger logger = Logger.Factory.getLogger(XMLUtil.class);

    /**
     * Used by getDocument; builders from it resolve entity references in place, with external
     * entities turned off where the parser allows it.
     */
    private static DocumentBuilderFactory factory = null;

    /**
     * Used by getDocumentNoEntityExpand; entity references stay in the tree as nodes and no
     * validation is done.
     */
    private static DocumentBuilderFactory factoryNoEntityExpand = null;
    
    private static DocumentBuilder builder = null;

    private static TransformerFactory tFactory = null;

    static {
        // If builder creation fails, the error is only logged. builder and factoryNoEntityExpand
        // then stay null, createDomDocument returns null and getDocumentNoEntityExpand fails with
        // CXML001E.
        try {
            factory = DocumentBuilderFactory.newInstance();
            // Features must be set before newDocumentBuilder, because a builder takes the factory
            // settings at creation time.
            disableExternalEntities(factory);
            
            builder = factory.newDocumentBuilder();
            // This shared builder only creates empty documents. Parsing gets a fresh builder per
            // call, since a DocumentBuilder is not guaranteed to be thread-safe.
            builder.setErrorHandler(new DocumentBuilderErrorHandler());
            
            factoryNoEntityExpand = DocumentBuilderFactory.newInstance();
            disableExternalEntities(factoryNoEntityExpand);
            factoryNoEntityExpand.setExpandEntityReferences(false);
            factoryNoEntityExpand.setValidating(false);
        } catch (ParserConfigurationException e) {
            logger.error(new ComponentMessage("CXML002E"), e);
        }
    }

    /**
     * Turns off resolving of external entities where the parser supports it.
     */
    private static void disableExternalEntities(DocumentBuilderFactory dbf) {
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities"
        };
        // Each feature is set on its own, so a parser that rejects one still gets the other turned
        // off.
        for (int i = 0; i < features.length; i++) {
            try {
                dbf.setFeature(features[i], false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
    }

    /**
     * Creates a new xml document node
     */
    public static Document createDomDocument() {
        if (null != builder)
            return builder.newDocument();
        else
            return null;
    }

    /**
     * Fills the map with the name and text value of each child of the given node.
     * @param actRowNode the node whose children are read.
     * @Param elementValueMap the map that receives the child names and values;
     * an empty string is stored when a child has no value.
     */
    public static void initElementValueMap(final Node actRowNode, final Map elementValueMap) {
        // Children with no first child are skipped. Only the first child's value is used, so an
        // element whose first child is another element maps to "". A repeated name keeps the last
        // value.
        final NodeList nodes = actRowNode.getChildNodes();
        final int len = nodes.getLength();

        for (int i = 0; i < len; i ++) {
            final Node node = nodes.item(i);

            final Node child = node.getFirstChild();
            if (child != null) {
                final String value = child.getNodeValue();
                elementValueMap.put(node.getNodeName(), value != null ? value : "");
            }
        }
    }

    
    /**
     * Parses the xml string and creates a document object out of the string.
     * 
     * @param xml The xml string that needs to be represented as a document.
     * 
     * @returns Document The document object containing the xml string.
     * @throws ComponentException if the xml is not well formed.
     */
    public static Document getDocument(final String xml) throws ComponentException {
        Document doc = null;
        try {
            DocumentBuilder newBuilder = factory.newDocumentBuilder();
            newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
            // On any failure the whole input string goes into the CXML001E message.
            doc = newBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception se) {
            throw new ComponentException(new ComponentMessage("CXML001E", xml), se);
        }
        return doc;
    }

    /**
     * Same as getDocument, but entity references are kept as nodes instead of being expanded.
     */
    public static Document getDocumentNoEntityExpand(final String xml)
            throws ComponentException {
        Document doc = null;
        try {
            DocumentBuilder newBuilder = factoryNoEntityExpand.newDocumentBuilder();
            newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
            doc = newBuilder.parse(new InputSource(new StringReader(xml)));
        } catch (Exception se) {
            throw new ComponentException(new ComponentMessage("CXML001E", xml), se);
        }
        return doc;
    }

    /** 
     * Extracts an integer value from a string.
     * 
     * @param node The node that contains a string represenation of an int.
     * @return int The int representation of the string value in the node.
     */
    public static int getIntValue(final Node node) {
        // Returns 0 for a non-Text node, a null node, or text that does not parse, including
        // values past the int range. Whitespace is trimmed first, so " 42 " gives 42.
        int intVal = 0;
        String nodeValue = null;

        try {
            if (node instanceof Text) {
                nodeValue = ((Text) node).getData();
                nodeValue = nodeValue.trim();
                intVal = Integer.parseInt(nodeValue);
            }
        } catch (NumberFormatException nfe) {
            logger.error(new ComponentMessage("CXML003E", nodeValue), nfe);
        }
        return intVal;
    }
    
    /**
     * Same as getIntValue but for long; parse failures are logged as CXML004E and return 0.
     */
    public static long getLongValue(final Node node) {
        long longVal = 0;
        String nodeValue = null;
        try {
            if (node instanceof Text) {
                nodeValue = ((Text) node).getData();
                nodeValue = nodeValue.trim();
                longVal = Long.parseLong(nodeValue);
            }
        } catch (NumberFormatException nfe) {
            logger.error(new ComponentMessage("CXML004E", nodeValue), nfe);
        }
        return longVal;
    }

    /**
     * Returns null for a null or non-Text node; otherwise returns the trimmed text.
     */
    public static String getValue(final Node node) {
        String nodeValue = null;
        
        if (null == node)
            return null;
        
        try {
            if (node instanceof Text) {
                nodeValue = ((Text) node).getData();
                if (null != nodeValue)
                    nodeValue = nodeValue.trim();
            }
        } catch (Exception nfe) {
            logger.error(new ComponentMessage("CXML004E", node.getNodeName()), nfe);
        }
        return nodeValue;
    }
    
    /**
     * Save the xml definition to the given file.
     * 
     * @param confFile The file to save the xml definition.
     * @param xml The xml definition.
     * @throws ComponentException
     */
    public static void writeToFile(File confFile, String xml) throws Exception {
        // A null File is rejected here, while the String overload ignores a null name.
        if(confFile == null) {
            throw new IllegalArgumentException("Given configuration file is null");
        }
        
        logger.debug("Saving the conf file..." + confFile.getAbsolutePath());

        PrintWriter out = null;
        try {
            // PrintWriter does not throw on write errors, so only a failure to open the file leads
            // to CXML009E.
            out = new PrintWriter(new FileOutputStream(confFile));
            out.print(xml);
        } catch(Exception ex) {
            throw new ComponentException(new ComponentMessage("CXML009E", confFile.getAbsolutePath()), ex);
        } finally {
            // If the file could not be opened, out is null here. The resulting exception is caught
            // below, so the CXML009E exception from the catch block still propagates.
            try {
                out.flush();
                out.close();
                out = null;
                confFile = null;
            } catch (Exception ex1) {
                out = null;
            }
        }
    }
    
    /**
     * Save the xml definition to the given file name.
     * 
     * @param confFile The name of the  file to save the xml definition.
     * @param xml The xml definition.
     * @throws ComponentException
     */
    public static void writeToFile(String confFile, String xml) throws Exception {
        // A null file name writes nothing and raises nothing.
        if(confFile != null) {
            File file = new File(confFile);
            writeToFile(file, xml);
        }
    }
    
    /**
     * Retrieves the value of the given element tag, in the given document.
     */
    public static String getElementValue(String elementName, Document configuration) {
        String elementValue = null;
        Node elementNameNode = null;
           
        // Only the first element with this name in document order is read. The result is null if
        // there is none or its first child is not text.
        NodeList nl = configuration.getElementsByTagName(elementName);
        
        if(nl.getLength() > 0) {
            elementNameNode = nl.item(0).getFirstChild();
            
            if(elementNameNode instanceof Text) {
               elementValue = ((Text) elementNameNode).getData();
               elementValue = elementValue.trim();
            }
        }
        return elementValue;
    }
    
    public static String getDateStamp() 
    {
        try
        {
            Calendar cal = Calendar.getInstance();
            // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
            // result keeps the square brackets.
            SimpleDateFormat ft = new SimpleDateFormat ("[yyyy-MM-dd HH:mm:ss.SSS]");
            StringBuffer logPrefix = new StringBuffer();
            logPrefix.append(ft.format(cal.getTime()));
            return logPrefix.toString();
        }
        catch(Exception e)
        {
            logger.error("formatMsg--->",e);
            return new Date().toString();
        }
    }
    
    public static String getDocumentString(Node node)
    {
        StringWriter writer = new StringWriter();
        try {
            // On failure the error is logged and whatever was written so far is returned, possibly
            // "".
            XmlHelper.write(writer, (Node) node);
        }
        catch (Exception e)
        {
            logger.error(e);
        }
        return writer.toString();
    }
    
    public static void dumpNode(Node node)
    {
        System.out.println("\nContents of Node :\n" + getDocumentString(node));
    }
    
    public static void dumpDocument(Document doc)
    {
        StringWriter writer = new StringWriter();
        try {
            XmlHelper.write(writer, doc);
            System.out.println("\nContents of Doc :\n" + writer.toString());
        }
        catch (Exception e)
        {
            logger.error(e);
        }
    }
    
    public static void checkForTab(String xml, String location)
    {
        boolean found = false;
        char y = '\0';
        char x[] = xml.toCharArray();
        // One line is printed per tab, so a string with three tabs prints three "found" lines.
        for(int i = 0; i < x.length; i++)
        {
        	y = x[i];
        	if(y == '\t')
        	{
        		System.out.println("found tab at " + location);
        		found = true;
        	}
        }
        if(!found)
        	System.out.println("NOT NOT found tab at " + location);
    }

	/**
	 * Convert the specified W3C DOM Document to a String.
	 */
	public static String documentToString(Document doc)
		throws IOException
	{
		// Serialize the Document
		OutputFormat format = new OutputFormat(doc, "UTF-8", true);
		// Only the document element is serialized, with indenting and without the XML declaration.
		format.setOmitXMLDeclaration(true);
		
		StringWriter stringOut = new StringWriter();
		XMLSerializer serial = new XMLSerializer(stringOut, format);
		serial.asDOMSerializer();
		serial.serialize(doc.getDocumentElement());
		
		// Write out the results
		return stringOut.toString();
	}

   /**
    * Reads xml from a stream and returns a newly created java bean. In case of
    * exceptions returns null.
    * 
    * @param is
    *           a stream holding an xml implementation of a java bean.
    * @param beanClass
    *           the class of the bean to create.
    * @return a java bean representing the xml. null in case of failures.
    */
   public static Object unmarshalXmlToBean(final InputStream is, Class beanClass) {
       Object bean = null;
       Reader reader = null;

       try {
           // The reader uses the platform default charset. Closing it in finally also closes the
           // caller's stream.
           reader = new InputStreamReader(is);
           final Unmarshaller unmarshaller = new Unmarshaller(beanClass);
           bean = unmarshaller.unmarshal(reader);
       } catch (Exception e) {
           logger.error(e);
       } finally {
           try {
               if (reader != null) {
                   reader.close();
               }
           } catch (Exception e) {
               logger.error(e);
           }
       }

       return bean;
   }
   
   /**
    * Takes a java object and returns an xml string representation of it. If
    * there is an exception, it returns null.
    * 
    * @param data
    *           The java object that gets marshalled as an xml string.
    * @param tag
    *           The tag that represents the root tag.
    * @return the xml string representing the passed object.
    */
   public static String marshalBeanToXml(final Object data, final String tag) {
       StringWriter writer = null;
       String strData = null;

       try {

           writer = new StringWriter();
           // Any failure returns null without logging.
           final Marshaller marshaller = new Marshaller(writer);

           // Don't use the extended type.
           marshaller.setMarshalExtendedType(false);
           marshaller.setRootElement(tag);

           marshaller.marshal(data);

           strData = writer.toString();
       } catch (Exception ex) {
       } finally {
           try {
               if (writer != null) {
                   writer.close();
               }
           } catch (IOException ex) {
           }
       }

       return strData;
   }

    public static String extractElement(String elementName, String xml) {
        // Plain text search: only "<name>" with no attributes matches, and the first start and
        // first end tags are used. Example: ("id", "<r><id>7</id></r>") gives "7".
        String ELEMENT_BEGIN = "<"+elementName+">";
        String ELEMENT_END = "</"+elementName+">";
    
        int ELEMENT_LEN = ELEMENT_BEGIN.length();
        String elementValue = null;

        if(null == xml) return null;
    
        int beginIdx = xml.indexOf(ELEMENT_BEGIN);
    
        if(beginIdx < 0)
            return null;
    
        // With no end tag, endIdx is -1 and substring throws StringIndexOutOfBoundsException.
        int endIdx = xml.indexOf(ELEMENT_END);
        elementValue = xml.substring(beginIdx + ELEMENT_LEN, endIdx);
    
        return elementValue;
    }
	
    public static String deleteElement(String oldDef, String elementName, String elementValue) {  
        String newRuleDef = oldDef;
        String ELEMENT_BEGIN = "<"+elementName+">";
        String ELEMENT_END = "</"+elementName+">";

        // A null or empty value leaves the definition unchanged. Otherwise only the first exact
        // "<name>value</name>" is removed.
        if(null == elementValue || elementValue.equals("")) return newRuleDef;
    
        String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
    
        int i = oldDef.indexOf(element);
        if(i < 0)return newRuleDef;
    
        StringBuffer sb = new StringBuffer(oldDef.substring(0, i));
        sb.append(oldDef.substring(i + element.length()));
        newRuleDef = sb.toString();
    
        return newRuleDef;
    }

    public static String changeElement(String oldDef, String elementName, String elementValue) {
        String newRuleDef = oldDef;
        String ELEMENT_BEGIN = "<"+elementName+">";
        String ELEMENT_END = "</"+elementName+">";

        String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;
    
        // Example: ("<r><a>1</a></r>", "a", "2") gives "<r><a>2</a></r>". On "<r></r>" it gives
        // "<r><a>2</a></r>".
        int i = oldDef.indexOf(ELEMENT_BEGIN);
        if(i < 0)
        {
            //not found, insert it after the first tag of the document.
            i = oldDef.indexOf(">", oldDef.startsWith("<?xml") ? oldDef.indexOf("?>") + 2 : 0);
            newRuleDef = oldDef.substring(0, i+1) + newElement + oldDef.substring(i+1, oldDef.length());
        }
        else
        {
            int j = oldDef.indexOf(ELEMENT_END);
            newRuleDef = oldDef.substring(0, i) + newElement + oldDef.substring(j + ELEMENT_END.length(), oldDef.length());
        }
    
        return newRuleDef;
    }	
	
    /**
     * Children follow the collection's iteration order, and each value is added through
     * toString().
     */
    public static Element buildTree(String rootName, String childName, Collection childValues) {
        Element treeRoot = new Element(rootName);
        Iterator childIter = childValues.iterator();

        while (childIter.hasNext()) {
            String childValue = childIter.next().toString();
            Element childElem = new Element(childName);
            childElem.addContent(childValue);
            treeRoot.addContent(childElem);
        }
    
        return treeRoot;
    }

    public static String buildString(org.jdom.Document doc) throws ComponentException {
        try {
            Format format = Format.getPrettyFormat();
            // Empty elements are written as <a></a> instead of <a/>.
            format.setExpandEmptyElements(true);
            XMLOutputter outputter = new XMLOutputter(format);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            outputter.output(doc, baos);
            return new String(baos.toByteArray(), format.getEncoding());
        } catch (IOException ex) {
            throw new ComponentException("Error generating XML definition.", ex);
        }
    }
    
    public static String replaceEntityChars (String text) {
        if(null == text)
            return text;
        
        // & must be replaced first, or the & in the entities added below would be escaped again.
        // "a<b" must give "a&lt;b", not "a&amp;lt;b". None of these characters is a regex
        // metacharacter, so replaceAll matches them literally.
        if(text.indexOf("&") > -1)
            text = text.replaceAll("&", "&amp;");
        if(text.indexOf(">") > -1)
        	text = text.replaceAll(">", "&gt;");
        if(text.indexOf("<") > -1)
        	text = text.replaceAll("<", "&lt;");
        if(text.indexOf("\"") > -1)
        	text = text.replaceAll("\"", "&quot;");
        if(text.indexOf("'") > -1) {
        	text = text.replaceAll("'", "&apos;");
        }
        
        return text;
    }
    
}
