package com.tellabex.ejb11.util;

import TorreNo.SaApp;
import TorreNo.SaDebug;

import com.tellabex.ejb11.SaEjbRuntimeContext;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class provides utilities shared across UBS stubs.
 */
public class UbsStubUtils {

   /**
    * Determines based on whether SaEjbMarshaller is in the call stack
    * if the current method invocation in progress is in response to a
    * client method call.
    *
    * @return true if SaEjbMarshaller is not in the call stack.
    */
    public static boolean isUbsResponse() {

        // inspect the current call stack for the marshaller
        Throwable t = new Throwable();
        // The trace is rendered to text and searched. Any frame whose text contains the
        // marshaller's name counts as a match.
        t.fillInStackTrace();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String stack = sw.getBuffer().toString();
        // True when the marshaller is absent from the stack.
        boolean inPrint = (stack.indexOf("SaEjbMarshaller") < 0);

        SaDebug.log("UbsStubUtils.isUbsResponse:  response in progress = " + inPrint);
        return inPrint;
   }

   /**
    * Returns true when running in an app context, isUbsResponse() returns true
    * and the HTTP_USER_AGENT of the request is "UBS Stub".
    *
    * @return boolean representing whether an active stub method invocation is in progress.
    */
    public static boolean isUbsStubInvocation()
    {
        // Short-circuit evaluation means the stack inspection runs only in an app context.
        if (SaEjbRuntimeContext.isAppContext() && isUbsResponse()) {
            SaApp app = SaEjbRuntimeContext.getAppInstance();
            String user_agent = app.SaGetenv("HTTP_USER_AGENT");

            // An exact, case-sensitive match. A null user agent gives false without an exception.
            boolean isStubContext = "UBS Stub".equals(user_agent);
            SaDebug.log("UbsStubUtils.isUbsStubInvocation:  ubs stub context detected: " + isStubContext);
            return isStubContext;
        }
        else
            return false;
    }
}
