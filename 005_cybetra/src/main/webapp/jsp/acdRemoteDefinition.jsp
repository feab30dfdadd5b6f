<%@ include file="header.jspf" %>
<h2>Acd Remote Definition</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="acdRemoteDefinition">
<table>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>remotes</th><td><input type="text" name="remotes" value="<%= h(request.getParameter("remotes")) %>"></td></tr>
<tr><th>schedule</th><td><input type="text" name="schedule" value="<%= h(request.getParameter("schedule")) %>"></td></tr>
<tr><th>saveSeq</th><td><input type="text" name="saveSeq" value="<%= h(request.getParameter("saveSeq")) %>"></td></tr>
<tr><th>resources</th><td><input type="text" name="resources" value="<%= h(request.getParameter("resources")) %>"></td></tr>
<tr><th>data</th><td><input type="text" name="data" value="<%= h(request.getParameter("data")) %>"></td></tr>
<tr><th>outbound</th><td><input type="text" name="outbound" value="<%= h(request.getParameter("outbound")) %>"></td></tr>
<tr><th>mdn</th><td><input type="text" name="mdn" value="<%= h(request.getParameter("mdn")) %>"></td></tr>
<tr><th>http</th><td><input type="text" name="http" value="<%= h(request.getParameter("http")) %>"></td></tr>
<tr><th>resequence</th><td><input type="text" name="resequence" value="<%= h(request.getParameter("resequence")) %>"></td></tr>
<tr><th>acdOK</th><td><input type="text" name="acdOK" value="<%= h(request.getParameter("acdOK")) %>"></td></tr>
<tr><th>cancelMbox</th><td><input type="text" name="cancelMbox" value="<%= h(request.getParameter("cancelMbox")) %>"></td></tr>
<tr><th>saveEditMbox</th><td><input type="text" name="saveEditMbox" value="<%= h(request.getParameter("saveEditMbox")) %>"></td></tr>
<tr><th>editMbox</th><td><input type="text" name="editMbox" value="<%= h(request.getParameter("editMbox")) %>"></td></tr>
<tr><th>encrytionCertificateBrowse</th><td><input type="text" name="encrytionCertificateBrowse" value="<%= h(request.getParameter("encrytionCertificateBrowse")) %>"></td></tr>
<tr><th>signingKeycertBrowse</th><td><input type="text" name="signingKeycertBrowse" value="<%= h(request.getParameter("signingKeycertBrowse")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>contractID</th><td><input type="text" name="contractID" value="<%= h(request.getParameter("contractID")) %>"></td></tr>
<tr><th>contractList</th><td><input type="text" name="contractList" value="<%= h(request.getParameter("contractList")) %>"></td></tr>
<tr><th>accountName</th><td><input type="text" name="accountName" value="<%= h(request.getParameter("accountName")) %>"></td></tr>
<tr><th>acdFileName</th><td><input type="text" name="acdFileName" value="<%= h(request.getParameter("acdFileName")) %>"></td></tr>
<tr><th>contact</th><td><input type="text" name="contact" value="<%= h(request.getParameter("contact")) %>"></td></tr>
<tr><th>comment</th><td><input type="text" name="comment" value="<%= h(request.getParameter("comment")) %>"></td></tr>
<tr><th>priorityLevel</th><td><input type="text" name="priorityLevel" value="<%= h(request.getParameter("priorityLevel")) %>"></td></tr>
<tr><th>requeueInterval</th><td><input type="text" name="requeueInterval" value="<%= h(request.getParameter("requeueInterval")) %>"></td></tr>
<tr><th>disconnectInterval</th><td><input type="text" name="disconnectInterval" value="<%= h(request.getParameter("disconnectInterval")) %>"></td></tr>
<tr><th>numberRequeues</th><td><input type="text" name="numberRequeues" value="<%= h(request.getParameter("numberRequeues")) %>"></td></tr>
<tr><th>numberRetries</th><td><input type="text" name="numberRetries" value="<%= h(request.getParameter("numberRetries")) %>"></td></tr>
<tr><th>sessions</th><td><input type="text" name="sessions" value="<%= h(request.getParameter("sessions")) %>"></td></tr>
<tr><th>startDelaySeconds</th><td><input type="text" name="startDelaySeconds" value="<%= h(request.getParameter("startDelaySeconds")) %>"></td></tr>
<tr><th>remoteDescription</th><td><input type="text" name="remoteDescription" value="<%= h(request.getParameter("remoteDescription")) %>"></td></tr>
<tr><th>batchID</th><td><input type="text" name="batchID" value="<%= h(request.getParameter("batchID")) %>"></td></tr>
<tr><th>URL</th><td><input type="text" name="URL" value="<%= h(request.getParameter("URL")) %>"></td></tr>
<tr><th>mimeTypeSubtypeText</th><td><input type="text" name="mimeTypeSubtypeText" value="<%= h(request.getParameter("mimeTypeSubtypeText")) %>"></td></tr>
<tr><th>mimeTypeSubtype</th><td><input type="text" name="mimeTypeSubtype" value="<%= h(request.getParameter("mimeTypeSubtype")) %>"></td></tr>
<tr><th>as2signing</th><td><input type="text" name="as2signing" value="<%= h(request.getParameter("as2signing")) %>"></td></tr>
<tr><th>as2encryption</th><td><input type="text" name="as2encryption" value="<%= h(request.getParameter("as2encryption")) %>"></td></tr>
<tr><th>signingAlgorithm</th><td><input type="text" name="signingAlgorithm" value="<%= h(request.getParameter("signingAlgorithm")) %>"></td></tr>
<tr><th>signingKeycert</th><td><input type="text" name="signingKeycert" value="<%= h(request.getParameter("signingKeycert")) %>"></td></tr>
<tr><th>exchangeAlgorithm</th><td><input type="text" name="exchangeAlgorithm" value="<%= h(request.getParameter("exchangeAlgorithm")) %>"></td></tr>
<tr><th>encryptionCertificate</th><td><input type="text" name="encryptionCertificate" value="<%= h(request.getParameter("encryptionCertificate")) %>"></td></tr>
<tr><th>compressMessage</th><td><input type="text" name="compressMessage" value="<%= h(request.getParameter("compressMessage")) %>"></td></tr>
<tr><th>mdnTransportType</th><td><input type="text" name="mdnTransportType" value="<%= h(request.getParameter("mdnTransportType")) %>"></td></tr>
<tr><th>mdnType</th><td><input type="text" name="mdnType" value="<%= h(request.getParameter("mdnType")) %>"></td></tr>
<tr><th>usePortForAsync</th><td><input type="text" name="usePortForAsync" value="<%= h(request.getParameter("usePortForAsync")) %>"></td></tr>
<tr><th>retryForFailedAttempts</th><td><input type="text" name="retryForFailedAttempts" value="<%= h(request.getParameter("retryForFailedAttempts")) %>"></td></tr>
<tr><th>mdnHour</th><td><input type="text" name="mdnHour" value="<%= h(request.getParameter("mdnHour")) %>"></td></tr>
<tr><th>mdnMinute</th><td><input type="text" name="mdnMinute" value="<%= h(request.getParameter("mdnMinute")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="next" value="next"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="copy" value="copy"> <input type="submit" name="done" value="done"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select"> <input type="submit" name="list" value="list">
</form>
<%@ include file="footer.jspf" %>
