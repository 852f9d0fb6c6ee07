/*
 * Shows a fixed-size dialog holding version tabs for one item. The constructor joins vpath with
 * name and with altPath, and init then adds one VersionsPanel tab per label for the given type and
 * displays the dialog at once.
 */
package jet.client.api.misc;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import jet.JCliResource;

public class VersionsDlg extends JDialog {
	private Frame frame = null;
	private String baseName = null;
	private String path = null;
	private String type;
    private String altPath;
	JTabbedPane tabs = new JTabbedPane();

    public VersionsDlg(Frame parent, String altname, String altPath, String vpath, String name, String type) {
        super(parent);
        frame = parent;
        baseName =altname;
        // Both joins add a separator only when vpath lacks a trailing slash and the other part
        // lacks a leading one; for example, vpath "/rpt" and name "a.cls" give "/rpt/a.cls".
        if(!vpath.endsWith("/") && !name.startsWith("/"))
			path = vpath + "/" + name;
		else
			path = vpath + name;
        this.type = type;
        if(!vpath.endsWith("/") && !altPath.startsWith("/"))
			this.altPath = vpath + "/" + altPath;
        else
            this.altPath = vpath + altPath;
		init();
	}

	private void init() {
		setTitle(JCliResource.getDlgText("VersionsDlg","title") + path);
        setResizable(false);
        setBounds(100, 100, 645, 520);
        // With a null layout, nothing is sized automatically, so the tabbed pane needs the
        // explicit bounds set below before it can appear.
        getContentPane().setLayout(null);

        // A type other than these three strings adds no tab, which leaves an empty tabbed pane.
        // For "Page Report" the result tab is added first, so it is the first tab shown.
        if(type.equals("Page Report")) {
            VersionsPanel tp = new VersionsPanel(frame, baseName, altPath, path, type, 1, false);
            VersionsPanel tp1 = new VersionsPanel(frame, baseName, altPath, path, "Result", 0, false);
            tabs.add("Report Result Versions",tp1);
            tabs.add("Report Versions",tp);
        }
        else if(type.equals("Catalog")) {
            VersionsPanel tp = new VersionsPanel(frame, baseName, altPath, path, type, 1, false);
            tabs.add("Catalog Versions",tp);
        }
        else if(type.equals("Result")) {
            VersionsPanel tp = new VersionsPanel(frame, baseName, altPath, path, type, 1, true);
            tabs.add("Result Versions", tp);
        }
    	tabs.setBounds(0, 5, 645, 515);
    	getContentPane().add(tabs);
    	show();
	}
}
