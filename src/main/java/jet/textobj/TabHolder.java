package jet.textobj;

/**
 * The stretch of a line from a tab (or the line's start) to the next tab: its texts are its parts.
 */
public class TabHolder extends Holder
{
}
