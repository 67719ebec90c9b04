package TorreNo.servlet;

import java.util.Vector;

/**
 * A priority queue of QueueElements, kept in ascending order of
 * their priority values.
 */
public class PriorityQueue 
{
  protected Vector q;   //the guy we hold all our objects in


  /**
   * The constructor
   */
  public PriorityQueue() 
  {
    q = new Vector(5);
  }



  /**
   * this removes the first element (lowest priority value) on the queue and returns it, or
   * null if the queue is empty
   * @return The QueueElement
   */
  public QueueElement deQueue() 
  {
    if (q.size() == 0) return null;

    QueueElement e = (QueueElement)(q.elementAt(0));
    q.removeElementAt(0);
    return e;
  }



  /**
   * this inserts a queue element according to it's priority
   * @param e Queue element to be inserted
   */
  public void enQueue(QueueElement e) 
  {
    if (e == null) return;

    int p = e.getPriority();
    int i = 0;

    // Stops at the first element of equal or higher priority, so a new element goes ahead of its
    // equals: adding a 3 to [1,3] puts the new 3 at index 1.
    for (i=0; i<q.size(); i++) 
	{
      QueueElement tempEle = (QueueElement)(q.elementAt(i));
      int tempP = tempEle.getPriority();
      if (tempP >= p) break;
    }

    q.insertElementAt(e, i);
  }


}
