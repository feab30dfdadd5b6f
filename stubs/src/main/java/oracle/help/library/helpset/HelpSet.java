// Stand-in for Oracle Help for Java's helpset (a help viewer, served by no registry): reads the home topic of a .hs file.
package oracle.help.library.helpset;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpSet {
    private final URL url;
    private String homeID;

    public HelpSet(URL url) throws IOException {
        if (url == null) {
            throw new IOException("No help set");
        }
        this.url = url;
        try (InputStream in = url.openStream()) {
            Matcher m = Pattern.compile("<homeID>\\s*([^<]*?)\\s*</homeID>")
                    .matcher(new String(in.readAllBytes(), "UTF-8"));
            homeID = m.find() ? m.group(1) : null;
        }
    }

    public String getHomeID() {
        return homeID;
    }

    public String toString() {
        return url.toString();
    }
}
