package com.obbenor.cognos.logon;

/**
 * The namespace of the trusted sign-on provider, the same kind as the authentication provider's.
 */
public class Namespace extends com.obbenor.CAMAAA.Namespace {
}
