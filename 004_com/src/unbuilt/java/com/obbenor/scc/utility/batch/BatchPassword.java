package com.obbenor.scc.utility.batch;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Masks password entry when there is no console by running a thread that keeps printing backspace
 * and space.
 */
public class BatchPassword implements Runnable {
    // stop spinning when quit=true
    private static volatile boolean quit = false;
    private static String prompt = "Enter password ********\r";
    // One reader is shared so that lines it has buffered are kept for later reads.
    private static BufferedReader br;

    // Reads one line from standard input.
    public static String readString()
    {
        if( br == null )
        {
            InputStreamReader is = new InputStreamReader( System.in );
            br = new BufferedReader( is );
        }

        try
        {
            return br.readLine();
        }
        catch( IOException ioe )
        {
            System.err.println( "IO Exception in readString" );
            return null;
        }

    }
    
    // Uses the Console when available, otherwise masks input with a background thread.
    public static String getPassword(String prompt) 
    {
        // System.console() is null when input or output is redirected, for example through a pipe.
        Console console = System.console();
        
        if (console != null) 
        { // If we can use the system console
            
            System.out.println(prompt);
            // readPassword returns null at end of stream; that null is passed on to the caller.
            char[] tempPass = console.readPassword(); 
    
            if (tempPass == null)
            {
                return null;
            }
            else
            {
                return new String(tempPass);
            }
        }
        else    // no console available
        {      
            // quit is reset so a later call masks again after an earlier call has set it.
            quit = false;
            BatchPassword.prompt = prompt + " ";
            
            Thread bpw = new Thread(new BatchPassword());
            System.out.println(prompt);    
            bpw.start(); // start eating *s 
    
            String pw = readString();
            // Setting quit and then joining waits for the masking thread to print its final line
            // break before the password is returned.
            quit = true; // stop eating *s 
            try {bpw.join();} catch (Exception ignored) {}
    
            return pw;
        }
    } 

    // Keeps overwriting typed characters until quit is set.
    @Override
    public void run() 
    {
        while(!quit) {
            // About every millisecond, the backspace moves the cursor back one column and the
            // space blanks the character just typed.
            System.out.print("\b "); // print space over *, & keep erasing with next space
            try {Thread.sleep(1);}
            catch (InterruptedException e) {}
        }
        System.out.println("\b");
    }  
    

    /**
     * Returns -1 for missing or non-numeric input, which cannot be told apart from a typed -1.
     */
    public static int readInt()
    {
        int input = -1;
        try
        {
            input = Integer.parseInt( readString() );
        }
        catch( Exception e )
        {
            input = -1;
        }        
        
        return input;
    }

    public static void p( String s )
    {
        System.out.println( s );
    }

    public static void prompt( String s )
    {
        System.out.print( s );
    }


}
