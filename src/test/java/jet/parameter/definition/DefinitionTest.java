/*
 * Checks how one parameter definition is copied into another. The target keeps its own bind column
 * object but takes the source's query, bind type and columns, and the sort info is copied. Copying
 * from a definition with nothing defined leaves the target's bind column alone, and only
 * undefining and clearing remove it.
 */
package jet.parameter.definition;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DefinitionTest {

    @Test
    public void bindColumnAndSortInfoAreCopiedWhenDefined() {
        Definition source = new Definition(null);
        source.defineBindColumn("Customers", "Id", new Vector(Arrays.asList("Name", "ID", "City")));
        source.defineSortInfo(3, new Vector(Arrays.asList(new SortByColumn("City"))));

        Definition target = new Definition(null);
        target.defineBindColumn("Old", "X", null, 0);
        BindColumn kept = target.getBindColumn();
        source.copyTo(target);

        assertSame(kept, target.getBindColumn());
        assertEquals("Customers", kept.getQueryName());
        // The three-argument define on the source sets bind type 1, replacing the 0 given to the
        // target.
        assertEquals(1, kept.getBindType());
        // The value column "Id" comes first, and the shown "ID", which matches it ignoring case,
        // is not listed again.
        assertEquals(Arrays.asList("Id", "Name", "City"), Arrays.asList(kept.getAllColumnNames()));
        assertEquals(3, target.getSortInfo().getSortType());

        Definition empty = new Definition(null);
        empty.copyTo(target);
        assertNotNull(target.getBindColumn());
        target.unDefineBindColumn();
        target.clearSortInfo();
        assertNull(target.getBindColumn());
        assertNull(target.getSortInfo());
    }
}
