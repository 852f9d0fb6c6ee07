package jet.controls;

/** A list property whose items name data columns. */
public class JetColumnVector extends JetVector implements JetColumnable {
	public JetColumnVector(JetObject parent, String name) {
		super(parent, name);
	}
}
