/*
 * Holds one adapter's status as string properties in a sorted map plus a parsed status enum, and
 * converts it into a ServerComponent. The setters write into the map under fixed keys that the
 * getters read back. setStatus parses the text form into the enum and also records the enum name
 * under "status". equals and hashCode compare the same six values, and toAdapterComponent maps the
 * enum onto component statuses and parses the port text.
 */
package com.obbenor.scc.agent.services.node.mq.ssp;

import com.ibm.cc.model.ServerComponent;
import com.ibm.saas.core.util.StringUtil;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SSPAdapterStatus {
   private static final Logger s_log = LogManager.getLogger(SSPAdapterStatus.class);

   public enum Status { ERROR, RUNNING, STOPPED, PENDING, WARNING }
   private Status status;
   /**
    * TreeMap keeps the keys sorted. getProperties hands out this same map, so changes made through
    * it show up in the getters and in equals.
    */
   private Map<String, String> properties = new TreeMap<>();

   public Status getStatus() { return status; }
   public String getName() { return properties.get("name"); }
   public String getType() { return properties.get("type"); }
   public String getPort() { return properties.get("listenPort"); }
   public String getMessage() { return properties.get("statusMessage"); }
   public String getEngineName() { return properties.get("engineName"); }
   public String getDateStarted() { return properties.get("dateStarted"); }
   public Map<String, String> getProperties() { return properties; }

   /**
    * Matching is case sensitive: "Running" sets RUNNING, but "RUNNING" throws
    * IllegalArgumentException. Only warning accepts two spellings. A null argument makes the
    * string switch throw NullPointerException. On success the enum name is also stored under key
    * "status", so "Running" puts "RUNNING" there.
    */
   public void setStatus(String statusString) {
      switch (statusString) {
         case "Error":
            this.status = Status.ERROR;
            break;
         case "Running":
            this.status = Status.RUNNING;
            break;
         case "Stopped":
            this.status = Status.STOPPED;
            break;
         case "Pending":
            this.status = Status.PENDING;
            break;
         case "WARNING":
         case "Warning":
            this.status = Status.WARNING;
            break;
         default:
            throw new IllegalArgumentException("Invalid status value: " + statusString);
      }
      properties.put("status", this.status.name());
   }
   public void setName(String name) { properties.put("name", name); }
   public void setType(String type) { properties.put("type", type); }
   public void setPort(String port) { properties.put("listenPort", port); }
   public void setMessage(String message) { properties.put("statusMessage", message); }
   public void setEngineName(String engineName) { properties.put("engineName", engineName); }
   public void setDateStarted(String dateStarted) { properties.put("dateStarted", dateStarted); }

   /**
    * Compares status, name, type, port, message and date started. The engine name and any other
    * map entries are ignored, so two statuses that differ only there count as equal.
    */
   @Override
   public boolean equals(Object thisObject) {
      if (thisObject == this) {
         return true;
         }
      if (!(thisObject instanceof SSPAdapterStatus)) {
         return false;
         }
      SSPAdapterStatus other = (SSPAdapterStatus) thisObject;
      if (!NodeConfigUtils.objectsMatch(getStatus(), other.getStatus())) {
         return false;
         }
      if (!NodeConfigUtils.objectsMatch(getName(), other.getName())) {
         return false;
         }
      if (!NodeConfigUtils.objectsMatch(getType(), other.getType())) {
         return false;
         }
      if (!NodeConfigUtils.objectsMatch(getPort(), other.getPort())) {
         return false;
         }
      if (!NodeConfigUtils.objectsMatch(getMessage(), other.getMessage())) {
         return false;
         }
      if (!NodeConfigUtils.objectsMatch(getDateStarted(), other.getDateStarted())) {
         return false;
         }
      return true;
   }

   /**
    * Hashes the same six values that equals compares, which keeps the two consistent for use in
    * hash-based collections.
    */
   @Override
   public int hashCode() {
      return Objects.hash(getStatus(), getName(), getType(), getPort(), getMessage(), getDateStarted());
   }

   @Override
   public String toString() {
      // Values that were never set print as "null".
      StringBuilder sb = new StringBuilder();
      sb.append("Adapter ").append(getName()).append("  ");
      sb.append("Date started: ").append(getDateStarted()).append("  ");
      sb.append("Status: ").append(getStatus()).append("  ");
      sb.append("Type: ").append(getType()).append("  ");
      sb.append("Listen port: ").append(getPort()).append("  ");
      sb.append("Message: ").append(getMessage());
      return sb.toString();
   }

   /**
    * The status must be set first, because a null status makes the enum switch throw
    * NullPointerException. PENDING and WARNING both map to the component's WARNING status.
    */
   public ServerComponent toAdapterComponent() {
      ServerComponent sc = ServerComponent.newInstance();
      sc.setType(com.ibm.cc.model.generated.ServerComponent.Type.ADAPTER);
      sc.setName(getName());
      sc.setDisplayName(getName());
      sc.setShared(true);
      switch (getStatus()) {
         case RUNNING:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.ACTIVE);
            break;
         case ERROR:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.DOWN);
            break;
         case STOPPED:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.STOPPED);
            break;
         case PENDING:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.WARNING);
            break;
         case WARNING:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.WARNING);
            break;
         default:
            sc.setStatus(com.ibm.cc.model.generated.ServerComponent.Status.UNKNOWN);
            break;
      }
      sc.setProtocol(getType());
      // The port is parsed only when StringUtil gives a non-null string. A non-numeric value such
      // as "80a" is logged, the port is left unset, and the component is still returned.
      if (StringUtil.toString(getPort()) != null) {
         try {
            sc.setPort(Integer.parseInt(StringUtil.toString(getPort())));
         } catch (Throwable t) {
            s_log.error(t);
         }
      }
      sc.setLastMessageText(getMessage());
      sc.setEngineName(getEngineName());
      // The start date text goes through the same SSPNodeService converter that SSPAuditInfo uses
      // for its timestamps.
      sc.setStarted(SSPNodeService.getDateTime(getDateStarted()));

      return sc;
   }
}
