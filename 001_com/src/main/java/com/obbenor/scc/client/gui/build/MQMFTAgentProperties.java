package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJLabel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * This class creates a panel showing the read-only properties of an MQ MFT agent
 */
public class MQMFTAgentProperties
extends javax.swing.JPanel 
implements Constants {

	private static final Logger logger = Logger.Factory.getLogger(MQMFTAgentProperties.class);
	//  Dialog that hosts this panel
	protected JDialog dialog ;

	//  CCJPanel that is used to hold all the fields
	protected CCJPanel mainPanel ;

	protected JPanel bttnPanel;
	
	protected JTextField agentName;
	protected JTextField agentStatus;
	protected JTextField agentVersion;
	protected JTextField agentProductVersion;
	protected JTextField agentDescription;
	protected JTextField agentOSName;
	protected JTextField agentTimeZone;
	protected JTextField queueManager;
	protected JTextField queueManagerHost;
	protected JTextField queueManagerPort;
	protected JTextField queueManagerChannel;
	
	//  To get resources
	private ResourcesFactory rf  = ResourcesFactory.getInstance();

	//  To access Control Center
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance() ;
    
    /** Help Topic ID for this panel */
    private String helpTopicId;

	private final int MAX_CHARACTERS = 75 ;
	
	private MQMFTAgent mqmftAgent;

	// ********************************************************************************
	/**
	 * Constructs an MQ MFT agent properties panel
	 * @param _dialog    - Dialog that hosts this panel
	 * @param mqmftAgent - Agent whose properties are shown
	 * ********************************************************************************
	 */
	public MQMFTAgentProperties(JDialog _dialog, MQMFTAgent mqmftAgent)
	{
		this.helpTopicId = helpTopicId;
		dialog = _dialog ;
		this.mqmftAgent = mqmftAgent;
		// The fields must exist before setupPanel lays them out.
		buildUIComponents();
		setupPanel() ;
	}
	
	/**
	 * Final because it is called from the constructor. An override would run before the subclass
	 * fields are initialised.
	 */
	protected final void buildUIComponents()
	{
		agentName = new JTextField();
		// Every field is display-only.
		agentName.setEditable(false);
		agentStatus = new JTextField();
		agentStatus.setEditable(false);
		agentVersion = new JTextField();
		agentVersion.setEditable(false);
		agentProductVersion = new JTextField();
		agentProductVersion.setEditable(false);
		agentDescription = new JTextField();
		agentDescription.setEditable(false);
		agentOSName = new JTextField();
		agentOSName.setEditable(false);
		agentTimeZone = new JTextField();
		agentTimeZone.setEditable(false);
		queueManager = new JTextField();
		queueManager.setEditable(false);
		queueManagerHost = new JTextField();
		queueManagerHost.setEditable(false);
		queueManagerPort = new JTextField();
		queueManagerPort.setEditable(false);
		queueManagerChannel = new JTextField();
		queueManagerChannel.setEditable(false);
		
		// With no agent, every field stays empty.
		if(mqmftAgent != null) {
			agentName.setText(mqmftAgent.getAgentName());
			agentStatus.setText(mqmftAgent.getAgentStatus());
			agentVersion.setText(mqmftAgent.getAgentVersion());
			agentProductVersion.setText(mqmftAgent.getAgentProductVersion());
			agentDescription.setText(mqmftAgent.getAgentDescription());
			agentOSName.setText(mqmftAgent.getAgentOsName());
			agentTimeZone.setText(mqmftAgent.getAgentTimeZone());
			
			queueManager.setText(mqmftAgent.getQueueManager());
			queueManagerHost.setText(mqmftAgent.getQueueManagerHost());
			queueManagerPort.setText(mqmftAgent.getQueueManagerPort());
			queueManagerChannel.setText(mqmftAgent.getQueueManagerChannel());
		}
	}

	// ********************************************************************************
	/**
	 * Creates and places all components on the panel using a Layout Assistant
	 * ********************************************************************************
	 */
	protected final void setupPanel()
	{
		//  Create the mainPanel that everything is to be placed on
		mainPanel = new CCJPanel();

		//  Create a layout assistant and set options
		LayoutAssistant la = new LayoutAssistant( mainPanel, 1, 15, true );
		// Rows are added below in display order. Each label and field pair ends with
		// layoutNewLine.
		la.layoutSetup();

		//  Create an initial blank gap
		Insets filler = new Insets( 10, 8, 8, 8 );
		// 10 pixels above the first row and 8 on the other sides.
		la.layoutFillerGap( filler );


		//  Agent Name
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentName")),
				agentName );
		la.layoutNewLine();

		//  Agent Status
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentStatus")),
				agentStatus );
		la.layoutNewLine();

		//  Agent Version
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentVersion")),
				agentVersion );
		la.layoutNewLine();

		//  Agent Product Version
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentProductVersion")),
				agentProductVersion );
		la.layoutNewLine();

		//  Agent Description
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentDescription")),
				agentDescription );
		la.layoutNewLine();

		//  Agent OS Name
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentOSName")),
				agentOSName );
		la.layoutNewLine();

		//  Agent Time Zone
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.agentTimeZone")),
				agentTimeZone );
		la.layoutNewLine();

		//  Queue Manager
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.queueManager")),
				queueManager );
		la.layoutNewLine();

		//  Queue Manager Host
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.queueManagerHost")),
				queueManagerHost );
		la.layoutNewLine();

		//  Queue Manager Port
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.queueManagerPort")),
				queueManagerPort );
		la.layoutNewLine();

		//  Queue Manager Channel
		la.layoutComponent( new CCJLabel(rf.getString("mqmftagentproperties.label.queueManagerChannel")),
				queueManagerChannel );
		la.layoutNewLine();

		//  Create Button panel
		setBttnPanel();

		// ***********************************************
		//  Add the panel to this main panel
		// ***********************************************

		this.setLayout( new BorderLayout() );
		// Preferred panel size is 500 by 510 pixels.
		this.setPreferredSize( new Dimension( 500, 510 ) ) ;
		// The whole form is read-only, on top of each field being non-editable.
		mainPanel.setReadOnly(true);
		this.add( mainPanel, BorderLayout.CENTER );
		
		// The buttons get a 10-pixel gap below and on the right.
		JPanel mainBttnPanel = new JPanel() ;
		mainBttnPanel.setLayout(new BorderLayout()) ;
		mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);

		JPanel bttnFiller = new JPanel() ;
		bttnFiller.setPreferredSize(new Dimension(0, 10)) ;
		JPanel wBttnFiller = new JPanel() ;
		wBttnFiller.setPreferredSize(new Dimension(10, 10)) ;
		mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH) ;
		mainBttnPanel.add(wBttnFiller, BorderLayout.EAST) ;

		this.add(mainBttnPanel, BorderLayout.SOUTH) ;
		
		// 5-pixel margins on the left and right.
		JPanel west = new JPanel() ;
		JPanel east = new JPanel() ;
		west.setPreferredSize(new Dimension(5, 0)) ;
		east.setPreferredSize(new Dimension(5, 0)) ;
		this.add(west, BorderLayout.WEST);
		this.add(east, BorderLayout.EAST) ;
	}


	// ********************************************************************************
	/**
	 *  Create the button panel with close and help buttons
	 * ********************************************************************************
	 */
	public void setBttnPanel()
	{
		// All buttons are inside this panel
		bttnPanel = new JPanel();

		// Close Button
		JButton close = new JButton(rf.getString("button.close"));
		// dialog must be non-null before this method runs. Close disposes it, and its root pane
		// takes Close as the default button, so Enter closes the dialog.
		close.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				dialog.dispose() ;
			}
		});

		//  Help
		JButton help = new JButton(rf.getString("button.help"));
		help.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				ControlCenterMainApp.getMainApp().displayHelp(helpTopicId, e);
			}
		});

		// Make sure all buttons are uniform size
		Dimension prefSize = close.getPreferredSize();
		close.setPreferredSize(prefSize);
		// Help takes Close's preferred size so both buttons match.
		help.setPreferredSize(prefSize);
		
        //  Set default button
        SwingUtilities.getRootPane(dialog).setDefaultButton(close);

		// Lay the buttons out horizontally, right-aligned
		BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
		bttnPanel.setLayout(box);
		// The glue pushes both buttons to the right edge, with a 4-pixel gap between them.
		bttnPanel.add(Box.createHorizontalGlue());

		bttnPanel.add(close);
		bttnPanel.add(Box.createHorizontalStrut(4));
		bttnPanel.add(help);		
	}

}
