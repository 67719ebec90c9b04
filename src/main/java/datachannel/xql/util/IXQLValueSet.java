/*
 * Extends the value contract to operands that hold several values: each comparison takes an isANY
 * flag, which XQLValueSet reads as any member matching when true and every member matching when
 * false.
 */
package datachannel.xql.util;

import java.util.Vector;

public interface IXQLValueSet extends IXQLValue
{
	public boolean le(IXQLValue target, boolean isANY);
	public boolean ge(IXQLValue target, boolean isANY);
	public boolean lt(IXQLValue target, boolean isANY);
	public boolean gt(IXQLValue target, boolean isANY);
	public boolean eq(IXQLValue target, boolean isANY);
	public boolean ilt(IXQLValue target, boolean isANY);
	public boolean ile(IXQLValue target, boolean isANY);
	public boolean igt(IXQLValue target, boolean isANY);
	public boolean ige(IXQLValue target, boolean isANY);
	public boolean ieq(IXQLValue target, boolean isANY);
	/**
	 * In XQLValueSet, node-type members are turned into text before each comparison.
	 */
	public void setIsNodeType(boolean isNodeType);
	public boolean getIsNodeType();
	public void append(Vector subvalue);
}
