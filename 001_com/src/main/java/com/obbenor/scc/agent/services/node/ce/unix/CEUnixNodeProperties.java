/*
 * Builds the property list for a CE UNIX node, reading each value from the node service. Values
 * are added after the base class is constructed. A missing browser URL is replaced with a local
 * default.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.obbenor.scc.agent.services.node.ce.CENodeProperties;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * The CEUnixNodeProperties class assembles all the properties specific to a
 * Nodes and the Xml representing those attributes.
 * 
 * 
 */
class CEUnixNodeProperties extends CENodeProperties
{

  public CEUnixNodeProperties(CEUnixNodeService node, CEUnixNodeAttributes configuration)
  {
    super(node, configuration);
    initializeProperties(node, configuration);
  }

  private void initializeProperties(CEUnixNodeService node, CEUnixNodeAttributes configuration)
  {
    addPropertyElement("systemOS", node.getNodeOSType());
    addPropertyElement("systemVersion", node.getNodeVersion());
    addPropertyElement("hostName", node.getHostName());
    addPropertyElement("apiPort", node.getApiPort());
    addPropertyElement("userId", node.getUserId());
    // The poll rate is concatenated with an empty string to turn the number into text.
    addPropertyElement("pollingRate", node.getPollRate() + "");
    // A null last-poll time is stored as the literal text "null" rather than left out.
    addPropertyElement("lastPollDateTime", null == node
        .getLastPollDateTime() ? "null" : node.getLastPollDateTime().toString());
    addPropertyElement("password", new String(node.getPassword()));
    addPropertyElement("sourcePort", node.getSourcePort());
    addPropertyElement("contact", node.getContact());
    addPropertyElement("contactName", node.getContactName());
    addPropertyElement("contactPhone", node.getContactPhone());
    addPropertyElement("contactEMail", node.getContactEMail());
    addPropertyElement("accountList", node.getAccountList());

    // The key argument is ignored by getUrl, which returns null when no browser URL is configured
    // or when it cannot be parsed.
    URL tURL = node.getUrl(null);
    if (null == tURL)
    {
      try
      {
        // Falls back to the local port-80 address so that browserUrl always has a value when the
        // configured URL is absent.
        tURL = new URL("http://localhost:80");
      }
      catch (MalformedURLException ex)
      {
      }
    }
    addPropertyElement("browserUrl", tURL.toString());

  }
  
}
