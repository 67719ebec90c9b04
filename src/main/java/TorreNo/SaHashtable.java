/*
 * Keeps several values per key by storing a Vector under each key of the inherited Hashtable,
 * while put, get and remove keep a single-value meaning by working on element 0. The add methods
 * append values, the indexed get, put and remove reach any position, and getAll, removeAll and put
 * with a Vector work on the whole list. load and loadHtmlArgs fill the table by splitting byte
 * text into key/value pairs, and the HTML form decodes each part through decodeHtml. Every direct
 * store of a Vector goes through putVector, which sets m_putting so that the overridden put passes
 * the call straight to Hashtable.
 */
package TorreNo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SaHashtable extends Hashtable
   implements Cloneable, Serializable
{
   private transient static final int DEFAULT_VECTOR_CAPACITY = 1;
   /**
    * Set only while putVector or readObject stores a raw value, so that put, if reached, stores
    * that value unwrapped through Hashtable.put instead of wrapping it in a new Vector.
    */
   transient boolean m_putting = false;
   
   
   public SaHashtable()
   {
      super();
   }
   public SaHashtable(int initialCapacity)
   {
      super(initialCapacity);
   }
   public SaHashtable(int initialCapacity, float loadFactor)
   {
      super(initialCapacity, loadFactor);
   }
   /**
    * Appends every non-null value of each key in htable, in list order, so a key held by both
    * tables ends with this table's values followed by htable's. A null htable does nothing, and
    * entries whose stored value is not a Vector are skipped.
    */
   public synchronized void add(SaHashtable htable)
   {
      Object       key    = null;
      Object       vob    = null;
      Object       val    = null;
      Vector       vec    = null;
      Enumeration  keys   = null;
      int          i      = 0;
      int          size   = 0;

      if (htable == null)
         return;
      keys = htable.keys();
      while (keys.hasMoreElements())
      {
         key = keys.nextElement();
         if (key != null)
         {
            vob = htable.getVector(key);
            vec = null;
            if (vob instanceof Vector)
               vec = (Vector)vob;
            if (vec != null)
            {
               size = vec.size();
               for (i=0; i<size; i++)
               {
                  val = htable.get(key, i);
                  if (val != null)
                     add(key, val);
               }
            }
         }
      }
   }    
   /**
    * Appends value to the end of the key's list and creates a one-slot Vector on first use; unlike
    * put, existing values stay.
    */
   public synchronized void add(Object key, Object value)
   {
      Vector v = null;

      if (key == null)
      {
         NullPointerException e = new NullPointerException("parameter key is null");
         throw e;
      }
      v = getVector(key);
      if (v == null)
      {
         v = new Vector(DEFAULT_VECTOR_CAPACITY);
         v.addElement(value);
         putVector(key, v);
      }
      else
      {
         v.addElement(value);
      }
   }
   /**
    * Empties each key's Vector before dropping the mappings, so a Vector shared through clone() is
    * emptied as well.
    */
   public synchronized void clear()
   {
      Object      nextKey = null;
      Enumeration keys    = keys();
      Vector      v       = null;

      while (keys.hasMoreElements())
      {
         nextKey = keys.nextElement();
         v = getVector(nextKey);
         if (v != null)
            v.removeAllElements();
      }
      super.clear();
   }
   /**
    * Builds a new table holding the same Vector objects under the same keys, so adding or removing
    * a value under a key afterwards shows in both tables; copyOf clones each Vector instead.
    */
   public synchronized Object clone()
   {
      Object      nextKey = null;
      Enumeration keys    = keys();
      Vector      v       = null;
      SaHashtable newHt   = new SaHashtable();

      while (keys.hasMoreElements())
      {
         nextKey = keys.nextElement();
         v = getVector(nextKey);
         newHt.putVector(nextKey, v);
      }
      return (Object)newHt;
   }
   /**
    * Tests every value of every key with value.equals, so a match at any position counts, not only
    * at element 0. A null value throws NullPointerException.
    */
   public synchronized boolean contains(Object value)
   {
      Object      nextKey = null;
      Enumeration keys    = keys();
      Vector      v       = null;
      int         jj      = 0;

      if (value == null)
      {
         NullPointerException e = new NullPointerException();
         throw e;
      }
      while (keys.hasMoreElements())
      {
         nextKey = keys.nextElement();
         v = getVector(nextKey);
         for (jj=0; jj<v.size(); jj++)
         {
            if (value.equals(v.elementAt(jj)))
               return true;
         }
      }
      return false;
   }
   /**
    * Works like clone but stores a clone of each key's Vector, so later list changes in either
    * table stay out of the other; the value objects themselves are shared.
    */
   public synchronized SaHashtable copyOf()
   {
      Object      nextKey = null;
      Enumeration keys    = keys();
      Vector      v       = null;
      SaHashtable newHt   = new SaHashtable();

      while (keys.hasMoreElements())
      {
         nextKey = keys.nextElement();
         v = getVector(nextKey);
         newHt.putVector(nextKey, (Vector)v.clone());
      }
      return newHt;
   }
   protected synchronized String decodeHtml(String s)
   {
      return decodeHtml(s, "iso-8859-1");
   }  
   /**
    * Turns form-encoded text back into a string: '+' becomes a space and %XX becomes the byte with
    * hex value XX, while a '%' without two hex digits after it stays literal. Each char is written
    * as its low 8 bits, and the bytes are then decoded with encoding, so "a%20b+c" yields "a b c"
    * and, with UTF-8, "%C3%A9" yields é. An unsupported encoding gives an empty string.
    */
   protected synchronized String decodeHtml(String s, String encoding)
   {
      char  c     = '\0';
      int   l     = s.length();
      int   i;
      int   j;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();


      for (i=0, j=0; i<l; i++,j++) 
      {
        c = s.charAt(i);
        switch (c)
        {
            case '+':
                c = ' ';
                break;
    
            case '%':
                try {
                    c = (char) Integer.parseInt(s.substring(i+1,i+3), 16);
                    // Skips the two hex digits just parsed; the loop's i++ then moves past the
                    // last of them.
                    i += 2;
                } catch (StringIndexOutOfBoundsException e) {
                    c = '%';
                } catch (NumberFormatException e) {
                    c = '%';
                }
                break;
            default:
                break;
        }
        stream.write((byte)(c & 0xff)); 
      }
      try
      {
          return new String(stream.toByteArray(), encoding);
      }
      catch  (UnsupportedEncodingException exc)
      {
          return "";
      }
   }
   public synchronized Enumeration elements()
   {
      return new SaHashtableEnumeration(this);
   }
   /**
    * Returns element 0 of the key's list, or null when the key is absent or its list is empty.
    */
   public synchronized Object get(Object key)
   {
      Vector  v = getVector(key);
      Object  o = null;

      if (v == null || v.size() == 0)
         return null;
      else
      {
         o = v.elementAt(0);
         return o;
      }
   }
   /**
    * Returns null for an absent key or for an index outside 0..size-1.
    */
   public synchronized Object get(Object key, int index)
   {
      Vector  v = getVector(key);

      if (v == null || (index<0) || (index>=v.size()))
         return null;
      else
         return v.elementAt(index);
   }
   /**
    * Returns a clone so the caller can change the list without touching the table; null when the
    * key is absent.
    */
   public synchronized Vector getAll(Object key)
   {
      Vector  v = getVector(key);
      if (v==null)
         return null;
      else
         return (Vector)v.clone();
   }
   /**
    * Reads the raw stored Vector through Hashtable.get, bypassing the single-value get; the other
    * methods reach the lists through here.
    */
   protected synchronized Vector getVector(Object key)
   {
      return (Vector)super.get(key);
   }
   public synchronized boolean load(String source, char entrySepChar, char keyValueSepChar)
   {
      return load(source, entrySepChar, keyValueSepChar, "iso-8859-1");
   }   
   /**
    * Converts source to bytes with encoding and parses them with the byte form; returns false for
    * a null source or an unsupported encoding.
    */
   public synchronized boolean load(String source, char entrySepChar, char keyValueSepChar, String encoding)
   {
      byte[] bytes  = null;
      boolean  res  = false;

      if (source != null)
      {
         try
         {
             bytes = source.getBytes(encoding); 
         }
         catch (java.io.UnsupportedEncodingException e)
         {
             return false;
         }
         res = load(bytes, entrySepChar, keyValueSepChar, encoding);
      }
      return res;
   }   
   public synchronized boolean load(byte[] bytes, char entrySepChar, char keyValueSepChar)
   {
      return load(bytes, entrySepChar, keyValueSepChar, "iso-8859-1");
   }
   /**
    * Splits bytes into entries at entrySepChar; within an entry the key runs up to the first
    * keyValueSepChar and the value takes the rest. With ';' and '=', the text "a=1;b=2;a=3" adds
    * a→[1,3] and b→[2]. Keys are trimmed, entries with an empty key are dropped, and values are
    * neither trimmed nor decoded. A failed String build gives an empty key or value. Always
    * returns true.
    */
   public synchronized boolean load(byte[] bytes, char entrySepChar, char keyValueSepChar, String encoding)
   {
      boolean  res        = true;
      int      argLen     = 0;
      int      next       = 0;
      int      end        = 0;
      int      begin      = 0;
      String   key        = null;
      String   value      = null;

      argLen = bytes.length;

      for (end=0, next=0; next<argLen; next=end)
      {
         // The key scan also stops at the entry separator, so an entry "a;" gives key "a" and an
         // empty value.
         for (begin = next; (end<argLen) && (bytes[end] != keyValueSepChar) && (bytes[end] != entrySepChar);end++);
         try
         {
             key = new String(bytes, begin, end-begin, encoding);
         }
         catch (Exception exc)
         {
             key = new String("");
         }
         if ((end<argLen) && (bytes[end] == keyValueSepChar))
            end++;
         for (begin = end; (end<argLen) && (bytes[end] != entrySepChar); end++);
         try
         {
             value = new String(bytes, begin, end-begin, encoding);
         }
         catch (Exception exc)
         {
             value = new String("");
         }
         if (key.length() > 0) 
            add(key.trim(), value);
         end++;
      }
      return res;
   }
   public synchronized boolean loadHtmlArgs(String arg)
   {
       return loadHtmlArgs(arg, "iso-8859-1");
   }
   public synchronized boolean loadHtmlArgs(String arg, String encoding)
   {
      byte[] bytes  = null;
      boolean  res  = false;

      if (arg != null)
      {
         try
         {
             bytes = arg.getBytes(encoding);
         }
         catch (java.io.UnsupportedEncodingException e)
         {
             return false;
         }
         res = loadHtmlArgs(bytes, encoding);
      }
      return res;
   }
   public synchronized boolean loadHtmlArgs(byte[] args)
   {
       return loadHtmlArgs(args, "iso-8859-1");
   }  
   /**
    * Parses query text such as "name=J%20D&x=1&x=2" into name→["J D"] and x→["1","2"], passing
    * each key and value through decodeHtml. The split is done on raw bytes before decoding, so an
    * encoded %26 inside a value does not split it. Returns false on an unsupported encoding,
    * possibly after earlier pairs were added; otherwise true.
    */
   public synchronized boolean loadHtmlArgs(byte[] args, String encoding)
   {
      int          next      = 0;
      int          begin     = 0;
      int          end       = 0;
      boolean      res       = true;
      int          argLen    = 0;
      String       key       = null;
      String       value     = null;
      final char   equal     = '=';
      final char   ampersand = '&';

      argLen = args.length;

      for (end=0,next=0; next<argLen; next=end)
      {
         for (begin = next; (end<argLen) && (args[end] != equal) && (args[end] != ampersand); end++);
         try
         {
             key = new String(args, begin, end-begin, encoding);
         }
         catch  (UnsupportedEncodingException exc)
         {
             return false;
         }
         if ((end<argLen) && (args[end] == equal))
         {
            end++;// skip =
         }
         begin = end;
         // The value also ends at '=', so in "a=b=c" the value is "b" and the remainder "c"
         // becomes a key with an empty value.
         for (; (end<argLen) && (args[end]!=equal) && (args[end]!=ampersand); end++)
            ;
         try
         {
             value = new String(args, begin, end-begin, encoding);
         } 
         catch  (UnsupportedEncodingException exc)
         {
             return false;
         }
         add(decodeHtml(key, encoding), decodeHtml(value, encoding));
         while ((end<argLen) && ((args[end]==equal) || (args[end]==ampersand))) end++; // skip separators
      }
      return res;
   }
   /**
    * Replaces the key's whole list with [value] and returns the old element 0. For [a,b,c],
    * put(k,x) leaves [x] and returns a; an empty list is first padded to [null], so null is
    * returned.
    */
   public synchronized Object put(Object key, Object value)
   {
      Object prev = null;
      Vector v    = null;

      if (m_putting)
         return super.put(key, value);
      if (key == null)
      {
         NullPointerException e = new NullPointerException("parameter key is null");
         throw e;
      }
      v = getVector(key);
      if (v == null)
      {
         v = new Vector(DEFAULT_VECTOR_CAPACITY);
         putVector(key, v);
         v.addElement(value);
         prev = null;
      }
      else
      {
         v.setSize(1);
         prev = v.elementAt(0);
         v.setElementAt(value, 0);
      }
      return prev;
   }
   /**
    * Sets the value at index, padding a short list with nulls, and returns what was there. On an
    * absent key, index 2 gives [null,null,value] and returns null; on [a], index 3 gives
    * [a,null,null,value]. A negative index throws IndexOutOfBoundsException.
    */
   public synchronized Object put(Object key, Object value, int index)
   {
      Object prev = null;
      Vector v    = null;

      if (m_putting)
         return super.put(key, value);
      if (key == null)
      {
         NullPointerException e = new NullPointerException("parameter key is null");
         throw e;
      }
      if (index < 0)
      {
         IndexOutOfBoundsException e = new IndexOutOfBoundsException("negative index is illegal");
         throw e;
      }
      v = getVector(key);
      if (v == null)
      {
         v = new Vector(index+1);
         v.setSize(index+1);
         putVector(key, v);
         v.setElementAt(value, index);
         prev = null;
      }
      else
      {
         if (v.size()<=index)
         {
            v.setSize(index+1);
         }
         prev = v.elementAt(index);
         v.setElementAt(value, index);
      }
      return prev;
   }
   /**
    * Stores the given Vector object itself as the key's whole list and returns the previous list
    * or null.
    */
   public synchronized Vector put(Object key, Vector values)
   {
      Vector prev = null;

      if (key == null)
      {
         NullPointerException e = new NullPointerException("parameter key is null");
         throw e;
      }
      prev = getVector(key);
      putVector(key, values);
      return prev;
   }
   /**
    * The flag brackets Hashtable.put so that the overridden put, if reached, does not wrap the
    * Vector in another Vector.
    */
   protected synchronized Vector putVector(Object key, Vector values)
   {
      m_putting = true;
      Vector prev = (Vector)super.put(key, values);
      m_putting = false;
      return prev;
   }
   /**
    * Reads the Integer count written by writeObject, then that many key and value pairs, and
    * stores each value as read through Hashtable.put with m_putting set.
    */
   private synchronized void readObject(ObjectInputStream s) throws IOException,
      ClassNotFoundException
   {
      Object   key      = null;
      Object   value    = null;
      Integer  intVal   = null;

      intVal = (Integer)s.readObject();
      m_putting = true;
      for (int i=0; i<intVal.intValue(); i++)
      {
         key      = s.readObject();
         value    = s.readObject();
         super.put(key, value);
      }
      m_putting = false;
   }
   /**
    * Hashtable calls rehash when it grows; before that, each list's spare capacity is trimmed.
    */
   protected synchronized void rehash()
   {
      Object      key = null;
      Enumeration e   = keys();
      Vector      v   = null;

      while (e.hasMoreElements())
      {
         key = e.nextElement();
         v = getVector(key);
         if (v!=null)
            v.trimToSize();
      }
      super.rehash();
   }
   /**
    * Drops the key and returns its former element 0, or null when the key is absent or its list is
    * empty. The removed Vector is emptied, so a table sharing it through clone() loses those
    * values too.
    */
   public synchronized Object remove(Object key)
   {
      Vector  value  = null;
      Object  prev  = null;

      value = removeVector(key);
      if ((value==null) || (value.size()==0))
      {
         prev=null;
      }
      else
      {
         prev = value.elementAt(0);
         value.removeAllElements();
      }
      return prev;
   }
   /**
    * Removes one value and shifts later values down; the key stays mapped even when its list
    * becomes empty.
    */
   public synchronized Object remove(Object key, int index)
   {
      Vector  v     = null;
      Object  prev  = null;

      v = getVector(key);
      if ((v==null) || (index<0) || (index>=v.size()))
         prev = null;
      else
      {
         prev = v.elementAt(index);
         v.removeElementAt(index);
      }
      return prev;
   }
   /**
    * Removes every value equal to value from the key's list, searching from the end. For [a,b,a]
    * and value a, index 2 and then index 0 are removed, leaving [b] and returning the a taken from
    * index 0. Returns null when nothing matched, and the key stays mapped.
    */
   public synchronized Object remove_2(Object key, Object value)
   {
      Vector  v     = null;
      Object  prev  = null;
      int     j     = 0;

      v = getVector(key);
      if ((v==null) || (v.size()==0))
         prev = null;
      else
      {
         for (j=v.lastIndexOf(value); j>-1; j=v.lastIndexOf(value))
         {
            prev = v.elementAt(j);
            v.removeElementAt(j);
         }
      }
      return prev;
   }
   public synchronized Object removeAll(Object key)
   {
      return removeVector(key);
   }
   protected synchronized Vector removeVector(Object key)
   {
      return (Vector)super.remove(key);
   }
   /**
    * Writes one "key=value" line per value, so a key with three values appears on three lines.
    */
   public synchronized String toString()
   {
      Object      key = null;
      Enumeration e   = keys();
      Vector      v   = null;
      StringBuffer res = new StringBuffer();
      int         i = 0;
      int         s = 0;

      while (e.hasMoreElements())
      {
         key = e.nextElement();
         v = getVector(key);
         if (v!=null)
         {
            i = 0;
            s = v.size();
            while (i<s)
            {
               res.append(new StringBuffer(String.valueOf(String.valueOf(key))).append("=").append(v.elementAt(i)).append("\n").toString());
               i++;
            }
         }
      }
      return res.toString();
   }
   /**
    * Writes an Integer count of keys, then each key with its raw stored Vector, which is the
    * layout readObject reads back.
    */
   private synchronized void writeObject(ObjectOutputStream s)
      throws IOException, ClassNotFoundException
   {
      Object   key      = null;
      Object   value    = null;
      Integer  intVal   = null;

      intVal = new Integer(size());
      s.writeObject(intVal);
      for (Enumeration e=keys(); e.hasMoreElements();)
      {
         key = e.nextElement();
         s.writeObject(key);
         value = SaHashtable.super.get(key);
         s.writeObject(value);
      }
   }
}
