package TorreNo;

/**
 * This is the interface definition for preprocessing blocks of HTML code,
 * (ie. something other than tokens here).  That way, you can preprocess
 * or alter your block of HTML code based on conditional tags.
 */
public interface SaPreProc 
{
   /**
    * Returns the block to use in place of contents.
    */
   public String getContents(SaApp app, String contents);
}
