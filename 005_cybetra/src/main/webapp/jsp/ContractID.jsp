<%@ include file="header.jspf" %>
<h2>Contract ID</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="as2contract_id">
<table>
<tr><th>as2contract_list</th><td><input type="text" name="as2contract_list" value="<%= h(request.getParameter("as2contract_list")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>encrytionCertificateBrowse</th><td><input type="text" name="encrytionCertificateBrowse" value="<%= h(request.getParameter("encrytionCertificateBrowse")) %>"></td></tr>
<tr><th>decryptionKeycertBrowse</th><td><input type="text" name="decryptionKeycertBrowse" value="<%= h(request.getParameter("decryptionKeycertBrowse")) %>"></td></tr>
<tr><th>validationCertificateBrowse</th><td><input type="text" name="validationCertificateBrowse" value="<%= h(request.getParameter("validationCertificateBrowse")) %>"></td></tr>
<tr><th>signingKeycertBrowse</th><td><input type="text" name="signingKeycertBrowse" value="<%= h(request.getParameter("signingKeycertBrowse")) %>"></td></tr>
<tr><th>browseTrustedCert</th><td><input type="text" name="browseTrustedCert" value="<%= h(request.getParameter("browseTrustedCert")) %>"></td></tr>
<tr><th>browseDirectTrustedCert</th><td><input type="text" name="browseDirectTrustedCert" value="<%= h(request.getParameter("browseDirectTrustedCert")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>toPage</th><td><input type="text" name="toPage" value="<%= h(request.getParameter("toPage")) %>"></td></tr>
<tr><th>contractID</th><td><input type="text" name="contractID" value="<%= h(request.getParameter("contractID")) %>"></td></tr>
<tr><th>contractList</th><td><input type="text" name="contractList" value="<%= h(request.getParameter("contractList")) %>"></td></tr>
<tr><th>contractname</th><td><input type="text" name="contractname" value="<%= h(request.getParameter("contractname")) %>"></td></tr>
<tr><th>myidentifier</th><td><input type="text" name="myidentifier" value="<%= h(request.getParameter("myidentifier")) %>"></td></tr>
<tr><th>myselectedidentifier</th><td><input type="text" name="myselectedidentifier" value="<%= h(request.getParameter("myselectedidentifier")) %>"></td></tr>
<tr><th>youridentifier</th><td><input type="text" name="youridentifier" value="<%= h(request.getParameter("youridentifier")) %>"></td></tr>
<tr><th>yourselectedidentifier</th><td><input type="text" name="yourselectedidentifier" value="<%= h(request.getParameter("yourselectedidentifier")) %>"></td></tr>
<tr><th>retainAllMessage</th><td><input type="text" name="retainAllMessage" value="<%= h(request.getParameter("retainAllMessage")) %>"></td></tr>
<tr><th>allowMailboxes</th><td><input type="text" name="allowMailboxes" value="<%= h(request.getParameter("allowMailboxes")) %>"></td></tr>
<tr><th>requireMessageToBeSigned</th><td><input type="text" name="requireMessageToBeSigned" value="<%= h(request.getParameter("requireMessageToBeSigned")) %>"></td></tr>
<tr><th>validationCertificate</th><td><input type="text" name="validationCertificate" value="<%= h(request.getParameter("validationCertificate")) %>"></td></tr>
<tr><th>requireMessageToBeEncrypted</th><td><input type="text" name="requireMessageToBeEncrypted" value="<%= h(request.getParameter("requireMessageToBeEncrypted")) %>"></td></tr>
<tr><th>decryptionKeycert</th><td><input type="text" name="decryptionKeycert" value="<%= h(request.getParameter("decryptionKeycert")) %>"></td></tr>
<tr><th>exchangeAlgorithmInbound</th><td><input type="text" name="exchangeAlgorithmInbound" value="<%= h(request.getParameter("exchangeAlgorithmInbound")) %>"></td></tr>
<tr><th>xmit</th><td><input type="text" name="xmit" value="<%= h(request.getParameter("xmit")) %>"></td></tr>
<tr><th>multixmit</th><td><input type="text" name="multixmit" value="<%= h(request.getParameter("multixmit")) %>"></td></tr>
<tr><th>trigger</th><td><input type="text" name="trigger" value="<%= h(request.getParameter("trigger")) %>"></td></tr>
<tr><th>mimeTypeSubtypeText</th><td><input type="text" name="mimeTypeSubtypeText" value="<%= h(request.getParameter("mimeTypeSubtypeText")) %>"></td></tr>
<tr><th>mimeTypeSubtype</th><td><input type="text" name="mimeTypeSubtype" value="<%= h(request.getParameter("mimeTypeSubtype")) %>"></td></tr>
<tr><th>signingAlgorithm</th><td><input type="text" name="signingAlgorithm" value="<%= h(request.getParameter("signingAlgorithm")) %>"></td></tr>
<tr><th>signingKeycert</th><td><input type="text" name="signingKeycert" value="<%= h(request.getParameter("signingKeycert")) %>"></td></tr>
<tr><th>exchangeAlgorithm</th><td><input type="text" name="exchangeAlgorithm" value="<%= h(request.getParameter("exchangeAlgorithm")) %>"></td></tr>
<tr><th>encryptionCertificate</th><td><input type="text" name="encryptionCertificate" value="<%= h(request.getParameter("encryptionCertificate")) %>"></td></tr>
<tr><th>compressMessage</th><td><input type="text" name="compressMessage" value="<%= h(request.getParameter("compressMessage")) %>"></td></tr>
<tr><th>URL</th><td><input type="text" name="URL" value="<%= h(request.getParameter("URL")) %>"></td></tr>
<tr><th>username</th><td><input type="text" name="username" value="<%= h(request.getParameter("username")) %>"></td></tr>
<tr><th>proxyPassword</th><td><input type="text" name="proxyPassword" value="<%= h(request.getParameter("proxyPassword")) %>"></td></tr>
<tr><th>cipherStrength</th><td><input type="text" name="cipherStrength" value="<%= h(request.getParameter("cipherStrength")) %>"></td></tr>
<tr><th>trustedCertText</th><td><input type="text" name="trustedCertText" value="<%= h(request.getParameter("trustedCertText")) %>"></td></tr>
<tr><th>directTrustedCertText</th><td><input type="text" name="directTrustedCertText" value="<%= h(request.getParameter("directTrustedCertText")) %>"></td></tr>
<tr><th>extendCertToDate</th><td><input type="text" name="extendCertToDate" value="<%= h(request.getParameter("extendCertToDate")) %>"></td></tr>
<tr><th>commonNameRadio</th><td><input type="text" name="commonNameRadio" value="<%= h(request.getParameter("commonNameRadio")) %>"></td></tr>
<tr><th>useMatchCN</th><td><input type="text" name="useMatchCN" value="<%= h(request.getParameter("useMatchCN")) %>"></td></tr>
<tr><th>mdnTransportType</th><td><input type="text" name="mdnTransportType" value="<%= h(request.getParameter("mdnTransportType")) %>"></td></tr>
<tr><th>mdnType</th><td><input type="text" name="mdnType" value="<%= h(request.getParameter("mdnType")) %>"></td></tr>
<tr><th>usePortForAsync</th><td><input type="text" name="usePortForAsync" value="<%= h(request.getParameter("usePortForAsync")) %>"></td></tr>
<tr><th>retryForFailedAttempts</th><td><input type="text" name="retryForFailedAttempts" value="<%= h(request.getParameter("retryForFailedAttempts")) %>"></td></tr>
<tr><th>mdnHour</th><td><input type="text" name="mdnHour" value="<%= h(request.getParameter("mdnHour")) %>"></td></tr>
<tr><th>mdnMinute</th><td><input type="text" name="mdnMinute" value="<%= h(request.getParameter("mdnMinute")) %>"></td></tr>
</table>
<input type="submit" name="ok" value="ok"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="next" value="next"> <input type="submit" name="delete" value="delete"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="copy" value="copy"> <input type="submit" name="view" value="view"> <input type="submit" name="save" value="save"> <input type="submit" name="Yes" value="Yes"> <input type="submit" name="No" value="No"> <input type="submit" name="select" value="select"> <input type="submit" name="refresh" value="refresh"> <input type="submit" name="browse" value="browse">
</form>
<%@ include file="footer.jspf" %>
