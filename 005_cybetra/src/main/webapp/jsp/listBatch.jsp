<%@ include file="header.jspf" %>
<% ListBean listbean = (ListBean) session.getAttribute("listbean");
   String[] flags = { "offline", "fDel", "incomp", "coll", "online", "reqOK", "extracted", "multiX", "FTP", "async", "bisync",
                      "ASCII", "binary", "EBCDIC", "SSL", "bEncr", "as2", "http", "sftp", "bp", "bpVerified" };
   String[][] times = { { "from", "fromYear", "fromMonth", "fromDay", "fromHour", "fromMinute" },
                        { "to", "toYear", "toMonth", "toDay", "toHour", "toMinute" } }; %>
<h2>List batches</h2>
<form method="post" action="<%= action %>">
<input type="hidden" name="operation" value="listBatch">
<table>
<tr><th>Mailbox ID</th><td><input type="text" name="mbxId"></td></tr>
<tr><th>Batch ID</th><td><input type="text" name="bId"></td></tr>
<tr><th>Batch number</th><td><input type="text" name="bNum"></td></tr>
<tr><th>Originator</th><td><input type="text" name="orgId">
  <select name="listOrgId"><option value=""></option>
  <% if (listbean != null && listbean.getVector() != null) for (Object item : listbean.getVector()) { %><option><%= h(item) %></option><% } %>
  </select></td></tr>
<% for (String[] t : times) { %>
<tr><th><%= t[0] %> (year month day hour minute)</th><td><% for (int i = 1; i < t.length; i++) { %><input type="text" size="4" name="<%= t[i] %>"> <% } %></td></tr>
<% } %>
<% for (String flag : flags) { %>
<tr><th><%= flag %></th><td><select name="<%= flag %>"><option>Ignore</option><option>Yes</option><option>No</option></select></td></tr>
<% } %>
</table>
<input type="submit" name="submit" value="List"> <input type="submit" name="cancel" value="Cancel">
</form>
<%@ include file="footer.jspf" %>
