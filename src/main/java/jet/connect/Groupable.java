package jet.connect;

/** What groups the records of a record model (for example the list of leaf groups). */
public interface Groupable {
}
