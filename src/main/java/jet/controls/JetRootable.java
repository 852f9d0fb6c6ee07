package jet.controls;

import java.util.Hashtable;

/**
 * The root of a template: it knows the format version it was read from and the counts used to
 * make new instance names.
 */
public interface JetRootable {
	void setVersion(int version);

	int getVersion();

	/** Sets the naming counts (instance prefix to highest number used). */
	void setNamingCount(Hashtable counts);

	Hashtable getNamingCount();
}
