/*
 * Serializable IUser bean that also holds name parts and a password hint phrase and answer. Each
 * accessor reads or writes one protected field directly, with no checks or side effects. Fields
 * start as null, 0 or false. The failure-count and lock fields are only stored here; counting
 * failures, locking and unlocking are left to whoever calls the setters.
 */
package com.tellabex.security.basic;

import com.tellabex.security.IUser;

import java.io.Serializable;
import java.util.Date;

public class SimpleUser extends User implements IUser,  Serializable {
    /** user ID */
    protected String m_userId=null;
    /** user login */
    protected String m_login=null;
    /** secret password */
    protected String m_password=null;
    /** address for informational email */
    protected String m_email=null;
    /** Date of creation */
    protected Date m_creationDate=null;
    /** last date the User was active */
    protected Date m_lastVisitDate=null;
    /** First name maybe used for welcome name */
    protected String m_firstName=null;
    /** Middle name maybe used for welcome name */
    protected String m_middleName=null;
    /** Last name maybe used for welcome name*/
    protected String m_lastName=null;
    /** phrase we ask user to remember in order to recover his password */
    protected String m_hintPhrase=null;
    /** the answer to the hint phrase */
    protected String m_hintAnswer=null;
    /** Number of failed logins */
    protected int m_failedLogins=0;
    /** date of the first failed login */
    protected Date m_firstFailedLoginDate=null;
    /** whether the account is locked */
    protected boolean m_accountLocked=false;
    /**
     * Time at which a lock ends. Nothing here compares it with the current time or clears
     * m_accountLocked.
     */
    protected Date m_accountLockedUntilDate=null;
    /** whether the user has been authenticated */
    protected boolean m_authenticated=false;
    /** the user group */
    protected String m_groupId=null;

    /**
     * True only after setAccountLocked(true); it is not derived from the lock-until date.
     */
    public boolean getAccountLocked(){
        return m_accountLocked;
    }
    public Date getAccountLockedUntilDate(){
        return m_accountLockedUntilDate;
    }
    /**
     * The authenticated flag changes only through its setter; nothing here checks the password.
     */
    public boolean getAuthenticated(){
        return m_authenticated;
    }
    public Date getCreationDate(){
        return m_creationDate;
    }
    public String getEmail(){
        return m_email;
    }
    /**
     * Starts at 0. Any int is accepted by the setter, negatives included.
     */
    public int getFailedLogins(){
        return m_failedLogins;
    }
    public Date getFirstFailedLoginDate(){
        return m_firstFailedLoginDate;
    }
    public String getFirstName(){
        return m_firstName;
    }
    public String getGroupId(){
        return m_groupId;
    }
    /**
     * Returned exactly as stored; no comparison against a given answer happens here.
     */
    public String getHintAnswer(){
        return m_hintAnswer;
    }
    public String getHintPhrase(){
        return m_hintPhrase;
    }
    public String getLastName(){
        return m_lastName;
    }
    public Date getLastVisitDate(){
        return m_lastVisitDate;
    }
    public String getLogin(){
        return m_login;
    }
    public String getMiddleName(){
        return m_middleName;
    }
    /**
     * The password is kept in whatever form the caller supplied.
     */
    public String getPassword(){
        return m_password;
    }
    public String getUserId(){
        return m_userId;
    }
    public void setAccountLocked(boolean value){
        m_accountLocked=value;
    }
    /**
     * The passed Date instance itself is stored, so the caller and this object share it.
     */
    public void setAccountLockedUntilDate(Date value){
        m_accountLockedUntilDate=value;
    }
    public void setAuthenticated(boolean value){
        m_authenticated=value;
    }
    public void setCreationDate(Date value){
        m_creationDate=value;
    }
    public void setEmail(String value){
        m_email=value;
    }
    /**
     * Sets the count outright; counting up and resetting after a successful login are up to the
     * caller.
     */
    public void setFailedLogins(int value){
        m_failedLogins=value;
    }
    /**
     * Kept independent of the failure count; setting the count to 0 does not clear this date.
     */
    public void setFirstFailedLoginDate(Date value){
        m_firstFailedLoginDate=value;
    }
    public void setFirstName(String value){
        m_firstName=value;
    }
    /**
     * The group id is an opaque string; no lookup or validation happens here.
     */
    public void setGroupId(String value){
        m_groupId=value;
    }
    public void setHintAnswer(String value){
        m_hintAnswer=value;
    }
    public void setHintPhrase(String value){
        m_hintPhrase=value;
    }
    public void setLastName(String value){
        m_lastName=value;
    }
    public void setLastVisitDate(Date value){
        m_lastVisitDate=value;
    }
    /**
     * Login and user id are separate fields; setting one never changes the other.
     */
    public void setLogin(String value){
        m_login=value;
    }
    public void setMiddleName(String value){
        m_middleName=value;
    }
    public void setPassword(String value){
        m_password=value;
    }
    public void setUserId(String value){
        m_userId=value;
    }



}
