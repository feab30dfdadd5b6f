package com.obbenor.scc.client.gui.reporting.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for post-processing configuration-change CSV records.
 */
public class ConfigChangesReportUtil {

    /**
     * Tag each CSV record with the rank of its Configuration Object type,
     * ranked by how often the type occurs.
     * 
     * @param csvData
     *            CSV data.
     * @param isCDReport
     *            whether occurrences are counted once per changed server
     * @return CSV data with the rank appended to each record.
     */
    public static String tagObjectTypeCountSeq(String csvData,
            boolean isCDReport) {

        if (csvData.isEmpty()) {
            return "";
        }

        Map<String, Integer> map = new HashMap<String, Integer>();
        // String.split drops trailing empty strings, so a final newline does not produce an empty
        // record.
        String[] lines = csvData.split("\n");

        // Columns are counted after splitting on the quote-comma-quote separator. Every line needs
        // at least five columns, or indexing throws.
        int serverNameIndex = 2;
        int objectTypeIndex = 4;
        if (!isCDReport) {
            // add the object type to a hash map and count every occurrence
            // of that type
            for (String line : lines) {
                // The first and last columns keep their outer quote, but columns 2 and 4 are
                // interior and come out unquoted.
                String[] cols = line.split("\",\""); //$NON-NLS-N$

                // if the type is already in the map then increment the type
                // count by one
                if (map.containsKey(cols[objectTypeIndex])) {
                    int count = map.get(cols[objectTypeIndex]);
                    count++;
                    map.put(cols[objectTypeIndex], count);
                } else {
                    // set the object type count to be one.
                    map.put(cols[objectTypeIndex], 1);
                }
            }
        }

        // otherwise count each object type once per changed server
        else {
            // Holds, per object type, the servers already counted. Type A on servers s1, s1 and s2
            // counts 2 here and 3 in the branch above.
            Map<String, Set> tempMap = new HashMap<String, Set>();

            for (String line : lines) {
                String[] cols = line.split("\",\""); //$NON-NLS-1$

                // if Set contains the server name then count the server name
                // only once since the object type occurrence should be counted
                // by the number of servers changed
                if (tempMap.containsKey(cols[objectTypeIndex])) {
                    Set<String> nodesChanged = tempMap.get(cols[objectTypeIndex]);

                    if (!nodesChanged.contains(cols[serverNameIndex])) {
                        int count = map.get(cols[objectTypeIndex]) + 1;
                        map.put(cols[objectTypeIndex], count);
                    }

                    nodesChanged.add(cols[serverNameIndex]);
                } else {
                    Set<String> nodesChanged = new HashSet<String>();
                    nodesChanged.add(cols[serverNameIndex]);
                    tempMap.put(cols[objectTypeIndex], nodesChanged);
                    map.put(cols[objectTypeIndex], 1);
                }
            }
        }

        // get entries of the existing hash map
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(
                map.entrySet());

        // sort the hash map based on the occurrence of the object type
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                    Map.Entry<String, Integer> o2) {
                // Sorts descending by count. Counts are bounded by the line count, so the
                // subtraction cannot overflow. Equal counts keep HashMap iteration order, so their
                // relative rank is arbitrary.
                return o2.getValue() - o1.getValue();
            }
        });

        // generate map for storing sequence number of each occurrence
        // sorted according to the occurrence value.
        Map<String, Integer> sortMap = new HashMap<String, Integer>();
        // Ranks start at 1 and are distinct even for tied counts.
        int i = 1;
        for (Map.Entry entry : entries) {
            sortMap.put(String.valueOf(entry.getKey()), i++);
        }

        StringBuffer buf = new StringBuffer();

        // generate the sequence number for each object type and tag that to the
        // respective configuration object occurrence record
        for (String line : lines) {
            String[] cols = line.split("\",\""); //$NON-NLS-N$
            // The rank is appended unquoted after the closing quote, so ..."X" becomes ..."X",1.
            // Every output line ends with a newline.
            line += ",";
            line += sortMap.get(cols[4]).toString();
            buf.append(line);
            buf.append("\n");
        }

        return buf.toString();
    }
}
