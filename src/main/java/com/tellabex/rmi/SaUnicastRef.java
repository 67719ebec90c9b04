/*
 * Client-side remote reference used by exported stubs. Before each call, marshalCustomCallData
 * sends the thread's security context, which SaUnicastServerRef reads back in the same order.
 * invoke makes the call, then unwraps server exceptions. It also replaces a returned stub for an
 * object exported in this VM with the DeepCopy result for its implementation.
 */
package com.tellabex.rmi;

import TorreNo.SaDebug;

import com.tellabex.ejb11.util.DeepCopy;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.ServerException;

import sun.rmi.server.UnicastRef;
import sun.rmi.transport.LiveRef;

public class SaUnicastRef extends UnicastRef {
    public SaUnicastRef() {
    }

    public SaUnicastRef(LiveRef ref) {
    super(ref);
    }


    public LiveRef getLiveRef(){
      return super.ref;
    }

    /**
     * Returning null makes a serialized stub write this ref as a whole object rather than by short
     * class name, so the receiving side still gets an SaUnicastRef.
     */
    public String getRefClass(ObjectOutput out) {
  return null;
    }


    public Object invoke(Remote r, Method m, Object [] args, long hash) throws Exception{
      Object obj = null;
      try {
        obj = super.invoke(r, m, args, hash);
      } catch (Exception e){
        if (e instanceof ServerException){
          // The caller sees the exception raised on the server itself rather than the RMI wrapper.
          throw (Exception)((ServerException)e).detail;
        } else {
          throw e;
        }
      }
      if (obj instanceof Remote){
        Remote stub = (Remote)obj;
        Object impl = SaRmi.getImpl(stub);
        // A stub for an object exported elsewhere, or already collected, is returned unchanged.
        if (impl == null) return obj;
        // The log line shows whether DeepCopy returned the very same instance or a new one.
        Object rtn = DeepCopy.get(impl);
        SaDebug.log("SaUnicastRef.invoke:  returning "
         + ((rtn == impl)?"original":"copy"));
        return rtn;
      } else if (obj instanceof ServerException){
        return ((ServerException)obj).detail;
      }
      return obj;
    }

  	protected void marshalCustomCallData(ObjectOutput out)
      throws IOException
    {
      Object context = SaRmiClientLoginManager.getSecurityContext(null);
      // Exactly one object is written, and the server side reads exactly one.
      out.writeObject(context);
    }
}
