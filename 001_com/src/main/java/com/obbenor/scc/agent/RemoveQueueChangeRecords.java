/*
 * A standalone tool that copies each file accepted by the ".txt" filter in a fixed directory to a
 * name ending in ".new", dropping every line that contains "QCEX".
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public class RemoveQueueChangeRecords
{
	public static void main(String [] args)
	{	
		File rootFile = new File("C:/fix");
		FileNameExtensionFilter filter = new FileNameExtensionFilter(".txt");
		// listFiles returns null when the directory is missing or unreadable, and then no files
		// are processed.
		File [] filesArray = rootFile.listFiles(filter);
		
		if(null != filesArray)
		{
			p(filesArray.length+" Mock Node files found.");
			
			for(int i = 0; i < filesArray.length; i++)
			{
				SCCBufferedReader in = null;
				PrintWriter fout = null;
				try
				{
					String fileName = filesArray[i].getName();
					in = new SCCBufferedReader( new FileReader(filesArray[i]));
					String line = null;
					
					// A bare file name is resolved against the working directory, not the source
					// directory.
					fout = new PrintWriter(new FileOutputStream(fileName+".new"));
					while(null!=(line=in.readLine()))
					{
						if(-1==line.indexOf("QCEX"))
						{
							fout.println(line);
						}
					}
				}
				catch(Throwable t)
				{
					t.printStackTrace();
				}
				finally
				{
					// A failure on one file is only printed, so the loop goes on to the next file.
					if(null != fout)
					{
						fout.close();
					}
					try
					{
						if(null != in)
						{
							in.close();
						}
					}
					catch(Throwable t)
					{
						t.printStackTrace();
					}
				}
			}	
		}
	}
	
	public static void p(String message)
	{
		System.out.println(message);
	}
}
