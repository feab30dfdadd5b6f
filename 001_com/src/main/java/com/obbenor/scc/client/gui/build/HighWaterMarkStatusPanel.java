/*
 * Shows the progress and results of a high-watermark report run inside a wizard dialog, reading
 * all run state from the shared HighWatermarkGUIStatus instance. init looks up named components in
 * the panel layout, wires the Background, Stop and Show buttons, builds the result table and
 * registers the panel as a status listener. From then on eventNotify refreshes buttons, the
 * progress bar and error display, while a timer thread rewrites the elapsed-time label once a
 * second. clean stops that loop, unregisters the listener and clears results only when no run is
 * active; it is reached from the Background button, from window closing and after an error.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.reporting.CCReport;
import com.obbenor.scc.client.gui.reporting.reports.HighWatermarkReportData;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.gui.util.CCScrollPane;
import com.obbenor.scc.client.proxy.CCEvent;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCListener;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Class represents the HighWaterMark Status Panel for HWR
 */
public class HighWaterMarkStatusPanel extends SubPanel implements CCListener {

	private static final Logger logger = Logger.Factory
			.getLogger(HighWaterMarkStatusPanel.class);

	/**
	 * Replaced in setValues rather than restarted, because a Java Thread can be started only once;
	 * its loop ends when active is false or the status reports no running report.
	 */
	private Thread elapsedTimeThread;
	/**
	 * Stop flag for the timer loop, cleared by getValues, clean and elapsedTime once a completion
	 * time exists.
	 */
	private boolean active = true;
	private JLabel elapsedtime;
	/**
	 * Original label text, kept so each tick writes prefix plus time instead of appending to the
	 * previous tick's text.
	 */
	private String elabel;
	private JLabel startdate;
	private JLabel enddate;
	private JButton backg;
	private JButton stop;
	private JButton show;
	private JProgressBar progressbar;
	private CCJTable result;
	private int maxfactor = 3600000;
	Thread run;
	private HighWatermarkGUIStatus status = HighWatermarkGUIStatus.getInstance();

	
	public HighWaterMarkStatusPanel (PanelManager manager) {
		super(manager, "hwstatus");
	}

	public void init() {
		super.init();
		// Resets the report flag so Next stays disabled until Show has produced a report in this
		// dialog.
		status.setCognosReportRun(false);
		manager.getDialog().addWindowListener(new DisposeListener());
		Object o = panel.getComponentByName("startdate");
		if (o instanceof JLabel) {
			startdate = (JLabel) o;
		}
		o = panel.getComponentByName("enddate");
		if (o instanceof JLabel) {
			enddate = (JLabel) o;
			enddate.setHorizontalAlignment(SwingUtilities.RIGHT);
		}
		o = panel.getComponentByName("elapsedtime");
		if (o instanceof JLabel) {
			elapsedtime = (JLabel) o;
			elabel = elapsedtime.getText();
			elapsedTimeThread = new Thread() {
				public void run() {
					while (active && status != null && status.isReportRunning()) {
						String elapsedTime = elapsedTime();
						elapsedtime.setText(elabel + " " + elapsedTime);
						try {
							sleep(1000);
						} catch (InterruptedException ie) {
						}
					}
				}
			};
			// The buttons, table, listener registration and timer start below all happen only when
			// the elapsedtime component is a JLabel.
			Object bo = panel.getComponentByName("background");
			if (bo instanceof JButton) {
				backg = (JButton) bo;
				backg.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The report keeps running, and clean leaves the results in place while it
						// does.
						clean();
						manager.getDialog().dispose();
					}
				});
			}
			bo = panel.getComponentByName("stop");
			if (bo instanceof JButton) {
				stop = (JButton) bo;
				stop.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// Runs GUITaskManager progress-bar task 11 with an empty map under the
							// stop title, then polls every 500 ms until the task reports done.
							run = new Thread() {
								public void run() {
									GUITaskManager task = new GUITaskManager(1000);
									task.runProgressBarTask(
											manager.getDialog(),
											11, new HashMap(),
											rf.getMessageString("msg.stophwr.title"));
									while (task == null
											|| !task.getTask().done()) {
										try {
											run.sleep(500);
										} catch (InterruptedException ie) {
										}
									}
								}
							};
							run.start();
							// Reflects the status at this moment only; later changes arrive
							// through eventNotify.
							setButtonStates();

						} catch (Exception ex) {
							CCJOptionPane
									.showMessageDialog(
											manager.getDialog(),
											ex.getMessage(),
											rf.getString("error.title"),
											JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
			bo = panel.getComponentByName("show");
			if (bo instanceof JButton) {
				show = (JButton) bo;
				show.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A null map means no results exist yet, which shows the no-results
						// message instead.
						Map highWatermarkData = status.getM();
						if (highWatermarkData != null) {
							try{
								CCReport report = new CCReport();
								Map values = new HashMap();
								values.put("reporttype", "highwatermark");
								values.put("highWatermarkData", highWatermarkData);
								// putAll runs after the two puts, so any reporttype or
								// highWatermarkData entry already in manager.values overrides
								// them.
								values.putAll(manager.values);
								report.prepareCognosReport(values);
								// The query and spec file are written back so other code reading
								// manager.values can reach them.
								manager.values.put("cognosQuery", report.getCQuery()); 
								manager.values.put("cognosReportSpecFile", report.getCSpecFile()); 
								report.runCognosReport();
								report.displayCognosReport();
								// setButtonStates enables Next only once this flag is true and no
								// run is active.
								status.setCognosReportRun(true);
								setButtonStates();
							} catch (Exception ex) {
								logger.error("problem running hw report", ex);
								CCJOptionPane.showMessageDialog(manager.getDialog(),
										ex.getMessage(),
										rf.getString("error.title"),
										JOptionPane.ERROR_MESSAGE);	
							} 
						} else {
							CCJOptionPane
							.showMessageDialog(
									manager.getDialog(),
									rf.getMessageString("msg.nohwresults"),
									rf.getString("error.title"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});
			}
			Object po = panel.getComponentByName("dateprogress");
			if (po instanceof JProgressBar) {
				progressbar = (JProgressBar) po;
				// Needed for the date string set in updateProgress to be drawn on the bar.
				progressbar.setStringPainted(true);
			}
			Object so = panel.getComponentByName("result");
			if (so instanceof CCScrollPane) {
				CCScrollPane scroll = (CCScrollPane) so;
				// The layout's table is replaced by a CCJTable over status.getCcordlist(), whose
				// getCellRenderer returns one shared RowRenderer for every cell.
				JTable table = (JTable) scroll.getComp();
				CCObjectTableModel model = new CCObjectTableModel(
						"table.highwatermark",status.getCcordlist());
				table = new CCJTable("table.highwatermark", model) {
					RowRenderer rr = new RowRenderer();
					public TableCellRenderer getCellRenderer(int row, int col) {
						return rr;
					}
				};
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				
				scroll.setComp(table);
				panel.repaint();
			}
			setButtonStates();
			// Registered after the first button update so later status events go through
			// eventNotify.
			status.addListener(this);
			elapsedTimeThread.start();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
	 */
	public void getValues(Map values) {
		// Only stops the timer loop; nothing is written into the map.
		active = false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
	 */
	public void setValues(Map values) {
		showError();
		setButtonStates();

		// A fresh thread is needed each time because the previous one cannot be started again.
		elapsedTimeThread = new Thread() {
			public void run() {
				while (active && status != null
						&& status.isReportRunning()) {
					String elapsedTime = elapsedTime();
					elapsedtime.setText(elabel + " " + elapsedTime);
					try {
						sleep(1000);
					} catch (InterruptedException ie) {
					}
				}
			}
		};
		active = true;
		elapsedTimeThread.start();
		// With no run and no results the dates come from the wizard values; otherwise they come
		// from the status and the progress bar is refreshed.
		if (!status.isReportRunning() && status.getM() == null) {

			Date[] dates = HighWatermarkReportData.getDates(values);
			// Both dates must be present or the labels keep their current text.
			if (dates != null && dates[0] != null && dates[1] != null) {
				startdate.setText(HighWatermarkReportData.checkNull(dates[0]));
				enddate.setText(HighWatermarkReportData.checkNull(dates[1]));
			}
		} else {
			Date st = status.getStart();
			Date end = status.getEnd();
			startdate.setText(HighWatermarkReportData.checkNull(st));
			enddate.setText(HighWatermarkReportData.checkNull(end));
			panel.repaint();
			if (progressbar != null) {
				updateProgress();
			}
		}
	}

	/**
	 * Counts up to now, or to the completion time once the run has ended, which also clears active
	 * so the loop stops. Example: 3,725,000 ms gives 3725 s, 1 hour, 125 s left, 2 minutes and 5
	 * seconds; returns an empty string without an initiation time.
	 */
	protected String elapsedTime() {
		long time = System.currentTimeMillis();
		Date initTime = status.getReportInitiationTime();
		if (status != null && !status.isReportRunning()
				&& status.getReportCompletionTime() != null) {
			time = status.getReportCompletionTime().getTime();
			active = false;
		}
		if (initTime != null) {
			long elapsedTimeMillis = time - initTime.getTime();
			String elapsedTime = "";
			// Get elapsed time in
			// just seconds
			long tsecs = elapsedTimeMillis / 1000;
			// Extract hours
			int hrs = (int) tsecs / 3600;
			// Extract minutes
			int mins = ((int) tsecs % 3600) / 60;
			// Extract seconds
			int secs = ((int) tsecs % 3600) % 60;
			// Format the string
			elapsedTime = CCFormatUtil.formatHoursAndMinutesSeconds(hrs, mins,
					secs);
			return elapsedTime;
		}
		return "";
	}

	public void eventNotify(CCEvent event) {
		setButtonStates();
		updateProgress();
		showError();
	}
	
	//if we throw a cc exception
	private void showError(){
		// Shows the text after the first colon, so "CCException: Query failed" shows " Query
		// failed"; with no colon indexOf returns -1 and the whole message is shown. The dialog is
		// then cleaned up and closed.
		if(status.getException()!=null) {
			logger.error("in showError", status.getException());
			String error = status.getException().getMessage();
			if (error == null) {
				error = status.getException().toString();
			}
			int colonLocation = error.indexOf(":");
			CCJOptionPane.showMessageDialog(manager.dialog, 
					error.substring(colonLocation+1), 
					rf.getString("error.title"), 
					JOptionPane.ERROR_MESSAGE);
			clean();
			manager.dialog.dispose();
		}
	}

	private void updateProgress() {
		Date st = status.getStart();
		Date end = status.getEnd();
		if (progressbar != null) {
			// The bar works in units of 100 ms, so a start and end one day apart (86,400,000 ms)
			// gives a maximum of 864,000.
			int difftime = (int) (end.getTime() - st.getTime());
			int max = (int) ((end.getTime() - st.getTime()) / 100);
			progressbar.setMinimum(0);
			progressbar.setMaximum(max);
		}
		// The latest processed date sets both the bar text and its value, measured from the start
		// in the same 100 ms units; without one the bar is reset to empty and zero.
		Date d = status.getGetLatestStartOREnd();
		if (progressbar != null && d != null) {
			int value = (int) ((d.getTime() - status.getStart().getTime()) / 100);
			progressbar.setString(HighWatermarkReportData.checkNull(d));
			progressbar.setValue(value);
		} else if (d == null) {
			progressbar.setString("");
			progressbar.setValue(0);

		}
	}

	public void clean() {
		active = false;
		status.removeListener(this);
		// Results are kept while a run is active, so closing the dialog through Background does
		// not discard them.
		if(!status.isReportRunning()) {
			try {
				status.clearResults();
			} catch (CCException e) {
				//dont care  
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * While running, only Background and Stop are usable; afterwards Back is enabled and Next
	 * depends on whether Show produced a report.
	 */
	public void setButtonStates() {
		if (status.isReportRunning()) {
			backg.setEnabled(true);
			stop.setEnabled(true);
			manager.getButton("back").setEnabled(false);
			manager.getButton("next").setEnabled(false);
		} else {
			backg.setEnabled(false);
			stop.setEnabled(false);
			manager.getButton("back").setEnabled(true);
			if (status.isCognosReportRun()) {
				manager.getButton("next").setEnabled(true);
			} else {
				manager.getButton("next").setEnabled(false);
			}
		}
		// if run from reports menu
		if (manager instanceof ReportsHighWatermarkStatusWizard) {
			// When opened from the reports menu, Back and Next stay disabled whatever the run
			// state.
			manager.getButton("back").setEnabled(false);
			manager.getButton("next").setEnabled(false);
		}

	}

	/**
	 * Makes closing the window do the same cleanup as the Background button, minus the explicit
	 * dispose.
	 */
	class DisposeListener extends WindowAdapter {
		
		public void windowClosing(WindowEvent e) {
			HighWaterMarkStatusPanel.this.clean();
		}
	}

	/**
	 * Paints rows whose timesMaxDurationExceeded attribute parses to more than zero in orange with
	 * a tooltip. Because one instance renders every cell, background and tooltip are reset on
	 * every other path.
	 */
	class RowRenderer extends DefaultTableCellRenderer{

		
		private Color orange = new Color(255,153,51);
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			if (table instanceof CCJTable) {
				CCJTable t = (CCJTable) table;
				CCObjectTableModel model = (CCObjectTableModel) table.getModel();
				String tagsCombined = t.getColTags();
				String[] tags = tagsCombined.split(",");
				String columnTag = tags[column];
				CCObject object = model.getObject(row);
				
				if(object!=null) {
					//process duration exceeded
					String temd = object.getAttribute("timesMaxDurationExceeded");
					// With the attribute present the renderer returns itself after setValue and
					// skips the default renderer's handling of this cell.
					if(temd!=null) {
						try{
							int i = Integer.parseInt(temd);
							if(i>0) {
								this.setBackground(orange);
								this.setToolTipText(rf.getMessageString("msg.hwReport.exceededMaxProcDur"));
							} else {
								if(isSelected) {
									this.setBackground(table.getSelectionBackground());
								} else {
									this.setBackground(table.getBackground());
								}
								this.setToolTipText(null);
							}
						} catch (NumberFormatException nfe){
							//not expected - just caution
						}
						this.setValue(value);
						return this;
					}
				}
				// Rows without the attribute, or with no object, get the normal or selection
				// background and no tooltip before the default renderer runs.
				if(isSelected) {
					this.setBackground(table.getSelectionBackground());
				} else {
					this.setBackground(table.getBackground());
				}
				this.setToolTipText(null);
			}
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, 
					row, column);
		}	
	}
}
