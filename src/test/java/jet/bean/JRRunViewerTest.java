package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/**
 * Job 10: the run viewer bean runs a report on the server and shows its result (pages, zoom), then
 * exports it through the server (text as CSV, Excel); a format the server cannot export fails with
 * its message.
 */
public class JRRunViewerTest {
    /**
     * Depth-first search for the first JReportViewer, null when there is none; it is
     * package-private so that JRDirectViewerTest can use it too.
     */
    static java.awt.Component viewer(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof jet.thinviewer.JReportViewer)
                return k;
            if (k instanceof java.awt.Container && viewer((java.awt.Container) k) != null)
                return viewer((java.awt.Container) k);
        }
        return null;
    }

    @Test
    public void runsShowsAndExportsAReport() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        ReportServer server = StandInData.start(data);
        java.nio.file.Path props = new File(data, "repository/public/Demo/orders.cls.props").toPath();
        // Every "310.25" in the props file gets forty "|Line" pieces appended to it.
        Files.writeString(props, Files.readString(props).replace("310.25", "310.25" + "|Line".repeat(40)));   // two pages
        try {
            JRRunViewer bean = new JRRunViewer(true);
            bean.setServerName("localhost");
            bean.setPort(String.valueOf(server.getPort()));
            bean.setFullPath("/jrserver");
            bean.setUserName("admin");
            bean.setPassword("admin");
            bean.setCatName("/Demo/Demo.cat");
            // A name relative to the catalog; after loading, getReportName returns it as
            // "/Demo/orders.cls".
            bean.setReportName("orders.cls");
            Hashtable params = new Hashtable();
            params.put("STARTDATE", "2001-01-01");
            bean.setParamsHashtable(params);
            bean.setLoadReport("yes");
            assertEquals("OK", bean.getStatus());
            assertEquals("/Demo/orders.cls", bean.getReportName());
            assertEquals(2, bean.getTotalPageNumber());
            // At zoom 100 the viewer is exactly this width; at 200 it is twice that, within 1
            // pixel of rounding.
            int width = guitools.toolkit.Unit.convertUnitToPixel(12240);   // the stand-in's page width
            bean.zoom(100);
            assertEquals(width, viewer(bean).getWidth());
            bean.zoom(200);
            assertEquals(2 * width, viewer(bean).getWidth(), 1);
            // Asking for page 5 of 2 lands on page 2, and the zoom of 200 stays.
            assertEquals(2, bean.gotoPage(5));
            assertEquals(2 * width, viewer(bean).getWidth(), 1);

            File dir = Files.createTempDirectory("exports").toFile();
            assertTrue(bean.exportToText(new File(dir, "orders.csv").getPath(), false, false, ','));
            String csv = Files.readString(new File(dir, "orders.csv").toPath());
            // The CSV is expected to hold the report title, the parameter line with the value
            // given above, and a data line.
            assertTrue(csv, csv.contains("Report: orders.cls"));
            assertTrue(csv, csv.contains("STARTDATE = 2001-01-01"));
            assertTrue(csv, csv.contains("Order 1002  1998-06-03  75.50"));
            assertTrue(bean.exportToXls(new File(dir, "orders.xls").getPath()));
            try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(new java.io.FileInputStream(new File(dir, "orders.xls")))) {
                assertEquals("Report: orders.cls", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
            }
            // PDF export fails, and the status carries the server's message word for word.
            assertFalse(bean.exportToPdf(new File(dir, "orders.pdf").getPath()));
            assertEquals("No exporter for the format pdf", bean.getStatus());
            // A file that is no result does not load: the status says why, and the exports stay with the report shown.
            File bad = new File(dir, "bad.rst");
            Files.writeString(bad.toPath(), "not a result");
            // The load fails and the status explains it, but the next export still works on the
            // orders report already shown.
            assertFalse(bean.loadReport(bad.toURI().toString()));
            assertNotEquals("OK", bean.getStatus());
            assertTrue(bean.exportToXls(new File(dir, "again.xls").getPath()));
            // No exported files remain in the server's export folder for admin.
            assertEquals(0, new File(data, "exports/admin").list().length);
            bean.exit();
            // After exit, no stored version 1 result exists for orders.cls.
            assertFalse(new File(data, "repository/public/Demo/orders.cls.versions/1.rst").exists());
        } finally {
            server.stop();
        }
    }
}
