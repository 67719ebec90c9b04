package TorreNo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The application server manager: starts, on this host, the servers that C.SaAppServMgrLaunch and
 * the load balancer (SaAppServerEntries.SaAppServInstStart) ask for. Argument: the port to listen
 * on (default SaAppServerEntries.SA_APPMAN_DEFPORT). Each connection sends "Cmd-Length = n", a
 * blank line and n bytes encrypted with SaBinEncryptInPlace: an optional "//host//" prefix, then
 * the program and its arguments separated by \004, where $SAJVM stands for the Java command of
 * this JVM (its options and class path) and $SAASM for this port. The reply is OK once the
 * program is started; a command that cannot be started gets none.
 */
public class SaAppman {

  public static void main(String[] args) throws Exception {
    int port = (args.length > 0) ? Integer.parseInt(args[0]) : SaAppServerEntries.SA_APPMAN_DEFPORT;
    ServerSocket server = new ServerSocket(port);
    System.out.println("Application server manager listening on port " + port);
    while (true) {
      SaSocketExt sockfd = new SaSocketExt(server.accept());
      try {
        Hashtable header = SaLib.SaNVPListFromString(SaAppServerEntries.SaSocketReadHeader(sockfd), "= ", "\n");
        int len = Integer.parseInt((String) header.get("Cmd-Length"));
        StringBuffer sstr = new StringBuffer();
        SaAppServerEntries.SaSocketReadN(sockfd, sstr, len, SaAppServerEntries.SaSockTO);
        String cmd = SaAppServerEntries.SaBinDecryptInPlace(sstr.toString(), len);
        // the host of a //host// prefix is this one
        if (cmd.startsWith("//"))
          cmd = cmd.substring(cmd.indexOf("//", 2) + 2);
        Vector command = new Vector();
        // a field may hold an option and its value ("-socketMgr name")
        StringTokenizer st = new StringTokenizer(cmd, SaAppServerEntries.SaEnvSeparator + " ");
        while (st.hasMoreTokens()) {
          String arg = st.nextToken();
          if (arg.equals(SaIRemoteReq.SAVM)) {
            command.addElement(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.addElement("-cp");
            command.addElement(System.getProperty("java.class.path"));
          } else if (arg.equals(SaAppServerEntries.ASM_PORT_MARKER)) {
            command.addElement(String.valueOf(port));
          } else {
            command.addElement(arg);
          }
        }
        System.out.println("Starting " + command);
        new ProcessBuilder(command).inheritIO().start();
        sockfd.send("OK\n", SaAppServerEntries.SaSockTO);
        sockfd.flush();
      } catch (Exception e) {
        System.err.println("SaAppman: " + e);
      }
      try { sockfd.close(); } catch (Exception e) { }
    }
  }
}
