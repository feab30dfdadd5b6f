/*
 * Replays a captured topic dump as publications. main reads topicdumper.log.zip from the working
 * directory, and getMessagesFromZip splits the selected entries into "topic,xml" records. Each
 * record's timestamps are then rewritten by adjustTimes, and sendMessage publishes it through a
 * VisibilityServer connected with getIBMMQProps. main sets the static fields test, dom, pause,
 * logFile and the connection settings before any file is read, and myID drives the ID rewriting
 * done while records are parsed. getMessages parses a plain text file the same way, and
 * receiveMessages prints what a VisibilityClient consumer returns.
 */
package com.obbenor.scc.agent.services.jms;

import com.ibm.icu.util.Calendar;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTStatistic;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MsgGeneratorMQMFT {
    
	/**
	 * Collects the records built by getMessages; being static, it keeps growing across calls, and
	 * main's local list of the same name shadows it.
	 */
	protected static List<String> list = new ArrayList<String>();
	protected static TreeMap<String,VisibilityServerTopic> tm = new  TreeMap<String,VisibilityServerTopic>();
	/**
	 * Set when TEST is true or dom; it suppresses both the sends and the pauses.
	 */
	protected static boolean test = false;
	/**
	 * Set only by TEST=dom; it replaces printing each record with an XML parse check and a
	 * metadata build.
	 */
	protected static boolean dom = false;
	/**
	 * Seconds to sleep every 100 records; main overwrites it from PAUSE, whose default of 0 means
	 * never.
	 */
	protected static int pause = 10;
	/**
	 * Zip entry to replay, taken from the first argument; null (argument ".") means every entry.
	 */
	protected static String logFile = null;

	/**
	 * Start time in milliseconds as text; characters 1 to 12 become the 12-character prefix
	 * stamped into transfer IDs, so rewritten IDs change with each run's start time.
	 */
	protected static String myID = System.currentTimeMillis()+"";

	
    /**
     * Defaults for the IBM MQ connection; main replaces all four when it is given five arguments.
     */
    protected static String host = "mqhost01.example";
    protected static String port = "1414";
    protected static String channel = "SCC.CHL";
    protected static String qMgr = "QM_MQHOST01";


	
	/**
	 * Builds the keys that VisibilityClientTopic.connect reads for IBM MQ from the current static
	 * values, so host, port, channel and qMgr must be final before it is called.
	 */
	protected static Properties getIBMMQProps(String topic) {
		Properties props = new Properties();
        props.setProperty( "JMS_PROVIDER", "IBM_MQ" );
        props.setProperty( "TOPIC_NAME", topic );

        props.setProperty(  "HOST", host );
        props.setProperty(  "PORT", port );
        props.setProperty(  "CHANNEL", channel );
        props.setProperty(  "QUEUE_MANAGER", qMgr );

        props.setProperty( "SUBSCRIBER", "MsgGeneratorMQMFT" );
        
        return props;
	}
	
    protected static void receiveMessages(VisibilityClient consumer, String comment)
            throws Exception {
        System.out.println("About to get messages for " + comment);
        // Asks for at most 100 messages and prints each text received.
        List<String> messages = consumer.receive(100);
        System.out.println("Received message count: " + messages.size());
        for (String message : messages) {
            System.out.println(message);
        }
    }
	
	protected static List<String> getMessagesFromZip(String filename) {

		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(filename));
			StringBuffer sb = new StringBuffer();
			List<String> listx = new ArrayList<String>();
    		ZipEntry ze;
    		String dirName = "";
    		String id = null;
    		// A directory entry only records its name, which the logFile filter accepts as a
    		// prefix, so logFile matches at the archive root or inside the most recent directory.
    		while ((ze = zis.getNextEntry()) != null) {
    			if (ze.isDirectory()) {
    				dirName = ze.getName();
    				continue;
    			}
    			if (logFile != null) {
    				if (!ze.getName().equals(dirName + logFile) && !ze.getName().equals(logFile))
    					continue;
    			}
    			System.out.println("Extracting: " + ze);

    			// An entry whose size the zip leaves unrecorded (-1), or an empty one, is read in 8192-byte pieces.
    			byte[] buf = new byte[ze.getSize() > 0 ? (int)ze.getSize() : 8192];
    			try {
    				int numBytes;
    				while ((numBytes = zis.read(buf, 0, buf.length)) != -1) {
    					sb.append(new String(buf, 0, numBytes, "UTF-8"));
    				}
            		  
    				// Stripping carriage returns makes CRLF dumps split like LF ones, and the -1
    				// split limit keeps trailing empty strings so a final blank line still closes
    				// the last record; sb is cleared so each entry is parsed alone.
    				String t = sb.toString().replaceAll("\\r", "");  // remove any Carriage Return
    				sb = new StringBuffer();
    				String[] temp = t.split("\\n", -1);
    				String topic = null;
    				StringBuffer sb1 = null;

    				for (int i=0;i<temp.length;i++) {
    					String line = temp[i];
    					// Timestamp and TD lines are dropped first, so they never join or close a
    					// record.
    					if (line.startsWith("TD ") || line.startsWith("<!-- TimeStamp:"))
    						continue;
    					// Opens a new record, dropping any unfinished one; the topic is the third
    					// space-separated token, so "<!-- TopicString: SYSTEM.FTE/Transfers/A/B
    					// ..." gives id B (at least four segments), and other topics clear id.
    					if (line.startsWith("<!-- TopicString:")) {
    						sb1 = new StringBuffer();
    						String[] temp1 = line.split(" ");
    						topic = temp1[2];
    						if (topic.startsWith("SYSTEM.FTE/Log") || topic.startsWith("SYSTEM.FTE/Transfers")) {
    							String[] tt = topic.split("/");
    							if (tt.length >= 4)
    								id = tt[tt.length-1];
    							else
    								id = null;
    						}
    						else
    							id = null;
    						continue;
    					}
    					else if (line.trim().equals("1406")) {
    						int i1 = 0;
    						continue;
    					}
                   
    					// A blank line closes the open record as "topic,body"; main splits at the
    					// first comma, so the topic must hold none, and a record still open when
    					// the entry ends is never added.
    					if (line.trim().equals("")) {
    						if (topic != null) {
    							listx.add(topic + "," + sb1.toString());
    							topic = null;
    							sb1 = null;
    						}
    						continue;
    					}
                    	
    					// Lines before any TopicString comment have no open record and are
    					// ignored.
    					if (sb1 != null) {
    						if (id != null) {
    							try {
    								// A 48-character id has its first 12 characters swapped for
    								// myID's 12, keeping its length, wherever it appears; other
    								// ids get the 12 characters prefixed inside ID="..." only, and
    								// a failure leaves the line unchanged.
    								if (id.length() == 48)
        								line = line.replaceAll(id, myID.substring(1,13) + id.substring(12));
    								else
        								line = line.replaceAll("ID=\"" + id + "\"", "ID=\"" + myID.substring(1,13) + id + "\"");
    							}
    							catch (Exception e) {
    								int i1 = 0;
    							}
    						}
    						sb1.append(line);
    						sb1.append("\n");
    					}
    				}
    	
    			} catch (Exception e) {
    				// Any failure while reading or parsing ends the process with status -1, so a
    				// partial record list is never published.
    				System.out.println(e.getMessage());
    				e.printStackTrace();
    				System.exit(-1);

    			}
    		}
    		return listx;

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}
		return null;
	}
	
	/**
	 * Parses the same way as getMessagesFromZip, but takes id only when the topic has exactly four
	 * slash segments and appends the records to the static list, which it returns.
	 */
	protected static List<String> getMessages(String filename) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filename));
		}
		catch (FileNotFoundException fnfe) {
			System.out.println("File " + filename + " does not exist - ERROR");
			// A missing file exits with status 1; other read errors exit with -1 below.
			System.exit(1);
		}
		String line = "";
		String topic = null;
		StringBuffer sb = null;
		String id = null;
		try {
			// The loop ends on the pass after readLine returns null; that null is skipped rather
			// than parsed.
			while (line != null) {
				line = br.readLine();
				if (line == null)
					continue;
				if (line.startsWith("TD ") || line.startsWith("<!-- TimeStamp:"))
					continue;
				if (line.startsWith("<!-- TopicString:")) {
					sb = new StringBuffer();
					String[] temp = line.split(" ");
					topic = temp[2];
					if (topic.startsWith("SYSTEM.FTE/Log") || topic.startsWith("SYSTEM.FTE/Transfers")) {
						String[] tt = topic.split("/");
						if (tt.length == 4)
							id = tt[3];
						else
							id = null;
					}
					else
						id = null;
					continue;
				}
               
				if (line.trim().equals("")) {
					if (topic != null) {
						list.add(topic + "," + sb.toString());
						topic = null;
						sb = null;
					}
					continue;
				}
               
				if (sb != null) {
					if (id != null) {
						try {
							if (id.length() == 48)
								line = line.replaceAll(id, myID.substring(1,13) + id.substring(12));
							else
								line = line.replaceAll("ID=\"" + id + "\"", "ID=\"" + myID.substring(1,13) + id + "\"");
						}
						catch (Exception e) {
							int i = 0;
						}
					}
					sb.append(line);
					sb.append("\n");
				}
			}
       
			br.close();
       
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.exit(-1);
		}
		return list;
   }
	
	protected static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	/**
	 * On each line, rewrites the first value after a fixed year prefix to the local clock plus
	 * five hours, but only if it is 23 characters in sdf layout with T for the space, followed by
	 * Z and a quote. From i, Z then sits at offset 25: the text up to i+2 is kept, 24 new
	 * characters (23 plus Z) are inserted, and the text from i+26 (the closing quote) follows.
	 */
	protected static String adjustTimes(String linex) {

		String[] lines = linex.split("\\n");
		StringBuffer sb = new StringBuffer();
		for (int j=0;j<lines.length;j++) {
			String line = lines[j];

			int i = line.indexOf("=\"2013-");
			if (i > -1) {
				String temp = line.substring(i);
				if (temp.indexOf("Z\"") == 25) {
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.HOUR, 5);
					String dt = sdf.format(cal.getTime());
					dt = dt.replace(" ", "T") + "Z";

					temp = line.substring(0, i + 2);
					temp += dt;
					temp += line.substring(i+26);
				}
				else
					temp = line;
				
				sb.append(temp);
			} else {
				sb.append(line);
			}
        }
		return sb.toString();
	}
	
    /**
     * Skips whitespace-only records, prints the XML unless dom is set, and sends it unless test is
     * set. In dom mode a parse failure prints the XML and exits with status 9; otherwise an
     * MQMFTStatistic is built and its metadata keys are walked.
     */
    protected static void sendMessage(VisibilityServer producer, String xml) throws Exception {
    	
    	if (xml.trim().equals("")) {
    		System.out.println("Skipping empty record");
    		return;
    	}

    	if (!dom)
    		System.out.println(xml);
		
    	if (!test) {
    		producer.send(xml);
    	}
    	if (dom) {
    		try {
				XMLUtil.getDocument(xml, true);
			} catch (ComponentException ce) {
				System.out.println(xml);
				ce.printStackTrace();
				System.exit(9);
			} catch (Exception e) {
				System.out.println(xml);
				e.printStackTrace();
				System.exit(9);
			}
     	
    		MQMFTStatistic stat = new MQMFTStatistic( xml, null );
    		Properties prop = stat.getMetaDataProperties();
    		Set ks = prop.keySet();
    		Iterator it = ks.iterator();
    		while (it.hasNext()) {
    			String key = (String)it.next();
    			if (key.startsWith("0")) {
    				int i = 0;
    			}
    		}
    	}
    }

   public static void main(String[] args) throws Exception {
	   // PAUSE must be an integer or main stops with NumberFormatException; TEST=true only
	   // suppresses sending, while TEST=dom also switches sendMessage to validation.
	   pause = Integer.parseInt(System.getProperty("PAUSE", "0"));
	   if (System.getProperty("TEST", "FALSE").equalsIgnoreCase("true"))
		   test = true;
	   if (System.getProperty("TEST", "FALSE").equalsIgnoreCase("dom")) {
		   test = true;
		   dom = true;
	   }
	   // Accepted forms are one log name ("." for all entries) or that name plus host port qmgr
	   // channel; any other count, including none, prints usage and exits 0.
	   if (args != null && args.length >= 1) {
		   if (!args[0].equals("."))
			   logFile = args[0];
	   }
	   if (args != null && args.length == 5) {
		   host = args[1];
		   port = args[2];
		   qMgr = args[3];
		   channel = args[4];
	   }
	   
	   if (args != null && (args.length != 1 && args.length != 5)) {
		   System.out.println("MsgGeneratorMQMFT usage: <logfileName|*> [host port qmgr channel]");
		   System.exit(0);
	   }
		   
	   System.out.println("Started at " + new Date());

	   long started = System.currentTimeMillis();
	   // Reading comes before connecting, so a bad archive ends the run before any connection is
	   // made.
	   List<String> list = getMessagesFromZip("topicdumper.log.zip");
	   
	   try {
		   Properties props = new Properties();
		   VisibilityServer producer = new VisibilityServerTopic();
		   // Connects to SYSTEM.FTE even in test mode; only the sends are skipped.
		   producer.connect( getIBMMQProps("SYSTEM.FTE") );
           int i=0;
           System.out.println("Publishing " + list.size() + " messages.");
           for (String temp:list) {
               
        	   // Splits at the first comma, so commas inside the XML stay in xml.
        	   String[] temps = temp.split(",", 2);
        	   String topic = temps[0];
        	   String xml = temps[1];
        	   
               if (!test) {
            	   // With PAUSE=10, a 10 s sleep precedes the 100th, 200th and later records.
            	   if (pause != 0) {
            		   i++;
            		   if (i%100 == 0) {
            			   try {
            				   System.out.println("After each 100 messages, pausing for " + pause + " seconds");
            				   Thread.sleep(pause*1000);
            			   } catch ( InterruptedException e ) {
            			   }
            		   }
            	   }
               }
               
               // Times are rewritten at send time, so each record carries the clock of its own
               // publication.
               xml = adjustTimes(xml);
            	   
               sendMessage(producer, xml);
           }

	        producer.disconnect();

	    }
	    catch (Exception e) {
	    	// A connect or publish failure stops the loop, but the summary still reports the full
	    	// record count and the process exits 0.
	    	System.out.println("Error testing: " + e);
	    	e.printStackTrace();
	    }
	    System.out.println();
	    System.out.println("That's all folks!!! at " + new Date());
	    System.out.println("Published " + list.size() + " messages in " + (System.currentTimeMillis()-started)/1000 + " sec.");
	    System.exit(0);
	}
}
