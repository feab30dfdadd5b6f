/*
 * Shows a dialog that sends a test email with the SMTP settings held in a map the caller passes
 * in. The constructor builds the panel from the "emailtest.dialog" definition, fills the address
 * field when the map's stored address passes validation, and wires the test, close and help
 * buttons. A test writes the typed address back into the caller's map, checks the required
 * settings, and then starts a worker thread. That thread runs a progress-bar task through a
 * GUITaskManager, polls it once a second until it is done, and reports success unless it failed
 * with a CCException or was canceled. Closing the window cancels that task and stops its timer.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.util.GUITask;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCService;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * JDialog container for custom panel.
 * 
 */
@SuppressWarnings("serial")
public class EmailTestDialog extends CCDialog {
	
	private static final Logger logger = Logger.Factory.getLogger(EmailTestDialog.class);
	/**
	 * Shared resource lookup for the dialog's titles, labels and message texts.
	 */
	private static ResourcesFactory rf = ResourcesFactory.getInstance();

	private CCJPanel panel;
	private Map licenseTextMap = new HashMap();
	
    protected CCService email;
    /**
     * Held by reference, not copied, so the "email" value that testAction writes here is also seen
     * by the caller.
     */
    protected Map map;
    /**
     * Worker thread started by runTask; a new one is created for each test.
     */
    protected Thread run;
    /**
     * Result object taken from the task manager; it is stored but never read in this class.
     */
    protected Object o;
    protected GUITaskManager taskManager;
    /**
     * Set by the worker thread and read by the window listener to cancel a running send; it stays
     * null until the first test starts.
     */
    protected GUITask task;
    protected Timer timer;

	public EmailTestDialog(JFrame frame, String title, Map map) {
		super(frame, title, true);
		this.map = map;
		createDialog();
	}
	
	/**
	 * The panel must be built first, because setupPanel and createActions look up its components
	 * by name.
	 */
	private void createDialog() {
		buildPanel();
	    setupPanel();
		createActions();
	}
	
	private void buildPanel() {
		panel = CCPanelBuilder.buildCustomPanel("emailtest.dialog", false);
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel, BorderLayout.CENTER);
		getContentPane().add(panel);

		// Closing the window stops an in-progress test; both fields are null until a test runs, so
		// each is checked first.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (task != null) {
					task.cancelTask();
				}
				if (timer != null) {
					timer.stop();
				}
			}
		});
	}
	
	private void setupPanel() {
		JTextField emailField = (JTextField)panel.getComponentByName("email");
		// The field is filled only when the map holds an address that passes checkEmailAddress.
		if (map != null && map.get("email") != null) {
			Validator validator = new Validator(map);
			try {
				validator.checkEmailAddress("email");
				emailField.setText((String)map.get("email"));
			}
			catch (Exception ignore) {
				;
			}
		}
	}
	
	/**
	 * Each button is wired only if the panel definition contains it; a missing button just gets no
	 * listener.
	 */
	private void createActions() {
		JButton testBtn = (JButton)panel.getComponentByName("testbtn");
		if (testBtn != null) {
			testBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testAction();
				}
			});
		}

		JButton closeBtn = (JButton)panel.getComponentByName("cancelbtn");
		if (closeBtn != null) {
			closeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelAction();
				}
			});
		}
		
		JButton helpBtn = (JButton)panel.getComponentByName("helpbtn");
		if (helpBtn != null) {
			helpBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					helpAction(e);
				}
			});
		}
	}

	private void testAction() {
		ControlCenterProxy.getInstance();
		JTextField toField = (JTextField)panel.getComponentByName("email");
		if (toField != null && map != null) {
			String to = toField.getText();
			// The address goes into the map before validation because Validator reads its values
			// from the map, so an invalid address also stays in the caller's map.
			map.put("email", to);
			Validator validator = new Validator(map);
			try {
				// check all the required fields
				validator.checkRequired("email");
				validator.checkEmailAddress("email", to);
				validator.checkRequired("smtpHostName");
				validator.checkRequired("smtpFromAddr");
				
				// get all values, empty where missing
				String smtp = getNonNullValue(map, "smtpHostName");				
				String port = getNonNullValue(map, "smtpHostPort");				
				String user = getNonNullValue(map, "smtpUserId");				
				String password = getNonNullValue(map, "smtpPassword");
				String from = getNonNullValue(map, "smtpFromAddr");
				//create the email
				String subject = rf.getMessageString("msg.testEmail.subject");
				String message = rf.getMessageString("msg.testEmail.message");
				
				// The send runs on its own thread, so this method returns at once and only
				// validation errors are reported below.
				runTask(smtp, port, user, password, to, from, subject, message);
			}
			catch (CCException e) {
				showErrorMessage(rf.getString("emailtest.dialog.error.title"), e);
			}
		}
	}
	
	/**
	 * Returns "" when the key is absent or mapped to null; for example, a map with no "smtpUserId"
	 * yields "".
	 */
	private static String getNonNullValue(Map map, String key) {
		String retVal = "";
		String value = (String)map.get(key);
		if (value != null) {
			retVal = value;
		}
		return retVal;
	}
	
	private void cancelAction() {
		dispose();
	}
	
	private void helpAction(ActionEvent e) {
		ControlCenterMainApp.getMainApp().displayHelp("emailtest", e);
	}
	
	/**
	 * Gathers the settings into a fresh parameter map for the task; user and password move to the
	 * keys "user" and "password" rather than their smtp-prefixed names.
	 */
	private void runTask(final String smtp, 
           				 final String smtpPort,  
           				 final String user, 
           				 final String password,
           				 final String to,
           				 final String from,
           				 final String subject, 
           				 final String message) {
		
		HashMap param = new HashMap();
		param.put("smtpHostName", smtp); 
		param.put("smtpHostPort", smtpPort);
		param.put("user", user); 
		param.put("password", password);
		param.put("email", to);
		param.put("smtpFromAddr", from); 
		param.put("emailSubject", subject); 
		param.put("emailText", message); 
		param.put("sendEmail", "sendEmail");

	    // The polling loop runs off the Swing event thread, so its one-second sleeps don't freeze
	    // the UI.
	    run = new Thread() {
	        public void run() {
	            taskManager = new GUITaskManager(0);
	            ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();

	            // The progress bar is attached to the "lmp" dialog when that attribute is a
	            // JDialog, and to this dialog otherwise.
	            Object lmpDialog = ControlCenterMainApp.getAttribute("lmp");
	            if (lmpDialog instanceof JDialog) {
	             o = taskManager.runProgressBarTask((JDialog) lmpDialog, 10, param, rf.getMessageString("Status"));
	            } else {
	             o = taskManager.runProgressBarTask(EmailTestDialog.this, 10, param, rf.getMessageString("Status"));
	            }

	        // Published to the fields so the window listener can cancel this task and stop its
	        // timer.
	        task = (GUITask)taskManager.getTask();
	        timer = taskManager.getTimer();
	        // poll until the send task has finished
	        while (!(taskManager != null && taskManager.getTask().done()))
	        {
	            try
	            {
	                Thread.sleep(1000);
	            }
	            catch (Exception ex)
	            {
	            }
	        }
	        	
	        if (taskManager.getTask().done())
	        {
	            o = taskManager.getO();
	            task = (GUITask)taskManager.getTask();
	            // Because && binds tighter than ||, this shows success when there is no task, or
	            // when the task is not canceled and its error is not a CCException; a canceled
	            // task shows nothing.
	            if (task == null || !(task.getEx() instanceof CCException) && !task.getTaskCanceled())
	            {
					// Fills the success message template with the recipient address from the
					// parameter map.
					String messageStr = MessageFormat.format(rf.getMessageString("msg.testEmail.messageSent"), param.get("email"));
					CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), messageStr, rf
						.getString("email.send.successful"), JOptionPane.INFORMATION_MESSAGE);
	            }
	        }
	        }
	    };
	    run.start();
		
		
	}
}
