/*
 * Callback given a byte buffer with its offset, types, URLs and available count.
 */
package TorreNo;

public interface SaIContentTypeHandler
{
	public boolean	handleContent(SaApp ap, int offset, byte[] ba, String sid, String buffType, String buffUrl, String purl, int bytesAvailable);
}
