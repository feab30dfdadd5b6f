package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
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
 * Advanced node details sub panel for Unix netmap nodes.
 */
public class NetMapNodeEntryUnixAdvNodeDetailsSubPanel extends SubPanel 
{
    private String					colNames[];
	private String					UNIX_RADIO_BUTTONS[] = { "crc" };
			
	/**
	 * Constructor 
	 */
	public NetMapNodeEntryUnixAdvNodeDetailsSubPanel(PanelManager manager)
	{
		// The panel name has to be computed statically before super() runs, because the resource
		// keys read below are built from getName().
		super(manager, getPanelName( manager.getValues() ));
		// Each entry names a control whose value getValues copies out and setValues fills in.
		colNames 	= rf.getStrings(this.getName() + ".controls");
		addXmltags  = rf.getStrings(this.getName() + ".labels");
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
		// These steps must run against the form panel itself, before this.panel is replaced below
		// by the scrolling wrapper.
		super.init();
		populateComboBoxes();
		CCJLabel titleLabel = (CCJLabel) panel.getComponentByName("panelTitle");
		if( titleLabel != null )
			titleLabel.setText( getTitle() );
			
		// Keeps the original form reachable by name as the CENTER component of the wrapper.
		CCJPanel main = new CCJPanel( new BorderLayout() );
		main.add( this.panel , BorderLayout.CENTER ); 
		main.putComponent( BorderLayout.CENTER, this.panel );
		
		JScrollPane scroll = new JScrollPane( main );
		this.panel = new CCJPanel( new BorderLayout() );
		this.panel.add( scroll , BorderLayout.CENTER ); 
		this.panel.putComponent( BorderLayout.CENTER, main );
		
		// disable the required elements if this is a template
		if( manager.getValues().get("_isTemplate") != null ) {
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
		if (manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) 
		{
			title = ((NetmapNodeDetailsAdvancedPropertiesManager) manager).getSubPanelTitle( getName() , title );
		}
		return title;
	}
	
    /**
	 * Retrieve values from the gui controls and place them into the Map. 
	 * @param values Map used for containing the current state data.
	 *
	 */
	@Override
	public void getValues(Map values)
	{
        // First copies the plain controls, then the radio buttons, into the map.
        for (String col : colNames) {
            getComponentValue( col , values );
        }  
        for (String buttonValues : UNIX_RADIO_BUTTONS) {
        	getRadioButton( buttonValues , values);
        }      
	}
    /**
     * Set the values in the gui controls based on the Map.
     * @param values Map used for containing the current state data.
     */
	@Override
	public void setValues(Map values)
	{
        for (String col : colNames) {
            setComponentValueNullSafe( col , values );
        }  
        for (String buttonValues : UNIX_RADIO_BUTTONS) {
        	setRadioButton( buttonValues , values);
        }
        // set the icon title based on the current values
        setIconAndLabel( (String) values.get("name") , null );
	}

	/**
	 * returns the panel name for the advanced tab based on the local and default node.
	 * @param values node values
	 * @return the panel name
	 */
	private static String getPanelName( Map values )
	{
		// Default is tested before local, so a node matching both gets the default-node panel.
		String panelName = "unixadvnodedetails";
		if ( NodeConfigUtils.isDefaultNode( values )) {
			panelName = "unixadvdefaultnodedetails";
		} else if ( NodeConfigUtils.isLocalNode( values )) {
			panelName = "unixadvlocalnodedetails";
		}
		return panelName;
	}

	/**
	 * Fills the combo boxes with their allowed values; the local node also gets netmap check and proxy attempt choices.
	 */
	private void populateComboBoxes() 
	{
		// populateComboBox puts a blank entry first, so this combo can be left unset.
		populateComboBox( "conn_retry_exhaust_action" , NetmapNode.getUnixConnRetryExhaustValues() );
		if( NodeConfigUtils.isLocalNode( manager.getValues()) ) {
			// These two lookups have no null check, so a local-node panel must define netmap_check
			// and proxy_attempt.
			CCJComboBox netmapCheck = (CCJComboBox) this.panel.getComponentByName("netmap_check");
			String ids[];
			// The extended list is used only when the flag equals exactly "TRUE". If it is missing
			// or has any other value, including "true", the standard list is used. These
			// local-node lists get no blank first entry.
			if ((String) manager.getValues().get("$netmap_check_extended$")!=null &&
				((String) manager.getValues().get("$netmap_check_extended$")).equals("TRUE")) { 
				ids = NetmapNode.getUnixNetmapCheckExtendedValues().toArray(new String[0]);
			}
			else {
				ids = NetmapNode.getUnixNetmapCheckValues().toArray(new String[0]);
			}
			netmapCheck.setIds(ids);
			netmapCheck.setModel(new DefaultComboBoxModel<>(ids));
			
			CCJComboBox proxyAttempt = (CCJComboBox) this.panel.getComponentByName("proxy_attempt");
			ids = NetmapNode.getUnixProxyAttemptValues().toArray(new String[0]);
			proxyAttempt.setIds(ids);
			proxyAttempt.setModel(new DefaultComboBoxModel<>(ids));
		}
	}

	private void populateComboBox( String comboName, List comboValues )
	{
		CCJComboBox combo = (CCJComboBox) this.panel.getComponentByName(comboName);
		
		// skip if combo isn't found.
		if( combo != null ) {
			List comboValuesWithSpace = new ArrayList();
			// A leading empty entry lets the combo show and store "no value".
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
    public void validate( Map values ) throws CCException
    {   
        // Create a validator for the data
        Validator validator = new Validator( values );

     // required only if this is not a template
    	if( values.get("_isTemplate") == null )
    	{
    		validator.checkRequiredAndNumber( "ltretry_attempts", 0, 255 );
    		validator.checkRequiredAndNumber( "stretry_attempts", 0, 255 );
            
            // The upper bound for class is min(50, parent max_pnode_sess). For example, a parent
            // value of 20 allows 1..20, and 80 allows 1..50.
            if (values.get("max_pnode_sess") != null && this.manager instanceof NetmapNodeDetailsAdvancedPropertiesManager) {
                validator.checkRequiredAndNumber( "class", 1, Math.min(50, Integer.parseInt(((NetmapNodeDetailsAdvancedPropertiesManager)this.manager).getParentValues().get("max_pnode_sess").toString())));
            } else {
                validator.checkRequiredAndNumber( "class", 1, 50 );
            }
            
            validator.checkRequiredAndNumber( "total_sessions", 0, 255 );
    	}
    	
    	// when mode_transport is specified, the buffer size limit depends on it (2 and 4 allow larger buffers)
    	String modeTransport = (String) values.get("mode_transport");
    	// An absent or empty mode_transport skips this range check.
    	if( modeTransport != null && !modeTransport.equals("") ) {
    		if( modeTransport.equals("2") || modeTransport.equals("4") ) {
    			// Modes 2 and 4 allow buffer_size up to 2147483623, and every other mode allows up
    			// to 32000.
    			validator.checkNumber( "buffer_size", 0, 2147483623 );
    			} 
    			else {
    				validator.checkNumber( "buffer_size", 0, 32000 );
    			}
    		}
    		validator.checkNumber("tcp_max_time", 0,Integer.MAX_VALUE);
    		// The values map must contain "name". buffer_size is required for every node except
    		// tcp.ip.default, template or not.
    		if( values.get("name").equals("tcp.ip.default") ) {
    			// do nothing
    		} else {
    			validator.checkRequiredAndNumber("buffer_size" , 0 ,Integer.MAX_VALUE );
    		}
    	
    	
    	// interval fields
    	validator.checkTimeInterval( "stretry_interval" );
    	validator.checkTimeInterval( "ltretry_interval" );
    	
    	// 0-63
    	validator.checkNumber( "pacing_send_count", 0, 63 );
    	
    	// 0-86400
    	validator.checkNumber( "pacing_send_delay", 0, 86400 );
    	
    	validator.checkNumber("runstep_max_time", 0, Integer.MAX_VALUE);
    	validator.checkString("alt_comm_outbound", 4000);
    	validator.checkString("alternate_comminfo", 4000);
    	
    	// These fields exist only on the local-node panel and are required only outside templates.
    	if( NodeConfigUtils.isLocalNode( values ) ) {
    		if( values.get("_isTemplate") == null ) {
    			validator.checkRequiredAndNumber( "api_max_connects", 1, 256 );
    			validator.checkRequiredAndNumber( "tcp_api_bufsize", 0, Integer.MAX_VALUE );
    			validator.checkRequired("netmap_check");
    			validator.checkRequired("proxy_attempt");
    		}
    	}
    	validator.checkNumber( "lu62_writex_wait", 0, Integer.MAX_VALUE);
    	validator.checkNumber( "lu62_writex_retry_attempts", 0, Integer.MAX_VALUE); 
	}

}
