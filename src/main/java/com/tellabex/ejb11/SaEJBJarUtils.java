package com.tellabex.ejb11;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SaEJBJarUtils {
    /**
     * Takes a dot seperated string, and converts it into a slash seperated
     * string, usefull for converting fully qualified class names into
     * .class file paths.
     */
    public static String SaConvertDotStringToFilePath(String dstr) {
        if (dstr == null || dstr.length() < 1)
            return dstr;

        // Only dots change, with no ".class" suffix added: "com.x.Foo" becomes "com/x/Foo". A null
        // or empty input is returned as is.
        return dstr.replace('.', '/');
    }


    /**
     * Converts a vector of strings to a String[], or null if it can't be
     * done. This is just a convenience function
     */
    public static String[] SaConvertStrVecToArray(Vector invec) {
        if (invec == null)
            return null;

        int size = invec.size();
        // The output always has the vector's size; null and non-String elements become null slots.
        String ret[] = new String[size];
        for (int i=0; i<size; ++i) {
            Object ob = invec.elementAt(i);
            if (ob == null) {
                ret[i] = null;
                continue;
            }
            if (ob instanceof String == false) {
                ret[i] = null;
                continue;
            }
            ret[i] = (String) ob;
        }
        return ret;
    }

    /**
     * Takes an absolute or relative directory path and returns
     * the filename of every .jar file at all levels of the dir tree
     * in the vector of strings output that is returned.
     * <p>
     * The pathname will be in absolute format.
     *
     * @param dirname The name of the directory, in absolute or relative
     * format.
     */
    public static Vector SaGetAllJarsInSubTree(String dirname) {
        return SaGetAllJarsInSubTree(dirname, null);
    }

    /**
     * @see SaGetAllJarsInSubTree(String)
     */
    public static Vector SaGetAllJarsInSubTree(String dirname, Vector invec) {
        if (dirname == null)
            return null;
        Vector jarNames;
        // A supplied vector is appended to and returned itself, so the caller's contents are kept.
        if (invec != null)
            jarNames = invec;
        else
            jarNames = new Vector();

        SaGetAllJarsInSubTreeRecurse(dirname, jarNames);
        return jarNames;
    }

    /**
     * The recursive function that implements the Recursive call to
     * collect jar file names.
     * @see SaGetAllJarsInSubTree
     */
    public static boolean SaGetAllJarsInSubTreeRecurse(String dirname, Vector invec) {
        if (dirname == null)
            return false;
        if (invec == null)
            return false;

        // check for dir
        File d = new File(dirname);
        // A non-directory stops this branch; the top-level call then yields the unchanged vector.
        if (d.isDirectory() == false)
            return false;
        String absDirName = d.getAbsolutePath();

        // Get jar files in this dir
        SaGetJarFilesInDir(absDirName, invec);
        
        // recurse in all the sub trees below this level
        String[] dlist = d.list();
        // list() gives null on an I/O error, and the jars of this level are kept.
        if (dlist == null)
            return true;

        int len = dlist.length;
        
        for (int i=0; i<len; ++i) {
            // Children are resolved against the absolute path, so every recursive call and every
            // collected name is absolute.
            File f = new File(absDirName, dlist[i]);
            if (f.isDirectory() == false)
                continue;
            // recurse on dirs, get the jar files beweath.
            SaGetAllJarsInSubTreeRecurse(f.getAbsolutePath(), invec);
        }
        return true;
    }



    /**
     * Collects .jar file names from all locations specified
     * in the classpath. Works by seeing if its either a .jar file
     * or a directory. If it is a jar file, uses the name,
     * if it is a dir then it calls SaGetJarFilesInDir on each.
     */
    public static Vector SaGetAllJarsInSubTreesCP() {
        String classpath = System.getProperty("java.class.path");
        if (classpath == null)
            return null;
        String pathsep = System.getProperty("path.separator");
        if (pathsep == null)
            return null;
        StringTokenizer st = new StringTokenizer(classpath, pathsep);
        int num = st.countTokens();
        // An empty classpath yields null rather than an empty vector.
        if (num < 1)
            return null;

        String fs = System.getProperty("file.separator");
        if (fs == null)
            return null;
        Vector ret = new Vector();

        // The loop runs countTokens times, so nextToken never runs past the end.
        for (int i=0; i<num; ++i) {
            String first_token = st.nextToken();
            if (first_token == null)
                continue;

            File d = new File(first_token);
            if (d.isDirectory()) {
                // Only the directory itself is scanned, not its subdirectories; those names come
                // back absolute.
                SaGetJarFilesInDir(first_token, ret); 
                continue;
            }
            if (d.isFile() && first_token.endsWith(".jar")) {
                // Classpath jar entries are added as written, possibly relative. Duplicates are
                // not removed.
                ret.addElement(first_token);
                continue;
            }
        }
        return ret;
    }

    /**
     * Collects .jar file names from all locations specified
     * in the classpath. Works by seeing if its either a .jar file
     * or a directory. If it is a jar file, uses the name,
     * if it is a dir then it calls SaGetAllJarsInSubTree on each.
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
        Vector ret = new Vector();

        for (int i=0; i<num; ++i) {
            String first_token = st.nextToken();
            if (first_token == null)
                continue;

            File d = new File(first_token);
            if (d.isDirectory()) {
                // Unlike SaGetAllJarsInSubTreesCP, each classpath directory is searched at every
                // depth.
                SaGetAllJarsInSubTree(first_token, ret); 
                continue;
            }
            if (d.isFile() && first_token.endsWith(".jar")) {
                ret.addElement(first_token);
                continue;
            }
        }
        return ret;
    }

    /**
     * This fucntion takes the name of a jar file and returns any 
     * and all Enterprise bean names defined in this jar file.
     * Returns null if the jar has no manifest or if the
     * input is not a jar file.
     */
    public static Vector SaGetBeanNamesInJar(String jarName) {
        if (jarName == null)
            return null;

        // This suffix test is case-sensitive, so ".JAR" files are rejected.
        if (jarName.endsWith(".jar") == false) 
            return null;

        Vector vec = new Vector();

        try {
            FileInputStream fis = new FileInputStream(jarName);
            ZipInputStream zis = new ZipInputStream(fis);

            ZipEntry zen = null;
            ZipEntry zret = null;

            // Search for the entry
            while (true) {
                zen = zis.getNextEntry();
                if (zen == null)
                    break;
                String eName = zen.getName();
                
                // This stops at the first match, leaving the stream positioned at the start of
                // that entry's data.
                if (eName.equals("META-INF/MANIFEST.MF")) {
                    zret = zen;
                    break;
                }

                // This skips the rest of a non-matching entry before advancing to the next.
                zis.closeEntry();
            }
            if (zret == null) {
                zis.close();
                fis.close();
                return null;
            }

            // we have the entry, now get the expected CRC
            long ecrc = zret.getCrc();
            CRC32 crc = new CRC32();

            // Read the files contents
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            int nread = 0;

            while (true) {
                // read returns -1 at the end of the current entry, not of the archive, so only
                // this entry is collected.
                nread = zis.read(buf, 0, buf.length);
                if (nread < 1) 
                    break;
                out.write(buf, 0, nread);
                // update CRC
                crc.update(buf, 0, nread);
            }

            // CRC Check the results
            if (ecrc != -1 && crc.getValue() != ecrc) {
                zis.closeEntry();
                zis.close();
                fis.close();
                return null;
            }

            // Bytes are decoded with the platform default charset.
            String contents = out.toString();
            // Parse the lines of the manifest file
            StringTokenizer tk = new StringTokenizer(contents, "\n");
            String str;
            String nm = null;
            boolean inName = false;
            while (tk.hasMoreElements()) {
                str = tk.nextToken();
                if (str == null) 
                    continue;
                // This strips the CR of CRLF manifests so the equals and startsWith tests still
                // match.
                if (str.endsWith("\r")) {
                    str = str.substring(0, str.length() - 1);
                }
                // A line starting with a single space continues the preceding "Name: " value.
                if (inName && str.startsWith(" ")) {
                    nm = nm + str.substring(1);
                    continue;
                }
                inName = false;
                // This is an exact match, so other casing or spacing of the attribute is not
                // recognised.
                if (str.equals("Enterprise-Bean: True")) {
                    // we have found an enterprise bean!
                    vec.addElement(nm);
                }
                // "Name:" opens a per-entry section, so nm holds the most recent section name. An
                // "Enterprise-Bean: True" in the main section, before any Name line, adds a null
                // element.
                if (str.startsWith("Name: ")) {
                    nm = str.substring("Name: ".length());
                    inName = true;
                }
            }

            out.close();
            zis.closeEntry();
            zis.close();
            fis.close();
            return vec;

        }
        catch (Exception e) {
            // Any I/O or zip error also yields null, indistinguishable from "no manifest" or a CRC
            // mismatch.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sucht for an entry in a given jar file and returns the 
     * uncompressed binary contents. Does verify the CRC encoded
     * in the jar.
     */
    public static byte[] SaGetBytesFromJarEntry(String jarName, String ename) {
        // Unlike the other readers, there is no ".jar" suffix check, so any zip file name is
        // accepted.
        if (ename == null || ename.length() < 1)
            return null;

        if (jarName == null || jarName.length() < 1)
            return null;
        
        try {
            FileInputStream fis = new FileInputStream(jarName);
            ZipInputStream zis = new ZipInputStream(fis);

            ZipEntry zen = null;
            ZipEntry zret = null;

            while (true) {
                zen = zis.getNextEntry();
                if (zen == null)
                    break;
                String eName = zen.getName();
                
                if (eName.equals(ename)) {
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

            // we have the entry, go for it
            long ecrc = zret.getCrc();
            CRC32 crc = new CRC32();

            // Read the files contents
            byte[] buf = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            int nread = 0;
            while (true) {
                nread = zis.read(buf, 0, buf.length);

                if (nread < 1) 
                    break;
                out.write(buf, 0, nread);
                crc.update(buf, 0, nread);
            }
            out.close();
            zis.closeEntry();
            zis.close();
            fis.close();
            
            // The check comes after the streams are closed, so a CRC mismatch returns null with
            // nothing left open.
            if (ecrc != -1 && crc.getValue() != ecrc) {
                return null;
            }

            return out.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The name given to this function is expected to be of the form
     * "com/tellabex/bonzai/foo.class", or to not have a .class suffix
     * 
     * Function returns the name of the class with the forward slashes
     * convereted to periods ".", and removes the suffix .class
     *
     * Returns null if the name is null.
     */
    public static String SaGetClassNameFromPath(String nm) {
        if (nm == null)
            return null;

        StringBuffer buf = new StringBuffer(48);
        int len = nm.length();

        for (int i=0; i<len; ++i ) {
            char c = nm.charAt(i);
            if (c == '/')
                buf.append('.');
            else 
                buf.append(c);
        }

        String ret = buf.toString();
        if (ret.endsWith(".class")) {
            // This removes the 6 characters of ".class", so "com/x/Foo.class" becomes "com.x.Foo".
            // A name without the suffix keeps its full dotted form.
            ret = ret.substring(0, ret.length() - "class".length() - 1);
        }
        return ret;
    }


    /**
     * Gets all .jar files in a given directory
     * @see SaGetJarFilesInDir(String, Vector)
     */
    public static Vector SaGetJarFilesInDir(String dirname) {
        return SaGetJarFilesInDir(dirname, null);
    }

    /**
     * Takes an absolute or relative directory path and returns
     * the filename of every .jar file within the directory
     * in the vector of strings output that is returned.
     * <p>
     * The pathname will be in absolute format.
     *
     * @param dirname The name of the directory, in absolute or relative
     * format.
     */
    public static Vector SaGetJarFilesInDir(String dirname,Vector invec) {
        if (dirname == null)
            return null;

        File d = new File(dirname);
        // The method does not return here. list() then gives null, and the (possibly supplied)
        // vector comes back unchanged.
        if (d.isDirectory() == false) {
            System.err.println("not a dir : " + dirname);
        }

        String[] jarNames = d.list();
        Vector ret = null;
        if (invec != null)
            ret = invec;
        else 
            ret = new Vector();

        if (jarNames == null)
            return ret;

        int len = jarNames.length;
        for (int i=0; i<len; ++i) {
            if (jarNames[i] == null)
                continue;
            // check for the .jar suffix
            if (jarNames[i].endsWith(".jar") == false)
                continue;
            // A relative dirname still gives absolute names. The isFile test drops directories
            // whose names end in ".jar".
            File f = new File(dirname, jarNames[i]);
            if (f.isFile() == false)
                continue;
            ret.addElement(f.getAbsolutePath());
        } 
        return ret;
    }


    /**
     * Return true if the given jar contains a given entry
     * false otherwise.
     */
    public static boolean SaIsJarEntry(String jarName, String ename) {
        if (jarName == null || ename == null)
            return false;

        if (jarName.endsWith(".jar") == false) 
            return false;

        try {
            FileInputStream fis = new FileInputStream(jarName);
            ZipInputStream zis = new ZipInputStream(fis);

            ZipEntry zen = null;
            ZipEntry zret = null;

            // Search for the entry
            while (true) {
                zen = zis.getNextEntry();
                if (zen == null)
                    break;
                String eName = zen.getName();
                
                if (eName.equals(ename)) {
                    // we have it, break out
                    zret = zen;
                    break;
                }

                zis.closeEntry();
            }

            // closeEntry is needed only when the loop stopped inside a matched entry.
            if (zret != null)
                zis.closeEntry();
            zis.close();
            fis.close();

            return (zret != null);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Debugging function to print an String array
     */
    public static void SaPrintStrArrary(String[] strs) {
        if (strs == null)
            return;

        int len = strs.length;
        for (int i=0; i<len; ++i) {
            System.out.println(strs[i]);
        }
    }

    /**
     * Debugging function to print an String vector
     */
    public static void SaPrintStrVec(Vector invec) {
        String[] strs = SaConvertStrVecToArray(invec);
        SaPrintStrArrary(strs);
    }


    /**
     * Allows testing of this class.
     * Takes (1) jarName: report bean names, (2) jarName entryName: is entry,
     * (3), (4) or (5) arguments: list jar files in a dir, a dir tree or the classpath.
     */
    public static void main(String[] args) {
        // Only the argument count selects the mode; the "-" placeholders are never read. The exit
        // status is 0 even for a usage error.
        if (args.length < 1) {
            System.err.println("Usage : java TorreNo.SaJarUtils jarFileName [entryName]");
            System.err.println("or"); 
            System.err.println("Usage : java TorreNo.SaJarUtils - - dirName [-] [-]");
            System.exit(0);
        }
        if (args.length == 1) {
            // Print bean names in the jar
            Vector vec = SaGetBeanNamesInJar(args[0]);
            SaPrintStrVec(vec);
            System.exit(0);
        }
        if (args.length == 3) {
            // Get jar files in a dir
            Vector vec = SaGetJarFilesInDir(args[2]);
            SaPrintStrVec(vec);
            System.exit(0);
        }
        if (args.length == 4) {
            // Get jar files in a dir tree
            Vector vec = SaGetAllJarsInSubTree(args[2]);
            SaPrintStrVec(vec);
            System.exit(0);
        }
        if (args.length == 5) {
            // Get jar files in the classpath
            Vector vec = SaGetAllJarsInSubTreesCP();
            SaPrintStrVec(vec);
            System.exit(0);
        }

        // This is reached with 2 arguments, or with more than 5.
        boolean flag = SaIsJarEntry(args[0], args[1]);
        if (flag)
            System.err.println("Found entry: " + args[1] + " in Jar File: " + args[0]);
        else 
            System.err.println("Error: can't find entry: " + args[1] + " in Jar File: " + args[0]);
    }
}
