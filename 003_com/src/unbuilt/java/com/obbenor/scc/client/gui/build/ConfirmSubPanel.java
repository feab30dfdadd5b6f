/*
 * Builds the read-only summary shown as the confirm step of a multi-page panel manager, listing
 * the values gathered by the pages before it. init walks the manager's confirm sub-panels up to
 * the first confirm panel, syncing each with the shared value map and collecting the xml tags of
 * those that add fields. It then builds the summary layout from those tags and fills two
 * event-type lookups. setValues reruns init on every call, maps each value key to a summary
 * component and writes a display string. It ends by setting the header icon and label from the
 * object's name, id, service id or selected config ids.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.build.AddFunctionalAuthWizard;
import com.obbenor.scc.client.gui.node.config.build.DeleteNodeConfigWizardPanelManager;
import com.obbenor.scc.client.gui.node.config.build.FunctionalAuthPropertiesManager;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.proxy.CCObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

public class ConfirmSubPanel extends SubPanel {
   private String panelTitleOverride;
   /**
    * One tag array per contributing page, in the same order as the panel names built in init. It
    * stays null until init runs, so disableRequiredElements depends on init having been called
    * first.
    */
   String [][] xmltags;
   /**
    * When true, keys holding a dot and a bracket keep their full name, and dotted keys are not
    * read as list values in setValues.
    */
   private boolean ignoreSpecialName = false;
   // keys whose values are always masked on the summary
   static ArrayList passwordFieldList = new ArrayList();
   static {
       passwordFieldList.add("password");
       passwordFieldList.add("keyStorePassword");
       passwordFieldList.add("trustStorePassword");
       passwordFieldList.add("pass");
       passwordFieldList.add("passverify");
       passwordFieldList.add("_securityidpass");
       passwordFieldList.add("_securityidpassverify");
       passwordFieldList.add("pticdata");
       passwordFieldList.add("qfPassword");
       passwordFieldList.add("mqmftPassword");
       passwordFieldList.add("cxPassword");
   }
   
   /**
    * Event type id to display text, used in setValues when the operator of an event type value
    * contains "matches"; init fills it on every run.
    */
   HashMap idMap = new HashMap();
   /**
    * The same kind of lookup built from the combo resources, used for every operator other than
    * "matches".
    */
   HashMap comboIdMap = new HashMap();
   private static final String NODES = "nodes";
   private static final String NODE = "node";
   private static final String NODES_DOT_NODE = "nodes.node"; 
   /**
    * Every key with this prefix is folded into the single nodes.node component.
    */
   private static final String NODES_DOT_NODE_OPEN_BRACKET = "nodes.node[";
      
   public ConfirmSubPanel(PanelManager manager) {
      super(manager,"confirm");
   }

   /**
    * Sets up the summary with bracketed and dotted keys shown as is when the flag is true; see
    * ignoreSpecialName.
    */
   public ConfirmSubPanel(PanelManager manager, boolean ignoreSpecialName) {
       super(manager,"confirm");
       this.ignoreSpecialName = ignoreSpecialName;
   }
   
   /**
    * A non-null title replaces both the built title label's text and the result of getTitle.
    */
   public ConfirmSubPanel(PanelManager manager, String panelTitleOverride) {
      super(manager,"confirm");
      this.panelTitleOverride = panelTitleOverride;
   }
   
   public ConfirmSubPanel(PanelManager manager, String panelTitleOverride, boolean ignoreSpecialName) {
       super(manager,"confirm");
       this.panelTitleOverride = panelTitleOverride;
       this.ignoreSpecialName = ignoreSpecialName;
   }

   public void init() {
      // The array must hold a confirm panel after the data pages, because the loop below only
      // stops when isConfirm returns true.
      SubPanel[] currentPanels = manager.getConfirmSubPanels();

      ArrayList panelNameList = new ArrayList();
      ArrayList tags = new ArrayList();
      int index=0, panelIndex=0;

      SubPanel sPanel = currentPanels[panelIndex];
      while (!(sPanel.isConfirm())) {
        // Each page first takes the shared map and then writes its own fields back into it, so the
        // map reflects every earlier page before the summary is drawn.
        sPanel.setValues(manager.getValues());
        sPanel.getValues(manager.getValues());
        // Keep a running list of the panel names and their xml tags
        if(sPanel.getAddXmltags().length>0){
          panelNameList.add(sPanel.getName());
          tags.add(sPanel.getAddXmltags());
        }
        sPanel = currentPanels[++panelIndex];
      }
      // Pages with no tags add no section, so panelNames and xmltags can be shorter than the page
      // array.
      int size = panelNameList.size();
      String[] panelNames = new String[size];
      xmltags = new String[size][];
      for(int i=0; i<size; i++)
      {
         panelNames[i] = panelNameList.get(i).toString();
         xmltags[i] = (String[]) ((String[])tags.get(i));
      }
      // Reports managers build their summary from the reports.summary layout instead of the
      // panel's own name.
      if(manager instanceof ReportsProperties){
    	  name = "reports.summary";
      }
      // Index i of panelNames pairs with xmltags[i]; the builder returns the panel that later
      // lookups by component name search.
      panel = CCPanelBuilder.buildConfirmChoicesPanel(panel, name, panelNames, xmltags);
      if(panelTitleOverride != null) {
         CCJLabel label = (CCJLabel) panel.getComponentByName("titleLabel");
         if(label != null)
            label.setText(panelTitleOverride);
      }
    // event type id -> display text lookups, skipping the first entry
    String[] eventTypeOptions = rf.getStrings ("eventType.options");
    // The options array must be at least as long as the ids array, because entry i of one is
    // paired with entry i of the other.
    String[] ids = rf.getStrings ("eventType.ids");
    for (int i=1; i < ids.length; i++) {
        idMap.put(ids[i], eventTypeOptions[i]);
    }
    String[] comboEventTypeOptions = rf.getStrings ("eventTypeCombo.options");
    String[] comboIds = rf.getStrings ("eventTypeCombo.ids");
    for (int i=1; i < comboIds.length; i++) {
        comboIdMap.put(comboIds[i], comboEventTypeOptions[i]);
    }
   }
   
   /**
    * Removes every asterisk from each summary label named tag plus ".label", except the one equal
    * to exclude, then repaints. Missing components and components that are not JLabels are
    * skipped.
    */
   public void disableRequiredElements(String exclude) {
   
	      for(int i=0; i<xmltags.length; i++) 
	      {
	         String[] labels = xmltags[i];
	         for(int j=0; j<labels.length; j++) 
	         {
	            String labelName = labels[j]+".label";
	            if(labelName.equals(exclude)) 
	                continue;
	            Object o = panel.getComponentByName(labelName);
	            if(o instanceof JLabel) {
	               JLabel jl = (JLabel) o;
	               jl.setText(jl.getText().replace("*",""));
	            }
	         }      
	      }
	      panel.repaint();
	}

   public String getTitle() {
      if(panelTitleOverride != null)
         return panelTitleOverride;
      return super.getTitle();
   }

   /**
    * @param values is a Map
    */
   public void setValues(Map values) {
      // Rebuilding first makes each call start from the current page list and fresh event-type
      // lookups.
      init();
      // Template objects show their fields without required markers, except the name label.
      if (values.get("_isTemplate") != null)
   	 disableRequiredElements("name.label");
      String theValues = null; // used to hold comma delimited list if nodes.node[] keys exist in the values
      Set keys = values.keySet();
      Iterator ite = keys.iterator();
      ArrayList keysList = new ArrayList();
      // The keys are copied to a list so they can be walked by index, last first.
      while(ite.hasNext()) 
         keysList.add(ite.next());
      int lSize = keysList.size();
      for(int i=lSize-1 ; i > -1; i--) {
        boolean nodesDotNode = false;
        String key = (String) keysList.get(i);
        if(key == null) continue;
        
        // Example: nodes.node[0] and nodes.node[1] both become nodes.node. The first one met
        // builds the joined string from every node under nodes; later ones skip that step because
        // theValues is already set.
        if (key.startsWith(NODES_DOT_NODE_OPEN_BRACKET)) {
           nodesDotNode = true;
           key = NODES_DOT_NODE;
           if (theValues == null) {
        	   theValues = CCObject.getAttributeArrayAsString(values, NODES, NODE);    	   
        	   setComponentValue (key, theValues);
           }
        }
        else {
           // Example: a.b[2] becomes a.b while special names are honoured. A key with a bracket
           // but no dot keeps its full name.
           if (key.indexOf(".") != -1 && key.indexOf("[") != -1 && !ignoreSpecialName){
              int openBrace = key.indexOf("[");
              key = key.substring(0,openBrace);
           }
        }
        // Keys with no matching component on the summary are skipped.
        Object comp = panel.getComponentByName(key);
        if(comp == null) continue;

        // if the field is a password type then mask it, regardless of the field's value
        if(passwordFieldList.contains(key)) {
           StringBuilder buf = new StringBuilder();
           // Always three asterisks, whatever the stored value, so the summary shows neither the
           // password nor its length.
           for (int j = 0; j < 3; j++) {
              buf.append("*");
           }
           setComponentValue(key,buf.toString());
        } else if(key.indexOf(".") != -1 && !ignoreSpecialName && !key.startsWith("nsr.")
        		&& !key.startsWith("ner.") &&  !key.startsWith("_nsr.") && !key.startsWith("_ner.") && !key.startsWith("scheduleStart.") && !key.startsWith("scheduleEnd.") && !key.startsWith("_scheduleEnd.") && !key.startsWith("fasp.")) {
           // nodes.node always contains a dot, so those keys land in this branch after already
           // being written above.
           if(true==nodesDotNode) {
        	   // already did logic above
           }
           else {
	           // The value is a list, Use the name of the actual element                 		   
               int dot = key.indexOf(".");
               // Example: key x.y splits into tag x and sub tag y, and every y attribute under x
               // is joined into one string for the component.
               String tag =  key.substring(0,dot); 
               String subTag = key.substring(dot+1);
               String value = CCObject.getAttributeArrayAsString(values, tag, subTag);
               setComponentValue(key,value); 
           }
        } else if (values.get(key) != null) {
            // String flags "true" and "false" become the localized yes and no for every manager.
            if(values.get(key).equals("true")){
                setComponentValue(key, rf.getString("yes"));
            }
            else if(values.get(key).equals("false")){
                setComponentValue(key, rf.getString("no"));
            }
            // show the full description for the functional auth choices
            else if ((this.manager instanceof AddFunctionalAuthWizard
                    || this.manager instanceof FunctionalAuthPropertiesManager)
                    && (values.get(key).equals("y") || values.get(key).equals("Y"))) {
                setComponentValue(key, rf.getString("yes"));
            }
            else if ((this.manager instanceof AddFunctionalAuthWizard
                    || this.manager instanceof FunctionalAuthPropertiesManager)
                    && (values.get(key).equals("n") || values.get(key).equals("N"))) {
                setComponentValue(key, rf.getString("no"));
            }
            else if ((this.manager instanceof AddFunctionalAuthWizard
                    || this.manager instanceof FunctionalAuthPropertiesManager)
                    && (values.get(key).equals("a") || values.get(key).equals("A"))) {
                setComponentValue(key, rf.getString("all"));
            }
            else if (key.equals("webAccess")) {
                String prompt = rf.getString(
                        "role.permissions.controls.webAccess_view.rlabel",
                        "Prompt");
                String autoLogon = rf.getString(
                        "role.permissions.controls.webAccess_manage.rlabel",
                        "Auto Logon");
                String webAccess = (String) values.get("webAccess");
                
                // Any webAccess value other than view or manage leaves the component unset.
                if (webAccess.equals("view")) {
                    setComponentValue(key, prompt);
                }
                if (webAccess.equals("manage")) {
                    setComponentValue(key, autoLogon);
                }
                
            } else if(key.equals("selectedParams") || key.equals("configIds")) {         
                // a list value is shown as its string form
                Object val = values.get(key);
                // A value under these keys that is not a List is not shown.
                if( val instanceof List ) {
                    String dispVal = Arrays.toString( ((List) val).toArray( new Object[0]));
                    setComponentValue(key,dispVal);
                }                
            }
            else if((key.contains("eventType") || key.contains("EVENT_TYPE")) && values.get(key) instanceof List)
            {
                List val = (List) values.get(key);
                
                // An event type value is a three-entry list: index 0 is kept, index 1 is the
                // operator and index 2 is a pipe-separated id string. Lists of any other size are
                // not shown.
                if(val.size()==3){
                    Object o = val.get(2);
                    if(o != null){
                        StringBuilder displayValue = new StringBuilder("");
                        String[] sels = o.toString().split("\\|");
                        for(int j=0; j<sels.length; j++){
                            // the operator decides which lookup the ids come from
                            Object op = val.get(1);
                            if(op != null && op.toString().toLowerCase().contains("matches")){
                                // An id missing from the chosen map appends the text null in its
                                // place.
                                displayValue.append(idMap.get(sels[j].toString()));
                            }
                            else{
                                displayValue.append(comboIdMap.get(sels[j].toString()));
                            }
                            
                            if(j < sels.length-1)
                                displayValue.append("|");
                        }
                        // same list layout as the input, with the ids replaced by their display text
                        List confirmVals = new ArrayList();
                        // Example: with the "matches" operator, a list holding "a|b" at index 2
                        // becomes the same list with each id replaced by its idMap text.
                        confirmVals.add(val.get(0));
                        confirmVals.add(val.get(1));
                        confirmVals.add(displayValue.toString());
                     
                        setComponentValue(key, confirmVals);
                    }
                }
            } 
            else {
               // Any other value hands the component the whole map rather than the single value.
               setComponentValue(key,values);
            }
        }
      }
      String managerName = manager.getName();
      String labelId = null;
      // In crud mode 2 the header uses the name; when the mode differs or no name is set, it falls
      // back to id.
      if(values.get("_crudMode") != null) {
         int mode = ((Integer) (values.get("_crudMode"))).intValue();
         if(mode == 2) {
            if(values.get("name") != null)
               labelId = (String) values.get("name");
         }
      }
      if(labelId == null)
         labelId = (String) values.get("id");
      String iconId = (String) values.get("_type");
      // Type codes "1" and "2" become the icon keys CD and CE; any other value passes through
      // unchanged.
      if(iconId != null && iconId.equals("1"))
         iconId = "CD";
      else if(iconId != null && iconId.equals("2"))
         iconId = "CE";
      // Server managers always label the header with serviceId, overriding the name or id chosen
      // above.
      if(managerName.equals("addserver") || managerName.equals("serverproperties")) {
         labelId = (String) values.get("serviceId");
      }
      // Delete wizards label the header with all selected config ids joined by commas, and show no
      // icon.
      if(manager instanceof DeleteNodeConfigWizardPanelManager) {
         String[] configIds = ((DeleteNodeConfigWizardPanelManager)manager).configIds;
         if(configIds != null){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<configIds.length; i++){
               sb.append(configIds[i]);
               if(i < configIds.length-1)
                  sb.append(",");
            }
            setIconAndLabel("cObjectName", NodeConfigUtils.getLimitedTitle(sb.toString()), null);
         }
      } else {
         setIconAndLabel("cObjectName", NodeConfigUtils.getLimitedTitle(labelId), iconId);
      }
      String dispLabel = (String)values.get("_dispositionLabel");
      if(dispLabel != null){
         // The disposition label text gets a trailing colon.
         setComponentValue("disposition.label", dispLabel+":");
      }
      setComponentValue ("scrollTo", " ");
   }

   /**
    * The summary gathers no input, so it writes nothing back to the map.
    */
   public void getValues(Map values) {
   }
        

   public boolean isIgnoreSpecialName() {
       return ignoreSpecialName;
   }
   
   public void setIgnoreSpecialName(boolean ignoreSpecialName) {
       this.ignoreSpecialName = ignoreSpecialName;
   }
   
}
