/*
 * Secure+ node config object of type 10 that uses one parameter list for unix, windows and os390.
 * It quotes only the passphrase and puts the cipher suites in parentheses. The CDSecureNode
 * constructor copies the node's fields into parameters and also adds nodeType and three
 * update-history entries that are not in PARMS. The local, remote and alias checks read nodeType,
 * basename and nodename back, so those parameters must have been added first, as that constructor
 * does.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.cd.sdk.CDSecureNode;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.util.Arrays;
import java.util.List;

public class SecurePlusNode
  extends ConfigObject
{
  public static final List<String> PARMS
    = Arrays.asList(new String[]{ "nodename", "basename", "enabled.protocol", "override", "auth.timeout", "sea.enabled", "sea.certvaldef"
                , "sea.hostname", "sea.port", "fips.enabled", "cert.label", "cert.passphrase", "trusted.cert.label"
                , "client.auth", "common.name", "encrypt.data", "cipher.suites", "spe.enabled"});



  public static final String LOCAL_NODE = ".local";

  public static final String DOT_CLIENT = ".client";

  public static final String DOT_SEASERVER = ".seaserver";

  public static final String DOT_EASERVER = ".easerver";

  private static final List<String> NEED_QUOTES = Arrays.asList(new String[] { "cert.passphrase" });
  private static final List<String> NEED_PARENS = Arrays.asList(new String[] {"cipher.suites" });


  public SecurePlusNode(String id)
  {
    super(id, 10);
    unix_parms = PARMS;
    windows_parms = PARMS;
    os390_parms = PARMS;
    parms_that_need_quotes = NEED_QUOTES;
    parms_that_need_parens = NEED_PARENS;
  }


  public SecurePlusNode(CDSecureNode node)
  {
    // Delegating sets the id, type and parameter lists before any addParm call below.
    this(node.getNodename());

    addParm("nodename", node.getNodename());
    addParm("enabled.protocol", node.getEnabledProtocol());
    addParm("override", node.getOverride());
    addParm("auth.timeout", node.getAuthTimeout());

    addParm("sea.enabled", node.getExternalAuthEnabled());
    addParm("sea.certvaldef", node.getExternalAuthCertValDef());
    addParm("sea.hostname", node.getExternalAuthHostname());
    addParm("sea.port", node.getExternalAuthPort());

    addParm("spe.enabled", node.getSPEEnabled());
    addParm("fips.enabled", node.getFIPSEnabled());

    addParm("cert.label", node.getKeyCertLabel());
    addParm("trusted.cert.label", node.getTrustedCertLabel());

    addParm("client.auth", node.getClientAuth());
    addParm("common.name", node.getCommonName());

    addParm("encrypt.data", node.getEncryptData());
    addParm("cipher.suites", node.getCipherSuites());

    addParm("basename", node.getBaseNodename());

    addParm("nodeType", node.getNodetype());

    // update history
    addParm("updateHistory1", node.getUpdateHistory1());
    addParm("updateHistory2", node.getUpdateHistory2());
    addParm("updateHistory3", node.getUpdateHistory3());
  }


  public boolean isLocalNode()
  {
    return isNodeType("L");
  }


  public boolean isRemoteNode()
  {
    // A remote node is non-local and has a basename that matches its nodename. For example,
    // nodename X with basename X is remote, and basename Y makes it an alias. Only the first value
    // of each parameter is compared.
    return !isLocalNode()
      && NodeConfigUtils.objectsMatch(getParmValues("basename").get(0)
                      ,getParmValues("nodename").get(0));
  }


  public boolean isAlias()
  {
    return !isLocalNode()
       && !NodeConfigUtils.objectsMatch(getParmValues("basename").get(0)
                      ,getParmValues("nodename").get(0));
  }


  private boolean isNodeType(String type)
  {
    List<String> nodeType = getParmValues("nodeType");
    // The match ignores case, so both "L" and "l" count as local, and only the first nodeType
    // value is checked.
    return type.equalsIgnoreCase(nodeType.get(0));
  }
}
