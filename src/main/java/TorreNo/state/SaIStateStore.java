/*
 * Declares a store of values looked up by a handle and a type, with object and byte-array forms of
 * create, query, update and delete, plus init, done and clear for its lifecycle.
 */
package TorreNo.state;

public interface SaIStateStore
{
      public void clear ();

      public String create (String handle, String type, Object value);

      public Object delete (String handle, String type);

      public byte[] deleteBytes (String handle, String type);

      public boolean done ();

      public boolean init ();

      public Object query (String handle, String type);

      public byte[] queryBytes (String handle, String type);

      public String update (String handle, String type, Object value);

      public String updateBytes (String handle, String type, byte[] value);
}
