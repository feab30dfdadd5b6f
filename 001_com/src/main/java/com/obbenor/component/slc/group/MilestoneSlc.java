/*
 * MilestoneSlc is an SLC tied to a milestone and its workflow group. It takes its name from the
 * milestone and falls back to the group's correlator source when its own is null.
 */
package com.obbenor.component.slc.group;

import com.obbenor.component.slc.schedule.SlcSchedule;

import java.util.List;

public class MilestoneSlc extends SLC {

  WorkflowSlcGroup wfGroup;
  Milestone milestone;

  public MilestoneSlc( String id,
    SlcSchedule schedule,
    WorkflowSlcGroup wfGroup,
    List properties,
    Milestone milestone ) {
    super( id, schedule, properties, milestone.getCorrelatorSource() );
    this.wfGroup = wfGroup;
    this.milestone = milestone;
  }

  /**
   * Leaves wfGroup and milestone null. getName needs milestone, and getCorrelatorSource needs
   * wfGroup whenever the base value is null.
   */
  public MilestoneSlc( SLC slc ) {
    super( slc );
  }

  public SlcGroup getGroup() {
    return wfGroup;
  }

  public String getName() {
    return milestone.getName();
  }

  public String getCorrelatorSource() {
    return super.getCorrelatorSource() != null ? super.getCorrelatorSource() : wfGroup.getCorrelatorSource();
  }

}
