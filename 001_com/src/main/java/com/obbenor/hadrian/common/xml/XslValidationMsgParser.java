package com.obbenor.hadrian.common.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the output of a validation stylesheet: each non-blank line is one message, its key first,
 * then, after white space, its parameters separated by '|'. A key that repeats keeps the
 * parameters of its first line.
 */
public class XslValidationMsgParser {
    private final Map msgs = new LinkedHashMap();

    public XslValidationMsgParser(String msgText) {
        if (msgText == null)
            return;
        String[] lines = msgText.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0)
                continue;
            String[] parts = line.split("\\s+", 2);
            if (msgs.containsKey(parts[0]))
                continue;
            String[] params = parts.length > 1 ? parts[1].split("\\|", -1) : new String[0];
            for (int j = 0; j < params.length; j++)
                params[j] = params[j].trim();
            msgs.put(parts[0], params);
        }
    }

    public List getMsgIds() {
        return new ArrayList(msgs.keySet());
    }

    public String[] getMsgParams(String msgId) {
        return (String[]) msgs.get(msgId);
    }
}
