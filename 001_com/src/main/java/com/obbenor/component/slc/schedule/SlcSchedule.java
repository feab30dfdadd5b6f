/*
 * Base for SLC schedules: holds the name, description, and the enabled, public and simple-SLC
 * flags, plus the meta monitors and groups attached to the schedule. Subclasses validate
 * themselves and build their XML, which buildString turns into pretty-printed text. update copies
 * a new definition through updateFields, which subclasses extend. The attached meta monitors are
 * told to update only when a field change was flagged. Equality is by name alone, and delete
 * refuses a non-simple schedule that still belongs to a group.
 */
package com.obbenor.component.slc.schedule;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.monitor.MetaMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public abstract class SlcSchedule {

    /**
     * Logs under the SlcScheduler class name, so debug output from updates appears under that
     * logger.
     */
    private static final Logger logger = Logger.Factory.getLogger(
        SlcScheduler.class);

    public static final int TIME = 1;

    public static final int DURATION = 2;

    protected String name;

    protected String description;

    protected boolean enabled;

    protected boolean isPublic;

    protected boolean isSimpleSlc = false;

    /**
     * Raw list; updateMetaMonitors casts each element, so only MetaMonitor objects may be added.
     */
    protected List metaMonitors;

    /**
     * Groups using this schedule; a non-empty list blocks delete unless the schedule is a simple
     * SLC.
     */
    protected List groups;

    protected SlcSchedule(String name, String description, boolean enabled,
            boolean isPublic, boolean isSimpleSlc) {
        this.name = name;
        this.description = description;
        this.enabled = enabled;
        this.metaMonitors = new ArrayList();
        this.groups = new ArrayList();
        this.isPublic = isPublic;
        this.isSimpleSlc = isSimpleSlc;
    }

    /**
     * Placeholder values for a schedule built before real ones are known; isSimpleSlc keeps its
     * field default of false.
     */
    protected SlcSchedule() {
        this.name = "Not Set";
        this.description = "Not Set";
        this.enabled = true;
        this.metaMonitors = new ArrayList();
        this.groups = new ArrayList();
        this.isPublic = false;
    }

    abstract void validate() throws SlcException;

    public String getName() {
        return name;
    }

    public abstract String getXmlDefinition() throws SlcException;

    public abstract Element generateXML();

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isSimpleSlc() {
        return isSimpleSlc;
    }

    public void setSimpleSlc(boolean simpleSlc) {
        this.isSimpleSlc = simpleSlc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Copies the fields of the given schedule into this one and updates the
     * meta monitors if anything relevant changed.
     *
     * @param schedule the new schedule definition
     */
    public void update(SlcSchedule schedule) throws SlcException {
        if (logger.isDebug()) {
            logger.debug("Updating schedule: " + getName());
        }

        // A fresh flag per update collects changes from every level of the updateFields chain.
        ModifiedState stateChanged = new ModifiedState();
        updateFields(schedule, stateChanged);
        if (stateChanged.isModified()) {
            updateMetaMonitors();
        }
        if (logger.isDebug()) {
            logger.debug("Updating schedule - done: " + getName());
        }
    }

    public void updateMetaMonitors() throws SlcException {
        // Monitors update in list order; an exception from one stops the loop, and later monitors
        // keep their old schedule.
        Iterator iter = this.metaMonitors.iterator();
        while (iter.hasNext()) {
            MetaMonitor metaMon = (MetaMonitor) iter.next();
            metaMon.updateSchedule();
        }
    }

    protected void updateFields(SlcSchedule newSchedule,
            ModifiedState modified) {
        // The description is always copied but does not count as a change, so editing only the
        // description never triggers updateMetaMonitors.
        this.description = newSchedule.getDescription();

        if (newSchedule.isEnabled() != enabled) {
            this.enabled = newSchedule.isEnabled();
            modified.setModified(true);
        }

        if (newSchedule.isPublic() != isPublic) {
            this.isPublic = newSchedule.isPublic();
            modified.setModified(true);
        }
    }

    public void addMetaMonitor(MetaMonitor metaMon) {
        this.metaMonitors.add(metaMon);
    }

    public void removeMetaMonitor(MetaMonitor metaMon) {
        this.metaMonitors.remove(metaMon);
    }

    public void addGroup(SlcGroup group) {
        this.groups.add(group);
    }

    public void removeGroup(SlcGroup group) {
        this.groups.remove(group);
    }

    public List getGroups() {
        return groups;
    }

    /**
     * Replaces the list reference itself, so later addGroup and removeGroup calls change the
     * caller's list.
     */
    public void setGroups(List groups) {
        this.groups = groups;
    }

    public void delete() throws SlcException {
        // if its not a "simple SLC" and in use
        if (!isSimpleSlc && groups.size() != 0) {
            throw new SlcException(new ComponentMessage("CSLC106E", getName()));
        }
    }

    /**
     * Only names are compared, so schedules of different subclasses with the same name are equal.
     * A null name on this object throws NullPointerException here and in hashCode.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof SlcSchedule)) {
            return false;
        }
        SlcSchedule other = (SlcSchedule) obj;
        return this.name.equals(other.name);
    }

    public int hashCode() {
        return this.name.hashCode();
    }

    public String toString() {
        StringBuffer mon = new StringBuffer("Name:");
        mon.append(name);
        mon.append("<br/>Description:");
        mon.append(description);
        mon.append("<br/>Enabled:");
        mon.append(enabled);
        mon.append("<br/>");

        return mon.toString();
    }

    /**
     * Each value becomes text through its toString, so the collection must not contain null.
     */
    protected Element buildTree(String rootName, String childName,
            Collection childValues) {

        Element treeRoot = new Element(rootName);

        Iterator childIter = childValues.iterator();
        while (childIter.hasNext()) {
            String childValue = childIter.next().toString();
            Element childElem = new Element(childName);
            childElem.addContent(childValue);
            treeRoot.addContent(childElem);
        }

        return treeRoot;
    }

    public String buildString(Document doc) throws SlcException {
        try {
            Format format = Format.getPrettyFormat();
            // Empty elements are written with separate start and end tags instead of the short
            // self-closing form.
            format.setExpandEmptyElements(true);

            XMLOutputter outputter = new XMLOutputter(format);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            outputter.output(doc, baos);
            // Decodes with the format's own encoding, so the text matches the bytes the outputter
            // wrote.
            return new String(baos.toByteArray(), format.getEncoding());
        } catch (IOException ex) {
            throw new SlcException("Error generating SlcGroup XML definition.",
                ex);
        }
    }

    /**
     * Mutable flag passed down the updateFields chain; the shown code only ever sets it to true.
     */
    public static class ModifiedState {

        boolean modified = false;

        public boolean isModified() {
            return modified;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }
    }

}
