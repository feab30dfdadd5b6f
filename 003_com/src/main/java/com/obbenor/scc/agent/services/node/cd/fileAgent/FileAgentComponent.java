/*
 * Holds one file agent's name, status, UTC offset, owning server id, and last-communication and
 * last-process-submit times, kept as nullable epoch milliseconds. The two constructors accept
 * either SQL timestamps or plain dates and convert them, keeping null as null. There are two
 * equality checks. One is full equality over every field except the id. The other also ignores
 * both times. The hash code depends on the name alone, so it agrees with both.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.model.generated.ServerComponent;

import java.sql.Timestamp;
import java.util.Date;

public class FileAgentComponent {

    private String name;
    private Long lastCommunication;
    private Long lastProcessSubmit;
    private Long utcOffset;
    private String status;
    private long serverId; // can't be null
    private Long id;
    
    /**
     * Built once from the file agent type code plus a slash, so
     * getFullyQualifiedFileAgentName("fa1") yields that code followed by "/fa1".
     */
    private static final String FULLY_QUALIFIED_FILE_AGENT_NAME_PREFIX = ServerComponent.Type.FILE_AGENT.getCode() + "/";

    public FileAgentComponent(String name, Timestamp lastCommunication, Timestamp lastProcessSubmit, Long utcOffset,
            String status, long serverId) {
        this.name = name;
        this.lastCommunication = (lastCommunication == null ? null : lastCommunication.getTime());
        this.lastProcessSubmit = (lastProcessSubmit == null ? null : lastProcessSubmit.getTime());
        this.utcOffset = utcOffset;
        this.status = status;
        this.serverId = serverId;
    }
    
    /**
     * Same as the Timestamp constructor, except that serverId is a Long unboxed into the primitive
     * field, so passing null throws NullPointerException.
     */
    public FileAgentComponent(String name, Date lastCommunication, Date lastProcessSubmit, Long utcOffset,
            String status, Long serverId) {
        this.name = name;
        this.lastCommunication = (lastCommunication == null ? null : lastCommunication.getTime());
        this.lastProcessSubmit = (lastProcessSubmit == null ? null : lastProcessSubmit.getTime());
        this.utcOffset = utcOffset;
        this.status = status;
        this.serverId = serverId;
    }

    public static String getFullyQualifiedFileAgentName(String fileAgentName) {
        return FULLY_QUALIFIED_FILE_AGENT_NAME_PREFIX + fileAgentName;
    }
    
    public String toString() {
        return name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getLastCommunication() {
        return lastCommunication;
    }

    public void setLastCommunication(Long lastCommunication) {
        this.lastCommunication = lastCommunication;
    }

    public Long getLastProcessSubmit() {
        return lastProcessSubmit;
    }

    public void setLastProcessSubmit(Long lastProcessSubmit) {
        this.lastProcessSubmit = lastProcessSubmit;
    }

    public Long getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(Long utcOffset) {
        this.utcOffset = utcOffset;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    /**
     * Null-safe comparison: two nulls match through the identity check, a null first argument
     * against a non-null second fails, and otherwise the first argument's equals decides.
     */
    private static boolean areEqual(Object one, Object two) {
        if (one == two) {
            return true;
        }
        if (one == null) {
            return false;
        }

        return one.equals(two);
    }

    /**
     * The id is not compared, so a component with no id yet equals a stored one holding the same
     * data.
     */
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof FileAgentComponent)) {
            return false;
        }
        FileAgentComponent other = (FileAgentComponent) o;

        if (!areEqual(other.getLastCommunication(), getLastCommunication())) {
            return false;
        }
        if (!areEqual(other.getLastProcessSubmit(), getLastProcessSubmit())) {
            return false;
        }
        if (!areEqual(other.getStatus(), getStatus())) {
            return false;
        }
        if (!areEqual(other.getUtcOffset(), getUtcOffset())) {
            return false;
        }
        if (!areEqual(other.getName(), getName())) {
            return false;
        }
        if (other.getServerId() != getServerId()) {
            return false;
        }

        return true;
    }

    /**
     * Ignores the two time fields as well as the id, so two snapshots of an agent that differ only
     * in when it last talked or submitted still match.
     */
    public boolean equalsExceptForLastCommAndProcSubmitTimes(Object o) {

        if (o == this) {
            return true;
        }
        if (!(o instanceof FileAgentComponent)) {
            return false;
        }
        FileAgentComponent other = (FileAgentComponent) o;

        if (!areEqual(other.getStatus(), getStatus())) {
            return false;
        }
        if (!areEqual(other.getUtcOffset(), getUtcOffset())) {
            return false;
        }
        if (!areEqual(other.getName(), getName())) {
            return false;
        }
        if (other.getServerId() != getServerId()) {
            return false;
        }

        return true;
    }

    /**
     * Only the name is hashed, and both equality methods require equal names, so objects equal
     * under either one share a hash code.
     */
    public int hashCode() {
        return getName().hashCode();
    }
}
