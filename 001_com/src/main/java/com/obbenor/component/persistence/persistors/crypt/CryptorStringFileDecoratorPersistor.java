/*
 * Behaves exactly like CryptorStringDecoratorPersistor, since it only forwards the Cryptor to its
 * constructor.
 */
package com.obbenor.component.persistence.persistors.crypt;

import com.obbenor.component.common.security.Cryptor;

public class CryptorStringFileDecoratorPersistor extends CryptorStringDecoratorPersistor {

    public CryptorStringFileDecoratorPersistor(Cryptor cryptor) {
        super(cryptor);
    }

}
