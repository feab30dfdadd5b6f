/*
 * Reads an XML definition file whose path is given without its .xml extension and returns its
 * contents as a string, or null when the file does not exist.
 */
package com.obbenor.scc.agent.services.security;

import com.obbenor.component.common.util.FileUtil;

import java.io.File;

public class IOUtil {

    /**
     * readDefinition
     *
     * @param definitionFileName
     *            String
     * @return String
     * @throws Exception
     */
    public static String readDefinition(String definitionFileName)
            throws Exception {
        String definition = null;
        // For a name such as /cfg/dataVisibilityGroups/gold, the file opened is
        // /cfg/dataVisibilityGroups/gold.xml. Passing a name that already ends in .xml doubles the
        // extension.
        File definitionFile = new File(definitionFileName + ".xml");

        if (!definitionFile.exists()) {
            return null;
        } else {
            StringBuffer sbufData = new StringBuffer();
            sbufData = FileUtil.readFile(definitionFile);
            definition = sbufData.toString();
        }

        return definition;
    }

}
