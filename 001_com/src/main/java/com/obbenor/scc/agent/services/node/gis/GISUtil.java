/*
 * Sends SOAP requests to one or more nodes and turns the first attachment of each reply into an
 * XML document. getResults walks a comma-separated host list and calls the instance
 * sendSOAPMessage, which builds an envelope from an auth element plus the request
 * (getSOAPMessage), picks the URL (getURL) and calls getSOAPResponse, either directly or on a
 * ResponseSetter thread bounded by a timeout. The reply is then parsed by getAttachmentResult
 * after fixProcessDataValues escapes processData text. Static flags read from system properties
 * control metrics, forced sync URLs and raw dumps of replies to log files, while per-instance
 * counters and a session time name those files.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.detailed.scc.ExternalSoapLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.logging.Level;

import javax.security.auth.login.FailedLoginException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class GISUtil {
	private static final String SI_METRICS = "SI_METRICS";
	private static final String WRITE_RAW_SFG_EVENTS_TO_FILE = "WRITE_RAW_SFG_EVENTS_TO_FILE";
	private static final String WRITE_RAW_BP_EVENTS_TO_FILE = "WRITE_RAW_BP_EVENTS_TO_FILE";
	private static final String WRITE_RAW_AFT_EVENTS_TO_FILE = "WRITE_RAW_AFT_EVENTS_TO_FILE";
	private static final String WRITE_ALL_B2BI_RAW_EVENTS_TO_FILE = "WRITE_ALL_B2BI_RAW_EVENTS_TO_FILE";
	public static final String SFG_HISTORY_TEST_LOGIC_PROPERTY = "SFG_HISTORY_TEST_LOGIC";
	public static final boolean DEFAULT_SFG_HISTORY_TEST_LOGIC = false;
	/**
	 * Static flags are shared by every instance; the static block sets logMetrics and soapSyncOnly
	 * once at class load, and the three raw-dump flags and sfgTestHistoryLogic are set by the
	 * first getResults call.
	 */
	protected static boolean logMetrics = false;
	protected static boolean writeRawSfgEventsToFile = false;
	protected static boolean writeRawBpEventsToFile = false;
	protected static boolean writeRawAftEventsToFile = false;
	protected static boolean sfgTestHistoryLogic = false;
	public static final String SOAP_SYNC_ONLY = "SOAP_SYNC_ONLY";
	/**
	 * When true, getURL uses the sync path no matter what syncSoap a caller passes, so flipping
	 * syncSoap on retry makes no difference to the URL.
	 */
	protected static boolean soapSyncOnly;
	
	static {
		// Only the exact text "true" in any letter case switches metrics on; an absent property or
		// any other value leaves it false.
		if (System.getProperty(SI_METRICS) != null &&
				System.getProperty(SI_METRICS).equalsIgnoreCase("true")) {
			logMetrics = true;
		}
		soapSyncOnly = false;
		if (System.getProperty(SOAP_SYNC_ONLY) != null &&
				System.getProperty(SOAP_SYNC_ONLY).equalsIgnoreCase("true")) {
			soapSyncOnly = true;
		}
	}
	
	public static boolean DEBUG = true;
	/**
	 * Instance logger used by getResults and the attachment helpers; the static entry points have
	 * no instance of their own and print to standard output.
	 */
	private Logger logger = Logger.Factory.getLogger(GISUtil.class);	
	/**
	 * Treats the request string as a complete SOAP envelope with empty MIME headers, so no auth
	 * element is added, unlike the instance overload. Example: protocol "http", port "5080" and
	 * syncSoap false give a URL ending in ":5080/soap?service=SCCInteropService".
	 */
	public static SOAPMessage sendSOAPMessage(String protocol, String host,
			String port, String request, boolean syncSoap)
			throws SOAPException, IOException {
		print("Initiating Soap request");
		print( "  protocol: " + protocol );
		print( "  host: " + host );
		print( "  port: " + port );

		String url = getURL( protocol, host, port, syncSoap );
		print( "  url: " + url);
		print( "  Message: " + request);

		// Create a message factory
		MessageFactory mf = MessageFactory.newInstance();

		// Create empty MIME headers
		MimeHeaders mh = new MimeHeaders();

		// Create a SOAPMessage object.
		SOAPMessage message = mf.createMessage(mh,
				new ByteArrayInputStream(request.getBytes()));

		// Send the message and get the reply
		GISUtil util = new GISUtil();
		// A new instance is needed because getSOAPResponse is an instance method; the call blocks
		// with no timeout.
		SOAPMessage response = util.getSOAPResponse(message, url);

		return response;
	}

	/**
	 * Convenience form that delegates with timeout 0, so the call runs on the current thread with
	 * no limit, and with the async URL unless SOAP_SYNC_ONLY is set.
	 */
	public static SOAPMessage sendSOAPMessage(String request,
			 String protocol, String host, String port,
			String userId, char[] passwd) throws Exception {
	   GISUtil util = new GISUtil();
	   boolean syncSoap = false;
	   return util.sendSOAPMessage(request, protocol, host, port, userId, passwd, 0, syncSoap);
	}
    /**
     * Tries each host in turn until one returns a parsable attachment without an errorResponse
     * element. If all hosts fail, it flips syncSoap and tries the whole list once more, then
     * throws a NodeServiceException built from the last failure. The returned GISResults records
     * the host, port, dashboard and syncSoap value that succeeded, which may be the flipped value.
     */
    public GISResults getResults(GISNodeService gis, String request, String protocol, String hosts,
               String ports, String dashboards, String userId, char[] password, long timeout, boolean syncSoap)
               throws NodeServiceException, FailedLoginException {
        
        String responseFileName = null;
        boolean sfgRequest = false;
        // The raw-dump properties are read only on the first call in the class's lifetime, because
        // propertyEvaluated is static; later changes to system properties are ignored.
        if (!propertyEvaluated) {
	        String writeRawBpEventsToFileProp = null;
	        String writeRawSfgEventsToFileProp = null;
	        String writeRawAftEventsToFileProp = null;
	        String writeAllB2biRawEventsToFile = System.getProperty(WRITE_ALL_B2BI_RAW_EVENTS_TO_FILE);
	        // WRITE_ALL_B2BI_RAW_EVENTS_TO_FILE set to true overrides the three individual
	        // properties and turns all three dumps on.
	        if (writeAllB2biRawEventsToFile != null && writeAllB2biRawEventsToFile.equalsIgnoreCase("true")) {
	        	writeRawAftEventsToFileProp = "true";
	        	writeRawBpEventsToFileProp = "true";
	        	writeRawSfgEventsToFileProp = "true";
	        } else {
	        	writeRawAftEventsToFileProp = System.getProperty(WRITE_RAW_AFT_EVENTS_TO_FILE);
            	writeRawBpEventsToFileProp = System.getProperty(WRITE_RAW_BP_EVENTS_TO_FILE);
            	writeRawSfgEventsToFileProp = System.getProperty(WRITE_RAW_SFG_EVENTS_TO_FILE);
	        }
	        if (writeRawBpEventsToFileProp != null && writeRawBpEventsToFileProp.equalsIgnoreCase("true")) {
	        	writeRawBpEventsToFile = true;
            	// The dump directories are relative to the working directory; mkdir returns false
            	// without throwing when the directory already exists.
            	File dir = new File("../log/rawdataforbp");
            	try {
            		dir.mkdir();
            	} catch (Exception e) {
            		logger.warn("Not able to create rawdataforbp directory...");		
            	}
	        } 
	        logger.info("WRITE_RAW_BP_EVENTS_TO_FILE=" + writeRawBpEventsToFileProp);
	        
	        if (writeRawSfgEventsToFileProp != null && writeRawSfgEventsToFileProp.equalsIgnoreCase("true")) {
	        	writeRawSfgEventsToFile = true;
            	File dir = new File("../log/rawdataforsfg");
            	try {
            		dir.mkdir();
            	} catch (Exception e) {
            		logger.warn("Not able to create rawdataforsfg directory...");      		
            	}
	        } 
	        logger.info("WRITE_RAW_SFG_EVENTS_TO_FILE=" + writeRawSfgEventsToFileProp);
	        
	        if (writeRawAftEventsToFileProp != null && writeRawAftEventsToFileProp.equalsIgnoreCase("true")) {
	        	writeRawAftEventsToFile = true;
            	File dir = new File("../log/rawdataforaft");
            	try {
            		dir.mkdir();
            	} catch (Exception e) {
            		logger.warn("Not able to create rawdataforaft directory...");      		
            	}
	        }
	        logger.info("WRITE_RAW_AFT_EVENTS_TO_FILE=" + writeRawAftEventsToFileProp);   
	        
	        sfgTestHistoryLogic = Util.getBooleanPropertyValue(SFG_HISTORY_TEST_LOGIC_PROPERTY, DEFAULT_SFG_HISTORY_TEST_LOGIC);
	        logger.info("SFG_HISTORY_TEST_LOGIC_PROPERTY = " + sfgTestHistoryLogic);
	        
	        propertyEvaluated = true;
        }
		// Decides whether this SFG request's reply is written to a file and under what name;
		// responseFileName stays null when no rule matches, and then nothing is written.
		if (writeRawSfgEventsToFile) {
			
			sfgRequest = request != null && request.contains("getFgHistory");
			
			// Outside getFgHistory requests, a file name is chosen only when
			// SFG_HISTORY_TEST_LOGIC is on. When several FG_ markers appear, the later check wins,
			// so FG_EVENT takes priority over FG_DELIVERY, FG_ROUTE and FG_ARRIVEDFILE.
			if (!sfgRequest) {
				boolean fgArrivedFile = request != null && request.contains("FG_ARRIVEDFILE");
				boolean fgRoute = request != null && request.contains("FG_ROUTE");
				boolean fgDelivery = request != null && request.contains("FG_DELIVERY");
				boolean fgEvent = request != null && request.contains("FG_EVENT");
				
				if (fgArrivedFile && sfgTestHistoryLogic) {
					responseFileName = "../log/rawdataforsfg/getResultsSFG -"+ System.currentTimeMillis() + "-FG_ARRIEVED_FILE.xml";
					sfgRequest = true;
				}
				
				if (fgRoute && sfgTestHistoryLogic) {
					responseFileName = "../log/rawdataforsfg/getResultsSFG -"+ System.currentTimeMillis() + "-FG_ROUTE.xml";
					sfgRequest = true;
				}
				
				if (fgDelivery && sfgTestHistoryLogic) {
					responseFileName = "../log/rawdataforsfg/getResultsSFG -"+ System.currentTimeMillis() + "-FG_DELIVERY.xml";
					sfgRequest = true;
				}
				
				if (fgEvent && sfgTestHistoryLogic) {
					responseFileName = "../log/rawdataforsfg/getResultsSFG -"+ System.currentTimeMillis() + "-FG_EVENT.xml";
					sfgRequest = true;
				}
			} else if (writeRawSfgEventsToFile && sfgRequest & !sfgTestHistoryLogic) {
				int i = request.indexOf("20");
				String datePart = request.substring(i, i+14);
				datePart = datePart.replace(":", "");
				datePart = datePart.replace(",", "");
				datePart = datePart.replace(" ", "-");
				responseFileName = "../log/rawdataforsfg/getFgHistoryResult-"+ System.currentTimeMillis() + datePart + ".xml";
				responseFileName = responseFileName.replace(":", "");
				// The name that is used combines the node id, the instance's session time and
				// sfgPollCount, so successive polls by one instance sort together.
				responseFileName = "../log/rawdataforsfg/" + gis.getNodeId() + "-getFgHistoryResult-" + sessTime + "-PollCount-" + sfgPollCount + ".xml";
			} 
		}
	     EngineMessage em = null;
	      Exception se = null;
	      Document resultSetDoc = null;
         String resultSetString = null;
         // Hosts, ports and dashboards are matched by position; a host with no matching port or
         // dashboard entry gets "". Example: hosts "a,b" and ports "1" try a:1 and then b with an
         // empty port.
         String[] hostArray = hosts.split(",");
         String[] portArray = ports.split(",");
         String[] dashboardArray =  dashboards != null ? dashboards.split(",") : new String[] {""};

         String host = "";
         String port = "";
         String dashboard = "";
         boolean gotResults = false;
         boolean alternateAttempt = false;
         boolean sfgV2HistoryRequest = GISNodeService.SFG_HISTORY_V2 && 
        		 					   request != null && 
        		 					   request.contains("getFgHistory");
         
         // For SFG v2 history, a reply stored earlier by SfgResponse is reprocessed instead of
         // sending a request; gotResults set here skips the network loop entirely.
         if (sfgV2HistoryRequest) {
            if (gis.getLogger().isDebug())
               gis.getLogger().debug("Before requesting SFG data, checking to see if an SFG response has been previously stored and needs to be processed");
            resultSetString = SfgResponse.getResponse(gis);
            if (resultSetString != null) {
               gis.getLogger().info("Reprocessing SFG response already received instead of making a new request");
               try {
                  resultSetDoc = XMLUtil.getDocument(resultSetString);
                  gotResults = true;
               } catch (Exception e) {
                  // A stored reply that cannot be parsed ends the call at once, with no fallback
                  // to a fresh request.
                  throw new NodeServiceException("Unable to convert stored SFG history response string to a document.  Data: " + 
                                                 resultSetString, e);
               }
            } else {
               if (gis.getLogger().isDebug()) gis.getLogger().debug("Found no SFG response previously stored to processed");
            }
         }
         
         // This loop runs at most twice: once with the caller's syncSoap and once with it flipped
         // (the alternateAttempt guard).
         while (gotResults == false) {
            for (int attempt=0; attempt<hostArray.length; attempt++) {
               if (gotResults) break;
               host = hostArray[attempt];
               port = attempt < portArray.length ? portArray[attempt] : "";
               dashboard = attempt < dashboardArray.length ? dashboardArray[attempt] : "";
               // Per-host state is reset so an error or document left over from the previous host
               // cannot be mistaken for this host's result.
               em = null;
               se = null;
               resultSetDoc = null;
               resultSetString = null;
               try{
               if (logMetrics || logger.isDebug())
                  logger.info("GISUtil.getResults initiating SOAP request: " + request + " to host:port " + host + ":" + port);
               SOAPMessage resp = sendSOAPMessage(request, protocol, host, port, userId, password, timeout, syncSoap);
               AttachmentResult attachmentResult = getAttachmentResult(resp);
               resultSetDoc = attachmentResult.getAttachmentDoc();
               resultSetString = attachmentResult.getContentString();
               // Template of an empty reply; a trimmed reply equal to it, ignoring case, is not
               // written to any dump file.
               String empty = "<?xml version='1.0' encoding='UTF-8'?><rows></rows>";
               
               // An SFG reply is written only when it matches neither the empty rows template nor
               // the empty FG_DATA template, and sfgPollCount advances only on a write.
               if (writeRawSfgEventsToFile && sfgRequest && responseFileName != null && !resultSetString.trim().equalsIgnoreCase(emptySFGResult) && !resultSetString.trim().equalsIgnoreCase(empty)) {
					File attFile = new File(responseFileName);
					FileUtil.writeToFile(attFile, resultSetString);
					sfgPollCount ++;
				}
               
				// The AFT dump applies to requests containing "getHistory" and is named by node
				// id, session time and aftPollCount.
				if (writeRawAftEventsToFile && !resultSetString.trim().equalsIgnoreCase(empty) && request.contains("getHistory")) {
					String aftRespFile = "../log/rawdataforaft/"+ sessTime +"-Poll-" + aftPollCount + ".xml";
					aftRespFile = "../log/rawdataforaft/" + gis.getNodeId() + "-getHistoryResult-" + sessTime + "-PollCount-" + aftPollCount + ".xml"; 
					
					File attFile = new File(aftRespFile);
					FileUtil.writeToFile(attFile, resultSetString);
					aftPollCount ++;
				}
				
				// The BP dump applies to requests containing "getBPHistory" and follows the same
				// naming scheme, using bpPollCount.
				if (writeRawBpEventsToFile && !resultSetString.trim().equalsIgnoreCase(empty) && request.contains("getBPHistory")) {
					String aftRespFile = "../log/rawdataforbp/"+ sessTime +"-Poll-" + bpPollCount + ".xml";
					aftRespFile = "../log/rawdataforbp/" + gis.getNodeId() + "-getBPHistoryResult-" + sessTime + "-PollCount-" + bpPollCount + ".xml";
					
					File attFile = new File(aftRespFile);
					FileUtil.writeToFile(attFile, resultSetString);
					bpPollCount ++;
				}
					 
				
               // Each fresh v2 reply is stored before it is checked for errorResponse, so a later
               // call can reprocess it through the branch above.
               if (sfgV2HistoryRequest && resultSetDoc != null) {
                  if (gis.getLogger().isDebug())
                     gis.getLogger().debug("Storing the SFG response just received in case it needs to be processed");
                  SfgResponse.saveResponse(gis, resultSetString);
               }
               } catch (Exception e) {
               // Any exception from the send, parse or dump steps is kept so that it can become
               // the cause of the final NodeServiceException.
               se = e;
               }
               
               // A missing document is reported with the exception message, or "Unknown" when none
               // was thrown; a document containing an errorResponse element is also treated as a
               // failure and reported with that element's text.
               if (resultSetDoc == null) {
                  em = new EngineMessage("CGIS048E", protocol, host, port, userId, se == null ? "Unknown" : se.getMessage());
               } else {
                  String errorResponse = XMLUtil.extractElement("errorResponse", resultSetString);
                  if (errorResponse != null) {
                     em = new EngineMessage("CGIS048E", protocol, host, port, userId, errorResponse);
                }
               }
               // Only a failure is logged here; the next host is tried, and the for loop's own
               // check stops it after a success.
               gotResults = em == null;
               if (!gotResults) logger.warn(em.getMessage());
            }
            if (gotResults) break;
            
            if (alternateAttempt) break;
            alternateAttempt = true;
            // Flipping syncSoap switches between the /soap and /soap-sync paths for the second
            // pass.
            syncSoap = !syncSoap;
            
         }
         // em still holds the last host's failure when both passes fail; the exception is attached
         // as the cause only when one was caught.
         if (em != null) {
        	if (se==null)
        		throw new NodeServiceException(em);
        	throw new NodeServiceException(em, se);
         }

         GISResults result = new GISResults(resultSetDoc, host, port, dashboard, syncSoap);
         if (logMetrics || logger.isDebug())
            logger.info("GISUtil.getResults got SOAP request result from host:port " 
                        + host + ":" + port + " for " + request);
         return result;
   }
	
	/**
	 * Poll counters start at 1 and sessTime is fixed when the instance is created, so dump files
	 * from one instance share a session time and number its polls in sequence.
	 */
	int aftPollCount = 1;
	int sfgPollCount = 1;
	int bpPollCount = 1;
	long sessTime = System.currentTimeMillis();

	/**
	 * Mutable holder shared between the calling thread and a ResponseSetter thread, carrying
	 * either the reply or the SOAPException it raised.
	 */
	public class SOAPResponse {
		SOAPMessage response;
		SOAPException soapException;
	}
	/**
	 * The SFG reply that means no data; getResults compares trimmed replies to this exact text,
	 * ignoring case, to skip writing empty dumps.
	 */
	private static String emptySFGResult = "<?xml version='1.0' encoding='UTF-8'?><FG_DATA>"+ 
			  " <FG_ROUTE_EVENTS><rows></rows></FG_ROUTE_EVENTS>"+   
			  "<FG_ARRIVEDFILE><rows></rows></FG_ARRIVEDFILE>"+  
			  "<FG_ROUTE><rows></rows></FG_ROUTE>"+  
			  "<FG_DELIVERY><rows></rows></FG_DELIVERY>"+ 
			    " </FG_DATA>";
	private static boolean propertyEvaluated = false;
	/**
	 * Builds an authenticated envelope, then calls the endpoint. A timeout of zero or less calls
	 * on the current thread with no limit; a positive timeout is in seconds and bounds a
	 * ResponseSetter thread. The operation metric is stopped and reported in the finally block
	 * even when the call throws.
	 */
	public SOAPMessage sendSOAPMessage(String request, 
			 String protocol, String host, String port,
			String userId, char[] passwd, long timeout, boolean syncSoap) throws Exception {
		SOAPResponse soapResponse = new SOAPResponse();
		OperationMetric metric = null;
		if ( ExternalSoapLogger.GATHERER.isLoggable() ){
			// initialize metric
			metric = new OperationMetric();
			metric.startOperation("SOAP", false, new String[] { "request", request, "host", host });
			ExternalSoapLogger.GATHERER.gatherMetricEntryLog(metric);
		}
		try {
			SOAPMessage message = getSOAPMessage(request, userId, passwd);
			String url = getURL( protocol, host, port, syncSoap );
			// Example: timeout 30 takes the threaded branch and waits up to 30 * 1000 = 30000 ms
			// in join.
			if (timeout <=0) {
				soapResponse.response = getSOAPResponse(message, url);

			} else {
				
				ResponseSetter responseSetter = new ResponseSetter(message, url, soapResponse);
				responseSetter.setPriority( Thread.NORM_PRIORITY );
				responseSetter.setName( url + ":" + request );
				responseSetter.start();
				// An interrupt while waiting restores the interrupt flag and is rethrown to the caller.
				try {
					responseSetter.join(timeout * 1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw e;
				}
				// A thread still running after join, with no exception recorded, counts as timed
				// out: it is stopped and a CGIS023E SOAPException naming the timeout, URL and
				// request is thrown.
				if (soapResponse.soapException == null && null != responseSetter &&
					responseSetter.isAlive()) {
				    responseSetter.stop();
					EngineMessage em = new EngineMessage("CGIS023E",
							Long.toString(timeout), url, request);
					 soapResponse.soapException = new SOAPException(em.getMessage());
				}
				if (soapResponse.soapException != null) {
					throw soapResponse.soapException;
				}
			}

		} finally {
			// Report metrics
			if (metric!=null){
				// On failure the response is null, and the metric then records a size of 1.
				SOAPMessage response = soapResponse.response;
				int  resultSize = getSOAPMessageSizeIfEnabled(response);
				metric.stopOperation(resultSize,false);
				ExternalSoapLogger.GATHERER.gatherMetric(metric);		        
			}
		}

		return soapResponse.response;
	}

	/**
	 * Serializing the reply only to measure it is costly, so this runs only when the gatherer's
	 * logger allows FINER; otherwise, for a null reply or when writing fails, it returns 1.
	 */
	private int getSOAPMessageSizeIfEnabled(SOAPMessage response) {
		int  resultSize = 1;
        if (ExternalSoapLogger.GATHERER.getLogger().isLoggable(Level.FINER)){
	        try{
	        	// Result size, only if report at Finer level
	        	if (response != null){
		        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		        	response.writeTo( baos );
		        	resultSize = baos.size();
	        	}
	        }
	        catch (Exception e){}
        }
		return resultSize;
	}
	/**
	 * Runs a single blocking getSOAPResponse call on a separate thread so that the caller can give
	 * up after its join timeout. Only a SOAPException is recorded in the shared holder; run clears
	 * the exception field before the call.
	 */
	private class ResponseSetter extends Thread {
		SOAPMessage message;
		SOAPResponse soapResponse;
		String url;
		public ResponseSetter(SOAPMessage message, String url, SOAPResponse soapResponse) {
			super();
			this.message = message;
			this.url = url;
			this.soapResponse = soapResponse;
			this.setName("GISUtil");
		}

		public void run() {
			try {
				soapResponse.soapException = null;
				soapResponse.response = getSOAPResponse(message, url);
			} catch (SOAPException e) {
				soapResponse.soapException = e;
			}
		}

	}

	/**
	 * Removes the SOAP header and fills the body with the auth element first and the parsed
	 * request second; saveChanges is called before returning so the message is complete when it is
	 * sent.
	 */
	private SOAPMessage getSOAPMessage(String request, 
			String userId, char[] passwd) throws Exception {
	      MessageFactory messageFactory = MessageFactory.newInstance();
	      SOAPMessage message       = messageFactory.createMessage();
	      SOAPHeader header         = message.getSOAPHeader();
	      header.detachNode();    // we don't need any header info
	      SOAPBody body             = message.getSOAPBody(); 
	      
	      body.addDocument(getSOAPAuth(userId, passwd));
	      body.addDocument(getRequestDoc(request));
	      message.saveChanges();

	      return message;
	}

	/**
	 * A host containing a colon, as in an IPv6 literal, is wrapped in square brackets unless it
	 * already starts with "[" or ends with "]", so that the following ":port" is not read as part
	 * of the address.
	 */
	private static String getURL(String protocol, String host1, String port, boolean syncSoap) {
		String url = null;
		String host = host1;
		
		// add square brackets around an IP v6 address
		if (host.indexOf(":") > -1 && !host.startsWith("[") && !host.endsWith("]"))
			host = "[" + host + "]";
		if (soapSyncOnly) syncSoap = true;
			
		if (syncSoap){
			
			url = protocol + "://" + host + ":" + port + "/soap-sync?service=SCCInteropService";
		}
		else{
			
			url = protocol + "://" + host + ":" + port + "/soap?service=SCCInteropService";
		}
		return url;
	}

	/**
	 * Opens a new connection for each call and closes it in the finally block whether the call
	 * returns or throws.
	 */
	private SOAPMessage getSOAPResponse(SOAPMessage message, String url)
			throws SOAPException {
		SOAPConnection conn = SOAPConnectionFactory.newInstance()
				.createConnection();
		try {
			SOAPMessage resp = conn.call(message, url);
			return resp;
		} finally {
			conn.close();
		}
	}

	/**
	 * Parses with namespace awareness so that the request's prefixed elements keep their
	 * namespaces when they are added to the SOAP body; the bytes come from the platform default
	 * charset.
	 */
	protected static Document getRequestDoc(String request)
			throws ParserConfigurationException, SAXException, IOException {

	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setNamespaceAware(true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      Document requestDoc = builder.parse(new ByteArrayInputStream(request.getBytes()));
		return requestDoc;

	}

	/**
	 * Builds the mesaAuth element with the user id and password escaped through
	 * XMLUtil.replaceEntityChars and hashType NONE; the password char array is turned into a
	 * String for this.
	 */
	protected static Document getSOAPAuth(String userId, char[] passwd) 
		throws ParserConfigurationException, SAXException, IOException {
	   String auth = "<mesa:mesaAuth xmlns:mesa=\"http://www.obbenor.com/mesa\">"
		+ "  <principal>"
		+ XMLUtil.replaceEntityChars(userId)
		+ "</principal>"
		+ "  <auth hashType=\"NONE\">"
		+ XMLUtil.replaceEntityChars(new String(passwd))
		+ "</auth>"
		+ " </mesa:" 
		+ "mesaAuth> ";      
	   
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	factory.setNamespaceAware(true);
	DocumentBuilder builder = factory.newDocumentBuilder();
	Document authDoc = builder.parse(new ByteArrayInputStream(auth
			.getBytes()));
	return authDoc;
	}

	/**
	 * A null message prints only the begin and end banners. saveChanges is called when required,
	 * so the MIME headers printed match the message content.
	 */
	public static void displayMessage(SOAPMessage soapMsg) {
		print("=========================== Begin Message ======================================");
		if (soapMsg != null) {
			try {
				print("Headers----------:");

				if (soapMsg.saveRequired()) {
					soapMsg.saveChanges();
				}
				MimeHeaders headers = soapMsg.getMimeHeaders();
				printHeaders(headers);
				print("\nMessage--------:");
				soapMsg.writeTo(System.out);
				print("");
			} catch (SOAPException e) {
				print(stack2string(e));
			} catch (IOException e) {
				print(stack2string(e));
			}
		}

		print("=========================== End Message ======================================");
	}

	private static void printHeaders(MimeHeaders headers) {
		printHeaders(headers.getAllHeaders());
	}

	/**
	 * Every entry is cast to MimeHeader, so the iterator must yield only MimeHeader objects.
	 */
	private static void printHeaders(Iterator iter) {
		while (iter.hasNext()) {
			MimeHeader header = (MimeHeader) iter.next();
			print("\t" + header.getName() + ": " + header.getValue());
		}
	}

    /**
     * Prints each attachment with a zero-based index; an entry that is not an AttachmentPart is
     * reported by class name only.
     */
    public static void displayAllAttachments(SOAPMessage soapMsg) {
        print("##################### displayAllAttachments #####################");

        Iterator it = soapMsg.getAttachments();
        int i = 0;
        while (it.hasNext()) {
            print("Attachment ----------->" + i);
            Object obj = it.next();
            if (obj instanceof AttachmentPart) {
                AttachmentPart ap = (AttachmentPart) obj;
                try {
                    print("Content Type :" + ap.getContentType());
                    print("Content ID :" + ap.getContentId());
                    print("Content Location :" + ap.getContentLocation());
                    try {
                        print("Content  :"
                                + FileUtil
                                        .readStream(ap.getDataHandler()
                                                .getInputStream()));
                    } catch (IOException e) {
                        print(stack2string(e));
                    }
                } catch (SOAPException e) {
                    print(stack2string(e));
                }
            } else {
                print("Attachment Class Name :" + obj.getClass().getName());
            }
            i++;
        }
        print("##################### End of displayAllAttachments #####################");
    }
    
	/**
	 * Returns the content of the first AttachmentPart that can be read, or null when there is
	 * none; a read failure is logged and the next attachment is tried.
	 */
	private String extractFirstAttachmentAsString(SOAPMessage soapMsg) {
		String doc = null;
		if (soapMsg != null) {
			Iterator it = soapMsg.getAttachments();
			while (it.hasNext() && doc == null) {
				Object obj = it.next();
				if (obj instanceof AttachmentPart) {
					AttachmentPart ap = (AttachmentPart) obj;
					try {
						doc = FileUtil
								.readStream(ap.getDataHandler().getInputStream());
					} catch (Exception e) {
						print("Error while extracting first attachment :"
								+ e.getMessage(),logger);
						print(GISUtil.stack2string(e),logger);
					}
				}
				else {
					print("Attachment Class Name :" + obj.getClass().getName(),logger);
				}
			}
		}
		
		return doc;
	}
	/**
	 * Parses the first attachment after processData escaping. If parsing fails, it retries on the
	 * text after the first "=", so "data=<rows/>" parses "<rows/>"; a second failure is logged and
	 * null is returned.
	 */
	public Document extractFirstAttachment(SOAPMessage soapMsg) {
		Document doc = null;
		if (soapMsg != null) {

			String content = extractFirstAttachmentAsString(soapMsg);
			content = fixProcessDataValues(content);
			
			if (content != null) {
				try {
					doc = XMLUtil.getDocument(content);
				} catch (Exception e) {
					String[] values = content.split("=",2);
					if (values.length == 2) {
						try {
							doc = XMLUtil.getDocument(values[1]);
						}  catch (Exception e2) {
						print(
								"Error while extracting first attachment :"
										+ e2.getMessage(),logger);
						print(GISUtil.stack2string(e2),logger);
						
						}
					} else {
						print(
								"Error while extracting first attachment :"
										+ e.getMessage(),logger);
						print(GISUtil.stack2string(e),logger);
					}
					
				}
			}

		}
		
		return doc;
	}
	/**
	 * Same parsing and "=" fallback as extractFirstAttachment, but it also returns the escaped
	 * content string, so callers get the text even when the document is null.
	 */
	public AttachmentResult getAttachmentResult(SOAPMessage soapMsg) {
		Document doc = null;
		String content = null;
		if (soapMsg != null) {

			content = extractFirstAttachmentAsString(soapMsg);
			content = fixProcessDataValues(content);
			
			if (content != null) {
				try {
					doc = XMLUtil.getDocument(content);
				} catch (Exception e) {
					String[] values = content.split("=",2);
					if (values.length == 2) {
						try {
							doc = XMLUtil.getDocument(values[1]);
						}  catch (Exception e2) {
						print(
								"Error while extracting first attachment :"
										+ e2.getMessage(),logger);
						print(GISUtil.stack2string(e2),logger);
						
						}
					} else {
						print(
								"Error while extracting first attachment :"
										+ e.getMessage(),logger);
						print(GISUtil.stack2string(e),logger);
					}
					
				}
			}

		}
		
		return new AttachmentResult(doc, content);
	}
	
	/**
	 * Escapes the text inside each processData element so that markup carried as data does not
	 * break the XML parse. After each element is spliced back, fromIndex moves past that element's
	 * closing tag and then by the change in length; example: inner text growing from 3 to 7
	 * characters shifts fromIndex by 4. Any Throwable restores the original content.
	 */
	private String fixProcessDataValues(String content) {
		final String PROCESS_DATA_BEGIN = "<processData>";
		final String PROCESS_DATA_END = "</processData>";
		int fromIndex = 0; 
		if (content != null && content.trim().length() > 0) {
			String temp = new String(content);
			try {
				while (true) {
					int start = content.indexOf(PROCESS_DATA_BEGIN, fromIndex);
					if (start < 0) break;
					// The closing tag is searched from fromIndex, not from start, so this relies
					// on each opening tag being followed by its own closing tag with no nested
					// processData.
					int end = content.indexOf(PROCESS_DATA_END, fromIndex);
					if (end < 0) break;
					fromIndex = end + PROCESS_DATA_END.length();
					String processData = content.substring(start + PROCESS_DATA_BEGIN.length(), end);
					int origProcessDataLength = processData.length();
					processData = XMLUtil.replaceEntityChars(processData); 
					int newProcessDataLength = processData.length();
					
					// update the index based on any difference in length
					fromIndex += newProcessDataLength - origProcessDataLength;
					content = content.substring(0, start + PROCESS_DATA_BEGIN.length())
							  + processData +
							  content.substring(end);
					
				}
			} catch (Throwable t) {
				logger.warn("Unable to fix processData element values", t);
				content = temp;
			}
		}
		return content;	
	}

	/**
	 * Renders the full stack trace as a string for the print helpers, and returns "bad
	 * stack2string" if that fails.
	 */
	public static String stack2string(Exception e) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} catch (Exception e2) {
			return "bad stack2string";
		}
	}

	private static void print(String s) {
		print(s, null);
	}

	/**
	 * A null logger sends the text to standard output, which is how the static helpers print; the
	 * instance methods pass their logger so that output goes to the log at info level.
	 */
	private static void print(String s, Logger logger) {
		if (logger != null) {
			logger.info(s);
		} else {
			System.out.println(s);
		}
	}

}
