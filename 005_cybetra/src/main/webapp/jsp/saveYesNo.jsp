<%@ include file="header.jspf" %>
<h2>Save Yes No</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="default">
<table>
<tr><th>logonUserID</th><td><input type="text" name="logonUserID" value="<%= h(request.getParameter("logonUserID")) %>"></td></tr>
<tr><th>password</th><td><input type="text" name="password" value="<%= h(request.getParameter("password")) %>"></td></tr>
<tr><th>dirFile</th><td><input type="text" name="dirFile" value="<%= h(request.getParameter("dirFile")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel">
</form>
<%@ include file="footer.jspf" %>
