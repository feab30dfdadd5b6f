<%@ include file="header.jspf" %>
<h2>CPDFtp</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdFtp">
<table>
<tr><th>cpdFileName</th><td><input type="text" name="cpdFileName" value="<%= h(request.getParameter("cpdFileName")) %>"></td></tr>
<tr><th>protocol</th><td><input type="text" name="protocol" value="<%= h(request.getParameter("protocol")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>saveEdit</th><td><input type="text" name="saveEdit" value="<%= h(request.getParameter("saveEdit")) %>"></td></tr>
<tr><th>cancelFtpPortRange</th><td><input type="text" name="cancelFtpPortRange" value="<%= h(request.getParameter("cancelFtpPortRange")) %>"></td></tr>
<tr><th>browseSpd</th><td><input type="text" name="browseSpd" value="<%= h(request.getParameter("browseSpd")) %>"></td></tr>
<tr><th>browseServerPath</th><td><input type="text" name="browseServerPath" value="<%= h(request.getParameter("browseServerPath")) %>"></td></tr>
<tr><th>browseClientPath</th><td><input type="text" name="browseClientPath" value="<%= h(request.getParameter("browseClientPath")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>securityProtocolFileName</th><td><input type="text" name="securityProtocolFileName" value="<%= h(request.getParameter("securityProtocolFileName")) %>"></td></tr>
<tr><th>clientPathName</th><td><input type="text" name="clientPathName" value="<%= h(request.getParameter("clientPathName")) %>"></td></tr>
<tr><th>serverPathName</th><td><input type="text" name="serverPathName" value="<%= h(request.getParameter("serverPathName")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>portListener</th><td><input type="text" name="portListener" value="<%= h(request.getParameter("portListener")) %>"></td></tr>
<tr><th>portRetries</th><td><input type="text" name="portRetries" value="<%= h(request.getParameter("portRetries")) %>"></td></tr>
<tr><th>portRetryWaitTime</th><td><input type="text" name="portRetryWaitTime" value="<%= h(request.getParameter("portRetryWaitTime")) %>"></td></tr>
<tr><th>dmzAddress</th><td><input type="text" name="dmzAddress" value="<%= h(request.getParameter("dmzAddress")) %>"></td></tr>
<tr><th>keepAlive</th><td><input type="text" name="keepAlive" value="<%= h(request.getParameter("keepAlive")) %>"></td></tr>
<tr><th>useDNS</th><td><input type="text" name="useDNS" value="<%= h(request.getParameter("useDNS")) %>"></td></tr>
<tr><th>portRestriction</th><td><input type="text" name="portRestriction" value="<%= h(request.getParameter("portRestriction")) %>"></td></tr>
<tr><th>mailboxModeOnly</th><td><input type="text" name="mailboxModeOnly" value="<%= h(request.getParameter("mailboxModeOnly")) %>"></td></tr>
<tr><th>passiveMode</th><td><input type="text" name="passiveMode" value="<%= h(request.getParameter("passiveMode")) %>"></td></tr>
</table>
<input type="submit" name="next" value="next"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="save" value="save"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="edit" value="edit"> <input type="submit" name="select" value="select"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
