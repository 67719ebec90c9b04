/*
 * Serializes the object once at construction into a byte array and deserializes a fresh copy on
 * each get. Later changes to the original are therefore not seen, and every get returns a separate
 * object graph.
 */
package com.tellabex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds an object in its serialized form; get() reads back a new copy of it.
 */
public class Jdk11MarshalledObject implements Serializable
{
    private byte[] m_bytes;

    /**
     * The whole object graph must be serializable; otherwise NotSerializableException is thrown
     * from here.
     */
    public Jdk11MarshalledObject(Object obj) throws IOException
    {
        ByteArrayOutputStream obuffer = new ByteArrayOutputStream(1024);
        ObjectOutputStream ostream = new ObjectOutputStream(obuffer);
        ostream.writeObject(obj);
        ostream.close();
        m_bytes = obuffer.toByteArray();
    }

    public Object get() throws IOException, ClassNotFoundException
    {
        ObjectInputStream istream = new ObjectInputStream(new ByteArrayInputStream(m_bytes));
        try
        {
            return istream.readObject();
        }
        finally
        {
            istream.close();
        }
    }
}
