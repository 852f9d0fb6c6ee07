/*
 * Runs in the background and calls the main frame's refresh once autoRefInterval milliseconds have
 * passed since the last refresh, but only while the frame reports auto refresh on. It keeps going
 * until exit is called. exit sets the stop flag and notifies the thread so its timed wait ends at
 * once.
 */
package jet.client.ui;

public class RefreshThread extends Thread {
  MainFrame mainFrame = null;

  int autoRefInterval = 6000;
  int maxWaitMillis = 8000;

  boolean stopped = false;
  long lastRefresh;
  long lastCheck;

  public RefreshThread(MainFrame aframe) {
    mainFrame = aframe;
  }

  public void setAutoRefInterval(int aautoRefInterval) {
    autoRefInterval = aautoRefInterval;
  }

  public void start() {
    stopped = false;
    super.start();
  }

  public void exit() {
    stopped = true;
    synchronized (this) {
      notify();
    }
  }

  public void run() {
    long t1;
    long t2;

    lastRefresh = lastCheck = System.currentTimeMillis();
    // The first wait is capped at maxWaitMillis. For example, an interval of 6000 waits 6000 ms,
    // while 20000 waits only 8000 ms.
    t1 = Math.min(autoRefInterval, maxWaitMillis);
    for (;;) {
      // Timeout every t1 millis to monitor notifications.
      synchronized (this) {
        try {
          // wait(0) would block until notified, so a zero wait becomes 1 ms.
          wait(t1 == 0 ? 1 : t1);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      if (stopped) {
        break;
      }

      long now = System.currentTimeMillis();

      if (now - lastRefresh >= autoRefInterval) {
        if (mainFrame != null && mainFrame.isAutoRefresh()) {
          mainFrame.refresh();
          lastRefresh = now;
          lastCheck = now;
        }
      }

      now = System.currentTimeMillis();
      // The next wait is what remains of the interval. For example, with an interval of 6000, a
      // refresh at time 0 and now at 150, the wait is 5850 ms.
      t2 = autoRefInterval - (now - lastRefresh);
      t1 = t2;
      if (t1 < 0) {
        t1 = 1;
      }
    }
  }

}
