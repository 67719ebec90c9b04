/*
 * Naming service contract. It looks up and returns objects by name and type for a source id, runs
 * transactions against a referenced object, and lists the available object types and names. Extra
 * lookup parameters travel in a Hashtable.
 */
package Sa;

import java.util.Hashtable;

public interface SaINameService {

  public Object SaGetObject(
    String name,
    String ctype,
    Object sourceId,
    Hashtable parms);

  public void SaReturnObject(Object o, String ctype, Object sourceId);

  public boolean SaTransact(
    Object refId,
    String operation,
    Object sourceId,
    String data);

  public String[] SaGetObjectTypes(Object sourceId, Hashtable parms);

  public String[] SaGetObjectNames(String type, Object sourceId, Hashtable parms);

}
