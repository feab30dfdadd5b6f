/*
 * Shows a history list of processes in an internal frame and reloads it in the background from a
 * query built out of filter criteria. The constructor and each reInitViewer call pack the SQL, row
 * limit, node type, staging flag and the shared processes list into a parameter map, then start a
 * worker thread that runs a progress-bar task and polls it every 500 ms until it is done.
 * populateStats turns XML strings into numbered records and appends them to that same list, which
 * the sortable table model displays. The filter button, the refresh button and showRowFilter each
 * rebuild a query through ProcessViewer and then call reInitViewer. getTitle renders the criteria
 * into the frame title and filter label, closeFrame re-keys this frame in the main app's frame map
 * under the new title, and cleanup detaches the model and empties the list.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ActionFactory;
import com.obbenor.scc.client.gui.action.BaseAction;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.CCSortTableModel;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCProcess;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ProcessHistoryViewer extends CCInternalFrame
{
    private static final Logger logger = Logger.Factory.getLogger(StatisticsViewer.class);

    private static ResourcesFactory rf = ResourcesFactory.getInstance();
    ControlCenterProxy cc = ControlCenterProxy.getInstance();

    // Prefix for the keys under which this frame is stored in the main app's frame map; closeFrame
    // builds both its old and its new key from it plus a title.
    public static final String STATISTICS_VIEWER_PREFIX = "statisticsViewer.";
    public static final int MAXIMUM_STATISTICS_RECORDS = 500;
    
    // Node type and row limit given at construction; the filter action overwrites nodeType from
    // the rebuilt query, and showRowFilter reloads with these fields rather than the current
    // values below.
    public String nodeType;
    public int max;

    private CCJButton filterAction;
    private CCJButton clearFilterAction;
    private CCJButton refreshAction;
    private CCJButton exportPDF;
    private JLabel filterLabel;
    private JPanel filterPanel;
    // Factor applied to the toolbar buttons' preferred width, so a 30-pixel button becomes
    // (int)(30 * 0.7) = 21 pixels.
    private final double BUTTON_SCALING = .7;

    protected ImageLoader im = ImageLoader.getInstance();
    
    // Passed to buildFilterTitle and ListingFilterView.getCCObjectLabel when the filter label is
    // built.
    private String criteriaType = "event";
    
    private CCSearch search;
    // Current filter as a list of [label, operator, value] lists; it drives both titles and the
    // query rebuilt by the filter and refresh buttons, and the constructor replaces this empty
    // list with the caller's list.
    private ArrayList criteria = new ArrayList();
    // Last query applied; the refresh button rebuilds from criteria using currentMax, and the
    // filter button stores its rebuilt sql, max and node type here before reloading.
    private String currentSql;
    private List currentCriteria;
    private int currentMax;
    private String currentNodeType;
    private CCProcess currentProcess;

    private CCObject[] objects;
    private CCProcess process;
    private boolean useStagingDb;

    // Backing list shared by the table model and every load: each parameter map hands it over
    // under procs, and populateStats appends to it.
    CCOrderedList processes;
    CCSortTableModel model;
    CCJTable table;
    String sql;
    String filterText;
    // Most recent worker thread; every load assigns a new one here.
    Thread run;
    
    public ProcessHistoryViewer(
    		Frame owner, 
    		CCProcess process,
    		String sql, 
    		final int max, 
    		String nodeType, 
    		final List criteriaList, 
    		final String useStagingDb
    )
    {
    	// Passes a null title; the frame title is derived from criteriaList instead.
    	this(owner, process, sql, max, nodeType, (String)null, criteriaList, useStagingDb);
    }

    public ProcessHistoryViewer(
    		Frame owner, 
    		CCProcess process,
    		String sql, 
    		int max, 
    		String nodeType
    )
    {
    	// With no criteria and no staging flag the criteria field is null and staging is off.
    	this(owner, process, sql, max, nodeType, (String)null, null, null);
    }
    
    public ProcessHistoryViewer(
    		Frame owner, 
    		CCProcess process,
    		String sql, 
    		final int max, 
    		String nodeType, 
    		String title,
    		final List criteriaList, 
    		final String useStagingDb
    )
    {
        super("Process Viewer", true, true, true, true, "procHistoryViewer");
        
        this.sql = sql;
        this.max = max;
        this.nodeType = nodeType;
        // May be null, as the five-argument constructor passes. getTitle and ProcessViewer's query
        // builders then receive null criteria, and getTitle returns the no-filter text for it.
        criteria = (ArrayList)criteriaList;
        currentSql = sql;
        currentMax = max;
        currentNodeType = nodeType;
        currentProcess = process;
        this.process = process;
        // Only the exact string "true" turns staging on; null or any other text, including "TRUE",
        // leaves it off.
        this.useStagingDb = useStagingDb != null && useStagingDb.equals("true");
        
        setName("procHistoryViewer");

        ResourcesFactory rf = ResourcesFactory.getInstance();
        rf.getString("procHistoryViewer.title");
        setTitle(getTitle(criteria, true));
        
        ImageIcon icon = im.getImageIcon("process_16.gif");
        if (icon != null) {
            setFrameIcon(icon);
        }
        
        final String tableName = "table.completedProcess";
        processes = new CCOrderedList(tableName);
        model = new CCSortTableModel(tableName, processes);
        // Rows are compared by the _seqNum attribute, which populateStats sets to 1, 2, 3 and so
        // on in arrival order.
        model.setComparator(CCObject.getIntegerComparator("_seqNum"));
        model.setSortable(true);
        table = new CCJSortableTable(tableName, model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        table.addMouseListener(new ProcessTableMouseListener(table));

        JScrollPane scroll = new JScrollPane(table);
        getContentPane().add(scroll, BorderLayout.CENTER);

        // Must stay after the table setup, because the PDF export action is created with the
        // table.
        buildFilterPanel();
        getContentPane().add(filterPanel, BorderLayout.NORTH);
        
        addFindPanel(table);

        // Load parameters: max travels as a decimal string such as "500", useStagingDb as a
        // Boolean, and cancel as the string "true".
        final HashMap parameters = new HashMap();
        parameters.put("sql", sql);
        parameters.put("max", "" + max);
        parameters.put("nodeType", nodeType);
        parameters.put("procs", processes);
        parameters.put("cancel", "true");
        parameters.put("useStagingDb", this.useStagingDb);
        
        // Runs the progress-bar task off the caller's thread, then sleeps in 500 ms steps until
        // the task reports done; any exception ends the wait and is only logged.
        run = new Thread() {
            public void run() {
                try {
                    GUITaskManager taskManager = new GUITaskManager(1000);
                    taskManager.runProgressBarTask(
                    		ProcessHistoryViewer.this,
                    		32, 
                    		parameters, 
                    		rf.getMessageString("msg.getstats.title"));
                    
                    while (taskManager == null || !taskManager.getTask().done()) {
                    	run.sleep(500);
                    }
                } catch (Exception ex) {
                    logger.error("Error running reinit statistics task",ex);
                }
                
            }
        };

        run.start();

        // Falls back to 450 by 300 when either dimension is under 300, so a 200 by 400 frame
        // becomes 450 by 300.
        if (getSize() == null || getSize().width < 300 || getSize().height < 300) {
            setSize(450, 300);
        }
    }
    
    // Copies the outer list and each inner list one level deep, so the copies can change without
    // touching the original while the elements stay shared. Every element must be a List or the
    // cast throws; null gives an empty list. For example [[a, b], [c]] yields two new lists
    // holding the same a, b and c.
    private List deepCopyList(List originalList) 
    {
    	List list = new ArrayList();
    	
    	if (originalList != null) {
	    	Iterator it = originalList.iterator();
	    	
	    	while (it.hasNext()) {
	    		List tempList = (List)it.next();
	    		
	    		List listCopy = new ArrayList();
	    		Iterator it1 = tempList.iterator();
	    		
	    		while (it1.hasNext()) {
	    			listCopy.add(it1.next());
	    		}
	    		
	    		list.add(listCopy);
	    	}
    	}
    	
    	return list;
    }

    public void reInitViewer()
    {
        // Rebuilds the query from the stored criteria, node type and current max. queryparams[1] must
        // parse as an int, or parseInt throws NumberFormatException.
        final String[] queryparams = ProcessViewer.getRefreshedHistoryQuery(criteria, nodeType, "historyProcess", "" + currentMax, false);

        String where = queryparams[0];
        // Only non-blank WHERE text triggers a reload; otherwise the stored sql, max and node type
        // stay as they were. Pipes become commas, so a|b turns into a,b.
        if (where != null && where.trim().length() > 0) {
            where = where.replace('|', ',');
            currentSql = where;
            currentMax = Integer.parseInt(queryparams[1]);
            currentNodeType = queryparams[2];
            reInitViewer(currentSql, currentMax, currentNodeType);
        }
    }
    // Same load as the constructor but with the given query; the staging flag comes from the
    // field, and each call starts its own thread.
    public void reInitViewer(String sql, int max, final String nodeType)
    {
        final HashMap parameters = new HashMap();
        parameters.put("sql", sql);
        parameters.put("max", "" + max);
        parameters.put("nodeType", nodeType);
        parameters.put("procs", processes);
        parameters.put("cancel", "true");
        parameters.put("useStagingDb", this.useStagingDb);
                
        run = new Thread() {
            public void run() {
                try {
                    GUITaskManager taskManager = new GUITaskManager(1000);
                    taskManager.runProgressBarTask(
                    		ProcessHistoryViewer.this,
                    		32, 
                    		parameters, 
                    		rf.getMessageString("msg.getstats.title"));
                    
                    while (taskManager == null || !taskManager.getTask().done()) {
                    	run.sleep(500);
                    }
                    
                } catch (Exception ex) {
                    logger.error("Error running reinit statistics task",ex);
                }
                
            }
        };
        
        run.start();
    }


    // Returns a one-element array with the selected row's object, or the shared empty array when
    // the model gives null for the selected index, which is -1 with nothing selected.
    public CCObject[] getSelectedDesktopObjects() 
    {
        CCProcess process = null;

        process = (CCProcess)model.getObject(table.getSelectedRow());

        return process != null ? new CCObject[]{process} : CCObject.EMPTY_OBJECT_ARRAY;
    }

    // Turns the selected row into a filter: each attribute whose key has a non-blank display name
    // in ParamTableModel becomes a [name, operator, value] entry, with equalsid for tag types 1
    // and 3 and matchesid for the rest. Nothing happens with no selected row or no WHERE text.
    public void showRowFilter()
    {
        ArrayList criteriaList = new ArrayList();
        CCObject object = model.getObject(table.getSelectedRow());
        
        if (object != null) {
	        Map attribs = object.getAttributes();
	        Set keys = attribs.keySet();
	        ParamTableModel paramModel = new ParamTableModel(rf, "historyProcess", criteriaList);
	        Iterator iter;
        
	        // Walks the attribute keys while holding the row object's monitor.
	        synchronized (object) {
		        criteriaList = new ArrayList();
		        iter = keys.iterator();
		        while (iter.hasNext()) {
		            Object key = iter.next();
		            if (key != null) {
		                Object keyName = paramModel.getNameText(key.toString());
		                if (keyName != null && keyName.toString().trim().length() > 0) {
		                    ArrayList criteria = new ArrayList();
		                    criteria.add(keyName);
		                    int tagtype = paramModel.getTagType(key.toString());
		                    if (tagtype == 1 || tagtype == 3) {
		                        criteria.add(rf.getString("equalsid"));
		                    } else {
		                        criteria.add(rf.getString("matchesid"));
		                    }
		                    criteria.add(attribs.get(key));
		                    criteriaList.add(criteria);
		                }
		            }
		        }
	        }

	        // The query is built with the default row limit, but the reload below uses the max and
	        // nodeType fields rather than queryparams[1] and queryparams[2].
	        final String[] queryparams = ProcessViewer.getHistoryQuery(criteriaList, nodeType, "historyProcess", ProcessViewer.DEFAULT_MAX_STAT_ROWS_STR, false);

	        String where = queryparams[0];
	        if (where != null && where.trim().length() > 0) {
	            reInitViewer(where, max, nodeType);
	            // criteria is replaced after the reload starts, then both titles are recomputed
	            // from it; closeFrame must run before setTitle because its old key is read from
	            // the frame's current title.
	            criteria = criteriaList;
	            String title = getTitle(criteria, false);
	            String frameTitle = getTitle(criteria, true);
	            closeFrame(STATISTICS_VIEWER_PREFIX + getTitle(), STATISTICS_VIEWER_PREFIX + frameTitle);
	            setTitle(frameTitle);
	            filterLabel.setText(title != null && title.length() > 0 ? title : rf.getString("label.filterNoneFull"));
	        }
        }
    }

    // Keeps the row under the pointer selected, opens the popup menu on the platform's popup
    // trigger and turns two left clicks within 300 ms into a properties action.
    public class ProcessTableMouseListener extends MouseAdapter
    {
        JTable table;
        /**
         * Row of the last click that found no selection; doPopupMenu falls back to it.
         */
        int selectedRow = -1;
        long lastClickTime = 0;
        int clickedRow = -1;
        
        public ProcessTableMouseListener(JTable table) 
        {
            this.table = table;
            lastClickTime = 0;
            clickedRow = -1;
        }
        
        /**
         * Press and release both check isPopupTrigger because platforms differ on which event
         * carries the trigger; each first selects the row under the pointer so the menu acts on
         * it.
         */
        public void mousePressed(MouseEvent e)
        {
            int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
            
            if (rowNum >= 0) {
                table.setRowSelectionInterval(rowNum, rowNum);
            }
            
            if (e.isPopupTrigger()) {
                doPopupMenu(e);
            }
        }
        
        public void mouseReleased(MouseEvent e)
        {
            int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
            
            if (rowNum >= 0) {
                table.setRowSelectionInterval(rowNum, rowNum);
            }
            
            if (e.isPopupTrigger()) {
                doPopupMenu(e);
            }
        }
        
        /**
         * The row is taken from the table selection, then the remembered
         * selectedRow. If none of these is valid, no menu is shown.
         */
        public void doPopupMenu(MouseEvent e)
        {
            clickedRow = table.getSelectedRow();
            
            if (clickedRow < 0) {
                clickedRow = selectedRow;
            }

            if (clickedRow < 0) {
                return;
            }
            
            CCProcess process = null;
            
            CCObjectTableModel model = (CCObjectTableModel)table.getModel();
            process = (CCProcess)model.getObject(clickedRow);
            
            if (process == null) {
                return;
            }

            // A process whose node type is "GIS" gets the menu built with true; a null node counts
            // as not GIS.
            CCNode node = process.getNode();
            boolean isGisProcess = false;
            if (node != null && node.getType().equals("GIS")) {
                isGisProcess = true;
            }
            JPopupMenu popup = new ProcessPopupMenu(isGisProcess);
            
            popup.show(table, e.getX(), e.getY());
        }
        
        /**
         * Called from mouseClicked, not by Swing. Clears and reselects the clicked row so exactly
         * that row is selected, then invokes the processProperties action, if registered, with
         * this listener as source.
         */
        public void mouseDoubleClicked(MouseEvent e)
        {
            clickedRow = table.getSelectedRow();
            
            if (clickedRow >= 0) {
                table.clearSelection();
                table.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);
            }
            
            BaseAction handler = ActionFactory.getInstance().getAction("processProperties");
            if (handler != null) {
                handler.actionPerformed(new ActionEvent(this, 0, "Properties"));
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
            
            clickedRow = table.getSelectedRow();
            // The fallback applies only when nothing is selected; rowNum is -1 for a click below
            // the last row.
            if (clickedRow < 0) {
                selectedRow = rowNum;
                // a click outside any row has nothing to select
                if (selectedRow >= 0) {
                    table.setRowSelectionInterval(selectedRow, selectedRow);
                }
            }
            
            // Clicks at 0, 200 and 450 ms give two double clicks, since lastClickTime is reset
            // after each. Other buttons also update lastClickTime, so a right click then a left
            // click within 300 ms counts as one.
            if (e.getButton() == e.BUTTON1) {
                if ((System.currentTimeMillis() - lastClickTime) < 300) {
                    mouseDoubleClicked(e);
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            } 
            lastClickTime = System.currentTimeMillis();
        }
    }

	// Builds records from the XML strings with the record prefix for nodeType, numbers them from 1
	// in both _seqNum and id, and appends them to processes. Numbering restarts at 1 on each call,
	// null input is ignored, and an exception is logged and ends the loop, keeping records already
	// added.
	public void populateStats(ArrayList xmlStrings) 
	{
		try {
			if (xmlStrings == null) {
				return;
			}

	    	String prefix = GUITask.getStatRecordPrefix(nodeType);
			ArrayList statArray = CCOrderedList.createObjects(prefix, xmlStrings);

			for (int i=0; i<statArray.size(); i++) {
				final CCStatRecord stat = (CCStatRecord)statArray.get(i);
				stat.setAttribute("_seqNum", String.valueOf(i+1));
				stat.setId(String.valueOf(i+1));
				processes.add(stat);
			}
		} catch (Exception ex) {
			logger.error("StatisticsGetter(): Error processing statistic records. " + ex.getMessage());
			logger.error(ex);
		}
	}
	



    // Only entries that are 3-element Lists with a non-empty key and a non-null value are shown,
    // for example [Name, matches, A|B] -> "Name matches A or B". Null criteria give the same
    // no-filter text as an empty list.
    public static String getTitle(List criteria, boolean isTitle)
    {
        ResourcesFactory rf = ResourcesFactory.getInstance();
        String filterText = "";
        
        if (criteria != null) {
	        Iterator it = criteria.iterator();
	        int i = 0;
	        
	        while (it.hasNext()) {
	            Object valueList = it.next();
	            // Each part is cast to String, so an entry holding another type throws
	            // ClassCastException; lists of another size are skipped.
	            if (valueList instanceof List && ((List)valueList).size() == 3) {
	                List list = (List)valueList;
	                String key = (String)list.get(0);
	                String oper = (String)list.get(1);
	                String val = (String)list.get(2);
	
	                
	                if (key != null && val != null && key.length() > 0) {
		                // The " and " separator goes before every shown entry but the first.
		                if (filterText.length() > 0) {
		                    filterText += " and ";
		                }
		                filterText += key + " " + oper + " " + getValue(val);
	                }
	            }
	            i++;
	        }
        }
	        
	        // With isTitle the result is the viewer title and " - " followed by the bracketed
	        // no-filter label or the bracketed entries; without it, the no-filter label alone or
	        // label.filter3, a space and the entries.
	        if (filterText.length() == 0) {
	            if (isTitle) {
	                filterText = rf.getString("procHistoryViewer.title") + " - ";
	            }
                filterText +=  rf.getString("label.filterNoneBrackets");
	        } else {
	            if (isTitle) {
		            filterText = rf.getString("procHistoryViewer.title") + " - " + "[" + filterText +"]";
	            } else {
	                filterText = rf.getString("label.filter3") + " " + filterText;
	            }
	        }

        return filterText;
    }

    // Joins the pipe-separated alternatives with the localized tagName.or word, so A|B|C gives A
    // or B or C. split drops trailing empty parts, so A| gives A; null or empty gives empty text.
    private static String getValue(String value)
    {
        String val = "";
        
        if (value != null) {
	        String[] vals = value.split("\\|");
	        for (int i = 0; i < vals.length; i++) {
	            val += vals[i];
	            if (i + 1 < vals.length) {
	                val += " " + rf.getMessageString("tagName.or") + " ";
	            }
	        }
        }

        return val;
    }

    // Builds the toolbar strip: PDF export, filter and refresh buttons with widths cut by
    // BUTTON_SCALING, then the filter label, laid out left to right with 5-pixel struts.
    protected void buildFilterPanel()
    {
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setAction(new ExportPDFAction(table));
        // setAction copies the action's text and icon onto the button, so the icon is set again
        // and the text cleared afterwards.
        exportPDF.setIcon(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));

        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        dim = filterAction.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);
        filterAction.setPreferredSize(dim);
        // Capping the maximum size keeps BoxLayout from widening the button past its scaled width.
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
   	            // Rebuilds the query from criteria with the current node type, max and staging
   	            // flag; queryparams holds WHERE text, max, node type and staging flag at indexes 0
   	            // to 3, and blank WHERE text leaves everything unchanged.
   	            final String[] queryparams = ProcessViewer.getHistoryQuery(criteria, currentNodeType, "historyProcess", currentMax + "", ProcessHistoryViewer.this.useStagingDb);

   	            String where = queryparams[0];
   	            if (where != null && where.trim().length() > 0) {
   		            where = where.replace('|', ',');
   		            nodeType = queryparams[2];

   		            String title = getTitle(criteria, false);
   		            String frameTitle = getTitle(criteria, true);
   		            // The old key is read from the title before setTitle below replaces it.
   		            closeFrame(STATISTICS_VIEWER_PREFIX + getTitle(), STATISTICS_VIEWER_PREFIX + frameTitle);
   		            setTitle(frameTitle);
   		            filterLabel.setText(title != null && title.length() > 0 ? title : rf.getString("label.filterNoneFull"));
   		            currentSql = where;
   		            currentMax = Integer.parseInt(queryparams[1]);
   		            currentNodeType = queryparams[2];
   		            ProcessHistoryViewer.this.useStagingDb = queryparams[3] != null && queryparams[3].equals("true");
   		            reInitViewer(currentSql, currentMax, currentNodeType);
   	            }
            }
        });
        
        refreshAction = new CCJButton(im.getImageIcon(rf.getString("icon.refresh")));

        dim = refreshAction.getPreferredSize();
        dim.width = (int)(dim.width * BUTTON_SCALING);
        refreshAction.setPreferredSize(dim);
        refreshAction.setMaximumSize(dim);
        refreshAction.setToolTipText(rf.getString("tooltip.refresh"));
        refreshAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	reInitViewer();
            }
        });

        filterLabel = new JLabel();
        String title = buildFilterTitle(search, criteriaType, ListingFilterView.getCCObjectLabel(criteriaType), false);
        title = getTitle(criteria, false);
        filterLabel.setText(title != null && title.length() > 0 ? title : rf.getString("label.filterNoneFull"));

        // Zero horizontal and 5-pixel vertical gap; spacing between the controls comes from the
        // struts in buttonPanel.
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        
        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(exportPDF);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(filterAction);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(refreshAction);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(filterLabel);
        
        filterPanel.add(buttonPanel);
    }

    // Renders a CCSearch's criteria as text, or null for a null search. Labels come from the
    // filter-label map for filterType, but parameter names starting with userData or
    // serverMetaData take name plus Title from the client or server metadata field map. Only
    // Object[] values are rendered, joined with or; any other value or an empty array shows
    // label.filterNothing.
    public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle)
    {
        if (search == null) {
            return null;
        }
        
        ResourcesFactory rf = ResourcesFactory.getInstance();
        
        String filterText = "";

        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Map labelMap = cc.getFilterLabelMapByType(filterType);

        List criteria = search.getCriteria();
        // The iterator only counts criteria; each one is read by index i through the search
        // accessors.
        Iterator it = criteria.iterator();
        
        int i = 0;
        
        while (it.hasNext()) {
            it.next();
                    
            String key = (String)labelMap.get(search.getCriteriaParameterName(i));
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("userData")) {
            	key = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
            }
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("serverMetaData")) {
            	key = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i)+"Title");
            }

            String oper = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(i));
            Object value = search.getCriteriaValue(i);
            
            if (key != null && value != null) {
                if (i != 0) {
                    filterText += " and ";
                }
                
                String vals = "";
                if (value instanceof Object[]) {
                    Object[] values = (Object[])value;
                    for (int j = 0; j < values.length; j++) {
                        if (j != 0) {
                            vals += " or ";
                        }
                        vals += getParamValue(search.getCriteriaParameterName(i), values[j].toString());
                    }
                }
                
                if (vals == null || vals.length() == 0) {
                    vals = rf.getString("label.filterNothing");
                }

                filterText += key + " " + oper + " " + vals;
            }
            i++;
        }
        
        // Frame form is objectName, the subtitle for objects and the bracketed criteria or
        // no-filter label; label form is label.filter2 plus criteria, or label.filterNoneFull,
        // with a leading space.
        if (frameTitle) {
            String subTitle = CCInternalFrame.getSubtitleString(objects);
            if (filterText.length() == 0) {
                filterText = objectName + " - " + subTitle + " - " + rf.getString("label.filterNoneBrackets");
            } else {
                filterText = objectName + " - " + subTitle + " - " + "[" + filterText +"]";
            }
        } else {
            if (filterText.length() == 0) {
                filterText += rf.getString("label.filterNoneFull");
            } else {
                filterText = rf.getString("label.filter2") + " " + filterText;
            }
            filterText =  " " + filterText;
        }
        
        return filterText;
    }


    // Returns the user's value unchanged.
    private String getParamValue(String key, String userVal)
    {
        String val = userVal;
        return val;
    }

    // Disposes and unregisters any other frame already stored under newKey, then registers this
    // frame under newKey in place of its entry under oldKey. The loop breaks right after removing from the map, so its iterator is
    // not advanced after the map changes.
    private void closeFrame(String oldKey, String newKey)
    {
        String key = newKey;
        Map frames = ControlCenterMainApp.getMainApp().getFramesMap();
        Iterator iter = frames.keySet().iterator();
        while(iter.hasNext()) {
            Object item = iter.next();
            if (item == null) {
                continue;
            }
            Object val = frames.get(item);
            if (val instanceof JInternalFrame) {
                if (item.toString().equals(key)){
                    // This frame itself is never disposed, and nothing is disposed when the key
                    // stays the same.
                    if (!key.toString().equals(oldKey) && val != this) {
                        if (val instanceof JInternalFrame) {
                            ((JInternalFrame)val).dispose();
                            frames.remove(item);
                        }
                        break;
                    }
                }
            }
        }
        // The old entry is dropped only if it still maps to this frame, so another frame
        // registered under oldKey stays.
        if (frames.get(oldKey) == this) {
            frames.remove(oldKey);
        }
        frames.put(key, this);
    }
    
    // Saves the column layout after the base cleanup, then detaches the model from processes
    // before removing all items.
    public void cleanup() 
    { 
        super.cleanup();
        table.saveColumnLayout(); 
        processes.removeListener(model);
        processes.removeAllItems();
    }
    
    public String getNodeType() {
        return nodeType;
    }

    // The same table the PDF export action was built with.
    public JTable getCurrentTable() {
        return table;
    }
}
