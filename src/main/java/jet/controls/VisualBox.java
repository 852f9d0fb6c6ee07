package jet.controls;

/**
 * An object that can be hidden (invisible) or left out of the output (suppressed): table rows and
 * columns.
 */
public interface VisualBox {
	JetBoolean getInvisible();

	JetBoolean getSuppressed();
}
