/*
 * Reads and writes any object with Java serialization, one object per stream, as the stream steps
 * of the file persistor it extends.
 */
package com.obbenor.component.persistence.persistors;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SerializableFilePersistor extends FilePersistor {
	public SerializableFilePersistor() {
		super(Serializable.class);
	}

	@Override
	protected Object read(InputStream in) throws Exception {
		ObjectInputStream oin = new ObjectInputStream(in);
		Object o = oin.readObject();
		return o;
	}

	@Override
	protected void write(OutputStream out, Object object) throws Exception {
		ObjectOutputStream objOut = new ObjectOutputStream(out);
		objOut.writeObject(object);
		// Flushing pushes the serialized bytes out of the object stream's buffer; the stream
		// itself is left open.
		objOut.flush();
	}

}
