/*
 * Converts a license text file into Java source for a class named LicenseAgreementCCenter, whose
 * agreement array holds the license lines. It takes the input file name and the output file name
 * as its two arguments. It prepends a notice line and two blank lines, copies every input line
 * with double quotes turned into '~', and adds a trailing blank line. It then writes the class.
 * Failing to open the input or write the output prints the exception and exits with status 16.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This program is used to help build the LicenseAgreement classes.  Give it a license text file and it
 * will output a Java class file with the license lines inlined into a Java variable.
 */
class BuildLicenseAgreement
{
	 public BuildLicenseAgreement()
	 {
	 }

	 /**
	  * input: input filename, target output java class full file name
	  */
	 public static void main(String[] args) 
	 {
		File fn = new File(".\\cdftp.log");		
		System.out.println(fn.getAbsoluteFile());

		String inputFullFileName = null; 
		String outputFullFileName = null; 
		String productName = null;

		// Both arguments are required; with fewer than two, an ArrayIndexOutOfBoundsException ends
		// the program.
		inputFullFileName = args[0];
		outputFullFileName = args[1];
		productName = "CCenter";
		
		Vector v = new Vector(200);
		SCCBufferedReader bf = null;
		try
		{
			bf = new SCCBufferedReader(new FileReader(inputFullFileName));
		}
		catch (FileNotFoundException ex)
		{
			System.out.println(ex);
			System.exit(16);
		}

		String line = null;
		try
		{
			v.add("You must read this entire agreement before accepting the agreement.");
			v.add("");
			v.add("");
			for (;;)
			{
				line = bf.readLine();
				if (line == null) break;
				if (line.length() > 0)
				{
					// Replacing quotes with '~' lets each line sit inside a generated Java string
					// literal without ending it early.
					line = line.replace('"', '~');
				}
				v.add(line);
			}
			v.add("");
			bf.close();
		}
		catch (IOException ex3)
		{
		}

		v.trimToSize();
		String[] lines = new String[0];
		lines = (String[])v.toArray(lines);

		// The old file is deleted first because RandomAccessFile in "rw" mode does not truncate.
		// Without this, leftover bytes from a longer earlier file would follow the new class.
		if (new File(outputFullFileName).exists())
		{
			new File(outputFullFileName).delete();
		}
		RandomAccessFile out = null;
		try
		{
			out = new RandomAccessFile(outputFullFileName, "rw");
		}
		catch (IOException ex2)
		{
			System.out.println(ex2);
			System.exit(16);
		}

		try
		{
			out.writeBytes("package com.obbenor.scc.common;\r\n");
			// The class name joins a fixed prefix with productName, giving
			// LicenseAgreementCCenter.
			out.writeBytes("class LicenseAgreement"+productName+" {\r\n");
			out.writeBytes("String[] agreement = {\r\n");
			// Every element but the last is followed by a comma. For three lines the output is
			// "a",\r\n"b",\r\n"c"\r\n.
			for (int i=0;i<v.size();i++)
			{
				out.writeBytes("\"" + (String)v.elementAt(i) + "\"");
				if (i != (v.size()-1)) out.writeBytes(",\r\n");
				else out.writeBytes("\r\n");
			}
			out.writeBytes("};\r\n");
			out.writeBytes("public LicenseAgreement"+productName+"() {\r\n");
			out.writeBytes("super();\r\n");
			out.writeBytes("}\r\n");
			out.writeBytes("public String[] getLicenseAgreement() {\r\n");
			out.writeBytes("return agreement;\r\n");
			out.writeBytes("}\r\n");
			out.writeBytes("}\r\n");    
			out.close();
		}
		catch (IOException ex2)
		{
			System.out.println(ex2);
			System.exit(16);
		}
	 }	
}
