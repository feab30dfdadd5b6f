/*
 * Reads three log files as lists of lines and prints, for each file, per-line and total figures
 * comparing the time spent converting data with the number of events created. Each line is split
 * on single spaces, and only the recordsReceived, eventsCreated and
 * AverageTimeToConvertDataIntoEventsPerRequest tokens are read.
 */
package com.obbenor.scc.tem;

import com.obbenor.component.common.util.FileUtil;

import java.util.List;

/**
 * Parse lines such as:
 * 
 * recordsReceived=44851 recordsDiscarded=0 eventsCreated=63361 lastCreateTimestamp=Thu Feb 28 21:22:10 EST 2013\l
 * containerCount=0 gvSize=0 activeShipmentCount=4630  AverageTimeToConvertDataIntoEventsPerRequest=12 MilliSeconds
 */
public class Test
{
    /**
     * Reads from fixed local paths; the headings only label each block of output.
     */
    public static void main(String[] args) throws Exception
    {
        System.out.println("============ NEW =============");
        List<String> dataFast = FileUtil.readFileIntoArrayList("C:\\Users\\perfuser\\Desktop\\Perf Data\\B2BiMetrics_20130404_080515579.log");
        showResults(dataFast);
        System.out.println();
        System.out.println("============ ORIGINAL =============");
        List<String> dataSlow = FileUtil.readFileIntoArrayList("C:\\Users\\perfuser\\Desktop\\Perf Data\\slow.txt");
        showResults(dataSlow);
        System.out.println();
        System.out.println("============ EXPERIMENT =============");
        List<String> experiment = FileUtil.readFileIntoArrayList("C:\\Users\\perfuser\\Desktop\\Perf Data\\B2BiMetrics_20130404_102309756.log");
        showResults(experiment);
    }

    /**
     * This will show how much time it takes to convert the data into an event per entire dataset and per event per dataset.
     */
    private static void showResults(List<String> data)
    {
        // The running totals are long, so they can hold sums beyond int range.
        long totalEventsCreated = 0;
        long totalTimeToConvert = 0;
        for (String s : data)
        {
            // Splitting on a single space leaves empty tokens where spaces repeat, such as before
            // AverageTime..., and those tokens fail every prefix test. The counters reset for each
            // line, so a missing token counts as 0.
            String[] values = s.split(" ");
            int recordsReceived = 0;
            int eventsCreated = 0;
            int timeToConvert = 0;
            for (String value : values)
            {
                if (value != null)
                {
                    if (value.startsWith("recordsReceived="))
                    {
                        value.split("=");
                        // The text after = must be a plain integer, or parseInt throws
                        // NumberFormatException. A bare "recordsReceived=" has no element 1 and
                        // throws ArrayIndexOutOfBoundsException.
                        recordsReceived = Integer.parseInt(value.split("=")[1]);
                    }
                    if (value.startsWith("eventsCreated="))
                    {
                        value.split("=");
                        eventsCreated = Integer.parseInt(value.split("=")[1]);
                    }
                    if (value.startsWith("AverageTimeToConvertDataIntoEventsPerRequest="))
                    {
                        value.split("=");
                        timeToConvert = Integer.parseInt(value.split("=")[1]);
                    }
                }
            }
            // Lines with recordsReceived 0 still add to the totals, even though they are not
            // printed.
            totalEventsCreated = totalEventsCreated + eventsCreated;
            totalTimeToConvert = totalTimeToConvert + timeToConvert;
            if (recordsReceived != 0)
            {
                // Multiplying by 100 before the integer division keeps two digits that would
                // otherwise be truncated, e.g. time 12 and 5 events give 1200/5 = 240. Zero events
                // print n/a instead of dividing by zero.
                System.out.println("records received: " + recordsReceived + "  eventsCreated: " + eventsCreated + "  time to convert data to events: " + timeToConvert + "  avg time per event * 100: " + (eventsCreated == 0 ? "n/a" : ((timeToConvert * 100) / (eventsCreated))));
            }
        }
        // Same formula over the totals, e.g. 30 and 7 give 3000/7 = 428.
        System.out.println("Total eventsCreated=" + totalEventsCreated + "  total time to convert=" + totalTimeToConvert + "  Overall average time to convert per event * 100 = " + (totalEventsCreated == 0 ? "n/a" : ((totalTimeToConvert * 100) / (totalEventsCreated))));
    }
}
