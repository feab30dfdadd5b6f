package com.obbenor.hadrian.client.gui.action;

import com.obbenor.hadrian.client.gui.EAGUIMainApp;

import java.awt.event.ActionEvent;

/**
 * This class defines actions to be taken on exiting the application.
 */
public class ExitAction extends BaseAction {
   /**
    * Default constructor.
    */
   public ExitAction()   {
   	// Registers under the "exit" key. All shutdown work is left to the main application.
   	super("exit");
   }


   /**
    * Called when the user initiates a quit event.
    * @param e event
    */
   public void actionPerformed(ActionEvent e) {
        // Just pass control to the Application shutDown() method.
   	    EAGUIMainApp.getMainApp().shutDown();

   }
}
