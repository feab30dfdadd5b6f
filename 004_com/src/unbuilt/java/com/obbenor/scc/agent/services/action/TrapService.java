/*
 * Agent service that, on start, parses its configuration XML, calls createPool and registers
 * itself with SCCAgentContext and a static instance reference. initService only records the
 * configuration directory, while startService does the setup and turns any failure into
 * ServiceConfigurationException before registration can happen. processESMHostList gathers values
 * from /esm elements of the parsed configuration into a static list, so it depends on startService
 * having set the configuration first.
 */
package com.obbenor.scc.agent.services.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.XPathHelper;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.common.ServiceConfigurationException;

import java.util.ArrayList;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrapService extends AbstractServiceImpl implements TrapServiceMBean
{
  private static final Logger logger = Logger.Factory
      .getLogger(TrapService.class);

  private static TrapService instance = null;

  /**
   * Static and never cleared here, so values collected by any instance accumulate, duplicates
   * included.
   */
  private static ArrayList EsmHostList = new ArrayList();

  private static String TRUE = "true";

  private static String FALSE = "false";

  /**
   * Shared by all instances; set by initService.
   */
  private static String CONFIG_DIR = null;

  private static String TRAP_SERVICE_CONFIG_FILE = "TrapService.xml";

  private static String TRAP_GEN_POOL_NAME = "DEFAULT";

  private static int TRAP_GEN_INIT_POOL_SIZE = 5;

  private Document configuration = null;

  private String configXML = null;

  /**
   * XPath selecting a root element named esm.
   */
  private static final String ESM = "/esm";

  private TrapGeneratorPool pool = null;

  public TrapService()
  {
    super();
  }

  @Override
  public void initService(String configDir, String configFile)
      throws Exception
  {
    TrapService.CONFIG_DIR = configDir;

  }


  @Override
  public void startService(String xml) throws ServiceConfigurationException
  {
    this.configXML = xml;
    CachedXPathAPI xpathApi = null;
    try
    {
      // The parsed document is kept in a field, since processESMHostList reads it there rather
      // than from its own arguments.
      this.configuration = XMLUtil.getDocument(xml);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
      createPool();
    }
    catch( Throwable e )
    {
      // Catching Throwable means even errors abort startup; registration below is skipped whenever
      // this path runs.
      logger.error( e.toString() );
      throw new ServiceConfigurationException( e );
    }
    // Reached only after parsing and createPool succeed, so a failed start leaves neither the
    // context nor the static instance pointing at this service.
    SCCAgentContext.setTrapService(this);
    TrapService.instance = this;
  }

  @Override
  public boolean isStarted()
  {
    // state 3 is the started state
    if (super.getState() != 3 )
    {
      return false;
    }
    return true;
  }

  @Override
  public void stopService()
  {
  }


  @Override
  public String getName()
  {
    return null;
  }

  @Override
  public String getServiceId()
  {
    return null;
  }

  /**
   * setESMList
   */
  @Override
  public void setESMList(Map ipAddressPortMap)
  {
  }

  private void createPool()
  {
  }

  /**
   * Collects the ESM host values from the service configuration.
   * @param configXml
   * @param confDoc
   */
  private void processESMHostList(String configXml, Document confDoc)
  {
    try
    {
      // An empty result yields a zero-length node list and adds nothing.
      XObject list = XPathHelper.executeXPath(ESM, this.configuration);
      NodeList nodeList = list.nodelist();
      Node node = null;
      for (int x = 0; x < nodeList.getLength(); x++)
      {
        node = nodeList.item(x);
        String val = null;
        if( null!=node )
        {
          try
          {
            // A node without a child, or with a null value, raises a NullPointerException that is
            // swallowed, leaving val null so the node is skipped.
            val = XMLUtil.getValue(node.getFirstChild()).trim();
          }
          catch( NullPointerException npe ){}
          if (null != val)
          {
            this.EsmHostList.add(val);
          }
        }
      }
    }
    catch (TransformerException te)
    {
      // Values added before the failure stay in the list.
      logger.error("Error while getting ESM host values");
    }
  }

}
