/*
 * Pairs a data object with an int priority, both fixed at construction and read through getters;
 * the ordering itself is applied by the queue that holds the elements.
 */
package TorreNo.servlet;

/**
 * An element of a PriorityQueue: a piece of data with its priority value.
 */
public class QueueElement 
{
  protected Object data;     //the object held
  protected int priority;    //lower values leave the queue first


  /**
   * The constructor
   * @param data The object held by the element
   * @param priority The priority value of the element
   */
  public QueueElement(Object data, int priority) 
  {
    this.data = data;
    this.priority = priority;
  }



  /**
   * @return The object held by the element
   */
  public Object getData() 
  {
    return data;
  }



  /**
   * @return The priority value of the element
   */
  public int getPriority() 
  {
    return priority;
  }


}
