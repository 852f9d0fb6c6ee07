package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

/** Opens the input streams (files, URLs) a data source reads, by name. */
public interface InputStreamFactory {
	InputStream getInputStream(String name) throws IOException;
}
