/*
 * Contract implemented by SaEncrypt: encode, decode and set the key.
 */
package Sa;

public interface SaICrypt {

    public String SaEncode(String str);

    public String SaDecode(String str);

    public void setKey(String key);

}
