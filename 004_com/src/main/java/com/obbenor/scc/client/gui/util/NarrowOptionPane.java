/*
 * A CCJOptionPane whose maximum characters per line is fixed at construction.
 */
package com.obbenor.scc.client.gui.util;

class NarrowOptionPane extends CCJOptionPane {
   int maxCharactersPerLineCount;

   NarrowOptionPane(int maxCharactersPerLineCount) {
	   super();
	   this.maxCharactersPerLineCount = maxCharactersPerLineCount;
   }

   @Override
   public int getMaxCharactersPerLineCount() {
	   return maxCharactersPerLineCount;
   }
}
