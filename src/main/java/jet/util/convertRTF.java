package jet.util;

/**
 * Brings rich text (RTF) saved with raw characters outside ASCII into the RTF form, where such a
 * character is written as a Unicode escape (\\uN?, N the signed 16-bit code).
 */
public class convertRTF {
	public static String convert(String rtf) {
		if (rtf == null)
			return null;
		StringBuffer sb = new StringBuffer(rtf.length());
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c < 128)
				sb.append(c);
			else
				sb.append("\\u").append((int) (short) c).append('?');
		}
		return sb.toString();
	}
}
