/*
 * Stores a String as the whole content of a stream and reads the full stream back as one String,
 * for the file persistor it extends.
 */
package com.obbenor.component.persistence.persistors;

import com.obbenor.component.common.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringFilePersistor extends FilePersistor {
    public StringFilePersistor() {
        super(String.class);
    }

    @Override
    protected Object read(InputStream in) throws IOException {
        return FileUtil.readStreamX(in, new StringBuffer()).toString();
    }

    @Override
    protected void write(OutputStream out, Object data) throws IOException {
        // The cast throws ClassCastException when the data is not a String.
        FileUtil.writeToStream(out, (String) data);
    }

}
