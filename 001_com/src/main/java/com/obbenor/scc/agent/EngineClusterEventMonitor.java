package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Client side implementation of com.ibm.cc.embedded.ClusterEventMonitor.
 * 
 */
public class EngineClusterEventMonitor extends ClusterEventMonitor {

  /** singleton instance */
  private static final EngineClusterEventMonitor s_instance = new EngineClusterEventMonitor();

  /**
   * Private constructor; the only instance is created eagerly when the class loads.
   */
  private EngineClusterEventMonitor() {
  }

  /** @return singleton instance of this class */
  public static EngineClusterEventMonitor getInstance() {
    return s_instance;
  }

  /** overridden to set the current SCC username. */
  @Override
  protected void establishCurrentUser(ControlCenterUser userThatTriggeredTheEvent) {
    // Does nothing when no context checker is installed. Events without a triggering user are
    // attributed to "admin".
    if (SCCAgentContext.getSccContextChecker() != null) {
      SCCAgentContext.getSccContextChecker().setUserID(userThatTriggeredTheEvent != null ? userThatTriggeredTheEvent.getUsername() : "admin");
    }
  }

  /**
   * Convenience method to fire updated cluster events to local listeners.
   * 
   * @param server the server that was updated or reassigned.
   */
  public static void notifyLocalListeners(Server server) {
    notifyLocalListeners(server, ClusterEvent.Action.UPDATED);
  }
  
  /**
   * Convenience method to fire cluster events with the given action to local listeners.
   * 
   * @param server the server that was updated or reassigned.
   * @param action the action that caused the event.
   */
  public static void notifyLocalListeners(Server server, ClusterEvent.Action action) {
    // One-element list; reassigned events are never fired for a single server.
    List<Server> servers = new ArrayList<Server>(1);
    servers.add(server);
    notifyLocalListeners(servers, false, action);
  }

  /**
   * Convenience method to fire updated cluster events to local listeners.
   * 
   * @param servers collection of servers that were reassigned.
   * @param fireServerReassigned true to fire server reassigned events for each server, false to not fire at all.
   */
  public static void notifyLocalListeners(Collection<Server> servers, boolean fireServerReassigned) {
    notifyLocalListeners(servers, fireServerReassigned, ClusterEvent.Action.UPDATED);
  }

  /**
   * Convenience method to fire cluster events with the given action to local listeners.
   * 
   * @param servers collection of servers that were reassigned.
   * @param fireServerReassigned true to fire server reassigned events for each server, false to not fire at all.
   * @param action the action that caused the event.
   */
  public static void notifyLocalListeners(Collection<Server> servers, boolean fireServerReassigned, ClusterEvent.Action action) {
    // For each server, a configurationChanged event is always fired first, then a serverReassigned
    // event if requested. An empty collection fires nothing.
    ClusterEventMonitor monitor = getInstance();
    for (Server server : servers) {
      ClusterEvent event = ClusterEvent.configurationChanged(server, action);
      monitor.fireConfigurationChanged(event);
      if (fireServerReassigned) {
        event = ClusterEvent.serverReassigned(server);
        monitor.fireServerReassigned(event);
      }
    }
  }

}
