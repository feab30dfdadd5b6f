<%@ include file="header.jspf" %>
<h2>CPDHttp Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdHttp">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>defineAS2</th><td><input type="text" name="defineAS2" value="<%= h(request.getParameter("defineAS2")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>saveEdit</th><td><input type="text" name="saveEdit" value="<%= h(request.getParameter("saveEdit")) %>"></td></tr>
<tr><th>browseKeycertFile</th><td><input type="text" name="browseKeycertFile" value="<%= h(request.getParameter("browseKeycertFile")) %>"></td></tr>
<tr><th>browseTrustedCertificates</th><td><input type="text" name="browseTrustedCertificates" value="<%= h(request.getParameter("browseTrustedCertificates")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>keycertFile</th><td><input type="text" name="keycertFile" value="<%= h(request.getParameter("keycertFile")) %>"></td></tr>
<tr><th>rootFile</th><td><input type="text" name="rootFile" value="<%= h(request.getParameter("rootFile")) %>"></td></tr>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>internalListenPort</th><td><input type="text" name="internalListenPort" value="<%= h(request.getParameter("internalListenPort")) %>"></td></tr>
<tr><th>externalAddress</th><td><input type="text" name="externalAddress" value="<%= h(request.getParameter("externalAddress")) %>"></td></tr>
<tr><th>externalListenPort</th><td><input type="text" name="externalListenPort" value="<%= h(request.getParameter("externalListenPort")) %>"></td></tr>
<tr><th>deadLetterMailbox</th><td><input type="text" name="deadLetterMailbox" value="<%= h(request.getParameter("deadLetterMailbox")) %>"></td></tr>
<tr><th>cipherStrength</th><td><input type="text" name="cipherStrength" value="<%= h(request.getParameter("cipherStrength")) %>"></td></tr>
<tr><th>sslType</th><td><input type="text" name="sslType" value="<%= h(request.getParameter("sslType")) %>"></td></tr>
<tr><th>timeout</th><td><input type="text" name="timeout" value="<%= h(request.getParameter("timeout")) %>"></td></tr>
<tr><th>proxyServerList</th><td><input type="text" name="proxyServerList" value="<%= h(request.getParameter("proxyServerList")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="ok" value="ok"> <input type="submit" name="next" value="next"> <input type="submit" name="back" value="back"> <input type="submit" name="edit" value="edit"> <input type="submit" name="select" value="select"> <input type="submit" name="list" value="list"> <input type="submit" name="new" value="new"> <input type="submit" name="delete" value="delete"> <input type="submit" name="view" value="view"> <input type="submit" name="copy" value="copy"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No">
</form>
<%@ include file="footer.jspf" %>
