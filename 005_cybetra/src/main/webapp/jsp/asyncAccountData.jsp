<%@ include file="header.jspf" %>
<h2>Async Account Data</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="accountasyncdata">
<table>
<tr><th>protocol</th><td><input type="text" name="protocol" value="<%= h(request.getParameter("protocol")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>asyncSummary</th><td><input type="text" name="asyncSummary" value="<%= h(request.getParameter("asyncSummary")) %>"></td></tr>
<tr><th>bisyncSummary</th><td><input type="text" name="bisyncSummary" value="<%= h(request.getParameter("bisyncSummary")) %>"></td></tr>
<tr><th>ftpSummary</th><td><input type="text" name="ftpSummary" value="<%= h(request.getParameter("ftpSummary")) %>"></td></tr>
<tr><th>bpSummary</th><td><input type="text" name="bpSummary" value="<%= h(request.getParameter("bpSummary")) %>"></td></tr>
<tr><th>asyncComm</th><td><input type="text" name="asyncComm" value="<%= h(request.getParameter("asyncComm")) %>"></td></tr>
<tr><th>bisyncComm</th><td><input type="text" name="bisyncComm" value="<%= h(request.getParameter("bisyncComm")) %>"></td></tr>
<tr><th>ftpComm</th><td><input type="text" name="ftpComm" value="<%= h(request.getParameter("ftpComm")) %>"></td></tr>
<tr><th>bpComm</th><td><input type="text" name="bpComm" value="<%= h(request.getParameter("bpComm")) %>"></td></tr>
<tr><th>bpputoptions</th><td><input type="text" name="bpputoptions" value="<%= h(request.getParameter("bpputoptions")) %>"></td></tr>
<tr><th>asyncData</th><td><input type="text" name="asyncData" value="<%= h(request.getParameter("asyncData")) %>"></td></tr>
<tr><th>bisyncData</th><td><input type="text" name="bisyncData" value="<%= h(request.getParameter("bisyncData")) %>"></td></tr>
<tr><th>ftpData</th><td><input type="text" name="ftpData" value="<%= h(request.getParameter("ftpData")) %>"></td></tr>
<tr><th>putoptions</th><td><input type="text" name="putoptions" value="<%= h(request.getParameter("putoptions")) %>"></td></tr>
<tr><th>firewalls</th><td><input type="text" name="firewalls" value="<%= h(request.getParameter("firewalls")) %>"></td></tr>
<tr><th>commands</th><td><input type="text" name="commands" value="<%= h(request.getParameter("commands")) %>"></td></tr>
<tr><th>common</th><td><input type="text" name="common" value="<%= h(request.getParameter("common")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>alternates</th><td><input type="text" name="alternates" value="<%= h(request.getParameter("alternates")) %>"></td></tr>
<tr><th>nextalt</th><td><input type="text" name="nextalt" value="<%= h(request.getParameter("nextalt")) %>"></td></tr>
<tr><th>prevalt</th><td><input type="text" name="prevalt" value="<%= h(request.getParameter("prevalt")) %>"></td></tr>
<tr><th>primaryAccount</th><td><input type="text" name="primaryAccount" value="<%= h(request.getParameter("primaryAccount")) %>"></td></tr>
<tr><th>accountType</th><td><input type="text" name="accountType" value="<%= h(request.getParameter("accountType")) %>"></td></tr>
<tr><th>saveEncryptionKey</th><td><input type="text" name="saveEncryptionKey" value="<%= h(request.getParameter("saveEncryptionKey")) %>"></td></tr>
<tr><th>cancelEncryptionKey</th><td><input type="text" name="cancelEncryptionKey" value="<%= h(request.getParameter("cancelEncryptionKey")) %>"></td></tr>
<tr><th>currentpage</th><td><input type="text" name="currentpage" value="<%= h(request.getParameter("currentpage")) %>"></td></tr>
<tr><th>templist</th><td><input type="text" name="templist" value="<%= h(request.getParameter("templist")) %>"></td></tr>
<tr><th>accountPassword</th><td><input type="text" name="accountPassword" value="<%= h(request.getParameter("accountPassword")) %>"></td></tr>
<tr><th>confirmAccountPassword</th><td><input type="text" name="confirmAccountPassword" value="<%= h(request.getParameter("confirmAccountPassword")) %>"></td></tr>
<tr><th>comment</th><td><input type="text" name="comment" value="<%= h(request.getParameter("comment")) %>"></td></tr>
<tr><th>firstName</th><td><input type="text" name="firstName" value="<%= h(request.getParameter("firstName")) %>"></td></tr>
<tr><th>lastName</th><td><input type="text" name="lastName" value="<%= h(request.getParameter("lastName")) %>"></td></tr>
<tr><th>emailAddress</th><td><input type="text" name="emailAddress" value="<%= h(request.getParameter("emailAddress")) %>"></td></tr>
<tr><th>companyName</th><td><input type="text" name="companyName" value="<%= h(request.getParameter("companyName")) %>"></td></tr>
<tr><th>telephone</th><td><input type="text" name="telephone" value="<%= h(request.getParameter("telephone")) %>"></td></tr>
<tr><th>extAuth</th><td><input type="text" name="extAuth" value="<%= h(request.getParameter("extAuth")) %>"></td></tr>
<tr><th>distName</th><td><input type="text" name="distName" value="<%= h(request.getParameter("distName")) %>"></td></tr>
<tr><th>extAuthResource</th><td><input type="text" name="extAuthResource" value="<%= h(request.getParameter("extAuthResource")) %>"></td></tr>
<tr><th>accountName</th><td><input type="text" name="accountName" value="<%= h(request.getParameter("accountName")) %>"></td></tr>
<tr><th>altRouting</th><td><input type="text" name="altRouting" value="<%= h(request.getParameter("altRouting")) %>"></td></tr>
<tr><th>altSeqNumber</th><td><input type="text" name="altSeqNumber" value="<%= h(request.getParameter("altSeqNumber")) %>"></td></tr>
<tr><th>saveAsTemplate</th><td><input type="text" name="saveAsTemplate" value="<%= h(request.getParameter("saveAsTemplate")) %>"></td></tr>
<tr><th>template</th><td><input type="text" name="template" value="<%= h(request.getParameter("template")) %>"></td></tr>
<tr><th>comm</th><td><input type="text" name="comm" value="<%= h(request.getParameter("comm")) %>"></td></tr>
<tr><th>data</th><td><input type="text" name="data" value="<%= h(request.getParameter("data")) %>"></td></tr>
<tr><th>editPhone</th><td><input type="text" name="editPhone" value="<%= h(request.getParameter("editPhone")) %>"></td></tr>
<tr><th>saveEditPhone</th><td><input type="text" name="saveEditPhone" value="<%= h(request.getParameter("saveEditPhone")) %>"></td></tr>
<tr><th>remotes</th><td><input type="text" name="remotes" value="<%= h(request.getParameter("remotes")) %>"></td></tr>
<tr><th>cancelAsyncPhone</th><td><input type="text" name="cancelAsyncPhone" value="<%= h(request.getParameter("cancelAsyncPhone")) %>"></td></tr>
<tr><th>translationbrowse</th><td><input type="text" name="translationbrowse" value="<%= h(request.getParameter("translationbrowse")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>mode</th><td><input type="text" name="mode" value="<%= h(request.getParameter("mode")) %>"></td></tr>
<tr><th>script</th><td><input type="text" name="script" value="<%= h(request.getParameter("script")) %>"></td></tr>
<tr><th>remoteDescription</th><td><input type="text" name="remoteDescription" value="<%= h(request.getParameter("remoteDescription")) %>"></td></tr>
<tr><th>resource</th><td><input type="text" name="resource" value="<%= h(request.getParameter("resource")) %>"></td></tr>
<tr><th>asciieof</th><td><input type="text" name="asciieof" value="<%= h(request.getParameter("asciieof")) %>"></td></tr>
<tr><th>asciiEofTimeout</th><td><input type="text" name="asciiEofTimeout" value="<%= h(request.getParameter("asciiEofTimeout")) %>"></td></tr>
<tr><th>remoteFileName</th><td><input type="text" name="remoteFileName" value="<%= h(request.getParameter("remoteFileName")) %>"></td></tr>
<tr><th>batchSeparator</th><td><input type="text" name="batchSeparator" value="<%= h(request.getParameter("batchSeparator")) %>"></td></tr>
<tr><th>concatenateFiles</th><td><input type="text" name="concatenateFiles" value="<%= h(request.getParameter("concatenateFiles")) %>"></td></tr>
<tr><th>dataFormat</th><td><input type="text" name="dataFormat" value="<%= h(request.getParameter("dataFormat")) %>"></td></tr>
<tr><th>directoryFormat</th><td><input type="text" name="directoryFormat" value="<%= h(request.getParameter("directoryFormat")) %>"></td></tr>
<tr><th>recordSeparator</th><td><input type="text" name="recordSeparator" value="<%= h(request.getParameter("recordSeparator")) %>"></td></tr>
<tr><th>dataConversion</th><td><input type="text" name="dataConversion" value="<%= h(request.getParameter("dataConversion")) %>"></td></tr>
<tr><th>batchRecord</th><td><input type="text" name="batchRecord" value="<%= h(request.getParameter("batchRecord")) %>"></td></tr>
<tr><th>translationFileName</th><td><input type="text" name="translationFileName" value="<%= h(request.getParameter("translationFileName")) %>"></td></tr>
<tr><th>mailboxList</th><td><input type="text" name="mailboxList" value="<%= h(request.getParameter("mailboxList")) %>"></td></tr>
<tr><th>batchIDList</th><td><input type="text" name="batchIDList" value="<%= h(request.getParameter("batchIDList")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="next" value="next"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="back" value="back"> <input type="submit" name="ok" value="ok"> <input type="submit" name="done" value="done"> <input type="submit" name="select" value="select">
</form>
<%@ include file="footer.jspf" %>
