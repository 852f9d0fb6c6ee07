/*
 * Tests SliderValueCollector on a slider template whose SliderType and NumberSliderUnitIncrement
 * are set through JetNumber. Type 1 is tested as a range slider and type 0 as a single-value one.
 * The collector works out range values for whole numbers, decimals and dates, thumb positions, and
 * which selected values it keeps.
 */
package jet.rptengine.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.controls.JetNumber;
import jet.report.JRObjectTemplate;

import org.junit.Test;

public class SliderValueCollectorTest
{
	private SliderValueCollector collector(int sliderType, float increment)
	{
		JRObjectTemplate slider = new JRObjectTemplate();
		new JetNumber(slider, "SliderType", sliderType);
		// The increment is the step that the decimal bounds below are widened to.
		new JetNumber(slider, "NumberSliderUnitIncrement").setObject(Float.valueOf(increment));
		SliderValueCollector c = new SliderValueCollector();
		c.setTemplate(slider);
		c.setLocale(Locale.US);
		return c;
	}

	private static DbBigInt big(long v)
	{
		DbBigInt d = new DbBigInt(new DbColDesc("N", Types.BIGINT, 0, 0, 2));
		d.set(v);
		return d;
	}

	/** Job 5: the range values of a slider prompt, for whole numbers, decimals and dates. */
	@Test
	public void rangeValuesOfASlider()
	{
		SliderValueCollector c = collector(1, 0.5f);
		List ints = c.extractIntRangeValues(Arrays.asList(big(3), big(5), big(7)));
		assertEquals(5, ints.size());
		assertEquals(6L, ((DbBigInt)ints.get(3)).get());

		DbColDesc dec = new DbColDesc("D", Types.DECIMAL, 10, 2, 2);
		DbDecimal lo = new DbDecimal(dec), hi = new DbDecimal(dec);
		lo.setValue("1.3");
		hi.setValue("4.2");
		// With a 0.5 step the bounds 1.3 and 4.2 widen outward to the nearest steps, 1.0 and 4.5.
		List bounds = c.extractNumberRangeValues(Arrays.asList(lo, hi));
		assertEquals(0, new BigDecimal("1.0").compareTo(((DbDecimal)bounds.get(0)).get()));
		assertEquals(0, new BigDecimal("4.5").compareTo(((DbDecimal)bounds.get(1)).get()));

		List dates = c.convertStrToDbValue(Arrays.asList("2024-01-01 00:00:00", "2024-03-01 00:00:00"), "DateTime");
		// Under this interval the range from January 1 to March 1 gives five dates with January 16
		// second, as half-month steps would.
		c.setSpecfunInterval(21);
		List halfMonths = c.extractDateRangeValues(dates);
		assertEquals(5, halfMonths.size());
		assertEquals("2024-01-16", ((DbDateTime)halfMonths.get(1)).toFormatString("yyyy-MM-dd"));

		// 5 lies (5 - 0) / (8 - 0) = 0.625 of the way along the range.
		assertEquals(0.625, c.calRangeThumbPosScale(big(5), Arrays.asList(big(0), big(8))), 1e-9);
	}

	/** A single-value slider keeps the first value only when it is selected. */
	@Test
	public void singleSliderKeepsTheFirstSelectedValue()
	{
		SliderValueCollector c = collector(0, 1f);
		List src = Arrays.asList(big(1), big(2), big(3));
		// The first source value, 1, is among the selected, so one value is kept; in the next call
		// only 2 is selected, so nothing remains.
		assertEquals(1, c.cleanupSelectedValues(src, Arrays.asList(big(1), big(3))).size());
		assertEquals(0, c.cleanupSelectedValues(src, Arrays.asList(big(2))).size());
		// A range slider keeps both selected values, in order.
		List range = collector(1, 1f).cleanupSelectedValues(src, Arrays.asList(big(2), big(3)));
		assertEquals(2L, ((DbBigInt)range.get(0)).get());
		assertEquals(3L, ((DbBigInt)range.get(1)).get());
	}
}
