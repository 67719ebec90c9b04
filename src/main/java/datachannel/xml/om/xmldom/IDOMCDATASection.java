package datachannel.xml.om.xmldom;

/**
 * This interface represents CDATASection node in the W3C DOM.
 * 
 * It declares no additional members or methods.
 */
public interface IDOMCDATASection extends IDOMText {
}
