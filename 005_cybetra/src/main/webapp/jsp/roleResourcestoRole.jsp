<%@ include file="header.jspf" %>
<h2>Role Resourcesto Role</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="roleRole">
<table>
<tr><th>delete_role</th><td><input type="text" name="delete_role" value="<%= h(request.getParameter("delete_role")) %>"></td></tr>
<tr><th>rolename_textfield</th><td><input type="text" name="rolename_textfield" value="<%= h(request.getParameter("rolename_textfield")) %>"></td></tr>
<tr><th>rolename</th><td><input type="text" name="rolename" value="<%= h(request.getParameter("rolename")) %>"></td></tr>
<tr><th>accountslist</th><td><input type="text" name="accountslist" value="<%= h(request.getParameter("accountslist")) %>"></td></tr>
<tr><th>assignedaccountslist</th><td><input type="text" name="assignedaccountslist" value="<%= h(request.getParameter("assignedaccountslist")) %>"></td></tr>
</table>
<input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
