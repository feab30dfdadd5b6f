/*
 * Holds the shared definition of a group of SLCs: name, description, enabled flag, schedule names,
 * visibility group names, monitor window padding and the owning module's name. All of these are
 * resolved through the SlcContext. Subclasses build and manage the actual SLC set and engine
 * registration through the abstract lifecycle methods. The helpers here register or unregister the
 * group with each named schedule, look up its module and key generator, and save its definition
 * through the object manager. getPriority works only after setGroupSet has linked the group to its
 * Groups container, since the priority is looked up there by name.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcObjectManager;
import com.obbenor.component.slc.module.AbstractSlcModule;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;
import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Element;

/**
 * Contains the definition for a group of SLCs. Creating an SlcGroup does not
 * mean that SLCs are created. The engine is responsible for updating its SLC
 * set based on SlcGroups that are added to it.
 */
public abstract class SlcGroup {

	/**
	 * Used only by getPriority to log before it throws when no Groups container is set.
	 */
	private final static Logger logger = Logger.Factory
			.getLogger(SlcGroup.class);

	// reference to groups it is a member of
	private Groups groups;
	
	protected static String DEFAULT_NODE_TYPE = "anyNodeType";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic; validate rejects
	 * either padding above this.
	 */
	public static final long maximumMonitorPadWindowMS = 24 * 60 * 60 * 1000; // full
	// day
	// milliseconds

	protected String name, description;

	protected boolean enabled;

	/**
	 * Names only; each use resolves them again through slcContext.lookupSchedule, so a renamed or
	 * deleted schedule is seen at lookup time.
	 */
	protected List schedules; // list of schedule names

	/**
	 * getVisibilityGroup returns only the first entry of this list.
	 */
	protected List visibilityGroups; // list of strings naming groups that can

	// see this SLC Group

	protected long monWindowPaddingStartMS, monWindowPaddingEndMS;

	protected boolean missingNotificationGenerated;

	protected SlcContext slcContext;

	protected String moduleName;

	/**
	 * 60,000 ms; because getMonWindowPaddingStart/End divide by whole hours, this minimum is
	 * reported and serialized as 0.
	 */
	public static final long minPadding = 60 * 1000; // used in place of zero padding

	/**
	 * Stores the lists by reference and does no checks; call validate to enforce the name,
	 * schedule and padding rules. Only an exact zero padding is replaced, so negative values are
	 * kept as given.
	 */
	public SlcGroup(String name, String description, boolean enabled,
			List schedules, long monWindowStartMS, long monWindowEndMS,
			boolean generateMissing, SlcContext slcContext, String moduleName,
			List/* <String> */visibilityGroups)
			throws SlcException {
		this.name = name;
		this.description = description;
		this.enabled = enabled;
		this.schedules = schedules;
		this.visibilityGroups = visibilityGroups;
		// A zero start padding becomes minPadding (60,000 ms), so the stored padding is never
		// zero.
		if (monWindowStartMS == 0) {
			monWindowStartMS = minPadding;
		}
		if (monWindowEndMS == 0) {
			monWindowEndMS = minPadding;
		}
		this.monWindowPaddingStartMS = monWindowStartMS;
		this.monWindowPaddingEndMS = monWindowEndMS;
		this.missingNotificationGenerated = generateMissing;
		this.slcContext = slcContext;
		this.moduleName = moduleName;
	}

	/**
	 * Checks run in order and only the first failure is thrown: a null or blank name (for example
	 * "  ", which trims to length 0) gives CSLC001E for "id", a null schedule list gives CSLC001E
	 * for "schedule", and a padding above 86,400,000 ms gives CSLC003E. An empty schedule list
	 * passes.
	 */
	public void validate() throws SlcException {
		if ((name == null) || (name.trim().length() < 1)) {
			ComponentMessage msg = new ComponentMessage("CSLC001E", "id", name);
			throw new SlcException(msg);
		} else if (schedules == null) {
			ComponentMessage msg = new ComponentMessage("CSLC001E", "schedule",
					name);
			throw new SlcException(msg);
		} else if (monWindowPaddingStartMS > maximumMonitorPadWindowMS) {
			ComponentMessage msg = new ComponentMessage("CSLC003E",
					"monitorToleranceStart", name);
			throw new SlcException(msg);
		} else if (monWindowPaddingEndMS > maximumMonitorPadWindowMS) {
			ComponentMessage msg = new ComponentMessage("CSLC003E",
					"monitorToleranceEnd", name);
			throw new SlcException(msg);
		}
	}

	/**
	 * Copies the definition of newGroup into this instance; implementations may reject other
	 * subclasses.
	 */
	protected abstract void update(SlcGroup newGroup) throws SlcException;

	public abstract void activate() throws SlcException;

	public abstract void initSlcSet() throws SlcException;

	public abstract void installOnEngine(SlcEngine engine) throws SlcException;

	public abstract void loadInEngine(SlcEngine engine) throws SlcException;

	public abstract void updateOnEngine(SlcEngine engine) throws SlcException;

        public abstract void removeOnEngine(SlcEngine engine) throws SlcException;

	protected abstract void delete() throws SlcException;

	public abstract EventMatcher buildEventMatcher(SLC slc)
			throws SlcException;

	/**
	 * Registers this group with every named schedule in list order. The first name that cannot be
	 * resolved throws, and schedules earlier in the list keep their registration.
	 */
	protected void addGroupToSchedules() throws SlcException {
		Iterator schedulesIter = schedules.iterator();
		while (schedulesIter.hasNext()) {
			String schedName = (String) schedulesIter.next();
			SlcSchedule schedule = slcContext.lookupSchedule(schedName);
			if (schedule == null) {
				throw new SlcException("Can not find schedule named: "
						+ schedName);
			}
			schedule.addGroup(this);
		}
	}

	/**
	 * The counterpart of addGroupToSchedules, but tolerant: names that no longer resolve are
	 * skipped, so removal never fails on a missing schedule.
	 */
	protected void removeGroupFromSchedules() throws SlcException {
		Iterator iter = schedules.iterator();
		while (iter.hasNext()) {
			String schedName = (String) iter.next();
			SlcSchedule schedule = slcContext.lookupSchedule(schedName);
			if (schedule == null) {
				// missing schedules are skipped
				continue;
			}
			schedule.removeGroup(this);
		}
	}

	public String getDescription() {
		return description;
	}

	public void disable() {
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getName() {
		return name;
	}

	public abstract void deleteSchedule(SlcSchedule schedule)
			throws SlcException;

	/**
	 * Get the group definition suitable for saving to disk.
	 */
	public abstract String getGroupDef() throws SlcException;

	/**
	 * Whole hours, truncated by integer division: 5,400,000 ms (90 minutes) gives 1, and 60,000 ms
	 * gives 0.
	 */
	public int getMonWindowPaddingStart() {
		return (int) (this.monWindowPaddingStartMS / (60 * 60 * 1000));
	}

	public long getMonWindowPaddingStartMS() {
		return monWindowPaddingStartMS;
	}

	public boolean isMissingNotificationGenerated() {
		return missingNotificationGenerated;
	}

	/**
	 * Returns a copy, so callers cannot change the group's schedule list.
	 */
	public List getSchedules() {
		return new ArrayList(schedules);
	}

	public  List/* <String> */getVisibilityGroups() {
		return new ArrayList(visibilityGroups);
	}

	/**
	 * @return the first visibility group, or null if there is none
	 */
	public String getVisibilityGroup() {
		if ((visibilityGroups == null) || (visibilityGroups.size() == 0)) {
			return null;
		}

		return (String) visibilityGroups.get(0);
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Throws IllegalStateException when the context has no module under moduleName, so a caller
	 * never receives null.
	 */
	public Module getModule() {
		Module module = slcContext.lookupModule(getModuleName());
		if (module == null) {
			throw new IllegalStateException("The group's module is null");
		}
		return module;
	}

	public SlcContext getSlcContext() {
		return slcContext;
	}

	/**
	 * Casts the looked-up module to AbstractSlcModule, which throws ClassCastException for any
	 * other Module type.
	 */
	public MonitorKeyGenerator getKeyGenrator() {
		AbstractSlcModule aModule = (AbstractSlcModule) slcContext
				.lookupModule(getModuleName());
		return aModule.getKeyGenerator();
	}

	/**
	 * Exact, case-sensitive comparison against each stored schedule name.
	 */
	public boolean usesSchedule(String scheduleName) {
		Iterator scheduleIter = schedules.iterator();
		while (scheduleIter.hasNext()) {
			String schedName = (String) scheduleIter.next();
			if (schedName.equals(scheduleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes through the subclass's getGroupDef and stores the text under the group's name.
	 */
	public void writeToDisk() throws SlcException {
		SlcObjectManager objectManager = slcContext.getObjectManager();
		objectManager.saveSlcGroupDef(name, getGroupDef());
	}

	public void setGroupSet(Groups newGroups) {
		groups = newGroups;
	}

	/**
	 * Requires a prior setGroupSet call; the priority comes from the Groups container, keyed by
	 * this group's name.
	 */
	public Integer getPriority() {
		if (groups == null) {
			logger.error("Groups should not be null on " + this);
			throw new IllegalStateException("Groups should not be null on "
					+ this);
		}
		return groups.getGroupPriority(name);
	}

	public abstract Set getSet();

	public int getMonWindowPaddingEnd() {
		return (int) (this.monWindowPaddingEndMS / (60 * 60 * 1000));
	}

	public long getMonWindowPaddingEndMS() {
		return monWindowPaddingEndMS;
	}

	public abstract int getConcurrenceCount();

	/**
	 * @return JDOM element
	 */
	public abstract Element generateXML();

}
