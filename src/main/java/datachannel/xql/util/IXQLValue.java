/*
 * Contract for comparable query values: size gives how many values an object holds, and XQLValue
 * implements the i-prefixed comparisons case-insensitively.
 */
package datachannel.xql.util;

public interface IXQLValue
{
	public int size();
	public boolean le(IXQLValue target);
	public boolean ge(IXQLValue target);
	public boolean lt(IXQLValue target);
	public boolean gt(IXQLValue target);
	public boolean eq(IXQLValue target);
	public boolean ilt(IXQLValue target);
	public boolean ile(IXQLValue target);
	public boolean igt(IXQLValue target);
	public boolean ige(IXQLValue target);
	public boolean ieq(IXQLValue target);
}
