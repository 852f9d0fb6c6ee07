package jet.util;

/**
 * An input that knows the format version of the data it reads, so that readers can take older
 * layouts apart. Version 0 stands for the newest format.
 */
public interface VersionControlable
{
	/** The format version of the data being read; 0 for the newest. */
	int getVersion();
}
