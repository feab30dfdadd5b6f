package com.obbenor.hadrian.api;

/**
 * Reference to a system SSO info bo
 */
public class SysSsoInfoDefRef extends AbstractConfigInfo {
}
