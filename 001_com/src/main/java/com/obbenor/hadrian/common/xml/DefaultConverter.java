package com.obbenor.hadrian.common.xml;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

/**
 * Bean converter: every readable bean property becomes a child element of the root and every child
 * element (and attribute) of the root is set on the bean's property of the same name. Simple values
 * are handled here; nested values go through convertPropertyForMarshall and
 * convertPropertyforUnmarshall, which subclasses override.
 */
public class DefaultConverter extends AbstractConverter {
	private static final String PROPERTY = "property";
	private static final String NAME = "name";
	private static final String LIST_ITEM = "value";

	private final List cdataElements = new ArrayList();
	private final List listElements = new ArrayList();
	private final List excludedMarshallProperties = new ArrayList();
	private final List propertiesMappings = new ArrayList();
	private Class unmarshallRefClass;
	private String marshallRefElement;
	private boolean refMode;

	public void addCDataElement(String name) {
		cdataElements.add(name);
	}

	public void addListElement(String name) {
		listElements.add(name);
	}

	public void addExcludedMarshallProperty(String name) {
		excludedMarshallProperties.add(name);
	}

	public void addPropertiesMapping(PropertiesMapping pm) {
		propertiesMappings.add(pm);
	}

	/** Class created when an element carries only a name attribute (a reference to a definition). */
	public void setUnmarshallRefClass(Class c) {
		unmarshallRefClass = c;
	}

	/** Element written for a bean in ref mode: {@code <element name="..."/>}. */
	public void setMarshallRefElement(String name) {
		marshallRefElement = name;
	}

	public void setRefMode(boolean refMode) {
		this.refMode = refMode;
	}

	public String marshall(Object object) {
		validateMarshall(object);
		if (refMode) {
			return "<" + marshallRefElement + " " + NAME + "=\"" + cleanupAttribute(getName(object)) + "\"/>\n";
		}
		String root = rootElementFor(object);
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(root).append(">\n");
		sb.append(marshallHelper(object));
		sb.append("</").append(root).append(">\n");
		return sb.toString();
	}

	public Object unmarshall(Element root) {
		String elementName = root.getName();
		if (refMode) {
			if (marshallRefElement != null && !marshallRefElement.equals(elementName))
				validateUnmarshall(elementName);
			Object ref = newInstance((Class) getSupportedClasses().get(0));
			setProperty(ref, NAME, root.getAttributeValue(NAME));
			return ref;
		}
		validateUnmarshall(elementName);
		if (unmarshallRefClass != null && root.getAttributeValue(NAME) != null && root.getChildren().isEmpty()) {
			Object ref = newInstance(unmarshallRefClass);
			setProperty(ref, NAME, root.getAttributeValue(NAME));
			return ref;
		}
		int i = getSupportedElements().indexOf(elementName);
		List classes = getSupportedClasses();
		Object result = newInstance((Class) classes.get(i >= 0 && i < classes.size() ? i : 0));
		unmarshallIntoBean(root, result);
		return result;
	}

	/** The XML of every property of the bean, without a root element. */
	protected String marshallHelper(Object bean) {
		StringBuffer sb = new StringBuffer();
		PropertyDescriptor[] pds;
		try {
			pds = java.beans.Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
		} catch (java.beans.IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		for (int i = 0; i < pds.length; i++) {
			String name = pds[i].getName();
			if ("class".equals(name) || pds[i].getReadMethod() == null || excludedMarshallProperties.contains(name))
				continue;
			Object value;
			try {
				value = pds[i].getReadMethod().invoke(bean, new Object[0]);
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot read property " + name, e);
			}
			if (value == null)
				continue;
			PropertiesMapping pm = mappingForBean(name);
			if (pm != null) {
				sb.append(marshallProperties(pm.getXmlName(), (Properties) value));
			} else if (listElements.contains(name) && value instanceof List) {
				sb.append("<").append(name).append(">\n");
				for (Iterator it = ((List) value).iterator(); it.hasNext();) {
					sb.append("<").append(LIST_ITEM).append(">").append(cleanupAttribute(it.next()))
							.append("</").append(LIST_ITEM).append(">\n");
				}
				sb.append("</").append(name).append(">\n");
			} else if (isSimpleType(value.getClass())) {
				sb.append("<").append(name).append(">");
				if (cdataElements.contains(name))
					sb.append("<![CDATA[").append(String.valueOf(value).replace("]]>", "]]]]>&gt;<![CDATA[")).append("]]>");
				else
					sb.append(convertPropertyValueForMarshall(name, value));
				sb.append("</").append(name).append(">\n");
			} else {
				String xml = convertPropertyForMarshall(name, value);
				if (xml != null)
					sb.append(xml);
			}
		}
		return sb.toString();
	}

	/** The XML of one nested property; by default its value wrapped in an element of its name. */
	protected String convertPropertyForMarshall(String name, Object value) {
		return "<" + name + ">" + convertPropertyValueForMarshall(name, value) + "</" + name + ">\n";
	}

	/** The text of one property's value. */
	protected String convertPropertyValueForMarshall(String name, Object value) {
		return cleanupAttribute(value);
	}

	/** Sets the root's attributes and child elements on the bean's properties. */
	public void unmarshallIntoBean(Element root, Object result) {
		unmarshallAttributesIntoBean(root, result);
		for (Iterator it = root.getChildren().iterator(); it.hasNext();) {
			Element elem = (Element) it.next();
			String name = elem.getName();
			PropertiesMapping pm = mappingForXml(name);
			if (pm != null) {
				setProperty(result, pm.getBeanName(), unmarshallProperties(elem));
				continue;
			}
			PropertyDescriptor pd = findProperty(result.getClass(), name);
			if (listElements.contains(name) && pd != null && pd.getWriteMethod() != null) {
				List values = new ArrayList();
				for (Iterator c = elem.getChildren().iterator(); c.hasNext();)
					values.add(((Element) c.next()).getText());
				setProperty(result, pd.getName(), values);
			} else if (pd != null && pd.getWriteMethod() != null && isSimpleType(pd.getPropertyType())) {
				setProperty(result, pd.getName(), elem.getText());
			} else {
				convertPropertyforUnmarshall(result, name, elem);
			}
		}
	}

	/** The element of the most specific supported class of the object. */
	private String rootElementFor(Object object) {
		List classes = getSupportedClasses();
		List elements = getSupportedElements();
		int best = -1;
		for (int i = 0; i < classes.size() && i < elements.size(); i++) {
			Class c = (Class) classes.get(i);
			if (c.isInstance(object) && (best < 0 || ((Class) classes.get(best)).isAssignableFrom(c)))
				best = i;
		}
		if (best >= 0)
			return (String) elements.get(best);
		return elements.isEmpty() ? marshallRefElement : (String) elements.get(0);
	}

	private PropertiesMapping mappingForBean(String name) {
		for (Iterator it = propertiesMappings.iterator(); it.hasNext();) {
			PropertiesMapping pm = (PropertiesMapping) it.next();
			if (name.equals(pm.getBeanName()))
				return pm;
		}
		return null;
	}

	private PropertiesMapping mappingForXml(String name) {
		for (Iterator it = propertiesMappings.iterator(); it.hasNext();) {
			PropertiesMapping pm = (PropertiesMapping) it.next();
			if (name.equals(pm.getXmlName()))
				return pm;
		}
		return null;
	}

	static String marshallProperties(String element, Properties p) {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append(element).append(">\n");
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			sb.append("<").append(PROPERTY).append(" ").append(NAME).append("=\"").append(escape(key)).append("\">")
					.append(escape(p.getProperty(key))).append("</").append(PROPERTY).append(">\n");
		}
		sb.append("</").append(element).append(">\n");
		return sb.toString();
	}

	static Properties unmarshallProperties(Element elem) {
		Properties p = new Properties();
		for (Iterator it = elem.getChildren(PROPERTY).iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			p.setProperty(e.getAttributeValue(NAME), e.getText());
		}
		return p;
	}

	private static String escape(String s) {
		return new DefaultConverter().cleanupAttribute(s);
	}

	private static Object getName(Object bean) {
		try {
			return bean.getClass().getMethod("getName", new Class[0]).invoke(bean, new Object[0]);
		} catch (Exception e) {
			throw new IllegalArgumentException("No name on " + bean.getClass().getName(), e);
		}
	}

	private static Object newInstance(Class c) {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create " + c.getName(), e);
		}
	}
}
