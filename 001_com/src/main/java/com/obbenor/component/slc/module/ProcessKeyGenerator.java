package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;

import java.util.Map;

import javax.management.Notification;

/**
 * The Process SLC generates keys for linking to process monitors on the following pattern i.e.
 * {nodeId}.{processName}.{processId}.{origNode}.
 * 
 * Anonymous monitors use the shorter key {nodeId}.{processName}.
 */
public class ProcessKeyGenerator extends KeyGenerator {
    private static final Logger logger = Logger.Factory.getLogger(ProcessKeyGenerator.class);

    /**
     * Implement the method as defined in the super class.
     *
     * Retrieve the key elements {nodeId}, {processName}, {processId} and {origNode} from
     * notifications properties.
     *
     * @param target the JMX notification
     * @return the key, or null if a required element is missing
     * @throws SlcException
     */
    @Override
    public String getProcessIdKey(Notification target) throws SlcException {

        // Only an EventNotification carries the attribute map read below; any other Notification,
        // and null, ends in an SlcException.
        if (!(target instanceof EventNotification)) {
            throw new SlcException("This class requires a JMX Notification of type EventNotification"); //$NON-NLS-1$
        }
        
        Map properties = ((EventNotification) target).getAttributes();
        String keyElement = null;
        StringBuffer key = new StringBuffer();

        // build up key ... separated by dots.
        keyElement = getAttribute(properties,"nodeId"); //$NON-NLS-1$
        // nodeId, processName and processId are mandatory: if any is absent the method returns
        // null, never a partial key.
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        key.append("."); //$NON-NLS-1$

        keyElement = getAttribute(properties,"processName"); //$NON-NLS-1$
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        key.append("."); //$NON-NLS-1$

        keyElement = getAttribute(properties,"processId"); //$NON-NLS-1$
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        key.append("."); //$NON-NLS-1$

        keyElement = getAttribute(properties,"origNode"); //$NON-NLS-1$
        if (keyElement == null) {
            // A missing origNode does not fail the key. The placeholder keeps four segments, e.g.
            // nodeId "N1", processName "P", processId "42" give "N1.P.42.ORIG_NODE_NULL".
            keyElement = "ORIG_NODE_NULL"; //$NON-NLS-1$
        }
        key.append(keyElement);

        return key.toString();
    }

    
    /**
     * Return the string form of the process id element of a key.
     *
     * @param procIdKey the key
     * @return the text between the last two dots
     */
    @Override
    public String getProcIdFromKey(String procIdKey) {
        if (procIdKey == null) {
            return null;
        }
        // When there is no dot the whole key comes back. "N1.P.42.N2" yields "42", and a dot
        // inside the origin node value shifts the result.
        int end = procIdKey.lastIndexOf('.');
        if (end < 0) {
            return procIdKey;
        }
        String sLong = procIdKey.substring(procIdKey.lastIndexOf('.', end - 1) + 1, end);
        return sLong;
    }

    /**
     * Build the key for an anonymous monitor ie the full {nodeId}.{processName}.
     *
     * @param slc the slc that we are generating the key for
     * @return the key
     * @throws SlcException
     */
    @Override
    public String generateAnonymousMonitorKey(SLC slc) throws SlcException {
        // This must match the nodeId.processName form built by generateAnonymousMonitorLookupKey,
        // or notification lookups will not find the monitor built from this SLC.
        StringBuffer key = new StringBuffer();

        // key = nodeId.processName
        key.append(getValidatedSlcPropertyValue("nodeId", slc)); //$NON-NLS-1$

        key.append("."); //$NON-NLS-1$

        key.append(getValidatedSlcPropertyValue("processName", slc)); //$NON-NLS-1$
        return key.toString();
    }
    
    /**
     * Retrieve the key elements {nodeId}, {processName} from the notification 
     * properties. This is the lookup key for an anonymous keys set.
     *
     * @param target the JMX notification
     * @return the key, or null if a required element is missing
     * @throws SlcException
     */
    @Override
    public String generateAnonymousMonitorLookupKey(Notification target) throws SlcException {
        if (!(target instanceof EventNotification)) {
            throw new SlcException("This class requires a JMX Notification of type EventNotification"); //$NON-NLS-1$
        }
        
        Map properties = ((EventNotification) target).getAttributes();
        String keyElement = null;
        StringBuffer key = new StringBuffer();

        // build up key ... separated by dots.
        keyElement = getAttribute(properties,"nodeId"); //$NON-NLS-1$
        // Unlike the SLC side, no validation happens here; a missing element gives null rather
        // than an exception.
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        key.append("."); //$NON-NLS-1$

        keyElement = getAttribute(properties,"processName"); //$NON-NLS-1$
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        
        return key.toString();
    }

}
