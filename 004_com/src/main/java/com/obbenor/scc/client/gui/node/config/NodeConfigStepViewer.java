package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigCRUDLauncher;
import com.obbenor.scc.client.gui.node.config.build.StartNodeConfigJobDialog;
import com.obbenor.scc.client.gui.node.config.build.StepViewerLauncher;
import com.obbenor.scc.client.gui.renderer.PropertiesTableMultiRowTableRenderer;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCJob;
import com.obbenor.scc.client.proxy.CCJobOperation;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNetmapNode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCNodeAuth;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCert;
import com.obbenor.scc.client.proxy.CCSecurePlusNode;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCert;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays Job Steps.
 * 
 */
public class NodeConfigStepViewer extends CCInternalFrame implements Constants, MouseListener, MouseMotionListener {

	private static final Logger logger = Logger.Factory.getLogger(NodeConfigStepViewer.class);

	protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();
	protected transient ImageLoader im = ImageLoader.getInstance();
	//this opens up the stepviewer to show all of the steps of the job
	public static final int STEP_SUMMARY = 0;
	//this opens up the stepviewer to show only the results for a specific step
	public static final int STEP_DETAILS = 1;
	/**
	 * Icon button widths are scaled to 70%, so a 40 pixel preferred width becomes 28; the int cast
	 * truncates.
	 */
	public static final double BUTTON_SCALING = 0.7;
	//used to sort the step summary tables
    protected static final Comparator modelComparator = CCObject.getStringComparator("eventId");
    //maps a job operation type to the disposition that marks the object's 'disposition' attribute
    public static Map<Integer, Integer> DISP_LOOKUP = new HashMap<Integer, Integer>();
    static {
        DISP_LOOKUP.put(0, 3);
        DISP_LOOKUP.put(3, 2);
        DISP_LOOKUP.put(1, 2);
    }


	//this is the type of viewer that will be created, default is the step summary viewer
	private int viewerType = STEP_SUMMARY;

	/** The sortable JTable object. */
	protected CCJSortableTable table;
	/** The table model of the steps. */
	protected CCSortTableModel model;
	/** The table model of the step details dialog. */
	protected PropertiesTableModel model1;
	/** The list of job steps. */
	private CCOrderedList list;
	/** The table name. */
	private String tableName = "";
	/** The details button. */
	private JButton details;
	/** The start job button. */
	private JButton start;
	/** The properties button. */
	private JButton props;
	/** The help button. */
	private JButton help;
	/** The objectBttnPanel panel. */
	protected JPanel objectBttnPanel;
	/** The job or job operation being viewed. */
	protected CCObject ccObj;
	private CCJButton filterAction;
	private CCJButton clearFilterAction;
	private CCSearch search;
	private JLabel filterLabel;
	private JPanel filterPanel;
	private String filterText;
	private String criteriaType = "stepViewer";
	private String type = criteriaType;
	private List criteria = new ArrayList();
	/**
	 * The row last double-clicked, shared by the details dialog's navigation buttons.
	 */
	private int row;

	/**
	 * Constructor for NodeConfigStepViewer
	 * 
	 * @param type the viewer type being used
	 * @param ccObj a CCObject that is passed into here can be a CCJob
	 * 				or a CCJobOperation (a step of a job on the stepviewer)
	 */
	public NodeConfigStepViewer(int type, CCObject ccObj) {
		super("", true, true, true, true, "nodeconfigstepviewer");
		this.viewerType = type;
		this.ccObj = ccObj;
		// init must run before buildMonitor, which needs the step list and table name that init
		// sets.
		init();
		buildMonitor();
	}

	/**
	 * Initialize the monitor.
	 */
	@SuppressWarnings("deprecation")
	protected void init() {
		try {
			CCJob job = getCCJob();
			if (job != null) {
				//get the list of current job operations for the job
				list = job.getJobOperations();
				//if the list from the JobOperations is empty, get the list from the JobResults
				if (list.getChildren().size() == 0) {
					// A job with no current operations falls back to its stored results so the
					// viewer still has steps to list.
					list = cc.getJobResults(getCCJob());
				}
			}
		} catch (CCException ex) {
			// On failure the list keeps its previous value, null before the first load, and the
			// viewer then shows an empty model.
			logger.error("Problem getting job steps", ex);
		}
		// Both viewer types share one table definition; they differ only in which rows shouldAdd
		// keeps.
		if (viewerType == STEP_SUMMARY) {
			tableName = "table.config_stepviewer";
		} else if (viewerType == STEP_DETAILS) {
			tableName = "table.config_stepviewer";
		}
	}

	/**
	 * Cleans up and removes the table model as listener of the step list.
	 * 
	 * @see CCInternalFrame#cleanup()
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		// Detaching the old model stops it from receiving list updates once replaceModel builds a
		// new one.
		if (list != null && model != null)
			list.removeListener(model);
	}

	/**
	 * get the CCJob or CCJobOperation it is possible that either one will be passed in so 
	 * we have to deduce what was passed in and then get the CCJob from it.
	 * 
	 * @return the CCJob object to be displayed in the step viewer
	 */
	private CCJob getCCJob()
    {
        // Any object other than a job or a job operation yields null.
        CCJob job = null;
        if (ccObj instanceof CCJob)
            job = (CCJob)ccObj;
        else if (ccObj instanceof CCJobOperation)
            job = ((CCJobOperation)ccObj).getJob();
        return job;
    }

	/**
	 * Get the Job Id for the CCJob.
	 * 
	 * @return the jobId for the job.
	 */
	private String getJobId(){
		// Empty when no job is found, so the title then ends after the job id label.
		String jobId = "";
		CCJob job = getCCJob();
		if(job != null) {
			jobId = job.getId();
		}
		return jobId;
	}

	/**
	 * Get a title for the dialog displaying the step viewer:
	 * the viewer title, a dash, the job id label and the job id;
	 * the details viewer also appends the alternate key of the step.
	 * 
	 * @return title for the step viewer dialog.
	 */
	private String getNewTitle()
	{
		StringBuilder title = new StringBuilder();
		if(viewerType == STEP_SUMMARY) {
			title.append(rf.getString("config_stepviewer.summary.title"));
		} else {
			title.append(rf.getString("config_stepviewer.details.title"));
		}
		title.append(" ");
        title.append(rf.getString("dash"));
        title.append(" ");
		title.append(rf.getString("jobid.label"));
	    title.append(" ");
	    title.append(getJobId());
		//if this is the step details viewer then add the
		//alternate key for the selected job operation to the title
	    if ((viewerType == STEP_DETAILS) && (ccObj != null)) {
	      title.append(" (");
	      title.append(ccObj.getAltKey());
	      title.append(")");
	    }
	    return title.toString();
	}

	/**
	 * Create the JButton's and lay them out on the button panel.
	 */
	protected void setupObjectBttnPanel() {
		details = new JButton(rf.getString("button.details"));
		details.setEnabled(false);
		details.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCObject selObj = model.getObject(table.getSelectedRow());
				if (selObj instanceof CCJobOperation) {
					StepViewerLauncher.launchStepDetailViewer((CCJobOperation)selObj);
				}
			}
		});
		details.setToolTipText(rf.getString("tooltip.stepdetails"));
		// starting the job from the step viewer
		start = new JButton(rf.getString("button.start"));
		start.setEnabled(false);
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCObject selObj = model.getObject(table.getSelectedRow());
				if (selObj instanceof CCJobOperation) {
					startOrReleaseJob(selObj);
				}
			}
		});
		start.setToolTipText(rf.getString("tooltip.stepstart"));
		// Properties Dialog
		props = new JButton(im.getImageIcon(rf.getString("icon.properties")));
		props.setEnabled(false);
		Dimension dim = props.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		props.setPreferredSize(dim);
		props.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CCObject selObj = model.getObject(table.getSelectedRow());
				if (selObj instanceof CCJobOperation) {
					launchCRUDWindow(selObj);
				}
			}
		});
		props.setToolTipText(rf.getString("tooltip.properties"));
		// Help
		help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
		dim = help.getPreferredSize();
		dim.width = (int) (dim.width * BUTTON_SCALING);
		help.setPreferredSize(dim);
		help.setEnabled(true);
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each viewer type opens its own help topic.
				ControlCenterMainApp.getMainApp().displayHelp(viewerType == STEP_SUMMARY ? "stepviewer" : "stepdetailsviewer", e);
			}
		});
		help.setToolTipText(rf.getString("tooltip.help"));
		details.setToolTipText(rf.getString("button.viewSteps.tooltip"));
		// Add buttons to panel
		objectBttnPanel = new JPanel(new BorderLayout());
		BoxLayout l = new BoxLayout(objectBttnPanel, BoxLayout.X_AXIS);
		objectBttnPanel.setLayout(l);
		//Add the appropriate buttons to the bottom of the step viewer
	    objectBttnPanel.add(Box.createHorizontalGlue());
	    objectBttnPanel.add(Box.createHorizontalStrut(5));
	    // Only the summary viewer gets a details button, since the details viewer already shows a
	    // single step.
	    if(viewerType == STEP_SUMMARY) {
	    	objectBttnPanel.add(details);
	    	objectBttnPanel.add(Box.createHorizontalStrut(5));
	    }
	    objectBttnPanel.add(start);
	    objectBttnPanel.add(Box.createHorizontalStrut(5));
	    objectBttnPanel.add(props);
	    objectBttnPanel.add(Box.createHorizontalStrut(5));
	    objectBttnPanel.add(help);
	    objectBttnPanel.add(Box.createHorizontalStrut(5));
		objectBttnPanel.setName("east");
	}

	/**
	 * Start or release the job that is listed on the step viewer
	 * 
	 * @param obj the selected job operation.
	 */
	private void startOrReleaseJob(CCObject obj) {
		try {
			 CCJob ccJob = getCCJob();
			 JobSummary job = ccJob.getJob(); // raw object that exposes additional required methods
			 // A held job is released instead of being resubmitted; only a job that is not held is
			 // submitted and gets the start dialog.
			 if ((job != null) && (job.isHeld())) {
				 try {
					 ControlCenterProxy.getAgent().releaseJob(job.getJobID());
				 } catch (CCException e) {
					 // A release failure is reported here and never reaches the outer catch, so it
					 // shows the generic error title rather than the submit title.
					 CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), e, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				 }
			 } else {
				 // A submit failure goes to the outer catch, which shows the problemSubmittingJob
				 // title.
				 JobID jobId = NodeConfigUtils.submitJob(obj, ccJob);
				 StartNodeConfigJobDialog startDialog = new StartNodeConfigJobDialog(ControlCenterMainApp.getMainApp(), true, jobId);
				 startDialog.pack();
				 startDialog.setResizable(false);
				 startDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
				 startDialog.setVisible(true);
			 }
		} catch (CCException ex) {
			CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), ex.getMessage(), ex.getFullMsg(), rf.getString("problemSubmittingJob.title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Launches the create, update or delete window for the config object
	 * of the selected job operation.
	 * 
	 * @param obj the selected job operation.
	 */
	private void launchCRUDWindow(CCObject obj) {
	    //create a CCObject placeholder to be instantiated with a proper derived object based
	    //on the config object type
	    String objectId = obj.getAttribute("objectId");
	    String operation = obj.getAttribute("action");
	    String nodeId = obj.getAttribute("nodeId");

	    // All three attributes must be present; a step lacking any of them opens no window.
	    if (objectId != null && operation != null && nodeId != null) {
	      ConfigObject configObject = NodeConfigUtils.getConfigObjectFromJobOperation(obj);

	      if(configObject != null) {
	        CCJob job = getCCJob();

	        CCNode node = cc.getNode(nodeId);
	        CCObject ccObj = null;

	        // Each config object type number selects its own wrapper class around the node and the
	        // config object.
	        int objectType = configObject.getType();
	        if (objectType == 0) {
	          ccObj = new CCNetmapNode(node, configObject);
	        }
	        else if (objectType == 2) {
	          ccObj = new CCNetmapCommPath(node, configObject);
	        }
	        else if (objectType == 1) {
	          ccObj = new CCNetmapMode(node, configObject);
	        }
	        else if (objectType == 3) {
	          ccObj = new CCInitParms(node, configObject);
	        }
	        else if (objectType == 7) {
	          ccObj = new CCSecurePlusKeyCert(node, configObject);
	        }
	        else if (objectType == 8) {
	          ccObj = new CCSecurePlusTrustedCert(node, configObject);
	        }
	        else if (objectType == 10) {
	          ccObj = new CCSecurePlusNode(node, configObject);
	        }
	        else if (objectType == 5) {
	          ccObj = new CCUserProxies(node, configObject);
	        }
			else if (objectType == 4) {
				ccObj = new CCNodeAuth(node, configObject);
			}
	        if(job != null) {
	            //set the CCObject 'disposition' attribute when the job's disposition
	            //matches the one looked up for its operation type
	            int disposition = (job.getJob().getDisposition());
	            int opType = job.getJob().getOperationType();
	            // Operation types missing from DISP_LOOKUP are compared against -1, so they never
	            // set the attribute. For operation type 3, the attribute is set only when the
	            // job's disposition is 2.
	            if (disposition == (DISP_LOOKUP.get(opType) == null ? -1 : DISP_LOOKUP.get(opType))) {
	                ccObj.setAttribute("disposition", "true");
	            }
	        }

	        boolean isTemplate = false;
	        // The step's action picks the create wizard, the properties manager or the delete
	        // wizard; any other action opens nothing. isTemplate is always false here.
	        if(operation.equals(NodeConfigConstants.OPERATIONNAME_CREATE)){
	          NodeConfigCRUDLauncher.launchNodeConfigAddWizardForCreate(new CCDialog(ControlCenterMainApp.getMainApp(), true), ccObj, objectType, isTemplate);
	        }
	        else if(operation.equals(NodeConfigConstants.OPERATIONNAME_UPDATE)){
	          NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(ControlCenterMainApp.getMainApp(), true), ccObj, false, objectType, isTemplate);
	        }
	        else if(operation.equals(NodeConfigConstants.OPERATIONNAME_DELETE)){
	          // The delete wizard takes an array of ids; only this step's config object is passed.
	          String[] configIds = { configObject.getID() };
	          NodeConfigCRUDLauncher.launchNodeConfigAddWizardForDelete(new CCDialog(ControlCenterMainApp.getMainApp(), true), node.getId(), configIds, objectType, isTemplate, job);
	        }
	      }
	    }
	  }

	/**
	 * The build filter panel consists of two buttons and a label
	 * filter button - brings up the filter criteria dialog
	 * remove filter button - clears the criteria used to filter the table and changes the label appropriately
	 * Label - text that describes the filter
	 */
	protected void buildFilterPanel() {
        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        Dimension dim = filterAction.getPreferredSize();
        dim.width = (int) (dim.width * BUTTON_SCALING);
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                		                                                     rf.getString("label.filter") + "- " + rf.getString("label.listing.stepViewer"),
                		                                                     criteriaType,
                		                                                     title,
                		                                                     criteria);
                filterDialog.createDialog();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setSize(450, 300);
                filterDialog.setVisible(true);
                // labelCriteria is kept so the dialog reopens with the user's entries; the keyed
                // criteria build the search.
                if (filterDialog.hitOk) {
                    List oldCriteria = criteria;
                    criteria = filterDialog.labelCriteria;
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();
                    // if the search cannot be built, criteria is restored and the table and label
                    // keep their old contents.
                    try {
                        // build the criteria from list
                        search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
                        replaceModel();
                        filterText = buildFilterTitle(search, type,
                                                      ListingFilterView.getCCObjectLabel(type),
                                                      false, new CCObject[] { ccObj });
                        filterLabel.setText(filterText);
                    } catch (InvalidSearchCriteriaException ex) {
                        criteria = oldCriteria;
                        JOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), ex.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            } // end action performed
        });
        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        // The clear button reuses the scaled size of the filter button.
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Clearing installs a new empty search, so every step passes the filter again.
                search = CCSearchFactory.createSearch();
                replaceModel();
                // No criteria left, so rebuild the label from the empty search.
                filterText = buildFilterTitle(search, type,
                                              ListingFilterView.getCCObjectLabel(type),
                                              false, new CCObject[] { ccObj });
                filterLabel.setText(filterText);
            }
        });
        filterLabel = new JLabel();
        String title = buildFilterTitle(search, type,
                                        ListingFilterView.getCCObjectLabel(type),
                                        false, new CCObject[] { ccObj });
        // An empty filter title falls back to the label for no filter.
        filterLabel.setText( (title != null && title.length() > 0) ?
                             title : rf.getString("label.filterNoneFull"));
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(clearFilterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterLabel);
        filterPanel.add(buttonPanel);
    } // end buildFilterPanel

	/**
	 * Build the search criteria used to filter the results in the step viewer
	 * 
	 * @param criteria list of the criteria that will be used to filter the results
	 * @param search the search criteria to be used to create the list of steps used
	 * 				 to populate the step viewer
	 * 
	 * @return the search object
	 * 
	 * @throws InvalidSearchCriteriaException
	 */
	protected CCSearch createCCSearchCriteria(List criteria, CCSearch search)
	      throws InvalidSearchCriteriaException
	  {
	    if (search == null) {
	        search = CCSearchFactory.createSearch();
	    }
	    if (criteria != null)
	    {
	      // A non-null criteria list replaces all earlier criteria; a null list returns the search
	      // unchanged.
	      search.clearAllCriteria();
	      for (Iterator it = criteria.iterator(); it.hasNext(); )
	      {
	        ArrayList crit = (ArrayList) it.next();
	        // Each criterion is a three-element list of key, operation name and value; entries of
	        // any other size are skipped.
	        if (crit.size() == 3)
	        {
	          String[] params = null;
	          Object paramVal = crit.get(2);
	          // add criteria
	          if (paramVal instanceof String)
	          {
	            if (isAlertKey((String)crit.get(0)))
	            {
	                // For the alert key a comma also separates values, so "a,b" and "a|b" both
	                // yield two params.
	                paramVal = ((String)paramVal).replace(',', '|');
	            }
	            StringTokenizer st = new StringTokenizer((String)paramVal, "|");
	            params = new String[st.countTokens()];
	            // An empty or delimiter-only value still passes one empty string, not a
	            // zero-length array.
	            if (st.countTokens() == 0) {
	                //an empty value still expects a String array with one empty entry
	                params = new String[1];
	                params[0] = "";
	            }
	            for (int i=0; st.hasMoreTokens(); i++)
	            {
	              params[i] = getParamValue((String)crit.get(0), st.nextToken());
	            }
	          }
	          else if (paramVal instanceof ListItem)
	          {
	            // A ListItem's id is split on '|' the same way. A value that is neither a String
	            // nor a ListItem passes null params.
	            StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
	            params = new String[st.countTokens()];
	            for (int i=0; st.hasMoreTokens(); i++)
	            {
	              params[i] = getParamValue((String)crit.get(1), st.nextToken());
	            }
	          }
	          search.setCriteria(CCObjectSearch.getOperation((String)crit.get(1)), (String)crit.get(0), params);
	        }
	      } // end iterate criteria list
	    }
	    return search;
	  }

	/**
	 * Build a new JTable and JTableModel from the list of steps for the job
	*/
	public void replaceModel()
	{
	    // cleanup must run before init so the old model is detached from the list that init may
	    // replace.
	    cleanup();
	    init();
	    if (list != null) {
	      model = getCCSortTableModel();
	    }
	    else {
	      model = new CCSortTableModel(tableName);
	    }

	    table = new CCJSortableTable(tableName, model);
	    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	        public void valueChanged(ListSelectionEvent e) {
	            enableButtons();
	        }
	    });
	    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    boolean filtered = false;

	    if ( search == null )
	    {
	      search = CCSearchFactory.createSearch();
	      filtered = true;
	    }
	    else {
	      filtered = search.getCriteria().size() > 0;
	    }


	    table.addMouseListener(this);
	    table.addMouseMotionListener(this);
	    setTableUpForMultiRows(table);
	    Container contentPane = getContentPane();
	    // buildMonitor adds the filter, table and button panels again, so the content pane is
	    // emptied first to avoid duplicates.
	    contentPane.removeAll();
	    if (list != null) {
	      list.removeListener(model);
	    }
	    buildMonitor();
	    invalidate();
	    validate();
	    repaint();
	}

	/**
	 * Build the viewer
	 */
	protected final void buildMonitor() {
		if (list != null) {
			model = getCCSortTableModel();
		} else {
			model = new CCSortTableModel(tableName);
		}
		model.setComparator(modelComparator);
		model.setSortable(true);
		table = new CCJSortableTable(tableName, model);
		// Columns keep their own widths and the scroll pane scrolls horizontally.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				enableButtons();
			}
		});
		setTableUpForMultiRows(table);
		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.add(new JScrollPane(table), BorderLayout.CENTER);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(main, BorderLayout.CENTER);
		// filterPanel and objectBttnPanel are created by these calls and must exist before they
		// are added below.
		buildFilterPanel();
		setupObjectBttnPanel();
		contentPane.add(filterPanel, BorderLayout.NORTH);
		contentPane.add(objectBttnPanel, BorderLayout.SOUTH);
		addFindPanel(table);
		setTitles(getNewTitle(), "");
	}


    /**
     * Gets a custom <CODE>CCSortTableModel</CODE> which determines which
     * object should be part of the table's contents.
     * @return <CODE>CCSortTableModel</CODE>
     */
    private CCSortTableModel getCCSortTableModel()
    {
      return new CCSortTableModel(tableName, list)
      {
          // In the summary viewer only one row per alt key is kept: an incoming object either
          // replaces the matching row or is dropped. The details viewer keeps only objects with
          // the viewed step's alt key. Any active search filter is applied on top of both.
          public boolean shouldAdd(CCObject object)
          {
              boolean add = true;
              if (viewerType == STEP_SUMMARY) {
                  // replace if newer
                  String objKey = object.getAltKey();
                  String objTime = object.getAttribute("completedTime");
                  String objId = object.getId();

                  // search existing rows
                  for (int row=0; row < getRowCount(); row++)
                  {
                      CCObject rowObj = getObject(row);

                      if (objKey.equals(rowObj.getAltKey()))
                      {
                          add = false;
                          // if row has no completed time
                          // this operation was never executed
                          // if the current operation does not have a completed time
                          // dont add unless the id is larger
                          String rowId = rowObj.getId();
                          String rowTime = rowObj.getAttribute("completedTime");
                          // Replace the matching row when it has no completed time, when the
                          // incoming object has no completed time but a larger id, or when both
                          // have times and the incoming time is later, with ties going to the
                          // larger id. Otherwise the existing row stays and the incoming object is
                          // dropped. Ids and times are compared as strings, so "9" orders after
                          // "10".
                          if (rowTime == null
                                  || (objTime == null
                                          && objId.compareTo(rowId) > 0)
                                  || (rowTime != null
                                          && objTime != null
                                          && (objTime.compareTo(rowTime) > 0
                                                  || (objTime.compareTo(rowTime) == 0
                                                          && objId.compareTo(rowId) > 0))))
                          {
                              deleteRow(rowObj); // replace
                              add = true;
                              // At most one existing row shares an alt key, so the first match is
                              // the only one to replace.
                              break;
                          }
                      }
                  }
              } else if (viewerType == STEP_DETAILS) {
                  if (!object.getAltKey().equals(ccObj.getAltKey()))
                  {
                      add = false;
                  }
              }
              if (search != null)
              {
                  // The filter is ANDed in last, so it can still reject an object that passed the
                  // alt key checks.
                  add &= search.isObjectEligible(object);
              }
              return add;
          }
      };
    }

    /**
     * Get the param value for the search
     * 
     * @param key Key of an identifier to match.
     * @param userVal The value that the object should have in the field specified
     * 				  by key.
     * @return The <code>userVal</code>, mapped to its field id for the alert key
     */
    private String getParamValue(String key, String userVal)
    {
        String val = userVal;

        if (isAlertKey(key))
        {
          // Only the alert key is mapped through ReportsWizard.fieldIdMap; a value missing from
          // that map yields null.
          val = (String)ReportsWizard.fieldIdMap.get(userVal);
        }
        return val;
    }

    /**
     * @param key the criteria key
     * @return whether the key is the alert key
     */
    private boolean isAlertKey(String key)
    {
        return (key != null && key.equals("alert"));
    }


	/**
	 * Enables the buttons.
	 */
	public void enableButtons() {
		// Details needs the manage right and a selection. Start and properties also need a
		// non-empty completedTime and an objectId. Properties are further withheld when
		// CONFIG_OBJECTS_WITH_NO_CRUD contains the viewer type, or when the job's operation type
		// is 10.
		boolean canManage = cc.getUser().canManage("servers");
		boolean readOnly = true;
		CCObject selObj = model.getObject(table.getSelectedRow());
		boolean objectOk = false;
		if(selObj != null) {
			String completedTime = selObj.getAttribute("completedTime");
			objectOk = completedTime != null && completedTime.length() > 0 && selObj.getAttribute("objectId") != null;
		}
		details.setEnabled(canManage && selObj != null);
		start.setEnabled(canManage && selObj != null && objectOk);
		props.setEnabled(canManage && selObj != null && objectOk
		          && NodeConfigUtils.CONFIG_OBJECTS_WITH_NO_CRUD.contains(viewerType) == false
		          && (selObj != null
		          && ((CCJobOperation)selObj).getJob().getJob().getOperationType() != 10)
		      );
	}


	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// The clicked row is kept in the field so the details dialog's previous and next
			// buttons can step from it.
			row = table.rowAtPoint(e.getPoint());
			if (row > -1) {
				CCObject obj = model.getObject(row);
				showObjectDetails(obj);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Shows the properties of the selected object.
	 *  
	 * @param row the number of the row selected
	 */
	private void showProperties(int row) {
		CCObject selObj = model.getObject(table.getSelectedRow());
		if (selObj instanceof CCJobOperation)  {
			launchCRUDWindow((CCJobOperation)selObj);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {

	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)	{
		int row = table.rowAtPoint(e.getPoint());
		int col = table.columnAtPoint(e.getPoint());
		if (row > -1 && col > -1)			{
			CCObject obj = model.getObject(row);
			String s = obj.getAttribute("shortText");
			int lineLength = 50;
			StringBuffer sb = new StringBuffer();
			if (s != null && s.length() > lineLength)			{
				// Splits shortText into 50-character lines joined by <BR>, with the last line
				// taking the remainder. For 120 characters ind is 2, giving characters 0-49 and
				// then 50-119. Text of 50 characters or fewer adds nothing, leaving an empty html
				// tooltip.
				int ind = s.length() / lineLength;
				int off = 0;
				for (int i=0; i<ind; i++)
				{
					if (i < ind-1)	{
						sb.append(s.substring(i * lineLength, (i+1) * lineLength));
						sb.append("<BR>");
					}
					else				{
						sb.append(s.substring(i * lineLength));
					}
				}
			}
			//the text is wrapped in html tags so the <BR> line breaks are displayed
			String s1 = "<html>" + sb.toString() + "</html>";
			table.setToolTipText(s1);
			table.setToolTipText(s1);
		} else
		{
			table.setToolTipText(null);
		}
	}

	/**
	 * Shows the detail properties of the selected step.
	 * 
	 * @param obj the CCObject that will be used to obtain the properties to be displayed
	 */
	public void showObjectDetails(CCObject obj) {
		rf.getStrings(tableName + ".columns");
		final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), rf.getString("config_stepviewer.title.properties"), true);
		model1 = new PropertiesTableModel(obj);
		CCJTable properties = new CCJTable("stepproperties", model1);

		TableColumnModel columnModel = properties.getColumnModel();
		for (Enumeration cols2 = columnModel.getColumns(); cols2.hasMoreElements();) {
			TableColumn column = (TableColumn) cols2.nextElement();
			column.setCellRenderer(new PropertiesTableMultiRowTableRenderer());
		}

		properties.setFocusable(false);
		JPanel bttnPanel = new JPanel();
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp("stepviewerdetails", e);
			}
		});

		final ResourcesFactory factory = ResourcesFactory.getInstance();
		final JButton next = new JButton(factory.getString(">"));
		final JButton previous = new JButton(factory.getString("<"));

		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Previous is disabled on the first row and next on the last; each move re-enables
				// the opposite button.
				if (row > 0) {
					onNav(--row);
					next.setEnabled(true);
					if (row == 0) {
						previous.setEnabled(false);
					}
				}
				else {
					previous.setEnabled(false);
				}
			}
		});
		if (row <= 0) {
			previous.setEnabled(false);
		}
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (row < (model.getRowCount() - 1)) {
					onNav(++row);
					previous.setEnabled(true);
					if (row == (model.getRowCount() - 1)) {
						next.setEnabled(false);
					}
				}
				else {
					next.setEnabled(false);
				}
			}
		});
		if (row >= (model.getRowCount() - 1)) {
			next.setEnabled(false);
		}

		bttnPanel.setLayout(box);
		bttnPanel.add(Box.createHorizontalStrut(10));
		bttnPanel.add(previous);
		bttnPanel.add(next);
		bttnPanel.add(Box.createHorizontalGlue());
		bttnPanel.add(close);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(help);
		bttnPanel.add(Box.createHorizontalStrut(11));
		dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
		dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
		SwingUtilities.getRootPane(dialog).setDefaultButton(close);
		// A dialog that has not been sized, under 10 pixels either way, gets a default size of 300
		// by 350.
		if ((dialog.getSize() == null) || (dialog.getSize().width < 10) || dialog.getSize().height < 10) {
			dialog.setSize(300, 350);
		}
		dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
		dialog.setVisible(true);
	}

    /**
     * Sets the multi row renderer on the "shortText" column of the table.
     *
     * @param jTable the table to set up
     */
    private void setTableUpForMultiRows(CCJTable jTable)
    {
        TableColumnModel columnModel = jTable.getColumnModel();
        for (Enumeration cols2 = columnModel.getColumns(); cols2.hasMoreElements();) {
            TableColumn column = (TableColumn) cols2.nextElement();
            // Only the shortText column gets the multi-row renderer; the step properties dialog
            // applies it to every column.
            if ("shortText".equals(column.getIdentifier())) {
              column.setCellRenderer(new PropertiesTableMultiRowTableRenderer());
            }
        }
    }

    /**
     * Shows the step of the given row in the details dialog and selects it in the table.
     *
     * @param row the row to navigate to
     */
   public void onNav(int row) {
       // Shows the step in the open details dialog and selects it in the table, so both keep
       // pointing at the same row.
       model1.setData(model.getObject(row));
       if (row >= 0 && row < table.getRowCount()) {
           table.setRowSelectionInterval(row, row);
           Rectangle cellRect = table.getCellRect(row, 0, false);
           if (cellRect != null) {
               table.scrollRectToVisible(cellRect);
           }
       }
   }
}
