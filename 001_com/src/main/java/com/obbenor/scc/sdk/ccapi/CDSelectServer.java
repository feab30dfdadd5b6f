/*
 * Models a Select node service of type CONNECT_DIRECT: a host address, an SNMP listener address
 * and port, a heartbeat interval, a license-expiry warning and a time-zone flag, plus an OS type
 * and version that are only read from XML. getInstanceXML builds an object from the three
 * constructor values, then initAttributes overwrites every field of this class from the XML, and
 * getRebuiltXML writes the editable values back onto the superclass XML. Setters put the value
 * into the validator's shared map under a key, validate it, and assign the field only if no
 * CCException occurs, rethrowing that exception as IllegalArgumentException.
 */
package com.obbenor.scc.sdk.ccapi;

import static com.obbenor.component.common.util.XMLUtil.addElement;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeAttributes;
import com.obbenor.scc.client.proxy.CCException;

/**
 * Java object representation of the Select Direct Node Service.
 */
public class CDSelectServer extends Server {
  protected static final String SERVICE_CLASS = "com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService";

  protected String serverAddress;
  protected String snmpListenerAddress;
  protected int snmpListenerPort;
  /**
   * The defaults 330 and 30 hold until a setter or initAttributes replaces them; 330 is also what
   * setHeartBeatInterval substitutes for non-positive input.
   */
  protected int heartBeatInterval = 330;
  protected boolean ignoreServerProvidedTZ;
  protected int licenseExpiryWarning = 30;
  protected String osType;
  protected String systemVersion;

  /**
   * Minimal constructor of a Connect Direct Select Node Service.
   * Set the name, address and SNMP listener port.
   *
   * @param ID            String
   * @param serverAddress String
   * @param snmpListenerPort int
   */
  public CDSelectServer(String ID, String serverAddress, int snmpListenerPort) {
    super(ID);
    this.serverType = ServerType.CONNECT_DIRECT;
    this.serviceClass = SERVICE_CLASS;

    // Going through the setters means an address failing checkRequired or checkHostName, or a port
    // failing checkSNMPPort, makes the constructor throw IllegalArgumentException.
    setServerAddress(serverAddress);
    setSnmpListenerPort(snmpListenerPort);
  }

  protected static CDSelectServer getInstanceXML(String xml) throws Exception {
    String serviceID = XMLUtil.extractElement("serviceId", xml);
    String serverAddress = XMLUtil.extractElement("hostName", xml);
    String listenerPort = XMLUtil.extractElement("listenerPort", xml);

    // hostName and listenerPort are read here only to satisfy the constructor; initAttributes
    // reads and sets them a second time.
    CDSelectServer server = new CDSelectServer(serviceID, serverAddress, Integer.parseInt(listenerPort));
    server.initAttributes(xml);
    return server;
  }

  @Override
  protected void initAttributes(String xml) throws Exception {
    super.initAttributes(xml);
    // The attributes object supplies only the time-zone flag and license warning below; the other
    // fields come straight from XML elements.
    CD_SelectNodeAttributes na = new CD_SelectNodeAttributes(xml);
    setServerAddress(XMLUtil.extractElement("hostName", xml));
    setSnmpListenerAddress(XMLUtil.extractElement("listenerHostName", xml));
    String listenerPort = XMLUtil.extractElement("listenerPort", xml);
    setSnmpListenerPort(Integer.parseInt(listenerPort));

    String hb = XMLUtil.extractElement("heartbeatExpiredSec", xml);
    // A heartbeatExpiredSec value that is not a decimal integer makes parseInt throw
    // NumberFormatException.
    setHeartBeatInterval(Integer.parseInt(hb));

    setOsType(XMLUtil.extractElement("systemOS", xml));
    setSystemVersion(XMLUtil.extractElement("systemVersion", xml));

    setIgnoreServerProvidedTZ(na.isIgnoreServerProvidedTZ());
    setLicenseExpiryWarning(na.getLicenseExpiryWarning());
  }


  /* ========== Server specific members and methods ========== */

  public String getServerAddress() {
    return serverAddress;
  }

  public void setServerAddress(String serverAddress) {
    try {
      map.put("hostName", serverAddress);
      validator.checkRequired("hostName");
      validator.checkHostName("hostName");
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.serverAddress = serverAddress;
  }

  public String getSnmpListenerAddress() {
    return snmpListenerAddress;
  }

  public void setSnmpListenerAddress(String snmpListenerAddress) {
    try {
      // The map key listeneraddress differs from the XML element listenerHostName, and unlike
      // hostName this address has no checkRequired call.
      map.put("listeneraddress", snmpListenerAddress);
      validator.checkHostName("listeneraddress");
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.snmpListenerAddress = snmpListenerAddress;
  }

  public int getSnmpListenerPort() {
    return snmpListenerPort;
  }

  public void setSnmpListenerPort(int snmpListenerPort) {
    try {
      // The port is put in the map as its decimal string, for example 162 becomes "162", before
      // checkSNMPPort reads it.
      map.put("listenerPort", snmpListenerPort + "");
      validator.checkSNMPPort("listenerPort");
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.snmpListenerPort = snmpListenerPort;
  }

  public int getHeartBeatInterval() {
    return heartBeatInterval;
  }

  public void setHeartBeatInterval(int heartBeatInterval) {
    try {
      map.put("heartbeatExpiredSec", heartBeatInterval + "");
      validator.checkHeartBeatInterval("heartbeatExpiredSec", getServiceClass());
      // The validator check runs first; a value it accepts that is zero or negative is then
      // replaced, for example 0 becomes 330, while the map still holds "0".
      if (heartBeatInterval <= 0) {
        heartBeatInterval = 330;
      }
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.heartBeatInterval = heartBeatInterval;
  }


  public boolean isIgnoreServerProvidedTZ() {
    return ignoreServerProvidedTZ;
  }

  public void setIgnoreServerProvidedTZ(boolean ignoreServerProvidedTZ) {
    this.ignoreServerProvidedTZ = ignoreServerProvidedTZ;
  }

  public int getLicenseExpiryWarning() {
    return licenseExpiryWarning;
  }

  public void setLicenseExpiryWarning(int licenseExpiryWarning) {
    try {
      map.put("licenseExpiryWarning", licenseExpiryWarning + "");
      // As with the heartbeat, the check is given the service class along with the map key.
      validator.checkStartLicenseNotification("licenseExpiryWarning", getServiceClass());
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.licenseExpiryWarning = licenseExpiryWarning;
  }

  public String getOsType() {
    return osType;
  }

  /**
   * osType and systemVersion have private setters, so only initAttributes sets them, and
   * getRebuiltXML does not write them back.
   */
  private void setOsType(String osType) {
    this.osType = osType;
  }

  public String getSystemVersion() {
    return systemVersion;
  }

  private void setSystemVersion(String systemVersion) {
    this.systemVersion = systemVersion;
  }

  @Override
  protected String getRebuiltXML() {
    // heartBeatInterval is written as stored, so a substituted default such as 330 appears in the
    // XML rather than the input 0.
    String xml = super.getRebuiltXML();

    xml = addElement(xml, "licenseExpiryWarning", Integer.toString(licenseExpiryWarning));
    xml = addElement(xml, "ignoreServerProvidedTZ", Boolean.toString(ignoreServerProvidedTZ));
    xml = addElement(xml, "heartbeatExpiredSec", Integer.toString(heartBeatInterval));
    xml = addElement(xml, "listenerPort", Integer.toString(snmpListenerPort));
    xml = addElement(xml, "listenerHostName", snmpListenerAddress);
    xml = addElement(xml, "hostName", serverAddress);

    return xml;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CDSelectServer)) {
      return false;
    }
    final CDSelectServer other = (CDSelectServer)o;

    // Equality requires the superclass to match and then each field compared below; osType and
    // systemVersion are left out.
    if (!super.equals(other)) return false;

    // server address is required i.e non-blank thus cannot be null.
    if (!ApiUtils.objectsMatch(serverAddress, other.serverAddress)) return false;

    if (!ApiUtils.objectsMatch(snmpListenerAddress, other.snmpListenerAddress)) return false;

    //listener is a int, so it can never be null
    if (snmpListenerPort != other.snmpListenerPort) return false;

    //heartBeatInterval can never be null
    if (heartBeatInterval != other.heartBeatInterval) return false;

    //ignoreServerProvidedTZ can never be null.
    if (ignoreServerProvidedTZ != other.ignoreServerProvidedTZ) return false;

    //licenseExpiryWarning can never be null
    if (licenseExpiryWarning != other.licenseExpiryWarning) return false;

    return true;
  }

}
