<%@ include file="header.jspf" %>
<h2>AS2Report</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="AS2REPORT">
<table>
<tr><th>detailDone</th><td><input type="text" name="detailDone" value="<%= h(request.getParameter("detailDone")) %>"></td></tr>
<tr><th>MDNDone</th><td><input type="text" name="MDNDone" value="<%= h(request.getParameter("MDNDone")) %>"></td></tr>
<tr><th>id</th><td><input type="text" name="id" value="<%= h(request.getParameter("id")) %>"></td></tr>
<tr><th>contract</th><td><input type="text" name="contract" value="<%= h(request.getParameter("contract")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>logFileName</th><td><input type="text" name="logFileName" value="<%= h(request.getParameter("logFileName")) %>"></td></tr>
<tr><th>fromYear</th><td><input type="text" name="fromYear" value="<%= h(request.getParameter("fromYear")) %>"></td></tr>
<tr><th>fromMonth</th><td><input type="text" name="fromMonth" value="<%= h(request.getParameter("fromMonth")) %>"></td></tr>
<tr><th>fromDay</th><td><input type="text" name="fromDay" value="<%= h(request.getParameter("fromDay")) %>"></td></tr>
<tr><th>fromMinute</th><td><input type="text" name="fromMinute" value="<%= h(request.getParameter("fromMinute")) %>"></td></tr>
<tr><th>fromHour</th><td><input type="text" name="fromHour" value="<%= h(request.getParameter("fromHour")) %>"></td></tr>
<tr><th>toYear</th><td><input type="text" name="toYear" value="<%= h(request.getParameter("toYear")) %>"></td></tr>
<tr><th>toMonth</th><td><input type="text" name="toMonth" value="<%= h(request.getParameter("toMonth")) %>"></td></tr>
<tr><th>toDay</th><td><input type="text" name="toDay" value="<%= h(request.getParameter("toDay")) %>"></td></tr>
<tr><th>toMinute</th><td><input type="text" name="toMinute" value="<%= h(request.getParameter("toMinute")) %>"></td></tr>
<tr><th>toHour</th><td><input type="text" name="toHour" value="<%= h(request.getParameter("toHour")) %>"></td></tr>
<tr><th>direction</th><td><input type="text" name="direction" value="<%= h(request.getParameter("direction")) %>"></td></tr>
<tr><th>contractList</th><td><input type="text" name="contractList" value="<%= h(request.getParameter("contractList")) %>"></td></tr>
<tr><th>fromId</th><td><input type="text" name="fromId" value="<%= h(request.getParameter("fromId")) %>"></td></tr>
<tr><th>fromIdList</th><td><input type="text" name="fromIdList" value="<%= h(request.getParameter("fromIdList")) %>"></td></tr>
<tr><th>toId</th><td><input type="text" name="toId" value="<%= h(request.getParameter("toId")) %>"></td></tr>
<tr><th>toIdList</th><td><input type="text" name="toIdList" value="<%= h(request.getParameter("toIdList")) %>"></td></tr>
<tr><th>status</th><td><input type="text" name="status" value="<%= h(request.getParameter("status")) %>"></td></tr>
</table>
<input type="submit" name="ok" value="ok"> <input type="submit" name="done" value="done"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next"> <input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="browse" value="browse"> <input type="submit" name="back" value="back"> <input type="submit" name="select" value="select"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
