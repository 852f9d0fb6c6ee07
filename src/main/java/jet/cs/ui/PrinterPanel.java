package jet.cs.ui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Picks one of the server's printers from a combo box.
 */
public class PrinterPanel extends JPanel {
    /** The printers; PrintPanel listens to it. */
    public JComboBox cbPrinter;

    /** @param printers the printer names */
    public PrinterPanel(Vector printers) {
        super(new BorderLayout());
        cbPrinter = new JComboBox(printers == null ? new Vector() : printers);
        add(cbPrinter, BorderLayout.CENTER);
    }

    /** Selects the printer of that name (when listed). */
    public void setPrinter(String name) {
        if (name != null)
            cbPrinter.setSelectedItem(name);
    }

    /** The selected printer, or null when none is listed. */
    public String getPrinter() {
        return (String) cbPrinter.getSelectedItem();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        cbPrinter.setEnabled(enabled);
    }
}
