package jet.universe.dsdriver;

/**
 * A data driver URL of a data set: the driver's name, a ':', then the driver's parameters
 * separated by ';' (for a cached query result the last parameter is the result file), such as
 * <code>CachedResult:Orders;/data/orders.xml</code>.
 */
public class UDSDriver {
	private final String name;
	private final String[] params;

	public UDSDriver(String url) throws UDSDriverFormatException {
		int colon = url == null ? -1 : url.indexOf(':');
		if (colon <= 0 || colon == url.length() - 1)
			throw new UDSDriverFormatException(url);
		name = url.substring(0, colon);
		params = url.substring(colon + 1).split(";", -1);
	}

	public String getName() {
		return name;
	}

	public String[] getParams() {
		return params;
	}
}
