package jet.textobj;

/** The layout of a paragraph: its lines are its parts. */
public class ParaHolder extends Holder
{
}
