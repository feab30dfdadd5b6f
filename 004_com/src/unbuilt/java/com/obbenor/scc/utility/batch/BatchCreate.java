/*
 * Runs a batch script against a remote management server. main reads the connection settings and
 * the script path, the constructor connects, and runScript drives everything else through a
 * BatchServiceProxy. Each script block names a template with COPY and lists &keyword=value
 * substitutions that edit the template text in sb. The block ends with a command keyword from
 * commandMap, which validates the text, picks up its id, and creates, updates or deletes the
 * object. SYNCH lines go straight to the proxy, and most errors print a message and exit the
 * process.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.component.common.util.XMLUtil;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.MBeanException;

public class BatchCreate {
    /**
     * The suffixes begin with a space because they are appended directly to a type name. For
     * example, a Rule create produces "Rule creation succeeded".
     */
    public static final String UPDATE = " update";
    public static final String CREATION = " creation";
    public static final String DELETION = " deletion";
    public static final String SYNCH = " synch";
    /**
     * Compared case-insensitively with the optional sixth argument. When they match, create blocks
     * delete instead and update blocks are skipped.
     */
    public static final String DELETE = "delete";
    public static final String SUCCEEDED = " succeeded";
    public static final String FAILED = " failed";
    
    /**
     * validateXML searches for these tags, and the value is the text between the tag and the next
     * '<'.
     */
    static final String SERVICEID = "<serviceId>";
    static final String ID = "<id>";
    
    BatchServiceProxy batchProxyService = null;
    /**
     * Id of the current object. getTemplate resets it to empty, then an &id substitution or
     * validateXML sets it, and it is used for deletes and in result messages.
     */
    String id = "SLC_WC5";
    String fileName = "";
    /**
     * validateXML copies sb into this field. create, update and getValue read this copy, not sb.
     */
    String xml = "";
    StringBuffer sb = new StringBuffer();

    /**
     * These settings are static so that main can fill them from the arguments before the
     * constructor reads them.
     */
    static RemoteMBeanServer remoteServer = null;
    static String userID = "admin";
    static String hostName = "localhost";
    static int portNo = 58080;
    static String password = "admin";
    static String script = "";
    static String delete = "";
    
    /**
     * Maps each keyword that ends a block to the object type name sent to the proxy. Keys
     * containing UPDATE go to update and the rest go to create, so several keys share one type;
     * for example, DURATION and SCHEDULE both create an SLC Schedule. Keys match exactly, case
     * included.
     */
    static Map commandMap = new HashMap();
    static {
        // create/update correspond to Object names.
        commandMap.put("CALENDAR", "Calendar");
        commandMap.put("CALENDARUPDATE", "Calendar");
        commandMap.put("SLCWCGROUP", "SLC WC Group");
        commandMap.put("SLCWCGROUPUPDATE", "SLC WC Group");
        commandMap.put("SLCGROUP", "SLC Group");
        commandMap.put("SLCGROUPUPDATE", "SLC Group");
        commandMap.put("WFSLC", "SLC WF Group");
        commandMap.put("SLCWFGROUP", "SLC WF Group");
        commandMap.put("WFSLCUPDATE", "SLC WF Group");
        commandMap.put("SLCWFGROUPUPDATE", "SLC WF Group");
        commandMap.put("SCHEDULE", "SLC Schedule");
        commandMap.put("SCHEDULEUPDATE", "SLC Schedule");
        commandMap.put("DURATION", "SLC Schedule");
        commandMap.put("DURATIONUPDATE", "SLC Schedule");
        commandMap.put("RULE", "Rule");
        commandMap.put("RULEUPDATE", "Rule");
        commandMap.put("DVG", "Data Visibility Group");
        commandMap.put("DVGUPDATE", "Data Visibility Group");
        commandMap.put("ROLE", "Role");
        commandMap.put("ROLEUPDATE", "Role");
        commandMap.put("USER", "User");
        commandMap.put("USERUPDATE", "User");
        commandMap.put("MESSAGELIST", "Message List");
        commandMap.put("MESSAGELISTUPDATE", "Message List");
        commandMap.put("ACTION", "Action");
        commandMap.put("ACTIONUPDATE", "Action");
        commandMap.put("SERVERGROUP", "Server Group");
        commandMap.put("SERVERGROUPUPDATE", "Server Group");
        commandMap.put("SERVER", "Server");
        commandMap.put("CREATESERVER", "Server");
        commandMap.put("SERVERUPDATE", "Server");
        commandMap.put("UPDATESERVER", "Server");

        commandMap.put("RULEACTION", "Action");
        commandMap.put("RULEACTIONUPDATE", "Action");
        commandMap.put("RULESCHEDULE", "Rule schedule");
        commandMap.put("RULESCHEDULEUPDATE", "Rule schedule");
        commandMap.put("SLCSCHEDULE", "SLC Schedule");
        commandMap.put("SLCSCHEDULEUPDATE", "SLC Schedule");
        commandMap.put("METADATASCHEDULE", "Metadata rule schedule");
        commandMap.put("METADATASCHEDULEUPDATE", "Metadata rule schedule");
        commandMap.put("METADATAACTION", "Metadata action");
        commandMap.put("METADATAACTIONUPDATE", "Metadata action");
        commandMap.put("METADATA", "Metadata rule");
        commandMap.put("METADATARULE", "Metadata rule");        
        commandMap.put("METADATARULEUPDATE", "Metadata rule");
        commandMap.put("METADATAUPDATE", "Metadata rule");
        commandMap.put("REPORTSCHEDULE", "Report schedule");
        commandMap.put("REPORTSCHEDULEUPDATE", "Report schedule");
        commandMap.put("EMAILLIST", "EMail List");
        commandMap.put("EMAILLISTUPDATE", "EMail List");
        commandMap.put("AUTOMATEDREPORTGROUP", "Automated Report Group");
        commandMap.put("AUTOMATEDREPORTGROUPUPDATE", "Automated Report Group");
        // A SYNCH line between blocks is handled by runScript itself. Inside a block, SYNCH ends
        // the block and goes to create like any other key without UPDATE.
        commandMap.put("SYNCH", "Synch");
    }
    
    public BatchCreate() throws Exception {
        BatchUtil.p("\nConnecting to server");
        
        BatchRemoteServer rs = new BatchRemoteServer();
        // The connection is kept in the static remoteServer and handed to the proxy, which carries
        // every later request.
        remoteServer = BatchRemoteServer.makeConnection( hostName, portNo, userID, password );
        BatchUtil.p("\n");
        batchProxyService = new BatchServiceProxy(remoteServer);
    }
    
    /**
     * The single-message form always aborts.
     */
    private static void handleError(String msg) {
    	handleError(msg, true);
    }
    
    /**
     * When abort is true the process exits with status 1, so code after a one-argument handleError
     * call is never reached.
     */
    private static void handleError(String msg, boolean abort) {
    	if (null != msg)
    		BatchUtil.p(msg);
		if (abort)
    		System.exit(1);
    }
    
    /**
     * Builds "Error performing <action> ... <msg>" and aborts.
     */
    private static void handleError(String action, String msg) {
    	handleError("Error performing " + action + " ... " + msg);
    }

    /**
     * For an MBeanException, the wrapped target's message is appended, or the message of that
     * target's cause when it has one. For example, a cause reading "duplicate" yields "<outer
     * message>, duplicate".
     */
    private static void handleError(String action, Exception e) {
    	String message = e.getMessage();
    	
    	if (e instanceof MBeanException) {
            MBeanException mbe = (MBeanException)e;
            e = mbe.getTargetException();
            if (e != null) {
                String msg2 = e.getMessage();
                Throwable x = e.getCause();

                if (x != null)
                    msg2 = x.getMessage();

                message += ", " + msg2;
            }
    	}

    	handleError(action, message);
    }
    
    /**
     * For example, a failed Rule update prints "Error performing Rule update ... <message>" and
     * exits.
     */
    private static void handleUpdateError(String thing, Exception e) {
    	thing += UPDATE;
    	handleError(thing, e);
    }

    private static void handleDeleteError(String thing, Exception e) {
    	thing += DELETION;
    	handleError(thing, e);
    }

    private static void handleCreateError(String thing, Exception e) {
    	thing += CREATION;
    	handleError(thing, e);
    }

    /**
     * A null value means failure: the line reads "failed ... null" and the process exits without
     * further text. For the object "Rule creation" and the value "R1", the output is "Rule
     * creation succeeded ... R1".
     */
    private static void checkResult(String object, String value) {
    	StringBuilder msg = new StringBuilder(object);
    	msg.append(null == value ? FAILED : SUCCEEDED);
    	msg.append(" ... ").append(value).append('\n');    	
    	BatchUtil.p(msg.toString());
    	if (null == value)
    		handleError(null);
    }

    // object is the type of object being processed.
    // value is ID of deleted object.
    private static void checkDeleteResult(String object, String value) {
    	object += DELETION;
    	checkResult(object, value);
    }   

    private static void checkCreateResult(String object, String value) {
    	object += CREATION;
    	checkResult(object, value);
    }   

    private static void checkUpdateResult(String object, String value) {
    	object += UPDATE;
    	checkResult(object, value);
    }

    private static boolean isDelete() {
    	return DELETE.equalsIgnoreCase(delete);
    }
    
	/**
	 * When the delete argument was given, this deletes the object with the id found by
	 * validateXML. Otherwise it sends the current xml to the proxy.
	 */
	private void create(String thing) throws Exception {
		if (isDelete()) {
			try {
				batchProxyService.delete(thing, id);
				// Success is reported with the id, and only an exception marks a failure.
				checkDeleteResult(thing, id);
			} catch (Exception e) {
				handleDeleteError(thing, e);
			}
		} else {
			try {
				// checkCreateResult prints the returned string, and a null return aborts the run.
				String def = batchProxyService.create(thing, xml);
				checkCreateResult(thing, def);
			} catch (Exception e) {
				handleCreateError(thing, e);
			}
		}		
	}
	
	private void update(String thing) throws Exception {
		if (isDelete()) {
			// Prints the message without aborting, so the script goes on with the next block.
			handleError("Request was to do an update.  Not deleting " + thing + ": " + id + '\n', false);
		} else {
			try {
				batchProxyService.update(thing, xml);
				// Success is reported with the id rather than with anything the proxy returns.
				checkUpdateResult(thing, id);
			} catch (Exception e) {
				handleUpdateError(thing, e);
			}
		}
	}
    
    // Read from control file, keep going to end of file.
    private void runScript()
    {
    	String cmd = "";
        BufferedReader br = null;
        String getTemp = "";
        
        // openScript exits when the file is missing, so br is non-null from here on.
        br = openScript(script);   
        while (true) {  
            getTemp = getScriptNext(br);
            
            // End of file is the normal way the run ends. The run exits here with status 0, before
            // the trim below could see null.
            if (getTemp == null) {
            	BatchUtil.p("BatchCreate ended.");
            	System.exit(0);
            }
            
            getTemp = getTemp.trim();
            if (getTemp.startsWith("#"))
            	continue;
            if (getTemp.equals(""))
            	continue;
            
            // Typical nextLine contents:
            // COPY <template>
            // SYNCH <id> -this is special.
            int splitIndex = getTemp.indexOf(" ");
            // Only the first word is upper-cased. For example, "copy rule1" gives the command
            // "COPY" and the argument "rule1".
            cmd = splitIndex > -1 ? getTemp.substring(0, splitIndex).toUpperCase() :
            	getTemp;
            String tmp = splitIndex > -1 ? getTemp.substring(splitIndex).trim() : "";
            if (cmd.equalsIgnoreCase("SYNCH")) {
            	synch(tmp);
            	continue;
            }

            // A block must begin with COPY followed by a template name. Anything else aborts.
            if (cmd.equals("") || tmp.equals("") || !cmd.equals("COPY"))
            	handleError("Input script not correct; should begin with \"COPY\".");
            // Loads the template into sb and clears id before the block's substitutions run.
            getTemplate(tmp);
            
            // Reads the body of the block until a command keyword breaks out of the loop. End of
            // file inside a block aborts.
            while (true) {
                String sub = getScriptNext(br);
                if (sub == null)
                	handleError("Early EOF");
                
                sub = sub.trim();
                if (sub.startsWith("#"))
                	continue;

                if (sub.equals(""))
                	continue;

                // Returning the delimiters keeps each '=' as its own token. For "&name;=Main =
                // Server", the tokens are "&name;", "=", "Main ", "=" and " Server", and joining
                // everything after the first '=' gives back "Main = Server".
                StringTokenizer subt = new StringTokenizer(sub,"=",true);
                String keyword = "";
                String equals = "=";  // by default.
                String value = "";
                if (subt.countTokens() >= 2) {
                	keyword = subt.nextToken().trim();
                	equals = subt.nextToken().trim();
                	// Value may be multiword; the remaining tokens are joined as written.
                	while (subt.hasMoreTokens()) {
                		value += subt.nextToken();
                	}
                	value = value.trim();
                } else if (subt.countTokens() < 1){
                	BatchUtil.p(sub);
        			handleError("Invalid keyword substitution");
                } else {
                	// A single token is a bare keyword. "RULE" ends the block, while "&x" keeps
                	// the default "=" and passes as a substitution with an empty value.
                	keyword = subt.nextToken().trim();
                }
            	// A line that is not a command must be a substitution, meaning its keyword starts
            	// with '&' and is followed by '='.
            	if (!commandMap.containsKey(keyword)) {
            		// substitution keywords must start with & and use the equal sign.
            		if (!equals.equals("=") || !keyword.startsWith("&")) {
                    	BatchUtil.p(sub);
            			BatchUtil.p("Invalid keyword substitution");
                		System.exit(1);            			
            		}
            	}

            	// thing stays null for substitutions and is used only when the keyword is a
            	// command.
            	String thing = (String)commandMap.get(keyword);

            	if (commandMap.containsKey(keyword)) {
            		// Validation parses the substituted text and sets id before the proxy call
            		// needs it.
            		validateXML();
            		try {
            			// For example, RULEUPDATE updates a Rule and RULE creates one.
            			if (keyword.contains("UPDATE"))
            				update(thing);
            			else
            				create(thing);
            			// A command ends the block, and the outer loop then reads the next COPY or
            			// SYNCH line.
            			break;
            		} catch (Exception e) {
                    	// create and update catch their own exceptions, so this aborts only on
                    	// anything that escapes them.
                    	handleError(e.toString());
            		}
            	}
            	
                // Substitutions apply to sb in script order, so a later line sees text that
                // earlier lines changed.
                substitute(keyword,value);
            }
        }
    }
       
    /**
     * The arguments are host, port, userid, password, script and an optional "delete". Missing
     * arguments print the usage text and exit with status 1. A non-numeric port reaches the outer
     * catch and exits with status 1.
     */
    public static void main (String[] args) {
        try {
            try {
                hostName = args[0];
                String port = args[1];
                userID = args[2];
                // An empty userid argument falls back to the user.name system property.
                if( "".compareTo( userID ) == 0 )
                {
                    userID = System.getProperty( "user.name" );
                }
                password = args[3];
                script = args[4];
                // The port is parsed only after all five arguments have been read, so a short
                // argument list gives the usage message first.
                portNo = Integer.parseInt( port );
            }
            catch( ArrayIndexOutOfBoundsException aioobe )
            {
            	handleError("BatchCreate usage:  hostname, port, userid, password, scriptname");
            }
            
            // Any sixth argument is stored, but only "delete", in any case, changes behaviour.
            if ( args.length > 5 ) {
                delete = args[5];
            }
            BatchCreate creator;
            creator = new BatchCreate();
            creator.runScript();
        } catch (Exception ex) {
        	ex.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Loads ../conf/templates/<name>.tmp, relative to the working directory, into a fresh sb,
     * ending each line with the platform line separator. A missing file prints a stack trace and
     * returns with sb empty.
     */
    private void getTemplate(String ffn) {
        InputStream input = null;
        BufferedReader br = null;
        sb = new StringBuffer("");
        id = "";

        // Allow for suffix.
        String fn = ffn;
        // For example, "rule1" and "rule1.tmp" both load rule1.tmp.
        if (!fn.endsWith(".tmp"))
            fn += ".tmp";
        
        String sTmp;

        try {
            input = new FileInputStream("../conf/templates/" + fn);
            br = new BufferedReader(new InputStreamReader(input));
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return;
        }

        String eol = System.getProperty("line.separator");

        try {
            while ((sTmp = br.readLine()) != null) {
                sb.append(sTmp);
                sb.append(eol);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                // Closing the underlying stream also ends the reader built on it.
                input.close();
            } catch (IOException ioe) {
            }
        }
    }
    
    /**
     * Returns null both at end of file and on a read error, so runScript treats a read error the
     * same as end of input.
     */
    private String getScriptNext(BufferedReader br) {
        InputStream input = null;
        try {
            return br.readLine();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }         
        return null;
    }

    private BufferedReader openScript(String sf) {
        InputStream input = null;
        BufferedReader br = null;

        try {
            input = new FileInputStream(sf);
            br = new BufferedReader(new InputStreamReader(input));
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            handleError("Script not found: " + sf);
            return null;
        }        
        return br;
    }

    /**
     * Makes the keyword end in ';' unless it ends in '.', then replaces every occurrence of either
     * form from left to right. For example, "&name" becomes "&name;" with the other form "&name.",
     * and with the value "X" the text "a &name; b &name." becomes "a X b X".
     */
    private void substitute(String ffrom,String to) {
        String fromx;
    	String from = ffrom;
    	if ( !from.endsWith(";") && !from.endsWith(".") )
    		from += ";";
    	// An &id keyword also sets id, which validateXML keeps when the XML has neither id tag.
    	if ( from.equals("&id;") || from.equals("&id.") )
    		id  = to;
    	String work = sb.toString();
    	// Also match the keyword with the other suffix (';' or '.').
    	if ( from.endsWith(";") )
    		fromx = from.substring(0,from.length()-1) + ".";
    	else
    		fromx = from.substring(0,from.length()-1) + ";";
        int i = 0;
        while( i > -1) {
        	int j = sb.indexOf(from, i);
        	int k = sb.indexOf(fromx, i);
        	// Takes whichever form occurs first, and -1 from both searches ends the loop. Both
        	// forms are the same length, so from.length() covers either match.
        	i = (j < 0 || (k > -1 && k < j)) ? k : j;
        	if ( i > -1) {
        		sb.replace(i,i + from.length(),to);
        		// Searching resumes after the inserted text, so a value that contains the keyword
        		// is not substituted again.
        		i += to.length();
        	}
        }
    }

    // Return value embedded in xml.
    // If it can't find one, return nothing.
    // Can't find one if tag is absent, or tag
    // is immediately followed by another tag.
    private String getValue(String s) {
    	
    	// For example, with xml "<id>R1</id>" and the tag "<id>", the text after the tag is
    	// "R1</id>" and the value is "R1".
    	int i = xml.indexOf(s);
    	if (i < 0)
    		return "";
    	String value = xml.substring(i + s.length());
    	i = value.indexOf("<");	
    	return value.substring(0,i);
    }

    private void validateXML() {
        try {
        	// Read from sb, validate, and pick up id.
            xml = sb.toString();
            BatchUtil.p(xml);
            // The parsed document is not kept, and a parse failure aborts through the catch.
            XMLUtil.getDocument(xml);
            // Prefer <serviceId>, fall back to <id>.
            String subId = id;
            id = getValue(SERVICEID);
            // When neither tag is present, the id set by an &id substitution in this block is
            // kept.
            if (null == id || id.length() < 1) {
            	id = getValue(ID);
            }
            if (null == id || id.length() < 1) {
            	id = subId;
            }
        } catch (Exception e) {
        	handleError(e.toString());
        }
    }
    
    /**
     * The id parameter shadows the field. The proxy receives the type "Synch" and the id from the
     * script line, and any failure aborts.
     */
    private void synch(String id) {
        try {
            batchProxyService.synch("Synch",id);                
        } catch (Exception e) {
        	handleError(e.toString());
        }
    }
    
}
