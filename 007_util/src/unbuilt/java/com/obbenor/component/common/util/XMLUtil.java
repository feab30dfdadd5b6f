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
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
import org.xml.sax.SAXParseException;

public class XMLUtil {

	private static final Logger logger = Logger.Factory.getLogger(XMLUtil.class);

	private static DocumentBuilderFactory factory = null;
	private static DocumentBuilderFactory factoryNoEntityExpand = null;
	private static DocumentBuilder builder = null;

	private static TransformerFactory tFactory = null;

	/**
	 * The default constructor
	 */
	public XMLUtil() {

	}

	/**
	 * create a new DOM document
	 * 
	 * @return
	 */
	public static Document createDomDocument() {
		// builder stays null when the static initializer failed, and then callers get null instead
		// of a document.
		if (null != builder) {
			return builder.newDocument();
		} else {
			return null;
		}

	}

	/**
	 * @param actRowNode
	 * @param elementValueMap
	 */
	public static void initElementValueMap(Node actRowNode, Map elementValueMap) {
		// Each child maps its name to its first child's value. Children with no children, such as
		// whitespace text nodes, are skipped. A first child with no value (an element) stores "".
		// A later same-named child overwrites an earlier one. Example:
		// <row><a>1</a><b><c/></b><d/></row> gives {a=1, b=""}.
		NodeList nodes = actRowNode.getChildNodes();
		int len = nodes.getLength();

		for (int i = 0; i < len; i++) {
			Node node = nodes.item(i);

			// get value for the first child of the node
			Node child = node.getFirstChild();
			if (child != null) {
				String value = child.getNodeValue();

				elementValueMap.put(node.getNodeName(), value != null ? value
						: "");
			}
		}
	}

	static {
		// The shared builder is created before the features below are set. In this class it serves
		// only newDocument in createDomDocument; parsing always uses a fresh builder from one of
		// the factories.
		try {
			factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DocumentBuilderErrorHandler());

			factoryNoEntityExpand = DocumentBuilderFactory.newInstance();
			factoryNoEntityExpand.setExpandEntityReferences(false);
			factoryNoEntityExpand.setValidating(false);

			// do not resolve external entities or load external DTDs while parsing
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoryNoEntityExpand.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factoryNoEntityExpand.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factoryNoEntityExpand.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factoryNoEntityExpand.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setXIncludeAware(false);
			factoryNoEntityExpand.setXIncludeAware(false);
		} catch (ParserConfigurationException e) {
			logger.error(new ComponentMessage("CXML002E"), e);
		}
	}

	/**
	 * strip the bad characters out of the xml
	 */
	public static String stripNonValidXMLCharacters(String in) {
		logger.debug("Removing Non-valid XML Characters from: " + in);
		StringBuilder out = new StringBuilder(); // Used to hold the output.
		char current; // Used to reference the current character.

		if (in == null || ("".equals(in)))
			return ""; // vacancy test.
			
		for (int i = 0; i < in.length(); i++) {
			current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught
									// here; it should not happen.
			if ((current == 0x9)
					|| (current == 0xA)
					|| (current == 0xD)
					|| ((current >= 0x20) && (current <= 0xD7FF))
					|| ((current >= 0xE000) && (current <= 0xFFFD))
					|| ((i + 1 < in.length()) && Character.isSurrogatePair(current, in.charAt(i + 1)))
					|| ((i > 0) && Character.isSurrogatePair(in.charAt(i - 1), current))
					|| ((current >= 0x10000) && (current <= 0x10FFFF)))
				out.append(current);
			else
				out.append(' ');
		}
		return out.toString();
	}

	/**
	 * get the Document from a string xml definition
	 * 
	 * @param xml
	 *            is a string xml conversion data.
	 */
	public static Document getDocument(String xml) throws ComponentException {
		return getDocument(xml, false);
	}

	/**
	 * get the Document from a string xml definition
	 * 
	 * @param xml
	 *            is a string xml conversion data.
	 * @param ignoreDtd
	 *            is a boolean value to ignore DTD file parsing
	 */
	public static Document getDocument(String xml, boolean ignoreDtd)
			throws ComponentException {
		Document doc = null;
		DocumentBuilder newBuilder = null;
		try {
			if (ignoreDtd) {
				factory.setAttribute(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
			}
			newBuilder = factory.newDocumentBuilder();
			newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
			doc = newBuilder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception se) {
			// Retry rule: only a SAXParseException leads to a second parse, after stripping
			// invalid characters. newBuilder is always set when a parse error arrives, because
			// parse is the only step that throws it. Any other failure, or a second failure, is
			// wrapped as CXML001E carrying the xml text.
			if (se instanceof SAXParseException) {
				xml = stripNonValidXMLCharacters(xml);
				try {
					doc = newBuilder.parse(new InputSource(new StringReader(xml)));
				} catch (Exception e) {
					throw new ComponentException(new ComponentMessage("CXML001E",
							xml), e);
				}
			} else {
				throw new ComponentException(new ComponentMessage("CXML001E",
						xml), se);
			}
		}
		return doc;
	}

	/**
	 * get the Document from a string xml definition
	 * 
	 * @param xml
	 *            is a string xml conversion data.
	 */
	public static Document getDocumentNoEntityExpand(String xml)
			throws ComponentException {
		Document doc = null;
		try {
			// Unlike getDocument, there is no retry on parse errors. Any failure is wrapped with
			// the xml text in the message.
			DocumentBuilder newBuilder = factoryNoEntityExpand.newDocumentBuilder();
			newBuilder.setErrorHandler(new DocumentBuilderErrorHandler());
			doc = newBuilder.parse(new InputSource(new StringReader(xml)));

		} catch (Exception se) {
			throw new ComponentException(new ComponentMessage("CXML001E", xml), se);
		}
		return doc;
	}

	/**
	 * Get integer value from node
	 * 
	 * @param node
	 *            is the text node to read.
	 */
	public static int getIntValue(Node node) {
		// Returns 0 for a null or non-Text node and for text that does not parse, including
		// out-of-range values like "3000000000". Surrounding whitespace is trimmed, so " 42 "
		// gives 42.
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
	 * Get long integer value from node
	 * 
	 * @param node
	 *            is the text node to read.
	 */
	public static long getLongValue(Node node) {
		// Same rules as getIntValue with long range: 0 for non-Text nodes or unparsable text.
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
	 * get stored value
	 * 
	 * @param node
	 *            is the text node to read.
	 * @return String
	 */
	public static String getValue(Node node) {
		// Returns null for a null or non-Text node, otherwise the trimmed text.
		String nodeValue = null;

		if (null == node)
			return null;

		try {
			if (node instanceof Text) {
				nodeValue = ((Text) node).getData();
				if (null != nodeValue) {
					nodeValue = nodeValue.trim();
				}
			}
		} catch (Exception nfe) {
			logger.error(new ComponentMessage("CXML004E", node.getNodeName()),
					nfe);
		}
		return nodeValue;
	}

	private static void writeToFile(File confFile, String xml) throws Exception {
		if (confFile == null) {
			throw new IllegalArgumentException("Given configuration file is null");
		}
		if (logger.isDebug()) {
			logger.debug("Saving the conf file..." + confFile.getAbsolutePath());
		}
		try {
			PrintWriter out = null;
			// If the FileOutputStream cannot be opened, out is still null here. The inner catch
			// absorbs the resulting exception, so the original failure reaches the outer catch and
			// is wrapped as CXML009E.
			try {
				out = new PrintWriter(new FileOutputStream(confFile));
				out.print(xml);
				// PrintWriter never throws IOException, so checkError is the only way a failed
				// write shows up here.
				if (out.checkError()) {
					logger.error("Error while writing file(" + confFile
							+ ") to file system.");
					throw new Exception("Error while writing file("
							+ confFile + ") to file system.");
				}
			} finally {
				try {
					out.flush();
					out.close();
					out = null;
				} catch (Exception ex) {
					out = null;
				}
			}
		} catch (Throwable ex) {
			String path = confFile.getAbsolutePath();
			confFile = null;
			throw new ComponentException(new ComponentMessage("CXML009E",
					path), ex);
		}
	}

	/**
	 * Method to write the xml to a file
	 * 
	 * @param confFile
	 *            path of the file to write.
	 * @param xml
	 *            String data.
	 * 
	 */
	public static void writeToFile(String confFile, String xml) throws Exception {

		// A null path makes this a no-op. The data first goes to confFile + ".tmp", e.g. "app.xml"
		// is written as "app.xml.tmp" and then renamed to "app.xml".
		if (confFile != null) {
			File tempFile = new File(confFile + ".tmp");

			// write everything to the temp file first
			try {
				writeToFile(tempFile, xml);
			} catch (Throwable ex) {
				logger.warn("Write to temporary file " + confFile
						+ ".tmp failed. Msg:" + ex.getMessage(), ex);

				// if temp file exists, full or partial write was done
				//     delete it
				if (tempFile != null && tempFile.exists()) {
					logger.warn("Deleting temporary file " + confFile
							+ ".tmp since write failed");
					try {
						deleteFile(tempFile);
					} catch (Throwable ex2) {
						logger.warn("Deletion of temporary file " + confFile
								+ ".tmp failed");
					}
				} else {
					logger.warn("Temporary file :" 
					      + (tempFile.getCanonicalPath() + " does not exist"));
				}

				throw new Exception(ex.getMessage());
			}

			// if successful, then delete original file
			//   so we can rename temp file to original file
			File origFile = new File(confFile);
			try {
				deleteFile(origFile);
			} catch (Throwable ex) {
				logger.warn("Failure deleting original file " + confFile, ex);

				// if original file still around, delete the temp file
				//      this leaves with the original file remaining
				if (origFile.exists() && tempFile != null && tempFile.exists()) {
					try {
						deleteFile(tempFile);
					} catch (Throwable ex2) {
						logger.warn("Failure deleting temporary file "
								+ confFile + ".tmp during error recovery");
					}
				}

				throw new Exception(ex.getMessage());
			}

			// at this point the original file has been removed so rename temp file to
			//     the original file's name
			renameFile(tempFile, origFile);
		}
	}

	public static void deleteFile(File file) throws Exception {
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Throwable e) {
			throw new Exception("IO error occurred during deletion operation", e);
		}
	}

	public static void renameFile(File fromFile, File toFile) throws Exception {
		try {
			if (!fromFile.exists()) {
				throw new Exception("Rename From file does not exist");
			}
			if (toFile.exists()) {
				throw new Exception("Rename To file already exist");
			}
			if (!fromFile.renameTo(toFile)) {
				throw new Exception("Rename operation failed");
			}
		} catch (Exception e) {
			throw new Exception("IO error occurred during rename operation", e);
		}
	}

	/**
	 * Method to read a value of an element from a parsed XML document.
	 */
	public static String getElementValue(String elementName,
			Document configuration) {
		String elementValue = null;

		// Get all the matching element nodes.
		NodeList nl = configuration.getElementsByTagName(elementName);
		// Only the first match in document order is read, and only when its first child is a Text
		// node. An empty element or one starting with a child element yields null. <a>  x </a>
		// gives "x".
		if (nl.getLength() > 0) {
			// Get first node only, as it is not within the loop.
			Node elementNameNode = nl.item(0).getFirstChild();

			if (elementNameNode instanceof Text) {
				elementValue = ((Text) elementNameNode).getData();
				elementValue = elementValue.trim(); // remove leading &
													// trailing blanks
			}
		}
		return elementValue;
	}

	/**
	 * Get the date string with milliseconds
	 * 
	 */
	public static String getDateStamp() {
		StringBuffer logPrefix;

		try {
			Calendar cal = Calendar.getInstance();
			// The pattern includes the brackets, so the stamp is always 25 characters. The
			// fallback Date.toString has no brackets.
			SimpleDateFormat ft = new SimpleDateFormat(
					"[yyyy-MM-dd HH:mm:ss.SSS]");
			logPrefix = new StringBuffer();
			logPrefix.append(ft.format(cal.getTime()));
			return logPrefix.toString();
		} catch (Exception e) {
			logger.error("formatMsg--->", e);
			return (new Date()).toString();
		}
	}

	public static String getDocumentString(Node node) {
		StringWriter writer = new StringWriter();

		// On failure the error is logged and whatever was written so far, possibly "", is
		// returned.
		try {
			write(writer, node);
		} catch (Exception e) {
			logger.error(e);
		}

		return writer.toString();
	}

	public static void dumpNode(Node node) {
		System.out
				.println("\nContents of Node :\n" + getDocumentString(node));
	}

	public static void dumpDocument(Document doc) {
		StringWriter writer = new StringWriter();

		try {
			write(writer, doc);

			System.out.println("\nContents of Doc :\n" + writer.toString());
		} catch (Exception e) {
			logger.error(e);
		}
	}

	public static void checkForTab(String xml, String location) {
		boolean found = false;

		char[] x = xml.toCharArray();

		for (int i = 0; i < x.length; i++) {
			char y = x[i];
			if (y == (char) 9) {
				System.out.println("found tab at " + location);
				found = true;
			}
		}

		if (!found)
			System.out.println("NOT NOT found tab at " + location);
	}

	public static String documentToString(Document doc) throws IOException {
		String stringContents = null;
		StringWriter stringOut = null;

		try {

			// Only the document element is serialized, indented and without an XML declaration. On
			// IOException a summary of the root's children is appended to the message.
			OutputFormat format = new OutputFormat(doc, "UTF-8", true);
			format.setOmitXMLDeclaration(true);

			// Serialize it into a String
			stringOut = new StringWriter();
			XMLSerializer serial = new XMLSerializer(stringOut, format);
			serial.asDOMSerializer();
			serial.serialize(doc.getDocumentElement());

			stringContents = stringOut.toString();
		} catch (IOException e) {
			String message = e.getLocalizedMessage()
					+ getDebugMessageForDocumentToString(doc);
			throw new IOException(message);
		}

		return (stringContents);

	}

	private static String getDebugMessageForDocumentToString(Document doc) {
		if (doc == null || doc.getFirstChild() == null
				|| doc.getFirstChild().getChildNodes() == null) {
			return "";
		}

		// Builds one "name: |value|  " entry per child of the document's first child. Example:
		// <r><a>1</a><b/></r> gives "; a: |1|  b: |Unknown value|  ".
		StringBuilder value = new StringBuilder("; ");
		Node node;
		String elementName;
		String elementValue;
		NodeList nodes = doc.getFirstChild().getChildNodes();

		int length = nodes.getLength();
		for (int i = 0; i < nodes.getLength(); i++) {
			elementName = "Unknown name";
			elementValue = "Unknown value";
			node = nodes.item(i);
			if (node != null) {
				elementName = node.getNodeName();
				Node child = node.getFirstChild();
				if (child != null) {
					elementValue = child.getNodeValue();
				}
			}
			value.append(elementName + ": |" + elementValue + "|  ");
		}

		return value.toString();
	}

	public static Object unmarshalXmlToBean(InputStream is, Class beanClass) {
		Object bean = null;
		Reader reader = null;

		// Returns null on any failure, after logging it. Closing the reader also closes the
		// caller's stream.
		try {
			reader = new InputStreamReader(is);
			Unmarshaller unmarshaller = new Unmarshaller(beanClass);
			bean = unmarshaller.unmarshal(reader);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				logger.error(e);
			}
		}

		return bean;
	}

	public static String marshalBeanToXml(Object data, String tag) {
		StringWriter writer = null;
		String strData = null;

		// Returns null when marshalling fails; the failure is not logged.
		try {
			writer = new StringWriter();
			Marshaller marshaller = new Marshaller(writer);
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
			} catch (java.io.IOException ex) {
			}
		}

		return strData;
	}

	public static String extractElement(String elementName, String xml) {
		// Plain text search: a tag written with attributes or spaces does not match. The first
		// opening tag pairs with the first closing tag, which must come after it or substring
		// throws. extractElement("a", "<r><a>x</a></r>") gives "x".
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		int ELEMENT_LEN = ELEMENT_BEGIN.length();
		String elementValue = null;
		if (null == xml) {
			return null;
		}
		int beginIdx = xml.indexOf(ELEMENT_BEGIN);
		if (beginIdx < 0) {
			return null;
		}
		int endIdx = xml.indexOf(ELEMENT_END);
		elementValue = xml.substring(beginIdx + ELEMENT_LEN, endIdx);
		return elementValue;
	}

	public static List<String> extractElements(String elementName, String xml) {
		List<String> elementValues = new ArrayList<String>();
		if (null == xml)
			return elementValues;
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		int ELEMENT_LEN = ELEMENT_BEGIN.length();
		int ELEMENTE_LEN = ELEMENT_END.length();
		int fromIndex = 0;
		int beginIdx;
		int endIdx;
		String elementValue;
		// The loop ends when no further opening tag is found or the end of xml is reached.
		// "<a>1</a><a>2</a>" gives ["1", "2"]; null xml gives an empty list.
		do {
			elementValue = null;
			beginIdx = xml.indexOf(ELEMENT_BEGIN, fromIndex);
			if (beginIdx >= 0) {
				endIdx = xml.indexOf(ELEMENT_END, fromIndex);
				elementValue = xml.substring(beginIdx + ELEMENT_LEN, endIdx);
				elementValues.add(elementValue);
				fromIndex = (endIdx + ELEMENTE_LEN);
			}
		} while ((elementValue != null) && (fromIndex < xml.length()));
		return elementValues;
	}

	public static String addElement(String oldDef, String elementName,
			String elementValue) {
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
		// The element is placed right after the first '>', so after an XML declaration if one
		// leads the text. Example: ("<r><x/></r>", "a", "1") gives "<r><a>1</a><x/></r>". Null or
		// '>'-free input returns the element alone. Values are inserted unescaped.
		int beginIdx = oldDef == null ? -1 : oldDef.indexOf(">");
		if (beginIdx >= 0) {
			return oldDef.substring(0, beginIdx + 1) + element
					+ oldDef.substring(beginIdx + 1);
		}
		return element;
	}

	public static String deleteElement(String oldDef, String elementName,
			String elementValue) {
		String newRuleDef = oldDef;
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		// Only the first exact <name>value</name> match is removed. An empty or null value returns
		// oldDef unchanged.
		if (null == elementValue || elementValue.equals(""))
			return newRuleDef;
		String element = ELEMENT_BEGIN + elementValue + ELEMENT_END;
		int i = oldDef.indexOf(element);
		if (i < 0)
			return newRuleDef;
		StringBuffer sb = new StringBuffer(oldDef.substring(0, i));
		sb.append(oldDef.substring(i + element.length()));
		newRuleDef = sb.toString();
		return newRuleDef;
	}

	public static String changeElement(String oldDef, String elementName,
			String elementValue) {
		String newRuleDef = oldDef;
		String ELEMENT_BEGIN = "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;
		// Replaces the span from the first opening tag through the first closing tag. If the tag
		// is absent, the element is inserted after the first '>' instead.
		int i = oldDef.indexOf(ELEMENT_BEGIN);
		if (i < 0) {
			i = oldDef.indexOf(">");
			newRuleDef = oldDef.substring(0, i + 1) + newElement
					+ oldDef.substring(i + 1, oldDef.length());
		} else {
			int j = oldDef.indexOf(ELEMENT_END);
			newRuleDef = oldDef.substring(0, i)
					+ newElement
					+ oldDef.substring(j + ELEMENT_END.length(), oldDef.length());
		}
		return newRuleDef;
	}

	/**
	 * Builds a tree from string children
	 * 
	 * @param rootName
	 *            the root name
	 * @param childName
	 *            the name of the child
	 * @param childValues
	 *            the actual values to create children for
	 * 
	 */
	public static Element buildTree(String rootName, String childName,
			Collection childValues) {
		Element treeRoot = new Element(rootName);

		Iterator childIter = childValues.iterator();
		while (childIter.hasNext()) {
			// Each value's toString is used as element text, which JDOM escapes on output; a null
			// entry throws.
			String childValue = (String) (childIter.next()).toString();

			Element childElem = new Element(childName);
			childElem.addContent(childValue);

			treeRoot.addContent(childElem);
		}

		return treeRoot;
	}

	/**
	 * Takes a Document (typically built using JDOM) and return a String XML
	 * document.
	 * 
	 * @param doc
	 *            Document to convert to a String.
	 * @return xmlDefinition String representation of the JDOM document.
	 */
	public static String buildString(org.jdom.Document doc) throws ComponentException {

		String xmlDefinition = null;
		try {
			// Empty elements are written as <a></a> rather than <a/>.
			Format format = Format.getPrettyFormat();
			format.setExpandEmptyElements(true);
			XMLOutputter outputter = new XMLOutputter(format);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			outputter.output(doc, baos);
			xmlDefinition = new String(baos.toByteArray(), "UTF-8");
		} catch (IOException ex) {
			throw new ComponentException("Error generating XML definition.", ex);
		}
		return xmlDefinition;
	}

	public static String replaceEntityChars(String text) {
		if (null == text)
			return text;
		// '&' must be escaped first; otherwise the '&' of a later "&lt;" would become "&amp;lt;".
		// Example: "a<b&c" gives "a&lt;b&amp;c". These characters are not regex metacharacters, so
		// replaceAll matches them literally.
		if (text.indexOf("&") > -1)
			text = text.replaceAll("&", "&amp;");
		if (text.indexOf(">") > -1)
			text = text.replaceAll(">", "&gt;");
		if (text.indexOf("<") > -1)
			text = text.replaceAll("<", "&lt;");
		if (text.indexOf("\"") > -1)
			text = text.replaceAll("\"", "&quot;");
		if (text.indexOf("'") > -1)
			text = text.replaceAll("'", "&apos;");
		return text;
	}

	/**
	 * add new element after another element.
	 * 
	 * @param oldDef
	 * @param elementName
	 * @param elementValue
	 * @param afterElement
	 * @return
	 */
	public static String addElementAfterElement(String oldDef,
			String elementName, String elementValue, String afterElement) {
		String newRuleDef = oldDef;
		// Inserted on a new line after the first closing tag of afterElement, or after the first
		// '>' when that tag is absent.
		String ELEMENT_BEGIN = Constants.LINE_SEP + "<" + elementName + ">";
		String ELEMENT_END = "</" + elementName + ">";
		String newElement = ELEMENT_BEGIN + elementValue + ELEMENT_END;

		String AFTER_ELEMENT_END = "</" + afterElement + ">";
		int i = oldDef.indexOf(AFTER_ELEMENT_END);
		if (i < 0) {
			i = oldDef.indexOf(">");
			newRuleDef = oldDef.substring(0, i + 1) + newElement
					+ oldDef.substring(i + 1, oldDef.length());
		} else {
			i = oldDef.indexOf(AFTER_ELEMENT_END);
			newRuleDef = oldDef.substring(0, i + AFTER_ELEMENT_END.length())
					+ newElement
					+ oldDef.substring(i + AFTER_ELEMENT_END.length(),
							oldDef.length());
		}
		return newRuleDef;
	}

	/**
	 * add sub element within specified element
	 * 
	 * @param oldDef
	 * @param subElementName
	 * @param subElementValue
	 * @param element
	 * @return
	 */
	public static String addSubElement(String oldDef, String subElementName,
			String subElementValue, String element) {
		String newRuleDef = oldDef;
		String SUB_ELEMENT_BEGIN = Constants.LINE_SEP + "<" + subElementName
				+ ">";
		String SUB_ELEMENT_END = "</" + subElementName + ">";
		String subElement = SUB_ELEMENT_BEGIN + subElementValue
				+ SUB_ELEMENT_END;

		// Inserted just before the first closing tag of element, so it becomes that element's last
		// child. Falls back to after the first '>'.
		String ELEMENT = "</" + element + ">";
		int i = oldDef.indexOf(ELEMENT);
		if (i < 0) {
			i = oldDef.indexOf(">");
			newRuleDef = oldDef.substring(0, i + 1) + subElement
					+ oldDef.substring(i + 1, oldDef.length());
		} else {
			i = oldDef.indexOf(ELEMENT);
			newRuleDef = oldDef.substring(0, i) + subElement
					+ oldDef.substring(i);
		}
		return newRuleDef;
	}

	public static void writeXmlFile(Document doc, String filename) {
		// Transformer errors are rethrown as RuntimeException.
		try {
			// Prepare the DOM document for writing
			Source source = new DOMSource(doc);

			// Prepare the output file
			File file = new File(filename);
			Result result = new StreamResult(file);

			// Write the DOM document to the file
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeXmlToStri(Document doc, String filename) {
		// Writes doc to the file at filename. Transformer errors are rethrown as
		// RuntimeException, just as in writeXmlFile.
		try {
			// Prepare the DOM document for writing
			Source source = new DOMSource(doc);

			// Prepare the output file
			File file = new File(filename);
			Result result = new StreamResult(file);

			// Write the DOM document to the file
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}

	public static void write(Writer out, Document dom) throws Exception {
		transform(out, dom);
	}

	public static void write(Writer out, Node dom) throws Exception {
		transform(out, dom);
	}

	/**
	 * Transform the given DOM doc into the specified result.
	 */
	public static void transform(Writer out, Node doc) {
		// A new TransformerFactory is made per call. Checked transformer errors come back as
		// RuntimeException.
		try {
			// Prepare the DOM document for writing
			Source source = new DOMSource(doc);

			// Prepare the output
			Result result = new StreamResult(out);

			// Write the DOM document to the writer
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
}
