<%@ include file="header.jspf" %>
<% SysInfoBean sysinfobean = (SysInfoBean) session.getAttribute("sysinfobean"); %>
<h2>Main menu</h2>
<% if (sysinfobean != null) { %>
<table>
<tr><th>Machine</th><td><%= h(sysinfobean.getMachine()) %></td></tr>
<tr><th>Platform</th><td><%= h(sysinfobean.getPlatform()) %></td></tr>
<tr><th>Version</th><td><%= h(sysinfobean.getVersion()) %> <%= h(sysinfobean.getBuild()) %></td></tr>
<tr><th>Home</th><td><%= h(sysinfobean.getCmuHome()) %></td></tr>
</table>
<% } %>
<%@ include file="footer.jspf" %>
