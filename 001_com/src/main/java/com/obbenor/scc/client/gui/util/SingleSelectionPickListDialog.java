package com.obbenor.scc.client.gui.util;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Pick list in which at most one item can be chosen.
 */
public class SingleSelectionPickListDialog extends PickListDialog {
   /**
    * True after a choose and false after an unchoose. While it is true, a left-list selection does
    * not re-enable the Choose button.
    */
   Boolean alreadyChosen = false;

   public SingleSelectionPickListDialog( Dialog owner, String rootName, String[] choices, String choosen ) {
      super(owner, rootName, choices, choosen);
      // Only one left item can be selected at a time, so a choose moves at most one item.
      leftList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
   }

   @Override
   public void valueChanged( ListSelectionEvent e ) {
      // if items are selected in either list, enable the Add/Remove buttons
      if (e.getSource() == leftList ) {
         int rightListLen = rightList.getModel().getSize();

         if ( e.getValueIsAdjusting() ) {
            // make selections in left list exclusive
            rightList.clearSelection();
         }

         //only have one choice, if it has already been chosen disable choose button
         if (!alreadyChosen)
            buttonChoose.setEnabled( true );
         // A left-list selection always disables Unchoose, and a right-list selection does the
         // reverse.
         buttonUnchoose.setEnabled( false );
      } else {
         int leftListLen = leftList.getModel().getSize();
          if ( e.getValueIsAdjusting() ) {
              // make selections in right list exclusive
              leftList.clearSelection();
          }
          buttonChoose.setEnabled( false );
          buttonUnchoose.setEnabled( true );
      }

      enableMoveButtons();
   }

   @Override
   public void onChoose( ActionEvent e ) {
       super.onChoose(e);
       alreadyChosen = true;
   }

    @Override
    public void onUnchoose( ActionEvent e ) {
        super.onUnchoose(e);
        alreadyChosen = false;
    }
}
