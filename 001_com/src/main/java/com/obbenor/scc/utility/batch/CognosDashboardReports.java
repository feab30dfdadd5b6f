/*
 * Extracts report definitions from an exported zip for storage as files. unZip reads the
 * package1.xml entry into a string, and getReports cuts each XML-escaped report out of it,
 * unescapes it, swaps the database user schema for an &db; placeholder and re-escapes comparison
 * operators. Reports whose name starts with "CD " or "SFG " are written by writeReport to a file
 * named after the report. The zip path and output directory come from two arguments or, otherwise,
 * from console prompts.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.scc.agent.install.InstallUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CognosDashboardReports {

	public static void main(String[] args) {
		CognosDashboardReports cdr = new CognosDashboardReports();
		cdr.run(args);
	}
	
	
	void run(String[] args) {
		String reportFile = null;
		String outputDir = null;
		
		System.out.println("Usage: <full path and name of cognos exported reports file> <path of directory to place extracted reports>");
		System.out.println("");
		System.out.println("  Used to extract Cognos reports into Control Center structure for CVS.");
		System.out.println("  Reports have db name as &db;");
		System.out.println("  When the IBM Control Center engine comes up, the reports are modified and added to Cognos.");
		System.out.println("");
	
		// Exactly two arguments are needed; any other count falls back to prompting for both
		// values.
		if (null != args && args.length == 2) {
			reportFile = args[0];
			outputDir = args[1];
		}
		else {

			System.out.print("Enter full path and name of report zip file: ");
			reportFile = InstallUtil.readString();
			System.out.print("Enter full path of directory to output reports: ");
			outputDir = InstallUtil.readString();
			
		}
		
		String package1 = unZip(reportFile);
		
		getReports(package1, outputDir);
		
	}

	void getReports(String package1, String outputDir) {
		
		String pack1 = package1;
		
		boolean through = false;
		
		
		while (!through) {
			
			// Reports sit XML-escaped inside value elements. Each pass takes from "&lt;report " up
			// to the next "</value>", which must exist, or substring throws.
			int ix = pack1.indexOf("&lt;report ");
			
			if (ix == -1) {
				System.out.println("Finished");
				return;
			}
			// Dropping everything before the match keeps each search moving forward through the
			// package.
			pack1 = pack1.substring(ix);
			
			ix = pack1.indexOf("</value>");
			
			String report = pack1.substring(0, ix);

			// The remainder starts at "</value>", so the next indexOf finds the report after this
			// one.
			pack1 = pack1.substring(ix);
			
			// &amp; is decoded last so that "&amp;lt;" becomes the text "&lt;" rather than "<".
			report = report.replaceAll("&lt;", "<");
			report = report.replaceAll("&gt;", ">");
			report = report.replaceAll("&quot;", "\"");
			report = report.replaceAll("&amp;", "&");
			
			// A schema prefix such as "[dbuser].TABLE" becomes "[&db;].TABLE".
			report = report.replaceAll("\\[dbuser\\]\\.", "[&db;].");
			report = report.replaceAll("\\[dbuser54n\\]\\.", "[&db;].");
			
			// Operators inside expressions are re-escaped so the written report stays valid XML;
			// for example "a <> b" becomes "a &lt;&gt; b".
			report = report.replaceAll(">=", "&gt;=");
			report = report.replaceAll("<=", "&lt;=");
			report = report.replaceAll("<>", "&lt;&gt;");
			
			String name = new String(report);
			
			// The name is taken between the first reportName tags and used unchanged as the file
			// name.
			ix = name.indexOf("<reportName>");
			name = name.substring(ix + "<reportName>".length());
			ix = name.indexOf("</reportName>");
			name = name.substring(0,ix);
			// Reports with other names are skipped, but the loop still moves past them.
			if (name.startsWith("CD ") || name.startsWith("SFG ")) {
				System.out.println(name);
				
				writeReport(outputDir, name, report);
				
			}
		}
	}
	
	void writeReport(String outputDir, String name, String report) {
		try {
			
			// The path is joined with "/", and an existing file of the same name is overwritten;
			// on an error the stack trace is printed and the next report is still processed.
			FileWriter outFile = new FileWriter(outputDir + "/" + name);
			PrintWriter out = new PrintWriter(outFile);

			out.print(report);
			out.close();
		}
		catch (Exception ignored) {
			ignored.printStackTrace();
		}

	}
	
	/**
	 * Scans entries in order and reads only the entry named exactly "package1.xml" into memory,
	 * 2048 bytes at a time. It returns null if that entry is absent or reading fails, and the text
	 * is decoded with the platform default charset.
	 */
	String unZip(String arg) {
		int BUFFER = 2048;
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(arg);
			zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry entry; 
			while ((entry = zis.getNextEntry()) != null) {				
				System.out.println("Extracting: " + entry);
				
				byte[] data = new byte[BUFFER];
				
				String name = entry.getName();
				
				if (entry.getName().equals("package1.xml")) {
					
					ByteArrayOutputStream sb = new ByteArrayOutputStream();
					int count;
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						sb.write(data, 0, count);
					}
					
					zis.close();
					return new String(sb.toByteArray());
				}
			}
			zis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closing the zip stream also closes the file stream it wraps, so the file stream is
			// closed directly only when the zip stream was never created.
			try {
				if (zis != null) {
					zis.close();
				}
				else if (fis != null) {
					fis.close();
				}
			}
			catch (IOException ignored) {
			}
		}
		return null;
	}
}
