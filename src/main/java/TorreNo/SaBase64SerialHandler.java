package TorreNo;

import java.io.IOException;
import java.util.Base64;

/**
 * A serial handler that writes the serialized bytes as base64 text, in MIME lines of 76
 * characters.
 */
public class SaBase64SerialHandler extends SaSerialHandler {

	public SaBase64SerialHandler() {
	}

	public Object SaGetObjectFromString(String data) throws IOException, ClassNotFoundException {
		return bytesToObject(Base64.getMimeDecoder().decode(data));
	}

	public String SaGetObjectToString(Object ob) throws IOException {
		return Base64.getMimeEncoder().encodeToString(objectToBytes(ob));
	}
}
