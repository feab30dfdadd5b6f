/*
 * Holds the plain HTTP connector's port and listen address, parsed from an XML document that it
 * edits in place. isConfigured finds the file on disk or in the files table, runs initialize
 * (read, then parse), and reports success only for a positive port. parse swallows its own
 * failures, and getNode does no null checks, so a missing port element surfaces as an exception
 * inside parse or setPort. After every parse, a blank or missing address becomes the listen-on-all
 * default.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Model for HTTP configurations
 */
public class HttpServiceConfig extends ServiceConfig
{

     private static final Logger logger = Logger.Factory.getLogger(HttpServiceConfig.class);

     /**
      * The generator writes a file of this name; isConfigured looks it up on disk and in the files
      * table.
      */
     public static String FILE_NAME ="httpConnector.xml";
     private int httpConnectorPort; 
     private String ipAddress;
     /**
      * Null until parse(String) builds it; getNode, setPort and setIpAddress dereference it.
      */
     Document configuration = null;
     private static final String PORT ="port";
     private static final String IPADDRESS ="ipAddress";
     
     public HttpServiceConfig(String configFilePath, String configXml) {
              super(configFilePath,configXml);     
	 }

     public HttpServiceConfig(String configFilePath) {
          super(configFilePath);
     }

     /**
      * Returns true only when the file exists on disk or as a files-table record and the parsed
      * port is above 0. Any Throwable from initialize is logged and gives false.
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
      * Accessor method
      * @return Returns the port.
      */
     public int getPort() {
          return httpConnectorPort;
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
         try
        {
             configXml = xml;
             configuration = XMLUtil.getDocument(configXml);
             Node portNode = getNode(PORT);
             String portValue = null;
             if (portNode instanceof Text) {
                  portValue = ((Text)portNode).getData();
                  portValue = portValue.trim(); 
                  httpConnectorPort = Integer.parseInt(portValue);   
             }
            
            
            Node ipAddressNode = getNode(IPADDRESS);
             String ipAddressValue = null;
            if (ipAddressNode instanceof Text) {
                  ipAddressValue  = ((Text)ipAddressNode).getData();
                  ipAddress  = ipAddressValue.trim();
             }
        }
         catch (Throwable e) {
            logger.error(new EngineMessage("CHTP002E"),e);
        }
         // Runs even after a caught failure. Example: an empty ipAddress element has no text
         // child, so on a fresh object ipAddress stays null and is set to the default here.
         if (null == ipAddress || ipAddress.trim().equals("")) ipAddress = Util.LISTEN_ON_ALL_ADDRESSES;
    }


    public void initialize() throws Exception
    {
           read();
           parse();
    }

    public void checkPort() throws ServiceConfigurationException {
        if(Util.isPortInUse(httpConnectorPort))
            throw new ServiceConfigurationException(new EngineMessage("CHTP005E",""+httpConnectorPort));
    }


    /**
     * Returns the first child of the first element with this tag. A missing element throws
     * NullPointerException, and an empty element returns null.
     */
    private Node getNode(String element)
    {
        NodeList nl = configuration.getElementsByTagName(element);
        Node node = nl.item(0).getFirstChild();
        return node;
        
    }


    /**
     * Needs a port element with a child node; a missing or empty element ends in a
     * NullPointerException that propagates. Only the DOM and configXml change, and getPort keeps
     * the old value until the next parse.
     */
    public void setPort(String portNo) throws Exception {
        
        Node portNode = getNode(PORT);
        portNode.setNodeValue(portNo);
        
        configXml = XMLUtil.documentToString(configuration);
    }
    
    /**
     * Any failure reaches the caller as a RuntimeException wrapping the original. A missing
     * ipAddress element is created.
     */
    public void setIpAddress(String ipAddr) throws Exception 
    {
        try
        {
            NodeList ipList = configuration.getElementsByTagName(IPADDRESS);
            // Handles a missing element here rather than through getNode, so such XML reaches the
            // creation branch below.
            Node ipNode = (ipList.item(0) == null) ? null : ipList.item(0).getFirstChild();
            if (ipNode != null) {
                ipNode.setNodeValue(ipAddr);
            }
            else  {
                // node is null.  create an ipAddress node
                NodeList nl = configuration.getElementsByTagName(IPADDRESS);
                if (null != nl) {
                     if (null != nl.item(0)) {
                        Node node = nl.item(0).getFirstChild();
                        if (node == null)  {
                          nl.item(0).setTextContent(ipAddr);
                        }
                     }
                     else {
                        // The new element is appended under the document's first child, the
                        // service root in the generated XML.
                        ipNode  = configuration.createElement(IPADDRESS);
                        if(ipNode != null)  {
                            ipNode.setTextContent(ipAddr);
                        }
                        Node firstCh = configuration.getFirstChild();
                        firstCh.appendChild(ipNode);
                     }
                }
            }
            
            configXml = XMLUtil.documentToString(configuration);
            CachedXPathHelper xpathH = new CachedXPathHelper(configuration);
            // The field is reloaded from the ipAddress element, falling back to all addresses when
            // that is blank.
            extractListenAddress(xpathH);
       }
       catch (Throwable t)
        {
            logger.error("Error while saving IP Address", t);
            t.printStackTrace();
            throw new RuntimeException(t);
        }
    }
    /**
     * Reads the address through XPath from an ipAddress element directly under the service root,
     * with the same blank-to-default rule as parse.
     */
    private void extractListenAddress(CachedXPathHelper xPathHelper)
    {
        ipAddress = xPathHelper.getStringVal("/service/ipAddress");
        if (null == ipAddress  || ipAddress.trim().equals("")) ipAddress= Util.LISTEN_ON_ALL_ADDRESSES;
    }    
} // end class
