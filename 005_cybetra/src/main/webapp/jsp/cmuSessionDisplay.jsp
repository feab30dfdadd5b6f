<%@ include file="header.jspf" %>
<h2>Cmu Session Display</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="system_status">
<table>
<tr><th>first_status</th><td><input type="text" name="first_status" value="<%= h(request.getParameter("first_status")) %>"></td></tr>
<tr><th>refresh_status</th><td><input type="text" name="refresh_status" value="<%= h(request.getParameter("refresh_status")) %>"></td></tr>
</table>
<input type="submit" name="done" value="done">
</form>
<%@ include file="footer.jspf" %>
