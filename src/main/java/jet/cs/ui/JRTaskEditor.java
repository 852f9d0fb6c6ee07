/*
 * Implements CustomTaskEditor by opening a JRTaskDlg over the given frame and returning that
 * dialog's toProperties result. createByGui starts from new Properties holding only
 * jrs.task_class; modifyByGui passes the caller's Properties. Both calls hand the dialog the
 * public rptList field.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.util.Properties;

import jet.cs.CustomTaskEditor;
import jet.cs.ReportListIntf;

public class JRTaskEditor implements CustomTaskEditor {
  // implements methods defined in the interface CustomTaskEditor
  public ReportListIntf rptList = null;
  JRTaskDlg taskDialog = null;

  public Properties createByGui(Frame parent, String jrClassName) throws Exception {
    Properties props = new Properties();
    props.put("jrs.task_class", jrClassName);
    taskDialog = null;
    taskDialog = new JRTaskDlg( parent, props, rptList );
    return taskDialog.toProperties();
  }

  public Properties modifyByGui(Frame parent, Properties input) throws Exception {
    taskDialog = null;
    taskDialog = new JRTaskDlg( parent, input, rptList );
    return taskDialog.toProperties();
  }
}
