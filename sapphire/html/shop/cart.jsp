<%@ page errorPage="broken.jsp" %>
<jsp:useBean id="cart" class="TorreNo.testapps.CartBean" scope="session" />
<jsp:setProperty name="cart" property="item" />
<html><body>
<%@ include file="inc/header.html" %>
<% for (int i = 1; i <= 3; i++) { %>[<%= i %>]<% } %>
Item: <jsp:getProperty name="cart" property="item" />
<% if (request.getParameter("fail") != null) throw new IllegalArgumentException("no such item"); %>
<jsp:include page="/part" flush="true" />
</body></html>
