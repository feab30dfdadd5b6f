/*
 * Shows and checks the advanced TCP settings of a Unix netmap node. The constructor reads the
 * control names and label tags from resources keyed by the panel name "unixadvnodedetails_tcp".
 * init() builds the form and then wraps it in a scroll pane. getValues and setValues copy data
 * between those controls and the shared values map, and validate checks required fields and
 * numeric ranges. A map holding "_isTemplate" disables the required controls in init() and skips
 * the required checks in validate.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;

/**
 * Advanced TCP node details sub panel for Unix netmap nodes.
 */
public class NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel extends SubPanel 
{
	/**
	 * Control names from the ".controls" resource; the loops in getValues and setValues walk them
	 * in this order.
	 */
	private String					colNames[];
	private String					UNIX_RADIO_BUTTONS[] = { "tcp_crc" };
	/**
	 * Defaults that line up by index with UNIX_RADIO_BUTTONS; setValues falls back to them when a
	 * radio value is missing or not allowed.
	 */
	private String					UNIX_RADIO_BUTTON_DEFAULTS[] = { "N" };

	/**
	 * Marker that getValues writes into the map in place of an empty alternate communication
	 * value.
	 */
	private static final String NULL_DATA = "'~[DATA]'";
	
	private String alt_comm_outbound = null;
	private String alternate_comminfo = null;
	
	/**
	 * Constructor 
	 */
	public NetMapNodeEntryUnixAdvTcpNodeDetailsSubPanel(PanelManager manager)
	{
		super(manager, "unixadvnodedetails_tcp");
		this.colNames 		= rf.getStrings(this.getName() + ".controls");
		this.addXmltags  	= rf.getStrings(this.getName() + ".labels");	
	}

	//--------------------------------------------------------------------------
	// Subclass Implementation
	//--------------------------------------------------------------------------
	
	/**
	 * Initialize 
	 */
	@Override
	public void init()
	{
		super.init();
		
		populateComboBoxes();
		
		CCJLabel titleLabel = (CCJLabel) this.panel.getComponentByName("panelTitle");
		if( titleLabel != null )
			titleLabel.setText( getTitle() );
			
		// Nests the form as form -> main -> scroll pane -> new outer panel, so the whole form
		// scrolls inside the area the panel is given.
		CCJPanel main = new CCJPanel( new BorderLayout() );
		main.add( this.panel , BorderLayout.CENTER ); 
		main.putComponent( BorderLayout.CENTER, this.panel );
		
		JScrollPane scroll = new JScrollPane( main );
		this.panel = new CCJPanel( new BorderLayout() );
		this.panel.add( scroll , BorderLayout.CENTER ); 
		this.panel.putComponent( BorderLayout.CENTER, main );
		
		// disable the required elements if this is a template
		if( manager.getValues().get("_isTemplate") != null ) {
			// Templates get their required controls disabled, which matches validate() skipping
			// its required checks when "_isTemplate" is present.
			disableRequiredElements( null );
		}
	}
	
	/**
	 * gets the panel title
	 */
	@Override
	public String getTitle()
	{
		String title = super.getTitle();
		// Only the advanced properties manager can replace the title; any other manager leaves the
		// title from super.getTitle().
		if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) 
		{
			title = ((NetmapNodeDetailsAdvancedPropertiesManager) manager).getSubPanelTitle( getName() , title );
		}
		return title;
	}
	
    /**
	 * Retrieve values from the gui controls and place them into the Map. 
	 * Empty alternate communication values are stored as NULL_DATA.
	 * @param values Map used for containing the current state data.
	 *
	 */
	@Override
	public void getValues(Map values)
	{
        for (int i = 0 ; i < colNames.length ; i++) {
            getComponentValue( colNames[i] , values );
        }  
        for (int j = 0 ; j < UNIX_RADIO_BUTTONS.length ; j++) {
        	getRadioButton( UNIX_RADIO_BUTTONS[j] , values);
        }
        // After the controls are copied, a missing or empty alternate value is swapped for the
        // marker, so "" becomes NULL_DATA and a non-empty value stays as it is.
        alt_comm_outbound = (String) values.get("alt_comm_outbound");
        if (alt_comm_outbound == null || alt_comm_outbound.isEmpty()) {
        	values.put("alt_comm_outbound", NULL_DATA);
        }
        
        alternate_comminfo = (String) values.get("alternate_comminfo");
        if (alternate_comminfo == null || alternate_comminfo.isEmpty()) {
        	values.put("alternate_comminfo", NULL_DATA);
        }
	}
    /**
     * Set the values in the gui controls based on the Map.
     * @param values Map used for containing the current state data.
     */
	@Override
	public void setValues(Map values)
	{
        for (int i = 0 ; i < colNames.length ; i++) {
            setComponentValueNullSafe( colNames[i] , values );
        }  
                
        for (int i = 0; i < UNIX_RADIO_BUTTONS.length; i++) {
        	Object value = values.get(UNIX_RADIO_BUTTONS[i]);

        	// A null value becomes "N". For tcp_crc, any value other than exactly "Y" or "N" (for
        	// example "y") also becomes "N". Unlike getValues, the resolved value is passed here
        	// rather than the map.
        	if (value == null) 
        		value = UNIX_RADIO_BUTTON_DEFAULTS[i];
        	else if (UNIX_RADIO_BUTTONS[i].equals("tcp_crc")) {  
        		if (!value.equals("Y") && !value.equals("N"))
        			value = UNIX_RADIO_BUTTON_DEFAULTS[i];
        	}
        	setRadioButton( UNIX_RADIO_BUTTONS[i] , value);
        }

        // set the icon title based on the current values
        setIconAndLabel( (String) values.get("name") , null );
        
        // Only non-null map values overwrite the fields, so a map without these keys keeps
        // whatever the fields held before.
        String outbounds = (String) values.get("alt_comm_outbound");
        if (outbounds != null) {
        	this.alt_comm_outbound = outbounds;
        }
        
        String altcomminfos =(String) values.get("alternate_comminfo");
        if (altcomminfos != null) {
        	this.alternate_comminfo = altcomminfos;
        }
	}
	
	/**
	 * Fills the combo boxes with their allowed values.
	 */
	private void populateComboBoxes() 
	{
		populateComboBox( "conn_retry_exhaust_action" , NetmapNode.getUnixConnRetryExhaustValues() );
	}

	private void populateComboBox( String comboName, List comboValues )
	{
		CCJComboBox combo = (CCJComboBox) this.panel.getComponentByName(comboName);
		
		// skip if combo isn't found.
		if( combo != null ) {
			List comboValuesWithSpace = new ArrayList();
			// Puts an empty entry first so the combo can show no choice; values [A, B] become ids
			// and model ["", A, B].
			comboValuesWithSpace.add("");
			comboValuesWithSpace.addAll( comboValues );
			
			String[] items = (String[]) comboValuesWithSpace.toArray(new String[0]);
			combo.setIds(items);
			combo.setModel(new DefaultComboBoxModel<>(items));
		}
	}
	
	//--------------------------------------------------------------------------
	// Validation
	//--------------------------------------------------------------------------
	
	/**
     * Validate the data
     * @throws CCException
     */
    public void validate( Map values ) throws CCException {
        
    	// Create a validator for the data
        Validator validator = new Validator( values );
    	
        // required only if this is not a template
    	if( values.get("_isTemplate") == null ) {
            
    		// Required checks run only for non-template data.
    		validator.checkRequiredAndNumber( "stretry_attempts", 0, 255 );
            validator.checkRequiredAndNumber( "ltretry_attempts", 0, 255 );
            
            // The upper limit for "class" is the smaller of 50 and the parent's max_pnode_sess, so
            // a parent value of 20 allows 1..20 and 80 allows 1..50. The branch is chosen by this
            // map's max_pnode_sess, but the limit is read from the parent values. A non-numeric
            // parent value throws NumberFormatException.
            if (values.get("max_pnode_sess") != null && this.manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
                validator.checkRequiredAndNumber( "class", 1, Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)this.manager).getParentValues().get("max_pnode_sess").toString())));
            } else {
                validator.checkRequiredAndNumber( "class", 1, 50 );
            }
            
            validator.checkRequiredAndNumber( "total_sessions", 0, 255 );
    	}
        
    	// interval fields
    	validator.checkTimeInterval( "stretry_interval" );        
    	validator.checkTimeInterval( "ltretry_interval" );
    	
    	// 0-63
    	validator.checkNumber( "pacing_send_count", 0, 63 );
    	
    	// 0-86400
    	validator.checkNumber( "pacing_send_delay", 0, 86400 );
    	
    	// This and the checks below run for templates as well, because they sit outside the
    	// template condition.
    	validator.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);

    	validator.checkNumber("tcp_max_time", 0,Integer.MAX_VALUE);

    	validator.checkString("alt_comm_outbound", 4000);
    	validator.checkString("alternate_comminfo", 4000);
	}
}
