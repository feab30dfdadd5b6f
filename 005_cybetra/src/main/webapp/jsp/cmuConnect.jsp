<%@ include file="header.jspf" %>
<h2>Cmu Connect</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="runAuto">
<table>
<tr><th>scheduleName</th><td><input type="text" name="scheduleName" value="<%= h(request.getParameter("scheduleName")) %>"></td></tr>
<tr><th>mailboxID</th><td><input type="text" name="mailboxID" value="<%= h(request.getParameter("mailboxID")) %>"></td></tr>
<tr><th>batchNumber</th><td><input type="text" name="batchNumber" value="<%= h(request.getParameter("batchNumber")) %>"></td></tr>
<tr><th>batchID</th><td><input type="text" name="batchID" value="<%= h(request.getParameter("batchID")) %>"></td></tr>
<tr><th>compress</th><td><input type="text" name="compress" value="<%= h(request.getParameter("compress")) %>"></td></tr>
<tr><th>conversion</th><td><input type="text" name="conversion" value="<%= h(request.getParameter("conversion")) %>"></td></tr>
<tr><th>mode</th><td><input type="text" name="mode" value="<%= h(request.getParameter("mode")) %>"></td></tr>
<tr><th>firstBatchOnly</th><td><input type="text" name="firstBatchOnly" value="<%= h(request.getParameter("firstBatchOnly")) %>"></td></tr>
<tr><th>blanks</th><td><input type="text" name="blanks" value="<%= h(request.getParameter("blanks")) %>"></td></tr>
<tr><th>separation</th><td><input type="text" name="separation" value="<%= h(request.getParameter("separation")) %>"></td></tr>
<tr><th>retry</th><td><input type="text" name="retry" value="<%= h(request.getParameter("retry")) %>"></td></tr>
<tr><th>waitTime</th><td><input type="text" name="waitTime" value="<%= h(request.getParameter("waitTime")) %>"></td></tr>
<tr><th>block</th><td><input type="text" name="block" value="<%= h(request.getParameter("block")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok">
</form>
<%@ include file="footer.jspf" %>
