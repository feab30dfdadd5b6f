package com.obbenor.scc.ccFtpAgent;

import java.util.ArrayList;

/**
 * PortRange Class: This class determines a port to use from a possible list of
 * available ports.
 * <p>The port range is initialized by a source string consisting of:</p>
 * <ul><li>&#160;&#160;range[,range]*<br />
 *         or</li>
 *     <li>&#160;&#160;[retries/retrywait/]range[,range]*</li>
 *  </ul>
 * <p>where:</p>
 * <ul><li>retries          = (int) number of retry times.</li>
 *     <li>retrywait        = (int) seconds to wait between retries.</li>
 *     <li>range            = portvalue | [portvalue-portvalue]</li>
 *     <li>portvalue        = /1024 - 65535/</li>
 *  </ul>
 * <p>Examples:</p>
 * <ul><li>&#160;&#160;2048</li>
 *     <li>&#160;&#160;2048,2304,2560</li>
 *     <li>&#160;&#160;5/30/2048,2304,2560</li>
 *     <li>&#160;&#160;4096,5120,8192-16384</li>
 *  </ul>
 * <p>Usage: Construct the PortRange class with the port range source string.
 * The retries may be retrieved with the <code>getRetries()</code> and the retry
 * wait time with <code>getRetryTime()</code>. The retry settings should not
 * be change until this information has been retrieved otherwise the
 * programmatic information will not be applicable.</p>
 *
 * <p>The port range is retrieved by calling <code>start()</code> and then
 * successive calls to <code>next()</code>.
 *
 * <p>The following is an example usage:</p>
 * <pre>
 *   String source = "2048,2304,2560";
 *   PortRange pr = new PortRange(source);
 *   int myport = pr.start();
 *   int crnt = -1;
 *   while (myport >= 0) {
 *       *** Custom code here ***
 *       // Determine if the myport is in use or requires
 *       // more that one try.
 *       if (! myportvalid) {
 *           // collect attempts
 *           crnt = pr.getRetries() + 1;
 *           while (crnt > 0) {
 *               crnt--
 *               // See if another attempt is warranted
 *               * To myport, try again *
 *               if (myportvalid) {
 *                   crnt = 0;
 *                }
 *                else if (crnt > 0) {
 *                    // wait for a while.
 *                    * use getRetryTime() for length *
 *                 }
 *            }
 *      }
 *      // Going to try a different myport.
 *      if (myportvalid) {
 *          myport = -1
 *       }
 *       else {
 *           myport = pr.next();
 *       }
 *   }
 * </pre>
 */
public class PortRange {

    /* ***************************************
     * PortRangeInternal Class:
     *
     *   Used to manage the next avaliable port.
     * <p>Once constructed, the crnt is set to the range low port value
     *    number.  The <code>hasMore()</code> method determines if more values
     *    are possible and the <code>increment()</code> method gets the next
     *    value.
     * <p>For comparisons, the ordering of two PortRangeInternal objects is
     *    based on the passed storageindex.
     *    <ul><li>object >  comparison when object storageindex less than
     *            comparison class storageindex.</li>
     *        <li>object == comparison when both storage indexes are equal and
     *                      both crnt values are equal.</li>
     *        <li>object <  comparison when object storageindex greater than
     *            comparison class storageindex.</li>
     *    </ul>
     */
    private class PortRangeInternal
    implements Comparable, Cloneable {

        private int low;  // Range beginning number
        private int high; // Range ending number
        private int crnt; // Current number in the range
        /**
         * Position of this range in the source list. Equality and ordering key on it.
         */
        private int storageindex;
        //
        PortRangeInternal(int storageindex, int low, int high) {
            this.storageindex = storageindex;
            this.low = low;
            this.high = high;
            this.crnt = low;
        } // Constructor
        
        public int getCrnt() { return crnt; }
        
        /**
         * high is inclusive, so a single-port range with low == high yields exactly one value.
         */
        public boolean hasMore() { return (crnt <= high); }
        
        // After increment, the crnt value may or may not be a valid number
        public boolean increment() { crnt++; return hasMore(); }
        
        /**
         * Called when leaving a range, so it yields from low again on the next cycle.
         */
        void reset() { crnt = low; }
        
        public String toString() { return storageindex + "=[" + low + "," + high + "]/" + crnt; }
        
        // Copy of this record
        public Object clone() {
            // super.clone cannot fail because the class is Cloneable, so the copy is never null.
            // It is shallow and fixes storageindex and crnt as they were at copy time.
            Object obj = null;
            try {
                obj = super.clone();
            }
            catch (CloneNotSupportedException cnse) {}
            return obj;
        } // clone
        
        // Ordering based on record storageindex, then crnt value.
        public int compareTo(Object passedPri) {
            // A lower storageindex compares greater. atStart only needs the zero result: same
            // range and same crnt.
            PortRangeInternal pi = (PortRangeInternal) passedPri;
            if (pi.storageindex == this.storageindex) {
                if (this.crnt == pi.crnt) return 0;
                else if (this.crnt < pi.crnt) return -1;
                else return 1;
            }
            else if (pi.storageindex < this.storageindex) return -1;
            else return 1;
        } // compareTo
        
    } // PortRangeInternal

    /* ************************************************
     * PortRange Class Variables and Methods
     */
    private PortRangeInternal[]  portRangeList; // List of port ranges.
    /**
     * Always equals portRangeList.length once parsed.
     */
    private int                  pricount;      // Count of port ranges.
    /**
     * Index of the range that values are currently drawn from.
     */
    private int                  crntpri=0;     // Port range internal record counter
    /**
     * Snapshot of the range and value first returned since start(). While null, atStart is never
     * true.
     */
    private PortRangeInternal    startpri=null; // Start position into port range list
    /**
     * Used when the source has no retries/wait prefix.
     */
    public  static final int     DEFAULT_RETRIES = 0;
    public  static final int     DEFAULT_RETRY_TIME = 30;
    public  static final String  PORTRANGE_FORMAT  = "[retries/retrywait/]range[,range]*";

    private int                  retries;  // Default number of retries to attempt.
    private int                  retrytime;// Default number of secs to wait between retries.

    /**
     * Constructor. Initialize with a valid port range string.
     */
    public PortRange(String source) throws IllegalArgumentException {
        parsePortRange(source);
    } // Constructor

    // Advance to next record by adjusting crntpri and reseting next record.
    private PortRangeInternal advance() {
        // Before advancing, clear current record.
        portRangeList[crntpri].reset();
        // Wraps from the last range back to index 0, e.g. with 3 ranges index 2 goes to 0.
        crntpri++;
        if (crntpri == pricount) {
            crntpri = 0;
        }
        return portRangeList[crntpri];
    } // advance
    
    // Are we at the start?
    private boolean atStart(PortRangeInternal pri) {
        if (startpri == null)
            return false;
        else
            return (startpri.compareTo(pri) == 0);
    } // atStart(PortRangeInternal)
    
    /**
     * Returns the default number of retries requested.
     *
     * @return The default number of retries.
     */
    public int getRetries() { return this.retries; } // getRetries

    /**
     * Returns the default number of retry wait time, in seconds, requested.
     *
     * @return The default number of retry wait time.
     */
    public int getRetryTime() { return this.retrytime; } // getRetryTime

    // At start of iteration, save initial port range internal record.
    private void maybeSetStart(PortRangeInternal pri) {
        // Only the first value after start() is recorded. The clone is taken before increment, so
        // it holds the value just returned.
        if (startpri == null) {
            startpri = (PortRangeInternal) pri.clone();
        }
    } // maybeSetStart
    
    // Return the next number.
    /**
     * Returns the next port value.
     *
     * @return The next port value otherwise -1 when at the end of the set of
     *         port values.  Note a valid port value is greater than zero.
     */
    public int next() {
        // Worked example for "2048,2304-2305". start() returns 2048 and records range 0 at 2048.
        // next() returns 2304, then 2305. The following call exhausts range 1 and wraps to range
        // 0, which was reset to 2048. That matches the snapshot, so -1 is returned. Later calls
        // keep returning -1 until start().
        int rtn = -1;
        // Point to next port range to handle
        PortRangeInternal portrange = portRangeList[crntpri];
        // This is checked before handing out a value, so the cycle ends at the recorded value even
        // if start() began mid-range.
        if (atStart(portrange)) {
            rtn = -1;
        }
        // Still more port values?
        else if ( portrange.hasMore() ) {
            // yes
            rtn = portrange.getCrnt();
            maybeSetStart(portrange);
            portrange.increment();
        }
        else {
            // No, advance to next record
            portrange = advance();
            // After a wrap, the next range may sit at the recorded start, which ends the cycle.
            if (atStart(portrange)) {
                rtn = -1;
            }
            else {
                rtn = portrange.getCrnt();
                maybeSetStart(portrange);
                portrange.increment();
            }
        }
        return rtn;
    } // next
    
    // Break up the source into a usable port range structure
    private void parsePortRange(String source)
    throws IllegalArgumentException
    {
        StringToken tok = null;
        final boolean stripblanks = true;
        ArrayList ranges = new ArrayList();

        if (source == null) {
            throw new IllegalArgumentException("parsePortRange - null argument not allowed.");
        }
        TokenParser tp = new TokenParser(source);
        // "retry/wait/" entry is optional.
        if (source.indexOf("/") >= 0) {
            StringToken retriesSource = null;
            StringToken waitSource    = null;
            retriesSource = tp.nextTokenBySeperator(true,"/",true);
            if (retriesSource != null) {
                waitSource = tp.nextTokenBySeperator(false,"/",true);
                // At this time, num of retries has been found but waitsource may be null!
            }
            if (retriesSource == null || waitSource == null || ! tp.hasMore()) {
                throw new IllegalArgumentException("portRangeFormat: [retry/wait/]range[,range,range].");
            }
            // Default number of retries...
            int retries = 0;
           try {
               retries = Integer.parseInt(retriesSource.toString());
               setRetries(retries);
           }
           catch (NumberFormatException nfe) {
                   throw new IllegalArgumentException("Invalid retries found in \"" + source + "\".");
           }
            // Default retry wait time
            int retrytime = 0;
            try {
                retrytime = Integer.parseInt(waitSource.toString());
                setRetryTime(retrytime);
            }
            catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("Invalid retry time found in \"" + source + "\".");
            }
            // set up for ranges
            String next = tp.nextTokenBySeperator(false,"/",true).toString();
            tp.setContent(next);
        }
        else {
            setRetries(DEFAULT_RETRIES);
            setRetryTime(DEFAULT_RETRY_TIME);
        }
         // Find first range.
        if (source.indexOf(",") < 0) {
            tok = tp.nextToken();
        }
        else {
            tok = tp.nextTokenBySeperator(true,",",true);
        }
        // A source with no range at all is rejected.
        if ( tok == null ) {
            throw new IllegalArgumentException("Parsing source: \"" + source + "\"");
        }
        // Pick up all ranges to transfer into PortRangeInternal structure.
        while (tok != null) {
            ranges.add( tok.toString() );
            tok =  tp.nextTokenBySeperator(false,",",true);
        }
        // Count of port ranges:
        pricount = ranges.size();
        // Exam each range to make sure it is valid:
        portRangeList = new PortRangeInternal[pricount];
        for (int i = 0; i < ranges.size(); i++) {
            
            Integer low = null;
            Integer high = null;
            StringToken lowTok = null;
            StringToken highTok = null;
            // Each range make correct portrangeinternal record
            String range = (String)ranges.get(i);
            tp.setContent(range);
            // A range is either "low-high" or a single port. A single port gets high = low.
            lowTok =  tp.nextTokenBySeperator(true,"-",true);
            if (lowTok == null) { // Handle single port number range
                lowTok = tp.nextToken();
            }
            low =  TokenParser.convertToInteger(lowTok);
            // Both ends must lie in 1024..65535 and low must not exceed high, e.g. "3000-2000" is
            // rejected.
            if (! validPortValue(low)) {
                throw new IllegalArgumentException("illegal low port value in range: " + range);
            }
            if (! tp.hasMore()) {
                high = low;
            }
            else {
                // two number range
                highTok =  tp.nextTokenBySeperator(false,"-",true);
                if (highTok == null) {
                    throw new IllegalArgumentException("high port number in range: " + range);
                }
                high =  TokenParser.convertToInteger(highTok);
                if (! validPortValue(high)) {
                    throw new IllegalArgumentException("illegal high port value in range: " + range);
                }
            }
            if (low.compareTo(high) > 0) {
                throw new IllegalArgumentException("high > low in range: " + range);
            }
            // All good, so make the list entry:
            portRangeList[i] = new PortRangeInternal(i,low.intValue(),high.intValue());
        } // for each range
        ranges = null;
        tp = null;
        // Iteration state is reset so start() begins at the first range's low value.
        crntpri = 0;
        startpri = null; // Ready for start
    } // parsePortRange
    
    //
    public void setRetries(int retries) { this.retries = retries; }

    //
    public void setRetryTime(int retrytime) { this.retrytime = retrytime; }

    /**
     * Start (or restarts) iteration through the port values.  The first port
     * value is returned.
     *
     * @return The first port value otherwise -1 if at the end of the port value
     *         iteration.
     */
    public int start() {
        // Only the snapshot is cleared, not the ranges. Iteration resumes from the current
        // position and stops after one full cycle from there.
        startpri = null; // remove any memory of start from previous use.
        return next();
    } // start
    
    /**
     * Converts the portrange into a string.
     *
     * @return A string representing the portrange object.  Note This method should
     * only be used for debug as this is not a defined or supported format.
     */
    public String toString() {
        // Debug form, e.g. "[r=0,w=30] 0=[2048,2048]/2048 " for source "2048" before iteration.
        final StringBuffer sb = new StringBuffer(256);
        sb.append("[r=" + getRetries() +
                     ",w=" + getRetryTime()+"] ");
        for (int i = 0; i < pricount; i++) {
            sb.append(portRangeList[i] + " ");
        }
        return sb.toString();
    } // toString

    // A valid port value is between 1024 and 65535 inclusive.
    private boolean validPortValue(Integer port) {
        boolean rtn = false;
        if (port != null) {
            int portvalue = port.intValue();
            // The mask keeps only values that fit in 16 bits, which also rejects negatives. For
            // example, 65536 (0x10000) fails and 65535 passes.
            if ( ( portvalue >= 1024 ) && ( (portvalue & 0xffff0000) == 0x00000000 ) )  {
                rtn = true;
            }
        }
        return rtn;
    } // validPortValue

} // PortRange
