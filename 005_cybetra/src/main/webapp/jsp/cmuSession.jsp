<%@ include file="header.jspf" %>
<h2>Cmu Session</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="runSession">
<table>
<tr><th>restart_session</th><td><input type="text" name="restart_session" value="<%= h(request.getParameter("restart_session")) %>"></td></tr>
<tr><th>daemonName</th><td><input type="text" name="daemonName" value="<%= h(request.getParameter("daemonName")) %>"></td></tr>
<tr><th>daemonNames</th><td><input type="text" name="daemonNames" value="<%= h(request.getParameter("daemonNames")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="done" value="done"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="refresh" value="refresh">
</form>
<%@ include file="footer.jspf" %>
