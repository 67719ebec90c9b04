package TorreNo;

import java.util.Vector;

/**
 * Saves loop state for count and breaking out of loop
 */
public class SaLoopContext {

	// Attributes

	protected int count;
	/**
	 * Starts as false and count starts at 0, until the setters are called.
	 */
	protected boolean continueFlag;
	protected Vector cbsList;

	// Methods
	public SaLoopContext() {
		cbsList = new Vector();
	}

	/**
	 * save a Cbs
	 * @param cbs a Cbs instance
	 */
	public boolean SaAddCbs(SaCbs cbs) {
		if (cbs == null)
			return true; //added nothing properly

		if (cbsList == null)
			cbsList = new Vector();

		// contains uses equals, so a Cbs that is already listed is not added again.
		if (cbsList.contains(cbs) == true)
			return true;
		else
			cbsList.addElement(cbs);

		return true;
	}

	/**
	 * get the loops internal state of continue
	 * @return boolean state, True == "Continue To Loop"
	 */
	public boolean getContinueFlag() {
		return continueFlag;
	}

	/**
	 * get the loops internal state of count
	 * @return loop count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * get the list of Cbs added since last call to resetAll
	 * @return null or a Vector of Cbs instances
	 */
	public Vector getList() {
		return cbsList;
	}

	/**
	 * Reset the pointers/positions of all cbs in the list
	 * and reset the list
	 * @return true on success, false on fail
	 */
	public boolean resetAll() {
		// After a reset the list is null. The next SaAddCbs creates a new list.
		if (cbsList == null)
			return true; //ok nothing to do

		int size = cbsList.size();
		Object ob;
		SaCbs cbs;

		for (int i = 0; i < size; i++) {
			ob = cbsList.elementAt(i);

			if (ob instanceof SaCbs == false)
				continue;
			if (ob != null) {
				cbs = (SaCbs) ob;
				// A row of -1 puts each Cbs back before its first row.
				cbs.setCurrentRow(-1);
			}
		}

		//Clear
		cbsList = null;
		return true;
	}

	/**
	 * reset the loops internal state of continue
	 * @param flag state, True == "Continue Loop", False == "Break The Loop"
	 * @return ONLY true
	 */
	public boolean setContinueFlag(boolean flag) {
		continueFlag = flag;
		return true;
	}

	/**
	 * sets loops internal state of count
	 * @param c the loop count
	 * @return always 0
	 */
	public int setCount(int c) {
		count = c;
		return 0;
	}
}
