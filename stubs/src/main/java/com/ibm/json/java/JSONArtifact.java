// Stand-in for IBM JSON4J's JSONArtifact (com.ibm.json.java, not served by any registry): a JSON object
// or array that writes itself as JSON text.
package com.ibm.json.java;

import java.io.IOException;

public interface JSONArtifact {

    String serialize() throws IOException;
}
