<%@ include file="header.jspf" %>
<% ListBean names = (ListBean) session.getAttribute("assign_listbean");
   String itemField = "account_textfield";
   String[] buttons = { "next", "cancel" }; %>
<h2>Users</h2>
<%@ include file="nameList.jspf" %>
<%@ include file="footer.jspf" %>
