/*
 * A thin static forwarder: SaPrintStringFile passes its three arguments to
 * SaSIMUtils.SaPrintStringFile and returns that call's boolean unchanged.
 */
package com.tellabex.util;

import TorreNo.SaSIMUtils;

/**
 * File utilities for the code generators.
 */
public class SaDevelUtilsLite {

	/**
	 * Writes a String to a file, one line per line break, replacing any existing file: the same as
	 * SaSIMUtils.SaPrintStringFile.
	 */
	public static boolean SaPrintStringFile(String dir, String file, String contents) {
		return SaSIMUtils.SaPrintStringFile(dir, file, contents);
	}
}
