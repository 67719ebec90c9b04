package com.tellabex.ejb11;

import TorreNo.SaSerialHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Serial handler for EJB requests and results. Classes that the default lookup does not find are
 * loaded from the EJB jars through the EJB class loader.
 */
public class SaEjbSerialHandler extends SaSerialHandler {

	protected Object bytesToObject(byte[] data) throws IOException, ClassNotFoundException {
		if (data == null)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					return super.resolveClass(desc);
				}
				catch (ClassNotFoundException e) {
					return Class.forName(desc.getName(), false, SaEjbServer.getEjbClassLoader());
				}
			}
		};
		if (m_filter != null)
			in.setObjectInputFilter(m_filter);
		try {
			return in.readObject();
		}
		finally {
			in.close();
		}
	}
}
