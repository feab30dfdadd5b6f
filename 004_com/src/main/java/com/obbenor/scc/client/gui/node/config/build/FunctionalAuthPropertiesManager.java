/*
 * Builds the wizard pages for a functional authority or a functional authority template, then
 * saves the result. For a template, createSubPanels adds one page set for each operating system
 * type found in the values; otherwise it looks up the target node and adds the set for that node's
 * platform. The win, unix and zos flags record which sets were added, and the constructor uses
 * them to pick the title. On save, a real authority opens a job-submission dialog, while a
 * template is turned into a config object and sent to the agent as a template update.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.node.config.util.NodeConfigSubmitJobDialog;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.ConfigObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FunctionalAuthPropertiesManager extends NodeConfigPropertiesManager 
{
	/**
	 * Derived only from whether "_isTemplate" is present in the values; the stored value itself is
	 * never read.
	 */
	private boolean isTemplate = false;
	/**
	 * Set only inside createSubPanels; a template that covers several operating system types can
	 * leave more than one of these true.
	 */
	boolean win, unix, zos;

    private final static ResourcesFactory rf = ResourcesFactory.getInstance();
    
    public FunctionalAuthPropertiesManager(CCDialog dialog, CCObject ccObj) 
    {
    	super("addfunctionalauth",dialog, ccObj.getAttributes(), 4);
    	// Presence test only, so any non-null "_isTemplate" value, including one such as "false",
    	// marks this as a template.
    	isTemplate =(getValues().get("_isTemplate")!=null ? true : false);
    	// These six checks are separate ifs, so when several flags are true the last match wins
    	// (zos over unix over win); when no flag is true, none of them sets a title.
    	if ( isTemplate && win )
    		setTitle(rf.getString("functionalauthtemplate.win.properties.title"));
    	if ( isTemplate && unix )
    		setTitle(rf.getString("functionalauthtemplate.unix.properties.title"));
    	if ( isTemplate && zos )
    		setTitle(rf.getString("functionalauthtemplate.zos.properties.title"));
    	if ( !isTemplate && win )
    		setTitle(rf.getString("functionalauth.win.properties.title"));
    	if ( !isTemplate && unix )
    		setTitle(rf.getString("functionalauth.unix.properties.title"));
    	if ( !isTemplate && zos )
    		setTitle(rf.getString("functionalauth.zos.properties.title"));
    }
    	
    @Override
    protected void createSubPanels() 
    {
    	// Re-derived from the values here so the choice of pages does not depend on the field's
    	// earlier state.
    	isTemplate = (getValues().get("_isTemplate")!=null ? true : false);
    	
    	if ( isTemplate )
    	{		
    		/*Template - windows and unix and zos panels*/
    		Set<String> osTypes = NodeConfigUtils.getOSTypes(values);    		
    		
    		// Page sets are added in the order Windows, Unix, z/OS, and each ends with its own
    		// summary page, so a template covering two systems gets two summary pages.
    		if ( osTypes.contains("WINDOWS") ) 
    		{
    			win=true;
    			setupWindowsPanels();    
    		}
    		if ( osTypes.contains("UNIX") ) 
    		{
    			setupUnixPanels();
    			unix=true;
    		}
    		if ( osTypes.contains("ZOS") ) 
    		{
    			setupZosPanels();
    			zos=true;
    		}    		
    	}  // is template
    	else 
    	{
    		// A generic title; the constructor's platform-specific checks can replace it once a
    		// platform flag is set.
    		setTitle(rf.getString("functionalauth.properties.title"));
    		// panels depend on the platform of the target node
    		String parentNode = (String) getValues().get("_parentNodeId");
    		// With no parent node id, the target comes from "config_nodes", which may hold a
    		// single id or an array; any other type leaves parentNode null.
    		if ( parentNode == null )
    		{
    			// no parent yet: take the target node from 'config_nodes'
    			Object nodeValue = getValues().get("config_nodes");
    			if(nodeValue instanceof String)
    			{
    				parentNode = (String)nodeValue;
    			}
    			else if(nodeValue instanceof String[])
    			{
    				// Only the first selected node decides which platform's pages are shown.
    				parentNode = ((String[])nodeValue)[0];
    			}
    		}
    		CCNode node = cc.getNode(parentNode);
    		// A null node, meaning an unknown or unresolved id, falls through to the final else
    		// branch.
    		if ( node != null && node.isWindows() )
    		{
    			setupWindowsPanels();
    			win = true;
    		}
    		else if ( node != null && node.isUnix() )
    		{
    			setupUnixPanels();
    			unix = true;
    		}
    		else if ( node != null && node.isZos() )
    		{
    			setupZosPanels();
    			zos = true;
    		}
    		else
    		{
    			// unknown node platform: only the z/OS general details and the confirmation
    			addSubPanel(new FunctionalAuthZosGeneralDetailsSubpanel(this));
    			addSubPanel(new ConfirmSubPanel(this));
    		}	
    	}    		
    }
    
    private void setupUnixPanels()
    {
    	addSubPanel(new FunctionalAuthUnixGeneralDetailsSubpanel(this));
    	addSubPanel(new FunctionalAuthUnixProcCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthUnixProcStmtsSubpanel(this));
    	addSubPanel(new FunctionalAuthUnixServerCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthUnixOverridesSubpanel(this));
    	addSubPanel(new FunctionalAuthUnixDirectorySubpanel(this));
    	addSubPanel(new ConfirmSubPanel(this,rf.getString("summary.title")));
    }
    private void setupZosPanels()
    {
    	addSubPanel(new FunctionalAuthZosGeneralDetailsSubpanel(this));
    	addSubPanel(new FunctionalAuthZosProcCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthZosProcStmtsSubpanel(this));
    	addSubPanel(new FunctionalAuthZosServerCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthZosConfigSubpanel(this));
    	addSubPanel(new NodeConfigOtherOptionsSubPanel(this));
    	addSubPanel(new ConfirmSubPanel(this,rf.getString("summary.title")));
    }
    private void setupWindowsPanels()
    {
    	// Only the Windows set has a separate first page for templates; the Unix and z/OS sets
    	// reuse one general page.
    	if (!isTemplate)
    		addSubPanel(new FunctionalAuthWinGeneralDetailsSubpanel(this));
    	else 
    		addSubPanel(new FunctionalAuthTemplateWinGeneralDetailsSubpanel(this));    		
    	
    	addSubPanel(new FunctionalAuthWinProcCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthWinProcStmtsSubpanel(this));
    	addSubPanel(new FunctionalAuthWinServerCtlSubpanel(this));
    	addSubPanel(new FunctionalAuthWinConfigSubpanel(this));
    	addSubPanel(new FunctionalAuthWinOverridesSubpanel(this));
    	addSubPanel(new FunctionalAuthWinDirectorySubpanel(this));
    	addSubPanel(new ConfirmSubPanel(this,rf.getString("summary.title")));    		
    }
  
    
    @Override
    public void doSave(Map values) throws CCException 
    {
    	// Branches on the field set during createSubPanels, not on the values passed in.
    	if ( !isTemplate )
    	{
    		NodeConfigSubmitJobDialog jobDialog = new NodeConfigSubmitJobDialog(this);
			jobDialog.setTitle(getTitle());
			jobDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			jobDialog.pack();
			jobDialog.setVisible(true);
    	}
    	else 
    	{
    		// The values map must be a HashMap at runtime, because of the cast.
    		ConfigObject co = CCNodeAuth.getConfigObject((HashMap)values, null, true);
            ControlCenterProxy.getAgent().updateTemplate(co);
    	}
    }
}
