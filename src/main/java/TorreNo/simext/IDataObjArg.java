/*
 * Extends the shared input/output contract with a string value code that can be read and set.
 */
package TorreNo.simext;

public interface IDataObjArg extends IDataObjInOut 
{
    String getValueCode();

    void setValueCode(String s);
}
