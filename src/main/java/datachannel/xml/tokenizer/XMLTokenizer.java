/*
 * Turns a character stream into XML tokens using one character of lookahead. nextToken classifies
 * what starts at lookahead, using tokenContext to decide. It consumes any markup delimiter or
 * keyword and returns a token code, leaving lookahead on the payload. The caller then calls the
 * matching next* reader, which collects text up to a terminator and usually leaves that terminator
 * as lookahead for the following nextToken. tagNames tracks open elements across nextStartTagName,
 * nextEndTagName and the "/>" branch of nextToken, while encoding, set by nextXMLDeclData,
 * controls the extra checks in validatePCData. Every read goes through advance, which falls back
 * through the scanners stack when a pushed source is exhausted.
 */
package datachannel.xml.tokenizer;

import datachannel.xml.util.IXMLInputScanner;
import datachannel.xml.util.IXMLInputStream;
import datachannel.xml.util.XMLInputScanner;

import java.util.Hashtable;
import java.util.Stack;

/**
 * This base class of XML tokenizer contains low-level tasks of parsing: text processing, token management.
 * That low-level processing is done classical one-lookahead way.
 *
 */
public abstract class XMLTokenizer implements IXMLTokenizer, IXMLTokenType, IXMLErrors {
    /**
     * Map for predefined entities (&lt;, &gt;, &amp;, &quot;, &apos;)<br>
     */
    public static final Hashtable predefinedEntities = new Hashtable();

    static {
        // Keys are the names written between '&' and ';', and each value is the single Character
        // the name stands for, so "amp" gives '&'. The map is static, so every tokenizer instance
        // shares it.
        predefinedEntities.put("amp", new Character('&'));
        predefinedEntities.put("lt", new Character('<'));
        predefinedEntities.put("gt", new Character('>'));
        predefinedEntities.put("quot", new Character('\"'));
        predefinedEntities.put("apos", new Character('\''));
    }

    /**
     * Encoding given in the XML declaration.
     */
    protected String encoding = null;

    /**
     * standalone indicator.
     */
    protected boolean standalone = false;

    /**
     * Whether this tokenizer preserves whitespaces or not.
     */
    protected boolean preserveWhitespace = false;

    /**
     * Whether this tokenizer does validation during parsing or not.
     */
    protected boolean validateOnParse = false;

    /**
     * Whether this tokenizer throws an exception when its output disagrees with the DTD or not.
     */
    protected boolean throwValidateException = false;

    /**
     * Root Element name of the document to parse.
     */
    protected String rootElementName = null;

    /**
     * Names of the currently open Elements.
     */
    protected Stack tagNames = null;

    /**
     * Reference to scanner of this tokenizer.<br>
     *
     * @see datachannel.xml.util.IXMLInputScanner
     * @see datachannel.xml.util.XMLInputScanner
     */
    protected IXMLInputScanner scanner = null;

    /**
     * Stack for other scanners while handling external DTD or external PE's replacement text.<br>
     * If the document has no external DTD or this tokenizer does not handle parameter entity, this is bulk.<br>
     *
     * @see datachannel.xml.util.IXMLInputScanner
     * @see datachannel.xml.util.XMLInputScanner
     */
    protected Stack scanners = new Stack();

    /**
     * one-character lookahead.
     */
    protected int lookahead = -1;

    /**
     * Type of the token that current lookahead belongs to.
     */
    protected int token = -1;

    /**
     * Context of the token that current lookahead belongs to.<br>
     */
    protected int tokenContext = -145;

    /**
     * Current document has DOCTYPE declaration or not.<br>
     */
    protected boolean hasDTD = false;

    /**
     * Retrieves next data included within balanced quotation of the argument given.<br>
     *
     * @param quote a kind of the quotation to be balanced.
     * @return     data in quotations.
     */
    public String nextDataInQuotes(int quote) {
        StringBuffer data = new StringBuffer();

        // Precondition: lookahead sits on the opening quote, and this advance skips it. The loop
        // stops on the matching closing quote and leaves it unconsumed, so 'abc' yields abc and
        // the caller must advance past the quote itself.
        advance();
        while (lookahead != quote) {
            // End of input before the closing quote is an error, so partial data is never
            // returned.
            if (lookahead == -1) {
                throw new TokenizerException("Illegal use of " + (char) quote);
            }
            data.append((char) lookahead);
            advance();
        }
        return data.toString();
    }

    /**
     * Retrieves comment data. beginning sequence "&lt;!--" should be skipped.<br>
     *
     * @return    comment data including whitespaces.
     */
    public String nextCommentData() {
        StringBuffer data = new StringBuffer();

        // A three-character window: lookback and present trail lookahead by two and one.
        // Precondition: lookahead is the first character after "<!--". Text is always appended
        // from lookback, so the characters still held in the window are never emitted.
        int lookback = -1;
        int present = -1;

        if (lookahead != -1) {
            lookback = lookahead;
            advance();

            if (lookahead != -1) {
                present = lookahead;
                advance();
            }
        }
		while (lookahead != -1) {
			// A "--" in the window ends the comment and must be followed by '>'. Trace for a-->:
			// the window a,-,- appends 'a' and shifts to -,-,>, which advances past '>' and
			// returns "a".
			if (lookback == '-' && present == '-') {
                if (lookahead != '>') {
                    throw new TokenizerException("Illegal string '--' in the Comment!", scanner);
                }
                advance();
                return data.toString();
            }

            data.append((char) lookback);
            lookback = present;
            present = lookahead;
            advance();
        }

        // Reached when input ends inside the comment; this is an error unless the window's last
        // two characters were '-' and '>'.
        if (lookahead == -1 && (present != '>' || lookback != '-')) {
            throw new TokenizerException("Syntax error: expected '-->' to end a Comment");
        }

        return data.toString();
    }

    /**
     * Skips whitespace.<br>
     */
    public void skipWhitespaces() {
        // Leaves lookahead on the first non-whitespace character, or on -1 at end of input.
        while (Character.isWhitespace((char) lookahead) && lookahead != -1) {
            advance();
        }
    }

    /**
     * Validates PCDATA as a capable character set of XML(UNICODE).<br>
     *
     * @param pcdata the pcdata to be validated.
     */
    public void validatePCData(String pcdata) {
        // The '>' check applies only when the current token is -52 or -46. The third exception
        // argument is counted from the end of the text: for "ab>c" it is 4 - 2 + 1 = 3.
        if ((token == -52 || token == -46) && (pcdata.indexOf('>') != -1)) {
            throw new TokenizerException("Syntax error: found '>' in the text.",
                    scanner,
                    pcdata.length() - pcdata.indexOf('>') + 1);
        }

        int iFormFeed = -1;
        // Any form feed rejects the text, whatever the current token type.
        iFormFeed = pcdata.indexOf('\f');
        if (iFormFeed != -1) {
            throw new TokenizerException("Form feed is not allowed here!",
                    scanner,
                    pcdata.length() - iFormFeed + 1);
        }

        int iEF;
        int iED;
        int iF7;
        // Runs only when the declared encoding is exactly the string UTF8. Each check looks at the
        // first occurrence of its lead value only and compares the two chars that follow it.
        if ("UTF8".equals(encoding)) {
            iEF = pcdata.indexOf(0xEF);
            if (iEF != -1 && pcdata.charAt(iEF + 1) == 0xBF &&
                    (pcdata.charAt(iEF + 2) == 0xBF || pcdata.charAt(iEF + 2) == 0xBE)) {
                throw new TokenizerException("Illegal character found around ",
                        scanner,
                        pcdata.length() - iEF + 1);
            }
            iED = pcdata.indexOf(0xED);
            if (iED != -1 && (pcdata.charAt(iED + 1) == 0xA0 || pcdata.charAt(iED + 1) == 0xB0)
                    && pcdata.charAt(iED + 2) == 0x80) {
                throw new TokenizerException("Illegal character found around ",
                        scanner,
                        pcdata.length() - iED + 1);
            }
            iF7 = pcdata.indexOf(0xF7);
            if (iF7 != -1 && pcdata.charAt(iF7 + 1) == 0x80 && pcdata.charAt(iF7 + 2) == 0x80) {
                throw new TokenizerException("Illegal character found around ",
                        scanner,
                        pcdata.length() - iF7 + 1);
            }
        }
    }

    /**
     * Returns token type of the lookahead.<br>
     *
     * @return     token type (integer constants).
     */
    public int nextToken() {
        // in case end of file found
        if (lookahead == -1) {
            // The token is stored as well as returned, so that later calls such as validatePCData
            // can read it.
            token = -1;
            return token;
        }

        // Whitespace is kept only when preserveWhitespace is set and tokenContext still has its
        // initial value -145. In every other case it is skipped before classifying.
        if (!preserveWhitespace || tokenContext != -145) {
            skipWhitespaces();
            if (lookahead == -1) {
                token = -1;
                return token;
            }
        }

        if (lookahead == '<') {
            // In contexts -135 and -110 a '<' can only open a CDATA section; any other '<' there
            // is plain character data.
            if (tokenContext == -135 || tokenContext == -110) {
                advance();
                // _isComing starts matching at the current '!'. On success the whole "![CDATA[" is
                // consumed and lookahead rests on the section's first character.
                if (lookahead == '!' && _isComing("![CDATA[")) {
                    token = -14;
                } else {
                    // Hands the character after '<' back to the scanner and restores '<' as
                    // lookahead, so the caller reads the '<' as text. For "<a" the result is token
                    // -52, with lookahead '<' and 'a' read next.
                    scanner.backup(lookahead);
                    /*
                                 * this is just a Char.
                                 */
                    lookahead = '<';
                    token = -52;
                }
            } else {
                // Consumes '<'; the character after it selects the kind of markup.
                advance();
                /*
                         * left bracket
                         */
                switch (lookahead) {
                    case '!':
                        /*
                                 * DTD or CONDITIONAL_SECTION
                                 */
                        advance();
                        // After "<![" either a CDATA section or a conditional section follows.
                        if (lookahead == '[') {
                            /*
                        * CONDITIONAL_SECTION
                        */
                            advance();
                            if (_isComing("CDATA[")) {
                                token = -14;
                            } else {
                                skipWhitespaces();
                                // Lookahead is left on the '%' for the caller.
                                if (lookahead == '%') {
                                    token = -18;
                                } else if (_isComing("IGNORE")) {
                                    token = -30;
                                } else if (_isComing("INCLUDE")) {
                                    token = -32;
                                } else {
                                    throw new TokenizerException("Unrecognized token following a '<![' sequence!", scanner);
                                }
                            }
                        } else if (_isComing("--")) {
                            // _isComing consumed "--", so lookahead is the comment's first
                            // character, as nextCommentData requires.
                            token = -16;
                        } else if (_isComing("DOCTYPE")) {
                            /*
                        * in this context, '[' is delimiter of markup,
                        * instead of CONDITIONAL_SECTION
                        */
                            if (tokenContext != -145) {
                                /*
                         * DOCTYPE declaration must be in the prolog of the document!
                         */
                                throw new TokenizerException("DOCTYPE declaration must be in the prolog of the document!", scanner);
                            }
                            // Only the initial -145 context accepts DOCTYPE. Switching to -115
                            // makes ']' end the internal subset, '[' open it, and '%' be consumed
                            // as the start of a parameter entity reference.
                            hasDTD = true;
                            tokenContext = -115;
                            token = -20;
                        } else if (_isComing("ELEMENT")) {
                            // ELEMENT and ATTLIST leave tokenContext unchanged, unlike ENTITY and
                            // NOTATION.
                            token = -22;
                        } else if (_isComing("ATTLIST")) {
                            token = -10;
                        } else if (_isComing("ENTITY")) {
                            // In the -130 context, '%' yields token 37 without being consumed, and
                            // other plain characters are reported as name token -29.
                            tokenContext = -130;
                            token = -28;
                        } else if (_isComing("NOTATION")) {
                            tokenContext = -140;
                            token = -38;
                        } else {
                            throw new TokenizerException("Unrecognized token following a '<!' sequence!", scanner);
                        }
                        break;
                    case '/':
                        /*
                                 * Maybe an End Tag.
                                 */
                        advance();
                        /*
                        * In case of </>
                        */
                        if (lookahead == '>') {
                            throw new TokenizerException("Sytax error: end tag like '</>' is not allowed!", scanner);
                        }
                        // Lookahead rests on the first character of the end tag's name, ready for
                        // nextEndTagName.
                        tokenContext = -125;
                        token = -26;
                        break;
                    case '?':
                        advance();
                        // Whitespace right after "<?" means no target name follows directly.
                        if (Character.isWhitespace((char) lookahead)) {
                            throw new TokenizerException("Syntax error in the PI!", scanner);
                        }
                        // Lookahead rests on the first character of the PI target, as nextPITarget
                        // expects.
                        token = -42;
                        break;
                    default:
                        /*
                                 * Maybe an Empty Element Tag or a Start Tag.
                                 */
                        if (Character.isWhitespace((char) lookahead)) {
                            throw new TokenizerException("Syntax error: expected tag name.", scanner);
                        }
                        // The name stack is created on the first start tag. Once it exists, an
                        // empty stack means the root element has already closed, so any further
                        // element is rejected; this also keeps rootElementName from being set more
                        // than once.
                        if (tagNames == null) {
                            tagNames = new Stack();
                        } else if (tagNames.empty()) {
                            throw new TokenizerException("Sytax error: illegal Element out of the root Element!", scanner);
                        }

                        // In context -150 later plain characters are read as attribute names
                        // (-12), and "/>" closes the tag.
                        tokenContext = -150;
                        token = -46;
                }
            }
        } else if (_isComing("SYSTEM")) {
            // These keywords are tried in every context and take precedence over the
            // single-character cases below.
            token = -50;
        } else if (_isComing("PUBLIC")) {
            token = -44;
        } else if (_isComing("NDATA")) {
            token = -36;
        } else if (lookahead == ']') {
            // In the -115 context ']' closes the internal subset. The character right after it
            // must be '>', and lookahead is left on that '>'.
            if (tokenContext == -115) {
                skipWhitespaces();
                advance();
                if (lookahead != '>') {
                    throw new TokenizerException("Syntax error: expected '>' to end DTD.", scanner);
                }
                token = 93;
            } else {
                token = -52;
            }
        } else if (lookahead == '%') {
            // In entity declarations '%' is reported as token 37 and left as lookahead. In -115
            // and -135 it is consumed, and token -40 leaves lookahead on the parameter entity
            // name.
            if (tokenContext == -130) {
                token = 37;
            } else if (tokenContext == -115 || tokenContext == -135) {
                advance();
                token = -40;
            } else {
                token = -52;
            }
        } else if (lookahead == '\'' || lookahead == '\"') {
            // Outside context -120 the quote character itself is returned as the token type, so a
            // caller can pass it on as the closing quote to nextDataInQuotes or
            // nextTextInAttribute.
            if (tokenContext == -120) {
                token = -52;
            } else {
                token = lookahead;
            }
        } else if (lookahead == '/') {
            // Inside a start tag, '/' must be directly followed by '>'. The name pushed by
            // nextStartTagName is popped because an empty-element tag has no end tag, and
            // lookahead is left on '>'.
            if (tokenContext == -150) {
                advance();
                if (lookahead != '>') {
                    throw new TokenizerException("Illegal character, '/', found in Start-Tag!", scanner);
                }
                tagNames.pop();
                token = -24;
            } else {
                token = -52;
            }
        } else if (lookahead == '[') {
            // '[' opens markup only in context -115; everywhere else it is character data.
            if (tokenContext == -115) {
                token = -34;
            } else {
                token = -52;
            }
        } else if (lookahead == '>') {
            // '>' is a character-data token in context -110 and token 62 elsewhere; in both cases
            // it is left unconsumed.
            if (tokenContext == -110) {
                token = -52;
            } else
                token = 62;
        } else if (lookahead == '&') {
            // '&' is consumed, so lookahead is on the reference name, ready for
            // nextEntityReferenceName.
            token = 38;
            advance();
        } else {
            // Any other character is a name inside a start tag (-150) or an entity declaration
            // (-130), and character data in every other context.
            switch (tokenContext) {
                case -150:
                    /*
                             * different Character is regarded as a name of an attribute name
                             */
                    token = -12;
                    break;
                case -130:
                    /*
                             * different Character other than '%' is regarded as a name of a General Entity name
                             */
                    token = -29;
                    break;
                default:
                    token = -52;
            }
        }

        return token;
    }

    /**
     * Checks if the argument sting is coming.<br>
     *
     * @param target    the sting that is expected to be coming.
     * @return         a boolean value indicating whether the sting is coming or not.
     */
    protected final boolean _isComing(String target) {
        // Consumes target only on a full match; otherwise the input is rewound so the next test
        // sees the same characters, which lets keywords be tried one after another. For target
        // "ELEMENT" on input "ENTITY", 'E' matches and 'N' fails at index 1. 'N' goes back to the
        // scanner and 'E' is restored as lookahead.
        boolean result = false;

        /*
         * maximum lenght of comparable characters.
         */
        char[] temp = new char[16];
        int index = 0;
        int length = target.length();

        // On a match, advance reads the next character. On a mismatch lookahead is not advanced,
        // so temp[index] holds the character that is still current.
        for (; index < length; index++) {
            temp[index] = (char) lookahead;
            if (temp[index] == target.charAt(index)) {
                advance();
            } else {
                break;
            }
        }
        // On success lookahead is left on the first character after target.
        if (index == length && temp[index - 1] == target.charAt(index - 1)) {
            result = true;
        } else if (index > 0) {
            // After a partial match, characters 1 through index go back to the scanner, including
            // the current lookahead, and lookahead returns to temp[0]. With no match at all (index
            // 0) nothing was read, so nothing changes.
            for (int i = 1; i <= index; i++) {
                scanner.backup(temp[i]);
            }
            lookahead = temp[0];
        }
        return result;
    }

    /**
     * Retrieves end tag name.<br>
     *
     * @return    end tag name.
     */
    public String nextEndTagName() {
        StringBuffer name = new StringBuffer();

        // The name ends at whitespace or '>', and that character stays as lookahead.
        while (true) {
            if (Character.isWhitespace((char) lookahead)) {
                break;
            } else if (lookahead == '>') {
                break;
            } else if (lookahead == -1) {
                throw new TokenizerException("Syntax error in </" + name);
            }

            name.append((char) lookahead);
            advance();
        }
        String tagName = name.toString();
        // The end tag must name the most recently opened element. With a and then b open, </b>
        // pops b, while </a> at that point throws.
        if (!tagNames.empty()) {
            validateName(tagName);
            if (tagName.equals((String) tagNames.peek())) {
                tagNames.pop();
                // Whitespace after the name is skipped, so lookahead sits on the closing '>'.
                skipWhitespaces();
            } else {
                throw new TokenizerException("Invalid End-Tag!", scanner);
            }
        } else {
            throw new TokenizerException("Invalid End-Tag!", scanner);
        }
        return tagName;
    }

    /**
     * Returns the name of an EntityReference.<br>
     *
     * @return    the name of an EntityReference.
     */
    public String nextEntityReferenceName() {
        StringBuffer name = new StringBuffer();

        while (true) {
            // Reads up to ';' and leaves lookahead on it, unconsumed.
            if (lookahead == ';') {
                break;
            } else if (lookahead == -1) {
                throw new TokenizerException("Syntax error: expected semi colon character!");
            }
            name.append((char) lookahead);
            advance();
        }

        String entityReferenceName = name.toString();
        // Names starting with '#' skip the name check here.
        if (entityReferenceName.charAt(0) != '#') {
            validateName(entityReferenceName);
        }
        return entityReferenceName;
    }

    /**
     * Validates name string as a capable character set of XML(UNICODE).<br>
     *
     * @param name    the name to be validated.
     */
    public static void validateName(String name) {
        // Only the first character is checked, and an empty name passes. Character.isLetter
        // accepts any Unicode letter, so "é1" passes while "1a" and "-x" throw.
        if (name.length() > 0) {
            /*
             * only the first character is checked: it should be a letter, '_' or ':'.
             */
            char firstLetter = name.charAt(0);
            if (!Character.isLetter(firstLetter) && firstLetter != '_' && firstLetter != ':') {
                throw new TokenizerException("A name was started with an invalid character., '" + name + "'.");
            }
        }
    }

    /**
     * Retrieves Processing Instruction data.<br>
     *
     * @return          current PI data.
     */
    public String nextPIData() {
        StringBuffer piData = new StringBuffer();

        // present trails lookahead by one so that "?>" can be detected, and the '?' is never
        // appended. For "ab?>" the result is "ab", and lookahead is left on '>' for nextToken to
        // report.
        int present = lookahead;
		while (lookahead != -1) {
			advance();
            if (present == '?' && lookahead == '>') {
                return piData.toString();
            }
            piData.append((char) present);
            present = lookahead;
        }

        if (lookahead == -1 && present != '>') {
            throw new TokenizerException("A PI was not ended correctly. Expected '?>'!");
        }
        return piData.toString();
    }

    /**
     * Retrieves a tag name of a start tag.<br>
     *
     * @return    start tag name.
     */
    public String nextStartTagName() {
        StringBuffer name = new StringBuffer();

        // Stops at whitespace, '/' or '>', leaving that character as lookahead for nextToken or
        // nextAttributeName.
        while (true) {
            if (Character.isWhitespace((char) lookahead)) {
                break;
            } else if (lookahead == '/' || lookahead == '>') {
                break;
            } else if (lookahead == -1) {
                throw new TokenizerException("Syntax error in <" + name);
            }
            name.append((char) lookahead);
            advance();
        }
        String tagName = name.toString();
        validateName(tagName);
        // Precondition: nextToken has already created tagNames. The first name pushed onto the
        // empty stack becomes rootElementName.
        if (tagNames.empty()) {
            rootElementName = tagName;
        }
        // The name is pushed now and later popped either by nextEndTagName or by nextToken on
        // "/>".
        tagNames.push(tagName);

        return tagName;
    }

    /**
     * Retrieves a value of a CDATA section.<br>
     *
     * @return          current CDATASection data.
     */
    public String nextCDATASectionData() {
        StringBuffer data = new StringBuffer();

        // Uses the same three-character window as nextCommentData. The section ends at "]]>", and
        // lookahead moves past the '>'. For "x]]>", the window x,],] appends 'x', then shifts to
        // ],],> and stops with the result "x".
        int lookback = -1;
        int present = -1;

        if (lookahead != -1) {
            lookback = lookahead;
            advance();

            if (lookahead != -1) {
                present = lookahead;
                advance();
            }
        }

        while (true) {
            if (lookahead == -1) {
                break;
            }
            if (lookback == ']' && present == ']' && lookahead == '>') {
                /*
                                 * move forward from ']]>'
                 */
                advance();
                break;
            }

            data.append((char) lookback);
            lookback = present;
            present = lookahead;
            advance();
        }

        if (lookahead == -1) {
            throw new TokenizerException("Syntax error: expected ']]>' to end a CDATASection");
        }

        return data.toString();
    }

    /**
     * Advances the character position.<br>
     */
    public int advance() {
        // When the current scanner is exhausted, popScanner resumes the previous one, so the end
        // of a nested source is invisible to callers. -1 is returned only after the last scanner
        // has been closed and scanner has become null.
        lookahead = scanner.readNext();
        while (lookahead == -1) {
            popScanner();
            if (scanner == null)
                break;
            lookahead = scanner.readNext();
        }
        return lookahead;
    }

    /**
     * Validates character reference.<br>
     *
     * @param isHex current reference is in hex or not.
     * @param charRef        character reference to validate.
     */
    public static void validateCharacterReference(boolean isHex, String charRef) {
        int len = charRef.length();
        if (isHex) {
            // Hex input skips its first two characters, and each remaining one must be 0-9, A-F or
            // a-f. For a string of length 4 only indexes 2 and 3 are checked.
            for (int i = 2; i < len; i++) {
                char ch = charRef.charAt(i);
                if (ch < '0' || (ch > '9' && ch < 'A') || (ch > 'F' && ch < 'a') || ch > 'f') {
                    throw new TokenizerException("Invalid character reference.");
                }
            }
        } else {
            // Decimal input requires every character, from index 0 on, to be a digit. An empty
            // string passes in either mode.
            for (int i = 0; i < len; i++) {
                char ch = charRef.charAt(i);
                if (ch < '0' || ch > '9') {
                    throw new TokenizerException("Invalid character reference.");
                }
            }
        }
    }

    /**
     * Retrieves values of declarations except ENTITY.
     *
     * @return         current declaration's data.
     */
    public String nextDeclData() {
        StringBuffer data = new StringBuffer();

        // Collects declaration text up to the first '>' that lies outside quotes, and leaves
        // lookahead on that '>'.
        skipWhitespaces();
        boolean aposMatched = true;
        boolean quoteMatched = true;

        while (lookahead != -1) {
            // A '"' toggles only while no apostrophe-quoted span is open, and vice versa, so the
            // other quote inside a literal is plain text. For a "x>'y" > the inner '>' and
            // apostrophe are kept, and reading stops at the last '>'.
            if (lookahead == '\"' && aposMatched) {
                quoteMatched = !quoteMatched;
            }
            if (lookahead == '\'' && quoteMatched) {
                aposMatched = !aposMatched;
            }

            if (lookahead == '>' && aposMatched && quoteMatched) {
                break;
            }

            data.append((char) lookahead);
            advance();
        }
        if (lookahead == -1) {
            throw new TokenizerException("Document ended unexpectedly!");
        }
        return data.toString();
    }

    /**
     * Retrieves values of IGNORE or INCLUDE sections.
     *
     * @return         current IGNORE or INCLUDE section's data.
     */
    public String nextConditionalData() {
        // Conditional sections share the "]]>" terminator, so the CDATA reader is reused for them.
        return nextCDATASectionData();
    }

    /**
     * Returns current scanner currently.
     *
     * @return current scanner.
     * @see datachannel.xml.util.IXMLInputScanner
     */
    public IXMLInputScanner getScanner() {
        return scanner;
    }

    /**
     * Sets the spcified scanner to this tokenizer.
     *
     * @param scanner scanner to be set.
     * @see datachannel.xml.util.IXMLInputScanner
     */
    public void setScanner(IXMLInputScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * Pushes specified SystemLiteral into "scanners". Actually, pushes its  scanner to stack "scanners".<br>
     *
     * @param url url of the SystemLiteral.
     * @see datachannel.xml.util.IXMLInputStream
     */
    public void pushScanner(String url) {
        // The current lookahead is handed back to the outer scanner. Once the new source is
        // exhausted and advance pops back, reading resumes at that character.
        scanner.backup(lookahead);
        scanners.push(scanner);
        scanner = new XMLInputScanner(url);
        // Loads the first character of the new source into lookahead.
        advance();
    }

    /**
     * Retrieves the name in a declaration, up to the next whitespace.
     *
     * @return         current declaration's name.
     */
    public String nextDeclName() {
        StringBuffer name = new StringBuffer();

        // The name ends only at whitespace, which stays as lookahead. Reaching end of input first
        // is an error.
        skipWhitespaces();
        while (true) {
            if (Character.isWhitespace((char) lookahead)) {
                break;
            } else if (lookahead == -1) {
                throw new TokenizerException("Document ended unexpectedly!");
            }
            name.append((char) lookahead);
            advance();
        }

        String declName = name.toString();
        validateName(declName);

        return declName;
    }

    /**
     * Reads the XML declaration, taking over its version, encoding and standalone values.
     *
     * @return         data of the XML declaration.
     */
    public String nextXMLDeclData() {
        String xmlDeclData = "";

        // The loop reads name="value" pairs until it reaches '?', updating encoding and standalone
        // along the way.
        scanner.mark();
		while (lookahead != -1) {
			skipWhitespaces();
            if (lookahead == '?') {
                break;
            }
            // nextAttributeName leaves lookahead on the opening quote, which then serves as the
            // closing quote for nextDataInQuotes. The advance after that call steps past the
            // closing quote.
            String name = nextAttributeName();
            String value = nextDataInQuotes(lookahead);
            advance();

            // Only version "1.0" is accepted. standalone becomes true for any value other than
            // "no".
            if (name.equals("version") && !value.equals("1.0")) {
                throw new TokenizerException("Invalid xml version number!", scanner);
            }
            if (name.equals("encoding")) {
                encoding = value;
            }
            if (name.equals("standalone")) {
                standalone = !value.equals("no");
            }
        }
		// scanner.reset() is called on the mark set before the loop; nextPIData then reads the
		// returned text up to "?>".
		scanner.reset();
        advance();

        xmlDeclData = nextPIData();

        return xmlDeclData;
    }

    /**
     * Retrieves attribute name.
     *
     * @return        attribute name.
     */
    public String nextAttributeName() {
        StringBuffer name = new StringBuffer();

        while (true) {
            // The name ends at whitespace, '=' or '>'.
            if (Character.isWhitespace((char) lookahead)) {
                break;
            } else if (lookahead == '=') {
                break;
            } else if (lookahead == '>') {
                break;
            } else if (lookahead == -1) {
                throw new TokenizerException("Syntax error: expected attribute at " + name);
            }

            name.append((char) lookahead);
            advance();
        }

        if (Character.isWhitespace((char) lookahead)) {
            skipWhitespaces();
        }
        // A '>' after the name, even after whitespace, is rejected, so an attribute without a
        // value cannot end a tag.
        if (lookahead == '>') {
            throw new TokenizerException("Illegal character, '>', found in the attribute name!", scanner);
        }

        // With '=', the sign and the whitespace after it are consumed, and lookahead must then be
        // the opening quote, which the caller receives. Without '=', lookahead is left on the next
        // non-whitespace character.
        if (lookahead == '=') {
            advance();
            skipWhitespaces();

            if (lookahead != '\"' && lookahead != '\'') {
                throw new TokenizerException("Syntax error: expected attribute value in \" or '!", scanner);
            }
        }

        String attributeName = name.toString();
        validateName(attributeName);
        return attributeName;
    }

    /**
     * Pushes specified InputStream. Stream should not be URL document. Actually, push scanner encapsulating the stream to stack "scanners".
     *
     * @param in InputStream to be pushed.
     * @see datachannel.xml.util.IXMLInputStream
     */
    public void pushScanner(IXMLInputStream in) {
        // Works like the URL variant, except that the new scanner wraps the given stream.
        scanner.backup(lookahead);
        scanners.push(scanner);
        scanner = new XMLInputScanner(in);
        advance();
    }

    /**
     * Closes current scanner of this tokenizer and returns to the previous one, if any.
     *
     * @see datachannel.xml.util.XMLInputScanner
     */
    public void popScanner() {
        // The current scanner is closed before switching. An empty stack leaves scanner null,
        // which advance treats as the end of all input.
        scanner.close();
        if (scanners.empty()) {
            scanner = null;
        } else {
            scanner = (IXMLInputScanner) scanners.pop();
        }
    }

    /**
     * Returns this spcified value is set within current XML document or not.<br>
     *
     * @return true if standalone is set.
     */
    public boolean getStandalone() {
        return standalone;
    }

    /**
     * Retrieves PI target string.<br>
     *
     * @return           current PI target string.
     */
    public String nextPITarget() {
        StringBuffer name = new StringBuffer();

        // present trails lookahead by one, and the target ends at whitespace or at "?>".
        int present = lookahead;
        while (lookahead != -1) {
            advance();

            if (Character.isWhitespace((char) present) || (present == '?' && lookahead == '>')) {
                break;
            }
            name.append((char) present);
            present = lookahead;
        }

        if (lookahead == -1) {
            throw new TokenizerException("Syntax error in <?" + name);
        }
        /*
                 * Backs up unless "?>" appeared.
                 */
        if (present != ('?')) {
            // When whitespace ended the target, the character after it goes back to the scanner
            // and the whitespace is restored as lookahead. For "<?t data" the target is "t" with
            // lookahead on the space, while for "<?t?>" it is "t" with lookahead on '>'.
            scanner.backup(lookahead);
            lookahead = present;
        }

        String target = name.toString();
        validateName(target);
        return target;
    }

    /**
     * Retrieves text value of an attribute value in given kind of quotation.<br>
     *
     * @param quote a kind of the quotation to be balanced.
     * @return       text in attribute value.
     */
    public String nextTextInAttribute(int quote) {
        StringBuffer data = new StringBuffer();

        // Stops before '&' or the closing quote without consuming it, so the caller can handle a
        // reference and then continue.
        while (lookahead != '&' && lookahead != quote) {
            if (lookahead == -1) {
                throw new TokenizerException("syntax error in text data: expected " + (char) quote);
            }
            data.append((char) lookahead);
            advance();
        }

        return data.toString();
    }

    /**
     * Retrieves text of an entity value up to '&amp;', '%' or the given end character.
     *
     * @param endOfText character that ends the text.
     * @return         text of the entity value.
     */
    public String nextTextInEntity(int endOfText) {
        StringBuffer data = new StringBuffer();

        // Works like nextTextInAttribute, but '%' also stops the text, leaving a parameter entity
        // reference as lookahead.
        while (lookahead != '&' && lookahead != '%' && lookahead != endOfText) {
            if (lookahead == -1) {
                throw new TokenizerException("syntax error in text data: expected " + (char) endOfText);
            }
            data.append((char) lookahead);
            advance();
        }

        return data.toString();
    }

    /**
     * Retrieves text value of an Element.<br>
     *
     * @return         text of this element.
     */
    public String nextText() {
        StringBuffer data = new StringBuffer();

        // Text runs until '&' or '<', which stays as lookahead for nextToken. End of input inside
        // text is an error, so the input cannot end in text.
        while (lookahead != '&' && lookahead != '<') {
            if (lookahead == -1) {
                throw new TokenizerException("syntax error in text data: expected  '<'");
            }
            data.append((char) lookahead);
            advance();
        }

        return data.toString();
    }
}
