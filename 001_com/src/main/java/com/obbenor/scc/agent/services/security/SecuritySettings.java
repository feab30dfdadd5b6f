/*
 * Checks for a file named security.dat and returns early when it exists; main prints a line and
 * then runs that check once.
 */
package com.obbenor.scc.agent.services.security;

import java.io.File;

public class SecuritySettings {

    public static void setSecurity() {
        
        try {
            // The relative path resolves against the process's working directory, so the check
            // depends on where the JVM was started.
            File f = new File("security.dat");
            
            if (f.exists()) {
                return;
            }
            Object o = null;
        } catch (Exception e) {
            System.out.println("Error in setting security provider");
        }

    }
    

    public static void main(String args[]){
        System.out.println("Testing provider ");
        setSecurity();
    }
}
