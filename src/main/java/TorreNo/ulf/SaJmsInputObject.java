/*
 * Adds nothing to SaDefaultInputObject; all behavior comes from it.
 */
package TorreNo.ulf;

public class SaJmsInputObject extends SaDefaultInputObject
{
}
