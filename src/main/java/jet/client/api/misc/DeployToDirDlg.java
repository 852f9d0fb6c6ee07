package jet.client.api.misc;

import java.awt.Frame;

import jet.client.api.gui.CliOpenDirDlg;

/**
 * Chooses the server folder a publish goes to: the folder dialog, set for a designer or library
 * component publish.
 */
public class DeployToDirDlg extends CliOpenDirDlg {
    /**
     * @param serverUrl the server
     * @param directory the folder selected first
     * @param fileName the name shown first (may be null)
     */
    public DeployToDirDlg(Frame owner, String serverUrl, String directory, String fileName, boolean designerDeploy, boolean lc) {
        super(owner, serverUrl, directory, fileName);
        setModal(true);
        setIsDesignerDeploy(designerDeploy);
        setIsDeployLC(lc);
    }
}
