package datachannel.xml.om.xmldom;

/**
 * This interface represents Document fragments in the W3C DOM.
 * 
 * It doesn't declare any additional methods.
 */
public interface IDOMDocumentFragment extends IDOMNode {
}
