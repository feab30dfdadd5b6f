/*
 * Builds a notification for a workflow statistic and copies its workflow fields into notification
 * attributes. Each attribute key is WfRecordAbstract.WF_PREFIX joined to the matching
 * WfRecordAbstract key name. The constructor hands the service, statistic and time to the super
 * class. setGISElements does the copying when given a statistic, which it requires to be a
 * GISStatisticWf.
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

/**
 * Notification that carries the workflow fields of a GIS workflow statistic.
 */
public class BpGISStatisticNotification extends GISStatisticNotification {

    /**
     * Explicit serialization version for this class. Changing it stops instances serialized under
     * the current value from being read back.
     */
    static final long serialVersionUID = -8337701752156560468L;

    /**
     * Each key below joins the shared workflow prefix to one WfRecordAbstract key name, so all the
     * workflow attributes of this notification carry the same prefix.
     */
    public static final String ACTIVITYINFO_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.ACTIVITYINFO_ID;
    
    public static final String ADV_STATUS = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.ADV_STATUS;
    
    public static final String BASIC_STATUS = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.BASIC_STATUS;
    
    public static final String END_TIME = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.END_TIME;
    
    public static final String NEXT_AI_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.NEXT_AI_ID;
    
    public static final String NODEEXECUTED = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.NODEEXECUTED;
    
    public static final String SERVICE_NAME = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.SERVICE_NAME;
    
    public static final String START_TIME = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.START_TIME;
    
    public static final String STEP_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.STEP_ID;
    
    public static final String WFD_NAME = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.WFD_NAME;
    
    public static final String WFD_VERSION = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.WFD_VERSION;
    
    public static final String WFE_STATUS = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.WFE_STATUS;
    
    public static final String WFD_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.WFD_ID;
    
    public static final String WORKFLOW_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.WORKFLOW_ID;

    /**
     * Calls the super class.
     * 
     * @param gis the agent service
     * @param stat the statistic
     * @param dateTime the local time at which this is occurring
     */
    public BpGISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime) {
        // Passes all three arguments to the super class unchanged.
        super(gis, stat, dateTime);
    }
    
    /**
     * Set the application fields.
     * 
     * @param gisStatistic the stat to set the fields for.
     */
    @Override
    protected void setGISElements(GISStatistic gisStatistic) {
        // A statistic that is not a GISStatisticWf fails here with ClassCastException before any
        // attribute is set.
        GISStatisticWf stat = (GISStatisticWf) gisStatistic;
        
        // Values are copied as the statistic returns them, one attribute per getter, in the order
        // of the key constants above.
        this.setAttribute(ACTIVITYINFO_ID, stat.getActivityInfoId()); 
        this.setAttribute(ADV_STATUS, stat.getAdvancedStatus()); 
        this.setAttribute(BASIC_STATUS, stat.getBasicStatus()); 
        this.setAttribute(END_TIME, stat.getEndTime()); 
        this.setAttribute(NEXT_AI_ID, stat.getNextAiId()); 
        this.setAttribute(NODEEXECUTED, stat.getNodeExecuted()); 
        this.setAttribute(SERVICE_NAME, stat.getServiceName()); 
        this.setAttribute(START_TIME, stat.getStartTime()); 
        this.setAttribute(STEP_ID, stat.getStepId()); 
        this.setAttribute(WFD_NAME, stat.getWfName()); 
        this.setAttribute(WFD_VERSION, stat.getWfVersion()); 
        this.setAttribute(WFE_STATUS, stat.getWfeStatus()); 
        this.setAttribute(WFD_ID, stat.getWfdId()); 
        this.setAttribute(WORKFLOW_ID, stat.getWfId());
        // Process data goes under the plain key processData, without the workflow prefix that
        // every other attribute here carries.
        this.setAttribute("processData", stat.getProcessData());
    }
}
