/*
 * Shows the adapter list of the selected nodes or groups in a sortable table, with a filter bar
 * above it and a properties dialog for single rows. The constructor flattens the selection into
 * nodes, takes the adapter list from the first node's server health, and builds the table, the
 * filter panel and the group and metadata listeners. The filter button, the clear button and
 * showRowFilter all replace the shared search and then call replaceModel. replaceModel drops the
 * old model and table and rebuilds the content pane, and the filter label text is then refreshed
 * through buildFilterTitle. cleanup undoes the listener registrations that addListeners made,
 * using the same flags.
 */
package com.obbenor.scc.client.gui.node;

import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.ListingFilterView;
import com.obbenor.scc.client.gui.action.ExportPDFAction;
import com.obbenor.scc.client.gui.build.FilterCriteriaDialog;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.models.AdapterTableFilterModel;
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
import com.obbenor.scc.client.proxy.CCGISServerHealth;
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
 * Implements MouseListener so the frame itself handles clicks on the adapter table; only
 * mouseClicked has a body.
 */
public class GISAdapterMonitorFilterView extends CCInternalFrame implements MouseListener,Constants {

    /**
     * Shared lookup for every label, tooltip, icon name and title used below, including from the
     * static properties dialog.
     */
    protected static transient ResourcesFactory rf = ResourcesFactory.getInstance();
    /**
     * The selection as passed in, possibly mixing nodes and groups; getObjects returns it as given
     * and each rebuild starts from it again.
     */
    protected CCObject[] nodes;
    /**
     * Replaced by every replaceModel call, so anything bound to the old table must be rebuilt;
     * buildFilterPanel runs after each replacement for that reason.
     */
    protected CCJTable adapterMonitorTable;
    protected GISAdapterPopupMenu popup;
    
    protected transient ImageLoader imLoader = ImageLoader.getInstance();
    protected ControlCenterProxy cc = ControlCenterProxy.getInstance();
    
    private CCJButton filterAction;
    private CCJButton clearFilterAction;
    private CCJButton exportPDF;
    private JLabel filterLabel;
    private JPanel filterPanel;
    private String filterText;
    /**
     * Compound assignment truncates to int: a preferred width of 30 becomes 21, and a width of 25
     * becomes 17.
     */
    private final double BUTTON_SCALING = .7;
    protected ImageLoader im = ImageLoader.getInstance(); 
    /**
     * Criteria type handed to FilterCriteriaDialog and ParamTableModel, and the start value of
     * type.
     */
    private String criteriaType = "adapterStatus";
    /**
     * Stays null until buildMonitor creates an empty search; the filter and clear actions later
     * assign new searches.
     */
    private CCSearch search; // The filtering criteria that has been applied to this model
    /**
     * Label form of the criteria from the last confirmed filter dialog, passed back so the dialog
     * reopens with them.
     */
    private List criteria = new ArrayList();
    private CCNode objects[];
    /**
     * Current filter model; replaceModel detaches it from its ordered list before building a new
     * one.
     */
    private AdapterTableFilterModel model;
    /**
     * Key for the filter label map and the object label used in the filter title.
     */
    private String type = criteriaType;
    /**
     * Attribute names hidden from the properties dialog; filled once in the static block below.
     */
    private static List ignoreTags = new ArrayList();
    static {
        ignoreTags.add("adapterstatus");
        ignoreTags.add("activestatus");
        ignoreTags.add("ObjectType");
        ignoreTags.add("_type");
        ignoreTags.add("_typeName");
    }   

    /**
     * Requires a non-null selection that yields at least one node, since buildMonitor reads the
     * first node. nodes is set before buildMonitor and addListeners because both read it.
     * removeFrame comes before putFrame so the frame is registered only under the key built from
     * the current selection.
     */
    public GISAdapterMonitorFilterView( CCObject[] _nodes) {
        super(rf.getString("table.adapterList.title"), true, true, true, true, "adapterview");
        assert _nodes != null;
        monitorPrefix = "alertsMonitor";
        this.nodes = _nodes;
        this.buildMonitor();
        this.addListeners();
        // The frame icon is changed only if the image loads.
        ImageIcon icon = ImageLoader.getInstance().getImageIcon("hammer.gif");
        if(icon!=null)
             setFrameIcon(icon);
        // Set the frame title
        String rootTitle = rf.getString("table.adapterList.title");
        String subTitle = getSubtitleString(nodes);
        setTitles(rootTitle,subTitle);
        ControlCenterMainApp.removeFrame(this);
        ControlCenterMainApp.putFrame(this,"gisAdapterListing." + getSelectionKey(nodes));
    
        
    }

    /**
     * Builds the adapter table and the filter panel.
     */
    protected final void buildMonitor() {
        
        // The adapter list comes only from the first flattened node, whose server health must be a
        // CCGISServerHealth; an empty result throws here.
        CCNode[] allNodes = getNodes(nodes);
        CCNode node = allNodes[0];    
        CCOrderedList ordList = ((CCGISServerHealth)node.getServerHealth()).getAdapterList();
        this.model = new AdapterTableFilterModel(ordList, allNodes);
        // Rows sort by the "servicename" attribute as text.
        model.setComparator(CCObject.getStringComparator("servicename")); 

        model.setSortable(true);        
        adapterMonitorTable = new CCJSortableTable("table.adapterList", this.model);        
        // The model keeps a reference back to the table it drives.
        model.setTable(adapterMonitorTable); 
        adapterMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        adapterMonitorTable.setRowHeight(18);
        adapterMonitorTable.addMouseListener(this);
        
        // On the first build search is still null, so an empty search is made; an existing search
        // is kept.
        if(search==null){
            search= CCSearchFactory.createSearch();
        }
        
        model.setSearch(search);
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(new JScrollPane(adapterMonitorTable), BorderLayout.CENTER);
        // Built after the table exists, because the PDF export action is bound to the table
        // current at that moment.
        this.buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);
        addFindPanel(adapterMonitorTable);
    }
    /**
     * The first group found in the selection decides both flags. Example: [node, typed group] sets
     * both flags, so the frame listens on groups and on typedGroups; a selection without groups
     * listens only on typedGroups. The metadata maps are listened to only when they exist.
     */
    public void addListeners(){        
        CCObject[] objects = getObjects();
        isGroupMonitor = false;
        isTypedGroupMonitor = false;
        for (int i=0; i<objects.length; i++) {
            if (objects[i] instanceof CCGroup) {
                isGroupMonitor = true;
                if (((CCGroup)objects[i]).isTypedGroup()) {
                    isTypedGroupMonitor = true;
                }
                break;
            }
        }
        
        if (isGroupMonitor) {
            groups.addListener(this);
        } else {
            typedGroups.addListener(this);
        }
        if (isTypedGroupMonitor)
            typedGroups.addListener(this);
        if(cc.getMetadataFieldMap()!=null)
           cc.getMetadataFieldMap().addListener(this);
        if(cc.getServerMetadataFieldMap()!=null)
           cc.getServerMetadataFieldMap().addListener(this);
    }

    @Override
    public CCObject[] getObjects() {        
        return nodes;        
    }

    /** 
     * @return The model object for the adapter monitor.
     */
    public OrderedListTableModel getModel() {
        // Reads the model from the table rather than the field; after replaceModel both refer to
        // the same model.
        return (OrderedListTableModel) this.adapterMonitorTable.getModel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {

        // rowAtPoint gives -1 for a click below the last row, so the object is null-checked and
        // the row is selected only for a non-negative index.
        int popUpRow = adapterMonitorTable.rowAtPoint(e.getPoint());
        CCObject obj = model.getObject(popUpRow);
        
        if (SwingUtilities.isRightMouseButton(e)) {
           if(obj != null) {                
               popup = new GISAdapterPopupMenu(obj);
               popup.showMenu(adapterMonitorTable, e.getX(), e.getY());
           }          
           // Selecting the right-clicked row keeps the selection in step with the row the popup
           // acts on.
           if (popUpRow >= 0)
               adapterMonitorTable.setRowSelectionInterval(popUpRow, popUpRow);  
          
        } else if (SwingUtilities.isLeftMouseButton(e)) {
           // A double left click opens the properties dialog; that method does nothing for a null
           // object.
           if (e.getClickCount() == 2) {// Handle double-click on table
              buildAndShowAdapterProperties(obj);
           }
        }  
   }

   /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(MouseEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public CCObject[] getSelectedDesktopObjects() {

        // Maps each selected view row to its model object in selection order; with nothing
        // selected the result is an empty array.
        OrderedListTableModel model = (OrderedListTableModel) adapterMonitorTable.getModel();
        int rows[] = adapterMonitorTable.getSelectedRows();
        CCObject objects[] = new CCObject[rows.length];
        for (int i = 0; i < objects.length; i++) {
           objects[i] = model.getObject(rows[i]);
        }
        return objects;
    }

    /** 
     * Returns a reference to the adapter monitor table.
     * @return a CCJTable
     */
    public CCJTable getAdapterMonitorTable() {
        return adapterMonitorTable;
    }
    
    @Override
    public void cleanup() {
        super.cleanup();

        // Detaches the current model from its ordered list so the list stops notifying a closed
        // frame.
        OrderedListTableModel model = (OrderedListTableModel) adapterMonitorTable.getModel();
        model.getCcOrderedList().removeListener(model);

        // Uses the flags set in addListeners so exactly the listeners added there are removed.
        if (isGroupMonitor)
            groups.removeListener(this);
        else
            typedGroups.removeListener(this);
        if (isTypedGroupMonitor)
            typedGroups.removeListener(this);
        
        ControlCenterMainApp.removeFrame(this);
    }

    /** 
     * Sets a new CCJTable as the adapter monitor table.
     * @param alertMonitorTable
     */
    public void setAdapterMonitorTable(CCJTable alertMonitorTable) {
        this.adapterMonitorTable = alertMonitorTable;
    }
    
    /**
     * Rebuild steps: flatten the selection, detach the old model, build a new model and table,
     * apply the search, load the adapter list and rebuild the content pane. The content pane keeps
     * the BorderLayout set in buildMonitor, because removeAll does not reset the layout.
     */
    @Override
    public void replaceModel(CCObject[] nodes) {
        CCNode[] allNodes = getNodes(nodes);
        CCOrderedList ordList = ((CCGISServerHealth)allNodes[0].getServerHealth()).getAdapterList();
        // Detach before replacing, or the old model would keep receiving list updates.
        if (this.model != null)
            this.model.getCcOrderedList().removeListener(this.model);
        this.model = new AdapterTableFilterModel(ordList, nodes);
        model.setComparator(CCObject.getStringComparator("servicename")); 
        
        model.setSortable(true);  
        String tableName = "table.adapterList";
        // Saves the old table's column layout under the same table name before the new table is
        // built, so the layout carries over.
        if (adapterMonitorTable != null) {
           adapterMonitorTable.saveColumnLayout();
        }        
        adapterMonitorTable = new CCJSortableTable(tableName, this.model);                       
        model.setTable(adapterMonitorTable);
        adapterMonitorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        adapterMonitorTable.setRowHeight(18);
        // filtered is true for a newly created search, otherwise only when it has criteria: two
        // criteria give true, none gives false.
        boolean filtered = false;
        if(search==null){
            search= CCSearchFactory.createSearch();      
            filtered = true;
        }
        else{
            filtered = search.getCriteria().size() > 0;           
        }
        model.setSearch(search);
        // Hands the whole adapter list to the model as an array, together with the filtered flag.
        model.setObjectListInBackGround((CCObject[]) ordList.getList().toArray(new CCObject[0]), filtered);
        adapterMonitorTable.addMouseListener(this);
        
        Container contentPane = getContentPane();
        contentPane.removeAll();
        
        contentPane.add(new JScrollPane(adapterMonitorTable), BorderLayout.CENTER);
        
        // Makes new buttons and a new filterLabel; the action listeners read the fields
        // afterwards, so they update the new label.
        this.buildFilterPanel();
        contentPane.add(filterPanel, BorderLayout.NORTH);           
        // Set the frame title
         String rootTitle = rf.getString("table.adapterList.title");
         String subTitle = getSubtitleString(nodes);
         setTitles(rootTitle,subTitle);
        ControlCenterMainApp.removeFrame(this);
        ControlCenterMainApp.putFrame(this,"gisAdapterListing." + getSelectionKey(nodes));
 
        // Components were swapped after the frame was shown, so layout and painting are redone.
        invalidate();
        validate();
        repaint();

    }
    
    protected void buildFilterPanel(){
        exportPDF = new CCJButton(im.getImageIcon(rf.getString("icon.pdf")));
        // setAction copies the action's text and icon onto the button, so the icon is set again
        // afterwards and the text is cleared.
        this.exportPDF.setAction(new ExportPDFAction(this.adapterMonitorTable));
        exportPDF.setIcon(ImageLoader.getInstance().getImageIcon(rf.getString("icon.pdf")));
        exportPDF.setText(null);
        Dimension dim = exportPDF.getPreferredSize();
        dim.width *=BUTTON_SCALING;
        exportPDF.setPreferredSize(dim);
        exportPDF.setToolTipText(rf.getString("tooltip.exportToPdf"));
        // dim is taken from the filter button and reused for the clear button, so the two buttons
        // share one size.
        filterAction= new CCJButton(im.getImageIcon(rf.getString("icon.filter")));
        dim = filterAction.getPreferredSize();
        dim.width *=BUTTON_SCALING;
        filterAction.setPreferredSize(dim);
        filterAction.setMaximumSize(dim);
        filterAction.setToolTipText(rf.getString("tooltip.filter"));
        // Listen for "Filter" button being pressed
        filterAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The result fields are read once setVisible returns, after the user has closed
                // the dialog.
                FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                                                                             rf.getString("label.filter") + "- " + rf.getString("label.listing.gisServices"), criteriaType,
                                                                             title, criteria);
                filterDialog.createDialog();
                filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                filterDialog.setSize(450, 300);
                filterDialog.setVisible(true);
                
                if (filterDialog.hitOk) {
                    // The label criteria are kept for reopening the dialog; the key criteria build
                    // the search.
                    criteria = filterDialog.labelCriteria;
                    List keyCriteria = filterDialog.criteria;
                    filterDialog.dispose();
                    try {
                        // With key criteria a fresh search is filled; without them the current
                        // search is passed and comes back unchanged.
                        search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
                        replaceModel(nodes);
                        filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                        filterLabel.setText(filterText);
                    } catch (InvalidSearchCriteriaException ex) {
                        JOptionPane.showMessageDialog(GISAdapterMonitorFilterView.this, ex.getMessage(),
                                rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                    }
                    }
            }
        });
        clearFilterAction = new CCJButton(im.getImageIcon(rf.getString("icon.filterClear")));
        clearFilterAction.setPreferredSize(dim);
        clearFilterAction.setMaximumSize(dim);
        clearFilterAction.setToolTipText(rf.getString("tooltip.clearFilter"));
        clearFilterAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A fresh search has no criteria, so replaceModel runs with filtered false.
                search = CCSearchFactory.createSearch();
                replaceModel(nodes);
                filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                filterLabel.setText(filterText);
            }
        });
        
        filterLabel= new JLabel();
        String title = buildFilterTitle(search,type, ListingFilterView.getCCObjectLabel(type),false);
        // buildFilterTitle returns null only for a null search; an empty title also falls back to
        // the no-filter label.
        filterLabel.setText(title!=null && title.length()>0? title:rf.getString("label.filterNoneFull"));
        
        filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
        JPanel buttonPanel = new JPanel();
        BoxLayout l = new BoxLayout(buttonPanel,BoxLayout.X_AXIS);
        buttonPanel.setLayout(l);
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

    public void showRowFilter() {
        
        ArrayList criteriaList = new ArrayList();

        // Nothing happens unless the model returns an object for the selected row.
        CCObject object = model.getObject(adapterMonitorTable.getSelectedRow());

        if (object != null) {
            Map attribs = object.getAttributes();
            Set keys = attribs.keySet();
            
            // Maps attribute keys to display names and tag types; the criteria list given here is
            // the empty initial one.
            ParamTableModel paramModel = new ParamTableModel(rf, criteriaType, criteriaList);
            // Holds the object's lock while its attribute key set is iterated, so updates that
            // lock the same object wait.
            synchronized (object) {
                criteriaList = new ArrayList();
                for (Iterator iter = keys.iterator(); iter.hasNext();) {
                    Object key = iter.next();
                    if (key != null) {
                        Object keyName = paramModel.getNameText(key.toString());
                        // Only keys with a non-blank display name become criteria, each as [name,
                        // operator label, value].
                        if (keyName != null && keyName.toString().trim().length() > 0) {
                            ArrayList criterion = new ArrayList();
                            criterion.add(keyName);
                            int tagtype = paramModel.getTagType(key.toString());
                            // Tag type 1 gets the equals operator and every other type gets
                            // matches. Example: a type-1 attribute with value "x" becomes [name,
                            // equals, "x"].
                            if (tagtype == 1)
                                criterion.add(rf.getString("equalsid"));
                            else
                                criterion.add(rf.getString("matchesid"));
                            criterion.add(attribs.get(key));
                            criteriaList.add(criterion);
                        }
                    }
                }
            }
            // The dialog opens prefilled with the selected row's attributes; on OK the same steps
            // as the filter button follow.
            FilterCriteriaDialog filterDialog = new FilterCriteriaDialog(ControlCenterMainApp.getMainApp(),
                                                                         rf.getString("label.filter") + "- " + rf.getString("label.processlisting"), criteriaType,
                                                                         title, criteriaList);
            filterDialog.createDialog();
            filterDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            filterDialog.setSize(450, 300);
            filterDialog.setVisible(true);
            if (filterDialog.hitOk) {
                this.criteria = filterDialog.labelCriteria;
                List keyCriteria = filterDialog.criteria;
                try {
                    search = createCCSearchCriteria(keyCriteria, keyCriteria != null ? CCSearchFactory.createSearch() : search);
                    replaceModel(nodes);
                    filterText = buildFilterTitle(search, type, ListingFilterView.getCCObjectLabel(type), false);
                    filterLabel.setText(filterText);
                } catch (InvalidSearchCriteriaException ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(),
                            rf.getString("label.filter"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Each filter is [parameter name, operator label, value]; entries of any other size are
     * skipped. A null filter list returns the search unchanged, and any other list clears its
     * existing criteria first.
     */
    protected CCSearch createCCSearchCriteria(List filters, CCSearch search) throws InvalidSearchCriteriaException {
        if (search == null) {
            search = CCSearchFactory.createSearch();
        }
        if (filters != null) {
            search.clearAllCriteria();
            Iterator it = filters.iterator();
            while (it.hasNext()) {
                ArrayList crit = (ArrayList) it.next();
                if (crit.size() == 3) {
                    Object paramVal = crit.get(2);
                    String params[] = null;
                    if (paramVal instanceof String) {
                        // For the "alert" key commas act as separators too: "a,b" becomes "a|b",
                        // which splits into the tokens a and b.
                        if (isAlertKey((String) crit.get(0))) {
                            paramVal = ((String) paramVal).replace(',', '|');
                        }
                        StringTokenizer st = new StringTokenizer((String) paramVal, "|");
                        params = new String[st.countTokens()];
                        // An empty string gives no tokens, so one empty parameter is used;
                        // StringTokenizer also skips empty tokens, so "a||b" gives two.
                        if (st.countTokens() == 0) {
                            params = new String[1];
                            params[0] = "";
                        }
                        int i = 0;
                        while (st.hasMoreTokens()) {
                            params[i] = getParamValue((String) crit.get(0), st.nextToken());
                            i++;
                        }
                    } else
                        if (paramVal instanceof ListItem) {
                            // A ListItem's id is split on '|' in the same way; for any other value
                            // type params is left null.
                            StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
                            params = new String[st.countTokens()];
                            int i = 0;
                            while (st.hasMoreTokens()) {
                                params[i] = getParamValue((String) crit.get(1), st.nextToken());
                                i++;
                            }
                        }

                    // The operator label is turned into a search operation through
                    // CCObjectSearch.getOperation.
                    search.setCriteria(CCObjectSearch.getOperation((String) crit.get(1)), (String) crit.get(0), params);
                }

            }
        }

        return search;
    }
    /**
     * Returns null for a null search. Criteria are read by index i in step with the iterator; a
     * criterion without a label or without a value adds no text, but i still advances.
     */
    public String buildFilterTitle(CCSearch search, String filterType, String objectName, boolean frameTitle) {
        if (search == null) {
            return null;
        }

        ResourcesFactory rf = ResourcesFactory.getInstance();
        String filterText = "";
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        Map labelMap = cc.getFilterLabelMapByType(filterType);

        List criteria = search.getCriteria();
        Iterator it = criteria.iterator();
        int i = 0;
        while (it.hasNext()) {
            it.next(); // consume
            // Labels come from the filter label map for the type; names starting with "userData"
            // or "serverMetaData" take instead the metadata map attribute named name + "Title".
            String key = (String) labelMap.get(search.getCriteriaParameterName(i));
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("userData"))
                key = cc.getMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
            if (search.getCriteriaParameterName(i) != null && search.getCriteriaParameterName(i).startsWith("serverMetaData"))
                key = cc.getServerMetadataFieldMap().getAttribute(search.getCriteriaParameterName(i) + "Title");
            String oper = ListingFilterView.getLabelFromOperation(search.getCriteriaOperator(i));
            Object value = search.getCriteriaValue(i);
            if (key != null && value != null) {
                if (i != 0) {
                    filterText += " and ";
                }
                String vals = "";
                // Array values are joined with " or ": [a, b] gives "a or b". A non-array value
                // leaves vals empty, so the "nothing" label is shown.
                if (value instanceof Object[]) {
                    Object[] values = (Object[]) value;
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
        // A frame title reads "objectName - subtitle - [text]"; otherwise the text gets the
        // filter2 label in front and a leading space, for example " <filter2> Name <op> a or b".
        if (frameTitle) {
            String subTitle = getSubtitleString(objects);
            if (filterText.length() == 0) {
                filterText = objectName + " - " + subTitle + " - " + rf.getString("label.filterNoneBrackets");
            } else {
                filterText = objectName + " - " + subTitle + " - [" + filterText + "]";
            }
        } else {
            if (filterText.length() == 0) {
                filterText += rf.getString("label.filterNoneFull");
            } else {
                filterText = rf.getString("label.filter2") + " " + filterText;
            }
            filterText = " " + filterText;
        }
        return filterText;
    }
    
    /**
     * Only the "alert" key replaces the value with its ReportsWizard.fieldIdMap entry; every other
     * key keeps the user's text.
     */
    private String getParamValue(String key, String userVal) {
        String val = userVal;
        if (isAlertKey(key)) {
            val = (String) ReportsWizard.fieldIdMap.get(userVal);
        }
        return val;
    }

    /**
     * Exact, case-sensitive match that accepts a null key.
     */
    private boolean isAlertKey(String key) {
        return key != null && key.equals("alert");
    }
    
    /**
     * Keeps nodes in order and expands each group in place: [n1, g{n2, n3}] gives [n1, n2, n3].
     * Other object types are dropped, duplicates are kept, and a null array gives an empty one.
     */
    private CCNode[] getNodes(CCObject[] objects){
        List list = new ArrayList();
        if(objects != null){
            for(int i=0; i < objects.length; i++){
                if(objects[i] instanceof CCNode)
                        list.add(objects[i]);
                else if(objects[i] instanceof CCGroup){
                    CCGroup group = (CCGroup)objects[i];
                    CCNode[] nodes = group.getNodesM();
                    for(int j=0; j < nodes.length; j++)
                        list.add(nodes[j]);
                }
            }
        }
        return (CCNode[]) list.toArray(new CCNode[0]);
    }
    
    /**
     * Builds and shows a popup for properties of the selected adapter.
     * @param ccObject
     */
    public static void buildAndShowAdapterProperties(CCObject ccObject) {
        if (ccObject != null) {
            final CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
            // The properties table leaves out the attributes listed in ignoreTags.
            PropertiesTableModel model = new PropertiesTableModel(ccObject, ignoreTags,false);
            CCJTable properties = new CCJTable("adapterproperties", model);
            properties.setFocusable(false);
            dialog.getContentPane().add(new JScrollPane(properties), BorderLayout.CENTER);
            JPanel bttnPanel = new JPanel();
            BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
            JButton close = new JButton(rf.getString("dialog.bttnlabel.close"));
            close.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    dialog.dispose();
                }
            });
            JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
            help.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ControlCenterMainApp.getMainApp().displayHelp("serviceProperties", e);
                }
            });
            bttnPanel.setLayout(box);
            bttnPanel.add(Box.createHorizontalGlue());
            bttnPanel.add(close);
            bttnPanel.add(Box.createHorizontalStrut(4));
            bttnPanel.add(help);
            bttnPanel.add(Box.createHorizontalStrut(11));
            dialog.getContentPane().add(bttnPanel, BorderLayout.SOUTH);
            // Enter triggers Close, which disposes the dialog.
            SwingUtilities.getRootPane(dialog).setDefaultButton(close);
            dialog.setTitle(rf.getString("adapter.title.properties"));         
            // A dialog smaller than 10 pixels in either dimension is given 200 by 250 before it is
            // centred and shown.
            if (dialog.getSize() == null || dialog.getSize().width < 10 || dialog.getSize().height < 10) {
                dialog.setSize(200, 250);
            }
            dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
            dialog.setVisible(true);
        }
    }
}
