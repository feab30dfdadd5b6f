/*
 * Modal dialog that shows the properties of one statistics record, with a copy popup, Close, Help,
 * and previous/next buttons. When opened from a StatisticsViewer, row tracks the current position
 * in the viewer's CCObjectTableModel. Each step reloads the shared PropertiesTableModel with that
 * row's record and tells the viewer to select the same row. When opened with a single
 * CCStatRecord, sv and statsmodel stay null and row stays 0. Previous then only disables itself
 * because row is not above 0, and next only disables itself because statsmodel is null.
 */
package com.obbenor.scc.client.gui.process;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CopyCellAction;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCStatRecord;
import com.obbenor.scc.client.proxy.Constants;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class StatisticsProperties extends CCDialog implements Constants 
{
	/**
	 *	Viewer row we are currently showing. 
	 */
	int row;

	/**
	 *	Viewer that owns us.. 
	 */
	StatisticsViewer sv;

	/**
	 *	Properties table. 
	 */
	JTable tableProperties;

	/**
	 *	Stats table model. 
	 */
	CCObjectTableModel statsmodel;

	PropertiesTableModel model;

	CCObject[] stats = CCStatRecord.EMPTY_STATRECORD_ARRAY;

  /**
   * row must be a valid index into statsmodel, and the object there must be a CCStatRecord because
   * of the cast.
   */
  public StatisticsProperties(StatisticsViewer sv,CCObjectTableModel statsmodel, int row) 
	{
    super(ControlCenterMain.getMainApp(), true);
		
		this.row = row;
		this.sv = sv;
		this.statsmodel = statsmodel;

		init((CCStatRecord)statsmodel.getObject(row));
	}

  public StatisticsProperties(CCStatRecord stat) 
	{
    super(ControlCenterMain.getMainApp(), true);
		
		init(stat);
	}

	/**
	 * Shared by both constructors; the fallback size and the location are applied only after the
	 * content has been added.
	 */
	protected void init(CCStatRecord stat)
	{
	    ResourcesFactory factory = ResourcesFactory.getInstance();

		setTitle(factory.getString("statisticsProperties.title"));

    model = new PropertiesTableModel(stat);
    tableProperties = new CCJTable("table.statisticsProperties",model);

    tableProperties.addMouseListener(new MouseAdapter() 
		{
      public void mouseReleased(MouseEvent e) 
			{
        if (e.isPopupTrigger())
				{
          doPopupMenu(e);
				}
      }
    });
		
    JScrollPane scroll = new JScrollPane(tableProperties);

    getContentPane().add(scroll);

    JButton buttonClose = new JButton(factory.getString("button.close"));
    buttonClose.addActionListener(new ActionListener() 
		{
        public void actionPerformed(ActionEvent e) 
				{
          onClose(e);
        }
    });

    JButton buttonHelp = new JButton(factory.getString("button.help"));
    buttonHelp.addActionListener(new ActionListener() 
		{
        public void actionPerformed(ActionEvent e) 
				{
          onHelp(e);
        }
    });

    // The labels ">" and "<" are themselves used as resource keys.
    final JButton next = new JButton(factory.getString(">"));

    final JButton previous = new JButton(factory.getString("<"));

    // Both buttons start enabled whatever the starting row, so at an end the first click only
    // disables the button. Example: from row 1 a click moves to row 0, enables next and disables
    // previous.
    previous.addActionListener(new ActionListener() 
		{
        public void actionPerformed(ActionEvent e) 
				{
					if (row > 0) 
					{ 
						onNav(--row);
						next.setEnabled(true);
						
						if (row == 0)
						{
							previous.setEnabled(false);
						}
					}
					else previous.setEnabled(false);
        }
    });

    // Example: with 5 rows and row 3, a click moves to row 4, which equals getRowCount()-1, so
    // next is disabled. The null check keeps the single-record dialog from touching statsmodel.
    next.addActionListener(new ActionListener() 
		{
        public void actionPerformed(ActionEvent e) 
				{
					if (statsmodel != null && row < statsmodel.getRowCount()-1) 
					{ 
						onNav(++row);
						previous.setEnabled(true);

						if (row == statsmodel.getRowCount()-1)
						{
							next.setEnabled(false);
						}
					}
					else next.setEnabled(false);
        }
    });

    Box boxButtons = Box.createHorizontalBox();
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(previous);
    boxButtons.add(next);
    boxButtons.add(Box.createHorizontalGlue());
    boxButtons.add(buttonClose);
    boxButtons.add(Box.createHorizontalStrut(10));
    boxButtons.add(buttonHelp);
    boxButtons.add(Box.createHorizontalStrut(10));

    getContentPane().add(boxButtons, BorderLayout.SOUTH);
    SwingUtilities.getRootPane(this).setDefaultButton(buttonClose);

    // Same 300x300 fallback as ProcessProperties, used when either side is under 10 pixels.
    if (getSize()==null || getSize().width< 10 || getSize().height< 10) {
      setSize(300,300);
    }
    setLocation(100,100);
	}    

  public void doPopupMenu(MouseEvent e) 
	{
    if (tableProperties.getSelectedRow() < 0) return;

    JPopupMenu popup = new JPopupMenu();

    popup.add(new JMenuItem(new CopyCellAction(tableProperties)));

    popup.show(tableProperties, e.getX(), e.getY());
  }

  public void onClose(ActionEvent e)
  {
    dispose();
  }

	/**
	 * The parameter shadows the field; callers update the field first. This needs both statsmodel
	 * and sv, so it is reached only from the navigation buttons after their bounds checks.
	 */
	public void onNav(int row)
	{
		// Reuses the table's existing model and swaps its data, so the table itself is not
		// rebuilt.
		model = (PropertiesTableModel)tableProperties.getModel();
		model.setData(statsmodel.getObject(row));
		sv.setSelectedRecord(row);
	}

  public void onHelp(ActionEvent e)
  {
    ControlCenterMainApp.getMainApp().displayHelp("statisticsproperties", e);
  }

  /**
   * Same attribute names as ProcessProperties.SHOWTAGS, minus "eventId".
   */
  public static final String[] SHOWTAGS = {
		"dateTime",
		"destFile",
		"fileSize",
		"fileSize",
		"fromNode",
		"localNode",
		"messageId",
		"nodeId",
		"_nodeName",
		"_nodeTypeName",
		"percentComplete",
		"processId",
		"processName",  
		"processQueue",
		"recordId",
		"remoteNode",
		"returnCode",
		"shortText",
		"sourceFile",
		"_status",
		"stepName",
		"submitterId",
		"_typeName"
  };
}
