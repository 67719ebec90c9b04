package TorreNo;

import java.io.Serializable;
import java.util.Random;

public class SaCountId implements Serializable {
	
	private int id;
	private boolean seeded=false;
	private int m_skipStart=0;
	private int m_skipTo=0;
	
	/**
	 * The first call starts from a random value.
	 */
	public synchronized int getNextId( ) {
		if (!seeded) {
			Random r = new Random();
            id = r.nextInt();
			seeded=true;
		}

		id+=1;
		
		// Integer.MAX_VALUE, -1 and 0 are never returned. Values in [m_skipStart, m_skipTo) jump
		// to m_skipTo. With 10 and 20, an id of 15 becomes 20. A jump that lands on a reserved
		// value, as with a range ending at 0, is moved on from it the same way.
		if (id == Integer.MAX_VALUE) id = Integer.MIN_VALUE;
		else if (id == -1 || id == 0) id = 1;

		if (id >= m_skipStart && id < m_skipTo) id=m_skipTo;
		if (id == Integer.MAX_VALUE) id = Integer.MIN_VALUE;
		else if (id == -1 || id == 0) id = 1;

        
		return id;
	}
    
	public synchronized boolean setSkipValues( int from, int to) {
		if (from > to) {
			m_skipStart=to;
			m_skipTo=from;
		} else {
			m_skipStart=from;
			m_skipTo=to;
		}
       
		return true;
	}
    
    
}
