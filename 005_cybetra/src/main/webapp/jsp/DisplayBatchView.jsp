<%@ include file="header.jspf" %>
<h2>Batches</h2>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="displayBatch">
<%@ include file="batchTable.jspf" %>
<input type="submit" name="prev" value="Previous"> <input type="submit" name="next" value="Next">
<input type="submit" name="done" value="Done">
</form>
<%@ include file="footer.jspf" %>
