/*
 * Maps SLC schedules to and from stored Schedule rows of two types: repeating calendar days and
 * times, and duration of time. findAll loads both types, turns each row that is not invalid into
 * XML and asks the engine's component builder for an SlcSchedule. Rows that fail to convert are
 * flagged invalid. create and update dispatch on the runtime subtype to a calendar or duration
 * variant that copies fields onto a new or existing row, resolves calendar and role names by
 * query, and commits. Every database method opens Tenx.setUp and closes Tenx.tearDown itself,
 * except findByNameInternal, which expects the caller to have done so.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Calendar;
import com.ibm.cc.model.Role;
import com.ibm.cc.model.Schedule;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.schedule.CalendarSchedule;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.SlcSchedule;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SlcSchedTableAdapter extends AbstractEntityTableAdapter<SlcSchedule, Schedule> {

    Logger logger = Logger.getLogger(RuleSchedTableAdapter.class.getName());

    /**
     * Shared instance that getInstance fills lazily; it is public and static, so any code can read
     * or replace it.
     */
    public static SlcSchedTableAdapter instance;

    /**
     * Engine whose component builder turns schedule XML into SlcSchedule objects in findAll.
     */
    protected SlcEngine slcContext;
    
    public SlcSchedTableAdapter(SlcEngine slcContext) {
        this.slcContext = slcContext;
    }

    /**
     * Builds the instance on the first call only; later calls return that same instance and ignore
     * the engine they pass in.
     */
    public static SlcSchedTableAdapter getInstance(SlcEngine slcContext) {
        if (instance == null) instance = new SlcSchedTableAdapter(slcContext);
        return instance;
    }

    /**
     * Selects every Schedule whose type code is either the repeating calendar code or the duration
     * code, in its own Tenx session; status is not filtered here, so findAll must skip invalid
     * rows itself.
     */
    private List<Schedule> listTenxEntities() {

    	Tenx.setUp();
        try {

            ObjectQuery<Schedule> query = Schedule.select()
            	.where(Schedule.TYPE.isEqualTo(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode()).or(
            		Schedule.TYPE.isEqualTo(Schedule.Type.DURATION_OF_TIME.getCode()))
            	
            	);

            return query.execute();
        } finally {
            Tenx.tearDown();
        }
    }

    public List<SlcSchedule> findAll() {
        List<SlcSchedule> schedules = new ArrayList<SlcSchedule>();
        // This outer session stays open across the whole loop so the invalid-marking calls in the
        // catch block run inside it; listTenxEntities opens and closes its own nested session
        // within it.
        Tenx.setUp();
        try {
            List<Schedule> entities = listTenxEntities();
            for (Schedule entity : entities) {
                // Rows already marked invalid are left out of the result and are not retried.
                if (! entity.isStatusInvalid()) {
                   
                    // Starts empty so the log line and the invalid reason can still be built when
                    // toXML itself throws.
                    String xml = "";
                    try {
                                xml = toXML(entity);
                                SlcSchedule schedule = slcContext.getComponentBuilder().buildSchedule(xml);
                                schedules.add(schedule);
                             
                    } catch (Exception e) {
                        logger.error("Cannot convert xml to SLC Schedule \n" + xml);
                        markInvalid(entity, INVALID_TYPE.LOAD_INVALID, entity.getName(), "Cannot convert xml to SLC Schedule \n" + xml + "\n" + e,
                                true);
                        entity.markInvalid();
                    }

                }
            }
        } finally {
            Tenx.tearDown();
        }

        return schedules;
    }

    /**
     * Find the calendar or duration schedule with the given name
     *
     * @param entityId
     * @return the matching schedule, or null if none
     */

    public Schedule findByName(String entityId) {

        Tenx.setUp();
        try {

            List<Schedule> schs = Schedule.select()
                    .where(Schedule.NAME.isEqualTo(entityId).and(
                    		Schedule.TYPE.isEqualTo(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode()).or(
                    	    Schedule.TYPE.isEqualTo(Schedule.Type.DURATION_OF_TIME.getCode()))))
                    	    .execute();

            if (schs != null && schs.size() > 0) {
                // If several rows share the name, the first one the query returns wins.
                for (Schedule sch : schs) {

                    if (sch.isTypeCalendardaysandtimesthatrepeat() || sch.isTypeDurationoftime()) 
                        return sch;
                }
            }
        } finally {
            Tenx.tearDown();
        }
        return null;
    }
    

    /**
     * Find the schedule that matches name inside the caller's Tenx session.
     */
    public Schedule findByNameInternal(String entityId) {
        List<Schedule> schs = Schedule.select()
                .where(Schedule.NAME.isEqualTo(entityId).and(
                		Schedule.TYPE.isEqualTo(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode()).or(
                			Schedule.TYPE.isEqualTo(Schedule.Type.DURATION_OF_TIME.getCode()))))
                			.execute();

        if (schs != null && schs.size() > 0) {
            for (Schedule sch : schs) {

                if (sch.isTypeCalendardaysandtimesthatrepeat() || sch.isTypeDurationoftime()) 
                    return sch;
            }
        }
        return null;
    }
    
    

    /**
     * Anything that is not a DurationSchedule is cast to CalendarSchedule, so any other
     * SlcSchedule subtype throws ClassCastException here.
     */
    public Schedule create(SlcSchedule slcSched) throws SCCException {
   
    	 if (slcSched instanceof DurationSchedule) {
         	DurationSchedule durSchd = (DurationSchedule) slcSched;
         	return createDurationSchedule(durSchd);
         }
         else {
         	CalendarSchedule calSchd = (CalendarSchedule) slcSched;
         	 return createCalendarSchedule(calSchd);
         }
    }
    
    
    /**
     * Builds a new calendar-type row from the SLC schedule and commits it with status VALID and
     * the current login user as creator, all inside its own session.
     */
    public Schedule createCalendarSchedule(CalendarSchedule calSch) throws SCCException {

        Tenx.setUp();
        try {
            Schedule newSchd = Schedule.newInstance();
            /* Name */
            newSchd.setName(calSch.getName());
            newSchd.setCreatedBy(getLoginUser());
            /* description */
            newSchd.setDescription(calSch.getDescription());

            /*
             * Set type=CALENDAR_DAYS_AND_TIMES_THAT_REPEAT
             */
            newSchd.setType(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode());
            // The calendar is matched by name and the first hit is used; with no match the row is
            // committed with no calendar set.
            List<Calendar> calTable = Calendar.select().where(Calendar.NAME.isEqualTo(calSch.getCalendarName())).execute();
            if( calTable.size() >= 1){
            	Calendar myCalendar = calTable.get(0);
            	newSchd.setCalendar(myCalendar);
            }
            /* enabled */
            newSchd.setEnabled(calSch.isEnabled());
          
            newSchd.setEndDayOffset(calSch.getEndDayDelta());
            
            /* Not Earlier Range */
            if (null != calSch.getNer()) {
            	/* Not Earlier End */
            	String nerEndRange = calSch.getNer().getRangeEnd();
            	// Range strings are stored as integers with colons removed, so "08:30" becomes
            	// "0830" and is stored as 830; text that is not all digits once the colons are
            	// gone makes parseInt throw NumberFormatException and nothing is committed. When
            	// getNer is null, start and end times stay unset.
            	nerEndRange = nerEndRange.replace(":", "");
            	newSchd.setEndTime(Integer.parseInt(nerEndRange));
            	
            	/* Not Earlier Start */
            	String nerStartRange = calSch.getNer().getRangeStart();
            	nerStartRange = nerStartRange.replace(":", "");
            	newSchd.setStartTime(Integer.parseInt(nerStartRange));
            }
            	
            /* Normal Start Time */
            if (null != calSch.getNsr()) {
            	/* Normal Start End */
            	String nsrEndRange = calSch.getNsr().getRangeEnd();
            	// Same colon stripping for the normal start range, so "23:00" is stored as 2300.
            	nsrEndRange = nsrEndRange.replace(":", "");
            	newSchd.setNormalStartRangeEndTime(Integer.parseInt(nsrEndRange));
            	
            	/* Normal Start Start */
            	String nsrStartRange = calSch.getNsr().getRangeStart();
            	nsrStartRange = nsrStartRange.replace(":", "");
            	newSchd.setNormalStartRangeStartTime(Integer.parseInt(nsrStartRange));
            	
            }
               
         
           
            /* Set timezone */
            newSchd.setTimeZone(calSch.getTimeZone().getID());
          
            newSchd.setSimpleSLC(calSch.isSimpleSlc());
            // Always false on create, whatever the SLC schedule holds.
            newSchd.setCheckScheduleAgainstEvent(false);
            /* set visibility */
           if(calSch.isPublic()){
        	   newSchd.setVisibility(Schedule.Visibility.ALL_USERS);
           }
           else{
        	   newSchd.setVisibility(Schedule.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE);
           }
            /* Set Roles */
            List<String>roleNames = calSch.getRoles();
            // Each role name is looked up on its own, and a name is added only when it matches
            // exactly one Role, so unknown or ambiguous names are dropped without error; the
            // HashSet also collapses names repeated in the list.
            Set<com.ibm.cc.model.Role>roleSet = new HashSet<com.ibm.cc.model.Role>();
            for(String roleName:roleNames){
            	List <com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
            	if(roleTable.size()==1){
            		roleSet.add((com.ibm.cc.model.Role)roleTable.get(0));
            	}
            }
            newSchd.setRoles(roleSet);
            
            // Status is set just before commit so a newly created row is not skipped by findAll.
            newSchd.setStatus(Schedule.Status.VALID);
            newSchd.commit();
            return newSchd;
        } finally {
            Tenx.tearDown();
        }
    }

    
    /**
     * Builds and commits a new duration-type row, copying max and min durations directly; unlike
     * the calendar variant it sets no calendar, time ranges, end-day offset or time zone.
     */
    public Schedule createDurationSchedule(DurationSchedule durSch) throws SCCException {

        Tenx.setUp();
        try {
            Schedule newSchd = Schedule.newInstance();
            /* Name */
            newSchd.setName(durSch.getName());
            newSchd.setCreatedBy(getLoginUser());
            /* description */
            newSchd.setDescription(durSch.getDescription());

            /*
             * Set type=DURATION_OF_TIME
             */
            newSchd.setType(Schedule.Type.DURATION_OF_TIME.getCode());
            
         
            /* enabled */
            newSchd.setEnabled(durSch.isEnabled());
          
            /* Set Max Duration */
            newSchd.setMaxDuration(durSch.getDMax());
            
            /* Set Min Duration */
            newSchd.setMinDuration(durSch.getDMin());
            
            /* simple Slc */
            newSchd.setSimpleSLC(durSch.isSimpleSlc());
            newSchd.setCheckScheduleAgainstEvent(false);
            /* set visibility */
           if(durSch.isPublic()){
        	   newSchd.setVisibility(Schedule.Visibility.ALL_USERS);
           }
           else{
        	   newSchd.setVisibility(Schedule.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE);
           }
            /* Set Roles */
            List<String>roleNames = durSch.getRoles();
            // Roles are resolved by the same rule as the calendar variant: a name is kept only
            // when it matches exactly one Role.
            Set<com.ibm.cc.model.Role>roleSet = new HashSet<com.ibm.cc.model.Role>();
            for(String roleName:roleNames){
            	List <com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
            	if(roleTable.size()==1){
            		roleSet.add((com.ibm.cc.model.Role)roleTable.get(0));
            	}
            }
            newSchd.setRoles(roleSet);
            
            newSchd.setStatus(Schedule.Status.VALID);
            newSchd.commit();
            return newSchd;
        } finally {
            Tenx.tearDown();
        }
    }
    
    
    
    
    
    /**
     * Same subtype dispatch as create; both update variants return null instead of throwing when
     * the target row is not found exactly once.
     */
    public Schedule update(SlcSchedule slcSchd) throws SCCException {
    	
    	 if (slcSchd instanceof DurationSchedule) {
          	DurationSchedule durSchd = (DurationSchedule) slcSchd;
          	return updateDurationSchedule(durSchd);
          }
          else {
          	CalendarSchedule calSchd = (CalendarSchedule) slcSchd;
          	return updateCalendarSchedule(calSchd);
          }
    }
    
    
    private Schedule updateCalendarSchedule(CalendarSchedule calSchd) throws SCCException {
    	
        Tenx.setUp();
        try {
           // The lookup covers only calendar-type rows, so a duration schedule with the same name
           // is never touched here.
           List<Schedule> schedListTable = Schedule.select().where(Schedule.NAME.isEqualTo(calSchd.getName())
           		.and(Schedule.TYPE.isEqualTo(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode()))).execute();
           
           // No match and a duplicated name both give null, and nothing is changed.
           if(schedListTable.size() !=1)
               return null;
           Schedule oldSchd = schedListTable.get(0);
           
           
           /* Name */
           oldSchd.setName(calSchd.getName());
           // The creator field is overwritten with the user who makes this update.
           oldSchd.setCreatedBy(getLoginUser());
           /* description */
           oldSchd.setDescription(calSchd.getDescription());

           /*
            * Set type=CALENDAR_DAYS_AND_TIMES_THAT_REPEAT
            */
           oldSchd.setType(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode());
           // With no calendar of that name the existing calendar link is kept, since the setter is
           // skipped.
           List<Calendar> calTable = Calendar.select().where(Calendar.NAME.isEqualTo(calSchd.getCalendarName())).execute();
           if( calTable.size() >= 1){
           	Calendar myCalendar = calTable.get(0);
           	oldSchd.setCalendar(myCalendar);
           }
           /* enabled */
           oldSchd.setEnabled(calSchd.isEnabled());
         
           oldSchd.setEndDayOffset(calSchd.getEndDayDelta());
           
           /* Not Earlier Range */
           if (null != calSchd.getNer()) {
        	   // Unlike create, ranges are built from hour and minute fields through
        	   // getHHMMString, so a start of 8:05 gives "805", stored as 805.
        	   String nerStart = getHHMMString(calSchd.getNer().getStartHour(),calSchd.getNer().getStartMinutes());
           	   oldSchd.setStartTime(Integer.parseInt(nerStart));
           	   String nerEnd = getHHMMString(calSchd.getNer().getEndHour(), calSchd.getNer().getEndMinutes());
           	   oldSchd.setEndTime(Integer.parseInt(nerEnd));
           }
           else{
        	   // A missing range clears both stored times instead of keeping the old values.
        	   oldSchd.setStartTime(null);
        	   oldSchd.setEndTime(null);
           }
           /* Normal Start Time */
           if (null != calSchd.getNsr()) {
        	   String nsrStart = getHHMMString(calSchd.getNsr().getStartHour(),calSchd.getNsr().getStartMinutes());
        	   oldSchd.setNormalStartRangeStartTime(Integer.parseInt(nsrStart));
        	   String nsrEnd = getHHMMString(calSchd.getNsr().getEndHour(), calSchd.getNsr().getEndMinutes());
        	   oldSchd.setNormalStartRangeEndTime(Integer.parseInt(nsrEnd));  
           }
           
           else{
        	   // The normal start range is cleared the same way when absent.
        	   oldSchd.setNormalStartRangeStartTime(null);
        	   oldSchd.setNormalStartRangeEndTime(null);   
           }
            
           /* Set timezone */
           oldSchd.setTimeZone(calSchd.getTimeZone().getID());
         
           oldSchd.setSimpleSLC(calSchd.isSimpleSlc());
           oldSchd.setCheckScheduleAgainstEvent(false);
           /* set visibility */
          if(calSchd.isPublic()){
       	   // Visibility is written as a raw code: 0 when the schedule is public, 1 otherwise.
       	   oldSchd.setVisibility(Integer.valueOf(0));
          }
          else{
       	   oldSchd.setVisibility(Integer.valueOf(1));
          }
           /* Set Roles */
           List<String>roleNames = calSchd.getRoles();
           Set<com.ibm.cc.model.Role>roleSet = new HashSet<com.ibm.cc.model.Role>();
           
          
           // The role set is rebuilt from scratch and replaces the stored roles, so a role dropped
           // from the list, or no longer unique by name, is removed from the row.
           for(String roleName:roleNames){
           	List <com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
           	if(roleTable.size()==1){
           		roleSet.add((com.ibm.cc.model.Role)roleTable.get(0));
           	}
           }
           oldSchd.setRoles(roleSet);
           
          oldSchd.commit();
          return oldSchd;
        } finally {
            Tenx.tearDown();
        }
    }

    
    
    /**
     * Joins the hour with a zero-padded minute and never pads the hour: (9, 5) gives "905", (14,
     * 30) gives "1430", and (0, 0) gives "000", which parses to 0. Minutes of 10 or more are
     * appended as they are.
     */
    private String getHHMMString(int hh, int mm){
    	
    	if(mm <10)
    		return hh +"0"+mm;
    	else
    		return hh +""+mm;
    }
    /**
     * Finds the one duration-type row with this name and overwrites its fields; returns null when
     * the name matches no duration row or more than one.
     */
    private Schedule updateDurationSchedule(DurationSchedule durSchd) throws SCCException {
    	
        Tenx.setUp();
        try {
           List<Schedule> emailListTable = Schedule.select().where(Schedule.NAME.isEqualTo(durSchd.getName())
           		.and(Schedule.TYPE.isEqualTo(Schedule.Type.DURATION_OF_TIME.getCode()))).execute();
           if(emailListTable.size() !=1)
               return null;
           Schedule oldSchd = emailListTable.get(0);
           
            /* Name */
           oldSchd.setName(durSchd.getName());
           oldSchd.setCreatedBy(getLoginUser());
           /* description */
           oldSchd.setDescription(durSchd.getDescription());

           /*
            * Set type= DURATION_OF_TIME
            */
           oldSchd.setType(Schedule.Type.DURATION_OF_TIME.getCode());
           oldSchd.setEnabled(durSchd.isEnabled());
           
           /* Set Max Duration */
           oldSchd.setMaxDuration(durSchd.getDMax());
           
           /* Set Min Duration */
           oldSchd.setMinDuration(durSchd.getDMin());
           
           oldSchd.setSimpleSLC(durSchd.isSimpleSlc());
           /* set visibility */
          if(durSchd.isPublic()){
        	  // Same raw visibility codes as the calendar update: 0 for public, 1 otherwise.
        	  oldSchd.setVisibility(Integer.valueOf(0));
          }
          else{
        	  oldSchd.setVisibility(Integer.valueOf(1));
          }
          
          /* Set Roles */
          List<String>roleNames = durSchd.getRoles();
          Set<com.ibm.cc.model.Role>roleSet = new HashSet<com.ibm.cc.model.Role>();
          for(String roleName:roleNames){
          	List <com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select().where(Role.NAME.isEqualTo(roleName)).execute();
          	if(roleTable.size()==1){
          		roleSet.add((com.ibm.cc.model.Role)roleTable.get(0));
          	}
          }
           // Replaces the stored roles with only those names that resolved to exactly one Role.
           oldSchd.setRoles(roleSet);
           
          oldSchd.commit();
          return oldSchd;
        } finally {
            Tenx.tearDown();
        }
    }

    
    /**
     * Deletes only the first row of either handled type with this name, then commits the current
     * session; other rows that share the name stay, and if none match nothing happens.
     */
    public void delete(String schdId) {
        Tenx.setUp();
        try {
            List<Schedule> schdTable = Schedule.select()
                    .where(Schedule.NAME.isEqualTo(schdId).and(Schedule.TYPE.isEqualTo(Schedule.Type.CALENDAR_DAYS_AND_TIMES_THAT_REPEAT.getCode())
                    		.or(Schedule.TYPE.isEqualTo(Schedule.Type.DURATION_OF_TIME.getCode()))
                    		)
                    )
                    .execute();

            if (null != schdTable && schdTable.size() > 0) {
                Schedule schd = schdTable.get(0);
                schd.delete();
                PersistenceSession.currentSession().commit();
            }
        } finally {
            Tenx.tearDown();
        }

    }


    /**
     * Wraps the entity's own markInvalid in a session so callers need not open one.
     */
    @Override
    public void markInvalid(Schedule schedule) {
        Tenx.setUp();
        try {
        	schedule.markInvalid();
        } finally {
            Tenx.tearDown();
        }
    }

	/**
	 * Opens the session that findByNameInternal needs, then flips the status only when the row
	 * exists and is currently invalid; an unknown name or an already valid row is left as it is.
	 */
	public void markValid(String scheduleName) {
	 
		 Tenx.setUp();
		 try {
		     Schedule schedule = findByNameInternal(scheduleName);
		     
		     if (schedule != null && schedule.isStatusInvalid()) {
		    	 schedule.markValid();
		     }
		 } finally {
		     Tenx.tearDown();
		 }
		
	}

}
