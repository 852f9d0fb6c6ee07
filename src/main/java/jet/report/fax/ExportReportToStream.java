package jet.report.fax;

import com.mirevo.util.JRLog;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.datastream.Communicator;
import jet.util.JRInterruptedException;

/** Declaration <code>ExportReportToStream</code> class */
public class ExportReportToStream {
 /** Constructs a <code>ExportReportToStream</code> object
	* @param communicator The current report communicator.
	* @param company The value shown in the fax number field of the cover.
	* @param cover Cover information of the fax.
	*/
 public ExportReportToStream(
	Communicator communicator,
	String company,
	JRCoverInfo cover) {
	this.communicator = communicator;
	this.company = company;
	this.coverInfo = cover;
	// The exporter has to be created before the cover, because the cover reads its page count from
	// pageExporter.
	createExporter();
	addCover();
 }
 /**Create InputStream from report
	* @throws jet.bean.JRFaxServerException
	* @return InputStream
	*/
 public InputStream create() throws jet.bean.JRFaxServerException {
	InputStream stream = null;
	File file = new File(tempFilePath);

	try {
	 writeTiff(tempFilePath);
	 return new BufferedInputStream(new FileInputStream(file));
	} catch (IOException e) {

	 throw new JRFaxServerException("Temp file can't found");
	} catch (JRInterruptedException e) {
	 if (JRLog.isError(2)) {
		JRLog.error(2, "Fax ExportReportToStream JRInterruptedException", e);
	 }
	 // An interruption is passed on unchanged, while any other failure is wrapped in a
	 // JRFaxServerException.
	 throw e;
	} catch (Exception e) {
	 e.printStackTrace();
	 throw new JRFaxServerException(e.getMessage());
	}
 }

 public void deleteTempfile() {
	File t = new File(tempFilePath);
	// The result of delete is ignored, so a missing file goes unnoticed.
	t.delete();
 }

 //Create the report export
 void createExporter() {

	if (communicator != null) {
	 pageExporter = new ExportToImage(communicator);

	}

 }

 //Create Cover
 void addCover() {

	String title = "";
	String from = "";
	String to = "";
	String fax = "";
	String phone = "";
	String date = "";
	String re = "";

	if (coverInfo != null) {
	 this.hasCover = true;
	}

	if (this.hasCover) {
	 CoverImage faxCover =
		new CoverImage(
		 this.company,
		 coverInfo.from,
		 coverInfo.to,
		 coverInfo.company,
		 coverInfo.phone,
		 coverInfo.date,
		 coverInfo.re,
		 coverInfo.comments,
		 coverInfo.urgent,
		 coverInfo.review,
		 coverInfo.comment,
		 coverInfo.reply,
		 pageExporter.getPageNumber());

	 faxCover.setComm(this.communicator);

	 this.coverImage = faxCover.getCoverImage();
	}

 }

 public ArrayList getFaxPages() {

	ArrayList pages = new ArrayList();

	// The cover, when present, always comes first, followed by the report pages in order.
	if (this.hasCover)
	 pages.add(coverImage);

	for (int i = 0; i < pageExporter.getPageNumber(); i++) {
	 pages.add(pageExporter.getImage(i));
	}

	return pages;

 }
 /**Write the image into temp. file*/
 void writeTiff(String path) throws IOException {
	ArrayList listRend = getFaxPages();
	// The first page is encoded as the main image and the rest as extra images. With no cover and
	// no report pages, the list is empty and get(0) throws.
	RenderedImage firstRend = (RenderedImage)listRend.get(0);
	listRend.remove(0);

	String out_path = path;
	OutputStream out = null;
	// ".tif" is appended when missing. The default tempFilePath already ends with it, so create()
	// reopens the same path.
	if (!out_path.endsWith(".tif"))
	 out_path = new String(path + ".tif");

	out = new FileOutputStream(out_path);
	try {

	/* Create the parameter object for TIFF compression. */
	TIFFEncodeParam param = new TIFFEncodeParam();

	param.setCompression(32946);

	 // X and Y resolution tags, 72/1 each
	 TIFFField[] extra = new TIFFField[2];
	 long[][] value_x = new long[1][2];
	 value_x[0][0] = 72;
	 value_x[0][1] = 1;
	 extra[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, value_x);
	 long[][] value_y = new long[1][2];
	 value_y[0][0] = 72;
	 value_y[0][1] = 1;
	 extra[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, value_y);
	 param.setExtraFields(extra);
	 param.setExtraImages(listRend.iterator());

	 ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", out, param);
	 enc.encode(firstRend);
	} finally {
	 out.close();
	}
 }

 //Private Data Fields
 private Communicator communicator;
 private int add = 0;
 java.awt.Image coverImage; //fax cover image
 private boolean hasCover; // does the report has cover
 private JRCoverInfo coverInfo; // fax cover info
 ExportToImage pageExporter;
 private String company;
 /**
  * Each instance gets its own file name, so instances do not share a temp file.
  */
 String tempFilePath = ReportEnv.homePath +"faxtemp" + UUID.randomUUID() + ".tif";

}
