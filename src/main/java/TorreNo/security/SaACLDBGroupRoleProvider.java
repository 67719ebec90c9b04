/*
 * Answers group and role questions about a user from database tables, using named queries that
 * setupDefaultQueries registers and executeDynamicSQL runs with each ##Sa_...## placeholder
 * replaced by a value. validateLogin finds a user by login and password, or else by email, and
 * stores the user id and group id on the SaUser, and getUserFromState rebuilds that user from
 * saved state on later calls. isUserInRoles turns role names into ids through a name-to-id cache,
 * which is loaded from the whole role table on first use or on a miss. It then checks direct user
 * grants before group grants and records the role ids it finds on the user. Groups are flat here:
 * a group path resolves only when it has a single element naming a group with no parent.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaDebug;
import TorreNo.SaProfile;

import java.util.Hashtable;
import java.util.Vector;

	public class SaACLDBGroupRoleProvider extends SaACLDBProvider implements SaIACLGroupProvider, SaIACLRoleProvider
	{
		/**
		 * Maps role name to role id, shared by every call on this provider instance; it stays null
		 * until populateRoleIdCache finds at least one row, and it is set back to null when that
		 * query returns nothing, so readers test it before use.
		 */
		private Hashtable m_roleIds = null;
		
		// sql stuff
		public static final String USERID=new String("userId");
		/**
		 * USERID and GROUPID name the SaUser variables that hold the ids set by validateLogin; the
		 * query-name constants below are the keys setupDefaultQueries registers and the lookup
		 * methods pass to executeDynamicSQL.
		 */
		public static final String GROUPID=new String("groupId");
		public static final String GETUSERSGROUPIDQUERY=new String("getUsersGroupId");
		public static final String GETROOTGROUPIDQUERY=new String("getRootGroupId");
		public static final String GETROLEIDQUERY=new String("getRoleId");
		public static final String GETALLROLEIDSQUERY=new String("getAllRoleIds");
		public static final String GETROLENAMEQUERY=new String("getRoleName");
		public static final String GETGROUPNAMEQUERY=new String("getGroupName");
		public static final String GETIDSFROMLOGINQUERY=new String("getIdsFromLogin");
		public static final String GETIDSFROMEMAILQUERY=new String("getIdsFromEmail");

		// *********************** Support Methods ***********************
		/**
		 * add to array
		 */
		public String[] addToArray( String[] array, String element )
		{
			// A null array gives a one-element array; otherwise the input is left untouched and a
			// copy one slot longer is returned, e.g. {"a","b"} plus "c" gives {"a","b","c"}.
			if ( array == null )
			{
			return new String[] { element };
			}

			String[] fullPath = new String[array.length + 1];
			for ( int i=0; i<array.length; i++ )
			{
				fullPath[i] = array[i];
			}

			// put this element at the end
			fullPath[array.length] = element;

			return fullPath;
		}

		/**
		 * doubles single quotes so a value stays inside an SQL string literal
		 */
		private static String quoteLiteral( String value )
		{
			// For example O'Brien becomes O''Brien, and null passes through as null.
			return value == null ? null : value.replace("'", "''");
		}

		/**
		 * Creates an empty user that is capable of holding the values
		 * 
		 */
		public SaUser createNewUser(SaApp app)
		{
			SaUser user = new SaUser(app);
			// These four names are the variables this provider reads and writes on a user: the ids
			// from validateLogin, the login id, and the role ids that isUserInRoles collects.
			user.addStateVarName(USERID);
			user.addStateVarName(GROUPID);
			user.addStateVarName(SaUser.ROLES);
			user.addStateVarName(SaUser.LOGINID);
			// ROLES is the only variable given a timeout here, so it is the role ids, not the user
			// or group ids, that are set up to expire.
			user.addTimeOutToStateVar(SaUser.ROLES);
			return user;
		}


		/*
		 * Returns the cached map of role names to role ids
		 */
		public Hashtable getCachedRoles()
		{
			return m_roleIds;
		}

		/**
		 * Gets the id of the group for a given group path
		 * 
		 * @param groupNamePath the path of the group including all parent groups 
		 * @return the id of the group or null
		 * @see #getGroupName
		 */
		public String getGroupID( String[] groupNamePath, SaApp app )
		{
			// check array
			if ( groupNamePath == null )
			{
			return null;
			}

			// check size
			if ( groupNamePath.length != 1 )
			{
				return null;
			}
			else
			{
				String id = getRootGroupID( groupNamePath[0], app );
				return id;
			}
		}

		/**
		 * Gets the name of the group for a given group id
		 * 
		 * @param groupId the id of the group 
		 * @return the name of the group or null
		 * @see #getGroupID
		 */
		public String getGroupName( String groupId, SaApp app )
		{
			// make sure we got real stuff
			if ( groupId != null && groupId.length() >= 1 )
			{
				Vector vars = new Vector();
				Vector values = new Vector();

				// The id goes into an unquoted placeholder (GROUP_ID = ##Sa_groupId##) and so is
				// not passed through quoteLiteral; a null or empty id returns null before any
				// query runs.
				vars.addElement("##Sa_groupId##");
				values.addElement(groupId);
				SaCbs cbs = executeDynamicSQL( GETGROUPNAMEQUERY, vars, values, app );

				// Only the first column of the first row is used, even if several groups share the
				// id.
				if ( cbs.SaGetNumRows(0) > 0 )
				{
					return cbs.SaGetValue( 0, 0 );
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}

		/**
		 * Gets the roleId for a given role name
		 * 
		 * @param roleName the name of the role
		 * @return the id of the role  or null
		 * @see #getRoleName
		 */
		public String getRoleId( String roleName, SaApp app )
		{
			// The first call loads the whole role table; if that load finds no rows, the cache
			// stays null and the answer is null.
			if (m_roleIds == null) {
				populateRoleIdCache( app );
				if ( m_roleIds == null )
				{
					return null;
				}
				else
				{
					return (String)m_roleIds.get( roleName );
				}
			}
			else
			{
				String id = (String)m_roleIds.get( roleName );
				// A miss forces one full reload, so a role added to the database after the cache
				// was built is found. A name that never exists costs a full reload on every call.
				if ( id == null ) {
					// not found, we could be out of date, if we were read only
					// don't see it
					populateRoleIdCache( app );
					id = (String)m_roleIds.get(roleName);
				}
				return id;
			}
		}

		/**
		 * Gets the roleId for a given role name, don't cache
		 * the value for performance
		 * 
		 * @param roleName the name of the role
		 * @return the id of the role  or null
		 * @see #getRoleName
		 */
		public String getRoleIdNoCache( String roleName, SaApp app )
		{
			// Queries the database on every call and leaves m_roleIds as it was.
			Vector vars = new Vector();
			Vector values = new Vector();

			vars.addElement("##Sa_roleName##");
			// The role name sits inside quotes in the query, so its single quotes are doubled.
			values.addElement(quoteLiteral(roleName));

			SaCbs cbs = executeDynamicSQL( GETROLEIDQUERY, vars, values, app );
			if ( cbs == null || cbs.SaGetNumRows(0) < 1 )
			{
				return null;
			}
			else
			{
				return cbs.SaGetValue( 0, 0 );
			}
		}

		/**
		 * Gets the roleName for a given roleId
		 * Note : this is not stored in the cache
		 * 
		 * @param roleId the id of the role
		 * @return the name of the role  or null
		 * @see #getRoleId
		 */
		public String getRoleName( String roleId, SaApp app )
		{
			Vector vars = new Vector();
			Vector values = new Vector();

			vars.addElement("##Sa_roleId##");
			// The role id fills an unquoted placeholder and is inserted as given.
			values.addElement(roleId);

			SaCbs cbs = executeDynamicSQL( GETROLENAMEQUERY, vars, values, app );
			if ( cbs == null || cbs.SaGetNumRows(0) < 1 )
			{
				return null;
			}
			else
			{
				return cbs.SaGetValue( 0, 0 );
			}
		}

		/**
		 * Gets the id of the root group with the given name
		 * 
		 * @param rootGroup the root group name to search for
		 * @return the id of the root group with the given name or null
		 */
		public String getRootGroupID( String rootGroup, SaApp app )
		{
			Vector vars = new Vector();
			Vector values = new Vector();

			vars.addElement("##Sa_groupName##");
			// Quoted because the placeholder sits inside a string literal; the default query only
			// matches groups whose PARENT_GROUP_ID is null.
			values.addElement(quoteLiteral(rootGroup));

			SaCbs cbs = executeDynamicSQL( GETROOTGROUPIDQUERY, vars, values, app );

			if ( cbs == null )
			{
				return null;
			}
			else if ( cbs.SaGetNumRows(0) < 1 )
			{
				return null;
			}
			else
			{
				return cbs.SaGetValue( 0, 0 );
			}
		}

		/**
		 * Provides a new SaUser based on user information stored
		 * in state that allows this provider to access role, group, and id
		 * information.  Information is stored by this provider in the
		 * state of a SaPage via SaApp
		 * 
		 * @param app the current application
		 * @return an SaUser object that includes information about the user
		  */
		public SaUser getUserFromState(SaApp app)
		{
			// read the cached state
			SaUser user = createNewUser( app );
			user.readFromState();

			// Without a saved USERID there is no logged-in user in this state, so null is returned
			// rather than an empty user.
			if(user.get( USERID ) == null)
			{
				return null;
			}
			else
			{
				// id is not in Sauser because userid is used for storing session data between page requests
				user.setName(user.get( USERID ));
				return user;
			}
		}


		/**
		 * Gets the full path of the user with the given user id
		 * 
		 * @param userId the id of the user to search for
		 */
		public String[] getUserPath( String userId, SaApp app )
		{
			Vector vars = new Vector();
			Vector values = new Vector();

			vars.addElement("##Sa_userId##");
			values.addElement(userId);

			// Builds the path in two lookups, user to group id and then group id to group name,
			// and returns [groupName, userId]; e.g. user 42 in group Sales gives {"Sales","42"}. A
			// missing user, a null group id or a missing group name each gives null.
			SaCbs cbs = executeDynamicSQL( GETUSERSGROUPIDQUERY, vars, values, app );

			if ( cbs == null || cbs.SaGetNumRows(0) < 1 )
			{
				return null;
			}
			else
			{
				String groupId = cbs.SaGetValue( 0, 0 );

				if ( groupId == null )
				{
					return null;
				}
				else
				{
					String[] groupPath = groupArrayFromGroupID( groupId, app );

					if ( groupPath == null )
					{
						return null;
					}
					else
					{
						String[] userPath = new String[groupPath.length + 1];
						for (int i=0; i<groupPath.length; i++ )
						{
							userPath[i] = groupPath[i];
						}

						// store userId at end
						userPath[userPath.length-1] = userId;
						return userPath;
					}
				}
			}
		}

		/**
		 * Gets the full group path for the group with the given id
		 */
		public String[] groupArrayFromGroupID( String groupId, SaApp app )
		{
			String groupName = getGroupName( groupId, app );
			if ( groupName == null )
			{
				return null;
			}
			else
			{
				// Always one element, since only parentless groups are looked up by name.
				String[] groupPath = {groupName};
				return groupPath;
			}
		}


		/**
		 * Determines if a user is in a given group.
		 * 
		 * @param group the group name path to examine
		 * @param user the user who's groups we must investigate
		 * @return true if the user is in the given group, false otherwise
		 * @see #getGroupName
		 */
		public boolean isUserInGroup( String[] group, SaUser user, SaApp app )
		{
			String ugid, groupId;

			// The path goes through getGroupID, so only one-element paths can match. The resulting
			// id is compared as a string with the GROUPID that validateLogin stored, e.g.
			// "7".equals("7").
			groupId = getGroupID( group, app );
			if ( groupId == null )
			{
				return false;
			}

			ugid = user.get(GROUPID);
			if ( ugid != null )
			{
				return ugid.equals(groupId);
			}

			return false;
		}

		/**
		 * Determines if user has the given role
		 */
		public boolean isUserInRole(String roleName, SaUser user, SaApp app) throws SaACLException
		{
			return isUserInRoles( new String[] { roleName }, user, app );
		}

		/**
		 * Determines if user has any role in the given array
		 */
		public boolean isUserInRoles(String[] roleNames, SaUser user, SaApp app) throws SaACLException
		{
			if (user == null || roleNames == null) {
				return false;
			}
			else {
				// get role id
				StringBuffer buff = new StringBuffer();

				// get user id
				String userId = user.get( USERID );
				// USERID is set only by validateLogin (or restored from state), so a user from
				// elsewhere is refused here.
				if (userId == null) {
					SaDebug.log("Severe error : SaACLDBGroupRoleProvider assumes the "
					+ "login hander returns a user object with a userId attribute");
					return false;
				}

				String roleId = null;
				int size = roleNames.length;
				// Build a vector of all the rolesId this user has
				Vector v = new Vector();
				for(int i=0; i <size; i++) {
					roleId = getRoleId(roleNames[i], app);
					// in the case that the role doesnt exist in the role table
					// ie, this would be a miss-configuration of roles
					// this should result in "no" permission
					v.addElement(roleId);
					// Collects the ids as a comma-separated list; names mapping to ids 3 and 5
					// give "3,5,".
					buff.append(roleId);
					buff.append(",");
				}

				// Check to see if the user has the roles cached
				if (user.attributeContains( SaUser.ROLES, v))
				{
				return true;
				}
				else
				{
					// Drops the trailing comma ("3,5," becomes "3,5") to form the IN list; this
					// step assumes at least one role name was given.
					buff.setLength( buff.length() - 1);
					String roleIds = buff.toString();
					// first check directly
					buff.setLength(0);
					buff.append("select ROLE_ID from BLSW_ROLE_USER where ROLE_ID in (");
					buff.append( roleIds );
					buff.append( ") and USER_ID =" );
					buff.append( userId );
					// Direct grants in BLSW_ROLE_USER are tried first; group grants in
					// BLSW_ROLE_GROUP are queried only when no direct row matches.
					SaCbs cbs = runSQL( buff.toString(), app);
					if ( cbs.GetNumErrors() > 0 )
					{
						// Query errors are thrown with code 1 instead of returning false, so
						// callers can tell a broken source from a denial.
						throw new SaACLBadSourceException( 1 );
					}
					int rows = cbs.SaGetNumRows(0);
					if (cbs == null || rows <= 0)
					{
						// we didn't find out direct match, try the group
						String groupId = user.get( GROUPID );
						if (groupId == null) {
							SaDebug.log("Severe error : SaACLDBGroupRoleProvider assumes the "
							+ "login hander returns a user object with a groupId attribute");
							return false;
						}
						buff.setLength(0);
						buff.append("select ROLE_ID from BLSW_ROLE_GROUP where ROLE_ID in (");
						buff.append( roleIds );
						buff.append( ") and GROUP_ID =" );
						buff.append( groupId );
						cbs = runSQL( buff.toString(), app);
						if ( cbs.GetNumErrors() > 0 )
						{
							throw new SaACLBadSourceException( 1 );
						}
						rows = cbs.SaGetNumRows(0);
						if (cbs == null || rows <= 0)
						{
							return false;
						}
						// add them all to the user!
						for (int i=0; i<rows; i++)
						{
							// Only the ids actually granted are added to ROLES, one setCSV call
							// each, not every id that was asked about.
							String ri = cbs.SaGetValue( 0, i);
							if (ri != null)
							{
								user.setCSV( SaUser.ROLES , ri );
							}
						}
						// The user is written back to state after its ROLES grow, so a user
						// rebuilt by getUserFromState later carries these role ids.
						user.writeToState();
						return true;
					}
					else
					{
						// add them all to the user!
						for (int i=0; i<rows; i++)
						{
							String ri = cbs.SaGetValue( 0, i);
							if (ri != null)
							{
								user.setCSV( SaUser.ROLES , ri );
							}
						}
						user.writeToState();
						return true;
					}
				}
			}
		}

		/**
		 * Caches the ids and roles in a memory hash
		 */
		public void populateRoleIdCache( SaApp app )
		{
			// This query has no placeholders, so null vars and values are passed.
			SaCbs cbs = executeDynamicSQL( GETALLROLEIDSQUERY, null, null, app );
			if ( cbs == null || cbs.SaGetNumRows(0) < 1 )
			{
				// Leaving the cache null on failure or on an empty role table makes getRoleId try
				// the load again on its next call.
				m_roleIds = null;
				SaDebug.log( new StringBuffer("database error while populating role id cache.  Check the ")
				.append(GETALLROLEIDSQUERY).append(" query.").toString() );
				return;
			}
			else
			{
				int rows = cbs.SaGetNumRows(0);
				// A fresh table replaces the old one, so roles deleted from the database drop out
				// at each reload.
				m_roleIds = new Hashtable( rows );
				for ( int i=0; i<rows; i++ )
				{
					// map the role name (col 1) to the roleId (col 0)
					m_roleIds.put( cbs.SaGetValue( 1, i), cbs.SaGetValue( 0, i ) );
				}
				return;
			}
		}

		/**
		 * Sets the name-value properties for the SaDBACLHalder and underlying 
		 * objects that require initialzation data from a profile
		 * 
		 */
		public String setProfile(SaProfile profile, String section)
		{
			String s = section;
			// A null section falls back to "SaACLDBGroupRole" before the superclass reads the
			// profile.
			if(s == null)
				s = new String("SaACLDBGroupRole");

			return super.setProfile(profile, s);
		}

		public void setupDefaultQueries()
		{
			// Quoted placeholders (group name, role name, login, password, email) receive values
			// passed through quoteLiteral, while unquoted ones (user, group and role ids) are
			// inserted as given. The two login queries return USER_ID then GROUP_ID, the column
			// order validateLogin reads.
			addQuery( GETUSERSGROUPIDQUERY, new String("select GROUP_ID from BLSW_USER where USER_ID = ##Sa_userId##" ));
			addQuery( GETROOTGROUPIDQUERY, new String("select GROUP_ID from BLSW_GROUP where PARENT_GROUP_ID is null and NAME ='##Sa_groupName##'"));
			addQuery(GETROLEIDQUERY, new String("select ROLE_ID from BLSW_ROLE where NAME='##Sa_roleName##'"));
			addQuery(GETALLROLEIDSQUERY, new String("select ROLE_ID,NAME from BLSW_ROLE"));
			addQuery(GETROLENAMEQUERY, new String("select NAME from BLSW_ROLE where ROLE_ID=##Sa_roleId##"));
			addQuery( GETGROUPNAMEQUERY, new String("select NAME from BLSW_GROUP where GROUP_ID = ##Sa_groupId##"));
			addQuery(GETIDSFROMLOGINQUERY, new String("select USER_ID,GROUP_ID from BLSW_USER where LOGIN_ID='##Sa_login##' and PASSWORD='##Sa_password##'"));
			addQuery(GETIDSFROMEMAILQUERY, new String("select USER_ID,GROUP_ID from BLSW_USER where EMAIL='##Sa_email##'"));
		}

		/**
		 * The login handler must validate the user login and if successful, attach
		 * the role, group and id information that can be retreived later via operations
		 * in this class.
		 */
		public boolean validateLogin( SaUser user, SaApp app)
		 throws SaACLException
		{
			String sLogin = user.get(SaUser.LOGINID);
			String sPassword = user.get(SaUser.PASSWORD);
			Vector vars = new Vector();
			Vector values = new Vector();
			SaCbs cbs = null;
		
			// Login and password win when both are non-empty; email is used only when either is
			// null or empty, e.g. login "bob" with no password but an email set goes down the
			// email branch.
			if ( sLogin == null || sPassword == null ||
					sLogin.length() < 1 || sPassword.length() < 1 )
			{
				// try email LOGIN ??
				String email = user.get(SaUser.EMAIL);
				if ( email == null || email.length() < 1 )
				{
					// nope can't do it
					return false;
				}
				else
				{
					// try the email
					vars.addElement("##Sa_email##");
					values.addElement(quoteLiteral(email));
					cbs = executeDynamicSQL( GETIDSFROMEMAILQUERY, vars, values, app );
				}	
			}
			else
			{
				// use login and password
				vars.addElement("##Sa_login##");
				values.addElement(quoteLiteral(sLogin));
				vars.addElement("##Sa_password##");
				values.addElement(quoteLiteral(sPassword));
				cbs = executeDynamicSQL( GETIDSFROMLOGINQUERY, vars, values, app );
			}
		
			if ( cbs.GetNumErrors() > 0 )
			{
				// A database error is thrown with code 0 rather than treated as a failed login.
				throw new SaACLBadSourceException( 0 );
			}
			else if ( cbs == null || cbs.SaGetNumRows(0) < 1 )
			{
				return false;
			}
			else
			{
				if (cbs.SaGetNumRows(0) > 1)
				{
					// When several rows match, only the first row's ids are kept.
					SaDebug.log("Warning several users matched login criteria, only using first in list");
				}
		
				// Column 0 is USER_ID and column 1 is GROUP_ID, following the default queries; the
				// user id also becomes the user's name.
				String userId = cbs.SaGetValue(0,0);
				user.set( USERID , userId );
				user.set( GROUPID , cbs.SaGetValue(1,0));
				user.setName( userId );
				user.setAuthenticated( true );
		
				return true;
			}
		}
	}
