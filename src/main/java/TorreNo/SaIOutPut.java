package TorreNo;

/**
 * Output sink; SaIiopAppCFOut, for one, returns false from SaPrint when appending fails.
 */
public interface SaIOutPut
{

public abstract boolean SaPrint(String outstring); // The only method SAgent needs to implement for application output

}
