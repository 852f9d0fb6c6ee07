package jet.util;

/**
 * What a run learned about a report that later runs of it need: whether its numbers are laid out
 * with high precision.
 */
public class RuntimeInfo {
	private boolean highPrecision;

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}
}
