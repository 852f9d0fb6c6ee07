package jet.reportLogic.objectLogic.tabularLogic;

/**
 * Hands out the addresses of a {@link Tabular}'s cells: start, start + 1, ... and never one at or
 * below a mark made after loading.
 */
public class IdHandler {
	private int last;

	public IdHandler(int start) {
		last = start - 1;
	}

	public int generateAddress() {
		return ++last;
	}

	/** Records the highest address already in use, so new addresses come after it. */
	public void markMaxAddress(int address) {
		if (address > last) {
			last = address;
		}
	}
}
