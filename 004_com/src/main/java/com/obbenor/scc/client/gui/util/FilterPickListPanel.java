/*
 * Provides a two-list chooser panel: the left side is a filterable list of available items held in
 * fPanel, and the right side is the chosen list tList, backed by the inherited tModel. buildPanel
 * reads the inherited name string to choose the filter panel, header labels, optional
 * create/update/delete sub-panels and, for names containing "roles", a public/private radio pair,
 * then lays everything out. populatePanel fills the left list from ControlCenterProxy data for
 * that name and gives the right list a new empty model. add and remove move selected items between
 * the sides, re-sort them and fire "panelChanged". The setUserSelection overloads load saved
 * choices into the right list. fPanel and tList exist only after buildPanel has run, so every
 * other method depends on it running first.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.build.UserRolesSubPanel;
import com.obbenor.scc.client.proxy.CCEmailList;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCReportObject;
import com.obbenor.scc.client.proxy.CCReportSchedule;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

 /**
  * Nearly all behaviour is chosen by comparing the inherited name field with fixed strings.
  * Several checks use contains rather than equals, so any name with "roles" in it, such as
  * "rolesAction", takes the role paths.
  */
 public class FilterPickListPanel  extends PickListPanel{
	    
		/**
		 * The left-hand list panel, created in buildPanel. The "nodes" and "config_nodes" names
		 * get a CriteriaFilterListPanel; every other name gets a TextFilterListPanel.
		 */
		protected  FilterListPanel fPanel;
	    /**
	     * Resource keys that replace the default header keys. They are read only in the "nodes"
	     * and "config_nodes" branches of buildPanel; when null, the built-in keys are used.
	     */
	    protected String fromLabel = null;
	    protected String toLabel = null;
	    /**
	     * Items that add and addForRole never move to the right list. Matching uses List.contains,
	     * so it compares by equals.
	     */
	    protected List readOnlyItems = new ArrayList();
	    /**
	     * Filled by setUserSelection(tag, subTag, Map) with each element it loads. removeForRole
	     * compares entries with ==, so only those exact instances count, not equal copies.
	     */
	    protected List noRemoveItems = new ArrayList();
	    /**
	     * Static, so it is shared by every instance. Each roles panel that is built replaces the
	     * group and the name, and the last one built is the one these fields hold.
	     */
	    protected static ButtonGroup radioGroup = null;
	    protected static String radioGroupName = "";
	    /**
	     * True when the private radio was selected at the time saved values were loaded;
	     * setUserSelection(tag, subTag, Map) sets it. onPublicRadio clears it once the user
	     * accepts the switch to public. While it is true, addForRole and removeForRole keep
	     * updating the private radio's enabled state.
	     */
	    protected boolean originalPrivate = true;

	    public FilterPickListPanel(String _name) {
	        super(_name);
	    }
	    
	    public FilterPickListPanel(String _name, int type) {
	        super(_name, type);
	    }
	    
	    public FilterPickListPanel(String _name, String fromLabel, String toLabel) {
	        super(_name);
	        this.fromLabel = fromLabel;
	        this.toLabel = toLabel;
	    }
	    
	    public FilterPickListPanel(String _name, String fromLabel, String toLabel, int type) {
	        // Here type is assigned only after super(_name) returns, unlike the two-argument
	        // constructor, which passes type to super(_name, type).
	        super(_name);
	        this.fromLabel = fromLabel;
	        this.toLabel = toLabel;
	        this.type = type;
	    }
	    
        /**
         * Default Constructor
         */
		public FilterPickListPanel() {
			super();
		} 
		
		@Override
		public void reInitFList(Object[] userFList) {	
			fPanel.reInitList(userFList);
		}
		
		public void setFlistElements(Object[] userFList) {
			fPanel.setElements(userFList);
		}
		
		@Override
		public void reInitFListWithNoDups(Object[] userFList) {	
			JList list= fPanel.getList();
			if (userFList != null) {
				list.removeAll();
				fModel = new DefaultListModel();
				for (int i =0; i < userFList.length; i++) {
					if(!tModel.contains(userFList[i]))fModel.addElement(userFList[i]);
				}
			list.setModel(fModel);
			}
		}
		
		@Override
		protected void buildPanel() {
	        JPanel leftCRUDPanel = null;
	        JPanel rightCRUDPanel = null;
	        if (name.equals("schedules") || name.equals("schedulesSimpleSlc")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("allschedules.list"));
	            tListLabel = new CCJLabel(rf.getString("selschedules.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("schedules");
	            rightCRUDPanel = buildRightCRUDPanel("schedules");
	        }
	        else if (name.equals("nodes")) {
	        	// Nodes are sorted by id before they go to the criteria panel and the search
	        	// helper, so the left list starts out in id order.
	        	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	        	CCNode[] nodes = cc.getNodes();
	        	Arrays.sort(nodes,CCObject.compareById);
	        	CCSearchUtils utils = new CCSearchUtils("nodes" , "nodes", Arrays.asList(nodes));
	        	fPanel = new CriteriaFilterListPanel(nodes,utils);
	            fListLabel = new CCJLabel(rf.getString(fromLabel!=null?fromLabel:"servers.list"));
	            tListLabel = new CCJLabel(rf.getString(toLabel!=null?toLabel:"selserver.list"));
	        }
	        else if (name.equals("nodes1")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("servers.list"));
	            tListLabel = new CCJLabel(rf.getString("selserver.list"));
	        }
	        else if (name.equals("visibilityGroups")) {
	            fPanel = new TextFilterListPanel();
	            // visibilityGroups lets only one row be selected at a time and only one item be
	            // chosen. add and remove use chooseOneItem to disable and re-enable the add
	            // button.
	            singleSelectOnly = true;
	            chooseOneItem = true;
	            fListLabel = new CCJLabel(rf.getString("visibilitygroup.list"));
	            tListLabel = new CCJLabel(rf.getString("selvisibilitygroup.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("visibilityGroups");
	            rightCRUDPanel = buildRightCRUDPanel("visibilityGroups");
	        }
	        else if (name.equals("serverGroups")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("groups.list"));
	            tListLabel = new CCJLabel(rf.getString("selgroups.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("serverGroups");
	            rightCRUDPanel = buildRightCRUDPanel("serverGroups");
	        }
	        else if (name.equals("alerts")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("alertsev.list"));
	            tListLabel = new CCJLabel(rf.getString("alertsevsel.list"));
	        }
	        else if (name.contains("roles")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("roles.list"));
	            tListLabel = new CCJLabel(rf.getString("selectedRoles.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("roles");
	            rightCRUDPanel = buildRightCRUDPanel("roles");
	            // Each of the five role names picks its own public/private label text. The radio
	            // buttons below take their captions from these labels.
	            if(name.equals("rolesAction")) {
		            vistypePublicLabel = new CCJLabel(rf.getString("publicAction.list"));
		            vistypePrivateLabel = new CCJLabel(rf.getString("privateAction.list"));
	            }
	            if(name.equals("rolesCalendar")) {
		            vistypePublicLabel = new CCJLabel(rf.getString("publicCalendar.list"));
		            vistypePrivateLabel = new CCJLabel(rf.getString("privateCalendar.list"));
	            }
	            if(name.equals("rolesEmailList")) {
		            vistypePublicLabel = new CCJLabel(rf.getString("publicEmailList.list"));
		            vistypePrivateLabel = new CCJLabel(rf.getString("privateEmailList.list"));
	            }
	            if(name.equals("rolesMsgList")) {
		            vistypePublicLabel = new CCJLabel(rf.getString("publicMsgList.list"));
		            vistypePrivateLabel = new CCJLabel(rf.getString("privateMsgList.list"));
	            }
	            if(name.equals("rolesSchedule")) {
		            vistypePublicLabel = new CCJLabel(rf.getString("publicSchedule.list"));
		            vistypePrivateLabel = new CCJLabel(rf.getString("privateSchedule.list"));
	            }
	            
	            vistype_public = new JRadioButton(vistypePublicLabel.getText());
	            vistype_private = new JRadioButton(vistypePrivateLabel.getText());
	            vistype_public.setName("vistype_public");
	            vistype_private.setName("vistype_private");
	            // Only the public radio has a listener. Choosing it may ask for confirmation (see
	            // onPublicRadio); choosing private runs no handler here.
	            vistype_public.addActionListener(new ActionListener() {
	                @Override
	                public void actionPerformed(ActionEvent e) {
	                	onPublicRadio(e);
	                }
	            });
	        }
	        else if (name.equals("ruleSchedules")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("ruleSchedules.list"));
	            tListLabel = new CCJLabel(rf.getString("selectedRuleSchedules.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("ruleSchedules");
	            rightCRUDPanel = buildRightCRUDPanel("ruleSchedules");
	        }
	        else if (name.equals("expnodes") || name.equals("discnodes") || name.equals("alldiscnodes")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("availablenodes.list"));
	            tListLabel = new CCJLabel(rf.getString("selectednodes.list"));
	        }
	        else if (name.equals("licenses")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("licenseid.list"));
	            tListLabel = new CCJLabel(rf.getString("versionid.list"));
	        }
	        else if (name.equals("busprocesses")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("monitored.list"));
	            tListLabel = new CCJLabel(rf.getString("notmonitored.list"));
	        }
	        else if (name.equals("reports")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("reports.list"));
	            tListLabel = new CCJLabel(rf.getString("selreports.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("reports");
	            rightCRUDPanel = buildRightCRUDPanel("reports");
	        }
	        else if (name.equals("reportSchedules")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("reportschedules.list"));
	            tListLabel = new CCJLabel(rf.getString("selreportschedules.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("reportSchedules");
	            rightCRUDPanel = buildRightCRUDPanel("reportSchedules");
	        }
	        else if (name.equals("emailLists")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("emaillists.list"));
	            tListLabel = new CCJLabel(rf.getString("selemaillists.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("emailLists");
	            rightCRUDPanel = buildRightCRUDPanel("emailLists");
	        }
	        else if (name.equals("config_nodes")) {
	        	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	        	// Unlike "nodes", this branch offers only the nodes the proxy reports as valid for
	        	// this panel's type value.
	        	List nodeList = cc.getValidNodesForConfigType(type);
	        	// Passing CCNode.EMPTY_NODE_ARRAY makes toArray return a CCNode[], which the cast
	        	// needs.
	        	CCNode[] nodes = (CCNode[]) nodeList.toArray(CCNode.EMPTY_NODE_ARRAY);
	        	Arrays.sort(nodes,CCObject.compareById);
	        	CCSearchUtils utils = new CCSearchUtils("nodes" , "nodes", Arrays.asList(nodes));
	        	fPanel = new CriteriaFilterListPanel(nodes,utils);
	            fListLabel = new CCJLabel(rf.getString(fromLabel!=null?fromLabel:"servers.list"));
	            tListLabel = new CCJLabel(rf.getString(toLabel!=null?toLabel:"selserver.list"));
	        }
	        else if (name.equals("auditLogObjectTypes")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("auditlogobjecttype.list"));
	            tListLabel = new CCJLabel(rf.getString("auditlogobjecttypesel.list"));
	        }
	        else if (name.equals("eventtypes")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("eventtypefields.list"));
	            tListLabel = new CCJLabel(rf.getString("seleventtypefields.list"));
	        }
	        else if (name.equals("visibilityGroups")) {
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("dvgs.list"));
	            tListLabel = new CCJLabel(rf.getString("seldvgs.list"));
	            leftCRUDPanel = buildLeftCRUDPanel("visibilityGroups");
	            rightCRUDPanel = buildRightCRUDPanel("visibilityGroups");
	        }
	        else {
	            // Any name not matched above gets this column-chooser labelling, including the
	            // explorer and discovered node names that populatePanel handles.
	            fPanel = new TextFilterListPanel();
	            fListLabel = new CCJLabel(rf.getString("columns.list"));
	            tListLabel = new CCJLabel(rf.getString("selcolumns.list"));
	        }
	        
	        // fList is the JList inside fPanel, so inherited code that works on fList sees the
	        // same list the user filters.
	        fList = fPanel.getList();
	        tList = new JList();
	        if (singleSelectOnly) {
	            // 0 is ListSelectionModel.SINGLE_SELECTION.
	            fList.setSelectionMode(0);
	        }
	        
	        fList.addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseClicked(MouseEvent e) {
	                // A double-click calls add() or remove() directly and does not go through the
	                // buttons. The button enabled state therefore does not block it, which is why
	                // add() checks add.isEnabled() itself for visibilityGroups.
	                if(e.getClickCount() == 2) {
	                    add();
	                }
	            }
	        });
	        
	        tList.addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseClicked(MouseEvent e) {
	                if(e.getClickCount() == 2) {
	                    remove();
	                }
	            }
	        });
	        
	        add = new JButton(">");
	        add.setName("add");
	        remove = new JButton("<");
	        remove.setName("remove");

	        // Only the buttons are hidden for licenses. The double-click listeners above still
	        // move items.
	        if (name.equals("licenses")) {
	            add.setVisible(false);
	            remove.setVisible(false);
	        }

	        add.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	                add();
	            }
	        });
	        
	        remove.addActionListener(new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	                remove();
	            }
	        });
	        
	        if (name.contains("roles")) {
	        	// The ButtonGroup makes the two radios mutually exclusive. It is registered
	        	// through putComponent under the "vistype" key.
	        	radioGroup = new ButtonGroup();
	        	radioGroupName = "vistype";
	            radioGroup.add(vistype_public);
	            radioGroup.add(vistype_private);
	        	if(radioGroupName != null && radioGroup != null) this.putComponent(radioGroupName, radioGroup);
	        }

	        this.setPreferredSize(new Dimension(475,250));

	        // Fifteen rows. Row 0 holds the headers, rows 2 to 8 hold the two lists, row 4 the ">"
	        // button, row 6 the "<" button, row 10 the create/update/delete sub-panels, and rows
	        // 12 and 14 the radios. The five columns are the left list, a gap, the buttons, a gap
	        // and the right list.
	        double rows[] = {
	            TableLayout.PREFERRED, 10, TableLayout.FILL, 10, TableLayout.PREFERRED,
	            10, TableLayout.PREFERRED, 10, TableLayout.FILL, 10, TableLayout.PREFERRED,
	            10, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED};
	        double cols[] = {TableLayout.FILL, 10, TableLayout.PREFERRED, 10, TableLayout.FILL};
	        double[][] sizes = {cols,rows};

	        CCJPanel center = new CCJPanel();
	        TableLayout layout = new TableLayout(sizes);
	        center.setLayout(layout);

	        center.add(fListLabel, "0, 0");
	        
	        CCScrollPane tScroll = new CCScrollPane(tList);
	        tScroll.setBorder(BorderFactory.createLineBorder(Color.black));
	        center.add(fPanel, "0, 2, 0, 8");
	        center.add(add, "2, 4");
	        center.add(remove, "2, 6");
	        center.add(tListLabel, "4, 0");
	        center.add(tScroll, "4, 2, 4, 8");
	        
	        if (leftCRUDPanel != null) {
	            // The two strings join into "0, 10,0, 10", a single cell at column 0, row 10.
	            center.add(leftCRUDPanel, "0, 10"+",0, 10");
	        }
	        
	        if (rightCRUDPanel != null) {
	            center.add(rightCRUDPanel, "4, 10"+",4, 10");
	        }
	        if (name.contains("roles")) {
	            if (vistype_public != null && vistype_private != null) {
	            	// Each radio spans columns 0 to 4, so it stretches across the full width under
	            	// both lists.
	            	center.add(vistype_public,"0,12,4,12");
	                center.add(vistype_private,"0,14,4,14");
	             }
	        }
	        
	        this.setLayout(new BorderLayout());
	        this.add(center, BorderLayout.CENTER);
	        
	    }

	    
	    private String[] setServerUds(CCUser user) {
			String[] serverIds1 = user.getServerIds();
			return serverIds1;
		}
	    
		private String[] setVisibilityGroupUds(CCUser user) {
			String[] dvgIds = user.getDvgIds();
			return dvgIds;
		}
		
		@Override
		public void populatePanel() {
	        if (name.equals("serverGroups")) {
	            CCUser user = ControlCenterProxy.getInstance().getUser();
	            String[] groupIds = user.getServerGroupIds();
	            fPanel.reInitList(groupIds);
	            tModel = new DefaultListModel();
	            tList.setModel(tModel);
	        }
	        // For "nodes" the left list holds the CCNode objects themselves, sorted by id, not id
	        // strings. setUserSelection(tag, subTag, Map) matches this by looking up CCNode
	        // objects for these names.
	        if (name.equals("nodes")) {
	        	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	        	Object[] nodes = cc.getNodes();
		    	Arrays.sort(nodes,CCObject.compareById);
		    	tModel = new DefaultListModel();
		    	fPanel.reInitList(nodes);
		        tList.setModel(tModel);
	        }
	        if (name.equals("nodes1")) {
	            CCUser user = ControlCenterProxy.getInstance().getUser();
	            String[] serverIds = this.setServerUds(user);
	            tModel = new DefaultListModel();
	            // Arrays.sort on String[] uses natural, case-sensitive order, so "Zeta" sorts
	            // before "alpha".
	            Arrays.sort(serverIds);
	            fPanel.reInitList(serverIds);
	            tList.setModel(tModel);
	        }
	        if (name.equals("visibilityGroups")) {
	            CCUser user = ControlCenterProxy.getInstance().getUser();
	            String[] dvgIds = this.setVisibilityGroupUds(user);
	            tModel = new DefaultListModel();
	            Arrays.sort(dvgIds);
	            fPanel.reInitList(dvgIds);
	            tList.setModel(tModel);
	        }
	        // Schedules the user has no permission for, according to hasPermissionToSubObjects,
	        // are dropped before any type filtering.
	        if (name.equals("schedules") || name.equals("schedulesSimpleSlc")) {
	            CCOrderedList list = ControlCenterProxy.getInstance().getSlaSchedulesList();
	            CCObject[] schedules = list.getObjectArray(); 
	        	List keepSch = new ArrayList();
	        	for (int i =0; i<schedules.length; i++) {
	        		if (schedules[i].hasPermissionToSubObjects()) {
	        			keepSch.add(schedules[i]);
	        		}
	        	}
	        	schedules = (CCObject[]) keepSch.toArray(new CCObject[0]);
	         
	            // Type 1 keeps schedules whose _scheduleFilterType equals "Duration Schedule";
	            // types 2 and 3 keep "Calendar Schedule". Both comparisons ignore case. For
	            // schedulesSimpleSlc, a schedule whose simpleSlc attribute is "true" is dropped.
	            // Then type 2 also needs an nsr.start attribute and type 3 a ner.start attribute.
	            // Example: name schedulesSimpleSlc, type 2, a calendar schedule with simpleSlc
	            // "false" and nsr.start set is kept; the same schedule with simpleSlc "true" is
	            // not.
	            if (type == 1 || type == 2 || type == 3) {
	                List newList = new ArrayList();
	                String scheduleType = type == 1 ? "Duration Schedule" : "Calendar Schedule";
	                for (int i = 0; i < schedules.length; i++) {
	                    if (schedules[i].getAttribute("_scheduleFilterType").equalsIgnoreCase(scheduleType)) {
	                        if(name.equals("schedulesSimpleSlc")) {
	                            String simpleSlc = schedules[i].getAttribute("simpleSlc");
	                            if(simpleSlc == null || !simpleSlc.equals("true")) {
	                                if(type == 1) { 
	                                	newList.add(schedules[i]);                                
	                                }
	                                else if(type == 2) {
	                                    String nsrStart = schedules[i].getAttribute("nsr.start");
	                                    if(nsrStart != null) {
	                                    	newList.add(schedules[i]);
	                                    }
	                                }
	                                else {
	                                    String nerStart = schedules[i].getAttribute("ner.start");
	                                    if(nerStart != null) {
	                                    	newList.add(schedules[i]);
	                                    }
	                                }
	                            }
	                        }
	                        else if(!schedules[i].isSimpleSLC()) {
	                        	newList.add(schedules[i]);
	                        }
	                    }
	                }
	                schedules = (CCObject[])newList.toArray(new CCObject[0]);
	            }
	            else {
	                // Any other type value skips the duration/calendar test and keeps every
	                // schedule that is not simple SLC.
	                List newList = new ArrayList();
	                for (int i = 0; i < schedules.length; i++) {
	                    if (schedules[i].isSimpleSLC() == false) {
	                    	newList.add(schedules[i]);
	                    }
	                }
	                schedules = (CCObject[])newList.toArray(new CCObject[0]);
	            }
	            Arrays.sort(schedules,CCObject.compareById);
	            
	            tModel = new DefaultListModel();
	            
	            // The left list receives the schedule id strings in id order, not the schedule
	            // objects.
	            String[] ids = new String[schedules.length];
	            for (int i = 0; i < schedules.length; i++) {
	                ids[i] = schedules[i].getId();
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        // Only CCRole entries that are restricted or DVG-restricted are offered. Other objects
	        // in the roles list are left out, and the ids keep the proxy list's order, with no
	        // sort here.
	        if (name.contains("roles")) {
	            CCOrderedList list = ControlCenterProxy.getInstance().getRolesList();
	            CCObject[] roles = list.getObjectArray();
	            tModel = new DefaultListModel();
	            List l = new ArrayList();
	            for (int i=0;i<roles.length;i++) {
	            	if(roles[i] instanceof CCRole) {
		            	CCRole role = (CCRole)roles[i];
		            	if(role.isRestricted() || role.isDvgRestricted()) l.add(roles[i].getId());
	            	}
	            }
	            fPanel.reInitList(l.toArray());
	            tList.setModel(tModel);
	        }
	        // Rule schedules get the same permission filter as SLA schedules but no simple-SLC or
	        // type filtering.
	        if (name.equals("ruleSchedules")) {
	            CCOrderedList list = ControlCenterProxy.getInstance().getRuleSchedulesList();
	            CCObject[] schedules = list.getObjectArray(); 
	        	List keepSch = new ArrayList();
	        	for (int i =0; i<schedules.length; i++) {
	        		if (schedules[i].hasPermissionToSubObjects()) {
	        			keepSch.add(schedules[i]);
	        		}
	        	}
	        	schedules = (CCObject[]) keepSch.toArray(new CCObject[0]);

	            Arrays.sort(schedules,CCObject.compareById);
	            
	            tModel = new DefaultListModel();
	            
	            String[] ids = new String[schedules.length];
	            for (int i = 0; i < schedules.length; i++) {
	                ids[i] = schedules[i].getId();
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        // The three explorer variants differ only in what they show for each node: the key for
	        // "expnodes", the serviceId attribute for "expnamenodes" and the nodeName attribute
	        // for "expnodenamenodes".
	        if (name.equals("expnodes")) {
	            tModel = new DefaultListModel();
	          
	            CCObject[] nodes = this.cc.getExplorerNodeList().getObjectArray();
	            
	            String[] ids = new String[nodes.length];
	            for (int i = 0; i < nodes.length; i++) {
	                ids[i] = nodes[i].getKey();
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("expnamenodes")) {
	            tModel = new DefaultListModel();
	          
	            CCObject[] nodes = this.cc.getExplorerNodeList().getObjectArray();
	            
	            String[] ids = new String[nodes.length];
	            for (int i = 0; i < nodes.length; i++) {
	                ids[i] = nodes[i].getAttribute("serviceId");
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("expnodenamenodes")) {
	            tModel = new DefaultListModel();
	          
	            CCObject[] nodes = this.cc.getExplorerNodeList().getObjectArray();
	            
	            String[] ids = new String[nodes.length];
	            for (int i = 0; i < nodes.length; i++) {
	                ids[i] = nodes[i].getAttribute("nodeName");
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("discnodes")) {
	            tModel = new DefaultListModel();
	          
	            CCObject[] nodes = this.cc.getDiscoveredNodeList().getObjectArray();
	            CCObject[] nodes1 = this.cc.getMyNodeList().getObjectArray();
	            
	            // Discovered-node keys fill the first slots and this user's node keys follow.
	            // Example: 3 discovered and 2 own nodes give 5 ids, and the own nodes land at
	            // indexes 3 and 4 via i - nodes.length.
	            String[] ids = new String[nodes.length+nodes1.length];
	            for (int i = 0; i < nodes.length; i++) {
	                ids[i] = nodes[i].getKey();
	            }
	            for (int i = nodes.length; i < nodes.length + nodes1.length; i++) {
	                ids[i] = nodes1[i - nodes.length].getKey();
	            }
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("discnodenamenodes")) {
	            tModel = new DefaultListModel();
	          
	            List l = new ArrayList();
	            CCObject[] nodes = this.cc.getDiscoveredNodeList().getObjectArray();
	            for (int i = 0; i < nodes.length; i++) {
	              l.add(nodes[i].getAttribute("nodeName"));
	            }
	            nodes = this.cc.getMyNodeList().getObjectArray();
	            for (int i = 0; i < nodes.length; i++) {
	              l.add(nodes[i].getAttribute("nodeName"));
	            }
	            fPanel.reInitList(l.toArray());
	            tList.setModel(tModel);
	        }
	        // Keys from explorer, discovered and own node lists are joined in that order. Nothing
	        // removes a key that appears in more than one list.
	        if (name.equals("alldiscnodes")) {
	            tModel = new DefaultListModel();
	          
	            CCObject[] expnodes = this.cc.getExplorerNodeList().getObjectArray();
	            CCObject[] disnodes = this.cc.getDiscoveredNodeList().getObjectArray();
	            CCObject[] mynodes = this.cc.getMyNodeList().getObjectArray();
	            List l = new ArrayList();
	            
	            for (int i = 0; i < expnodes.length; i++) {
	                l.add(expnodes[i].getKey());                
	            }
	            for (int i = 0; i < disnodes.length; i++) {
	                l.add(disnodes[i].getKey());                
	            }
	            for (int i = 0; i < mynodes.length; i++) {
	                l.add(mynodes[i].getKey());                
	            }
	            fPanel.reInitList(l.toArray());
	            tList.setModel(tModel);
	        }
	        if (name.equals("reports")) {
	            tModel = new DefaultListModel();
	            
	            List reports = this.cc.getReportsList().getChildren();
	            
	            // Slots are filled only for children that are CCReportObject instances; the ids
	            // are then sorted naturally.
	            String[] ids = new String[reports.size()];
	            for (int i = 0; i < reports.size(); i++) {
	            	Object o = reports.get(i);
	            	if(o instanceof CCReportObject) ids[i]  = ((CCReportObject)o).getId();
	            }
	            Arrays.sort(ids);
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("reportSchedules")) {
	            tModel = new DefaultListModel();
	          
	          
	            List tempSchedules = this.cc.getReportSchedulesList().getChildren();
	        	List reportSchedules = new ArrayList();
	        	for (int i =0; i<tempSchedules.size(); i++) {
	        		// Report schedules without sub-object permission are left out before their ids
	        		// are collected.
	        		if (((CCObject)tempSchedules.get(i)).hasPermissionToSubObjects()) {
	        			reportSchedules.add(tempSchedules.get(i));
	        		}
	        	}

	            String[] ids = new String[reportSchedules.size()];
	            for (int i = 0; i < reportSchedules.size(); i++) {
	            	Object o = reportSchedules.get(i);
	            	if(o instanceof CCReportSchedule) ids[i] =((CCReportSchedule)o).getId();
	            }
	            Arrays.sort(ids);
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        if (name.equals("emailLists")) {
	            tModel = new DefaultListModel();
	          
	            List emailLists = this.cc.getEmailList().getChildren();
	            
	            String[] ids = new String[emailLists.size()];
	            for (int i = 0; i < emailLists.size(); i++) {
	            	Object o = (emailLists.get(i));
	            	if(o instanceof CCEmailList) ids[i] =((CCEmailList)o).getId();
		                
	            }
	            Arrays.sort(ids);
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	        else if (name.equals("eventtypes")) {
	            // eventType.options and eventType.ids are parallel arrays, and index 0 of each is
	            // skipped. idMap gets both directions, so setUserSelection can turn stored ids
	            // into shown labels. Example: options {x, Beta, Alpha} with ids {y, b2, a1} map
	            // Beta to b2, b2 to Beta, Alpha to a1 and a1 to Alpha, and the left list shows
	            // Alpha, Beta (case-insensitive order).
	            String[] sevs1 = rf.getStrings("eventType.options");
	            String[] ids = rf.getStrings("eventType.ids");
	            
	            for (int i = 1; i < ids.length; i++) {
	                idMap.put(sevs1[i], ids[i]);
	                idMap.put(ids[i], sevs1[i]);
	            }
	            String[] eventTypes = new String[sevs1.length-1];
	            for (int i = 0; i < eventTypes.length; i++) {
	              eventTypes[i] = sevs1[i+1];
	            }
	            Arrays.sort(eventTypes,ComparatorFactory.getStringIgnoreCaseComparator());
	            // This new fModel is not installed on any list here. The left list gets its
	            // content through fPanel.reInitList.
	            fModel = new DefaultListModel();
	            tModel = new DefaultListModel();
	            fPanel.reInitList(eventTypes);
	            tList.setModel(tModel);
	        }
	        
	        if (name.equals("config_nodes")) {
	        	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	        	List nodeList = cc.getValidNodesForConfigType(type);
	        	CCNode[] nodes = (CCNode[]) nodeList.toArray(CCNode.EMPTY_NODE_ARRAY);
	        	Arrays.sort(nodes,CCObject.compareById);
	        	// The left list shows each valid node's serviceId attribute, in node-id order.
	        	String[] ids = new String[nodes.length];
	            for (int i = 0; i < nodes.length; i++) {
	                ids[i] = nodes[i].getAttribute("serviceId");
	            }
	            
	            fPanel.reInitList(ids);
	            tModel = new DefaultListModel();
	            fPanel.reInitList(ids);
	            tList.setModel(tModel);
	        }
	    
	        // Runs after the earlier visibilityGroups block in this method, so these
	        // data-visibility-group ids are what the left list keeps.
	        if (name.equals("visibilityGroups")) {
	            CCUser user = ControlCenterProxy.getInstance().getUser();
	            String[] dvgIds = user.getDataVisibilityGroupIds();
	            fPanel.reInitList(dvgIds);
	            tModel = new DefaultListModel();
	            tList.setModel(tModel);
	        }
	    }
	    
	    public void populatePanel(String[] data) {
	        // The caller's array becomes the left list and the right list is emptied. The name is
	        // not consulted.
	        tModel = new DefaultListModel();
	        fPanel.reInitList(data);
	        tList.setModel(tModel);
	    }
	    
	    @Override
	    public void populatePanel(String[] data, String[] iconValues) {	
	        // Also stores the data and icon arrays in inherited fields and installs MyCellRenderer
	        // on the right list, presumably so it can draw the icons.
	        this.data = data;
	        this.iconValues = iconValues;	        
	        fPanel.reInitList(data);
	        tModel = new DefaultListModel();
	        tList.setModel(tModel);
	        tList.setCellRenderer(new MyCellRenderer());
	    }
	    
	    @Override
	    protected void updateFlistModel() {	 
	        DefaultListModel tModel = (DefaultListModel) tList.getModel();
	        
	        CCOrderedList list = null;
	        
	        if (name.equals("schedules") || name.equals("schedulesSimpleSlc")) {
	            list = ControlCenterProxy.getInstance().getSlaSchedulesList();
	        }
	        else if (name.equals("reports")) {
	            list = ControlCenterProxy.getInstance().getReportsList();
	        }
	        else if (name.equals("reportSchedules")) {
	            list = ControlCenterProxy.getInstance().getReportSchedulesList();
	        }
	        else if (name.equals("emailLists")) {
	            list = ControlCenterProxy.getInstance().getEmailList();
	        }
	        else if (name.equals("ruleSchedules")) {
	            list = ControlCenterProxy.getInstance().getRuleSchedulesList();
	        }
	        else if (name.contains("roles")) {
	            list = ControlCenterProxy.getInstance().getRolesList();
	        }

	        
	        if (list != null) {
	            CCObject[] objects = list.getObjectArray();
	            // Sorting by id first means new ids are handed to fPanel in id order.
	            Arrays.sort(objects,CCObject.compareById);
	            
	            for (int i = 0; i < objects.length; i++) {
	                CCObject object = objects[i];
	                if (!fPanel.contains(object.getId()) && !tModel.contains(object.getId())) {
	                	
	                	if (object instanceof CCRole) {
	                		if(((CCRole)object).isRestricted() || ((CCRole)object).isDvgRestricted()) fPanel.add(objects[i].getId());
	                	}
	                	else {
	                		fPanel.add(objects[i].getId());
	                	}
	                }
	            }
	        }
	    }
	    
	    @Override
	    protected void updateFlistModel(String id) {
	        DefaultListModel fModel = (DefaultListModel) fList.getModel();
	        DefaultListModel tModel = (DefaultListModel) tList.getModel();
	        if (!fPanel.contains(id) && !tModel.contains(id)) {
	        	fPanel.add(id);
	        }
	    }
	    
	    @Override
	    protected void setSelectedItemInFlist(Object item) {
	        if (item != null) {
	        	DefaultListModel fModel = (DefaultListModel) fPanel.getList().getModel();	        	
	        	for (int i = 0; i < fModel.size(); i++) {
	        		if (fModel.get(i).equals(item)) {
	        			fPanel.getList().setSelectedIndex(i);
	        			break;
	        		}
	            }
	    	}
	    }
	    
	    @Override
	    protected void add() {
	    	if (name.contains("roles")) {
	            addForRole();
	            return;
	        }
			if (name.contains("visibilityGroups") && !add.isEnabled()) {
				return;
			}
	        boolean propChanged = false;
	        Object[] sel = fPanel.getSelectedObjects();
	        // Each selected item that is not read-only moves only when fPanel.remove reports it
	        // was there. With chooseOneItem, a non-empty right list disables the add button and
	        // the item stays put. Example: right list empty and two items selected: the first
	        // moves and disables add, and the second meets a non-empty right list and stays.
	        for (int i = 0; i < sel.length; i++) {
	        	if (!readOnlyItems.contains(sel[i])) {
		            if (!(tModel.isEmpty()) && chooseOneItem) {
		                add.setEnabled(false);
		            } else {
		                if (fPanel.remove(sel[i])) {
		                	tModel.addElement(sel[i]);
		                    if (chooseOneItem) {
		                        add.setEnabled(false);
		                    }
		                    propChanged = true;
		                }
		            }
	        	}
	        }
	        
	        // The right list is rebuilt in case-insensitive order, so newly added items end up
	        // sorted among the existing ones.
	        sel = tModel.toArray();
	        Arrays.sort(sel,ComparatorFactory.getStringIgnoreCaseComparator());
	        tModel.clear();
	        for (int i = 0; i < sel.length; i++) {
	            tModel.addElement(sel[i]);
	        }
	        fPanel.getList().clearSelection();
	        
	        if (propChanged) {
	        	 // The fixed values "1" and "2" differ, so a property change event is always
	        	 // delivered; firePropertyChange skips events whose old and new values are equal.
	        	 firePropertyChange("panelChanged", "1", "2");
	        }
	    }
	    
	    @Override
	    protected void remove() {
	    	if (name.contains("roles")) {
	            removeForRole();
	            return;
	        }
	        boolean propChanged = false;
	        Object[]sel = tList.getSelectedValues();
	        for (int i=0; i<sel.length; i++) {
	            // Only items actually found in the right model go back to the left list. With
	            // chooseOneItem, emptying the right side re-enables add.
	            if (tModel.removeElement(sel[i])) {
	                fPanel.add(sel[i]);
	                if (chooseOneItem) {
	                    add.setEnabled(true);
	                }
	                propChanged = true;
	            }
	        }
	        
	        sel = fPanel.getElements();
	        
	        
	        Arrays.sort(sel,ComparatorFactory.getStringIgnoreCaseComparator());
	        
	         // The inherited fModel is rebuilt in case-insensitive order from fPanel's elements
	         // only when it has been set; populatePanel assigns it only for "eventtypes".
	         if (fModel != null) {
	        	 fModel.clear();
	        	 for (int i =0; i < sel.length; i++) {
		        	 fModel.addElement(sel[i]);
		         }
	         }
	        	              
	 		if (name != null) {
	    		// The left list is then cleared and refilled item by item in CCObject.compareById
	    		// order through fPanel, so that comparator decides the final left-side order.
	    		Object[] o = ((DefaultListModel) fPanel.getList().getModel()).toArray();
	            Arrays.sort(o,CCObject.compareById);
	            ((DefaultListModel) fPanel.getList().getModel()).clear();
	            for (int i=0;i<o.length;i++) {
	          	  fPanel.remove(o[i]);
	                fPanel.add(o[i]);
	            }
	        }
	        tList.clearSelection();
	        if (propChanged) {
	        	 firePropertyChange("panelChanged", "1", "2");
	        }
	    }
	    
	    /**
	     * Asks for confirmation only when the object is referenced, as reported by the roles
	     * sub-panel, and was private when loaded. Yes disables the private radio and clears
	     * originalPrivate, so the question is not asked again. Any other answer puts the selection
	     * back on private.
	     */
	    protected void onPublicRadio(ActionEvent e) {
	    	if (isObjectReferenced() && originalPrivate) {
	        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.privateToPublic", JOptionPane.WARNING_MESSAGE);
	        msg.setMessage("msg.privateToPublic.text");
	        int selection = msg.show();
	        
	        if (selection == JOptionPane.YES_OPTION) {
	        	vistype_private.setEnabled(false);
	        	originalPrivate = false;
	         } else {
	        	vistype_private.setSelected(true);
	         }
	    	}
 
	    }
	    
	    /**
	     * Same move as add() without the chooseOneItem non-empty check or the visibilityGroups
	     * guard. Afterwards the private radio is enabled only while at least one role is chosen.
	     * It is left alone when the object is referenced and has already been made public, so
	     * onPublicRadio's disabling sticks.
	     */
	    protected void addForRole() {
	        boolean propChanged = false;
	        boolean objectReferenced = isObjectReferenced();
	        Object o = getParent();
	        
	        Object[] sel = fPanel.getSelectedObjects();
	        for (int i = 0; i < sel.length; i++) {
	        	if (!readOnlyItems.contains(sel[i])) {
		            if (fPanel.remove(sel[i])) {
		            	tModel.addElement(sel[i]);
		                if (chooseOneItem) {
		                    add.setEnabled(false);
		                }
		                propChanged = true;
		            }
	        	}
	        }
	        
	        sel = tModel.toArray();
	        Arrays.sort(sel,ComparatorFactory.getStringIgnoreCaseComparator());
	        tModel.clear();
	        for (int i = 0; i < sel.length; i++) {
	            tModel.addElement(sel[i]);
	        }
	        
	        if (vistype_private != null) { 
	        	if (!objectReferenced || originalPrivate) {
		        	if (tModel.getSize()>0) vistype_private.setEnabled(true);
		        	else vistype_private.setEnabled(false);
	        	}
	        }
	        fPanel.getList().clearSelection();
	        if (propChanged) {
	        	 firePropertyChange("panelChanged", "1", "2");
	        }
	    }

	    /**
	     * Walks up two parents to the enclosing CCJPanel and asks its roles sub-panel whether the
	     * edited object is referenced. When the parent is a CCJPanel, the casts require the
	     * grandparent to be one too. Any other parent type, or a sub-panel that is not a
	     * UserRolesSubPanel, gives false.
	     */
	    protected boolean isObjectReferenced() {
	    	
	        boolean objectReferenced = false;
	        Object o = getParent();
	        if (o != null && o instanceof CCJPanel) {	        	
	        	CCJPanel p = (CCJPanel)o;
	        	o = (CCJPanel) p.getParent();
	        	p = (CCJPanel) o;
	        	o = p.getRolesSubPanel();
	        	if (o != null && o instanceof UserRolesSubPanel) {
	        		UserRolesSubPanel ur = (UserRolesSubPanel) o;
	        		if (ur.isThisObjectReferenced()) {
	        			objectReferenced = true;
	        		}
	        	}
	        }
	        
	        return objectReferenced;
	    }
	    
	    /**
	     * True only for a restricted or DVG-restricted current user whose own role id equals role.
	     * A null role, or an unrestricted user, gives false, so such users can remove any role
	     * through this check.
	     */
	    protected boolean isRoleUsersRole(String role) {
	    	boolean roleIsUsers = false;
	    	if (role != null) {
	        	CCUser user = ControlCenterProxy.getInstance().getUser();
				if ((user.isRestricted() || user.isDvgRestricted())) {
					String roleOfUser = user.getRoleId();
					if (role.equals(roleOfUser)) {
						roleIsUsers = true;
					}
				}
	    	}
	    	return roleIsUsers;
	    }
	    
		/**
		 * Example: a restricted user whose role is R1 selects R2, R1 and R3. R2 goes back to the
		 * left list, R1 shows the warning and stops the loop, and R3 stays on the right. Items
		 * loaded from saved data are blocked only when the object is referenced and the private
		 * radio is selected.
		 */
		protected void removeForRole() {
			boolean propChanged = false;
			boolean objectReferenced = isObjectReferenced();
			Object[] sel = tList.getSelectedValues();
			for (int i = 0; i < sel.length; i++) {
				boolean canRemove = true;
				// Identity comparison: an item counts as loaded only when it is the same instance
				// setUserSelection added.
				for (int j = 0; j < noRemoveItems.size(); j++) {
					if (sel[i] == noRemoveItems.get(j)) {
						canRemove = false;
						break;
					}
				}
				
				//if its the users role, can't remove it
				if(isRoleUsersRole((String) sel[i])) {
		            CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.cannotRemoveRoleRequired", JOptionPane.WARNING_MESSAGE);
		            msg.setMessage("msg.cannotRemoveRoleRequired.text");
		            msg.show();
		            // This break ends the loop. Selected items after this one are not handled,
		            // but earlier moves are still sorted and reported.
		            break;
				}
				else if (!canRemove && objectReferenced && vistype_private.isSelected()) {
			        CCMessageDialog msg = new CCMessageDialog(ControlCenterMainApp.getMainApp(), "msg.cannotRemoveRole", JOptionPane.WARNING_MESSAGE);
			        msg.setMessage("msg.cannotRemoveRole.text");
			        msg.show();
			        break;
				}	
				else if (tModel.removeElement(sel[i])) {
					fPanel.add(sel[i]);
					if (chooseOneItem) {
						add.setEnabled(true);
					}
					propChanged = true;
				}			
			}
			// Re-sorting follows the same two passes as remove(): case-insensitive into fModel
			// when it is set, then compareById through fPanel.
			sel = fPanel.getElements();			
			Arrays.sort(sel,ComparatorFactory.getStringIgnoreCaseComparator());
			if (fModel != null) {
				fModel.clear();
				for (int i = 0; i < sel.length; i++) {
					fModel.addElement(sel[i]);
				}
			}
			if (name != null) {
				Object[] o = ((DefaultListModel) fPanel.getList().getModel()).toArray();
				Arrays.sort(o, CCObject.compareById);
				((DefaultListModel) fPanel.getList().getModel()).clear();
				for (int i = 0; i < o.length; i++) {
					fPanel.remove(o[i]);
					fPanel.add(o[i]);
				}
			}

			tList.clearSelection();

			// Keeps the private radio enabled only while roles are chosen, unless the object is
			// referenced and was already switched to public.
			if (vistype_private != null && (!objectReferenced || originalPrivate)) {
				if (tModel.getSize() > 0) {
					vistype_private.setEnabled(true);
				}
				else {
					vistype_private.setEnabled(false);
				}
			}
			if (propChanged) {
				firePropertyChange("panelChanged", "1", "2");
			}
		}
		
	    @Override
	    public void setUserSelection(Object[] values) {
	        if (values == null) return;	        
	        // When idMap holds entries, for example from the eventtypes setup, each stored id is
	        // swapped for its label before sorting. Example: {b2, a1} becomes {Beta, Alpha} and
	        // shows as Alpha, Beta.
	        if (idMap != null && idMap.size() > 0) {
	            Object[] temp = new Object[values.length];
	            for (int i = 0; i < temp.length; i++) {
                    temp[i] = idMap.get(values[i]);
	            }
	            values = temp;
	        }	        
	        Arrays.sort(values,ComparatorFactory.getStringIgnoreCaseComparator());
	        
	        // Both sides must end up with DefaultListModel for the casts and edits below. A left
	        // model of another kind is reset to an empty list first.
	        if (!(tList.getModel() instanceof DefaultListModel)) {
	        	tList.setModel(new DefaultListModel());	        	
	        }
	        ListModel fModel = fPanel.getList().getModel();
	        if (!(fModel instanceof DefaultListModel)) {			        	 
	            fPanel.reInitList(new String[]{});
	        }
	        DefaultListModel tModel = (DefaultListModel) tList.getModel();
	        
	        tModel.clear();
	        
	        for (int i = 0; i < values.length; i++) {	            
	            tModel.addElement(values[i]);
	    		if (chooseOneItem) {
					add.setEnabled(false);
				}
	           if (fPanel.contains(values[i])) fPanel.remove(values[i]);
	        }
	    }
		
	    @Override
	    public void setUserSelection(String tag, String subTag, Map values) {
	        Object value = null;
	        ArrayList list = new ArrayList();
	        int i = 0;
	        String fullTag = tag+"."+subTag;
	        value = values.get(fullTag+"["+0+"]");
	        // originalPrivate is captured before the empty check, so the radio state at load time
	        // is recorded even when no values are stored.
	        if (vistype_private != null) originalPrivate = vistype_private.isSelected();
	        if (value == null) return;
	        
	        while (value != null) {
	        	list.add(value.toString());
	            i++;
	            value = values.get(fullTag+"["+i+"]");
	        }
	        // Values that are keys in idMap are replaced by their mapped value; the others pass
	        // through unchanged.
	        if (idMap != null && idMap.size() > 0) {
	            String[] vals = (String[])list.toArray(new String[0]);
	            list.clear();
	            for (int ii = 0; ii < vals.length; ii++) {
	                String v = vals[ii];
	                if(idMap.containsKey(v)) {
	                    vals[ii] = (String)idMap.get(v);
	                }
	            }
	            for (int ii = 0; ii < vals.length; ii++) {
	               list.add(vals[ii]);
	            }
	        }
	        CCUser user = cc.getUser();
	        // For a restricted user, and only while the panel is enabled, saved ids the user does
	        // not hold are dropped: server ids for the node names, group ids for serverGroups and
	        // data-visibility-group ids for visibilityGroups. Example: user servers {n1, n2} with
	        // saved {n1, n3} keeps only n1. List.remove(Object) removes only the first occurrence.
	        if ((user.isRestricted() || user.isDvgRestricted()) && isEnabled()) {
	            String[] neededIds = (String[])list.toArray(new String[0]);
	            String[] haveNodeIds = user.getServerIds();
	            String[] haveGroupIds = user.getServerGroupIds();
	            String[] haveDvgIds = user.getDataVisibilityGroupIds();

	            if (name.equals("nodes") || name.equals("nodes1")) {
	                for (int j = 0; j < neededIds.length; j++) {
	                    String nodeId = neededIds[j];
	                    boolean hasNode = false;
	                    for (int k = 0; k < haveNodeIds.length; k++) {
	                        if (haveNodeIds[k].equals(nodeId)) {
	                            hasNode = true;
	                            break;
	                        }
	                    }
	                    if (!hasNode) {
	                        list.remove(nodeId);
	                    }   
	                }
	            }
	            if (name.equals("serverGroups")) {
	                for (int j = 0; j < neededIds.length; j++) {
	                    String groupId = neededIds[j];
	                    boolean hasGroup = false;
	                    for (int k = 0; k < haveGroupIds.length; k++) {
	                        if (haveGroupIds[k].equals(groupId)) {
	                            hasGroup = true;
	                            break;
	                        }
	                    }
	                    if (!hasGroup) {
	                        list.remove(groupId);
	                    }   
	                }
	            }
	            if (name.equals("visibilityGroups")) {
	                for (int j = 0; j < neededIds.length; j++) {
	                    String dvgId = neededIds[j];
	                    boolean hasDvg = false;
	                    for (int k = 0; k < haveDvgIds.length; k++) {
	                        if (haveDvgIds[k].equals(dvgId)) {
	                            hasDvg = true;
	                            break;
	                        }
	                    }
	                    if (!hasDvg) {
	                        list.remove(dvgId);
	                    }   
	                }
	            }
	        }
	        DefaultListModel tModel = (DefaultListModel) tList.getModel();
	        
	        Object[] elements = list.toArray();
	        Arrays.sort(elements,ComparatorFactory.getStringIgnoreCaseComparator());
	        for (int ii = 0; ii < elements.length; ii++) {
	            Object elem = elements[ii];
	            // The node names swap each id for the CCNode returned by getNode, so the right
	            // list holds the same kind of entries the "nodes" left list holds.
	            if (name.equals("nodes") || name.equals("nodes1")) {
	                elem = cc.getNode(elem.toString());
	            }
	            if (!tModel.contains(elem)) {
	                tModel.addElement(elem);
	                // Recording the exact element instance lets removeForRole recognize it later
	                // with ==.
	                noRemoveItems.add(elem);
	    			if (chooseOneItem) {
						add.setEnabled(false);
					}
	            }
	            // Taken off the left list even when the right list already held it, so a loaded
	            // item never shows on both sides.
	            if (fPanel.contains(elem)) fPanel.remove(elem);
	        }
	    }

	    /**
	     * Joins the toString of each right-list item with "|", reading the tModel field. Example:
	     * a, b and c give "a|b|c", and an empty list gives "".
	     */
	    public String getUserSelectionString() {
	        int loopCnt = 0;
	        ListModel model = tModel;
	        StringBuffer buffer = new StringBuffer();
	        for (int i = 0; i < model.getSize(); i++) {
	           	String option = model.getElementAt(i).toString();
	            buffer.append(option);
	        	if ((i + 1) < model.getSize()) { 
	        		buffer.append("|");
	        	}
	        }
	        
	        return buffer.toString();
	    }

	    public void setReadOnlyItems(List items) {
	        // Stores the caller's list itself rather than copying it, so later changes the caller
	        // makes to that list still affect add and addForRole.
	        readOnlyItems = items;
	    }

	    @Override
	    protected void leftUpdateObject() {
	    	super.leftUpdateObject();
	        if (name.equals("serverGroups")) {
	  			 firePropertyChange("panelChanged", "1", "2");
	        }
	        if (name.equals("visibilityGroups")) {
	  			 firePropertyChange("panelChanged", "1", "2");
	        }
	    }
	}
