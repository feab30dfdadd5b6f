/*
 * Builds the rows of a server inventory report and the SQL query that reads them back for Cognos.
 * generateReportData calls getKeyOrder and getMatchingCriteria to fill instance fields with the
 * sort order and filter settings. It then gathers the user's servers through tierBehavior, narrows
 * them with a CCSearch built from list-valued criteria, and orders them in a TreeMap keyed by
 * buildKey. A node becomes a row only when every allow check passes on its values.
 * generateCognosQuery hands those rows to tierBehavior.executeNonDBbasedCognosReport and appends
 * the returned table name and getCognosOrderBy to query. initialize fills criteriaTagColumns,
 * which the criteria collection reads, so it has to run first for list criteria to reach the
 * search.
 */
package com.obbenor.scc.client.gui.reporting.reports;

import com.obbenor.component.common.WCRegexTransformer;
import com.obbenor.component.common.gui.data.Constants;
import com.obbenor.scc.client.gui.util.ListItem;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObjectSearch;
import com.obbenor.scc.client.proxy.CCSearch;
import com.obbenor.scc.client.proxy.CCSearchFactory;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.client.proxy.InvalidSearchCriteriaException;
import com.obbenor.scc.common.ServerLicense;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Filter and sort settings live in instance fields: getKeyOrder and getMatchingCriteria set them,
 * and buildKey and the allow methods read them while rows are built.
 */
public class ServerInventoryReportData extends CCReportData implements Constants {
	
	 /**
	  * Holds both directions of the metadata mapping set by initialize: each serverMetaDataN name
	  * maps to its tier title, and each title maps back to serverMetaDataN, so a criteria list
	  * starting with either form is found.
	  */
	 HashMap criteriaTagColumns = new HashMap();
	 
     //boolean used to check to see if monitor criteria has been given a value
	 boolean monitorMatch = false;
     //boolean used to check to see if value of monitor criteria is true or false
	 boolean monitorMatches = false; //set initially to doesn't match
	 /**
	  * Same flag pair as monitor, for the Configure column: the first records that a criterion was
	  * given, the second whether the column must hold X. The three pairs below follow the same
	  * pattern.
	  */
	 boolean configureMatch = false;
	 boolean configureMatches = false;
	 boolean licensePushMatch = false;
	 boolean licensePushMatches = false;
	 boolean securePlusMatch = false;
	 boolean securePlusMatches = false;
	 boolean faspSupportedMatch = false;
	 boolean faspSupportedMatches = false;
	 /**
	  * Set from a Server_Type criterion; allowServerType tests the long type name for equality
	  * with serverTypeMatchString.
	  */
	 boolean serverTypeMatch = false;
	 String serverTypeMatchOperation = "";
	 String serverTypeMatchString = "";
	 /**
	  * allowLicenseExpirationDate reads the operation as Greater_than or, for any other word, as
	  * before. The string is T for today, Y for yesterday, or otherwise a MM/dd/yyyy date.
	  */
	 boolean licenseExpirationMatch = false;
	 String licenseExpirationMatchOperation = "";
	 String licenseExpirationMatchString = "";
	 /**
	  * The operation is Matches, Doesn't_match, Contains or Wildcard; for Wildcard the string
	  * holds the regex produced by WCRegexTransformer.
	  */
	 boolean descriptionMatch = false;
	 String descriptionMatchOperation = "";
	 String descriptionMatchString = "";
	 /**
	  * allowCurrentStatus tests the status for exact equality with currentStatusMatchString.
	  */
	 boolean currentStatusMatch = false; 
	 String currentStatusMatchOperation = "";
	 String currentStatusMatchString = "";
	 /**
	  * serverMatchValue holds the node ids a row may have, taken from a Servers list or from the
	  * members of the Server_Groups named.
	  */
	 boolean serverMatch = false;
	 String serverMatchOperation = "";
	 Set<String> serverMatchValue = new HashSet<String>();
	 
	 /**
	  * Each entry is N (node id), T (type name) or L (license expiration), followed by + or -;
	  * getKeyOrder replaces the entries before buildKey reads them.
	  */
	 String[] keyOrder = {"N+","T+","L+"};
	 /**
	  * Blank default slots; the leading space is what the fill-in loop in getKeyOrder tests for.
	  */
	 String[] keyOrderD = {"  ","  ","  "};
	 String[] key = new String [3];
	 String emptyString = "";
	 
	 //server meta data declarations

	 boolean[] serverMetaDataMatch = new boolean[10];
	 /**
	  * Slot i of these arrays serves serverMetaData(i+1). The first three hold the flag, operator
	  * and value from getMatchingCriteria, and serverMetaData holds the current node's attribute
	  * value while its row is checked.
	  */
	 String[] serverMetaDataMatchOperator = new String[10];
	 String[] serverMetaDataMatchValue = new String[10];
	 String[] serverMetaData = new String [10];

	 
	 /**
	  * generateCognosQuery appends the table name and ORDER BY to this text, and isSortTerm reads
	  * the names between SELECT and FROM, so any column listed here becomes sortable. Each row
	  * built in generateReportData carries fifteen values in this same column order.
	  */
	 private String query = "SELECT SERVER_NAME, NODE_NAME, SERVER_TYPE, DESCRIPTION, "
		 						+ "SERVER_VERSION, CURRENT_STATUS, MONITOR, CONFIGURE, "
		 						+ "LICENSE_PUSH, SECURE_PLUS, FASP_SUPPORTED, LICENSE_EXPIRATION, "
		 						+ "LICENSE_TYPE, LICENSE_PSP, EVENT_PROCESSOR FROM ";


     /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.reporting.reports.CCReportData#generateReportData(java.util.Map)
     */
    public List<List<String>> generateReportData(Map values)
               throws CCException 
    {
    	List<List<String>> reportData = new ArrayList<List<String>>();
       
    	getKeyOrder(values); // will set keyOrder array with values in key asc/desc
       
    	// The metadata filter slots are cleared first because getMatchingCriteria only sets the
    	// slots named in the criteria.
    	for(int i = 0; i < 10; i++){
        	serverMetaDataMatch[i] = false;
        	serverMetaDataMatchOperator[i] = "";
        	serverMetaDataMatchValue[i] = "";
        }
    
        getMatchingCriteria(values); // will set up exclusion boolean values
        List nodeNames = null; 
        String webUser = (String)values.get("_webuser");
        boolean isRestricted = false;
    
        // A restricted user (the tier's user: the console's, the web user's) sees only the servers of their role.
        if(tierBehavior.isUserRestricted()){
            isRestricted = true;
            String[] serverIds = tierBehavior.getRestrictedUserServerIds();
            // A null id array becomes an empty list, so no node is resolved for this user.
            nodeNames = serverIds == null ? new ArrayList() : Arrays.asList(serverIds);
        }else{
           nodeNames = tierBehavior.getAllServersForUser();// call ccagent to get list of "Servers"
        }
        

        // Each id is resolved to its CCNode through tierBehavior; entries that come back null are
        // skipped when the TreeMap is filled.
        CCNode[] nodes = new CCNode[nodeNames.size()];
        for (int i = 0; i < nodes.length; i++){
        	nodes[i] = tierBehavior.getNode((String)nodeNames.get(i)); 
        }
           

        if((isgroupSpecified || isserverSpecified) && nodeNames.size()==0){
        	// no nodes are eligible to be part of report data
        	return reportData;
        }

        // When a Server_Type criterion is given and there is no group, server or role limit, every
        // node returned by getNodes replaces the user's server list.
        if(!isgroupSpecified && !isserverSpecified && !isRestricted && serverTypeMatch){
            nodes = ControlCenterProxy.getInstance().getNodes();
        }
           
      //get the CCNodeSearch Criteria
        ArrayList criteria = new ArrayList();

        // Collects list-valued entries whose first element is a criteriaTagColumns key; the
        // servers-equals and servergroups-equals lists are kept out of the search.
        Set vals = values.keySet();
        Iterator iter = vals.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object val = values.get(key);
            if (val instanceof ArrayList
            		&& !key.toString().toLowerCase().equals("servers-equals")
            		&& !key.toString().toLowerCase().equals("servergroups-equals")) {
                String listKey = (String) ((ArrayList) val).get(0);
                // Because the map holds both directions, the in-place swap below turns
                // serverMetaData1 into its title and a title into serverMetaData1. The caller's
                // list is changed, so a second pass over the same map would swap it back.
                if ((listKey != null && criteriaTagColumns.containsKey(listKey))) {

                    // Substitute the correct string to use as a column name
                      ((ArrayList) val).set(0,criteriaTagColumns.get(listKey));
                      criteria.add(val);
                }
             }
        }
         
           // Use the criteria to narrow down the list of nodes
        try {
            // Passed null, createCCSearchCriteria returns the factory's search. An invalid
            // criterion is printed, and the unfiltered node array is kept.
            CCSearch search = createCCSearchCriteria(criteria, null);
            if (search != null) {
                    search.setInputList(Arrays.asList(nodes));

                    List l = search.executeSearch();
                    nodes = (CCNode[]) l.toArray(CCNode.EMPTY_NODE_ARRAY);
            }
        } catch (InvalidSearchCriteriaException e) {
            e.printStackTrace();
        }
        
		// Keys come from buildKey and their order from ServerInventoryComparator; a node whose key
		// compares equal to an earlier one replaces it, so the pair yields one row.
		TreeMap<String, CCNode> tm = new TreeMap<String, CCNode>(new ServerInventoryComparator());

        for (int i = 0; i < nodes.length; i++) {
                      if(nodes[i] != null){
                        String key = buildKey(nodes[i]);
                        tm.put(key, nodes[i]);
                    }
                }
        
             // nodes are now ordered by their sort key
            Collection<CCNode> nodesCollection = tm.values();
            for (CCNode node: nodesCollection ){

                    List<String> reportRowData = new ArrayList<String>();
                    // s is the long type name and is used only by the Server_Type filter; the row
                    // itself shows getTypeName.
                    String s = null;
                    if(node.getType() == null)
                        //system nodes
                        s = " ";
                    else
                    {
                            ControlCenterProxy.getInstance();
                            s = ControlCenterProxy.getLongTypeName(node.getType());
                    }
				
						String serverType = s;
						String nodeName = ((node.getNodeName() == null) ? "" : node.getNodeName());
						String nodeId = node.getId();
						String description = (node.getDescription() == null) ? " " : node.getDescription();
						String serverVersion = (node.getAttribute("systemVersion") == null) ? " " : node.getAttribute("systemVersion");
						String serverOS = (node.getAttribute("systemOS") == null) ? " " : node.getAttribute("systemOS");
						// A node reporting Stopped, in any letter case, that has never been
						// contacted is shown and filtered as Unknown.
						String status = node.getStatus();
						if(status.equalsIgnoreCase("Stopped"))
							if(!node.hasBeenContacted())
								status = "Unknown";
						// A set flag column holds X. An unset one is an empty string, except
						// configured, which is a single space; allowX tests only for exactly X, so
						// either blank counts as unset.
						String monitored = (node.isMonitored() ? "X" : "");
						String configured = (node.isConfigManaged() ? "X" : " ");
						String licensePush = (node.isLicenseManagementSupported() ? "X" : "");
						String securePlus = (node.hasSecurePlusCipherFunction() ? "X" : "");
						String faspSupported = (node.isFaspSupported() ? "X" : "");
						ServerLicense sl = node.getLicense();
						String licenseExpiration = "";
						String licenseType = "";
						String licensePsp = "";
						String assignedEPName = node.getAssignedEPName();
                        
             
                      // Without a license the three license columns stay empty, and
                      // allowLicenseExpirationDate handles that empty expiration separately.
                      if(sl!=null){
                        	licenseExpiration = sl.getExpirationDateAsString();
                        	licenseType = sl.getLicenseType();
                        	licensePsp = sl.getPsp();
                      }
                      
                      // These per-node values go into the shared serverMetaData field because
                      // allowServerMetaData reads them from there, so they must be set before the
                      // condition below. A missing attribute becomes a single space.
                      serverMetaData[0] = (node.getAttribute("serverMetaData1") == null) ? " " : node.getAttribute("serverMetaData1");
                      serverMetaData[1] = (node.getAttribute("serverMetaData2") == null) ? " " : node.getAttribute("serverMetaData2");
                      serverMetaData[2] = (node.getAttribute("serverMetaData3") == null) ? " " : node.getAttribute("serverMetaData3");
                      serverMetaData[3] = (node.getAttribute("serverMetaData4") == null) ? " " : node.getAttribute("serverMetaData4");
                      serverMetaData[4] = (node.getAttribute("serverMetaData5") == null) ? " " : node.getAttribute("serverMetaData5");
                      serverMetaData[5] = (node.getAttribute("serverMetaData6") == null) ? " " : node.getAttribute("serverMetaData6");
                      serverMetaData[6] = (node.getAttribute("serverMetaData7") == null) ? " " : node.getAttribute("serverMetaData7");
                      serverMetaData[7] = (node.getAttribute("serverMetaData8") == null) ? " " : node.getAttribute("serverMetaData8");
                      serverMetaData[8] = (node.getAttribute("serverMetaData9") == null) ? " " : node.getAttribute("serverMetaData9");
                      serverMetaData[9] = (node.getAttribute("serverMetaData10") == null) ? " " : node.getAttribute("serverMetaData10");

					  
						// Every filter must pass. Each one returns true when its criterion was not
						// given, so with no criteria every node gets a row.
						if(allowServerType(serverType) && allowDescription(description) 
									&& allowCurrentStatus(status) && allowMonitor(monitored) 
									&& allowConfigure(configured) && allowServer(nodeId) 
									&& allowLicensePush(licensePush) && allowSecurePlus(securePlus) 
									&& allowFaspSupported(faspSupported) && allowServerMetaData() 
									&& allowLicenseExpirationDate(licenseExpiration)){
                       
                       // Values follow the SELECT order of query: the node id fills SERVER_NAME
                       // and the node name fills NODE_NAME.
                       reportRowData.add(node.getId());
                       reportRowData.add(nodeName);
                       reportRowData.add(node.getTypeName());
                       reportRowData.add(description);
                       // OS and version share one quoted field; OS a and version 1 give "a 1" with
                       // the quotes included, and absent parts are single spaces.
                       reportRowData.add("\"" + serverOS + " " + serverVersion + "\"");
                       reportRowData.add(status);
                       reportRowData.add(monitored);
                       reportRowData.add(configured);
                       reportRowData.add(licensePush);
                       reportRowData.add(securePlus);
                       reportRowData.add(faspSupported);
                       reportRowData.add(licenseExpiration);
                       reportRowData.add(licenseType);
                       reportRowData.add(licensePsp);
                       reportRowData.add(assignedEPName);
                       //add this row to the list
                       reportData.add(reportRowData);
                       
                   }
             
           }
           
       return reportData;
   }
    
    /**
     * Compares the node id, not its name, with the ids gathered from a Servers or Server_Groups
     * criterion.
     */
    private boolean allowServer(String serverName){
    	if(serverMatch){
    		return serverMatchValue.contains(serverName);
    		}
    	return true;	
    }

	/**
	 * Each active slot must pass its operator, and an unknown operator passes. Wildcard uses the
	 * stored value as a Java regex that must match the whole attribute, because metadata values
	 * are stored as typed. Absent attributes compare as a single space, so Matches with value x
	 * rejects them.
	 */
	private boolean allowServerMetaData(){
		for(int i = 0; i<10; i++){
    		if(serverMetaDataMatch[i]){
    			if(serverMetaDataMatchOperator[i].equals("Matches")){
    				if(!serverMetaDataMatchValue[i].equals(serverMetaData[i]))
    					return false;
    			}
    			if(serverMetaDataMatchOperator[i].equals("Doesn't_match")){
    				if(serverMetaDataMatchValue[i].equals(serverMetaData[i]))
    					return false;
    			}
    			if(serverMetaDataMatchOperator[i].equals("Contains")){
    				if(serverMetaData[i].indexOf(serverMetaDataMatchValue[i])<0)
    					return false;
    			}
    			if(serverMetaDataMatchOperator[i].equals("Wildcard")){
    				boolean includeNode = serverMetaData[i].matches(serverMetaDataMatchValue[i]);
		      		if(!includeNode) 
		      			return false;
    			}
    		}
    	}
		return true;
	}
    
    private boolean allowLicenseExpirationDate(String licenseExpiration){
    	if(!licenseExpirationMatch) 
    		return true;
    	// A server without a license passes only a Greater_than test.
    	if(licenseExpiration.trim().equals("")){
    		if(licenseExpirationMatchOperation.equals("Greater_than"))
    			return true;
    		else
    			return false;
    	}
 	   
    	if (licenseExpiration.length() >= 10) {//date is in MM-dd-yyyy HH:mm:ss form
    		SimpleDateFormat lsdf = new SimpleDateFormat ("MM-dd-yyyy");
    		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
    		
    		Date d = new Date();
    		// today by default, yesterday for "Y", otherwise a MM/dd/yyyy date
     	   
    		if(!licenseExpirationMatchString.startsWith("T")){
    			// Y moves the reference back 86400000 ms, exactly 24 hours; any other string is
    			// parsed as MM/dd/yyyy from its start.
    			if(licenseExpirationMatchString.startsWith("Y"))
    				d.setTime(d.getTime() - 86400000L);
    			else
    				d = sdf.parse(licenseExpirationMatchString,new ParsePosition(0));
    		}
    		   
    		// Only the date part is parsed, so ldate is midnight of that day. The T and Y
    		// references keep the current time of day, so a license expiring on the reference day
    		// counts as before it.
    		String le = licenseExpiration.substring(0,10);
    		Date ldate = lsdf.parse(le,new ParsePosition(0));

    		// Any operation other than Greater_than is treated as before.
    		if(licenseExpirationMatchOperation.equals("Greater_than")){
    			return ldate.after(d);
    		} else  {
    			return ldate.before(d);
    		}
    	}
    	// Expiration strings shorter than ten characters pass unchecked.
    	return true;
    }
    
    private boolean allowSecurePlus(String securePlus){
    	return allowX(securePlusMatch,securePlusMatches,securePlus);
    }
    
    private boolean allowFaspSupported(String faspSupported){
    	return allowX(faspSupportedMatch,faspSupportedMatches,faspSupported);
    }
    
    private boolean allowLicensePush(String licensePush){
    	return allowX(licensePushMatch,licensePushMatches,licensePush);
    }
    
    private boolean allowConfigure(String configured){
    	return allowX(configureMatch,configureMatches,configured);
    }
    
    private boolean allowMonitor(String monitored){
    	return allowX(monitorMatch,monitorMatches,monitored);
    }
    
    /**
     * Only equality is tested here; currentStatusMatchOperation is not read.
     */
    private boolean allowCurrentStatus(String status){
    	if(!currentStatusMatch)
    		return true;
    	return status.equals(currentStatusMatchString);
    }
    
    private boolean allowDescription(String description){
    	
    	if(!descriptionMatch) return true;
    	if(descriptionMatchOperation.equals("Matches")){
    		return description.equals(descriptionMatchString);
    	}
    	if(descriptionMatchOperation.equals("Doesn't_match")){
    		return !description.equals(descriptionMatchString);
    	}
    	if(descriptionMatchOperation.equals("Contains")){
    		int f = description.indexOf(descriptionMatchString);
    		return (f>-1);
    	}
    	// String.matches needs the whole description to match the regex built in
    	// getMatchingCriteria. An operation not listed above lets every description through.
    	if(descriptionMatchOperation.equals("Wildcard")){
    		return description.matches(descriptionMatchString);
    	}
    	return true;
    }
    
    /**
     * Compares the long type name from getLongTypeName with the criterion text.
     */
    private boolean allowServerType(String serverType){
    	if(!serverTypeMatch)
    		return true;
    	return serverType.equals(serverTypeMatchString);
    }

    /**
     * mat is X or blank, and compareTo gives 0 only for exactly X. With match set and matches
     * false, for example, X is rejected and an empty string passes.
     */
    private boolean allowX(boolean match, boolean matches, String mat){
    	if(!match) return true;
    	int comp = mat.compareTo("X");
    	if(matches){ // matches is true
    		if(comp==0) return true;
    		else return false;
    	} else {
    		if(comp==0) return false;
    		else return true;
    	}
    	
    }
	 /**
	  * Joins the three keyOrder slots into one key, each part prefixed by its direction and
	  * followed by a comma. With N+, T+, L+, id A, type name B and no license, the key is +A,+B,+
	  * once the last comma is dropped.
	  */
	 private String buildKey(CCNode ccn){
    	StringBuffer sb = new StringBuffer();
    	for(int i = 0; i < keyOrder.length ; i++){
    		sb.append(keyOrder[i].substring(1,2)); // always put + or -
    		if(keyOrder[i].startsWith("N")){ 
    			sb.append(ccn.getId());
    		}
    		if(keyOrder[i].startsWith("T")){ 
    			sb.append(ccn.getTypeName());
    		}
    		if(keyOrder[i].startsWith("L")) { 
    			ServerLicense sl = ccn.getLicense();
                      if(sl!=null){
                            sb.append(sl.getExpirationDateAsString().trim());
                      }
                      else{
                            sb.append("");
                      }
               }
    		sb.append(","); //separator
    	}
    	if(sb.length()>0)
    		sb.delete(sb.length()-1,sb.length()); //drop the last , 
    	return sb.toString();
    	
    }

     /*
    * (non-Javadoc)
    * 
    * @see com.obbenor.scc.client.gui.reporting.reports.CCReportData#getJustFName()
    */
	public String getJustFName(){
		return "ServerInventoryReport.jrxml";
	}   
    
	 // Initialize the names of the "criteria" columns
	public void initialize(){
		
         // Forward entries map each attribute name to the tier's display title.
         criteriaTagColumns.put("serverMetaData1",tierBehavior.getServerData1Title());
         criteriaTagColumns.put("serverMetaData2",tierBehavior.getServerData2Title());
         criteriaTagColumns.put("serverMetaData3",tierBehavior.getServerData3Title());
         criteriaTagColumns.put("serverMetaData4",tierBehavior.getServerData4Title());
         criteriaTagColumns.put("serverMetaData5",tierBehavior.getServerData5Title());
         criteriaTagColumns.put("serverMetaData6",tierBehavior.getServerData6Title());
         criteriaTagColumns.put("serverMetaData7",tierBehavior.getServerData7Title());
         criteriaTagColumns.put("serverMetaData8",tierBehavior.getServerData8Title());
         criteriaTagColumns.put("serverMetaData9",tierBehavior.getServerData9Title());
         criteriaTagColumns.put("serverMetaData10",tierBehavior.getServerData10Title());

         // Reverse entries map each title back to its attribute name; if two titles are equal, the
         // later put wins.
         criteriaTagColumns.put(tierBehavior.getServerData1Title(),"serverMetaData1");
         criteriaTagColumns.put(tierBehavior.getServerData2Title(),"serverMetaData2");
         criteriaTagColumns.put(tierBehavior.getServerData3Title(),"serverMetaData3");
         criteriaTagColumns.put(tierBehavior.getServerData4Title(),"serverMetaData4");
         criteriaTagColumns.put(tierBehavior.getServerData5Title(),"serverMetaData5");
         criteriaTagColumns.put(tierBehavior.getServerData6Title(),"serverMetaData6");
         criteriaTagColumns.put(tierBehavior.getServerData7Title(),"serverMetaData7");
         criteriaTagColumns.put(tierBehavior.getServerData8Title(),"serverMetaData8");
         criteriaTagColumns.put(tierBehavior.getServerData9Title(),"serverMetaData9");
         criteriaTagColumns.put(tierBehavior.getServerData10Title(),"serverMetaData10");
	}
	  
	// Parses the list of users columns and the Cognos Sort column to determine the order in which the nodes are sorted.
	// The order of this sorting should be the order in which the columns names appear
	// Any missing order should be filled in with any leftover sort
	// N is Name, T is Type, L is License
	void getKeyOrder(Map values){
		int j;
		// The returned sort string is discarded; only the usercolumns and usersort arrays set the
		// order.
		getSortString(values);
		// keyOrder now refers to the keyOrderD array itself, whose blank slots let the fill-in
		// loop spot unset positions.
		keyOrder = keyOrderD;
		// The sort page stores the chosen columns and their directions as Object arrays under
		// usercolumns and usersort; a report saved without them keeps the default order.
		Object[] cols = (Object[]) values.get("usercolumns");
		Object[] dir = (Object[]) values.get("usersort");
		// usercolumns and usersort are read by the same index, and at most three columns fit
		// keyOrder. A column other than Name, Type or License leaves its slot blank for the
		// fill-in below.
		for(j=0;cols != null && j<cols.length;j++){
			if(cols[j].toString().startsWith("Server Name")){
				if(dir[j].toString().startsWith("ASC"))
					keyOrder[j] = "N+";
				else
					keyOrder[j] = "N-";	
			}
			if(cols[j].toString().startsWith("Server Type")){
				if(dir[j].toString().startsWith("ASC"))
					keyOrder[j] = "T+";
				else
					keyOrder[j] = "T-";
			}	
			if(cols[j].toString().startsWith("License Expiration")){
				if(dir[j].toString().startsWith("ASC"))
					keyOrder[j] = "L+";
				else
					keyOrder[j] = "L-";
			}	
		}
		// fill in missing defaults in the order N, T, L with ascending order (+)
		boolean n=false;
		boolean t=false;
		boolean l=false;
		// Fills each blank slot with the first of N, T and L not yet seen, scanning left to right.
		// A lone License Expiration descending choice gives L-, N+, T+.
		for(int i=0; i<keyOrder.length;i++){
			if(keyOrder[i].startsWith("N")){
				n = true;
			}
			if(keyOrder[i].startsWith("L")){
				l = true;
			}
			if(keyOrder[i].startsWith("T")){
				t = true;
			}	
			if(keyOrder[i].startsWith(" ")){
				if(!n){
					keyOrder[i] = "N+";
					n=true;
				}
				else if (!t){
						keyOrder[i] = "T+";
						t = true;
					}	
					else if(!l){
						keyOrder[i] = "L+";
						l=true;
					}
				}	
			}
	}
	   
		//parses the criteria values, determining which values to exclude from report data
		// Defaults to including everything
		
		void getMatchingCriteria(Map values){
			
			// Each line is handled as one criterion: a name, an operator and a value separated by
			// spaces.
			String criteria = getCriteriaString(values); 
	       	String[] crit = criteria.split("\\n");
	       			
	       	//crit.length = number of criteria in effect
		    for(int i=0; i < crit.length;i++){
		    	    // Multi-word names and operators are joined with underscores first, so the
		    	    // three-way split below yields name, operator and value. Server Type Matches A
		    	    // B becomes Server_Type, Matches and A B, the value keeping its spaces. The
		    	    // replacements apply to the whole line, values included.
		    	    crit[i] = crit[i].replaceAll("License Push", "License_Push");
		    	    crit[i] = crit[i].replaceAll("Doesn't match","Doesn't_match");
		    	    crit[i] = crit[i].replaceAll("Less than", "Less_than");
		    	    crit[i] = crit[i].replaceAll("Greater than", "Greater_than");
		    		crit[i] = crit[i].replaceAll("License Expiration", "License_Expiration");
		    		crit[i] = crit[i].replaceAll("Server Type", "Server_Type");
		    	    crit[i] = crit[i].replaceAll("Current Status", "Current_Status");
		    	    crit[i] = crit[i].replaceAll("License Type","License_Type"); 
		    	    crit[i] = crit[i].replaceAll("FASP Supported","FASP_Supported"); 
		    	    crit[i] = crit[i].replaceAll("Server Groups","Server_Groups");
		    	    
		    		String[] mat = crit[i].split("[ ]+",3); //get three things in this criteria
		    		 // Lines with fewer than three parts set no filter.
		    		 if(mat.length == 3){
		    			 if(mat[0].equals("Monitor")) { //monitor boolean
		    				 monitorMatch = true;
		    				 // Any value other than true requires the column to lack X.
		    				 if(mat[2].equals("true"))
		    					 monitorMatches = true;
		    				 else
		    					 monitorMatches = false;
		    			 }	
		    			 if(mat[0].equals("Configure")) { //configure boolean
		    				 configureMatch = true;
		    				 if(mat[2].equals("true"))
		    					 configureMatches = true;
		    				 else
		    					 configureMatches = false;
		    			 }
		    			 if(mat[0].equals("License_Push")) { //license_push boolean
		    				 licensePushMatch = true;
		    				 if(mat[2].equals("true"))
		    					 licensePushMatches = true;
		    				 else
		    					 licensePushMatches = false;
		    			 }
		    			 if(mat[0].equals("Secure+")) { //SecurePlus boolean
		    				securePlusMatch = true;
		    				 if(mat[2].equals("true"))
		    					 securePlusMatches = true;
		    				 else
		    					 securePlusMatches = false;
		    			 }
		    			 if(mat[0].equals("FASP_Supported")) { //FASP Supported boolean
		    			 		faspSupportedMatch = true;
		    			 		if(mat[2].equals("true"))
		    			 			faspSupportedMatches = true;
		    			 		else
		    			 			faspSupportedMatches = false;			 
		    			 }
		    			 if(mat[0].equals("Server_Type")) { // Server Type criteria
			    			 serverTypeMatch = true;
			    			  serverTypeMatchOperation = mat[1];
			    			  serverTypeMatchString = mat[2];
		    			 }
		    			 if(mat[0].equals("License_Expiration")) { // License Expiration criteria
			    				 licenseExpirationMatch = true;
			    				 licenseExpirationMatchOperation = mat[1];
			    				 licenseExpirationMatchString = mat[2];
		    			 }
		    			 
		    			 if(mat[0].equals("Description")) { // Server Description criteria
				    			 descriptionMatch = true;
				    			 descriptionMatchOperation = mat[1];
				    			 descriptionMatchString = mat[2];
				    			 // Only the description Wildcard value is turned into a regex;
				    			 // metadata Wildcard values are kept as typed.
				    			 if(mat[1].equals("Wildcard"))
				    				 descriptionMatchString = WCRegexTransformer.transform(descriptionMatchString);
			    		 }
		    			 
		    			 if(mat[0].equals("Current_Status")) { // Current Status criteria
				    			 currentStatusMatch = true;
				    			 currentStatusMatchOperation = mat[1];
				    			 currentStatusMatchString = mat[2];
			    		 }
		    			 // serverMetaData1 to serverMetaData10 fill slots 0 to 9.
		    			 for(int j=1;j<11;j++){
		    				 if(mat[0].equals("serverMetaData"+j)) {
			    				 serverMetaDataMatch[j-1] = true;
			    				 serverMetaDataMatchOperator[j-1] = mat[1];
			    				 serverMetaDataMatchValue[j-1] = mat[2];
			    				 break;
			    			 }
		    			 }
		    			 		    			
		    			 if(mat[0].equals("Servers")) { 
				    		serverMatch = true;
				    		serverMatchOperation = mat[1];
				    		serverMatchValue = new HashSet<String>();
				    		// Ids are pipe-separated, so a|b gives the set a and b. A later
				    		// Servers or Server_Groups line replaces the set.
				    		String[] strArr = mat[2].split("\\|");
				    		for (String str : strArr ){
				    			serverMatchValue.add(str);
				    		}
			    			
		    			 }
		    			// Only servers belonging to the specified groups
		    			 // are kept in the report data
		    			 if(mat[0].equals("Server_Groups")) { 
		    				serverMatch = true;
		    				serverMatchOperation = mat[1];
		    				serverMatchValue = new HashSet<String>();
		    				String[] strArr = mat[2].split("\\|");
		    				// Members are fetched one group name at a time. On a CCException
		    				// parsing stops at once, leaving serverMatch set with the ids gathered
		    				// so far and later lines unread.
		    				try {
								for (String str : strArr ){
									serverMatchValue.addAll(tierBehavior.getServerIdsForGroup(str));
								}
							} catch (CCException e) {
								return;
							}
		    			 }
		    		 }  
		    	 }
		        
			}
	          
		
		/**
		 * @param criteria The criteria collection of search criteria in lists of column, operation and value.
		 * @return CCSearch object with the specified criteria
		 * @throws InvalidSearchCriteriaException If an invalid criteria is specified
		 */
		 protected CCSearch createCCSearchCriteria(List criteria, CCSearch search)
		         throws InvalidSearchCriteriaException
		     {
		         // A new search comes from CCSearchFactory when none is passed; a null criteria
		         // list returns the search without clearing its criteria.
		         if (search == null)
		             search = CCSearchFactory.createSearch();
		             if (criteria != null) {
		                 search.clearAllCriteria();
		                             
		                 Iterator it = criteria.iterator();
		                 while (it.hasNext()) {
		                     ArrayList crit = (ArrayList) it.next();
		                             
		                     // The last element of the criteria list may be a String or a ListItem
		                     // holding |-separated values, to accommodate criteria that take multiple values
		                     String[] params = null;
		                     // Lists without exactly three elements are skipped; a value that is
		                     // neither a String nor a ListItem leaves params null.
		                     if (crit.size() == 3) {
		                         Object paramVal = crit.get(2);
		                         if (paramVal instanceof String) {
		                             StringTokenizer st = new StringTokenizer((String) paramVal, "|");
		                             params = new String[st.countTokens()];
		                             // An empty string, or one made only of pipes, yields one
		                             // empty parameter, while a|b yields a and b.
		                             if (st.countTokens() == 0) {
		                                 params = new String[1];
		                                 params[0] = "";
		                             }
		                                     
		                            
		                             int i = 0;
		                             while (st.hasMoreTokens()) {
		                                 params[i] = st.nextToken();
		                                 i++;
		                                     }
		                         } else if (paramVal instanceof ListItem) {
		                             // For a ListItem the id is split; an empty id gives an empty
		                             // array, unlike the String case.
		                             StringTokenizer st = new StringTokenizer(((ListItem) paramVal).getId(), "|");
		                                     params = new String[st.countTokens()];
		                                     int i = 0;
		                                     while (st.hasMoreTokens()) {
		                                         params[i] = st.nextToken();
		                                        i++;
		                                     }
		                                 }
		                                 // crit holds the column, the operation name and the
		                                 // value; CCObjectSearch.getOperation converts the
		                                 // operation name.
		                                 search.setCriteria(
		                                         CCObjectSearch.getOperation((String) crit.get(1)),
		                                         (String) crit.get(0), params);
		                             }
		                 } 
		        }
		         return search;
		     }

		 public String getCognosReportSpecificationFileName() {
		 		return "ServerInventoryReport.xml";
		 	}
		 
		 public String generateCognosQuery(Map values) {
			 String reportType = (String) values.get("reporttype");
			
			 try {
				// The rows built for the report are handed to the engine, which returns the table
				// name the query reads from. A CCException is printed and rethrown unchecked.
				List<List<String>> csvData = generateReportData(values);
				
				ControlCenterProxy.getInstance();
				setTableNameReturnedbyEngine(tierBehavior.executeNonDBbasedCognosReport(reportType, csvData));
			} 
			catch (CCException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			 
			// fall back to the report type as the table name
			if(getTableNameReturnedbyEngine() == null ||  getTableNameReturnedbyEngine().length() <= 0) 
				setTableNameReturnedbyEngine(reportType); 
	                 
		 	// The result is query plus the table name plus an ORDER BY clause, or no clause when
		 	// no sort term survives.
		 	return query + getTableNameReturnedbyEngine() + getCognosOrderBy(values);
		 }
		 
		 
		 public String getCognosOrderBy(Map values) {

			 StringBuffer buff = null;
			 String cognosOrderBy = null;
			 String sort = getSortString(values);
			 String[] sortBy = {};

		 	 if(sort != null && sort.length() > 0) {
		 		 
		 		 // Display words become column names and ASC or DESC before the split. Lines
		 		 // Server Name Ascending and License Expiration Descending give ORDER BY
		 		 // SERVER_NAME ASC,LICENSE_EXPIRATION DESC.
		 		 sort = sort.replaceAll("Ascending", "ASC");
				    sort = sort.replaceAll("Descending", "DESC");	         
					sort = sort.replaceAll("Server Name", "SERVER_NAME");	         
					sort = sort.replaceAll("Server Type", "SERVER_TYPE");		         
					sort = sort.replace("License Expiration", "LICENSE_EXPIRATION");
					
					sortBy = sort.split("\n");
					buff = new StringBuffer(" ORDER BY ");
		 	}
		 	
		 	boolean first = true;
		 	// buff is set whenever sortBy has entries, since both are assigned together; lines
		 	// that are not valid sort terms are dropped.
		 	for(int i=0; i<sortBy.length; i++){	
		 		if(!isSortTerm(sortBy[i]))
		 			continue;
		 		if(!first)	
		 			buff.append(",");	
		 		buff.append(sortBy[i].trim());
		 		first = false;
		 	}
		 	
		 	// If no term passed, first stays true and the method returns an empty string.
		 	if(buff != null && !first)
				cognosOrderBy = buff.toString();
			
			return (cognosOrderBy == null) ? "" :  cognosOrderBy;
		 }

		 // A sort term is one of the selected columns, optionally followed by ASC or DESC
		 private boolean isSortTerm(String term) {
			 // Accepts one or two words, the second only ASC or DESC in any case, and the first
			 // must equal, ignoring case, a column listed in query. SERVER_NAME desc passes, while
			 // Description ASC fails because that display word is not converted.
			 String[] parts = term.trim().split("\\s+");
			 if (parts.length < 1 || parts.length > 2)
				 return false;
			 if (parts.length == 2 && !parts[1].equalsIgnoreCase("ASC") && !parts[1].equalsIgnoreCase("DESC"))
				 return false;
			 // The column list is cut from the query text, so it follows any change to query.
			 String columns = query.substring(query.indexOf("SELECT ") + 7, query.lastIndexOf(" FROM"));
			 for (String column : columns.split(",")) {
				 if (column.trim().equalsIgnoreCase(parts[0]))
					 return true;
			 }
			 return false;
		 }

		 public String generateCSVData(Map values) throws CCException {		 		  
		 		 		 
		 		return null;
		 }
}
