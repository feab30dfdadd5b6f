/*
 * Edits the general part of a CRL query definition: its name, its description, an optional
 * connection definition, and whether the query is given as one URL or as separate parameters. The
 * query under edit lives in manager.values under "querydef". The LDAP and HTTP variants are also
 * cached under "ldapquerydef" and "httpquerydef", so the query can switch type without losing
 * earlier input. init wires the widgets, setValues fills them from the map, getValues writes them
 * back, and validate checks the URL against the chosen connection. validate then switches to the
 * LDAP or HTTP query and rebuilds the following sub-panels and supported-panel flags. The
 * "_urloption", "_useConDef" and "_connection" entries in the same map carry UI state between
 * these calls.
 */
package com.obbenor.hadrian.client.gui.crl;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.PropertiesPanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.build.WizardPanelManager;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.data.OrderedList;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.ConnectionDef;
import com.obbenor.hadrian.api.HttpConnectionDef;
import com.obbenor.hadrian.api.LdapConnectionDef;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.build.AddConnectionDefWizard;
import com.obbenor.hadrian.client.gui.build.EASubPanel;
import com.obbenor.hadrian.client.gui.data.GUIConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUIHttpQueryDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapConnectionDefObject;
import com.obbenor.hadrian.client.gui.data.GUILdapQueryDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.GUICommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Shares manager.values with the other sub-panels, so the query objects and "_" flags it writes
 * are read back later by this panel and by the manager.
 */
public class CRLQueryDefGeneralSubPanel extends EASubPanel implements Constants{

	
  /**
   * A non-empty string under this key makes validate only prune attributes for the current
   * URL/parameter mode and return without any checks.
   */
  public static final String VALIDATE_ALL="VALIDATE_ALL";
  /**
   * Component name of the checkbox that turns connection-definition use on or off; the checkbox
   * also gates the connection combo and its button.
   */
  public static final String USECONDEF="useConDef";

  /**
   * Placed in an empty name field by setValues, but only when the values map holds an
   * "authenticationdef" entry.
   */
  public static final String DEFAULT_NAME="FindUserDN";
  /**
   * Like DEFAULT_NAME, it is put into an empty description area only when "authenticationdef" is
   * present.
   */
  public static final String DEFAULT_DESCRIPTION="Query to Search Directory for user DN";

   /**
    * Set at the start of validate to the query object as it was before any type switch.
    * initHttpView and initLdapView test its type to decide whether the sub-panels must be rebuilt,
    * because the setup methods replace "querydef" before those views run.
    */
   private Object originalQuery=null;

  public CRLQueryDefGeneralSubPanel(PanelManager manager)
  {
    super(manager, "querygen");
    // The tag list is swapped later between this three-tag form and a four-tag form that adds
    // "url", depending on whether URL mode is selected.
    addXmltags = new String[]{ "name","description","connection"};
  }

  public void init()
  {
    super.init();
    // Guarantees a query object exists, defaulting to an LDAP query, so the listeners and
    // setValues find one under "querydef".
    Object lo=manager.values.get("querydef");
    if(lo==null){
       manager.values.put("querydef",lo=new GUILdapQueryDefObject(""));
    }
    Map nloAttribs=null;

    if(lo instanceof GUILdapQueryDefObject)
      nloAttribs=((GUILdapQueryDefObject)lo).getAttributes();
    else if(lo instanceof GUIHttpQueryDefObject)
    nloAttribs=((GUIHttpQueryDefObject)lo).getAttributes();

    Object obj=null;
    obj=panel.getComponentByName("connectionbttn");
    if(obj instanceof JButton){
      JButton button=(JButton)obj;
      // Opens a dialog running the add-connection wizard, pre-filled with a fresh LDAP connection
      // definition under both "connectiondef" and "ldapcondef". Once setVisible returns, it reads
      // the new connection's name and refills the combo with that name selected. If the wizard
      // returns no data, the name stays null and the combo is only refilled.
      button.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {
          AddConnectionDefWizard w=null;
          CCDialog dialog=new CCDialog(EAGUIMainApp.getMainApp(), true);
          LdapConnectionDef ldap=new LdapConnectionDef();
          if(ldap!=null){
            GUIConnectionDefObject go=new GUIConnectionDefObject("");
            HashMap map=go.getAttributes();
            GUILdapConnectionDefObject lgo=new GUILdapConnectionDefObject(ldap,"");
            map.put("connectiondef",lgo);
            map.put("ldapcondef",lgo);
            w=new AddConnectionDefWizard(dialog, map, GUIProxy.getInstance().getconnectiondefList());
          }else{
            w=new AddConnectionDefWizard(dialog, GUIProxy.getInstance().getconnectiondefList());
          }
          dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
          dialog.setVisible(true);
          String conName=null;

          GUIConnectionDefObject data=w.getData();
          if(data!=null){
           conName=data.getAttribute("name");
          }
          populateConnection(conName);
        }
      });
    }

    obj=panel.getComponentByName(USECONDEF);
    if(obj!=null && obj instanceof JCheckBox){
      JCheckBox jcb=(JCheckBox)obj;
      // Ticking enables the connection combo and its button. Unticking disables both and resets
      // the combo to index 0, the blank entry populateConnection always adds first, so no
      // connection stays selected.
      jcb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          JCheckBox jcb=(JCheckBox)e.getSource();
          boolean set=false;
          if(jcb.isSelected()){
            set=true;
          }else{
            set=false;
          }
          Object comp=panel.getComponentByName("connection");
          if(comp instanceof JComponent){
           (((JComponent)comp)).setEnabled(set);
            if(!set){
             JComboBox jcob=(JComboBox)comp;
             if(jcob.getItemCount()>0) jcob.setSelectedIndex(0);
            }
          }
          comp=panel.getComponentByName("connectionbttn");
          if(comp instanceof JComponent){
            (((JComponent)comp)).setEnabled(set);
          }
        }

      });
    }

    obj=panel.getComponentByName("paramsoption");
    if(obj instanceof JRadioButton){
      JRadioButton r1=(JRadioButton)obj;
      // Switching to parameter mode marks "_urloption" as "false" and drops any "url" attribute
      // from the current query. It also removes "url" from the tag list and clears and disables
      // the URL field. The current query must be an LDAP or HTTP query object, or the remove call
      // has no map to act on.
      r1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          Object lo=manager.values.get("querydef");
          Map loAttribs=null;
          if(lo instanceof GUILdapQueryDefObject)
          loAttribs=((GUILdapQueryDefObject)lo).getAttributes();
          else if(lo instanceof GUIHttpQueryDefObject)
          loAttribs=((GUIHttpQueryDefObject)lo).getAttributes();

          // Stored as the string "false", which setValues and the isUrl checks read as parameter
          // mode.
          manager.values.put("_urloption","false");
          loAttribs.remove("url");
          addXmltags = new String[]{ "name","description","connection"};
          Object urlo=panel.getComponentByName("url");
          if(urlo instanceof JComponent){
            (((JComponent)urlo)).setEnabled(false);
          }
          if(urlo instanceof JTextField){
           (((JTextField)urlo)).setText("");
          }
        }
      });
    }

    obj=panel.getComponentByName("urloption");
    if(obj instanceof JRadioButton){
      JRadioButton r1=(JRadioButton)obj;
      // Switching to URL mode marks "_urloption" as "true", adds "url" to the tag list and enables
      // the URL field. It also records the connection widget's current value under "_connection".
      r1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
          Object lo=manager.values.get("querydef");
          Map loAttribs=null;
          if(lo instanceof GUILdapQueryDefObject)
          loAttribs=((GUILdapQueryDefObject)lo).getAttributes();
          else if(lo instanceof GUIHttpQueryDefObject)
          loAttribs=((GUIHttpQueryDefObject)lo).getAttributes();
          
          manager.values.put("_urloption","true");
          addXmltags = new String[]{ "name","description","url","connection"};

          Object urlo=panel.getComponentByName("url");
          if(urlo instanceof JComponent){
            (((JComponent)urlo)).setEnabled(true);
            Object val=getComponentValue("connection", loAttribs);
            manager.values.put("_connection",val);
            String url=(String)loAttribs.get("url");
            String connection=(String)loAttribs.get("connection");
            if( (url!=null && url.length()>0) || (connection!=null) ){
            }
          }
        }
      });
    }

  }

  public void setValues(Map values)
  {
    // The combo is refilled first so that setComponentValue can select the query's connection
    // among existing items.
    populateConnection();
    Object lo=values.get("querydef");
    Map loAttribs=null;
    if(lo instanceof GUILdapQueryDefObject)
      loAttribs=((GUILdapQueryDefObject)lo).getAttributes();
    else if(lo instanceof GUIHttpQueryDefObject)
      loAttribs=((GUIHttpQueryDefObject)lo).getAttributes();

    // Temporary tag list for the hidden "_url" and "_connection" entries. The radio-button branch
    // below replaces it whenever both radio buttons exist.
    addXmltags = new String[]{"_url","_connection"};
    setComponentValue("connection", loAttribs);
    setComponentValue("url", loAttribs);
    String url=(String)loAttribs.get("url");
    String vUrl=(String)values.get("_urloption");
    if(vUrl==null || vUrl.length()<=0){
      values.put("_urloption",url);//not set
    }

    String connection=(String)loAttribs.get("connection");
    Object obj1;
    // A non-empty connection ticks the checkbox and enables the combo and button. Otherwise the
    // combo and button are disabled and the checkbox is left as it is.
    if(connection!=null && connection.length()>0){
      obj1 = panel.getComponentByName(USECONDEF);
      if (obj1 != null && obj1 instanceof JCheckBox){
        ((JCheckBox) obj1).setSelected(true);
      }
      obj1 = panel.getComponentByName("connection");
      if (obj1 != null && obj1 instanceof JComponent){
        ((JComponent) obj1).setEnabled(true);
      }
      obj1 = panel.getComponentByName("connectionbttn");
      if (obj1 != null && obj1 instanceof JComponent){
        ((JComponent) obj1).setEnabled(true);
      }

    }else{
      obj1 = panel.getComponentByName("connection");
      if(obj1 != null && obj1 instanceof JComponent){
        ((JComponent)obj1).setEnabled(false);
      }
      obj1 = panel.getComponentByName("connectionbttn");
      if(obj1 != null && obj1 instanceof JComponent){
        ((JComponent)obj1).setEnabled(false);
      }
    }

    obj1=panel.getComponentByName("paramsoption");
    Object obj2=panel.getComponentByName("urloption");
    if(obj1 instanceof JRadioButton && obj2 instanceof JRadioButton){
      JRadioButton r1=(JRadioButton)obj1;
      JRadioButton r2=(JRadioButton)obj2;


      // Normalises "_urloption" to exactly "true" or "false". The tag list and the URL field's
      // enabled state are set to match the chosen radio button.
      if(values.get("_urloption")!=null && !values.get("_urloption").equals("false")){
        r2.setSelected(true);
        values.put("_urloption","true");
        Object urlo=panel.getComponentByName("url");
        addXmltags = new String[]{ "name","description","url","connection"};
        if(urlo instanceof JComponent){
          (((JComponent)urlo)).setEnabled(true);
        }
      }else{
        r1.setSelected(true);
        values.put("_urloption","false");
        Object urlo=panel.getComponentByName("url");
        if(urlo instanceof JComponent){
          (((JComponent)urlo)).setEnabled(false);
        }
        addXmltags = new String[]{ "name","description","connection"};
      }
    }
    // Defaults are applied only when both conditions hold: "authenticationdef" is present and the
    // field is empty. Existing text is never overwritten.
    String auth=(String)values.get("authenticationdef");
    if(auth!=null){
      obj1=panel.getComponentByName("name");
      if(obj1!=null && obj1 instanceof JTextField){
        String val=((JTextField)obj1).getText();
        if(val==null || val.length()<=0){
          ((JTextField)obj1).setText(DEFAULT_NAME);
        }
      }
      obj1=panel.getComponentByName("description");
      // The description widget is a scroll pane, and its text area is reached through getComp.
      if(obj1!=null && obj1 instanceof CCScrollPane){
        JTextArea jta=(JTextArea)((CCScrollPane)obj1).getComp();
        String val=jta.getText();
        if(val==null || val.length()<=0){
          jta.setText(DEFAULT_DESCRIPTION);
        }
      }
    }
    // The map's "name" entry is shown in the "ldapname" component and also used as the label for
    // setIconAndLabel.
    String labelId=(String)values.get("name");
    setComponentValue("ldapname", values.get("name"));
    setIconAndLabel(labelId, "ldap");
  }

  public void getValues(Map values)
  {
    // Reads the widgets back into the map and the query attributes. "id" mirrors "name". The
    // connection is captured into "_connection" only while the checkbox is ticked; otherwise
    // "connection" is removed from the query. The attributes are finally pruned to the current
    // URL/parameter mode.
    Object lo=values.get("querydef");
    Object val=null;
    Map loAttribs=null;

    if(lo instanceof GUILdapQueryDefObject)
      loAttribs=((GUILdapQueryDefObject)lo).getAttributes();
    else if(lo instanceof GUIHttpQueryDefObject)
      loAttribs=((GUIHttpQueryDefObject)lo).getAttributes();

    addXmltags = new String[]{"_url","_connection"};
    val=getComponentValue("url", loAttribs);
    values.put("_url",val);
    values.put("id", values.get("name"));
    Object obj1 = panel.getComponentByName(USECONDEF);
    if(obj1!=null && obj1 instanceof JCheckBox && ((JCheckBox)obj1).isSelected()){
      val=getComponentValue("connection", loAttribs);
      values.put("_connection",val);
      values.put("_useConDef","true");

    }else{
      values.put("_useConDef","false");
      loAttribs.remove("connection");
    }
    String urlOption=(String)values.get("_urloption");
    setUrlOptionState(urlOption, loAttribs);
  }

  /**
   * In URL mode the separate parameter attributes are removed, because the URL is meant to carry
   * them. In any other mode, including a null option, only "url" is removed. So the query never
   * keeps both forms at once.
   */
  private void setUrlOptionState(String urlOption, Map loAttribs)
  {
    if(urlOption!=null && urlOption.equals("true")){
      loAttribs.remove("host");
      loAttribs.remove("port");
      loAttribs.remove("baseDn");
      loAttribs.remove("returnAttrs");
      loAttribs.remove("scope");
      loAttribs.remove("matchAttrs");
      loAttribs.remove("path");
      loAttribs.remove("query");
    }else{
      loAttribs.remove("url");
    }
  }

  public void validate(Map values) throws GUIException {

    // Sets originalQuery before anything can replace "querydef"; the view methods later compare
    // against it.
    Object lo=values.get("querydef");
    originalQuery=lo;
    Map loAttribs=null;
    String schemePort=null;
    int[] array=null;

    if (lo instanceof GUILdapQueryDefObject) {
      loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
    } else if (lo instanceof GUIHttpQueryDefObject) {
      loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
    }
    String val=(String)values.get(VALIDATE_ALL);
    String urlOption=(String)values.get("_urloption");
    // Pruning runs before the VALIDATE_ALL early return, so even that shortcut leaves the
    // attributes consistent with the mode.
    setUrlOptionState(urlOption, loAttribs);
    if (val != null && val.length() > 0) {
      return;
    }

    if(manager instanceof WizardPanelManager) {
      array = ((WizardPanelManager) manager).getSupportedPanels();
    }
    if(lo instanceof GUILdapQueryDefObject){
      if(array==null){
        if(manager instanceof WizardPanelManager){
          array=new int[6];
          initArray(array);
        }
      }
    } else if(lo instanceof GUIHttpQueryDefObject){
      if(array==null){
        if(manager instanceof WizardPanelManager){
          array=new int[5];
          initArray(array);
        }
      }
    }

    Validator va=new Validator(loAttribs);
    String connection=(String)loAttribs.get("connection");
    String useConDef=(String)values.get("_useConDef");
    String url=(String)loAttribs.get("url");

    // A ticked checkbox with no connection chosen fails here, before any URL checks run.
    if(useConDef!=null && useConDef.equals("true") && (connection==null || connection.length()<=0)){
       throw getGUIException("msg.NoConnection", "connection");
    }

    // URL mode requires a non-empty URL. The URL is decoded, and the decoded form is stored under
    // "url" in the values map, not in the query attributes. It is then re-encoded and parsed as a
    // URI. A null from either conversion, or a parse failure, is reported as an invalid URL on the
    // "url" field.
    if(isUrl(urlOption)){
      if(url==null || url.length()<=0){
        throw getGUIException("url");       
      }

      /*
		  Decode and Encode the given URL
	     */
      url = GUICommonUtils.decodeURL(url);
      if(url==null){
    	  throw getGUIException("msg.URLInvalid", "url");
      }

      //Update map with decoded url
      values.put("url", url);
      url = GUICommonUtils.encodeURL(url);
      if(url==null){
    	  throw getGUIException("msg.URLInvalid", "url");
      }
      
      URI juri=null;
      try{
        juri=new URI(url);
      }catch(Exception ex){
        throw getGUIException("msg.URLInvalid", "url");
      }
      String scheme=juri.getScheme();
      schemePort=juri.getPort()==-1 ? null : ""+juri.getPort();
      // Only ldap, ldaps, http and https are accepted, compared case-sensitively, so "LDAP" is
      // rejected.
      if(scheme==null || (!scheme.equals("ldap") && !scheme.equals("ldaps") && !scheme.equals("http") && !scheme.equals("https"))){
        throw getGUIException("msg.URLInvalid", "url");
      }
      // In the properties dialog the query's type cannot change. An ldap or ldaps URL on an HTTP
      // query, or an http or https URL on an LDAP query, raises a protocol mismatch.
      if(scheme.equals("ldap") || scheme.equals("ldaps")){
          if(manager instanceof PropertiesPanelManager && (lo instanceof GUIHttpQueryDefObject)){
              throw new GUIException("msg.ProtocolMisMatch", scheme, "http");                    
          }
      }
      if(scheme.equals("http") || scheme.equals("https")){
          if(manager instanceof PropertiesPanelManager && (lo instanceof GUILdapQueryDefObject)){
              throw new GUIException("msg.ProtocolMisMatch", scheme, "ldap");       
          }
      }
      if(isConnection(useConDef, connection)){
        String uhost=juri.getHost();
        String chost=getConnectionHost(connection);
        String cprotocol=getConnectionProtocol(connection);

        if(uhost==null || chost==null){
            throw new GUIException("msg.ConnectionHostMisMatch", chost, uhost);
        }
        else if(!uhost.equals(chost)){
          throw new GUIException("msg.ConnectionHostMisMatch",chost, uhost);
        }

        if(scheme==null || cprotocol==null){
           throw new GUIException("msg.ConnectionProtocolMisMatch", cprotocol, scheme);
        }
        else if(!scheme.equals(cprotocol)){
           throw new GUIException("msg.ConnectionProtocolMisMatch", cprotocol, scheme);
        }
        // The call may swap "querydef" to the type matching the connection, so the query object is
        // fetched again. processScheme then chooses the setup from the URL scheme.
        populateWithConnectionFields(connection);
        lo=values.get("querydef");
        processScheme(scheme, schemePort, lo);
      }else{
        processScheme(scheme, schemePort, lo);
      }
    }
    else if(!isUrl(urlOption)){
      // Parameter mode: connection fields are copied first, which may switch the query type, and
      // the setup then follows the resulting query object's type.
      if(isConnection(useConDef, connection)){
        populateWithConnectionFields(connection);
        lo=values.get("querydef");
      }
      if(lo instanceof GUILdapQueryDefObject){
        setupLdapParam();
      }else if(lo instanceof GUIHttpQueryDefObject){
        setupHttpParam();
      }
    }
  }

  private boolean isUrl(String url)
  {
      // Only the exact string "true" means URL mode; null and any other value mean parameter mode.
      return (url!=null && url.equals("true"));
  }

  private boolean isConnection(String useConDef, String connection)
  {
      // True only when the checkbox state string is "true" and a non-empty connection name is
      // present.
      return ((useConDef!=null && useConDef.equals("true")) && (connection!=null && connection.length()>0));
  }
  private void processScheme(String scheme, String schemePort, Object lo)
  {
    // http and https lead to the HTTP setup, ldap and ldaps to the LDAP setup. validate has
    // already rejected other schemes, so one branch always runs there.
    if(scheme.equals("http") || scheme.equals("https")){
      setupHttpUrl(scheme, schemePort);
    }else if(scheme.equals("ldap") || scheme.equals("ldaps")){
      setupLdapUrl(scheme, schemePort);
    }

  }

  private void populateNewMap(Map newMap, Map oldMap, String scheme, String schemePort){

    // Only name, description, url and connection move across from the old query. Protocol and port
    // are written only when non-empty, so parameter-mode setups, which pass nulls, leave those two
    // attributes untouched.
    newMap.put("name",oldMap.get("name"));
    newMap.put("description",oldMap.get("description"));
    newMap.put("url",oldMap.get("url"));
    newMap.put("connection",oldMap.get("connection"));
    if(scheme!=null  && scheme.length()>0)
    newMap.put("protocol",scheme);
    if(schemePort!=null && schemePort.length()>0)
    newMap.put("port",schemePort);

  }
/*
  Checks if the view is already initialized for the querydef type
  and doesnt create a new one.
*/
  private void initHttpView()
  {
    // Coming from an LDAP query, an HTTP URL sub-panel is inserted at position 3 and the panels at
    // positions 2 and 3 are removed. Otherwise a wizard just makes position 2 current again.
    if ( originalQuery != null && originalQuery instanceof GUILdapQueryDefObject) {
      CRLDefURLSubPanel crl=new CRLDefURLSubPanel(manager, "httpurl");
      manager.addSubPanel(crl, 3);
      manager.removeSubPanel(2);
      manager.removeSubPanel(3);
    }else if(manager instanceof WizardPanelManager){
      SubPanel panel=manager.getSubPanel(2);
      manager.setCurrentSubPanel(panel);
    }
  }

/*
  Checks if the view is already initialized for the querydef type
  and doesnt create a new one.
*/
  private void initLdapView()
  {
    // Coming from an HTTP query, a URL sub-panel is inserted at position 3 and position 2 is
    // removed. A connection sub-panel is then added at position 3, and the URL panel becomes
    // current. Otherwise a wizard makes position 2 current.
    if(originalQuery!=null  && originalQuery instanceof GUIHttpQueryDefObject){
      CRLDefURLSubPanel crl=new CRLDefURLSubPanel(manager, "url");
      manager.addSubPanel(crl, 3);
      manager.removeSubPanel(2);
      manager.addSubPanel(new CRLDefConnSubPanel(manager), 3);
      manager.setCurrentSubPanel(crl);
    }else if(manager instanceof WizardPanelManager){
      SubPanel panel=manager.getSubPanel(2);
      manager.setCurrentSubPanel(panel);
    }
  }

  private void setupHttpParam()
  {
    // Parameter mode reuses the URL setup with no scheme or port, so no protocol or port attribute
    // is written.
    setupHttpUrl(null,null);
  }

  private void setupLdapParam()
  {
    setupLdapUrl(null,null);
  }

  private void setupHttpUrl(String scheme, String schemePort)
  {
    // Makes an HTTP query current. An LDAP query being left is kept under "ldapquerydef" so a
    // later switch back restores it. The target is the cached HTTP query if any, then the current
    // object if it is already HTTP, else a new empty one. Shared fields are copied from the
    // previous object before the views are rebuilt.
    Object obj=manager.values.get("querydef");
    Object cached=null;
    GUILdapQueryDefObject llo=null;
    GUIHttpQueryDefObject hlo=null;
    if (obj instanceof GUILdapQueryDefObject) {
      manager.values.put("ldapquerydef", obj);
      llo=(GUILdapQueryDefObject)obj;
    } else if (obj instanceof GUIHttpQueryDefObject) {
      hlo=(GUIHttpQueryDefObject)obj;
    }

    GUIHttpQueryDefObject lo=null;
    cached=manager.values.get("httpquerydef");
    if(cached!=null && cached instanceof GUIHttpQueryDefObject){
      lo=(GUIHttpQueryDefObject)cached;
    }else if(obj!=null && obj instanceof GUIHttpQueryDefObject){
      lo = (GUIHttpQueryDefObject)obj;
    }else{
      lo = new GUIHttpQueryDefObject("");
    }
    manager.values.put("querydef",lo);
    manager.values.put("httpquerydef",lo);

    Map omap=null;
    if(llo!=null) omap=llo.getAttributes();
    else if(hlo!=null) omap=hlo.getAttributes();
    Map map=lo.getAttributes();
    populateNewMap(map, omap, scheme, schemePort);

    initHttpView();
    SubPanel confSp = manager.getSubPanel(3);
    try{
      if(manager instanceof WizardPanelManager) {
        int[] array = null;

        // Five panel flags start at zero, and URL mode sets index 2 to -1 before they are handed
        // to the wizard with setSupportedPanels.
        array = new int[5];
        for(int i = 0; i < array.length; i++){
          array[i] = 0;
        }
        // A confirm panel at position 3 has its panel cleared before initView, and switching is
        // flagged before the view is rebuilt. Any exception from this sequence is swallowed, so a
        // failed rebuild leaves the query objects already switched.
        if(confSp != null && confSp.isConfirm()){
          confSp.setPanel(null);
        }
        if(isUrl((String)manager.values.get("_urloption")) && manager instanceof WizardPanelManager){
          array[2] = -1;          
          manager.setCurrentSubPanel(confSp);
        }      
        if(manager instanceof WizardPanelManager) ((WizardPanelManager)manager).setSwitching(true);
        manager.initView();
        WizardPanelManager wp=(WizardPanelManager)manager;
        wp.setSupportedPanels(array);
        wp.changeSubPanel(3);
      }else if(manager instanceof PropertiesPanelManager){
        PropertiesPanelManager pm=(PropertiesPanelManager)manager;
      }
    }catch(Exception ex){}
  }

  private void setupLdapUrl(String scheme, String schemePort)
  {
    // Mirror of setupHttpUrl for LDAP. An HTTP query being left is cached under "httpquerydef",
    // and the LDAP target is the cached one, the current one, or a new one, in that order.
    Object    obj = manager.values.get("querydef");
    Object    cached=null;
    GUILdapQueryDefObject llo=null;
    GUIHttpQueryDefObject hlo=null;

    if (obj instanceof GUIHttpQueryDefObject) {
      manager.values.put("httpquerydef",obj);
      hlo = (GUIHttpQueryDefObject) obj;
    } else if (obj instanceof GUILdapQueryDefObject) {
      llo=(GUILdapQueryDefObject)obj;
    }

    GUILdapQueryDefObject lo=null;
    cached=manager.values.get("ldapquerydef");

    if(cached!=null && cached instanceof GUILdapQueryDefObject){
      lo=(GUILdapQueryDefObject)cached;
    }else if(obj!=null && obj instanceof GUILdapQueryDefObject){
      lo = (GUILdapQueryDefObject)obj;
    }else{
      lo = new GUILdapQueryDefObject("");
    }
    manager.values.put("querydef",lo);
    manager.values.put("ldapquerydef",lo);

    Map omap=null;
    if(llo!=null) omap=llo.getAttributes();
    else if(hlo!=null) omap=hlo.getAttributes();

    Map map=lo.getAttributes();

    populateNewMap(map, omap, scheme, schemePort);

    initLdapView();
    SubPanel confSp = manager.getSubPanel(4);
    try{
      if(manager instanceof WizardPanelManager) {
        obj=manager.values.get("querydef");
        Map loAttribs=null;
        int[] array = null;

        // Six flags start at zero. URL mode sets index 2 to -1, and index 3 too when a connection
        // is in use; parameter mode with a connection sets only index 3. For example, parameter
        // mode with connection "dir1" gives {0,0,0,-1,0,0}. The wizard then moves to position 2.
        array = new int[6];
        for(int i = 0; i < array.length; i++){
          array[i] = 0;
        }

        // The cast holds because "querydef" was set to an LDAP query object just above.
        loAttribs=((GUILdapQueryDefObject)obj).getAttributes();
        String urlOption=(String)manager.values.get("_urloption");
        String connection=(String)loAttribs.get("connection");
        String useConDef=(String)manager.values.get("_useConDef");
        String url=(String)loAttribs.get("url");
        
        if(isUrl(urlOption)){
          if( isConnection(useConDef, connection) ){
            array[2]=-1;          
            array[3]=-1;          
          }
          else{
            array[2]=-1;          
          }
        }
        else if(isConnection(useConDef, connection)){
          array[3]=-1;          
        }
        if(confSp != null && confSp.isConfirm()){
          confSp.setPanel(null);
        }
        if(manager instanceof WizardPanelManager){
          ((WizardPanelManager)manager).setSwitching(true);
        }
        manager.initView();
        WizardPanelManager wp=(WizardPanelManager)manager;
        wp.setSupportedPanels(array);
        wp.changeSubPanel(2);
      }else if(manager instanceof PropertiesPanelManager){
        PropertiesPanelManager pm =(PropertiesPanelManager)manager;
      }
    }catch(Exception ex){}
  }

 private GUIConnectionDefObject getConnectionBean(String connection){
  // Looks the connection up by name in the proxy's connection list. A null name, or a name not in
  // the list, yields null.
  OrderedList ol=GUIProxy.getInstance().getconnectiondefList();
  GUIConnectionDefObject con=null;
  if(connection!=null){
    con=(GUIConnectionDefObject)ol.get(connection);
  }
  return con;
 }
  
 private String getConnectionHost(String connection){
  // Returns null when the connection is unknown; validate then reports a host mismatch.
  String host=null;
  GUIConnectionDefObject guiCon=getConnectionBean(connection);
  if(guiCon!=null){
    ConnectionDef cd=(ConnectionDef)guiCon.getBean();
    host=cd.getHost();
  }
  return host;
 }

 private String getConnectionProtocol(String connection){
  // Returns null when the connection is unknown; validate reports that as a protocol mismatch.
  String protocol=null;
  GUIConnectionDefObject guiCon=getConnectionBean(connection);
  if(guiCon!=null){
    ConnectionDef cd=(ConnectionDef)guiCon.getBean();
    protocol=cd.getProtocol();
  }
  return protocol;
 }
  
  private Object buildUrlFromConnection(String connection){

  String url="";
  GUIConnectionDefObject guiCon=getConnectionBean(connection);

  if(guiCon!=null){
    ConnectionDef cd=(ConnectionDef)guiCon.getBean();
    url=cd.getProtocol()+"://"+cd.getHost()+":"+cd.getPort()+"/";
    if(cd instanceof LdapConnectionDef){
      LdapConnectionDef lcd=(LdapConnectionDef)cd;
      url=url+lcd.getPrincipal()+"?"+lcd.getBaseDn();
    }
  }
  return url;
 }

 private void populateWithConnectionFields(String connection){
  // Makes the current query match the connection's type. The mismatched current query is cached
  // under its own type key, and the cached or new matching query becomes "querydef". The
  // connection name, port, host and protocol are then written into it. An unknown connection
  // changes nothing.
  Object lo=manager.values.get("querydef");
  Object obj=null;
  Map loAttribs = null;
  if (lo instanceof GUILdapQueryDefObject) {
    loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
  } else if (lo instanceof GUIHttpQueryDefObject) {
    loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
  }
  OrderedList ol=GUIProxy.getInstance().getconnectiondefList();
  GUIConnectionDefObject con=null;
  if(connection!=null){
    con=(GUIConnectionDefObject)ol.get(connection);
  }
  if(con!=null){
    ConnectionDef cd=(ConnectionDef)con.getBean();
    if(cd instanceof LdapConnectionDef){

      if(lo instanceof GUIHttpQueryDefObject){

        manager.values.put("httpquerydef",manager.values.get("querydef"));//store the httpquery
        obj=manager.values.get("ldapquerydef");
        if(obj!=null && obj instanceof GUILdapQueryDefObject){
          lo=(GUILdapQueryDefObject)obj;
        }  else{
          lo=new GUILdapQueryDefObject("");//get ldap query obj
          manager.values.put("ldapquerydef",lo);
        }
        manager.values.put("querydef",lo);
        loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
      }

    }else if(cd instanceof HttpConnectionDef){
       if(lo instanceof GUILdapQueryDefObject){
         manager.values.put("ldapquerydef",manager.values.get("querydef"));
         obj=manager.values.get("httpquerydef");
         if(obj!=null && obj instanceof GUIHttpQueryDefObject){
           lo=(GUIHttpQueryDefObject)obj;
         }
         else{
           lo=new GUIHttpQueryDefObject("");
           manager.values.put("httpquerydef",lo);
         }
         manager.values.put("querydef", lo);
         loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
       }

    }
    loAttribs.put("connection",connection);
    // The connection definition must have a non-null port, because its string form is stored.
    loAttribs.put("port",cd.getPort().toString());
    loAttribs.put("host", cd.getHost());
    loAttribs.put("protocol",cd.getProtocol());
  }
 }

 private void removeConnectionFields(String connection){
  // Removes the three connection-derived attributes from whichever query is current; the
  // connection name argument plays no part.
  Object lo=manager.values.get("querydef");
  Map loAttribs = null;
  if (lo instanceof GUILdapQueryDefObject) {
    loAttribs = ((GUILdapQueryDefObject) lo).getAttributes();
  } else if (lo instanceof GUIHttpQueryDefObject) {
    loAttribs = ((GUIHttpQueryDefObject) lo).getAttributes();
  }
  loAttribs.remove("port");
  loAttribs.remove("host");
  loAttribs.remove("protocol");
 }

  private GUIException getGUIException(String tagName){

    // Builds a required-field error whose text argument is looked up under "tagName." plus the
    // tag, e.g. "tagName.url", and tags the error with that field.
    GUIException ex = new GUIException("msg.RequiredField",rf.getMessageString("tagName."+tagName));
    ex.setTagName(tagName);
    return ex;
  }

  private GUIException getGUIException(String msgTag, String fieldTag){
    // Builds an error from a message key alone and attaches the field tag it concerns.
    GUIException ex = new GUIException(msgTag);
    ex.setTagName(fieldTag);
    return ex;
  }

  private void initArray(int [] array){
    // Sets every slot to zero; a null array is ignored.
    if(array!=null){
        for (int i = 0; i < array.length; i++){
          array[i] = 0;
        }
    }
  }

    private void moveToPanel(int [] array){
      // Only a wizard manager receives the flags; any exception is discarded.
      try{
       if(manager instanceof WizardPanelManager){
         WizardPanelManager wp=(WizardPanelManager)manager;
         wp.setSupportedPanels(array);
       }else if(manager instanceof PropertiesPanelManager){
         PropertiesPanelManager pm =(PropertiesPanelManager)manager;
       }
      }catch(Exception ex){
     }
    }

 private void populateConnection(String conName){
    // Refills the combo, then selects the given name if it is not null.
    populateConnection();
    if(conName!=null){
      Object obj=null;
      obj=panel.getComponentByName("connection");
      if(obj!=null && obj instanceof JComboBox){
        JComboBox jcb=(JComboBox)obj;
        jcb.setSelectedItem(conName);
      }
    }
  }

  private void populateConnection(){
    Object obj=null;
    obj=panel.getComponentByName("connection");
    Object cobj=manager.values.get("querydef");
    // The combo always begins with a blank entry, followed by connections sorted by id. A wizard
    // lists every connection. The properties dialog lists only connections whose type matches the
    // current query: LDAP for LDAP queries and HTTP for HTTP queries.
    if(obj!=null && obj instanceof JComboBox){
     JComboBox jcb=(JComboBox)obj;
     jcb.removeAllItems();
     jcb.addItem("");
     OrderedList ol=GUIProxy.getInstance().getconnectiondefList();
     if(ol!=null && ol.getObjectArray().length>0){
        GUIObject[] conns=ol.getObjectArray();
        Arrays.sort(conns,GUIObject.compareById);
        for(int i=0; i<conns.length; i++){
          GUIConnectionDefObject con=(GUIConnectionDefObject)conns[i];
          ConnectionDef cd=(ConnectionDef)con.getBean();

         if(manager instanceof WizardPanelManager){
            jcb.addItem(cd.getName());
         }else if(manager instanceof PropertiesPanelManager){
             
             if((cd instanceof LdapConnectionDef) && (cobj instanceof GUILdapQueryDefObject))
                 jcb.addItem(cd.getName());
             else if((cd instanceof HttpConnectionDef) && (cobj instanceof GUIHttpQueryDefObject))
                 jcb.addItem(cd.getName());             
         }        
        }//for
     }
    }//if
  }

  /**
   * Identifier passed to the help system for this panel.
   */
  public String getHelpId()  {  return "CRLQueryGen";  }
}
