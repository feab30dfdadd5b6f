<%@ include file="header.jspf" %>
<h2>Role Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="default">
<input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel">
</form>
<%@ include file="footer.jspf" %>
