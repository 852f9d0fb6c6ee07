package jet.universe;

import java.util.Vector;

import jet.util.URIParameterResolver;

/**
 * Where an XML instance is read from: a URI or file path that may use parameters, written @name
 * or @"name".
 */
public class JetUXMLInstSource {

	private final String uri;

	public JetUXMLInstSource(String uri) {
		this.uri = uri;
	}

	/** The parameters the location uses, each once, in order of first use; empty when none. */
	public String[] getParamNames() {
		Vector names = new URIParameterResolver(uri).getParameterNames();
		return (String[]) names.toArray(new String[names.size()]);
	}
}
