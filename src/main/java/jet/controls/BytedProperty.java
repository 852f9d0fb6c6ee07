package jet.controls;

/** A property whose value is a byte array, as stored in a binary template. */
public interface BytedProperty {
	void setByteArray(byte[] value);

	byte[] getByteArray();
}
