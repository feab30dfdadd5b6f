/*
 * Builds the CSV text for the SLC summary report from the service-level groups a user may see,
 * limited to their data visibility groups when the user is restricted. Standard and wildcard
 * groups are described by unmarshalling their stored XML files, while workflow groups are
 * described from the group object itself; each route yields a three-element list of group
 * criteria, matching properties and milestone properties. Every schedule of a group then gets a
 * row prefix, and each prefix is expanded into one line per milestone or one blank-padded line
 * when there are none.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcReportDataHelper;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.component.slc.group.WildcardSlcGroup;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.reportdata.SlcGroupReportData;
import com.obbenor.scc.agent.services.pmslc.reportdata.StandardSlcGroupReportData;
import com.obbenor.scc.agent.services.pmslc.reportdata.WildcardSlcGroupReportData;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Helper class that retrieves SLC group and schedule report data and
 * generates CSV data for the SCC report.
 */
public class SlcSummaryReportHelper {

    private static final Logger logger = Logger.Factory.getLogger(SlcSummaryReportHelper.class);

    /**
     * Produces one line per schedule and milestone pair of each group, so a group with two
     * schedules and three milestones adds six lines; any exception inside the try, including the
     * one for a missing service, reaches the caller wrapped in a new CCException.
     */
    public String generateCSVDataForEngine(String userId) throws CCException {
        StringBuffer result = new StringBuffer();

        // Unrestricted users keep these defaults, an empty id array with no restriction flag, so
        // the service is asked for all groups.
        boolean dvgRestricted = false;
        String[] userdvgs = new String[0];

        if (ControlCenterProxy.getInstance().getUser(userId).isDvgRestricted()) {
            dvgRestricted = true;
            userdvgs = ControlCenterProxy.getInstance().getUser(userId).getDataVisibilityGroupIds();
        }

        try {
            SlcService service = SCCAgentContext.getSlcService();

            if (service == null) {
                throw new CCException("SCCAgentContext.getSlcService() return null");
            }

            List<SlcReportDataHelper> slcGroupDatas = service.getAllSlcGroupsReportData(dvgRestricted, userdvgs);

            for (SlcReportDataHelper slcGroupReportObj : slcGroupDatas) {

                SlcGroup slcGroup = slcGroupReportObj.getSlcGroup();

                List reportList = null;
                // Standard and wildcard groups are read from the XML file at the group path; any
                // other group type leaves reportList null, and the row then uses blank group
                // fields.
                if (slcGroup instanceof StandardSlcGroup || slcGroup instanceof WildcardSlcGroup) {
                    String groupPath = slcGroupReportObj.getSlcGroupPath();
                    reportList = getReportOutputFromContext(groupPath);
                }

                if (slcGroup instanceof WorkflowSlcGroup) {
                    reportList = getReportOutputFromContext(slcGroup);

                }
                String output = "";
                List<String> mileStoneProps = null;
                String groupCriteria = "";
                String matchingProps = "";
                String scheduleCriteriaString = "";
                List<String> temp = new ArrayList<String>();

                // Only a three-element list is taken apart; the file-based variant returns an
                // empty list for an unknown root name or a parse error, leaving empty criteria,
                // empty matching properties and null milestones.
                if (reportList != null && reportList.size() == 3) {
                    groupCriteria = (String) reportList.get(0);
                    matchingProps = (String) reportList.get(1);
                    mileStoneProps = (List) reportList.get(2);

                }

                // Each schedule yields one row prefix; a schedule that is neither a calendar nor a
                // duration schedule gives an empty list here, so get(0) throws and the whole
                // report ends in a CCException.
                Map<String, SlcSchedule> schedules = slcGroupReportObj.getSchedulesMap();
                Iterator iter = schedules.keySet().iterator();
                while (iter.hasNext()) {
                    SlcSchedule schedulePath = schedules.get(iter.next());
                    scheduleCriteriaString = (String) getReportOutputFromContext(schedulePath).get(0);
                    output = addScheduleCSVData(groupCriteria, matchingProps, scheduleCriteriaString);
                    temp.add(output);
                }

                // Prefixes are expanded only after every schedule is processed, so the lines for
                // one schedule stay together in schedule order.
                for (String scheduleCrit : temp) {

                    if (mileStoneProps != null && !mileStoneProps.isEmpty()) {
                        for (String mileStoneData : mileStoneProps) {
                            output = addMileStoneCSVData(scheduleCrit, mileStoneData);
                            result.append(output).append("\n");
                        }

                    } else {
                        output = addMileStoneCSVData(scheduleCrit, "");
                        result.append(output).append("\n");
                    }
                }
            }
        } catch (Exception ex) {
            throw new CCException("Unable to create instance of SlcSummaryReport", ex);
        }
        return result.toString();
    }

    /**
     * Creates a stream reader for the given XML with DTDs and external
     * entities disabled.
     */
    private static XMLStreamReader createXMLStreamReader(String xmlString) throws XMLStreamException {
        // A fresh factory is built on each call, with DTD processing and external entities
        // switched off before the reader is created.
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return factory.createXMLStreamReader(new StringReader(xmlString));
    }

    /**
     * This method returns the root element name of the xml stored in the
     * given file.
     *
     * @param fileName = xml file name, for which the root name is determined
     * @return the root element name, or null if the xml could not be read
     */
    private String determineContext(String fileName) {
        // Finds the root element name by unmarshalling the whole file content as the base report
        // data type; the name chooses the concrete class used afterwards, and null is returned
        // when JAXB or the stream reader fails.
        String rootName = null;
        try {
            JAXBContext rootContext = JAXBContext.newInstance(SlcGroupReportData.class);

            Unmarshaller um = rootContext.createUnmarshaller();

            // The file lookup is bracketed by Tenx.setUp and Tenx.tearDown, and the same bracket
            // is repeated at every other file read in this class.
            Tenx.setUp();

            String xmlString = Files.findByFullPath(fileName).getContent();
            
            Tenx.tearDown();

            JAXBElement<SlcGroupReportData> root = um.unmarshal(createXMLStreamReader(xmlString), SlcGroupReportData.class);
            rootName = root.getName().toString();

        } catch (JAXBException | XMLStreamException e) {
            logger.error(e);
        }
        return rootName;
    }

    /**
     * This method unmarshalls the group object
     *
     * @param fileName = xml file name, for which Report String will be
     * generated
     * @return the group report string, its matching properties and an empty
     * milestone list
     */
    private List getReportOutputFromContext(String fileName) {
        // The file is read twice, once to find the root name and again to unmarshal it as the
        // matching concrete type; names are compared ignoring case, and any root other than
        // slaGroup or slaWCGroup leaves the result empty.
        List reportResult = new ArrayList();
        JAXBContext context = null;
        try {
            String rootName = determineContext(fileName);

            if ("slaGroup".equalsIgnoreCase(rootName)) {
                context = JAXBContext.newInstance(StandardSlcGroupReportData.class);
                Unmarshaller stdGroupUM = context.createUnmarshaller();

                Tenx.setUp();

                String xmlString = Files.findByFullPath(fileName).getContent();
                
                Tenx.tearDown();

                StandardSlcGroupReportData stdGroupReportObject = (StandardSlcGroupReportData) stdGroupUM.unmarshal(createXMLStreamReader(xmlString));
                reportResult.add(stdGroupReportObject.toString());
                reportResult.add(stdGroupReportObject.getMatchingProperties());
                // The empty third element keeps the list at three entries, so the caller accepts
                // it and fills the milestone columns with empty fields.
                reportResult.add(new ArrayList()); //adding dummy list for compatibility between wf & std grp
            } else if ("slaWCGroup".equalsIgnoreCase(rootName)) {
                context = JAXBContext.newInstance(WildcardSlcGroupReportData.class);
                Unmarshaller wcGroupUM = context.createUnmarshaller();

                Tenx.setUp();

                String xmlString = Files.findByFullPath(fileName).getContent();
                
                Tenx.tearDown();

                WildcardSlcGroupReportData wcGroupReportObject = (WildcardSlcGroupReportData) wcGroupUM.unmarshal(createXMLStreamReader(xmlString));
                reportResult.add(wcGroupReportObject.toString());
                reportResult.add(wcGroupReportObject.getMatchingProperties());
                reportResult.add(new ArrayList()); //adding dummy list for compatibility between wf & std grp
            }
        } catch (JAXBException | XMLStreamException e) {
            logger.error(e);
        }
        return reportResult;
    }

    /**
     * Expects a WorkflowSlcGroup, which the caller checks before calling; the third entry is the
     * milestone matching properties that later produce one CSV line each.
     */
    private List getReportOutputFromContext(SlcGroup slcGroup) {
        List reportResult = new ArrayList();
        WorkflowSlcGroup wfGroupReportObject = (WorkflowSlcGroup) slcGroup;
        reportResult.add(wfGroupReportObject.toReportString());
        reportResult.add(wfGroupReportObject.getMatchingProperties());
        reportResult.add(wfGroupReportObject.getMSMatchingProperties());
        return reportResult;
    }

    /**
     * This method builds the report string of the schedule
     *
     * @param slcSchedule = schedule, for which Report String will be
     * generated
     * @return a list holding the schedule report string, empty for other
     * schedule types
     */
    private List getReportOutputFromContext(SlcSchedule slcSchedule) {
        // Returns a one-element list for calendar and duration schedules and an empty list for any
        // other schedule type.
        List reportResult = new ArrayList();

        if ((Object) slcSchedule instanceof CalendarSchedule) {
            CalendarSchedule csReportObject = (CalendarSchedule) (Object) slcSchedule;
            reportResult.add(csReportObject.toReportString());
        } else if ((Object) slcSchedule instanceof DurationSchedule) {
            DurationSchedule dsReportObject = (DurationSchedule) (Object) slcSchedule;
            reportResult.add(dsReportObject.toReportString());
        }

        return reportResult;
    }

    /**
     * Joins the parts in the order group, schedule, matching properties, with one comma at the
     * end; for example "a", "b" and "c" become "abc,".
     */
    public String addScheduleCSVData(String groupCriteria, String matchingProps, String scheduleCriteria) {
        StringBuffer sb = new StringBuffer();

        sb.append(groupCriteria);
        sb.append(scheduleCriteria);
        sb.append(matchingProps);
        sb.append(",");

        return sb.toString();
    }

    /**
     * A null or empty milestone appends seven commas in place of the milestone columns, so "abc,"
     * becomes "abc,,,,,,,,"; otherwise the milestone text is appended unchanged.
     */
    public String addMileStoneCSVData(String input, String mileStoneData) {
        StringBuffer sb = new StringBuffer();

        sb.append(input);
        if (mileStoneData != null && mileStoneData.length() != 0) {
            sb.append(mileStoneData);
        } else {
            // no milestone details: fill the milestone columns with empty fields
            for (int i = 0; i < 7; i++) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

}
