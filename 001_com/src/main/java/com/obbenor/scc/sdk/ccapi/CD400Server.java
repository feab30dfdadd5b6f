/*
 * Models an OS400 node service with serverType CONNECT_DIRECT as a CDTcpIpServer that also carries
 * a statistics-file name and a library. Objects come from the constructor or from getInstanceXML,
 * which builds one from the parsed attributes and then calls initAttributes to overwrite fields
 * from raw XML elements. Setters put each value into the validator's shared map and validate it
 * before assigning, and getRebuiltXML adds the OS400 elements to the superclass XML.
 */
package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.cd.CDOS400NodeAttributes;
import com.obbenor.scc.client.proxy.CCException;

public class CD400Server extends CDTcpIpServer {
  protected static final String SERVICE_CLASS
          = "com.obbenor.scc.agent.services.node.cd.CDOS400NodeService";

  protected String os400Name;
  protected String os400Library;

  public CD400Server(String ID, String serverAddress, String libraryName, String userID, char[] password) {
    // 1363 is passed to the superclass as a fixed port, and the name starts as CDSTATFILE until
    // initAttributes replaces it.
    super(ID, serverAddress, 1363, userID, password);
    this.serverType = ServerType.CONNECT_DIRECT;
    this.serviceClass = SERVICE_CLASS;
    setMonitorAssociatedFileAgents(false);
    setOs400Library(libraryName);
    setOs400Name("CDSTATFILE");
  }

  protected static CD400Server getInstanceXML(String xml) throws Exception {
    CDOS400NodeAttributes na = new CDOS400NodeAttributes(xml);
    CD400Server server = new CD400Server(na.getServiceId(), na.getHostName(), na.getDbLibrary(), na.getUserId(), na.getPassword());
    server.initAttributes(xml);
    return server;
  }

  @Override
  protected void initAttributes(String xml) throws Exception {
    super.initAttributes(xml);
    setOs400Name(XMLUtil.extractElement("dbOS400Name", xml));
    setOs400Library(XMLUtil.extractElement("dbOS400Library", xml));
    // parseInt throws NumberFormatException unless the apiPort element holds a decimal integer.
    setApiPort(Integer.parseInt(XMLUtil.extractElement("apiPort", xml)));
  }

  @Override
  protected String getRebuiltXML() {
    String xml = super.getRebuiltXML();
    xml = XMLUtil.addElement(xml, "dbOS400Name", this.os400Name);
    xml = XMLUtil.addElement(xml, "dbOS400Host", this.serverAddress);
    // apiPort is written twice, under dbOS400Port and apiPort, so both elements carry the same
    // value.
    xml = XMLUtil.addElement(xml, "dbOS400Port", Integer.toString(this.apiPort));
    xml = XMLUtil.addElement(xml, "apiPort", Integer.toString(this.apiPort));
    xml = XMLUtil.addElement(xml, "dbOS400Library", this.os400Library);
    return xml;
  }

  public String getOs400Name() {
    return os400Name;
  }

  private void setOs400Name(String os400Name) {
    try {
      // The value goes into the shared map before the check because the validator reads it by key
      // from there; the name has no checkRequired call and is only passed through checkString255.
      map.put("dbOS400Name", os400Name);
      validator.checkString255("dbOS400Name");
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.os400Name = os400Name;
  }

  public String getOs400Library() {
    return os400Library;
  }

  public void setOs400Library(String os400Library) {
    try {
      map.put("dbOS400Library", os400Library);
      validator.checkRequired("dbOS400Library");
      validator.check400FileName("dbOS400Library");
    } catch (CCException e) {
      throw new IllegalArgumentException(e.getLocalizedMessage());
    }
    this.os400Library = os400Library;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CD400Server)) {
      return false;
    }
    final CD400Server other = (CD400Server)o;
    // Equality adds only the library to what the superclass compares; os400Name takes no part.
    if (!super.equals(other)) return false;
    if (!ApiUtils.objectsMatch(os400Library, other.os400Library)) return false;
    return true;
  }

}
