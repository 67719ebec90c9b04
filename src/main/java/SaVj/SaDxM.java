package SaVj;

/**
 * SaDxM, a static holder of the active SaDx.
 * SetDx and GetDx set and get the active SaDx (data exchanger)
 * that is given to a dialog to start its data exchange cycle.
 */
public class SaDxM {
  /**
   * system default sa dx object.
   */
  static public SaDx sadx = new SaDx();

  /**
   * user set dx object
   */
  static public SaDx theDx = null;

  /**
   * set the dx object
   * @param sadx2 set our new sa dx
   * @return Always returns false.
   */
  static public boolean SetDx(SaDx sadx2) {
	 theDx = sadx2;
	 // Returns false even though the value is always stored, so the result carries no success
	 // meaning.
	 return false;
  }

  /**
   * get active dx object
   * @return Returns the user set dx if any, otherwise the default.
   */
  static public SaDx GetDx() {
	 // Passing null to SetDx makes GetDx fall back to the default object.
	 if (theDx != null) {
		return theDx;
	 }
	 return sadx;
  }

}
