<%@ include file="header.jspf" %>
<h2>Seq</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="confCpd">
<input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy"> <input type="submit" name="ok" value="ok"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
