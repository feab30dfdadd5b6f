/*
 * Runs TestLevel_2.someMethod2 and prints the toString of the Level_2_Exception it throws to
 * standard output.
 */
package com.obbenor.scc.common;

public class TestException {

	public static void main(String[] args)
	{
	      try
	      {
	          TestLevel_2 t2 = new TestLevel_2();
	          t2.someMethod2();	          
	      }      
	      catch (Level_2_Exception le)
	      {
	          System.out.println (le.toString());   
	      }
	}
}
