package jet.cs.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jet.cs.Param;

/** The task's parameter dialog: values entered come back as the task's jrs.param$ properties. */
public class ParamsDialogTest {

	private static ParamsDialog dialog() {
		Vector params = new Vector(Arrays.asList(new Param("Region", "East"), new Param("Year", "2020"), new Param("Items", "a")));
		Vector saved = new Vector(Arrays.asList(new Param("Region", "West")));
		Hashtable advanced = new Hashtable();
		advanced.put("_isMultiple_jrs.param$Items", "true");
		return new ParamsDialog(null, "orders.cls", params, saved, false, Locale.US, advanced);
	}

	/** Runs act on the EDT once the parameter dialog is showing. */
	private static void onDialog(Consumer<JDialog> act) {
		onDialog(act, "Year");
	}

	/** Runs act on the EDT once a dialog with a field for the parameter named field is showing. */
	static void onDialog(Consumer<JDialog> act, String field) {
		new Thread(() -> {
			for (;;) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JTextField.class, field) != null) {
						SwingUtilities.invokeLater(() -> act.accept((JDialog) w));
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		}).start();
	}

	static <T extends Component> T find(Container c, Class<T> type, String key) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (key.equals(k.getName()) || k instanceof AbstractButton && key.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, key);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	public void enteredValuesBecomeTaskProperties() {
		ParamsDialog d = dialog();
		String[] shown = new String[1];
		onDialog(w -> {
			shown[0] = find(w, JTextField.class, "Region").getText();
			find(w, JTextField.class, "Year").setText("2021");
			find(w, JTextField.class, "Items").setText("x, y");
			find(w, AbstractButton.class, "OK").doClick();
		});
		d.showDialog();
		assertTrue(d.isOk());
		assertEquals("West", shown[0]);
		Hashtable h = d.getParamValuesInHashtable();
		assertEquals("West", h.get("jrs.param$Region"));
		assertEquals("2021", h.get("jrs.param$Year"));
		assertArrayEquals(new String[] {"x", "y"}, (String[]) h.get("jrs.param$Items"));
		assertEquals("true", h.get("_isMultiple_jrs.param$Items"));
		assertEquals("x,y", ((Param) d.getParamsVector().elementAt(0)).getValue());
	}

	@Test
	public void defaultGivesTheReportDefaults() {
		ParamsDialog d = dialog();
		onDialog(w -> find(w, AbstractButton.class, "Default").doClick());
		d.showDialog();
		assertTrue(d.isDefault());
		Hashtable h = d.getParamValuesInHashtable();
		assertEquals("East", h.get("jrs.param$Region"));
		assertArrayEquals(new String[] {"\u0007"}, (String[]) h.get("jrs.param$Items"));
	}

	@Test
	public void multiValueWithoutValueIsRefused() {
		ParamsDialog d = dialog();
		onDialog(w -> {
			find(w, JTextField.class, "Items").setText("");
			SwingUtilities.invokeLater(() -> {
				for (Window m : Window.getWindows())
					if (m != w && m.isShowing())
						m.dispose();
				find(w, AbstractButton.class, "Cancel").doClick();
			});
			find(w, AbstractButton.class, "OK").doClick();
		});
		d.showDialog();
		assertTrue(d.isCanceled());
	}
}
