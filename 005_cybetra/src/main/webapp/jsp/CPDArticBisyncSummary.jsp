<%@ include file="header.jspf" %>
<h2>CPDArtic Bisync Summary</h2>
<%@ include file="beans.jspf" %>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="cpdArtic">
<table>
<tr><th>fileName</th><td><input type="text" name="fileName" value="<%= h(request.getParameter("fileName")) %>"></td></tr>
<tr><th>summary</th><td><input type="text" name="summary" value="<%= h(request.getParameter("summary")) %>"></td></tr>
<tr><th>seqSummary</th><td><input type="text" name="seqSummary" value="<%= h(request.getParameter("seqSummary")) %>"></td></tr>
<tr><th>forceSaveYes</th><td><input type="text" name="forceSaveYes" value="<%= h(request.getParameter("forceSaveYes")) %>"></td></tr>
<tr><th>forceSaveNo</th><td><input type="text" name="forceSaveNo" value="<%= h(request.getParameter("forceSaveNo")) %>"></td></tr>
<tr><th>saveSum</th><td><input type="text" name="saveSum" value="<%= h(request.getParameter("saveSum")) %>"></td></tr>
<tr><th>dir</th><td><input type="text" name="dir" value="<%= h(request.getParameter("dir")) %>"></td></tr>
<tr><th>resequence</th><td><input type="text" name="resequence" value="<%= h(request.getParameter("resequence")) %>"></td></tr>
<tr><th>saveSeq</th><td><input type="text" name="saveSeq" value="<%= h(request.getParameter("saveSeq")) %>"></td></tr>
<tr><th>resources</th><td><input type="text" name="resources" value="<%= h(request.getParameter("resources")) %>"></td></tr>
<tr><th>portName</th><td><input type="text" name="portName" value="<%= h(request.getParameter("portName")) %>"></td></tr>
<tr><th>card</th><td><input type="text" name="card" value="<%= h(request.getParameter("card")) %>"></td></tr>
<tr><th>portNum</th><td><input type="text" name="portNum" value="<%= h(request.getParameter("portNum")) %>"></td></tr>
<tr><th>hardware</th><td><input type="text" name="hardware" value="<%= h(request.getParameter("hardware")) %>"></td></tr>
<tr><th>line</th><td><input type="text" name="line" value="<%= h(request.getParameter("line")) %>"></td></tr>
<tr><th>modemType</th><td><input type="text" name="modemType" value="<%= h(request.getParameter("modemType")) %>"></td></tr>
<tr><th>modemControl</th><td><input type="text" name="modemControl" value="<%= h(request.getParameter("modemControl")) %>"></td></tr>
<tr><th>baud</th><td><input type="text" name="baud" value="<%= h(request.getParameter("baud")) %>"></td></tr>
<tr><th>bits</th><td><input type="text" name="bits" value="<%= h(request.getParameter("bits")) %>"></td></tr>
<tr><th>stopBits</th><td><input type="text" name="stopBits" value="<%= h(request.getParameter("stopBits")) %>"></td></tr>
<tr><th>parity</th><td><input type="text" name="parity" value="<%= h(request.getParameter("parity")) %>"></td></tr>
</table>
<input type="submit" name="save" value="save"> <input type="submit" name="cancel" value="cancel"> <input type="submit" name="done" value="done"> <input type="submit" name="ok" value="ok"> <input type="submit" name="back" value="back"> <input type="submit" name="browse" value="browse"> <input type="submit" name="select" value="select"> <input type="submit" name="new" value="new"> <input type="submit" name="edit" value="edit"> <input type="submit" name="delete" value="delete"> <input type="submit" name="copy" value="copy">
</form>
<%@ include file="footer.jspf" %>
