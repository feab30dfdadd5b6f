/*
 * Holds one scheduled-report group: its schedules, e-mail lists, reports, output format and
 * extension, sender, subject, id, description, enabled flag and an XML definition string. The
 * constructor stores every value as given, and the list getters return those same list objects, so
 * a change made through a getter shows up in the group. getDef keeps the definition's id element
 * in step with the id field: after setId, the next getDef call rewrites the stored XML and returns
 * the new text.
 */
package com.obbenor.scc.agent.services.report;

import com.obbenor.component.common.util.XMLUtil;

import java.util.List;

public class ScheduleReportsGroupImpl implements ScheduledReportsGroup {
    private List schedules;
    private List emailLists;
    private List reports;
    private String format;
    private String extension;
    private String fromAddr;
    private String subject;
    private String id;
    private String desc;
    private boolean enabled;
    private String def;

    /**
     * The lists are kept as the exact references passed in, with no copy. A null list stays null
     * and is returned as null by its getter.
     */
    public ScheduleReportsGroupImpl(List schedules, List emailLists, List reports, String format, String extension, String fromAddr, String subject, String id, String desc, boolean enabled, String def) {
        this.schedules=schedules;
        this.emailLists=emailLists;
        this.reports=reports;
        this.format=format;
        this.extension=extension;
        this.fromAddr=fromAddr;
        this.subject=subject;
        this.id=id;
        this.desc=desc;
        this.enabled = enabled;
        this.def = def;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getId()
     */
    public String getId() {
        return id;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#setId(java.lang.String)
     */
    public void setId(String id) {
        // Only the field changes here; the stored XML catches up the next time getDef is called.
        this.id = id;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getDesc()
     */
    public String getDesc() {
        return desc;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#isEnabled()
     */
    public boolean isEnabled() {
        return enabled;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getEmailLists()
     */
    public List getEmailLists() {
        return this.emailLists;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getReports()
     */
    public List getReports() {
        return reports;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getSchedules()
     */
    public List getSchedules() {
        return schedules;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getFormat()
     */
    public String getFormat() {
        return format;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getExtension()
     */
    public String getExtension() {
        return extension;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getFromAddr()
     */
    public String getFromAddr() { return fromAddr;   }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getSubject()
     */
    public String getSubject() {
        return subject;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#getDef()
     */
    public String getDef() {
        // This getter writes to the def field. For example, with id "g2" and def holding id "g1",
        // the id element is changed to "g2" and that XML is both saved and returned. If def is
        // null, or no id can be extracted from it, def is returned as it is.
        if (def != null) {
            String currentID = XMLUtil.extractElement("id",def);
            if (currentID != null && !currentID.equals(this.id))
            {
               def = XMLUtil.changeElement(def,"id",this.id);
            }
        }
        return def;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.report.ScheduledReportsGroup#setDef(java.lang.String)
     */
    public void setDef(String xml) {
        // Replaces the XML as it is. A mismatched id is corrected by the next getDef call.
        this.def = xml;
    }
}
