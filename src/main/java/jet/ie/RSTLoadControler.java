package jet.ie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.datastream.DataStream;
import jet.ie.io.FileRandomInput;
import jet.util.RandomInputable;

/**
 * Opens a result file (.rst, as written by {@link DataStream#save}) and hands out its
 * communicator. A result holds one report with one sheet, both named after the file.
 */
public class RSTLoadControler {
    private final String fileName;
    private final RandomInputable source;
    private File file;
    private DataStream stream;

    /** A result file on disk. */
    public RSTLoadControler(String fileName) {
        this.fileName = fileName;
        this.source = null;
    }

    /** A result given as bytes (for example fetched from a server). */
    public RSTLoadControler(RandomInputable source) {
        this.fileName = null;
        this.source = source;
    }

    /** Opens the result; throws when it is not a result file. */
    public void openFile() throws IOException {
        if (fileName != null)
            file = new File(fileName);
        else if (source instanceof FileRandomInput)
            file = ((FileRandomInput) source).getFile();
        else {
            file = File.createTempFile("result", ".rst");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] b = new byte[8192];
                long pos = 0;
                int n;
                while ((n = source.read(pos, b, 0, b.length)) > 0) {
                    out.write(b, 0, n);
                    pos += n;
                }
            }
        }
        stream = DataStream.open(file, null);
    }

    /** Name of the result's report: the file name without its extension. */
    public String getReportName() {
        String n = file.getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    /** Report name to a vector of its sheets, each {sheet name}. */
    public Map getReportInfos() {
        Hashtable m = new Hashtable();
        Vector sheets = new Vector();
        sheets.addElement(new String[] {getReportName()});
        m.put(getReportName(), sheets);
        return m;
    }

    /** Reports attached to the result, as {@link #getReportInfos}. */
    public Map getReportAttachInfo() {
        return getReportInfos();
    }

    /** Format version of the result file (the int after its magic number). */
    public int readVersionNumber() throws IOException {
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "r")) {
            raf.readInt();
            return raf.readInt();
        }
    }

    /** The communicator of a report sheet of the result. */
    public PJFCommunicator getCommunicator(String report, String sheet) {
        return new PJFCommunicator(stream);
    }

    /** Field value translations of a report sheet (results keep none: an empty table). */
    public Hashtable getNLSManager(String report, String sheet) {
        return new Hashtable();
    }

    /** Closes the result file. */
    public void close() throws IOException {
        stream.close();
    }
}
