package com.obbenor.scc.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Utility class to read a text file containing the license agreement
 * and convert it into a 'Java-accessible file' which is referenced by the code.
 * 
 * Use this class whenever the license agreement has changed or been updated.
 * 
 */
class BuildLicenseAgreement {

	public BuildLicenseAgreement() {
		super();
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		File f = new File(".\\cdftp.log");
		System.out.println(f.getAbsoluteFile());
		// Both arguments are required; running with fewer than two throws
		// ArrayIndexOutOfBoundsException.
		String fn = args[0];					// license agreement text file name
		String fno = args[1];					// file name of the 'Java-accessible' file that the code will reference
		String prod = "CCenter";				// product identification
		Vector v = new Vector(200);
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( fn ) );
		} catch( FileNotFoundException fnfe ) {
			System.out.println( fnfe );
			System.exit( 16 );
		}

		try {
			// The generated array always starts with this notice and two empty lines, and the
			// blank added at end of input makes it end with one empty line.
			v.add( "You must read this entire agreement before accepting the agreement." );
			v.add( "" );
			v.add( "" );
			while( true ) {
				String ss = in.readLine();
				if( ss == null ) {
					v.add( "" );
					break;
				}
				if( ss.length() > 0) {
					// Each line becomes a Java string literal in the generated source, so a double
					// quote would end the literal early; it is replaced by '~' instead.
					ss = ss.replace( '\"', '~' );
				}
				v.add( ss );
			}
			in.close();
		} catch( IOException ioe ) {
		}

		v.trimToSize();
		String[] apKeyArray = new String[ 0 ];
		String[] agree = (String[])v.toArray( apKeyArray );
		
		// A RandomAccessFile opened with "rw" does not truncate, so an older, longer file would
		// leave stale bytes after the new content; deleting first avoids that.
		if( (new File( fno )).exists() ) (new File( fno )).delete();

		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile( fno, "rw" );
		} catch( IOException ioe ) {
			System.out.println( ioe );
			System.exit( 16 );
		}
		
		try {
			out.writeBytes("package com.obbenor.scc.common;\r\n");
			out.writeBytes("class LicenseAgreement" + prod + " {\r\n");
			out.writeBytes("String[] agreement = {\r\n");
			for( int i = 0; i < v.size(); i++ ) {
				out.writeBytes( "\"" + (String)v.elementAt( i ) + "\"" );
				if( i != v.size() - 1 ) out.writeBytes( ",\r\n" );
				else out.writeBytes( "\r\n" );
			}
			out.writeBytes("};\r\n");
			out.writeBytes( "public LicenseAgreement" + prod + "() {\r\n" );
			out.writeBytes( "super();\r\n" );
			out.writeBytes( "}\r\n" );
			out.writeBytes( "public String[] getLicenseAgreement() {\r\n" );
			out.writeBytes( "return agreement;\r\n" );
			out.writeBytes( "}\r\n" );
			out.writeBytes( "}\r\n" );
			out.close();
		} catch( IOException ioe ) {
			System.out.println( ioe );
			System.exit( 16 );
		}
	}
}
