package TorreNo.ulf;

/****************************************************************************
 * From SaSchedule XML we have an <input> block which tells which Input 
 * object to create for the Sapphire to use. This is often an Input file
 * which cannot be transported across to and from thick client like xml-i.
 * For any Input object that is not transportable across, so will implement
 * this interface , so that a user can be given the file names  to browse
 * from and thus will generate the XML document for it and then pass it on
 * to initialize this Input object and thus set the input doc for this.
 *
 */
public interface SaIScheduleInput
{
    /**
     * This method is called from SaSchedule 
     * It takes the SaScheduleElement and returns back the
     * stringed XML document which can be used by the Input object
     * for simply initialing the object . So any random file category
     * to be created would need to implement this interface, if it
     * wants to be used in <schedule /> 
     */ 
    public String getInputDoc( SaScheduleElement elem, SaIListener listener) ; 
}
