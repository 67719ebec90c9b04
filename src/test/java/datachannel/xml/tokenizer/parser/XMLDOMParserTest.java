/*
 * Loads small XML strings through Document.loadXML and checks what the parser reports: an error's
 * reason and line, an undefined entity that throws only when the single flag is true, DTD defaults
 * and content models, and schema checks turned on by setValidateWithSchema(true). Every test makes
 * its own Document, so no state passes between tests.
 */
package datachannel.xml.tokenizer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import datachannel.xml.om.Document;
import datachannel.xml.tokenizer.TokenizerException;

import org.junit.Test;

public class XMLDOMParserTest
{
	/**
	 * Internal DTD: note needs a to and then a body, id is required, and prio defaults to "low";
	 * the final newline starts the appended element on a line of its own.
	 */
	private static final String NOTE_DTD = "<?xml version=\"1.0\"?>\n<!DOCTYPE note [\n"
		+ "<!ELEMENT note (to,body)>\n<!ELEMENT to (#PCDATA)>\n<!ELEMENT body (#PCDATA)>\n"
		+ "<!ATTLIST note id ID #REQUIRED prio CDATA \"low\">\n]>\n";

	@Test
	public void syntaxErrorGivesLineAndReason()
	{
		Document doc = new Document(false);
		try {
			// The b element is closed by </a> on the string's second line, which is why getLine
			// gives 2.
			doc.loadXML("<a>\n<b>text</a>");
			fail();
		} catch (TokenizerException e) {
			assertEquals("Invalid End-Tag!", e.getReason());
			assertEquals(2, e.getLine());
			// The same exception object is also kept as the document's parse error.
			assertSame(e, doc.getParseError());
		}
	}

	@Test
	public void undefinedEntityIsAParseErrorWhenValidating()
	{
		Document doc = new Document(true);
		try {
			doc.loadXML("<a>\n\n&nothing;</a>");
			fail();
		} catch (XMLParseException e) {
			assertEquals("EntityRef 'nothing' is not defined.", e.getReason());
			assertEquals(3, e.getLine());
		}
	}

	@Test
	public void undeclaredEntityReferenceKeepsTheTextAfterIt()
	{
		Document doc = new Document(false);
		doc.loadXML("<a>x&foo;y</a>");
		// With the flag false nothing is thrown, and the last child of a holds "y" alone, the text
		// after the reference.
		assertEquals("y", doc.getDocumentElement().getLastChild().getNodeValue());
	}

	/** Validation against a DTD while parsing. */
	@Test
	public void dtdValidationAddsDefaultsAndRejectsBadContent()
	{
		Document doc = new Document(true, true);
		doc.loadXML(NOTE_DTD + "<note id=\"n1\"><to>Bob</to><body>Hi</body></note>");
		// prio is not written in the source, so "low" comes from the ATTLIST default.
		assertEquals("low", doc.getDocumentElement().getAttribute("prio"));

		try {
			new Document(true, true).loadXML(NOTE_DTD + "<note id=\"n1\"><to>Bob</to></note>");
			fail();
		} catch (ValidateException e) {
			assertEquals("note must have a child named body", e.getReason());
		}
	}

	@Test
	public void dtdValidationAcceptsANestedGroup()
	{
		Document doc = new Document(true, true);
		doc.loadXML("<?xml version=\"1.0\"?>\n<!DOCTYPE note [\n<!ELEMENT note (to, (cc, body))>\n"
			+ "<!ELEMENT to (#PCDATA)>\n<!ELEMENT cc (#PCDATA)>\n<!ELEMENT body (#PCDATA)>\n]>\n"
			+ "<note><to>Bob</to><cc>Ann</cc><body>Hi</body></note>");
		assertEquals("note", doc.getDocumentElement().getNodeName());
	}

	/** Validation against an XML-Data schema while parsing. */
	@Test
	public void schemaValidationRejectsAMissingRequiredAttribute()
	{
		Document doc = new Document(true, true);
		doc.setValidateWithSchema(true);
		try {
			// The default namespace names the schema by a relative path, and this note has no id
			// attribute.
			doc.loadXML("<note xmlns=\"samples/datachannel/note-schema.xml\"><to>Bob</to><body>Hi</body></note>");
			fail();
		} catch (ValidateException e) {
			assertEquals("attribute 'id' is required for element 'note'.", e.getReason());
		}
	}

	@Test
	public void schemaValidationRejectsAMissingChildOfASequence()
	{
		Document doc = new Document(true, true);
		doc.setValidateWithSchema(true);
		try {
			doc.loadXML("<note xmlns=\"samples/datachannel/note-schema.xml\" id=\"n1\"><to>Bob</to></note>");
			fail();
		} catch (ValidateException e) {
			assertEquals("note must have a child named body", e.getReason());
		}
	}
}
