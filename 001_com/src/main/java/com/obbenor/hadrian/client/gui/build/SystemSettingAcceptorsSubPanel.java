/*
 * Sub-panel of the system settings dialog that edits the secure and the non-secure connection
 * acceptor through one shared attribute map. setValues pushes map entries into the fields and
 * getValues pulls them back. validate and getValues return early while "readOnly" is "true".
 * doSave builds two AccepterDefinition beans from the map and, for each one that differs from the
 * definition loaded at construction, runs a progress-bar update task through the owning
 * SystemSettingPropertiesManager and then reloads the accepter data from the agent into the map.
 */
package com.obbenor.hadrian.client.gui.build;

import com.obbenor.component.common.gui.build.PanelManager;
import com.obbenor.component.common.gui.build.SubPanel;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.hadrian.api.AccepterDefinition;
import com.obbenor.hadrian.client.gui.data.util.GUIDataConverter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.proxy.IGUIAgent;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;
import com.obbenor.hadrian.common.net.SslInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  SystemSettingAcceptorsSubPanel extends SubPanel implements Constants {
	
	protected GUIProxy gp = GUIProxy.getInstance();
	/**
	 * Replaced in the constructor by the map passed in; validation, field transfer and saving all
	 * work on this map, not on the values map passed to each method.
	 */
	protected Map attribs = new HashMap();
	
	/**
	 * Loaded at construction from "secureDef" and "nonSecureDef"; doSave compares new beans with
	 * them to skip unchanged acceptors, and secureDef is replaced after a successful secure
	 * update.
	 */
	protected AccepterDefinition secureDef;
	protected AccepterDefinition nonSecureDef;	
	
	public   SystemSettingAcceptorsSubPanel (PanelManager manager, Map attribs) {
		super(manager, "acceptors");	
		this.attribs = attribs;
		
		secureDef = (AccepterDefinition)attribs.get("secureDef");
		nonSecureDef = (AccepterDefinition)attribs.get("nonSecureDef");
		
        enableFieldHelp = false;
		
	}
	
    public  void init()
    {
        super.init();	
    }


	public void validate(Map values) throws GUIException
		{

			String readOnly = (String)attribs.get("readOnly");
			if ( readOnly != null && readOnly.equals("true")) {
				return;
			}
		    // validate parameter here
			attribs.put("_nonSecurePort", attribs.get("port"));			
			
			Validator validator = new Validator(attribs);
			
			validator.checkNumber("secureTimeOut", 1, 0X7FFFFFFF);
			validator.checkNumber("timeOut", 1, 0X7FFFFFFF);
			validator.checkString("serverAlias", 1000);
			
			validator.checkRequired("securePort");
			validator.checkRequired("_nonSecurePort");
			
			validator.checkNumber("securePort", 1, 0XFFFF);
			validator.checkNumber("_nonSecurePort", 1, 0XFFFF);			
			
		}
		
		
		public void setValues(Map values)
		{
			setComponentValue("securePort", attribs);
			setComponentValue("secureIpAddress", attribs);		

			setComponentValue("port", attribs);
			setComponentValue("ipAddress", attribs);			
			setComponentValue("secureTimeOut", attribs);
			setComponentValue("timeOut", attribs);
			
			setComponentValue("serverAlias", attribs);					
			setComponentValue("secureEnabled", attribs);
			setComponentValue("enabled", attribs);										
			
			// With "readOnly" removed after the first fill, later validate and getValues calls no
			// longer return early.
			attribs.remove("readOnly");
		}


		public void getValues(Map values)
		{

			String readOnly = (String)attribs.get("readOnly");
			if ( readOnly != null && readOnly.equals("true")) {
				return;
			}
			
			getComponentValue("securePort", attribs);
			getComponentValue("secureIpAddress", attribs);		

			getComponentValue("port", attribs);
			getComponentValue("ipAddress", attribs);			
			getComponentValue("secureTimeOut", attribs);
			getComponentValue("timeOut", attribs);
			
			getComponentValue("serverAlias", attribs);
			
			
			getComponentValue("secureEnabled", attribs);
			getComponentValue("enabled", attribs);										
			
		}
		

        public void doSave(Map values) throws GUIException {
			
			IGUIAgent agent = GUIProxy.getInstance().getAgent();

			// Index 0 of the built list is the secure bean and index 1 is the non-secure one.
			List list = createAccepterDefinitions(attribs);	
			Object bean = list.get(0);
			if ( secureDef == null || (!secureDef.equals(bean)) ) {
				// The manager's Throwable is captured before the task runs; if the same object is
				// still there afterwards, the task recorded no error and the secure data is
				// reloaded into the map.
				Throwable origThrow = ((SystemSettingPropertiesManager)manager).getT(); 
				Map parameters = new HashMap();
				parameters.put("bean", bean);			
				parameters.put("gui",((SystemSettingPropertiesManager)manager));			

				((SystemSettingPropertiesManager)manager).TM = new GUITaskManager(0);
				((SystemSettingPropertiesManager)manager).TM.runProgressBarTask(manager.getDialog(), 3,  (HashMap)parameters, rf.getMessageString("msg.update"));
				((SystemSettingPropertiesManager)manager).task = ((SystemSettingPropertiesManager)manager).TM.getTask();	        	
				if(((SystemSettingPropertiesManager)manager).getT() == origThrow){
					List accepterList = agent.getAccepterList();
					Map secureMap = GUIDataConverter.getAccepterMap(accepterList, true);
					
					secureDef = agent.getAccepterBySecurityType(true);
					if (secureDef.getSslInfo()!= null) {
						attribs.put("serverAlias", secureDef.getSslInfo().getServerAlias());	
					}
                    					
					// The reloaded secure entries go into the map under keys passed through
					// addStringToKeys with "secure", alongside the serverAlias taken from the new
					// definition's SslInfo.
					attribs.putAll(GUIDataConverter.addStringToKeys("secure", secureMap));										
				}
			
				
			}
			
			
			Object nonSecureBean = list.get(1);

			if ( nonSecureDef == null || (!nonSecureDef.equals(nonSecureBean)) ) {				
				Throwable origThrow = ((SystemSettingPropertiesManager)manager).getT(); 
				Map nonSecureParameters = new HashMap();
				nonSecureParameters.put("bean", nonSecureBean);			
				nonSecureParameters.put("gui",((SystemSettingPropertiesManager)manager));			
				((SystemSettingPropertiesManager)manager).TM = new GUITaskManager(0);								
				((SystemSettingPropertiesManager)manager).TM.runProgressBarTask(manager.getDialog(), 3,  (HashMap)nonSecureParameters, rf.getMessageString("msg.update"));
				((SystemSettingPropertiesManager)manager).task = ((SystemSettingPropertiesManager)manager).TM.getTask();	        	
				// Same error check for the non-secure update; its reloaded entries go into the map
				// with their keys unchanged.
				if(((SystemSettingPropertiesManager)manager).getT() == origThrow){
					List accepterList = agent.getAccepterList();
					attribs.putAll(GUIDataConverter.getAccepterMap(accepterList, false));
																	
				}
				
			}
			

        }
		
		/**
		 * Builds the secure definition field by field from the "secure" keys, parsing enabled,
		 * port, time-out and version stamp from their string form, and builds the non-secure one
		 * with GUIDataConverter.createBean over the whole map. A missing key throws
		 * NullPointerException and a non-numeric value throws NumberFormatException.
		 */
		private List createAccepterDefinitions(Map vals) {
		List list = new ArrayList();
	
		AccepterDefinition secureDef = new AccepterDefinition();
		SslInfo sslInfo = null;
		
		secureDef.setName(vals.get("secureName").toString());
		secureDef.setEnabled(Boolean.valueOf(vals.get("secureEnabled").toString()).booleanValue());
		secureDef.setPort(Integer.parseInt(vals.get("securePort").toString()));
		secureDef.setIpAddress((String)vals.get("secureIpAddress"));			
		secureDef.setSecureConnection(true);
		secureDef.setTimeOut(Integer.parseInt(vals.get("secureTimeOut").toString()));
		secureDef.setVerStamp(Long.valueOf(vals.get("secureVerStamp").toString()).longValue());	
		String serverAlias = vals.get("serverAlias").toString(); 
		// An SslInfo is attached only when the alias has non-blank text, so a blank alias leaves
		// the secure definition without one.
		if ( serverAlias.trim().length() > 0 ) {
			sslInfo = new SslInfo();
			sslInfo.setServerAlias(serverAlias);
			secureDef.setSslInfo(sslInfo);			
		}
		
		AccepterDefinition nonSecureDef = (AccepterDefinition)GUIDataConverter.createBean(vals, AccepterDefinition.class);
	
		list.add(secureDef);
		list.add(nonSecureDef);
	
		return list;
}
        
	public String getHelpId() {
		return "AccepterSystemSettings";
	}	
	
        
}
