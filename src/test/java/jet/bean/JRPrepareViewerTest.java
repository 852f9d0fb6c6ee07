package jet.bean;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

import jet.cs.Param;
import jet.server.standin.ReportServer;

/** Job 10: the prepare bean checks the catalog and report on the server and reads the parameters; values must be name=value. */
public class JRPrepareViewerTest {
    @Test
    public void loadsParametersOfAReportOnTheServer() throws Exception {
        ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            JRPrepareViewer bean = new JRPrepareViewer();
            bean.setServerName("localhost");
            bean.setPort(String.valueOf(server.getPort()));
            bean.setFullPath("/jrserver");
            bean.setUserName("admin");
            bean.setPassword("admin");
            bean.setPopupParamDialog(false);
            bean.setPopupErrorDialog(false);
            bean.setCatName("/Demo/Demo.cat");
            bean.setReportName("/Demo/Demo.cat/orders.cls");
            bean.setLoadReport("yes");
            assertEquals("OK", bean.getStatus());
            // Index 1 is STARTDATE, which holds 1998-05-10 although no value was given.
            Param start = (Param) bean.getReportParams().get(1);
            assertEquals("STARTDATE", start.getName());
            assertEquals("1998-05-10", start.getValue());
            // The bean is reused, so only the report name changes before the second load.
            bean.setReportName("/Demo/Demo.cat/missing.cls");
            bean.setLoadReport("yes");
            assertNotEquals("OK", bean.getStatus());
            assertEquals("yes", bean.getLoadReport());
            try {
                // "STARTDATE" has no '=', so parsing it fails, and the message is expected to name
                // the text it could not parse.
                jet.client.api.JRClient.getParamVector(null, "http://localhost:" + server.getPort() + "/jrserver/Demo/Demo.cat/orders.cls", "STARTDATE", null);
                fail("a value without a name accepted");
            } catch (jet.cs.ParseParamValuesException e) {
                assertTrue(e.getMessage().contains("STARTDATE"));
            }
        } finally {
            server.stop();
        }
    }
}
