/*
 * Builds, edits, duplicates or views a simple workflow SLC group through a sentence-style wizard.
 * The user picks an interest, server and file criteria, a timeframe and an action. doSave turns
 * the shared values map into server objects in a fixed order: calendar, schedule, action, caught
 * and ignored rules, milestone, and finally the SLC group itself. Later steps read keys that
 * earlier steps write, such as actionId, the schedule named after the SLC id, and the milestone
 * held in theWorkflowSlcGroup. So that order must be kept. When an existing group's XML is
 * supplied, loadValues maps it back into the same keys and setListModel rebuilds the sentence
 * shown to the user.
 */
package com.obbenor.scc.client.gui.build.slc.simple;

import com.obbenor.component.common.time.FiringCalendar;
import com.obbenor.component.common.time.RecurrencePattern;
import com.obbenor.component.slc.XmlSlcWorkflowBuilder;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.build.AddCommonCalendarWizard;
import com.obbenor.scc.client.gui.build.FinishSubPanel;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.WizardPanelManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowMilestone;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.CCWorkflowSlcUtil;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JRadioButton;

/**
 * Wizard whose sub panels and save logic share one values map; the keys ending in Comp hold the
 * chosen component, and the matching keys without the suffix hold what the user typed.
 */
public class AddSimpleSlcGroupWizard extends WizardPanelManager implements SimpleSlcGroupConstants
{
    /**
     * Agent used for every create, delete and lookup call made while saving.
     */
    IControlCenterAgent agent;

    /**
     * Filled in createSubPanels after all sub panels are added, so its last element is always the
     * FinishSubPanel.
     */
    SubPanel[] allSubPanels;

    /**
     * Created anew on every doSave; createMilestone adds the milestone to it and createSlc then
     * sets its attributes and sends it to the agent.
     */
    private CCWorkflowSlcGroup theWorkflowSlcGroup;
    Map properties;
    /**
     * Static and shared by all wizard instances; setDefaults fills it with rows keyed by component
     * id, each row being {id, sentence prefix, default text}.
     */
    static HashMap defaults = new HashMap();
    /**
     * Attribute map of the rule that fires the chosen action, set by getRules; doSave reads its id
     * and dvg when rolling back.
     */
    Map rulesValues;
    /**
     * Attribute map of the rule that routes the listed ignored messages to "no operation"; also
     * set by getRules.
     */
    Map ignoredRulesValues;
    Map oldChoices;

    /**
     * Order of the sentence built by setListModel; for each tag, the wizard reads both tag and tag
     * + "Comp" from values.
     */
    static String[] sentenceParts = {
        "interest",
        "serverRadioGroup",
        "processName",
        "destFile",
        "submitter",
        "remoteNode",
        "timeframe",
        "action",
    };
    
    /** Index of the sentence prefix in a defaults entry */
    final int PREFIX = 1;

    /** Index of the default value in a defaults entry */
    final int DEFAULT = 2;
    /**
     * Set true by doSave when values says update; createRules uses it to choose the progress
     * message.
     */
    boolean update = false;
    boolean duplicate = false;
    /**
     * Parsed from the "enabled" value in doSave and copied into each rule's enabled attribute by
     * mapRulesValues.
     */
    boolean isSimpleSLCEnabled = false;
    private static final String PROPERTY = "workflowSlcGroup.milestones.milestone.properties.property";

    /**
     * The title is chosen in order update, then duplicate, then read-only, so a read-only view
     * always gets the view title. A duplicate also drops the source id from values.
     */
    public AddSimpleSlcGroupWizard(CCDialog d, Map attribs)
    {
    	super("addSimpleSlcGroup", d, attribs);
        agent = cc.getAgent();
        rulesValues = new HashMap();
        ignoredRulesValues = new HashMap();
        oldChoices = new HashMap();

        // Re-running setDefaults only overwrites the same keys with the same rows, so constructing
        // several wizards is harmless.
        setDefaults();

        setObjectDvg("????");

        // Only the exact string "true" counts; null or any other text leaves the wizard in create
        // mode.
        String isUpdate = (String) values.get("update");
        if (isUpdate != null && isUpdate.equals("true")) {
        	d.setTitle(rf.getString("addSimpleSlcGroup.update.title"));
        	String isDuplicate = (String) values.get("duplicate");
        	if (isDuplicate != null && isDuplicate.equals("true")) {
        		d.setTitle(rf.getString("addSimpleSlcGroup.duplicate.title"));
        		values.remove("id");
        		duplicate = true;
        	}
        }
        String isReadOnly = (String) values.get("_readOnly");
        if (isReadOnly != null && isReadOnly.equals("true")) {
        	d.setTitle(rf.getString("addSimpleSlcGroup.view.title"));
        	values.put("borderMessage", "");
        }
    }

    /**
     * Creates the wizard's sub panels, loading existing values first when an xml is given.
     */
    @Override
    protected void createSubPanels()
    {
    	// The instruction text is the default border message; read-only mode blanks it because the
    	// user cannot edit the sentence.
    	ClientMessage msg = new ClientMessage("simpleSlcGroup.sentenceInstruction");
        values.put("borderMessage", msg.toString());
        
        String isReadOnly = (String) values.get("_readOnly");
        if  (isReadOnly != null && isReadOnly.equals("true"))
        	values.put("borderMessage", "");

        // This local shadows the field and only decides which finish message the last panel shows.
        boolean update = false;
		try {
			String xml = (String) values.get("xml");
			// loadValues writes the stored id back into values. That is why a duplicate removes
			// "id" again here, even though the constructor already removed it.
			if (xml != null) {		     	
				loadValues(xml);
				// Passing null makes setListModel create a fresh list model from the loaded values
				// and store it under "sentence".
				setListModel(values, null);
				values.put("update", "true");
				update = true;
				String isDuplicate = (String) values.get("duplicate");
	        	if (isDuplicate != null && isDuplicate.equals("true")) {
	        		values.remove("id");
	        		duplicate = true;
	        	}
			} 
			else
				values.put("update", "false");
		} 
		catch (CCException ccex) {
	    	ResourcesFactory resources = ResourcesFactory.getInstance();
	        CCJOptionPane.showMessageDialog(this, ccex.getMessage(),
	                ccex.getFullMsg(), resources.getString(getName() + ".errorTitle"),
	                0);
	    	return;
		}
        // Panels are added in sentence order; FinishSubPanel must stay last because the code below
        // takes it from the end of the array.
        addSubPanel(new SimpleSlcGroupInterestSubPanel(this));
        addSubPanel(new SimpleSlcGroupCriteriaSubPanel(this));
        addSubPanel(new SimpleSlcGroupTimeframeSubPanel(this));
        addSubPanel(new SimpleSlcGroupActionSubPanel(this));
        addSubPanel(new SimpleSlcGroupIdentitySubPanel(this));
        addSubPanel(new FinishSubPanel(this));
        allSubPanels = getSubPanels();
        
        if (update) {
        	FinishSubPanel fsp = (FinishSubPanel)allSubPanels[allSubPanels.length-1];
	        if (duplicate)
	        	fsp.setMsgText(rf.getString("addSimpleSlcGroup.duplicate.finish.msgText"));
	        else
	        	fsp.setMsgText(rf.getString("addSimpleSlcGroup.update.finish.msgText"));
        }
    }

    @Override
    public void doSave(Map values) throws CCException
    {   
    	// A read-only view saves nothing; it only closes the dialog.
    	String isReadOnly = (String) values.get("_readOnly");
    	if (isReadOnly != null  && isReadOnly.equals("true")) {
    		dialog.dispose();
    		return;
    	}
    	
    	// Each flag turns true only after its create step returns, so a step that throws leaves
    	// its own flag false and its object is not deleted in the rollback below.
    	boolean calendarCreated = false, scheduleCreated = false, rulesCreated = false, actionCreated = false, milestoneCreated = false, slcCreated = false;
    	
    	String SimpleSLCEnabled = (String) values.get("enabled");
		// parseBoolean treats null or any text other than "true" (ignoring case) as false, which
		// disables the generated rules.
		isSimpleSLCEnabled = Boolean.parseBoolean(SimpleSLCEnabled);

        String isUpdate = (String) values.get("update");
        if (isUpdate != null && isUpdate.equals("true")) {
        	update = true;
        	
	        String isDuplicate = (String) values.get("duplicate");
	
			// saving replaces the old objects;
			// duplicating keeps them and just creates new ones
	        if  (isDuplicate == null  || !isDuplicate.equals("true")) {
	        	// The new objects reuse the SLC id as their own id, so the old ones are deleted
	        	// first when updating in place; a duplicate keeps the originals because it has a
	        	// different id.
	        	deleteOldObjects();
	        }
        }
        
        HashMap attribs = new HashMap();
        // The milestone and attributes are added later by createMilestone and createSlc, so each
        // save starts from an empty group.
        theWorkflowSlcGroup  = new CCWorkflowSlcGroup(attribs);

        values.put("WORKFLOW_SLC_GROUP", theWorkflowSlcGroup);

        values.put("simpleSlc", "true");
        
        // validateValues is protected, so a subclass can override it to block saving; here it
        // always returns true.
        if (validateValues())
		{
	        try {        	
		    	// Order matters: createAction sets actionId, which createRules reads through
		    	// getRules; createSchedule makes the schedule that mapMilestoneValues looks up;
		    	// createMilestone fills the group that createSlc sends.
		    	calendarCreated = createCalendar();
		        scheduleCreated = createSchedule();
		        actionCreated = createAction();
		        rulesCreated = createRules();
		        milestoneCreated = createMilestone();
		        slcCreated = createSlc();    
		        // After a successful save, a second save from the same wizard follows the update
		        // path.
		        values.put("update", "true");
	        } 
	    	catch (CCException ex) {
	    		// Rollback runs only for a new group. The calendar, schedule and action all share
	    		// the SLC id, while the rules use their own ids from rulesValues and
	    		// ignoredRulesValues.
	    		String id = (String) values.get("id");
	    		
	    		if (!update) {
		    		if (slcCreated) {
		    			// Each delete has its own try block whose exceptions are swallowed, so one
		    			// failed delete does not stop the others.
		    			try {
		    				agent.deleteSlaGroup(id);
		    			}
			    		catch (Exception e) {    		
			    		}
		    		}
		    		if (rulesCreated) {
		    			try {
		    				agent.deleteRule((String) rulesValues.get("id"), (String) rulesValues.get("dvg"), true);
		    				agent.deleteRule((String) ignoredRulesValues.get("id"), (String) rulesValues.get("dvg"), true);
		    			}
			    		catch (Exception e) {    		
			    		}
		    		}
		    		if (actionCreated) {
		    			try {
		    				agent.deleteAction(id);
		    			}
			    		catch (Exception e) {    		
			    		}
		    		}
		    		if (scheduleCreated) {
		    			try {
		    				agent.deleteSlaSchedule(id);
		    			}
			    		catch (Exception e) {    		
			    		}
		    		}
		    		if (calendarCreated) {
		    			try {
		    				agent.deleteCalendar(id, true);
		    			}
			    		catch (Exception e) {    		
			    		}
		    		}
	    		}
		    	
		    	// After any rollback, the error is shown and rethrown so the caller knows the save
		    	// failed.
		    	ResourcesFactory resources = ResourcesFactory.getInstance();
		        CCJOptionPane.showMessageDialog(this, ex.getMessage(),
		            ex.getFullMsg(), resources.getString(getName() + ".errorTitle"),
		            0);
		    	throw ex; 
	    	}	        
		}
    }

	protected boolean validateValues() throws CCException {
		return true;
	}

	/**
	 * Returns true only when a calendar was actually sent to the agent; duration and
	 * existing-schedule timeframes need no calendar.
	 */
	protected boolean createCalendar()
    	throws CCException
    {
        boolean calendarCreated = true;
		CCCalendar calendar = null;
		String timeframe = (String) values.get("timeframeComp");
		if (timeframe.equalsIgnoreCase("durationRadio") || timeframe.equalsIgnoreCase("existingScheduleRadio")) {
			calendarCreated = false;
		}
		else if (timeframe.equalsIgnoreCase("newScheduleRadio")) {
	        // The calendar is named after the SLC id, so mapScheduleValues can point the new
	        // schedule at it through calendarId.
	        calendar = AddCommonCalendarWizard.createCalendar(values);
	        calendar.setId((String) values.get("id"));
			calendar.setAttribute("name", (String) values.get("id"));
			calendar.setAttribute("simpleSlc", "true");
			CCUser user = cc.getUser();
			// For a restricted user, the object is limited to that user's role and made private;
			// the same block appears for schedules and actions.
			if (user != null && (user.isRestricted() || user.isDvgRestricted())) {	                
				CCRole role = user.getRole();
				calendar.setAttribute("roles", "");
				calendar.setAttribute("roles.role[0]", role.getId());
				calendar.setAttribute("vistype", "private");
			}
	        agent.createCalendar(calendar);
	        calendarCreated = true;
		}
        return calendarCreated;
    }
    
	/**
	 * Linear scan of the agent's calendar list by id; a null name or no match returns null.
	 */
	protected CCCalendar getCalendar(String calendarName) throws CCException {
		if (calendarName != null) {

			ArrayList<CCCalendar> calendars = agent.getCalendarsList();
			for (CCCalendar c : calendars) {
					String id = c.getId();
					if (id != null && id.equals(calendarName)) {
						return c;
					}
			}
		}
		return null;
	}

	/**
	 * Returns the attributes of the calendar named by the "timeframe" value, or an empty map when
	 * no such calendar exists.
	 */
	protected Map<String,String> getCalendarValues(Map values) throws CCException {
		Map calendarValues = new HashMap();
		String calendarName = (String) values.get("timeframe");
		CCCalendar calendar = getCalendar(calendarName);
		if (calendar != null)
		{
			calendarValues = calendar.getAttributes();
		}
		return calendarValues;
	}
	
	/**
	 * Creates a duration schedule or a calendar-based schedule under the SLC id and returns true;
	 * choosing an existing schedule creates nothing and returns false.
	 */
	protected boolean createSchedule()
		throws CCException
	{
	    boolean scheduleCreated  = true;
		CCSlaSchedule schedule = null;

		String timeframeComp = (String) values.get("timeframeComp");
		if (timeframeComp.equals("durationRadio"))
		{
			// Duration schedules keep only dMin and dMax, so every calendar and range key is
			// removed first.
			Map scheduleValues = mapScheduleValues(values);
			scheduleValues.remove("calendarId");
			scheduleValues.remove("timeZone");		
			scheduleValues.remove("nsr");
			scheduleValues.remove("nsr.start");
			scheduleValues.remove("nsr.end");
			scheduleValues.remove("ner");
			scheduleValues.remove("ner.day");
			scheduleValues.remove("ner.start");
			scheduleValues.remove("ner.end");
			schedule = new CCSlaSchedule(scheduleValues);
			agent.createSlaSchedule(schedule);
			scheduleCreated = true;
		}
		else if (timeframeComp.equals("existingScheduleRadio"))
		{
			scheduleCreated = false;
		}
		else {	
			// A calendar schedule has no duration bounds, so dMin and dMax are dropped.
			Map scheduleValues = mapScheduleValues(values);
			scheduleValues.remove("dMin");
			scheduleValues.remove("dMax");
			schedule = new CCSlaSchedule(scheduleValues);
			agent.createSlaSchedule(schedule);
			scheduleCreated = true;
	    }
	    return scheduleCreated;
	}
	
	/**
	 * Static lookup through the proxy singleton's agent. The match is on the timeframe argument
	 * against each schedule id, and null is returned when there is no match or timeframe is null.
	 */
	protected static CCSlaSchedule getSchedule(String scheduleName, String timeframe) throws CCException {
		ControlCenterProxy.getInstance();
	    IControlCenterAgent agent = ControlCenterProxy.getAgent();
		if (timeframe != null) {
			ArrayList<CCSlaSchedule> schedules = agent.getSlaSchedules();
			for (CCSlaSchedule s : schedules) {
					String id = s.getId();
					if (id != null && id.equals(timeframe)) {
						return s;
					}
			}
		}
		return null;
	}

	/**
	 * Builds the schedule attributes for the chosen timeframe. The new-schedule and duration
	 * branches give the schedule the SLC's id and description.
	 */
	protected Map<String,String> mapScheduleValues(Map values) throws CCException {
		Map<String,String> scheduleValues = new HashMap<String,String>();
		String timeframeComp = (String) values.get("timeframeComp");
		if (timeframeComp.equals("newScheduleRadio"))
		{
			scheduleValues.put("id", (String)values.get("id"));
			scheduleValues.put("desc", (String)values.get("desc"));
			scheduleValues.put("enabled", "true");
			scheduleValues.put("simpleSlc", "true");
			String interest = (String) values.get("interest");
	    	// Start-late interests use the start range (nsr keys); every other interest uses the
	    	// end range (ner keys) on day "0". Both are written to values as well, so later steps
	    	// can read them.
	    	if (interest.equalsIgnoreCase("my process didn't start on time") || interest.equalsIgnoreCase("my file transfer didn't start on time")) {
	    		values.put("nsr", " ");
	    		values.put("nsr.start", (String) values.get("timeRangeStart"));
	    		values.put("nsr.end", (String) values.get("timeRangeEnd"));
	    		scheduleValues.put("nsr", " ");
	    		scheduleValues.put("nsr.start", (String) values.get("timeRangeStart"));
	    		scheduleValues.put("nsr.end", (String) values.get("timeRangeEnd"));
	    	}
	    	else {
	    		values.put("ner", " ");
	    		values.put("ner.start", (String) values.get("timeRangeStart"));
	    		values.put("ner.end", (String) values.get("timeRangeEnd"));
	    		values.put("ner.day", "0");
	    		scheduleValues.put("ner", "");
	    		scheduleValues.put("ner.start", (String) values.get("timeRangeStart"));
	    		scheduleValues.put("ner.end", (String) values.get("timeRangeEnd"));
	    		scheduleValues.put("ner.day", "0");
	    	}
			// Links the schedule to the calendar that createCalendar made under the same SLC id.
			scheduleValues.put("calendarId", (String) values.get("id"));
			
			scheduleValues.put("timeZone", cc.getAgent().getTimeZone());
		}
		else if (timeframeComp.equals("existingScheduleRadio"))
		{
			// For an existing schedule, the ranges and duration are copied from the nsrStart,
			// nsrEnd, nerStart, nerEnd, dMin and dMax values.
			scheduleValues.put("nsr", " ");
			scheduleValues.put("nsr.start", (String)values.get("nsrStart"));
			scheduleValues.put("nsr.end", (String)values.get("nsrEnd"));
			scheduleValues.put("ner", " ");
			scheduleValues.put("ner.start", (String)values.get("nerStart"));
			scheduleValues.put("ner.end", (String)values.get("nerEnd"));
			scheduleValues.put("ner.day", "0");						
			scheduleValues.put("dMin", (String)values.get("dMin"));
			scheduleValues.put("dMax", (String)values.get("dMax"));
		}
		else if (timeframeComp.equals("durationRadio"))				
		{
			scheduleValues.put("id", (String)values.get("id"));
			scheduleValues.put("desc", (String)values.get("desc"));
			scheduleValues.put("enabled", "true");
			scheduleValues.put("simpleSlc", "true");
			scheduleValues.put("dMin", (String)values.get("dMin"));
			scheduleValues.put("dMax", (String)values.get("dMax"));
		}
		CCUser user = cc.getUser();
		if (user != null && (user.isRestricted() || user.isDvgRestricted())) {
            CCRole role = user.getRole();
            scheduleValues.put("roles", "");
            scheduleValues.put("roles.role[0]", role.getId());
            scheduleValues.put("vistype", "private");
		}
		return scheduleValues;
	}

	/**
	 * Returns true only when a new action was sent to the agent. For an existing action, it only
	 * records the chosen id under actionId for the rules.
	 */
	protected boolean createAction()
    	throws CCException
    {
    	boolean actionCreated = false;
		String actionComp = (String) values.get("actionComp");    		

		if (!actionComp.equalsIgnoreCase("existingActionRadio")) 
    	{
			Map actionValues = mapActionValues(values);
	        
	        // CCAction takes a HashMap, so any other Map type is copied first.
	        HashMap attribs = actionValues instanceof HashMap ? (HashMap)actionValues : new HashMap(actionValues);
	        CCAction action = new CCAction(attribs);
	         
	        agent.createAction(action);
	        actionCreated = true;
	    }    	
		else if (actionComp.equalsIgnoreCase("existingActionRadio")) {
	    	values.put("actionId", (String)values.get("action"));
		}
    	return actionCreated;
    }

	/**
	 * For a new action, the SLC id becomes the action id and is also stored as actionId, which
	 * getRules passes to the caught rule.
	 */
	protected Map<String,String> mapActionValues(Map values) throws CCException {
		HashMap<String,String> actionValues = new HashMap<String,String>();
		String actionComp = (String) values.get("actionComp");

    	if (!actionComp.equalsIgnoreCase("existingActionRadio")) 
    	{
	        actionValues.put("id", (String)values.get("id"));
	        actionValues.put("simpleSlc", "true");
	        
	        values.put("actionId", (String)values.get("id"));
	        actionValues.put("desc", (String)values.get("desc"));
	        if (actionComp.equalsIgnoreCase("emailSomeoneRadio")) {
	        	actionValues.put("email", (String)values.get("action"));
	        	actionValues.put("smtpFromAddr", agent.getSMTPFromAddr());
		        // The subject comes from a message template with the SLC id substituted as its
		        // first argument.
		        actionValues.put("emailSubject", MessageFormat.format(rf.getMessageString("simpleSlcGroup.emailSubject.text"), values.get("id")));
	        }
	        else if (actionComp.equalsIgnoreCase("generateAlertRadio")) {
	        	String alert = (String) values.get("action");
	        	// Alert text starting with "n" maps to "-1". Otherwise the first character is the
	        	// level, for example "2 - Medium" gives "2", which is the form loadValues
	        	// produces.
	        	if  (alert.startsWith("n"))
	        		actionValues.put("alert","-1");
	        	else {
	        		actionValues.put("alert", alert.substring(0,1));
	        	}
	        }
			CCUser user = cc.getUser();
			if (user != null && (user.isRestricted() || user.isDvgRestricted())) {	                
				CCRole role = user.getRole();
				actionValues.put("roles", "");
				actionValues.put("roles.role[0]", role.getId());
				actionValues.put("vistype", "private");
			}
		}
    	else {
    		// For an existing action, the description comes from the stored action; a null action
    		// id leaves the map empty.
    		String actionId = (String) values.get("action");
    		values.put("actionId", actionId);
    		if (actionId != null) {
	    		CCAction action = cc.getAction(actionId);
	    		actionValues.put("id", actionId);
	    		actionValues.put("desc",action.getDescription());
    		}
    	}
    	return actionValues;
	}

	/**
	 * Sends both the caught and the ignored rule through one progress-bar task; nothing is created
	 * when actionComp is null.
	 */
	protected boolean createRules()
			throws CCException
		{
	    boolean rulesCreated = false;

	    getRules(values);

	    String action = (String) values.get("actionComp");
	    if (action != null)
	    {
	    	// CCRule also takes a HashMap, so the maps filled by getRules are copied when needed.
	    	HashMap attribsCaughtRule = rulesValues instanceof HashMap ? (HashMap)rulesValues : new HashMap(rulesValues);
	   	 	CCRule ruleCaught = new CCRule(attribsCaughtRule);
	   	 	
	    	HashMap attribsIgnoredRule = ignoredRulesValues instanceof HashMap ? (HashMap)ignoredRulesValues : new HashMap(ignoredRulesValues);
	   	 	CCRule ruleIgnored = new CCRule(attribsIgnoredRule);

	   	 	HashMap params = new HashMap();
			params.put("ruleCaught", ruleCaught);
	    	params.put("ruleIgnored", ruleIgnored);

			GUITaskManager man = new GUITaskManager(500);
			String msg = update ? rf.getMessageString("simpleSlcRules.updating") : rf.getMessageString("simpleSlcRules.creating");
			man.runProgressBarTask(this, 37, params, msg);

	    	rulesCreated = true;
	    }
	    return rulesCreated;
	}

	/**
	 * Chooses the rules for the interest. Each list is a set of message ids joined by "|", used as
	 * regex alternatives in the rule match.
	 */
	protected ArrayList<Map> getRules(Map values) {
    	String startsLateIgnoredMsgs = "CSLC026E|CSLC027E|CSLC031E|CSLC032E|CSLC033I|CSLC036E|CSLC037I|CSLC038E|CSLC039E|CSLC040E|CSLC047E|CSLC048E";
    	String endsLateIgnoredMsgs = "CSLC026E|CSLC027E|CSLC031E|CSLC032E|CSLC033I|CSLC034E|CSLC035E|CSLC036E|CSLC037I|CSLC039E|CSLC040E|CSLC047E|CSLC048E";
    	String runsTooLongIgnoredMsgs = "CSLC033I|CSLC041E|CSLC042I|CSLC043E|CSLC045E|CSLC049E|CSLC050E";

    	String scenario = (String) values.get("interest");
	    String action = (String) values.get("action");
	    String slcName = (String) values.get("id");
	    
	    if (action != null)
	    {
	    	// Example: for id "Nightly" with a start-late interest, the caught rule is
	    	// "Nightly_CSLC034E" running actionId, and "Nightly_ignored_msgs" sends the start-late
	    	// list to "no operation". Any interest other than start-late or complete-late falls to
	    	// the runs-too-long case.
	    	if (scenario.equalsIgnoreCase("my process didn't start on time") || scenario.equalsIgnoreCase("my file transfer didn't start on time")) {
	    		rulesValues = mapRulesValues(values, slcName + "_" +  "CSLC034E", "CSLC034E", (String)values.get("actionId"));
	    		ignoredRulesValues = mapRulesValues(values, slcName + "_" +  "ignored_msgs", startsLateIgnoredMsgs, "no operation");
	    	}
	    	else if (scenario.equalsIgnoreCase("my process didn't complete on time") || scenario.equalsIgnoreCase("my file transfer didn't complete on time")) {
	    		rulesValues = mapRulesValues(values, slcName + "_" +  "CSLC038E", "CSLC038E", (String)values.get("actionId"));
	    		ignoredRulesValues = mapRulesValues(values, slcName + "_" +  "ignored_msgs", endsLateIgnoredMsgs, "no operation");
	    	}
	    	else {
	    		rulesValues = mapRulesValues(values, slcName + "_" +  "CSLC044E", "CSLC044E", (String)values.get("actionId"));
	    		ignoredRulesValues = mapRulesValues(values, slcName + "_" +  "ignored_msgs", runsTooLongIgnoredMsgs, "no operation");
	    	}
	    }
		
	    // When action is null, the fields keep their earlier contents, which start as empty maps.
	    ArrayList<Map> rulesMaps = new ArrayList();
	    rulesMaps.add(rulesValues);
	    rulesMaps.add(ignoredRulesValues);
	    return rulesMaps;

	}

	/**
	 * Builds one rule's attributes. Its enabled state follows the group's enabled flag that doSave
	 * parsed.
	 */
	protected Map<String,String> mapRulesValues(Map values, String id, String matchMsgs, String actionId) {
		HashMap<String,String> rulesValues = new HashMap<String,String>();
   	 	rulesValues.put("id", id);
    	rulesValues.put("desc", "desc");
    	if  (!isSimpleSLCEnabled)
    		rulesValues.put("enabled", "false");
    	else
    		rulesValues.put("enabled", "true");
    	
		rulesValues.put("simpleSlc", "true");
    	String dvg = (String)values.get("dvg");
    		if (dvg != null && dvg.length()>0 ) {
	        String dvgs[] = { dvg };
	        CCObject.setAttributeArray(rulesValues, "visibilityGroups", "visibilityGroup", dvgs);
    	}
		String slcId = (String)values.get("id");
		rulesValues.put("_matchText", matchMsgs + "|CSLC035E|CSLC021E|CSLC027E|CSLC031E");

    	// The match is an event filter on this SLC's groupId. For slcId "Nightly" and matchMsgs
    	// "CSLC034E", it reads /event[groupId = 'Nightly' and
    	// regex(messageId,'CSLC034E|CSLC021E|CSLC027E|CSLC031E')], wrapped in double quotes.
    	rulesValues.put("match", "\"/event[groupId = '" + slcId + "' and regex(messageId,'" + matchMsgs + "|CSLC021E|CSLC027E|CSLC031E')]\"");
    	rulesValues.put("actionId", actionId);
    	rulesValues.put("_enabled", "false");
    	rulesValues.put("_resolutionActionId", "alert0");
    	rulesValues.put("_nonResolutionActionId", "alert0");
    	rulesValues.put("_timeout","5");

	    String serverRadioGroupComp = (String) values.get("serverRadioGroupComp");
	    String sorsg = (String) values.get("serverRadioGroup");
	    if (serverRadioGroupComp != null && sorsg != null)
	    {
	        // The server field may hold several names separated by "|". For example, "a|b" gives
	        // two node or server-group entries, depending on which radio button was chosen.
	        String sorsgs[] = sorsg.split("\\|");
	    	if (serverRadioGroupComp.equals("serverRadio")) 
	        	CCObject.setAttributeArray(rulesValues, "nodes", "node", sorsgs);
	    	else 
	        	CCObject.setAttributeArray(rulesValues, "serverGroups", "serverGroup", sorsgs);
	    }
    	return rulesValues;
	}

	/**
	 * Always returns true; the milestone is only added to theWorkflowSlcGroup here, and createSlc
	 * sends it to the agent.
	 */
	protected boolean createMilestone()
    	throws CCException
    {
    	boolean milestoneCreated = true;
		Map msValues = mapMilestoneValues(values);   	
		
		HashMap attribs = msValues instanceof HashMap ? (HashMap)msValues : new HashMap(msValues);
        CCWorkflowMilestone workflowMilestone = new CCWorkflowMilestone(attribs);
        workflowMilestone.setAttributes(msValues);

        theWorkflowSlcGroup.addWorkflowMilestone(workflowMilestone);
   	
        return milestoneCreated;
    }

	/**
	 * Each criterion is stored twice: as a list [label, match type, value] under "name-Type", and
	 * as that list's text. For server "n1", this gives nodeId-RegEx and nodeId "[Server, RegEx,
	 * n1]".
	 */
	protected Map mapMilestoneValues(Map values) throws CCException {
		HashMap msValues = new HashMap();
		msValues.put("id", (String)values.get("id"));
		msValues.put("name", (String)values.get("id"));
		msValues.put("desc", (String)values.get("desc"));
		msValues.put("enabled", (String)values.get("enabled"));
		msValues.put("reporttype", "addWorkflowMilestone");
		msValues.put("_typeName", "Unknown");
		msValues.put("_type", "WF");
		msValues.put("correlatorSource", "");
    	
    	String serverRadioGroupComp = (String) values.get("serverRadioGroupComp");
    	String sorsg = (String) values.get("serverRadioGroup");
    	String sorsgs[] = null;
    	// The milestone keeps the whole server string, including any "|" separators, as one regex
    	// value, unlike the split arrays used for the rules.
    	if (sorsg != null)
    		sorsgs = sorsg.split("\\|");
    	if (serverRadioGroupComp != null && sorsg != null) 
    	{
    		if (serverRadioGroupComp.equals("serverRadio")) {
    			ArrayList list = new ArrayList();
    			list.add("Server");
    			list.add("RegEx");
    			list.add(sorsg);
    			msValues.put("nodeId-RegEx", list);
    			msValues.put("nodeId", "[" + "Server" + ", " + "RegEx" + ", " +  sorsg + "]");
    		}
	    	else {
	    		ArrayList list = new ArrayList();
    			list.add("Server Groups");
    			list.add("RegEx");
    			list.add(sorsg);
    			msValues.put("serverGroup-RegEx", list);
    			msValues.put("serverGroup", "[" + "Server Groups" + ", " + "RegEx" + ", " +  sorsg + "]");
	    	}
    	}
	    String destFile = (String) values.get("destFile");
	    String destFileComp = (String) values.get("destFileComp");
	    if (destFile != null && destFileComp != null) {
    		ArrayList list = new ArrayList();
			list.add("Dest File Name");
			list.add("Wild Card");
			list.add(destFile);
			msValues.put("destFile-Wild Card", list);
			msValues.put("destFile","[" + "Dest File Name" + ", " + "Wild Card" + ", " + destFile + "]");
	    }
	    String procName = (String) values.get("processName");
	    String procNameComp = (String) values.get("processNameComp");
	    if (procName != null && procNameComp != null) {
    		ArrayList list = new ArrayList();
			list.add("Process Name");
			list.add("Wild Card");
			list.add(procName);
			msValues.put("processName-Wild Card", list);
			msValues.put("processName","[" + "Process Name" + ", " + "Wild Card" + ", " + procName + "]");
	    }
	    String submitter = (String) values.get("submitter");
	    String submitterComp = (String) values.get("submitterComp");
	    if (submitter != null && submitterComp != null) {
    		ArrayList list = new ArrayList();
			list.add("SubmitterId");
			list.add("Wild Card");
			list.add(submitter);
			msValues.put("submitterId-Wild Card", list);
			msValues.put("submitterId","[" + "SubmitterId" + ", " + "Wild Card" + ", " + submitter + "]");
	    }
	    String remoteServer = (String) values.get("remoteNode");
	    String remoteServerComp = (String) values.get("remoteNodeComp");
	    if (remoteServer != null && remoteServerComp != null) {
    		ArrayList list = new ArrayList();
			list.add("Remote Server");
			list.add("Wild Card");
			list.add(remoteServer);
			msValues.put("remoteNode-Wild Card", list);
			msValues.put("remoteNode","[" + "Remote Server" + ", " + "Wild Card" + ", " + remoteServer+ "]");
	    }

	    String timeframeComp = (String) values.get("timeframeComp");
	    // Durations are padded to hours, minutes and seconds: "01:30" splits into two parts and
	    // becomes "01:30:00", while "01:30:00" is kept as is.
	    if  (timeframeComp.equalsIgnoreCase("durationRadio"))
	    {
			String dMin = (String) values.get("dMin");
			String [] tMin = dMin.split(":"); 
			if (dMin == null)
				dMin = "";
			else if (tMin.length < 3)
				dMin = dMin + ":00";
			msValues.put("dMin", dMin);
			String dMax = (String) values.get("dMax");
			String [] tMax = dMax.split(":"); 
			if (dMax == null)
				dMax = "";
			else if (tMax.length < 3)
				dMax = dMax + ":00";
			msValues.put("dMax", dMax);
			msValues.remove("nsrStart");
			msValues.remove("nsrEnd");
			msValues.remove("nerStart");
			msValues.remove("nerEnd");
			msValues.remove("day");
	    }
	    else
	    {
			String scheduleName = null, timeframe = null;
	    	// An existing schedule is found by its chosen name; a new one by the SLC id, under
	    	// which createSchedule has just created it.
	    	if  (timeframeComp.equalsIgnoreCase("existingScheduleRadio")) {
	    		scheduleName = (String) values.get("timeframe");
	    		timeframe = (String) values.get("timeframe");
	    	}
	    	else  {
	    		scheduleName = (String) values.get("id");
	    		timeframe = scheduleName;
	    	}
			CCSlaSchedule schedule = null;
			schedule = getSchedule(scheduleName, timeframe);
			if (schedule != null)
			{
				if (schedule.isCalendarSchedule())
				{
			    	String interest = (String) values.get("interest");
			    	// If starts late
			    	if (interest.equalsIgnoreCase("my process didn't start on time") || interest.equalsIgnoreCase("my file transfer didn't start on time")) {
		            	String[] startRange = schedule.getStartRange();
		            	if (startRange != null) {
		    				try {
		    					DateFormat df = new SimpleDateFormat("HH:mm");
		    					Date start = df.parse(startRange[1]);
		    					Date end = df.parse(startRange[2]);
		    					long lDiff = end.getTime() - start.getTime();
		    					msValues.put("nsrStart", "00:00");
		    					msValues.put("nsrEnd", formatTimeDiff(lDiff));
		    				}
		    				catch (ParseException pe) {
		    					throw CCException.create(pe.getMessage(), pe.getMessage());
		    				}
		            	}
			    	}
			    	else {
		            	// The end range also keeps its day from element 0; elements 1 and 2 are
		            	// the HH:mm times measured as for the start range.
		            	String[] endRange = schedule.getEndRange();
		            	if (endRange != null) {
		            		msValues.put("day", endRange[0]);
		    				try {
		    					DateFormat df = new SimpleDateFormat("HH:mm");
		    					Date start = df.parse(endRange[1]);
		    					Date end = df.parse(endRange[2]);
		    					long lDiff = end.getTime() - start.getTime();
		    					msValues.put("nerStart", "00:00");
		    					msValues.put("nerEnd", formatTimeDiff(lDiff));
		    				}
		    				catch (ParseException pe) {
		    					throw CCException.create(pe.getMessage(), pe.getMessage());
		    				}
		            	}
			    	}
					msValues.remove("dMin");
					msValues.remove("dMax");
				}
				else
				{
					// A non-calendar schedule supplies its own duration bounds, which replace any
					// range keys.
					String[] duration = schedule.getDuration();
	            	if (duration != null) {
	            		msValues.put("dMin", duration[0]);
	            		msValues.put("dMax", duration[1]);
	            		msValues.remove("nsrStart");
	            		msValues.remove("nsrEnd");
	            		msValues.remove("nerStart");
	            		msValues.remove("nerEnd");
	            		msValues.remove("day");
	            	}
				}
			}
	    }
    	return msValues;
	}

    /**
     * Sets the group's attributes, renders them to XML and runs that XML through
     * XmlSlcWorkflowBuilder. Any build exception is rethrown as a CCException before the agent is
     * called.
     */
    protected boolean createSlc()
    throws CCException
    {
		boolean slcCreated = true;
		Map slcValues = mapSlcValues(values);

		theWorkflowSlcGroup.setAttributes(slcValues);

	    String xml = CCWorkflowSlcUtil.buildXML(theWorkflowSlcGroup);

	    try {
	    	new XmlSlcWorkflowBuilder().buildWorkflowSlcGroup(xml);
	    }
	    catch  (Exception e)
	    {
			throw CCException.create(e.getMessage(), e.getMessage());
	    }
	    setObjectDvg((String)values.get("dvg"));
	    agent.createWorkflowSlcGroup(theWorkflowSlcGroup);
	    String id = (String)slcValues.get("id");

	    String dvg = (String)slcValues.get("dvg");
	    // The move call includes the dvg only when the group has one.
	    if  (dvg != null && dvg.length() > 0) { 
	    	agent.moveToTopSlaWildCardGroup(id, dvg);
	    } else {
	    	agent.moveToTopSlaWildCardGroup(id);
	    }		
	    return slcCreated;
    }

	/**
	 * Group attributes are fixed except for the id, description, enabled flag, dvg and schedule
	 * reference. HashMap accepts the null list values.
	 */
	protected Map<String,String> mapSlcValues(Map values) {
		HashMap<String,String> slcValues = new HashMap<String,String>();
   	 	slcValues.put("id", (String)values.get("id"));
    	slcValues.put("desc", (String)values.get("desc"));
    	slcValues.put("enabled", (String)values.get("enabled"));
		slcValues.put("simpleSlc", "true");
        String dvg = (String)values.get("dvg");
        slcValues.put("dvg", dvg);
    	if (dvg != null && dvg.length()>0 ) {
	        String dvgs[] = { dvg };
	        CCObject.setAttributeArray(slcValues, "visibilityGroups", "visibilityGroup", dvgs);
    	}
    	slcValues.put("_typeName", "Unknown");
    	slcValues.put("_type", "WF");
		slcValues.put("missingEvent", "true");
    	slcValues.put("suppressMilestoneMessages", "false");
    	slcValues.put("monitorToleranceStart", "6");
    	slcValues.put("monitorToleranceEnd", "6");
    	slcValues.put("relativeMilestoneSchedules", "false");
    	slcValues.put("_relativeMilestoneSchedulesText", "Actual start of Workflow SLC");
    	slcValues.put("jeopardyList", null);
    	slcValues.put("fireOnceList", null);
    	slcValues.put("correlatorSource", "");
    	slcValues.put("_correlatorSourceText", "");
    	slcValues.put("schedules", "");
    	String timeframeComp = (String) values.get("timeframeComp");
    	// New and duration timeframes use the schedule created under the SLC id; an existing
    	// timeframe refers to the chosen schedule name.
    	if (timeframeComp.equals("newScheduleRadio") || timeframeComp.equals("durationRadio"))
    		slcValues.put("schedules.schedule[0]", (String)values.get("id"));
    	else
    		slcValues.put("schedules.schedule[0]", (String) values.get("timeframe"));
    	slcValues.put("concurrenceCount", "1");
    	slcValues.put("_concurrenceCountText", "1");
    	slcValues.put("_milestoneNamesText", (String)values.get("id"));
    	return slcValues;
	}

	/**
	 * Rebuilds the sentence list: one [prefix, value] pair per tag whose Comp is set, packed with
	 * no gaps and stored under "sentence". A given model is cleared in place rather than replaced.
	 */
	protected void setListModel(Map values, DefaultListModel listModel) {
		if(defaults.isEmpty()) {
			setDefaults();
		}
		if (listModel == null) {
			listModel = new DefaultListModel();
		} else {
			listModel.removeAllElements();
		}
		
		int listIndex = 0;
		if (sentenceParts == null) {
			values.put("interest", "my process didn't start on time");
		}
		else {
			for(int i = 0; i < sentenceParts.length; i++) {
				String tag = sentenceParts[i];
				String comp = (String)values.get(tag + "Comp");
    			if (comp != null)
    			{
	 				String defaultValues[] = (String[])defaults.get(comp);
	 				String value = (String)values.get(tag);
	 				// Empty input falls back to the placeholder text. For example,
	 				// serverRadioGroupComp "serverRadio" with no server gives ["On the server",
	 				// "'server'"].
	 				if(value == null || value.length() == 0) {
	 					value = defaultValues[DEFAULT]; 
	 				}
	 				if (defaultValues != null) {
	 					String sentencePart[] = new String[] { defaultValues[PREFIX], value };
	 					if (value != null)
	 						listModel.add(listIndex++, sentencePart);
	 				}
    			}
			}
		}
		values.put("sentence", listModel);
	}
	
	/**
	 * Returns the button whose model is the group's selected model; a null group or no selection
	 * gives null.
	 */
	public static JRadioButton getSelection(ButtonGroup group) {
		if (group != null) {
		   for (Enumeration e = group.getElements(); e.hasMoreElements();) {
		      JRadioButton b = (JRadioButton) e.nextElement();
		      if (b.getModel() == group.getSelection()) {
		         return b;
		      }
		   }
		}
		return null;
	}
	

	/**
	 * Column 0 is the component id and map key, column 1 matches PREFIX and column 2 matches
	 * DEFAULT.
	 */
	protected static void setDefaults() {
		String[][] sa =
		{ 
		  {"procStartsLateRadio", "If", "my process didn't start on time"}, 
		  {"procEndsLateRadio", "If", "my process didn't complete on time"},
		  {"procRunsLongRadio", "If", "my process runs too long"},
		  {"fileStartsLateRadio", "If", "my file transfer didn't start on time"},
		  {"fileEndsLateRadio", "If", "my file transfer didn't complete on time"},
		  {"fileRunsLongRadio", "If", "my file transfer is taking too long"},
		  {"serverRadio", "On the server", "'server'"},
		  {"serverGroupRadio", "On the server group", "'server group'"},
		  {"processNameCheckbox", "With the Process name or batch ID", "'process name'"},
		  {"destFileNameCheckbox", "With the destination file name", "'destination file'"},
		  {"submitterCheckbox", "With the submitter or sender mailbox ID", "'submitter'"},
		  {"remoteServerCheckbox", "With the remote server or recipient mailbox ID", "'remote server'"},
		  {"existingScheduleRadio", "Using the existing schedule", "'existing schedule'"},
		  {"newScheduleRadio", "Using the new schedule", "'new schedule'"},
		  {"durationRadio", "Within a duration of", "'duration'"},
		  {"existingActionRadio", "Then take the action", "'existing action'"},
		  {"emailSomeoneRadio", "Then email ", "'email address'"},
		  {"generateAlertRadio", "Then generate the alert", "'alert'"},
		};
		
		for (int i=0; i<sa.length; i++) {
			defaults.put(sa[i][0], sa[i]);
		}
	}

	/**
	 * Fills the wizard keys from a stored group's XML, which XMLProcessor flattens into dotted
	 * keys.
	 */
	private void loadValues(String xml) throws CCException
    {
        Map slcMap = XMLProcessor.process(xml);
        if (slcMap != null) {
			String id = (String) slcMap.get("workflowSlcGroup.id");
			values.put("id", id);
			values.put("desc", slcMap.get("workflowSlcGroup.desc"));
			values.put("enabled", slcMap.get("workflowSlcGroup.enabled"));
			values.put("dvg", slcMap.get("workflowSlcGroup.visibilityGroups.visibilityGroup[0]"));
		
			// At most 6 search criteria properties are read
			int NUM_CRITERIA_POSSIBLE = 6;
			// Reads at most six milestone properties and stops at the first index missing a name
			// or value, mapping each known property back to its field and selection.
			for (int i=0; i<NUM_CRITERIA_POSSIBLE; i++) {
	            String criteriaName = (String) slcMap.get("workflowSlcGroup.milestones.milestone.properties.property["+i+"].propertyName");
	            String criteriaValue = (String) slcMap.get("workflowSlcGroup.milestones.milestone.properties.property["+i+"].propertyValue");
	            //If criteria name or value not found
	            if (criteriaName == null || criteriaValue == null)
	            	break;
	            if (criteriaName.equals("nodeId")) {
					values.put("serverRadioGroup", criteriaValue);
					values.put("serverRadioGroupComp", "serverRadio");
	            }
	            else if (criteriaName.equals("serverGroup")) {
	            	values.put("serverRadioGroup", criteriaValue);
					values.put("serverRadioGroupComp", "serverGroupRadio");
				}
	            else if (criteriaName.equals("processName")) {
					values.put("processName", criteriaValue);
					values.put("processNameComp", "processNameCheckbox");
	            }
	            else if (criteriaName.equals("destFile")) {
					values.put("destFile", criteriaValue);
					values.put("destFileComp", "destFileCheckbox");
	            }
	            else if (criteriaName.equals("submitterId")) {
					values.put("submitter", criteriaValue);
					values.put("submitterComp", "submitterCheckbox");
				}
	            else if (criteriaName.equals("remoteNode")) {
					values.put("remoteNode", criteriaValue);
					values.put("remoteNodeComp", "remoteServerCheckbox");
	            }
	        }
	
			String scheduleName = (String) slcMap.get("workflowSlcGroup.schedules.schedule[0]");
	        if (scheduleName != null) {
	        	values.put("timeframe", scheduleName);
	        	// A schedule named like the SLC itself was made by this wizard, so it is shown as
	        	// a new schedule or a duration; any other name is shown as an existing schedule.
	        	if  (scheduleName.equals(id)) {
	        		CCSlaSchedule schedule = cc.getSlaSchedule(id);
	        		if (schedule.isCalendarSchedule()) {
	        			CCCalendar calendar = cc.getCalendar(id);
                        if (calendar != null) {
	        				values.put("timeframeComp", "newScheduleRadio");
                            AddCommonCalendarWizard.getCalendarValues(calendar, values);
							String[] start = schedule.getStartRange();
							String[] end = schedule.getEndRange();
							String timerangeStart = (String) slcMap.get("workflowSlcGroup.milestones.milestone.calendarSchedule.nsr.start");
							String timerangeEnd = (String) slcMap.get("workflowSlcGroup.milestones.milestone.calendarSchedule.nsr.end");
							// The time range comes from the schedule's start range, then its end
							// range, and only otherwise from the XML's nsr and ner values.
							if (start != null) {
								timerangeStart = start[1];
								timerangeEnd = start[2];
							}
							if (timerangeStart == null) {
								timerangeStart = (String) slcMap.get("workflowSlcGroup.milestones.milestone.calendarSchedule.ner.start");
								timerangeEnd = (String) slcMap.get("workflowSlcGroup.milestones.milestone.calendarSchedule.ner.end");
							    if (end != null) {
									timerangeStart = end[1];
									timerangeEnd = end[2];
								}
							}
	        				values.put("timeRangeStart", timerangeStart);
	        				values.put("timeRangeEnd", timerangeEnd);
	        				// Example: times 08:00 and 10:30 give "from 08:00 to 10:30", which is
	        				// combined with the calendar's recurrence pattern when one was loaded.
	        				String timerange = "from " + timerangeStart + " to " + timerangeEnd;
	        				FiringCalendar fc = (FiringCalendar)values.get("pattern");
	        				RecurrencePattern rp = null;
	        				if  (fc != null)
	        					rp = fc.getPattern();
	        				SimpleSlcGroupNewScheduleDialog.setScheduleString(rp, timerange, values);
                        }
	        		}
	        		else {
			        	values.put("timeframeComp", "durationRadio");
	    	            String dMin = (String) slcMap.get("workflowSlcGroup.milestones.milestone[0].durationSchedule.dMin");
	        	        String dMax = (String) slcMap.get("workflowSlcGroup.milestones.milestone[0].durationSchedule.dMax");
		    			String[] dur = schedule.getDuration();
		           		String durDMax = dMax;
		           		String durDMin = dMin;
		    			// The schedule's own duration wins over the XML values. The timeframe
		    			// shows only the first five characters of dMax, for example "01:30:00"
		    			// becomes "01:30".
		    			if (dur != null) {
		            		dMin = dur[0].substring(0,5);
		            		dMax = dur[1].substring(0,5);
		            		durDMax = dur[1];
		            		durDMin = dur[0];
		    			}
		                if  (dMin != null)
							values.put("dMin", durDMin);
		                if  (dMax != null)
      				        values.put("dMax", durDMax);
	        			values.put("timeRangeStart", durDMax);
		        		values.put("timeframe", durDMax.substring(0,5));
	        		}
	        	}
	        	else
	        		values.put("timeframeComp", "existingScheduleRadio");
	        	
	        	String isDuplicate = (String) values.get("duplicate");
	        	if (isDuplicate != null && isDuplicate.equals("true")) {
	        		// A duplicate that cannot see the schedule, or lacks sub-object permission on
	        		// it, gets a blank existing-schedule choice so the user must pick one.
	        		CCSlaSchedule sch = cc.getSlaSchedule(scheduleName);
	        		if (sch == null || !sch.hasPermissionToSubObjects()) {
	            		values.put("timeframe", "");
	            		values.put("timeframeComp", "existingScheduleRadio");
	        		}
	        	}
	        }
    
	        CCAction action = cc.getAction(id);
			// With no action under the SLC id, the group used an existing action. It is recovered
			// from the first rule named id_message that exists, and a duplicate keeps it only with
			// sub-object permission.
			if (action == null) {
				for (int i=0; i<RULE_MESSAGES.length; i++) {
					CCRule rule = cc.getRule(id + "_" +  RULE_MESSAGES[i]);
					if (rule != null) {
						values.put("actionComp", "existingActionRadio");
						String isDuplicate = (String) values.get("duplicate");
			        	if (isDuplicate != null && isDuplicate.equals("true")) {
			        		String act = rule.getActionId();
			        		if  (act != null && act.length() > 0) {
	    						CCAction ccaction = cc.getAction(act);
	    						if (ccaction.hasPermissionToSubObjects())
	    							values.put("action", act);
	    					}
			        	}
			        	else
			        		values.put("action", rule.getActionId());
						break;
					}
				}
			}
			else {
	            String email = action.getEMail();
	            if (email != null) {
	            	values.put("actionComp", "emailSomeoneRadio");
	            	values.put("action", email);
	            }
	            else {
	            	values.put("actionComp", "generateAlertRadio");
                    String alert = action.getAttribute("alert"); 
                    String alert_s = "";
                    // Alert codes map back to the alert radio labels; any code other than 0, 1 or
                    // 2 is shown as "3 - Low".
                    if (alert.equals("0")) alert_s = "0 - In compliance";
                    else if (alert.equals("1")) alert_s = "1 - High";
                    else if (alert.equals("2")) alert_s = "2 - Medium";
                    else alert_s = "3 - Low";
	            	values.put("alert", alert_s);
	            	values.put("action", alert_s);
	            }
	        }
			
            boolean processBased = true;
	        String destFile = (String) values.get("destFile");
	        // Any destination-file criterion marks the group as file-based; the comp is reset to
	        // the key that defaults uses.
	        if (destFile != null) {
	        	processBased = false;
	            values.put("destFile", destFile);
	            values.put("destFileComp", "destFileNameCheckbox");
	        }
            String interest = "my process didn't start on time";
            String interestComp = "procStartsLateRadio";
    		String durSchedule = (String) slcMap.get("workflowSlcGroup.milestones.milestone.durationSchedule");
    		// The interest is derived from the milestone schedule: a duration schedule means
    		// runs-too-long, a start range means starts-late, and anything else means
    		// completes-late.
    		if  (durSchedule != null) {
    	    	interest = processBased ? "my process runs too long" : "my file transfer is taking too long";
    	    	interestComp = processBased ? "procRunsLongRadio" : "fileRunsLongRadio";
    		}
            else {
        		String nsrStart = (String) slcMap.get("workflowSlcGroup.milestones.milestone.calendarSchedule.nsr.start");
        		if  (nsrStart != null) {
        	    	interest = processBased ? "my process didn't start on time" : "my file transfer didn't start on time";
        	    	interestComp = processBased ? "procStartsLateRadio" : "fileStartsLateRadio";
        		}
	        	else {
			    	interest = processBased ? "my process didn't complete on time" : "my file transfer didn't complete on time";
			    	interestComp = processBased ? "procEndsLateRadio" : "fileEndsLateRadio";
	        	}
	        }
			values.put("interest", interest);
			values.put("interestComp", interestComp);
		}
	}

	/**
	 * Converts milliseconds to "H:mm" and drops seconds. For example, 9,000,000 ms gives 9000 s,
	 * which is 2 hours and 30 minutes, formatted " 2:30" because %2d pads with a space.
	 */
	private String formatTimeDiff (long timeDifference) {
		long timeInSeconds = timeDifference/1000;
		
		long hours = timeInSeconds / 3600;
		timeInSeconds = timeInSeconds - (hours * 3600);
		long minutes = timeInSeconds / 60;
	    
		String diff = String.format("%2d", hours) + ":" + String.format("%02d", minutes);
		return diff;
	}

	/**
	 * Removes the objects a previous save created under the SLC id. The oldDvg value wins over
	 * dvg, and "<GLOBAL>" means no dvg.
	 */
	private void deleteOldObjects() throws CCException {
		String slcId = (String) values.get("id");
		String dvg = (String) values.get("oldDvg");
		if (dvg == null)
			dvg = (String) values.get("dvg");
		else if ("<GLOBAL>".equals(dvg))
			dvg = null;
		
		// Each delete has its own try block and ignores failures, so a missing or undeletable
		// object does not stop the later deletes.
		try {  // delete slc
			if (dvg != null && dvg.length() > 0)
				cc.getAgent().deleteWorkflowSlcGroup(slcId, dvg, true);
			else
				cc.getAgent().deleteWorkflowSlcGroup(slcId, true);
		}
		catch (CCException ex) {
			
		}
		
		try {  // delete slc-created schedule (i.e. timeframe) if there is one
			if (cc.getSlaSchedule(slcId) != null)
				cc.getAgent().deleteSlaSchedule(slcId, true);
		}
		catch (CCException ex) {
			
		}
		
		try {  // delete slc-created calendar (for above schedule) if there is one
			if (cc.getCalendar(slcId) != null)
				cc.getAgent().deleteCalendar(slcId, true);
		}
		catch (CCException ex) {
			
		}
		
		// The rules were named slcId + "_" + message id, so each possible name from RULE_MESSAGES
		// is checked and deleted if it exists.
		for (int i=0; i<SimpleSlcGroupConstants.RULE_MESSAGES.length; i++) {  // delete slc-created rules
			try {
				if (cc.getRule(slcId + "_" + SimpleSlcGroupConstants.RULE_MESSAGES[i]) != null)
					cc.getAgent().deleteRule(slcId + "_" + SimpleSlcGroupConstants.RULE_MESSAGES[i], dvg, true);
				}
				catch (CCException ex) {
					
				}
		}

		try {  // delete slc-created action if there is one
			if (cc.getAction(slcId) != null)
				cc.getAgent().deleteAction(slcId, true);
		}
		catch (CCException ex) {
			
		}
	}
}
