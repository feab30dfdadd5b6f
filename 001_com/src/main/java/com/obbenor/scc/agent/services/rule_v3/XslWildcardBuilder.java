/*
 * Rewrites every occurrence of the word "wildcard" in a match expression to
 * "WildcardMatcher:matches", leaving single-quoted literals alone. buildXslWildcard first swaps
 * each quoted literal for a numbered "#i#" marker, runs the replacement on what remains, and then
 * puts the literals back in the same order. For example, "wildcard(a, 'x wildcard')" becomes
 * "wildcard(a, #0#)", then "WildcardMatcher:matches(a, #0#)", then "WildcardMatcher:matches(a, 'x
 * wildcard')".
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/*
 * Rewrites wildcard(...) calls in a match expression to WildcardMatcher:matches,
 * leaving single-quoted strings untouched.
 */
public class XslWildcardBuilder {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.Factory.getLogger(XslWildcardBuilder.class);

	/**
	 * Serves both as the presence test and as the replaceAll pattern; it has no regex
	 * metacharacters, so it matches literally wherever it appears outside quotes.
	 */
	public static String WILDCARD = "wildcard";

	public static String LEFT_PAREN = "(";

	public static String WILDCARD_MATCHER = "WildcardMatcher:matches";

	public static String buildXslWildcard(String oldMatch)
	{
		// Null or blank input comes back unchanged; the test also counts a quoted "wildcard", in
		// which case the rewrite runs and returns the same text.
		if (oldMatch == null || oldMatch.trim().length() <= 0 || oldMatch.indexOf(WILDCARD) < 0)
		{
			// No point proceeding, there is no wildcard in the match expression
			return oldMatch;
		}


		List<String> quotedStrings = new ArrayList<String>();
		String newMatch = putInPlaceHolders(oldMatch, quotedStrings);

		newMatch = newMatch.replaceAll(WILDCARD, WILDCARD_MATCHER);
		
		newMatch = swapOutPlaceHolders(newMatch, quotedStrings);

		return newMatch;
	}

	private static String swapOutPlaceHolders(String data,
			List<String> placeHolders) {


		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < placeHolders.size(); i++)
		{
			// Markers are found in the order putInPlaceHolders made them, each searched for after
			// the end of the previous one; text past the last marker is appended as is.
			String placeHolder = "#" + i + "#";
			int index = data.indexOf(placeHolder);
		    sb.append(data.substring(0, index));
		    sb.append(placeHolders.get(i));
		    data = data.substring(index + placeHolder.length());
		}
		
		sb.append(data);

		return sb.toString();
	}

	private static String putInPlaceHolders(String data, List<String> placeHolders) {

		int placeHolder = 0;
		
		String newData = "";
		int firstQuote;
		int secondQuote;
		
		while (true)
		{
			firstQuote = data.indexOf("'");
			if (firstQuote < 0)
			{
				break;
			}
			
			secondQuote = data.indexOf("'", firstQuote+1);
			// An unmatched last quote ends the loop, leaving that quote and what follows as plain
			// text that the replacement still applies to.
			if (secondQuote < 0)
			{
				break;
			}

			placeHolders.add(data.substring(firstQuote, secondQuote + 1));

			newData += data.substring(0, firstQuote);
			newData += "#" + placeHolder++ + "#";

			data = data.substring(secondQuote+1);
		}


		newData += data;

		return newData;
	}
	
	public static void main(String[] args) {
		String match = "\"/event[ nodeId = 'taos5' and wildcard(nodeType, '[abc]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  wildcard(processName, '.?*') and eventType='Process Status'  ]\""; 

		match = "\"/event[ wildcard (stuff, 'asdf wildcard ( adsf') and wildcard(morestuff, 'wildcard ( ) more') and  wildcard(processName, 'wildcard')\"";

		XslWildcardBuilder me = new XslWildcardBuilder();

		System.out.println ("Initial Match = " + match); // $JL-SYSTEM_OUT$
		String newMatch = me.buildXslWildcard(match);
		System.out.println ("Final New Match =" + newMatch); // $JL-SYSTEM_OUT$


	}

}
