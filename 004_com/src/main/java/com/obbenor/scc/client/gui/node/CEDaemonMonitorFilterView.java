/*
 * Shows a sortable, filterable table of the daemons that belong to the chosen nodes and groups,
 * with export, filter and clear-filter buttons above it. Construction expands groups into nodes,
 * builds a DaemonTableFilterModel over the first node's daemon list, and registers group and
 * metadata listeners that cleanup later removes. Each filter change runs through the same path:
 * the FilterCriteriaDialog returns criteria, createCCSearchCriteria turns them into the shared
 * search, replaceModel rebuilds the model, table and filter panel around it, and buildFilterTitle
 * renders the search as label text. A double-click on a row opens a properties dialog for that
 * daemon.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.DaemonTableFilterModel;
import com.obbenor.scc.client.gui.models.OrderedListTableModel;
import com.obbenor.scc.client.gui.models.ParamTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCCEServerHealth;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Internal frame that displays a filterable table of the daemons
 * of the selected nodes and groups.
 * <br><br>
 * @see CCJTable
 */
public class CEDaemonMonitorFilterView extends CCInternalFrame implements MouseListener, Constants
{
    /**
     * Shared resource lookup for titles, labels, tooltips and icon names, also used by the static
     * properties dialog.
     */
    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
    protected CCObject[] nodes;
    protected CCJTable daemonMonitorTable; // table displaying daemon information
    protected transient ImageLoader imLoader = ImageLoader.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    private CCJButton filterAction, clearFilterAction;
    private CCJButton exportPDF;
    private JLabel filterLabel;
    private JPanel filterPanel;
    private String filterText;
    /**
     * Fraction applied to the preferred width of the export and filter buttons, so a 40-pixel-wide
     * button becomes 28 pixels.
     */
    private final double BUTTON_SCALING = .7;
    protected  ImageLoader im = ImageLoader.getInstance();
    /**
     * Filter category passed to the criteria dialog and the parameter model; it also seeds type,
     * which selects the filter label map.
     */
    private String criteriaType =  "daemonStatus";
    /**
     * Current filter, shared by every filter action; it stays null until buildMonitor or
     * replaceModel creates an empty one.
     */
    private CCSearch search;
    /**
     * Display form of the last accepted criteria, handed back to the filter button's dialog so it
     * reopens with those entries.
     */
    private List criteria = new ArrayList();
    /**
     * Read only when buildFilterTitle builds a frame-style title; no shown code assigns it.
     */
    private CCNode[] objects;
    private DaemonTableFilterModel model;
    private String type = criteriaType;
    /**
     * Attribute keys passed to PropertiesTableModel whenever a daemon's properties dialog is
     * built.
     */
    private static List ignoreTags = new ArrayList();

    static{
        ignoreTags.add("adapterstatus");
        ignoreTags.add("activestatus");
    	ignoreTags.add("ObjectType");
    	ignoreTags.add("_type");
    	ignoreTags.add("_typeName");
        ignoreTags.add("name");
    	ignoreTags.add("key");
    }
    /**
     * Shows an internal frame that lists the daemons of the specified
     * nodes, groups, or a mixture of both.
     *
     * @param  _nodes  CCObject[] of nodes and/or groups
     */
    public CEDaemonMonitorFilterView(CCObject[] _nodes)
    {
        super(rf.getString("table.ceDaemonList.title"), true, true, true, true, "adapterview");

    	// Checked only when assertions are enabled; buildMonitor further needs at least one node
    	// once groups are expanded.
    	assert _nodes != null;
        monitorPrefix = "daemonMonitor";
        nodes = _nodes;

        // The table, model and filter panel must exist before listeners are registered and before
        // the frame is titled.
        buildMonitor();
        addListeners(); // listen for metadata and node/group changes

        // Set the frame's icon and title
        ImageIcon icon = ImageLoader.getInstance().getImageIcon("hammer.gif");
        // A missing icon image leaves the default frame icon in place.
        if(icon != null)
        {
        	setFrameIcon(icon);
        }
        String rootTitle = rf.getString("table.ceDaemonList.title");
        String subTitle = getSubtitleString(nodes);
        setTitles(rootTitle, subTitle);

        // Register the frame under the key of its selection
        ControlCenterMainApp.removeFrame(this);
        // Any existing registration for this frame is dropped first, so the frame is listed once,
        // under a key derived from its current selection.
        ControlCenterMainApp.putFrame(this, "ceDaemonListing." + getSelectionKey(nodes));
    }


    /**
     * Construct the daemon monitor table and add it to the frame.
     */
    protected final void buildMonitor()
    {
    	// Groups are expanded into their member nodes; indexing the first entry requires the
    	// expanded array to be non-empty.
    	CCNode[] allNodes = getNodes(nodes);
    	CCNode node = allNodes[0];
    	// Only the first node's server health supplies the daemon list, while every expanded node
    	// is handed to the model.
    	CCOrderedList ordList = ((CCCEServerHealth)node.getServerHealth()).getDaemonList();
    	model = new DaemonTableFilterModel(ordList, allNodes);
        model.setComparator(CCObject.getStringComparator("name"));
        model.setSortable(true);
        daemonMonitorTable = new CCJSortableTable("table.ceDaemonList", model);
        model.setTable(daemonMonitorTable);
        daemonMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        daemonMonitorTable.setRowHeight(18);
        // Mouse events on the table route to this frame, whose mouseClicked opens the properties
        // of a double-clicked row.
        daemonMonitorTable.addMouseListener(this); // double-click opens the daemon properties

        // On first construction search is still null, so the model always starts with an empty
        // search here.
        if(search == null){
        	 search = CCSearchFactory.createSearch();
        }

        model.setSearch(search);
        
        // The BorderLayout set here stays in place, and replaceModel relies on it when it re-adds
        // the table and panel.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout()); // scrollable table with the filter panel above it
        contentPane.add(new JScrollPane(daemonMonitorTable),BorderLayout.CENTER);
        // Built after the table because the export action is bound to the current table instance.
        buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH); // filter panel above the table
        
        addFindPanel(daemonMonitorTable);
    }

    /**
     * Depending on if nodes or nodes and groups were selected, register a listener
     * to the group list model or the typed group list model which receives notification when any group changes have occurred.
     * Also, register a listener for metadata change notifications.
     */
    public void addListeners()
    {
    	// The first CCGroup found sets both flags and ends the scan, so only that group's typed
    	// status is checked: with node, typed group, plain group the typed flag is set, but with
    	// node, plain group, typed group it is not.
    	CCObject[] objects = getObjects();
        // listen to group updates if groups are included in the monitor
        isGroupMonitor = false;
        isTypedGroupMonitor = false;
        for(int i = 0; i < objects.length; i++)
        {
            if(objects[i] instanceof CCGroup)
            {
                isGroupMonitor = true;
                if (((CCGroup)objects[i]).isTypedGroup())
                {
                	isTypedGroupMonitor = true;
                }
                break;
            }
        }

        // A group monitor listens to the group list; any other selection listens to the typed
        // group list, and a typed group monitor listens to both. cleanup removes exactly the same
        // set.
        if (isGroupMonitor)
        {
        	groups.addListener(this);
        }
        else
        {
        	typedGroups.addListener(this);
        }
        if (isTypedGroupMonitor)
        {
        	typedGroups.addListener(this);  // include typed groups
        }

        
        // Each metadata field map is registered only when the proxy returns one.
        if (cc.getMetadataFieldMap() != null)
        	cc.getMetadataFieldMap().addListener(this);  // for metadata field changes
        if (cc.getServerMetadataFieldMap() != null)
        	cc.getServerMetadataFieldMap().addListener(this);  // for metadata field changes
    }


    public CCObject[] getObjects()
    {
    	return nodes;
    }

    /**
     * Casts whatever model the table currently holds, which changes each time replaceModel runs.
     */
    public OrderedListTableModel getModel() {
        return (OrderedListTableModel) daemonMonitorTable.getModel();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    /**
    * Open properties dialog.
    */
    public void mouseClicked(MouseEvent e)
    {
		// The row is resolved on every click, but only a left-button double-click uses it.
		int popUpRow = daemonMonitorTable.rowAtPoint(e.getPoint());
    	CCObject obj = model.getObject(popUpRow);
        // check for double click on row
        if(SwingUtilities.isLeftMouseButton(e)
         && e.getClickCount() == 2) {
          	buildAndShowDaemonProperties(obj);
       }
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * Each selected row index is passed straight to the model's getObject, so the result is in
     * selection order and has one entry per selected row.
     */
    public CCObject[] getSelectedDesktopObjects() {
    	OrderedListTableModel model = (OrderedListTableModel) daemonMonitorTable.getModel();
    	int[] rows = daemonMonitorTable.getSelectedRows();
    	CCObject[] objects = new CCObject[rows.length];
    	for(int i = 0; i < objects.length; i++) {
    		objects[i] = model.getObject(rows[i]);
    	}
    	return objects;
    }

    public CCJTable getdaemonMonitorTable()
    {
    	return daemonMonitorTable;
    }

    /**
     * Remove listeners, unregister from global frame list, and do standard window cleanup.
     */
    public void cleanup()
    {
      // Parent cleanup runs first; then the current model is detached from the daemon list so that
      // list stops notifying it.
      super.cleanup();
      OrderedListTableModel model = (OrderedListTableModel) daemonMonitorTable.getModel();
      model.getCcOrderedList().removeListener(model);
      // Mirrors the listener choice made in addListeners, keyed by the same two flags.
      if (isGroupMonitor)
    	  groups.removeListener(this);
      else
    	  typedGroups.removeListener(this);
      if (isTypedGroupMonitor)
    	  typedGroups.removeListener(this);
      ControlCenterMainApp.removeFrame(this);
    }

    /**
     * Set the specified table as the daemon monitor table.
     *
     * @param alertMonitorTable  table used to display daemons for selected nodes
     */
    public void setdaemonMonitorTable(CCJTable alertMonitorTable)
    {
    	// Replaces only the field; the model, the content pane and the export action keep their
    	// references to the previous table.
    	this.daemonMonitorTable = alertMonitorTable;
    }
    /**
     * Rebuild the table model, table and filter panel for the given nodes.
     */
    public void replaceModel(CCObject[] nodes)
    {
    	// The parameter shadows the nodes field, which keeps its earlier value; the new table and
    	// titles follow the parameter.
    	CCNode[] allNodes = getNodes(nodes);
    	CCOrderedList ordList = ((CCCEServerHealth)allNodes[0].getServerHealth()).getDaemonList();
    	// The outgoing model is unhooked from its list before being replaced, so it no longer
    	// receives that list's updates.
    	model.getCcOrderedList().removeListener(model);
    	model = new DaemonTableFilterModel(ordList, allNodes);
        model.setComparator(CCObject.getStringComparator("name"));
        model.setSortable(true);
        String tableName = "table.ceDaemonList";
        // The outgoing table's column layout is stored before a new table under the same name
        // takes its place.
        if (daemonMonitorTable != null){
        	daemonMonitorTable.saveColumnLayout();
        }
        daemonMonitorTable = new CCJSortableTable(tableName, model);
        model.setTable(daemonMonitorTable);
        daemonMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        daemonMonitorTable.setRowHeight(18);
        // The list counts as filtered when a fresh empty search is created or when the existing
        // search holds at least one criterion; an existing search with no criteria counts as
        // unfiltered.
        boolean filtered = false;
        if(search == null){
        	 search = CCSearchFactory.createSearch();
        	 filtered = true;
        } else {
        	filtered = search.getCriteria().size() > 0;
        }
        model.setSearch(search);
        // Loads the current daemon list into the new model together with the filtered flag.
        model.setObjectListInBackGround((CCObject[])ordList.getList().toArray(new CCObject[0]), filtered);
        daemonMonitorTable.addMouseListener(this); // double-click opens the daemon properties
        

        Container contentPane = getContentPane();
        // Everything is removed so the old table and old filter panel do not stay beside the new
        // ones.
        contentPane.removeAll();
        contentPane.add(new JScrollPane(daemonMonitorTable),BorderLayout.CENTER);
        // A fresh filter panel binds its export action to the new table and replaces the buttons
        // and label fields.
        buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH); // filter panel above the table

        String rootTitle = rf.getString("table.ceDaemonList.title");
        String subTitle = getSubtitleString(nodes);
        setTitles(rootTitle, subTitle);

         // Register the frame under the key of its selection
        ControlCenterMainApp.removeFrame(this);
        // Re-registers the frame under the key of the selection that was just shown.
        ControlCenterMainApp.putFrame(this, "ceDaemonListing." + getSelectionKey(nodes));

        // Components were swapped after the frame was displayed, so layout is redone and the frame
        // redrawn.
        invalidate();
        validate();
        repaint();
    }
    
    /**
     * Creates the three buttons and the filter label anew each time, which is why the button
     * handlers set text on the label only after replaceModel.
     */
    protected void buildFilterPanel() {
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setAction(new ExportPDFAction(daemonMonitorTable));
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width = (int)((double)dim.width * BUTTON_SCALING);
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));
        


        // The filter button is scaled the same way, and its scaled size is reused for the clear
        // button below.
        filterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        dim = filterAction.getPreferredSize();
        dim.width = (int)((double)dim.width * BUTTON_SCALING);
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        filterAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                        rf.getString("label.filter") + "- " + rf.getString("label.listing.ceDaemonListing"), criteriaType, title,
                        criteria);
                filterDialog.createDialog();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setSize(450, 300);
                filterDialog.setVisible(true);
                // Cancelling the dialog leaves the search, criteria and table untouched.
                if (filterDialog.hitOk) {
                	criteria = filterDialog.labelCriteria;
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();
                    try {
                        // When the dialog returns key criteria a fresh search is filled from them;
                        // when it returns null the current search is passed and comes back
                        // unchanged.
                        search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
                        replaceModel(nodes);
                        filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                        // filterLabel now refers to the label built inside replaceModel, so the
                        // text lands on the visible panel.
                        filterLabel.setText(filterText);
                    }
                    catch(InvalidSearchCriteriaException ex) {
                    	// An invalid criterion shows the exception message; replaceModel and the
                    	// label update are skipped, though the dialog's display criteria were
                    	// already stored.
                    	JOptionPane.showMessageDialog(CEDaemonMonitorFilterView.this, ex.getMessage(), rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                    }

                }
            }
        });

        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing swaps in an empty search and rebuilds; the stored display criteria are
                // kept for the next dialog.
                search = CCSearchFactory.createSearch();
                replaceModel(nodes);
                filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                filterLabel.setText(filterText);

            }
        });

        filterLabel = new JLabel();
        String title = buildFilterTitle( search,  type,  ListingFilterView.getCCObjectLabel(type), false);
        // buildFilterTitle returns null only when there is no search, and then the "no filter"
        // text is shown.
        filterLabel.setText(title != null && title.length() > 0 ? title : rf.getString("label.filterNoneFull") );
        // Left-aligned panel holding one horizontal box of export, clear, filter and label,
        // separated by 10-pixel struts.
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
        JPanel buttonPanel = new JPanel();
        BoxLayout boxLayout = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
        buttonPanel.setLayout(boxLayout);
        buttonPanel.add(Box.createHorizontalStrut(10));
        
        

        buttonPanel.add(exportPDF);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(clearFilterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterAction);
        buttonPanel.add(Box.createHorizontalStrut(10));
        buttonPanel.add(filterLabel);
        filterPanel.add(buttonPanel);
    }
    
    /**
     * Opens the filter dialog pre-filled from the selected row's attributes; with no object for
     * the selected row nothing is shown.
     */
    public void showRowFilter(){
        ArrayList criteriaList = new ArrayList();

    	CCObject object = model.getObject(daemonMonitorTable.getSelectedRow());
    	if(object != null)
    	{
    		Map attribs = object.getAttributes();
    		Set keys = attribs.keySet();
        	// Used only to translate attribute keys into display names and tag types.
        	ParamTableModel paramModel = new ParamTableModel(rf,criteriaType,  criteriaList);
                // Holds the object's lock while iterating its attribute keys, so code that also
                // locks the object cannot change them mid-iteration.
                synchronized(object){
        		criteriaList = new ArrayList();
    			Iterator iter = keys.iterator();
            while(iter.hasNext())
            {
            	Object key = iter.next();
            	
            	// skip null keys
            	if (key != null)
            	{
	                // Keys without a non-blank display name are left out of the proposed criteria.
	                Object keyName = paramModel.getNameText(key.toString());
	                
	                if(keyName != null && keyName.toString().trim().length() > 0)
	                {
		            	ArrayList criteria = new ArrayList();
		            	criteria.add(keyName);
		            	// Tag type 1 proposes an equals test and every other type a match test, so
		            	// an attribute with value "up" yields name, match label, "up".
		            	int tagtype = paramModel.getTagType(key.toString());
		            	if(tagtype == 1)
		            		criteria.add(rf.getString("equalsid"));
		            	else
		            		criteria.add(rf.getString("matchesid"));
		            	criteria.add(attribs.get(key));
		            	criteriaList.add(criteria);
	                }
            	}
             }
        }
        // Unlike the filter button, this dialog starts from the row's attributes rather than the
        // stored criteria.
        FilterCriteriaDialog filterDialog =
            new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(), rf.getString("label.filter") + "- " + rf.getString("label.processlisting"), criteriaType, title, criteriaList);
        filterDialog.createDialog();
        filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        filterDialog.setSize(450, 300);
        filterDialog.setVisible(true);

        if(filterDialog.hitOk)
        {
        	criteria = filterDialog.labelCriteria;
            List keyCriteria = filterDialog.criteria;

            try{
            	// Same filter path as the filter button: fresh search from the key criteria or the
            	// current one unchanged, then rebuild and relabel.
            	search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
            	replaceModel(nodes);
                filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                filterLabel.setText(filterText);
            }catch(InvalidSearchCriteriaException ex){
            	JOptionPane.showMessageDialog(this, ex.getMessage(), rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
            }
        }
    	}
    }


    /**
     * Turns dialog criteria, each a list of parameter name, operator label and value, into search
     * criteria and returns the search that was filled.
     */
    protected CCSearch createCCSearchCriteria(List criteria, CCSearch search) throws InvalidSearchCriteriaException {
    	
		// A null search is replaced by a new empty one, so the result is never null.
		if(search == null){
			search = CCSearchFactory.createSearch();
		}

		// Null criteria leave the search exactly as passed in; a non-null list, even an empty one,
		// clears every existing criterion first.
		if(criteria != null)
		{
			search.clearAllCriteria();
			Iterator it = criteria.iterator();
			while(it.hasNext())
			{
				ArrayList crit = (ArrayList)it.next();
				// Entries that do not hold exactly three elements are skipped.
				if(crit.size() == 3)
				{
					Object paramVal = crit.get(2);
					String[] params = null;
					if(paramVal instanceof String)
					{
						StringTokenizer st;
						
						// For the alert parameter commas count as separators too, so "x,y" becomes
						// "x|y" and yields two values.
						if (isAlertKey((String)crit.get(0)))
						{
							String str = paramVal.toString();
							paramVal = str.replace(',', '|');
						}
						st = new StringTokenizer((String)paramVal, "|");
	
						params = new String[st.countTokens()];
						// A value with no tokens, such as "" or "|", still produces one criterion
						// value, the empty string.
						if (st.countTokens() == 0){
							params = new String[1];
							params[0] = "";
						}
						int i = 0;
						while(st.hasMoreTokens())
						{
							// Each token passes through getParamValue, which maps alert tokens
							// through the reports field-id map and returns others unchanged.
							params[i] = getParamValue((String)crit.get(0),st.nextToken());
							i++;
						}
					}
					else if(paramVal instanceof ListItem)
					{
						// A list item contributes its id, split on '|' into one value per token.
						StringTokenizer st = new StringTokenizer(((ListItem)paramVal).getId(), "|");
						params = new String[st.countTokens()];
						int i = 0;
						while(st.hasMoreTokens())
						{
							params[i] = getParamValue((String)crit.get(1), st.nextToken());
							i++;
						}
					}
					

					// The operator label is converted to a search operation; a value type other
					// than String or ListItem leaves params null.
					search.setCriteria(CCObjectSearch.getOperation((String)crit.get(1)), (String)crit.get(0), params);
				}
			}
		}
    	return search;
    }
    
    
    /**
     * Renders the search as readable text, one clause per criterion, such as "Status = up or
     * down", with a label and prefix added around it.
     */
    public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle){
    	if(search == null){
    		return null;
    	}
    	ResourcesFactory rf = ResourcesFactory.getInstance();
    	String filterText = "";
    	ControlCenterProxy cc = ControlCenterProxy.getInstance();
    	// Maps parameter names to display labels for the given filter type.
    	Map labelMap = cc.getFilterLabelMapByType(filterType);

    	List criteria = search.getCriteria();
    	Iterator it = criteria.iterator();
    	int i = 0;

    	while(it.hasNext())
    	{
    		it.next();
    		// A parameter with no label in the map is left out of the text.
    		String key = (String)labelMap.get(search.getCriteriaParameterName(i));
    		// Metadata parameters take their label from the matching field map, looking up the
    		// parameter name plus "Title".
    		if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("userData"))
    		{
    			key = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
    		}
    		if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("serverMetaData"))
    		{
    			key = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
    		}
    		String oper = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(i));
    		Object value = search.getCriteriaValue(i);

    		if(key != null && value != null)
    		{

    			// Every criterion after index 0 is prefixed with " and ", counting criteria that
    			// were left out.
    			if(i != 0)
    				filterText = filterText + " and ";
    			String vals = "";
    			// Array values are joined with " or ", each converted through getParamValue; any
    			// other value type leaves the text empty.
    			if(value instanceof Object[])
    			{
    				Object[] values = (Object[])value;
    				for(int j = 0; j < values.length; j++)
    				{
    					if(j != 0) {
    						vals = vals + " or ";
    					}
    					vals = vals + getParamValue(search.getCriteriaParameterName(i),values[j].toString());
    				}
    			}
    			// An empty value list shows the "nothing" label instead of a blank.
    			if(vals == null || vals.length()==0){
    				vals = rf.getString("label.filterNothing");
    			}

    			filterText = filterText + key + " " + oper + " " + vals;
    		}
    		i++;
    	}
    	// A frame-style title wraps the text as object name, subtitle and bracketed clauses.
    	if(frameTitle){
    		String subTitle = getSubtitleString(objects);
    		if(filterText.length() == 0)
    		{
    			filterText = objectName + " - " + subTitle + " - " + rf.getString("label.filterNoneBrackets");
    		}
    		else
    		{
    			filterText = objectName + " - " + subTitle + " - [" + filterText + "]";
    		}
    	}else{
    		
   		 		// Otherwise the text gets the "no filter" label or the filter prefix, then a
   		 		// leading space, so it is never empty.
   		 		if(filterText.length() == 0){
   		 			filterText = filterText + rf.getString("label.filterNoneFull");
   		 		}else{
   		 			filterText = rf.getString("label.filter2") + " " + filterText;
   		 		}
   		 
    		filterText = " " + filterText;
    	}
    	return filterText;
    }
    
    /**
     * Only alert values are translated through the reports field-id map; every other key returns
     * the value as given.
     */
    private String getParamValue(String key, String userVal){
        String val = userVal;
        if (isAlertKey(key)) {
            val =  (String)ReportsWizard.fieldIdMap.get(userVal);
        }
        return val;
    }

    /**
     * Only the exact string "alert" counts; null never matches.
     */
    private boolean isAlertKey(String key) {
        return key != null && key.equals("alert");
    }
    

    /**
     * Flattens a selection into nodes: nodes are kept, groups are replaced by their members, and
     * every other object type is dropped.
     */
    private CCNode[] getNodes(CCObject[] objects)
    {
    	List list = new ArrayList();
    	// A null selection yields an empty array; a node that is both selected and a group member
    	// is listed twice.
    	if(objects != null){
    		CCGroup group;
    		for(int i = 0 ; i < objects.length; i++){
    			if(objects[i] instanceof CCNode){
    				list.add(objects[i]);
    			}else if(objects[i] instanceof CCGroup){
    				group = (CCGroup)objects[i];
    				CCNode[] nodes = group.getNodesM();
    				for(int j=0; j< nodes.length; j++){
    					list.add(nodes[j]);
    				}
    			}
    		}
    	}
    	// Typed array so callers can index nodes directly.
    	return (CCNode[])list.toArray(new CCNode[0]);

    }
    
    /**
     * Static so it needs no frame instance; a null object shows nothing.
     */
    public static void buildAndShowDaemonProperties(CCObject ccObject)
    {
		if(ccObject != null){
	   	     final CCDialog dialog = new CCDialog (ControlCenterMain.getMainApp(), true);
	   	     // Build properties table and add it to the dialog
	   	     PropertiesTableModel model = new PropertiesTableModel(ccObject, ignoreTags, false);
	   	     // Focus stays off the table, so Enter reaches the default Close button set below.
	   	     CCJTable properties = new CCJTable("adapterproperties", model);
	   	     properties.setFocusable(false);

	   	     dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);

	   	     // Build close and help buttons and add them to the dialog
	   	     JPanel bttnPanel = new JPanel();
	   	     BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
	   	     JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
	   	     close.addActionListener(new ActionListener(){
	   	     	public void actionPerformed(ActionEvent e){
	   	     		dialog.dispose();
	   	     	}
	   	     });
	   	     JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
	   	     help.addActionListener(new ActionListener(){
	   	     	public void actionPerformed(ActionEvent e){
	   	     		ControlCenterMainApp.getMainApp().displayHelp("daemonProperties",e);
	   	     	}
	   	     });
	   	     bttnPanel.setLayout(box);
	   	     bttnPanel.add(Box.createHorizontalGlue());  // to displace buttons to the bottom right corner
	   	     bttnPanel.add(close);
	   	     bttnPanel.add(Box.createHorizontalStrut(4)); // strut to separate buttons
	   	     bttnPanel.add(help);
	   	     bttnPanel.add(Box.createHorizontalStrut(11)); // strut to provide a little room at east border
	   	     dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);

	   	     // Enter closes the dialog through the Close button.
	   	     SwingUtilities.getRootPane(dialog).setDefaultButton(close);

	   	     // Set the title and size for the dialog and display the dialog
	   	     dialog.setTitle(rf.getString("daemon.title.properties"));
	   	     // Falls back to 200 by 250 when either dimension is under 10 pixels.
	   	     if(dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10)
	   	     {
	   	     	dialog.setSize(200,250);
	   	     }
	   	     dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
	   	     dialog.setVisible(true);

		}

    }
}
