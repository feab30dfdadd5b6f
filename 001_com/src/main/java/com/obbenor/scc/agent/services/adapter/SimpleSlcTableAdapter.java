/*
 * Loads, creates, updates and deletes simple-SLC database entities and keeps per-visibility-group
 * SLC engines and their workflow ordering in step with them. findAll reads every SIMPLE_SLC row
 * and turns each into XML. It builds an SccWorkflowSlcGroup with the engine for that row's data
 * visibility group, and rejects any simple SLC whose milestone needs schedule fields the related
 * Schedule lacks. Rows that are invalid or fail to load are marked invalid and dropped from the
 * engine's ordering. create and update rebuild an entity from a group through toTenxEntity. Each
 * database method brackets its work between Tenx.setUp and Tenx.tearDown in a finally block.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.Rule;
import com.ibm.cc.model.SLC;
import com.ibm.cc.model.SLCMilestone;
import com.ibm.cc.model.SLCMilestoneProperty;
import com.ibm.cc.model.Schedule;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.Milestone;
import com.obbenor.component.slc.group.PmWfGroups;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.StandardSlcGroup;
import com.obbenor.component.slc.group.WildcardSlcGroup;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.component.slc.schedule.CalendarTimeRange;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.SlcService;
import com.obbenor.scc.agent.services.pmslc.group.SccWorkflowSlcGroup;
import com.obbenor.scc.client.gui.build.slc.simple.SimpleSlcGroupConstants;
import com.obbenor.scc.common.SCCException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SimpleSlcTableAdapter extends AbstractEntityTableAdapter<SccWorkflowSlcGroup, SLC> {

	Logger logger = Logger.getLogger(SimpleSlcTableAdapter.class.getName());

	/**
	 * Shared singleton, filled by the first getInstance call.
	 */
	public static SimpleSlcTableAdapter instance;
	
	protected SlcEngine slcContext;
	
    private SlcMilestoneTableAdapter msAdapter = SlcMilestoneTableAdapter.getInstance();
    private DataVisibilityGroupTableAdapter dvgAdapter = DataVisibilityGroupTableAdapter.getInstance();
    private SlcSchedTableAdapter slcSchedAdapter;
    private RuleTableAdapter ruleAdapter;

    /**
     * Rows with no data visibility group are looked up and stored under a null key by findAll;
     * setSlcEngineMap must supply this map before findAll or the ordering cleanup runs.
     */
    protected Map<String, SlcEngine> slcEngineMap; // visibility group name => SLC engine

    public void setSlcEngineMap(Map<String, SlcEngine> slcEngineMap) {
		this.slcEngineMap = slcEngineMap;
	}
    
    /**
     * Private, use getInstance
     * @param slcContext
     */
    private SimpleSlcTableAdapter(SlcEngine slcContext){
        this.slcSchedAdapter = SlcSchedTableAdapter.getInstance(slcContext);
        this.ruleAdapter = RuleTableAdapter.getInstance();
        this.slcContext = slcContext;
    }


    /**
     * The engine passed on the first call fixes slcContext and the schedule adapter; later calls
     * return that same instance and ignore their argument.
     */
    public static SimpleSlcTableAdapter getInstance(SlcEngine slcContext) {
        if (instance == null) {
          instance = new SimpleSlcTableAdapter(slcContext);
        }
        return instance;
    }


	public void updatePriority(String slcName, int priority) {
	}

	/**
	 * Returns only SIMPLE_SLC rows that convert and validate; every other row is marked invalid
	 * and removed from its engine's ordering, so a bad row never aborts the whole load.
	 */
	@SuppressWarnings("unused")
	@Override
	public List<SccWorkflowSlcGroup> findAll() {
		List<SccWorkflowSlcGroup> slcs = new ArrayList<SccWorkflowSlcGroup>();

		com.ibm.cc.embedded.Tenx.setUp();
		try{
			List<SLC> entities = listTenxEntities();

			for(SLC entity : entities) {
				// Rows already flagged invalid are skipped before any XML is built, but still
				// removed from the ordering so the engine keeps no stale entry.
				if (entity.isStatusInvalid()) {
					// do not process any invalid slc
					removeSlcFromWFOrderingTxt(entity);
					continue;
				}
				String xml = toXML(entity);
				try {
					// Only the first schedule is checked; a row with no schedules throws here and
					// lands in the catch below, which marks it invalid.
					com.ibm.cc.model.Schedule slcSchedule = entity.getSchedules().iterator().next();
					DataVisibilityGroup dvg = entity.getDataVisibilityGroup();
					String dvgName = null;
					if (dvg != null) dvgName = dvg.getName();

					// add an engine for a visibility group that has none yet
					if (!slcEngineMap.containsKey(dvgName) ){
						// Engines are created lazily, one per visibility group name, so the first
						// SLC seen for a group registers its engine for all later rows.
						SlcService slcService = SCCAgentContext.getSlcService();
						SlcEngine slcEngine = slcService.addSlcEngine(dvgName);
						slcEngineMap.put(dvgName, slcEngine);
						logger.info("SimpleSlcTableAdapter.findAll() adding SlcEngine for visibility group: |" + dvgName + "|");				
					} 

					// The cast assumes the engine's builder yields SccWorkflowSlcGroup; any other
					// result throws ClassCastException into the catch.
					SccWorkflowSlcGroup slc = (SccWorkflowSlcGroup) slcEngineMap.get(dvgName).getComponentBuilder().buildSlcGroup(xml);
					// A simple SLC is validated through its first milestone only: each range or
					// duration the milestone uses must have both ends set in the related Schedule.
					if (slc.isSimpleSlc()) {
						// validate simple SLC
						Milestone ms = (Milestone) slc.getMilestones().get(0);
						Integer nsrS = slcSchedule.getNormalStartRangeStartTime();
						Integer nsrE = slcSchedule.getNormalStartRangeEndTime();
						Integer nerS = slcSchedule.getStartTime();
						Integer nerE = slcSchedule.getEndTime();
						String dMin = slcSchedule.getMinDuration();
						String dMax = slcSchedule.getMaxDuration();

						TimeBounds tb = ms.getScheduledTime();
						if (tb != null) {
							CalendarTimeRange ctrNsr = tb.getNsr();
							// Example: the milestone has an NSR but the schedule's
							// normal-start-range end time is null, so this throws and the row is
							// marked invalid.
							if (ctrNsr != null && (nsrS == null || nsrE == null)) {
								throw new SlcException("Invalid Simple SLC, missing NSR in related Schedule");
							}
							CalendarTimeRange ctrNer = tb.getNer();
							if (ctrNer != null && (nerS == null || nerE == null)) {
								throw new SlcException("Invalid Simple SLC, missing NER in related Schedule");
							}
						}
						DurationSchedule ds = ms.getScheduledDuration();
						if (ds != null && (dMin == null || dMax == null)) {
								throw new SlcException("Invalid Simple SLC, missing Duration Min/Max in related Schedule");
						}
					}
					slcs.add(slc);
				}
				catch(Exception e) {
					// Both the table-adapter markInvalid with LOAD_INVALID and the entity's own
					// markInvalid run, then the row is removed from its engine's ordering.
					logger.error("Cannot convert xml to slc " + xml);
					markInvalid(entity, INVALID_TYPE.LOAD_INVALID, entity.getName(), "Cannot convert xml to slc " + xml + "\n" + e.getMessage(), true);	
					entity.markInvalid();
					removeSlcFromWFOrderingTxt(entity);
				}	  		
			}
			// Runs once after the loop, so ordering entries that no database row backs are cleared
			// only after every engine has been registered.
			removeSlcNotInDBFromWFOrderingTxt();	//special case, need to remove slc existed in wfordering.txt but not in db or does not apply to a valid DVG
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
		return slcs;
	}

	/**
	 * Returns the first row with that name regardless of type, or null when none exists.
	 */
	@Override
	public SLC findByName(String slcName) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			return findByNameInternal(slcName);
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
	}
	
	private SLC findByNameInternal(String slcName) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			List<SLC> groups = SLC.select().where(SLC.NAME.isEqualTo(slcName)).execute();

			if(groups ==null || groups.size() <=0)
				return null;

			return groups.get(0);
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}		
	}

	/**
	 * Like findByNameInternal but also matches the SLC type column; null when nothing matches.
	 */
	private SLC findByNameAndTypeInternal(String slcName, String slcType) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			List<SLC> groups = SLC.select().where((SLC.NAME.isEqualTo(slcName)).and(SLC.TYPE.isEqualTo(slcType))).execute();

			if(groups ==null || groups.size() <=0)
				return null;

			return groups.get(0);
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}		
	}
	
	/**
	 * An existing name turns the call into updateMockSlc, so repeated calls with the same group
	 * never insert duplicates. New rows get priority 0 and status VALID.
	 */
	public SLC createMockSlc(SlcGroup group) throws SCCException {
		String slcName = group.getName();

		SLC existedSLC = findByName(slcName);
		if (existedSLC != null) {
			return updateMockSlc(group);
		}

		com.ibm.cc.embedded.Tenx.setUp();
		try{

			SLC simpleSlc = SLC.newInstance();
			simpleSlc.setName(slcName);
			List<String> schedules = group.getSchedules();
			for(String scheduleName : schedules) {
				// Every schedule name must resolve; the first missing one aborts with SCCException
				// before anything is committed.
				Schedule slcSchedule = slcSchedAdapter.findByName(scheduleName);
				if(slcSchedule != null)
					simpleSlc.addToSchedules(slcSchedule);
				else
					throw new SCCException("Cannot create SLC because it references a schedule that does not exist.  SLC: " +  slcName + "  Schedule : " + scheduleName);
			}

			// The type follows the group's class: workflow groups must not be simple, then
			// wildcard, then standard; any other class is rejected.
			if(group instanceof WorkflowSlcGroup) {
				if(((WorkflowSlcGroup)group).isSimpleSlc()) {
					// Don't handle simple SLC
					logger.error("Should not be a Simple SLC");

					throw new SCCException("Should not be a Simple SLC here");
				} else
					simpleSlc.setType(SLC.Type.WORKFLOW_SLC);
			} else if(group instanceof WildcardSlcGroup) {
				simpleSlc.setType(SLC.Type.WILDCARD_SLC);
			} else if(group instanceof StandardSlcGroup) {
				simpleSlc.setType(SLC.Type.STANDARD_SLC);
			} else {
				logger.error("Error when mock slc. Unknown SLC Type!" );
				throw new SCCException("Unknown SLC Type");
			}

			// An empty or null visibility group leaves the entity without a data visibility group.
			String dvgName = group.getVisibilityGroup();
			if(dvgName == null || dvgName.length() == 0) {
				//no dvg, to global
				dvgName = SlcConstants.GLOBAL_VISIBILITY_GROUP;			
			}
			else
				simpleSlc.setDataVisibilityGroup(dvgAdapter.findByName(dvgName));
			simpleSlc.setCreatedBy(getLoginUser());
			simpleSlc.setCreationDate(new Date());
			simpleSlc.setPriority(0);
			simpleSlc.setStatus(SLC.Status.VALID);

			simpleSlc.commit();

			return simpleSlc;
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
	}
	
	/**
	 * Expects a row with the group's name to exist already, as createMockSlc ensures before
	 * calling. Replaces its schedules and visibility group and resets its status to VALID.
	 */
	public SLC updateMockSlc(SlcGroup group) throws SCCException {
		com.ibm.cc.embedded.Tenx.setUp();
		try{

			SLC existedSlc = findByNameInternal(group.getName());
			// A throwaway entity collects the resolved schedules so the existing row's schedule
			// set is replaced in a single setSchedules call.
			SLC updatedSlc = SLC.newInstance();
			List<String> schedules = group.getSchedules();
			for(String scheduleName : schedules) {
				Schedule slcSchedule = slcSchedAdapter.findByName(scheduleName);
				if(slcSchedule != null)
					updatedSlc.addToSchedules(slcSchedule);
				else
					throw new SCCException("Cannot update SLC because it references a schedule that does not exist.  SLC: " +  group.getName() + "  Schedule : " + scheduleName);
			}
			existedSlc.setSchedules(updatedSlc.getSchedules());


			if(group instanceof WorkflowSlcGroup) {
				if(((WorkflowSlcGroup)group).isSimpleSlc()) {
					// Don't handle simple SLC
					logger.error("Should not be a Simple SLC");

					throw new SCCException("Should not be a Simple SLC here");
				} 
			} 

			String dvgName = group.getVisibilityGroup();
			if(dvgName == null || dvgName.length() == 0) {
				//no dvg, to global
				dvgName = SlcConstants.GLOBAL_VISIBILITY_GROUP;			
			}
			else
				existedSlc.setDataVisibilityGroup(dvgAdapter.findByName(dvgName));

			existedSlc.setStatus(SLC.Status.VALID);

			existedSlc.commit();

			return existedSlc;
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
	}

	/**
	 * Returns null instead of throwing when an SLC with that name already exists.
	 */
	@Override
	public SLC create(SccWorkflowSlcGroup sccObject) throws SCCException {
		String slcName = sccObject.getName();

		SLC existedSLC = findByName(slcName);
		if (existedSLC != null) {
			return null;
		}

		com.ibm.cc.embedded.Tenx.setUp();
		try{

			SLC simpleSlc = SLC.newInstance();

			simpleSlc = toTenxEntity(sccObject, simpleSlc);
			simpleSlc.setCreatedBy(getLoginUser());
			simpleSlc.setCreationDate(new Date());
			// Places the new SLC after every SLC in the same visibility group; for example, a
			// group whose highest priority is 4 gives the new row 5.
			simpleSlc.setPriority(SLC.getMaxPriority(simpleSlc.getDataVisibilityGroup()) + 1);
			simpleSlc.setStatus(SLC.Status.VALID);

			simpleSlc.commit();

			return simpleSlc;
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
	}
	
	
	/**
	 * Overwrites every mapped field of slc from the group and forces type SIMPLE_SLC. Schedules,
	 * milestones and rules are cleared and rebuilt, so create and update share one mapping.
	 */
	private SLC toTenxEntity(SccWorkflowSlcGroup sccObject, SLC slc) throws SCCException {
		slc.setName(sccObject.getName());
		slc.setDescription(sccObject.getDescription());
		slc.setConcurrenceCount(sccObject.getConcurrenceCount());
		slc.setCorrelatorSource(sccObject.getCorrelatorSource());

		String dvgName = sccObject.getVisibilityGroup();
		if(dvgName == null || dvgName.length() == 0) {//no dvg, to global
			dvgName = SlcConstants.GLOBAL_VISIBILITY_GROUP;			
		}
		else {		
			slc.setDataVisibilityGroup(dvgAdapter.findByName(sccObject.getVisibilityGroup()));
		}
		List<String> schedules = sccObject.getSchedules();
		// Clearing first makes the schedule set match the group exactly; a schedule missing from
		// the database throws SCCException.
		slc.removeAllSchedules();
		
		for(String scheduleName : schedules) {
			Schedule slcSchedule = slcSchedAdapter.findByName(scheduleName);
			if(slcSchedule != null)
				slc.addToSchedules(slcSchedule);
			else
				throw new SCCException("Schedule : " + scheduleName + " does not exist in DB");
		}

		slc.setEnabled(sccObject.isEnabled());
		// Fire-once and jeopardy message lists are always cleared, whatever the group holds.
		slc.setFireOnceMessageList(null);
		slc.setJeopardyMessageList(null);

		slc.setMissingEvent(sccObject.isMissingNotificationGenerated());
		slc.setSuppressMilestoneMessages(sccObject.isSuppressMilestoneMessages());
		slc.setRelativeMilestoneSchedules(sccObject.isRelativeMilestoneSchedules());

		slc.setMonitorToleranceStart(sccObject.getMonWindowPaddingStart());
		slc.setMonitorToleranceEnd(sccObject.getMonWindowPaddingEnd());

		slc.setType(SLC.Type.SIMPLE_SLC);

		Set<SLCMilestone> mss = slc.getMilestones();
		// Delete old milestones and milestone properties
		if (mss != null && mss.size() > 0) {
			// Properties are deleted before their milestone, and both before removeAllMilestones,
			// so no milestone or property rows stay behind.
			for (SLCMilestone ms : mss) {
				Set<SLCMilestoneProperty> msProperties = ms.getMilestoneProperties();
				if (msProperties != null && msProperties.size() > 0) {
					for (SLCMilestoneProperty msp : msProperties) {
						msp.delete();
					}
				}
				ms.delete();
			}
		}
		slc.removeAllMilestones();
		List<Milestone> milestones = sccObject.getMilestones();
		for(Milestone ms : milestones) {
			// New milestone entities come from SlcMilestoneTableAdapter and are linked back to
			// this SLC before being added.
			SLCMilestone slcMS = msAdapter.toTenxEntity(ms.getDomainObject());
			slcMS.setWorkflowSlc(slc);
			slc.addToMilestones(slcMS);
		}		

		// update rules relationship
		slc.removeAllRules();
		String[] messagesID = SimpleSlcGroupConstants.RULE_MESSAGES;
		for (int i = 0; i < messagesID.length; i++) {
			// Rules are found by convention as the SLC name, an underscore and each RULE_MESSAGES
			// id; ids with no such rule are skipped.
			Rule tempRule = ruleAdapter.findByName(sccObject.getName() + "_" + messagesID[i]);
			if (tempRule != null) {
				slc.addToRules(tempRule);
			}
		}
		return slc;
	}

	/**
	 * Any failure, including a missing row, is logged and turned into a null return instead of an
	 * exception.
	 */
	@Override
	public SLC update(SccWorkflowSlcGroup sccObject) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{

			SLC existedSlc = findByNameInternal(sccObject.getName());
			existedSlc = toTenxEntity(sccObject, existedSlc);
			existedSlc.commit();
			return existedSlc;
		}
		catch(Exception e)
		{
			logger.error(e);
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
		return null;	
	}

	/**
	 * Deleting a name that does not exist does nothing; otherwise the current persistence session
	 * is committed at once.
	 */
	@Override
	public void delete(String slcName) {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			SLC deletedSlc = findByNameInternal(slcName);
			if(deletedSlc != null) {
				deletedSlc.delete();
				PersistenceSession.currentSession().commit();
			}
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}
	}
	/**
	 * Restricted to SIMPLE_SLC rows; listAllSLC returns every type.
	 */
	private List<com.ibm.cc.model.SLC> listTenxEntities() {
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			List<SLC> slcs = new ArrayList<SLC>();
			slcs = SLC.select().where(SLC.TYPE.isEqualTo(com.ibm.cc.model.generated.SLC.Type.SIMPLE_SLC)).execute();
			return slcs;
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}		
	}

    /**
     * 
     * @return all SLC in the database.
     */
    public List<SLC> listAllSLC() {
        com.ibm.cc.embedded.Tenx.setUp();
        try{
            List<SLC> slcs = new ArrayList<SLC>();
            slcs = SLC.select().execute();
            for(com.ibm.cc.model.SLC slc:slcs){
                slc.getDataVisibilityGroup(); //populate dvg
            }
            return slcs;
        }
        finally{
            com.ibm.cc.embedded.Tenx.tearDown();
        }       
    }
	
	/**
	 * Returns null when no SLC has that name.
	 */
	public String getEntityXML(String slcName){
		com.ibm.cc.embedded.Tenx.setUp();
		try{
			SLC slc = findByNameInternal(slcName);
			if(slc == null)
				return null;
			return toXML(slc);
		}
		finally{
			com.ibm.cc.embedded.Tenx.tearDown();		
		}		
	}	

    /**
     * Runs the entity's own markInvalid inside a Tenx setUp and tearDown pair.
     */
    @Override
    public void markInvalid(SLC slc){
    	com.ibm.cc.embedded.Tenx.setUp();
    	try{    		        
    		slc.markInvalid();
    	}
    	finally{
    		com.ibm.cc.embedded.Tenx.tearDown();		
    	}    	
    }
    
    /**
     * Finds the engine by the SLC's visibility group name, null for none, and removes the SLC name
     * from that engine's ordering.
     */
    public void removeSlcFromWFOrderingTxt(SLC slc){
    	DataVisibilityGroup dvg = slc.getDataVisibilityGroup();
		String dvgName = null;
		if (dvg != null) dvgName = dvg.getName();    	
		if(slcEngineMap==null) return;
		SlcEngine slcEngine =slcEngineMap.get(dvgName);
		String slcid = slc.getName();
		// When no engine is found the error is logged and the call below fails into the catch, so
		// this method does not throw.
		if(slcEngine==null) configLogger.error("Can not find SLC Engine for dvg:"+dvgName+". Fail to delete SLC:"+slcid+" from WFOrdering.txt.");
		try{
			PmWfGroups groups = (PmWfGroups)(Object)slcEngine.getPmWfGroups();
			if(groups != null)
				((PmWfGroups)(Object)slcEngine.getPmWfGroups()).removeGroupInOrder(slcid);
		}catch (Exception e) {
			configLogger.error("Fail to delete SLC:"+slcid+" from WFOrdering.txt.");
		}
    }
    
    /**
     * Compares each engine's ordering with the SLC names in the database and removes names that
     * have no row or whose row belongs to a different visibility group.
     */
    private void removeSlcNotInDBFromWFOrderingTxt(){
    	/* in some case, a slc is loaded into wfordering.txt and is deleted right away 
    	 * before the slc is loaded into slcContext. There will be a case that wfordering.txt still has 
    	 * the info of the SLC. The service needs to handle this case
    	 *  
    	 */
    	//get list of SLC that is existed in db
    	List<SLC> slcList = listAllSLC();
    	// Names from every SLC type are collected, so an ordering entry survives this pass as long
    	// as any row has that name.
    	Set<String> slcNameSet = new HashSet<String>(); 
    	for(int i=0;i<slcList.size(); i++){
    		slcNameSet.add(slcList.get(i).getName());
    	}
    	
    	if(slcEngineMap==null) return;

    	for(SlcEngine engine: slcEngineMap.values()){
	    	//get groupInorder of each engine
	    	List<String> groupInOrder = engine.getWFGroupsInOrder();
	    	List<String> groupTobeDelete = new ArrayList<String>();
	    	//check group of engine with list of SLC from DB
	    	for(String slcName:groupInOrder){
	    		if(!slcNameSet.contains(slcName)){
	    			groupTobeDelete.add(slcName);
	    		}
	    		else{
	    			//is existed won't work because of the case textdvg and textdvg2 has 
	    			//same group name. because one of them is deleted some where else. 
	    			//The operation will delete a group in wrong dvg.
	    			//check dvg of original group with engine's one
	    			SLC slc = SLC.findByName(slcName);
	    			if(slc!=null){
	    				DataVisibilityGroup dvg = slc.getDataVisibilityGroup();
	    				// Missing groups on either side compare as an empty name. Example: SLC "A"
	    				// stored under group "X" but listed in the engine for "Y" is removed from
	    				// Y's ordering.
	    				String dvgName = dvg==null? "":dvg.getName();
	    				String engineDvgName = engine.getVisibilityGroup()==null?"":engine.getVisibilityGroup();
	    				if(!dvgName.equals(engineDvgName) && !groupTobeDelete.contains(slcName)){	    				
    						groupTobeDelete.add(slcName);
	    				}
	    			}
	    		}
	    	}
	    	//delete the group not existed in db
	    	for(String slcName:groupTobeDelete){
	    		try{
	    			// Each removal is tried on its own, so one failure is logged and the remaining
	    			// names are still processed.
	    			PmWfGroups groups = (PmWfGroups)(Object)engine.getPmWfGroups();
	    			if(groups != null)
	    				((PmWfGroups)(Object)engine.getPmWfGroups()).removeGroupInOrder(slcName);
	    			configLogger.error("SLC:"+slcName+" is not existed in DB or does not apply to a valid DVG,"+ 
	    					" try to delete SLC:"+slcName+" from WFOrdering.txt, deleted.");
	    		}catch(Exception e){
	    			configLogger.error("SLC:"+slcName+" is not existed in DB or does not apply to a valid DVG,"+ 
	    					" try to delete SLC:"+slcName+" from WFOrdering.txt, but failed.");	    			
	    		}
	    	}
    	}
    }
}
