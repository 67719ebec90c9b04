package TorreNo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns an object into a string and back through Java serialization. This handler writes the
 * serialized bytes as hexadecimal text, two digits for each byte (e.g. bytes 0x0A 0x1B give
 * "0A1B"); subclasses may use another text form.
 */
public class SaSerialHandler {

	/**
	 * The classes a read accepts, for a handler that reads what others send; null reads any class.
	 */
	protected ObjectInputFilter m_filter;

	public SaSerialHandler() {
	}

	public void setObjectInputFilter(ObjectInputFilter filter) {
		m_filter = filter;
	}

	public Object SaGetObjectFromString(String data) throws IOException, ClassNotFoundException {
		return bytesToObject(ConvertHexStringToByteArrayReal(data));
	}

	public String SaGetObjectToString(Object ob) throws IOException {
		return ConvertByteArrayToHexStringReal(objectToBytes(ob));
	}

	protected byte[] objectToBytes(Object ob) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		out.writeObject(ob);
		out.close();
		return bout.toByteArray();
	}

	protected Object bytesToObject(byte[] data) throws IOException, ClassNotFoundException {
		if (data == null)
			return null;
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		if (m_filter != null)
			in.setObjectInputFilter(m_filter);
		try {
			return in.readObject();
		}
		finally {
			in.close();
		}
	}

	public static String ConvertByteArrayToHexString(byte[] data) {
		return ConvertByteArrayToHexStringReal(data);
	}

	/**
	 * Two upper case hex digits for each byte; null for null.
	 */
	public static String ConvertByteArrayToHexStringReal(byte[] data) {
		if (data == null)
			return null;
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(Character.toUpperCase(Character.forDigit((data[i] >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(data[i] & 0xF, 16)));
		}
		return sb.toString();
	}

	public static byte[] ConvertHexStringToByteArray(String str) {
		return ConvertHexStringToByteArrayReal(str);
	}

	/**
	 * The bytes of a string of hex digit pairs; null for null, an odd length or a character
	 * that is not a hex digit.
	 */
	public static byte[] ConvertHexStringToByteArrayReal(String str) {
		if (str == null || str.length() % 2 != 0)
			return null;
		byte[] data = new byte[str.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(str.charAt(2 * i), 16);
			int lo = Character.digit(str.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			data[i] = (byte)((hi << 4) | lo);
		}
		return data;
	}
}
