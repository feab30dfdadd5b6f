/*
 * Sets up the base validator for Windows: it looks up "WIN." rules by lowercase name and matches
 * selections case-insensitively.
 */
package com.obbenor.scc.common.nodeconfig;

public class InitparmValidatorWIN extends InitparmValidator
{
    public InitparmValidatorWIN()
    {
        prefix = "WIN.";
        cSen = false;
    }
}
