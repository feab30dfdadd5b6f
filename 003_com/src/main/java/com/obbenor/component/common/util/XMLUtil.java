package com.obbenor.component.common.util;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.Constants;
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
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static helpers for parsing, serializing and editing XML.
 */
public class XMLUtil {
	private static final Logger logger = Logger.Factory.getLogger(XMLUtil.class);
	private static DocumentBuilderFactory factory = null;
	private static DocumentBuilderFactory factoryNoEntityExpand  = null;
    private static DocumentBuilder builder = null;
    private static TransformerFactory tFactory = null;
    public static final String XML_FIRSTLINE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    
    static {
	    try {
			factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DocumentBuilderErrorHandler());
            
            factoryNoEntityExpand  = DocumentBuilderFactory.newInstance();
            factoryNoEntityExpand.setExpandEntityReferences(false);
            factoryNoEntityExpand.setValidating(false);
            // Do not resolve external entities
            factoryNoEntityExpand.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factoryNoEntityExpand.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (ParserConfigurationException pce) {
	    	logger.error(new ComponentMessage("CXML002E"), pce);
	    }
    }
    
    /**
     * Creates a new Document.
     * @return Document
     */
    public static Document createDomDocument() {
        if (null != builder) {
            return builder.newDocument();
        }
             
        return null;
    }    
    
    /**
     * Retrieve a map.
     * @param actRowNode A node.
     * @param elementValueMap A Map 
     */
	public static void initElementValueMap(Node actRowNode,
			Map elementValueMap) {
		NodeList nodes = actRowNode.getChildNodes();
		int    len   = nodes.getLength();
		for(int i=0;i<len;i++){
			Node node = nodes.item(i);
			Node child = node.getFirstChild();
			if(child != null) {
				String value = child.getNodeValue();
				elementValueMap.put(node.getNodeName(), (value != null ? value : ""));
			}
		}
	}    
    
    /** 
     * Process a XML node.
     * @param node Node
     * @return Map 
     * @throws ComponentException
     */
    public static Map<String, String> process(Node node, Map<String, String> indexedTagNames) throws ComponentException {
        assert (node != null);

        Map<String, String> map = new HashMap<String, String>();
		Map<String, Integer> indexes = new HashMap<String, Integer>();

		getXMLElements(node.getNodeName(), node.getChildNodes(), map, indexes, indexedTagNames);

        return map;
    }

    /** 
     * Retrieve fully-qualified XML element name and its associated value as (key,value) pair.  
     * @param rootName Root name.
     * @param nodes NodeList
     * @param map Map
     * @param indexes Map
     * @param indexedTagNames Map
     * @throws ComponentException 
     */
	private static void getXMLElements(String rootName, NodeList nodes, Map<String, String> map, Map<String, Integer> indexes, Map<String, String> indexedTagNames) throws ComponentException {
	    try {
	        for (int i = 0; i < nodes.getLength(); i++) {
	            Node node = nodes.item(i);
	            String nodeName = node.getNodeName();
	            String fullName = rootName.equals("") ? nodeName : rootName + "." + nodeName;
	            
	            if (fullName.endsWith(".#text")) {
	            	fullName = fullName.substring(0, fullName.length() - 6);
	            }
	            if (fullName.endsWith(".#cdata-section")) {
	            	fullName = fullName.substring(0, fullName.length() - 15);
	            }       
	                		
            	boolean bRepeatable = indexedTagNames != null && indexedTagNames.get(fullName) != null;
            	if (bRepeatable) {
            		Integer index = indexes.get(fullName);
            		if (index == null) {
            			index = Integer.valueOf(0);
            		}
					String temp = fullName + "[" + index + "]";
					index = Integer.valueOf(index.intValue() + 1);
					indexes.put(fullName, index);
					fullName = temp;
				}

	            if (!node.hasChildNodes()) {
	            	//store value under key
	                String value = node.getNodeValue();
	                if (value == null) {
	                	value = "";
	                }

	                // Don't include delimiting characters resulting from header/footer fields
	                // Also don't include nodes that only have built in child nodes like #text
                	boolean bInclude = true;
	                if (value.equals("") && bRepeatable) {
	                	bInclude = false;
		                value ="";
	                }
	                if (fullName.indexOf('.') == -1) {
	                	// No actual values defined
		                bInclude = true;
		                value ="";
	                }
	                // Don't include comments
	                if (fullName.indexOf("#comment") != -1) {
	                	bInclude = false;
	                }
	                
	                if (bInclude) {
	                	map.put(fullName, value);
	                }
	            } else {
	            	// process children recursively
	            	NodeList childNodes = node.getChildNodes();
	            	getXMLElements(fullName, childNodes, map, indexes, indexedTagNames);
	            }
	        }
	    } catch (Exception ex) {
	        throw new ComponentException(ex.getMessage());
	    }
	}
	

    
    /**
     * Modifies the given string such that all non-XML characters are replaced by a whitespace character (0x20, 32, space, spacebar, baseline)
     * 
     * @param in String with potential non-XML characters
     * @return Given String with all non-XML characters having been replaced by a whitespace 
     */
    public static String stripNonValidXMLCharacters(String in) {
        if (null == in || 0 == in.length()) {
            return "";
        }
        
        StringBuilder out = new StringBuilder();
        
        for (int i = 0; i < in.length(); i++) {
            char current = in.charAt(i);

            if (current == 0x9 || current == 0xA || current == 0xD || (current >= 0x20 && current <= 0xD7FF)
                    || (current >= 0xE000 && current <= 0xFFFD) || (current >= 0x10000 && current <= 0x10FFFF)
                    || (i + 1 < in.length() && Character.isSurrogatePair(current, in.charAt(i + 1)))
                    || (i > 0 && Character.isSurrogatePair(in.charAt(i - 1), current))) {
                out.append(current);
            } else {
                out.append(' ');
            }
        }
        
        return out.toString();
    }
    
    /**
     * Generate a DOM Document from a xml string input param.
     * @param xml String containing xml text 
     * @return Document
     * @throws ComponentException
     */
    public static Document getDocument(String xml) throws ComponentException {
        return getDocument(xml, false);
    }  
    
    /**
     * Generate a DOM Document from a xml string input param.
     * @param xml String containing xml text 
     * @param ignoreDtd boolean 
     * @return Document
     * @throws ComponentException
     */
    public static Document getDocument(String xml, boolean ignoreDtd) throws ComponentException {
        Document doc = null; 
        DocumentBuilder newBuilder = null;
    	try {
    		if (ignoreDtd) {
    			factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
    		}
    		newBuilder = factory.newDocumentBuilder();
    	    newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
            doc = newBuilder.parse(new InputSource(new StringReader(xml))); 
        } catch (Exception se) {    
            if (se instanceof SAXParseException) { 
	            // Parsing the xml string failed, possibly because of non 
	            // parseable characters.  Try to cleanup.
	            xml = stripNonValidXMLCharacters(xml);            
	            try {
	                doc = newBuilder.parse(new InputSource(new StringReader(xml)));
	            } catch (Exception e) { 
	              throw new ComponentException(new ComponentMessage("CXML001E", xml), e);
	            } 
            } else {
                throw new ComponentException(new ComponentMessage("CXML001E", xml), se);
            }   
        }
        
        return doc;        
    }

    /**
     * Generate a DOM Document from a xml file input param.
     * @param xml File containing xml text 
     * @return Document
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public static Document getDocument(File xml) throws ParserConfigurationException, SAXException, IOException {
        return getDocument(xml, false);
    } 
    
    
        /**
         * Generate a DOM Document from a xml file input param.
         * @param xml File containing xml text 
         * @param ignoreDtd boolean 
         * @return Document
         * @throws ParserConfigurationException
         * @throws SAXException
         * @throws IOException
         */
        public static Document getDocument(File xml, boolean ignoreDtd) throws ParserConfigurationException, SAXException, IOException {
            Document doc = null; 
            DocumentBuilder newBuilder = null;
            if (ignoreDtd) {               
                factory.setAttribute("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
            }
            newBuilder = factory.newDocumentBuilder();
            newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
            doc = newBuilder.parse(xml); 
            
            return doc;        
        }    
    
    /**
     * Generate a DOM Document from a xml string input param. Notice: DO NOT expand external entity.
     * @param xml String containing xml text 
     * @return Document
     * @throws ComponentException
     */
    public static Document getDocumentNoEntityExpand(String xml) throws ComponentException {
        Document doc = null; 
        try {            
            DocumentBuilder newBuilder  = factoryNoEntityExpand.newDocumentBuilder();
            newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
            doc = newBuilder.parse(new InputSource(new StringReader(xml))); 
            
            return doc;
        } catch (Exception se) {    
                throw new ComponentException(new ComponentMessage("CXML001E", xml), se);
        }
    } 
    
    /**
     * Retrieves integer value.
     * @param node A node.
     * @return a int.
     */
    public static int getIntValue(Node node) {
        int intVal = 0;
        String nodeValue = null; 
        try {                  
            if(node instanceof Text) {
                nodeValue = ((Text)node).getData();
                nodeValue = nodeValue.trim();
                intVal = Integer.parseInt(nodeValue);
            }
        }
        catch(NumberFormatException nfe) {
        	logger.error(new ComponentMessage("CXML003E", nodeValue), nfe);
        }
        return intVal;
    }
    
    /** 
     * Retrieve a long. 
     * @param node A node.
     * @return long 
     */
    public static long getLongValue(Node node) {
        long longVal = 0;
        String nodeValue = null;
        try {
            if(node instanceof Text) {
                nodeValue = ((Text)node).getData();
                nodeValue = nodeValue.trim();
                longVal = Long.parseLong(nodeValue);
            }
        }
        catch(NumberFormatException nfe) {
        	logger.error(new ComponentMessage("CXML004E", nodeValue), nfe);
        }
        return longVal;
    }
    
    /**
     * Retrieves a node's data.
     * @param node A node.
     * @return A String 
     */
    public static String getValue(Node node) {
        String nodeValue = null;
        if (null == node) {
            return null;
        }
        try {
            if(node instanceof Text) {
                nodeValue = ((Text)node).getData();
                if (null != nodeValue) {
                    nodeValue = nodeValue.trim();
                }
            }
        }
        catch(Exception nfe) {
            logger.error(new ComponentMessage("CXML004E", node.getNodeName()), nfe);
        }
        return nodeValue;
    }
    
    /**
     * Method writeToFile.
     * 
     * @param confFile File
     * @param xml The String content of the file
     * 
     * @throws Exception Exception
     */
    private static void writeToFile(File confFile, String xml) throws Exception {
        if (confFile == null) {
            throw new IllegalArgumentException("Given configuration file is null");
        } 
        
        if (logger.isDebug()) {
            logger.debug("Saving the conf file..." + confFile.getAbsolutePath());
        }

        try {
            PrintWriter out = null;
            try{
                out = new PrintWriter(new FileOutputStream(confFile));
                out.print(xml);
                
                if (out.checkError()) {
                    logger.error("Error while writing file(" + confFile + ") to file system.");
                    throw new Exception("Error while writing file(" + confFile + ") to file system.");
                }
            }
            finally {
                try {
                    out.flush();
                    out.close();
                    out = null;
                }
                catch (Exception ex1) {
                    out = null;
                }                
            }           
        } catch (Throwable ex) {
            // Below CXML009E message requires one parameter (Configuration file path).
            String path = confFile.getAbsolutePath();
            confFile = null;
            throw new ComponentException(new ComponentMessage("CXML009E", path), ex);
        }
    }
    
    /**
     * Write to a file in step of file system file operation; temp file created first then rename. 
     * So in case of any failure in operation, old file will be intact.
     *  
     * @param confFile  - File
     * @param xml       - String
     * @throws Exception - Exception
     */
    public static void writeToFile(String confFile, String xml) throws Exception {
        if (confFile != null) {  
        	
            File tempFile = new File(confFile + ".tmp");
            try {
                writeToFile(tempFile, xml);
                
            } catch (Throwable ex) {
                logger.warn("Write to temporary file " + confFile + ".tmp failed. Msg:" + ex.getMessage(), ex);
                if (tempFile != null && tempFile.exists()) {
                    logger.warn("Deleting temporary file " + confFile + ".tmp since write failed");
                    try {
                        deleteFile(tempFile);
                    } catch (Throwable ex2) {
                        logger.warn("Deletion of temporary file " + confFile + ".tmp failed");
                    }
                } else {
                    logger.warn("Temporary file :" + tempFile.getCanonicalPath() + " does not exist");
                }
                
                throw new Exception(ex.getMessage());
            }
            
            // First delete original file
            File origFile = new File(confFile);
            try {
                deleteFile(origFile);
            } catch (Throwable ex) {
                logger.warn("Failure deleting original file " + confFile, ex);
                // Try best to cleanup the tmp file also
                if (origFile.exists() && tempFile != null && tempFile.exists()) {
                    try {
                        deleteFile(tempFile);
                    } catch (Throwable ex2) {
                        logger.warn("Failure deleting temporary file " + confFile + ".tmp during error recovery");
                    }
                }
                throw new Exception(ex.getMessage());
            }
            
            // Old file deleted, now rename temp file to dest file for consistent state
            renameFile(tempFile, origFile);
        }
    }
    
    /**
     * Deletes a given file
     * 
     * @param file File
     * 
     * @throws Exception Exception
     */
    public static void deleteFile(File file) throws Exception {
            try
            {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e)
            {
                throw new Exception("IO error occurred during deletion operation", e);
            }
    }
    
    /**
     * This method renames the file.
     * 
     * @param fromFile File To be renamed
     * @param toFile File Renamed file
     * 
     * @throws Exception Exception
     */
    public static void renameFile(File fromFile, File toFile) throws Exception {
            
            try
            {
                if (!fromFile.exists())
                {
                    throw new Exception("Rename From file does not exist");
                }
                
                if (toFile.exists())
                {
                    throw new Exception("Rename To file already exist");
                }
                
                if (!fromFile.renameTo(toFile))
                {
                    throw new Exception("Rename operation failed");
                }
            } catch (Exception e)
            {
                throw new Exception("IO error occurred during rename operation", e);
            }                   
    }    
    
    /**
     * Retrieves elements value by name.
     * @param elementName A string represents an element name.
     * @param configuration A document. 
     * @return A String object. 
     */
    public static String getElementValue(String elementName, Document configuration) {
        String elementValue = null;
        NodeList nl = configuration.getElementsByTagName(elementName);
                
        if(nl.getLength() > 0) {
            Node elementNameNode = nl.item(0).getFirstChild();
            if(elementNameNode instanceof Text) {
                elementValue = ((Text)elementNameNode).getData();
                elementValue = elementValue.trim();
            }
        }
        return elementValue;
    } 
    
    /**
     * Builds a date-time stamp.
     * @return String
     */
    public static String getDateStamp() {
        try 
        {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat ft = new SimpleDateFormat ("[yyyy-MM-dd HH:mm:ss.SSS]");
            StringBuilder logPrefix = new StringBuilder();
            logPrefix.append(ft.format(cal.getTime()));
            return logPrefix.toString();
        }
        catch(Exception e) {
            logger.error("formatMsg--->",e);
            return new Date().toString();
        }
    }
    
    /**
     * Returns a string representation of the node.
     * @param node Node
     * @return String
     */
    public static String getDocumentString(Node node) {
        StringWriter writer  = new StringWriter();
        try {
            XMLUtil.write(writer, node);
        }
        catch(Exception e) {
        	logger.error(e);
        }
        return writer.toString();
    }
    
    /**
     * Writes node content.
     * @param node Node
     */
    public static void dumpNode(Node node) {
        System.out.println("\nContents of Node :\n" + getDocumentString(node) );
    }
    
    /**
     * Write document contents.
     * @param doc Document
     */
    public static void dumpDocument(Document doc) {
        StringWriter writer  = new StringWriter();
        try {
            XMLUtil.write(writer, doc);
            System.out.println("\nContents of Doc :\n" + writer.toString() );
        }
        catch(Exception e) {
        	logger.error(e);
        }    
    }    
    
    /**
     * search the string for the tab character.
     * @param xml String
     * @param location String
     */
    public static void checkForTab(String xml, String location) {
        boolean found = false;
        char x[] = xml.toCharArray();
        for (int i = 0; i< x.length; i++) {
            char y = x[i];
            if (y == 0x9) {
                System.out.println("found tab at " + location);
                found = true;
            }
        }
        
        if (!found) {
            System.out.println("NOT NOT found tab at " + location );
        }
    }
    
    /**
     * Returns a String representation of Document for readability purposes.  
     * It knows how to handle comments and can be used to replace documentToString method.
     * @param xml
     * @return String
     */
    public static String documentToStringHandlesComments(String xml) {
    	String logXml = null;
    	try {
	    	Source xmlStream = new StreamSource(new StringReader(xml));
	    	StringWriter stringWriter = new StringWriter();
	    	StreamResult xmlOutput = new StreamResult(stringWriter);
	    	 
	    	TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    	Transformer transformer = transformerFactory.newTransformer();
	    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    	transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    	transformer.transform(xmlStream, xmlOutput);
	    	logXml = xmlOutput.getWriter().toString();
    	} catch (Exception e) {
    		logger.warn("Error while formating XML for readability.  XML: " + xml + " , Error: " + e.getMessage());
    		logXml = xml;
    	}
    	 
    	return logXml;
    }
    
    /**
     * Returns a String representation of Document for readability purposes.
     * @param doc Document.
     * @return String
     * @throws IOException
     */
    public static String documentToString(Document doc) throws IOException { 
       String message = "";
       try {
           OutputFormat   format = new OutputFormat( doc, "UTF-8", true );
           format.setOmitXMLDeclaration(true);
           StringWriter   stringOut = new StringWriter();
           XMLSerializer  serial = new XMLSerializer(stringOut, format);
       
           serial.asDOMSerializer();
           serial.serialize( doc.getDocumentElement() );
           return stringOut.toString();
       } catch(IOException e) {
           message = e.getLocalizedMessage() + getDebugMessageForDocumentToString(doc);
           throw new IOException(message);
       }
    }
    
    /** 
     * Returns debug messages for a document to string error.
     * @param doc Document.
     * @return String 
     */
    private static String getDebugMessageForDocumentToString(Document doc) {
        if (null == doc || null == doc.getFirstChild() || null == doc.getFirstChild().getChildNodes()) {
            return "";
        }
        
        StringBuilder value = new StringBuilder("; "); 
        NodeList nodes = doc.getFirstChild().getChildNodes();
        int numNodes = nodes.getLength();
        for (int i = 0; i < nodes.getLength(); i++) {
            String elementName = "Unknown name";
            String elementValue = "Unknown value";
            Node node = nodes.item(i);
            if (null != node) {
                elementName = node.getNodeName();
                Node child = node.getFirstChild();
                if (null != child) {
                    elementValue = child.getNodeValue();
                }
            }            
            value.append(elementName + ": |" + elementValue + "|  ");
        }
        return value.toString();
    } 
    
    /**
     * Unmarshal xml to bean
     * @param is
     * @param beanClass
     * @return
     */
    public static Object unmarshalXmlToBean(InputStream is, Class beanClass) {
        Object bean = null;
        Reader reader = null;
        try {
            reader = new InputStreamReader(is);
            Unmarshaller unmarshaller = new Unmarshaller(beanClass);
            bean = unmarshaller.unmarshal(reader);
        } catch (Exception e) {
        	logger.error(e);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
            	logger.error(e);
            }
        }
        
        return bean;
    }
    
    /**
     * Marshal bean to xml string
     * @param data
     * @param tag
     * @return
     */
    public static String marshalBeanToXml(Object data, String tag) {
        StringWriter writer = null;
        String strData = null;
        try {
            writer = new StringWriter();
            Marshaller marshaller = new Marshaller(writer);
            marshaller.setMarshalExtendedType(false);
            marshaller.setRootElement(tag);
            marshaller.marshal(data);
            strData = writer.toString();
        } catch (Exception e) {
        } finally {
            try {
                if(null != writer) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
        return strData;
    }
        
    /**
     * Retrieve elements value by name.
     * @param elementName String 
     * @return A Pattern.
     */
    public static Pattern getXMLElementPattern(String elementName) {
        return Pattern.compile("<"+elementName+">(.*?)</"+elementName+">");
    }

    /**
     * Retrieve elements value by name.
     * @param elementName Pattern
     * @param xml A String object. 
     * @return A String object. 
     */
    public static String extractElement(Pattern elementName, String xml) {
        if (null == xml) {
            return null;
        }

        Matcher matcher = elementName.matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }
    
    /**
     * Retrieve elements value by name.
     * @param elementName A string represents an element name.
     * @param xml A String object. 
     * @return A String object. 
     */
    public static String extractElement(String elementName, String xml) {
    	final String ELEMENT_BEGIN = "<"+elementName+">";
    	final String ELEMENT_END = "</"+elementName+">";
    	final int ELEMENT_LEN = ELEMENT_BEGIN.length();
    	String elementValue = null;
    	if (null == xml) {
    		return null;
    	}
    	
    	int beginIdx = xml.indexOf(ELEMENT_BEGIN);
    	if (beginIdx < 0) {
    		return null;//not found
    	}
    	int endIdx   = xml.indexOf(ELEMENT_END);
    	elementValue =xml.substring(beginIdx+ELEMENT_LEN,endIdx);
    	
    	return elementValue;
    }
   
    /**
     * Retrieve element value by name. A string builder is used for performance reason.
     * @param elementName String
     * @param xml XML represented in Stringbuilder. 
     * @return String
     */
    public static String extractElement(String elementName, StringBuilder xml) {
    	final String ELEMENT_BEGIN = "<"+elementName+">";
    	final String ELEMENT_END = "</"+elementName+">";
    	final int ELEMENT_LEN = ELEMENT_BEGIN.length();
    	String elementValue = null;
    	if (null == xml) {
    		return null;
    	}
    	
    	int beginIdx = xml.indexOf(ELEMENT_BEGIN);
    	if (beginIdx < 0) {
    		return null;//not found
    	}
    	int endIdx   = xml.indexOf(ELEMENT_END);
    	elementValue =xml.substring(beginIdx+ELEMENT_LEN,endIdx);
    	
    	return elementValue;
    }
    
    /**
     * Retrieve elements value by name.
     * @param elementName A string represents an element name.
     * @param xml A String object. It could contain multiple occurrences of <elementName> ... </elementName>
     * @return A List of String objects. 
     */
    /**
     * The value of the first attribute named attrName in the xml; for example "s1" for
     * entityName in {@code <data action="updated" entityName="s1"/>}. Empty when the xml is null
     * or has no such attribute.
     */
    public static String extractElementFromAttr(String attrName, String xml) {
        if (null == xml) {
            return "";
        }
        Matcher m = Pattern.compile("\\s" + Pattern.quote(attrName) + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    public static List<String> extractElements(String elementName, String xml) {
    	List<String> elementValues = new ArrayList<String>();
    	if (null == xml) {
    		return elementValues;
    	}
    	
    	final String ELEMENT_BEGIN = "<"+elementName+">";
    	final String ELEMENT_END = "</"+elementName+">";
    	final int ELEMENT_LEN = ELEMENT_BEGIN.length();
    	final int ELEMENTE_LEN = ELEMENT_END.length();
    	String elementValue = null;
    	int fromIndex = 0;
    	do {
    		elementValue = null;    		
	    	int beginIdx = xml.indexOf(ELEMENT_BEGIN, fromIndex);
	    	if (beginIdx >= 0) {
		    	int endIdx   = xml.indexOf(ELEMENT_END, fromIndex);
		    	elementValue =xml.substring(beginIdx+ELEMENT_LEN,endIdx);
		    	elementValues.add(elementValue);
		    	fromIndex = endIdx+ELEMENTE_LEN;
	    	} 
    	}while (elementValue != null && fromIndex<xml.length());
    	return elementValues;
    }
    
/**
 * Adds an element and value to an XML definition.
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @param  elementValue value for the element
 * @return String containing the updated XML definition
 */
	public static String addElement(
		String oldDef,
		String elementName,
		String elementValue)
	{
		final String ELEMENT_BEGIN = "<"+elementName+">";
		final String ELEMENT_END = "</"+elementName+">";
		String element = ELEMENT_BEGIN+elementValue+ELEMENT_END;
		int beginIdx = (oldDef==null)?-1:oldDef.indexOf(">");
		if (beginIdx >=0) {
			return oldDef.substring(0,beginIdx+1)+element+oldDef.substring(beginIdx+1);
		} else{
			return element;
		}
	}	

/**
 * Deletes an element from an XML definition
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @return String containing the updated XML definition
 */
 	public static String deleteElement(String oldDef,String elementName){
		return deleteElement(oldDef, elementName, false);
	}
	
/**
 * Deletes an element from an XML definition. If not found and if emptyOk is true, deletes empty element.
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @param  emptyOk takes effect if not found, if true deletes empty element
 * @return String containing the updated XML definition
 */
 	public static String deleteElement(String oldDef,String elementName, boolean emptyOk){
 		String newDef = oldDef;
 		StringBuilder sb = new StringBuilder();

 		if (oldDef != null && elementName != null) {
 			final String ELEMENT_BEGIN = "<" + elementName + ">";
 			final String ELEMENT_END = "</" + elementName + ">";
 			final String EMPTY_ELEMENT = "<" + elementName + "/>";

 			int eb = oldDef.indexOf(ELEMENT_BEGIN);
 			int ee = oldDef.indexOf(ELEMENT_END);
 			int empty = oldDef.indexOf(EMPTY_ELEMENT);
			if (eb >= 0 && ee >= 0) {
				sb = new StringBuilder(oldDef.substring(0, eb));
				sb.append(oldDef.substring(ee + ELEMENT_END.length()));
				newDef = sb.toString();
			} else if (empty >= 0 && emptyOk) {
				sb = new StringBuilder(oldDef.substring(0, empty));
				sb.append(oldDef.substring(empty + EMPTY_ELEMENT.length()));
				newDef = sb.toString();
			}
 		}
 		return newDef;
    }

/**
 * Deletes an element from an XML definition
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @param  elementValue value for the element
 * @return String containing the updated XML definition
 */
	public static String deleteElement(String oldDef,String elementName, String elementValue){
		return deleteElement(oldDef, elementName, elementValue, false);
	}

/**
 * Deletes an element from an XML definition
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @param  elementValue value for the element
 * @param  emptyOK if true and elementValue is null or "" , then finds even an empty element and deletes it
 * @return String containing the updated XML definition
 */
	public static String deleteElement(String oldDef,String elementName, String elementValue, boolean emptyOK){
		String newRuleDef = oldDef;
		final String ELEMENT_BEGIN = "<"+elementName+">";
		final String ELEMENT_END = "</"+elementName+">";
		final String EMPTY_ELEMENT = "<"+elementName+"/>";
		
		if (emptyOK || (null != elementValue && !elementValue.equals(""))) {
		
			String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
			int i = oldDef.indexOf(element);
			if(i < 0) {
				// perhaps the value is null, look for the EMPTY ELEMENT TAG
				element = EMPTY_ELEMENT;
			}
			
			i = oldDef.indexOf(element);
			// if still not found, oh well...
			if(i < 0) {
				return newRuleDef;
			}
			
			StringBuilder sb = new StringBuilder(oldDef.substring(0,i));
			sb.append(oldDef.substring(i+element.length()));
			newRuleDef = sb.toString();
		}

		return newRuleDef;
	}
	
	
/**
 * Set value of the element (name) with the new value provided (value).
 * If element is not found then the element will be added. (with the new value)
 * @param  oldDef XML definition
 * @param  elementName element name (without <>)
 * @param  elementValue value for the element
 * @return String containing the updated XML definition
 */
	public static String changeElement(String oldDef,String elementName, String elementValue){
		String newRuleDef = oldDef;
		final String ELEMENT_BEGIN = "<"+elementName+">";
		final String ELEMENT_END = "</"+elementName+">";
		String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;
		int i = oldDef.indexOf(ELEMENT_BEGIN);
		if (i<0 ) {		
			i = oldDef.indexOf(">", oldDef.startsWith("<?xml") ? oldDef.indexOf("?>") + 2 : 0);	
			newRuleDef = oldDef.substring(0,i+1)+newElement+oldDef.substring(i+1,oldDef.length()); 
		} else {			
			int j = oldDef.indexOf(ELEMENT_END);
			newRuleDef = oldDef.substring(0,i)+newElement+oldDef.substring(j+ELEMENT_END.length(),oldDef.length());
		}

		return newRuleDef;
	}
	
	public static 
	Element buildTree(String rootName, String childName, Collection childValues) {
		Element treeRoot = new Element(rootName);
		
		Iterator childIter = childValues.iterator();
    	while(childIter.hasNext()) {
    		String childValue = childIter.next().toString();
    		
    		Element childElem = new Element(childName);
    		childElem.addContent(childValue);
    		treeRoot.addContent(childElem);
    	}
    	
    	return treeRoot;
	}
	
	public static String buildString(org.jdom2.Document doc)
							throws ComponentException {
	      try {
	      	Format format = Format.getPrettyFormat();
	      	format.setExpandEmptyElements(true);
	         XMLOutputter outputter = new XMLOutputter(format);
	         
	         ByteArrayOutputStream baos = new ByteArrayOutputStream();
	         outputter.output(doc, baos);

	         return new String(baos.toByteArray(), format.getEncoding()); 
	      } catch (IOException ex) {
	          throw new ComponentException("Error generating XML definition.", ex);
	      }
	}
	
	public static String replaceEntityChars(String text) {
		if(null == text) {
			return text;
		}
		
		if(text.indexOf("&")>-1) {
			text = text.replace("&", "&amp;");
		}
		if(text.indexOf(">")>-1) {
			text = text.replace(">", "&gt;");
		}
		if(text.indexOf("<")>-1) {
			text = text.replace("<", "&lt;");
		}
		if(text.indexOf("\"")>-1) {
			text = text.replace("\"", "&quot;");
		}
		
		if(text.indexOf("'")>-1) {
			text = text.replace("'", "&apos;");
		}
		return text;
	}
	
	public static String putBackEntityChars(String text) {
		if (null == text) {
			return text;
		}
		
		if(text.indexOf("&apos;")>-1) {
			text = text.replace("&apos;", "'");
		}
		if(text.indexOf("&quot;")>-1) {
			text = text.replace("&quot;", "\"");
		}
		
		if(text.indexOf("&lt;")>-1) {
			text = text.replace("&lt;", "<");
		}
		if(text.indexOf("&gt;")>-1) {
			text = text.replace("&gt;", ">");
		}
		
		if(text.indexOf("&amp;")>-1) {
			text = text.replace("&amp;", "&");
		}
		return text;
	}	


	/**
	 * Adds an element and value to an XML definition right after the closing tag of afterElement.
	 * If afterElement is not found, the element is inserted after the first '>'.
	 */
	public static String addElementAfterElement(
		String oldDef,
		String elementName,
		String elementValue,
		String afterElement)
	{
		String newRuleDef = oldDef;		
		final String ELEMENT_BEGIN =Constants.LINE_SEP +"<"+elementName+">";
		final String ELEMENT_END = "</"+elementName+">";
		String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;
		
		final String AFTER_ELEMENT_END = "</" + afterElement + ">";
		int i = oldDef.indexOf(AFTER_ELEMENT_END);
		if (i<0 ) {		
			i = oldDef.indexOf(">");	
			newRuleDef = oldDef.substring(0,i+1)+newElement+oldDef.substring(i+1,oldDef.length()); 
		} else {
			i = oldDef.indexOf(AFTER_ELEMENT_END);
			newRuleDef = oldDef.substring(0, i + AFTER_ELEMENT_END.length()) + newElement
					+ oldDef.substring(i + AFTER_ELEMENT_END.length(), oldDef.length());
		}
		return newRuleDef;
	}
	
 	
/**
 * Adds a subelement and value to an XML definition for a specified element.
 * 
 * @param  oldDef XML definition
 * @param  subElementName subelement name (without <>)
 * @param  subElementValue value for the subelement
 * @param  element the name of element to add the subelement to
 * @return String containing the updated XML definition
 */
	public static String addSubElement(
		String oldDef,
		String subElementName,
		String subElementValue,
		String element)
	{
		return addSubElement(oldDef, subElementName, subElementValue, element, false);
	}
	
	
/**
 * Adds a subelement and value to an XML definition for a specified element. 
 * 
 * 
 * @param  oldDef XML definition
 * @param  subElementName subelement name (without <>)
 * @param  subElementValue value for the subelement
 * @param  element the name of element to add the subelement to
 * @param ignoreXMLtag if true and the element is not found, the first tag is skipped and the
 *         subelement is inserted after the second '>' instead of the first.
 * @return String containing the updated XML definition
 */
	public static String addSubElement(
		String oldDef,
		String subElementName,
		String subElementValue,
		String element, boolean ignoreXMLtag)
	{
		String newRuleDef = oldDef;
		final String SUB_ELEMENT_BEGIN =Constants.LINE_SEP+"<"+subElementName+">";	
		final String SUB_ELEMENT_END = "</"+subElementName+">";
		
		String subElement= SUB_ELEMENT_BEGIN+subElementValue+SUB_ELEMENT_END;


		// now I have to put the subelement in and I don't know where.
		final String ELEMENT = "</"+element+">";
		int i = newRuleDef.indexOf(ELEMENT);
		String xtag = "";
		if (i<0 ) {	
			// If no element, then look for XML tag and insert a new element just after it.
			i = newRuleDef.indexOf(">");	
			if(ignoreXMLtag){
				//HACK:  since element is not in oldDef, the XML tag LINE_SEP will be added to 
				//the beginning. This is not foolproof because if caller specifies xml tag like <a>, but the first </a>
				//is at 3rd line place, this string will be added after the first xml tag place causing LINE_SEP insert... 
				//to make it unnecessary at least to the first occurence of ">" by take off the first xml tag (xtag).
				xtag = newRuleDef.substring(0,i+1);
				newRuleDef = newRuleDef.substring(i+1);				
				i = newRuleDef.indexOf(">");
			}
			
			newRuleDef = newRuleDef.substring(0,i+1)+subElement+newRuleDef.substring(i+1,newRuleDef.length()); 
		} else {			
			// If element was found, then insert the subelement just prior to the end
			// of it
			i = newRuleDef.indexOf(ELEMENT);
			newRuleDef = newRuleDef.substring(0,i)+subElement+newRuleDef.substring(i);
		}
		return(xtag+newRuleDef);
	}
	
    // -------------------------------------------------------------------------
    // This utility method will write a well-formed XML document out to the
    // specified file.
    // 
    public static void writeXmlFile(Document doc, String filename) {
    try {
               // Prepare the DOM document for writing
               Source source = new DOMSource(doc);
        
               // Prepare the output file
               File file = new File(filename);
               Result result = new StreamResult(file);
        
               // Write the DOM document to the file
               Transformer xformer = TransformerFactory.newInstance().newTransformer();
               
               xformer.transform(source, result);
           } catch (TransformerConfigurationException e) {
               throw new RuntimeException(e);
           } catch (TransformerException e) {
               throw new RuntimeException(e);
           }
    }
    
    public static void writeXmlToStri(Document doc, String filename) {
        try {
                   // Prepare the DOM document for writing
                   Source source = new DOMSource(doc);
            
                   // Prepare the output file
                   File file = new File(filename);
                   Result result = new StreamResult(file);
                   // Write the DOM document to the file
                   Transformer xformer = TransformerFactory.newInstance().newTransformer();
                   
                   xformer.transform(source, result);
               } catch (TransformerConfigurationException e) {
                   throw new RuntimeException(e);
               } catch (TransformerException e) {
                   throw new RuntimeException(e);
               }
        }
    
    public static void write(Writer out, Document dom) throws Exception{
    	transform(out, dom);
    }
    public static void write(Writer out, Node dom) throws Exception{
    	transform(out, dom);
    }
    public static void transform(Writer out, Node doc) {
        try {
          Source source = new DOMSource(doc);

          Result result = new StreamResult(out);
   
         Transformer xformer = TransformerFactory.newInstance().newTransformer();
         xformer.transform(source, result);

      } catch (javax.xml.transform.TransformerConfigurationException e) {
		throw new RuntimeException(e);
      } catch (javax.xml.transform.TransformerException e) {
		throw new RuntimeException(e);
      }
    }
    
    public static String mapToXML(String prefix, Map attribs) {
    	StringBuilder buffer = new StringBuilder();
        buffer.append( "<"+prefix+">" );
        String[] keys = (String[]) attribs.keySet().toArray( new String[0] );
        Arrays.sort( keys );
        for ( int i = 0; i < keys.length; i++ ) {
            String tagName = keys[ i ];
            Object object = attribs.get( tagName );
            String value = (object != null) ? object.toString() : null;

            // user -tag contents
            buffer.append( "<" );
            buffer.append( tagName );
            buffer.append( ">" );
            buffer.append( value );
            buffer.append( "</" );
            buffer.append( tagName );
            buffer.append( ">" );
        }
        buffer.append( "</" + prefix + ">\n" );

        return buffer.toString();
    }	
    
    private static String xslToRemoveEmptyElements = "<xsl:stylesheet version=\"2.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"@*|node()\"><xsl:if test=\". != '' or ./@* != ''\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:if></xsl:template></xsl:stylesheet>";
    private static Transformer transformer = null;
    
    /** 
     * Remove all elements with empty values from the xml document.
     * 
     * @param xml String
     * @return String
     */
    public static String removeEmptyElements(String xml) {
    	String result = xml;
    	
    	try {
    		if (transformer == null) {
	    		transformer = XsltProcessorFactory.createTransformer(xslToRemoveEmptyElements);
    		}
    		
    		synchronized (transformer) {
	    		// Make sure the xml is valid
	    		Document doc = getDocument(xml);
		    	Source inputSrc = new StreamSource(new StringReader(xml));
		        StringWriter outWriter = new StringWriter();
		        Result resultObj = new StreamResult(outWriter);        

		        transformer.transform(inputSrc, resultObj);  
		        result = outWriter.toString();
    		}
     	} catch (Throwable t) {
     		logger.warn("Error while removing empty elements from Xml:" + xml + ", Error:" + t.getMessage());
     		result = xml;
    	}
    	
    	return result;
    }
 }
