package SaVj;

import Sa.SaJavaRowSet;

/**
 * SaPop, any user object that can populate itself
 * from a row set.
 */
public interface SaPop {
   /**
    * populate the window from a SaJavaRowSet.
    * @param rowSet the row set with data.
    * @param n the field to populate from the row set.
    * @return Returns true if successful, false otherwise.
    */
   public boolean popComp(SaJavaRowSet rowSet, int n);
	
   /**
    * return the value of the window as a string.
    * @return Returns the value of the window as a string.
    */
   public String getVal();
}
