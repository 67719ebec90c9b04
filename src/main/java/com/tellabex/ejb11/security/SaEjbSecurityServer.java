package com.tellabex.ejb11.security;

import TorreNo.SaApp;
import TorreNo.SaSerialHandler;
import TorreNo.SaSerialUtils;
import TorreNo.security.SaACLException;
import TorreNo.security.SaUser;

import com.tellabex.rmi.SaIRmiUser;
import com.tellabex.rmi.SaRmiUser;

import java.io.ObjectInputFilter;

/**
 * The security service of the EJB server ([Ejb Standalone Security Service] EjbSecurityServer):
 * SaEjbSecurityManager posts the RMI user of a call to its login activator, and the roles a
 * method asks for to its role check activator. Users and roles come from the ACL providers.
 */
public class SaEjbSecurityServer extends SaApp
{
	public boolean handleClient()
	{
		// the names are read once, here or by the manager that posts to this service
		if (SaEjbSecurityManager.m_roleCheckActivator == null)
			SaEjbSecurityManager.initSecurityServiceParams(SaGetConfig());
		String form = SaGetInputValue("SaFormName");
		boolean roleCheck = (form != null) && form.equals(SaEjbSecurityManager.m_roleCheckActivator);
		String arg = SaGetInputValue(roleCheck ? SaEjbSecurityManager.m_userArgName : SaEjbSecurityManager.m_secContextArgName);
		// the values the manager posts are read only as the user and the role names it sends
		SaSerialHandler handler = new SaSerialHandler();
		handler.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.tellabex.rmi.SaRmiUser;java.lang.String;!*"));
		Object context = (arg == null) ? null : SaSerialUtils.SaGetObjectFromString(arg, handler);
		SaRmiUser reply = new SaRmiUser();
		SaUser user = getGroupProvider().createNewUser(this);
		boolean valid = false;
		try
		{
			if (context instanceof SaIRmiUser && ((SaIRmiUser) context).getName() != null)
			{
				reply.setName(((SaIRmiUser) context).getName());
				reply.setPassword(((SaIRmiUser) context).getPassword());
				user.set(SaUser.LOGINID, reply.getName());
				user.set(SaUser.PASSWORD, reply.getPassword());
				valid = getGroupProvider().validateLogin(user, this);
			}
			if (roleCheck)
			{
				String[] roles = (String[]) SaSerialUtils.SaGetObjectFromString(SaGetInputValue(SaEjbSecurityManager.m_rolesArgName), handler);
				valid = valid && getRoleProvider().isUserInRoles(roles, user, this);
			}
		}
		catch (SaACLException e)
		{
			valid = false;
		}
		reply.setValid(valid);
		if (roleCheck)
		{
			SaPrint(SaSerialUtils.SaGetObjectToString(Boolean.valueOf(valid)));
		}
		else
		{
			// the login reply: a page, then the user after its last </PRE>
			SaPrint("<PRE>login</PRE>" + SaSerialUtils.SaGetObjectToString(reply));
		}
		return true;
	}
}
