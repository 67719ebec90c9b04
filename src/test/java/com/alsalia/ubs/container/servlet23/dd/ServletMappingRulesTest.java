/*
 * Checks which servlet mapping a request path inside a web app selects, how a path mapping splits
 * the path, and the regular-expression helpers of RegExpUtils. The mappings helper registers one
 * mapping per pattern and names each mapping after its pattern, so nameFor can report which
 * pattern won, or null when none matched.
 */
package com.alsalia.ubs.container.servlet23.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tellabex.common.regexp.RegExpUtils;

import org.junit.Test;

/** How a request path inside a web app picks its servlet mapping, and the regular expressions of the mappings. */
public class ServletMappingRulesTest
{
	static ServletMappings mappings(String... patterns)
	{
		// The collection is built with a null argument, so only the mapping rules are exercised.
		ServletMappings mappings = new ServletMappings(null);
		for (String pattern : patterns)
		{
			ServletMapping mapping = mappings.createServletMapping();
			mapping.setName(pattern);
			mapping.setURLPattern(pattern);
			mappings.putServletMapping(mapping);
		}
		return mappings;
	}

	static String nameFor(ServletMappings mappings, String path)
	{
		ServletMapping mapping = mappings.getServletMappingForPath(path);
		return mapping == null ? null : mapping.getName();
	}

	@Test
	public void exactThenLongestPathThenExtensionThenDefault()
	{
		// Worked cases: /catalog matches exactly, /catalog/books/12 takes the longest path prefix,
		// /cart/order.do falls back to the extension, and /cart/view falls back to the default
		// mapping "/".
		ServletMappings mappings = mappings("/catalog", "/catalog/*", "/catalog/books/*", "*.do", "/");
		assertEquals("/catalog", nameFor(mappings, "/catalog"));
		assertEquals("/catalog/*", nameFor(mappings, "/catalog/pens"));
		assertEquals("/catalog/books/*", nameFor(mappings, "/catalog/books/12"));
		assertEquals("/catalog/*", nameFor(mappings, "/catalog/order.do"));
		assertEquals("*.do", nameFor(mappings, "/cart/order.do"));
		assertEquals("/", nameFor(mappings, "/cart/view"));
		// Without a default mapping, a path that no pattern matches gives null.
		assertNull(nameFor(mappings("/catalog/*"), "/cart"));
	}

	@Test
	public void pathMappingSplitsServletPathAndPathInfo()
	{
		ServletMapping mapping = mappings("/catalog/*").getServletMappingForPath("/catalog/books/12");
		assertEquals("/catalog", mapping.getServletPath("/catalog/books/12"));
		assertEquals("/books/12", mapping.getPathInfo("/catalog/books/12", "/catalog"));
		// When the path equals the servlet path, no path info is left, and null is returned rather
		// than an empty string.
		assertNull(mapping.getPathInfo("/catalog", "/catalog"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyPatternIsRefused()
	{
		mappings("");
	}

	@Test
	public void regularExpressionsMatchWholePathsAndSubstituteGroups()
	{
		assertTrue(RegExpUtils.isMatch("/item/[0-9]+", "/item/42"));
		// A match must cover the whole path, so the trailing /x fails.
		assertFalse(RegExpUtils.isMatch("/item/[0-9]+", "/item/42/x"));
		assertEquals("show-42", RegExpUtils.substitute("/item/([0-9]+)", "/item/42", "show-$1"));
		assertEquals("a-b-c", RegExpUtils.substituteAll("/", "a/b/c", "-"));
		// A pattern that cannot be compiled gives null instead of an exception.
		assertNull(RegExpUtils.getRegExp("(unclosed"));
	}
}
