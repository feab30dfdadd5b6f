/*
 * Stores report definitions in the Report table, one row per report name, with the whole report
 * XML kept on the row. create and update parse the XML with
 * ReportsRestClientHandler.getBeanFromXML. They copy the bean's id, desc, reporttypevalue and
 * reporttype attributes into the name, description, type and type code columns. Reads return the
 * Report entity, its XML, or lists of all XML strings or names. Every database access runs between
 * Tenx.setUp and Tenx.tearDown, with tearDown in a finally block.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Report;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.services.rest.ReportsRestClientHandler;
import com.obbenor.scc.client.proxy.CCReportBean;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ReportTableAdapter extends AbstractEntityTableAdapter<String, Report>
{
    Logger logger = Logger.getLogger(ReportTableAdapter.class.getName());
    
    public static ReportTableAdapter instance;
    private ReportTableAdapter()
    {
    }

    public static ReportTableAdapter getInstance()
    {
        if ( instance == null )
            instance = new ReportTableAdapter();
        
        return ReportTableAdapter.instance;
    }
    
    /**
     * Returns the first report whose name equals the argument, or null when no report has that
     * name.
     */
    @Override
    public Report findByName(String name)
    {
        Tenx.setUp();
        try 
        { 
            List<Report> reports = Report.select().where(Report.NAME.isEqualTo(name)).execute();
            
            if (reports != null && reports.size() > 0) 
                return reports.get(0);
            else
                return null;
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    /**
     * Runs the same lookup as findByName but returns only the stored XML.
     */
    public String findXmlByName(String name)
    {
        Tenx.setUp();
        try 
        { 
            List<Report> reports = Report.select().where(Report.NAME.isEqualTo(name)).execute();
            
            if (reports != null && reports.size() > 0) 
                return reports.get(0).getXml();
            else
                return null;
        }
        finally
        {
            Tenx.tearDown();
        }
    }
    
    

    /**
     * Returns the XML of every report in the order the query yields them; an empty table gives an
     * empty list.
     */
    @Override
    public List<String> findAll()
    {
        List<Report> reports = new ArrayList<Report>();
        List<String> xmls = new ArrayList<String>();
        
        Tenx.setUp();
        try 
        {
            reports = Report.select().execute();
            
            for (int i = 0; i < reports.size(); i++)
            {
                xmls.add(reports.get(i).getXml());
            }
        }
        finally
        {
            Tenx.tearDown();
        }
        
        return xmls;
    }
    
    /**
     * Walks all reports as findAll does, collecting their names instead of their XML.
     */
    public List<String> findAllNames()
    {
        List<Report> reports = new ArrayList<Report>();
        List<String> names = new ArrayList<String>();
        
        Tenx.setUp();
        try 
        {
            reports = Report.select().execute();
            
            for (int i = 0; i < reports.size(); i++)
            {
                names.add(reports.get(i).getName());
            }
        }
        finally
        {
            Tenx.tearDown();
        }
        
        return names;
    }

    
    /**
     * Parses the XML before opening the session. If the result is not a CCReportBean, nothing is
     * written and null is returned.
     */
    @Override
    public Report create(String xml) throws SCCException
    { 
        Object ro = ReportsRestClientHandler.getBeanFromXML(xml);
        
        if ( !(ro instanceof CCReportBean) ) 
            return null;
        
        Tenx.setUp();
        try
        {
            CCReportBean rb = (CCReportBean) ro;
            
            // The bean's "id" attribute is the report name. When a report with that name already
            // exists, create returns null and leaves the row untouched, so changes to it must go
            // through update.
            Report existingReport = findByName((String) rb.getAttribute("id"));
            if ( existingReport != null)
                return null;
            
            Report report = Report.newInstance();
            // Records the login user and the current time as creator and creation date; only
            // update sets the modification fields.
            report.setCreatedBy(getLoginUser());
            report.setCreationDate(new Date());
            report.setName((String) rb.getAttribute("id"));
            report.setDescription((String) rb.getAttribute("desc"));
            report.setType((String) rb.getAttribute("reporttypevalue"));
            report.setTypeCode((String) rb.getAttribute("reporttype"));
            report.setXml(xml);            

            report.commit();
            return report;
        }
        finally
        {
            Tenx.tearDown();
        }
    }  
    
    /**
     * Finds the stored row by the bean's "id" attribute and rewrites its fields and XML only when
     * exactly one row has that name. Otherwise, or when parsing gives no CCReportBean, it returns
     * null and never inserts a row.
     */
    @Override
    public Report update(String xml) throws SCCException
    {
        Object ro = ReportsRestClientHandler.getBeanFromXML(xml);
        
        if ( !(ro instanceof CCReportBean) ) 
            return null;

        Tenx.setUp();
        try
        {
            CCReportBean rb = (CCReportBean) ro;            

            String name = (String) rb.getAttribute("id");

            List<Report> reportTable = Report.select().where(Report.NAME.isEqualTo(name)).execute();
            
            if (reportTable.size() == 1)
            {
                Report report =  reportTable.get(0);
                
                report.setModificationDate(new Date());
                report.setModifiedBy(getLoginUser());
                report.setName((String) rb.getAttribute("id"));
                report.setDescription((String) rb.getAttribute("desc"));
                report.setType((String) rb.getAttribute("reporttypevalue"));
                report.setTypeCode((String) rb.getAttribute("reporttype"));
                report.setXml(xml);
                
                report.commit();                
                return report;
            }        
        }
        finally
        {
            Tenx.tearDown();
        }
        // Reached when zero rows or several rows share the name; the finally block has already run
        // tearDown.
        return null;        
    }    

    /**
     * Deletes by report name only when exactly one row matches, then commits the current session.
     */
    @Override
    public void delete(String objectId)
    {
        Tenx.setUp();
        try
        {
            List<Report> reportTable = Report.select().where(Report.NAME.isEqualTo(objectId)).execute();
            
            if (reportTable.size() == 1)
            {
                Report report = reportTable.get(0);
                report.delete();
                PersistenceSession.currentSession().commit();
            }
        }
        finally
        {
            Tenx.tearDown();
        }        
    }
}
