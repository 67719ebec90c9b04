/*
 * Adds an end-of-output signal and an HTTP/1.1 compatibility flag to SaPrint output.
 */
package TorreNo;

public interface SaIOutPutExt extends SaIOutPut
{

public abstract void setDone();

public abstract void setHttp11(boolean http11Compat);

public abstract boolean getHttp11();

}
