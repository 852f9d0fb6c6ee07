package jet.cs.jacl;

import java.io.Serializable;

/**
 * Cascading security data of a user: handed by the report-set engine to the permission checks
 * (row level security of value lists, record security of data sets) next to the user name.
 */
public class SecurityData implements Serializable {
}
