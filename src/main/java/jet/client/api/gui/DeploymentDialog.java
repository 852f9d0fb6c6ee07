package jet.client.api.gui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jet.Env;
import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.ResourcePathInfo;
import jet.client.api.misc.DeploySettingPanel;

/**
 * A dialog which shows settings for deploying a report. <br>
 *
 */
public class DeploymentDialog extends JDialog 
{
	private DeploySettingPanel settingPanel = null;
	private Frame parentFrame = null;
	private String url = null;
	private String userName = null;

	/**
	 * Constructs a dialog with default properties.
	 * 
	 * @param owner The owner Frame of this dialog.
	 * @param url The URL of the server instance.
	 * @param userName The name of the user with which to log in.
	 */
	public DeploymentDialog(Frame owner, String url, String userName)
	{
		super(owner);
		Env.checkEnv(null);
		
		// The URL is checked before any field is set, so isValidUrl receives a parentFrame that is
		// still null here. On failure the dialog disposes itself and returns with settingPanel
		// left null, and initialize never runs.
		if (!isValidUrl(url))
		{
			javax.swing.JOptionPane.showMessageDialog(this, 
					JCliResource.getDlgText("DeploymentDialog", "error"), 
					JCliResource.getDlgText("Public", "error"), 
					JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}
		
		parentFrame = owner;
		this.url = url;
		this.userName = userName;
		settingPanel = new DeploySettingPanel(this, owner, url, userName);
		initialize();
	}
	
	/**
	 * Constructs a dialog with previous properties.
	 * 
	 * @param owner The owner Frame of this dialog.
	 * @param url The URL of the server instance.
	 * @param userName The name of the user with which to log in.
	 * @param settings Previous deploy settings of this dialog.
	 */
	public DeploymentDialog(Frame owner, String url, String userName, String settings)
	{
		super(owner);
		Env.checkEnv(null);
		
		// Same check as the other constructor. A rejected URL leaves a disposed dialog with no
		// settings panel.
		if (!isValidUrl(url))
		{
			javax.swing.JOptionPane.showMessageDialog(this, 
					JCliResource.getDlgText("DeploymentDialog", "error"), 
					JCliResource.getDlgText("Public", "error"), 
					JOptionPane.ERROR_MESSAGE);
			dispose();
			return;
		}
		
		parentFrame = owner;
		this.url = url;
		this.userName = userName;
		settingPanel = new DeploySettingPanel(this, owner, url, userName, settings);
		initialize();
	}

	/*
	*  initialize whole dialog.
	*/
	private void initialize()
	{
		// This local name hides the field: it is the user currently known to JRClient, not the
		// constructor argument. A login is attempted only when that user is null or blank.
		String userName = JRClient.getUser();
		if (userName == null || userName.trim().length() == 0)
		{
			try
			{
				JRClient.login(parentFrame, url);
			}
			catch (Exception e)
			{
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(parentFrame, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
				// A failed login disposes the dialog before modality, size or content are set.
				dispose();
				return;
			}
		}
		
		setModal(true);
		// With a null layout, the panel keeps its own bounds, so the dialog is sized from the
		// panel below.
		getContentPane().setLayout(null);
		setResizable(false);
		setTitle(JCliResource.getMessage("CLI_MSG_101_DEPLOYMENTSETTINGS"));
		setSize(settingPanel.getWidth(), settingPanel.getHeight());
		setLocationRelativeTo(parentFrame);
		getContentPane().add(settingPanel);
	}
	
	/*
	*  make sure the url's path starts with the servlet path of the server.
	*/
	private boolean isValidUrl(String url)
	{
		try
		{
			ResourcePathInfo info = JRClient.getResourcePathInfo(parentFrame, url);
			URL theUrl = new URL(url);
			// A URL is valid only when its path begins with the server's servlet path. For
			// example, path "/srv/reports" passes for servlet path "/srv". Any exception, such as
			// a malformed URL or a failed lookup, gives false.
			if (theUrl.getPath() != null && theUrl.getPath().startsWith(info.getServletPath()))
			{
				return true;
			}
			
			return false;
		}
		catch (Exception e)
		{
			JDebug.WARNING(e);
			return false;
		}
	}
}
