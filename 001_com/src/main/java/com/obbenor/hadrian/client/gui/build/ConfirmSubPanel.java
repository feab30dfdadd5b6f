/*
 * Builds a wizard's confirmation step from the panels that come before it and fills it with the
 * values collected so far. init walks the manager's panels up to the first confirm panel, syncs
 * each one with the shared value map, and gathers the names and tags that lay out the summary.
 * setValues rebuilds that layout on every call. It then writes each value into its matching
 * component, masking passwords, showing true and false as yes and no, and joining dotted array
 * keys into strings. getHelpId chooses a help topic from the type of the owning manager.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.CCPanelBuilder;
import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.hadrian.client.gui.auth.AddAuthenDefWizard;
import com.obbenor.hadrian.client.gui.auth.AuthenDefProperties;
import com.obbenor.hadrian.client.gui.data.GUIAuthenDefObject;
import com.obbenor.hadrian.client.gui.proxy.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Confirmation sub panel displays the set of items being added or modified
 * for confirmation prior to finishing.
 */
public class ConfirmSubPanel extends EASubPanel implements Constants
{
    public ConfirmSubPanel(PanelManager manager)
    {
        super(manager,"confirm"); //$NON-NLS-1$
    }


    public void init()
    {
        // build list of panel names and xmltags
        SubPanel[] currentPanels = manager.getSubPanels();
        ArrayList pNames = new ArrayList();
        ArrayList tags = new ArrayList();
        int index=0;
        int panelIndex=0;
        // Stops at the first panel whose isConfirm() is true, so such a panel must be in the list;
        // panels after it are never visited.
        for (SubPanel sPanel = currentPanels[panelIndex]; !(sPanel.isConfirm()); sPanel = currentPanels[panelIndex])
        {
            // Each earlier panel first receives the shared values and is then asked to write its
            // fields back into the same map.
            sPanel.setValues(manager.getValues());
            sPanel.getValues(manager.getValues());
            // Panels without add tags are left out of the summary.
            if (sPanel.getAddXmltags().length>0)
            {
                pNames.add(sPanel.getName());
                tags.add(sPanel.getAddXmltags());
            }
            panelIndex++;
        }

        // add these to the panel
        int size = pNames.size();
        String[] panelNames = new String[size];
        String[][] xmltags = new String[size][];
        for (int i=0; i<size; i++)
        {
            panelNames[i] = pNames.get(i).toString();
            xmltags[i] = (String[])tags.get(i);
        }
        panel = CCPanelBuilder.buildConfirmChoicesPanel(panel, name, panelNames, xmltags);

    }

    public void setValues(Map  values) {
        // The layout is rebuilt on every call, so the summary always reflects the current earlier
        // panels.
        init();
        Set keys = values.keySet();
        Iterator ite = keys.iterator();
        ArrayList keysList = new ArrayList();
        while(ite.hasNext()){
            keysList.add(ite.next());
        }
        int lSize = keysList.size();
        for(int i=lSize-1; i>-1; i--) {
            Object key = keysList.get(i);
            if(key!=null) {
                // A key containing both a dot and a bracket is cut at the bracket, so
                // "hosts.name[0]" becomes "hosts.name", and that shorter key is also used to read
                // the value.
                if(key.toString().indexOf(".")!=-1 && key.toString().indexOf("[")!=-1) {
                    int openBrace = key.toString().indexOf("[");
                    key = key.toString().substring(0,openBrace);
                }
                Object comp = null;
                comp = panel.getComponentByName(key.toString());
                if(comp!=null){
                    // Any key containing "password", in any letter case, is shown as one asterisk
                    // per character, so "secret" appears as "******".
                    if(key.toString().toLowerCase().indexOf("password")!=-1&&values.get(key)!=null) {
                        int size = values.get(key).toString().length();
                        StringBuffer buf = new StringBuffer();
                        for(int j=0; j<size; j++)
                            buf.append("*");
                        setComponentValue(key.toString(),buf.toString());
                        
                    }else if(key.toString().indexOf(".")==-1||key.toString().startsWith("nsr.")||key.toString().startsWith("ner.")||key.toString().startsWith("_nsr.")||key.toString().startsWith("_ner.")||key.toString().startsWith("scheduleStart.")||key.toString().startsWith("scheduleEnd.")||key.toString().startsWith("_scheduleEnd.")){
                        if(values.get(key)!=null){
                            // Boolean strings are shown with the localized yes and no texts; any
                            // other value is set by passing the whole map along with the key.
                            if(values.get(key).equals("true"))
                                setComponentValue(key.toString(),rf.getString("yes"));
                            else if(values.get(key).equals("false"))
                                setComponentValue(key.toString(),rf.getString("no"));
                            else
                                setComponentValue(key.toString(), values);
                        }
                    } else { // string array
                        // Remaining dotted keys are split at the first dot, so "hosts.name" gives
                        // tag "hosts" and sub-tag "name", and the matching array values are joined
                        // into one string.
                        int dot = key.toString().indexOf(".");
                        String tag = key.toString().substring(0,dot);
                        String subTag = key.toString().substring(dot+1);
                        String value = GUIObject.getAttributeArrayAsString(values,tag,subTag);
                        setComponentValue(key.toString(), value);
                    }
                }
            }
        }
    // add label and icon display
      String title=manager.getName();
      String labelId=(String)values.get("id");
      setIconAndLabel(labelId, null);
      setComponentValue("scrollTo"," ");

    }

    public void getValues(Map values)
    {
    	//nothing will be gotten in this panel
    }
   
    public String getHelpId() {
        // Both HTTPS managers get HTTPS_Config; an authentication manager gets GenAuth only when
        // its authtypedef value is a GUIAuthenDefObject, and otherwise falls through to login like
        // every other manager.
        if (manager instanceof HttpsConfigPropertiesManager || manager instanceof AddHttpsConfigWizard) {
            return "HTTPS_Config";
        } else if (manager instanceof AuthenDefProperties || manager instanceof AddAuthenDefWizard) {
            Object olo = manager.values.get("authtypedef");
            if (olo instanceof GUIAuthenDefObject) {
                return "GenAuth";
            }
        }
        return "login";
    }

}
