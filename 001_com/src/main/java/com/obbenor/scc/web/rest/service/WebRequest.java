/*
 * Captures paging and locale details from an HTTP request. The constructor reads a Range header of
 * the form items=start-end. adjustRanges later clips the requested items against the real result
 * size and fills startIdx and endIdx, where endIdx is one past the last item. The locale falls
 * back to the JVM default when none is known.
 */
package com.obbenor.scc.web.rest.service;

import java.io.Serializable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class WebRequest implements Serializable {

    private static final long serialVersionUID = 770267425842824040L;
    private static final String ITEMS = "items=";
    private static final String RANGE = "Range";

    /**
     * These field defaults apply only to the four-argument constructor; the request constructor
     * resets endItem to 0.
     */
    private int startItem = 0;
    private int endItem = Integer.MAX_VALUE;
    private int startIdx = 0;
    private int endIdx;

    private Locale locale;

    /**
     * @return the startIdx
     */
    public int getStartIdx() {
        return startIdx;
    }

    /**
     * @return the endIdx
     */
    public int getEndIdx() {
        return endIdx;
    }

    /**
     * @param startItem the startItem to set
     */
    public void setStartItem(int startItem) {
        this.startItem = startItem;
    }

    /**
     * @param endItem the endItem to set
     */
    public void setEndItem(int endItem) {
        this.endItem = endItem;
    }

    private boolean hasStartItem = false;
    private boolean hasEndItem = false;

    public WebRequest(HttpServletRequest request) {
        startItem = 0;
        endItem = 0;

        if(request != null) {
            locale = request.getLocale();
            String itemRange = request.getHeader(RANGE);

            if(itemRange != null && itemRange.startsWith(ITEMS)) {
                // Skips the six characters of "items="; for "items=0-24" the split gives ["0",
                // "24"], so items 0 to 24 are requested.
                itemRange = itemRange.substring(6);
                String[] range = itemRange.split("-");
                if(range.length == 2) {
                    startItem = Integer.parseInt(range[0]);
                    startIdx = startItem;
                    endItem = Integer.parseInt(range[1]);
                    endIdx = endItem;
                    hasStartItem = true;
                    hasEndItem = true;
                }

                // A header such as "items=10-" splits into one part, because split drops trailing
                // empty strings, so only a start is recorded. Non-numeric parts throw a
                // NumberFormatException.
                if(range.length == 1) {
                    startItem = Integer.parseInt(range[0]);
                    hasStartItem = true;
                    startIdx = startItem;
                }
            }
        }
    }

    public WebRequest(int startItem, boolean hasStartItem, int endItem, boolean hasEndItem) {
        this.startItem = startItem;
        this.hasStartItem = hasStartItem;
        this.endItem = endItem;
        this.hasEndItem = hasEndItem;
    }

    public int getStartItem() {
        return startItem;
    }

    public int getEndItem() {
        return endItem;
    }

    public boolean hasStartItem() {
        return hasStartItem;
    }

    public boolean hasEndItem() {
        return hasEndItem;
    }

    public void adjustRanges(int resultSize) {
        // Trace for items=0-24: with 100 results, startIdx is 0 and endIdx is 25; with 10 results,
        // endItem becomes 9 and endIdx stays 10.
        endIdx = resultSize;
        if(hasStartItem) {
             if(startItem < resultSize) {
                startIdx = startItem;
            }
            else {
                // An out-of-range start moves startItem to the last item but leaves startIdx
                // unchanged; with an empty result, startItem becomes -1.
                startItem = resultSize - 1;
            }
        }

        if(hasEndItem) {
            if(endItem < resultSize) {
                endIdx=endItem+1;
            }
            else {
                endItem= resultSize - 1;
            }
        }
    }

    public String getLocale() {
        if(locale != null) {
            return locale.toString();
        }
        else {
            return Locale.getDefault().toString();
        }
    }
}
