package jet.export.util;

import java.util.Hashtable;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;

/**
 * What an exporter remembers while it runs: where it may put temporary files, its name (for the
 * log), and per paragraph template whether the paragraph holds containers (such a paragraph is
 * laid out as a grid of its own).
 */
public class ExportCache {
	private final String temporaryPath;
	private final String name;
	private final Hashtable containers = new Hashtable();

	/**
	 * @param temporaryPath folder for temporary files, null for the system's
	 * @param name the exporter's name
	 */
	public ExportCache(String temporaryPath, String name) {
		this.temporaryPath = temporaryPath;
		this.name = name;
	}

	public String getTemporaryPath() {
		return temporaryPath != null ? temporaryPath : System.getProperty("java.io.tmpdir");
	}

	/** Whether one of the paragraph's children is a container; kept per paragraph template. */
	public boolean hasContainer(DSParagraph paragraph) {
		Object key = paragraph.getTemplate() != null ? (Object) paragraph.getTemplate() : paragraph;
		Boolean has = (Boolean) containers.get(key);
		if (has == null) {
			has = Boolean.FALSE;
			List children = paragraph.getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof DSContainer) {
					has = Boolean.TRUE;
					break;
				}
			}
			containers.put(key, has);
		}
		return has.booleanValue();
	}
}
