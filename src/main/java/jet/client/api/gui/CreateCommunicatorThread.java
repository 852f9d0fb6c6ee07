package jet.client.api.gui;

import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;

/**
 * Opens a report sheet of a result on its own thread, so that the caller can give up after a
 * time; {@link #getCommunicator()} is null until it is open.
 */
public class CreateCommunicatorThread extends Thread {
    private final String report;
    private final String sheet;
    private final RSTLoadControler control;
    private volatile Communicator communicator;

    /**
     * @param communicator a communicator already open, or null
     */
    public CreateCommunicatorThread(String report, String sheet, Communicator communicator, RSTLoadControler control) {
        this.report = report;
        this.sheet = sheet;
        this.communicator = communicator;
        this.control = control;
        setDaemon(true);
    }

    public void run() {
        communicator = control.getCommunicator(report, sheet);
    }

    public Communicator getCommunicator() {
        return communicator;
    }
}
