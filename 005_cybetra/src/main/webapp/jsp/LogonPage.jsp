<%@ include file="header.jspf" %>
<h2>Log on</h2>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="logon">
<table>
<tr><th>User ID</th><td><input type="text" name="logonUserID"></td></tr>
<tr><th>Password</th><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" name="logon" value="Log on">
</form>
<%@ include file="footer.jspf" %>
