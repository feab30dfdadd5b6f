/*
 * Runs a report save as a Runnable and, for high-watermark reports, also opens a live status
 * window. For that type, the shared HighWatermarkGUIStatus singleton is reset only while no report
 * is running. The save starts only while getM is also null. Both checks sit under a lock on the
 * status class, so concurrent runs of that block cannot both pass. Any exception is shown as an
 * error dialog queued on the event thread, including the NullPointerException from a missing
 * reporttype value.
 */
package com.obbenor.scc.client.gui.reporting;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.ReportsHighWatermarkStatusWizard;
import com.obbenor.scc.client.gui.build.ReportsWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.HighWatermarkGUIStatus;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class RunReportThread implements Runnable {

	private ResourcesFactory rf = ResourcesFactory.getInstance();

	ReportsWizard reportprops;
	CCJPanel panel;

	public RunReportThread(ReportsWizard reportprops, CCJPanel panel) {
		this.reportprops = reportprops;
		this.panel = panel;
	}

	public void run() {
		try {
			if ((reportprops.getValues().get("reporttype")).equals(ReportsWizard.TYPE_HIGHWATERMARK)) {

				synchronized (HighWatermarkGUIStatus.class) {
				if (!HighWatermarkGUIStatus.getInstance().isReportRunning()) {
					HighWatermarkGUIStatus.getInstance().init();
				}
				// This is re-checked after the possible init: the save runs only if still no
				// report is running and getM is null.
				if (!HighWatermarkGUIStatus.getInstance().isReportRunning() && HighWatermarkGUIStatus.getInstance().getM() == null) {
					reportprops.doSave(reportprops.values);
				}
				}

				// The status window opens whether or not this run started a save, and it is given
				// the wizard's values map.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
				ReportsHighWatermarkStatusWizard report = new ReportsHighWatermarkStatusWizard(new CCDialog(ControlCenterMain.getMainApp(), false));
				report.values = reportprops.values;
				report.getDialog().setResizable(true);
				report.getDialog().pack();
				report.getDialog().setLocationRelativeTo(ControlCenterMain.getMainApp());
				report.getDialog().setVisible(true);
						} catch (Exception ex) {
							showError(ex);
						}
					}
				});
			} else {
				reportprops.doSave(reportprops.values);
			}

		} catch (Exception e) {
			showError(e);
		}
	}

	/**
	 * Swing components belong on the event thread, so the error dialog is queued with invokeLater
	 * even when called from the worker.
	 */
	private void showError(final Exception e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), e.getMessage(), e.getMessage(), rf
						.getString("error.title"), JOptionPane.ERROR_MESSAGE);
			}
		});
	}
}
