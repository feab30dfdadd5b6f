/*
 * Console helpers built around one shared reader on standard input, created on first use by
 * readString and also used by readInt.
 */
package com.obbenor.scc.utility.batch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class BatchUtil {
	
	private static BufferedReader br;
	
	public static String readString() {
		
		// Creating the reader once and reusing it keeps input it has already buffered available to
		// later calls.
		if (br == null) {
			InputStreamReader is = new InputStreamReader(System.in);
			br = new BufferedReader(is);
		}
		try {
			return br.readLine();
		} catch (IOException ioe) {
			System.err.println("IO Exception in readString");
		}
		return null;
	}
	
	public static int readInt() {
		int input = -1;
		try {
			// Null or non-numeric input makes parseInt throw, so -1 is returned. A typed -1 gives
			// the same result.
			input = Integer.parseInt(readString());
		} catch (Exception e) {
			input = -1;
		}
		return input;
	}
	
	// Prints the text with any <password> element masked.
	public static void p( String text ) {
		// The greedy pattern spans from the first <password> to the last </password> on a line.
		// For example, "<password>a</password>x<password>b</password>" becomes a single masked
		// element, and the x is dropped.
		String okayS = text.replaceAll("<password>.*</password>", "<password>*************</password>");
		System.out.println( okayS );
	}
	
	public static void prompt(String s) {
		System.out.print(s);
	}
		
	public static void main( String[] args ) {
		p( "Howdy Sam" );
		p( "<password>In the clear</password>" );
	}
}
