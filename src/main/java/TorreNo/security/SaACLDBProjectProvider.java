/*
 * Decides whether a user may reach a resource in three steps: find the resource's id, fetch the
 * role names attached to it, then ask the application's role provider whether the user holds one
 * of them. Project resources are found by an app, page and act path in BLSW_RESOURCE. Custom
 * resources are found by name within a project, where the project is the application's real name
 * with its last dotted segment removed. When the resource or its roles can't be found, or no role
 * provider is set, the application's no-ACL access settings give the answer. Database errors are
 * thrown as SaACLBadSourceException with code 2.
 */
package TorreNo.security;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaProfile;

import java.util.Vector;

	/**
	 * This class provider support for the ACL system wide SQL queries
	 * to support project oriented ACL
	 */
	public class SaACLDBProjectProvider extends SaACLDBProvider implements SaIACLProjectProvider
	{
		/**
		 * Keys into the query table that setupDefaultQueries fills.
		 */
		public static final String GETROLESFORRESOURCEQUERY=new String("getRolesForResource");
		public static final String GETROLESFORCUSTRESOURCEQUERY=new String("getRolesForCustResource");
		public static final String GETCUSTRESOURCEIDQUERY=new String("getCustResourceId");

		// *********************** Support Methods ***********************
		// Note that Project and Group have the same methods

		/**
		 * Gets the id of a custom resource of a given custom app and resource name
		 */
		public String getCustResourceId( String resourceName, String projectName, SaApp app) throws SaACLException
		{
			// A null name or project returns null without any query.
			if (resourceName == null || projectName == null) {
				return null;
			}
		
			Vector values = new Vector();
			Vector vars = new Vector();
		
			vars.addElement("##Sa_resourceName##");
			// Both values sit inside quoted placeholders, so their single quotes are doubled.
			values.addElement(resourceName.replace("'", "''"));
			vars.addElement("##Sa_projName##");
			values.addElement(projectName.replace("'", "''"));

		
			SaCbs cbs = executeDynamicSQL( GETCUSTRESOURCEIDQUERY, vars, values, app );
			if ( cbs.GetNumErrors() > 0 )
			{
				throw new SaACLBadSourceException( 2 );
			}
		
			if ( cbs == null || cbs.SaGetNumRows( 0 ) < 1 )
			{
				return null;
			}
		
			// grab the one and only column
			return cbs.SaGetValue( 0, 0 );
		}

		/**
		 * Gets a list of role names that the resourceRid must belong
		 */
		public String[] getCustomResourceACL(String resource, SaApp app) throws SaACLException {

			// gets the root app name as the project
			String appName = app.SaGetRealAppName();
			// Strips the last dotted segment: "shop.admin" gives "shop", "a.b.c" gives "a.b", and
			// a name with no dot stays as it is.
			int i = appName.lastIndexOf('.');
			if ( i!=-1) {
				appName = appName.substring(0,i);
			}
            
            
            String resId = getCustResourceId(resource, appName, app);
			if ( resId == null ) {
				return null;
			}
			else {
				return getRolesForCustResource(resId, app);
			}
		}

		/**
		 * Gets a list of role names that must be in the ACL the give resource
		 */
		public String[] getProjectResourceACL(String[] resource, SaApp app) throws SaACLException {
			// An unknown resource gives null rather than an empty array.
			String resId = getResourceId(resource, app);
			if ( resId == null ) {
				return null;
			} else {
				return getRolesForResource(resId, app);
			}
		}

		/**
		 * Gets the id of a resource by looking for an entry in the BLSW_RESOURCE table
		 * with the given app, page, and act
		 */
		public String getResourceId(String [] resourceName, SaApp app)
		throws SaACLException
		{

			// the first element (the app name) must be non-null
			if ( resourceName == null || resourceName.length < 1 || resourceName[0] == null )
			{
				return null;
			}
		
			// Built by hand rather than through a named query because the WHERE clause changes
			// with the path length.
			StringBuffer buff = new StringBuffer();
			buff.append("select RESOURCE_ID from BLSW_RESOURCE where APP='");
			// single quotes are doubled so the values stay inside the SQL literals
			buff.append( resourceName[0].replace("'", "''") );
			buff.append( "'" );
			// A missing or null page or act matches only rows where that column is null: {"shop"}
			// gives APP='shop' and PAGE is null and ACT is null, and {"shop","cart"} gives
			// PAGE='cart' and ACT is null. There is no fallback to a broader entry.
			if (resourceName.length > 1 && resourceName[1] != null)
			{
				// get with page too
				buff.append(" and PAGE='");
				buff.append( resourceName[1].replace("'", "''") );
				buff.append( "'" );
			}
			else
			{
				// get without page
				buff.append(" and PAGE is null" );
			}
			if (resourceName.length > 2 && resourceName[2] != null)
			{
				// get with act too
				buff.append(" and ACT='");
				buff.append( resourceName[2].replace("'", "''") );
				buff.append( "'" );
			}
			else
			{
				// get without act
				buff.append(" and ACT is null" );
			}

			SaCbs cbs = runSQL(buff.toString(), app);
		
			// check for an exception
			if (cbs.GetNumErrors() > 0) {
				throw new SaACLBadSourceException( 2 );
			}

			// check for boundries and missing data
			if ( cbs == null || cbs.SaGetNumRows( 0 ) < 1 ) {
				return null;
			}
		
			// grab the one and only column
			return cbs.SaGetValue( 0, 0 );
		}

		/**
		 * Gets the Roles which could grant access to the given custom resource
		 */
		public String[] getRolesForCustResource( String resourceId, SaApp app ) throws SaACLException
		{
			Vector values = new Vector();
			Vector vars = new Vector();
			vars.addElement("##Sa_resourceId##");
			values.addElement(resourceId);
			SaCbs cbs = executeDynamicSQL( GETROLESFORCUSTRESOURCEQUERY, vars, values, app );
			if ( cbs.GetNumErrors() > 0 )
			{
				throw new SaACLBadSourceException( 2 );
			}

			// stuff the reults into an array
			int rows = cbs.SaGetNumRows( 0 );
			if ( cbs == null || rows < 1 ) {
				return null;
			} else {
				String[] ret = new String[ rows ];
				for ( int i=0; i<rows; i++ ) {
					ret[i] = cbs.SaGetValue( 0, i );
				}
			
				return ret;
			}
		}

		/**
		 * Gets the Roles which could grant access to the given resource
		 */
		public String[] getRolesForResource(String resourceId, SaApp app) throws SaACLException {

			Vector values = new Vector();
			Vector vars = new Vector();
			vars.addElement("##Sa_resourceId##");
			values.addElement(resourceId);

		
			SaCbs cbs = executeDynamicSQL( GETROLESFORRESOURCEQUERY, vars, values, app );
			if ( cbs.GetNumErrors() > 0 )
			{
				throw new SaACLBadSourceException( 2 );
			}
		
			// stuff the reults into an array
			int rows = cbs.SaGetNumRows(0); 
			if ( cbs == null || rows < 1 ) {
				return null;
			}
			else {
				String[] ret = new String[ rows ];
				for ( int i=0; i<rows; i++ ) {
					ret[i] = cbs.SaGetValue( 0, i );
				}
		
				return ret;
			}
		}

		/**
		 * Determines if the user has one of the roles granting access to the given custom resource
		 */
		public boolean isUserInCustomResource( SaUser user, String resourceName, SaApp app ) throws SaACLException
		{
			// gets the root app name as the project
			String appName = app.SaGetRealAppName();
			int i = appName.lastIndexOf('.');
			if ( i!=-1) {
				appName = appName.substring(0,i);
			}

			String rid = getCustResourceId( resourceName, appName , app );
			// An unknown custom resource, one with no roles, or a missing role provider all fall
			// back to isAllowedAccessWithNoACLOnResource.
			if ( rid == null ) {
                
				// since the resource is not explicitly inured
				// if the user is inside of its app, and inside of its page
				// then he will have permission to see it
				return app.isAllowedAccessWithNoACLOnResource();
			}
			
			String[] roles = getRolesForCustResource( rid, app );
			if ( roles == null )
			{
				// see comments above
				return app.isAllowedAccessWithNoACLOnResource();
			}
			else
			{
				// get provider to hook up to
				SaIACLRoleProvider rp = app.getRoleProvider();
			
				if (rp==null) {
					// see comments above
					return app.isAllowedAccessWithNoACLOnResource();
				} else {
					// The roles are names, so the provider resolves them to whatever ids it uses
					// itself.
					return rp.isUserInRoles( roles, user, app );
				}
			}
		}

		/**
		 * Determines if the user has one of the roles granting access to the given project resource
		 */
		public boolean isUserInProjectResource( SaUser user, String[] resourceName, SaApp app  ) throws SaACLException
		{
			String resId = getResourceId( resourceName, app );
			// An unknown project resource falls back to isAllowedAccessWithNoACL, while the
			// no-roles and no-provider cases below use isAllowedAccessWithNoACLOnResource.
			if ( resId == null ) {
				// since the resource is not explicitly inured
				// if the user is inside of its app, and inside of its page
				// then he will have permission to see it
				return app.isAllowedAccessWithNoACL();
			}
		
			String[] roles = getRolesForResource( resId, app );
			if ( roles == null )
			{
				// see comments above
				return app.isAllowedAccessWithNoACLOnResource();
			}
			else
			{
				// get provider to hook up to
				SaIACLRoleProvider rp = app.getRoleProvider();
			
				if (rp==null) {
					// see comments above
					return app.isAllowedAccessWithNoACLOnResource();
				} else {
					return rp.isUserInRoles( roles, user, app );
				}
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
			// A null section falls back to the same "SaACLDBGroupRole" section name as the group
			// and role provider.
			if(s == null)
					s = new String("SaACLDBGroupRole");
		
			return super.setProfile(profile, s);
		}

		////////////////// database stuff ////////////////////////
		public void setupDefaultQueries()
		{
			// The resource id placeholder is unquoted and inserted as given. Both role queries
			// return role names sorted by NAME, which the role arrays keep.
			addQuery(GETROLESFORRESOURCEQUERY, "select NAME from BLSW_ROLE, BLSW_ROLE_RESOURCE " +
										         "where BLSW_ROLE_RESOURCE.RESOURCE_ID=##Sa_resourceId## " +
												 "AND BLSW_ROLE_RESOURCE.ROLE_ID=BLSW_ROLE.ROLE_ID ORDER BY NAME");
		
			addQuery( GETROLESFORCUSTRESOURCEQUERY, "select NAME from BLSW_ROLE, BLSW_ROLE_CUST_RESOURCE " +
											   "where BLSW_ROLE_CUST_RESOURCE.CUST_RESOURCE_ID=##Sa_resourceId## " +
											   "AND BLSW_ROLE_CUST_RESOURCE.ROLE_ID=BLSW_ROLE.ROLE_ID ORDER BY NAME");
		
		
			addQuery( GETCUSTRESOURCEIDQUERY, "select CUST_RESOURCE_ID from BLSW_CUST_RESOURCE " +
									          "where RESOURCE_NAME='##Sa_resourceName##' and PROJECT_NAME='##Sa_projName##'");
		}

	}
