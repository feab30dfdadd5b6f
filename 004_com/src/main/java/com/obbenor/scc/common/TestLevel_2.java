/*
 * Calls TestLevel_1.someMethod1 and rethrows its Level_1_Exception as the cause of a
 * Level_2_Exception, giving a two-level exception chain.
 */
package com.obbenor.scc.common;

class TestLevel_2 {

	    public void someMethod2() throws Level_2_Exception
	    {	         
	        try
	        {
	            TestLevel_1 test1 = new TestLevel_1();
	            test1.someMethod1();
	        }
	         catch (Level_1_Exception ex)
	         {
	            throw new Level_2_Exception("Resource Not found",ex);
	        }
	    }
}
