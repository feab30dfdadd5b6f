/*
 * Throws an SCCException built from EngineMessage code CRUL001E with two arguments, then main
 * catches it and prints getMessage to show the text produced for that code.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.common.i18n.EngineMessage;

public class TestExceptionMessageBundle {
	public void testExceptionMessageBundle() throws SCCException {
		throw new SCCException(new EngineMessage("CRUL001E","test","the rule"));
		}
	
	
	public static void main(String[] args)
	{
	      try
	      {
	    	  TestExceptionMessageBundle test = new TestExceptionMessageBundle();
	          test.testExceptionMessageBundle();	          
	      }      
	      catch (Exception e)
	      {
	          // The cast holds because the try block throws only an SCCException.
	          System.out.println (((SCCException)e).getMessage());   
	      }
	}
}
