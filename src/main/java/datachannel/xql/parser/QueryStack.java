package datachannel.xql.parser;

import datachannel.xql.query.IQuery;

import java.util.Stack;

/**
 * This class implements type safe access to retrieving objects
 * from the $subqueries$ stack of the XQL parser.
 */
class QueryStack extends Stack {

  /**
   * Throws EmptyStackException when empty, so callers test isEmpty before popping.
   */
  IQuery popQuery() {
    return (IQuery) super.pop();
  }
  
  IQuery peekQuery() {
    return (IQuery) super.peek();
  }
}
