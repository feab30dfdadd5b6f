package com.obbenor.component.certvalidation.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.hadrian.api.CertValidationDef;
import com.obbenor.hadrian.api.CvConfigRequest;
import com.obbenor.hadrian.api.ExtensionDef;
import com.obbenor.hadrian.api.remoteproxy.ProxyConfiger;
import com.obbenor.hadrian.common.xml.AbstractConverter;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExtensionDefConverterTest {

    /** A new definition's extensions sent to the server and read back, as the admin client's converter does. */
    @Test
    void extensionsOfANewDefinitionTravelWithIt() throws Exception {
        CertValidationDef cvd = CertValidationDef.makeDefaultInstance();
        cvd.setName("cvd1");
        ExtensionDef keyUsage = (ExtensionDef) cvd.getCertExtensionDefs().get(0);
        keyUsage.getProperties().setProperty("keyCertSign", "{keyCertSign} == false");
        CvConfigRequest req = new CvConfigRequest();
        req.setOperation("create");
        req.setConfigData(cvd);

        AbstractConverter conv = (AbstractConverter) ProxyConfiger.getClientConverter();
        String xml = conv.marshall(req);
        assertTrue(xml.contains("<extensionDef>"), xml);

        CertValidationDef back = (CertValidationDef) ((CvConfigRequest) conv.unmarshall(xml)).getConfigData();
        List exts = back.getCertExtensionDefs();
        assertEquals(3, exts.size());
        assertEquals(cvd.getCertExtensionDefs(), exts);
        ExtensionDef read = (ExtensionDef) exts.get(0);
        assertEquals("2.5.29.15", read.getOid());
        assertEquals("{keyCertSign} == false", read.getProperties().getProperty("keyCertSign"));
        assertEquals("", ((ExtensionDef) exts.get(2)).getProperties().getProperty("crlDef"));
    }
}
