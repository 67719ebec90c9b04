/*
 * Adds nothing to Vector; instances behave exactly as an untyped Vector.
 */
package TorreNo;

import java.util.Vector;

public class pSutList extends Vector
{
} // END class pSutList
