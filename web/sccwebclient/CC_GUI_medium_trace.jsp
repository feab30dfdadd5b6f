<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" href="CC_GUI_medium_trace.jnlp">
  <information>
    <title>Control Center Console</title>
    <vendor>Control Center</vendor>
  </information>
  <security><all-permissions/></security>
  <resources>
    <j2se version="1.8+" max-heap-size="512m"/>
    <jar href="lib/control-center.jar" main="true"/>
  </resources>
  <application-desc main-class="com.obbenor.scc.client.gui.ControlCenterMain"><argument>-trace</argument></application-desc>
</jnlp>
