/*
 * Tests JHyperLinkCrtr with auto-fit on, for a hyperlink template inside a container one inch
 * wide. Its display value is bound to the URL column, and a result is created for a short and for
 * a long record. The width must never fall below the template's 600 units and never exceed the
 * container's 5760.
 */
package jet.udos;

import static org.junit.Assert.*;

import guitools.toolkit.Unit;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;

import org.junit.Test;

public class JHyperLinkCrtrTest
{
	/** A one-column record: the link text under URL. */
	private static Record record(final String url)
	{
		// Only the two getCell methods are given; the one taking an index returns the URL whatever
		// the index.
		return new Record() {
			public DbValue getCell(String name) { return "URL".equals(name) ? new DbChar(url) : null; }
			public DbValue getCell(int index) { return new DbChar(url); }
		};
	}

	@Test
	public void autoFitSizesTheLinkToTheTextOfItsRecordUpToTheContainer()
	{
		JRObjectTemplate container = new JRObjectTemplate();
		container.width.setUnitValue(5760);                     // one inch
		JHyperLinkTmpl link = new JHyperLinkTmpl();
		// The container set here gives the width that a long link is capped at.
		link.setParentDirectly(container);
		link.width.setUnitValue(600);
		link.height.setUnitValue(300);
		// The template's own text is empty; setChangeByObject names the URL column, whose value
		// record() supplies.
		new JetString(link, "displayValue", "").setChangeByObject("URL");
		new JetBoolean(link, "autoFit", true);
		new JetBoolean(link, "wordWrap", false);
		new JetBoolean(link, "fontBold", false);
		new JetBoolean(link, "fontItalic", false);
		new JetNumber(link, "fontSize", 800);
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());

		JRVisiableResult shortLink = (JRVisiableResult)new JHyperLinkCrtr().createJRObjectResult(link, record("a"), engine);
		JRVisiableResult longLink = (JRVisiableResult)new JHyperLinkCrtr().createJRObjectResult(link,
			record("http://example.com/a/rather/long/address/of/a/report/page.html"), engine);

		assertTrue(shortLink instanceof JHyperLinkRslt);
		assertSame(link, shortLink.getTemplate());
		// never below the template width, and the record's text (not the template's) drives it
		assertEquals(pixelsBack(600), shortLink.getWidth());
		// a text wider than the container is capped at the container's width
		assertEquals(pixelsBack(5760), longLink.getWidth());
	}

	private static int pixelsBack(int units)
	{
		// Converts units to pixels and back, so the expected width carries the same rounding as
		// the result's.
		return Unit.convertPixelToUnit(Unit.convertUnitToPixel(units));
	}
}
