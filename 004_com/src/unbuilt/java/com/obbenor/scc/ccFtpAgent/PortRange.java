package com.obbenor.scc.ccFtpAgent;

import java.util.ArrayList;

/**
 * Class to handle a collection of port range values.  The form of an
 * acceptable single port range value can be described using the following:<br>
 * &nbsp&nbsp[retries/retrywait/]range[,range]*<br>
 * One or more port range values are allowed.  Ranges specify TCP port numbers. 
 * Retries specifies the number of times to retry establishing
 * an outbound connection when all ranges specified in the source have
 * been exhausted.  Retry wait specifies the amount of time to wait, in seconds,
 * between retries.  Retries and retry wait are optional values.<br><br>
 * It is the responsibility of the client to deal with "socket already in use"
 * errors.
 *
 */
public class PortRange {
	/** Default number of retries */
	public static final int DEFAULT_RETRIES = 0;
	/** Default time, in seconds, to wait between retries */
	public static final int DEFAULT_RETRY_TIME = 30;
	public static final String PORTRANGE_FORMAT = "[retries/retrywait/]range[,range]*";

	/**
	 * A private inner class that maintains a range of values, has the means to generate
	 * the next free port in the range and provides a comparable counterpart that can
	 * be used in a collection.
	 * 
	 */
	private class PortRangeInternal implements Comparable, Cloneable {
		private int low;
		private int high;
		private int crnt;	// the next value to return, initially low

		/**
		 * This is the position of the range in portRangeList. compareTo uses it so that two ranges
		 * with the same port values are still told apart.
		 */
		private int storageindex; // where am I located in an array wrt other PortRanges

		/**
		 * The constructor does no checks; parsePortRange builds instances only after ensuring that
		 * 1024 <= low <= high <= 65535.
		 */
		PortRangeInternal(int storageindex, int low, int high) {
			this.storageindex = storageindex;
			this.low = low;
			this.high = high;
			crnt = low;
		}

		/**
		 * @return	the current port number.
		 */
		public int getCrnt() {
			return crnt;
		}

		/**
		 * Indicates if there are more uses of this port range.
		 *  
		 * @return	true if there are values in the port range still to be returned.
		 */
		public boolean hasMore() {
			// After high has been handed out, crnt is high + 1, which marks the range exhausted
			// until reset(). Since high is at most 65535, crnt cannot overflow.
			return crnt <= high;
		}

		/**
		 * Advance the pointer to the next value in the port range.
		 * 
		 * @return 	true if there another value present.
		 */
		public boolean increment() {
			crnt++;
			return hasMore();
		}

		/**
		 * Return the current port number to the low start value.
		 */
		void reset() {
			crnt = low;
		}

		/**
		 * Return a simple string representation of a port range value.  The
		 * format is:<br>
		 * &nbsp&nbspindex=[low,high]/crnt
		 */
		@Override
		public String toString() {
			// pri is index=[low,high]/crnt
			return storageindex + "=[" + low + "," + high + "]/" + crnt;
		}

		@Override
		public Object clone() {
			Object obj = null;

			try {
				// The class has only int fields, so the shallow copy is an independent snapshot of
				// crnt. The exception cannot occur because the class implements Cloneable.
				obj = super.clone();
			}
			catch (CloneNotSupportedException cnse) {
			}

			return obj;
		}

		/**
		 * Returns 0 only for the same storageindex and the same crnt, which is all atStart relies
		 * on. Otherwise, different ranges order by descending storageindex, and the same range
		 * orders by ascending crnt. A non-PortRangeInternal argument causes ClassCastException.
		 */
		@Override
		public int compareTo(Object passedPri) {
			int rtn = 0;

			PortRangeInternal pi = (PortRangeInternal)passedPri;

			if (pi.storageindex == storageindex) {
				if (crnt == pi.crnt)
					rtn = 0;
				else if (crnt < pi.crnt)
					rtn = -1;
				else
					rtn = 1;
			}
			else {
				rtn = (pi.storageindex < storageindex) ? -1 : 1;
			}
			return rtn;
		}
	}

	/** The port ranges parsed from the source string */
	private PortRangeInternal[] portRangeList;
	/** Copy of number of elements in portRangeList */
	private int pricount;
	/** index into portRangeList, identifies current server port range */
	private int crntpri = 0;
	/** For look-up loop detection */
	private PortRangeInternal startpri = null;

	/** Number of retries */
	private int retries;
	/** Time to wait, in seconds, between retries */
	private int retrytime;

	/**
	 * Advance to the next point port range in the portRangeList. Wrap-around if
	 * needed.
	 * 
	 * @return the next port range in the list.
	 */
	private PortRangeInternal advance() {
		// set current back to start and advance
		portRangeList[crntpri].reset();
		// The range being left is reset first so that it is whole again if the search wraps back
		// to it. With pricount 3, crntpri goes from 2 to 3 and wraps to 0.
		crntpri++;

		// did we reach the end
		if (crntpri == pricount) {
			// wrap around
			crntpri = 0;
		}

		// return advanced element
		return portRangeList[crntpri];
	}

	/**
	 * Is the search using the passed pri the starting search
	 * point.  A null start point is the state of not having
	 * performed a search yet.
	 * 
	 * @param pri
	 * @return	false if start point has not been set yet, otherwise true if the
	 * 			stored start equals the passed pri
	 */
	private boolean atStart(PortRangeInternal pri) {
		if (startpri == null)
			return false;

		// A match on both range and crnt means every range has been walked once since start() and
		// the search is back at the first port it returned.
		return (startpri.compareTo(pri) == 0);
	}

	/**
	 * Return the number of retries to attempted.
	 * 
	 * @return	the number of retrys
	 */
	public int getRetries() {
		return retries;
	}

	/**
	 * Retrieve the amount of time to wait, in seconds, between retries.
	 * 
	 * @return	the retry wait time in seconds
	 */
	public int getRetryTime() {
		return retrytime;
	}

	/**
	 * Set the search start point if this is the first port range
	 * examined since the last call to start.
	 * 
	 * @param pri
	 * @see PortRange#start()
	 */
	private void maybeSetStart(PortRangeInternal pri) {
		// examine first entry only
		if (startpri == null ) {
			// The clone is taken before next() increments the original, so it holds the port just
			// returned. Example with "2000-2001,3000": start() returns 2000 and stores
			// 0=[2000,2001]/2000. next() then gives 2001, then 3000, then wraps to range 0 at
			// 2000, matches the stored start and returns -1.
			startpri = (PortRangeInternal) pri.clone();
		}
	}

	/**
	 * Generates the next available port number using the current port range structure. Returns -1 if
	 * current uses are exhausted.  Lazy evaluation is performed, i.e. the first one is only generated
	 * when next() is called the first time.
	 * 
	 */
	public int next() {
		// -1 means every port has been offered once in this search. It keeps being returned until
		// start() clears the start point.
		int rtn = -1;

		// point at current port range
		PortRangeInternal portrange = portRangeList[crntpri];

		// if current pri is at the start, we have been here before, no free ports
		if (atStart(portrange)) return rtn;

		// An exhausted range is replaced by the next one. A single advance is enough because every
		// range holds at least one port.
		if (!portrange.hasMore()) {
			// advance to next in list, may wrap around
			portrange = advance();

			// if current pri is at the start, we have been here before, no free ports
			if (atStart(portrange)) return rtn;
		}

		// grab the next value to return
		rtn = portrange.getCrnt();

		// remember where search started
		maybeSetStart(portrange);

		// setup for next call
		portrange.increment();

		return rtn;
	}

	/**
	 * Parse a port range string to create the necessary port range 
	 * supporting structures.
	 * 
	 * @param source		listing of allowable ports for agent. 
	 * 						The form is [retries/retrywait/]range[,range]* where ranges are
	 * 						low-high form
	 * 
	 * @see PortRange#PORTRANGE_FORMAT
	 * @exception IllegalArgumentException is thrown if source has invalid form
	 */
	private void parsePortRange(String source) throws IllegalArgumentException {
		StringToken tok = null;
		boolean stripblanks = true;
		ArrayList<String> ranges = new ArrayList<String>();

		if (source == null)
			throw new IllegalArgumentException("parsePortRange - null argument not allowed.");

		// parse out the ranges def'd in the passed string
		TokenParser tp = new TokenParser(source);

		// look for retry/retrywait
		if (source.indexOf("/") >= 0) {
			StringToken retriesSource = null;
			StringToken waitSource = null;

			// parse out values letting leading blanks ride up since an 
			// improper form if found (no mark will be set)
			retriesSource = tp.nextTokenBySeperator(true, "/", true);
			if (retriesSource != null)
				waitSource = tp.nextTokenBySeperator(false, "/", true);

			if (retriesSource == null || waitSource == null || !tp.hasMore())
				throw new IllegalArgumentException("portRangeFormat: [retry/wait/]range[,range,range].");
			else {
				// grab the retries value
				try {
					int retries = Integer.parseInt(retriesSource.toString());
					setRetries(retries);
				}
				catch (NumberFormatException nfe) {
					// NumberFormatException is itself an IllegalArgumentException; rethrowing only
					// adds the whole source string to the message.
					throw new IllegalArgumentException("Invalid retries found in \"" + source + "\".");
				}

				// grab the retry wait value
				try {
					int retrytime = Integer.parseInt(waitSource.toString());
					setRetryTime(retrytime);
				}
				catch (NumberFormatException nfe) {
					throw new IllegalArgumentException("Invalid retry time found in \"" + source + "\".");
				}

				// grab the rest to parse
				String next = tp.nextTokenBySeperator(false, "/", true).toString();
				tp.setContent(next);
			}
		}
		else {	// use default values
			// Without a prefix, the defaults are 0 retries and 30 seconds between retries.
			setRetries(DEFAULT_RETRIES);
			setRetryTime(DEFAULT_RETRY_TIME);
		}

		// parse out the ranges
		// look for commas
		if (source.indexOf(",") < 0)
			tok = tp.nextToken();
		else
			tok = tp.nextTokenBySeperator(true, ",", true);

		// make sure we have at least on range token
		if (tok == null) {
			// At least one range is required.
			throw new IllegalArgumentException("Parsing source: \"" + source + "\"");
		}

		// process remaining tokens
		while (tok != null) {
			ranges.add(tok.toString());
			tok = tp.nextTokenBySeperator(false, ",", true);
		}

		// the array of PortRangeInternal instances
		pricount = ranges.size();
		// pricount mirrors the array length, and advance() wraps around when crntpri reaches it.
		portRangeList = new PortRangeInternal[pricount];

		// parse the PortRangeInternal entries
		for(int i = 0; i < ranges.size(); i++) {
			Integer low = null;
			Integer high = null;

			StringToken lowTok = null;
			StringToken highTok = null;

			// grab the next range token
			String range = (String) ranges.get(i);

			// parse out the low and high port numbers
			tp.setContent(range);
			lowTok = tp.nextTokenBySeperator(true, "-", true);

			if (lowTok == null) {
				lowTok = tp.nextToken();
			}

			low = TokenParser.convertToInteger(lowTok);

			// if the low token is empty we get a null
			if (!validPortValue(low)) {
				throw new IllegalArgumentException("illegal low port value in range: " + range);
			}

			// if multi, set current first then look ahead, else we have single entry
			if (!tp.hasMore()) {
				high = low;
			}
			else {
				highTok = tp.nextTokenBySeperator(false, "-", true);

				if (highTok == null)
					throw new IllegalArgumentException("high port number in range: " + range);

				high = TokenParser.convertToInteger(highTok);

				if (!validPortValue(high))
					throw new IllegalArgumentException("illegal high port value in range: " + range);
			}

			// validate the lo-hi values
			if (low.compareTo(high) > 0)
				throw new IllegalArgumentException("high > low in range: " + range);

			// set range to point to next free
			portRangeList[i] = new PortRangeInternal(i, low, high);
		}

		ranges = null;
		tp = null;
		// After a fresh parse, the next search starts at the first range with no start point set.
		crntpri = 0;
		startpri = null;
		return;
	}

	/**
	 * Set the number of retries to be attempted.
	 * 
	 * @param retries	the number of retrys
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	/**
	 * Set amount of time to wait, in seconds, between retries.
	 * 
	 * @param retrytime	the retry wait time in seconds
	 */
	public void setRetryTime(int retrytime) {
		this.retrytime = retrytime;
	}

	/**
	 * Retrieve the first port number from the port ranges.  This method should
	 * be called before each quest to find a free port.  It reset the start point
	 * to null.
	 * 
	 * @return the first composed port number. -1 if no numbers can be generated.
	 */
	public int start() {
		// initiate a search for a usable port number
		startpri = null;
		// Only the start point is cleared, not crntpri, so a new search continues after the last
		// port handed out instead of going back to the first range.
		return next();
	}

	/**
	 * Returns the retry settings and the port ranges with their current port indicators in a formated string:<br>
	 * &nbsp&nbsp[r=retries,w=retrywait] port_range[ port_range]*
	 * 
	 * @return the port ranges.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(256);

		// Example output: "[r=0,w=30] 0=[2000,2005]/2000 ", with a trailing space after each
		// range.
		sb.append("[r=" + getRetries() + ",w=" + getRetryTime() + "] ");

		for (int i = 0; i < pricount; i++) {
			sb.append(portRangeList[i] + " ");
		}
		return sb.toString();
	}

	/**
	 * Validate a port number value.
	 * 
	 * @param port
	 * @return	true if 1024 &lt;= port &lt; 2^16
	 */
	private boolean validPortValue(Integer port) {
		boolean rtn = false;

		if (port != null) {
			int portvalue = port;
			// The mask is zero only for values 0 to 65535, and negative values fail it as well.
			// Together with the lower bound this accepts 1024 to 65535; for example, 65536
			// (0x10000) fails.
			if (portvalue >= 1024 && ((portvalue & 0xffff0000)==0)) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Process a pass port range string into a listing of ports to be examined to create new
	 * connections.
	 * 
	 * @param portRangelist		listing of allowable ports for agent. 
	 * 							The form
	 * 							is [retries/retrywait/]range[,range]* where ranges are
	 * 							low-high form
	 * 
	 * @see PortRange#PORTRANGE_FORMAT
	 * @exception IllegalArgumentException is thrown if portRangelist has invalid form
	 */
	public PortRange(String portRangelist) throws IllegalArgumentException {
		// Any parse failure is thrown from here, so no half-built PortRange is returned.
		parsePortRange(portRangelist);
	}
}
