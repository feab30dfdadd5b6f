/*
 * Milestone wraps a MilestoneDomainObject and forwards most getters, setters, validation and XML
 * generation to it, adding only a link to the owning WorkflowSlcGroup. Both constructors push six
 * values into the domain object held in the milestone field. getKey combines the name, schedules,
 * correlator and match criteria into one string, and generateId joins the parent group name,
 * milestone name and schedule name. Because of that, setParentWorkflowGroup must be called before
 * generateId.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;

import org.jdom2.Element;

public class Milestone
{
	private static final Logger logger = Logger.Factory.getLogger( Milestone.class );

  /**
   * The delegate that holds all milestone state. It is created when the field is initialised, so
   * the constructors can call its setters straight away.
   */
  protected MilestoneDomainObject milestone = new MilestoneDomainObject();

  protected WorkflowSlcGroup parentWorkflowGroup;

  /**
   * Match criteria are set through the domain object, which recomputes its procMilestone flag, so
   * isMonitoringProcess reflects the criteria passed here.
   */
  public Milestone( String name,
    String description,
    SlcPropertyCollection matchCriteria,
    TimeBounds scheduledTime,
    DurationSchedule scheduledDuration,
    String correlator )
  {
    milestone.setName(name);
    milestone.setDescription(description);
    milestone.setMatchCriteria(matchCriteria);
    milestone.setScheduledTime(scheduledTime);
    milestone.setScheduledDuration(scheduledDuration);
    milestone.setCorrelatorSource(correlator);
  }

  public boolean isMonitoringProcess() {
    return milestone.isMonitoringProcess();
  }

  /**
   * Null parts are written as the literal "null", and the description is left out. Example: name
   * "m1", no schedules, correlator "c" and null criteria give
   * "milestone.name(m1).durSched(null).timeSched(null).correlator(c).properties(null)".
   */
  public String getKey() {
    StringBuffer keyBuffer = new StringBuffer();
    keyBuffer.append("milestone" + "." );
    keyBuffer.append("name(" + getName() + ")" + ".");

    DurationSchedule durSched = milestone.getScheduledDuration();
    keyBuffer.append("durSched(" +
      ((durSched == null) ? "null" : durSched.getKey()) + ")" + ".");

    TimeBounds timeSched = milestone.getScheduledTime();
    keyBuffer.append("timeSched(" +
      ((timeSched == null) ? "null" : timeSched.getKey()) + ")" + ".");

    keyBuffer.append("correlator(" + getCorrelatorSource() + ")" + ".");

    SlcPropertyCollection propertyCollection = milestone.getMatchCriteria();
    keyBuffer.append("properties(" +
      ((propertyCollection == null) ? "null" : propertyCollection.getKey()) + ")" );
    return keyBuffer.toString();
  }

  /**
   * Goes through the six-argument constructor, so a new MilestoneDomainObject is filled rather
   * than domainObject being reused. Objects it refers to, such as the match criteria, are the same
   * instances.
   */
  public Milestone(MilestoneDomainObject domainObject) {
    this( domainObject.getName(),
    domainObject.getDescription(),
    domainObject.getMatchCriteria(),
    domainObject.getScheduledTime(),
    domainObject.getScheduledDuration(),
    domainObject.getCorrelatorSource());
  }

  /**
   * Example: group "wf", milestone "m1" and schedule "daily" give "wf.m1.daily". This needs
   * parentWorkflowGroup to be set, or it dereferences null.
   */
  public String generateId(SlcSchedule schedule) {
    StringBuffer slcId = new StringBuffer();
    slcId.append( parentWorkflowGroup.getName() ).append(".");
    slcId.append( milestone.getName() ).append(".");
    slcId.append( schedule.getName());
    return slcId.toString();
  }

  /**
   * Returns normally when the milestone is valid; any failure surfaces only as the SlcException
   * thrown by the domain object.
   */
  public void isValid() throws SlcException {
    milestone.isValid();
  }

  public String getName() {
    return milestone.getName();
  }

  public String getCorrelatorSource() {
    return milestone.getCorrelatorSource();
  }

  public void setCorrelatorSource(String correlatorSource) {
    milestone.setCorrelatorSource(correlatorSource);
  }

  public String getDescription() {
    return milestone.getDescription();
  }

  public SlcPropertyCollection getMatchCriteria() {
    return milestone.getMatchCriteria();
}

public void setMatchCriteria(SlcPropertyCollection matchCriteria) {
	milestone.setMatchCriteria(matchCriteria);
}

  public TimeBounds getScheduledTime() {
    return milestone.getScheduledTime();
  }

  public DurationSchedule getScheduledDuration() {
    return milestone.getScheduledDuration();
  }

  public Element generateXML()
  {
    return milestone.buildElementTree();
  }

  public String getXmlDefinition() throws ComponentException
  {
    return milestone.getXmlDefinition();

  }

  /**
   * Returns the exception text instead of throwing, so toString never propagates
   * ComponentException.
   */
  public String toString()
  {
    try
    {
      return getXmlDefinition();
    }
    catch(ComponentException ex)
    {
      return ex.toString();
    }
  }

  /**
   * Must be set before generateId is called, because that method reads the group name.
   */
  public void setParentWorkflowGroup(WorkflowSlcGroup parentWorkflowGroup) {
    this.parentWorkflowGroup = parentWorkflowGroup;
  }

  public WorkflowSlcGroup getParentWorkflowGroup() {
    return parentWorkflowGroup;
  }

  public MilestoneDomainObject getDomainObject() {
    return milestone;
  }
}
