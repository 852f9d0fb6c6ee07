/*
 * Builds an object tree from a saved file and returns its root, or pulls out only one trailing
 * section: the universe name text or the raw formula bytes. Names ending in ".cls.xml" or
 * ".cat.xml" are handed to XMLToObject. Any other input is parsed as a binary format in a fixed
 * order. readHeader fills the size, count and version fields. readStrings decodes the string
 * table. readObjects walks the tree, where class names, instance names and property names are all
 * indices into that table. findSection then scans the tagged sections that follow. These steps
 * share instance fields, so readHeader must run first, and each stream read runs inside
 * synchronized(this).
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.JetRptReportSet;
import jet.udos.JBrowserTmpl;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.util.LinkPar;
import jet.util.convertRTF;

import timer.Clocker;

public class JetCReader {

    /**
     * Set by readHeader and used by readStrings, readFormula and readUniverseName to size buffers
     * and to work out how many bytes to skip.
     */
    private int stringCount;
    /**
     * After readHeader this counts only the concatenated string text, because the 4-byte length
     * table has been subtracted from it.
     */
    private int stringBytesSize;
    /**
     * Byte length of the object tree, which readObjects loads into memory in a single read.
     */
    private int treeSize;
    /**
     * String table filled by readStrings; every 4-byte index read from the tree is looked up here.
     */
    private String[] strings;
    private int buildNumber;
    /**
     * Full 32-bit header version. Thresholds such as 65536 or 65568 select legacy handling, and
     * the error message prints its upper and lower 16 bits separately.
     */
    private int version = 0;
    private String fileName = null;
    /**
     * Charset used for strings after the first one and for the section 5 text. It stays null until
     * a file with version 65536 or above is read, in which case the platform default is used.
     */
    private String encoding = null;
    /**
     * Read from the header and copied onto a JetRptReportSet root once the read finishes.
     */
    private int innerType = 0;
    /**
     * When true, a type-1 tree property that the object does not define is created as a JetString,
     * so its value is kept and not dropped.
     */
    private boolean createMissing = false; 

    private static JRLogger logger = 
        JRLogger.getLogger(JetCReader.class.getName());

    public JetCReader() {
    }

    public JetCReader(String fileName) {
        this.fileName = fileName;
    }

    private boolean editable = false;

    public JetCReader(String fileName, boolean editable) {
        this.fileName = fileName;
        this.editable = editable;
    }

    /**
     * Used when unknown stored properties must be kept; see createMissing.
     */
    public JetCReader(boolean createMissing) {
        this.createMissing = createMissing;
    }

    public void setEditable() {
        this.editable = true;
    }

    /**
     * Returns the payload of section 7. It returns null when the version is below 9, when the name
     * selects the XML path, or when no section 7 exists.
     */
    public byte[] getFormula(String fileName) throws ReadFailureException {
        final boolean universeName = false;
        final boolean formula = true;
        return (byte[]) read(fileName, universeName, formula);
    }

    /**
     * Returns section 5 decoded as text. It returns null when the version is below 7 or when the
     * section is absent.
     */
    public String getUniverseName(String fileName) throws ReadFailureException {
        final boolean universeName = true;
        final boolean formula = false;
        return (String) read(fileName, universeName, formula);
    }

    public String getUniverseName(DataInputStream stream) throws ReadFailureException {
        final boolean universeName = true;
        final boolean formula = false;
        // Clearing any stored name means the stream is always parsed as binary and errors carry no
        // file prefix; the cleared name also stays cleared for later calls.
        this.fileName = null;
        return (String) read(stream, universeName, formula);
    }

    public JetObject read(String fileName) throws ReadFailureException {
        final boolean universeName = false;
        final boolean formula = false;
        return (JetObject) read(fileName, universeName, formula);
    }

    /**
     * Opens the file and hands it to the stream reader. While that read runs, the name is held in
     * this.fileName so the stream reader can choose between XML and binary and prefix its error
     * messages.
     */
    private Object read(String fileName, boolean universeName, boolean formula) throws ReadFailureException {
        checkPrecondition("fileName != null", fileName != null);
        // The caller's stored name is saved here and put back in finally, so a one-off read does
        // not change what later stream reads see.
        String givenName = this.fileName;
        this.fileName = fileName;
        InputStream is = null;

        try {
            is = new FileInputStream(fileName);
            return read(is, universeName, formula);
        } catch (FileNotFoundException exception) {
            final String errorMessage = JResource.getMessage("JET_1", fileName);
            if (logger.isFatalEnabled()) {
                logger.fatal(errorMessage, exception);
            }
            final String[] params = new String[] {errorMessage};
            // A missing file is logged and surfaced as code 200030. The other read methods raise
            // different codes.
            throw new ReadFailureException(200030, params, exception);
        } finally {
            this.fileName = givenName;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException exception) {
                    final String errorMessage = JResource.getMessage("JET_2", fileName);
                    final String[] params = new String[] {errorMessage};
                    throw new ReadFailureException(200031, params, exception);
                }
            }
        }
    }

    public JetObject read(DataInputStream is) throws ReadFailureException {
        final boolean universeName = false;
        final boolean formula = false;
        return (JetObject) read(is, universeName, formula);
    }

    public JetObject read(InputStream is) throws ReadFailureException {
        final boolean universeName = false;
        final boolean formula = false;
        return (JetObject) read(is, universeName, formula);
    }

    /**
     * Central reader. The XML path ignores the stream and reads by file name. The binary path
     * reads header, strings, tree and the optional catalog section in order. Each checked parsing
     * exception is logged and rethrown as a ReadFailureException with its own code, from 200032 to
     * 200038.
     */
    private Object read(InputStream is, boolean universeName, boolean formula) throws ReadFailureException {
        Clocker clocker = new Clocker(); clocker.reset();

        checkPrecondition("is != null", is != null);
        Object result = null;
        JetObject res = null;

        // For example, "x.cat.xml" is read as XML. A null fileName, which stream callers usually
        // have, always takes the binary path.
        if ((fileName != null) && (fileName.endsWith(".cls.xml")
                || fileName.endsWith(".cat.xml"))) {
            // XML files carry no formula section, so a formula request gets null and nothing is
            // parsed.
            if (formula) {
                return null;
            }
            synchronized (this) {
                try {
                    res = XMLToObject.toObject(fileName);
                } catch (LoadXSDException e) {
                    throw new ReadFailureException(200022, 
                                                        new String[]{e.getMessage()}, e);
                }
            }
        } else {
            DataInputStream dis = new DataInputStream(is);
            // The error prefix is "a.cls: " for a named file and an empty string when no name is
            // set.
            String fName = ((fileName == null) ? "" : fileName + ": ");
            synchronized (this) {
                try {
                    readHeader(dis);
                    if (universeName) {
                        // Universe and formula requests stop right after the header, so the string
                        // table and tree are skipped rather than parsed.
                        if (version < 7) {
                            return null;
                        } else {
                            return readUniverseName(dis, true);
                        }
                    } else if (formula) {
                        if (version < 9) {
                            return null;
                        } else {
                            return readFormula(dis);
                        }
                    }
                    // Must run before readObjects, because the tree only holds indices into the
                    // table this fills and readStrings also sets encoding.
                    readStrings(dis);
                    JetObject obj = readObjects(dis);
                    // The stream is now positioned just past the tree, so findSection scans the
                    // trailing tagged sections from there. Section 5 holds the catalog name.
                    byte[] catalogASCII = findSection((byte) 5, dis);
                    if (catalogASCII != null) {
                        String catalogName;
                        if (encoding != null) {
                            catalogName = new String(catalogASCII, encoding);
                        } else {
                            catalogName = new String(catalogASCII);
                        }
                        // The name is stored only if the root defines a CatalogName property;
                        // otherwise it is silently dropped.
                        JetProperty catalogProp = obj.nameToProperty("CatalogName");
                        if (catalogProp != null) {
                            catalogProp.set(catalogName);
                        }
                    }
                    res = obj;
                } catch (IOException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(200032,
                                                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                                                        e);
                } catch (InvalidJetCVersionException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200033,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                } catch (InvalidJetCFileFormatException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200034,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                } catch (ClassNotFoundException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200035,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                } catch (InstantiationException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200036,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                } catch (IllegalAccessException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200037,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                } catch (InvalidPropertyValueException e) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(fName, e);
                    }
                    throw new ReadFailureException(
                        200038,
                        new String[] {fName, e.getClass().getName(), e.getMessage()},
                        e);
                }
            }
        }
        clocker.output("Load " + (fileName != null ? fileName : ""));

        // The header version and inner type are stamped onto the root so later code can see which
        // format produced it. On the XML path these still hold whatever an earlier binary read
        // left.
        if (res instanceof JetRootable) {
            ((JetRootable) res).setVersion(this.version);
            if (res instanceof JetRptReportSet) {
                ((JetRptReportSet)res).setInnerType(this.innerType);
            }
        }
        return res;
    }

    public int getVersion() {
        return version;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * Convenience overload that reads only the header of a file and closes it afterwards; results
     * are read back through getVersion and getBuildNumber.
     */
    public void readHeader(String fileName) throws IOException, InvalidJetCVersionException, InvalidJetCFileFormatException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            readHeader(new DataInputStream(fis));
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    public void readHeader(DataInputStream ds)
            throws IOException,
                InvalidJetCVersionException,
                InvalidJetCFileFormatException {
        // The first int must match the fixed signature; anything else is rejected as code 200039
        // before any other field is trusted.
        long signature = ds.readInt();
        if (signature != -87098658L) {
            throw new InvalidJetCFileFormatException(200039);
        }
        version = ds.readInt();
        // Compatibility is decided by BinaryJetC. A rejected version is reported as its two 16-bit
        // halves.
        if (!BinaryJetC.isCompatibleJetC(version)) {
            throw new InvalidJetCVersionException(
                200040,
                new String[] {
                        String.valueOf(version >> 16),
                        String.valueOf(version & 0x0000FFFF)},
                null);
        }
        // Header field order is fixed: string bytes, string count, tree size, one ignored int,
        // build number and inner type, all big-endian ints.
        stringBytesSize = ds.readInt();
        stringCount = ds.readInt();
        // The stored total includes the length table. For example, 100 stored bytes with 5 strings
        // leaves 100 - 5*4 = 80 bytes of text.
        stringBytesSize -= (stringCount * 4);
        treeSize = ds.readInt();
        // unused field
        ds.readInt();
        buildNumber = ds.readInt();
        innerType = ds.readInt();
    }

    /**
     * The table is laid out as stringCount big-endian 4-byte lengths followed by all the text
     * bytes back to back. Each string is cut out by advancing an offset through the text.
     */
    private void readStrings(DataInputStream ds) throws IOException, UnsupportedEncodingException {
        byte[] stringLengths = null;
        byte[] stringText = null;
        String[] strings = null;

        int stringLength;

        stringLengths = new byte[4 * stringCount];
        stringText = new byte[stringBytesSize];
        strings = new String[stringCount];
        ds.readFully(stringLengths);
        ds.readFully(stringText);

        int offset = 0;
        int lengthOffset = 0;
        // A 256-byte buffer is reused and grown only when a longer string appears, so short
        // strings cause no new allocation.
        byte[] b = new byte[256]; // keep buffer
        for (int i = 0; i < stringCount; i++) {
            // Big-endian assembly: the bytes 0,0,1,4 give 1*256 + 4 = 260. Only the lower three
            // bytes need the 0xff mask, because the top byte's sign ends up above bit 31 after the
            // shifts.
            stringLength =  ( (((stringLengths[lengthOffset ++] << 8) | (stringLengths[lengthOffset ++] & 0xff)) << 8)
                              | (stringLengths[lengthOffset ++] & 0xff)) << 8
                                      | (stringLengths[lengthOffset ++] & 0xff);

            // dynamic buffer
            if (b.length < stringLength) {
            	b = new byte[stringLength];
            }

            System.arraycopy(stringText, offset, b, 0, stringLength);
            // Below 65536 the file records no encoding, so the platform default charset decodes
            // every string.
            if (version < 65536) {
                // decoded with the platform default charset
                strings[i] = new String(b, 0, stringLength);
            } else {
                // the first string holds the encoding name
                // for the rest of strings saved
                if (i > 0) {
                    // Safe ordering: index 0 is handled first and always sets encoding before any
                    // later string is decoded.
                    strings[i] = new String(b, 0, stringLength, encoding);
                }
                else {
                    // From 65540 the stored name is ignored and BinaryJetC.ENCODING is used.
                    // Between 65536 and 65539 the stored name is kept as string 0, but
                    // Encoding.getEncoding() decodes the rest.
                    if (version >= 65540) {
                        encoding = BinaryJetC.ENCODING;
                        strings[i] = encoding;
                    } else {
                        encoding = new String(b, 0, stringLength);
                        strings[i] = encoding;
                        encoding = Encoding.getEncoding();
                    }
                }
            }
            offset += stringLength;
        }
        this.strings = strings;
    }

    /**
     * Rebuilds the object tree from a flat tree buffer. Each object record is two 4-byte indices
     * followed by tag-led blocks. Tag 2 starts a child record, and -1 closes the current object.
     * parents is a stack of open objects, and the loop ends when closing the root empties it.
     */
    private JetObject readObjects(DataInputStream ds)
        throws  IOException,
            UnsupportedEncodingException,
            InvalidJetCFileFormatException,
            ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            InvalidPropertyValueException {
        JetObject root = null; //object that try to be read with input stream;

        // parents[stackPosition - 1] is always the object that currently receives children; it
        // starts with 20 slots and grows by 20.
        JetObject[] parents = null;
        int stackPosition = 0;
        int capacity = 20;

        parents = new JetObject[capacity];

        JetObject self;
        int b;

        // loading whole tree to memory
        byte[] treeBuffer = new byte[treeSize];
        // Byte 0 is the leading flag checked below, so record parsing starts at index 1.
        int pos = 1;
        ds.readFully(treeBuffer);

        Hashtable rootCountingHash = null;
        // the tree must start with a zero flag byte
        if (treeBuffer[0] != 0) {
            throw new InvalidJetCFileFormatException(200041);
        }

        // Files older than 65553 store area links in an older form; this flag turns on the Link
        // rewrite for JetRptArea objects.
        boolean loadingv13 = (version < 65553);

        JetProperty p = null;
        int propertyType;
        int propertyTag;
        int propertyLength;
        int propertyValue;

        JetRptArea currentParentArea;
        boolean linkFound;

        try {
            while (true) {
                // For the root, instIndex names the class to load and clsIndex gives the instance
                // name. For children the two roles are swapped, as the branches below show.
                int clsIndex = (((treeBuffer[pos++] << 8) | (treeBuffer[pos++] & 0xff)) << 8)
                                                        | (treeBuffer[pos++] & 0xff);
                clsIndex = (clsIndex << 8) | (treeBuffer[pos++] & 0xff);
                int instIndex = (((treeBuffer[pos++] << 8) | (treeBuffer[pos++] & 0xff)) << 8)
                                                            | (treeBuffer[pos++] & 0xff);
                instIndex = (instIndex << 8) | (treeBuffer[pos++] & 0xff);
                // loadObjectClass allows only JetObject subclasses; a no-arg constructor is
                // needed, otherwise InstantiationException or IllegalAccessException reaches the
                // caller.
                JetObject obj = (JetObject)loadObjectClass(
                    strings[stackPosition == 0 ? instIndex : clsIndex])
                    .newInstance();
                currentParentArea = (loadingv13 && (obj instanceof JetRptArea))
                    ? (JetRptArea)obj
                    : (JetRptArea)null;
                // Legacy fix-ups run right after creation and before any property block is read,
                // so values stored in the file still override them.
                if ((version <= 65549)
                    && (obj instanceof JetRptSubReport)) {
                    ((JetRptSubReport)obj).cache.set(false);
                }
                // default font names for objects saved by older versions
                if (version < 65568) {
                    // Each object type gets its own set of font property defaults; names the
                    // object does not define are skipped by setProperties.
                    Hashtable defaultForNames = new Hashtable(4);
                    
                    if (obj instanceof JetRptChartCoordinatepaper) {
                        defaultForNames.put("AxisYFontFace","Default");
                        defaultForNames.put("AxisZFontFace","Default");
                        defaultForNames.put("AxisXFontFace","Default");
                        defaultForNames.put("HintFontFace","Default");
                    } else if (obj instanceof JetRptChart2DCoordinatepaper) {
                        defaultForNames.put("AxisXFontFace","Default");
                        defaultForNames.put("AxisY1FontFace","Default");
                        defaultForNames.put("AxisY2FontFace","Default");
                        defaultForNames.put("HintFontFace","Default");
                    } else if (obj instanceof JetRptChartPaper) {
                        defaultForNames.put("AxisXLabelTextFontName", "Default");
                        defaultForNames.put("AxisYLabelTextFontName", "Default");
                        defaultForNames.put("AxisY2LabelTextFontName", "Default");
                        defaultForNames.put("AxisZLabelTextFontName", "Default");
                        defaultForNames.put("HintTextFontName", "Dialog");
                    } else if (obj instanceof JetRptChartLabel ||
                               obj instanceof JetRptChartLegend) {
                        defaultForNames.put("LabelTextFontName", "Default");
                    } else if (obj instanceof JetRptParagraph) {
                        defaultForNames.put("FontFace", "TimesRoman");
                    } else if (obj instanceof JBrowserTmpl) {
                        // a single property setting only
                        defaultForNames = new Hashtable(1);
                        defaultForNames.put("fontFace", "Default");
                    } else if (obj instanceof JHyperLinkTmpl) {
                        defaultForNames.put("fontFace", "Dialog");
                    } else if (obj instanceof JRotatorTemplate) {
                        defaultForNames.put("FontFace", "Dialog");
                    } else if (obj instanceof JRObjectTemplate) {
                        // A JRObjectTemplate with object type 4096 gets no font default at all.
                        // Every other template type gets FontFace "Default".
                        if ( ((JRObjectTemplate) obj).getObjectType() != 4096)
                            defaultForNames.put("FontFace", "Default");
                        else {
                            defaultForNames = null;
                        }
                    } else {
                        defaultForNames.put("FontFace", "Default");
                    }
                    if (defaultForNames != null) {
                        setProperties(defaultForNames, obj);
                    }
                    defaultForNames = null;
                }
                if (stackPosition == 0) {
                    // root object
                    if (obj instanceof JetRootable) {
                        obj.setInstName(strings[clsIndex]);
                    }

                    // Old report-panel roots count instance names themselves rather than using the
                    // stored naming counts; see rootCountingHash below.
                    if (strings[instIndex].equals("jet.report.JetRptReportPanel")
                        && (version < 65543)) {
                        rootCountingHash = new Hashtable();
                    }
                    root = obj;
                } else {
                    // not root
                    obj.setInstName(strings[instIndex]);
                    ((JetContainable)parents[stackPosition - 1]).add(obj);
                }
                // Counts repeats of each instance name, starting at 0. Three objects named "A"
                // store 0, then 1, then 2. The map replaces any counts read from tag 3.
                if (rootCountingHash != null) {
                    String propName = obj.getInstName();
                    Integer rootValue = (Integer)rootCountingHash.get(propName);
                    int incValue = (rootValue != null) ? rootValue.intValue() + 1 : 0;
                    rootCountingHash.put(propName, new Integer(incValue));
                }
                // Grow before the push so stackPosition always indexes a valid slot.
                if (stackPosition >= capacity) {
                    JetObject[] tmp = new JetObject[capacity + 20];
                    System.arraycopy(parents, 0, tmp, 0, capacity);
                    capacity += 20;
                    parents = tmp;
                }

                parents[stackPosition++] = obj;
                self = obj;

                tags:
                while (true) {
                    // Each tag byte is signed, so the end marker 0xFF reads as -1. Unknown tags
                    // fall to default and are skipped by their length.
                    b = treeBuffer[pos++];
                    switch (b) {
                        // The block length is a byte count, and each entry takes 9 bytes: a 4-byte
                        // name index, 1 type byte and a 4-byte value. For example, a length of 27
                        // gives 3 entries.
                        case 1 : {
                            // PropertyType: string-to-string.
                            // PropertyName and String value
                            propertyLength = (((treeBuffer[pos++] << 8 |
                                                (treeBuffer[pos++] & 0xff)) << 8
                                                 | (treeBuffer[pos++] & 0xff)) << 8
                                                     | (treeBuffer[pos++] & 0xff)) / 9;
                            for (int i = 0; i < propertyLength; i++) {
                                propertyTag = (((treeBuffer[pos++] << 8
                                           | (treeBuffer[pos++] & 0xff)) << 8
                                           | (treeBuffer[pos++] & 0xff)) << 8
                                           | (treeBuffer[pos++] & 0xff));
                                p = null;
                                final String propertyName = strings[propertyTag];
                                // TOCAnchor maps to the anchor field rather than a named property,
                                // so the object must be a JetRptObject.
                                if (propertyName.equals("TOCAnchor")) {
                                    p = ((JetRptObject)self).anchor;
                                } else {
                                    p = self.nameToProperty(propertyName);
                                }

                                // Only true while reading a JetRptArea from a file older than
                                // 65553.
                                linkFound = (currentParentArea != null)
                                            && propertyName.equals("Link");
                                if (p == null && createMissing) {
                                    p = new JetString(self, strings[propertyTag]);
                                }

                                // The value is peeked without moving pos, since the type byte at
                                // pos comes first; pos += 5 below skips both.
                                propertyValue =
                                    
                                        (((treeBuffer[pos + 1] << 8 |
                                        (treeBuffer[pos + 2] & 0xff)) << 8
                                            | (treeBuffer[pos + 3] & 0xff)) << 8
                                                | (treeBuffer[pos + 4] & 0xff));

                                if (p != null) {
                                    // Type 4 is an integer. Type 5 is a float stored as raw bits.
                                    // References accept only types 2 (null) and 1 (name). Type 3
                                    // and all other types are stored as string indices.
                                    if (treeBuffer[pos] == 4) {
                                        // Before 65539, FontSize, BorderSize and LabelWidth were
                                        // stored in pixels and are converted to units. Other unit
                                        // numbers are rescaled by version below.
                                        if (version < 65539) {
                                            final String propName = p.getName();
                                            if (p != null && (propName.equals("FontSize") ||
                                                              propName.equals("BorderSize") ||
                                                              propName.equals("LabelWidth"))) {
                                                propertyValue = Unit.convertPixelToUnit(propertyValue);
                                            } else if (p != null && p instanceof JetUnitNumber) {
                                                if (version <= 65537) {
                                                    // Up to 65537 a stored 120 maps to 5760, so 30
                                                    // becomes round(30 * 5760 / 120) = 1440.
                                                    propertyValue = (int) Math.round(propertyValue * 5760.0D / 120.0);
                                                } else if (version <= 65540) {
                                                    // Versions 65538 to 65540 scale by 5760/65535, so a
                                                    // stored 65535 becomes 5760.
                                                    propertyValue = (int) Math.round(propertyValue * 5760.0D / 0xFFFF);
                                                }
                                            }
                                        } else if (version <= 65540) {
                                            if (p != null && p instanceof JetUnitNumber) {
                                                propertyValue = (int) Math.round(propertyValue * 5760.0D / 0xFFFF);
                                            }
                                        }
                                        if (p != null) {
                                            // Vector properties take the number as its decimal
                                            // text; every other type-4 target must implement
                                            // Integerable.
                                            if (p instanceof JetVector) {
                                                ((JetVector)p).set(String.valueOf(propertyValue));
                                            } else {
                                                ((Integerable)p).setInt(propertyValue);
                                            }
                                        }
                                    } else if (treeBuffer[pos] == 5) {
                                        // The 4 value bytes are reinterpreted as an IEEE float.
                                        // Unit numbers get that float converted by
                                        // Unit.convertUnitToPixel before being set.
                                        float v = Float.intBitsToFloat(propertyValue);
                                        if (p instanceof JetUnitNumber) {
                                            ((JetUnitNumber)p).set(Unit.convertUnitToPixel(v));
                                        } else {
                                            ((JetNumber)p).set(v);
                                        }
                                    } else if (p instanceof JetReference) {
                                        if (treeBuffer[pos] == 2) {
                                            ((JetReference)p).setReference(null);
                                        } else if (treeBuffer[pos] == 1) {
                                            ((JetReference)p).set(strings[propertyValue]);
                                        } else {
                                            // Any other type on a reference property makes the
                                            // whole read fail with code 200029.
                                            throw new InvalidPropertyValueException(
                                                200029,
                                                    new String[] {p.getName(), strings[propertyValue]},
                                                    null);
                                        }
                                    } else if (treeBuffer[pos] == 3) {
                                        // An area link with a type-3 value is trimmed, upper-cased
                                        // and wrapped in the fixed link pattern around
                                        // LinkPar.BL_DELIM.
                                        if (linkFound) {
                                            p.setUnitValue("1:<0><" +
                                                           strings[propertyValue].trim().toUpperCase()
                                                           + LinkPar.BL_DELIM+">");
                                        } else if (p != null) {
                                            p.loadFullChangeBy(strings[propertyValue]);
                                        }
                                    } else if (p != null
                                             && (version < 65539)
                                             && (propertyName.equals("LineWidth") ||
                                                 propertyName.equals("BorderWidth"))) {
                                        // Before 65539, LineWidth and BorderWidth were stored as
                                        // pixel text, which is parsed and converted to units.
                                        int newval = Unit.convertPixelToUnit(Integer.parseInt(strings[propertyValue]));
                                        ((JetUnitNumber)p).setUnitValue(newval);
                                    } else if (p != null) {
                                        // Other area links keep their text as-is, appended after a
                                        // different fixed prefix.
                                        if (linkFound) {
                                            p.setUnitValue("1:<-1><" +
                                                            LinkPar.BL_DELIM + ">" +
                                                            strings[propertyValue]);
                                        } else {
                                            // Only files of exactly version 65545 have RTFProperty
                                            // text passed through convertRTF. The converted text
                                            // is also written back into the string table.
                                            if ((version == 65545)
                                                && (p.getName().equals("RTFProperty"))) {
                                                strings[propertyValue] = convertRTF.convert(strings[propertyValue]);
                                            }
                                            p.setUnitValue(strings[propertyValue]);
                                        }
                                    } else if (propertyName.endsWith("_by")) {
                                        propertyName.substring(0, propertyName.length()-"_by".length());
                                    }
                                }
                                // Skips the type byte and value for this entry, including entries
                                // whose property was not found, so the next tag stays aligned.
                                pos += 5;
                            }
                        } break;

                        // Unknown tags are skipped using their 4-byte length, which counts only
                        // the bytes that follow it. This lets newer block types pass through.
                        default : {
                            propertyLength = (((treeBuffer[pos++] << 8
                                                    | (treeBuffer[pos++] & 0xff)) << 8
                                                    | (treeBuffer[pos++] & 0xff)) << 8
                                                    | (treeBuffer[pos++] & 0xff));
                            pos += propertyLength;
                        } break;

                        // Naming counts are stored as 8-byte pairs: a string index for the name
                        // and a raw int count. For example, a length of 16 gives 2 pairs. The
                        // value is stored as a number, not looked up as a string.
                        case 3 : {
                            propertyLength = (((treeBuffer[pos++] << 8
                                               | (treeBuffer[pos++] & 0xff)) << 8
                                               | (treeBuffer[pos++] & 0xff)) << 8
                                               | (treeBuffer[pos++] & 0xff)) / 8;
                            if (propertyLength > 0) {
                                Hashtable countingHash = new Hashtable();
                                for (int i = 0; i < propertyLength; i++) {
                                    int strKeyIdx = (((treeBuffer[pos++] << 8
                                        | (treeBuffer[pos++] & 0xff)) << 8
                                        | (treeBuffer[pos++] & 0xff)) << 8
                                        | (treeBuffer[pos++] & 0xff));
                                    int strValIdx = (((treeBuffer[pos++] << 8
                                        | (treeBuffer[pos++] & 0xff)) << 8
                                        | (treeBuffer[pos++] & 0xff)) << 8
                                        | (treeBuffer[pos++] & 0xff));
                                    // A repeated name keeps only its last count, since put
                                    // replaces it.
                                    countingHash.put(strings[strKeyIdx], new Integer(strValIdx));
                                }
                                ((JetRootable)self).setNamingCount(rootCountingHash == null ? countingHash :
                                        rootCountingHash);
                            }
                        } break;

                        case 6 : {
                            // byte array property: length, name tag, raw bytes
                            propertyLength = ((
                                        ((treeBuffer[pos++] << 8)   | (treeBuffer[pos++] & 0xff)) << 8
                                        | (treeBuffer[pos++] & 0xff)) << 8 | (treeBuffer[pos++] & 0xff)) - 4;
                            // The block length includes this 4-byte name index, hence the -4
                            // above. For example, a length of 12 gives 8 payload bytes.
                            propertyTag    =   ( ((treeBuffer[pos++] << 8) | (treeBuffer[pos++] & 0xff)) << 8
                                                        | (treeBuffer[pos++] & 0xff)) << 8 | (treeBuffer[pos++] & 0xff);
                            byte[] propVal = new byte[propertyLength];
                            System.arraycopy(treeBuffer, pos, propVal, 0, propertyLength);
                            pos += propertyLength;
                            // The payload is consumed either way; only BytedProperty targets
                            // receive it.
                            p = self.nameToProperty(strings[propertyTag]);
                            if (p instanceof BytedProperty) {
                                ((BytedProperty)p).setByteArray(propVal);
                            }
                        } break;

                        case 10 :
                        case 11 : {
                            // PropertyType: Integer-or-Real-to-Double
                            // Check which case exactly it is
                            propertyType = treeBuffer[ pos - 1 ];
                            pos += 4; // skip length
                            // Layout is a 4-byte length, a 4-byte name index, then an 8-byte
                            // big-endian value. Here the mask on every byte is needed, since sign
                            // extension would corrupt a long.
                            propertyTag = (((treeBuffer[pos++] << 8
                                               | (treeBuffer[pos++] & 0xff)) << 8
                                               | (treeBuffer[pos++] & 0xff)) << 8
                                               | (treeBuffer[pos++] & 0xff));
                            p = self.nameToProperty(strings[propertyTag]);
                            if (p != null) {
                                long propVal =  ((
                                                (((((treeBuffer[pos++]&0xffl) << 8) | (treeBuffer[pos++] & 0xffl)) << 8)
                                                    | (treeBuffer[pos++] & 0xffl)) << 8 | (treeBuffer[pos++] & 0xffl)) << 8)
                                                            | (treeBuffer[pos++] & 0xffl);
                                propVal = ((propVal << 8) | (treeBuffer[pos++] & 0xffl));
                                propVal = ((propVal << 8) | (treeBuffer[pos++] & 0xffl));
                                propVal = ((propVal << 8) | (treeBuffer[pos++] & 0xffl));
                                // For both value types, unit numbers are passed through
                                // Unit.convertUnitToPixel; plain numbers are set directly.
                                if (propertyType == 10) {
                                    if (p instanceof JetUnitNumber) {
                                        ((JetUnitNumber)p).set(Unit.convertUnitToPixel(propVal));
                                    } else {
                                        ((JetNumber)p).set(propVal);
                                    }
                                } else { // PropertyType: Real
                                    if (p instanceof JetUnitNumber) {
                                        ((JetUnitNumber)p).set(Unit.convertUnitToPixel(Double.longBitsToDouble(propVal)));
                                    } else {
                                        ((JetNumber)p).set(Double.longBitsToDouble(propVal));
                                    }
                                }
                            } else {
                                // The 8 value bytes of an unknown property are skipped so parsing
                                // stays aligned.
                                pos += 8;
                            }
                        } break;

                        // Closes the current object. The parent becomes the target for further
                        // tags, and when the root closes the checks below end both loops.
                        case -1 : {
                            --stackPosition;
                            if (stackPosition > 0) {
                                self = parents[stackPosition - 1];
                            } else {
                                // This break leaves only the switch; the stackPosition checks that
                                // follow stop the loops.
                                break;
                            }
                        } break;

                        case 2 : {
                            // the next object is a child of the current one
                            break tags;
                        }
                    } //switch

                    // Also reached after tag 2 via break tags, where stackPosition is still
                    // positive; the outer loop then reads the child record.
                    if (stackPosition <= 0) break; //while true;
                } //while stackPosition > 0;

                if (stackPosition <= 0 ) break; //while treePosition < treeSize
            } //while treePosition < treeSize
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            // A truncated tree, or an index past the end of the string table, ends up here and is
            // reported as a format error with code 200042.
            if (logger.isFatalEnabled()) {
                logger.fatal("", e);
            }
            throw new InvalidJetCFileFormatException(200042, e);
        }
        return root;
    }

    /**
     * Skips the length table, text and tree in one go. This works because only the header has been
     * consumed when this runs. It then returns the first section tagged 7.
     */
    private byte[] readFormula(DataInputStream ds) throws IOException {
        int offset = stringCount * 4 + stringBytesSize + treeSize;
        ds.skip(offset);
        byte[] res = findSection((byte) 7, ds);
        return res;
    }

    /**
     * Only the header has been read so far. For files at 65536 or above, the charset must still be
     * chosen, so the encoding string is read before section 5 is located.
     */
    private String readUniverseName(DataInputStream ds, boolean flag) throws IOException {
        int offset = stringCount * 4 + stringBytesSize + treeSize;
        if (version >= 65536) {
            byte[] enc = new byte[4];
            ds.readFully(enc);
            // The first entry of the length table is the length of string 0, the encoding name.
            int encLength = (((enc[0] << 8 | (enc[1] & 0xff)) << 8
                                                     | (enc[2] & 0xff)) << 8)
                                                            | (enc[3] & 0xff);
            // The rest of the length table is skipped, and then the encoding text itself is read
            // and discarded.
            ds.skip(stringCount * 4 - 4);
            ds.readFully(new byte[encLength]);
            if (version >= 65540) {
                encoding = BinaryJetC.ENCODING;
            } else {
                encoding = Encoding.getEncoding();
            }
            // Four bytes, plus the rest of the length table, plus encLength bytes have been
            // consumed, so that total is removed from the skip. The stream then lands just past
            // the tree.
            offset = offset - (stringCount * 4 + encLength);
        }
        // For files below 65536 nothing was consumed after the header, so the full table-plus-tree
        // size is skipped.
        ds.skip(offset);
        byte[] res = findSection((byte) 5, ds);
        if (res != null) {
            if (encoding != null) {
                return new String(res, encoding);
            }
            return new String(res);
        }
        return null;
    }

    /**
     * Scans sections from the current position. Each has a 5-byte tag: a marker byte and a
     * big-endian length that includes the 4 length bytes themselves. The first match is returned;
     * null means the stream ran out first.
     */
    private byte[] findSection(byte marker, DataInputStream ds) throws IOException {
        byte[] tag = new byte[5];
        int length;
        while (ds.available() > 0) {
            ds.readFully(tag);
            length = (((tag[1] << 8 | (tag[2] & 0xff)) << 8
                                     | (tag[3] & 0xff)) << 8)
                                            | (tag[4] & 0xff);
            // A stored length of 10 means 6 payload bytes follow the tag.
            length = length - 4;
            if (tag[0] == marker) {
                byte[] res = new byte[length];
                ds.readFully(res);
                return res;
            }

            // Non-matching sections are stepped over, so markers can appear in any order.
            ds.skip(length);
        }
        return null;
    }

    /**
     * The class is loaded without running static initializers. Any class that is not a JetObject
     * is refused as if it were not found, so only tree object types can be instantiated.
     */
    private static Class loadObjectClass(String className) throws ClassNotFoundException {
        Class cls = Class.forName(className, false, JetCReader.class.getClassLoader());
        if (!JetObject.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(className);
        }
        return cls;
    }

    /**
     * Turns a false condition into an IllegalArgumentException with the given text; used only for
     * null stream and file arguments.
     */
    private void checkPrecondition(String errorMessage, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

     /**
      * Sets each named property from its string value through JetProperty.set; names the object
      * does not define are ignored.
      */
     private static void setProperties(Hashtable nameValues, JetObject obj)
    {
        for (Iterator iter = nameValues.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry curEntry = (Map.Entry) iter.next();
            JetProperty p = obj.nameToProperty((String) curEntry.getKey());
            if (p != null) {
                p.set((String) curEntry.getValue());
            }
        }
    }
}
