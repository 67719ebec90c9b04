/*
 * Server-side reference that SaRmi instantiates reflectively to export objects. getClientRef makes
 * the stubs carry an SaUnicastRef sharing this ref's LiveRef. Before dispatch,
 * unmarshalCustomCallData reads the caller's context and installs it on the current thread in
 * SaRmiSecurityManager.
 */
package com.tellabex.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.server.RemoteRef;

import sun.rmi.server.UnicastRef;
import sun.rmi.server.UnicastServerRef;
import sun.rmi.transport.LiveRef;

public class SaUnicastServerRef extends UnicastServerRef {

    public SaUnicastServerRef() {
  }

    /**
     * @param port port to export on
     */
    public SaUnicastServerRef(int port) {
      super(port);
    }

    /**
     * @param ref live reference to use
     */
    public SaUnicastServerRef(LiveRef ref) {
      super(ref);
    }

    /**
     * Returns the remote reference to be used by client stubs, an
     * SaUnicastRef sharing this server reference's live reference.
     */
    public RemoteRef getClientRef() {
  return new SaUnicastRef(ref);
    }

  protected void unmarshalCustomCallData(ObjectInput in)
      throws IOException, ClassNotFoundException
    {
      Object context = in.readObject();
      // The object read must be an SaIRmiUser, or the cast fails; a null context leaves the thread
      // with none.
      SaRmiSecurityManager.setSecurityContext((SaIRmiUser)context);
    }

}
