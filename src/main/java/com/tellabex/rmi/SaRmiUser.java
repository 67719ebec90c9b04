/*
 * Serializable user record; an instance named after user.name is the client's default security
 * context.
 */
package com.tellabex.rmi;

import java.io.Serializable;
import java.util.Objects;

public class SaRmiUser implements Serializable, SaIRmiUser{
  private String m_name;
  private String m_password;
  private String m_groupId;
  private String m_userId;
  private boolean m_validUser;


  /**
   * Two users are equal when both name and password match; Objects.equals lets null match null.
   * Group id, user id and the valid flag are ignored, and any non-SaRmiUser, including null, is
   * unequal.
   */
  public boolean equals(Object user){
    if (user instanceof SaRmiUser){
      SaRmiUser aUser = (SaRmiUser)user;
      return (Objects.equals(aUser.getName(), m_name) && Objects.equals(aUser.getPassword(), m_password));
    }
    return false;
  }

  public String getGroupId(){
    return m_groupId;
  }
  public String getName(){
    return m_name;
  }
  public String getPassword(){
    return m_password;
  }
  public String getUserId(){
    return m_userId;
  }
  public boolean isValid(){
    return m_validUser;
  }

  public void setGroupId(String groupId){
    m_groupId = groupId;
  }
  public void setName(String name){
    m_name = name;
  }
  public void setPassword(String password){
    m_password = password;
  }
  public void setUserId(String userId){
    m_userId = userId;
  }
  public void setValid(boolean valid){
    m_validUser = valid;
  }

}
