/*
 * Sets up the base validator for z/OS: it looks up "ZOS." rules by uppercase name, matches
 * case-sensitively, and validates the parameter's full value.
 */
package com.obbenor.scc.common.nodeconfig;

public class InitparmValidatorZOS extends InitparmValidator
{
    public InitparmValidatorZOS()
    {
        prefix = "ZOS.";
        cSen = true;
    }
}
