package jet.client.api.gui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import jet.client.api.JRClient;
import jet.client.api.TaskCancelledException;
import jet.client.api.misc.JReportClientRunner;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAHTTPInput;
import jet.swingviewer.JReportSwingRunner;

/**
* Use this class as a viewer thread can be launched.
*
*/
public class ViewerThread extends Thread
{
	private String source = null;
	private String sourceTitle = null;
	private String title = null;
	private boolean exitOnClose = false;
	private boolean started = false;
	private volatile boolean frameOpened = false;
	private boolean localResult = false;
	private JReportSwingRunner viewer = null;
	
	/**
	 * One registry shared by every ViewerThread. register and unregister check membership first,
	 * so each thread appears at most once.
	 */
	private static final Vector viewers = new Vector<ViewerThread>();

	private long duration = -1;
	
	/**
	* Creates a view thread to view the report.
	*
	* @param source The source(either file path or URL path) of the report.
	* @param title The title of the viewer which can be launched from this view thread.
	* @param exitOnClose If the exitOnClose parameter is true, <code>System.exit(0)</code> is called when the viewer is closed.
	*/
	public ViewerThread(String source, String title, boolean exitOnClose)
	{
		this.source = source;
		if (!(source.toLowerCase().trim().startsWith("http://") || source.toLowerCase().trim().startsWith("https://")))
		{
			localResult = true;
		}
		this.title = title;
		this.exitOnClose = exitOnClose;
		
        try
        {
			viewer = new JReportClientRunner(false, localResult);
			viewer.addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent e)
				{
					unregisterViewer(ViewerThread.this);
					
					// The flag is read when the window closes, so a later
					// setSystemExitWhenWindowClosed still takes effect.
					if (ViewerThread.this.exitOnClose)
					{
						// Other viewers are closed first, then a remote source is logged out, and
						// only then does the JVM exit.
						closeAllViewers();				
						
						if (!localResult)
						{
							//Log out
							try
							{
								JRClient.logout(source);
							}
							catch(Exception ex)
							{
								JDebug.WARNING(ex);
							}
						}
						
						System.exit(0);
					}
				}
				
				public void windowOpened(WindowEvent e)
				{
					frameOpened = true;
				}
			});
			
			if (!localResult)
			{
				((JReportClientRunner)viewer).setResult(source);
			}
			viewer.setTitle(title == null ? source : title);
        }
        catch (Throwable ex)
        {
            // A construction failure is logged and shown, but the thread object is still created.
            // viewer may be null or only partly set up.
            JDebug.WARNING(ex);
            if (viewer != null)
            {
            	javax.swing.JOptionPane.showMessageDialog(getViewerFrame(), ex.getMessage(), "Error",
                		javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }				   
	}

	/**
	 * Creates a view thread to view the report.
	 *
	 * @param source The source(can be either file path or URL path) of the report.
	 * @param title The title of the viewer which can be launched from this JReportThread.
	 */
	public ViewerThread(String source, String title)
	{
		this(source, title, false);
	}


	/**
	* Waits for opening the viewer's frame, and returns its when the viewer's frame is opened.
	*
	* @return The viewer's frame which can be opened from this JReportThread.
	* @exception InterruptedException
	*/
	public Frame waitFrameOpen() throws InterruptedException
	{
		while (true)
		{
			// The flag is polled once a second, so this returns no sooner than about one second
			// after the call, even if the frame is already open.
			Thread.currentThread().sleep(1000);
			if (frameOpened)
			{
				break;
			}
		}

		return viewer;
	}


	/**
	* Gets viewer's frame.
	*
	* @return the viewer's frame which can be opened from this JReportThread.
	*/
	public Frame getViewerFrame()
	{
		return viewer;
	}

	
	/**
	 * Returns the source of the report viewed by this thread.
	 * 
	 * @return the source of the report
	 */
	public String getResult()
	{
		return source;
	}
	
	public boolean isLocalResult()
	{
		return localResult;
	}
	
	
	public void closeViewer()
	{
		unregisterViewer(this);		
		if (viewer != null)
		{
			viewer.dispose();
		}
	}


	/**
	* Makes <code>System.exit(0)</code> be called when the viewer is closed.
	*
	*/
	public void setSystemExitWhenWindowClosed()
	{
		this.exitOnClose = true;
	}


	/**
	* If loading the report takes longer than the duration, a <code>TaskCancelledException</code> occurs
	* and the viewer is closed.
	* If the parameter duration milliseconds set to be less than or equal zero, there's no timeout. 
	* The default is -1, which means for ever.
	* 
	* @param duration timeout in milliseconds, if less or equal 0, threads never interrupted.
	*/
	public void setDuration(long duration)
	{
		this.duration = duration;
	}


	public boolean isFrameOpened()
	{
		return frameOpened;
	}
	
	public boolean isStarted()
	{
		return started;
	}
	

	public void run()
	{
		// Set before anything else, so isStarted is true even when loading later fails.
		started = true;
		try
		{
			viewer.show();
			frameOpened = true;
			
			registerViewer(ViewerThread.this);
			
			Communicator communicator = null;
			int reportIdx = 0;
			String rptName = null;
			
			String rptSheetName = null;
			
			if (source.indexOf("jrs.report_sheet=") != -1)
			{
				// This takes the value after "jrs.report_sheet=" (17 characters) up to the next
				// '&'. For example, "...?jrs.report_sheet=Sales&x=1" gives "Sales".
				int start = source.indexOf("jrs.report_sheet=");
				rptSheetName = source.substring(start + 17);				
			}
			if (rptSheetName != null && rptSheetName.indexOf("&") != -1)
			{
				rptSheetName = rptSheetName.substring(0, rptSheetName.indexOf("&"));
			}
			
			Object[] rptnames  = null;
			Object[] sheetnames = null;
			
			String thisRptSheetName = null;
			
			Vector dataCombineFile = new Vector();
			boolean cancel = false;
			RSTLoadControler ctrlControler;
			if (localResult)
			{
				ctrlControler = new RSTLoadControler(source);
				viewer.setRSTLoadControl(ctrlControler);
				ctrlControler.openFile();
				
				Map reportMap = ctrlControler.getReportInfos();
				// For files at or below this version, the report name comes from the report map.
				// The loop keeps the last key in iteration order.
				if (ctrlControler.readVersionNumber() <= 262145)
				{
					if (reportMap != null && !reportMap.isEmpty() )
					{
						Iterator itor = reportMap.keySet().iterator();
						while( itor.hasNext() )
						{
							rptSheetName = (String)itor.next();
						}
					}
				}
				else 
				{	
					String rptName0 = null;
					Vector attachList = new Vector();
					Map attachMap = ctrlControler.getReportAttachInfo();

					if( attachMap != null && !attachMap.isEmpty() )
					{
						String[] tmpSheet = null;
						for( Iterator itor = attachMap.keySet().iterator(); itor.hasNext();)
						{
							rptName = (String) itor.next();
							Vector tmpVec = (Vector)attachMap.get(rptName);
							tmpSheet = null;
							if( tmpVec != null && !tmpVec.isEmpty() )
							{
								tmpSheet = (String[]) tmpVec.elementAt(0);
							}
							
							// Each entry reads "name [first sheet]". A report without attachment
							// sheets is left out of the list but can still end up as rptName.
							if (tmpSheet != null)
							{
								String tmp = tmpSheet[0];
								attachList.add(rptName + " [" +  tmp + "]");
								rptName0 = rptName;
							}
						}
				
						// The user chooses only when more than one entry exists. Otherwise the
						// last key iterated is used.
						if ((attachList.size() > 1))
						{
							Object[] report= attachList.toArray();
							Object selectedReport = JOptionPane.showInputDialog(viewer,
								"Select a report tab.",
								"Report",
								JOptionPane.PLAIN_MESSAGE, null,
								report, report[0]);
							if( selectedReport != null )
							{	
								rptName = (String) selectedReport;
								// This strips " [sheet]", so "Sales [Sheet1]" becomes "Sales".
								rptSheetName = rptName.substring(0, rptName.indexOf('[')-1);
							}
							else
							{
								// Cancelling the choice closes the viewer and skips both the
								// communicator and the final setup.
								cancel = true;
								closeViewer();
							}
						}
						else
						{	
                            rptSheetName = (rptName0 != null) ? rptName0 : rptName;
						}
					}
				}
				
				
				if( !cancel )
				{
					if (reportMap != null && !reportMap.isEmpty() )
					{
						Vector SheetNamesInRpt = (Vector)reportMap.get(rptSheetName);
					
						String[] tmpSheet = null;
						if( SheetNamesInRpt != null && !SheetNamesInRpt.isEmpty() )
						{
							tmpSheet = (String[])SheetNamesInRpt.elementAt(0);		//always get first elm as sheetname
						}
				
						if( tmpSheet != null )
						{
							thisRptSheetName = tmpSheet[0];
						}
					}

					if (duration > 0)
					{
						// With a positive duration, the communicator is built on a helper thread
						// and polled once a second. The timeout therefore rounds up to whole
						// seconds: 2500 ms gives up after about 3000 ms.
						CreateCommunicatorThread communicatorThread = new CreateCommunicatorThread(rptSheetName, 
								thisRptSheetName, communicator, ctrlControler);
						communicatorThread.start();
						
						long dura = 0L;
						long now = System.currentTimeMillis();
						communicator = communicatorThread.getCommunicator();
						while (communicator == null && dura < duration)
						{
					    	CreateCommunicatorThread.sleep(1000);
					    	communicator = communicatorThread.getCommunicator();
					    	dura = System.currentTimeMillis() - now;
					    }
						
						if (communicator == null && dura >= duration)
						{
							// On timeout the helper is stopped, and the exception is reported
							// below as "Duration up".
							communicatorThread.stop();
							throw new TaskCancelledException(
									"The task duration is up, and the running task will be cancelled and no result will return.");
						}
					}
					else
					{
						communicator = (PJFCommunicator) ctrlControler.getCommunicator( rptSheetName, thisRptSheetName );
					}
					viewer.setURLView(source);
				}
			}
			else
			{	
				
				URL url = new URL(source);
				RAHTTPInput httpInput = new RAHTTPInput(url, null, 10000);
				ctrlControler = new RSTLoadControler(httpInput.getRandomInputable());
				
				ctrlControler.openFile();
				
				Map reportMap = ctrlControler.getReportInfos();
				
				// A missing, empty or literal "null" sheet name from the URL falls back to the
				// first key of the report map.
				if( rptSheetName == null || "null".equals(rptSheetName) || ((rptSheetName != null) && (rptSheetName.length() == 0)) )
				{
					for( Iterator itor = reportMap.keySet().iterator(); itor.hasNext(); )
					{
						rptSheetName = (String) itor.next();
						break;
					}
				}
				
				// Only a name found in the map gets a sheet name. Otherwise thisRptSheetName stays
				// null.
				if( reportMap.containsKey(rptSheetName) )
				{
					Vector SheetNamesInRpt = (Vector)reportMap.get(rptSheetName);
				
					String[] tmpSheet = null;
					if( SheetNamesInRpt != null && !SheetNamesInRpt.isEmpty() )
					{
						tmpSheet = (String[])SheetNamesInRpt.elementAt(0);
					}
				
					if( tmpSheet != null )
					{
						thisRptSheetName = tmpSheet[0];
					}
				}
				
				if (duration > 0)
				{
					CreateCommunicatorThread communicatorThread = new CreateCommunicatorThread(rptSheetName, 
							thisRptSheetName, communicator, ctrlControler);
					communicatorThread.start();
					
					long dura = 0L;
					long now = System.currentTimeMillis();
					communicator = communicatorThread.getCommunicator();
					while (communicator == null && dura < duration)
					{
				    	CreateCommunicatorThread.sleep(1000);
				    	communicator = communicatorThread.getCommunicator();
				    	dura = System.currentTimeMillis() - now;
				    }
					
					if (communicator == null && dura >= duration)
					{
						communicatorThread.stop();
						throw new TaskCancelledException(
								"The task duration is up, and the running task will be cancelled and no result will return.");
					}
				}
				else
				{
					communicator = (PJFCommunicator) ctrlControler.getCommunicator( rptSheetName, thisRptSheetName );
				}
				viewer.setRAHTTPInput(httpInput);
			}
			
			if (!cancel)
			{
				// This is reached only when not cancelled. The cast requires the communicator to
				// be a PJFCommunicator.
				viewer.setRptSheet( rptSheetName );
				((PJFCommunicator)communicator).setFieldNLSManager( ctrlControler.getNLSManager(rptSheetName, thisRptSheetName) );
				viewer.setCommunicator(communicator);
				viewer.viewIt();
			}
		}
		catch (TaskCancelledException e)
		{
			// A timeout is shown as information and other failures as errors. Both close and
			// unregister the viewer.
			if (viewer != null)
			{
            	javax.swing.JOptionPane.showMessageDialog(getViewerFrame(), e.getMessage(), "Duration up",
                		javax.swing.JOptionPane.INFORMATION_MESSAGE);
			}
			closeViewer();
		}
		catch (Throwable ex)
		{
			JDebug.WARNING(ex);
			
            if (viewer != null)
            {
            	javax.swing.JOptionPane.showMessageDialog(getViewerFrame(), ex.getMessage(), "Error",
                		javax.swing.JOptionPane.ERROR_MESSAGE);
            }
            closeViewer();
		}
	}
	
	private static void registerViewer(ViewerThread viewer)
	{
		if (!viewers.contains(viewer))
		{
			viewers.addElement(viewer);
		}
	}
	
	private static void unregisterViewer(ViewerThread viewer)
	{
		// Membership is checked first, so a repeated unregister for an already removed viewer
		// changes nothing.
		if (viewers.contains(viewer))
		{
			viewers.removeElement(viewer);
		}
	}
	
	public static Vector getAllViewers()
	{
		// A copy is returned, so callers can iterate while viewers close and remove themselves.
		return (Vector)viewers.clone();
	}
	
	public static void closeAllViewers()
	{
		ViewerThread viewer = null;
		// The loop runs backwards because closeViewer removes each entry. Indexing forwards would
		// skip viewers.
		for (int i = viewers.size() - 1; i >= 0; i--)
		{
			viewer = (ViewerThread)viewers.elementAt(i);
			viewer.closeViewer();
		}
	}
}
