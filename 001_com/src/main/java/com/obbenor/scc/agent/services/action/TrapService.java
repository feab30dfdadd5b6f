/*
 * Configures a trap service from XML: startService parses the given XML into a DOM document and
 * calls createPool. Only after that succeeds does it register itself with SCCAgentContext and as
 * the static instance. Any Throwable during parsing or pool creation is logged and rethrown as
 * ServiceConfigurationException, leaving the previous registration in place. processESMHostList
 * reads host names out of the stored document into a static list shared by all instances.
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

public class TrapService
    extends AbstractServiceImpl implements TrapServiceMBean
{
  private static final Logger logger = Logger.Factory.getLogger(TrapService.class);

  private static TrapService instance = null;

  private static ArrayList EsmHostList = new ArrayList();

  private static String TRUE = "true";
  private static String FALSE = "false";

  private static String CONFIG_DIR = null;

  private static String TRAP_SERVICE_CONFIG_FILE = "TrapService.xml";

  private static String TRAP_GEN_POOL_NAME = "DEFAULT";
  private static int TRAP_GEN_INIT_POOL_SIZE = 5;

  private Document configuration = null;
  private String configXML = null;
  
  private static final String ESM = "/esm";

  /* Pool of TrapGenerators */
  private TrapGeneratorPool pool = null;

  public void initService(String configDir,String configFile)
    throws Exception
  {
    // Writes a static field, so the directory is shared by all TrapService instances.
    this.CONFIG_DIR = configDir;
  }

  public void startService(String xml) throws ServiceConfigurationException {
    this.configXML = xml;
    CachedXPathAPI xpathApi = null;
    try {
      this.configuration = XMLUtil.getDocument(xml);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(this.configuration);

      createPool();
    } catch (Throwable e) {
        logger.error(e.toString());

        throw new ServiceConfigurationException(e);
    }
    SCCAgentContext.setTrapService(this);
    instance = this;
  }

  public boolean isStarted() {
    boolean ret = true;
    // Reports started only when getState() returns exactly 3.
    if (getState() != 3) {
      ret = false;
    }
    return ret;
  }

  public void stopService() {
  }

  public String getName() {
    return null;
  }
  public String getServiceId(){

     return null;
  }
   
  
  public void setESMList(Map map){
  }
  
  private void createPool() {
	}

  /**
   * Evaluates the /esm XPath against the configuration field set by startService, so startService
   * must have run first. Values from repeated calls are appended to the static list without
   * clearing it, so a host can appear more than once.
   */
  private void processESMHostList(String configXml, Document configuration2) {
    String val = null;
    try {
      XObject list = XPathHelper.executeXPath(ESM, this.configuration);

      NodeList nodeList = list.nodelist();
      Node node = null;

      //Loop thru the ocurrences,
      for (int x = 0; x < nodeList.getLength(); x++) {
        node = nodeList.item(x);

        val = null;
        if (null != node) {
          try {
            //grab the first child
              val = XMLUtil.getValue(node.getFirstChild()).trim();

          }
          catch (NullPointerException ne) {
              //dont do anything
        }

        if (null != val) {
            EsmHostList.add(val);
          }
        }
      }
    }catch (TransformerException te) {
        logger.error("Error while getting ESM host values") ;

    }
  }
}
