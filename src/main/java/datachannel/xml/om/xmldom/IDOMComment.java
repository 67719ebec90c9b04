package datachannel.xml.om.xmldom;

/**
 * This interface inherits the node & adds no other methods or properties.
 */
public interface IDOMComment extends IDOMNode {
}
