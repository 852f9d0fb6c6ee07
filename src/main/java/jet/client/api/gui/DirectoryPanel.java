package jet.client.api.gui;

import jet.client.api.misc.DirPanel;

/**
 * This class provides a component with a directory/file tree. With this component end users can 
 * browse through directories of a web application server instance.<br>
 *
 */
public class DirectoryPanel extends DirPanel
{
	/**
	 * Contructs an instance.
	 */
	public DirectoryPanel() 
	{
		super();
	}
	
	/**
	 * Contructs an instance.
	 * @param showProgress true, show progress when loading directory, false, don't show.
	 */
	public DirectoryPanel(boolean showProgress)
	{
		// The flag is passed to DirPanel unchanged. True shows progress while a directory loads.
		super(showProgress);
	}

	/**
	 * Add a listener that can respond to the directory panel's event.
	 *
	 * @param listener The listener that can respond to the directory panel's event.
	 */
	public void addListener(DirPanelListener listener)
	{
		// Only DirPanelListener instances can be registered through this class. Storage and event
		// dispatch are done by DirPanel.
		super.addListener(listener);
	}
	
	/**
	 * Remove the listener from receiver.
	 * 
	 * @param listener The listener that can respond to the directory panel's event.
	 */
	public void removeListener(DirPanelListener listener)
	{
		// The listener is removed through DirPanel, the same place addListener registers it.
		super.removeListener(listener);
	}
	
	/**
	 * Gets current selection of receiver.
	 * 
	 * @return The current selection of receiver.
	 */
	public String getSelFileDir()
	{
		return super.getSelFileDir();
	}
	
	/**
	 * Return current path(node) of the receiver.
	 * 
	 * @return The current path of the receiver.
	 */
	public String getCurPath()
	{
		return super.getCurPath();
	}
	
	/**
	 * Returns the entry URL's of current path on the server.
	 * @return The entry URL's of current path on the server.
	 */
    public String getCurURL()
    {
    	return super.getCurURL();
    }
   
    /**
	 * Gets the server URL which is set successfully to the receiver. 
	 * 
	 * @return The server URL, usuallly a servlet path that ends with '/servletdir/' 
	 */
	public String getServerURL()
	{
		// This is the URL last set successfully, so a setServerURL call that throws leaves it
		// unchanged.
		return super.getServerURL();
	}
	

	/**
	 * Sets the server url, and it will reset the content.
	 *
	 * @param url    The URL of web server installed JReport, in the form of "http://host:port/servletdir/"
	 * @param id		The properties file path which contains authentication information
	 */
	public void setServerURL(String url, String id) throws Exception
	{
		// Same as the three-argument form with no file name on the server.
		setServerURL(url, id, null);
	}
	
	
	/**
	 * Sets the server url, and it will reset the content.
	 *
	 * @param url    The URL of web server installed JReport, in the form of "http://host:port/servletdir/"
	 * @param id		The properties file path which contains authentication information
	 * @param fileNameOnServer The file path on web server for user authentication information.
	 */
	public void setServerURL(String url, String id, String fileNameOnServer) throws Exception
	{
		// The content is reset here, so the selection and current path read afterwards refer to
		// the new server. Exceptions from DirPanel reach the caller.
		super.setServerURL(url, id, fileNameOnServer);
	}
	
	/**
	 * Refreshes the directory panel. 
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception
	{
		// Exceptions from reloading are passed to the caller, not handled here.
		super.refresh();
	}
}
