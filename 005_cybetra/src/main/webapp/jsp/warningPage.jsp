<%@ include file="header.jspf" %>
<h2>Warning</h2>
<%-- Yes goes back to the edit; No leaves it for the operation that checkState kept. --%>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="stateManage">
<input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
