/*
 * Reads a license data file, decodes a product key bound to a user ID into a 64-bit product code,
 * a 64-bit license time and five extra bytes, and answers feature and expiry questions from those
 * decoded values. checkEnv and checkEnvWithoutExpired load the file into licenseData and pass the
 * stored uid and password to check or checkWithoutExpired, which call the synchronized verifyKey
 * or verifyKeyWithoutExpired. The verifiers overwrite shared static fields such as productCode,
 * licenseTime, extraBytes, extendedKey, dateInRange, dashBoard and expiryDate, so getters like
 * getUsers, getCPU and ltype report whichever key was decoded last. A successful check returns a
 * token derived from the caller's hash code; a failed one returns -1 with a message.
 */
package jet;

import com.mirevo.reg.RegisterAPI;
import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import jet.util.BaseX;
import jet.util.SystemTools;

public class ReportEnv extends Env {

    /**
     * Copied once from BuildEnv when this class initializes; a later reassignment of BuildEnv's
     * field is not seen here.
     */
    public static String internalBuildLable = BuildEnv.internalBuildLable;
    /**
     * Java's name for ISO-8859-1, which maps each char from 0 to 255 to exactly one byte, so
     * string lengths and byte lengths of keys and license entries match.
     */
    protected static String ENCODING1 = "8859_1";

    // version information

    /**
     * Major version number.
     */
    public static final int major = 11;

    /**
     * Minor version number.
     */
    public static final int minor = 0;

    /**
     * Third "building" digit.
     */
    public static final int dot3 = 1;

    /**
     * Build Number.
     */
    public static final int BuildNumber = 1101;

    /**
     * Help Version Number.
     */
    public static final int HelpVersion = 800;

    /**
     * RELEASE_DATE
     */
    public static final Date releaseDate = BuildEnv.releaseDate;

    /**
     * Updates release index
     */
    public static int updates = 1;

    /**
     * Service Pack release index.
     */
    public static int servicepack = 0;

    public final static String PROID = "Pasdf56q890weB2s5fC43fDE";


    public final static String SERVID = "89Sfdswer470eGs190dfew324C";

    /**
     * Used with _cp to turn a caller's hashCode into the success token hashCode % _cm + _cp.
     * Java's % keeps the sign, so the token lies between _cp - (_cm - 1) = 2453 and _cp + _cm - 1
     * and is never -1, the failure marker. Example: hashCode 10 gives 126344679.
     */
    public static final int _cm = 126342217;

    public static final int _cp = 126344669;

    // private parameters

    public static int productid = 8;
    /**
     * Set to true only when a key takes the "checksum plus two" path and its unmasked top nibble
     * is 3 or 4.
     */
    private static boolean extendedKey = false;
    /**
     * Decoded from key bytes 16 to 23 and, depending on the key form, treated as an expiry or
     * maintenance time in milliseconds or as a fixed marker.
     */
    private static long licenseTime = 0;
    /**
     * True only when an extended key carries a time that passes the complement and range test in
     * the verifiers.
     */
    private static boolean dateInRange = false;
    /**
     * Taken from the low bit of the decoded extraBytes[4]. Keys too short to carry extra bytes
     * leave it as it was.
     */
    private static boolean dashBoard = false;
    public static String app;
    /**
     * Path of the license file that was loaded last; clear and setp write back to it.
     */
    private static String licensePath;
    /**
     * Key/value strings read from the license file, or set by setDataFileHash; null until a load
     * succeeds.
     */
    private static Hashtable licenseData;
    /**
     * Set from the license file, or by check when the product id is DESIGNER or SERVER or no key
     * is stored yet.
     */
    private static String uid;
    private static String password;
    /**
     * Raw key bytes stored by check, before any decoding; checkpassword verifies these again.
     */
    private static byte[] keyBytes;
    /**
     * Bit fields, as the getters read them: bits 60-63 key form, 52-59 product number, 48-51
     * major, 44-47 minor, 28-43 reports, 20-27 users, 16-19 license type, 7-14 CPUs, and single
     * flag bits 15, 6, 5, 4, 3 and 1.
     */
    private static long productCode;
    /**
     * Decoded key bytes 24 to 28; index 0 holds the check byte. Never reset, so values persist
     * across shorter keys.
     */
    private static byte[] extraBytes = new byte[5];
    /**
     * Null means no expiry; ltype then reports "Permanent" unless the type nibble selects another
     * label.
     */
    private static Date expiryDate;
    private static long maintainTime;
    public static Frame frame;

    /**
     * Set to NEED_REGISTER by checkRegistration; nothing in this class clears it again.
     */
    private static int errorId = 0;

    public static final int NEED_REGISTER = 1;
    // product id
    public static final int DESIGNER = 0;
    /**
     * Values of the proid argument of check and the verifiers; these differ from the productid
     * field's numbering, which getProductionName uses.
     */
    public static final int SERVER = 1;
    public static final int DESIGNER_API = 2;
    public static final int SERV_DESIGNER_API = 3;
    public static final int ENGINE_API = 4;
    public static final int SERV_ENGINE_API = 5;
    public static final int DESIGNBEAN = 6;

    /**
     * Shares the value 6 with DESIGNBEAN, so both names select the same branches.
     */
    public static final int NOVELL_DESINGER_BEAN = 6;
    public static final int NOVELL_ENGINE_BEAN = 7;

    /**
     * Gives scramble both its XOR masks and the nibbles that pick the byte swap positions.
     */
    private static byte[] scrambleKey = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * verifyKey takes its bytes low first. The arithmetic shift sign-extends this negative int, so
     * the masks are 0xBC, 0x29, 0xA7 and 0xF3, then 0xFF for each of the last four UID bytes.
     */
    private static int envKey = 0xF3A729BC;
    /**
     * Written as the license file's first int and checked by read. Each entry byte is XORed with
     * (byte) xorKey, and only the low byte 0xC0 of that int affects the result.
     */
    private static int xorKey = 0xAC0FACC0;

    /**
     * JAR Identifier Class Name
     */
    public static String FORMULACLASS = "jet/jaridentifier/JREngineJARIdentifier.class";
    private static String enginePath = "";

    static {
        // Asks the JVM to run pending finalizers once, when this class is first initialized.
        System.runFinalization();
    }

    /**
     * Verify if the environment is correct which indicates that the environment
     * is set correctly and a valid Key exists.

     * @param caller     the object that call this method
     * @param appName  the name of the Connecter
     * @param proid     the product id SERVER,DESIGNER_API,etc
     *
     * @return          <code>[-1,message]</code>, if system environment or key is invalid.
     *                              message is a detail error message, otherwise return origin hashcode.<br>
     */
    public static Object[] checkEnv(Object caller, String appName, int proid) {
        // A non-null message from Env.checkEnv means the environment check failed, and no license
        // file is read.
        Object[] obj = null;
        String msg = null;
        msg = Env.checkEnv(appName);
        if (msg != null) {
            return new Object[]{new Integer(-1), msg};
        }
        // Cleared first so that the finally block can tell whether this load produced data.
        licenseData = null;
        licensePath = homePath + "bin" + File.separator + "jslc.dat";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(licensePath);
            // read returns null for a wrong marker or version, which the finally block turns into
            // the same error as a missing file.
            licenseData = read(fis);
            fis.close();
        } catch (IOException ioe) {
            if (licenseData == null) {
                return new Object[]{new Integer(-1), "The " + licensePath + " is missing or corrupted and the system initialization is failed."};
            }
        } finally {
            // A return inside finally overrides any IOException and also covers a null from read
            // with no exception. If only close fails after a good read, loading goes on.
            if (licenseData == null) {
                return new Object[]{new Integer(-1), "The " + licensePath + " is missing or corrupted and the system initialization is failed."};
            }
        }

        firstCat = (String) licenseData.get("firstCat");
        app = (String) licenseData.get("appname");
        uid = (String) licenseData.get("uid");
        password = (String) licenseData.get("password");

        // The key checked here is the password entry from the license file.
        obj = check(caller, uid, password, proid);

        return obj;
    }

    /**
     * Check the UID and product key to indicate that a valid Key existed.
     *
     * @param caller    the object that call this method
     * @param uid       UID given by user
     * @param key       product key given by user
     * @param proid     product id: SERVER,DESIGNER_API,etc
     *
     * @return<code>[-1,msg]</code>  if the UID and Key is invalid,<code>msg</code>
     *                              is the detailed information, otherwise return an
     *                              cooperate hash code.
     */
    public static Object[] check(Object caller, String uid, String key, int proid) {
        // Holds the product name and document link; only the error messages below use them.
        String[] prodInfo = getProductInfo(proid);

        // check UID and key
        if (proid == DESIGNER_API || proid == SERV_DESIGNER_API) {
            if (uid == null || uid.trim().length() == 0) {
                return new Object[]{new Integer(-1), "Beginning with Version 4.5, users must have a valid UID and installation key in order to call " + prodInfo[0] + ".  Contact " + getSupportMessage("Sale") + " for assistance."};
            }
            if (key == null || key.trim().length() == 0) {
                return new Object[]{new Integer(-1), "Set valid key for " + prodInfo[0] + ". Further information, refer to " + prodInfo[1] + " document, " + "or contact " + getSupportMessage("Sale") + " for assistance."};
            }
        }

        if (uid == null || key == null) {
            // uid must exist by now!
            return new Object[]{new Integer(-1), "Neither uid nor password can be null."};
        } else {
            // A key of exactly 48 hex characters becomes 24 bytes. Any other key is used as its
            // raw Latin-1 bytes, and verifyKey accepts those only if they are 24 or 47 long.
            byte[] hex = hexToBytes(key);
            if (hex == null) {
                try {
                    hex = key.getBytes(ENCODING1);
                } catch (UnsupportedEncodingException e) {
                    hex = key.getBytes();
                }
            }
            // Stores the credentials for DESIGNER or SERVER every time, but for other products
            // only while no key is stored. A later API check therefore does not replace the key
            // that checkpassword verifies.
            if (proid == DESIGNER || proid == SERVER || keyBytes == null) {
                ReportEnv.uid = uid;
                ReportEnv.password = key;
                keyBytes = hex;
            }

            if (verifyKey(uid, hex, proid)) {
                // The three server ids also have to pass the CPU count limit of the license.
                if (proid == SERVER || proid == SERV_DESIGNER_API || proid == SERV_ENGINE_API) {
                    String message = checkCpuLimit();

                    if (message == null) {

                        return new Object[]{new Integer(caller.hashCode() % _cm + _cp), null};
                    } else {

                        return new Object[]{new Integer(-1), message};
                    }
                }

                return new Object[]{new Integer(caller.hashCode() % _cm + _cp), null};
            } else {
                // Any verification failure, whether a bad checksum, a wrong UID, a wrong product
                // or an expired date, reports the RPT_0 message.
                return new Object[]{new Integer(-1), getErrorMessage("RPT_0")};
            }
        }
    }

    public static void clear() {
        // Removes the firstCat entry from the license file on disk only. The inherited firstCat
        // value in memory stays as it is.
        if (firstCat != null && licenseData != null) {
            licenseData.remove("firstCat");
            try {
                write(licensePath, licenseData);
            } catch (IOException ioe) {
                // Write errors are logged at level 2 only when that level is enabled; the caller
                // is not told of them.
                if (JRLog.isError(2)) {
                    JRLog.error(2, ioe);
                }
            }
        }
    }

    public static Object[] checkpassword(Object caller, int proid) {

        // Re-verifies the uid and keyBytes stored by an earlier check. keyBytes must be non-null,
        // because verifyKey reads its length first.
        if (verifyKey(uid, keyBytes, proid)) {
            return new Object[]{new Integer(caller.hashCode() % _cm + _cp), null};
        } else {
            return new Object[]{new Integer(-1), getErrorMessage("RPT_0")};
        }
    }

    //===============================================
    //                     Getter
    //===============================================
    public static boolean ie() {
        // The license type sits in bits 16-19, and ltype maps nibble 0 to "Evaluation". Before any
        // key is decoded, productCode is 0, so this returns true.
        if (((productCode >> (16)) & 0xf) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVirtualLicence() {
        if (((productCode >> (16)) & 0xf) == 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The order matters: the fixed nibble values 0, 14, 12 and 4 come first, and only other
     * nibbles fall back to expiryDate for Temporary or Permanent. Example: productCode 0x...E0000
     * gives nibble 14, so "MAINTAIN".
     */
    public static String ltype() {
        if (((productCode >> (16)) & 0xf) == 0) {
            return "Evaluation";
        } else if (((productCode >> (16)) & 0xf) == 14) {
            return "MAINTAIN";
        } else if (((productCode >> (16)) & 0xf) == 12) {
            return "USER";
        } else if (((productCode >> (16)) & 0xf) == 4) {
            return "Virtual";
        } else if (expiryDate != null) {
            return "Temporary";
        } else {
            return "Permanent";
        }
    }

    public static boolean isMt() {
        // Reads the same bits 44-47 as getMN. A minor value of 15 is shown as "x" in
        // getProductLicense.
        return (((int) (productCode >> (44))) & 0xf) == 0xf;
    }

    public static int getPN() {
        // The cast happens before the mask, so bits 52-59 come out as 0 to 255. verifyKey compares
        // this value with expected product numbers.
        return (int) (productCode >> (52)) & 0xFF;
    }

    public static int getMJ() {
        return (int) (productCode >> (48)) & 0xF;
    }

    public static int getMN() {
        return (int) (productCode >> (44)) & 0xF;
    }

    public static int getUsers() {
        // Bits 20-27; 0 is shown as "Unlimited Users" by getProductLicense, and 1 is returned when
        // no key has been decoded.
        if (productCode != 0L) {
            return (int) (productCode >> (20)) & 0xFF;
        } else {
            return 1;
        }
    }

    public static int getR() {
        if (productCode != 0L) {
            // Sixteen bits from 28 to 43; 0 is shown as "Unlimited Reports", and 9 is returned
            // when no key has been decoded.
            return (int) (productCode >> (28)) & 0xFFFF;
        } else {
            return 9;
        }
    }

    public static int getCPU() {
        int cpu = 1;
        if (productCode != 0L) {
            // The shift is arithmetic, so a key with bit 63 set is negative here and keeps the
            // default of 1 CPU. Otherwise a top nibble of 4 or more reads bits 7-14, where 0 means
            // no CPU limit.
            if ((productCode >> 60) >= 4) {
                cpu = (int) (productCode >> (7)) & 0xFF;
            }
        }
        return cpu;
    }

    public static int getWebDesignerUses() {
        // Decoded extra byte 2; isUnlimitedForWebDesigner treats 255 as unlimited.
        return ((int) (extraBytes[2] & 0xff));
    }

    public static int getClusteringServers() {
        // Decoded extra byte 3 acts as a switch: 1 reports 255 servers and any other value reports
        // 0.
        if ((int) (extraBytes[3] & 0xff) == 1) {
            return 255;
        } else {
            return 0;
        }
    }

    public static boolean isUnlimitedForWebDesigner() {
        if ((int) (extraBytes[2] & 0xff) == 255) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean bQueueID() {
        if (productCode != 0L) {
            // Bit 6 of productCode; false when no key has been decoded.
            return (productCode & 64) != 0L;
        } else {
            return false;
        }
    }

    public static boolean isFlexCPU() {
        if (productCode != 0L) {
            // Bit 5; when it is set, checkCpuLimit skips the CPU count test.
            return (productCode & 32) != 0L;
        } else {
            return false;
        }
    }

    public static boolean isRegisterRequired() {
        if (productCode != 0L) {
            // Bit 4; when it is set, the verifiers require checkRegistration to pass.
            return (productCode & 16) != 0L;
        } else {
            return false;
        }
    }

    public static boolean isDashBoard() {
        return dashBoard;
    }

    // LIVE
    public static boolean isWebAdHoc() {
        if (productCode != 0L) {
            // Bit 1; false when no key has been decoded.
            return ((productCode & 2) != 0L);
        } else {
            return false;
        }
    }

    public static boolean isLive() {
        return isWebAdHoc();
    }

    public static int getAdHocUser() {
        // & binds tighter than |, so the low bit of extraBytes[1] is replaced by productCode bit
        // 3. The verifiers reject a decoded extraBytes[1] with its low bit set. Example:
        // extraBytes[1] 0x0A with bit 3 set gives 11.
        return ((extraBytes[1] & (0xfe) | (((int) productCode & 8) >> 3)));
    }

    public static boolean getTextFile() {
        // Always true, whatever the key holds.
        return true;
    }

    public static boolean rid() {
        if (productCode != 0L) {
            // Bit 15; unlike the other flags, this returns true when no key has been decoded.
            return (productCode & 32768) != 0L;
        } else {
            return true;
        }
    }

    public static String expire() {
        // Formats the expiry as yyyy-mm-dd through java.sql.Date. Permanent, MAINTAIN and USER
        // licenses report "Never".
        if (ltype().equals("Evaluation") || ltype().equals("Temporary") || ltype().equals("Virtual")) {
            return new java.sql.Date(expiryDate.getTime()).toString();
        } else {
            return "Never";
        }
    }

    public static String maintain() {
        // Shows maintainTime, set only for MAINTAIN and USER keys, as a yyyy-mm-dd date.
        return new java.sql.Date(maintainTime).toString();
    }

    public static String getuid() {
        return uid;
    }

    public static String gp() {
        return password;
    }

    public static boolean iss() {
        return productid == 2;
    }

    //===============================================
    //             Private Methods
    //===============================================
    private static synchronized boolean verifyKey(String uid, byte[] key, int proid) {
        // Decodes a copy so that the caller's array, often keyBytes, keeps its raw form for later
        // calls to checkpassword.
        byte[] k = new byte[key.length];

        System.arraycopy(key, 0, k, 0, key.length);
        key = k;

        // Accepts 24 bytes, from 48 hex characters or 24 raw ones, or 47 raw characters for the
        // BaseX form.
        if (key == null || (key.length != 24 && key.length != 47)) {
            return false;
        }
        // The expected UID block is eight bytes padded with spaces, holding the first eight
        // Latin-1 bytes of uid. Example: "abc" becomes a, b, c and five 0x20 bytes, and longer
        // uids are cut to eight bytes.
        byte[] orgUID = new byte[8];
        int i;
        for (i = 0; i < 8; i++) {
            orgUID[i] = 0x20;
        }
        byte[] u = null;

        try {
            u = uid.getBytes(ENCODING1);
        } catch (UnsupportedEncodingException e) {
            u = uid.getBytes();
        }

        System.arraycopy(u, 0, orgUID, 0, u.length > 8 ? 8 : u.length);

        // Seventeen rounds, each rotating the whole 24-byte buffer right by 3 bits as one
        // big-endian number and then applying scramble. The low 3 bits of byte 23 wrap into the
        // top of byte 0.
        if (key.length == 24) {
            int n, bytesize = 17;

            for (i = 0; i < bytesize; i++) {
                byte lastByte = key[23];

                for (n = 23; n > 0; n--) {
                    key[n] = (byte) ((key[n] & 0xFF) >> 3);
                    key[n] |= (((key[n - 1] & 0xFF) << (8 - 3)));
                }
                key[0] = (byte) ((key[0] & 0xFF) >> 3);
                key[0] |= (((lastByte & 0xFF) << (8 - 3)));

                key = scramble(key);
            }
        } else if (key.length >= 47) {
            // The 47-character form is decoded by BaseX instead; a null result rejects the key.
            key = BaseX.decode(key);
            if (key == null) {
                return false;
            }
        }

        int masterKey = envKey;

        // XORs each UID byte with the next byte of envKey, so the UID is compared with key bytes
        // 0-7 in that masked form.
        for (i = 0; i < orgUID.length; i++) {
            byte b1 = (byte) masterKey;

            b1 &= 0xFF;
            masterKey >>= 8;
            orgUID[i] ^= b1;
        }

        // Reset before decoding. extraBytes, dashBoard and expiryDate are not reset here and keep
        // earlier values until they are overwritten below.
        extendedKey = false;
        licenseTime = 0L;
        productCode = 0L;

        long checkSum = 0L;
        byte tmpByte;

        // Key bytes 0-7 hold the masked UID, so the product code is read big-endian from bytes
        // 8-15.
        i = 8;
        for (int n1 = 0; n1 < 8; n1++) {
            productCode <<= 8;
            productCode |= key[i++] & 0xFFL;
        }
        // The checksum sums bytes 1-7 of productCode and leaves out its lowest byte. Example:
        // 0x1000000000000005 sums to 0x10.
        for (int n2 = 1; n2 < 8; n2++) {
            checkSum += (productCode >> (n2 * 8)) & 0xFFL;
        }

        // Bytes 16-23 become licenseTime, big-endian.
        for (int n3 = 0; n3 < 8; n3++) {
            licenseTime <<= 8;
            licenseTime |= key[i++] & 0xFFL;
        }

        long check;

        // Longer decoded keys carry a separate check byte at 24 and four encoded extra bytes at
        // 25-28.
        if (key.length >= 29) {
            extraBytes[0] = key[i++];
            check = extraBytes[0] & 0xFFL;

            extraBytes[1] = key[i++];
            extraBytes[2] = key[i++];
            extraBytes[3] = key[i++];
            extraBytes[4] = key[i++];

            // decoding
            extraBytes[4] = (byte) (extraBytes[4] ^ extraBytes[3]);
            extraBytes[3] = (byte) (extraBytes[3] ^ extraBytes[2]);
            extraBytes[2] = (byte) (extraBytes[2] ^ extraBytes[1]);
            extraBytes[1] = (byte) (extraBytes[1] ^ ((byte) check));

            if ((extraBytes[1] & 1) != 0) {

                return false;
            }

            if ((extraBytes[4] & 1) == 0) {
                dashBoard = false;
            }

            if ((extraBytes[4] & 1) == 1) {
                dashBoard = true;
            }

            // Bytes are sign-extended before the sum, but the 8-bit mask that follows gives the
            // same result as an unsigned sum modulo 256.
            checkSum += extraBytes[1] + extraBytes[2] + extraBytes[3] + extraBytes[4];
        } else {
            // Short keys have no check byte, so the lowest byte of productCode, which the sum
            // leaves out, serves as the check.
            check = productCode & 0xFF;
        }

        checkSum &= 0xFFL;

        dateInRange = false;

        // A plain key needs a matching checksum and a top nibble of 1. Otherwise a checksum one
        // below the check byte is rejected outright, and one two below marks the masked extended
        // form.
        if (checkSum != check || productCode >> 60 != 1) {
            if (((checkSum + 1L) & 0xFFL) == check) {
                return false;
            } else if (((checkSum + 2L) & 0xFFL) == check) {
                // The mask is the low byte of licenseTime plus one, wrapping at 256, repeated in
                // all eight bytes. Example: low byte 0x41 gives 0x4242424242424242.
                byte pByte1 = (byte) ((licenseTime & 0xFFL) + 1L);
                long checksum = pByte1 & 0xFFL;

                for (int n1 = 0; n1 < 7; n1++) {
                    checksum <<= 8;
                    checksum |= pByte1 & 0xFFL;
                }
                productCode = productCode ^ checksum;

                // After unmasking, only a top nibble of 3 or 4 is accepted as an extended key.
                if (productCode >> 60 == 3 || productCode >> 60 == 4) {
                    // ok, it is extended key.
                    licenseTime = licenseTime ^ checksum;
                    licenseTime = licenseTime >> 8;
                    licenseTime = licenseTime << 8;
                    licenseTime = licenseTime | (((pByte1 & 0xFFL) - 1) & 0xFFL);

                    extendedKey = true;
                    // The top byte of licenseTime must equal the sum of bytes 1-6 plus one, modulo
                    // 256.
                    long checkSum2 = 0L;
                    for (int n2 = 1; n2 < 7; n2++) {
                        checkSum2 += (licenseTime >> (n2 * 8)) & 0xFFL;
                    }
                    if (((licenseTime >>> 56) & 0xFFL) != (((checkSum2 + 1L) & 0xFFL))) {
                        return false;
                    }

                    // Replaces the top byte with copies of bit 55 through the arithmetic shift.
                    licenseTime = (licenseTime << 8) >> 8;

                    // When bits 48-55 equal the complement of the low byte, the low 48 bits are
                    // taken as a millisecond time. It must lie inside fixed bounds, and
                    // dateInRange is then set.
                    if (((licenseTime << 8) >>> 56) == (~(licenseTime & 0xFF) & 0xFF)) {
                        licenseTime = licenseTime & 0xFFFFFFFFFFFFL;
                        if (licenseTime < 911112652470L || licenseTime > 2541304720216L) {
                            return false;
                        }
                        dateInRange = true;
                    }
                    // Unmasks the eight UID bytes with the same pByte1 so that the comparison
                    // below works.
                    for (int n1 = 0; n1 < 8; n1++) {
                        key[n1] = (byte) (key[n1] ^ pByte1);
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        // Each of the eight decoded UID bytes must equal the masked expected UID.
        for (int n = 0; n < 8; n++) {
            if (n >= orgUID.length) {
                if (key[n] != 0x20) {

                    return false;
                }

                continue;
            }
            if (key[n] != orgUID[n]) {

                return false;
            }
        }

        // For DESIGNER and SERVER, the class-wide productid decides which product numbers are
        // allowed. Example: productid 2 accepts only 48, and productid 1 accepts 16, 17 or 64.
        if (proid == DESIGNER || proid == SERVER) {
            tmpByte = (byte) (((int) (productCode >> 52)) & 0xFF);

            if (productid == 2 && (((int) (productCode >> 52)) & 0xFF) != 48) {
                return false;
            } else if (productid == 1) {
                // Rejects one specific uid and password pair stored in licenseData. This requires
                // licenseData to be loaded and to contain both entries.
                if (tmpByte == 16 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF")) {
                    return false;
                }

                if (tmpByte != 16 && tmpByte != 17 && tmpByte != 64) {
                    return false;
                }
            }

            if (productid == 3 && (((int) (productCode >> 52)) & 0xFF) != 97) {
                return false;
            }
            if (productid == 6 && (((int) (productCode >> 52)) & 0xFF) != 80) {
                return false;
            }
            if (productid == 7 && (((int) (productCode >> 52)) & 0xFF) != 96) {
                return false;
            }
            if (productid == 11 && (((int) (productCode >> 52)) & 0xFF) != 101) {
                return false;
            }
            // For productid 9, two specific stored uid and password pairs are rejected, and any
            // product number other than 112 is rejected too.
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) == 16 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF")) {
                return false;
            }
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) == 112 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("C6D93D59EBF1E77342FE2716B75B4D5A72AFE85ACB16C2A7")) {
                return false;
            }
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) != 112) {
                return false;
            }

        }

        Object[] prodInfo = getProductInfo(proid);

        // The designer API ids require product number 17, and the server designer API requires 98.
        if ((proid == DESIGNER_API && (((int) (productCode >> 52)) & 0xFF) != 17) || (proid == SERV_DESIGNER_API && (((int) (productCode >> 52)) & 0xFF) != 98)) {
            return false;
        }

        // Runs only when flag bit 4 is set; otherwise checkRegistration returns null.
        if (checkRegistration() != null) {
            return false;
        }

        // For type nibble 14, the time is both the expiry and the maintenance date. The key is
        // accepted while this build's release day is not later than that date, whatever today's
        // date is.
        if (((productCode >> 16) & 0xf) == 14) {

            if (isOutOfRange(licenseTime)) {
                return false;
            }

            expiryDate = new Date(licenseTime);
            maintainTime = licenseTime;

            return !maintainExpired(licenseTime);
        } else if (extendedKey) {
            if (((productCode >> 16) & 0xf) == 12) {

                if (isOutOfRange(licenseTime)) {
                    return false;
                }

                expiryDate = new Date(licenseTime);
                maintainTime = licenseTime;

                return !maintainExpired(licenseTime);
            } else if (((productCode >> 16) & 0xf) > 0 && dateInRange) {

                expiryDate = null;

                return checkProductType();
            }
        } else {
            // A non-extended key holding this exact time value counts as permanent and only passes
            // the version gate.
            if (licenseTime == 1311768467294899695L) {

                expiryDate = null;

                return checkProductType();
            }
        }

        // Every remaining case treats licenseTime as an expiry date. It must lie within the fixed
        // range and must not be earlier than today's date.
        expiryDate = new Date(licenseTime);

        if (isOutOfRange(licenseTime)) {
            return false;
        }

        return !expired(licenseTime);

    }

    private static boolean isOutOfRange(long licenseTime) {
        // The bounds are 13 July 1998 and 1 January 3000; Calendar months start at 0. set keeps
        // the current time of day, so both bounds carry it.
        Date date = new Date(licenseTime);
        Calendar c1 = new GregorianCalendar();
        Calendar c2 = new GregorianCalendar();

        c1.set(1998, 6, 13);
        c2.set(3000, 0, 1);
        if (date.after(c2.getTime()) || date.before(c1.getTime())) {
            return true;
        }

        return false;
    }

    private static String compareDate(Calendar cDate, Calendar doneDate) {
        // Compares year, then month, then day only, and ignores the time. It returns ">" when
        // cDate is the later day, "==" on the same day and "<" otherwise.
        if (cDate.get(Calendar.YEAR) > doneDate.get(Calendar.YEAR)) {
            return ">";
        }
        if (cDate.get(Calendar.YEAR) == doneDate.get(Calendar.YEAR)) {
            if (cDate.get(Calendar.MONTH) > doneDate.get(Calendar.MONTH)) {
                return ">";
            }
            if (cDate.get(Calendar.MONTH) == doneDate.get(Calendar.MONTH)) {
                if (cDate.get(Calendar.DAY_OF_MONTH) > doneDate.get(Calendar.DAY_OF_MONTH)) {
                    return ">";
                }
                if (cDate.get(Calendar.DAY_OF_MONTH) == doneDate.get(Calendar.DAY_OF_MONTH)) {
                    return "==";
                }
                return "<";
            }
            return "<";
        }
        return "<";
    }

    private static boolean checkProductType() {
        // Reads the same major and minor nibbles as getMJ and getMN.
        int majorVersion = (int) (productCode >> 48) & 0xF;
        int minorVersion = (int) (productCode >> 44) & 0xF;

        // A major version below 0xB fails; 0xB and above pass.
        if (majorVersion < 0xB) {
            return false;
        } else if (majorVersion == 0xB) {
            if (minorVersion == 0xF || minorVersion >= 0) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    public static boolean expired(long expiryTime) {
        // Compares today's date with the given day. Example: an expiry on 5 March still passes on
        // 5 March ("==") and fails from 6 March.
        Date date = new Date(expiryTime);
        Calendar doneDate = new GregorianCalendar();

        doneDate.setTime(date);

        Calendar cDate = new GregorianCalendar();
        String Verify = compareDate(cDate, doneDate);

        if (Verify.equals(">")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the build's releaseDate instead of today, so a maintenance date fails only for
     * builds released after it.
     */
    public static boolean maintainExpired(long expiryTime) {
        Date date = new Date(expiryTime);
        Calendar doneDate = new GregorianCalendar();

        doneDate.setTime(date);

        Calendar rDate = new GregorianCalendar();
        rDate.setTime(releaseDate);

        String Verify = compareDate(rDate, doneDate);

        if (Verify.equals(">")) {
            return true;
        } else {

            return false;
        }
    }

    public static long getMaintainTime() {
        return maintainTime;
    }

    /**
     * Scrambles the 24-byte array in place in four stages and returns the same array; its length
     * must be at least 24.
     */
    private static byte[] scramble(byte[] data) {
        int i, j, k;

        // Stage one XORs each byte with scrambleKey read from the end backward, index 7 - i % 8.
        for (i = 0; i < 24; i++) {
            data[i] = (byte) ((data[i] & 0xFF) ^ (scrambleKey[7 - i % 8] & 0xFF));
        }

        // Stage two treats each of the eight 3-byte groups as a 24-bit big-endian value and
        // rotates it right by 5 bits. - binds tighter than <<, so the shift is 19.
        for (i = 0, k = 0; i < 8; i++) {
            long v = 0L;
            int n = k;

            for (j = 0; j < 3; j++) {
                long b = data[k++] & 0xFF;

                v |= b;
                v <<= 8;
            }

            v >>= 8;
            v = ((v & 0x1FL) << 24 - 5) | (v >> 5);
            k = n;
            for (j = 2; j >= 0; j--) {
                data[k++] = (byte) ((long) (v >> (j * 8)));
            }
        }

        // Stage three swaps pairs of bytes, going from i = 7 down, at positions taken from each
        // scrambleKey byte's high and low nibble times i, modulo 24.
        for (i = 8 - 1; i >= 0; i--) {
            int left = ((scrambleKey[i] & 0xFF) >> 4) * i % 24;
            int right = ((scrambleKey[i] & 0xFF) & 0x0F) * i % 24;
            byte b = data[left];

            data[left] = data[right];
            data[right] = b;
        }

        // Stage four XORs again with scrambleKey, this time in forward order, index i % 8.
        for (i = 0; i < 24; i++) {
            data[i] = (byte) ((data[i] & 0xFF) ^ (scrambleKey[i % 8] & 0xFF));
        }

        return data;
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = null;
        try {
            bytes = hex.getBytes(ENCODING1);
        } catch (UnsupportedEncodingException e) {
            bytes = hex.getBytes();
        }
        // Only strings of exactly 48 characters are converted; any other length returns null and
        // is used as raw bytes instead.
        if (bytes.length != 48) {

            return null;
        }

        byte[] result = new byte[bytes.length / 2];

        // The loop advances i twice per pass, once in the body and once in the header, so each
        // pass consumes one pair of characters. Digits above '9' are read as uppercase A-F.
        // Example: "1F" gives 0x1F.
        for (int n = 0, i = 0, len = bytes.length; i < len; i++, n++) {

            byte b = bytes[i++];

            byte b1 = (b > '9') ? (byte) ((b - 'A') + 10) : (byte) (b - '0');

            b1 = (byte) (b1 << 4);
            b = bytes[i];

            byte b2 = (b > '9') ? (byte) ((b - 'A') + 10) : (byte) (b - '0');

            result[n] = (byte) (b1 | b2);
        }

        return result;
    }

    private static Hashtable read(InputStream inputStream) throws IOException {
        DataInputStream din = new DataInputStream(inputStream);
        // The file starts with three big-endian ints: a marker equal to xorKey, the version 1 and
        // the entry count. A wrong marker or version returns null.
        int rxk = din.readInt();

        if (rxk != xorKey) {
            return null;
        }

        int fv = din.readInt();

        if (fv != 1) {
            return null;
        }

        int len = din.readInt();
        Hashtable result = new Hashtable();

        for (int j = 0; j < len; j++) {
            byte[][] keyVal = new byte[2][];

            byte[] bytes;
            int k;

            // Each entry is a key and then a value, each stored as a length int followed by that
            // many bytes XORed with 0xC0. If a key appears twice, the later value replaces the
            // earlier one.
            for (int i = 0; i < 2; i++) {
                bytes = new byte[din.readInt()];
                din.read(bytes);
                for (k = 0; k < bytes.length; k++) {
                    bytes[k] = (byte) (bytes[k] ^ xorKey);
                }
                keyVal[i] = bytes;
            }
            result.put(new String(keyVal[0], ENCODING1), new String(keyVal[1], ENCODING1));
        }
        return result;
    }

    public static String getp(String property) {
        // Returns null for an absent property. licenseData must have been loaded or set first.
        return (String) licenseData.get(property);
    }

    public static void setp(String property, String value) {
        // Every change rewrites the whole license file at licensePath; write failures are only
        // logged.
        licenseData.put(property, value);
        try {
            write(licensePath, licenseData);
        } catch (IOException ioe) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ioe);
            }
        }
    }

    private static void write(String filePath, Hashtable ht) throws IOException {
        int i1 = 0;
        // Flattens the table into alternating key and value strings, in Hashtable enumeration
        // order. Every key and value must be a String.
        int size = ht.size() * 2;
        String[] s = new String[size];
        String key;

        Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            s[i1++] = key = (String) keys.nextElement();
            s[i1++] = (String) ht.get(key);
        }

        final FileOutputStream fos = new FileOutputStream(filePath);
        final DataOutputStream dout = new DataOutputStream(fos);
        byte[] bytes;
        int k;

        // The header ints go through dout and the payloads straight to fos. DataOutputStream adds
        // no buffering here, so the bytes reach the file in the order written. The file uses the
        // same layout that read expects.
        dout.writeInt(xorKey);
        dout.writeInt(1);
        dout.writeInt(size / 2);
        for (int i = 0; i < s.length; i++) {
            bytes = s[i].getBytes(ENCODING1);
            dout.writeInt(bytes.length);
            for (k = 0; k < bytes.length; k++) {
                bytes[k] = (byte) (bytes[k] ^ xorKey);
            }
            fos.write(bytes);
        }

        dout.close();
        fos.close();
    }

    public static void setFrame(Frame f) {
        frame = f;
    }

    // true on a Java 1.2 or later VM, except the Borland 1.1.6 JDK
    public static final boolean isJDK12Compatible() {
        String javaVersion = System.getProperty("java.version");

        // One named VM string is excluded; other versions are compared as strings. Example:
        // "1.8.0" is compared with "1.2" and passes because '8' > '2'.
        if (javaVersion.equals("JDK1.1.6_Borland")) {
            return false;
        } else {
            return javaVersion.compareTo("1.2") >= 0;
        }
    }

    public static String getVersion() {
        // Builds the product name, " V", major, the optional service pack and update parts, then
        // BuildNumber and a period. Example: with updates 1 and servicepack 0 this ends in "V11
        // Update 1 1101.".
        return getProductionName() + " V" + major + "" + (servicepack != 0 ? " Service Pack " + servicepack : "") + (updates != 0 ? " Update " + updates + " " : "") + BuildNumber + '.';
    }

    public static String getVersionNumber() {
        // Uses the same optional parts as getVersion but with a fixed product prefix and no build
        // number.
        return "JReport " + major + (servicepack != 0 ? " Service Pack " + servicepack : "") + (updates != 0 ? " Update " + updates : "");
    }

    /*
     * This method returns the version without Product have ben installed
     */
    public static String getVerWithoutProducteInfo() {
        // Example: with the current constants this returns "11 Update 1".
        return major + "" + (servicepack != 0 ? " Service Pack " + servicepack : "") + (updates != 0 ? " Update " + updates : "");
    }

    public static String getProductionName() {
        return getProductionName(productid);
    }

    public static String getProductionName(int proid) {
        // Maps the productid values 1 to 11 to display names; 2 and 7 give the same server name.
        // Any other value throws an Error.
        String pn = logoResource.ProductName;

        switch (proid) {
            case 1:
            {
                return getSupportMessage("PROName");
            }
            case 2:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORSERVER;
            case 3:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORSERVERENGINE;
            case 4:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORQUICKVIEWER;
            case 5:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORCLIENTVIEWER;
            case 6:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORDESIGNERBEAN;
            case 7:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORSERVER;
            case 8:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORVIEWER;
            case 9:
                return pn + " " + JRProductConstants.PRODUCTNAMEFOREXPRESS;
            case 10:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORCATALOGBEAN;
            case 11:
                return pn + " " + JRProductConstants.PRODUCTNAMEFORTEAMDESIGNER;
            default: {
                throw new Error("Internal error.");
            }
        }
    }

    public static boolean isD() {
        // True for productid 1, 10 or 11.
        return productid == 1 || productid == 11 || productid == 10;
    }


    /**
     * Names the product from the key's product number; 48 and 96 both give "Server", and unknown
     * numbers give "Invalid Product Name".
     */
    public static String getProdNameFromKey() {
        String name = null;
        int p = getPN();

        String pn = logoResource.ProductName;

        name = "Invalid Product Name";
        if (p == 16)
            name = pn + " Designer";
        if (p == 17)
            name = pn + " Designer API";
        else if (p == 48)
            name = pn + " Server";
        else if (p == 96)
            name = pn + " Server";
        else if (p == 97)
            name = pn + " Server Engine";
        else if (p == 98)
            name = pn + " Server Designer API";
        else if (p == 101)
            name = pn + " Team Designer";
        else if (p == 80)
            name = pn + " Designer Bean";
        else if (p == 112)
            name = pn + " Express";
        else if (p == 64)
            name = pn + " Runtime";
        return name;
    }

    public static String readAppName(String reportHome) {
        licenseData = null;
        // Loads the license file under the given home in the same way as checkEnv, replacing the
        // shared licenseData and licensePath.
        licensePath = reportHome + "bin" + File.separator + "jslc.dat";
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(licensePath);
            licenseData = read(fis);
            fis.close();
        } catch (IOException ioe) {
            if (licenseData == null) {
                // A failure returns the error text from this same method, so callers cannot tell
                // it apart from an app name by type alone.
                return "The " + licensePath + " is missing or corrupted and the system initialization is failed.";
            }
        } finally {
            if (licenseData == null) {
                return "The " + licensePath + " is missing or corrupted and the system initialization is failed.";
            }
        }

        app = (String) licenseData.get("appname");
        return app;
    }

    /**
     * Returns the stored uid and password in that order, or null when the file cannot be loaded.
     * The shared licenseData and licensePath are replaced.
     */
    public static String[] getKey(String reportHome) {
        licenseData = null;
        licensePath = reportHome + "bin" + File.separator + "jslc.dat";
        FileInputStream fis = null;
        String[] keys = new String[2];

        try {
            fis = new FileInputStream(licensePath);
            licenseData = read(fis);
            fis.close();
        } catch (IOException ioe) {
            if (licenseData == null) {
                return null;
            }
        } finally {
            if (licenseData == null) {
                return null;
            }
        }

        keys[0] = (String) licenseData.get("uid");
        keys[1] = (String) licenseData.get("password");

        return keys;
    }

    private static String checkRegistration() {
        String error = null;
        // Runs only when flag bit 4 is set. Fewer than zero days left gives a message and sets
        // errorId, and an IOException's message becomes the error.
        if (isRegisterRequired()) {
            RegisterAPI ra = new RegisterAPI();

            ra.setInstallRoot(homePath);
            ra.setISV(uid);
            try {
                int days = ra.getLeftDays();

                if (days < 0) {
                    error = "You need to register before using it!";
                    errorId = NEED_REGISTER;
                }
            } catch (IOException ioe) {
                error = ioe.getMessage();
            }
        }

        return error;
    }

    private static String checkCpuLimit() {
        String error = null;
        boolean flexCPU = isFlexCPU();
        int cpu = getCPU();
        int cpu2 = SystemTools.getCPUs();

        // No limit applies for flexible CPU licenses or a CPU count of 0. Example: a license for 4
        // CPUs on a machine reporting 8 returns a message.
        if (flexCPU == false && cpu != 0) {
            if (cpu2 > cpu) {
                error = "The license you have acquired for " + getProdNameFromKey() + " supports up to " + cpu + " CPU(s). You cannot run the product in your computer " + "which has " + cpu2 + " CPU(s).";
            }
        }

        return error;
    }

    public static int getErrID() {
        return errorId;
    }

    private static String getErrorMessage(String name) {
        // The resource text comes first; only RPT_0 and RPT_1 have built-in fallbacks, and other
        // names can return null.
        String tmp = JResource.getMessage(name);

        if (tmp == null) {
            if (name.equalsIgnoreCase("RPT_0")) {
                tmp = "Sorry, your evaluation copy of JReport has expired.  \n" + "Contact Example Vendor at sales@vendor.example to extend" + " your evaluation.";
            } else if (name.equalsIgnoreCase("RPT_1")) {
                tmp = "Sorry, your UID or Password is wrong.  \n" + "Please check them,or Contact Example Vendor at " + "support@vendor.example.";
            }
        }

        return tmp;
    }

    private static String getSupportMessage(String key) {
        // Falls back to built-in text only for the "Sale" key.
        String tmp = JResource.getMessage(key);

        if (tmp == null) {
            if (key.equalsIgnoreCase("Sale")) {
                tmp = "sales@vendor.example";
            }
        }

        return tmp;
    }

    /**
     * Only the two designer API ids get a specific name suffix and document path; other ids get
     * the plain product name and base link.
     */
    private static String[] getProductInfo(int proid) {
        String proInfo1 = logoResource.ProductName;
        String proInfo2 = "http://www.vendor.example";

        if (proid == DESIGNER_API) {
            proInfo1 += " Designer API";
            proInfo2 += "/manualpro/userguide/designapi.htm";
        } else if (proid == SERV_DESIGNER_API) {
            proInfo1 += " Server Designer API";
            proInfo2 += "/manualsrv/en/userguide/srvapi.htm";
        }

        return new String[]{proInfo1, proInfo2};
    }

    /**
     * Repeats verifyKey's decoding but checks no UID, product or date, and returns the product
     * code. It returns 0 only for null input, a wrong length, a failed BaseX decode, a set low bit
     * in extraBytes[1] or a checksum exactly one below.
     */
    public static long buildLicense(String uid, String key) {
        if (uid == null || key == null) {

            return 0L;
        } else {
            byte[] hex = hexToBytes(key);

            if (hex == null) {
                try {
                    hex = key.getBytes(ENCODING1);
                } catch (UnsupportedEncodingException e) {
                    hex = key.getBytes();
                }
            }
            byte[] k = new byte[hex.length];

            System.arraycopy(hex, 0, k, 0, hex.length);
            byte[] data = k;

            if (data == null || (data.length != 24 && data.length != 47)) {
                return 0L;
            }
            byte[] orgUID = new byte[8];
            int i;
            for (i = 0; i < 8; i++) {
                orgUID[i] = 0x20;
            }
            byte[] u = null;

            try {
                u = uid.getBytes(ENCODING1);
            } catch (UnsupportedEncodingException e) {
                u = uid.getBytes();
            }

            System.arraycopy(u, 0, orgUID, 0, u.length > 8 ? 8 : u.length);

            if (data.length == 24) {
                int n, bytesize = 17;

                for (i = 0; i < bytesize; i++) {
                    byte lastByte = data[23];

                    for (n = 23; n > 0; n--) {
                        data[n] = (byte) ((data[n] & 0xFF) >> 3);
                        data[n] |= (((data[n - 1] & 0xFF) << (8 - 3)));
                    }
                    data[0] = (byte) ((data[0] & 0xFF) >> 3);
                    data[0] |= (((lastByte & 0xFF) << (8 - 3)));

                    data = scramble(data);
                }
            } else if (data.length >= 47) {
                data = BaseX.decode(data);
                if (data == null) {
                    return 0L;
                }
            }

            int masterKey = envKey;

            for (i = 0; i < orgUID.length; i++) {
                byte b1 = (byte) masterKey;

                b1 &= 0xFF;
                masterKey >>= 8;
                orgUID[i] ^= b1;
            }

            // Writes the same shared fields as verifyKey without synchronization, so afterwards
            // the getters report this key.
            extendedKey = false;
            licenseTime = 0L;
            productCode = 0L;

            long checkSum = 0L;

            i = 8;
            for (int n1 = 0; n1 < 8; n1++) {
                productCode <<= 8;
                productCode |= data[i++] & 0xFFL;
            }
            for (int n2 = 1; n2 < 8; n2++) {
                checkSum += (productCode >> (n2 * 8)) & 0xFFL;
            }

            for (int n3 = 0; n3 < 8; n3++) {
                licenseTime <<= 8;
                licenseTime |= data[i++] & 0xFFL;
            }

            long check;

            if (data.length >= 29) {
                extraBytes[0] = data[i++];
                check = extraBytes[0] & 0xFFL;

                extraBytes[1] = data[i++];
                extraBytes[2] = data[i++];
                extraBytes[3] = data[i++];
                extraBytes[4] = data[i++];

                // decoding
                extraBytes[4] = (byte) (extraBytes[4] ^ extraBytes[3]);
                extraBytes[3] = (byte) (extraBytes[3] ^ extraBytes[2]);
                extraBytes[2] = (byte) (extraBytes[2] ^ extraBytes[1]);
                extraBytes[1] = (byte) (extraBytes[1] ^ ((byte) check));
                if ((extraBytes[1] & 1) != 0) {

                    return 0L;
                }

                if ((extraBytes[4] & 1) == 0) {
                    dashBoard = false;
                }

                if ((extraBytes[4] & 1) == 1) {
                    dashBoard = true;
                }
                checkSum += extraBytes[1] + extraBytes[2] + extraBytes[3] + extraBytes[4];
            } else {
                check = productCode & 0xFF;
            }

            checkSum &= 0xFFL;

            dateInRange = false;

            if (checkSum != check || productCode >> 60 != 1) {
                if (((checkSum + 1L) & 0xFFL) == check) {
                    return 0L;
                } else if (((checkSum + 2L) & 0xFFL) == check) {
                    // Unmasks the product code as verifyKey does, but leaves licenseTime masked
                    // and does not check the top nibble.
                    byte pByte1 = (byte) ((licenseTime & 0xFFL) + 1L);
                    long checksum = pByte1 & 0xFFL;
                    for (int n1 = 0; n1 < 7; n1++) {
                        checksum <<= 8;
                        checksum |= pByte1 & 0xFFL;
                    }
                    productCode = productCode ^ checksum;
                }
            }

            return productCode;
        }
    }

    /**
     * return the license product key information of JReport.
     */
    public static String getProductLicense() {
        // Uses HTML line breaks between entries.
        return getProductLicense("<br>");
    }

    public static String getProductLicense(String EOL) {
        StringBuffer sb = new StringBuffer();
        String userID = getuid();

        sb.append("UserID : ").append(userID == null ? "" : userID).append(EOL);
        sb.append("RestrictID : ").append(rid() ? "Yes " : "No ").append("(i.e. ").append(JResource.getMessage("Proudcts"));
        sb.append(rid() ? " Server must be licensed to the same User ID.)" : " Server can be licensed to the different User ID.)").append(EOL);
        sb.append("Expiration : ").append(expire()).append(EOL);
        // The block of server limits is written only when productid is 7. A value of 0 for users,
        // reports or CPUs is shown as unlimited.
        if (productid == 7) {
            String status;
            if (getUsers() == 0) {
                status = "Unlimited Users";
                sb.append("Concurrent Users : ").append(status).append(EOL);
            } else {
                status = "" + getUsers();
                String label = "Concurrent Users : ";
                sb.append("Concurrent Users : ").append(status).append(EOL);
            }
            if (getR() == 0) {
                status = "Unlimited Reports";
                sb.append("Concurrent Reports : ").append(status).append(EOL);
            } else {
                status = "" + getR();
                sb.append("Concurrent Reports : ").append(status).append(EOL);
            }

            status = getAdHocUser() + " Users";

            if (getClusteringServers() == 0) {
                sb.append("Clustering : Disable").append(EOL);
            } else {
                sb.append("Clustering : Enable").append(EOL);
            }
            if (getCPU() == 0) {
                status = "Unlimited CPUs";
                sb.append("Max CPUs : ").append(status).append(EOL);
            } else {
                status = "" + getCPU();
                sb.append("Max CPUs : ").append(status).append(EOL);
            }
            if (isWebAdHoc()) {
                status = "Enabled";
                sb.append("Web Adhoc(Live Server) : ").append(status).append(EOL);
            } else {
                status = "Disabled";
                sb.append("Web Adhoc(Live Server) : ").append(status).append(EOL);
            }
            if (isDashBoard()) {
                status = "Enabled";
                sb.append("DashBoard : ").append(status).append(EOL);
            } else {
                status = "Disabled";
                sb.append("DashBoard : ").append(status).append(EOL);
            }
            if (bQueueID()) {
                status = "Yes";
                sb.append("Queue Overflow Reports : ").append(status).append(EOL);
            } else {
                status = "No";
                sb.append("Queue Overflow Reports : ").append(status).append(EOL);
            }
        }

        // MAINTAIN and USER licenses show maintenance and upgrade lines; a permanent license shows
        // the licensed version. A minor nibble of 15 prints as major.x.
        if (ltype().equals("MAINTAIN")) {
            String s = "";
            if (expired(getMaintainTime())) {
                sb.append("Maintenance : expired on ").append(maintain()).append(EOL);
            } else {
                sb.append("Maintenance : expires on ").append(maintain()).append(EOL);
            }

            sb.append(s).append("Free Upgrades : prior to ").append(maintain()).append(EOL);
            sb.append(s).append("License Type : User").append(EOL);
        } else if (ltype().equals("USER")) {
            String s = "";
            sb.append(s).append("Maintenance : None").append(EOL);
            sb.append(s).append("Free Upgrades : prior to ").append(maintain()).append(EOL);
            sb.append(s).append("License Type : User").append(EOL);
        } else {
            if (ltype().equals("Evaluation")) {
                sb.append("License Type : Evaluation").append(EOL);
            } else if (ltype().equals("Temporary")) {
                sb.append("License Type : Temporary").append(EOL);
            } else if (ltype().equals("Virtual")) {
                sb.append("License Type : Virtual").append(EOL);
            } else {
                sb.append("License Type : ").append(ltype()).append(EOL);
                sb.append("Version  Licensed : ").append(major).append(".").append(minor).append(EOL);
                sb.append("Free Update to : Version ").append((getMN() == 15) ? ("" + getMJ() + ".x") : ("" + getMJ() + '.' + getMN())).append(EOL);
            }
        }

        return sb.toString();
    }

    public static Object[] checkEnvWithoutExpired(Object caller, String appName, int proid) {
        Object[] obj = null;
        String msg = null;

        // Works like checkEnv but goes through checkWithoutExpired, so dates are checked only for
        // range.
        msg = Env.checkEnv(appName);
        if (msg != null) {
            return new Object[]{new Integer(-1), msg};
        }
        licenseData = null;
        licensePath = homePath + "bin" + File.separator + "jslc.dat";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(licensePath);
            licenseData = read(fis);

            fis.close();
        } catch (IOException ioe) {
            if (licenseData == null) {
                return new Object[]{new Integer(-1), "The " + licensePath + " is missing or corrupted and the system initialization is failed."};
            }
        } finally {
            if (licenseData == null) {
                return new Object[]{new Integer(-1), "The " + licensePath + " is missing or corrupted and the system initialization is failed."};
            }
        }

        firstCat = (String) licenseData.get("firstCat");
        app = (String) licenseData.get("appname");
        uid = (String) licenseData.get("uid");
        password = (String) licenseData.get("password");

        obj = checkWithoutExpired(caller, uid, password, proid);

        return obj;
    }

    public static Object[] checkWithoutExpired(Object caller, String uid, String key, int proid) {
        String[] prodInfo = getProductInfo(proid);

        // check UID and key
        if (proid == DESIGNER_API || proid == SERV_DESIGNER_API) {
            if (uid == null || uid.trim().length() == 0) {
                return new Object[]{new Integer(-1), "Beginning with Version 4.5, users must have a valid UID and installation key in order to call " + prodInfo[0] + ".  Contact " + getSupportMessage("Sale") + " for assistance."};
            }
            if (key == null || key.trim().length() == 0) {
                return new Object[]{new Integer(-1), "Set valid key for " + prodInfo[0] + ". Further information, refer to " + prodInfo[1] + " document, " + "or contact " + getSupportMessage("Sale") + " for assistance."};
            }
        }

        if (uid == null || key == null) {
            // uid must exist by now!
            return new Object[]{new Integer(-1), "Neither uid nor password can be null."};
        } else {
            byte[] hex = hexToBytes(key);

            if (hex == null) {
                try {
                    hex = key.getBytes(ENCODING1);
                } catch (UnsupportedEncodingException e) {
                    hex = key.getBytes();
                }
            }
            if (proid == DESIGNER || proid == SERVER || keyBytes == null) {
                ReportEnv.uid = uid;
                ReportEnv.password = key;
                keyBytes = hex;
            }

            // Uses the verifier that skips the expiry and maintenance comparisons. checkExpired
            // can apply them afterwards from the same decoded fields.
            if (verifyKeyWithoutExpired(uid, hex, proid)) {
                if (proid == SERVER || proid == SERV_DESIGNER_API || proid == SERV_ENGINE_API) {
                    String message = checkCpuLimit();

                    if (message == null) {

                        return new Object[]{new Integer(caller.hashCode() % _cm + _cp), null};
                    } else {

                        return new Object[]{new Integer(-1), message};
                    }
                }

                return new Object[]{new Integer(caller.hashCode() % _cm + _cp), null};
            } else {

                // Failures here report RPT_1 rather than the RPT_0 message used by check.
                return new Object[]{new Integer(-1), getErrorMessage("RPT_1")};
            }
        }
    }

    /**
     * Decodes the key exactly as verifyKey does and writes the same shared fields. Only the final
     * date handling differs.
     */
    private static synchronized boolean verifyKeyWithoutExpired(String uid, byte[] key, int proid) {

        byte[] k = new byte[key.length];

        System.arraycopy(key, 0, k, 0, key.length);
        key = k;

        if (key == null || (key.length != 24 && key.length != 47)) {
            return false;
        }
        byte[] orgUID = new byte[8];
        int i;
        for (i = 0; i < 8; i++) {
            orgUID[i] = 0x20;
        }
        byte[] u = null;

        try {
            u = uid.getBytes(ENCODING1);
        } catch (UnsupportedEncodingException e) {
            u = uid.getBytes();
        }

        System.arraycopy(u, 0, orgUID, 0, u.length > 8 ? 8 : u.length);

        if (key.length == 24) {
            int n, bytesize = 17;

            for (i = 0; i < bytesize; i++) {
                byte lastByte = key[23];

                for (n = 23; n > 0; n--) {
                    key[n] = (byte) ((key[n] & 0xFF) >> 3);
                    key[n] |= (((key[n - 1] & 0xFF) << (8 - 3)));
                }
                key[0] = (byte) ((key[0] & 0xFF) >> 3);
                key[0] |= (((lastByte & 0xFF) << (8 - 3)));
                key = scramble(key);
            }
        } else if (key.length >= 47) {
            key = BaseX.decode(key);
            if (key == null) {
                return false;
            }
        }

        int masterKey = envKey;

        for (i = 0; i < orgUID.length; i++) {
            byte b1 = (byte) masterKey;

            b1 &= 0xFF;
            masterKey >>= 8;
            orgUID[i] ^= b1;
        }

        extendedKey = false;
        licenseTime = 0L;
        productCode = 0L;

        long checkSum = 0L;
        byte tmpByte;

        i = 8;
        for (int n1 = 0; n1 < 8; n1++) {
            productCode <<= 8;
            productCode |= key[i++] & 0xFFL;
        }
        for (int n2 = 1; n2 < 8; n2++) {
            checkSum += (productCode >> (n2 * 8)) & 0xFFL;
        }

        for (int n3 = 0; n3 < 8; n3++) {
            licenseTime <<= 8;
            licenseTime |= key[i++] & 0xFFL;
        }
        long check;

        if (key.length >= 29) {
            extraBytes[0] = key[i++];
            check = extraBytes[0] & 0xFFL;

            extraBytes[1] = key[i++];
            extraBytes[2] = key[i++];
            extraBytes[3] = key[i++];
            extraBytes[4] = key[i++];

            // decoding
            extraBytes[4] = (byte) (extraBytes[4] ^ extraBytes[3]);
            extraBytes[3] = (byte) (extraBytes[3] ^ extraBytes[2]);
            extraBytes[2] = (byte) (extraBytes[2] ^ extraBytes[1]);
            extraBytes[1] = (byte) (extraBytes[1] ^ ((byte) check));

            if ((extraBytes[1] & 1) != 0) {

                return false;
            }

            if ((extraBytes[4] & 1) == 0) {
                dashBoard = false;
            }

            if ((extraBytes[4] & 1) == 1) {
                dashBoard = true;
            }

            checkSum += extraBytes[1] + extraBytes[2] + extraBytes[3] + extraBytes[4];
        } else {
            check = productCode & 0xFF;
        }
        checkSum &= 0xFFL;

        dateInRange = false;

        if (checkSum != check || productCode >> 60 != 1) {
            if (((checkSum + 1L) & 0xFFL) == check) {
                return false;
            } else if (((checkSum + 2L) & 0xFFL) == check) {
                byte pByte1 = (byte) ((licenseTime & 0xFFL) + 1L);
                long checksum = pByte1 & 0xFFL;

                for (int n1 = 0; n1 < 7; n1++) {
                    checksum <<= 8;
                    checksum |= pByte1 & 0xFFL;
                }
                productCode = productCode ^ checksum;

                if (productCode >> 60 == 3 || productCode >> 60 == 4) {
                    // ok, it is extended key.
                    licenseTime = licenseTime ^ checksum;
                    licenseTime = licenseTime >> 8;
                    licenseTime = licenseTime << 8;
                    licenseTime = licenseTime | (((pByte1 & 0xFFL) - 1) & 0xFFL);

                    extendedKey = true;
                    long checkSum2 = 0L;

                    for (int n2 = 1; n2 < 7; n2++) {
                        checkSum2 += (licenseTime >> (n2 * 8)) & 0xFFL;
                    }
                    if (((licenseTime >>> 56) & 0xFFL) != (((checkSum2 + 1L) & 0xFFL))) {
                        return false;
                    }

                    licenseTime = (licenseTime << 8) >> 8;

                    if (((licenseTime << 8) >>> 56) == (~(licenseTime & 0xFF) & 0xFF)) {
                        licenseTime = licenseTime & 0xFFFFFFFFFFFFL;
                        if (licenseTime < 911112652470L || licenseTime > 2541304720216L) {
                            return false;
                        }
                        dateInRange = true;
                    }

                    for (int n1 = 0; n1 < 8; n1++) {
                        key[n1] = (byte) (key[n1] ^ pByte1);
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        for (int n = 0; n < 8; n++) {
            if (n >= orgUID.length) {
                if (key[n] != 0x20) {

                    return false;
                }

                continue;
            }
            if (key[n] != orgUID[n]) {

                return false;
            }
        }

        if (proid == DESIGNER || proid == SERVER) {
            tmpByte = (byte) (((int) (productCode >> 52)) & 0xFF);

            if (productid == 2 && (((int) (productCode >> 52)) & 0xFF) != 48) {
                return false;
            } else if (productid == 1) {
                if (tmpByte == 16 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF")) {
                    return false;
                }

                if (tmpByte != 16 && tmpByte != 17 && tmpByte != 64) {
                    return false;
                }
            }

            if (productid == 3 && (((int) (productCode >> 52)) & 0xFF) != 97) {
                return false;
            }
            if (productid == 6 && (((int) (productCode >> 52)) & 0xFF) != 80) {
                return false;
            }
            if (productid == 7 && (((int) (productCode >> 52)) & 0xFF) != 96) {
                return false;
            }
            if (productid == 11 && (((int) (productCode >> 52)) & 0xFF) != 101) {
                return false;
            }
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) == 16 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF")) {
                return false;
            }
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) == 112 && ((String) licenseData.get("uid")).equals("jbuilder") && ((String) licenseData.get("password")).equals("C6D93D59EBF1E77342FE2716B75B4D5A72AFE85ACB16C2A7")) {
                return false;
            }
            if (productid == 9 && (((int) (productCode >> 52)) & 0xFF) != 112) {
                return false;
            }

        }

        String[] prodInfo = getProductInfo(proid);

        if ((proid == DESIGNER_API && (((int) (productCode >> 52)) & 0xFF) != 17) || (proid == SERV_DESIGNER_API && (((int) (productCode >> 52)) & 0xFF) != 98)) {
            return false;
        }

        if (checkRegistration() != null) {
            return false;
        }

        // For type nibble 14, the time only has to lie in the fixed range. The maintenance date is
        // recorded but not compared with the release date.
        if (((productCode >> 16) & 0xf) == 14) {
            if (isOutOfRange(licenseTime)) {
                return false;
            }

            expiryDate = new Date(licenseTime);
            maintainTime = licenseTime;

            return true;
        } else if (extendedKey) {
            // Extended keys with nibble 12 follow the same rule and are accepted whatever their
            // maintenance date.
            if (((productCode >> 16) & 0xf) == 12) {

                if (isOutOfRange(licenseTime)) {
                    return false;
                }

                expiryDate = new Date(licenseTime);
                maintainTime = licenseTime;

                return true;
            } else if (((productCode >> 16) & 0xf) > 0 && dateInRange) {

                expiryDate = null;

                return checkProductType();
            }
        } else {
            if (licenseTime == 1311768467294899695L) {

                expiryDate = null;
                return checkProductType();
            }
        }

        // A plain expiry date is recorded and range-checked but not compared with today.
        expiryDate = new Date(licenseTime);
        if (isOutOfRange(licenseTime)) {
            return false;
        }

        return true;

    }

    /**
     * Checks whether the JReport product has been expired.
     * @return reason for expiration, <code>null</code> if valid.
     */
    public static String checkExpired() {
        // Applies the date rules to fields decoded by an earlier verification; it does not decode
        // again.
        if (!checkLicenseExpiry()) {
            return getErrorMessage("RPT_0");
        }
        return null;
    }

    /**
     * Used to check whether the JReport product has been expired.
     */
    private static boolean checkLicenseExpiry() {
        // Repeats verifyKey's final date logic on the stored productCode, licenseTime, extendedKey
        // and dateInRange, setting expiryDate and maintainTime again as it goes.
        if (((productCode >> 16) & 0xf) == 14) {
            if (isOutOfRange(licenseTime)) {
                return false;
            }

            expiryDate = new Date(licenseTime);
            maintainTime = licenseTime;

            return !maintainExpired(licenseTime);
        } else if (extendedKey) {
            if (((productCode >> 16) & 0xf) == 12) {

                if (isOutOfRange(licenseTime)) {
                    return false;
                }

                expiryDate = new Date(licenseTime);
                maintainTime = licenseTime;

                return !maintainExpired(licenseTime);
            } else if (((productCode >> 16) & 0xf) > 0 && dateInRange) {

                expiryDate = null;

                return checkProductType();
            }
        } else {
            if (licenseTime == 1311768467294899695L) {

                expiryDate = null;

                return checkProductType();
            }
        }

        expiryDate = new Date(licenseTime);

        if (isOutOfRange(licenseTime)) {
            return false;
        }

        return !expired(licenseTime);
    }

    protected static void setDataFileHash(Hashtable hash) {
        // Replaces licenseData without reading a file. licensePath is unchanged, so setp and clear
        // still write to the last loaded path.
        licenseData = hash;

    }

    public static void setEnginePath(String enginePath) {
        ReportEnv.enginePath = enginePath;
    }

    public static String getEnginePath() {
        return enginePath;
    }

}
