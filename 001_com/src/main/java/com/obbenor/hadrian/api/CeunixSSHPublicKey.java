/*
 * Mutable holder for one SSH public key: where it is stored on disk, its type, two encoded forms,
 * its fingerprint and an object identifier, each set separately through setters with no checks.
 * Two instances are equal only when all seven string fields match. The hash is computed from the
 * same seven fields, so equal keys hash alike.
 */
package com.obbenor.hadrian.api;

import java.util.Objects;

import com.obbenor.component.common.util.StringUtil;

/**
 * Represents the data associated with a public key, it's type, the path and filename where it's stored on disk,
 * and it's fingerprint.
 */
public class CeunixSSHPublicKey {
    private String filename;
    private String path;
    private String type;
    private String encodedValue;
    private String sibEncodedValue;
    private String fingerprint;
    private String objectIdentifier;

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getEncodedValue() {
        return encodedValue;
    }

    public String getSibEncodedValue() {
        return sibEncodedValue;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getObjectIdentifier() {
        return objectIdentifier;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEncodedValue(String encodedValue) {
        this.encodedValue = encodedValue;
    }

    public void setSibEncodedValue(String sibEncodedValue) {
        this.sibEncodedValue = sibEncodedValue;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setObjectIdentifier(String objectIdentifier) {
        this.objectIdentifier = objectIdentifier;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false, and a subclass instance can
        // still pass this check.
        if (!(obj instanceof CeunixSSHPublicKey)) return false;
        CeunixSSHPublicKey other = (CeunixSSHPublicKey) obj;
        // Each field is compared through StringUtil.areEqual; adding a field here also requires
        // adding it to hashCode.
        return StringUtil.areEqual(this.encodedValue, other.encodedValue) &&
                StringUtil.areEqual(this.filename, other.filename) &&
                StringUtil.areEqual(this.fingerprint, other.fingerprint) &&
                StringUtil.areEqual(this.objectIdentifier, other.objectIdentifier) &&
                StringUtil.areEqual(this.path, other.path) &&
                StringUtil.areEqual(this.sibEncodedValue, other.sibEncodedValue) &&
                StringUtil.areEqual(this.type, other.type);
    }

    // Kept consistent with the field-based equals
    @Override
    public int hashCode() {
        // Objects.hash accepts null fields. Since every setter changes the hash, a key stored in a
        // hash-based collection should not be modified while it is there.
        return Objects.hash(encodedValue, filename, fingerprint, objectIdentifier, path, sibEncodedValue, type);
    }
}
