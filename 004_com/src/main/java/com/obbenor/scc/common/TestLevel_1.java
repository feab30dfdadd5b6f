/*
 * someMethod1 always throws a Level_1_Exception with the text "IO Exception".
 */
package com.obbenor.scc.common;

class TestLevel_1 {

    public void someMethod1() throws Level_1_Exception
    {
    	int count = 0;
				throw new Level_1_Exception("IO Exception");
    }
}
