package com.obbenor.hadrian.common.xml;

import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base of all converters: the classes and root elements a converter accepts, XML escaping and
 * setting a bean property by name.
 */
public abstract class AbstractConverter implements Converter {
	private final List supportedClasses = new ArrayList();
	private final List supportedElements = new ArrayList();

	public void addSupportedClass(Class c) {
		supportedClasses.add(c);
	}

	public void addSupportedElement(String name) {
		supportedElements.add(name);
	}

	public void clearSupportedClass() {
		supportedClasses.clear();
	}

	public void clearSupportedElement() {
		supportedElements.clear();
	}

	protected List getSupportedClasses() {
		return supportedClasses;
	}

	protected List getSupportedElements() {
		return supportedElements;
	}

	/** Fails unless the object is an instance of one of the supported classes. */
	protected void validateMarshall(Object object) {
		if (object == null)
			throw new IllegalArgumentException("Cannot marshall null");
		for (int i = 0; i < supportedClasses.size(); i++) {
			if (((Class) supportedClasses.get(i)).isInstance(object))
				return;
		}
		throw new IllegalArgumentException("Unsupported class for " + getClass().getName() + ": "
				+ object.getClass().getName());
	}

	/** Fails unless the element name is one of the supported elements. */
	protected void validateUnmarshall(String elementName) {
		if (!supportedElements.contains(elementName))
			throw new IllegalArgumentException("Unsupported element for " + getClass().getName() + ": "
					+ elementName);
	}

	/**
	 * Called for each child element that the generic handling does not read; true when the element
	 * was consumed.
	 */
	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		return false;
	}

	/** The value escaped for use in XML text or a quoted attribute. */
	protected String cleanupAttribute(Object value) {
		if (value == null)
			return "";
		String s = value.toString();
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The value escaped for use as element text; the same escaping serves both. */
	protected String cleanupElement(Object value) {
		return cleanupAttribute(value);
	}

	/** Sets the bean's property through its setter; a String is converted to the setter's type. */
	protected void setProperty(Object bean, String name, Object value) {
		PropertyDescriptor pd = findProperty(bean.getClass(), name);
		if (pd == null || pd.getWriteMethod() == null)
			throw new IllegalArgumentException("No writable property " + name + " on " + bean.getClass().getName());
		Method m = pd.getWriteMethod();
		try {
			m.invoke(bean, new Object[] { toType(pd.getPropertyType(), value) });
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot set property " + name + " on " + bean.getClass().getName(), e);
		}
	}

	protected static PropertyDescriptor findProperty(Class c, String name) {
		try {
			PropertyDescriptor[] pds = java.beans.Introspector.getBeanInfo(c).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equals(name))
					return pds[i];
			}
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equalsIgnoreCase(name))
					return pds[i];
			}
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		return null;
	}

	protected static boolean isSimpleType(Class t) {
		return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
				|| t == Character.class || t.isEnum();
	}

	protected static Object toType(Class t, Object value) {
		if (!(value instanceof String) || t == String.class || t == Object.class)
			return value;
		String s = ((String) value).trim();
		if (t == int.class || t == Integer.class) return Integer.valueOf(s);
		if (t == long.class || t == Long.class) return Long.valueOf(s);
		if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(s);
		if (t == short.class || t == Short.class) return Short.valueOf(s);
		if (t == double.class || t == Double.class) return Double.valueOf(s);
		if (t == float.class || t == Float.class) return Float.valueOf(s);
		if (t == byte.class || t == Byte.class) return Byte.valueOf(s);
		if (t == char.class || t == Character.class) return Character.valueOf(s.length() > 0 ? s.charAt(0) : ' ');
		if (t.isEnum()) return Enum.valueOf(t, s);
		return value;
	}

	/** Sets the root's attributes on the bean properties of the same name. */
	public void unmarshallAttributesIntoBean(Element root, Object result) {
		for (Iterator it = root.getAttributes().iterator(); it.hasNext();) {
			Attribute attr = (Attribute) it.next();
			PropertyDescriptor pd = findProperty(result.getClass(), attr.getName());
			if (pd != null && pd.getWriteMethod() != null)
				setProperty(result, pd.getName(), attr.getValue());
		}
	}

	/**
	 * Parses the XML text and unmarshalls its root element. Text that does not parse throws
	 * XmlParsingException, carrying the text.
	 */
	public Object unmarshall(String xml) {
		Element root;
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			root = builder.build(new StringReader(xml)).getRootElement();
		} catch (Exception e) {
			throw new XmlParsingException(e.getMessage(), xml, e);
		}
		return unmarshall(root);
	}
}
