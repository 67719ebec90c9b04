/*
 * Keeps serialized values as individual files under a root directory, one file per handle and key.
 * Every public method appends the runtime port to the key, joins the handle and key into a tag,
 * and hashes the tag into one of m_hashSize numbered subdirectories, so a given handle and key
 * always resolve to the same path. Writes go first to a per-port temp directory under a fresh
 * SaUniqueId name and are then renamed into place. Reads and deletes use the resolved file
 * directly and return null when it is absent or an IOException occurs.
 */
package TorreNo.state;

import TorreNo.SaDebug;
import TorreNo.SaRuntimeContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaStateStore implements SaIStateStore
{
   protected String         m_storeRoot     = ".";
   protected int            m_hashSize      = 1024;
   /**
    * m_storeId supplies generated handles and m_tempId names temp files; both draw from the
    * counter that SaUniqueId shares across all instances.
    */
   protected SaUniqueId     m_storeId       = new SaUniqueId();
   protected SaUniqueId     m_tempId        = new SaUniqueId();
   protected File           m_tempDir       = null;
   /**
    * Appended to every key and to the temp directory name, so stores on different ports keep
    * separate files; for port 8080 the temp directory is temp8080.
    */
   protected String         m_port          = SaRuntimeContext.getContext().getPort();
   
   public SaStateStore(String storeRoot)
   {
      m_storeRoot = storeRoot;
      
      String temp = new StringBuffer("temp").append(m_port).toString();
      
      m_tempDir = new File(m_storeRoot, temp);
      if (!(m_tempDir.exists()))
      {
         m_tempDir.mkdirs();
      }
   }
   protected File buildDir(String tag)
   {
      // A tag whose hashCode is 2050 gives 2050 % 1024 = 2, so its file lives in <root>/2; the
      // directory is created on first use, even by reads.
      String sub = Integer.toString(Math.abs(tag.hashCode()) % m_hashSize);
      File dir = new File(m_storeRoot, sub);
      if (!(dir.exists()))
      {
         dir.mkdirs(); 
      }
      
      return dir;
   }
   protected String buildTag(String handle, String key)
   {
      // String.valueOf turns a null handle into the text null; handle h1 with key k8080 gives
      // h1.k8080.
      return new StringBuffer(String.valueOf(handle)).append(".").append(key).toString();
   }
   /**
    * No-op: stored files are not removed.
    */
   public void clear() {}
   public String create(String handle, String key, Object value)
   {
      if (handle == null)
      {
         handle = Long.toString(m_storeId.get());
      }
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         // The value is written completely before anything appears at the target path.
         File temp = new File(m_tempDir,Long.toString(m_tempId.get()));
         DataOutputStream stream = new DataOutputStream(new FileOutputStream(temp));
         SaObjectStream.writeObj(stream, value);
         stream.flush();
         stream.close();
         File target = null;
         // While the tag is taken, new handles are drawn and the tag and bucket recomputed, so
         // create never overwrites an entry and may return a generated handle in place of the one
         // supplied.
         for (target = new File(dir,tag); target.exists(); target = new File(dir,tag))
         {
            handle = Long.toString(m_storeId.get());
            tag = buildTag(handle,key);
            dir = buildDir(tag);
         }
         temp.renameTo(target);
      }
      catch (IOException e) { handle = null; }
      
      return handle;
   }
   /**
    * Reads the stored value and then removes its file; returns null when nothing is stored.
    */
   public Object delete(String handle, String key)
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      Object value = null;
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File target = new File(dir,tag);
         if (target.exists())
         {
            DataInputStream stream = new DataInputStream(new FileInputStream(target));
            value = SaObjectStream.readObj(stream);
            stream.close(); 
            target.delete();
         }
      }
      catch (IOException e) { value = null; }

      return value;
   }
   public byte[] deleteBytes(String handle, String key)
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      byte value[] = null;
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File target = new File(dir,tag);
         if (target.exists())
         {
            // Returns the raw file contents rather than a deserialized object, in a buffer sized
            // from the file length.
            value = new byte[(int)target.length()];
            FileInputStream stream = new FileInputStream(target);
            stream.read(value);
            stream.close(); 
            target.delete();
         }
      }
      catch (IOException e) { value = null; }

      return value;
   }
   public boolean done() { return true; }
   public boolean init() { return true; }
   /**
    * Same lookup as delete, but the file stays in place.
    */
   public Object query(String handle, String key)
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      Object value = null;
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File target = new File(dir,tag);
         if (target.exists())
         {
            DataInputStream stream = new DataInputStream(new FileInputStream(target));
            value = SaObjectStream.readObj(stream);
            stream.close(); 
         }
      }
      catch (IOException e) { value = null; }
      return value;
   }
   public byte[] queryBytes(String handle, String key)
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      byte value[] = null;
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File target = new File(dir,tag);
         if (target.exists())
         {
            value = new byte[(int)target.length()];
            FileInputStream stream = new FileInputStream(target);
            stream.read(value);
            stream.close(); 
         }
      }
      catch (IOException e) 
      { 
         // Only the byte-oriented methods log failures before returning null.
         SaDebug.log(this,"queryBytes","Failed to query state.", e);
         value = null; 
      }

      return value;
   }
   /**
    * Overwrites under the given handle without create's collision check, returning the handle, or
    * null on failure.
    */
   public String update(String handle, String key, Object value)
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File temp = new File(m_tempDir,Long.toString(m_tempId.get()));
         DataOutputStream stream = new DataOutputStream(new FileOutputStream(temp));
         SaObjectStream.writeObj(stream, value);
         stream.flush();
         stream.close();
         
         File target = new File(dir,tag);
         // The old file is deleted first because File.renameTo need not replace an existing file;
         // if the rename still fails, the temp file is removed and null is returned.
         target.delete();
         if (!temp.renameTo(target))
         {
            temp.delete();
            handle = null;
         }
      }
      catch (IOException e) { handle = null; }
      
      return handle;
   }
   /**
    * Same write-then-rename sequence as update, but the bytes are stored unchanged instead of
    * going through SaObjectStream.
    */
   public String updateBytes(String handle, String key, byte value[])
   {
      key = new StringBuffer(String.valueOf(key)).append(m_port).toString();
      String tag = buildTag(handle, key);
      File dir = buildDir(tag);
      try
      {
         File temp = new File(m_tempDir,Long.toString(m_tempId.get()));
         FileOutputStream stream = new FileOutputStream(temp);
         stream.write(value);
         stream.flush();
         stream.close();
         
         File target = new File(dir,tag);
         target.delete();
         if (!temp.renameTo(target))
         {
            temp.delete();
            handle = null;
         }
      }
      catch (IOException e) 
      { 
         SaDebug.log(this,"updateBytes","Failed to update state.", e);
         handle = null; 
      }
      
      return handle;
   }
}
