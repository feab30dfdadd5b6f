<%@ include file="header.jspf" %>
<h2>Rsd Pol Rpt Rqst</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="rsdPolRpt">
<table>
<tr><th>account</th><td><input type="text" name="account" value="<%= h(request.getParameter("account")) %>"></td></tr>
<tr><th>polName</th><td><input type="text" name="polName" value="<%= h(request.getParameter("polName")) %>"></td></tr>
<tr><th>pswdExpDate</th><td><input type="text" name="pswdExpDate" value="<%= h(request.getParameter("pswdExpDate")) %>"></td></tr>
</table>
<input type="submit" name="ok" value="ok"> <input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
