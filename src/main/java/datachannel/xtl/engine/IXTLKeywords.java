/*
 * Maps each XTL keyword to an int index into the xtlKeywords string array, so actions look up
 * element names, attribute names and fixed output words by constant; for example,
 * xtlKeywords[NAME] gives "name". The action classes implement this interface so they can use the
 * array and the constants unqualified. Each constant must equal the position of its string in the
 * array, so a new keyword needs its string at the matching position, with every later constant and
 * NUMBEROFXTLKEYWORDS shifted to match.
 */
package datachannel.xtl.engine;

/**
 * Interface for constants defining XTL keywords.
 */
public interface IXTLKeywords
{
    /**
     * Index 0 holds the namespace URI rather than a keyword; every other constant is an offset
     * from it.
     */
    public final static int NSXSL = 0;
    /**
     * Indexes 1 to 21 are local names of stylesheet elements; StyleSheetAction compares
     * getBaseName against TEMPLATE and DEFINE_TEMPLATE_SET, so the namespace prefix plays no part
     * in that check.
     */
    public final static int STYLESHEET = NSXSL + 1;
    public final static int TEMPLATE = NSXSL + 2;
    public final static int DEFINE_TEMPLATE_SET = NSXSL + 3;
    public final static int APPLY_TEMPLATES = NSXSL + 4;

    public final static int FOR_EACH = NSXSL + 5;
    public final static int VALUE_OF = NSXSL + 6;
    public final static int WHEN = NSXSL + 7;
    public final static int CHOOSE = NSXSL + 8;
    public final static int IF = NSXSL + 9;
    public final static int COPY = NSXSL + 10;
    public final static int NODENAME = NSXSL + 11;
    public final static int SCRIPT = NSXSL + 12;
    public final static int EVAL = NSXSL + 13;

    public final static int ELEMENT = NSXSL + 14;
    public final static int ATTRIBUTE = NSXSL + 15;
    public final static int TEXT = NSXSL + 16;
    public final static int CDATA = NSXSL + 17;
    public final static int ENTITYREF = NSXSL + 18;
    public final static int PI = NSXSL + 19;
    public final static int COMMENT = NSXSL + 20;
    public final static int DOCTYPE = NSXSL + 21;

    /**
     * Indexes 22 to 25 are attribute names passed to getAttribute; GetItemsAction tries MATCH
     * before SELECT, and WhenAction falls back to TEST when no match pattern is set.
     */
    public final static int SELECT = NSXSL + 22;
    public final static int MATCH = NSXSL + 23;
    public final static int TEST = NSXSL + 24;
    public final static int LANGUAGE = NSXSL + 25;
    public final static int JSCRIPT = NSXSL + 26;
    /**
     * JSCRIPT is a value, not a name: ScriptAction uses it as the language when the element has no
     * language attribute and none was passed in.
     */
    public final static int VBSCRIPT = NSXSL + 27;

    public final static int XML = NSXSL + 28;
    public final static int NO_ENTITIES = NSXSL + 29;
    /**
     * Read by GetItemsAction, which sorts only when the query has at least one result.
     */
    public final static int ORDER_BY = NSXSL + 30;
    public final static int ATTRIBUTES = NSXSL + 31;
	/**
	 * DocTypeAction throws XTLProcessException when this attribute is missing or empty;
	 * ElementAction, PIAction and EntityRefAction read it without that check.
	 */
	public final static int NAME = NSXSL + 32;
    /**
     * _SYSTEM and _PUBLIC serve twice, as the attribute names DocTypeAction reads and as the
     * keywords it writes into the declaration, so changing their strings changes both the input
     * syntax and the output.
     */
    public final static int _SYSTEM = NSXSL + 33;
	public final static int _PUBLIC = NSXSL + 34;

    /**
     * Equals the array length, 35, because the indexes run from 0 to 34.
     */
    public final static int NUMBEROFXTLKEYWORDS = NSXSL + 35;

	/* Array of XTL keywords
	 ****************************************************************************/
    public final static String [] xtlKeywords=
    {
        "http://www.w3.org/TR/WD-xsl",                              //namespace
        "stylesheet",                                               //stylesheet
        "template",                                                 //template
        "define-template-set",                                      //define-template-set
        "apply-templates",                                          //apply-templates
        "for-each",                                                 //for-each
        "value-of",                                                 //value-of
        "when",                                                     //when
        "choose",                                                   //choose
        "if",                                                       //if
        "copy",                                                     //copy
        "node-name",                                                //node-name
        "script",                                                   //script
        "eval",                                                     //eval
        "element",                                                  //element
        "attribute",                                                //attribute
        "text",                                                     //text
        "cdata",                                                    //cdata
        "entity-ref",                                               //entity-ref
        "pi",                                                       //pi
        "comment",                                                  //comment
        "doctype",                                                  //doctype
        "select",                                                   //select
        "match",                                                    //match
        "test",                                                     //test
        "language",                                                 //language
        "JScript",                                                  //JScript
        "VBScript",                                                 //VBScript
        "XML",                                                      //xml
        "no-entities",                                              //no-entities
        "order-by",                                                 //order-by
        "attributes",                                               //attributes
        "name",                                                     //name attribute name
        "SYSTEM",                                                   //system attribute name
        "PUBLIC",                                                   //public attribute name
    };
}
