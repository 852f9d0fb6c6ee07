package jet.controls;

/** A list property whose items name business-logic columns. */
public class JetBLColumnVector extends JetColumnVector implements JetBLColumnable {
	public JetBLColumnVector(JetObject parent, String name) {
		super(parent, name);
	}
}
