/*
 * Entry point run with an argument array and an SaProfile, returning an int.
 */
package TorreNo;

public interface SaIUbs
{
public abstract int execute(String argv[], SaProfile profile);

}
