/*
 * Shows a modal tabbed listing of SLA groups, wildcard groups, schedules and calendars. Each tab
 * holds a single-selection table, sorted over one of the proxy's lists, with a column of create,
 * properties, duplicate and remove buttons. Mouse handlers turn the selected row of the table that
 * was clicked into one selected-object field per tab. Every action reads that field, and
 * updateButtonState enables buttons from it and from the user's permissions. Create, properties
 * and duplicate open a modal wizard or properties dialog, while remove, reorder and move call the
 * agent directly after permission, reference and confirmation checks. The constructor builds the
 * move panel before buildWindow and registers on the wildcard list, and onClose unregisters.
 */
package com.obbenor.scc.client.gui.sla;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.build.AddCommonCalendarWizard;
import com.obbenor.scc.client.gui.build.CommonCalendarPropertiesManager;
import com.obbenor.scc.client.gui.build.slc.AddSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.AddSlcScheduleWizard;
import com.obbenor.scc.client.gui.build.slc.AddWildSlcGroupWizard;
import com.obbenor.scc.client.gui.build.slc.SlcGroupPropertiesManager;
import com.obbenor.scc.client.gui.build.slc.SlcSchedulePropertiesManager;
import com.obbenor.scc.client.gui.build.slc.SlcWCGroupPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.GuiTools;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCCalendar;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSlaGroup;
import com.obbenor.scc.client.proxy.CCSlaSchedule;
import com.obbenor.scc.client.proxy.CCSlaWildCardGroup;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Dialog listing SlaGroups, SlaWildCardGroups, SlaSchedules, and Calendars
 * in tabs. Also holds the buttons for creating, editing, duplicating and
 * removing any of these objects.
 *
 */
public class SlaListingDialog extends CCDialog implements
		MouseListener, TableModelListener, CCListener
{
	/**
	 * Used by tableChanged to log each model event it receives.
	 */
	private static final Logger logger = Logger.Factory
			.getLogger(SlaListingDialog.class);

	/**
	 * Added to the wildcard horizontal bar as a strut of this width plus 20, so 120 pixels.
	 */
	public static final int HORIZONTAL_BUTTON_WIDTH = 100;
	public static final int VERTICAL_BUTTON_WIDTH = 100;

	/**
	 * Tab indices that must match the order in which buildWindow adds the panels to tabPane,
	 * because mouseDoubleClicked switches on getSelectedIndex to pick the properties handler.
	 */
	public static final int SLAGROUP_TAB = 0;
	public static final int SLAWILDCARDGROUP_TAB = 1;
	public static final int SLASCHEDULE_TAB = 2;
	public static final int SLACALENDAR_TAB = 3;

	/**
	 * Millisecond time of the previous mouse click; mouseClicked treats a left click within 300 ms
	 * of it as a double click.
	 */
	long lastClickTime = 0;
	/**
	 * Selected object of each tab, set by updateSelectedRow and null when that tab's table has no
	 * selection; each action handler returns early on null, and updateButtonState passes these to
	 * the permission checks.
	 */
	CCSlaGroup slaGroup = null;
	CCSlaWildCardGroup slaWildCardGroup = null;
	CCSlaSchedule slaSchedule = null;
	CCCalendar commonCalendar =null;
	/**
	 * The order in which panels are added to it defines the tab constants above.
	 */
	JTabbedPane tabPane;
	CCObjectTableModel modelGroups;
	CCObjectTableModel modelWildCards;
	CCObjectTableModel modelSchedules;
	CCObjectTableModel modelCalendars;

	CCJTable tableGroups;
	CCJTable tableWildCards;
	CCJTable tableSchedules;
	CCJTable tableCalendars;

	Box groupVButtonBar;
	Box wildCardsVButtonBar;
	Box wildCardsHButtonBar;
	Box scheduleVButtonBar;
	Box calendarVButtonBar;
	Box buttonBar;

	JButton buttonClose;
	JButton slaGroupPropertiesButton;
	JButton slaGroupDuplicateButton;
	JButton slaGroupRemoveButton;
	JButton slaWildCardGroupPropertiesButton;
	JButton slaWildCardGroupDuplicateButton;
	JButton slaWildCardGroupRemoveButton;
	JButton slaWildCardGroupMoveUpButton;
	JButton slaWildCardGroupMoveDownButton;
	JButton slaSchedulePropertiesButton;
	JButton slaScheduleDuplicateButton;
	JButton slaScheduleRemoveButton;
	JButton slaCalendarCreateButton;
	JButton slaCalendarPropertiesButton;
	JButton slaCalendarDuplicateButton;
	JButton slaCalendarRemoveButton;
	
	/**
	 * Built by setupSlcWildcardMovePanel in the constructor; buildWindow places the panel under
	 * the wildcard table and updateButtonState later toggles moveBtn from the wildcard selection.
	 */
	JPanel slcWildCardMovePanel;
	protected JButton moveBtn;

	/** Creates new SlaListingDialog */
	public SlaListingDialog(JFrame owner)
	{
		// Modal dialog owned by the given frame.
		super(owner, "slaListing", true);

		setName("slaListing");

		ResourcesFactory rf = ResourcesFactory.getInstance();
		setTitle(rf.getString("slaListing.title"));
		// Must run before buildWindow, which calls moveBtn.setEnabled and adds
		// slcWildCardMovePanel; reversing the two calls would dereference a null button.
		setupSlcWildcardMovePanel();
		buildWindow();
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Registers for events on the wildcard group list so eventNotify can refresh button states
		// after reorders; onClose removes this registration.
		cc.getSlaWildCardGroupsList().addListener(this);
	} // SlaListingDialog()

	/**
	 * Method buildWindow.
	 */
	public void buildWindow()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Only used to set the initial enabled state of each create button.
		CCUser user = cc.getUser();

		// build panel 1 (group tab)

		JPanel panelGroup = new JPanel();
		panelGroup.setLayout(new BorderLayout());

		// Table model backed by the proxy's group list, ordered by primary key through the
		// comparator.
		modelGroups = new CCObjectTableModel("slaListing.groupTable", cc
				.getSlaGroupsList());

		// Sort the table by using the comparator to sort by the primary key.

		modelGroups.setComparator(CCObject.compareById);
		tableGroups = new CCJTable("slaListing.groupTable", modelGroups);
		tableGroups.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableGroups.addMouseListener(this);
		tableGroups.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tableGroups.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollGroups = new JScrollPane(tableGroups,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelGroup.add(scrollGroups, BorderLayout.CENTER);

		// Use the GUI button templates in the property file to create the
		// buttons and add listeners.

		groupVButtonBar = GuiTools
				.createVerticalButtonBar("slaListing.vertGroup.buttons");
		groupVButtonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		panelGroup.add(groupVButtonBar, BorderLayout.EAST);

		JButton[] buttons = GuiTools.getButtons(groupVButtonBar);
		// The four buttons come from a property-file template and are wired by index: 0 create, 1
		// properties, 2 duplicate, 3 remove; the assertion is only checked when assertions are
		// enabled.
		assert (buttons.length == 4);

		// Create depends only on the general right to manage slcs; properties, duplicate and
		// remove start disabled because nothing is selected yet, and updateButtonState enables
		// them later.
		buttons[0].setEnabled(user.canManage("slcs"));

		// Create NEW SLA GROUP
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaGroupCreate(e);
			}
		});

		// Properties for SLA GROUP
		slaGroupPropertiesButton = buttons[1];
		slaGroupPropertiesButton.setEnabled(false);
		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaGroupProperties(e);
			}
		});

		slaGroupDuplicateButton = buttons[2];
		slaGroupDuplicateButton.setEnabled(false);
		buttons[2].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaGroupDuplicate(e);
			}
		});

		// Remove
		slaGroupRemoveButton = buttons[3];
		slaGroupRemoveButton.setEnabled(false);
		buttons[3].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaGroupRemove(e);
			}
		});

		// build panel 2 (wildCard tab)

		JPanel panelWildCard = new JPanel();
		panelWildCard.setLayout(new BorderLayout());

		modelWildCards = new CCObjectTableModel("slaListing.wildCardGroupTable",
				cc.getSlaWildCardGroupsList());

		// Sort the table by using the comparator to sort by the prioirity.

		modelWildCards.setComparator(CCObject.compareByPriority);

		// Wildcard rows are ordered by priority, not id, so the row position is exactly the order
		// that the up, down and move controls change.
		tableWildCards = new CCJTable("slaListing.wildCardGroupTable",
				modelWildCards);
		tableWildCards.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableWildCards.addMouseListener(this);
		tableWildCards
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tableWildCards.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		modelWildCards.setTable(tableWildCards);

		JScrollPane scrollWildCards = new JScrollPane(tableWildCards,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelWildCard.add(scrollWildCards, BorderLayout.CENTER);

		wildCardsVButtonBar = GuiTools
				.createVerticalButtonBar("slaListing.vertWildCard.buttons");
		wildCardsVButtonBar.setBorder(BorderFactory.createEmptyBorder(10, 10,
				10, 10));
		panelWildCard.add(wildCardsVButtonBar, BorderLayout.EAST);

		buttons = GuiTools.getButtons(wildCardsVButtonBar);
		// Same four-button layout and index order as the group tab.
		assert (buttons.length == 4);

		buttons[0].setEnabled(user.canManage("slcs"));

		//Create NEW
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupCreate(e);
			}
		});

		slaWildCardGroupPropertiesButton = buttons[1];
		slaWildCardGroupPropertiesButton.setEnabled(false);
		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupProperties(e);
			}
		});

		slaWildCardGroupDuplicateButton = buttons[2];
		slaWildCardGroupDuplicateButton.setEnabled(false);
		buttons[2].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupDuplicate(e);
			}
		});

		slaWildCardGroupRemoveButton = buttons[3];
		slaWildCardGroupRemoveButton.setEnabled(false);
		buttons[3].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupRemove(e);
			}
		});

		// Second template bar with two buttons, index 0 move up and index 1 move down.
		wildCardsHButtonBar = GuiTools
				.createHorizontalButtonBar("slaListing.horizWildCard.buttons");
		wildCardsHButtonBar.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		wildCardsHButtonBar.add(Box
				.createHorizontalStrut(HORIZONTAL_BUTTON_WIDTH + 20));

		// moveBtn already exists because the constructor called setupSlcWildcardMovePanel first;
		// this initial state is recomputed on every updateButtonState.
		moveBtn.setEnabled(user.canManage("slcs"));
		panelWildCard.add(slcWildCardMovePanel, BorderLayout.SOUTH);
		
		buttons = GuiTools.getButtons(wildCardsHButtonBar);
		// Both move buttons start disabled and are enabled by updateButtonState only for a
		// selected row that has a neighbour in that direction.
		assert (buttons.length == 2);

		//Move UP
		slaWildCardGroupMoveUpButton = buttons[0];
		slaWildCardGroupMoveUpButton.setEnabled(false);
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupMoveUp(e);
			}
		});

		//Move Down
		slaWildCardGroupMoveDownButton = buttons[1];
		slaWildCardGroupMoveDownButton.setEnabled(false);
		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaWildCardGroupMoveDown(e);
			}
		});

		//build panel 3 (schedule tab)

		JPanel panelSchedule = new JPanel();
		panelSchedule.setLayout(new BorderLayout());

		modelSchedules = new CCObjectTableModel("slaListing.scheduleTable", cc
				.getSlaSchedulesList());

		// Sort the table by using the comparator to sort by the primary key.

		modelSchedules.setComparator(CCObject.compareById);

		tableSchedules = new CCJTable("slaListing.scheduleTable",
				modelSchedules);
		tableSchedules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableSchedules.addMouseListener(this);
		tableSchedules.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
				10));
		tableSchedules.setModel(modelSchedules);
		tableSchedules.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollSchedule = new JScrollPane(tableSchedules,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelSchedule.add(scrollSchedule, BorderLayout.CENTER);

		scheduleVButtonBar = GuiTools
				.createVerticalButtonBar("slaListing.vertSchedule.buttons");
		scheduleVButtonBar.setBorder(BorderFactory.createEmptyBorder(10, 10,
				10, 10));
		panelSchedule.add(scheduleVButtonBar, BorderLayout.EAST);

		buttons = GuiTools.getButtons(scheduleVButtonBar);
		assert (buttons.length == 4);

		// Schedule create is gated only by the general right here; onSlaScheduleCreate itself
		// makes no further checks.
		buttons[0].setEnabled(user.canManage("slcs"));

		//create
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaScheduleCreate(e);
			}
		});

		slaSchedulePropertiesButton = buttons[1];
		slaSchedulePropertiesButton.setEnabled(false);
		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaScheduleProperties(e);
			}
		});

		slaScheduleDuplicateButton = buttons[2];
		slaScheduleDuplicateButton.setEnabled(false);
		buttons[2].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaScheduleDuplicate(e);
			}
		});

		slaScheduleRemoveButton = buttons[3];
		slaScheduleRemoveButton.setEnabled(false);
		buttons[3].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaScheduleRemove(e);
			}
		});

		//build calendar tab
		JPanel panelCalendar = new JPanel();
		panelCalendar.setLayout(new BorderLayout());

		modelCalendars =
						new CCObjectTableModel("slaListing.calendarTable", cc.getCalendarsList());

		// Sort the table by using the comparator to sort by the primary key.

		modelCalendars.setComparator(CCObject.compareById);
		tableCalendars = new CCJTable("slaListing.calendarTable", modelCalendars);
		tableCalendars.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableCalendars.addMouseListener(this);
		tableCalendars.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tableCalendars.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollCalendar = new JScrollPane(tableCalendars,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelCalendar.add(scrollCalendar, BorderLayout.CENTER);

		// Use the GUI button templates in the property file to create the
		// buttons and add listeners.

		calendarVButtonBar =
						GuiTools.createVerticalButtonBar("slaListing.vertCalendar.buttons");
		calendarVButtonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panelCalendar.add(calendarVButtonBar, BorderLayout.EAST);

		buttons = GuiTools.getButtons(calendarVButtonBar);
		// Calendar buttons use the separate "calendars" right, while the other three tabs use
		// "slcs".
		assert (buttons.length == 4) : "We were expecting four button names in the properties file.";

		slaCalendarCreateButton = buttons[0];
		buttons[0].setEnabled(user.canManage("calendars"));
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaCalendarCreate(e);
			}
		});

		// Properties for calendar
		slaCalendarPropertiesButton = buttons[1];
		slaCalendarPropertiesButton.setEnabled(false);
		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaCalendarProperties(e);
			}
		});

		slaCalendarDuplicateButton = buttons[2];
		slaCalendarDuplicateButton.setEnabled(false);
		buttons[2].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaCalendarDuplicate(e);
			}
		});

		// Remove
		slaCalendarRemoveButton = buttons[3];
		slaCalendarRemoveButton.setEnabled(false);
		buttons[3].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onSlaCalendarRemove(e);
			}
		});

		ResourcesFactory rf = ResourcesFactory.getInstance();

		// Tabs are added in group, wildcard, schedule, calendar order, matching SLAGROUP_TAB
		// through SLACALENDAR_TAB.
		tabPane = new JTabbedPane(JTabbedPane.TOP);

		tabPane.add(rf.getString("slaListing.groupTab"), panelGroup);
		tabPane.add(rf.getString("slaListing.wildCardGroupTab"),
				panelWildCard);
		tabPane.add(rf.getString("slaListing.scheduleTab"), panelSchedule);
		tabPane.add(rf.getString("slaListing.calendarTab"), panelCalendar);

		// Bottom bar with two template buttons: index 0 close, index 1 help.
		buttonBar = GuiTools.createHorizontalButtonBar("slaListing.buttons");

		buttons = GuiTools.getButtons(buttonBar);
		assert (buttons.length == 2);

		// Close

		buttonClose = buttons[0];
		buttons[0].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onClose(e);
			}
		});

		// Help

		buttons[1].addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onHelp(e);
			}
		});

		buttonBar.setBorder(BorderFactory.createEmptyBorder(17, 10, 10, 10));

		// put final things together

		this.getContentPane().add(buttonBar, BorderLayout.SOUTH);

		this.getContentPane().add(tabPane);

		// Pressing Enter in the dialog triggers Close.
		getRootPane().setDefaultButton(buttonClose);
	} // buildWindow()

	// ******************************************************************************
	// actions
	// ******************************************************************************

	// ************************
	// SlaGroups actions
	// ************************

	/**
	 * Method onSlaGroupCreate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaGroupCreate(ActionEvent e)
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();

		// get the group visibility and setup inside the wizard

		String[] groupIds = user.getGroupIds();
		String[] servers = user.getServerIds();

		// A group cannot be created when the user has neither group ids nor server ids; unlike
		// wildcard groups this check applies whether or not the user is restricted.
		if (groupIds.length == 0 && servers.length == 0) {
			showErrorMessage("slaGroupCreate.errorTitle",
					"msg.nogroupsorserversforgroup");
			return;
		}

		// At least one schedule must exist in the proxy's schedule list before the wizard opens.
		if (cc.getSlaSchedulesList().getList().size() == 0)
		{
			showErrorMessage("slaGroupCreate.errorTitle", "msg.noSchedules");
			return;
		}

		// Modal dialog owned by the main app; the wizard fills it in its constructor, so the local
		// is never read. setVisible blocks until the wizard closes, after which this listing is
		// revalidated and repainted.
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddSlcGroupWizard wizard = new AddSlcGroupWizard(dialog);

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaGroupCreate()

	public void onSlaGroupProperties(ActionEvent e)
	{
		if (slaGroup == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		// Users without the manage right for this particular group still get the properties
		// dialog, but the shared object is flagged read-only before its attributes are handed
		// over.
		boolean canManage = user.canManage("slcs", slaGroup);

		slaGroup.setReadOnly(!canManage);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		SlcGroupPropertiesManager wizard = new SlcGroupPropertiesManager(
				dialog, slaGroup.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaGroupProperties()

	public void onSlaGroupDuplicate(ActionEvent e)
	{
		if (slaGroup == null)
			return;

		// Duplicating clears the read-only flag whatever the user's rights, and the wizard
		// receives the source group's attributes as its starting values.
		slaGroup.setReadOnly(false);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddSlcGroupWizard wizard = new AddSlcGroupWizard(dialog, slaGroup
				.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaGroupDuplicate()

	public void onSlaGroupRemove(ActionEvent e)
	{
		if (slaGroup == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		// Removal needs the manage right for this group; without it a message is shown and the
		// agent is never contacted.
		boolean canManage = user.canManage("slcs", slaGroup);
		if (!canManage)
		{
			CCMessageDialog msg = new CCMessageDialog(this,
					"msg.removeSlaWildCardGroupNotAuthorized",
					0);
			msg.setMessage("msg.removeSlaWildCardGroupNotAuthorized.text",
					slaGroup.getName());
			msg.show();
			return;
		}

		CCMessageDialog msg = new CCMessageDialog(this,
				"msg.confirmRemoveSlaGroup", 2);
		msg.setMessage("msg.confirmRemoveSlaGroup.text", slaGroup.getName());

		// Only a result of 0 from the confirmation dialog proceeds to the delete; any other result
		// skips it but still revalidates below.
		if (msg.show() == 0)
		{
			try
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				// When the group carries a visibility group, the agent's two-argument delete
				// receives it; otherwise only the name is sent. The wildcard delete and move calls
				// follow the same pattern.
				String dvg = slaGroup.getVisibilityGroup();
				if (dvg != null)
				ControlCenterProxy.getAgent().deleteSlaGroup(
							slaGroup.getName(), dvg);
				else
					ControlCenterProxy.getAgent()
							.deleteSlaGroup(slaGroup.getName());

				// Clearing the selection after a successful delete lets updateButtonState disable
				// the buttons that need a selected group.
				slaGroup = null;
				updateButtonState();
			} catch (CCException ex)
			{
				// On agent failure the selection is kept and the exception message is shown in an
				// error dialog.
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.confirmRemoveSlaGroupError", 0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}

		validate();
		repaint();
	} // onSlaGroupRemove()

	// ************************
	// SlaWildCardGroups actions
	// ************************

	/**
	 * Method onSlaWildCardGroupCreate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaWildCardGroupCreate(ActionEvent e)
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();

		// get the group visibility and setup inside the wizard

		String[] groupIds = user.getGroupIds();
		String[] servers = user.getServerIds();

		// Only restricted users need at least one group or server id to create a wildcard group.
		if (user.isRestricted() && (groupIds.length == 0 && servers.length == 0)) {
			showErrorMessage("slaGroupCreate.errorTitle",
					"msg.nogroupsorserversforwcgroup");
			return;
		}

		if (cc.getSlaSchedulesList().getList().size() == 0)
		{
			showErrorMessage("slaWildCardGroupCreate.errorTitle",
					"msg.noSchedules");
			return;
		}

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddWildSlcGroupWizard wizard = new AddWildSlcGroupWizard(dialog);

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaWildCardGroupCreate()

	public void onSlaWildCardGroupProperties(ActionEvent e)
	{
		if (slaWildCardGroup == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();
		boolean canManage = user.canManage("slcs", slaWildCardGroup);

		// Read-only unless the user may manage this wildcard group, as for plain groups.
		slaWildCardGroup.setReadOnly(!canManage);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		SlcWCGroupPropertiesManager wizard = new SlcWCGroupPropertiesManager(
				dialog, slaWildCardGroup.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaWildCardGroupProperties()

	public void onSlaWildCardGroupDuplicate(ActionEvent e)
	{
		if (slaWildCardGroup == null)
			return;

		// Clears read-only whatever the rights; the wizard starts from the source wildcard group's
		// attributes.
		slaWildCardGroup.setReadOnly(false);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddWildSlcGroupWizard wizard = new AddWildSlcGroupWizard(dialog,
				slaWildCardGroup.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaWildCardGroupDuplicate()

	public void onSlaWildCardGroupRemove(ActionEvent e)
	{
		if (slaWildCardGroup == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		// Needs the per-object manage right; otherwise a message is shown and nothing is deleted.
		boolean canManage = user.canManage("slcs", slaWildCardGroup);
		if (!canManage)
		{
			CCMessageDialog msg = new CCMessageDialog(this,
					"msg.removeSlaWildCardGroupNotAuthorized",
					0);
			msg.setMessage("msg.removeSlaWildCardGroupNotAuthorized.text",
					slaWildCardGroup.getName());
			msg.show();
			return;
		}

		CCMessageDialog msg = new CCMessageDialog(this,
				"msg.confirmRemoveSlaWildCardGroup", 2);
		msg.setMessage("msg.confirmRemoveSlaWildCardGroup.text", slaWildCardGroup.getName());

		// A result of 0 deletes; this handler does not revalidate or repaint afterwards.
		if (msg.show() == 0)
		{
			try
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dvg = slaWildCardGroup.getVisibilityGroup();
				if (dvg != null)
					ControlCenterProxy.getAgent().deleteSlaWildCardGroup(
							slaWildCardGroup.getName(), dvg);
				else
					ControlCenterProxy.getAgent().deleteSlaWildCardGroup(
							slaWildCardGroup.getName());

				slaWildCardGroup = null;
				updateButtonState();
			} catch (CCException ex)
			{
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.confirmRemoveSlaWildCardGroupError",
						0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}
	} // onSlaWildCardGroupRemove()

	public void onSlaWildCardGroupMoveUp(ActionEvent e)
	{
		if (slaWildCardGroup != null)
		{
			try
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dvg = slaWildCardGroup.getVisibilityGroup();
				// Moves the group one position up through the agent, passing the visibility group
				// when it has one.
				if (dvg != null)
					ControlCenterProxy.getAgent().moveUpSlaWildCardGroup(
							slaWildCardGroup.getName(), dvg);
				else
					ControlCenterProxy.getAgent().moveUpSlaWildCardGroup(
							slaWildCardGroup.getName());
				// Looks up the group's new row and selects it so the selection follows the moved
				// group; updateButtonState below then recomputes the up and down buttons for the
				// new position.
				int newRow = modelWildCards.getRowNumber(slaWildCardGroup);
				tableWildCards.setRowSelectionInterval(newRow, newRow);
			} catch (CCException ex)
			{
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.moveSlaWildCardGroupError", 0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}
		updateButtonState();
	} // onSlaWildCardGroupMoveUp()

	public void onSlaWildCardGroupMoveDown(ActionEvent e)
	{
		if (slaWildCardGroup != null)
		{
			try
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String dvg = slaWildCardGroup.getVisibilityGroup();
				if (dvg != null)
					ControlCenterProxy.getAgent().moveDownSlaWildCardGroup(
							slaWildCardGroup.getName(), dvg);
				else
					ControlCenterProxy.getAgent().moveDownSlaWildCardGroup(
							slaWildCardGroup.getName());
				// Refreshes the model's structure before the moved group's new row is looked up
				// and reselected.
				modelWildCards.fireTableStructureChanged();
				int newRow = modelWildCards.getRowNumber(slaWildCardGroup);
				tableWildCards.setRowSelectionInterval(newRow, newRow);
			} catch (CCException ex)
			{
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.moveSlaWildCardGroupError", 0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}
		updateButtonState();
	} // onSlaWildCardGroupMoveDown()
	
	private void setupSlcWildcardMovePanel()
	{
		// Horizontal box holding a label, a position text field and the move button for moving the
		// selected wildcard group to a typed position.
		slcWildCardMovePanel = new JPanel();
		BoxLayout box = new BoxLayout(slcWildCardMovePanel, BoxLayout.X_AXIS);
		this.slcWildCardMovePanel.setLayout(box);
		slcWildCardMovePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JLabel moveLbl = new JLabel(rf.getString("wildCardGroup.label.move"));
		moveLbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Starts at "1" with 2 columns; the size calls below pin it at 50 by 25 pixels, the second
		// setPreferredSize replacing the first.
		final JTextField positionTextField = new JTextField("1", 2);
		positionTextField.setPreferredSize(new Dimension(65, 25));
		positionTextField.setMinimumSize(new Dimension(50, 25));
		positionTextField.setPreferredSize(new Dimension(50, 25));
		positionTextField.setMaximumSize(new Dimension(50, 25));

		moveBtn = new JButton(rf.getString("wildCardGroup.bttnLabel.move"));
		// Starts disabled; buildWindow and updateButtonState decide when it is enabled.
		moveBtn.setEnabled(false);
		moveBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int moveTo;
				try {
					moveTo = Integer.parseInt(positionTextField.getText().trim());
				} catch (NumberFormatException ex) {
					// non-numeric input is reported as out of range
					moveTo = 0;
				}
				// The target is a 1-based position from 1 to the current row count; input that
				// failed to parse became 0 and falls to the error message.
				if (moveTo <= tableWildCards.getRowCount() && moveTo >= 1)
				{
					// Converts the selected 0-based row to a 1-based position; the difference is
					// how many steps to move up (positive) or down (negative). Example: selected
					// row 4 is position 5, target 2 gives move 3, so three move-up calls; target 7
					// gives -2, so two move-down calls.
					int rowPos = tableWildCards.getSelectedRow() + 1;
					int move = rowPos - moveTo;
					slcWildCardMove(move);
				}
				else
					CCJOptionPane.showMessageDialog(null,
						rf.getMessageString("msg.moveTo.invalidRange"),
					rf.getString("error.title"),
					JOptionPane.ERROR_MESSAGE);
			}
		});
		slcWildCardMovePanel.add(Box.createHorizontalStrut(5));
		slcWildCardMovePanel.add(moveLbl, null);
		slcWildCardMovePanel.add(positionTextField, null);
		slcWildCardMovePanel.add(Box.createHorizontalStrut(2));
		moveBtn.setAlignmentX(Component.LEFT_ALIGNMENT);
		slcWildCardMovePanel.add(moveBtn);
		slcWildCardMovePanel.add(Box.createHorizontalStrut(4));
	}

	/**
	 * Moves the selected wildcard group by the given number of single steps through the agent,
	 * positive meaning up, then reselects its new row and refreshes the buttons.
	 */
	protected void slcWildCardMove(int move) {
		Cursor currentCursor = getCursor();
		// The parent shows a wait cursor while the agent calls run, and the finally block restores
		// the cursor captured here even when a step fails.
		Cursor busyCursor = new Cursor(Cursor.WAIT_CURSOR);
		if (slaWildCardGroup != null)
		{
			try
			{
				getParent().setCursor(busyCursor);
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				String groupName = slaWildCardGroup.getName();
				String dvg = slaWildCardGroup.getVisibilityGroup();
				// A move of 0 reaches the down branch, but its loop runs zero times.
				if (move > 0)
				{//Move Up
					for (int i=0; i < move; i++)
					{
						if (dvg != null)
							ControlCenterProxy.getAgent().moveUpSlaWildCardGroup(groupName, dvg);
						else
							ControlCenterProxy.getAgent().moveUpSlaWildCardGroup(groupName);
					}
				}
				else
				{//Move Down
					// i counts from 0 down to move + 1, so there is one move-down call per step; a
					// failure stops the loop and earlier steps stay applied.
					for (int i=0; i > move; i--)
					{
						if (dvg != null)
							ControlCenterProxy.getAgent().moveDownSlaWildCardGroup(groupName, dvg);
						else
							ControlCenterProxy.getAgent().moveDownSlaWildCardGroup(groupName);
					}
				}
				// Reselects the group at its new row so the selection and move buttons follow it.
				int newRow = modelWildCards.getRowNumber(slaWildCardGroup);
				tableWildCards.setRowSelectionInterval(newRow, newRow);
			} catch (CCException ex)
			{
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.moveSlaWildCardGroupError", 0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			} finally {
				getParent().setCursor(currentCursor);
			}
			updateButtonState();
		}
	}

	// ************************
	// SlaSchedules actions
	// ************************
	/**
	 * Method onSlaScheduleCreate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaScheduleCreate(ActionEvent e)
	{
		// Schedule creation has no precondition checks, unlike group creation.
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddSlcScheduleWizard wizard = new AddSlcScheduleWizard(
				dialog);

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaScheduleCreate()

	/**
	 * Method onSlaScheduleProperties.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaScheduleProperties(ActionEvent e)
	{
		if (slaSchedule == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("slcs", slaSchedule);

		// Editable only when the user may manage this schedule and the schedule's own permission
		// accepts the user's role id; otherwise the dialog opens read-only.
		if (canManage && slaSchedule.hasPermission(user.getRoleId()))
			slaSchedule.setReadOnly(false);
		else
			slaSchedule.setReadOnly(true);

		// The same schedule object serves both properties and duplicate, so each handler sets the
		// "_duplicate" flag explicitly before handing over the attributes.
		slaSchedule.setBooleanAttribute("_duplicate", false);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		SlcSchedulePropertiesManager wizard = new SlcSchedulePropertiesManager(
				dialog, slaSchedule.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaScheduleProperties()

	/**
	 * Method onSlaScheduleDuplicate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaScheduleDuplicate(ActionEvent e)
	{
		if (slaSchedule == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("slcs", slaSchedule);

		slaSchedule.setReadOnly(!canManage);
		// Marks the attributes as a duplicate source; read-only follows the per-object manage
		// right only.
		slaSchedule.setBooleanAttribute("_duplicate", true);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddSlcScheduleWizard wizard = new AddSlcScheduleWizard(
				dialog, slaSchedule.getAttributes());

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	} // onSlaScheduleDuplicate()

	/**
	 * Method onSlaScheduleRemove.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaScheduleRemove(ActionEvent e)
	{
		if (slaSchedule == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("slcs", slaSchedule);
		if (!canManage)
		{
			CCMessageDialog msg = new CCMessageDialog(this,
					"msg.removeSlaScheduleNotAuthorized", 0);
			msg.setMessage("msg.removeSlaScheduleNotAuthorized.text",
					slaSchedule.getName());
			msg.show();
			return;
		}

		// A schedule with a non-empty references string cannot be removed; the message names the
		// referencing objects and the handler returns.
		String references = slaSchedule.getReferences();
		if (!references.equals(""))
		{
			CCMessageDialog msg = new CCMessageDialog(this,
					"msg.referencedSlaScheduleError", 0);
			msg.setMessage("msg.referencedSlaScheduleError.text",
					slaSchedule.getName(), references);
			msg.show();
			return;
		}

		CCMessageDialog msg = new CCMessageDialog(this,
				"msg.confirmRemoveSlaSchedule", 2);
		msg.setMessage("msg.confirmRemoveSlaSchedule.text", slaSchedule
				.getName());

		if (msg.show() == 0)
		{
			try
			{
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				// Schedules are deleted by name only; no visibility group is involved.
				ControlCenterProxy.getAgent().deleteSlaSchedule(
						slaSchedule.getName());

				slaSchedule = null;
				updateButtonState();
			} catch (CCException ex)
			{
				CCMessageDialog errorMsg = new CCMessageDialog(this,
						"msg.confirmRemoveSlaScheduleError",
						0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}

		validate();
		repaint();
	} // onSlaScheduleRemove()

	/**
	 * Method onSlaCalendarCreate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaCalendarCreate(ActionEvent e) {
		// Opens the calendar creation wizard in a modal dialog, with no precondition checks.
		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddCommonCalendarWizard wizard = new AddCommonCalendarWizard(dialog);

		dialog.setLocationRelativeTo(dialog);
		dialog.pack();
		dialog.setVisible(true);

		validate();
		repaint();
	}

	/**
	 * Method onSlaCalendarProperties.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaCalendarProperties(ActionEvent e) {
		if (commonCalendar == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("calendars", commonCalendar);

		// Same editability rule as schedules: the "calendars" manage right plus the calendar's own
		// permission for the user's role id.
		if (canManage && commonCalendar.hasPermission(user.getRoleId()))
			commonCalendar.setReadOnly(false);
		else
			commonCalendar.setReadOnly(true);

		commonCalendar.setBooleanAttribute("_duplicate", false);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		CommonCalendarPropertiesManager ccm = new CommonCalendarPropertiesManager(dialog, commonCalendar);

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	}

	/**
	 * Method onSlaCalendarDuplicate.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaCalendarDuplicate(ActionEvent e) {
		if (commonCalendar == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("calendars", commonCalendar);

		commonCalendar.setReadOnly(!canManage);
		commonCalendar.setBooleanAttribute("_duplicate", true);

		CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
		@SuppressWarnings("unused")
		AddCommonCalendarWizard wizard = new AddCommonCalendarWizard(
						dialog, commonCalendar);

		dialog.setLocationRelativeTo(this);
		dialog.pack();
		dialog.setVisible(true);
		validate();
		repaint();
	}

	/**
	 * Method onSlaCalendarRemove.
	 *
	 * @param e ActionEvent
	 */
	public void onSlaCalendarRemove(ActionEvent e) {
		if (commonCalendar == null)
			return;

		CCUser user = ControlCenterProxy.getInstance().getUser();

		boolean canManage = user.canManage("calendars", commonCalendar);
		if (!canManage) {
			CCMessageDialog msg = new CCMessageDialog(this,
							"msg.removeSlaCalendarNotAuthorized", 0);
			// Calendars are identified by id, not name, in messages and in the agent delete.
			msg.setMessage("msg.removeSlaCalendarNotAuthorized.text",
							commonCalendar.getId());
			msg.show();
			return;
		}

		//if calendar is referenced by a schedule, business rule or report don't delete it
		if (commonCalendar.getSlcScheduleReferences().length() > 1) {
			CCMessageDialog msg = new CCMessageDialog(this,
							"msg.referencedSlcCalendarError", 0);
			msg.setMessage("msg.referencedSlcCalendarError.text",
							commonCalendar.getId(), commonCalendar.getSlcScheduleReferences());
			msg.show();
			return;
		}
		// Checks run in order schedule, rule, report references; the first reference string longer
		// than one character is shown and stops the removal, so the agent is only reached when all
		// three are at most one character long.
		if (commonCalendar.getRuleScheduleReferences().length() > 1) {
			CCMessageDialog msg = new CCMessageDialog(this,
							"msg.referencedRuleCalendarError", 0);
			msg.setMessage("msg.referencedRuleCalendarError.text",
							commonCalendar.getId(), commonCalendar.getRuleScheduleReferences());
			msg.show();
			return;
		}
		if (commonCalendar.getReportScheduleReferences().length() > 1) {
			CCMessageDialog msg = new CCMessageDialog(this,
							"msg.referencedReportsCalendarError", 0);
			msg.setMessage("msg.referencedReportsCalendarError.text",
							commonCalendar.getId(), commonCalendar.getReportScheduleReferences());
			msg.show();
			return;
		}
		CCMessageDialog msg = new CCMessageDialog(this,
						"msg.confirmRemoveSlaCalendar", 2);
		msg.setMessage("msg.confirmRemoveSlaCalendar.text", commonCalendar.getId());

		// A result of 0 deletes by id; on success the selection is cleared and the buttons
		// refreshed.
		if (msg.show() == 0) {
			try {
				ControlCenterProxy cc = ControlCenterProxy.getInstance();
				ControlCenterProxy.getAgent().deleteCalendar(commonCalendar.getId());

				commonCalendar = null;
				updateButtonState();
			} catch (CCException ex) {
				CCMessageDialog errorMsg = new CCMessageDialog(this,
								"msg.confirmRemoveSlaCalendarError",
								0);
				errorMsg.setMessage(ex.getMessage());
				errorMsg.show();
			}
		}

		validate();
		repaint();
	}

	/**
	 * Method onClose.
	 *
	 * @param e ActionEvent
	 */
	public void onClose(ActionEvent e)
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		// Removes the listener added in the constructor before disposing, so the shared wildcard
		// list stops notifying this closed dialog.
		cc.getSlaWildCardGroupsList().removeListener(this);
		dispose();
	} // onClose()

	/**
	 * Method onHelp.
	 * @param e ActionEvent
	 */
	public void onHelp(ActionEvent e)
	{
		// Opens the help topic keyed "SLAlisting" through the main app.
		ControlCenterMainApp.getMainApp().displayHelp("SLAlisting", e);
	} // onHelp()

	// ****************************************************************************
	// mouse and table model listener implementation (user interaction with gui)
	// ****************************************************************************

	/**
	 * Method mouseClicked.
	 *
	 * @param e MouseEvent
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		@SuppressWarnings("unused")
		int clickedRow;

		JTable table = null;

		Object component = e.getSource();

		// A click on a table first selects the row under the pointer, so updateSelectedRow below
		// reads the clicked row for either mouse button.
		if (component instanceof JTable)
		{
			table = (JTable) component;

			int rowNum = table.rowAtPoint(new Point(e.getX(), e.getY()));
			table.setRowSelectionInterval(rowNum, rowNum);
		}

		clickedRow = updateSelectedRow(table);
		updateButtonState();

		// Two left clicks less than 300 ms apart count as a double click: clicks at 1000 and 1250
		// ms differ by 250 and open properties. lastClickTime is refreshed after a double click
		// too, so a third click at 1450 ms fires again.
		if (e.getButton() == MouseEvent.BUTTON1
				&& System.currentTimeMillis() - lastClickTime < 300)
		{
			mouseDoubleClicked(e);
			lastClickTime = System.currentTimeMillis();
			return;
		}

		lastClickTime = System.currentTimeMillis();
	} // mouseClicked()

	/**
	 * Method mouseDoubleClicked.
	 *
	 * @param e MouseEvent
	 */
	public void mouseDoubleClicked(MouseEvent e)
	{
		int clickedRow;
		JTable table = null;

		Object component = e.getSource();

		if (component instanceof JTable)
		{
			// Reuses the selection made by mouseClicked rather than selecting by pointer position.
			table = (JTable) component;
		}

		clickedRow = updateSelectedRow(table);
		updateButtonState();

		// Properties open only when a row is selected and the event came from a table.
		if (clickedRow >= 0 && table != null)
		{
			// The visible tab, not the table that raised the event, picks which properties handler
			// runs.
			switch (tabPane.getSelectedIndex())
			{
			case SLAGROUP_TAB:
				onSlaGroupProperties(new ActionEvent(table,
						ActionEvent.ACTION_PERFORMED, "properties"));
				break;

			case SLAWILDCARDGROUP_TAB:
				onSlaWildCardGroupProperties(new ActionEvent(table,
						ActionEvent.ACTION_PERFORMED, "properties"));
				break;

			case SLASCHEDULE_TAB:
				onSlaScheduleProperties(new ActionEvent(table,
						ActionEvent.ACTION_PERFORMED, "properties"));
				break;

			case SLACALENDAR_TAB:
				onSlaCalendarProperties(new ActionEvent(table,
								ActionEvent.ACTION_PERFORMED, "properties"));
				break;
			}
		}
	} // mouseDoubleClicked()

	/**
	 * Method mousePressed.
	 *
	 * @param e MouseEvent
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		JTable table = null;

		Object component = e.getSource();

		if (component instanceof JTable)
		{
			table = (JTable) component;
		}

		// Selection is read on press as well as on click and release, so the buttons follow the
		// table's selection as soon as it changes.
		@SuppressWarnings("unused")
		int clicked = updateSelectedRow(table);

		updateButtonState();
	} // mousePressed()

	/**
	 * Method mouseReleased.
	 *
	 * @param e MouseEvent
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		JTable table = null;

		Object component = e.getSource();

		if (component instanceof JTable)
		{
			table = (JTable) component;
		}

		@SuppressWarnings("unused")
		int clicked = updateSelectedRow(table);

		updateButtonState();

		// Popup menus are shown on release when the platform reports it as the popup trigger.
		if (e.isPopupTrigger())
			doPopupMenu(e, table);
	} // mouseReleased()

	public void doPopupMenu(MouseEvent e, JTable table)
	{
		// No menu without a selected row; the menu's only entry copies a cell of this table.
		if (table.getSelectedRow() < 0)
			return;
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem(new CopyCellAction(table)));

		popup.show(table, e.getX(), e.getY());
	} // doPopupMenu

	@Override
	public void mouseEntered(MouseEvent e)
	{} // mouseEntered()

	@Override
	public void mouseExited(MouseEvent e)
	{} // mouseExited()

	/**
	 * Method updateSelectedRow.
	 *
	 * @param table JTable
	 * @return int
	 */
	public int updateSelectedRow(JTable table)
	{
		// Non-table sources return -1 and leave every selected-object field unchanged.
		if (table == null)
			return -1;

		int index = table.getSelectedRow();

		// Table identity picks the one field to update; an index of -1 clears it. The other tabs'
		// fields keep their values, so each tab keeps its own selection across tab switches.
		if (table == tableGroups)
			slaGroup = index >= 0 ? (CCSlaGroup) modelGroups.getObject(index)
					: null;
		if (table == tableWildCards)
			slaWildCardGroup = index >= 0 ? (CCSlaWildCardGroup) modelWildCards
					.getObject(index) : null;
		if (table == tableSchedules)
			slaSchedule = index >= 0 ? (CCSlaSchedule) modelSchedules
					.getObject(index) : null;
		if (table == tableCalendars)
			commonCalendar = index >= 0 ? (CCCalendar) modelCalendars.getObject(index) : null;

		return index;
	} // updateSelectedRow()

	/**
	 * Method eventNotify.
	 *
	 * @param event CCEvent
	 */
	@Override
	public void eventNotify(CCEvent event)
	{
		// Only events whose source is a CCOrderedList trigger a refresh; the wildcard list
		// registered in the constructor is the one this dialog listens to.
		if (event.getSource() instanceof CCOrderedList)
			updateButtonState();
	} // eventNotify()

	public void updateButtonState()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		CCUser user = cc.getUser();

		// Properties need the view right for the selected group and remove needs the manage right
		// for it; both are passed the selected object, which may be null.
		slaGroupPropertiesButton.setEnabled(user.canView("slcs", slaGroup));
		// Group and wildcard duplicate check only the general right, so they can be enabled with
		// nothing selected; their handlers then return on null.
		slaGroupDuplicateButton.setEnabled(user.canManage("slcs"));
		slaGroupRemoveButton.setEnabled(user.canManage("slcs", slaGroup));

		slaWildCardGroupPropertiesButton.setEnabled(user.canView("slcs",
				slaWildCardGroup));
		slaWildCardGroupDuplicateButton.setEnabled(user.canManage("slcs"));
		slaWildCardGroupRemoveButton.setEnabled(user.canManage("slcs",
				slaWildCardGroup));
		
		// Up needs a row above and down a row below. Example: with 5 rows, row 0 enables only
		// down, row 4 only up, and row 2 both; no selection (-1) disables both.
		int selectedRow = tableWildCards.getSelectedRow();
		boolean bAllowed = slaWildCardGroup != null && user.canManage("slcs");
		slaWildCardGroupMoveUpButton.setEnabled(bAllowed && selectedRow > 0);
		slaWildCardGroupMoveDownButton
				.setEnabled(bAllowed && selectedRow >= 0 && selectedRow < tableWildCards
						.getRowCount() - 1);
		// The move-to-position button needs only a selected wildcard group and the general manage
		// right; the position check happens when it is pressed.
		moveBtn.setEnabled(bAllowed);

		slaSchedulePropertiesButton.setEnabled(user.canView("slcs", slaSchedule));
		// Schedule and calendar duplicate use the per-object manage right, unlike the group tabs.
		slaScheduleDuplicateButton.setEnabled(user.canManage("slcs", slaSchedule));
		slaScheduleRemoveButton.setEnabled(user.canManage("slcs", slaSchedule));

		slaCalendarPropertiesButton.setEnabled(user.canView("calendars", commonCalendar));
		slaCalendarDuplicateButton.setEnabled(user.canManage("calendars", commonCalendar));
		slaCalendarRemoveButton.setEnabled(user.canManage("calendars", commonCalendar));
	} // updateButtonState()

	/**
	 * Method tableChanged.
	 *
	 * @param e TableModelEvent
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{
		Object source = e.getSource();
		logger.debug("tableChanged(): " + source.toString() + " " + e.getType());
		// Revalidates and repaints only the table whose model raised the event.
		if (source == modelGroups)
		{
			tableGroups.validate();
			tableGroups.repaint();
		}

		if (source == modelWildCards)
		{
			tableWildCards.validate();
			tableWildCards.repaint();
		}

		if (source == modelSchedules)
		{
			tableSchedules.validate();
			tableSchedules.repaint();
		}

		if (source == modelCalendars)
		{
			tableCalendars.validate();
			tableCalendars.repaint();
		}
	} // tableChanged()

	// ************************************
	// calculate next names for store objects
	// ************************************ 

	/**
	 * Method getNextGroupName.
	 * @return String
	 */
	public String getNextGroupName()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		// Appends 1, 2, ... to the resource root until the proxy finds no group by that name; with
		// root R where R1 and R2 exist, the result is R3.
		int cnt = 1;
		String rootName = rf.getString("slaGroupCreate.defaultName");
		String name = rootName + cnt;
		while (cc.getSlaGroup(name) != null)
		{
			cnt++;
			name = rootName + cnt;
		}
		return name;
	} // getNextGroupName()

	/**
	 * Method getNextWildCardGroupName.
	 * @return String
	 */
	public String getNextWildCardGroupName()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		// Same numbering as getNextGroupName, checked against wildcard group names.
		int cnt = 1;
		String rootName = rf.getString("slaWildCardGroupCreate.defaultName");
		String name = rootName + cnt;
		while (cc.getSlaWildCardGroup(name) != null)
		{
			cnt++;
			name = rootName + cnt;
		}
		return name;
	} // getNextWildCardGroupName()

	/**
	 * Method getNextScheduleName.
	 * @return String
	 */
	public String getNextScheduleName()
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		// Same numbering as getNextGroupName, checked against schedule names.
		int cnt = 1;
		String rootName = rf.getString("slaScheduleCreate.defaultName");
		String name = rootName + cnt;
		while (cc.getSlaSchedule(name) != null)
		{
			cnt++;
			name = rootName + cnt;
		}
		return name;
	} // getNextScheduleName()


} // SlaListingDialog
