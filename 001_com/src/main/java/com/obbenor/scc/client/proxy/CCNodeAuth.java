/*
 * Wraps a node authorization ConfigObject as a CCObject with flat attributes, and builds a
 * UserAuth config object back from edited values. The constructor's init walks the config
 * parameters into attributes. It splits a combined user id into node and user parts and a security
 * value into id and password, derives a domain_group value, and then records an OS type taken from
 * the parent or grandparent node or guessed from attributes. The static getConfigObject reverses
 * this. It finds which platforms apply, gathers each platform's valid parameter names, fills them
 * from the values map or the object's attributes, and appends any other parameters of the original
 * config.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.UserAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CCNodeAuth extends CCObject
{
  public static final String ORDER = "order";
  public static final String _SECURITYIDPASSVERIFY = "_securityidpassverify";
  public static final String _SECURITYIDPASS = "_securityidpass";
  public static final String _SECURITYID = "_securityid";
  public static final String DOMAIN_GROUP = "domain_group";
  public static final String _NODE_ID = "nodeid";
  public static final String _USER_ID = "userid";
  public static final String CONTACT_NAME = "contact_name";
  /**
   * Keys whose values keep their case when getConfigObject builds a template; every other key is
   * upper-cased in template mode.
   */
  static List<String> ignoreKeys = new ArrayList();
  /**
   * Source parameter list read by init, returned by getConfig, and read again by getConfigObject
   * to carry over parameters it does not handle itself.
   */
  ConfigObject config;

  public CCNodeAuth(CCObject parent, ConfigObject config) {
    // Starts with an empty attribute map that init fills, so setId runs only after every parameter
    // has been copied in.
    super(parent, new HashMap());
    this.config = config;
    init();
    setId(config.getID());
  }

  public boolean isGroupAuth()
  {
    // A whitespace-only domain or group counts as absent, so only a non-blank value marks this as
    // group authorization.
    String group = getAttribute("group");
    String domain = getAttribute("domain");
    if (domain != null && domain.trim().length() > 0)
      return true;
    if (group != null && group.trim().length() > 0)
      return true;
    return false;
  }

  @Override
  public String getKey()
  {
    // The key is cached after the first successful build; the empty-string result is not cached,
    // so a later call tries again once id or name is set.
    if (key != null)
      return key;
    String type = getType();
    String id = getId();
    if (id == null)
      id = getAttribute("name");
    if (id == null)
      return "";
    // For example, type T and id ops give the key T_ops.
    this.key = (type + "_" + id);
    return this.key;
  }

  void init() {
    List<Parameter> parms = this.config.getParms();
    Iterator iter = parms.iterator();
    String domain = null;
    String group = null;
    String userId = null;
    while (iter.hasNext()) {
      Parameter parm = (Parameter)iter.next();
      // A blank userid does not match here and falls to the generic branch, where it is stored as
      // is and leaves userId null.
      if ((parm.getName().equals("userid")) && (parm.getValue() != null) && (parm.getValue().trim().length() > 0))
      {
        userId = parm.getValue();
        // a "node,user" value is split into its node and user parts
        if (userId.indexOf(",") >= 0)
        {
          // The limit of -1 keeps trailing empty parts: NODEA,USER1 gives nodeid NODEA and userid
          // USER1, and NODEA, gives an empty userid; parts after the second are dropped.
          String[] userParts = userId.split(",", -1);
          setAttribute("userid", userParts[1]);
          setAttribute("nodeid", userParts[0]);
        }
        else {
          setAttribute(parm.getName(), userId);
        }
      }
      else if ((parm.getName().equals("security")) && (parm.getValue() != null) && (parm.getValue().trim().length() > 0))
      {
        // Without a limit, trailing empty parts are dropped, so ID, yields only the id and the
        // password stays empty; ID,PW sets _securityid to ID and both password attributes to PW.
        // The raw security parameter itself is not stored as an attribute.
        String[] securityParts = parm.getValue().split(",");
        String id = "";
        String password = "";
        if (securityParts.length > 0)
          id = securityParts[0];
        if (securityParts.length > 1)
          password = securityParts[1];
        setAttribute("_securityid", id);
        setAttribute("_securityidpass", password);
        setAttribute("_securityidpassverify", password);
      }
      else if ((parm.getName().equals("pass")) && (parm.getValue() != null) && (parm.getValue().trim().length() > 0))
      {
        setAttribute(parm.getName(), parm.getValue());
        // The pass value is copied into passverify as well, so both attributes start out equal.
        setAttribute("passverify", parm.getValue());
      }
      else {
        setAttribute(parm.getName(), parm.getValue());
      }
      // These checks run after the branches, so domain and group are both stored as attributes and
      // recorded for domain_group.
      if (parm.getName().equals("domain"))
        domain = parm.getValue();
      if (parm.getName().equals("group"))
        group = parm.getValue();
    }
    if (userId != null) {
      // order is set to an empty string only when a non-blank userid was found; getOrder reads
      // that as -1.
      setAttribute("order", "");
    }
    if ((domain != null) && (domain.trim().length() > 0)) {
      // Domain CORP and group ops give CORP\ops; with a blank domain, group ops alone gives ops.
      setAttribute("domain_group", domain + "\\" + group);
    }
    else if ((group != null) && (group.trim().length() > 0)) {
      setAttribute("domain_group", group);
    }
    // Runs last, after every attribute is set, because getOsType may fall back to reading
    // remote_node_id, execprty and modals.
    setupOsType();
  }

  public void setupOsType()
  {
    String osType = getOsType(this);
    setAttribute("_OS_TYPE", osType);
  }

  /**
   * Returns null only for a null object; otherwise it defaults to WINDOWS. The checks run in order
   * and later ones overwrite earlier ones, so a node that reports several systems resolves as ZOS
   * over WINDOWS over UNIX.
   */
  public static String getOsType(CCObject obj) {
    String osType = null;
    if (obj != null)
    {
      CCObject parent = obj.getParent();
      if (parent instanceof CCNode)
      {
        if (((CCNode)parent).isUnix())
          osType = "UNIX";
        if (((CCNode)parent).isWindows())
          osType = "WINDOWS";
        if (((CCNode)parent).isZos())
          osType = "ZOS";
      }
      else if ((parent != null) && ((parent.getParent() instanceof CCNode)))
      {
        if (((CCNode)parent.getParent()).isUnix())
          osType = "UNIX";
        if (((CCNode)parent.getParent()).isWindows())
          osType = "WINDOWS";
        if (((CCNode)parent.getParent()).isZos()) {
          osType = "ZOS";
        }
      }
      else
      {
        // without a node, guess the OS from attributes specific to each platform
        String parmVal = obj.getAttribute("remote_node_id");
        // The same overwrite order applies: a non-blank modals wins over execprty, which wins over
        // remote_node_id.
        if ((parmVal != null) && (parmVal.trim().length() > 0))
          osType = "UNIX";
        parmVal = obj.getAttribute("execprty");
        if ((parmVal != null) && (parmVal.trim().length() > 0))
          osType = "WINDOWS";
        parmVal = obj.getAttribute("modals");
        if ((parmVal != null) && (parmVal.trim().length() > 0))
          osType = "ZOS";
      }
      if (osType == null) {
        osType = "WINDOWS";
      }
    }
    return osType;
  }

  /**
   * Decides which platforms apply (WINDOWS, UNIX, ZOS), then fills a UserAuth with each platform's
   * valid parameter names. When obj is given, its attributes supply the values; otherwise the
   * values map does. In template mode a z/OS user id is written without its node prefix, and
   * values are upper-cased except for ignoreKeys.
   */
  public static ConfigObject getConfigObject(Map values, CCObject obj, boolean isTemplate)
  {
    List<CCNode> unixNodes = new ArrayList();
    List<CCNode> winNodes = new ArrayList();
    boolean win = false;
    boolean unix = false;
    boolean zos = false;
    // servers takes precedence; only a single String from config_nodes is wrapped into an array,
    // so a String servers value matches no case below and is skipped.
    Object serverValue = values.get("servers");
    if (serverValue == null) {
      serverValue = values.get("config_nodes");
      if ((serverValue instanceof String)) {
        String temp = (String)serverValue;
        serverValue = new String[] { temp };
      }
    }
    if ((serverValue instanceof String[]))
    {
      String[] servers = (String[])serverValue;
      for (int i = 0; i < servers.length; i++) {
        CCNode node = ControlCenterProxy.getInstance().getNode(servers[i]);
        // Server names that the proxy cannot resolve are skipped.
        if (node != null) {
          if (node.isWindows()) {
            win = true;
            winNodes.add(node);
          }
          if (node.isUnix()) {
            unix = true;
            unixNodes.add(node);
          }
          if (node.isZos())
            zos = true;
        }
      }
    }
    // NodeConfigUtils is consulted only when no resolved server established any platform.
    if ((!win) && (!unix) && (!zos)) {
      Set<String> osTypes = NodeConfigUtils.getOSTypes(values);
      if (osTypes.contains("WINDOWS"))
        win = true;
      if (osTypes.contains("UNIX"))
        unix = true;
      if (osTypes.contains("ZOS"))
        zos = true;
    }
    ConfigObject userAuth = null;
    // Collects parameter names across every applicable platform, so a name shared by several
    // platforms is filled only once.
    HashSet set = new HashSet();
    if (win)
    {
      String id;
      String domain;
      String group;
      if (obj != null) {
        id = obj.getAttribute("userid");
        domain = obj.getAttribute("domain");
        group = obj.getAttribute("group");
      }
      else {
        id = (String)values.get("userid");
        domain = (String)values.get("domain");
        group = (String)values.get("group");
      }
      if ((id == null) || (id.trim().length() <= 0)) {
        // A blank user id falls back to domain\group, for example CORP\ops, or to the group alone
        // when domain is null.
        id = (domain != null) ? domain + "\\" + group : group;
      }

      // userAuth is replaced in each platform block, so when several platforms apply the returned
      // object comes from the last one (z/OS after UNIX after Windows), while set holds the names
      // from all of them.
      userAuth = new UserAuth(id);

      WindowsConfigObject userAuthObject = WindowsConfigObject.getInstance();
      for (CCNode winNode : winNodes) {
        // values is cast to HashMap here, so it must be a HashMap whenever a Windows node is among
        // the servers.
        userAuthObject.adjustParameters(winNode, id, 4, (HashMap)values);
      }
      List parms = userAuth.getParmsValid("WINDOWS", 0);
      set.addAll(parms);

      set.add("crc_overrides");
      set.add("alter_user");
      set.add("copy");
    }

    if (unix) {
      String id;
      if (obj != null) {
        id = obj.getAttribute("userid");
      }
      else
      {
        id = (String)values.get("userid");
      }

      userAuth = new UserAuth(id);

      UnixConfigObject userAuthObject = UnixConfigObject.getInstance();
      for (CCNode unixNode : unixNodes) {
        userAuthObject.adjustParameters(unixNode, id, 4, (HashMap)values);
      }
      List parms = userAuth.getParmsValid("UNIX", 0);
      set.addAll(parms);

      set.add("crc_overrides");
      set.add("alter_user");
    }

    if (zos) {
      String id;
      if (obj != null) {
        String userId = obj.getAttribute("userid");
        String nodeId = obj.getAttribute("nodeid");
        // Outside template mode the id recombines nodeid,userid, the reverse of the split that
        // init makes.
        id = isTemplate ? userId : nodeId + "," + userId;
      }
      else {
        String userId = (String)values.get("userid");
        String nodeId = (String)values.get("nodeid");
        id = isTemplate ? userId : nodeId + "," + userId;
      }

      userAuth = new UserAuth(id);
      List parms = userAuth.getParmsValid("OS390", 0);
      set.addAll(parms);
    }

    // Each value is resolved in order: a String array is joined with commas, a String is taken as
    // is, and when obj is present its attribute replaces either one. Upper-casing applies only in
    // template mode and never to keys in ignoreKeys.
    for (Iterator iter = set.iterator(); iter.hasNext(); ) {
      boolean ignoreKey = false;
      String pKey = (String)iter.next();
      if (ignoreKeys.contains(pKey)) {
        ignoreKey = true;
      }
      String value = "";

      Object o = values.get(pKey);
      if ((o instanceof String[]))
      {
        String[] items = (String[])o;
        StringBuffer sb = new StringBuffer();
        // For example, the array A and B joins to A,B, or A,B upper-cased in template mode.
        for (int i = 0; i < items.length; i++) {
          sb.append(items[i]);
          if (i < items.length - 1) {
            sb.append(",");
          }
        }
        value = sb.toString();
        if ((isTemplate) && (value != null) && (!ignoreKey)) {
          value = value.toUpperCase();
        }
        if (obj != null)
        {
          System.out.println("HEY ROBIN!!!!  CCNodeAuth.getConfigObject() found an array when looking at the value for pKey=" + pKey);
          System.out.println("  Was going to set value to: " + value + " but new code set it to this instead: " + obj.getAttribute(pKey));
        }

      }
      else if ((o instanceof String))
      {
        value = (String)values.get(pKey);
        if ((isTemplate) && (value != null) && (!ignoreKey)) {
          value = value.toUpperCase();
        }
      }
      if (obj != null) {
        // The local values variable now points at obj's attributes, so every later lookup in this
        // loop, including the z/OS userid and security rebuilds, reads the object. A missing
        // attribute leaves value null.
        values = obj.getAttributes();
        value = (String)values.get(pKey);
        if ((isTemplate) && 
          (value != null) && (!ignoreKey)) {
          value = value.toUpperCase();
        }

      }

      if ((zos) && (pKey.equals("userid"))) {
        String userId = (String)values.get("userid");
        String nodeId = (String)values.get("nodeid");
        if (isTemplate) {
          value = userId;
        } else {
          // The z/OS userid is always rebuilt from the separate attributes, overriding the value
          // found above: USER1 in template mode, or NODEA,USER1 otherwise.
          value = nodeId + "," + userId;
        }
      }
      if ((zos) && (pKey.equals("security"))) {
        String securityid = (String)values.get("_securityid");
        String securitypass = (String)values.get("_securityidpass");
        if (securityid == null)
          securityid = "";
        if (securitypass == null)
          securitypass = "";
        // Rebuilds the combined security value: ID and PW give ID,PW; an empty id with PW gives
        // ,PW; both empty give an empty value.
        if ((securitypass.equals("")) && (securityid.equals(""))) {
          value = "";
        }
        else {
          value = securityid + "," + securitypass;
        }
      }

      userAuth.addParm(pKey, value);
    }

    // carry over the existing parameters that are not handled above
    if ((obj instanceof CCNodeAuth))
    {
      CCNodeAuth nodeAuth = (CCNodeAuth)obj;
      ConfigObject co = nodeAuth.getConfig();
      if (co != null) {
        List<Parameter> parms = co.getParms();
        // Duplicate names are collapsed here; removing set then leaves only names not already
        // filled above.
        List<String> parmNames = new ArrayList();
        Iterator parmIter = parms.iterator();
        while (parmIter.hasNext()) {
          Parameter parm = (Parameter)parmIter.next();
          if (!parmNames.contains(parm.getName()))
            parmNames.add(parm.getName());
        }
        parmNames.removeAll(set);
        Iterator nameIter = parmNames.iterator();
        while (nameIter.hasNext()) {
          Object key = nameIter.next();
          // Every parameter with a leftover name is copied, so a repeated parameter stays repeated
          // in the result.
          List<Parameter> keyParms = co.getParms(key.toString());
          Iterator iterator = keyParms.iterator();
          while (iterator.hasNext()) {
            Parameter parm = (Parameter)iterator.next();
            userAuth.addParm(parm);
          }
        }
      }
    }
    return userAuth;
  }

  public ConfigObject getConfig() {
    return this.config;
  }

  public int getOrder() {
    int order = -1;
    // Accepts an Integer or a numeric String: "3" gives 3, while the empty string set by init,
    // non-numeric text or a missing attribute gives -1.
    Object attr = getAttribute("order");
    if (attr != null) {
      if ((attr instanceof Integer)) {
        order = ((Integer)attr).intValue();
      } else if ((attr instanceof String)) {
        try {
          order = Integer.parseInt((String)attr);
        } catch (Exception e) {
          order = -1;
        }
      }
    }
    return order;
  }

  static
  {
    ignoreKeys.add("contact_name");
    ignoreKeys.add("description");
    ignoreKeys.add("contact_name");
    ignoreKeys.add("contact_phone");
    ignoreKeys.add("dir_download");
    ignoreKeys.add("dir_process");
    ignoreKeys.add("dir_program");
    ignoreKeys.add("dir_upload");
    ignoreKeys.add("copy_ulimit");
    ignoreKeys.add("userid");
  }
}
