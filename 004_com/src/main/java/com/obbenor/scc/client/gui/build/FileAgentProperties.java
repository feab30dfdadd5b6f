/*
 * Builds a read-only panel for a caller's dialog that shows a file agent node's type, last message
 * time, last submit time and UTC offset, with close and help buttons. The constructor stores the
 * dialog and node, then buildUIComponents creates and fills the fields, and setupPanel lays them
 * out and builds the buttons. The dialog must be set before setupPanel, since the button code
 * installs the close button on its root pane and the close action disposes it.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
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
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class FileAgentProperties extends JPanel implements Constants {

	private static final Logger logger = Logger.Factory.getLogger(FileAgentProperties.class);

	protected JDialog dialog;
	protected CCJPanel mainPanel;
	protected JPanel bttnPanel;
	/**
	 * Created and made non-editable in buildUIComponents; they stay empty when the node is null.
	 */
	protected JTextField versionOS, lastMessageReceivedTime, lastSubmitTime, fileAgentUtcOffset;


	private ResourcesFactory rf = ResourcesFactory.getInstance();
	protected ControlCenterProxy cc = ControlCenterProxy.getInstance();


	private String helpTopicId;
	private final int MAX_CHARACTERS = 75;


	private FileAgentNode fileAgentNode;

	/**
	 * FileAgentProperties class constructor.
	 * @param _dialog
	 * @param fileAgentNode
	 */
	public FileAgentProperties(JDialog _dialog, FileAgentNode fileAgentNode) {

		helpTopicId = helpTopicId;
		
		dialog = _dialog;
		this.fileAgentNode = fileAgentNode;

		buildUIComponents();
		setupPanel();
	}


	/**
	 * Create the read-only fields and fill them from the file agent node.
	 */
	protected final void buildUIComponents() {


		this.versionOS = new JTextField();
		this.versionOS.setEditable(false);

		this.lastMessageReceivedTime = new JTextField();
		this.lastMessageReceivedTime.setEditable(false);

		this.lastSubmitTime = new JTextField();
		this.lastSubmitTime.setEditable(false);
		
		this.fileAgentUtcOffset = new JTextField();
		this.fileAgentUtcOffset.setEditable(false);

		if(fileAgentNode!=null)
		{
			
			this.versionOS.setText(this.fileAgentNode.getNodeType());
			// Unlike the submit time below, this value is not checked for null, so the node must
			// supply it.
			this.lastMessageReceivedTime.setText(this.fileAgentNode.getLastTrapReceivedTime().toString());
			Date faNodeLastSubmitTime = this.fileAgentNode.getLastSubmitTime();
			this.lastSubmitTime.setText(faNodeLastSubmitTime == null ? "" : this.fileAgentNode.getLastSubmitTime().toString());
			
			// Calculate fileagent UTC offset
			long tzdi = this.fileAgentNode.getTzdi();
			int minutes = (int) (tzdi / 60);
			final int hr = minutes / 60;
			// Java division truncates toward zero, so for a negative offset the hour keeps the
			// sign while abs() keeps the minutes positive; -16200 gives hr -4 and min 30.
			final int min = Math.abs(minutes % 60);
			// The doubled %% becomes a literal percent sign, so this builds the pattern "%02d",
			// which zero-pads to two digits.
			final String format = String.format("%%0%dd", 2);
			final String h = String.format(format, hr);
			final String m = String.format(format, min);
			fileAgentUtcOffset.setText(h + ":" + m);
		}

	}


	/**
	 * Lay out the fields and the button panel.
	 */
	protected final void setupPanel() {
		// Create panel.
		mainPanel = new CCJPanel();
		// Setup layout.
		LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 5, true);
		la.layoutSetup();
		Insets filler = new Insets(15,10,10,10);
		// Tell layout to standby for filler.
		la.layoutFillerGap(filler);

		// Layout and initialize fields.
		la.layoutComponent(new CCJLabel(this.rf.getString("fileagentproperties.label.versionOS")), this.versionOS);
		la.layoutNewLine();
		// Drop the top filler after the first line.
		filler.top = 0;

		la.layoutComponent(new CCJLabel(this.rf.getString("fileagentproperties.label.lastMessageReceivedTime")), this.lastMessageReceivedTime);
		la.layoutNewLine();

		
		la.layoutComponent(new CCJLabel(this.rf.getString("fileagentproperties.label.lastSubmitTime")), this.lastSubmitTime);
		la.layoutNewLine();

		// This is the last row, so no new line follows it.
		la.layoutComponent(new CCJLabel(this.rf.getString("fileagentproperties.label.fileAgentUtcOffset")), this.fileAgentUtcOffset);

		// Setup button panel
		this.setBttnPanel();

		// Layout dialog components.
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(500, 180));
		// Makes the whole field panel read-only on top of the non-editable fields.
		this.mainPanel.setReadOnly(true);
		this.add(mainPanel, BorderLayout.CENTER);

		// The buttons sit in the south area with a 10-pixel filler below them and on their right.
		JPanel mainBttnPanel = new JPanel();
		mainBttnPanel.setLayout(new BorderLayout());
		mainBttnPanel.add(this.bttnPanel, BorderLayout.CENTER);
		JPanel bttnFiller = new JPanel();
		bttnFiller.setPreferredSize(new Dimension(0, 10));
		JPanel wBttnFiller = new JPanel();
		wBttnFiller.setPreferredSize(new Dimension(10, 10));
		mainBttnPanel.add(bttnFiller, BorderLayout.SOUTH);
		mainBttnPanel.add(wBttnFiller, BorderLayout.EAST);
		this.add(mainBttnPanel, BorderLayout.SOUTH);
		JPanel west = new JPanel();
		JPanel east = new JPanel();
		// Five-pixel side margins for the panel.
		west.setPreferredSize(new Dimension(5, 0));
		east.setPreferredSize(new Dimension(5, 0));
		this.add(west, BorderLayout.WEST);
		this.add(east, BorderLayout.EAST);
	}

	/**
	 * Set the close and help button panel.
	 */
	public void setBttnPanel() {
		// Create button panel.
		this.bttnPanel = new JPanel();

		// Create buttons.
		JButton close = new JButton(rf.getString("button.close"));
		// Close disposes the dialog that owns this panel.
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JButton help = new JButton(this.rf.getString("button.help"));
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ControlCenterMainApp.getMainApp().displayHelp(helpTopicId, e);
			}
		});

		// Use the same size for all buttons.
		Dimension prefSize = close.getPreferredSize();
		close.setPreferredSize(prefSize);
		help.setPreferredSize(prefSize);

		// Map the close button to <Enter>.
		SwingUtilities.getRootPane(this.dialog).setDefaultButton(close);

		// Layout the buttons. Glue keeps spacing variable.
		final BoxLayout box = new BoxLayout(this.bttnPanel, BoxLayout.X_AXIS);
		this.bttnPanel.setLayout(box);
		// Glue placed before the buttons pushes them to the right edge, and the strut puts a
		// 4-pixel gap between them.
		this.bttnPanel.add(Box.createHorizontalGlue());
		this.bttnPanel.add(close);
		this.bttnPanel.add(Box.createHorizontalStrut(4));
		this.bttnPanel.add(help);
	}

}
