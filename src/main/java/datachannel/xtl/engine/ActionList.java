package datachannel.xtl.engine;

import java.util.Vector;

/**
 * <code>ActionList</code> is an implementation of <code>IActionList</code>
 * in XTL-E. <code>ActionList</code> implements 
 * <code>IActionList</code> by extending <code>Vector</code>.
 * <code>IActionList</code> is used to return a list of actions. 
 * Executing child actions must start with executing the first child.
 * Loading the actions objects must start with the first child.
 * Therefore, <code>IActionList</code> maintains children actions in order.
 */
public class ActionList extends Vector implements IActionList {

  /**
   * Adds an action to <code>ActionList</code> object.
   */
  public void addAction(IAction action) {
    // Appends at the end. Execution runs in insertion order, which compile keeps equal to document
    // order.
    super.addElement(action);
  }

  /**
   * Returns the action in <code>ActionList</code> at the index position.
   * @param index an index position.
   * @return the action specified in the index position.
   */
  public IAction item(int index) {
    // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getLength() - 1.
    return (IAction)super.elementAt(index); 
  }

  /**
   * Returns the size of an <code>ActionList</code>.
   * @return the size of an <code>ActionList</code>.
   */
  public int getLength() {
    return super.size();
  }
}
