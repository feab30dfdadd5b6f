/*
 * Runs a batch script that builds objects on a remote server from text templates. main stores the
 * connection arguments and the script path in static fields, and the constructor connects and
 * wraps the connection in a BatchServiceProxy. runScript then reads the script: each COPY line
 * loads a template into sb, and each following "&key;=value" line edits that text in place. A
 * command keyword then sends the text as a create, update or delete. validateXML copies sb into
 * xml and picks the object id before each send. Most errors print a message and end the process
 * through System.exit.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;
import com.sun.jdmk.comm.RemoteMBeanServer;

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
	 * Tags that getValue looks for in the XML; the text after the tag, up to the next '<', is
	 * taken as the object id.
	 */
	static final String SERVICEID = "<serviceId>"; 
	static final String ID = "<id>"; 

	/**
	 * Suffixes added to an object type to build progress and error messages, e.g. "Rule" + UPDATE
	 * gives "Rule update".
	 */
	public static final String UPDATE = " update";
	public static final String CREATION = " creation";
	public static final String DELETION = " deletion";
	public static final String SYNCH = " synch";
	/**
	 * Compared case-insensitively with the optional sixth program argument by isDelete.
	 */
	public static final String DELETE = "delete";
	public static final String SUCCEEDED = " succeeded";
	public static final String FAILED = " failed";

	    /**
	     * Set once by the constructor and used for every create, update, delete and synch call.
	     */
	    BatchServiceProxy batchProxyService = null;

    /**
     * Id of the current object: cleared by getTemplate, set by an &id substitution or by
     * validateXML, then passed to delete and printed in result messages.
     */
    String id = "SLC_WC5";
    String fileName = "";
    String xml = "";
    /**
     * Template text of the current COPY block; getTemplate replaces it and substitute edits it in
     * place.
     */
    StringBuffer sb = new StringBuffer();

        static RemoteMBeanServer remoteServer = null;

        static String userID = "admin";
        static String hostName = "localhost";
        static int portNo = 58080;
        static String password = "admin";

        static String script = "";
        static String delete = "";

        /**
         * Maps a script keyword, upper case, to the type name sent to the proxy. Several keywords
         * share a type, e.g. SCHEDULE and DURATION both give "SLC Schedule". Keywords containing
         * "UPDATE" lead to update; the rest lead to create, or to delete in delete mode.
         */
        static Map commandMap = new HashMap();
    
        static
        {
        	commandMap.put("CALENDAR", "Calendar");
        	commandMap.put("CALENDARUPDATE", "Calendar");

                commandMap.put("SLCWCGROUP", "SLC WC Group");
                commandMap.put("SLCWCGROUPUPDATE", "SLC WC Group");
                commandMap.put("SLCGROUP", "SLC Group");
                commandMap.put("SLCGROUPUPDATE", "SLC Group");
                commandMap.put("WFSLC", "SLC WF Group");
                commandMap.put("SLCWFGROUP", "SLC WF Group");

		// No inspection of the template objects is done; the type just gets "UPDATE" appended.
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

    			commandMap.put("SYNCH", "Synch");
        }


    /**
     * Uses a secure connection only when the system property "secure" is "true" in any case;
     * hostName, portNo, userID and password must already be set by main.
     */
    public BatchCreate()
        throws Exception
    {
    	BatchUtil.p("\nConnecting to server");
    	String secure = System.getProperty("secure");
    	if (null != secure && secure.equalsIgnoreCase("true"))
    	  {
    	  	new BatchRemoteServer();
    	  	remoteServer = BatchRemoteServer.makeSecureConnection(hostName, portNo, userID, password);
    	  }
    	  else
    	  {
    	  	new BatchRemoteServer();
    		remoteServer = BatchRemoteServer.makeConnection(hostName, portNo, userID, password);
	  }
	  BatchUtil.p("\n");
	  batchProxyService = new BatchServiceProxy(remoteServer);

    }


    private static void handleError(String msg)
    {
      handleError(msg, true);
    }

    /**
     * With abort true the process exits with status 3; checkResult passes a null message so it
     * only exits.
     */
    private static void handleError(String msg, boolean abort)
    {
    	if (null != msg) {
			//TODO: Localize following message by QA
    		BatchUtil.p(msg);
    	}
    	if (abort) System.exit(3);
    }

    private static void handleError(final String action, final String msg)
    {
        handleError("Error performing " + action + " ... " + msg);
    }

    /**
     * For an MBeanException it appends the target exception's message, or that exception's cause's
     * message when it has a cause, e.g. "outer, inner".
     */
    private static void handleError(final String action, Exception e)
    {
        String msg2,message = e.getMessage();
        if (e instanceof MBeanException) {
        	MBeanException mbe = (MBeanException) e;
        	e = mbe.getTargetException();
        	if (e != null) {
        		msg2 = e.getMessage();
        		Throwable x = e.getCause();
        		if (x != null)
                        	msg2 = x.getMessage();
        		message = message + ", " + msg2;
        	}
        }
        handleError(action, message);
    }

    // TODO: is there an existing method for constructing these messages?
    private static void handleUpdateError(String thing, final Exception e) {
        thing = thing + UPDATE;  //TODO: Localize following message by QA
        handleError(thing, e);
    }

    private static void handleDeleteError(String thing, final Exception e) {
        thing = thing + DELETION;  //TODO: Localize following message by QA
        handleError(thing, e);
    }

    private static void handleCreateError(String thing, final Exception e) {
        thing = thing + CREATION;  //TODO: Localize following message by QA
        handleError(thing, e);
    }

    // TODO: better handling.  Localize this message.
    private static void checkResult(String object, final String value)
    {
            StringBuilder msg = new StringBuilder(object);
            msg.append(null == value ? FAILED : SUCCEEDED);		//TODO: Localize following message by QA
            msg.append(" ... ").append(value).append("\n");
            BatchUtil.p(msg.toString());
            if (null == value)
            {
              handleError(null);
            }
    }

    private static void checkDeleteResult(String object, final String value)
    {
        object = object + DELETION;
        checkResult( object, value );
    }

    private static void checkCreateResult(String object, final String value)
    {
        object = object + CREATION;
        checkResult(object,value);
    }

    private static void checkUpdateResult(String object, final String value)
    {
        object = object + UPDATE;
        checkResult(object,value);
    }

    private static boolean isDelete() {
    	return DELETE.equalsIgnoreCase(delete);
    }

    /**
     * In delete mode it deletes by the current id and reports that id as the result; otherwise the
     * proxy returns a definition string, and null from it is reported as a failure.
     */
    private void create(String thing) throws Exception {
    	if (isDelete()) {
        	try {
        		batchProxyService.delete(thing,id);
        		checkDeleteResult(thing, id);
        	} catch (Exception e) {
        		handleDeleteError(thing, e);
        	}
    	} else {
        	try
        	{
        	  String def = batchProxyService.create(thing, xml);
        	  checkCreateResult(thing, def);
        	}
        	catch (Exception e)
        	{
        	  handleCreateError(thing, e);
        	}
    	}
    }

    private void update(String thing) throws Exception
    {
      if (isDelete()) {
    	// Passing false lets the script go on, so delete mode skips update commands without
    	// stopping.
    	handleError("Request was to do an update.  Not deleting " + thing + ": " + id + "\n", false);
      } else {
    	  try
          {
            batchProxyService.update(thing, xml);
            checkUpdateResult(thing, id);
          }
          catch (Exception e)
          {
            handleUpdateError(thing, e);
          }
      }
    }



    /**
     * Outside a block each line is "COPY template" or "SYNCH id". Inside a block each line is a
     * substitution or a command keyword, and the keyword ends the block; lines starting with "#"
     * and blank lines are skipped.
     */
    private void runScript() {
        String cmd,sub;
    	SCCBufferedReader br =openScript(script);
        String getTemp;
    	String splitcomp = " ";
        for (;;) {
        	getTemp= getScriptNext(br);
        	if (getTemp == null) {
        		handleError("BatchCreate ended.", false);
        		// The end of the script ends the process here with status 0.
        		System.exit(0);
        	}
        	getTemp = getTemp.trim();
        	if (getTemp.startsWith("#") || getTemp.equals("")) {
            	continue;
        	}
        	int splitIndex = getTemp.indexOf(splitcomp);

        	// The first word is upper-cased and the trimmed rest becomes the argument, e.g. "copy
        	// rule1" gives "COPY" and "rule1"; a line with no space is kept whole and gets an
        	// empty argument.
        	cmd = splitIndex>-1 ? getTemp.substring(0,splitIndex).toUpperCase() : getTemp;
        	String tmp = splitIndex>-1 ? getTemp.substring(splitIndex).trim() : "";

                if(cmd.equalsIgnoreCase("SYNCH")) {
                	synch(tmp);
        		continue;
        	}



        	// Any line other than SYNCH must be COPY with a template name, or the run aborts with
        	// status 3.
        	if (cmd.equals("") || tmp.equals("") || !cmd.equals("COPY")) {
        		handleError("Input script not correct; should begin with \"COPY\".");
        	}
        	getTemplate(tmp);

        	// Reads the body of one COPY block until a command keyword sends the object and breaks
        	// out.
        	while (true) {
        		sub= getScriptNext(br);
        		if (sub == null) {
        			handleError("Early EOF");
        			}
        		sub = sub.trim();
        		if (sub.startsWith("#") || sub.equals("")) {
        			continue;
                		}

				// Delimiters are returned as tokens, so "=" is its own token. Example:
				// "&name;=a=b" gives keyword "&name;" and value "a=b": the later tokens are
				// joined as written.
				StringTokenizer subt = new StringTokenizer(sub,"=",true);

				String keyword = "";
				String equals = "=";
				String value = "";

				// A single token is taken as a bare keyword while equals keeps its default "=", so
				// a line "&x;" alone replaces &x; with an empty string.
				if (subt.countTokens()>=2)
				{
				  keyword = subt.nextToken().trim();
				  equals = subt.nextToken().trim();
				  while (subt.hasMoreTokens())
				  {
				    value += subt.nextToken();
				  }
				  value = value.trim();
				}
				else if (subt.countTokens()<1)
				{
				  BatchUtil.p(sub);
				  handleError("Invalid keyword substitution");
				}
				else
				{
				  keyword = subt.nextToken().trim();
				}

				// Exits with status 1 unless the keyword is a command in commandMap or a "&" key
				// followed by "=".
				if (!commandMap.containsKey(keyword) && (!equals.equals("=")
				      || !keyword.startsWith("&")))
				{
				  BatchUtil.p(sub);
				  BatchUtil.p("Invalid keyword substitution");
				  System.exit(1);
				}

				String thing = (String)commandMap.get(keyword);

	       		// A command either breaks out of the block or ends the process inside its error
	       		// handlers, so substitute runs only for non-command keywords.
	       		if (commandMap.containsKey(keyword)) {

				validateXML();
		                try {
		                  // Any keyword containing "UPDATE", such as CREATESERVER versus
		                  // UPDATESERVER, selects update.
		                  if (keyword.contains("UPDATE")) {
		                    update(thing);
		                  }
		                  else {
				    create(thing);
				  }
				  break;
		                } catch (Exception e) {
		                        handleError(e.toString());
		                }
				}
				substitute(keyword,value);
			} // for-get-script-next
        }// for - outer loop
    }

    /**
     * Arguments are host, port, user, password and script path, with an optional sixth argument
     * "delete". An empty user falls back to the user.name property. Too few arguments print the
     * usage line and exit with 3, and a port that is not a number reaches the outer catch and
     * exits with 2.
     */
    public static void main(String[] args)
    {
        try {

            try {
                hostName = args[0];
                String port = args[1];

                userID = args[2];
               if ("".compareTo(userID) == 0)
                  {
                  	userID = System.getProperty("user.name");
                  }

                password = args[3];
                script = args[4];

                portNo = Integer.parseInt(port);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
               handleError("BatchCreate usage:  hostname, port, userid, password, scriptname");
            }
            // optional sixth argument; "delete" switches creations to deletions
            if (args.length > 5) {
                delete = args[5];
            }
            BatchCreate creator = new BatchCreate();
            creator.runScript();
        } catch(Exception ex) { 
            ex.printStackTrace();
            System.exit(2);
        }
        System.exit(0);
    }


    /**
     * Loads "../conf/templates/<name>.tmp", relative to the working directory, adding the platform
     * line separator after each line. If the file is missing it prints the trace and returns,
     * leaving sb empty.
     */
    private void getTemplate(final String ffn) {
      InputStream input = null;
      SCCBufferedReader br = null;
      sb = new StringBuffer("");
      id = "";
      String fn = ffn;

      // A name without the extension gets it added, e.g. "rule1" opens "rule1.tmp".
      if (!fn.endsWith(".tmp"))
        fn += ".tmp";

      try {
        input = new FileInputStream("../conf/templates/" + fn) ;

        br = new SCCBufferedReader( new InputStreamReader(input) );
      } catch (FileNotFoundException fnfe) {
    	  fnfe.printStackTrace();
    	  return;
       }
       String sTmp = "";
       String eol = System.getProperty("line.separator");
       try {
         while (( sTmp = br.readLine()) != null) {
            sb.append(sTmp);
           sb.append(eol);
       	}
      } catch( IOException ioe) {
              ioe.printStackTrace();
       } finally {
      	try {
      		input.close();
      	} catch (IOException ioe) {
      	}
      }
    }

    /**
     * Returns null both at end of file and after an IOException; runScript treats either as the
     * end of input.
     */
    private String getScriptNext(SCCBufferedReader br) {
    	InputStream input = null;
    	try{
        	return br.readLine();
        } catch( IOException ioe) {
                ioe.printStackTrace();
                return null;
        }
    }

    /**
     * A missing script ends the process inside handleError, so the null return is not seen by
     * runScript.
     */
    private SCCBufferedReader openScript( String sf ) {
    	InputStream input = null;
    	SCCBufferedReader br = null;

      try {
        input = new FileInputStream(sf) ;
      } catch (FileNotFoundException fnfe) {
           fnfe.printStackTrace();
           handleError("Script not found: " + sf);
           return null;
      }

      br = new SCCBufferedReader( new InputStreamReader(input) );
      return br;
    }

    /**
     * The key is made to end in ";" or ".", and both forms are replaced, e.g. "&name" replaces
     * "&name;" and "&name.". A key of &id also sets id to the value.
     */
    private void substitute(final String ffrom, final String to) {
    	int i=0;
        String fromx;
        String from = ffrom;

        if (!from.endsWith(";") && !from.endsWith(".")) {
	    from = from + ";";
        }

        if (from.equals("&id;") || from.equals("&id.")) {
        	id=to;
        }
        String tmp = sb.toString();

        // the same keyword ending in the other terminator is replaced too
        if (from.endsWith(";")) {
        	fromx = from.substring(0, from.length()-1) + ".";
        } else {
        	fromx = from.substring(0, from.length()-1) + ";";
        }

    	while (i>-1) {
    		int j = sb.indexOf(from, i);
    		int k = sb.indexOf(fromx, i);
    		// Picks whichever form appears first from position i; the search then resumes after
    		// the inserted text, so a value that contains the key is not replaced again.
    		i = (j < 0 || (k > -1 && k < j)) ? k : j;
    		if (i>-1) {
    			sb.replace(i, i+from.length(), to);
    			i += to.length();
    		}
    	}
	}

    /**
     * Returns the text between the tag and the next '<', e.g. "<id>42</id>" gives "42", or "" when
     * the tag is absent.
     */
    private String getValue(final String s) {
    	int i = xml.indexOf(s);
    	if (i < 0)
    		return "";
    	String value = xml.substring(i + s.length());
    	i = value.indexOf("<");
    	return value.substring(0,i);
    }

    /**
     * Prints the XML and parses it with XMLUtil.getDocument; a parse failure ends the process with
     * status 3.
     */
    private void validateXML() {
		try{

			xml = sb.toString();
   			BatchUtil.p(xml);
	    		// validate XML
	    		XMLUtil.getDocument(xml);
		    	// retrieve id
		    	// id tag can be <serviceId> or <id>
		    	String subId = id;
		    	id = getValue(SERVICEID);
		    	// <serviceId> takes precedence. <id> is tried only when it is missing or empty, and
		    	// without either tag the id set by an &id substitution in this block is kept.
		    	if (id == null || id.length() < 1) {
		    		id = getValue(ID);
		    	}
		    	if (id == null || id.length() < 1) {
		    		id = subId;
		    	}
		} catch (Exception e) {
			handleError(e.toString());
		}
    }

    /**
     * Called for a "SYNCH id" script line with the rest of the line as the id; it prints nothing
     * on success and exits with status 3 on an exception.
     */
    private void synch(final String id) {
           try{
                                batchProxyService.synch("Synch", id);
                } catch (Exception e) {
                        handleError(e.toString());
            }
	    }
	}
