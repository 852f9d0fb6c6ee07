package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * The lexer of the formula language. getToken returns the next token: a character for the one
 * character operators and punctuation, a token number from 257 on for names, words, literals and
 * the operators of more characters, or -1 at the end. The token's text is in sval, an integer
 * literal's value in ival, a floating point literal's in nval. Words are matched in any case.
 * Unpublished keywords are read as plain names (token 257).
 */
public class lex {
	public static final int ERROR = 256;
	public static final int IDENT = 257;
	public static final int STRING = 295;
	public static final int INTEGER = 298;
	public static final int FLOAT = 299;
	public static final int GE = 300;
	public static final int LE = 301;
	public static final int EQ = 302;
	public static final int NE = 303;
	public static final int AND = 304;
	public static final int OR = 305;

	private static final Hashtable keywords = new Hashtable();
	private static final Object[][] WORDS = {{"integer", 258}, {"number", 259}, {"currency", 260},
			{"string", 261}, {"boolean", 262}, {"date", 263}, {"time", 264}, {"datetime", 265},
			{"bigint", 266}, {"array", 267}, {"global", 268}, {"range", 269}, {"binary", 270},
			{"if", 271}, {"then", 272}, {"else", 273}, {"return", 274}, {"to", 275}, {"in", 276},
			{"break", 278}, {"import", 279}, {"from", 280}, {"for", 281}, {"do", 282},
			{"while", 283}, {"continue", 284}, {"select", 285}, {"case", 286}, {"default", 287},
			{"_to", 288}, {"to_", 289}, {"_to_", 290}, {"upfrom", 291}, {"upfrom_", 292},
			{"upto", 293}, {"upto_", 294}, {"true", 296}, {"false", 297}, {"and", AND},
			{"or", OR}, {"not", (int) '!'}, {"page", 306}, {"report", 307}};
	static {
		for (int i = 0; i < WORDS.length; i++) {
			keywords.put(WORDS[i][0], WORDS[i][1]);
		}
	}

	public int ttype = -1;
	public String sval;
	public long ival;
	public double nval;

	private String text = "";
	private int pos;
	private int line = 1;
	private int lineStart;
	private Vector unpublished = new Vector();

	/**
	 * Starts reading a new text.
	 */
	public void set(String s) {
		text = s == null ? "" : s;
		pos = 0;
		line = 1;
		lineStart = 0;
		ttype = -1;
		sval = null;
	}

	/**
	 * Makes a keyword's token number read as a plain name.
	 */
	public void addUnPublishedKeyWord(Integer token) {
		if (!unpublished.contains(token)) {
			unpublished.addElement(token);
		}
	}

	/**
	 * The line (from 1) the lexer has reached.
	 */
	public int Ln() {
		return line;
	}

	/**
	 * The column (from 1) the lexer has reached.
	 */
	public int Col() {
		return pos - lineStart + 1;
	}

	public int getCurrentPosition() {
		return pos;
	}

	private char peek(int ahead) {
		return pos + ahead < text.length() ? text.charAt(pos + ahead) : '\0';
	}

	private void skipBlanks() throws FormulaLexemErrorException {
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\n') {
				pos++;
				line++;
				lineStart = pos;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (c == '/' && peek(1) == '/') {
				while (pos < text.length() && text.charAt(pos) != '\n') {
					pos++;
				}
			} else if (c == '/' && peek(1) == '*') {
				int end = text.indexOf("*/", pos + 2);
				if (end < 0) {
					pos = text.length();
					ttype = ERROR;
					throw new FormulaLexemErrorException(JResource.getMessage("FML_OPEN_COMMENT"));
				}
				for (; pos < end + 2; pos++) {
					if (text.charAt(pos) == '\n') {
						line++;
						lineStart = pos + 1;
					}
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Reads the next token and returns its number, -1 at the end of the text. On text that makes
	 * no token, ttype is set to the error token 256 and the exception tells what was wrong.
	 */
	public int getToken() throws FormulaLexemErrorException {
		sval = null;
		skipBlanks();
		if (pos >= text.length()) {
			return ttype = -1;
		}
		int start = pos;
		char c = text.charAt(pos);
		if (Character.isJavaIdentifierStart(c) && c != '$') {
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))
					&& text.charAt(pos) != '$') {
				pos++;
			}
			sval = text.substring(start, pos);
			Integer kw = (Integer) keywords.get(sval.toLowerCase());
			return ttype = kw == null || unpublished.contains(kw) ? IDENT : kw.intValue();
		}
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
			return ttype = readNumber(start);
		}
		if (c == '"' || c == '\'') {
			return ttype = readString(c);
		}
		pos++;
		char n = peek(0);
		int tk = c;
		if (c == '>' && n == '=') {
			tk = GE;
		} else if (c == '<' && n == '=') {
			tk = LE;
		} else if (c == '=' && n == '=') {
			tk = EQ;
		} else if ((c == '!' && n == '=') || (c == '<' && n == '>')) {
			tk = NE;
		} else if (c == '&' && n == '&') {
			tk = AND;
		} else if (c == '|' && n == '|') {
			tk = OR;
		} else if ("+-*/%^\\<>=!()[]{},;:.@$".indexOf(c) < 0) {
			ttype = ERROR;
			throw new FormulaLexemErrorException(JResource.getMessage("FML_BAD_CHAR",
					String.valueOf(c)));
		}
		if (tk != c) {
			pos++;
		}
		sval = text.substring(start, pos);
		return ttype = tk;
	}

	private int readNumber(int start) throws FormulaLexemErrorException {
		boolean isFloat = false;
		while (Character.isDigit(peek(0))) {
			pos++;
		}
		if (peek(0) == '.' && Character.isDigit(peek(1))) {
			isFloat = true;
			pos++;
			while (Character.isDigit(peek(0))) {
				pos++;
			}
		}
		if ((peek(0) == 'e' || peek(0) == 'E') && (Character.isDigit(peek(1))
				|| ((peek(1) == '+' || peek(1) == '-') && Character.isDigit(peek(2))))) {
			isFloat = true;
			pos += 2;
			while (Character.isDigit(peek(0))) {
				pos++;
			}
		}
		sval = text.substring(start, pos);
		if (!isFloat) {
			try {
				ival = Long.parseLong(sval);
				return INTEGER;
			} catch (NumberFormatException e) {
				// too long for a long: read as a floating point number
			}
		}
		nval = Double.parseDouble(sval);
		return FLOAT;
	}

	/**
	 * Reads a string in single or double quotes; a backslash takes the next character as it is,
	 * or makes \n and \t a new line and a tab. sval is the string without its quotes.
	 */
	private int readString(char quote) throws FormulaLexemErrorException {
		StringBuffer sb = new StringBuffer();
		pos++;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == quote) {
				sval = sb.toString();
				return STRING;
			}
			if (c == '\\' && pos < text.length()) {
				c = text.charAt(pos++);
				if (c == '\n') {
					line++;
					lineStart = pos;
				}
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
			} else if (c == '\n') {
				line++;
				lineStart = pos;
			}
			sb.append(c);
		}
		ttype = ERROR;
		throw new FormulaLexemErrorException(JResource.getMessage("FML_OPEN_STRING"));
	}
}
