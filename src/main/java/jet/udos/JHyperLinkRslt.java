package jet.udos;

import jet.datastream.JRVisiableResult;

/**
 * The result of a hyperlink object: a visible result whose text ("displayValue"), font and link
 * come from its template's properties.
 */
public class JHyperLinkRslt extends JRVisiableResult
{
}
