/*
 * Encodes a byte array as text over a 64-character alphabet of A-Z, a-z, 0-9, '-' and '_'. encode
 * first writes the input length as four characters. It then packs each three bytes into 24 bits
 * with encode_three, splits them into four 6-bit values and maps each value to a character with
 * EncodeSixBit. A final group of one or two bytes is padded with zero bytes and still gives four
 * characters, with no '=' marks.
 */
package ralronia.guide;

public final class Base64Encoder
{
	/**
	 * Maps a value in 0..63 to its alphabet character by offset ranges. For example 27 gives
	 * 27-26+'a' = 'b', and 53 gives 53+'0'-52 = '1'. Callers mask with 0x3f, so the fallback space
	 * is not reached from this class.
	 */
	private static char EncodeSixBit(final byte c)
	{
		// A-Z, a-z, 0-9, -_
		char rc = ' ';

		if (c <= 25)
			rc = (char) (c + (byte) 'A');
		else if (c <= 51)
			rc = (char) (c - (byte) 26 + (byte) 'a');
		else if (c <= 61)
			rc = (char) (c + (byte) '0' - (byte) 52);
		else if (c == 62)
			rc = '-';
		else if (c == 63)
			 rc = '_';

		return rc;
	}

	/**
	 * Masks each byte with 0xff so that negative bytes do not sign-extend into the higher bits.
	 * Each 6-bit value is then cut out, the highest first. Example: 0x4D,0x61,0x6E packs to
	 * 0x4D616E, which splits into 19,22,5,46.
	 */
	private static byte[] encode_three(final byte inbuf0, final byte inbuf1,
			final byte inbuf2)
	{
		int i = ((inbuf0 & 0xff) << 16) | ((inbuf1 & 0xff) << 8)
				| (inbuf2 & 0xff);

		byte[] outbuf = new byte[4];
		outbuf[0] = (byte) ((i >> 18) & 0x3f);
		outbuf[1] = (byte) ((i >> 12) & 0x3f);
		outbuf[2] = (byte) ((i >> 6) & 0x3f);
		outbuf[3] = (byte) (i & 0x3f);

		return outbuf;
	}

	public static String encode(final byte[] buf)
	{
		// A null input gives null rather than an empty string.
		if (buf == null)
			return null;

		StringBuffer out = new StringBuffer();

		int i = buf.length;
		byte[] c;

		// the input length is written first as four characters
		c = new byte[4];
		// Only the low 24 bits of the length survive these four 6-bit fields, so lengths of 2^24
		// or more wrap around. Example: a length of 5 gives 0,0,0,5, which is written as "AAAF".
		c[0] = (byte) ((i >> 18) & 0x3f);
		c[1] = (byte) ((i >> 12) & 0x3f);
		c[2] = (byte) ((i >> 6) & 0x3f);
		c[3] = (byte) (i & 0x3f);
		out.append(EncodeSixBit(c[0]));
		out.append(EncodeSixBit(c[1]));
		out.append(EncodeSixBit(c[2]));
		out.append(EncodeSixBit(c[3]));

		// len is the 0 to 2 leftover bytes, and len3 is the multiple of three that the loop covers
		// in full groups.
		int len = buf.length % 3;
		int len3 = buf.length - len;

		for (i = 0; i < len3; i += 3) {
			if ((i + 2) < buf.length) {
				c = encode_three(buf[i], buf[i + 1], buf[i + 2]);
			} else {
				System.err.println("BUG: len3 is wrong? len3=" + len3
						+ "  len=" + buf.length + "  i=" + i);
				break;
			}

			out.append(EncodeSixBit(c[0]));
			out.append(EncodeSixBit(c[1]));
			out.append(EncodeSixBit(c[2]));
			out.append(EncodeSixBit(c[3]));
		}

		// Leftover bytes are zero-padded, so only the length prefix records how many trailing
		// bytes are real. Example: a single leftover byte 0xFF packs to 0xFF0000, giving
		// 63,48,0,0, which is written as "_wAA".
		if (len == 0) {
			return out.toString();
		} else if (len == 1) {
			c = encode_three(buf[len3], (byte) 0, (byte) 0);
		} else {
			c = encode_three(buf[len3], buf[len3 + 1], (byte) 0);
		}

		out.append(EncodeSixBit(c[0]));
		out.append(EncodeSixBit(c[1]));
		out.append(EncodeSixBit(c[2]));
		out.append(EncodeSixBit(c[3]));

		return out.toString();
	}
}
