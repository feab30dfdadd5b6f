/*
 * Builds the query for the Connect:Direct process detail report from CD_STATS_LOG, restricted to
 * step and process start and end record IDs. getQuery joins EVENTS_EXT when usedDvgInFilter is set
 * and appends the inherited criteria and record ID filter. generateCognosQuery uses that direct
 * query with a Cognos ORDER BY only when staging is overridden; otherwise it sends generated CSV
 * to the engine and selects from the table it names.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Connect:Direct Process Detail
 *
 */
public class ConnectDirectProcessDetailReportData extends DBReportData {

    private String query = "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE, BYTES_SENT FROM CD_STATS_LOG WHERE "; //$NON-NLS-1$
    /**
     * Ends with AND so the criteria text can follow the join condition directly.
     */
    private String queryDvgRestricted = "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE, BYTES_SENT FROM CD_STATS_LOG, EVENTS_EXT WHERE CD_STATS_LOG.EVENT_ID = EVENTS_EXT.EVENT_ID AND "; //$NON-NLS-1$
    private String cognosQuery = "SELECT LOG_DATE_TIME, RECORD_ID, NODE_ID, SNODE, PROC_NAME, PROC_NUMBER, COND_CODE, MSG_ID, MSG_SHORT_TXT, DEST_FILE, BYTES_SENT FROM "; //$NON-NLS-1$
    /**
     * Record IDs collected in the constructor from the inherited step and process start and end
     * arrays; the summary report uses only the process ones.
     */
    private List recordIds = new ArrayList();

    public ConnectDirectProcessDetailReportData() {
        recordIds.addAll(Arrays.asList(stepStartRecIds));
        recordIds.addAll(Arrays.asList(stepEndRecIds));          
        recordIds.addAll(Arrays.asList(procStartRecIds));    
        recordIds.addAll(Arrays.asList(procEndRecIds));       
    }    

    @Override
    public String getJustFName() {
        return "CdStatsDetailsReport.jrxml";
    }

    @Override
    public String getCognosReportSpecificationFileName() {
        return "CdStatsDetailsReport.xml";
    }
    
    @Override
    public String getQuery(Map values) {
        String resultQuery = null;
        String criteria = getCriteria(values);
        
        if (usedDvgInFilter){
            resultQuery = queryDvgRestricted + criteria;
        }else{
            resultQuery = query + criteria;
        }
        
        // The record ID restriction is added after the criteria, so it applies in both branches.
        resultQuery = appendRecordIdFilter(resultQuery, recordIds);            
                
        return resultQuery;        
    }          

    @Override
    public String generateCognosQuery(Map values){  
        // Staging is the default: CSV goes through the engine into a table, and the direct
        // database query is used only when staging is overridden.
        if(!isStagingOverridden){
            return generateQueryUsingTempTable(values);
        } else {
            return getQuery(values) + getCognosOrderByClauseForDBBasedReports(values);
        }
    }

    public String generateQueryUsingTempTable(Map values) {
        String reportType = (String) values.get("reporttype");
        try {
            String csvData = generateCSVData(values);
            ControlCenterProxy.getInstance();
            setTableNameReturnedbyEngine(tierBehavior
                    .executeNonDBbasedCognosReport(reportType, csvData));
        } catch (CCException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    
        if (getTableNameReturnedbyEngine() == null
                || getTableNameReturnedbyEngine().length() <= 0) {
            // The report type serves as the table name when the engine gives none.
            setTableNameReturnedbyEngine(reportType);
        }
    
        return cognosQuery + getTableNameReturnedbyEngine()
                + super.getCognosOrderBy();
    }
}
