<%@ include file="header.jspf" %>
<h2>Update Status</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="updateStatus">
<table>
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
<tr><th>mbxId</th><td><input type="text" name="mbxId" value="<%= h(request.getParameter("mbxId")) %>"></td></tr>
<tr><th>bId</th><td><input type="text" name="bId" value="<%= h(request.getParameter("bId")) %>"></td></tr>
<tr><th>bNum</th><td><input type="text" name="bNum" value="<%= h(request.getParameter("bNum")) %>"></td></tr>
<tr><th>orgId</th><td><input type="text" name="orgId" value="<%= h(request.getParameter("orgId")) %>"></td></tr>
<tr><th>listOrgId</th><td><input type="text" name="listOrgId" value="<%= h(request.getParameter("listOrgId")) %>"></td></tr>
<tr><th>offline</th><td><input type="text" name="offline" value="<%= h(request.getParameter("offline")) %>"></td></tr>
<tr><th>fDel</th><td><input type="text" name="fDel" value="<%= h(request.getParameter("fDel")) %>"></td></tr>
<tr><th>incomp</th><td><input type="text" name="incomp" value="<%= h(request.getParameter("incomp")) %>"></td></tr>
<tr><th>coll</th><td><input type="text" name="coll" value="<%= h(request.getParameter("coll")) %>"></td></tr>
<tr><th>online</th><td><input type="text" name="online" value="<%= h(request.getParameter("online")) %>"></td></tr>
<tr><th>reqOK</th><td><input type="text" name="reqOK" value="<%= h(request.getParameter("reqOK")) %>"></td></tr>
<tr><th>extracted</th><td><input type="text" name="extracted" value="<%= h(request.getParameter("extracted")) %>"></td></tr>
<tr><th>multiX</th><td><input type="text" name="multiX" value="<%= h(request.getParameter("multiX")) %>"></td></tr>
<tr><th>FTP</th><td><input type="text" name="FTP" value="<%= h(request.getParameter("FTP")) %>"></td></tr>
<tr><th>async</th><td><input type="text" name="async" value="<%= h(request.getParameter("async")) %>"></td></tr>
<tr><th>bisync</th><td><input type="text" name="bisync" value="<%= h(request.getParameter("bisync")) %>"></td></tr>
<tr><th>ASCII</th><td><input type="text" name="ASCII" value="<%= h(request.getParameter("ASCII")) %>"></td></tr>
<tr><th>binary</th><td><input type="text" name="binary" value="<%= h(request.getParameter("binary")) %>"></td></tr>
<tr><th>EBCDIC</th><td><input type="text" name="EBCDIC" value="<%= h(request.getParameter("EBCDIC")) %>"></td></tr>
<tr><th>SSL</th><td><input type="text" name="SSL" value="<%= h(request.getParameter("SSL")) %>"></td></tr>
<tr><th>bEncr</th><td><input type="text" name="bEncr" value="<%= h(request.getParameter("bEncr")) %>"></td></tr>
<tr><th>as2</th><td><input type="text" name="as2" value="<%= h(request.getParameter("as2")) %>"></td></tr>
<tr><th>http</th><td><input type="text" name="http" value="<%= h(request.getParameter("http")) %>"></td></tr>
<tr><th>sftp</th><td><input type="text" name="sftp" value="<%= h(request.getParameter("sftp")) %>"></td></tr>
<tr><th>bp</th><td><input type="text" name="bp" value="<%= h(request.getParameter("bp")) %>"></td></tr>
<tr><th>bpVerified</th><td><input type="text" name="bpVerified" value="<%= h(request.getParameter("bpVerified")) %>"></td></tr>
<tr><th>newBId</th><td><input type="text" name="newBId" value="<%= h(request.getParameter("newBId")) %>"></td></tr>
<tr><th>newMbxId</th><td><input type="text" name="newMbxId" value="<%= h(request.getParameter("newMbxId")) %>"></td></tr>
<tr><th>newExtracted</th><td><input type="text" name="newExtracted" value="<%= h(request.getParameter("newExtracted")) %>"></td></tr>
<tr><th>newOnline</th><td><input type="text" name="newOnline" value="<%= h(request.getParameter("newOnline")) %>"></td></tr>
<tr><th>newMultiX</th><td><input type="text" name="newMultiX" value="<%= h(request.getParameter("newMultiX")) %>"></td></tr>
<tr><th>newFDel</th><td><input type="text" name="newFDel" value="<%= h(request.getParameter("newFDel")) %>"></td></tr>
<tr><th>newReqOK</th><td><input type="text" name="newReqOK" value="<%= h(request.getParameter("newReqOK")) %>"></td></tr>
<tr><th>dataFormat</th><td><input type="text" name="dataFormat" value="<%= h(request.getParameter("dataFormat")) %>"></td></tr>
<tr><th>newBpVerified</th><td><input type="text" name="newBpVerified" value="<%= h(request.getParameter("newBpVerified")) %>"></td></tr>
</table>
<input type="submit" name="submit" value="submit"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="list" value="list"> <input type="submit" name="done" value="done"> <input type="submit" name="prev" value="prev"> <input type="submit" name="next" value="next">
</form>
<%@ include file="footer.jspf" %>
