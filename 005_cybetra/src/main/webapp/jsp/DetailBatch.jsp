<%@ include file="header.jspf" %>
<h2>Detail Batch</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="detailBatch">
<table>
<tr><th>viewCancel</th><td><input type="text" name="viewCancel" value="<%= h(request.getParameter("viewCancel")) %>"></td></tr>
<tr><th>viewDone</th><td><input type="text" name="viewDone" value="<%= h(request.getParameter("viewDone")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>viewID</th><td><input type="text" name="viewID" value="<%= h(request.getParameter("viewID")) %>"></td></tr>
<tr><th>extractID</th><td><input type="text" name="extractID" value="<%= h(request.getParameter("extractID")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>newMbxId</th><td><input type="text" name="newMbxId" value="<%= h(request.getParameter("newMbxId")) %>"></td></tr>
<tr><th>newBId</th><td><input type="text" name="newBId" value="<%= h(request.getParameter("newBId")) %>"></td></tr>
<tr><th>fDel</th><td><input type="text" name="fDel" value="<%= h(request.getParameter("fDel")) %>"></td></tr>
<tr><th>reqOK</th><td><input type="text" name="reqOK" value="<%= h(request.getParameter("reqOK")) %>"></td></tr>
<tr><th>extracted</th><td><input type="text" name="extracted" value="<%= h(request.getParameter("extracted")) %>"></td></tr>
<tr><th>multiX</th><td><input type="text" name="multiX" value="<%= h(request.getParameter("multiX")) %>"></td></tr>
<tr><th>online</th><td><input type="text" name="online" value="<%= h(request.getParameter("online")) %>"></td></tr>
<tr><th>dataFormat</th><td><input type="text" name="dataFormat" value="<%= h(request.getParameter("dataFormat")) %>"></td></tr>
<tr><th>bpVerified</th><td><input type="text" name="bpVerified" value="<%= h(request.getParameter("bpVerified")) %>"></td></tr>
<tr><th>fileType</th><td><input type="text" name="fileType" value="<%= h(request.getParameter("fileType")) %>"></td></tr>
<tr><th>sfileType</th><td><input type="text" name="sfileType" value="<%= h(request.getParameter("sfileType")) %>"></td></tr>
<tr><th>id</th><td><input type="text" name="id" value="<%= h(request.getParameter("id")) %>"></td></tr>
<tr><th>op</th><td><input type="text" name="op" value="<%= h(request.getParameter("op")) %>"></td></tr>
</table>
<input type="submit" name="delete" value="delete"> <input type="submit" name="erase" value="erase"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="update" value="update"> <input type="submit" name="submit" value="submit"> <input type="submit" name="extract" value="extract"> <input type="submit" name="browse" value="browse"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="view" value="view"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="done" value="done"> <input type="submit" name="select" value="select"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next"> <input type="submit" name="refresh" value="refresh">
</form>
<%@ include file="footer.jspf" %>
