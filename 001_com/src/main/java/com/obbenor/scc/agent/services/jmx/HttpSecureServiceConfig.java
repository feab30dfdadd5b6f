/*
 * Holds the secure HTTP connector's port and listen address, read from an XML document and edited
 * in place. isConfigured locates the config file on disk or in the files table, runs initialize
 * (read, then parse), and reports success only for a positive port. parse(String) keeps the raw
 * text in configXml, builds the DOM in configuration and fills the two fields. setPort and
 * setIpAddress then edit that same DOM and re-serialize it into configXml. Every method that
 * touches configuration needs a prior parse, since the field starts null.
 */
package com.obbenor.scc.agent.services.jmx;

import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.ServiceConfig;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Model for Secure HTTP configurations
 */
public class HttpSecureServiceConfig extends ServiceConfig
{

     private static final Logger logger = Logger.Factory.getLogger(HttpSecureServiceConfig.class);

     /**
      * Used for both the disk path and the files-table lookup in isConfigured; the generator
      * writes a file of this name.
      */
     public static String FILE_NAME ="httpSecureConnector.xml";

     /**
      * Stays 0 until a parse finds a numeric port; setPort does not change it.
      */
     private int httpConnectorPort; 
     private String ipAddress;

     /**
      * DOM of configXml, null until parse(String) runs; getNode, setPort and setIpAddress all
      * dereference it.
      */
     Document configuration = null;
     private static final String PORT ="port";
     private static final String IPADDRESS ="ipAddress";
     
     public HttpSecureServiceConfig(String configFilePath, String configXml) {
              super(configFilePath,configXml);
	 }

     public HttpSecureServiceConfig(String configFilePath) {
          super(configFilePath);
     }
     
     /**
      * Returns true only when the file is found on disk or as a files-table record and
      * initialization yields a port above 0. Any Throwable from initialization is logged and gives
      * false, so a default file with port 0 also reports not configured.
      */
     public boolean isConfigured(String pathToServiceConfigDir)
    {
        boolean configured = false;

        String fullPath = pathToServiceConfigDir + File.separator  +FILE_NAME;
        setConfigFileAbsolutePath(fullPath);
        boolean xmlFound = false;
        File file = new File(fullPath);
        if (null != file && file.exists())
        {
            xmlFound = true;
        }
        else
        {
            // Fallback when the file is not on disk: a record with the same directory and name
            // counts as found.
            Files xml = FilesTableAdapter.getInstance().findByPathAndName(pathToServiceConfigDir, FILE_NAME);
            if (xml != null)
            {
                xmlFound = true;
            }
        }
        if (!xmlFound) logger.warn("Unable to initialize the HttpServiceConfig from CC_FILES or file system with " + pathToServiceConfigDir);

        if(xmlFound) {
             try { 
                 initialize();
                 if( getPort() > 0) 
                 {  
                     configured = true;
                     
                 }
             }  catch( Throwable e) {
                 logger.warn("Unable to initialize the HttpServiceConfig with " + pathToServiceConfigDir);
                 logger.warn(e.getMessage());
             }
        }
        return configured;
    }
     /**
      * @return Returns the IPAddress.
      */
     public String getIPAddress() {
          return ipAddress;
     }

     @Override
     public void parse(String xml)
    {
        
        // configXml is replaced before parsing, so it holds the new text even if building the DOM
        // fails.
        configXml = xml;
        try
        {
            configuration = XMLUtil.getDocument(configXml);
            // parsePort logs and swallows its own failures, so a non-numeric port such as abc
            // leaves the previous value and never reaches the catch below.
            parsePort();
            parseIpAddress();
            // Example: an ipAddress element holding only spaces trims to an empty string and is
            // replaced by the listen-on-all default.
            if (null == ipAddress  || ipAddress.trim().equals("")) ipAddress= Util.LISTEN_ON_ALL_ADDRESSES;
            
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
     
     /**
      * Reads the first ipAddress element's text, trimmed. The field is left unchanged when that
      * element is missing, empty or starts with a non-text child.
      */
     private void parseIpAddress() throws DOMException
    {
        Node ipAddrNode = getNode(IPADDRESS);
        if (null != ipAddrNode)
        {
            if (ipAddrNode instanceof Text)
            {
                ipAddress = ((Text)ipAddrNode).getData();
                if (null != ipAddress)
                    ipAddress = ipAddress.trim();
            }
        }
    }


     /**
      * @return Returns the IPAddress.
      */
     public String getIpAddress() {
          return ipAddress;
     }

    /**
     * Writes portNo into the first port element and refreshes configXml. An existing text node is
     * overwritten, an empty element gets text content, and a missing element is created and
     * appended under the document's first child, the service root in the generated XML. getPort
     * keeps returning the old value until the XML is parsed again.
     */
    public void setPort(String portNo) throws Exception
    {
        try
        {
            Node portNode = getNode(PORT);
            if (portNode != null) 
            {
                portNode.setNodeValue(portNo);
            }
            else 
            {
                // node is null.  create a port node
                NodeList nl = configuration.getElementsByTagName(PORT);
                if (null != nl)
                {
                     if (null != nl.item(0))
                     {
                        Node node = nl.item(0).getFirstChild();
                        if (node == null)
                        {
                          nl.item(0).setTextContent(portNo);
                        }
                     }
                     else
                     {
                        portNode = configuration.createElement(PORT);
                        if(portNode != null) 
                        {
                            portNode.setTextContent(portNo);
                        }
                        Node firstCh = configuration.getFirstChild();
                        firstCh.appendChild(portNode);
                     }
                }
            }
            
            configXml = XMLUtil.documentToString(configuration);
            new CachedXPathHelper(configuration);
        }
        catch (Throwable t)
        {
            // Any failure, including a null configuration before parse, is logged and rethrown
            // unchecked with the original as cause.
            logger.error("Error while saving Port ",t);
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }
     /**
      * Edits the ipAddress element in the same three ways as setPort, then reloads the field from
      * the ipAddress element. Afterwards getIpAddress() returns that value or the all-addresses
      * default, not necessarily ipAddr.
      */
     public void setIpAddress(String ipAddr) throws Exception
    {
        try
        {
            Node ipNode = getNode(IPADDRESS);
            if (ipNode != null) 
            {
                ipNode.setNodeValue(ipAddr);
            }
            else 
            {
                // node is null.  create an ipAddress node
                NodeList nl = configuration.getElementsByTagName(IPADDRESS);
                if (null != nl)
                {
                     if (null != nl.item(0))
                     {
                        Node node = nl.item(0).getFirstChild();
                        if (node == null)
                        {
                          nl.item(0).setTextContent(ipAddr);
                        }
                     }
                     else
                     {
                        ipNode = configuration.createElement(IPADDRESS);
                        if(ipNode != null) 
                        {
                            ipNode.setTextContent(ipAddr);
                        }
                        Node firstCh = configuration.getFirstChild();
                        firstCh.appendChild(ipNode);
                     }
                }
            }
            
            configXml = XMLUtil.documentToString(configuration);
            CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
            // Example: setIpAddress with a single space stores a blank text node, which trims to
            // empty here and is turned into the default on the next line.
            parseIpAddress();
            if (null == ipAddress  || ipAddress.trim().equals("")) ipAddress= Util.LISTEN_ON_ALL_ADDRESSES;
       }
       catch (Throwable t)
        {
            logger.error("Error while saving IP Address", t);
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }
    /**
     * Reads the address from a host element directly under a service root, not from ipAddress, and
     * applies the same blank-to-default rule.
     */
    private void extractListenAddress(CachedXPathHelper xPathHelper)
    {
        ipAddress = xPathHelper.getStringVal("/service/host");
        if (null == ipAddress  || ipAddress.trim().equals("")) ipAddress= Util.LISTEN_ON_ALL_ADDRESSES;
    }
    
    /**
     * Parses the first port element's trimmed text as an int. A missing or empty element leaves
     * the port unchanged; a parse error is logged with CHTP002E and also leaves it unchanged.
     */
    private void parsePort() 
    {
        try {
        Node portNode = getNode(PORT);
        String portValue = null;
        if (portNode instanceof Text) {
             portValue = ((Text)portNode).getData();
             portValue = portValue.trim();
             httpConnectorPort = Integer.parseInt(portValue);
        }
        } catch (Throwable e) {
            logger.error(new EngineMessage("CHTP002E"),e);
        }
    }
    /**
     * Accessor method
     * @return Returns the port.
     */
    public int getPort() {
         return httpConnectorPort;
    }

    public void setSecureConstants() 
    {
    }
    
    
    private void updateConfigXml() throws IOException
    {
        configXml  = XMLUtil.documentToString(configuration);
    }


    public void initialize() throws Exception
    {
           read();
           parse();
    }
    
    /**
     * Throws with CHTP005E and the port as text when Util.isPortInUse reports it busy. It checks
     * the last parsed port, not one written by setPort since then.
     */
    public void checkPort() throws ServiceConfigurationException {
        if(Util.isPortInUse(httpConnectorPort))
            throw new ServiceConfigurationException(new EngineMessage("CHTP005E",""+httpConnectorPort));
    }


    /**
     * Returns the first child of the first element with this tag anywhere in the document, or null
     * when there is no such element or it is empty. That child is usually text but may be a
     * comment or element.
     */
    private Node getNode(String element)
    {
        NodeList nl = configuration.getElementsByTagName(element);
        if (null != nl)
        {
            if (null != nl.item(0))
            {
                Node node = nl.item(0).getFirstChild();
                return node;
            }
            else
            {
                return null;
            }
            
        }
        return null;
        
    }

} // end class
