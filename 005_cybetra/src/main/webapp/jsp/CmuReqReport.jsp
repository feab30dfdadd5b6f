<%@ include file="header.jspf" %>
<h2>Cmu Req Report</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="displayBatch">
<table>
<tr><th>id</th><td><input type="text" name="id" value="<%= h(request.getParameter("id")) %>"></td></tr>
<tr><th>op</th><td><input type="text" name="op" value="<%= h(request.getParameter("op")) %>"></td></tr>
<tr><th>newMbxId</th><td><input type="text" name="newMbxId" value="<%= h(request.getParameter("newMbxId")) %>"></td></tr>
<tr><th>newBId</th><td><input type="text" name="newBId" value="<%= h(request.getParameter("newBId")) %>"></td></tr>
<tr><th>fDel</th><td><input type="text" name="fDel" value="<%= h(request.getParameter("fDel")) %>"></td></tr>
<tr><th>reqOK</th><td><input type="text" name="reqOK" value="<%= h(request.getParameter("reqOK")) %>"></td></tr>
<tr><th>extracted</th><td><input type="text" name="extracted" value="<%= h(request.getParameter("extracted")) %>"></td></tr>
<tr><th>multiX</th><td><input type="text" name="multiX" value="<%= h(request.getParameter("multiX")) %>"></td></tr>
<tr><th>online</th><td><input type="text" name="online" value="<%= h(request.getParameter("online")) %>"></td></tr>
<tr><th>dataFormat</th><td><input type="text" name="dataFormat" value="<%= h(request.getParameter("dataFormat")) %>"></td></tr>
<tr><th>bpVerified</th><td><input type="text" name="bpVerified" value="<%= h(request.getParameter("bpVerified")) %>"></td></tr>
</table>
<input type="submit" name="extract" value="extract"> <input type="submit" name="delete" value="delete"> <input type="submit" name="erase" value="erase"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="update" value="update"> <input type="submit" name="submit" value="submit"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="refresh" value="refresh">
</form>
<%@ include file="footer.jspf" %>
