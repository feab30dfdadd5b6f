/*
 * Shows a modal warning with OK and Cancel over the main application window. OK reveals the node
 * panel and split pane of the main control-centre panel, resets the split sizes, enables one-touch
 * expansion, records the choice in hitOK, disables the static serverTreeMenu and closes the
 * dialog. Cancel and the window's close button only dispose the dialog and leave hitOK false.
 * Because the dialog is modal, a caller can read isHitOK once setVisible returns.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class ServerGroupTreeNodeDialog extends CCDialog
{
	ResourcesFactory resources = ResourcesFactory.getInstance();
	ControlCenterProxy cc = ControlCenterProxy.getInstance();
	boolean anyServerSNMP = false;
	/**
	 * Stays false unless onOK runs; setHitOK can overwrite it.
	 */
	boolean hitOK         = false;

	public ServerGroupTreeNodeDialog()
	{
		// true makes the dialog modal, so showing it blocks the caller until dispose runs.
		super(ControlCenterMain.getMainApp(), true);
		setTitle(rf.getMessageString("server.group.rendertree"));

		JButton buttonOK = new JButton(resources.getString("button.ok"));
		// The same 90x26 size is used as minimum, preferred and maximum, so the box layout never
		// stretches or shrinks the buttons.
		Dimension dim = new Dimension(90, 26);
		buttonOK.setMaximumSize(dim);
		buttonOK.setPreferredSize(dim);
		buttonOK.setMinimumSize(dim);
		buttonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onOK(e);
			}
		});

		JButton buttonCancel = new JButton(resources.getString("button.cancel"));
		buttonCancel.setMaximumSize(dim);
		buttonCancel.setPreferredSize(dim);
		buttonCancel.setMinimumSize(dim);
		buttonCancel.setDefaultCapable(true);
		buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancel(e);
			}
		});

		// Cancel is the default button, so pressing Enter closes the dialog without changing the
		// main window's layout.
		getRootPane().setDefaultButton(buttonCancel);

		// Finally, let's put this into a nice box
		TitledBorder titleBorder = BorderFactory.createTitledBorder(resources
		  .getString(""));
		// The titled border sits between two 10-pixel empty margins, one outside it and one
		// inside.
		CompoundBorder borderx = BorderFactory.createCompoundBorder(
		  BorderFactory.createEmptyBorder(10, 10, 10, 10), titleBorder);
		CompoundBorder border = BorderFactory.createCompoundBorder(borderx,
		  BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Prepare a text block for the details
		String message = rf.getMessageString("server.group.rendertree.warning.msg");
		JTextArea l = new JTextArea(message);
		l.setEditable(false);

		Box box = Box.createVerticalBox();
		box.setBorder(border);
		box.add(l);
		getContentPane().add(box, BorderLayout.CENTER);
	
		Box boxButtons = Box.createHorizontalBox();
		boxButtons.add(Box.createHorizontalGlue());
		// The fixed strut sets a floor on the button row's width: 360 + 90 + 4 + 90 + 10 gives 554
		// pixels, which pack then uses for the dialog's width.
		boxButtons.add(Box.createHorizontalStrut(360));
		boxButtons.add(buttonOK);
		boxButtons.add(Box.createHorizontalStrut(4));
		boxButtons.add(buttonCancel);
		boxButtons.add(Box.createHorizontalStrut(10));
		boxButtons.setBorder(BorderFactory.createEmptyBorder(17, 0, 10, 0));
		getContentPane().add(boxButtons, BorderLayout.SOUTH);

		// Closing from the title bar disposes the dialog; onClose adds nothing, so hitOK stays
		// false.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				onClose(e);
			}
		});

		// pack runs last, after every component has been added, so the sizes it computes include
		// them all.
		pack();
	}

	public void onOK(ActionEvent e)
	{
		// Each call below fetches the main app again and casts it, so getMainApp must return a
		// ControlCenterMainApp or a ClassCastException is thrown.
		ControlCenterMainApp mainApp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
		((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel()
		  .getNodePanel().setVisible(true);
		((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel()
		  .getsplitPane().show();
        ((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel()
          .getsplitPane().resetToPreferredSizes();
        ((ControlCenterMainApp) ControlCenterMain.getMainApp()).getCcPanel()
		  .getsplitPane().setOneTouchExpandable(true);
		
        // hitOK is set before dispose, so the blocked caller sees true once the modal call
        // returns.
        hitOK = true;
		ControlCenterMainApp.serverTreeMenu.setEnabled(false);
		
		dispose();
	}

	public void onCancel(ActionEvent e)
	{
		dispose();
	}

	public void onClose(WindowEvent e)
	{}

	public boolean isHitOK()
	{
		return hitOK;	
	}

	public void setHitOK(boolean hitOK)
	{
		this.hitOK = hitOK;	
	}
}
