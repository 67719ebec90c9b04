package TorreNo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
* SaString is a self standing package
* representation of standard <i>java.lang.String</i> java class.
* All String class methods are implemented in here too.
*/

public class SaString implements Cloneable
{

/**
* Encapsulated String.
*/
protected String m_s;

/**
* Create empty SaString.
*/
public SaString()
{
// Starts empty rather than null, so length(), charAt() and the insert methods work on a fresh
// object.
m_s=new String();
}

/**
* Create SaString as a copy of <i>input</i>.
*/
public SaString(SaString str)
{
// The String reference is shared with str. Every mutator in this class assigns a new String to
// m_s, so later changes to either object do not show in the other.
m_s=str.m_s;
}

/**
* Create SaString as a copy of <i>input</i>.
*/
public SaString(String str)
{
m_s=str;
}

/**
* Create SaString as a copy of <i>input</i>.
*/
public SaString(StringBuffer str)
{
m_s=str.toString();
}

/**
* Create SaString from char[] array <i>value</i>.<br>
* See <b>java.lang.String( char[] )</b>
*/
public SaString(char[] value)
{
m_s=new String(value);
}

/**
* Create SaString from char[] array <i>value</i>.<br>
* See <b>java.lang.String( char[], int, int )</b>
*/
public SaString(char[] value, int offset, int count)
{
m_s=new String(value,offset,count);
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(char input)
{
// String.valueOf turns a null m_s into "null", so appending to an SaString built from a null
// String gives "null" followed by the input.
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(double input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(float input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(int input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(long input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(SaString input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(Object input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(String input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(StringBuffer input)
{
// The cast selects append(Object), which appends String.valueOf(input); a null buffer appends
// "null".
m_s=new StringBuffer(String.valueOf(m_s)).append((Object)input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(boolean input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(char[] input)
{
m_s=new StringBuffer(String.valueOf(m_s)).append(input).toString();
return this;
}

/**
* Append <i>input</i> to SaString.
*/
public SaString append(char[] input, int offset, int len)
{
// This form passes m_s straight to the StringBuffer constructor, so m_s must be non-null here.
// offset and len must lie inside input.
m_s=new StringBuffer(m_s).append(input, offset, len).toString();
return this;
}

/**
* Copy <i>str</i> to SaString.
*/
public SaString assign(SaString str)
{
// Shares str's String, as the copy constructor does; later changes to either object replace m_s
// and stay separate.
m_s=str.m_s;
return this;
}

/**
* Copy <i>stream</i> to SaString.
*/
public SaString assign(DataInputStream stream, long length)
{
try
	{
	// The buffer holds exactly length bytes, and length is cast to int. The stream is not closed
	// here, so the caller keeps ownership of it.
	byte[] buffer = new byte[(int)length];
	// readFully blocks until the buffer is full. If the stream ends first it throws EOFException,
	// which is caught below, so a short stream leaves this SaString empty.
	stream.readFully(buffer);
	// The byte constructor with high byte 0 maps each byte to the char with the same value from 0
	// to 255; no charset decoding is done.
	m_s=new String(buffer,0);
	}
catch (IOException e){m_s = new String();}
return this;
}

/**
* Copy content of <i>file</i> to SaString.
*/
public SaString assign(File file)
{
try
	{
	FileInputStream fileStream = new FileInputStream(file);
	DataInputStream dataStream = new DataInputStream(fileStream);
	// file.length() sets how many bytes are read. Read errors are already caught inside assign, so
	// control always reaches close after this call.
	assign(dataStream, file.length());
	// Close is reached only when the stream opened. A missing file goes straight to the
	// FileNotFoundException handler with nothing to close.
	fileStream.close();
	}
catch (FileNotFoundException e){m_s = new String();}
catch (IOException e){m_s = new String();}
return this;
}

/**
* Copy <i>str</i> to SaString.
*/
public SaString assign(String str)
{
m_s=str;
return this;
}

/**
* Copy <i>str</i> to SaString.
*/
public SaString assign(StringBuffer str)
{
m_s=str.toString();
return this;
}

/**
* Copy <i>input</i> to SaString.
*/
public SaString assign(byte[] input)
{
// Same byte-to-char mapping as assign(DataInputStream, long): each byte becomes a char from 0 to
// 255.
m_s=new String(input,0);
return this;
}

/**
* Copy <i>input</i> to SaString.
*/
public SaString assign(char[] input)
{
m_s=new String(input);
return this;
}

/**
* Return char at <i>index</i> position.
*/
public char charAt(int index)
{
return m_s.charAt(index);
}

/**
* Clear content of SaString.
*/
public void clear()
{
// Resets to an empty String, not null, leaving the object usable for every method.
m_s= new String();
}

/**
* Clone current SaString.
*/
public Object clone()
{
// The clone shares the current String. Mutators replace m_s, so the clone and the original change
// independently.
return new SaString(m_s);
}

/**
* compares two strings lexicographically.
* See java.lang.String .compareTo(String)
* @return  the value <code>0</code> if the argument string is equal to
*          this string; a value less than <code>0</code> if this string
*          is lexicographically less than the string argument; and a
*          value greater than <code>0</code> if this string is
*          lexicographically greater than the string argument.
(see java.lang.String)
*/
public int compareTo(SaString anotherString)
{
return m_s.compareTo(anotherString.m_s);
}

/**
* compares two strings lexicographically.
* See java.lang.String .compareTo(String)
* @return  the value <code>0</code> if the argument string is equal to
*          this string; a value less than <code>0</code> if this string
*          is lexicographically less than the string argument; and a
*          value greater than <code>0</code> if this string is
*          lexicographically greater than the string argument.
(see java.lang.String)
*/
public int compareTo(String anotherString)
{
return m_s.compareTo(anotherString);
}

/**
* compares two strings lexicographically.
* See java.lang.String .compareTo(String)
* @return  the value <code>0</code> if the argument string is equal to
*          this string; a value less than <code>0</code> if this string
*          is lexicographically less than the string argument; and a
*          value greater than <code>0</code> if this string is
*          lexicographically greater than the string argument.
(see java.lang.String)
*/
public int compareTo(StringBuffer anotherString)
{
return m_s.compareTo(anotherString.toString());
}

/**
* Tests if this string ends with <i>suffix</i>.
* See java.lang.String .endsWith(String)
*/
public boolean endsWith(SaString suffix)
{
return m_s.endsWith(suffix.m_s);
}

/**
* Tests if this string ends with <i>suffix</i>.
* See java.lang.String .endsWith(String)
*/
public boolean endsWith(String suffix)
{
return m_s.endsWith(suffix);
}

/**
* Tests if this string ends with <i>suffix</i>.
* See java.lang.String .endsWith(String)
*/
public boolean endsWith(StringBuffer suffix)
{
return m_s.endsWith(suffix.toString());
}

/**
* Compares this string to the specified object, a String or the String held by an SaString.
* See java.lang.String .equals(String)
* @return <code>true</code> if the <code>String</code>s are equal;
*         <code>false</code> otherwise.
(see java.lang.String)
*/
public boolean equals(Object anObject)
{
return m_s.equals(anObject instanceof SaString ? ((SaString)anObject).m_s : anObject);
}

/**
* Compares this string to the specified object.
* See java.lang.String .equalsIgnoreCase(String)
* @return <code>true</code> if the <code>String</code>s are equal;
*         <code>false</code> otherwise.
(see java.lang.String)
*/
public boolean equalsIgnoreCase(SaString anotherString)
{
return m_s.equalsIgnoreCase(anotherString.m_s);
}

/**
* Compares this string to the specified object.
* See java.lang.String .equalsIgnoreCase(String)
* @return <code>true</code> if the <code>String</code>s are equal;
*         <code>false</code> otherwise.
(see java.lang.String)
*/
public boolean equalsIgnoreCase(String anotherString)
{
return m_s.equalsIgnoreCase(anotherString);
}

/**
* Compares this string to the specified object.
* See java.lang.String .equalsIgnoreCase(String)
* @return <code>true</code> if the <code>String</code>s are equal;
*         <code>false</code> otherwise.
(see java.lang.String)
*/
public boolean equalsIgnoreCase(StringBuffer anotherString)
{
return m_s.equalsIgnoreCase(anotherString.toString());
}

/**
* Copy characters from this string into the destination
* See java.lang.String .getChars(int,int,char[],int)
*/
public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
{
// srcBegin to srcEnd must lie inside this string, and dst must have room from dstBegin on.
m_s.getChars(srcBegin,srcEnd,dst,dstBegin);
}

/**
* Returns a hashcode for this string.
* See java.lang.String .hashCode()
* @return  a hash code value for this string.
(see java.lang.String)
*/
public int hashCode()
{
return m_s.hashCode();
}

/**
* Returns the index within this string of the first occurrence of the
* specified character.
* See java.lang.String .indexOf( int )
* @return  the index of the first occurrence of the character in the
*          character sequence represented by this string, or
*          <code>-1</code> if the character does not occur.
(see java.lang.String)
*/
public int indexOf(int ch)
{
return m_s.indexOf(ch);
}

/**
* Returns the index within this string of the first occurrence of the
* specified character, starting the search at the specified index.
* See java.lang.String .indexOf(int,int)
* @return  If a character with value <code>ch</code> occurs in the
*          character sequence represented by this <code>String</code>
*          object at an index no smaller than <code>fromIndex</code>,
*          then the index of the first such occurrence is returned.
*          For values of <code>ch</code> in the range from 0 to 0xFFFF
*          (inclusive), this is the smallest value <i>k</i> such that:
*          <blockquote><pre>
*          (this.charAt(<i>k</i>) == ch) &amp;&amp; (<i>k</i> &gt;= fromIndex)
*          </pre></blockquote>
*          is true. For other values of <code>ch</code>, it is the
*          smallest value <i>k</i> such that:
*          <blockquote><pre>
*          (this.codePointAt(<i>k</i>) == ch) &amp;&amp; (<i>k</i> &gt;= fromIndex)
*          </pre></blockquote>
*          is true. In either case, if no such character occurs in this
*          string at or after position <code>fromIndex</code>, then
*          <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(int ch, int fromIndex)
{
return m_s.indexOf(ch,fromIndex);
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring.
* See java.lang.String .indexOf(String)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(SaString str)
{
return m_s.indexOf(str.m_s);
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring.
* See java.lang.String .indexOf(String)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(SaString str, int fromIndex)
{
return m_s.indexOf(str.m_s,fromIndex);
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring.
* See java.lang.String .indexOf(String)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(String str)
{
return m_s.indexOf(str);
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring, starting at the specified index.
* See java.lang.String .indexOf(String,int)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(String str, int fromIndex)
{
return m_s.indexOf(str,fromIndex);
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring.
* See java.lang.String .indexOf(String)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(StringBuffer str)
{
return m_s.indexOf(str.toString());
}

/**
* Returns the index within this string of the first occurrence of
* the specified substring, starting at the specified index.
* See java.lang.String .indexOf(String,int)
* @return If the string argument occurs as a substring within this
*         object, then the index of the first character of the first
*         such substring is returned; if it does not occur as a
*         substring, <code>-1</code> is returned.
(see java.lang.String)
*/
public int indexOf(StringBuffer str, int fromIndex)
{
return m_s.indexOf(str.toString(),fromIndex);
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, char input)
{
// offset must be from 0 to length(); otherwise substring throws StringIndexOutOfBoundsException.
// offset equal to length() appends, so "ab" with offset 2 and 'c' gives "abc".
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, double input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, float input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, int input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, long input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, SaString input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, Object input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, String input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, StringBuffer input)
{
// The cast selects append(Object), so a null buffer inserts "null".
m_s=new StringBuffer(m_s.substring(0,offset))
						.append((Object)input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, boolean input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* Insert requested input to insert method call.
*/
public SaString insert(int offset, char[] input)
{
m_s=new StringBuffer(m_s.substring(0,offset))
						.append(input)
						.append(m_s.substring(offset)).toString();
return this;
}

/**
* See java.lang.String .intern()
*/
public String intern()
{
// Returns a plain String, not an SaString, and leaves this object unchanged.
return m_s.intern();
}

/**
* Returns the index within this string of the last occurrence of
* the specified character.
* See java.lang.String .lastIndexOf( int )
* @return  the index of the last occurrence of the character in the
*          character sequence represented by this string, or
*          <code>-1</code> if the character does not occur.
(see java.lang.String)
*/
public int lastIndexOf(int ch)
{
return m_s.lastIndexOf(ch);
}

/**
* Returns the index within this string of the last occurrence of the
* specified character, searching backward starting at the specified
* index.
* See java.lang.String .lastIndexOf(int, int)
*/
public int lastIndexOf(int ch, int fromIndex)
{
return m_s.lastIndexOf(ch,fromIndex);
}

/**
* Returns the index within this string of the last occurrence of
* the specified substring.
* See java.lang.String .lastIndexOf(String)
*/
public int lastIndexOf(SaString str)
{
return m_s.lastIndexOf(str.m_s);
}

/**
* Returns the index within this string of the last occurrence of
* the specified substring.
* See java.lang.String .lastIndexOf(String)
*/
public int lastIndexOf(SaString str, int fromIndex)
{
return m_s.lastIndexOf(str.m_s,fromIndex);
}

/**
* Returns the index within this string of the last occurrence of
* the specified substring.
* See java.lang.String .lastIndexOf(String)
*/
public int lastIndexOf(String str)
{
return m_s.lastIndexOf(str);
}

/**
* Returns the index within this string of the last occurrence of
* the specified substring.
* See java.lang.String .lastIndexOf(String)
*/
public int lastIndexOf(String str, int fromIndex)
{
return m_s.lastIndexOf(str,fromIndex);
}

/**
* Returns the index within this string of the last occurrence of
* the specified substring.
* See java.lang.String .lastIndexOf(String)
*/
public int lastIndexOf(StringBuffer str)
{
return m_s.lastIndexOf(str.toString());
}

/**
* See java.lang.String .lastIndexOf(String, int)
*/
public int lastIndexOf(StringBuffer str, int fromIndex)
{
return m_s.lastIndexOf(str.toString(),fromIndex);
}

public int length()
{
// Counts UTF-16 chars, so a character outside the BMP counts as 2.
return m_s.length();
}

public boolean regionMatches(int toffset,String other,int ooffset,int len)
{
return m_s.regionMatches(toffset,other,ooffset,len);
}

public boolean regionMatches(boolean ignoreCase,int toffset,String other,int ooffset,int len)
{
return m_s.regionMatches(ignoreCase,toffset,other,ooffset,len);
}

/**
* See java.lang.String .replace(char, char)
*/
public SaString replace(char oldChar, char newChar)
{
// Every occurrence of oldChar is replaced, and this object is changed rather than copied.
m_s= m_s.replace(oldChar, newChar);
return this;
}

/**
* Replaces all occurrences of <i>find</i> with <i>repl</i>.
*/
public SaString replace(SaString find, SaString repl)
{
// Passes the held Strings on, so a null find or repl inside them leaves the content unchanged.
return replace(find.m_s,repl.m_s);
}

/**
* Replaces all occurrences of <i>find</i> with <i>repl</i>.
*/
public SaString replace(String find, String repl)
{
// If either argument is null, or find is empty, the content is left unchanged and this object is
// returned.
if(find==null||repl==null||find.length()==0)return this;
// Each new search starts just past the inserted replacement, so text that was just inserted is
// never searched again. For example, "aXbX" with find "X" and repl "YY" becomes "aYYbX", the
// search resumes at 1+2=3, finds X at 4, and the result is "aYYbYY".
for(int index=m_s.indexOf(find); index!=-1; index=m_s.indexOf(find,index+repl.length()))
	{
	// The text before the match, then repl, then the text after the match are joined into a new
	// String; m_s is replaced, not edited.
	m_s= new String(new StringBuffer(m_s.substring(0,index))
											.append(repl).append(m_s.substring(index+find.length()))
											.toString());
	}
return this;
}

/**
* Replaces all occurrences of <i>find</i> with <i>repl</i>.
*/
public SaString replace(StringBuffer find, StringBuffer repl)
{
return replace(find.toString(),repl.toString());
}

/**
* Reverses current SaString.
*/
public SaString reverse()
{
// StringBuffer.reverse keeps surrogate pairs in their original order, so characters outside the
// BMP survive reversal.
m_s=new StringBuffer(m_s).reverse().toString();
return this;
}

/**
* The character at the specified index of this string is set to <code>ch</code>.
* See java.lang.StringBuffer.setCharAt(int, char)
*/
public void setCharAt(int index, char ch)
{
StringBuffer sb = new StringBuffer(m_s);
// index must be from 0 to length()-1, or StringBuffer throws IndexOutOfBoundsException.
sb.setCharAt(index, ch);
m_s = sb.toString();
}

/**
* Sets the length of this <code>String</code> to the specified length.
* See java.lang.StringBuffer.setLength(int)
*/
public void setLength(int newLength)
{
StringBuffer sb = new StringBuffer(m_s);
sb.setLength(newLength);
m_s = sb.toString();
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(SaString prefix)
{
return m_s.startsWith(prefix.m_s);
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(SaString prefix, int offset)
{
return m_s.startsWith(prefix.m_s,offset);
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(String prefix)
{
return m_s.startsWith(prefix);
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(String prefix, int offset)
{
return m_s.startsWith(prefix,offset);
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(StringBuffer prefix)
{
return m_s.startsWith(prefix.toString());
}

/**
* Tests if this string starts with <i>prefix</i>.
* See java.lang.String .startsWith(String)
*/
public boolean startsWith(StringBuffer prefix, int offset)
{
return m_s.startsWith(prefix.toString(),offset);
}

/**
* See java.lang.String .substring(int)
* Returns a new <code>SaString</code> that is a substring
*/
public SaString substring(int beginIndex)
{
// Returns a new SaString and leaves this one unchanged, unlike toLowerCase, trim and replace,
// which modify this object.
return new SaString(m_s.substring(beginIndex));
}

/**
* See java.lang.String .substring(int,int)
*/
public SaString substring(int beginIndex, int endIndex)
{
// beginIndex must not exceed endIndex, and endIndex must not exceed length(). This object is left
// unchanged.
return new SaString(m_s.substring(beginIndex,endIndex));
}

/**
* See java.lang.String .toCharArray()
* @return the character array.

(see java.lang.String)
*/
public char[] toCharArray()
{
return m_s.toCharArray();
}

/**
* See java.lang.String .toLowerCase()
*/
public SaString toLowerCase()
{
// Unlike String.toLowerCase, this changes this object and returns it. It uses the default locale.
m_s=m_s.toLowerCase();
return this;
}

/**
* Returns the encapsulated String.
* See java.lang.String .toString()
* @return  the encapsulated string.
*/
public String toString()
{
// Returns the held String itself, which is the same object passed to the constructor or to
// assign(String).
return m_s;
}

/**
* Return new StringBuffer object with content of this SaString.
*/
public StringBuffer toStringBuffer()
{
// The buffer is a separate copy; editing it does not change this SaString.
return new StringBuffer(m_s);
}

/**
* See java.lang.String .toUpperCase()
*/
public SaString toUpperCase()
{
// Changes this object in place and returns it. It uses the default locale.
m_s=m_s.toUpperCase();
return this;
}

/**
* See java.lang.String .trim()
*/
public SaString trim()
{
// Changes this object in place. Leading and trailing chars up to and including space are removed.
m_s=m_s.trim();
return this;
}

}// SaString
