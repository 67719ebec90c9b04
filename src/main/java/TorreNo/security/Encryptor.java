/*
 * Encrypts a string by XORing its bytes with a stream from java.util.Random seeded by a 64-bit
 * key. The encrypted bytes and the key are written as interleaved hex pairs in one string, so
 * decrypt recovers the key from the text itself. The protected helpers convert between bytes,
 * numbers and zero-padded lowercase hex.
 */
package TorreNo.security;

import java.util.Random;

public class Encryptor {
    protected Random m_random = new Random();

    protected byte convertToByte(String sHexValue) {
        // Reverses convertToHex(byte): "ff" parses to 255, and the cast turns it back into -1.
        return (byte) Integer.parseInt(sHexValue, 16);
    }

    protected String convertToHex(byte b) {
        // Masking keeps a negative byte to two digits, so (byte) -1 gives "ff".
        return convertToHex(b & 0xFF, 2);
    }

    protected String convertToHex(int numericalValue) {
        return convertToHex(numericalValue & 0xFFFFFFFF, 8);
    }
    
    protected String convertToHex(long numericalValue) {
        return convertToHex(numericalValue, 16);
    }

    protected String convertToHex(long numericalValue, int numDigits) {
        String sValue = Long.toHexString(numericalValue);
        while (sValue.length() < numDigits) {
            // Pads on the left to numDigits but never truncates a longer value.
            sValue = new StringBuffer("0").append(sValue).toString();
        }
        return sValue;
    }

    protected String convertToHex(short numericalValue) {
        return convertToHex(numericalValue & 0xFFFF, 4);
    }

    protected long convertToLong(String sHexValue) {
        return Long.parseLong(sHexValue, 16);
    }

    public String decrypt(String sEncrypted) {
        int iStrLength = sEncrypted.length();
        // Each byte takes two hex digits, so the length must be even, and the eight key bytes must
        // be present.
        if (iStrLength != 2 * (iStrLength / 2)) {
            throw new IllegalArgumentException("An encrypted message must contain a full set of two-byte hexadecimal numbers");
        }

        iStrLength = iStrLength / 2;

        if (iStrLength < 8) {
            throw new IllegalArgumentException("An encrypted message must contain at least 8 two-byte hexadecimal numbers");
        }

        int iMsgLength = iStrLength - 8;


        StringBuffer sbMessage = new StringBuffer();
        StringBuffer sbKey = new StringBuffer();
        // message and key bytes are interleaved; i is advanced inside the loop
        for ( int i = 0,
                dwMsgCnt = 0,
                dwKeyCnt = 0;
                i < (sEncrypted.length()/2);
            ) {
            // Reverses encrypt's layout: message and key pairs alternate until one side runs out,
            // and the rest belong to the other. Example: a 2-byte message is laid out m0 k0 m1 k1
            // k2 k3 k4 k5 k6 k7, which is 20 hex digits.
            if (dwMsgCnt < iMsgLength) {
                sbMessage.append(sEncrypted.substring(2*i, (2*i) + 2));
                i += 1;
                dwMsgCnt += 1;
            }

            if (dwKeyCnt < 8) {
                sbKey.append(sEncrypted.substring(2*i, (2*i) + 2));
                i += 1;
                dwKeyCnt += 1;
            }
        }

        long lKey = convertToLong(sbKey.toString());

        sEncrypted = sbMessage.toString();

        byte[] bytesMessage = new byte[iMsgLength];
        for (int i = 0; i < bytesMessage.length; i += 1) {
            bytesMessage[i] = convertToByte(sEncrypted.substring(2 * i, (2 * i) + 2));
        }

        byte[] bTemp = new byte[iMsgLength];

        // Seeding, skipping one double per message byte and drawing the pad must run as one step
        // on the shared generator. They must also repeat encrypt's calls exactly, or the pad
        // differs.
        synchronized (m_random) {
            m_random.setSeed(lKey);

            for (int i = 0; i < bytesMessage.length; i += 1) {
                m_random.nextDouble();
            }

            m_random.nextBytes(bTemp);

            for (int i = 0; i < bytesMessage.length; i += 1) {
                bytesMessage[i] = (byte) (bytesMessage[i] ^ bTemp[i]);
            }
        }

        // Decodes with the platform default charset, matching the getBytes call in encrypt.
        return new String(bytesMessage);
    }

    public String encrypt(long lSeed, String message) {
        StringBuffer sbEncrypted = new StringBuffer();

        byte[] bytesMessage = message.getBytes();

        byte[] bTemp = new byte[bytesMessage.length];

        for (int i = 0; i < bytesMessage.length; i += 1) {
            // The key is the given seed plus the sum of the signed message bytes.
            lSeed += bytesMessage[i];
        }

        synchronized (m_random) {
            m_random.setSeed(lSeed);

            for (int i = 0; i < bytesMessage.length; i += 1) {
                m_random.nextDouble();
            }

            m_random.nextBytes(bTemp);
    
            for (int i = 0; i < bytesMessage.length; i += 1) {
                bytesMessage[i] = (byte) (bytesMessage[i] ^ bTemp[i]);
            }
        }

        // Sixteen hex digits; the first eight pairs are interleaved with the message below.
        String sKey = convertToHex(lSeed);

        int i = 0;
        for (i = 0; i < bytesMessage.length; i += 1) {
            sbEncrypted.append(convertToHex(bytesMessage[i]));
            if (i < 8) {
                sbEncrypted.append(sKey.substring(2 * i, (2 * i) + 2));
            }
        }

        for (i = bytesMessage.length; i < 8; i += 1) {
            sbEncrypted.append(sKey.substring(2 * i, (2 * i) + 2));
        }

        return sbEncrypted.toString();
    }

    public String encrypt(String message) {
        // The current time in milliseconds is used as the seed, so the same message encrypted in
        // different milliseconds gives different text.
        long lSeed = System.currentTimeMillis();
        return encrypt(lSeed, message);
    }
}
