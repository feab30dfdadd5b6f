<%@ include file="header.jspf" %>
<h2>Chg Password User</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="chgPwdUser">
<table>
<tr><th>oldPwd</th><td><input type="text" name="oldPwd" value="<%= h(request.getParameter("oldPwd")) %>"></td></tr>
<tr><th>userId</th><td><input type="text" name="userId" value="<%= h(request.getParameter("userId")) %>"></td></tr>
<tr><th>newPwd</th><td><input type="text" name="newPwd" value="<%= h(request.getParameter("newPwd")) %>"></td></tr>
<tr><th>newPwd2</th><td><input type="text" name="newPwd2" value="<%= h(request.getParameter("newPwd2")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok">
</form>
<%@ include file="footer.jspf" %>
