package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;

import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Puts the OS type values ("osType", "cdosType", "typeOfServer") that match
 * the selected server type radio button into the values.
 */
public class AddExplorerListServerOSType extends SubPanel {
	
	/**
	 * Radio group names that this panel reads and writes.
	 */
	String[] myXmltags = 
    {"cattype2"};
	
	public AddExplorerListServerOSType(final PanelManager manager){
		super(manager, "explorerOSType");
	     
		addXmltags =  new String[] {"typeOfServer"};
	}

	public AddExplorerListServerOSType(){
		
		addXmltags =  new String[] {"typeOfServer"};
	}
	
	public void setValues(Map values){
		
		String rlabel = "";
		int i;
		// With a single tag, rlabel ends up holding that tag's value, which also picks the type
		// below.
		for(i = 0 ; i < myXmltags.length; i++){
			 Object value = values.get(myXmltags[i]);
			 rlabel = (String)value;
			                 
			 //check to see if the radio button is handled
			 setRadioButton(myXmltags[i],value);
		 }
			                 	
        // A missing value falls back to "cehp", which setType treats like every label other than
        // "cd400".
        if(rlabel == null){
        	rlabel = "cehp";
        }

        setType(values, rlabel);
        
        // Runs after setType so the component shows the cdosType just chosen.
        setComponentValue("cdosType", values);
	}
	
	 public void getValues(Map values){
		 
		for(int i = 0 ; i < myXmltags.length; i++){
			 getRadioButton(myXmltags[i], values);
		 }
		
		// Runs after getRadioButton, which may already have put cdosType through setType.
		getComponentValue("cdosType", values);

	 }
	 
	 /**
	  * Always sets "_type" and "serviceType" to "1". Only "cd400" selects the OS400 values; any
	  * other label gets the "cdhp" values.
	  */
	 private void setType(Map values, String rlabel){
		 if(rlabel!= null){
	        	values.put("_type", "1");
	        	values.put("serviceType", "1");
	        	if(rlabel.equals("cd400")){
	        		values.put("osType", rf.getString("OS400"));
	        		values.put("cdosType", rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel"));
	        		values.put("typeOfServer",rf.getString("addserver.newOsType.controls.cattype_cd400.rlabel"));
	        	}else{
	        		values.put("osType","cdhp");
	        		values.put("cdosType", rf.getString("label.cd"));
	        		values.put("typeOfServer", rf.getString("explorer.explorerOSType.controls.cattype2_cd.rlabel"));
	        	}
	        }
	 }
	 
	 protected void getRadioButton(String xmltag, Map values){
	        Object radioGroup = panel.getComponentByName(xmltag);
	        if(radioGroup==null || !(radioGroup instanceof ButtonGroup)){
	        	return;
	        }
	
	        AbstractButton selButton = null;
	        for(Enumeration buttons=((ButtonGroup)radioGroup).getElements(); buttons.hasMoreElements();){
	            AbstractButton button = (AbstractButton)buttons.nextElement();
	            if(button.isSelected()){
	            	selButton = button;
	                break;
	            }
	        }
	        if (selButton != null && selButton.getName() != null){
	                String name = selButton.getName();
	                // The value is the part of the name after the first underscore; for example,
	                // "cattype2_cd400" gives "cd400". A name without an underscore is used whole.
	                int ind = name.indexOf("_");
	                String value = name.substring(ind+1);
	                values.put(xmltag, value);
	                if(value != null)
	                	setType(values, value);
	        }
	    }

	
    /*
   * Searches components for a radio button group called xmltag and
   * selects the name whose value is the same as value's i.e. xmltag_value.
   * Actually, if value is null, it will just select the first named button.
   */

    protected void setRadioButton(String xmltag, Object value){
      Object radioGroup = panel.getComponentByName(xmltag);
      if(radioGroup==null || !(radioGroup instanceof ButtonGroup)){
        	return;
      }

      for(Enumeration buttons=((ButtonGroup)radioGroup).getElements(); buttons.hasMoreElements();){
        	AbstractButton button = (AbstractButton)buttons.nextElement();
            //button will have a name of xmltag_value, set if matches
           String bName = button.getName();
            //may be null for some buttons
            if(bName != null){
	            if(value == null){
	            	button.setSelected(true);
	            	break;
	            }else{
	            	String matchXml = xmltag + "_" + value;
		            if(bName.equals(matchXml)){
		              button.setSelected(true);
		              break;
		            }
	            }

            }
        }
    }

}
