package com.obbenor.component.common.logging.spi;

import com.obbenor.component.common.util.ExceptionIterator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utility methods which are useful for logging implementations.
 */

public final class LoggerUtil {
    private static final String NEWLINE = System.getProperty("line.separator");
    private static final String ASTERISKS = "********";

    private static final String[] passphraseKeywords = {
        "password",
        "passphrase",
        "mappedPwd",
        "loginPwd",
    };


    private LoggerUtil() {}

    

    /**
     * Provides a nicer way to log information about an Exception. In particular, it will walk the chain
     * of nested cause Exceptions and append each name/message to the given message along with an optional
     * stack trace.
     *
     * @param message the overall message you want the exception chain information appended to
     * @param t the Throwable you want logged
     * @param stackTrace whether or not to include the stack trace
     */
    public static String logExceptionChain(String message, Throwable t, boolean stackTrace) {
        StringBuffer sb = new StringBuffer();
        Throwable last = t;

        if (message != null) {
            sb.append(message);
        }

        Iterator itor = new ExceptionIterator(t);
        while (itor.hasNext()) {
            Throwable item = (Throwable)itor.next();
            sb.append(NEWLINE + "\t");
            if (last == item) {
                sb.append("\t    ");
            } else {
                sb.append("---> nested ");
            }
            sb.append(item.toString());
            last = item;
        }

        if (stackTrace) {
            sb.append(NEWLINE + "\tStack Trace:");
            sb.append(NEWLINE + "\t");
            sb.append(stackTrace(last));
        }

        return sb.toString();
    }

    /**
     * Returns the printed stack trace of the given Throwable, or an empty string if it is null.
     */
    public static String stackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));

        return out.toString();
    }

    /**
     * Helper for {@link #obsuficateXMLPassword}
     * @see #obsuficateXMLPassword
     * @param xml the XML text
     * @param tag the element name whose values are masked
     * @return the obscured XML, or null if no tag is given
     */
    private static String obsuficateTagValue(String xml, String tag) {
        int index;
        Pattern beginPattern = (tag==null||tag.length()==0)? null:
                          Pattern.compile("<(?:[\\w.-]+:)?"+Pattern.quote(tag)+"(?:\\s[^>]*)?(?<!/)>");
        Pattern endPattern = (tag==null||tag.length()==0)? null:
                          Pattern.compile("</(?:[\\w.-]+:)?"+Pattern.quote(tag)+"\\s*>");
        String endTag   = (tag==null||tag.length()==0)? null:
                          ((new StringBuffer("</")).append(tag).append(">")).toString();
        String retStr  = "";
        String str     = xml;
                  
        if (tag==null||tag.length()==0) return null;
        if (xml==null||xml.length()==0) return retStr;
          
        while(str!=null&&str.length()>0) {
          Matcher begin=beginPattern.matcher(str);
          index=begin.find()? begin.start():-1;
          if(index<0) { 
            retStr=retStr + str;
            break;
          }
          Matcher end=endPattern.matcher(str);
          boolean found=end.find(begin.end());
          if(found) endTag=end.group();
          retStr=retStr+str.substring(0,begin.end()).trim()+ASTERISKS+endTag;
          index=found? end.start():-1;
          if(index < 0) break;
          str=str.substring(index+endTag.length()); 
        }
        return retStr; 
    }

     /**
     * Copies the inbound XML(String) to the returned XML(String), replacing any 
     * values of elements named "password", "passphrase", "mappedPwd", or
     * "loginPwd" with the string '********'.
     * @param xml
     * @return the obscured XML, or null if the XML is null or empty
     */
     public static String obsuficateXMLPassword(String xml) {
      String obfStr = null;
      
      if (xml==null||xml.length()==0) return null;
      obfStr=xml;
      for(int i=0;i<passphraseKeywords.length;i++)
        obfStr=obsuficateTagValue(obfStr,passphraseKeywords[i]);

      return obfStr;

     }
}
