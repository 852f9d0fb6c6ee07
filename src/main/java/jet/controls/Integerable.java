package jet.controls;

/** A property that can be set from a whole number as stored in a binary template. */
public interface Integerable {
	void setInt(int value);
}
