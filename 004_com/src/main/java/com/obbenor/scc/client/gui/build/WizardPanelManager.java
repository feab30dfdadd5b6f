package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.gui.util.worker.AWTFocusListener;
import com.obbenor.scc.client.gui.build.slc.simple.SimpleSlcGroupIdentitySubPanel;
import com.obbenor.scc.client.gui.node.config.build.NodeConfigSelectServersSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.WizardList;
import com.obbenor.scc.client.gui.util.WizardListScrollPane;
import com.obbenor.scc.client.proxy.CCException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public abstract class WizardPanelManager extends PanelManager {
	private static final Logger logger = Logger.Factory.getLogger(WizardPanelManager.class);

	CCJPanel main;

	WizardList wizardList;

	WizardListScrollPane wizardListScroll;

	JPanel cardsPanel;

	CardLayout cardLayout;

	Box buttonBar;

	HashMap buttons;

	boolean itemChanged = false;

	/**
	 * Creates a new instance of WizardPanelManager
	 * 
	 * @param name
	 *          String
	 * @param dialog
	 *          CCDialog
	 */
	public WizardPanelManager(String name, CCDialog dialog) {
		super(name, dialog, null);
	}

	/**
	 * Creates a new instance of WizardPanelManager
	 * 
	 * @param name
	 *          String
	 * @param dialog
	 *          CCDialog
	 * @param attribs
	 *          Map
	 */
	public WizardPanelManager(String name, CCDialog dialog, Map attribs) {
		this(name, dialog, attribs, -1);
	}

	/**
	 * Creates a new instance of WizardPanelManager
	 * 
	 * @param name
	 *          String
	 * @param dialog
	 *          CCDialog
	 * @param attribs
	 *          Map
	 * @param objectType
	 *          int
	 */
	public WizardPanelManager(String name, CCDialog dialog, Map attribs, int objectType) {
		super(name, dialog, attribs, objectType);
	}

	/**
	 * A true result makes changeSubPanel rebuild every card through initView; this version only
	 * fetches the target panel and reports no change.
	 */
	public boolean updateSubPanelArray(int index, int newIndex) {
		getSubPanel(newIndex);
		return false;
	}

	public void changeSubPanel(int newIndex) throws CCException {

		// A CCException from getValues or validate propagates from here, before anything below
		// runs, so the wizard stays on the current panel.
		int index = getIndex(getCurrentSubPanel());

		// **********************************************************************************
		// Evaluate the subpanel that is going away
		// **********************************************************************************
		SubPanel[] panels = getSubPanels();
		SubPanel current = (index >= 0 && index < panels.length) ? panels[index] : null;

		// Values are collected and checked only when moving forward; going back or re-entering the
		// same index skips both, and finish panels are never validated.
		if (current != null && newIndex > index) { // only when moving forward
			if (!current.isFinish()) {
				current.getValues(values);
				current.validate(values);
			}
		}

		// **********************************************************************************
		// Change the subpanel, if needed
		// **********************************************************************************

		if (updateSubPanelArray(index, newIndex))
			initView(); // reread the whole kit & kaboodle

		// **********************************************************************************
		// Change the new subpanel
		// **********************************************************************************

		panels = getSubPanels();
		// An index past the last panel gives null and the whole step is skipped, so Next on the
		// last panel does nothing. Negative indexes must not reach here; onBack stops at 0.
		SubPanel newSubPanel = (newIndex < panels.length) ? panels[newIndex] : null;

		if (newSubPanel != null) {
			// The panel must be current before createButtonBar runs below, since the bar's layout
			// and button states are chosen from the current panel.
			setCurrentSubPanel(newSubPanel);
			newSubPanel.setValues(values);
			cardLayout.show(cardsPanel, newSubPanel.getName());
			wizardList.setSelectedIndex(newIndex);

			if (buttonBar != null) {
				// The bar is rebuilt on every change and the old one removed first, so SOUTH holds
				// exactly one bar.
				main.remove(buttonBar);
			}
			buttonBar = createButtonBar();
			main.add(buttonBar, BorderLayout.SOUTH);

			// now they need to know we are coming into view...
			newSubPanel.setInitialFocus();
		}

		// end -- changeSubPanel(int newIndex)
	}

  /**
	 * @inheritDoc
	 */
	@Override
  public void buildView() {
		// Creates main, cardsPanel and wizardList, which initView and changeSubPanel reuse, so
		// this must run before either of them.
		main = new CCJPanel(new BorderLayout());
		cardsPanel = new JPanel();
		cardLayout = new CardLayout();
		cardsPanel.setLayout(cardLayout);

		// setup the main border
		Border border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		cardsPanel.setBorder(border);
		main.add(cardsPanel, BorderLayout.CENTER);

		// setup the list
		wizardList = new WizardList();
		WizardListScrollPane scroll = new WizardListScrollPane(wizardList);
		border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		scroll.setBorder(border);
		main.add(scroll, BorderLayout.WEST);

		// setup the button bar (this is also done in initView())
		buttonBar = createButtonBar();
		main.add(buttonBar, BorderLayout.SOUTH);

		// add it all to the root panel we extend
		add(main, BorderLayout.CENTER);
		add(buildStandardHelpPanel(getName(), true), BorderLayout.SOUTH);
		// end -- buildView()
	}


	/**
	 * Expects a current subpanel. Its name must be among the newly added cards, or CardLayout.show
	 * leaves the view unchanged.
	 */
	@Override
	public void initView() {

		// need to save this guys state so we can reset it
		SubPanel subpanel = getCurrentSubPanel();

		// A fresh layout and removeAll drop cards for panels no longer in getSubPanels.
		cardLayout = new CardLayout();

		// need to remove everything before adding stuff.
		cardsPanel.removeAll();
		cardsPanel.setLayout(cardLayout);

		// and show the current one in the queue
		SubPanel[] active = getSubPanels();
		String[] titles = new String[active.length];

		for (int i = 0; i < active.length; i++) {
			titles[i] = active[i].getTitle();
			CCJPanel panel = active[i].getPanel();

			/*
			 * each subpanel's CCJPanel is added to the cards panel; the subpanel is also set on the CCJPanel so
			 * that the panel can reference the subpanel it belongs to.
			 */					
			panel.setSubPanel(active[i]);
			cardsPanel.add(panel, active[i].getName());
		}

		wizardList.removeAll();

		wizardList.setModel(new DefaultComboBoxModel(titles));
		wizardList.setSelectedIndex(getIndex(currentSubPanel));

		if (buttonBar != null) {
			main.remove(buttonBar);
		}
		buttonBar = createButtonBar();
		main.add(buttonBar, BorderLayout.SOUTH);

		// now show the last, or default screen.
		cardLayout.show(cardsPanel, subpanel.getName());

		setCurrentSubPanel(subpanel);
		subpanel.setValues(values);

		// just to assure...
		validate();
		updateUI();
		// end -- initView()
	}

	/**
	 * Create a panel that has a text pane for the standard help which runs under ALL screens. We'll push
	 * out an HTML text only piece of content to display.
	 * 
	 * @param parentName
	 *            -- the name of the panel to get the help text for
	 * @param useFieldLevelHelp
	 *            -- whether to register the panel for field level help
	 * 
	 * @return the standard help panel
	 */
	public final CCJPanel buildStandardHelpPanel(String parentName, boolean useFieldLevelHelp) {
		// In TableLayout, -2 means preferred size and -1 means fill. This gives one fill row and a
		// fill column between two zero-width gaps, and the scroll pane goes in column 1, row 0.
		final double p = -2;
		final double f = -1;
		final double GAP = 0;
		CCJPanel helpPanel = new CCJPanel();

		double rows[] = { (f) };

		double cols[] = { GAP, (f), GAP };

		TableLayout layout = new TableLayout(new double[][] { cols, rows });
		helpPanel.setLayout(layout);
		// With a 26-pixel preferred height and no vertical scroll bar, about one line of help text
		// shows.
		helpPanel.setPreferredSize(new Dimension(100, 26));

		JTextPane helpPane = new JTextPane();
		helpPane.setContentType("text/html");
		helpPane.setEnabled(false);
		// have to do next in order to make panel background seem to match main
		// background, since setOpaque doesn't seem to work.
		helpPane.setBackground(helpPanel.getBackground());

		CCScrollPane scrollPane = new CCScrollPane(helpPane);
		scrollPane.setBorder((Border) null);
		helpPanel.add(scrollPane, "1,0", "help");
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// simple border will indeed serve as the separation itself, so turn off
		// the builtin seperation
		helpPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		helpPanel.setCurrentManager(this);

		if (useFieldLevelHelp)
			AWTFocusListener.getInstance().addObserver(helpPanel, parentName);

		return helpPanel;
		// end -- buildStandardHelpPanel(String parentName, boolean useFieldLevelHelp)
	}

	@Override
	protected Map createButtons() {
		// Each key is the name set on its button; setButtonStates and createButtonBar fetch
		// buttons with these names.
		HashMap buttons = new HashMap();
		ResourcesFactory rf = ResourcesFactory.getInstance();

		Dimension dim = new Dimension(90, 26);
		JButton button = new JButton(rf.getString("button.back"));
		button.setName("back");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onBack();
			}
		});
		buttons.put(button.getName(), button);

		// this is a wizard (has a specific order)
		button = new JButton(rf.getString("button.next"));
		button.setName("next");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onNext();
			}
		});
		buttons.put(button.getName(), button);

		// this is a wizard (has a specific order)
		button = new JButton(rf.getString("button.finish"));
		// Report wizards get different text on the same "save" button, so the bar and state logic
		// treat it exactly like Finish.
		if (getName().indexOf("reports") != -1) {
			button = new JButton(rf.getString("button.runreport"));
		}
		button.setName("save");
		// Only here is Save held at 90 wide, the width of the strut used for that slot on other
		// panels.
		if (getName().equals("addSimpleSlcGroup")) {
			button.setMinimumSize(dim);
			button.setPreferredSize(dim);
			button.setMaximumSize(dim);
		}
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onSave(e);
			}
		});
		buttons.put(button.getName(), button);

		button = new JButton(rf.getString("button.final"));
		button.setName("final");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		buttons.put(button.getName(), button);

		button = new JButton(rf.getString("button.cancel"));
		button.setName("cancel");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onClose(e);
			}
		});
		buttons.put(button.getName(), button);

		button = new JButton(rf.getString("button.help"));
		button.setName("help");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onHelp(e);
			}
		});
		buttons.put(button.getName(), button);

		button = new JButton(rf.getString("button.close"));
		button.setName("close");
		button.setMinimumSize(dim);
		button.setPreferredSize(dim);
		button.setMaximumSize(dim);
		button.addActionListener(new ActionListener() {
			@Override
					public void actionPerformed(ActionEvent e) {
				onClose(e);
			}
		});
		buttons.put(button.getName(), button);

		dim = new Dimension(130, 26);
		button = new JButton(rf.getString("button.addserver"));
		button.setName("finishaddserver");
		buttons.put(button.getName(), button);

		button = new JButton(rf.getString("button.gotojobviewer"));
        button.setName("gotojobviewer");
        buttons.put(button.getName(), button);

		return buttons;
	}

	protected void setButtonStates() {
		getSubPanels();
		int index = getIndex(currentSubPanel);

		// Back is off on the first panel. Next is off on confirm, save-reports and simple SLC
		// identity panels, where Save or Close ends the wizard.
		getButton("back").setEnabled(index == 0 ? false : true);
		getButton("next").setEnabled((currentSubPanel.isConfirm() || currentSubPanel.isSaveReports() || currentSubPanel.isSimpleSlcIdentity()) ? false : true);
		getButton("save").setEnabled(true);
		getButton("cancel").setEnabled(true);
		getButton("help").setEnabled(true);
		getButton("close").setEnabled(true);
		getButton("finishaddserver").setEnabled(true);
		getButton("gotojobviewer").setEnabled(true);
	}

	public void onBack() {
		try {
			int index = getIndex(getCurrentSubPanel());

			// Guards the first panel, and also -1 when no panel is current, so changeSubPanel
			// never gets a negative index.
			if (index <= 0) {
				return;
			}

			SubPanel sp = getCurrentSubPanel();
			// changeSubPanel does not collect values when moving back, so these two panel types
			// are read here to keep their edits; they are not validated.
			if (sp instanceof NodeConfigSelectServersSubPanel) {
				((NodeConfigSelectServersSubPanel) sp).getValues(values);
			} else if (sp instanceof SimpleSlcGroupIdentitySubPanel) {
				((SimpleSlcGroupIdentitySubPanel) sp).getValues(values);
			}
			changeSubPanel(index - 1);
		} catch (CCException ccex) {
			showErrorMessage(ccex);
		}
	}

	public void onNext() {
		try {
			int index = getIndex(getCurrentSubPanel());
			changeSubPanel(index + 1);
		} catch (CCException ccex) {
			showErrorMessage(ccex);
		}
	}

	@Override
	public void onItemChanged() {
		// Re-entrancy guard: re-showing the same panel calls setValues, which can fire another
		// item change. The flag is cleared after a caught CCException too.
		if (!itemChanged) {
			itemChanged = true;
			try {
				int index = getIndex(getCurrentSubPanel());
				// The same index means no getValues or validate; the panel is refreshed through
				// updateSubPanelArray and setValues.
				changeSubPanel(index);
			} catch (CCException ccex) {
				showErrorMessage(ccex);
			}
			itemChanged = false;
		}
	}

	public void onSave(ActionEvent e) {
		try {
			validateAll();
			doSave(values);
			if(ex == null)
			onNext();
		} catch (CCException ccex) {
			showErrorMessage(ccex);
		} catch (Throwable t){
			logger.error(t);
			t.printStackTrace();
			showErrorMessage(new CCException(t.getMessage()));
		}
		// end -- onSave(ActionEvent e)
	}

	protected Box createButtonBar() {
		JRootPane rootPane = SwingUtilities.getRootPane(dialog);
		SubPanel subpanel = getCurrentSubPanel();
		// No current panel gives an empty bar and skips setButtonStates, which reads the current
		// panel.
		if (subpanel == null) return Box.createHorizontalBox();
		String currentSubPanelName = currentSubPanel.getName().toLowerCase();

		buttonBar = Box.createHorizontalBox();

		// start with a glue so that we'll be centered
		buttonBar.add(Box.createHorizontalGlue());

		// then when we are finalizing, we clear out and add in a few steps so we'll have
		// our positions look better.
		if (currentSubPanelName.indexOf("finish") != -1) {

			// add empty spaces in place of the working-mode buttons so the
			// remaining buttons keep their positions.
			buttonBar.add(Box.createHorizontalStrut(90));

			// These struts match Back, gap, Next, gap, Save slot and gap in working mode, so the
			// optional button below takes Cancel's place and Close takes Help's.
			buttonBar.add(Box.createHorizontalStrut(4));
			
			buttonBar.add(Box.createHorizontalStrut(90));
			
			buttonBar.add(Box.createHorizontalStrut(30));
			
			buttonBar.add(Box.createHorizontalStrut(90));
			buttonBar.add(Box.createHorizontalStrut(4));

			if (currentSubPanelName.indexOf("finishaddserver") != -1) {
            	buttonBar.add(getButton("finishaddserver"));
			}
			// otherwise offer to bring up the job viewer
			else if (getType() != -1 && ((values.get("_isTemplate") == null && values.get("_showGoto") != null)
							|| (values.get("_showGoto") != null
									&& values.get("_showGoto").equals("always")))) {
				buttonBar.add(getButton("gotojobviewer"));
			}
			else {
				buttonBar.add(Box.createHorizontalStrut(90));
			}

			buttonBar.add(Box.createHorizontalStrut(4));
			
			// the last is the final closing button
			buttonBar.add(getButton("close"));
			rootPane.setDefaultButton(getButton("close"));
		} else { // we are in the "working" mode of the wizard

			buttonBar.add(getButton("back"));
			buttonBar.add(Box.createHorizontalStrut(4));

			buttonBar.add(getButton("next"));
			// The last setDefaultButton call wins, so on confirm and identity panels Enter
			// triggers Save instead of Next.
			rootPane.setDefaultButton(getButton("next"));
			buttonBar.add(Box.createHorizontalStrut(30));

			// insert the save next to finish if we are on the confirm screen instead of the finish
			if (currentSubPanelName.indexOf("confirm") != -1 ||
			        currentSubPanelName.indexOf("identity") != -1) {
				buttonBar.add(getButton("save"));
				rootPane.setDefaultButton(getButton("save"));

			} else {
				// else special one for simple SLC Group
				if (getName().equals("addSimpleSlcGroup")) {
					buttonBar.add(getButton("final"));
				}
				else {
					// and fill in a space
					buttonBar.add(Box.createHorizontalStrut(90));
				}
			}
			buttonBar.add(Box.createHorizontalStrut(4));
			
			// for reports the close button replaces the cancel button
			if (subpanel.isSaveReports()) {
				buttonBar.add(getButton("close"));

			} else {
				buttonBar.add(getButton("cancel"));
			}
			buttonBar.add(Box.createHorizontalStrut(4));

			buttonBar.add(getButton("help"));
		}

		// set the overall spacing to the spec of 10pt
		buttonBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setButtonStates();

		return buttonBar;
		// end -- createButtonBar()
	}

	public boolean isItemChanged() {
		return itemChanged;
	}

}
