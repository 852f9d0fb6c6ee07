package jet.client.api.gui;

/**
 * The interface which can capture events from the <code>DirectoryPanel</code>.
 *
 */
public interface DirPanelListener 
{
	/**
	 * The value of this static variable means the string is an error log message.
	 */
    public final short E_TYPE_LOG             = 1;

    /**
     * The value of this static variable means the string is an error message.
     */
    public final short E_TYPE_MSGBOX          = 2;
	
	/**
	 * Occurs when current path is changed.
	 */
	public void curPathChanged(String path, boolean canLoop);
	
	/**
	 * Occurs when error occurs.
	 * 
	 * @param msg The error or log message.
	 * @param msgType The message type: <br>
	 * <table border="1">
	 *		<tr>
	 *		<td><b>Value</b></td>
	 *		<td><b>Description</b></td>
	 *		</tr>
     *		<tr>
     *		<td>E_TYPE_LOG</td>
     *		<td>The value of this static variable means the string is an error log message.</td>
     *		</tr>
	 *		<tr>
     *		<td>E_TYPE_MSGBOX</td>
	 *		<td>The value of this static variable means the string is an error message.</td>
     *      </tr>
	 *  </table>
	 */
	public void errorOccurs(String msg, short msgType);
}
