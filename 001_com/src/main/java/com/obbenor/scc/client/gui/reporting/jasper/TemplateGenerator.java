/*
 * Builds a Velocity Template whose process method parses text fetched by name from the engine.
 * getTemplateFromEngine fetches the text once, when it is called, and the anonymous Template
 * parses that same string each time process runs. getTemplateAsString calls getReportTemplate on
 * the engine MBean through the control center agent. If the object name is malformed or the call
 * throws CCException, it prints the stack trace and returns an empty string.
 */
package com.obbenor.scc.client.gui.reporting.jasper;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterAgent;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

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
 * This class is used to create an in-line velocity Template
 * object whose text is fetched remotely from the engine.
 */
public class TemplateGenerator {
	
	
	public static Template getTemplateFromEngine(String name) {
		// The text is fetched up front, before the Template is returned; st is final so that the
		// anonymous class can use it.
		final String st = getTemplateAsString(name);
		Template t = new Template() {
			public boolean process() throws ResourceNotFoundException,ParseErrorException {
				StringReader sr = null;
				data = null;
				InputStream is = null;

				try {
					sr = new StringReader(st);
				} catch (org.apache.velocity.exception.ResourceNotFoundException rnfe) {
					throw rnfe;
				}
				if ( sr != null ) {
					SCCBufferedReader br = null;
					try {
						br = new SCCBufferedReader(sr);
						// The template name is passed to the parser and is reused in the
						// ParseErrorException that wraps any ParseException. initDocument runs
						// only after data has been set.
						data = rsvc.parse( br, name );
						initDocument();
						return true;
					}
					catch (ParseException pex) {
						throw new ParseErrorException(pex, name);
					} catch( Exception e ) {
						throw e;
					}
					finally {
						// The string reader is closed on both success and failure.
						sr.close();
					}
				}

				return false;
			}
		};
		return t;
	}
	
	private static String getTemplateAsString(String name) {
		String t = "";
		try {
			// getInstance is called before getAgent, and the agent is then cast to
			// ControlCenterAgent to invoke the MBean method.
			ControlCenterProxy.getInstance();
			ObjectName agentMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
			ControlCenterAgent ccAgent = (ControlCenterAgent) ControlCenterProxy.getAgent();
			// The template name is the only argument, and the result is cast to String.
			String reportTemplateXML = (String) ccAgent.invokeMBeanMethod(agentMBean, "getReportTemplate", new Object[] { name });
			return reportTemplateXML;
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		} catch (CCException e) {
			e.printStackTrace();
		}
		return(t);
	}
}
