/*
 * Checks CSSStyleManager's registry of declared CSS values. A value parsed on its own with the
 * same CSS text is looked up to the very object registered from a loaded sheet, and unknown text
 * gives null. The sheet loaded under a name is reachable through the manager.
 */
package jet.css;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;

public class CSSStyleManagerTest {
	private static CSSValue value(String text) throws Exception {
		// Parses a lone property value with the CSS3 parser, giving an object separate from any
		// sheet.
		return new CSSOMParser(new SACParserCSS3()).parsePropertyValue(new InputSource(new StringReader(text)));
	}

	@Test
	public void findsTheDeclaredValueWithTheSameCssText() throws Exception {
		CSSStyleSheet sheet = CssStyleSheetManager.getCSSStyleSheetManager().load("test",
				new StringReader("p { color: rgb(1, 2, 3); margin: 7px }"));
		CSSStyleDeclaration decl = ((CSSStyleRule) sheet.getCssRules().item(0)).getStyle();
		CSSValue color = decl.getPropertyCSSValue("color");
		CSSStyleManager.addDeclareValue(color);
		CSSStyleManager.addDeclareValue(decl.getPropertyCSSValue("margin"));

		// The lookup matches by text and returns the registered value, not the probe.
		assertSame(color, CSSStyleManager.findDeclareValue(value("rgb(1, 2, 3)")));
		assertSame(sheet, CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager().getStyleSheet("test"));
		assertNull(CSSStyleManager.findDeclareValue(value("rgb(9, 9, 9)")));
	}
}
