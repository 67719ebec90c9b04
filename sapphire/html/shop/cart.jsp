<%@ page errorPage="broken.jsp" import="java.util.Locale" %>
<%! String shout(String s) { return s.toUpperCase(Locale.ROOT); } %>
<jsp:useBean id="cart" class="TorreNo.testapps.CartBean" scope="session" />
<jsp:setProperty name="cart" property="item" />
<html><body>
<%@ include file="inc/header.html" %>
<% for (int i = 1; i <= 3; i++) { %>[<%= i %>]<% } %>
Item: <jsp:getProperty name="cart" property="item" /> <%= shout(cart.getItem()) %>
<% if (request.getParameter("fail") != null) throw new IllegalArgumentException("no such item"); %>
<jsp:include page="/part" flush="true" />
</body></html>
