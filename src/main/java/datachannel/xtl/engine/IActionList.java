package datachannel.xtl.engine;

/**
 * Interface for an array of actions.
 */
public interface IActionList
{
	public void addAction(IAction action);
	/**
	 * Callers index from 0 to getLength() minus one.
	 */
	public IAction item(int iIndex);
	public int getLength();
}
