package com.tellabex.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SaExecUtils {

/**
 * Returns the command's standard output with each line ending in "\n", or null if starting or
 * reading fails.
 */
public static String SaExecProcessToString(String command)
{
	String envStr = null;
	try {
		Process process = Runtime.getRuntime().exec(command);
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
