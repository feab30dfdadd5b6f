/*
 * Reads and writes Properties objects in the standard key=value text format, as the stream steps
 * of the file persistor it extends, which is given Properties as its data class.
 */
package com.obbenor.component.persistence.persistors;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesFilePersistor extends FilePersistor {
    public PropertiesFilePersistor() {
        super(Properties.class);
    }

    @Override
    protected Object read(InputStream in) throws IOException {
        Properties props = new Properties();
        props.load(in);
        return (Object) props;
    }

    @Override
    protected void write(OutputStream out, Object data) throws IOException {
        Properties props = (Properties) data;
        out = new BufferedOutputStream(out);
        // The class name becomes the header comment; store flushes the buffered wrapper, so no
        // bytes are left behind in it.
        props.store(out, getClass().getName());
    }
}
