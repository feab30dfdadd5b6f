package com.obbenor.scc.utility.batch;

import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/*
This class provides a simple method to prompt for and
read a password from an interactive session and return
the value.
When no console is available, there is no "mute" for standard input,
so we instead start a thread which prints a backspace and a space
every millisecond until we are done.
Therefore, note that this sort of interactive entry
of passwords is usable only in an interactive session.
*/
public class BatchPassword implements Runnable
{
	// flag identification necessary to stop the loop.
        private static volatile boolean quit = false;
        private static String prompt = "Enter password ********\r";
        // One reader is shared so that lines it has buffered are kept for later reads.
        private static SCCBufferedReader br;

/**************************************************************************
    Method to get a String from standard input.
    Returns null in the event of an IOException.
 *************************************************************************/
	public static String readString()
	{
		// Returns null at end of input as well as on an IOException.
		if (br == null)
		{
			InputStreamReader is = new InputStreamReader(System.in);
			br = new SCCBufferedReader(is);
		}
		try
		{
			return br.readLine();
		}
		catch(IOException ioe)
		{
			System.err.println("IO Exception in readString");
			return null;
		}

	}//	public static String readString()


	public static String getPassword(final String prompt)
	{
			String pw;
			// System.console() is null when no interactive console is attached, for example when
			// input is piped or redirected.
			Console console = System.console();
			if(console != null)
			{
				System.out.println(prompt);
			    char[] tempPass = console.readPassword();
			    // readPassword returns null at end of input, and that null is passed on to the
			    // caller.
			    if (tempPass == null) return null;
			    pw = new String(tempPass);
			}
			else
			{
				// The flag is static and left true by the previous call. It must be cleared before
				// starting the thread, or the masking loop would stop at once.
				quit=false;
				BatchPassword.prompt = prompt + " ";
				Thread bpw =
    				new Thread(new BatchPassword());

				System.out.println(prompt);
				bpw.start();

				// get password from standard input
				pw=BatchPassword.readString();

				// get rid of this thread, we don't need it anymore
				quit=true;
				try{
					// Waiting lets the masking thread print its closing line before the caller
					// writes anything further.
					bpw.join();
				}catch(Exception sbe){}
			}
			return pw;
	}// 	public static String getPassword(final String prompt)

	/**
	 * Execute thread
	 */
	@Override
	public void run()
	{
		// Printing a backspace and a space every millisecond overwrites whatever the terminal
		// echoes, so typed characters do not stay visible.
		while(!quit)
		{
			System.out.print("\b ");
			//TODO: Print SPACE on Windows.
			try{Thread.sleep(1);}catch(InterruptedException ie){}
		}
		//Allowed system.out, print replacement and end of line
		 System.out.println("\b");
	}

/**************************************************************************
    Convenience to reads an int from standard input.

    Function takes no arguments.

    Function returns the next integer from standard input.
    Returns the integer -1 in the event of any exception.
 *************************************************************************/
public static int readInt()
   {
   int input = -1;

   try
      {
      // A null line (end of input) also makes parseInt throw, so it yields -1. An entered "-1"
      // cannot be told apart from a failure.
      input = Integer.parseInt(BatchPassword.readString());
      }
   catch(Exception e)
      {
      input = -1;
      }

   return input;
   }

/**************************************************************************
    Convenience to print a String to standard output.

    Function takes a single argument -- the String to be printed.

    Function does not return a value.
    Important -- String is sent to standard output (i.e., System.out),
    not standard error (i.e., System.err).
 *************************************************************************/
public static void p(final String s)
   {
   System.out.println(s);

   }

/**************************************************************************
    Convenience to prompt for user input on standard output.

    Function takes a single argument -- the String to be printed.

    Function does not return a value.
    Important -- String is sent to standard output (i.e., System.out),
    not standard error (i.e., System.err).

    Note: A small practical difference between the prompt method
    and the p method is that the prompt method
    doesn't generate an end of line character.  The user's input
    will thus be placed on the same line as the prompt itself,
    appearing to the user more or less like the prompt is part of the input.
    The p method, on the other hand, will always generate an end of line.
 *************************************************************************/
public static void prompt(final String s)
   {
   System.out.print(s);
   }
}//public class BatchPassword implements Runnable
