package com.obbenor.scc.agent;

/**
 * The name 004_com's configCC steps use for the engine name configurator CCNameConfigurator.
 */
public class AgentNameInstaller extends CCNameConfigurator {
}
