package jet.ie;

import java.util.Hashtable;

import jet.datastream.Communicator;
import jet.datastream.DataStream;

/**
 * The communicator of a result read from a file: its pages come from the file's data stream; it
 * also keeps the field value translations of the result (an empty table when it has none).
 */
public class PJFCommunicator extends Communicator {
    private Hashtable fieldNLS = new Hashtable();

    public PJFCommunicator(DataStream stream) {
        super(new DataStream[] {stream});
    }

    /** Field value translations (value to shown text). */
    public void setFieldNLSManager(Hashtable nls) {
        fieldNLS = nls == null ? new Hashtable() : nls;
    }
}
