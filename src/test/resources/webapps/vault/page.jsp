page for <%= request.getRemoteUser() %>
