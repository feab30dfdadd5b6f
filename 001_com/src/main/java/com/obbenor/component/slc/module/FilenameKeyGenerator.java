package com.obbenor.component.slc.module;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;

import java.util.Map;

import javax.management.Notification;

/**
 * Generates the monitor keys used by the filename based modules.
 */
public class FilenameKeyGenerator extends KeyGenerator {
    private static final Logger logger = Logger.Factory.getLogger(FilenameKeyGenerator.class);


    /**
     * Builds nodeId.destFile.stepName.processId.origNode. For example, nodeId "N1", destFile
     * "a.txt", no stepName, processId "42" and no origNode give
     * "N1.a.txt.STEP_NAME_NULL.42.ORIG_NODE_NULL". Values may contain dots themselves, as "a.txt"
     * does, so the key cannot be split back into fields by counting dots.
     */
    @Override
    public String getProcessIdKey(Notification target) throws SlcException {
        if (!(target instanceof EventNotification)) {
            throw new SlcException("This class requires a JMX Notification of type EventNotification");
        }
        EventNotification event = (EventNotification) target;
        Map properties = event.getAttributes();
        String keyElement=null;
        /*To be concatenated to the result*/

        StringBuffer key=new StringBuffer();


        // nodeID is required. Every notification or property must have this or it is not valid.
        keyElement = getAttribute(properties, "nodeId");
        // A null key makes MilestoneSlcModule.handleEvent return false for the event. An empty
        // nodeId counts as missing.
        if (keyElement == null) {
            return null;
        }         
        key.append(keyElement);
        key.append(".");

        keyElement = getAttribute(properties, "destFile");
        if (keyElement == null) {
          // Optional fields get fixed placeholders so the key still has five segments and stays
          // stable between events.
          keyElement="DEST_FILE_NULL";
        } 
        key.append(keyElement);
        key.append(".");

        keyElement = getAttribute(properties, "stepName");
        if (keyElement==null){
           keyElement="STEP_NAME_NULL"; 
           }
         key.append(keyElement);
         key.append(".");


        // processID is required. Every notification or property must have this or it is not valid.
        keyElement = getAttribute(properties, "processId");
        // processId is required, like nodeId; an empty value also ends in null.
        if (keyElement == null) {
            return null;
        }
        key.append(keyElement);
        key.append(".");        

        //this is to add orignode 
        keyElement = getAttribute(properties, "origNode");
        if (keyElement == null) {
            keyElement="ORIG_NODE_NULL";
        } 
        
        key.append(keyElement);
      
        /*Concatenate, nodeid.destfileName.Stepname.ProcessID.OrigNode to form the key*/ 
        return key.toString();
      
    }

    @Override
    public String getProcIdFromKey(String procIdKey) {
        if (procIdKey == null) {
            return null;
        }
        // Returns the processId segment, the text between the last two '.' characters, since the
        // origNode segment follows it. With no dot, the whole string is returned.
        int end = procIdKey.lastIndexOf('.');
        if (end < 0) {
            return procIdKey;
        }
        String sLong=procIdKey.substring(procIdKey.lastIndexOf('.', end - 1)+1, end);
        return sLong;
    }

    /**
     *  Key is nodeID. destFile
     */
    @Override
    public String generateAnonymousMonitorKey(SLC parent) throws SlcException {


        StringBuffer key=new StringBuffer();

        // nodeId is the one property that may come back null here. StringBuffer.append then writes
        // "null", giving for example "null.a.txt". destFile is never null here, because a missing
        // value throws instead.
        key.append(getValidatedSlcPropertyValue("nodeId", parent));
        key.append(".");
        key.append(getValidatedSlcPropertyValue("destFile", parent));

        return key.toString();
    }

    /**
     * entry used to search for a monitor
     * Key is nodeID. destFile
     */
    @Override
    public String generateAnonymousMonitorLookupKey(Notification target) throws SlcException   {

        String keyElement = null;
        if (!(target instanceof EventNotification)) {
            throw new SlcException("This class requires a JMX Notification of type EventNotification");
        }

        EventNotification event = (EventNotification) target;
        Map properties = event.getAttributes();

        StringBuffer key = new StringBuffer();



        //  Node ID
        keyElement = getAttribute(properties, "nodeId");
        if (keyElement == null) {
            return null;
        }         
        key.append(keyElement);
        key.append(".");

        //  destinationfile
        keyElement = getAttribute(properties, "destFile");
        if (keyElement == null) {
          keyElement="DEST_FILE_NULL";
        } 
        key.append(keyElement);


        return key.toString();
}


}
