package jet.udos;

import java.awt.Component;
import java.awt.Desktop;
import java.net.URI;

import guitools.toolkit.HyperLinkExecutable;

/**
 * Opens a URL with the desktop's default browser, or with the given command when one is given
 * (its ${ResultURL} replaced by the URL, else the URL appended).
 */
public class IEExecuter implements HyperLinkExecutable
{
	public String execute(Component component, String command, String url)
	{
		if (url == null || url.length() == 0)
			return null;
		try
		{
			if (command != null && command.trim().length() > 0)
			{
				String[] parts = command.trim().split("\\s+");
				boolean placed = false;
				for (int i = 0; i < parts.length; i++)
					if (parts[i].indexOf("${ResultURL}") >= 0)
					{
						parts[i] = parts[i].replace("${ResultURL}", url);
						placed = true;
					}
				if (!placed)
				{
					String[] p2 = new String[parts.length + 1];
					System.arraycopy(parts, 0, p2, 0, parts.length);
					p2[parts.length] = url;
					parts = p2;
				}
				Runtime.getRuntime().exec(parts);
			}
			else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(url));
			}
			else
				return "No browser is known to open " + url;
			return null;
		}
		catch (Exception e)
		{
			return e.getMessage();
		}
	}
}
