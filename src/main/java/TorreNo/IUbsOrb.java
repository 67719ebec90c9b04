/*
 * ORB plug-in that CorbaUbsFactory creates by reflection to start a server and to resolve
 * ICorbaUbs objects by name.
 */
package TorreNo;

public interface IUbsOrb
{
  public boolean initServer();
  public ICorbaUbs getObjectFromName(String ap);
  public String getObjectName();
}
