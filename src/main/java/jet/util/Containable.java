package jet.util;

/**
 * What an object of a result tree can be inside of: a result's parent (a page, a section, a
 * container), which a shape's attachment is looked up from.
 */
public interface Containable {
}
