/*
 * Sets up the base validator for UNIX: it looks up "UNIX." rules by lowercase name, matches
 * case-insensitively, and checks the colon prefix and suffix.
 */
package com.obbenor.scc.common.nodeconfig;

public class InitparmValidatorUNIX extends InitparmValidator
{
    public InitparmValidatorUNIX()
    {
        prefix = "UNIX.";
        cSen = false;
    }
}
