package com.tellabex.ejb11;

import java.util.LinkedList;
import java.util.ListIterator;

import java.io.Serializable;

/**  This is a class that encapsulates a LinkedList .  It is synchronized, and
     contains functions to allow a clean sychronized access to the list.
     When an object is added to the list, as an MRU, it is added at the
     front of the list.
     When an object is used and accessed within the list the makeMru method
     is used to move the object into the 0 position of the list.

     The LRU's in the list are found at the end of the list; the
     getLruIterator method is used for this.

     There are methods, such as the getMruIterator() method, that grant direct
     access to the list.  These methods should only be used when other
     synchronized fn's of this class do not provide the needed functionality.
     It is up to the callee to wrap the operations with the use of the field
     as synchronized.

*/

public class LruList implements Serializable {
    // member variables
    private LinkedList m_list;

    //-------------------------------------------------------------------------
    // constructor
    //-------------------------------------------------------------------------

    public LruList() {
        // create a new list
        m_list = new LinkedList();
    }

    //-------------------------------------------------------------------------
    // public manipulation and access methods
    //-------------------------------------------------------------------------

    public void addNewObject(Object object) {
        // add a new object to the list
        synchronized(m_list) {
            // Index 0 holds the most recently used object.
            m_list.addFirst(object);
        }
    }

    /**
     * Callers that iterate must synchronize on this list, because it is the lock every method here
     * uses.
     */
    public LinkedList getLinkedList() {
        // DANGER, wil robinson
        // returns the LinkedList, usually for sync pursposes
        return m_list;
    }

    public Object getLru() {
        // get the lru
        synchronized(m_list) {
            // The last element is the least recently used.
            return m_list.getLast();
        }
    }

    /**
     * Not synchronized. The iterator sits after the last element, so previous() returns the LRU
     * entry first and moves toward the MRU end.
     */
    public ListIterator getLruIterator() {
        // get a list iterator at the end of the list
        return m_list.listIterator(getLinkedList().size());
    }

    public ListIterator getMruIterator() {
        // get a list iterator at the start of the list
        return m_list.listIterator();
    }

    /**
     * Removes the first equal entry and re-adds it at the front. An object not yet in the list is
     * simply added.
     */
    public void makeMru(Object object) {
        // lock, remove, move to the first
        synchronized(m_list) {
            m_list.remove(object);
            m_list.addFirst(object);
        }
    }

    /**
     * Only the first equal occurrence is removed.
     */
    public void remove(Object bean) {
        // remove an object
        synchronized(m_list) {
            m_list.remove(bean);
        }
    }
}
