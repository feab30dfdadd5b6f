/*
 * Splits one processQueue event map, whose per-process fields arrive as comma-separated strings,
 * into parallel arrays and then into one attribute map per process, keyed by a process key. The
 * constructor and init(Map) run the same sequence: parse each list with parseValues or
 * parseDvgValues, pad processNames to the length of processIds, then for each index build a key
 * with getProcessKey and a per-process map with getProcessData. Both helpers read the arrays
 * filled earlier, so all parsing must finish before the key loop starts.
 */
package com.obbenor.scc.client.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * A separate class for parsing processQueue event data for reuse 
 */
public class ProcessQueueEventData implements Constants{

    /**
     * The event map as received, kept by reference; it must be a HashMap when init runs, because
     * getProcessData casts it to one in order to clone it.
     */
    private Map attribs;
    
    /**
     * Returned for missing or blank attributes, so once init has run on a non-null map no parsed
     * array is null; it has no elements, so sharing it between fields is harmless.
     */
    private final String[]	EMPTY_STRING_ARRAY = new String[0];
    
    /**
     * The arrays below are parallel: index i of each belongs to the i-th entry of processIds, but
     * any of them may be shorter than processIds, which is why getProcessData checks every length.
     */
    private String[] processIds;
    private String[] processNames;
    private String[] remoteNodes;
    private String[] submitterIds;
    private String[] localNodes;
    private String[] percentCompletes;
    private String[] origNodes;
    private String[] sNodes;
    private String[] pNodes;
    private String[] stepNames;
    private String[] sourceFiles;
    private String[] destFiles;
    private String[] processQueues;
    /**
     * Maps each process key to that process's own attribute map; init(Map) replaces it with a new
     * map, while init() adds to the existing one.
     */
    private Map processDataMap = new HashMap();
    /**
     * Same order and length as processIds; if two indexes yield the same key, both stay here but
     * processDataMap keeps only the map from the later index.
     */
    private String[] processKeys;
    private String[] bytesXferreds;
    private String[] fileSizes;
    private String[] isBPs;
    private String[] messageIds;
    private String[] shortTexts;
    private String[] dvg;
    private String[] alldvg;
    

    /**
     * Parses at once, so a new instance is ready to query; with a null map every array and
     * processKeys stay null.
     */
    public ProcessQueueEventData(Map _attribs) {
        this.attribs = _attribs;
        this.init();
    }

    /**
     * Called from the constructor
     * - sets the local variables from the process event 
     */
    public void init() {
        //init Arrays
        if(this.attribs != null){
            // Each list is parsed on its own, so lengths can differ; for example, processIds
            // "P1,P2" with processNames "A" gives lengths 2 and 1, and the next block replaces
            // processNames with two empty strings so that every id has a name slot.
            this.processIds = parseValues(this.attribs,"processIds");
            this.processNames = parseValues(this.attribs,"processNames");
            //fill in empty processNames when they are missing or don't match the processIds
            if( (this.processIds != null && this.processIds.length > 0)
                       && (this.processNames == null  || this.processNames.length != this.processIds.length)){
                this.processNames = new String[this.processIds.length];
                for (int i=0; i<this.processIds.length; i++) {
                    this.processNames[i] = "";
                }
            }
            
            this.remoteNodes = parseValues(this.attribs,"remoteNodes");
            this.submitterIds = parseValues(this.attribs,"submitterIds");
            this.localNodes = parseValues(this.attribs,"localNodes");
            this.percentCompletes = parseValues(this.attribs,"percentCompletes");
            this.origNodes = parseValues(this.attribs,"origNodes");
            this.sNodes = parseValues(this.attribs,"sNodes");
            this.pNodes = parseValues(this.attribs,"pNodes");
            this.stepNames = parseValues(this.attribs,"stepNames");
            this.sourceFiles = parseValues(this.attribs,"sourceFiles");
            this.destFiles = parseValues(this.attribs,"destFiles");
            this.processQueues = parseValues(this.attribs,"processQueues");
            this.bytesXferreds = parseValues(this.attribs,"bytesXferreds");
            this.fileSizes = parseValues(this.attribs,"fileSizes");
            this.isBPs = parseValues(this.attribs,"isBPs");
            this.messageIds = parseValues(this.attribs,"messageIds");            
            this.shortTexts = parseValues(this.attribs,"shortTexts");
            this.dvg = parseDvgValues(this.attribs,"dvgs");
            this.alldvg = parseDvgValues(this.attribs,"alldvgs");
            
            // processIds cannot be null here because parseValues returns the empty array instead;
            // with no ids, processKeys is empty and no maps are added.
            this.processKeys = new String[this.processIds.length];
            //parse the process data and store each in a Map in a Map
            for (int i=0; i < this.processIds.length; i++) {
                this.processKeys[i] = getProcessKey(i);
                this.processDataMap.put(this.processKeys[i], getProcessData(i));
            }
        }
    }
    /**
     * Refreshes the local variables and processDataMap with the given process event 
     */
    public void init(Map _attribs) {
        // Same steps as init(), but for a new event; if the new map is null, the keys and
        // processDataMap from the previous event stay unchanged.
        this.attribs = _attribs;
        //init Arrays
        if(this.attribs != null){
            this.processIds = parseValues(this.attribs,"processIds");
            this.processNames = parseValues(this.attribs,"processNames");
            //fill in empty processNames when they are missing or don't match the processIds
            if( (this.processIds != null && this.processIds.length > 0)
                       && (this.processNames == null  || this.processNames.length != this.processIds.length)){
                this.processNames = new String[this.processIds.length];
                for (int i=0; i<this.processIds.length; i++) {
                    this.processNames[i] = "";
                }
            } 
            this.remoteNodes = parseValues(this.attribs,"remoteNodes");
            this.submitterIds = parseValues(this.attribs,"submitterIds");
            this.localNodes = parseValues(this.attribs,"localNodes");
            this.percentCompletes = parseValues(this.attribs,"percentCompletes");
            this.origNodes = parseValues(this.attribs,"origNodes");
            this.sNodes = parseValues(this.attribs,"sNodes");
            this.pNodes = parseValues(this.attribs,"pNodes");
            this.stepNames = parseValues(this.attribs,"stepNames");
            this.sourceFiles = parseValues(this.attribs,"sourceFiles");
            this.destFiles = parseValues(this.attribs,"destFiles");
            this.processQueues = parseValues(this.attribs,"processQueues");
            this.bytesXferreds = parseValues(this.attribs,"bytesXferreds");
            this.fileSizes = parseValues(this.attribs,"fileSizes");
            this.isBPs = parseValues(this.attribs,"isBPs");
            this.messageIds = parseValues(this.attribs,"messageIds");            
            this.shortTexts = parseValues(this.attribs,"shortTexts");
            this.dvg = parseDvgValues(this.attribs,"dvgs");
            this.alldvg = parseDvgValues(this.attribs,"alldvgs");            
            
            // A fresh map drops processes that were in the previous event but are absent from this
            // one; the old map is not cleared, so a caller still holding it from getProcessDataMap
            // keeps its old contents.
            this.processDataMap = new HashMap();
            this.processKeys = new String[this.processIds.length];
            //parse the process data and store each in a Map in a Map
            for (int i=0; i < this.processIds.length; i++) {
                this.processKeys[i] = getProcessKey(i);
                this.processDataMap.put(this.processKeys[i], getProcessData(i));
            }
        }
    }
    
    
    
    /**
     * Creates the process key from the node, process and remote node data
     * @param index - where to get the process data
     * @return the process key
     */
    protected String getProcessKey( int index ) {
        // nodeId and nodeType apply to the whole event and are the same for every index.
        // processNames[index] is valid for any index within processIds, because init pads
        // processNames to that length.
        String nodeId = (String)get("nodeId");
        String nodeType = (String)get("nodeType");
        HashMap temp = new HashMap();
        temp.put("nodeId", nodeId);
        temp.put("nodeType", nodeType);
        temp.put("processId", this.processIds[index]);
        temp.put("processName", this.processNames[index]);
        
        // remoteNodes may be shorter than processIds; past its end the remoteNode entry is left
        // out of the key map.
        if(this.remoteNodes != null && index < this.remoteNodes.length){
            temp.put("remoteNode", this.remoteNodes[index]);
        }

        String processKey = CCProcess.createProcessKey(temp);
        return processKey;
    }
    
    /**
     * Parses all the process data
     * - and assigns them to a Map for a single process
     * @param index - where to get the process data
     * @return the replaced Map for the 1 process
     */
    protected Map getProcessData( int index ) {
    
        // dup the map before replacing comma sep strings
        Map processData = (HashMap)((HashMap)this.attribs).clone();
        // delete comma sep keys
        
        processData.remove("processIds");
        // The map above is a shallow clone of the whole event. Removing every comma-separated list
        // key stops each per-process map from carrying the values of all processes, while
        // event-wide keys such as nodeId stay in every copy.
        processData.remove("processNames");
        processData.remove("remoteNodes");
        processData.remove("submitterIds");
        processData.remove("localNodes");
        processData.remove("percentCompletes");
        processData.remove("sNodes");
        processData.remove("origNodes");
        processData.remove("pNodes");
        processData.remove("stepNames");
        processData.remove("sourceFiles");
        processData.remove("destFiles");
        processData.remove("processQueues");
        processData.remove("bytesXferreds");
        processData.remove("fileSizes");
        processData.remove("isBPs");
        processData.remove("messageIds");
        processData.remove("shortTexts");
        processData.remove("dvgs");
        processData.remove("alldvgs");
        
        // add relevant data from the 'index'
        if (index < this.processIds.length) 
            processData.put("processId", this.processIds[index]);
        // A value is copied only when its list reaches this index, so a short list leaves that key
        // absent; with sourceFiles "a,b" and index 2, for example, no sourceFile is put. Only
        // remoteNode falls back to an empty string.
        if (index < this.processNames.length)
            processData.put("processName", this.processNames[index]);
        if (index < this.remoteNodes.length)
            processData.put("remoteNode", this.remoteNodes[index]);
        else
            processData.put("remoteNode", "");
        if (index < this.submitterIds.length)
            processData.put("submitterId", this.submitterIds[index]);
        if (index < this.localNodes.length)
            processData.put("localNode", this.localNodes[index]);
        if (index < this.percentCompletes.length)
            processData.put("percentComplete", this.percentCompletes[index]);
        if (index < this.sNodes.length)
            processData.put("sNode", this.sNodes[index]);
        if (index < this.pNodes.length)
            processData.put("pNode", this.pNodes[index]);
        if (index < this.origNodes.length)
            processData.put("origNode", this.origNodes[index]);
        if (index < this.stepNames.length)
            processData.put("stepName", this.stepNames[index]);
        if (index < this.sourceFiles.length)
            processData.put("sourceFile", this.sourceFiles[index]);
        if (index < this.destFiles.length)
            processData.put("destFile", this.destFiles[index]);
        if (index < this.processQueues.length)
            processData.put("processQueue", this.processQueues[index]);
        // bytesXferreds keeps its plural name as the per-process key, and shortTexts below is
        // stored under _message.
        if (index < this.bytesXferreds.length)
            processData.put("bytesXferreds", this.bytesXferreds[index]);
        if (index < this.fileSizes.length)
            processData.put("fileSize", this.fileSizes[index]);
        if (index < this.isBPs.length)
            processData.put("isBP", this.isBPs[index]);
        if (index < this.messageIds.length)
            processData.put("messageId", this.messageIds[index]);
        if (index < this.shortTexts.length)
            processData.put("_message", this.shortTexts[index]);    
        if (index < this.dvg.length)
            processData.put("dvg", this.dvg[index]);
        if (index < this.alldvg.length)
            processData.put("alldvg", this.alldvg[index]);
            
        return processData;
    }
    
    
    /**
     * Returns the process data Map corresponding to a process key
     */
    public Map getProcessData(String key) {
        // Returns null for a key not produced by the latest init; callers test the result with
        // instanceof Map.
        return (Map)this.processDataMap.get(key);
    }
    
    /**
     * Returns the Map of process data Maps, keyed by process key
     * @return Map of Maps
     */
    public Map getProcessDataMap() {
        // Returns the live map, not a copy.
        return this.processDataMap;
    }
    
    /**
     * Returns the process keys of the current Process Queue event
     * @return the process keys
     */
    public String[] getProcessKeys() {
        return this.processKeys;
    }
    
    /**
     * Converts comma separated string to String array
     * @param attribs - The container for the string
     * @param tag - The containees key
     * @return The string array
     */
    protected String[] parseValues(final Map attribs, final String tag) {
		// The assertions run only when enabled with -ea; otherwise a null map fails at the get
		// call below.
		assert attribs != null;
		assert tag != null;

		String string = (String)attribs.get(tag);
		if (string == null) {
			return EMPTY_STRING_ARRAY;
		}

		string = string.trim();
		if (string.trim().equals("")) {
			return EMPTY_STRING_ARRAY;
		}
		else {
			// The split keeps inner empty items and spaces but drops trailing empties: " a, b,,c,
			// " trims to "a, b,,c," and yields ["a", " b", "", "c"].
			return string.split(",");
		}
	}
    /**
     * Parses bracketed groups instead of plain items: every '[' becomes a space, the last
     * character is dropped, and the rest is split on "]," with each piece trimmed. For example,
     * "[a,b],[c]" becomes " a,b], c", then "a,b], c", and splits to ["a,b", "c"], so commas inside
     * a group are kept.
     */
    protected String[] parseDvgValues(final Map attribs, final String tag) {
		assert attribs != null;
		assert tag != null;

		String string = (String)attribs.get(tag);
		if (string == null) {
			return EMPTY_STRING_ARRAY;
		}

		string = string.trim();
		if (string.trim().equals("")) {
			return EMPTY_STRING_ARRAY;
		}
		else {
		    string = string.replace("[", " ");
		    // The last character is removed without checking it; the string is non-empty here
		    // because the blank case has already returned, so substring cannot fail.
		    string = string.substring(0,string.length()-1);
		    string = string.trim();
		    if (string.trim().equals("")) {
		    	return EMPTY_STRING_ARRAY;
		    }
		    String[] dvgs = string.split("],");
		    for (int i=0; i<dvgs.length; i++)
		        dvgs[i] = dvgs[i].trim();
		    return dvgs;
		}
	}
    /**
     * Returns the value for a given tag
     * @param tag - for the attribute value required
     * @return the tags attribute value
     */
    public Object get(String tag) {
        // Reads the stored event map directly, so it also finds keys that getProcessData removes
        // from the per-process copies.
        return this.attribs.get(tag);
    }
    
    // --------------------------------------------- getters and setters ----------------------------------
    public String[] getProcessIds() {
        return processIds;
    }
    /**
     * The setters only replace an array; processKeys and processDataMap are not rebuilt, and the
     * next init call overwrites the value by parsing attribs again.
     */
    public void setProcessIds(String[] processIds) {
        this.processIds = processIds;
    }
    public String[] getProcessNames() {
        return processNames;
    }
    public void setProcessNames(String[] processNames) {
        this.processNames = processNames;
    }
    public String[] getRemoteNodes() {
        return remoteNodes;
    }
    public void setRemoteNodes(String[] remoteNodes) {
        this.remoteNodes = remoteNodes;
    }
    public String[] getSubmitterIds() {
        return submitterIds;
    }
    public void setSubmitterIds(String[] submitterIds) {
        this.submitterIds = submitterIds;
    }
    public String[] getLocalNodes() {
        return localNodes;
    }
    public void setLocalNodes(String[] localNodes) {
        this.localNodes = localNodes;
    }
    public String[] getPercentCompletes() {
        return percentCompletes;
    }
    public void setPercentCompletes(String[] percentCompletes) {
        this.percentCompletes = percentCompletes;
    }
    public String[] getSNodes() {
        return sNodes;
    }
    public void setSNodes(String[] nodes) {
        sNodes = nodes;
    }
    public String[] getPNodes() {
        return pNodes;
    }
    public void setPNodes(String[] nodes) {
        pNodes = nodes;
    }
    public String[] getStepNames() {
        return stepNames;
    }
    public void setStepNames(String[] stepNames) {
        this.stepNames = stepNames;
    }
    public String[] getSourceFiles() {
        return sourceFiles;
    }
    public void setSourceFiles(String[] sourceFiles) {
        this.sourceFiles = sourceFiles;
    }
    public String[] getDestFiles() {
        return destFiles;
    }
    public void setDestFiles(String[] destFiles) {
        this.destFiles = destFiles;
    }
    public String[] getProcessQueues() {
        return processQueues;
    }
    public void setProcessQueues(String[] processQueues) {
        this.processQueues = processQueues;
    }
    public String[] getBytesXferreds() {
        return bytesXferreds;
    }
    public void setBytesXferreds(String[] bytesXferreds) {
        this.bytesXferreds = bytesXferreds;
    }
    public String[] getFileSizes() {
        return fileSizes;
    }
    public void setFileSizes(String[] fileSizes) {
        this.fileSizes = fileSizes;
    }
}
