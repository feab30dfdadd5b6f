/*
 * Drains one process stream on its own thread, logging each line at info level with the operation
 * name and a stream label as prefix. If setStoreStreamResult was called before start, the lines
 * are also concatenated with no separator, so lines a and b give "ab". gotSome turns true at the
 * first line. Read gotSome and getStreamResult after join.
 */
package com.obbenor.component.rule.action;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.rule.util.RuleMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamConsumer extends Thread
{
    private static final Logger logger =
      Logger.Factory.getLogger(StreamConsumer.class);
    private InputStream is;
    private String      processStreamType;
    public  boolean     gotSome = false;
    private String userOp = "";
	private boolean storeStreamResult;
	private String streamResult = "";


    /**
     * constructor for this class
     */
    public StreamConsumer(InputStream is, String processStreamType, String userOperation)
    {
        // The thread name carries the operation, so each consumer thread can be told apart by the
        // command it drains.
        super("StreamConsumerThread - " + userOperation);
        this.is = is;
        this.processStreamType = processStreamType;
        this.userOp = userOperation;
    }

    /**
     * Reads the stream line by line and logs each line.
     */
    @Override public void run()
    {
        InputStreamReader isr = null;
        SCCBufferedReader br = null;

        try
        {
            isr = new InputStreamReader(is);
            br = new SCCBufferedReader(isr);

            String line = null;
            String info = this.userOp + " " + this.processStreamType + "-->";

            // readLine returns null at end of stream, once the process closes its side, which ends
            // the loop.
            while((line = br.readLine()) != null)
            {
                logger.info(info + line);
                if(storeStreamResult)
                	streamResult = streamResult + line;
                this.gotSome = true;
            }
        }
        catch(IOException ioe)
        {
          // A read failure is logged with RULE011E, the operation and the label, and it stops the
          // draining.
          logger.error(
            new RuleMessage("RULE011E", Array.ofString(this.userOp, this.processStreamType)),ioe);
        }
        finally
        {
          // Each reader is closed in its own try, so a failure closing one does not skip the
          // other. Any error while closing is discarded.
          try
          {
            br.close();
            br = null;
          }
          catch(Throwable ex)
          {
            br = null;
          }

          try
          {
            isr.close();
            isr = null;
          }
          catch(Throwable ex)
          {
            isr = null;
          }
        }
    }
    
    /**
     * Call this before start to capture every line, because the flag is checked once per line as
     * lines arrive.
     */
    public void setStoreStreamResult( ){
    	storeStreamResult=true;
    }
    
    public String getStreamResult( ){
    	return streamResult;
    }

}
