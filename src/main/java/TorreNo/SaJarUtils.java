package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * SaJarUtils contains static public utility methods that are helpful for manipulating jar files.
 * <P>When used from the command line with a single jar file name argument the names of all 
 * entries marked "Java-Bean: True" in the manifest of that jar are printed.
 * <P> With 2 (two) arguments the first is a
 * Java Jar File Name (abosolute path preferred ) and the second an entry name to be checked 
 * for existence in that Jar File
 * <P> Method SaGetBeanNamesInJar returns only java bean names/entries, 
 * SaGetClassNameFromPath converts a path inside a jar into a fully qualified java class name while 
 * SaIsJarEntry returns true if the entry was found inside the specified jar. 
 * Note: The entryName has to be specified as it is inside the Jar File, for example "TorreNo/SaApplyConfig.class"
 */
public class SaJarUtils {
	/**
	 * Create a String array from a String Vector
	 * @param invec the Vector
	 * @return the String array, or null on error
	 */
	public static String[] SaConvertStrVecToArray(Vector invec) {
		// A null vector gives null, while an empty vector gives an empty array.
		if (invec == null)
			return null;

		int size = invec.size();

		String[] ret = new String[size];
		Object ob = null;
		// The array keeps the vector's length and positions. Any element that is null or not a
		// String becomes null in its slot.
		for (int i = 0; i < size; i++) {
			ob = invec.elementAt(i);
			if (ob == null)
				ret[i] = null;
			else if (!(ob instanceof String))
				ret[i] = null;
			else
				ret[i] = (String) ob;
		}
		return ret;
	}

	/**
	 * Return the path names of all the jars anywhere in a specified directory 
	 * tree<br>
	 * @param dirname the name of the directory to scan
	 * @return a Vector of Strings object or null on error
	 */
	public static Vector SaGetAllJarsInSubTree(String dirname) {
		return SaGetAllJarsInSubTree(dirname, null);
	}

	/**
	 * Return the path names of all the jars anywhere in a specified directory tree<br>
	 * @param dirname the name of the directory to scan
	 * @param invec the in String Vector that is modifed to hold all the relavent jar 
	 * paths/names
	 * @return a Vector of String objects or null on error
	 */
	public static Vector SaGetAllJarsInSubTree(String dirname, Vector invec) {
		if (dirname == null)
			return null;

		Vector jarNames = null;

		if (invec != null)
			jarNames = invec;
		else
			jarNames = new Vector();

		// Results are appended to invec when it is given, so callers can gather several trees into
		// one vector.
		SaGetAllJarsInSubTreeRecurse(dirname, jarNames);
		return jarNames;
	}

	/**
	 * Add all jar names (absolute path) in a specified directory sub tree to a Vector
	 * @param dirname the name of the directory to scan
	 * @param invec the in String Vector that is modifed to hold all the relavent jar paths/names
	 * @return true on success, false if an argument is null or dirname is not a directory
	 */
	public static boolean SaGetAllJarsInSubTreeRecurse(String dirname, Vector invec) {
		if (dirname == null)
			return false;

		if (invec == null)
			return false;

		// Jars directly in this directory are added before any subdirectory is visited, so results
		// come in pre-order. For example, a/x.jar is listed before a/b/y.jar.
		String[] dlist = null;

		File d = new File(dirname);
		if (!d.isDirectory())
			return false;
		String absDirName = d.getAbsolutePath();
		SaGetJarFilesInDir(absDirName, invec);

		dlist = d.list();
		// A directory that cannot be listed still counts as success. Its own jars were already
		// attempted above.
		if (dlist != null) {
			int len = dlist.length;
			File f = null;
			for (int i = 0; i < len; i++) {
				f = new File(absDirName, dlist[i]);
				if (f.isDirectory()) {
					SaGetAllJarsInSubTreeRecurse(f.getAbsolutePath(), invec);
				}
			}
			return true;
		}
		else
			return true;
	}

	/**
	 * Return the path names of the jars listed in CLASSPATH and of the jars directly
	 * inside the CLASSPATH dirs<br>
	 * Note: CLASSPATH is like System.getProperty("java.class.path") <br>
	 * @return a Vector of String objects or null on error
	 */
	public static Vector SaGetAllJarsInSubTreesCP() {
		String classpath = System.getProperty("java.class.path");
		if (classpath == null)
			return null;
		String pathsep = System.getProperty("path.separator");
		if (pathsep == null)
			return null;

		// StringTokenizer skips empty tokens, so "a::b" yields two entries.
		StringTokenizer st = new StringTokenizer(classpath, pathsep);
		int num = st.countTokens();
		// An empty classpath gives null, not an empty vector.
		if (num < 1)
			return null;

		String fs = System.getProperty("file.separator");
		if (fs == null)
			return null;

		String first_token = "";
		Vector ret = new Vector();
		File d = null;
		// Directory entries contribute only the jars directly inside them, with absolute paths.
		// Jar entries are added exactly as written in the classpath.
		for (int i = 0; i < num; i++) {
			first_token = st.nextToken();
			if (first_token == null)
				continue;

			d = new File(first_token);
			if (d.isDirectory())
				SaGetJarFilesInDir(first_token, ret);
			else if (d.isFile() && first_token.endsWith(".jar"))
				ret.addElement(first_token);
		} // endfor i
		return ret;
	}

	/**
	 * Return the path names of all the jars anywhere in CLASSPATH dirs tree<br>
	 * @return a Vector of String objects or null on error
	 */
	public static Vector SaGetAllJarsInSubTreesCPRecurse() {
		String classpath = System.getProperty("java.class.path");
		if (classpath == null)
			return null;
		String pathsep = System.getProperty("path.separator");
		if (pathsep == null)
			return null;

		StringTokenizer st = new StringTokenizer(classpath, pathsep);
		int num = st.countTokens();
		if (num < 1)
			return null;

		String fs = System.getProperty("file.separator");
		if (fs == null)
			return null;

		String first_token = "";
		Vector ret = new Vector();
		File d = null;
		// Same as SaGetAllJarsInSubTreesCP, except directory entries are searched through their
		// whole subtree.
		for (int i = 0; i < num; i++) {
			first_token = st.nextToken();
			if (first_token == null)
				continue;
			d = new File(first_token);
			if (d.isDirectory())
				SaGetAllJarsInSubTree(first_token, ret);
			else if (d.isFile() && first_token.endsWith(".jar"))
				ret.addElement(first_token);
		} // endfor i
		return ret;
	}

	/**
	 * Retrieve all java beans within the specified jar file
	 * @param jarName Jar File Name (abosolute path preferred )
	 * @return the String names. null on error
	 */
	public static Vector SaGetBeanNamesInJar(String jarName) {
		if (jarName == null)
			return null;
		// The check is case sensitive, so "X.JAR" is rejected.
		if (!jarName.endsWith(".jar"))
			return null;

		String nm = null;

		Vector vec = new Vector();

		// Read JavaBeans entry from manifest
		try {
			FileInputStream fis = new FileInputStream(jarName);
			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry zen = null;
			ZipEntry zret = null;
			// Entries are read in order. closeEntry skips the data of each entry that does not
			// match.
			for (;;) {
				zen = zis.getNextEntry();
				if (zen == null)
					break;
				if (zen.getName().equals("META-INF/MANIFEST.MF")) {
					zret = zen;
					break;
				}
				zis.closeEntry();
			}

			if (zret == null) {
				zis.close();
				fis.close();
				return null;
			}

			// getCrc gives -1 when the local header has no checksum, for example when a data
			// descriptor follows the data. In that case no check is made.
			long ecrc = zret.getCrc();

			CRC32 crc = new CRC32();

			byte[] buf = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			for (;;) {
				// read returns -1 at the end of this entry, not at the end of the archive.
				int nread = zis.read(buf, 0, buf.length);
				if (nread < 1)
					break;

				out.write(buf, 0, nread);
				crc.update(buf, 0, nread);
			}

			// Verify the manifest data against the entry checksum, if one is known
			if (ecrc != -1 && crc.getValue() != ecrc) {
				out.close();
				zis.closeEntry();
				zis.close();
				fis.close();
				return null;
			}

			// The manifest bytes are decoded with the platform default charset.
			String contents = out.toString();

			StringTokenizer tk = new StringTokenizer(contents, "\n");
			String str = "";
			boolean inName = false;
			while (tk.hasMoreElements()) {
				str = tk.nextToken();
				if (str == null)
					continue;
				// Strips the carriage return, so CRLF manifests match the same as LF ones.
				if (str.endsWith("\r"))
					str = str.substring(0, str.length() - 1);
				// A line starting with a single space continues the preceding "Name: " value.
				if (inName && str.startsWith(" ")) {
					nm = nm + str.substring(1);
					continue;
				}
				inName = false;
				// The match is exact and case sensitive. The flag applies to the most recent
				// "Name: " line. If it appears before any Name line, a null element is added.
				if (str.equals("Java-Bean: True"))
					vec.addElement(SaGetClassNameFromPath(nm));
				if (str.startsWith("Name: ")) {
					nm = str.substring("Name: ".length());
					inName = true;
				}
			}

			out.close();
			zis.closeEntry();
			zis.close();
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return vec;
	}

	/**
	 * get classname from path<br>
	 * Note: this method presumes forwward slash '/' for path seperator
	 * @return the classname or null on error
	 */
	public static String SaGetClassNameFromPath(String nm) {
		if (nm == null)
			return null;

		StringBuffer buf = new StringBuffer(48);
		char c;
		int len = nm.length();
		for (int i = 0; i < len; i++) {
			c = nm.charAt(i);
			// Only '/' is converted. Backslashes are kept as they are.
			if (c == '/')
				buf.append('.');
			else
				buf.append(c);
		}
		String ret = buf.toString();
		// This removes six characters, the ".class" suffix. "a/b/C.class" becomes "a.b.C". A name
		// without the suffix keeps its extension, so "a/b/x.ser" becomes "a.b.x.ser".
		if (ret.endsWith(".class"))
			ret = ret.substring(0, ret.length() - "class".length() - 1);
		return ret;
	}

	/**
	 * Return the absolute path names of all the jars in a specified directory<br>
	 * @param dirname the name of the directory to scan
	 * @return a Vector of String objects or null on error
	 */
	public static Vector SaGetJarFilesInDir(String dirname) {
		return SaGetJarFilesInDir(dirname, null);
	}

	/**
	 * Return the absolute path names of all the jars in a specified directory<br>
	 * @param dirname the name of the directory to scan
	 * @param invec The in String Vector
	 * @return a Vector of String objects or null on error
	 */
	public static Vector SaGetJarFilesInDir(String dirname, Vector invec) {
		if (dirname == null)
			return null;

		File d = new File(dirname);
		// This only reports the problem. d.list() then returns null, and the method returns the
		// vector it was given, or an empty one.
		if (!d.isDirectory())
			System.err.println("not a dir : " + dirname);

		String[] jarNames = d.list();
		Vector ret = null;

		if (invec != null)
			ret = invec;
		else
			ret = new Vector();
		File f;
		if (jarNames != null) {
			int len = jarNames.length;
			for (int i = 0; i < len; i++) {
				if (jarNames[i] == null)
					continue; //unexpected
				// Case sensitive, so only names ending in lower case ".jar" are collected.
				if (!jarNames[i].endsWith(".jar"))
					continue;
				f = new File(dirname, jarNames[i]);
				if (f.isFile() == false)
					continue; //unexpected
				ret.addElement(f.getAbsolutePath());
			}
			return ret;
		}
		else
			return ret;

	}

	/**
	 * Is a certain entry within the specified jar file
	 * @param jarName Jar File Name (abosolute path preferred )
	 * @param ename entry name as it is inside the jar
	 * @return true if the name is an entry in the jar. If the name can't be
	 * found false
	 */
	public static boolean SaIsJarEntry(String jarName, String ename) {
		if (jarName == null || ename == null)
			return false;

		if (!jarName.endsWith(".jar"))
			return false;

		try {
			FileInputStream fis = new FileInputStream(jarName);
			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry zen = null;
			ZipEntry zret = null;
			for (;;) {
				zen = zis.getNextEntry();
				if (zen == null)
					break;
				// The entry name must match exactly, including case and forward slashes.
				if (zen.getName().equals(ename)) {
					zret = zen;
					break;
				}
				zis.closeEntry();
			}

			if (zret != null) {
				zis.closeEntry();
			}
			zis.close();
			fis.close();
			if (zret == null)
				return false;
			else
				return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * print out a string array
	 * @param strs The String array to print
	 */
	public static void SaPrintStrArrary(String[] strs) {
		if (strs == null)
			return;
		int len = strs.length;
		for (int i = 0; i < len; i++)
			System.out.println(strs[i]);
	}

	/**
	 * print out a Vector of Strings
	 * @param invec The String Vector to print
	 */
	public static void SaPrintStrVec(Vector invec) {
		String[] strs = SaConvertStrVecToArray(invec);
		SaPrintStrArrary(strs);
	}

	/**
	 * call this main from CLI With one argument prints, all beans within  the
	 * honored Jar file. With 3 arguments treats the third as a directory and 
	 * prints out all jars in that directory. With 4 arguments prints all jars
	 * in the directory tree of the third argument. With 5 arguments prints the
	 * jars found in CLASSPATH. With 2 arguments check the first argument for a
	 * jar file and the second argument for an entry name and report if the jar
	 * file contains the name as an entry.
	 * <P>
	 * Example MS-Windows Usage:<br>
	 * <P>
	 * java TorreNo.SaJarUtils c:/p1.jar<br>
	 * java TorreNo.SaJarUtils c:/p1.jar TorreNo/SaBasicApp.class<br>
	 * java TorreNo.SaJarUtils - - c:/
	 */
	public static void main(String[] args) {
		// The program exits with status 0 even after printing the usage message.
		if (args.length < 1) {
			System.err.println("Usage : java TorreNo.SaJarUtils jarFileName [entryName]");
			System.err.println("or");
			System.err.println("Usage : java TorreNo.SaJarUtils - - dirName [-] [-]");
			System.exit(0);
		}

		Vector vec = null;
		if (args.length == 1) {
			vec = SaGetBeanNamesInJar(args[0]);
			SaPrintStrVec(vec);
			System.exit(0);
		}

		// In the 3-, 4- and 5-argument forms the leading arguments are placeholders and are not
		// read. The 5-argument form ignores the directory as well.
		if (args.length == 3) {
			vec = SaGetJarFilesInDir(args[2]);
			SaPrintStrVec(vec);
			System.exit(0);
		}

		if (args.length == 4) {
			vec = SaGetAllJarsInSubTree(args[2]);
			SaPrintStrVec(vec);
			System.exit(0);
		}

		if (args.length == 5) {
			vec = SaGetAllJarsInSubTreesCP();
			SaPrintStrVec(vec);
			System.exit(0);
		}

		// Two arguments, and also six or more, fall through to the entry check on args[0] and
		// args[1].
		boolean flag = SaJarUtils.SaIsJarEntry(args[0], args[1]);
		if (flag)
			System.err.println("Found entry: " + args[1] + " in Jar File: " + args[0]);
		else
			System.err.println("Error: can't find entry: " + args[1] + " in Jar File: "
					+ args[0]);
	}
}
