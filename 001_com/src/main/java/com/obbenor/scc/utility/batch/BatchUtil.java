/*
 * Console helpers for batch tools: line and integer input from System.in through one shared
 * reader, and output that masks password elements.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.IOException;
import java.io.InputStreamReader;

public class BatchUtil {
	
	/**
	 * Created on the first readString and reused afterwards, so input buffered by the reader is
	 * not lost between calls.
	 */
	private static SCCBufferedReader br;

	/**
	 * All calls share one reader on System.in. An IO error returns null.
	 */
	public static String readString() {
	    if (br == null) {
	    	InputStreamReader is = new InputStreamReader(System.in);
	    	br = new SCCBufferedReader(is);
	    }
	    try {
	      return(br.readLine());
	    } catch (IOException ioe) {
	    	System.err.println("IO Exception in readString");
	      return null;
	    }
	}

	public static int readInt() {	
		// Non-numeric, empty or null input gives -1, so "12a" and a typed -1 return the same
		// value.
		int input = -1;
		try {
			input = Integer.parseInt(readString());
		} catch (Exception e) {
			input = -1;
		}
		return input;		
	}
	
	public static void p(String s) {
		// The greedy .* runs to the last closing tag on the line, so two password elements on one
		// line collapse into one masked element.
		String okayS = s.replaceAll("<password>.*</password>", "<password>*************</password>");
		System.out.println(okayS);
	}

	public static void prompt(String s) {
		System.out.print(s);
	}
	
	//test
	public static void main(String[] args) {
		p("Howdy Alex");
		p("<password>In the clear</password>");
	}
}
