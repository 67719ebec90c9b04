/*
 * Writes and reads values as length-prefixed blocks on data streams. Each block is a 4-byte int
 * length followed by that many bytes; the length -1 stands for null. writeObj() and readObj()
 * carry Java-serialized objects in such blocks, the typed wrappers only cast, and
 * writeObjBytes()/readObjBytes() carry raw bytes. cloneObj() reuses the same serialization to make
 * a deep copy in memory.
 */
package TorreNo.state;

import TorreNo.SaDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class SaObjectStream
{
   /**
    * Copies by serializing into a buffer and deserializing from it, so the object graph must be
    * serializable; returns null for null input and also when either step fails, after logging.
    */
   public static Object cloneObj (Object obj)
   {
      Object clone = null;

      if (obj == null)
         return null;

      try
      {
         ByteArrayOutputStream obuffer = new ByteArrayOutputStream (1024);
         ObjectOutputStream ostream = new ObjectOutputStream (obuffer);
         ostream.writeObject (obj);

         ByteArrayInputStream ibuffer = new ByteArrayInputStream (obuffer.toByteArray ());
         ObjectInputStream istream = new ObjectInputStream (ibuffer);
         clone = istream.readObject ();

         ostream.close ();
         istream.close ();
         ostream = null;
         obuffer = null;
         istream = null;
         ibuffer = null;
      }
      catch (ClassNotFoundException e)
      {
         SaDebug.log ("cloneObj", "Failed cloning object.", e);
         clone = null;
      }
      catch (IOException e)
      {
         SaDebug.log ("cloneObj", "Failed cloning object.", e);
         clone = null;
      }
      return clone;
   }

   //====================================================================
   //   READ
   //====================================================================

   public static Boolean readBool (DataInputStream in) throws IOException
   {
      // The cast throws ClassCastException if the block held another type; the same holds for each
      // typed reader.
      return (Boolean) readObj (in);
   }

   public static Double readDbl (DataInputStream in) throws IOException
   {
      return (Double) readObj (in);
   }

   public static Float readFlt (DataInputStream in) throws IOException
   {
      return (Float) readObj (in);
   }

   public static Integer readInt (DataInputStream in) throws IOException
   {
      return (Integer) readObj (in);
   }

   public static Long readLng (DataInputStream in) throws IOException
   {
      return (Long) readObj (in);
   }

   /**
    * Returns null for a -1 block; any failure, including a bad serialized form, is logged and
    * rethrown as an IOException carrying only the message text.
    */
   public static Object readObj (DataInputStream in) throws IOException
   {
      Object obj = null;

      try
      {
         byte[] bytes = readObjBytes (in);

         if (bytes != null)
         {
            ObjectInputStream stream = new ObjectInputStream (new ByteArrayInputStream (bytes));
            obj = stream.readObject ();
            stream.close ();
            stream = null;
            bytes = null;
         }
      }
      catch (Exception e)
      {
         SaDebug.log ("readObj", "Failed reading object.", e);
         throw new IOException (e.toString ());
      }
      return obj;
   }

   // Reads a length-prefixed byte block; a negative length means null.
   public static byte[] readObjBytes (DataInputStream in) throws IOException
   {
      int len = 0;
      byte[] bytes = null;

      try
      {
         len = in.readInt ();
         // Any negative length gives null; a length of 0 gives an empty array, not null.
         if (len >= 0)
         {
            bytes = new byte[len];
            in.readFully (bytes);
         }
      }
      catch (IOException e)
      {
         SaDebug.log ("readObjBytes", "Failed reading object bytes, len=" + len, e);
         throw e;
      }
      catch (OutOfMemoryError e)
      {
         // A very large length prefix can make the allocation fail; it is logged with that length
         // and rethrown.
         SaDebug.log ("readObjBytes", "Failed reading object bytes, len=" + len, e);
         throw e;
      }
      return bytes;
   }

   public static String readStr (DataInputStream in) throws IOException
   {
      return (String) readObj (in);
   }

   public static Vector readVec (DataInputStream in) throws IOException
   {
      return (Vector) readObj (in);
   }

   //====================================================================
   //   WRITE
   //====================================================================

   public static void writeBool (DataOutputStream out, Boolean val) throws IOException
   {
      writeObj (out, val);
   }

   public static void writeDbl (DataOutputStream out, Double val) throws IOException
   {
      writeObj (out, val);
   }

   public static void writeFlt (DataOutputStream out, Float val) throws IOException
   {
      writeObj (out, val);
   }

   public static void writeInt (DataOutputStream out, Integer val) throws IOException
   {
      writeObj (out, val);
   }

   public static void writeLng (DataOutputStream out, Long val) throws IOException
   {
      writeObj (out, val);
   }

   /**
    * Serializes into a memory buffer first so the length can be written ahead of the data; null
    * writes only the 4-byte -1.
    */
   public static void writeObj (DataOutputStream out, Object obj) throws IOException
   {
      try
      {
         if (obj == null)
            out.writeInt (-1);
         else
         {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream (1024);
            ObjectOutputStream stream = new ObjectOutputStream (buffer);
            stream.writeObject (obj);
            out.writeInt (buffer.size ());
            buffer.writeTo (out);
            stream.close ();
            stream = null;
            buffer = null;
         }
      }
      catch (IOException e)
      {
         SaDebug.log ("writeObj", "Failed writting object.", e);
         throw e;
      }
   }

   /**
    * Example: 3 bytes produce 7 bytes on the stream, the int 3 then the data; read these back with
    * readObjBytes(), since readObj() would try to deserialize them.
    */
   public static void writeObjBytes (DataOutputStream out, byte[] bytes) throws IOException
   {
      try
      {
         if (bytes == null)
            out.writeInt (-1);
         else
         {
            out.writeInt (bytes.length);
            out.write (bytes);
         }
      }
      catch (IOException e)
      {
         SaDebug.log ("writeObjBytes", "Failed writting object bytes.", e);
         throw e;
      }
   }

   public static void writeStr (DataOutputStream out, String val) throws IOException
   {
      writeObj (out, val);
   }

   public static void writeVec (DataOutputStream out, Vector val) throws IOException
   {
      writeObj (out, val);
   }
}
