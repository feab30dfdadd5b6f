/*
 * Builds the notification for a business-process statistic by copying the workflow fields of a
 * GISStatisticWf onto named attributes. Most attribute names are the workflow element names with
 * WfRecordAbstract.WF_PREFIX in front. The only behaviour beyond the superclass is the
 * setGISElements override, which also tags the notification with siDataType "BP".
 */
package com.obbenor.scc.agent.services.node.gis;

import java.util.Date;

public class BpGISStatisticNotification extends GISStatisticNotification {


    static final long serialVersionUID = -8337701752156560468L;

  // GIS Element Names
    public static final String ACTIVITYINFO_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.ACTIVITYINFO_ID;
    /**
     * Each attribute key is WF_PREFIX followed by the matching WfRecordAbstract element name.
     */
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
     * PROCESS_DATA and IS_BP are used without WF_PREFIX, unlike the other names here.
     */
    public static final String PROCESS_DATA = "processData";
    public static final String DOC_ID = WfRecordAbstract.WF_PREFIX + WfRecordAbstract.DOC_ID;
    public static final String NAME = WfRecordAbstract.WF_PREFIX + "NAME";
    public static final String IS_BP = "IS_BP";

    public BpGISStatisticNotification(GISNodeService gis, GISStatistic stat, Date dateTime) {
      super(gis, stat, dateTime);
    }

    /**
     * Overridden method to set bp-specific elements
     */
  @Override
  protected void setGISElements(GISStatistic gisStatistic) {
    // The cast requires a workflow statistic, so any other GISStatistic subtype throws
    // ClassCastException before a single attribute is set. Every notification built here then
    // carries siDataType "BP".
    GISStatisticWf stat = (GISStatisticWf)gisStatistic;
    // GIS Elements
    setAttribute("siDataType", "BP");
    setAttribute(ACTIVITYINFO_ID, stat.getActivityInfoId());
    setAttribute(ADV_STATUS, stat.getAdvancedStatus());
    setAttribute(BASIC_STATUS, stat.getBasicStatus());
    setAttribute(END_TIME, stat.getEndTime());
    setAttribute(NEXT_AI_ID, stat.getNextAiId());
    setAttribute(NODEEXECUTED, stat.getNodeExecuted());
    setAttribute(SERVICE_NAME, stat.getServiceName());
    setAttribute(START_TIME, stat.getStartTime());
    setAttribute(STEP_ID, stat.getStepId());
    setAttribute(WFD_NAME, stat.getWfName());
    setAttribute(WFD_VERSION, stat.getWfdVersion());
    setAttribute(WFE_STATUS, stat.getWfeStatus());
    setAttribute(WFD_ID, stat.getWfdId());
    setAttribute(WORKFLOW_ID, stat.getWfId());
    setAttribute(PROCESS_DATA, stat.getProcessData());
    setAttribute(DOC_ID, stat.getDocId());
    setAttribute(NAME, stat.getName());
    // isBP is stored as the string "true" or "false" through Boolean.toString.
    setAttribute(IS_BP, Boolean.toString(stat.isBP()));
  }
}
