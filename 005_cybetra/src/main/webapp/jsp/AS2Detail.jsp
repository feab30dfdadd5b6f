<%@ include file="header.jspf" %>
<h2>AS2Detail</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="as2Detail">
<table>
<tr><th>detailDone</th><td><input type="text" name="detailDone" value="<%= h(request.getParameter("detailDone")) %>"></td></tr>
<tr><th>MDNDone</th><td><input type="text" name="MDNDone" value="<%= h(request.getParameter("MDNDone")) %>"></td></tr>
<tr><th>id</th><td><input type="text" name="id" value="<%= h(request.getParameter("id")) %>"></td></tr>
<tr><th>contract</th><td><input type="text" name="contract" value="<%= h(request.getParameter("contract")) %>"></td></tr>
</table>
<input type="submit" name="ok" value="ok"> <input type="submit" name="done" value="done"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next">
</form>
<%@ include file="footer.jspf" %>
