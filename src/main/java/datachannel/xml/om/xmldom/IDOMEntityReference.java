package datachannel.xml.om.xmldom;

/**
 * This interface represents Entity Reference node in the DOM tree.
 */
public interface IDOMEntityReference extends IDOMNode {
}
