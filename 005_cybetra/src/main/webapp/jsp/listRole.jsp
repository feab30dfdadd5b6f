<%@ include file="header.jspf" %>
<% ListBean names = (ListBean) session.getAttribute("role_listbean");
   String itemField = "roleName";
   String[] buttons = { "view", "edit", "new", "delete" }; %>
<h2>Roles</h2>
<%@ include file="nameList.jspf" %>
<%@ include file="footer.jspf" %>
