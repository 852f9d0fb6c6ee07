/*
 * Builds a two-page data stream, exports it with a fax cover sheet as a TIFF stream, and reads the
 * result back through ImageIO. The test checks the image count, the size of each page and that
 * each page has some black ink. The report home path is pointed at a per-test temporary folder,
 * and the test checks that deleteTempfile removes the export's temp file.
 */
package jet.report.fax;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportReportToStreamTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tiffHoldsCoverThenEveryPage() throws Exception {
        // The home path is set before the export is built, and it ends with a separator.
        ReportEnv.homePath = tmp.getRoot().getPath() + File.separator;
        DataStream ds = new DataStream();
        for (int p = 0; p < 2; p++) {
            DSPage page = new DSPage();
            page.setPageArea(new Rectangle(0, 0, 8 * 5760, 10 * 5760)); // 8 x 10 inches
            DSDBField f = new DSDBField();
            f.setText("page " + p);
            // The field starts one inch in from the top-left corner and is four inches by one
            // inch, so its text leaves black pixels on the page.
            f.setBounds(5760, 5760, 4 * 5760, 5760);
            page.add(f);
            ds.addPage(page);
        }
        JRCoverInfo cover = new JRCoverInfo();
        cover.to = "Ann";
        cover.comments = "Two pages of orders follow.";
        cover.urgent = true;
        ExportReportToStream export = new ExportReportToStream(new Communicator(new DataStream[] { ds }), "555-0100", cover);

        int pages = 0;
        // Passing true to getNumImages makes the reader scan the whole stream to count the images
        // instead of stopping early.
        try (InputStream in = export.create(); ImageInputStream iis = ImageIO.createImageInputStream(in)) {
            ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
            r.setInput(iis);
            pages = r.getNumImages(true);
            for (int i = 0; i < pages; i++) {
                BufferedImage img = r.read(i);
                // The pages are read back at 72 pixels per inch, so an 8 by 10 inch page is 576 by
                // 720 pixels.
                assertEquals(8 * 72, img.getWidth());
                assertEquals(10 * 72, img.getHeight());
                assertTrue("page " + i + " is blank", hasBlack(img));
            }
        }
        // The two report pages plus the cover page make three images.
        assertEquals(3, pages);
        export.deleteTempfile();
        assertFalse(new File(export.tempFilePath).exists());
    }

    /**
     * Masking with 0xFFFFFF drops alpha, so only pure black RGB counts; the scan returns at the
     * first such pixel and returns false if it finds none.
     */
    private static boolean hasBlack(BufferedImage img) {
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if ((img.getRGB(x, y) & 0xFFFFFF) == 0)
                    return true;
        return false;
    }
}
