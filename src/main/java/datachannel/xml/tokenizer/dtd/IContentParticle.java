/*
 * One item in a content model: either a name with an occurrence mark or a nested group.
 */
package datachannel.xml.tokenizer.dtd;

public interface IContentParticle
{
	//types of cps.
	public final static int NAME = 0;
	public final static int CHOICE = 1;
	public final static int SEQ = 2;
	
	public int getNameOccurrence();
	public IChildren getChildren();
	public String getName();
}
