/*
 * Turns a netmap configuration XML string into flat named parameters, using helpers inherited from
 * SSPConfigObject and the XMLUtil element extractors. addParms works through the inherited xml
 * field in a fixed order: it pulls out and deletes the inbound node section, then the outbound
 * node section, then handles the URL rewrite block, and finally reads the top-level protocol,
 * routing, ACL and policy values from what remains. Each node definition goes through
 * addCommonNodeParms first, which strips its address list and records the shared settings, and
 * then through the inbound or outbound specific lookups. The subclasses differ only in the numeric
 * object type they pass up and, for some, the parameter prefix.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.util.XMLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SSPNetmap configuration object.
 * 
 * 
 */
public class SSPNetmap extends SSPConfigObject
{
  // General
  public static final String PROTOCOL = "protocol";
  /**
   * Returned by getParmPrefix; SSPNetmapCD and SSPNetmapPESIT declare their own PREFIX and
   * override getParmPrefix to return it.
   */
  public static final String PREFIX = "netmap";

  // Inbound elements
  public static final String INBOUND_NODES = "inboundNodes";
  /**
   * Used both as the tag of each inbound node element and as the object type key for every
   * parameter recorded for that node.
   */
  public static final String INBOUND_NODE = "inboundNodeDef";

  // Outbound elemnts
  public static final String OUTBOUND_NODES = "outboundNodes";
  public static final String OUTBOUND_NODE = "outboundNodeDef";
  /**
   * Only used to extract outbound nodes when no outboundNodeDef elements exist; those nodes are
   * still recorded under OUTBOUND_NODE.
   */
  public static final String SFTP_OUTBOUND_NODE = "sftpOutboundNodeDef";
  
  // URL
  public static final String URL_REWRITE_CONFIG = "urlRewriteConfig";
  public static final String URL_MAP = "urlMap";
  public static final String SUPPORT_URL_REWRITE = "supportUrlRewrite";
  public static final String URL_MAP_ENTRIES = "urlMapEntries";
  public static final String URL_MAP_ENTRY = "urlMapEntry";
  /**
   * The three child elements of each urlMapEntry, joined into one string per entry by
   * addParmURLRewrite.
   */
  public static final String INDEX = "index";
  public static final String PROXY_URI_STRING = "proxyUriStr";
  public static final String SERVER_URI_STRING = "serverUriStr";
  
  // Other
  public static final String URL_ROUTING_CONFIG = "urlRoutingConfig";
  public static final String OUTBOUND_ACL_REQUIRED = "outboundACLRequired";
  public static final String POLICY = "policy";

  // Inboung node vars
  public static final String NODE_NAME = "nodeName";
  public static final String PEER_ADDRESS_PATTERN = "peerAddressPattern";
  public static final String POLICY_ID = "policyId";
  public static final String ADDRESSES = "addresses";
  /**
   * Not an element in the input; it is the parameter name under which addCommonNodeParms records
   * addresses that have a host but no port or nodeName.
   */
  public static final String IP_CHECK_ADDRESSES = "ipCheckAddresses";
  public static final String ADDRESS = "address";

  // Inbound/Outbound node vars
  public static final String STEP_INJECTION = "stepInjection";
  public static final String SERVER_ADDRESS = "serverAddress";
  public static final String TCP_TIMEOUT = "tcpTimeout";
  public static final String DESTINATION_SERVICE_NAME = "destinationServiceName";
  public static final String OUTBOUND_ACL_NODES = "outboundACLNodes";
  public static final String OUTBOUND_ACL_NODE = "outboundACLNode";

  // Outboung node vars
  public static final String VALID_DESTINATION = "validDestination";
  public static final String VALID_DESTINATION_PORT = "validDestinationPort";
  public static final String NODE_ADDRESS = "nodeAddress";
  public static final String COMPRESSION = "compression";
  public static final String KNOWN_HOST_KEY = "knownHostKey";
  public static final String KNOWN_HOST_KEY_STORE = "knownHostKeyStore";
  public static final String PREFERRED_CIPHER = "preferredCipher";
  public static final String PREFERRED_KEY_EXCHANGE = "preferredKeyExchange";
  public static final String PREFERRED_MAC = "preferredMAC";
  public static final String REMOTE_CLIENT_KEY = "remoteClientKey";
  public static final String REMOTE_CLIENT_KEY_STORE = "remoteClientKeyStore";

  private static final long serialVersionUID = -1500098986185301999L;


  /**
   * An audit event wrapping one inbound node. Its only address is dropped as the first address, so
   * this node produces no addresses or ipCheckAddresses parameter.
   */
  public static final String testData1 =
    "<auditEvent>"+
    "<time>2014-06-13 12:12:50.423 -0500</time>"+
    "<sysInfo>"+
    "<objectType>cdNetmap</objectType>"+
    "<objectName>cdNetmap02</objectName>"+
    "<userid>admin</userid>"+
    "<operation>create</operation>"+
    "<createdBy>admin</createdBy>"+
    "<createdTimestamp>2014-06-13 12:12:50.000 -0500</createdTimestamp>"+
    "<lastModifiedBy>admin</lastModifiedBy>"+
    "<lastModifiedTimestamp>2014-06-13 12:12:50.000 -0500</lastModifiedTimestamp>"+
    "<lockedBy></lockedBy>"+
    "<lockedTimestamp></lockedTimestamp>"+
    "</sysInfo>"+
    "<configData>"+
    "<description><![CDATA[CD NETMAP 02]]></description>"+
    "<inboundNodes>"+
    "<inboundNodeDef>"+
    "<addresses>"+
    "<address>"+
    "<nodeName>cdNode02</nodeName>"+
    "<host>cdhost.example</host>"+
    "<port>13021</port>"+
    "</address>"+
    "</addresses>"+
    "<logLevel>NONE</logLevel>"+
    "<name>cdNode02</name>"+
    "<peerAddressPattern>cdhost.example</peerAddressPattern>"+
    "<policyId>cdPolicy02</policyId>"+
    "<port>13021</port>"+
    "<secureConnection>false</secureConnection>"+
    "<serverAddress>cdhost.example</serverAddress>"+
    "<tcpTimeout>-1</tcpTimeout>"+
    "</inboundNodeDef>"+
    "</inboundNodes>"+
    "<name>cdNetmap02</name>"+
    "<outboundACLRequired>false</outboundACLRequired>"+
    "<protocol>cd</protocol>"+
    "</configData>"+
    "</auditEvent>";
  
  public static final String testData2 =
    "<auditEvent>"+
    "<time>2014-07-17 13:23:21.861 -0500</time>"+
    "<sysInfo>"+
    "<objectType>cdNetmap</objectType>"+
    "<objectName>cdnetmap1</objectName>"+
    "<userid>admin</userid>"+
    "<operation>create</operation>"+
    "<createdBy>admin</createdBy>"+
    "<createdTimestamp>2014-07-17 13:23:21.000 -0500</createdTimestamp>"+
    "<lastModifiedBy>admin</lastModifiedBy>"+
    "<lastModifiedTimestamp>2014-07-17 13:23:21.000 -0500</lastModifiedTimestamp>"+
    "<lockedBy></lockedBy>"+
    "<lockedTimestamp></lockedTimestamp>"+
    "</sysInfo>"+
    "<configData>"+
    "<description><![CDATA[description]]></description>"+
    "<inboundNodes>"+
    "<inboundNodeDef>"+
    "<addresses>"+
    "<address>"+
    "<nodeName>node1</nodeName>"+
    "<host>cdserver</host>"+
    "<port>1333</port>"+
    "</address>"+
    "<address>"+
    "<host>addr1</host>"+
    "<port>1111</port>"+
    "</address>"+
    "<address>"+
    "<host>addr2</host>"+
    "<port>2222</port>"+
    "</address>"+
    "<address>"+
    "<host>1.1.1.1</host>"+
    "</address>"+
    "</addresses>"+
    "<logLevel>NONE</logLevel>"+
    "<name>node1</name>"+
    "<outboundACLNodes>"+
    "<outboundACLNode>node2</outboundACLNode>"+
    "</outboundACLNodes>"+
    "<peerAddressPattern>cdserver</peerAddressPattern>"+
    "<policyId>cdpolicy</policyId>"+
    "<port>1333</port>"+
    "<secureConnection>true</secureConnection>"+
    "<serverAddress>cdserver</serverAddress>"+
    "<sslInfo>"+
    "<certificateCommonName>asdfasdf</certificateCommonName>"+
    "<cipherSuites>"+
    "<cipherSuite>TLS_RSA_WITH_AES_256_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_AES_128_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_3DES_EDE_CBC_SHA</cipherSuite>"+
    "</cipherSuites>"+
    "<clientAuthenticationCD>true</clientAuthenticationCD>"+
    "<keyCertName>sspDefaultKeyCert</keyCertName>"+
    "<keyStoreName>dfltKeyStore</keyStoreName>"+
    "<protocol>TLS1-ONLY</protocol>"+
    "<trustStoreName>dfltTrustStore</trustStoreName>"+
    "<trustedCertNames>"+
    "<trustedCertName>sspDefaultTrustedCert</trustedCertName>"+
    "</trustedCertNames>"+
    "<verifyCommonName>true</verifyCommonName>"+
    "</sslInfo>"+
    "<stepInjection>cdstepinjection</stepInjection>"+
    "<tcpTimeout>-1</tcpTimeout>"+
    "</inboundNodeDef>"+
    "<inboundNodeDef>"+
    "<addresses>"+
    "<address>"+
    "<nodeName>node2</nodeName>"+
    "<host>cdserver</host>"+
    "<port>2333</port>"+
    "</address>"+
    "<address>"+
    "<host>addr1</host>"+
    "<port>1111</port>"+
    "</address>"+
    "<address>"+
    "<host>addr2</host>"+
    "<port>2222</port>"+
    "</address>"+
    "<address>"+
    "<host>1.1.1.1</host>"+
    "</address>"+
    "</addresses>"+
    "<logLevel>NONE</logLevel>"+
    "<name>node2</name>"+
    "<peerAddressPattern>cdserver</peerAddressPattern>"+
    "<policyId>cdpolicy</policyId>"+
    "<port>2333</port>"+
    "<secureConnection>true</secureConnection>"+
    "<serverAddress>cdserver</serverAddress>"+
    "<sslInfo>"+
    "<certificateCommonName>asdfasdf</certificateCommonName>"+
    "<cipherSuites>"+
    "<cipherSuite>TLS_RSA_WITH_AES_256_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_AES_128_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_3DES_EDE_CBC_SHA</cipherSuite>"+
    "</cipherSuites>"+
    "<clientAuthenticationCD>true</clientAuthenticationCD>"+
    "<keyCertName>sspDefaultKeyCert</keyCertName>"+
    "<keyStoreName>dfltKeyStore</keyStoreName>"+
    "<protocol>TLS1-ONLY</protocol>"+
    "<trustStoreName>dfltTrustStore</trustStoreName>"+
    "<trustedCertNames>"+
    "<trustedCertName>sspDefaultTrustedCert</trustedCertName>"+
    "</trustedCertNames>"+
    "<verifyCommonName>true</verifyCommonName>"+
    "</sslInfo>"+
    "<stepInjection>cdstepinjection</stepInjection>"+
    "<tcpTimeout>-1</tcpTimeout>"+
    "</inboundNodeDef>"+
    "</inboundNodes>"+
    "<name>cdnetmap1</name>"+
    "<outboundACLRequired>true</outboundACLRequired>"+
    "<protocol>cd</protocol>"+
    "</configData>"+
    "</auditEvent>";
  
  /**
   * A bare configData element without the audit wrapper; main parses it through SSPNetmapCD.
   */
  public static final String testDataBest =
    "<configData>"+
    "<description><![CDATA[highleveldescription]]></description>"+
    "<inboundNodes>"+
    "<inboundNodeDef>"+
    "<addresses>"+
    "<address>"+
    "<nodeName>node1</nodeName>"+
    "<host>cdservernode1</host>"+
    "<port>1111</port>"+
    "</address>"+
    "<address>"+
    "<host>addr11</host>"+
    "<port>1111</port>"+
    "</address>"+
    "<address>"+
    "<host>addr12</host>"+
    "<port>1222</port>"+
    "</address>"+
    "<address>"+
    "<host>1.1.1.1</host>"+
    "</address>"+
    "</addresses>"+
    "<description><![CDATA[descr1]]></description>"+
    "<logLevel>NONE</logLevel>"+
    "<name>node1</name>"+
    "<outboundACLNodes>"+
    "<outboundACLNode>node2</outboundACLNode>"+
    "</outboundACLNodes>"+
    "<peerAddressPattern>cdservernode1</peerAddressPattern>"+
    "<policyId>cdpolicy</policyId>"+
    "<port>1111</port>"+
    "<routingName>routingnode1</routingName>"+
    "<secureConnection>true</secureConnection>"+
    "<serverAddress>cdservernode1</serverAddress>"+
    "<sslInfo>"+
    "<certificateCommonName>common1</certificateCommonName>"+
    "<cipherSuites>"+
    "<cipherSuite>TLS_RSA_WITH_AES_256_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_AES_128_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_3DES_EDE_CBC_SHA</cipherSuite>"+
    "</cipherSuites>"+
    "<clientAuthenticationCD>true</clientAuthenticationCD>"+
    "<keyCertName>sspDefaultKeyCert</keyCertName>"+
    "<keyStoreName>dfltKeyStore</keyStoreName>"+
    "<protocol>TLS1-ONLY</protocol>"+
    "<trustStoreName>dfltTrustStore</trustStoreName>"+
    "<trustedCertNames>"+
    "<trustedCertName>sspDefaultTrustedCert</trustedCertName>"+
    "</trustedCertNames>"+
    "<verifyCommonName>true</verifyCommonName>"+
    "</sslInfo>"+
    "<stepInjection>cdstepinjection</stepInjection>"+
    "<tcpTimeout>-1</tcpTimeout>"+
    "</inboundNodeDef>"+
    "<inboundNodeDef>"+
    "<addresses>"+
    "<address>"+
    "<nodeName>node2</nodeName>"+
    "<host>cdservernode2</host>"+
    "<port>2333</port>"+
    "</address>"+
    "<address>"+
    "<host>addr21</host>"+
    "<port>2111</port>"+
    "</address>"+
    "<address>"+
    "<host>addr22</host>"+
    "<port>2222</port>"+
    "</address>"+
    "<address>"+
    "<host>2.2.2.2</host>"+
    "</address>"+
    "</addresses>"+
    "<description><![CDATA[description2]]></description>"+
    "<logLevel>NONE</logLevel>"+
    "<name>node2</name>"+
    "<outboundACLNodes>"+
    "<outboundACLNode>node1</outboundACLNode>"+
    "</outboundACLNodes>"+
    "<peerAddressPattern>cdservernode2</peerAddressPattern>"+
    "<policyId>cdpolicy</policyId>"+
    "<port>2333</port>"+
    "<routingName>routing2</routingName>"+
    "<secureConnection>true</secureConnection>"+
    "<serverAddress>cdservernode2</serverAddress>"+
    "<sslInfo>"+
    "<certificateCommonName>asdfasdf2222</certificateCommonName>"+
    "<cipherSuites>"+
    "<cipherSuite>TLS_RSA_WITH_AES_256_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_AES_128_CBC_SHA</cipherSuite>"+
    "<cipherSuite>TLS_RSA_WITH_3DES_EDE_CBC_SHA</cipherSuite>"+
    "</cipherSuites>"+
    "<clientAuthenticationCD>true</clientAuthenticationCD>"+
    "<keyCertName>sspDefaultKeyCert</keyCertName>"+
    "<keyStoreName>dfltKeyStore</keyStoreName>"+
    "<protocol>TLS1-ONLY</protocol>"+
    "<trustStoreName>dfltTrustStore</trustStoreName>"+
    "<trustedCertNames>"+
    "<trustedCertName>sspDefaultTrustedCert</trustedCertName>"+
    "</trustedCertNames>"+
    "<verifyCommonName>true</verifyCommonName>"+
    "</sslInfo>"+
    "<stepInjection>cdstepinjection</stepInjection>"+
    "<tcpTimeout>-1</tcpTimeout>"+
    "</inboundNodeDef>"+
    "</inboundNodes>"+
    "<name>cdnetmap1</name>"+
    "<outboundACLRequired>true</outboundACLRequired>"+
    "<protocol>cd</protocol>"+
    "</configData>";

  /**
   * Constructor
   * 
   * @param id Object ID
   */
  public SSPNetmap(String id, int objectType)
  {
    // objectType is the numeric type fixed by each subclass, 18 to 22 in the shown subclasses.
    super(id, objectType);
  }


  /**
   * Contructor
   * 
   * @param id Object ID
   * @param xml The xml to be parsed
   */
  public SSPNetmap(String id, int objectType, String xml)
  {
    // Same as the two-argument form, but also hands the netmap XML to the superclass.
    super(id, objectType, xml);
  }
 
  /**
   * Add Object specific parms.
   */
  @Override
  protected void addParms()
  {
    String tempXML;
    List<String> nodesList;

    // Deleting the section from xml means later top-level lookups cannot match elements nested
    // inside nodes. Each sslInfo, for example, holds its own protocol element, which would
    // otherwise compete with the netmap protocol read below.
    tempXML = XMLUtil.extractElement(INBOUND_NODES, xml);
    xml = XMLUtil.deleteElement(xml, INBOUND_NODES, tempXML);
    nodesList = XMLUtil.extractElements(INBOUND_NODE, tempXML);
    // Records one set of parameters per node plus the list of node names.
    addParmInboundNodes(nodesList);
    
    // Get the outbound nodes & process them
    tempXML = XMLUtil.extractElement(OUTBOUND_NODES, xml);
    xml = XMLUtil.deleteElement(xml, OUTBOUND_NODES, tempXML);
    nodesList = XMLUtil.extractElements(OUTBOUND_NODE, tempXML);
    // A netmap holds either outboundNodeDef or sftpOutboundNodeDef children; the sftp form is only
    // tried when the first yields nothing.
    if (nodesList.size() == 0){	// fall back to sftpOutboundNodeDef elements
    	nodesList = XMLUtil.extractElements(SFTP_OUTBOUND_NODE, tempXML);
    }	
    addParmOutboundNodes(nodesList);

    // Must run before the top-level addParm calls, because it deletes urlRewriteConfig from xml
    // and only restores the trimmed text.
    addParmURLRewrite();
    
    // These read from xml after both node sections and the URL rewrite block have been removed, so
    // only netmap-level elements are left to match.
    addParm(PROTOCOL);
    addParm(URL_ROUTING_CONFIG);
    addParm(OUTBOUND_ACL_REQUIRED);   
    
    addParm(POLICY);
    
    return;
  }
  
  /**
   * Temporarily points the inherited xml field at the urlMap content, so that
   * addParm(SUPPORT_URL_REWRITE) looks only inside it. It then sets xml back to the netmap text
   * without urlRewriteConfig.
   */
  private void addParmURLRewrite()
  {
    String tempXML;
    String savedXML;
    List<String> tagsList;
    
    tempXML = XMLUtil.extractElement(URL_REWRITE_CONFIG, xml);
    // Holds the netmap XML minus the rewrite block; assigned back to xml at the end, so the block
    // is consumed for the rest of addParms.
    savedXML = XMLUtil.deleteElement(xml, URL_REWRITE_CONFIG, tempXML);

    // NOTE: Do not use savedXML below
    xml = XMLUtil.extractElement(URL_MAP, tempXML);
    // Reads from the urlMap fragment now held in xml, not from the whole netmap.
    addParm(SUPPORT_URL_REWRITE);
    
    tempXML = XMLUtil.extractElement(URL_MAP_ENTRIES, xml);
    // The code treats null as meaning there is no urlMapEntries element, in which case no entry
    // parameter is added.
    if(null != tempXML)
    {
      tagsList = XMLUtil.extractElements(URL_MAP_ENTRY, tempXML);
      
      if(tagsList.size() > 0)
      {
        List<String> entries = new ArrayList<String>();
        for(String tag : tagsList)
        {
          String index = XMLUtil.extractElement(INDEX, tag);
          String proxyUriString = XMLUtil.extractElement(PROXY_URI_STRING, tag);
          String serverUriString = XMLUtil.extractElement(SERVER_URI_STRING, tag);
          
          entries.add(index + ":[" + proxyUriString + "][" + serverUriString + "]");
        }
      
        // String sort, so the stored value does not depend on the order of the entries in the XML.
        // Indexes compare as text, so "10:..." sorts before "2:...".
        Collections.sort(entries);
        // List.toString gives the form "[1:[..][..], 2:[..][..]]" as a single parameter value.
        addParm(URL_MAP_ENTRIES, entries.toString());
      }
    }   

    // Restore the original
    xml = savedXML;
  }

  /**
   * Add parameters for Inbound nodes
   * 
   * @param nodesList List of inbound nodes
   */
  private void addParmInboundNodes(List<String> nodesList)
  {
    // Records each inbound node under its name element, then one INBOUND_NODES parameter listing
    // the names.
    String name;
    List<String>inboundNodeNames = new ArrayList<String>();
    
    for (String node : nodesList)
    {
      // Keep a list of all the inbound names
      name = XMLUtil.extractElement("name", node);
      // Names are kept in document order with duplicates. A node without a name element still adds
      // whatever extractElement returned.
      inboundNodeNames.add(name);

      // Remove common stuff & add parms
      node = addCommonNodeParms(INBOUND_NODE, name, node);
      
      // Add the inbound node specific parms
      addSubParm(INBOUND_NODE, name, PEER_ADDRESS_PATTERN, node);
      // Each lookup reads from the node XML already stripped of its addresses. That keeps the
      // per-address port and host from matching the node-level port or other fields.
      addSubParm(INBOUND_NODE, name, POLICY_ID, node);
      addSubParm(INBOUND_NODE, name, STEP_INJECTION, node);
      addSubParm(INBOUND_NODE, name, "routingName", node);
      addSubParm(INBOUND_NODE, name, "port", node);
      addSubParm(INBOUND_NODE, name, SERVER_ADDRESS, node);
      addSubParm(INBOUND_NODE, name, TCP_TIMEOUT, node);
      // Collects the outboundACLNode values inside outboundACLNodes for this node; the final
      // flag's effect is defined by the inherited addParmList.
      addParmList(INBOUND_NODE, name, OUTBOUND_ACL_NODES, OUTBOUND_ACL_NODE, node, true);
    }
    
    // Now the list of names
    if (inboundNodeNames.size()>0) addParm(INBOUND_NODES, inboundNodeNames.toString());

    // No INBOUND_NODES parameter is added when the list is empty.
    return;
  }
  
  /**
   * Add parameters for Outbound nodes
   * 
   * @param nodesList List of outbound nodes
   */
  private void addParmOutboundNodes(List<String> nodesList)
  {
    // Unlike the inbound path, no list of outbound node names is kept or recorded.
    String s;
    String name;
    
    for (String node : nodesList)
    {
      // The name keys every parameter for this node; two nodes with the same name write under the
      // same keys.
      name = XMLUtil.extractElement("name", node);
      
      // Remove common stuff & add parms
      node = addCommonNodeParms(OUTBOUND_NODE, name, node);

      // Read from the node XML after addCommonNodeParms has removed its addresses.
      addSubParm(OUTBOUND_NODE, name, VALID_DESTINATION, node);
      addSubParm(OUTBOUND_NODE, name, VALID_DESTINATION_PORT, node);
      addSubParm(OUTBOUND_NODE, name, COMPRESSION, node);
      addSubParm(OUTBOUND_NODE, name, KNOWN_HOST_KEY, node);
      addSubParm(OUTBOUND_NODE, name, KNOWN_HOST_KEY_STORE, node);
      
      s = XMLUtil.extractElement(PREFERRED_CIPHER, node);
      // The value is wrapped in square brackets, so a value of x is stored as "[x]". Null or empty
      // values are skipped entirely, not stored as "[]".
      if (s!=null&&s.length()>0) addSubParmWithSpecificValue(OUTBOUND_NODE, name, PREFERRED_CIPHER, "["+s+"]");
   
      s = XMLUtil.extractElement(PREFERRED_KEY_EXCHANGE, node);
      if (s!=null&&s.length()>0) addSubParmWithSpecificValue(OUTBOUND_NODE, name, PREFERRED_KEY_EXCHANGE, "["+s+"]");
      
      s = XMLUtil.extractElement(PREFERRED_MAC, node);
      if (s!=null&&s.length()>0) addSubParmWithSpecificValue(OUTBOUND_NODE, name, PREFERRED_MAC, "["+s+"]");
      
      // Remote client key settings are copied as they appear in the node.
      addSubParm(OUTBOUND_NODE, name, REMOTE_CLIENT_KEY, node);
      addSubParm(OUTBOUND_NODE, name, REMOTE_CLIENT_KEY_STORE, node);
    }
    
    return;
  }
 
  /**
   * Remove the Addresses and add the common node 'parms' (addresses, SSL info, etc.)
   * to the parms map. Returns the xml 'stripped' of the Addresses.
   * 
   * @param objectType The object type (e.g. outboundNodeDef)
   * @param objectName The name of the node
   * @param xml The xml of the node
   */
  private String addCommonNodeParms(String objectType, String objectName, String xml)
  {
    // The first address of a node is always discarded; only the rest are classified.
    String           nodeName;
    String           host;
    String           port;
    String           tempXML;
    
    List<String> addresses;
    List<String> nodeAddresses = new ArrayList<String>();
    List<String> ipCheckAddresses = new ArrayList<String>();

    // Addresses
    tempXML = XMLUtil.extractElement(ADDRESSES, xml);
    // The node XML without its addresses is what this method returns and what the callers continue
    // with. Dropping addresses keeps their host and port elements from matching node-level
    // lookups.
    xml = XMLUtil.deleteElement(xml, ADDRESSES, tempXML);
    addresses = XMLUtil.extractElements(ADDRESS, tempXML);
    
    // Remove the first address
    if (addresses.size()>0) addresses.remove(0);
   
    // Process any other address (determine if nodeAddress or IPCheckAddress
    for(String address : addresses)
    {
      // nodeName wins over host and port. An address with a nodeName is recorded by that name
      // alone, even if it also has a port.
      nodeName = XMLUtil.extractElement(NODE_NAME, address);
      host     = XMLUtil.extractElement("host", address);
      port     = XMLUtil.extractElement("port", address);
      
      if (nodeName != null)
      {
        nodeAddresses.add(nodeName);
      }
      else if (port != null)
      {
        // An address with a port but no nodeName is recorded as host:port, for example
        // "addr2:2222".
        nodeAddresses.add(host+":"+port);
      }
      else
      {
        // An address with neither nodeName nor port counts as an IP check address and keeps only
        // its host.
        ipCheckAddresses.add(host);
      }
    }
    
    // Each list is stored as a bracketed, comma-separated string and only when it is non-empty.
    if (nodeAddresses.size()>0)    addSubParmWithSpecificValue(objectType, objectName, ADDRESSES, nodeAddresses.toString());
    if (ipCheckAddresses.size()>0) addSubParmWithSpecificValue(objectType, objectName, IP_CHECK_ADDRESSES, ipCheckAddresses.toString());
 
    // SSL info and the fields below are read from the stripped node XML, so they match the node's
    // own elements.
    addParmsSSLInfo(objectType, objectName, xml);
    addSubParm(objectType, objectName, "userId", xml);
    addSubParm(objectType, objectName, "password", xml);
    addSubParm(objectType, objectName, "logLevel", xml);
    addSubParm(objectType, objectName, "secureConnection", xml);
    addSubParm(objectType, objectName, "description", xml);
    addSubParm(objectType, objectName, DESTINATION_SERVICE_NAME, xml);

    // Callers must reassign their node string to this result before reading further fields.
    return xml;
  }

  /**
   * Return the prefix
   */
  @Override
  protected String getParmPrefix()
  {
    // Overridden by the CD and PESIT subclasses; the FTP, HTTP and SFTP subclasses inherit this
    // value.
    return PREFIX;
  }
  
  /**
   * Individual objects need to define their own message id. This method gets
   * called to determine the appropriate message.
   * 
   * @return One of the CSSP* message numbers.
   */
  @Override
  public String getCreatedObjectMessageID()
  {
    // Fixed ID shared by every shown subclass, since none of them overrides it.
    return "CSSP146I";
  }
  
  /**
   * Individual objects need to define their own message id. This method gets
   * called to determine the appropriate message.
   * 
   * @return One of the CSSP* message numbers.
   */
  @Override
  public String getUpdatedObjectMessageID()
  {
    // Fixed ID for updates, inherited unchanged by every shown subclass.
    return "CSSP147I";
  }
  
  /**
   * Individual objects need to define their own message id. This method gets
   * called to determine the appropriate message.
   * 
   * @return One of the CSSP* message numbers.
   */
  @Override
  public String getDeletedObjectMessageID()
  {
    // Fixed ID for deletes, inherited unchanged by every shown subclass.
    return "CSSP148I";
  }
 
  public static void main(String args[])
  {
    // Builds a CD netmap from testDataBest and prints it through the object's toString.
    SSPNetmap n = new SSPNetmapCD("netmapid", testDataBest);
    System.out.println(n);
  }
}
