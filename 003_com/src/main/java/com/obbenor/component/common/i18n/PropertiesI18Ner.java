/*
 * Command-line tool that prints a properties file to standard output with a separator comment
 * above each entry. main takes the path from the first argument, falling back to a fixed path, and
 * genComments reads the file line by line. Comment lines are echoed, lines between #SKIP and
 * #ESKIP are dropped, and each other line containing '=' is printed after a dashed comment line
 * and followed by a blank line.
 */
package com.obbenor.component.common.i18n;

import com.obbenor.component.common.util.SCCBufferedReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

class PropertiesI18Ner {
    private File file;

    public PropertiesI18Ner() {
    }

    public PropertiesI18Ner(String path) {
        file = new File(path);
    }

    public void genComments() {
        String record = null;
        String spacer = "---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------";

        int equalsIndex = 0;

        PrintStream out = System.out;
        StringBuffer buffer = new StringBuffer();
        SCCBufferedReader reader = null;
        boolean skip = false;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader inputReader = new InputStreamReader(fis);
            reader = new SCCBufferedReader(inputReader, 99999, 0);
            while (true) {
                record = reader.readLine();
                if (null == record) {
                    // done reading ... return
                    return;
                }
                if (record.length() < 1) {
                    // an empty record ... skip it
                    continue;
                }
                // replace tabs with spaces so we can index on 1st non-space
                // character
                record = record.replace('\t', ' ');
                // Only the first character decides: a line starting with '#' or a space, including
                // a former tab, counts as a comment line.
                switch (record.charAt(0)) {
                case '#':
                case ' ':
                    // process comments; #SKIP ... #ESKIP blocks are left out
                    if (record.equals("#SKIP")) {
                        skip = true;
                        continue;
                    }
                    if (record.equals("#ESKIP")) {
                        skip = false;
                        continue;
                    }
                    if (!skip) {
                        out.println(record);
                    }
                    continue;
                default:
                    // Lines without '=' are left out of the output.
                    if (!skip) {
                        equalsIndex = record.indexOf('=');
                        if (equalsIndex > -1) {
                            // The buffer is reused for each record, so it is emptied before the
                            // new comment is built.
                            buffer.delete(0, 99999);
                            buffer.append("\n#");
                            // The dashes stop one short of the '=', so with '#' in front the '='
                            // lines up: for "abc=x" (index 3) the comment is "#--=x". A line
                            // starting with '=' gets no dashes.
                            buffer.append(spacer.substring(0,
                                    Math.max(0, equalsIndex - 1)));
                            buffer.append(record.substring(equalsIndex));
                            // inject the comment
                            out.println(buffer);
                            // finally, spit out the actual record
                            out.println(record);
                            out.println("");
                        }
                    }
                    continue;
                }

            }
        } catch (Exception e) {
            // Any read failure ends the listing early; output printed so far stays.
            e.printStackTrace();
        } finally {
            // The reader is closed on every exit, including the return at end of file; close
            // errors are ignored.
            try {
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void main(String[] args) {
        String path = null;
        if (args.length > 0) {
            path = args[0];
        }
        if (null == path || path.length() < 1) {
            path = "C:\\temp\\ControlCenter\\i18n\\totranslate\\ControlCenterProperties.properties";
        }
        PropertiesI18Ner i18ner = new PropertiesI18Ner(path);
        i18ner.genComments();
    }
}
