/*
 * Maps rule schedules to persisted Schedule rows of type RULE_SCHEDULE and back. Every public
 * method wraps its persistence work in Tenx.setUp and a Tenx.tearDown in a finally block.
 * findByNameInternal has no such wrapper, so it is only called from inside one, as markValid does.
 * findAll turns each row into XML with toXML and rebuilds a RuleSchedule through EmailListBuilder.
 * create and update copy the same fields from a RuleSchedule onto a new or an existing row, then
 * commit it.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Calendar;
import com.ibm.cc.model.Role;
import com.ibm.cc.model.Schedule;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.scc.agent.services.emailList.EmailListBuilder;
import com.obbenor.scc.agent.services.rule_v3.RuleSchedule;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class RuleSchedTableAdapter extends AbstractEntityTableAdapter<RuleSchedule, Schedule> {
    
    Logger logger = Logger.getLogger(RuleSchedTableAdapter.class.getName());
    public static RuleSchedTableAdapter instance ;
    /**
     * Creates the shared adapter on the first call and returns that same object on every later
     * call.
     */
    public static RuleSchedTableAdapter getInstance(){
    	if(instance == null){
    		instance = new RuleSchedTableAdapter();
    	}
    	return instance;
    }

    /**
     * Loads every Schedule row of type RULE_SCHEDULE, inside its own setUp/tearDown pair. tearDown
     * runs even if the query throws, and the exception still reaches the caller.
     */
    private List<Schedule> listTenxEntities() {
        List<Schedule> schds = new ArrayList<Schedule>();
        Tenx.setUp();
        try {
            schds = Schedule.select().where(Schedule.TYPE.isEqualTo(
                    com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode())).execute();
        } finally {
            Tenx.tearDown();
        }       
        return schds;
    }
    
    @Override
    public List<RuleSchedule> findAll() {
        List<RuleSchedule> ruleSchds = new ArrayList<RuleSchedule>();
        List<Schedule> entities = listTenxEntities();
        for (Schedule entity : entities) {
            // Starts as an empty string so the error log still has a value to print when toXML
            // itself throws.
            String xml = "";
            try {
                xml = toXML(entity);
                // If the builder returns some other type, the cast throws and the catch below
                // skips the row.
                RuleSchedule ruleSchd = (RuleSchedule) EmailListBuilder.buildEmailList(xml);
                ruleSchds.add(ruleSchd);
            } catch (Exception e) {
                logger.error("Cannot convert xml to Rule Schedule \n" + xml);
            }
        }

        return ruleSchds;
    }

    @Override
    public Schedule findByName(String entityId) {
        Tenx.setUp();
        try {
            List<Schedule> schs = Schedule
                    .select()
                    .where(Schedule.NAME.isEqualTo(entityId).and(
                            Schedule.TYPE.isEqualTo(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode()))).execute();
            // When several rows share the name, only the first is returned; null means no match.
            if (schs != null &&  schs.size()>0)
                return schs.get(0);
            
            return null;
        } finally {
            Tenx.tearDown();
        }
    }
    
    /**
     * Runs the same query as findByName but opens no Tenx session, so the caller must already hold
     * one.
     */
    private Schedule findByNameInternal(String entityId) {
        List<Schedule> schs = Schedule
                .select()
                .where(Schedule.NAME.isEqualTo(entityId).and(
                        Schedule.TYPE.isEqualTo(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode()))).execute();
        if (schs != null &&  schs.size()>0)
            return schs.get(0);
        
        return null;
    }

    @Override
    public Schedule create(RuleSchedule ruleSchd) throws SCCException {
        Tenx.setUp();
        try {
            Schedule newSchd = Schedule.newInstance();
            newSchd.setName(ruleSchd.getId());
            newSchd.setCreatedBy(getLoginUser());
            newSchd.setDescription(ruleSchd.getDesc());
            newSchd.setType(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode());
            // The calendar is matched by name. With no match the calendar is left unset; with
            // several matches the first one is used.
            List<Calendar> calTable = Calendar.select().where(Calendar.NAME.isEqualTo(ruleSchd.getCalendarId())).execute();
            if (calTable.size()>=1) {
                newSchd.setCalendar(calTable.get(0));
            }
            newSchd.setCheckScheduleAgainstEvent(ruleSchd.useEventTime());
            newSchd.setEnabled(ruleSchd.isEnabled());
            // parseInt throws NumberFormatException on a null or non-numeric value. Nothing
            // catches it here, so the row is never committed, and tearDown still runs.
            newSchd.setEndDayOffset(Integer.parseInt(ruleSchd.getScheduleEndDay()));
            String endTime = ruleSchd.getScheduleEndTime();
            // Colons are stripped so the time is stored as an HHMM integer: "17:30" becomes 1730,
            // and "09:05" becomes "0905", which parses to 905.
            endTime = endTime.replace(":", "");
            newSchd.setEndTime(Integer.parseInt(endTime));
            String startTime = ruleSchd.getScheduleStartTime();
            startTime = startTime.replace(":", "");
            newSchd.setStartTime(Integer.parseInt(startTime));
            newSchd.setTimeZone(ruleSchd.getTimeZoneAsString());
            if (ruleSchd.isPublic()) {
                newSchd.setVisibility(com.ibm.cc.model.generated.Schedule.Visibility.ALL_USERS);
            } else {
                newSchd.setVisibility(com.ibm.cc.model.generated.Schedule.Visibility.ONLY_USERS_THAT_CAN_EDIT_THIS_SCHEDULE);
            }
            List<String> roleNames = ruleSchd.getRoles();
            Set<Role> roleSet = new HashSet<Role>();
            for (String roleName:roleNames) {
                List<com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select()
                        .where(Role.NAME.isEqualTo(roleName)).execute();
                // A role is added only when its name matches exactly one row; unknown or ambiguous
                // names are dropped without an error.
                if (roleTable.size()==1)
                    roleSet.add((Role) roleTable.get(0));
            }
            newSchd.setRoles(roleSet);
            newSchd.setStatus(com.ibm.cc.model.generated.Schedule.Status.VALID);
            // The status is set to VALID before this commit, so a newly created schedule always
            // starts valid.
            newSchd.commit();
            return newSchd;
        } finally {
            Tenx.tearDown();
        }   
    }
    
    @Override
    public Schedule update(RuleSchedule ruleSchd) throws SCCException {
        Tenx.setUp();
        try {
            List<Schedule> schedListTable = Schedule.select().where(Schedule.NAME.isEqualTo(ruleSchd.getId()).and((Schedule.TYPE)
                    .isEqualTo(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode()))).execute();
            // Unlike findByName, update needs exactly one matching row and returns null for zero
            // or several matches, writing nothing.
            if(schedListTable.size()!=1)
                return null;
            Schedule oldSchd = schedListTable.get(0);
            oldSchd.setName(ruleSchd.getId());
            // The creator is overwritten with the current login user on every update.
            oldSchd.setCreatedBy(getLoginUser());
            oldSchd.setDescription(ruleSchd.getDesc());
            oldSchd.setType(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode());
            List<Calendar> calTable = Calendar.select().where(Calendar.NAME.isEqualTo(ruleSchd.getCalendarId())).execute();
            if (calTable.size()>=1) {
                oldSchd.setCalendar(calTable.get(0));
            }
            oldSchd.setCheckScheduleAgainstEvent(ruleSchd.useEventTime());
            oldSchd.setEnabled(ruleSchd.isEnabled());
            oldSchd.setEndDayOffset(Integer.parseInt(ruleSchd.getScheduleEndDay()));
            String endTime = ruleSchd.getScheduleEndTime();
            endTime = endTime.replace(":", "");
            oldSchd.setEndTime(Integer.parseInt(endTime));
            String startTime = ruleSchd.getScheduleStartTime();
            startTime = startTime.replace(":", "");
            oldSchd.setStartTime(Integer.parseInt(startTime));
            oldSchd.setTimeZone(ruleSchd.getTimeZoneAsString());
            if (ruleSchd.isPublic()) {
                oldSchd.setVisibility(0);
            } else {
                oldSchd.setVisibility(1);
            }
            List<String> roleNames = ruleSchd.getRoles();
            Set<Role> roleSet = new HashSet<Role>();
            for (String roleName:roleNames) {
                List<com.ibm.tenx.app.admin.user.model.Role> roleTable = Role.select()
                        .where(Role.NAME.isEqualTo(roleName)).execute();
                if (roleTable.size()==1)
                    roleSet.add((Role) roleTable.get(0));
            }
            // The new role set replaces the existing roles. Update never touches the status, so an
            // invalid schedule stays invalid.
            oldSchd.setRoles(roleSet);
            oldSchd.commit();
            return oldSchd;
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public void delete(String schdId) {
        Tenx.setUp();
        try {
            List<Schedule> schdTable = Schedule.select().where(Schedule.NAME.isEqualTo(schdId).and((Schedule.TYPE)
                    .isEqualTo(com.ibm.cc.model.generated.Schedule.Type.RULE_SCHEDULE.getCode()))).execute();
            // Deletes only when exactly one row matches; zero or several matches do nothing and
            // raise no error.
            if(schdTable.size()==1){
                Schedule schd=schdTable.get(0);
                schd.delete();
                // Deleting the row does not commit it, so the current session is committed
                // explicitly.
                PersistenceSession.currentSession().commit();
            }
        } finally {
            Tenx.tearDown();
        }
        
    }

    @Override
    public void markInvalid(Schedule schedule) {
        Tenx.setUp();
        try {
            schedule.markInvalid();
        } finally {
            Tenx.tearDown();
        }
    }
    
    public void markValid(String id) {
        Tenx.setUp();
        try {
            Schedule schedule = findByNameInternal(id);
            // Only an invalid schedule is changed. An unknown name or a schedule that is already
            // valid is left alone.
            if (schedule != null && schedule.isStatusInvalid()) {
                schedule.markValid();
            }
        } finally {
            Tenx.tearDown();
        }
    }
    
}
