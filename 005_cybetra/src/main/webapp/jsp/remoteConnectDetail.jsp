<%@ include file="header.jspf" %>
<h2>Remote Connect Detail</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="RMT">
<table>
<tr><th>savebrowse</th><td><input type="text" name="savebrowse" value="<%= h(request.getParameter("savebrowse")) %>"></td></tr>
<tr><th>logbrowse</th><td><input type="text" name="logbrowse" value="<%= h(request.getParameter("logbrowse")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>logFileName</th><td><input type="text" name="logFileName" value="<%= h(request.getParameter("logFileName")) %>"></td></tr>
<tr><th>saveFileName</th><td><input type="text" name="saveFileName" value="<%= h(request.getParameter("saveFileName")) %>"></td></tr>
<tr><th>reportType</th><td><input type="text" name="reportType" value="<%= h(request.getParameter("reportType")) %>"></td></tr>
<tr><th>fromYear</th><td><input type="text" name="fromYear" value="<%= h(request.getParameter("fromYear")) %>"></td></tr>
<tr><th>fromMonth</th><td><input type="text" name="fromMonth" value="<%= h(request.getParameter("fromMonth")) %>"></td></tr>
<tr><th>fromDay</th><td><input type="text" name="fromDay" value="<%= h(request.getParameter("fromDay")) %>"></td></tr>
<tr><th>fromHour</th><td><input type="text" name="fromHour" value="<%= h(request.getParameter("fromHour")) %>"></td></tr>
<tr><th>fromMinute</th><td><input type="text" name="fromMinute" value="<%= h(request.getParameter("fromMinute")) %>"></td></tr>
<tr><th>toYear</th><td><input type="text" name="toYear" value="<%= h(request.getParameter("toYear")) %>"></td></tr>
<tr><th>toMonth</th><td><input type="text" name="toMonth" value="<%= h(request.getParameter("toMonth")) %>"></td></tr>
<tr><th>toDay</th><td><input type="text" name="toDay" value="<%= h(request.getParameter("toDay")) %>"></td></tr>
<tr><th>toHour</th><td><input type="text" name="toHour" value="<%= h(request.getParameter("toHour")) %>"></td></tr>
<tr><th>toMinute</th><td><input type="text" name="toMinute" value="<%= h(request.getParameter("toMinute")) %>"></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<%= h(request.getParameter("status")) %>"></td></tr>
<tr><th>batches</th><td><input type="text" name="batches" value="<%= h(request.getParameter("batches")) %>"></td></tr>
<tr><th>accountName</th><td><input type="text" name="accountName" value="<%= h(request.getParameter("accountName")) %>"></td></tr>
<tr><th>remotelist</th><td><input type="text" name="remotelist" value="<%= h(request.getParameter("remotelist")) %>"></td></tr>
<tr><th>scheduleName</th><td><input type="text" name="scheduleName" value="<%= h(request.getParameter("scheduleName")) %>"></td></tr>
<tr><th>listName</th><td><input type="text" name="listName" value="<%= h(request.getParameter("listName")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="next" value="next"> <input type="submit" name="prev" value="prev"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="select" value="select"> <input type="submit" name="back" value="back">
</form>
<%@ include file="footer.jspf" %>
