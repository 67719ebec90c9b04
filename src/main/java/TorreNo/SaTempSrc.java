package TorreNo;

/**
* SaTempSrc is a interface for classes that keep shared temporary files.
*/

public interface SaTempSrc
{

/**
* Return access path to temp file that match <i>tmp_id</i> temp id.
*/
public String getFile(SaApp root, String tmp_id);

}
