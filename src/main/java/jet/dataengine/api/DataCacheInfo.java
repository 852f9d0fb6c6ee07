package jet.dataengine.api;

/** What a data cache reports about itself: the memory its resident pages use, in bytes. */
public class DataCacheInfo {
	private long usedMemory;

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}
}
