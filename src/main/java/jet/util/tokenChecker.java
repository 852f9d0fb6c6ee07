package jet.util;

/**
 * Marks a runner that checks a {@link CPUToken} between its steps (the stream engine of a report
 * run registers itself with the token it is given).
 */
public interface tokenChecker
{
}
