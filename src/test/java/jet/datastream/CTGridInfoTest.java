/*
 * Builds a crosstab whose grid holds one row made of a column header and a plain cell. It saves
 * that crosstab inside a one-page DataStream to a temporary file and reopens it. The checks show
 * that the header's type, coordinates, span, bounds, fill colour and child field survive the round
 * trip, while the bare cell comes back with no fill colour and no children.
 */
package jet.datastream;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class CTGridInfoTest
{
	/** Job 3: a crosstab's grid written with its page and read back (CTGridInfo.write/read). */
	@Test
	public void gridWrittenAndReadBack() throws Exception
	{
		DSCrossTab ct = new DSCrossTab();
		Vector row = new Vector();
		CTGridInfo header = new CTGridInfo();
		header.type = CTGridInfo.TYPE_COL_HEADER;
		header.xCoord = 2;
		header.yCoord = 0;
		header.bgRect = new Rectangle(10, 20, 300, 40);
		header.fillColor = new Color(200, 10, 20);
		header.setColSpan(3);
		DSCTField f = new DSCTField();
		f.setObjectType(258);
		f.setText("East");
		header.add(f);
		// The same field is a child of both the header and the crosstab, yet the crosstab read
		// back holds exactly one object, so the shared field is stored once.
		ct.add(f);
		CTGridInfo cell = new CTGridInfo();
		cell.type = CTGridInfo.TYPE_CELL;
		cell.bgRect = new Rectangle(0, 0, 1, 1);
		row.add(header);
		row.add(cell);
		ct.getGridInfos().add(row);
		DSPage page = new DSPage();
		page.add(ct);
		DataStream ds = new DataStream();
		ds.addPage(page);
		File file = File.createTempFile("crosstab", ".rst");
		file.deleteOnExit();
		ds.save(file);

		DataStream back = DataStream.open(file, null);
		// Pages are numbered from 1, so page 1 is the only page saved above.
		DSCrossTab ct2 = (DSCrossTab)back.getPage(1).getObject(0);
		Vector row2 = (Vector)ct2.getGridInfos().get(0);
		CTGridInfo h2 = (CTGridInfo)row2.get(0);
		assertEquals(CTGridInfo.TYPE_COL_HEADER, h2.type);
		assertEquals(2, h2.xCoord);
		assertEquals(3, h2.getColSpan());
		assertEquals(new Rectangle(10, 20, 300, 40), h2.bgRect);
		assertEquals(new Color(200, 10, 20), h2.fillColor);
		assertTrue(h2.isDbHeader());
		assertEquals("East", ((DSCTField)h2.getChildren().get(0)).getText());
		assertEquals(1, ct2.size());
		assertNull(((CTGridInfo)row2.get(1)).fillColor);
		assertEquals(0, ((CTGridInfo)row2.get(1)).getChildren().size());
		back.close();
	}
}
