/*
 * Shows a borderless window holding the viewer image, centered on screen, and later disposes it
 * and calls the main frame's showMainFrame. The constructor sizes and places the window and starts
 * a thread whose run() shows it and starts an Hourmeter with this page as its AlarmClock. clock()
 * stops that Hourmeter, disposes the window and reveals the main frame, and exit() takes the same
 * path; scrolled() only stops the Hourmeter and leaves the window open.
 */
package jet.client.ui;

import guitools.toolkit.AlarmClock;
import guitools.toolkit.Hourmeter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import jet.JCliResource;
import jet.ReportEnv;

public class TitlePage extends Window implements Runnable, AlarmClock
{
    private MainFrame frame;
    private JRViewer  viewer;
    private boolean   shown;
    private Hourmeter hourmeter;

    private JLabel titleLabel;
    
    static String homePath  = ReportEnv.homePath.trim();
    static char   separatorChar  = File.separatorChar;

    public TitlePage(MainFrame frame, JRViewer viewer)
    {
        super(frame);
        setLayout(null);

        this.frame = frame;
        this.viewer = viewer;

        titleLabel = new JLabel(new ImageIcon(JCliResource.getImage("viewer")));
        // The label is sized exactly to its icon because centerOnScreen reads the label size to
        // size the window, so this must happen before that call.
        int height = titleLabel.getIcon().getIconHeight();
        int width  = titleLabel.getIcon().getIconWidth();
        titleLabel.setMaximumSize(new Dimension(width, height));
        titleLabel.setMinimumSize(new Dimension(width, height));
        titleLabel.setSize(new Dimension(width, height));
        titleLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));

        add(titleLabel);
        centerOnScreen();

        boolean onWindows;

        onWindows = System.getProperty("os.name").indexOf("Windows") != -1;

        // When os.name does not contain "Windows", the window is packed and then its native peer
        // is released before setVisible is called.
        if(!onWindows)
            pack();
        if(!onWindows)
            removeNotify();

        setVisible(true);
        start();
    }

    public boolean hasFocus()
    {
        return true;
    }

    public void run()
    {
        setVisible(true);
        show();
        // 4000L is passed along with this page as the AlarmClock; the reference is kept so that
        // stopClock can end its loop.
        hourmeter = new Hourmeter(4000L, this);
        hourmeter.start();
    }

    public void start()
    {
        (new Thread(this)).start();
    }

    public void clock()
    {
        stopClock();
        dispose();
        frame.showMainFrame();
    }

    public void exit()
    {
        clock();
    }

    void stopClock()
    {
        // Nulling the reference means that after the first call from clock, exit or scrolled, any
        // further call does nothing.
        if(hourmeter != null)
        {
            hourmeter.endLoop();
            hourmeter = null;
        }
    }

    public void scrolled()
    {
        stopClock();
    }


    /******************************************************************************
     * processComponentEvent
     *
     *****************************************************************************/
    protected void processComponentEvent(ComponentEvent e)
    {
        switch(e.getID())
        {
            case ComponentEvent.COMPONENT_SHOWN:
                if(shown)
                {
                    dispose();
                    frame.showMainFrame();
                }
        }

        super.processComponentEvent(e);
    }

    private void centerOnScreen()
    {
        int height = titleLabel.getSize().height;
        int width  = titleLabel.getSize().width;

        int hMargin = height/7;

        int aHeight = height-hMargin-1;

        Dimension screenDimensions = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window on the screen: with a 1024x768 screen and a 400x300 image, x =
        // (1024-400)/2 = 312 and y = (768-300)/2 = 234.
        setBounds((screenDimensions.width-width)/2,(screenDimensions.height-height)/2,width,height);
    }


} /* end class TitlePage */
