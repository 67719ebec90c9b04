package datachannel.xql.parser;

/**
 * An efficient Stack for storing parser token states during the parsing
 * process. We implement this as a primitive-based stack for (speed) efficiency.
 */
class TokenContextStack {
  int[] buffer = new int[64];
  int length = 0;

  int pop() {
    // Reads the top slot, then shrinks length. Popping an empty stack indexes -1 and throws.
    return buffer[length-- - 1];
  }

  int peek() {
    return buffer[length - 1];
  }

  void push(int context) {
    // When full, capacity doubles, e.g. 64 to 128 slots, and only the live entries are copied.
    if(length == buffer.length) {
      int[] larger = new int[buffer.length * 2];
      System.arraycopy(buffer, 0, larger, 0, length);
      buffer = larger;
    }
    buffer[length++] = context;
  }
}
