<%@ taglib uri="/shoptags" prefix="shop" %>
<shop:upper suffix="!">hello <%= request.getParameter("name") %></shop:upper>
