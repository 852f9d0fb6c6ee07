package jet.textobj;

/** A picture on a line; {@link #chr} is the run that holds it. */
public class PictHolder extends TextHolder
{
}
