/*
 * Builds a two-page DataStream in memory, saves it to a temporary .rst file and loads it into
 * JRResultViewer by path, expecting two pages. It also checks that the bean info lists five
 * properties, and that loading a missing file throws IllegalArgumentException and leaves the load
 * flag false.
 */
package jet.bean;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

/** Job 10: the result viewer bean shows a result file; its bean info matches its properties. */
public class JRResultViewerTest {
    @Test
    public void loadsResultFile() throws Exception {
        DataStream ds = new DataStream();
        // Each page gets one section holding one database field with the text "page 0" or "page
        // 1".
        for (int p = 0; p < 2; p++) {
            DSPage page = new DSPage();
            DSSection section = new DSSection();
            DSDBField field = new DSDBField();
            field.setText("page " + p);
            section.add(field);
            page.add(section);
            ds.addPage(page);
        }
        File f = File.createTempFile("result", ".rst");
        f.deleteOnExit();
        ds.save(f);
        assertEquals(5, new JRResultViewerBeanInfo().getPropertyDescriptors().length);
        JRResultViewer bean = new JRResultViewer();
        bean.setReportName(f.getPath());
        bean.setLoadReport(true);
        assertEquals(2, bean.getTotalPageNumber());
        // The flag is set back to false before the name changes, so the next true starts a new
        // load.
        bean.setLoadReport(false);
        bean.setReportName(new File(f.getParent(), "missing.rst").getPath());
        try {
            bean.setLoadReport(true);
            fail("missing result loaded");
        } catch (IllegalArgumentException e) {
            // After the failed load the flag reads false again.
            assertFalse(bean.getLoadReport());
        }
    }
}
