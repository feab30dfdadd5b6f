/*
 * Turns regex(...) calls in a match expression into RegexMatcher:matches(...) and leaves
 * single-quoted literals untouched. Each quoted literal is first swapped for a numbered #n#
 * placeholder and kept in a list. The word is then replaced in the remaining text, and the
 * literals are put back in order.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  This utility class is used to convert regular Java matching expressions
 *  into an XSL equivalent.
 */
public class XslRegexBuilder {
    private static final Logger logger = Logger.Factory.getLogger(XslRegexBuilder.class);
       
    public static String REGEX = "regex";
    public static String LEFT_PAREN = "(";
    public static String REGEX_MATCHER = "RegexMatcher:matches";

    /**
     * For example, "/event[regex(nodeType, '[abc]')]" becomes "/event[regex(nodeType, #0#)]" with
     * "'[abc]'" stored. After the replacement it reads "/event[RegexMatcher:matches(nodeType,
     * #0#)]", and then the literal is restored.
     */
    public static String buildXslRegEx(String oldMatch) {
        // Special Check to see if the match contains 'regex' when none just return
        if (null == oldMatch || oldMatch.trim().length() <= 0 || oldMatch.indexOf(REGEX) < 0) {
            return oldMatch;
        }

        List<String> quotedStrings = new ArrayList<String>();
        String newMatch = putInPlaceHolders(oldMatch, quotedStrings);
        // Every occurrence outside quotes is replaced, including one that sits inside a longer
        // word.
        newMatch = newMatch.replaceAll(REGEX, REGEX_MATCHER);
        newMatch = swapOutPlaceHolders(newMatch, quotedStrings);
        
        return newMatch;
    }

    /**
     * Placeholders are found one after another. Each search covers only the text left after the
     * previous placeholder, so #i# is taken as the first match following #(i-1)#.
     */
    private static String swapOutPlaceHolders(String data, List<String> placeHolders) {
        String placeHolder;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < placeHolders.size(); i++) {
            placeHolder = "#" + i + "#";
            int index = data.indexOf(placeHolder); 
            sb.append(data.substring(0, index));
            sb.append(placeHolders.get(i));
            data = data.substring(index + placeHolder.length());
        }
        sb.append(data);
        return sb.toString();
    }

    /**
     * Pairs quotes from left to right. A literal is stored together with its quotes, and the
     * counter numbers literals from 0.
     */
    private static String putInPlaceHolders(String data, List<String> placeHolders) {
        int placeHolder = 0;
        String newData = "";
        for ( ; ; ) {
            int firstQuote = data.indexOf("'");
            if (firstQuote < 0) {
                break;
            }
            int secondQuote = data.indexOf("'", firstQuote + 1);
            // An unpaired quote stops the scan, and everything from that quote onward is appended
            // unchanged.
            if (secondQuote < 0) {
                break;
            }
            placeHolders.add(data.substring(firstQuote, secondQuote + 1));
            newData += data.substring(0, firstQuote) + "#" + placeHolder++ + "#";
            data = data.substring(secondQuote + 1);
        }
        newData += data;
        return newData;
    }

    /**
     * Prints a sample expression before and after conversion; each assignment replaces the one
     * before it.
     */
    public static void main(String[] args) {
        String match = "\"/event[ nodeId = 'taos5' and regex(nodeType, '[abc]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  regex(processName, '.?*') and eventType='Process Status'  ]\"";
        match = "\"/event[ nodeId = 'taos5' and regex(nodeType, '[ regex ]') and nodeType = 'Example' and messageId = 'Copy100' and  processName = 'Send' and  regex(processName, '  regex(asf) ') and eventType='Process Status'  ]\"";
        match = "/event[regex(messageId,'#1#|#2#') and groupId = '#1#']";
        match = "/event[regex(messageId,'#1#|#2#') and groupId = '#1#'";
        System.out.println("What it was     =" + match);
        new XslRegexBuilder();
        String newMatch = buildXslRegEx(match);
        System.out.println("Final New Match =" + newMatch);
    }

}
