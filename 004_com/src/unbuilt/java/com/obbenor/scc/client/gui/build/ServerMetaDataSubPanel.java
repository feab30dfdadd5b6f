/*
 * Edits ten free-text server metadata fields, serverMetaData1 to serverMetaData10, whose labels
 * take their titles from the proxy's server metadata field map. init draws the labels once and
 * then registers the panel as a listener on that map, so later title changes relabel it while it
 * is open. setValues and getValues copy the ten fields between the values map and the components.
 * validate passes each field to Validator.checkString with a limit of 255.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCServerMetadataFieldMap;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.Map;

import javax.swing.JLabel;

public class ServerMetaDataSubPanel extends SubPanel implements CCListener{

	/**
	 * Taken from the proxy singleton when the panel is built.
	 */
	CCServerMetadataFieldMap fieldMap = ControlCenterProxy.getInstance().getServerMetadataFieldMap();
	
    public ServerMetaDataSubPanel(PanelManager manager) {
    	super(manager, "serverMetaData");
        addXmltags = new String[] {     	
        		"serverMetaData1" ,
        		"serverMetaData2" ,
        		"serverMetaData3" ,
        		"serverMetaData4" ,
        		"serverMetaData5" ,
        		"serverMetaData6" ,
        		"serverMetaData7" ,
        		"serverMetaData8" ,
        		"serverMetaData9" ,
        		"serverMetaData10" 
        };
    }

    public void init() {
    	super.init();
    	setMetadataFieldMapTitles();
    	
    	// Registered after the first relabel, so only later changes arrive through eventNotify.
    	fieldMap.addListener(this);
    	
    }
    public void eventNotify(CCEvent event) {
    	
        // Only type 1 events whose source is the field map relabel the panel; other events are
        // ignored.
        if (event.getType() == 1) {
        	if(event.getSource() instanceof CCServerMetadataFieldMap) {
        		setMetadataFieldMapTitles();
			}
        }

    }
    public void setValues(Map values) {
        setComponentValue("serverMetaData1", values);
        setComponentValue("serverMetaData2", values);
        setComponentValue("serverMetaData3", values);
        setComponentValue("serverMetaData4", values);
        setComponentValue("serverMetaData5", values);
        setComponentValue("serverMetaData6", values);
        setComponentValue("serverMetaData7", values);
        setComponentValue("serverMetaData8", values);
        setComponentValue("serverMetaData9", values);
        setComponentValue("serverMetaData10", values);
        String serviceId = (String) values.get("serviceId");
        String nodeType = (String) values.get("_type");
        setIconAndLabel(serviceId, nodeType);
    }

    /**
     * For each i from 1 to 10, finds the label "serverMetaData<i>Label", takes its resource
     * default text minus the last character, and writes the map title with that default in
     * brackets plus a colon. For example, title "Region" with default "Site:" gives
     * "Region(Site):", and with no default the label is just "Region:".
     */
    private void setMetadataFieldMapTitles() {
		for(int i=1;i<=10;i++) {
			String label = "serverMetaData"+i+"Label";
		    Object obj = getComponentByName(label);
		    // Labels that are absent or not a JLabel are skipped.
		    if (obj instanceof JLabel) {
		    	String defaultLabel = rf.getStringOrNull(getName()+".controls."+label+".text");
		    	String newLabel;
		    	if(null != defaultLabel) {
		    		// get rid of the ':' at end of default label definition
		    		defaultLabel = defaultLabel.substring(0,defaultLabel.length()-1);
		    	}
		    	newLabel = (String)fieldMap.getAttribute("serverMetaData" + i + "Title");

		    	if(null != defaultLabel && defaultLabel.length()>0) {
		    		newLabel += "("+defaultLabel +")";
		    	}
		            
		    	((JLabel)obj).setText(newLabel+":");
		    	((JLabel)obj).repaint();
		    }
		}
	}
    
    public void getValues(Map values) {
        getComponentValue("serverMetaData1", values);
        getComponentValue("serverMetaData2", values);
        getComponentValue("serverMetaData3", values);
        getComponentValue("serverMetaData4", values);
        getComponentValue("serverMetaData5", values);
        getComponentValue("serverMetaData6", values);
        getComponentValue("serverMetaData7", values);
        getComponentValue("serverMetaData8", values);
        getComponentValue("serverMetaData9", values);
        getComponentValue("serverMetaData10", values);
    }

    /**
     * Applies the same checkString limit of 255 to each of the ten fields; failures surface as the
     * declared CCException.
     */
    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        validator.checkString("serverMetaData1", 255);
        validator.checkString("serverMetaData2", 255);
        validator.checkString("serverMetaData3", 255);
        validator.checkString("serverMetaData4", 255);
        validator.checkString("serverMetaData5", 255);
        validator.checkString("serverMetaData6", 255);
        validator.checkString("serverMetaData7", 255);
        validator.checkString("serverMetaData8", 255);
        validator.checkString("serverMetaData9", 255);
        validator.checkString("serverMetaData10", 255);
    }
}
