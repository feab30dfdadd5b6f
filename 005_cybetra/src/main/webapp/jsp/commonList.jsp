<%@ include file="header.jspf" %>
<% ListBean names = (ListBean) session.getAttribute("listbean");
   String itemField = "accountName";
   String[] buttons = { "view", "edit", "new", "copy", "delete", "ok" }; %>
<h2><%= h(statusbean != null ? statusbean.getStatus() : "List") %></h2>
<%@ include file="nameList.jspf" %>
<%@ include file="footer.jspf" %>
