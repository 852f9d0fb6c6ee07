package jet.dataengine.api.query;

/** A dimension of a cube query: its name, its key and the format of its key values (null: none). */
public class Dimension {
	private final String name;
	private final NormalKey key;
	private final String keyFormat;

	public Dimension(String name, NormalKey key, String keyFormat) throws jet.dataengine.api.DSException {
		this.name = name;
		this.key = key;
		this.keyFormat = keyFormat;
	}

	public String getName() {
		return name;
	}

	public NormalKey getKey() {
		return key;
	}
}
