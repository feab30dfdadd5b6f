/*
 * Loads an ap key file through APCheck and prints whether its checks and options pass. Each test
 * method gets the APCheck from APCheck.getInstance and reads settings from the shared
 * APTestParams. It passes this object to load as the APControl callback, whose halt ends
 * waitForPeriodicCheck. The good-key and no-protocol tests go on to checkOptions after
 * initialCheck succeeds. The expired and invalid-product tests expect initialCheck to refuse. main
 * fills APTestParams and then runs goodPermanentKeyTest on a new APTestPylant, not on an
 * APValidate.
 */
package com.obbenor.security.ap.test;

import com.obbenor.log.LogProxy;
import com.obbenor.security.ap.APCheck;
import com.obbenor.security.ap.APControl;
import com.obbenor.security.ap.APType;
import com.obbenor.security.ap.EType;
import com.obbenor.security.ap.NType;

import java.security.Provider;
import java.security.Security;

/** 
 * APValidate loads an ap key file and checks its options
 */
public class APValidate implements APControl
{
  /**
   * Flag that halt raises; it is the only exit from the waitForPeriodicCheck loop.
   */
  private boolean stop = false;
  private APCheck ap = null;
  private APTestParams params = null;
  /**
   * These fields hold the seat count, port and address parsed by checkOptions.
   */
  private int seats = 0;
  private int port = 0;
  private String hostAddr = "";

  static
  {
    try
    {
        Provider p = null;
        Security.addProvider( p );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public APValidate(String testName)
  {
  }
  
  /**
   * Queries four option names in a fixed order and prints each one's third token. A missing option
   * only prints a message, so the later lookups still run.
   */
  private void checkOptions (boolean isB2Bi)
  {
    APCheck myAP=null;
    try
    {
      LogProxy logger=null;
      myAP = APCheck.getInstance( logger);
    }
    catch (Exception e)
    {
      fail("Failed to get LogProxy!");
    }
    String option;
        // Each name ends in a space, and the space is part of the string sent to searchOption.
        option="FTP-PLUS ";
        APType apt = myAP.searchOption(option);
        if  ( apt != null ) 
        {
          NType nt = (NType)apt; 
          System.out.println(nt.getDate()); 
          // The date token is read as the seat count. A non-NType result throws
          // ClassCastException, and a non-numeric token throws NumberFormatException; neither is
          // caught here.
          seats = Integer.parseInt(nt.getDate());
        }  
         else
         {
           fail("*** Option/Component: " + option + " not allowed! ***");
         }
         option="FTP-PLUS-SD-ADDR ";
         apt = myAP.searchOption(option);
         if  ( apt != null ) 
         {
           EType et = (EType)apt; 
           System.out.println(et.getDate()); 
           // The address is the date token taken unchanged, so hostAddr keeps its empty default if
           // the option is missing.
           hostAddr = et.getDate();
         }  
         else
         {
           fail("*** Option/Component: " + option + " not allowed! ***");
         }
         
         option="FTP-PLUS-SD-PORT ";
         apt = myAP.searchOption(option);
         if  ( apt != null ) 
         {
           NType nt = (NType)apt; 
           System.out.println(nt.getDate()); 
           // Same rule as the seat count: the token must be an integer, for example "1364" gives
           // port 1364.
           port = Integer.parseInt(nt.getDate());
         }  
         else
         {
           fail("*** Option/Component: " + option + " not allowed! ***");
         }
      option="CPU-ID ";
      apt = myAP.searchOption(option);
      if  ( apt != null ) 
      {
         EType et = (EType)apt; 
         System.out.println(et.getDate()); 
      }  
      else
      {
         fail("*** Option/Component: " + option + " not allowed! ***");
      }
    }
  
  /**
   * Passes only when the fixed expired-key file loads and then fails initialCheck with the product
   * alone.
   */
  public void expiredKeyTest()
  {
    String expiredKey = "keyexpiredhalt.txt";

    try
    {
      LogProxy logger=null;
      ap = APCheck.getInstance( logger );
    }
    catch (Exception e)
    {
      fail("Failed to get LogProxy!");
    }
    APTestParams params = APTestParams.getInstance();
    if  ( params == null )
       fail("expired key test failed to get LMTestParams!");
    else
    {
      if ( ap.load(expiredKey,this) )
      {
        if ( ap.initialCheck( params.getProduct() ))
           fail("expired key action = halt test failed!");
      }
      else
       fail("expired key action = halt test LMKey load failure!");
    }
  }
  
  /**
   * Prints the message and returns, so no test stops at its first failure.
   */
  public void fail(String s)
  {
    System.out.println(s);
  }

  public void goodPermanentKeyTest()
  {
    try
    {
      LogProxy logger=null;
      ap = APCheck.getInstance(logger);
    }
    catch (Exception e)
    {
      fail("Failed to get LogProxy!");
    }
    APTestParams params = APTestParams.getInstance();
    if ( params == null ) 
        fail("good permanent key test failed to get LMTestParams!");
    else
    {
      System.out.println("Key File: " + params.getKeyFile());
      System.out.println("Product: " + params.getProduct() );
      System.out.println("Interval: " + params.getInterval() );
      if  ( ap.load(params.getKeyFile(), this) )
      {
        // The option checks run only after both load and initialCheck return true.
        if ( ap.initialCheck(params.getProduct(), params.getInterval()) ) 
        {
          checkOptions(false);
        }
        else
          fail("good permanent key test initialCheck() failure!");
      }
      else
        fail("good permanent key test LMKey load failure!");
    }
  }

  //callback
  public void halt()
  {
    // Sets the flag without waking the waiting thread, so the loop notices it after its current
    // wait returns.
    System.out.println("*** Periodic check invoke halt! ***");
    stop = true;
  }

  /**
   * Expects initialCheck to refuse the configured product with the fixed key file, and reports
   * failure if it is accepted.
   */
  public void invalidProductKeyTest()
  {
    String mailbox = "b2biskey.txt";

    try
    {
      LogProxy logger=null;
      ap=APCheck.getInstance(logger);
    }
    catch (Exception e)
    {
      fail("Failed to get LogProxy!");
    }
    APTestParams params = APTestParams.getInstance();
    if  ( params == null )
       fail("invalid product test failed to get LMTestParams!");
    else
    {
      if ( ap.load(mailbox,this) )
      {
        if ( ap.initialCheck(params.getProduct()) )
          fail("invalid product test initialCheck() failure!");
      }
      else
       fail("invalid product test LMKey load failure!");
    }
  }

  
  /**
   * Parses up to four positional arguments, with each used only when all earlier ones are present.
   * A bad interval falls back to 0.
   */
  public static void main (String[] args)
  {
    String apKey = "c:\\download\\host_apkey_file2";
    String product = "DIRECT";
    String component=null;
    APTestPylant aptest = new APTestPylant("xyz");
    String platform = "OS390";
    int checkInterval=0;
    APTestParams params = APTestParams.getInstance();
    if ( args.length > 0 )
    {
      apKey = args[0];
      if ( args.length > 1 )
      {
        product = args[1];
        if ( args.length > 2 )
        {
          component = args[2];
          if ( args.length > 3 )
          {
           try
            {
             checkInterval=Integer.parseInt(args[3]);
            }
            catch (Exception e)
            {
            }
          }
        }
      }
    }
    // Stores the settings before the test runs, since the test reads them back through
    // APTestParams.getInstance.
    params.load(apKey, product, component, checkInterval);
    aptest.goodPermanentKeyTest();
  }

 
  public void noProtocolKeyTest()
  {
    String noProtocol = "keynoprotocol.txt";

    try
    {
      LogProxy logger=null;
      ap=APCheck.getInstance(logger);
    }
    catch (Exception e)
    {
      fail("Failed to get LogProxy!");
    }
    APTestParams params = APTestParams.getInstance();
    if  ( params == null )
       fail("key no protocol test failed to get LMTestParams!");
    else
    {
      if ( ap.load(noProtocol,this) )
      {
        if ( ap.initialCheck(params.getProduct(), params.getInterval()) )
        {
          checkOptions(false);
        }
        else
          fail("key no protocol test initialCheck() failure!");
      }
      else
        fail("key no protocol test LMKey load failure!");
    }
  }
  

  /**
   * Waits on this object's monitor, which needs the synchronized modifier, and loops until stop
   * turns true. Each pass prints a line before and after the wait.
   */
  synchronized void waitForPeriodicCheck()
  {
      //1 hour 1 minute
    long interval = 3660000;

    while ( ! stop )
    {
      try
      {
        System.out.println("Before wait for one period and no shut down!");
        //wait for an hour plus one minute
        this.wait(interval);
        if ( ! stop )
          System.out.println("Wait for one period and no shut down!");
        else
          System.out.println("Wait for one period and halt was invoked! Shutting down!");
      }
      catch (Exception e)
      {
        // After an exception, the loop goes on while stop is false, so an interrupt does not end
        // the wait.
        System.out.println(e.getMessage());
        e.printStackTrace();
        this.fail("wait for period check catches exception! " + e.getMessage() );
      }
    }
  }
   

}
