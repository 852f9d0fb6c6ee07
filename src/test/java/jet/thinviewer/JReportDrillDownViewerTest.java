package jet.thinviewer;

import static org.junit.Assert.*;

import java.awt.Component;

import org.junit.Test;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.StoredTemplate;

/**
 * The drill-down viewer stacks a page's sections top to bottom (an underlay section does not move
 * the next one down), and drilling down on a section hands the page that holds it to the drill-down
 * card with the section's group value.
 */
public class JReportDrillDownViewerTest {
    private static DSSection section(boolean underlay, int height) {
        StoredTemplate t = new StoredTemplate(514);
        new JetBoolean(t, "Underlay", underlay);
        new JetNumber(t, "BranchIdx", 0);
        DSSection s = new DSSection();
        s.setTemplate(t);
        s.setBounds(0, 0, 5760, height);
        return s;
    }

    @Test
    public void stacksSectionsAndDrillsDown() throws Exception {
        DSSection a = section(true, 400), b = section(false, 300), c = section(false, 200);
        DSPage page = new DSPage();
        page.setPrintableArea(new java.awt.Rectangle(0, 0, 5760, 5760));
        page.add(a);
        page.add(b);
        page.add(c);
        DataStream ds = new DataStream();
        ds.addPage(page);
        new Communicator(new DataStream[] {ds}).setFinish(true);
        b.groupValue = "East";

        JReportDrillDownViewer v = new JReportDrillDownViewer(ds, "Region");
        v.setCurPage(page);
        v.addChild();
        Component[] renders = v.viewerClient.getComponents();
        // the latest section is first in the client
        assertEquals(0, renders[2].getY());
        assertEquals(0, renders[1].getY());
        assertEquals(300, renders[0].getY());

        final Object[] card = new Object[3];
        v.setDrillDownImplement((pg, groupBy, value, stream) -> {
            card[0] = pg;
            card[1] = groupBy;
            card[2] = value;
        });
        v.drillDown("City", b);
        assertArrayEquals(new Object[] {page, "City", "East"}, card);
    }
}
