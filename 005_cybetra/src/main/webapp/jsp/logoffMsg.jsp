<%@ include file="header.jspf" %>
<h2>Log off</h2>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="logoff">
<input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
