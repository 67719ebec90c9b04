/*
 * Reads whole files into strings with every '\r' byte removed, and writes strings to files line by
 * line. Both readers size a buffer from the file length, fill it, compact out carriage returns in
 * place, and return null on any exception. The writers reject an existing unwritable file up
 * front; the path-based writer builds the File and delegates.
 */
package com.tellabex.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class FileUtils {

public static String ReadFileToString(File theFile)
{
	String contents = null;
	if (theFile != null) {
		// File.length is 0 for a missing file as well as an empty one, so both give "" rather than
		// null; only a null File gives null.
		int fileLen = (int)theFile.length();
		if (fileLen < 1) {
			contents = "";
		} else {
			FileInputStream in = null;
			try{
				byte[] data = new byte[fileLen];
				int bytesRead = 0;
				in = new FileInputStream(theFile);
				while (bytesRead < fileLen){
					// read can return fewer bytes than asked, so this loops until the buffer is
					// full or the file ends early.
					int n = in.read(data, bytesRead, (fileLen - bytesRead));
					// If the file shrank after its length was taken, only the bytes actually read
					// are kept and scanned.
					if (n < 0) { fileLen = bytesRead; break; }
					bytesRead += n;
				}
				// strip carriage returns in place
				int newLength = 0;
				for (int i = 0; i < fileLen; i++) {
					if (data[i] != (byte)'\r') {
						data[newLength] = data[i];
						newLength++;
					}
				}
				// With a high byte of 0 this deprecated constructor maps each byte to the char of
				// the same value, 0 to 255, with no charset decoding.
				contents = new String(data, 0, 0, newLength);
				in.close();
			}
			catch (Exception e) {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {}
				contents = null;
			}
		}
	}
	return contents;
}

public static String ReadFileToString(String dirName, String fileName)
{
	String contents = null;
	if ((fileName != null) && (fileName.length() > 0)) { 
		File theFile = new File(fileName);
		// An absolute name ignores dirName, since new File(null, name) uses the name alone; a null
		// or empty fileName returns null.
		if (theFile.isAbsolute()){
			dirName = null;
		}
		theFile = new File(dirName, fileName);
		int fileLen = (int)theFile.length();
		if (fileLen < 1) {
			contents = "";
		} else {
			FileInputStream in = null;
			try{
				byte[] data = new byte[fileLen];
				int bytesRead = 0;
				in = new FileInputStream(theFile);
				while (bytesRead < fileLen){
					int n = in.read(data, bytesRead, (fileLen - bytesRead));
					if (n < 0) { fileLen = bytesRead; break; }
					bytesRead += n;
				}
				// strip carriage returns in place
				int newLength = 0;
				for (int i = 0; i < fileLen; i++) {
					if (data[i] != (byte)'\r') {
						data[newLength] = data[i];
						newLength++;
					}
				}
				contents = new String(data, 0, 0, newLength);
				in.close();
			}
			catch (Exception e) {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception ex) {}
				contents = null;
			}
		}
	}
	return contents;
}


public static void WriteStringToFile(File file, String str) throws IOException 
{
	BufferedReader br = null;
	BufferedWriter bw = null;
	if (file.exists() && (!file.canWrite())){
		throw new IOException(file.getAbsolutePath() + " is not writable!!");
	}
	try {
		br = new BufferedReader(new StringReader(str));
		bw = new BufferedWriter(new FileWriter(file));
		// readLine drops each terminator and newLine goes only between lines, so "a\r\nb\n" is
		// written as a, the platform separator, then b, with no trailing separator.
		String line = br.readLine();
		int count = 0;
		while (line != null) {
			if (count > 0){
				bw.newLine();
			}
			bw.write(line, 0, line.length());
			count++;
			line = br.readLine();
		}
	} catch (IOException exc) {
		throw exc;
	}
	finally {
		try {
			if (br != null) {
				br.close();
			}
		} catch (IOException e) {
		}
		if (bw != null) {
			bw.close();
		}
	}
}

public static void WriteStringToFile(String dirName, String fileName, String str) throws IOException 
{
	File f = new File(dirName, fileName);
	if (f.exists() && (!f.canWrite())){
		throw new IOException(dirName + File.separator + fileName + " is not writable!!");
	}
	WriteStringToFile(f, str);
}

}
