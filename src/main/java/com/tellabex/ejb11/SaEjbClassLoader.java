package com.tellabex.ejb11;

import TorreNo.SaDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class extends the standard Java ClassLoader.
 * This class loads EJB classes, which are stored in EJB JAR files.
 */
public class SaEjbClassLoader extends ClassLoader {
	// Fields
	///////////////////////////////////////////////////////////////////////////
	/** List of all EJB JAR files this class loader is responsible for loading from */
	private static Vector m_ejbJars = new Vector();
	/** The hash of EJB classes that have been loaded */
	protected Hashtable m_ejbClasses = new Hashtable();

	// Methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This method formats array-type class names correctly so that
	 * they can then be loaded correctly (e.g., java.lang.Object[] gets turned
	 * into [Ljava.lang.Object; so that it can be properly processed in 
	 * loadClass.
	 */
	private String getActualClassName(String cls) {
		// Example: "java.lang.Object[][]" splits on "[" into "java.lang.Object", "]" and "]". That
		// is 3 tokens, so 2 dimensions, giving "[[Ljava.lang.Object;". A name already in that form
		// has one token and passes through unchanged.
		String actualClsName = "";
		
		StringTokenizer st = new StringTokenizer(cls, "[");
		
		// this value subtracts 1 b/c countTokens will return one more (the element
		// size (if 0, 1, etc.)
		int arrayDimension = st.countTokens() - 1;
		
		if (arrayDimension > 0) {
			/* Size came back from call > 0, so assume we've got ourselves
			 * an array of something to process.
			 */
			
			/* For each opening bracket there is one dimension of the array.
			 * After the brackets, specify L, then the classname, then a ;.
			 */
			int i = 0;
		
			// A do-while is fine here because arrayDimension is at least 1.
			do {
				actualClsName += "[";
				i++;
			} while (i < arrayDimension);
		
			// Finally, put L and the ; in place along w/ the remainder of the
			// classname
			actualClsName += "L" + cls.substring(0, cls.indexOf("[")) + ";";
		} else {
			actualClsName = cls; // this is not an array dimension;  don't process
		}
		
		return actualClsName;
	}
	/**
	 * Returns the class file requested from the specified jar file.
	 */
	private byte[] getClassFromJar(File jarFile, String clsName) {
		// Entry names have '/' turned into '.', so "com.x.Foo" with ".class" appended matches the
		// entry "com/x/Foo.class". The jar is reopened and scanned from the start on every lookup.
		ZipInputStream zis;
		ZipEntry zret;
		ZipEntry zen;
		FileInputStream fis;
		String zipEntryName;

		if ( ! clsName.endsWith(".class")) {
			clsName += ".class";
		} 

		fis = null;
		try {
			fis = new FileInputStream(jarFile);
		} catch (FileNotFoundException e) {
			SaDebug.log("SaEjbClassLoader.getClassFromJar:  file not found: " + jarFile.toString());

			// A missing jar file yields null, so the search moves on to the next registered jar.
			return null;
		}

		try {
			zis = new ZipInputStream(fis);
			zen = null;
			zret = null;
			zipEntryName = null;

			while(true) {
				zen = zis.getNextEntry();
				if (zen == null)
					break;

				zipEntryName = zen.getName();
				zipEntryName = zipEntryName.replace('/', '.');
				if (zipEntryName.equals(clsName)) {
					zret = zen;
					break;
				} else {
					zis.closeEntry();
				}
			}

			if (zret == null) {
				zis.close();
				fis.close();
				return null;
			}

			byte buf[] = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			int nread;
			// The stream sits on the matched entry, so reading stops at that entry's end, when
			// read returns -1.
			while ((nread = zis.read(buf, 0, buf.length)) >= 1) {
				out.write(buf, 0, nread);
			}
			out.close();
			zis.closeEntry();
			zis.close();
			fis.close();
			return out.toByteArray();
		} catch (IOException e) {
			SaDebug.log("SaEjbClassLoader.getClassFromJar:  exception raised " +
							e.getMessage());
			return null;
		}
	}
	/**
	 * Gets the user class from one of the registered JAR files.
	 *
	 * @param <tt>clsName</tt> - fully qualified name of the class
	 */
	private byte[] getClassFromJars(String clsName) {
		SaDebug.log("SaEjbClassLoader.getClassFromJars:  retrieving the implementation of " +
					clsName);
		byte[] result = null;
		try {
			// Jars are searched in registration order and the first jar holding the class wins. An
			// empty list, or any exception, yields null.
			if (m_ejbJars.size() > 0) {
				File jarFile = null;
				byte[] classBytes = null;
				
				for(int i = 0, len = m_ejbJars.size(); i < len; i++) {
					jarFile = (File)m_ejbJars.elementAt(i);
					classBytes = getClassFromJar(jarFile, clsName);
					if (classBytes != null) {
						return classBytes;
					}
				}
				return null;
			}
		} catch (Exception se) {}
		return null;
	}
	/**
	 * Returns the actual native Java type for the passed-in primitive type.
	 */
	private Class getPrimitiveClassType(String primName) throws ClassNotFoundException {
		// if there's a '.' in the primName, then assume that
		// it is a qualified class name, not a primitive type,
		// and get out of here!
		if (primName.indexOf(".") > 0) return null;
		
		// Only names without a '.' reach here. A name that is not a primitive, or an array of one,
		// returns null so loadClass falls through to the other lookups.
		Class rtn = null;
		
		StringTokenizer st = new StringTokenizer(primName, "[");
		
		// this value subtracts 1 b/c countTokens will return one more (the element
		// size (if 0, 1, etc.)
		int arrayDimension = st.countTokens() - 1;
		
		// Example: "int[][]" gives tokens "int", "]" and "]", so 2 dimensions and the descriptor
		// "[[I", which is int[][].
		if (arrayDimension > 0) {
			/*
			 * If you do Class.forName("[I"), an array of ints is returned.  If
			 * you do "[[I", an array of int arrays is returned.  So, 
			 *   '[[I'  ->  'int[][]'
			 * And below, you can see the algorithm that manages this.
			 */
			String typeIndicator = null;
			if (st != null) {
				String type = new String(st.nextToken());
				typeIndicator = type;  // default
				if ("int".equals(type)) {
					typeIndicator = "I";
				}
				if ("boolean".equals(type)) {
					typeIndicator = "Z";
				}
				if ("float".equals(type)) {
					typeIndicator = "F";
				}
				if ("char".equals(type)) {
					typeIndicator = "C";
				}
				if ("double".equals(type)) {
					typeIndicator = "D";
				}
				if ("byte".equals(type)) {
					typeIndicator = "B";
				}
				if ("short".equals(type)) {
					typeIndicator = "S";
				}
				if ("long".equals(type)) {
					typeIndicator = "J";
				}				
			}
			String classSpecifier = "";
			// add [ per desired level of array dimension
			for(int i = 0; i < arrayDimension; i++) {
				classSpecifier += "[";
			}
			classSpecifier += typeIndicator;
			
			rtn = Class.forName(classSpecifier);
		} else {
			if ("byte".equals(primName)) {
				rtn = byte.class;
			} else if ("char".equals(primName)) {
				rtn = char.class;
			} else if ("short".equals(primName)) {
				rtn = short.class;
			} else if ("int".equals(primName)) {
				rtn = int.class;
			} else if ("long".equals(primName)) {
				rtn = long.class;
			} else if ("float".equals(primName)) {
				rtn = float.class;
			} else if ("double".equals(primName)) {
				rtn = double.class;
			} else if ("boolean".equals(primName)) {
				rtn = boolean.class;
			} 
		}
		return rtn;
	}
	/**
	 * Using this method, the user can retrieve a class given its string name.
	 *
	 * @param <tt>className</tt> - string name for the desired class
	 */
	public Class loadClass(String className) throws ClassNotFoundException {
		return loadClass(className, true);
	}
	/**
	 * Using this method, the user can retrieve a class given its string
	 * name and decide to which degree it should be resolved.
	 *
	 * @param <tt>className</tt> - the fully qualified string name for
	 *		  the desired class
	 * @param <tt>resolveIt</tt> - indicate whether or not to fully resolve
	 *        the desired class
	 */
	public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException {
		// Lookup order: cache, primitives, system classes, then EJB jars. A class the system
		// loader finds therefore always wins over a copy in a jar. The cache is keyed by the name
		// exactly as passed.
		Class result = (Class)m_ejbClasses.get(className);
		if (result != null) {
			return result;
		}

		// Test whether the class name is of a primitive/standard type.
		// Primitive types have no associated class loader, so the classloader
		// needs to intervene here.
		//
		result = getPrimitiveClassType(className);
		if (result != null) {
			m_ejbClasses.put(className, result); // place the standard type in the class list
			return result;
		}
		
		try {
			// array-type class names have to be converted into the
			// form understood by the VM before the lookup
			String classStr = getActualClassName(className);
			
			// The system lookup needs the VM array form, but the result is cached under the
			// caller's spelling.
			result = Class.forName(classStr, false, getSystemClassLoader());
			m_ejbClasses.put(className, result);
			return result;
		} catch (ClassNotFoundException cnf) {
			// in this case, just continue on.
		}
		
		byte[] classData = getClassFromJars(className);
		if (classData == null) {
			throw new ClassNotFoundException(className);
		}
		// No name is passed, so the class name comes from the bytes themselves.
		result = defineClass(classData, 0, classData.length);
		if (result == null) {
			throw new ClassFormatError(className);
		}
		// Resolution happens only on request; the one-argument loadClass always requests it.
		if (resolveIt) {
			resolveClass(result);
		}
		m_ejbClasses.put(className, result);
		return result;
	}
	/**
	 * Registers an EJB JAR file with this class loader.
	 *
	 * @param <tt>jarFullPath</tt> - string of full jar file name and path.
	 */
	public static synchronized void registerEjbJar(String jarFullPath) {
		SaDebug.log("SaEjbClassLoader.registerEjbJar:  registering " + jarFullPath);
		File jarFile = new File(jarFullPath);
		// The jar list is static and shared by every loader instance. Missing files and paths
		// already registered, compared by File.equals, are not added.
		if ((jarFile.exists()) && (! m_ejbJars.contains(jarFile))) {
			m_ejbJars.addElement(jarFile);
		} else {
			SaDebug.log("SaEjbClassLoader.registerEjbJar: file does not exist");
		}
	}
	/**
	 * Removes the Ejb Jar file associated with the passed-in string 
	 * from being searched by this class loader.
	 */
	public static synchronized void unregisterEjbJar(String jarFullPath) {
		SaDebug.log("SaEjbClassLoader.unregisterEjbJar:  unregistering " + jarFullPath);
		// Matching is by exact path string. Classes already loaded from the jar stay in each
		// loader's cache.
		Enumeration enumeration = m_ejbJars.elements();
		while (enumeration.hasMoreElements()) {
			File file = (File)enumeration.nextElement();
			if (file.getPath().equals(jarFullPath)) {
				m_ejbJars.removeElement(file);
			}
		}
	}
}
