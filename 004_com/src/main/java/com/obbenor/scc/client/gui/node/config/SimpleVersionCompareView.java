/*
 * Shows an internal frame with a sortable, searchable table of configuration versions, and a strip
 * along the bottom that holds an actions combo box and a help button. The constructor stores the
 * two compared objects and the type, then calls init, which chooses the table name. It then calls
 * buildMonitor, which creates the model, the table and their listeners before it lays out the
 * bottom strip. Row selection and changes to the combo box both go to enableButtons. cleanup
 * detaches the frame from the backing list, and deleteVersions passes a deletion request to the
 * agent.
 */
package com.obbenor.scc.client.gui.node.config;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.CCInternalFrame;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.models.CCSearchTableModel;
import com.obbenor.scc.client.gui.util.CCJButton;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.CCJSortableTable;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.VersionID;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SimpleVersionCompareView extends CCInternalFrame
	implements MouseListener, Constants
{
	// Debugging
	private static final Logger logger = Logger.Factory.getLogger(NodeConfigManagerView.class);

	/**
	 * Shared lookup for the frame title, icon names, tooltips and the action id and value arrays.
	 */
	protected static ResourcesFactory rf = ResourcesFactory.getInstance();

	protected transient ImageLoader im = ImageLoader.getInstance();

	/**
	 * Sorts model rows by their "name" string attribute; buildMonitor installs it on the model.
	 */
	protected Comparator modelComparator = CCObject.getStringComparator("name");

	private ControlCenterProxy cc = ControlCenterProxy.getInstance();

	/**
	 * Key used to build both the model and the table, so init must set it before buildMonitor
	 * runs.
	 */
	String tableName;

	protected CCJSortableTable table;

	protected CCSearchTableModel model;

	CCJComboBox actions;

	private final double BUTTON_SCALING = 0.7;

	protected JPanel objectBttnPanel;

	private String filterText;

	private JButton details;
	private JButton close;
	private JButton help;

	CCObject leftObj;
	CCObject rightObj;

	// Node Configuration Manager type
	int manage_type;
	/**
	 * When this is non-null at buildMonitor time it becomes the model's data source; cleanup
	 * removes its listeners.
	 */
	CCOrderedList list;
	JPanel msgPanel; // bottom panel
	JLabel msgLabel = new JLabel(); // msg label for the bottom panel
	DateTimePreference pref = DateTimePreference.getInstance();

	/**
	 * The type is stored before init runs, so that init and anything after it can read
	 * manage_type.
	 */
	public SimpleVersionCompareView(int type, CCObject leftObj, CCObject rightObj)
	{
		super(rf.getString("nodeconfigmgr.title"),
				true,	// resizable
			    true,	// closable
			    true,	// maximizable
			    true,	// iconifiable
			    "nodeconfigmgr");
		this.leftObj = leftObj;
		this.rightObj = rightObj;
		manage_type = type;
		init();  // assign the tables before buildMonitor()
		buildMonitor();

		String mess = (String) NodeConfigUtils.get("OBJTYPE" + manage_type);
	}

	/**
	 * Calls the inherited cleanup first and then detaches all listeners from the backing list; the
	 * null check is needed because list may never have been assigned.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		if (list != null)
		{
			list.removeAllListeners();
		}
	}

	protected void init()
	{
		tableName = "table.versions";
		if (manage_type == 0)
		{

		}
	}

	/**
	 * Final, so subclasses cannot change the build order: model, then table and listeners, then
	 * the centre panel, then the bottom strip.
	 */
	protected final void buildMonitor()
	{
		if (list != null)
		{
			// With a backing list the model starts from its contents; otherwise it is built from
			// the table name alone.
			model = new CCSearchTableModel(tableName, list);
		}
		else
		{
			model = new CCSearchTableModel(tableName);
		}
		model.setComparator(modelComparator);
		model.setSortable(true);

		table = new CCJSortableTable(tableName, model);
		// Auto-resize is off, so columns keep their own widths and the scroll pane scrolls
		// sideways when they are too wide.
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

		table.addMouseListener(this);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				enableButtons();
			}
		});

		JPanel main = new JPanel(new BorderLayout(10, 10));
		main.add(new JScrollPane(table), BorderLayout.CENTER);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout(10, 10));
		contentPane.add(main, BorderLayout.CENTER);
		setupObjectBttnPanel();
		// addFindPanel places objectBttnPanel, so setupObjectBttnPanel has to run first or a null
		// panel would be added.
		addFindPanel(table);
	}

	// Lays out the button panel in the south area of the frame
	@Override
	protected void addFindPanel(CCJTable table)
	{
		// Two rows, one of preferred height and one of 30 pixels, and five columns: a 10-pixel
		// margin, a preferred column, a 5-pixel gap, a fill column and a 10-pixel margin.
		double p = TableLayoutConstants.PREFERRED;
		double f = TableLayoutConstants.FILL;
		double[] rows = { p , 30 };
		double[] cols = { 10, p, 5, f, 10 };
		TableLayout tl = new TableLayout(new double[][] { cols, rows });
		southMain.setLayout(tl);
		// "3,1,r,t" puts the button panel in the fill column (index 3) of the 30-pixel row,
		// aligned right and top.
		southMain.add(objectBttnPanel,"3,1,r,t");

		getContentPane().add(southMain, BorderLayout.SOUTH);
		repaint();
	}

	protected void setupObjectBttnPanel()
	{
		help = new CCJButton(im.getImageIcon(rf.getString("icon.help")));
		// Sets the icon button's preferred size to its current computed size, so later layout
		// passes keep that size.
		Dimension dim = help.getPreferredSize();
		help.setPreferredSize(dim);
		help.setEnabled(true);
		help.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ControlCenterMainApp.getMainApp().displayHelp("nodeconfigversion", e);
			}
		});
		help.setToolTipText(rf.getString("tooltip.help"));


		// The ids and display values are read as two parallel resource arrays and given to the
		// combo box together.
		String[] ids = rf.getStrings("version_actions.ids");
		String[] values = rf.getStrings("version_actions.values");

		actions = new CCJComboBox(values, ids);
		actions.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				enableButtons();
			}
		});

		objectBttnPanel = new JPanel(new BorderLayout());
		msgPanel = new JPanel(new BorderLayout()); // Message Panel
		msgLabel = new JLabel(); // Message Label
		msgPanel.add(msgLabel, BorderLayout.CENTER);
		// Controls run left to right: a 10-pixel strut, the combo box, 20 pixels of struts, the
		// help button, then glue that takes up the spare width.
		BoxLayout l = new BoxLayout(objectBttnPanel, BoxLayout.X_AXIS);
		objectBttnPanel.setLayout(l);

		objectBttnPanel.add(Box.createHorizontalStrut(10));

		objectBttnPanel.add(actions);
		objectBttnPanel.add(Box.createHorizontalStrut(10));
		objectBttnPanel.add(Box.createHorizontalStrut(10));
		objectBttnPanel.add(help);
		objectBttnPanel.add(Box.createHorizontalGlue());
		objectBttnPanel.setName("east");

	}

	private void details()
	{
		CCObject selObj = model.getObject(table.getSelectedRow());
		if (selObj instanceof CCObject)
		{

		}
	}


	protected void enableButtons()
	{
		int rows = table.getSelectedRows().length;

		actions.getValue();

	}

	/**
	 * Passes the whole list to the agent in one call; any CCException goes to the caller.
	 */
	public void deleteVersions(List<VersionID> versions) throws CCException
	{
		cc.getAgent().deleteVersions(versions);
	}

	// Mouse listener...
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
		{
			// Handle double click
			int row = table.rowAtPoint(e.getPoint());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		// Both checks are made because platforms report the popup trigger on different mouse
		// events, so a right-button release is also accepted.
		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
		{
			// get the coordinates of the mouse click
			Point p = e.getPoint();

			// get the row index that contains that coordinate
			int rowNumber = table.rowAtPoint(p);
			int[] selRows = table.getSelectedRows();
			if (selRows.length > 1)
			{
			}

		}
	}

	public int getManage_type()
	{
		return manage_type;
	}

	/**
	 * Changing the type after construction does not rebuild the table, because init and
	 * buildMonitor run only in the constructor.
	 */
	public void setManage_type(int manage_type)
	{
		this.manage_type = manage_type;
	}
}
