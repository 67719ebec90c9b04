/*
 * Stand-in for IBM XML4J (com.ibm.xml.xpointer.XPointerParser), which no registry serves: reads
 * the pointers the project builds, "root()" followed by child steps, as in
 * "root().child(1,B).(2,C)" (a step without a keyword repeats "child"), and at the end an
 * attribute of the element reached, ".attr(name)".
 */
package com.ibm.xml.xpointer;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XPointerParser {

	protected static final Pattern STEP = Pattern.compile("\\.(child)?\\(\\s*(\\d+)\\s*,\\s*([^,()\\s]+)\\s*\\)");
	protected static final Pattern ATTR = Pattern.compile("\\.attr\\(\\s*([^,()\\s]+)\\s*\\)$");

	public XPointerParser() {
	}

	/**
	 * @throws IllegalArgumentException when the text is not such a pointer
	 */
	public XPointer parse(String text) {
		String s = text.trim();
		if (!s.startsWith("root()"))
			throw new IllegalArgumentException("XPointer must start with root(): " + text);
		Vector nums = new Vector();
		Vector names = new Vector();
		String attr = null;
		Matcher a = ATTR.matcher(s);
		if (a.find()) {
			attr = a.group(1);
			s = s.substring(0, a.start());
		}
		Matcher m = STEP.matcher(s);
		int pos = "root()".length();
		while (pos < s.length()) {
			// the first step must name its keyword
			if (!m.find(pos) || m.start() != pos || (nums.size() == 0 && m.group(1) == null))
				throw new IllegalArgumentException("Bad XPointer step at " + pos + ": " + text);
			nums.addElement(Integer.valueOf(m.group(2)));
			names.addElement(m.group(3));
			pos = m.end();
		}
		return new XPointer(nums, names, attr);
	}
}
