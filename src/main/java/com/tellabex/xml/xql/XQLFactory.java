/*
 * Compiles a query string in two passes. A character scanner pushes one token per step onto a
 * stack. The stack is then unwound from the last token to the first, and each step is chained to
 * the one built after it. The result is a list of ISearchElement steps linked through chain 0,
 * whose head runs first. Bracketed filters are compiled recursively through Query, so a filter's
 * steps form their own chain.
 */
package com.tellabex.xml.xql;

import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;

import org.w3c.dom.Node;

class XQLFactory
{

	/**
	 * Token kinds; only SEARCH_TOK and CONTEXT_TOK change how the second pass builds the chain.
	 */
	static final int DESCEND_TOK=0;
	static final int SEARCH_TOK=1;
	static final int CONTEXT_TOK=2;
	static final int NODENAME_TOK=3;
	static final int SUBQUERY_TOK=4;
	static final int ATTRIBUTE_TOK=5;
	static final int DOCCONTEXT_TOK=6;
	static final int VALUE_TOK=7;
	
	/**
	 * value keeps the token's source text. searchElement is the step to run; it is null for '/'
	 * and '.' tokens, which the second pass handles itself.
	 */
	class XQLToken
	{
		int tokenid;
		String value;
		ISearchElement searchElement;

		XQLToken(int tokid)
		{
			this(tokid,null,null);
		}
		
		XQLToken(int tokid,String val,ISearchElement el)
		{
			tokenid=-1;
			value=null;
			tokenid=tokid;value=val;
			searchElement = el;
		}
	}

	ISearchElement compile (String query) throws IOException
	{
		Stack s = new Stack();
		StringReader sr = new StringReader(query);
		int lookahead=0;
		int c=0;
		int state=0;
		ISearchElement compiledQuery = null;
		// detect if doc context specifier
		lookahead = sr.read();
		if(lookahead=='/')
			s.push(new XQLToken(DOCCONTEXT_TOK,"/",new DocumentContextSpecifier()));
		// c is the character being handled and lookahead the next one. Branches that consume more
		// input leave lookahead on the first unconsumed character, and the loop ends once
		// lookahead reaches end of input.
		do
			{
				c=lookahead;
				lookahead = sr.read();
				switch(state)
				{
				case 0:
					switch(c)
					{
					case '\t':
					case ' ':
						// skip whitespace
						break;

					case '/':
						// '//' consumes both slashes: "//book" pushes a DescendantTraversal and
						// then the name step.
						if(lookahead=='/')
						{
							s.push(new XQLToken(DESCEND_TOK,"//",new DescendantTraversal()));
							lookahead = sr.read();
							break;
						}
						else
						{
							s.push(new XQLToken(SEARCH_TOK));
						}
						break;
							
					case '.':
						s.push(new XQLToken(CONTEXT_TOK));
						break;
						
					// Attribute names take letters, digits, '*', ':', '-' and '_'. Afterwards
					// lookahead is reset to the first character after the name.
					case '@':
						StringBuffer ab = new StringBuffer();
						c=lookahead;
						lookahead = sr.read();
						while((c>='a' && c<='z') ||
							(c>='A' && c<='Z') ||
							(c>='0' && c<='9') ||
							c=='*' || c==':' || c=='-' || c=='_')
						{
							ab.append( (char)c);
							c=lookahead;
							if((c>='a' && c<='z') ||
							(c>='A' && c<='Z') ||
							(c>='0' && c<='9') ||
							c=='*' || c==':' || c=='-' || c=='_')
							{
								lookahead = sr.read();
							}
						}
						lookahead = c;
						s.push(new XQLToken(ATTRIBUTE_TOK, 
							new String(ab), new AttributeSearch( new String(ab))));
						break;
	
					case '[':
						// start of subquery.  Find matching close
						// compile the subquery and annotate the
						// subquery type
						StringBuffer subquery = new StringBuffer();
						c=lookahead;
						// Brackets don't nest: the first ']' or end of input ends the filter. In
						// "book[author]/title", "author" is compiled as its own Query.
						while(c!=']' && c!=-1)
						{
							subquery.append((char)c);
							c=sr.read();
						}
						lookahead = sr.read();
						// A filter that fails to compile throws IllegalArgumentException out of
						// this compile.
						Query q = new Query(new String(subquery));

						SubquerySearch sq =	new SubquerySearch();
						sq.addChain(q.m_compiledSearch);
						s.push(new XQLToken(SUBQUERY_TOK,new String(subquery),sq));
						break;

					case '=':
						// ="v" or ='v': keeps the node whose value is v
						StringBuffer vb = new StringBuffer();
						// The character after '=' acts as the quote and the value runs to its next
						// occurrence, so ="8" gives the value 8.
						int quote = lookahead;
						c=sr.read();
						while(c!=quote && c!=-1)
						{
							vb.append((char)c);
							c=sr.read();
						}
						lookahead = sr.read();
						s.push(new XQLToken(VALUE_TOK,new String(vb),new ElementValueSearch(new String(vb))));
						break;
						default:
							// Any other character starts an element name. The loop stops with
							// lookahead on the first character after the name, as in "book[" where
							// '[' is handled next.
							StringBuffer sb = new StringBuffer();
								while((c>='a' && c<='z') || 
									(c>='A' && c<='Z') ||
									(c>='0' && c<='9') ||
									c=='*' || c==':' || c=='-' || c=='_')
								{
									sb.append( (char)c);
									c=lookahead;
									if((c>='a' && c<='z') || 
									(c>='A' && c<='Z') ||
									(c>='0' && c<='9') ||
									c=='*' || c==':' || c=='-' || c=='_')
									{
										lookahead = sr.read();
									}
								}
								s.push(new XQLToken(NODENAME_TOK, new String(sb),
									new ElementSearch( 
									Node.ELEMENT_NODE,new String(sb))));
						break;

					} // switch on the current character
					break;
				}
			}
			while(lookahead!=-1);

	
	
	// Popping the last token first lets each step receive the already-built remainder as its
	// chain. "/bookstore/book" becomes DocumentContextSpecifier, then ElementSearch(bookstore),
	// then ElementSearch(book), with the separators dropped.
	while(s.empty()!=true)
		{
			ISearchElement thisElement=null;
			XQLToken t = (XQLToken)s.pop();
			thisElement = t.searchElement;
			
			switch(t.tokenid)
			{
				case SEARCH_TOK:
					// A '/' separator carries no step, because stack adjacency already means
					// chaining.
					continue;
				// '.' is the context itself: the steps after it run from the same node, and alone
				// it yields the context (a DocumentContextSpecifier with no chain does that).
				case CONTEXT_TOK:
					if(compiledQuery!=null)
						continue;
					thisElement = new DocumentContextSpecifier();
					break;
			}

			// For a SubquerySearch this becomes chain 1, since its filter already sits at chain 0.
			if(compiledQuery!=null)
				thisElement.addChain(compiledQuery);
			compiledQuery = thisElement;
			t=null;
			thisElement=null;
		}
	// The result is null when no token was pushed, for example a query of only spaces, which Query
	// reports as a failed compile.
	return compiledQuery;
	}

}
