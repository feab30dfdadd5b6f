/*
 * Builds one SLC for each combination of list-valued property values, for each schedule the group
 * names. initSlcSet must run before activate, deleteSchedule or delete, because those use the
 * slcSet it creates. activate registers the group with its schedules and then activates the set;
 * delete unregisters and deactivates. update copies another group's definition and moves the
 * schedule registration, and the engine methods pass this group to the matching SlcEngine internal
 * call. getXMLDefinition produces the saved form, and generateXML appends each resolvable
 * schedule's XML to it.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.XmlSlcComponentBuilder;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;

public class StandardSlcGroup extends SlcGroup {
    private final static Logger logger = Logger.Factory.getLogger(StandardSlcGroup.class);    
    /**
     * Already filtered, so it holds no null, empty-list or blank values.
     */
    protected SlcPropertyCollection properties;

    /**
     * Null until initSlcSet runs.
     */
    protected SlcSet slcSet;

    /*
     * StandardSlcGroup is tied to a specific module. This module is accessed via
     * the Node's SlcContext.
     */
    public StandardSlcGroup(String name, String description, boolean enabled,
            List/*<String scheduleName>*/ schedules, long monWindowStartMS, long monWindowEndMS,
            boolean generateMissing, SlcContext slcContext, String moduleName,
            List properties, List visibilityGroups) throws SlcException {
        super(name, description, enabled, schedules, monWindowStartMS,
                monWindowEndMS, generateMissing, slcContext, moduleName, visibilityGroups);
        this.properties = new SlcPropertyCollection(properties);

    }

    /**
     * Copies the schedule list and property collection; the visibilityGroups list is passed on by
     * reference and so is shared with other.
     */
    public StandardSlcGroup(StandardSlcGroup other) throws SlcException {
        super(other.name, other.description, other.isEnabled(), new ArrayList(
                other.schedules), other.monWindowPaddingStartMS,
                other.monWindowPaddingEndMS, other.missingNotificationGenerated,
                other.slcContext, other.moduleName,other.visibilityGroups);
        properties = new SlcPropertyCollection(other.properties);
    }

    /**
     * Schedules are registered first; an unresolvable schedule name throws before the SLC set is
     * activated.
     */
    public void activate() throws SlcException {
        addGroupToSchedules();
        slcSet.activate(slcContext);
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Name and moduleName stay unchanged, and the SLC set is not rebuilt here. The old schedules
     * must be unregistered before the list is replaced, because removeGroupFromSchedules walks the
     * current list; then the new list is registered. A missing new schedule throws after
     * description, properties and schedules have already changed.
     */
    public void update(SlcGroup slcGroup) throws SlcException {
        if (slcGroup == null) {
            throw new SlcException("Given SLC Group was null");
        }
        if (!(slcGroup instanceof StandardSlcGroup)) {
            throw new SlcException("Given SLC Group not a StandardSlcGroup. Was: "
                    + slcGroup.getClass());
        }
        StandardSlcGroup newGroup = (StandardSlcGroup) slcGroup;

        this.description = newGroup.getDescription();
        this.properties = new SlcPropertyCollection(newGroup.properties);
        // update schedules
        removeGroupFromSchedules();
        this.schedules = newGroup.getSchedules();
        addGroupToSchedules();
        this.visibilityGroups = newGroup.getVisibilityGroups();
        this.enabled = newGroup.isEnabled();
        this.missingNotificationGenerated = newGroup.missingNotificationGenerated;
        this.monWindowPaddingStartMS = newGroup.monWindowPaddingStartMS;
        this.monWindowPaddingEndMS = newGroup.monWindowPaddingEndMS;
    }

    public SlcSet getSlcSet() {
        return slcSet;
    }

    /**
     * Replaces any earlier set. The set is built from a copy of the properties, so the group's own
     * collection stays as it was.
     */
    public void initSlcSet() throws SlcException {
        this.slcSet = new SlcSet(this);
        SlcPropertyCollection candidateProperties = new SlcPropertyCollection(properties);
        initStandardSlcSet(slcSet, candidateProperties);
    }

    public void deleteSchedule(SlcSchedule schedule) throws SlcException {
        slcSet.deleteSlcsWithSchedule(schedule);
    }

    /**
     * builds the SLC set from the set of SLC definitions described in this
     * group
     */
    protected void initStandardSlcSet(SlcSet slcSet,
            SlcPropertyCollection candidateProperties) throws SlcException {
        slcContext.getScheduler();
        Iterator schedulesIter = schedules.iterator();
        while (schedulesIter.hasNext()) {
            String schedName = (String) schedulesIter.next();
            SlcSchedule schedule = slcContext.lookupSchedule(schedName);
            // Unlike addGroupToSchedules, a missing schedule here is only logged and skipped, so
            // the set may cover fewer schedules than are named.
            if (schedule == null) {
                logger.error("SLC Group " + name
                        + " is unable to locate schedule with name: "
                        + schedName);
                continue;
            }
            buildSet(slcSet, schedule, candidateProperties.getProperties());
        }
    }

    // expands list-valued properties recursively into one SLC per value combination
    private void buildSet(SlcSet slcSet, SlcSchedule schedule, List candidateProps) throws SlcException {
        // An empty property list produces no SLC for this schedule.
        if (candidateProps.size() == 0) { 
            logger.info("Ignoring emtpy properties");
            return;
        }
        // Each recursion level works on its own copy, so the set calls below never change the
        // caller's list.
        ArrayList workingProps = new ArrayList(candidateProps);

        StringBuffer slcNameSB = new StringBuffer();
        slcNameSB.append(getName()+".");
        slcNameSB.append(schedule.getName()+".");
        for (int idx=0; idx<workingProps.size(); idx++) {
            SlcProperty property = (SlcProperty)
                    workingProps.get(idx);
            if (property.value == null) {
                throw new SlcException(
                        "Property with null value found; Property Name: "
                                + property.name);
            }
            // The first list-valued property is split: one branch uses its first value and another
            // its remaining values. Later properties are expanded in deeper calls. For example,
            // host=[a,b] and port=80 on group g, schedule s, enabled, 1 hour start padding give
            // SLCs "g.s.a.80.true.1" and "g.s.b.80.true.1". get(0) requires a non-empty list.
            if (property.value instanceof List) {
                List valueAsList = (List) property.value;
                SlcProperty firstProperty = new SlcProperty(property.name,
                        valueAsList.get(0));
                workingProps.set(idx, firstProperty);
                buildSet(slcSet, schedule, workingProps);
                if (valueAsList.size() > 1) {
                    Object remainingValues = valueAsList.subList(1, valueAsList.size());
                    SlcProperty remainingProperty = new SlcProperty(
                            property.name, remainingValues);
                    workingProps.set(idx, remainingProperty);
                    buildSet(slcSet, schedule, workingProps);
                }
                // Both branches have handled the rest of the properties, so this level adds no SLC
                // of its own.
                return;
            }
            slcNameSB.append(property.value.toString()).append(".");            
        }
        // The SLC id ends with the enabled flag and the start padding in whole hours; the end
        // padding is not part of it.
        slcNameSB.append(this.isEnabled()+".");
        slcNameSB.append(this.getMonWindowPaddingStart());
        String slcName = slcNameSB.toString();
        // The new SLC receives this level's own copy of the list, in which every value is now a
        // single value.
        SLC slc = new StandardSlc(slcName, schedule, workingProps);
        slcSet.add(slc);
    }

    /**
     * Unregisters from the schedules before deactivating the set.
     */
    public void delete() throws SlcException {
        removeGroupFromSchedules();

        slcSet.deactivateAll();
    }

    public void installOnEngine(SlcEngine engine) throws SlcException {
        engine.addSlcGroupInternal(this); // add group to engine;
    }

    public void loadInEngine(SlcEngine engine) throws SlcException {
        engine.loadSlcGroupInternal(this);
    }

    public void updateOnEngine(SlcEngine engine) throws SlcException {
        engine.updateSlcGroupInternal(this);
    }

    public void removeOnEngine(SlcEngine engine) throws SlcException {
        engine.removeSlcGroupInternal(this);
    }

    public SlcPropertyCollection getProperties() {
        return new SlcPropertyCollection(properties);
    }

    public void setProperties(SlcPropertyCollection properties) {
        this.properties = new SlcPropertyCollection(properties);
    }

    /**
     * The matcher uses only the given SLC's properties, filtered by the list constructor; the
     * group's own properties are not consulted.
     */
    public EventMatcher buildEventMatcher(SLC matchCriteria) throws SlcException {

        SlcPropertyCollection matchCriteriaPropCol = new SlcPropertyCollection(matchCriteria.getProperties());
        return new NormalEventMatcher(matchCriteriaPropCol);
    }

    /**
     * This string is what writeToDisk saves through the object manager.
     */
    public String getGroupDef() throws SlcException {
        Element root = this.getXMLDefinition();
        Document doc = new Document(root);		  
        return XmlSlcComponentBuilder.buildString(doc);
    }

    /**
     * The paddings are written as whole hours, truncated, so a 90-minute padding is saved as 1 and
     * the 60,000 ms minimum as 0.
     */
    public Element getXMLDefinition() {
        Element root = new Element("slcPmGroup");
        Element child = new Element("id");
        child.addContent(name);
        root.addContent(child);

        child = new Element("desc");
        child.addContent(description);
        root.addContent(child);

        child = new Element("enabled");
        child.addContent(enabled ? "true" : "false");
        root.addContent(child);

        child = XMLUtil.buildTree("schedules","schedule", schedules);
        root.addContent(child);
        
        child = XMLUtil.buildTree("visibilityGroups", "visibilityGroup", visibilityGroups);
        root.addContent(child);

        child = new Element("missingEvent");
        child.addContent(missingNotificationGenerated ? "true" : "false");
        root.addContent(child);

        child = new Element("monitorToleranceStart");
        int monWindowPaddingHours = (int) (monWindowPaddingStartMS / (60 * 60 * 1000));
        child.addContent(String.valueOf(monWindowPaddingHours));
        root.addContent(child);

        child = new Element("monitorToleranceEnd");
        monWindowPaddingHours = (int) (monWindowPaddingEndMS / (60 * 60 * 1000));
        child.addContent(String.valueOf(monWindowPaddingHours));
        root.addContent(child);

        Element propertiesRoot = new Element("properties");
        root.addContent(propertiesRoot);

        Iterator slcPropertyIter = properties.getProperties().iterator();
        while (slcPropertyIter.hasNext()) {
            SlcProperty slcProperty = (SlcProperty) slcPropertyIter.next();
            Element propertyRoot = new Element("property");
            propertiesRoot.addContent(propertyRoot);
            Element propertyName = new Element("propertyName");
            propertyName.addContent(slcProperty.name);
            propertyRoot.addContent(propertyName);

            // A collection value gives one propertyValue element per item, for example two for
            // host=[a,b]; any other value gives a single element.
            if (slcProperty.value instanceof Collection) {
                Iterator slcPropertyValueIter = ((Collection) slcProperty.value).iterator();
                while (slcPropertyValueIter.hasNext()) {
                    Object value = slcPropertyValueIter.next();
                    Element propertyValue = new Element("propertyValue");
                    propertyValue.addContent(value.toString());
                    propertyRoot.addContent(propertyValue);
                }

            } else {
                Element propertyValue = new Element("propertyValue");
                propertyValue.addContent(slcProperty.value.toString());
                propertyRoot.addContent(propertyValue);

            }

        }

        return root;
    }

    /**
     * Returns a new empty set on each call; the SLCs built by initSlcSet are reached through
     * getSlcSet.
     */
    public Set getSet() {
        return new HashSet();
    }

    /**
     * Each schedule that cannot be resolved is logged and left out, so the output may list fewer
     * schedule elements than names.
     */
    public Element generateXML() {

        Element slcGroupElem = getXMLDefinition();

        Iterator schedulesIter = schedules.iterator();
        while (schedulesIter.hasNext()) {
            String schedName = (String) schedulesIter.next();
            SlcSchedule schedule = slcContext.lookupSchedule(schedName);
            if (schedule == null) {
                logger
                        .error("SLC Group " + name
                                + " is unable to locate schedule with name: "
                                + schedName);
                continue;
            }
            Element scheduleElem = schedule.generateXML();
            slcGroupElem.addContent(scheduleElem);
        }
        return slcGroupElem;
    }

    public int getConcurrenceCount() {
        return 1;
    }

}
