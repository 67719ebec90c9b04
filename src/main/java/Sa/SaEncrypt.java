/*
 * Encodes strings into lowercase hex text and decodes them back, using an integer key. Encoding
 * adds the key and a position offset to each character, reverses the characters, and writes each
 * one as two hex digits. Decoding undoes these steps in the opposite order. setKey may change the
 * key between calls, and a string decodes correctly only under the key it was encoded with.
 */
package Sa;

public class SaEncrypt  implements SaICrypt {

  /**
   * Current key, always reduced modulo 256 by setKey; 127 until setKey succeeds.
   */
  private int thekey = 127;

  /**
   * Maps the low four bits of val to a lowercase hex digit. Callers pass only 0..15, since they
   * split a value in 0..255.
   */
  private char getHexChar (int val) {
    int ival = val % 16;
    switch (ival) {
      case 0:
        return '0';
      case 1:
        return '1';
      case 2:
        return '2';
      case 3:
        return '3';
      case 4:
        return '4';
      case 5:
        return '5';
      case 6:
        return '6';
      case 7:
        return '7';
      case 8:
        return '8';
      case 9:
        return '9';
      case 10:
        return 'a';
      case 11:
        return 'b';
      case 12:
        return 'c';
      case 13:
        return 'd';
      case 14:
        return 'e';
      case 15:
        return 'f';
    }
    return 'f';
  }

  /**
   * Inverse of getHexChar. Any other character, including uppercase A-F, maps to 15.
   */
  private int getHexInt(char val) {
    switch (val) {
      case '0':
        return 0;
      case '1':
        return 1;
      case '2':
        return 2;
      case '3':
        return 3;
      case '4':
        return 4;
      case '5':
        return 5;
      case '6':
        return 6;
      case '7':
        return 7;
      case '8':
        return 8;
      case '9':
        return 9;
      case 'a':
        return 10;
      case 'b':
        return 11;
      case 'c':
        return 12;
      case 'd':
        return 13;
      case 'e':
        return 14;
      case 'f':
        return 15;
    }
    return 15;
  }

  public String SaEncode(String str) { // encrypt
    // Null and empty input come back unchanged.
    if (str == null || str.length() < 1) return str;
    StringBuffer sb = new StringBuffer(str);
    int temp;
    char ch;
          
    int length = sb.length();
    
    // Each char is cut to its low 8 bits, then shifted by 10 times its index plus the key, modulo
    // 256. Decode therefore restores only characters in 0..255. For example, "ab" with key 127
    // becomes 224, 235.
    for (int i = 0 ; i < length; i++) {
      ch = sb.charAt(i);
      temp = ch;
      temp = temp % 256;
      temp = temp + 10 * i;
      temp = temp + thekey;
      temp = temp % 256;
      ch = (char) temp;
      sb.setCharAt(i, ch);
    }
    int rlength= sb.length();
    // Swaps the characters end to end, so the example 224, 235 becomes 235, 224.
    for (int i = 0; i < rlength/2; i++) {
      ch = sb.charAt(i);
      sb.setCharAt(i,sb.charAt(rlength-i-1));
      sb.setCharAt(rlength - i - 1, ch);
    }
    StringBuffer hsb = new StringBuffer(2*length);
    // Writes each value as high digit then low digit. 235 becomes "eb" and 224 becomes "e0", so
    // "ab" encodes to "ebe0".
    for (int i = 0; i < length; i++) {
      ch = sb.charAt(i);
      temp = ch;
      temp = temp % 256;
      int low = temp % 16;
      int high = temp / 16;
      char lch = getHexChar(low);
      char hch = getHexChar(high);
      hsb.append(hch);
      hsb.append(lch);
    }
    return hsb.toString();
  }
  
  public String SaDecode(String str) { // decrypt
    // Null and empty input come back unchanged.
    if (str == null || str.length() < 1) return str;
    int temp;
    char ch;
    StringBuffer sb = new StringBuffer(str);
    int length = sb.length();
    StringBuffer hsb = new StringBuffer(length/2);
    // Each pair of hex digits forms one char. A trailing odd character is ignored.
    for (int i = 0; i < length / 2; i++) {
      char hch = sb.charAt(2*i);
      char lch = sb.charAt(2*i+1);

      int lint = getHexInt(lch);
      int hint = getHexInt(hch);
      temp = lint + 16 * hint;
      hsb.append((char) temp);
    }
    int rlength= hsb.length();
    // Undoes the reversal done by SaEncode, so position i again matches the index used when
    // encoding.
    for (int i = 0 ; i < rlength/2; i++) {
      ch = hsb.charAt(i);
      hsb.setCharAt(i,hsb.charAt(rlength-i-1));
      hsb.setCharAt(rlength - i - 1, ch);
    }
    length = hsb.length();
    sb = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      ch = hsb.charAt(i);
      temp = ch;
      temp = temp % 256;
      // Removes the key and then the position offset. Both subtractions wrap back into range. For
      // "ebe0", the second char gives 235-127=108, and 108-10=98, which is 'b'.
      temp = temp - thekey;
      if (temp < 0) temp = temp + 256;
      temp = temp - 10 * i;
      if (temp < 0) {
        // The offset 10*i can exceed 256 for long strings, so this adds enough multiples of 256 to
        // make the value non-negative.
        int numTimes = - temp / 256 + 1;
        temp = temp + numTimes * 256;
      }
      sb.append((char) temp);
    }
    return sb.toString();
  }

  /**
   * Null, empty or non-integer keys are ignored and the previous key stays in place.
   */
  public void setKey(String key) {
    boolean flag = true;
    if (key == null || key.length() < 1) return;
    int num;
    try {
      num = Integer.valueOf(key);
    } catch (Exception e) {
      return;
    }
    thekey = num % 256;
  }
}
