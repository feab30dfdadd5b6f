/*
 * Holds a module's name and the class names of its module, key generator and event filter as four
 * strings, each read and written through a getter and setter pair with no checks, so any value not
 * yet set reads as null.
 */
package com.obbenor.component.slc.module;

public class SlcModuleConfiguration {

    /**
     * These fields have package access, so code in this package can change them without going
     * through the setters.
     */
    String name;
    String moduleClassName;
    String keyGeneratorClassName;
    String eventFilterClassName;
    
    public String getEventFilterClassName() {
        return eventFilterClassName;
    }

    public void setEventFilterClassName(String eventFilterClassName) {
        this.eventFilterClassName = eventFilterClassName;
    }

    public String getKeyGeneratorClassName() {
        return keyGeneratorClassName;
    }

    public void setKeyGeneratorClassName(String keyGeneratorClassName) {
        this.keyGeneratorClassName = keyGeneratorClassName;
    }

    public String getModuleClassName() {
        return moduleClassName;
    }

    public void setModuleClassName(String moduleClassName) {
        this.moduleClassName = moduleClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
}
