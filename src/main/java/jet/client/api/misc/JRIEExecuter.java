/*
 * Opens a URL by running an external command line in which the "${ResultURL}" placeholder is
 * replaced. On Windows NT the URL is first written to a temporary Internet shortcut file and the
 * file's path is substituted; the process is awaited, then three more seconds pass before the file
 * is deleted. On other systems the URL itself is substituted and the process is not awaited.
 * Failures are logged, the user may open the application association window, and the error message
 * is returned; success and an empty URL both return null.
 */
package jet.client.api.misc;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.ui.Relation;
import jet.util.SystemTools;
import jet.util.TempFile;

public class JRIEExecuter implements HyperLinkExecutable {
    private String  homePath         = ReportEnv.homePath.trim();
    private String  command          = null;
    private String placeholder = "${ResultURL}";
    TempFile tempFile;

    public JRIEExecuter(String c) {
        command = c;
        // Shortcut files are created under the temp folder of the report home, with names starting
        // "~url" and the "url" extension.
        tempFile = new TempFile(this.homePath + File.separator +"temp"+File.separator,
            "~url", "url");
    }
    public String execute(java.awt.Component component,
                          String command,
                          String url) {
        PrintWriter printWriter = null;
        FileOutputStream fo = null;

        if(url==null || url.length()==0)
		{
            return null;
        }

		Runtime runtime = Runtime.getRuntime();
		try 
		{

			if(SystemTools.isWinNT)
			{
				File temp = tempFile.createTempFile();
			
				fo = new FileOutputStream(temp);
				printWriter = new PrintWriter(fo);
				printWriter.println ("[InternetShortcut]");
			    printWriter.println ("URL=" + url);
			    printWriter.println ("Modified=F0DB6E5C9293BE0179");
			    printWriter.close();
			    fo.close();
						
                // The wait for the process, plus the timed wait below, keeps the shortcut file on
                // disk until the launched program has had time to read it.
                runtime.exec(buildCommandArray(command, temp.getAbsolutePath())).waitFor();

                synchronized(this){
                    try{
                        this.wait(3000);
                        }catch (Exception ew)
			            {
                            JDebug.WARNING(ew);
			            }
                }
			    temp.delete();
			}
			else
			{
			    runtime.exec(buildCommandArray(command, url));
			}
		}
		catch (Exception ex) 
		{
            JDebug.WARNING(ex);
            int retval = JOptionPane.showConfirmDialog(
                             component,
                             JCliResource.getMessage("JRIEExecuter.Msg1",
                ex.getMessage()),
                             JCliResource.getDlgText("Public", "error"),
                             JOptionPane.YES_NO_OPTION,
                             JOptionPane.ERROR_MESSAGE);

            if (retval == JOptionPane.YES_OPTION) {
                new Relation(new Frame(), "Application Association",
                             -1,
                             true);
            } return ex.getMessage();
        }
        return null;
    }
    /**
     * Splits the command on whitespace and substitutes the value into each token, so "open
     * ${resulturl}" with value "a.url" becomes ["open", "a.url"]; the value is never split, even
     * when it contains spaces.
     */
    private String[] buildCommandArray(String command, String value) {
        StringTokenizer st = new StringTokenizer(command);
        String[] cmdarray = new String[st.countTokens()];
        for (int i = 0; i < cmdarray.length; i++) {
            cmdarray[i] = buildCommand(st.nextToken(), value);
        }
        return cmdarray;
    }
    private String buildCommand(String command, String file_name) {
        StringBuffer cmd = null;
        String nullStr = null;
        String value = file_name;
        cmd = new StringBuffer(command);
        //replace the placeholder with the value.
        cmd = replaceIgnoreCase(cmd, this.placeholder, value);
        return cmd.toString().trim();
    }
    /**
     * Replaces every occurrence of the key, ignoring case, by searching a lower-cased copy after
     * each replacement, and trims the result.
     */
    private StringBuffer replaceIgnoreCase(StringBuffer cmd, String key,
                                           String value) {
        StringBuffer result = new StringBuffer(cmd.toString());

        int index = result.toString().toLowerCase().indexOf(key.toLowerCase());

        int len = key.length();

        while (index >= 0) {
            result = result.replace(index, index + len, value);
            index = result.toString().trim().toLowerCase().indexOf(key.toLowerCase());
            result.toString();
        }
        result = new StringBuffer(result.toString().trim());
        return result;
    }
}
