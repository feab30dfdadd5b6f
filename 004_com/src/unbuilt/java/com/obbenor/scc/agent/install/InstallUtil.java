package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

   /**
 *  Installer Utilities.
 */
public class InstallUtil 
{
  
  public static String ERROR_WARNING = "*********************** E R R O R *************************** ";

  // Single reader over the console so lines buffered ahead are not lost between calls.
  private static final BufferedReader CONSOLE_READER = new BufferedReader(new InputStreamReader(System.in));
  /*
   * Installer requires users to interact through the console. Two primary functions are needed:
   *  o readString()
   *  o p()
   */
  
  /**
   * readString - reads a String from the input stream
   */
  public static String readString() 
  {

    // Returns one line without its terminator, or null at end of input or on an IO error.
    BufferedReader br = CONSOLE_READER;

    try {
      return br.readLine();
    } catch (IOException ioe) {
      System.err.println("IO Exception in readString");
      return null;
    }
  }
  
  /**
   * p - prints to the output stream, including a new line.
  */
  public static void p(String s) 
  {
      System.out.println(s);
  }

  /**
   * prompt - prints the given prompt, without a new line.
   */
  public static void prompt(String s) 
  {
      System.out.print(s);
  }
  
  /**
   * overrideInstallStep  - allows the user a chance to continue over validation checks
   */
  public static boolean overrideInstallStep(String warnMessage, String prompt)
  {
      // Keeps asking until the first answer is Y or N and the confirmation is anything but N. Any
      // other text, such as "ok", counts as confirming. The result follows the first answer, not
      // the confirmation.
      boolean override = false;
      InstallUtil.BL();
      // if warnMessage is not blank, print it.
      if (null != warnMessage && !warnMessage.trim().equals("")) {
         InstallUtil.p(warnMessage);
         InstallUtil.p("");
      }
      
      String ans = "N";
      String userInput = "N";
      // Answers that are neither Y nor N re-prompt without asking for confirmation.
      while(ans.toUpperCase().equals("N"))
      {
          InstallUtil.prompt(prompt);
          userInput = InstallUtil.readString();
          if (userInput == null)
          {
              return false;
          }
          if (userInput != null
              && (userInput.compareToIgnoreCase("Y") == 0 || userInput
                  .compareToIgnoreCase("N") == 0))
          {
              InstallUtil.p("");
              InstallUtil.prompt("Are you sure(Y/N)?");
              ans = InstallUtil.readString();
              if (ans == null)
              {
                  return false;
              }
          }
      }
      // The loop exits only after a Y or N answer, so userInput is one of those here.
      if (userInput.equalsIgnoreCase("Y"))
      {
          override = true;
      }else 
      {
          override = false;
      }
    return override;
  }
  
  /**
   * displayTitle
   * Displays a standard title for each configuration step.
   */
   public static void displayTitle(String s) 
   {
     p("");
     p("--------------------------------------------------------------------");
     p("Config step : " + s);
     p("--------------------------------------------------------------------");
   }
  
   /**
   * BL - prints a blank line
   */
   public static void BL() 
   {
     p("");
   }
   
   /**
    * halt
    * 
    * terminates the installer, optionally displaying an error.
    */
   public static void halt(String s, Throwable t, int exitCode) 
   {
       BL();
       p(ERROR_WARNING);
       p(s);
       if (null != t) 
       {
           p("Error : " + t.getMessage());
       }
       else 
       {
           p("Error =  null");
       }
       BL();
       p("Exiting configuration process ...Please check log file");
       BL();
       System.exit(exitCode);
   }
    
   /**
    * Logs a title row to the log file.
    * @param logger
    * @param msg
    */
    public static void logTitle(Logger logger, String msg)
    {
        logger.info("");
        logger.info("###############################################################");
        logger.info("Config Step --- " + msg + " ---");
        logger.info("###############################################################");
   }
       
       
   /**
    * Accepts only values in int range with an optional sign. "-5" passes, but "2147483648" and
    * "1.5" fail, and a null argument also returns false. A failure prints a console message.
    */
   public static boolean isNumeric(String s)
   {
	   try {
		   Integer.parseInt(s);
	   } catch (NumberFormatException e) {
		   p("Value specified not numeric: " + s);
		   return false;
	   }
	   return true;
   }
}
