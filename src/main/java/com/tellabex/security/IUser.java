/*
 * Contract for a user account bean: identity, credentials, group and email. It also covers
 * creation and last-visit dates, failed-login and lock tracking, and whether the user is
 * authenticated.
 */
package com.tellabex.security;

import java.util.Date;

public interface IUser {


    public String getUserId();

    public void setUserId(String vUserId);

    public String getLogin();

    public void setLogin(String vLogin);

    public String getPassword();

    public void setPassword(String vPassword);

    public String getGroupId();

    public void setGroupId(String vGrpId);

    public String getEmail();

    public void setEmail(String vEmail);

    public Date getCreationDate();

    public void setCreationDate(Date newDate);


    public Date getLastVisitDate();

    public void setLastVisitDate(Date VDate);


    /**
     * Count of failed logins; it pairs with the first-failure date to track a run of failures.
     */
    public int getFailedLogins();

    public void setFailedLogins(int nFailed);

    public Date getFirstFailedLoginDate();

    public void setFirstFailedLoginDate(Date VDate);

    /**
     * Boolean properties here use a get prefix rather than is, and implementations must match
     * these names.
     */
    public boolean getAccountLocked();


    public void setAccountLocked(boolean vLocked);


    public Date getAccountLockedUntilDate();

    public void setAccountLockedUntilDate(Date VDate) ;


    public boolean getAuthenticated();

    public void setAuthenticated(boolean vAuthentication);

}
