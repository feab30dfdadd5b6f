package com.obbenor.security.ap;

/**
* <p>Title: APControl</p>
* <p>Description bull out the "kill switch" when a {@link APCheck}
*  check returns FAILURE.  Setting a trigger so that Product is not
*  started is good.  But if Product was running then halt the Product
*  by running {@link #halt}.
*
*/

public interface APControl {


   /**
    * halt() - bull out the kill swtich when Check returns FAILURE.This
    * SHOULD stop the Product.That is, call System.exit().
    * Class that wants to halt a currently run Product implement this
    * interface.The class is registered by providing an instance of
    * it to APCheck.load(String, APControl).It is then available to
    * kill running Product when invalidation happens during runtime.
    * Product that should be halted should be running as part of this
    * class.The typical Java code will is as follows
    * </p>
    * <p>{@code
    * ...
    * public void halt () {
    * if the main_thread of Product has been started and currently running {
    * main_thread.interrupt ();
    * }
    * System.exit(1);
    * }
    * ...}</p>
    */
   
	void halt();
}
