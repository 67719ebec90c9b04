package TorreNo;

import java.io.PrintStream;
import java.net.Socket;

/**
 * This is the implementation class for a Java output stream,
 * ie. a PrintStream and an associated socket.  
 */
public class SaPrintStream implements SaIOutPut
{
   // data members
   protected PrintStream m_out;
   /**
    * Only stored and returned; printing never uses the socket.
    */
   protected Socket m_socket;

   // methods
   public SaPrintStream() {} 

   public SaPrintStream(PrintStream out)
   {
      m_out = out;
   }

   public Socket SaGetSocket()
   {
      return m_socket;
   }

   /**
    * Write output to a stream 
    */
   public boolean SaPrint(String str)
   {
      // With no stream, output goes to System.out. Always returns true; PrintStream reports no
      // IOException, so write errors do not show here.
      if (m_out == null)
         System.out.print(str);
      else
         m_out.print(str);

      return true;
   }
   
   /**
    * Set the socket
    * @param sock a Socket object
    */
   public void SaSetSocket(Socket sock)
   {
      m_socket = sock;
   }

   public PrintStream getOut()
   {
      return m_out;
   }

   public boolean setOut(PrintStream out)
   {
      m_out = out;
      return true;
   }
}
