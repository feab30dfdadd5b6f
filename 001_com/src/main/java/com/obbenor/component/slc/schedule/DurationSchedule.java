/*
 * Defines a schedule by a minimum and maximum duration written as hh:mm[:ss] strings. The
 * constructor checks that dMax is under one week and that dMin is not above dMax. The strings are
 * kept as given and converted to milliseconds on each request. They feed the key, the XML
 * definition, the HTML-like toString and a comma-separated report line. Updates from another
 * duration schedule replace the bounds that changed, flag the change in the shared ModifiedState,
 * then let the base class compare its own fields.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom2.Document;
import org.jdom2.Element;

public class DurationSchedule extends SlcSchedule {

    private static final Logger logger = Logger.Factory.getLogger(
        DurationSchedule.class);

    /**
     * One week in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000.
     */
    protected static long ONE_WEEK = 604800000L;

    protected String dMin;

    protected String dMax;

    /**
     * May be null when passed in; roleExists then reports no roles.
     */
    protected List<String> roles;

    public DurationSchedule(String name, String description, boolean enabled,
            String dMin, String dMax, boolean isPublic,
            boolean isSimpleSlc) throws SlcException {
        this(name, description, enabled, dMin, dMax, isPublic, isSimpleSlc,
                new ArrayList<String>());
    }

    public DurationSchedule(String name, String description, boolean enabled,
            String dMin, String dMax, boolean isPublic, boolean isSimpleSlc,
            List<String> roles) throws SlcException {
        super(name, description, enabled, isPublic, isSimpleSlc);
        this.dMin = dMin;
        this.dMax = dMax;
        this.roles = roles;
        // Validation runs after the fields are assigned, so an invalid pair makes construction
        // throw and no object is produced.
        this.validate();
    }

    /**
     * Built from the raw strings, so "1:00" and "01:00" give different keys for the same duration.
     */
    public String getKey() {
        return "dMin(" + dMin + ").dMax(" + dMax + ")";
    }

    /**
     * For example, "168:00" equals ONE_WEEK and is rejected, while "167:59" passes. Since
     * getDuration caps at Integer.MAX_VALUE, far above ONE_WEEK, an over-large dMax is still
     * rejected. A string without a colon or with non-numeric parts ends in a runtime exception
     * from the tokenizer or parseInt, not in an SlcException.
     */
    void validate() throws SlcException {
        long ldmax = getDuration(dMax);
        if (ldmax >= ONE_WEEK) {
            throw new SlcException(new ComponentMessage("CSLC090E", getName()));
        }

        long ldmin = getDuration(dMin);
        if (ldmin > ldmax) {
            throw new SlcException(new ComponentMessage("CSLC091E", getName()));
        }
    }

    public String getXmlDefinition() throws SlcException {
        Element root = generateXML();
        Document doc = new Document(root);
        return buildString(doc);
    }

    public Element generateXML() {
        Element root = new Element("durationSchedule");

        Element child = new Element("id");
        child.addContent(name);
        root.addContent(child);

        child = new Element("desc");
        child.addContent(description);
        root.addContent(child);

        child = new Element("enabled");
        child.addContent(enabled ? "true" : "false");
        root.addContent(child);

        // dMin and dMax are written only when non-null, while id, desc and enabled are always
        // present.
        if (dMin != null) {
            child = new Element("dMin");
            child.addContent(dMin);
            root.addContent(child);
        }

        if (dMax != null) {
            child = new Element("dMax");
            child.addContent(dMax);
            root.addContent(child);
        }

        return root;
    }

    /**
     * Converts the duration string (hh:mm[:ss]) into milliseconds.
     *
     * @param dur duration string
     * @return duration in milliseconds.
     */
    private int getDuration(String dur) {
        // Hours and minutes are required; tokens after the third are ignored.
        StringTokenizer st = new StringTokenizer(dur, ":");

        String hour = st.nextToken().trim();
        String minute = st.nextToken().trim();
        String seconds = null;
        if (st.hasMoreTokens()) {
            seconds = st.nextToken().trim();
        }

        int hr = Integer.parseInt(hour);
        int min = Integer.parseInt(minute);
        int secs = 0;
        if (null != seconds) {
            secs = Integer.parseInt(seconds);
        }

        // For example, "01:30:15" gives ((1*60+30)*60+15)*1000 = 5,415,000 ms. This uses long
        // arithmetic, and values above the int range are capped at Integer.MAX_VALUE.
        long duration = ((((hr * 60L) + min) * 60L) + secs) * 1000L;
        return (int) Math.min(duration, Integer.MAX_VALUE);
    }

    public int getDMaxMS() {
        return getDuration(dMax);
    }

    public String getDMax() {
        return dMax;
    }

    public int getDMinMS() {
        return getDuration(dMin);
    }

    public String getDMin() {
        return dMin;
    }

    protected void updateFields(SlcSchedule schedule,
            SlcSchedule.ModifiedState modified) {
        if (!(schedule instanceof DurationSchedule)) {
            throw new RuntimeException("Must be instance of DurationSchedule");
        }

        DurationSchedule ds = (DurationSchedule) schedule;

        // Compares with String.equals on this schedule's values, so they must be non-null, and
        // only a real change in text marks the state modified. The incoming schedule passed
        // validation in its own constructor, so the copied bounds already meet the duration rules.
        if (!dMax.equals(ds.dMax)) {
            dMax = ds.dMax;
            modified.setModified(true);
        }

        if (!dMin.equals(ds.dMin)) {
            dMin = ds.dMin;
            modified.setModified(true);
        }
        // The base class then updates description, enabled and public using the same
        // ModifiedState.
        super.updateFields(schedule, modified);
    }

    public String toString() {
        StringBuffer mon = new StringBuffer("<b>DurationSchedule</b>:<br/>");
        mon.append(super.toString());
        mon.append("dMin:");
        mon.append(dMin);
        mon.append("<br/>dMax:");
        mon.append(dMax);
        mon.append("<br/>");
        return mon.toString();
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect roleExists.
     */
    public List<String> getRoles() {
        return roles;
    }

    public boolean roleExists(String roleId) {
        if (null == roles) {
            return false;
        }
        return roles.contains(roleId);
    }

    /**
     * Eleven commas in all, so name, enabled, dMin and dMax are followed by eight empty fields.
     */
    public String toReportString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name).append(",");
        sb.append(enabled).append(",");
        sb.append(dMin).append(",");
        sb.append(dMax).append(",");
        sb.append(",");
        sb.append(",");
        sb.append(",");
        sb.append(",");
        sb.append(",");
        sb.append(",");
        sb.append(",");
        return sb.toString();
    }
}
