package com.obbenor.scc.client.gui.reporting.jasper;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.velocity.Template;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.parser.ParseException;

/**
 * Builds Velocity templates from XML fetched from the engine rather than from a resource loader.
 */
public class TemplateGenerator {
	
	/**
	 * The template text is fetched once, here. process() parses that captured string every time it
	 * runs.
	 */
	public static Template getTemplateFromEngine(String name){
		final String st = getTemplateAsString(name);		
		
		Template t = new Template(){
			// The resource loader is still asked for the named stream, but a missing resource
			// is ignored because the text parsed is st.
			public boolean process() throws ResourceNotFoundException, ParseErrorException, Exception
		    {
		        BufferedReader br = null;
		        data = null;

		        /*  first, see if we can even load the stream.  If there is a
		         *  problem, then we can just bail time for this template
		         */   
		        InputStream is = null;  
		        Reader sr = null;
		        try
		        {
		        	//read directly from the String
		        	sr = new StringReader(st);
		        	is = resourceLoader.getResourceStream(name);
		        	if (is != null)
		        		is.close();
		        }
		        catch (ResourceNotFoundException rnfe)
		        {
		            // the text comes from st, so a missing local resource does not stop the parse
		        }

		        // sr is always set at this point: the StringReader was either built or the
		        // constructor threw.
		        if (sr == null)
		            return false;

		        try
		        {
		            br = new BufferedReader(sr);
		        
		            // parse fills data with the node tree; initDocument has to follow before the
		            // template can merge.
		            data = rsvc.parse(br, name);

		            initDocument();

		            return true;
		        }
		        catch( UnsupportedEncodingException uce )
		        {
		            String msg = "Template.process : Unsupported input encoding : " + encoding
		                + " for template " + name;
		                
		            throw uce;
		        }
		        catch (ParseException pex) 
		        {
		            throw pex;
		        }
		        catch( Exception e )
		        {
		            throw e;
		        }
		        finally
		        {
		            sr.close();
		        }   
		    }
		};
		
		return t;
	}
		
	/**
	 * Returns the engine's XML, or "" when the object name or the call fails. A null reply is
	 * returned as null.
	 */
	private static String getTemplateAsString(String name){
		String t = "";
		try {
			ControlCenterProxy ccProxy = ControlCenterProxy.getInstance();			
			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");	
			ControlCenterAgent ccAgent = (ControlCenterAgent) ccProxy.getAgent();
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", name);
			return reportTemplateXML;
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		} catch (CCException e) {
			e.printStackTrace();
		}
	
		return t;
	}
}
