package dalvania;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads one kind of layout manager from a layout stream; named in the stream by class. */
interface LayoutRegister {
	/** Reads the layout's data from the stream and returns the layout for the container. */
	LayoutManager createLayout(Container parent, DataInputStream is) throws IOException;
}
