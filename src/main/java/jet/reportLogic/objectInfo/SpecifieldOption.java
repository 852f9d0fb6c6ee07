package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The special groups of a group ({@link SpecifieldDesc}s) and what becomes of the records that
 * fall in none: kept under the others name, or dropped.
 */
public class SpecifieldOption {
	private String otherName;
	private boolean keepOthers;
	private Vector specifieldDescs = new Vector();

	public SpecifieldOption(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	public Vector getSpecifieldDescs() {
		return specifieldDescs;
	}

	public void setSpecifieldDescs(Vector specifieldDescs) {
		this.specifieldDescs = specifieldDescs;
	}
}
