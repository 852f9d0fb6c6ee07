package jet.formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The lexer the parser reads formulas with: token numbers of the parse tables, words in any case,
 * and unpublished keywords as names.
 */
public class LexTest {
	private static String tokens(lex l, String text) throws FormulaLexemErrorException {
		l.set(text);
		StringBuffer sb = new StringBuffer();
		for (int t; (t = l.getToken()) != -1;) {
			sb.append(t).append(t == 298 ? "=" + l.ival : t == 295 ? "=" + l.sval : "").append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void formulaTextBecomesTableTokens() throws Exception {
		lex l = new lex();
		assertEquals("271 40 64 257 300 298=10 304 33 257 41 272 295=a\"b 273 299",
				tokens(l, "IF (@Amount >= 10 AND not x) Then \"a\\\"b\" else 1.5 // done"));
		assertEquals("268 261 257 61 257 303 257 303 257", tokens(l, "Global string g = a != b <> c"));
		l.addUnPublishedKeyWord(new Integer(268));
		assertEquals("257 261 257", tokens(l, "global string g"));
	}

}
