<%@ page isErrorPage="true" %>
Broken: <%= exception.getMessage() %>
