/*
 * Lets the user pick a server category from the "cattype" radio group and turns that choice into
 * the _type, serviceType, osType and typeOfServer entries of the shared map. setValues selects a
 * button from a stored cattype, or else derives one from the serviceClass through a class-name map
 * filled in init, which must therefore run before setValues. getValues reads the selected button
 * back, and getRadioButton then calls setType. So the derived type fields follow every read as
 * well as every display. currentCatType remembers the last category passed to setType, so
 * switching between FTP log formats can drop a stale "columnlist" entry.
 */
package com.obbenor.scc.client.gui.build;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Select the type of server.
 */
public class CDServerOSTypeSubPanel extends SubPanel {
    
    /**
     * The only radio group handled here; each of its buttons is named "cattype_<label>".
     */
    String[] myXmltags = {
            "cattype"
    }; 
    
    // map service types to server types
    HashMap serverTypeRadioBttnMapping = new HashMap();
    
    /**
     * Last label given to setType, including null; it is null until the first setType call.
     */
    String currentCatType = null;
    
    /**
     * Constructor
     * @param manager the parent manager
     */
    public CDServerOSTypeSubPanel(PanelManager manager) {
        super(manager, "newOsType");
        // No tags are contributed, so the confirmation summary lists nothing from this panel.
        addXmltags = new String[0];
    }
    
    public void init() {
        super.init();
        
        HashMap values = manager.values;
        
        // Keys are full service class names and values are radio labels; for the Xferlog class the
        // value is a marker that setValues replaces with IIS, W3C or XFER.
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.cd.CDNodeService", "cd");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService", "ce390");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService", "ceunix");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.cd.CDOS400NodeService", "cd400");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService", "cdselect");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.gis.GISNodeService", "gis");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp", "ftpsnmp");
        serverTypeRadioBttnMapping.put("com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog", "FtpNodeServiceXferlog");
        
    }
    
    public void getValues(Map values) {
        getComponentValue("cdosType", values);
        
        // records which radio button is selected
        for(int i = 0; i < myXmltags.length; i++) {
            // Besides storing the label under "cattype", this call runs setType, so the type
            // fields in the map match the selected button.
            getRadioButton(myXmltags[i], values);
        } 
        if (currentCatType != null) {
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        setComponentValue("cdosType", values);
        String rlabel = "";
        
        // pick the selected button
        for(int i = 0; i < myXmltags.length; i++) {
            // With one tag, rlabel ends up holding the stored cattype, or null when the map has
            // none.
            Object value = values.get(myXmltags[i]);
            rlabel = (String)value;
            setRadioButton(myXmltags[i], value);
        }
        // Only an existing service with no stored cattype reaches here. For example, serviceClass
        // "...ftp.FtpNodeServiceSnmp" maps to "ftpsnmp", so the "cattype_ftpsnmp" button is
        // selected.
        if (rlabel == null) {
            // Null values.  Consult the mapping for type/selected button
            String serviceClass = (String)values.get("serviceClass");
            if ((serviceClass != null) && (serviceClass.length() > 0)) {
                String serverCat = (String)serverTypeRadioBttnMapping.get(serviceClass);
                if ((serverCat != null) && (serverCat.length() > 0)) {
                    rlabel = serverCat;
                    // The Xferlog class covers three log formats. The manager's "logType" picks
                    // the button; any other logType leaves rlabel as the marker and selects no
                    // button.
                    if (rlabel != null && rlabel.equals("FtpNodeServiceXferlog")) {
                        // Determine the type to be IIS, W3C, or XFER
                        String logType = manager.getValue("logType"); 
                        if ("IIS".equals(logType)) {
                            setRadioButton("cattype", "IIS");
                            rlabel = "IIS";
                        } else if ("W3C".equals(logType)) {
                            setRadioButton("cattype", "W3C");
                            rlabel = "W3C";
                        } else if ("XFER".equals(logType)) {
                            setRadioButton("cattype", "XFER");
                            rlabel = "XFER";
                        }
                    } else {
                        setRadioButton("cattype", rlabel);
                    }
                }
            }
        }
        // "cehp" matches none of the specific branches in setType, so it writes _type "1", a null
        // osType and the generic typeOfServer label; no button is selected for it here.
        if (rlabel == null) {
            // default to CEHP radio button
            
            rlabel = "cehp";
        }
        
        // Runs on every display so the type entries are present even if the user never touches the
        // radio group.
        setType(values,rlabel);
        
        String si = (String)values.get("serviceId");
        String st = (String)values.get("_type");
        setIconAndLabel(si, st);
          
    }
    
    /**
     * Writes the server category into the map. _type and serviceType always get the same value:
     * "2" for CE, "3" for GIS, "4" for every FTP variant, "5" for Connect:Express (cx, cxzos), "6"
     * for QuickFile (qf), "7" for MQ MFT, "8" for Secure Proxy, and "1" for any other non-null label. A
     * null label leaves the map untouched but still resets currentCatType.
     */
    private void setType(Map values, String rlabel) {
        if ((rlabel != null) && (rlabel.equals("ceunix") || rlabel.equals("ce390"))) {
            values.put("_type", "2");
            values.put("serviceType", "2");
            if (rlabel.equals("ceunix")) {
                values.put("osType", rf.getString("UNIX"));
                values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ceunix.rlabel"));
            } else {
                values.put("osType", rf.getString("OS390"));
                values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ce390.rlabel"));
            }
        } else if ((rlabel != null) && (rlabel.equals("gis"))) {
            values.put("_type", "3");
            values.put("serviceType", "3");
            values.put("osType", rf.getString("GIS"));
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_gis.rlabel"));
        } else if ((rlabel != null) && (rlabel.equals("ftpsnmp"))) {
            values.put("_type", "4");
            values.put("serviceType", "4");
            values.put("osType", null);
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ftpsnmp.rlabel"));
        } else if ((rlabel != null) && (rlabel.equals("XFER"))) {
            values.put("_type", "4");
            values.put("serviceType", "4");
            values.put("osType", null);
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ftpxferlog.rlabel"));
            // The column list is dropped only when the previous category was a different, known
            // one. For example, IIS followed by XFER removes "columnlist", while the first call
            // after construction keeps it.
            if (currentCatType != null) {
                if (!currentCatType.equals("XFER")) {
                    values.remove("columnlist");
                }
            }
        } else if ((rlabel != null) && (rlabel.equals("IIS"))) {
            values.put("_type", "4");
            values.put("serviceType", "4");
            values.put("osType", null);
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ftpiis.rlabel"));
            if (currentCatType != null) {
                if (!currentCatType.equals("IIS")) {
                    values.remove("columnlist");
                }
            }
        } else if ((rlabel != null) && (rlabel.equals("W3C"))) {
            values.put("_type", "4");
            values.put("serviceType", "4");
            values.put("osType", null);
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_ftpw3c.rlabel"));
        } else if ((rlabel != null) && (rlabel.startsWith("cx") || rlabel.equals("qf") || rlabel.equals("mqmft") || rlabel.equals("ssp"))) {
            // Worked cases: "cx" or "cxzos" gives "5", "qf" gives "6", "mqmft" gives "7" and "ssp"
            // gives "8". The resource key is built from the label, as in
            // "addserver.newOsType.controls.cattype_qf.rlabel".
            String type = rlabel.startsWith("cx") ? "5" : rlabel.equals("qf") ? "6" : rlabel.equals("mqmft") ? "7" : "8";
            values.put("_type", type);
            values.put("serviceType", type);
            values.put("osType", null);
            values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_" + rlabel + ".rlabel"));
        } else if (rlabel != null) {
            
            values.put("_type", "1");
            values.put("serviceType", "1");
            // Only these two labels also write cdosType; every other label in this branch leaves
            // cdosType as it was.
            if ((rlabel.equals("cd400") || rlabel.equals("cdselect"))) {
                if (rlabel.equals("cd400")) {
                    values.put("osType", rf.getString("OS400"));
                    values.put("cdosType", rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel"));
                    values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel"));
                } else {
                    values.put("osType", rf.getString("SELECT"));
                    values.put("cdosType", rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"));
                    values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_cdselect.rlabel"));
                }
            } else {
                values.put("osType", null);
                values.put("typeOfServer", rf.getString("addserver.newOsType.controls.cattype_cd.rlabel"));
            }
        }
        
        // Updated even when rlabel is null, so a null label forgets the previous category.
        currentCatType = rlabel;
    }
    
    /**
     * Get the value of the specified radio button
     * @param xmltag name of the button
     * @param values the map to store the value in
     */
    protected void getRadioButton(String xmltag, Map values) {
        Object radioGroup = panel.getComponentByName(xmltag);
        
        // If the group is missing or is not a ButtonGroup, the map is left unchanged.
        if ((radioGroup != null) && (radioGroup instanceof ButtonGroup)) {
            AbstractButton selButton = null;
            for(Enumeration buttons = ((ButtonGroup)radioGroup).getElements(); buttons.hasMoreElements(); ) {
                AbstractButton button = (AbstractButton)buttons.nextElement();
                
                if (button.isSelected()) {
                    selButton = button;
                    break;
                } 
            }
            if (selButton != null) {
                String name = selButton.getName();
                // The label is the part after the first underscore; for example, "cattype_ftpsnmp"
                // gives "ftpsnmp". A name with no underscore yields the whole name, because
                // indexOf returns -1.
                int ind = name.indexOf("_");
                String value = name.substring(ind + 1);
                values.put(xmltag, value);
                
                if (value != null) {
                    setType(values, value);
                }
            }
        }
    }
    
    /**
     * Set the selected button 
     * @param xmltag the name of the radio button to select
     * @param value the complete name of the radio button to select or NULL 
     * to select the first button, if there is more then one button.
     */
    protected void setRadioButton(String xmltag, Object value) {
        Object radioGroup = panel.getComponentByName(xmltag);
        String bName;

        if ((radioGroup != null) && (radioGroup instanceof ButtonGroup)) {
            for(Enumeration buttons = ((ButtonGroup)radioGroup).getElements(); buttons.hasMoreElements(); ) {
                AbstractButton button = (AbstractButton)buttons.nextElement();
                bName = button.getName();
                
                if (bName != null) {
                    // A null value selects the first named button in the group's enumeration
                    // order.
                    if (value == null) {
                        button.setSelected(true);
                        break;
                    } else {
                        // Only an exact "<xmltag>_<value>" name is selected. If nothing matches,
                        // the group keeps its current selection.
                        String matchXml = xmltag + "_" + value;
                        if (bName.equals(matchXml)) {
                            button.setSelected(true);
                            break;
                        }
                    }
                }
                
            }    
        }
    }
    
   
}
