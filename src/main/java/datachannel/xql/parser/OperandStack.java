package datachannel.xql.parser;

import datachannel.xql.query.IOperand;

import java.util.Stack;

/**
 * This class implements type safe access to retrieving objects
 * from the $operands$ stack of the XQL parser.
 */
class OperandStack extends Stack {

  /**
   * This casts without a check. A null that was pushed comes back as null, and an empty stack
   * throws EmptyStackException.
   */
  IOperand peekOperand() {
    return (IOperand) super.peek();
  }
  
  IOperand popOperand() {
    return (IOperand) super.pop();
  }
}
