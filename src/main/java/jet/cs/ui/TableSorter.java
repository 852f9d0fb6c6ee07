package jet.cs.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows another model's rows sorted by a column; clicking a column header sorts
 * by that column, a second click reverses the order.
 */
public class TableSorter extends AbstractTableModel {
    private final TableModel model;
    private Integer[] index = new Integer[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(e -> { reindex(); fireTableChanged(new TableModelEvent(this)); });
        reindex();
    }

    private void reindex() {
        index = new Integer[model.getRowCount()];
        for (int i = 0; i < index.length; i++)
            index[i] = Integer.valueOf(i);
        if (sortColumn >= 0) {
            Comparator<Integer> c = (a, b) -> compare(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
            Arrays.sort(index, ascending ? c : c.reversed());
        }
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareToIgnoreCase(b.toString());
    }

    /** Sorts by the column. */
    public void sortByColumn(int column, boolean asc) {
        sortColumn = column;
        ascending = asc;
        reindex();
        fireTableDataChanged();
    }

    /** The row of the underlying model shown at a row of this one. */
    public int getModelRow(int row) {
        return index[row].intValue();
    }

    /** Keeps the table's current order when it is shown again (sorts by the column last chosen). */
    public void sorter(JTable table) {
        if (sortColumn >= 0)
            sortByColumn(sortColumn, ascending);
    }

    /** Lets clicks on the table's header sort by the clicked column. */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int view = table.getColumnModel().getColumnIndexAtX(e.getX());
                int column = table.convertColumnIndexToModel(view);
                if (column >= 0)
                    sortByColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    public int getRowCount() { return index.length; }
    public int getColumnCount() { return model.getColumnCount(); }
    public String getColumnName(int c) { return model.getColumnName(c); }
    public Class getColumnClass(int c) { return model.getColumnClass(c); }
    public boolean isCellEditable(int r, int c) { return model.isCellEditable(getModelRow(r), c); }
    public Object getValueAt(int r, int c) { return model.getValueAt(getModelRow(r), c); }
    public void setValueAt(Object v, int r, int c) { model.setValueAt(v, getModelRow(r), c); }
}
