/*
 * Answers feature queries for the object model; the only feature reported is XML, matched without
 * regard to case.
 */
package datachannel.xml.om;

import datachannel.xml.om.xmldom.IDOMImplementation;

/**
 * The DOM implementation of this object model: the "XML" feature, version 1.0.
 */
public class DOMImplementation implements IDOMImplementation
{
    public boolean hasFeature(String feature)
    {
        // A null feature gives false, and "xml" matches as well as "XML".
        return "XML".equalsIgnoreCase(feature);
    }

    /**
     * A null version asks for the feature in any version.
     */
    public boolean hasFeature(String feature, String version)
    {
        return hasFeature(feature) && (version == null || version.equals("1.0"));
    }
}
