/*
 * Encrypts String values into byte arrays before they reach a ByteArrayPersistor delegate, and
 * decrypts them back into Strings when they are retrieved, using the Cryptor's stream filters.
 * Queries passed to the delegate receive only the $oid$ and $pattern$ properties.
 */
package com.obbenor.component.persistence.persistors.crypt;

import com.obbenor.component.common.security.Cryptor;
import com.obbenor.component.persistence.Query;
import com.obbenor.component.persistence.persistors.ByteArrayPersistor;
import com.obbenor.component.persistence.persistors.DecoratorBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CryptorStringDecoratorPersistor extends DecoratorBase {

    protected Cryptor cryptor;

    public CryptorStringDecoratorPersistor(Cryptor cryptor) {
        super(new ByteArrayPersistor(), String.class, byte[].class);
        this.cryptor = cryptor;
    }

    @Override
    protected Object decoratorStore(Object data) throws Exception {
        // Null passes through unchanged in both directions.
        if (data == null) return null;
        String str = (String) data;
        // The doubled length is only a starting capacity, since the buffer grows as needed.
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(2 * str.length());
        OutputStream encryptor = cryptor.createFilter(outBytes);
        // Uses the platform default charset, matching the decoding in decoratorRetrieve.
        encryptor.write(str.getBytes());
        // Closing the filter before calling toByteArray lets it write out any bytes it still
        // holds.
        encryptor.close();
        return outBytes.toByteArray();
    }

    @Override
    protected Object decoratorRetrieve(Object data) throws Exception {
        if (data == null) return null;
        byte[] bytes = (byte[]) data;
        ByteArrayInputStream inBytes = 
            new ByteArrayInputStream((byte[])data);
        InputStream decryptor = cryptor.createFilter(inBytes);
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream(2 * bytes.length);
        int c = 0;
        // Copies one byte at a time until read returns -1 at end of stream.
        while ((c = decryptor.read()) != -1) {
            outBytes.write(c);
        }
        decryptor.close();
        outBytes.close();
        return new String(outBytes.toByteArray());
    }

    @Override
    protected Query mapDelegateQuery(Query query, Query delegateQuery) {
        // Prop_Oid is not encrypted, so copy it
        Object object;
        // No other query properties are carried over to the delegate query.
        object = query.getProperty("$oid$");
        delegateQuery.setProperty("$oid$", object);
        // Prop_Pattern is not encrypted, so copy it
        object = query.getProperty("$pattern$");
        delegateQuery.setProperty("$pattern$", object);
        return delegateQuery;
    }

}
