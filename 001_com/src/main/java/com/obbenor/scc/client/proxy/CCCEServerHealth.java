/*
 * Server-health proxy for a node that keeps an ordered list of daemon status entries. objectToMap
 * turns each CEDaemonStatus bean from the proxy into a CCObject by reading its bean getters into
 * attributes, then types it "cedaemon" and tags it with the parent node's id.
 * createDaemonOrderedList replaces the whole list, while the refresh methods update single entries
 * in place. launchStatusRetreivalThread polls in the background while the node runs, until daemons
 * appear or the time limit passes.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCCEServerHealth extends CCServerHealth {
  
  protected static final Logger logger = Logger.Factory.getLogger(CCCEServerHealth.class);

  /**
   * Replaced by the three-argument constructor with the list it is given.
   */
  protected CCOrderedList deamonList = new CCOrderedList("ceDaemonList");
  
  /**
   * 600000 ms bounds the polling loop; WAIT_INTERVAL pauses 10000 ms between rounds.
   */
  public final static int MAX_RETREIVAL_TIME = 10 * 60 * 1000;
  public final static int WAIT_INTERVAL = 10 * 1000;

  public CCCEServerHealth(CCNode _parent, Map _values, CCOrderedList list) {
    super(_parent, _values);
    deamonList = list;
}
  
  public CCCEServerHealth(CCNode _parent, Map _values) {
    super(_parent, _values);
  }
  
  /**
   * Only values that are CEDaemonStatus become entries, and a null status map yields an empty
   * list. If getDaemonStatus throws a CCException, the error is logged and the old list is kept,
   * because replaceList is never reached.
   */
  public synchronized void createDaemonOrderedList() {
    try {
      List newList  = new ArrayList();
      Map status = ControlCenterProxy.getInstance().getDaemonStatus(parent);
      if (status != null) {
        Set daemons = status.keySet();
        for (Iterator iter = daemons.iterator();iter.hasNext();) {
           Object daemonName= iter.next();
           Object daemonStatus = status.get(daemonName);
           if (daemonStatus instanceof CEDaemonStatus){
             CEDaemonStatus daemon = (CEDaemonStatus)daemonStatus;
             CCObject obj=createDaemonCCObject(daemon);
             newList.add(obj);
           }
        }
      }
      deamonList.replaceList(newList);
    } catch (CCException e) {
         logger.error(e);
    }
  }

  public CCObject createDaemonCCObject(CEDaemonStatus daemon) {
    Map daemonProps = objectToMap(daemon);
    CCObject obj= new CCObject(parent,daemonProps);       
    obj.setId(daemon.getKey());
    obj.setType("cedaemon");
    obj.setAttribute("nodeAlias", parent.getId());
    return obj;
  }
  
  /**
   * Updates only an entry that already exists, ignoring unknown names. Id and type are saved and
   * restored around replaceAttributes so the entry keeps them whatever props holds.
   */
  public void refreshDaemonInOrderedList(String adapterName, Map props) {
    CCObject obj = deamonList.get(adapterName);
    if (obj != null) {
      String id = obj.getId();
      String type = obj.getType();
      obj.replaceAttributes(props);
      obj.setId(id);
      obj.setType(type);
      obj.changed();
    }
  }
  
  /**
   * Unlike the overload, this also preserves nodeAlias and adds a new entry when the status key is
   * not yet in the list.
   */
  public synchronized void refreshDaemonInOrderedList(CEDaemonStatus daemonStatus) {
    if (daemonStatus != null) {
      CCObject obj = deamonList.get(daemonStatus.getKey());
      if (obj != null) {
        Map props = objectToMap(daemonStatus);
        String id = obj.getId();
        String type = obj.getType();
        String node = obj.getAttribute("nodeAlias");
        obj.replaceAttributes(props);
        obj.setId(id);
        obj.setType(type);
        obj.setAttribute("nodeAlias", node);
        obj.changed();
      }
      else {
        obj=createDaemonCCObject(daemonStatus);
        deamonList.add(obj);
      }
    }
  }
  public CCOrderedList getDaemonList(){
    return deamonList; 
  }
  public void refreshLists() {
    createDaemonOrderedList();
  }
  
  /**
   * When the node is not "Running", the lists are refreshed once on the calling thread. Otherwise
   * a thread refreshes through the node's server health, which must be a CCCEServerHealth, and
   * stops once this list is non-empty. The elapsed total includes refresh time, so a 2 s refresh
   * plus a 10 s sleep counts as 12 s, giving about 50 rounds before 600 s.
   */
  public void launchStatusRetreivalThread(final CCNode node) {
    Thread thread = new Thread() {
      public void run() {
        long numMilliSeconds=0;
        while (node.getStatus().equals("Running") && numMilliSeconds <MAX_RETREIVAL_TIME ) {
          long startTime=System.currentTimeMillis();
          ((CCCEServerHealth)node.getServerHealth()).refreshLists();
          if (deamonList.getList().size()>0) break;
          try {
             Thread.sleep(WAIT_INTERVAL);
          } catch (Exception e){}       
          numMilliSeconds+= System.currentTimeMillis()-startTime;
        } 
      }
    };
    if (!node.getStatus().equals("Running")){
      ((CCCEServerHealth)node.getServerHealth()).refreshLists();
    } else {
      thread.start();
    }
  }
  /**
   * For each bean property, finds a method named get or is plus the property name, ignoring case,
   * and stores its return value under the property name. For example, getKey() is stored as "key".
   * Properties without such a method are skipped, and a failing call is logged and skipped. A null
   * object gives an empty map.
   */
  public static Map objectToMap(Object obj){
    Map attributes=new HashMap();
    if (obj!=null){
      try {
        BeanInfo bean= Introspector.getBeanInfo(obj.getClass());
        PropertyDescriptor properties[]= bean.getPropertyDescriptors();
        MethodDescriptor methods[]= bean.getMethodDescriptors();
        Method method=null;
        for (int i=0; i<properties.length;i++){
          for (int j=0; j<methods.length; j++){
              if (methods[j].getName().equalsIgnoreCase("get"+properties[i].getName())){
                 method = methods[j].getMethod();
                 break;
              } else if (methods[j].getName().equalsIgnoreCase("is"+properties[i].getName())){
                 method = methods[j].getMethod();
                 break;
              } 
          }
          try{
          if (method != null) attributes.put(properties[i].getName(),method.invoke(obj,(Object[]) null));
          } catch (Exception e){ logger.error("Exception while converting object to Map", e);}
          method = null;
        }
      } catch (Exception ex){ logger.error("Exception while converting object to Map1", ex); }
    }
    // Drops the getClass entry and the ccName and node properties so they do not become
    // attributes.
    attributes.remove("class");
    attributes.remove("ccName");
    attributes.remove("node"); 
    return attributes;
  }
}
