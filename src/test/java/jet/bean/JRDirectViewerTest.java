package jet.bean;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import jet.server.standin.ReportServer;

/** Job 10: the direct viewer bean runs a report on the server, shows it and saves it as a result file. */
public class JRDirectViewerTest {
    @Test
    public void runsShowsAndSavesAReport() throws Exception {
        ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            JRDirectViewer bean = new JRDirectViewer(true);
            bean.setServerName("localhost");
            bean.setPort(String.valueOf(server.getPort()));
            bean.setFullPath("/jrserver");
            bean.setUserName("admin");
            bean.setPassword("admin");
            bean.setCatName("/Demo/Demo.cat");
            bean.setReportName("/Demo/Demo.cat/sales.cls");
            bean.setLoadReport("yes");
            assertEquals("OK", bean.getStatus());
            assertEquals(1, bean.getCurrentPageNumber());
            // Uses the helper in JRRunViewerTest to find the JReportViewer somewhere inside the
            // bean's component tree.
            assertNotNull(JRRunViewerTest.viewer(bean));
            File rst = new File(Files.createTempDirectory("exports").toFile(), "sales.rst");
            assertTrue(bean.exportToRst(rst.getPath()));
            jet.datastream.DataStream ds = jet.datastream.DataStream.open(rst, null);
            // Page 1, its first object as a container, then that container's first object as a
            // field.
            assertEquals("Report: sales.cls", ((jet.datastream.DSField) ((jet.datastream.DSContainer) ds.getPage(1).getObject(0)).getObject(0)).getText());
            // Closes the opened result so the temporary file is released.
            ds.close();
        } finally {
            server.stop();
        }
    }
}
