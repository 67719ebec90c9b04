/*
 * Represents a CDATA section as a specialised Text node. The Text constructor stores the data, and
 * this class only relabels the node's name and type. createCDATASection checks the parent's type
 * and then appends the new node through appendChild, so the parent's own child checks run as well.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMCDATASection;
import datachannel.xml.om.xmldom.IDOMDocument;
import datachannel.xml.om.xmldom.IDOMNode;

/**
 * A <B>CDATASection</B> node: a Text node written out as &lt;![CDATA[...]]&gt;.
 */
public class CDATASection extends Text implements IDOMCDATASection
{
    protected CDATASection(String data, IDOMDocument n)
    {
        super(data, n);
        // Overwrites the name and type that the Text constructor set, so the node reports itself
        // as a CDATA section.
        nodeName = "#cdata-section";
        nodeType = CDATA_SECTION_NODE;
    }

    /**
     * The copy gets only the data.
     */
    public synchronized IDOMNode cloneNode(boolean b)
    {
        return new CDATASection(nodeValue, null);
    }

    /**
     * Creates a CDATA section with the given data and appends it to the parent (an element,
     * entity reference, entity or attribute).
     */
    public static CDATASection createCDATASection(IDOMNode parent, String data)
    {
        if (parent == null)
            throw new XMLDOMException(nullParent);

        int parentType = parent.getNodeType();
        if ( (parentType != ELEMENT_NODE) && (parentType != ENTITY_REFERENCE_NODE)
                && (parentType != ENTITY_NODE) && (parentType != ATTRIBUTE_NODE)) {
            throw new XMLDOMException(wrongParentType4);
        }

        CDATASection cdata = new CDATASection(data, parent.getOwnerDocument());

        parent.appendChild(cdata);

        return cdata;
    }
}
