<%@ include file="header.jspf" %>
<h2>Assign Account Role</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="assignroleview">
<table>
<tr><th>assignedrolelist</th><td><input type="text" name="assignedrolelist" value="<%= h(request.getParameter("assignedrolelist")) %>"></td></tr>
<tr><th>account_textfield</th><td><input type="text" name="account_textfield" value="<%= h(request.getParameter("account_textfield")) %>"></td></tr>
</table>
<input type="submit" name="list" value="list"> <input type="submit" name="next" value="next"> <input type="submit" name="cancel" value="cancel">
</form>
<%@ include file="footer.jspf" %>
