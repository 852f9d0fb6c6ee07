package jet.util;

import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Shares the processor among registered engines: one engine holds the token at a time. An engine
 * asks for the token at the start of each step and reports the time it used at the end; once it
 * has used its time slice the token passes to the next registered engine waiting for it.
 */
public class CPUToken {
    private final long slice;
    private final Vector engines = new Vector();
    private final Vector waiting = new Vector();
    private Object holder;
    private long used;

    /** A token whose holder keeps it for at most sliceMillis of reported time. */
    public CPUToken(long sliceMillis) {
        this.slice = sliceMillis;
    }

    public synchronized void register(Object engine) {
        if (!engines.contains(engine))
            engines.addElement(engine);
    }

    /** The engine is done: it leaves the rotation and gives up the token if it holds it. */
    public synchronized void release(Object engine) {
        engines.removeElement(engine);
        if (holder == engine) {
            holder = null;
            used = 0;
        }
        notifyAll();
    }

    /**
     * At the start of a step (start true) waits until the engine holds the token; at its end
     * charges time and passes the token on when the slice is used up.
     *
     * @throws JRStopEngineException when the waiting thread is interrupted
     */
    public synchronized void checkToken(Object engine, long time, boolean start) throws JRStopEngineException {
        if (!start) {
            if (holder == engine) {
                used += time;
                if (used >= slice && engines.size() > 1) {
                    engines.removeElement(engine);
                    engines.addElement(engine);
                    holder = null;
                    used = 0;
                    notifyAll();
                }
            }
            return;
        }
        waiting.addElement(engine);
        try {
            while (holder != null && holder != engine || holder == null && firstWaiting() != engine)
                wait();
        } catch (InterruptedException e) {
            throw new JRStopEngineException();
        } finally {
            waiting.removeElement(engine);
        }
        holder = engine;
    }

    private Object firstWaiting() {
        for (int i = 0; i < engines.size(); i++)
            if (waiting.contains(engines.elementAt(i)))
                return engines.elementAt(i);
        return waiting.isEmpty() ? null : waiting.elementAt(0);
    }
}
