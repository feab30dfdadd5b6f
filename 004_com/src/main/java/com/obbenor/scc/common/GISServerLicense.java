package com.obbenor.scc.common;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.XMLUtil;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GISServerLicense extends ServerLicense {
    
    protected transient Document licenseDocument;
    protected transient CachedXPathHelper xpathHelper;
    public IntegratorLicenseComponent[] licenseComponent;
    private Date expirationDate;

    public GISServerLicense() {
        super();
    }

    @Override
    public java.util.Date getExpirationDate() {
        return expirationDate;
    }
    /**
     * This method takes a license string rKey and sets all the license fields
     * based on the values in the key.
     */
    @Override
    public void setRawKey(String rKey, String os) {
        // Any exception in the try below is caught and printed, so fields after the failing step
        // keep their previous values.
        initSelf(rKey, os);
        
        try {
            licenseDocument = XMLUtil.getDocument(rKey);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(licenseDocument);            
            NodeList licenseData = xpathHelper.getNodeList("/licenseInfo/IntegratorLicenseSet/IntegratorLicense", licenseDocument);
            licenseComponent = new IntegratorLicenseComponent[licenseData.getLength()];
            // The expiry starts at Long.MAX_VALUE, so with no components, or only "never" end
            // dates, the expiration stays at that maximum.
            long earliestExpiryTime = Long.MAX_VALUE;
            for (int i = 0 ; i < licenseData.getLength(); i++) {
                licenseComponent[i] = new IntegratorLicenseComponent(licenseData.item(i));
                // Pick the earliest of all the date in the license as the expiry date.
                if (licenseComponent[i].getEndDate() < earliestExpiryTime) {
                    earliestExpiryTime = licenseComponent[i].getEndDate();
                }                
            }            
            expirationDate = new Date(earliestExpiryTime);
            expirationDateAsString = DateUtil.formatAltAsLocal(expirationDate);
            
            // Get the user info - some are hardcoded, some are retrieved from the licence XML.
            customerName = xpathHelper.getStringVal("/info/systemProperties/user.name");
            // Type, product and operating system are fixed or passed in, not read from the XML.
            licenseType = "PROD";
            product = "GIS";
            operatingSystem = os;
        } catch (Exception e) {
            e.printStackTrace();
        }
 
    }
}
