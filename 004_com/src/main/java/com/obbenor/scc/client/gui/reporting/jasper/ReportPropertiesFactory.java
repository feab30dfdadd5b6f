package com.obbenor.scc.client.gui.reporting.jasper;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Process-wide singleton that caches ReportProperties by name. Only getInstance is synchronized;
 * the props map is not.
 */
public class ReportPropertiesFactory {
	
	private static final Logger logger = com.obbenor.component.common.logging.Logger.Factory
	.getLogger(ReportPropertiesFactory.class);
	
	private static ReportPropertiesFactory factory;
	private Map props = new HashMap();
		
	protected ReportPropertiesFactory(){}
	
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
	public static synchronized ReportPropertiesFactory getInstance(){
		if (factory == null){
			factory = new ReportPropertiesFactory();
		}
		return factory;
	}
	
	/**
	 * XmlPropertiesException is unchecked, so a failed load propagates and nothing is cached for
	 * that name.
	 */
	public ReportProperties getProperties(String name){
		if (props.containsKey(name)){
			return (ReportProperties)props.get(name);
		}else{
			ReportProperties p = new ReportProperties(name);
			props.put(name, p);
			return p;
		}	
	}
	
	/**
	 * Fetches the report template from the engine when remote.
	 * Non-null results are cached by name.
	 */
	public ReportProperties getProperties(String name, boolean remote){
		ReportProperties p = null;
		
		// Both overloads share one cache keyed by name alone, so the remote flag is ignored on a
		// hit. With remote false, p stays null and nothing is cached.
		if (props.containsKey(name)){
			return (ReportProperties)props.get(name);
		}else{
			if (remote){
				try {
					ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");	
					
					ControlCenterProxy cc = this.cc;
					ControlCenterAgent ccAgent = (ControlCenterAgent) cc.getAgent();
					String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", name);
					p = new ReportProperties(reportTemplateXML, remote);
				} catch (MalformedObjectNameException e) {
					logger.error(e);
				} catch (XmlPropertiesException e){
					logger.error(e);
				} catch (CCException e) {
					logger.error(e);
				}
				
			}
			if (p != null){
				props.put(name, p);
			}
			return p;
		}
	}
}
