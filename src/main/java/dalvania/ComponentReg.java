package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one component from a layout stream. The stream names, for each component, the register
 * class that reads it (see {@link #readRegister}); the register reads the component's class name
 * and makes it with its no-argument constructor ({@link #instComp}), then reads the fields common
 * to all components ({@link #setExtraInfo}) and, in subclasses, its own fields.
 * <p>
 * Stream format: names and texts are written with {@code DataOutput.writeUTF}; a text
 * ({@link #readPropText}) is a boolean "present" flag followed by the text when present. The common
 * fields are the component name, then x, y, width and height as ints, then the enabled and visible
 * flags.
 */
public class ComponentReg {

	/** Reads the name of a register class and returns a new register of that class. */
	public static ComponentReg readRegister(DataInputStream is) throws IOException {
		String cname = readString(is);
		try {
			return (ComponentReg) findClass(cname).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			GUIError.report(ex, cname);
			throw new IOException("no component register " + cname, ex);
		}
	}

	/** Reads a component (for the container prnt) from the stream. */
	public Component readComp(Container prnt, DataInputStream is) throws IOException {
		Component comp = instComp(is);
		if (comp == null)
			throw new IOException("the stream names no component that can be made here");
		setExtraInfo(comp, prnt, is);
		return comp;
	}

	/** Reads a class name and makes a component of that class with its no-argument constructor. */
	protected Component instComp(DataInputStream is) throws IOException {
		String cname = readString(is);
		try {
			return (Component) findClass(cname).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			GUIError.report(ex, cname);
			return null;
		}
	}

	/** Reads the fields common to all components and applies them. */
	protected void setExtraInfo(Component comp, Container prent, DataInputStream is) throws IOException {
		comp.setName(readString(is));
		int x = is.readInt(), y = is.readInt(), w = is.readInt(), h = is.readInt();
		comp.setBounds(x, y, w, h);
		comp.setEnabled(is.readBoolean());
		comp.setVisible(is.readBoolean());
	}

	/** Reads a name (class or component name). */
	protected static String readString(DataInputStream is) throws IOException {
		return is.readUTF();
	}

	/** Reads a text shown to the user: a flag, then the text when the flag is set; else "". */
	protected static String readPropText(DataInputStream is) throws IOException {
		return is.readBoolean() ? is.readUTF() : "";
	}

	/** The class of the given name. */
	protected static Class findClass(String cname) throws ClassNotFoundException {
		return Class.forName(cname, true, ComponentReg.class.getClassLoader());
	}
}
