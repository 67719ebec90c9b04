/*
 * Runs a command line as a child process and returns its standard output, each line followed by
 * "\n". A daemon thread reads and discards standard error so a full error pipe cannot stall the
 * child. Any exception or error yields null.
 */
package com.tellabex.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SaExecUtils {

public static String SaExecProcessToString(String command)
{
	String envStr = null;
	try {
		Process process = Runtime.getRuntime().exec(command);
		final InputStream errStream = process.getErrorStream();
		Thread errDrain = new Thread() {
			public void run() {
				try {
					byte[] buf = new byte[4096];
					while (errStream.read(buf) != -1) {
					}
				} catch (Exception e) {
				}
			}
		};
		errDrain.setDaemon(true);
		errDrain.start();
		InputStreamReader isr =  new InputStreamReader(process.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String incoming = null;
		StringBuffer incomingBuffer = new StringBuffer();
		while((incoming = br.readLine()) != null) {
			incomingBuffer.append(incoming + "\n");
		}
		envStr = incomingBuffer.toString();
	} catch (Exception ex) {
	} catch (Throwable t) {
	}
	return envStr;
}

}
