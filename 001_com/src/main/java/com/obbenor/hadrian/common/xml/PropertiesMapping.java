package com.obbenor.hadrian.common.xml;

/**
 * Names a bean property of type java.util.Properties and the XML element that holds it.
 */
public class PropertiesMapping {
	private String beanName;
	private String xmlName;

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}
}
