package jet.bean;

/** The catalog bean a report set engine is given to read its catalog through. */
public class JRCatalog {
}
