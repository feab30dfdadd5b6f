<%@ include file="header.jspf" %>
<h2>Logon failed</h2>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="logonError">
<input type="submit" name="ok" value="OK">
</form>
<%@ include file="footer.jspf" %>
