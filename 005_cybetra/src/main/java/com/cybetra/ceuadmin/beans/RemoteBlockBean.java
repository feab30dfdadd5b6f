package com.cybetra.ceuadmin.beans;

import com.cybetra.ceuadmin.common.AdminXMLElement;
import com.cybetra.ceuadmin.common.AdminXMLHandler;

import java.util.Enumeration;

/**
 * The RemoteBlockBean API class represents a node comprised of a number of edges.
 * <p>
 * 
 *  @see AdminXMLElement
 */
public class RemoteBlockBean {

	/**
	 * Starts as an empty AdminXMLElement. setElement stores whatever it is given, so after
	 * setElement(null) elementContents throws NullPointerException.
	 */
	private AdminXMLElement element;

    /**
     * Default RemoteBlockBean constructor.
     */
    public RemoteBlockBean() {
	element = new AdminXMLElement();
    }
	
	public AdminXMLElement getElement() {
		return element;
	}

	public void setElement(AdminXMLElement element) {
		this.element = element;
	}
	
    /**
     * Get the contents of this RemoteBlock.
     *
     * @return the children in this RemoteBlock
     */
    public Enumeration elementContents() {
	return element.getChildren();
    }
	
	/**
     * Build an Admin XML String from this RemoteBlockBean
	 * @return String - The XML representation of the RemoteBlock Bean
     */
    public String beanToXML() {
	
		AdminXMLHandler axh = new AdminXMLHandler();
        // "Remotes" names the element this block is written as.
        return (axh.beanToXML(this, "Remotes"));
	}
	
	/**
     * Build an RemoteBlockBean from this Admin XML String.
	 * @param xml - The XML String to process
     */
    public void XMLToBean(String xml) {
	
		AdminXMLHandler axh = new AdminXMLHandler();
        axh.XMLToBean(xml, this);
	}

}
