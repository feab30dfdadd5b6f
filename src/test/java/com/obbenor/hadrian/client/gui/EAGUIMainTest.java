package com.obbenor.hadrian.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.obbenor.component.common.gui.build.CCPanelBuilder;
import com.obbenor.component.common.gui.util.CCScrollPane;
import com.obbenor.component.common.gui.util.CJTable;
import com.obbenor.hadrian.client.gui.util.TableLayoutNameDialog;

/** The admin GUI as its start opens it: the logon window. */
class EAGUIMainTest {

	private static Component named(Container container, String name) {
		for (Component c : container.getComponents()) {
			Component found = name.equals(c.getName()) ? c : (c instanceof Container) ? named((Container) c, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The first showing window that holds a component of that name. */
	private static Window showing(String name) throws InterruptedException {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && named(w, name) != null)
					return w;
		return null;
	}

	@Test
	void theLogonWindowWhoseHelpWasOpenedClosesBeforeAnyLogon() throws Exception {
		PrintStream out = System.out, err = System.err;
		// closing the logon window hides it instead of ending the program
		System.setProperty("guiMode", "autotest");
		Thread start = new Thread(() -> EAGUIMain.main(new String[] { "-E", "127.0.0.1:61365" }));
		try {
			start.start();
			Window logon = showing("logonPanel");
			assertNotNull(logon);
			SwingUtilities.invokeLater(((JButton) named(logon, "help"))::doClick);
			// the help topic's window, closed with its OK button
			Window help = null;
			for (int i = 0; i < 100 && help == null; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && "Help".equals(((JDialog) w).getTitle()))
						help = w;
			assertNotNull(help);
			Window topic = help;
			SwingUtilities.invokeAndWait(topic::dispose);
			SwingUtilities.invokeLater(() -> logon.dispatchEvent(new WindowEvent(logon, WindowEvent.WINDOW_CLOSING)));
			start.join(10000);
			assertFalse(logon.isDisplayable());
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.clearProperty("guiMode");
		}
	}

	/** The Kerberos settings table keeps its layouts under its table name, not its control name. */
	@Test
	void savingATableLayoutUnderAnExistingNameAsksBeforeOverwritingIt() throws Exception {
		CJTable table = (CJTable) ((CCScrollPane) CCPanelBuilder.buildCustomPanel("systemsettings.kerberos")
				.getComponentByName("kbtable")).getComp();
		table.saveColumnLayout("wide");
		TableLayoutNameDialog dialog = new TableLayoutNameDialog(null, "layoutSaveDialog", "wide", table);
		SwingUtilities.invokeLater(dialog::onOk);
		// the overwrite question, answered by closing it
		Window question = null;
		for (int i = 0; i < 50 && question == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					question = w;
		assertNotNull(question);
		Window asked = question;
		SwingUtilities.invokeAndWait(() -> asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING)));
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("", dialog.getLayoutName());
		dialog.dispose();
	}
}
