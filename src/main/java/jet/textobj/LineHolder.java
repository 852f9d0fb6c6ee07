package jet.textobj;

/** The layout of a line: its stretches between tabs ({@link TabHolder}) are its parts. */
public class LineHolder extends Holder
{
}
