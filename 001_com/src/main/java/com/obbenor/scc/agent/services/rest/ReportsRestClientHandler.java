/*
 * Fetches report definitions as XML from the agent's report service, turns each into a
 * CCReportBean, and runs a chosen report to get back a report URL. getReports and runReport both
 * decode through getBeanFromXML, which returns an empty string on any failure, so their instanceof
 * checks skip it. runReport builds a ReportsWebTierBehavior for the given login and passes the
 * bean's values to a CCReport, calling prepare, run and URL lookup in that order.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.report.ReportsWebTierBehavior;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.ReportServiceException;
import com.obbenor.scc.common.ReportsTierBehavior;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportsRestClientHandler 
{
    /**
     * Resource lookup used by getReports to get the list of report types to hide.
     */
    ResourcesFactory rf = ResourcesFactory.getInstance(); 
    
    public List<CCReportBean> getReports() throws Exception
	{   	    	    	
        List reportsList = new ArrayList();
	    String[] reps = SCCAgentContext.getReportService().getReports();        
        // Report types listed under this resource key are dropped from the result; a bean whose
        // "reporttype" appears in that list never reaches the caller.
        List<String> removedReportIds = Arrays.asList(rf.getStrings("reporttype.removed.reports")); 
             
        for (int i = 0; i < reps.length; i++) 
        {
            final String rep = reps[i];
            Object ro = getBeanFromXML(rep);   
            
            // Entries that failed to decode come back as "", and any decoded object that is not a
            // bean is also skipped, so the list holds only beans.
            if(ro instanceof CCReportBean)
            {
                CCReportBean rb =(CCReportBean)ro;
                
                if(!removedReportIds.contains((String)rb.getAttribute("reporttype")))
                    reportsList.add(rb);                
            }
        }
            	    	       
		return reportsList;
	}	  
	
	/**
	 * Writes the XML to a temp file named rep-*.xml in the working directory and checks it with
	 * CCObject.checkReportBeanXML. It then reads one object with XMLDecoder, and the finally block
	 * closes the decoder and deletes the file on every path.
	 */
	public static final Object getBeanFromXML(String xml)
    {	
        File temp = null;
        XMLDecoder d = null;
        try
        {
            temp = File.createTempFile("rep-", ".xml", new File("."));             
            FileUtil.writeToFileWithOutUsingTempFiles (temp, xml);          
            CCObject.checkReportBeanXML(temp);
   
            d = new XMLDecoder(
                    new BufferedInputStream(
                            new FileInputStream(temp)));  
            Object result = d.readObject();
            return result;
        }
        catch(Exception ex)
        {
            // Any exception, including one thrown by the check step, yields an empty string
            // instead of an error.
            return "";
        }        
        finally
        {
            if (d != null)
                d.close();
            if (temp != null)
                temp.delete();
        }
    }
    
    public String runReport(String reportName, String loginId) throws ReportServiceException 
    {
        String reportXml = SCCAgentContext.getReportService().getReport(reportName);         
        Object ro = getBeanFromXML(reportXml);
        
        if (ro instanceof CCReportBean) 
        {
            CCReportBean reportBean = (CCReportBean) ro;

            // Reports of type "highwatermark" are refused with an unchecked exception before any
            // CCReport is created.
            if (reportBean.getAttribute("reporttype").equals("highwatermark"))
            {
                throw new RuntimeException("This report can not be run from Web client...");
            }
            
            ReportsTierBehavior behavior = 
                    new ReportsWebTierBehavior(loginId);
            
            try 
            {
                CCReport rpt = new CCReport();
                rpt.setReportsTierBehavior(behavior);
                // Marks the report as not running in the engine tier; the web tier behavior set
                // just above carries the login id.
                rpt.setEngineTier(false);
                
                rpt.prepareCognosReport(reportBean.getValues());   
                rpt.runCognosReport();               
                return rpt.getCognosReportURL();
            }
            catch (Throwable e) 
            {
                throw new ReportServiceException(e);
            }
        }        
        // Reached when the fetched XML does not decode to a CCReportBean, including when decoding
        // failed.
        return null;
    }       
}
