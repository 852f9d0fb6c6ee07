package jet.textobj;

/**
 * A section of a rich text document: its paragraphs are its children.
 */
public class SecObj extends Obj
{
}
