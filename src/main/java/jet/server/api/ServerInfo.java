package jet.server.api;

/** The report server a report set engine runs for (set on the engine, handed back by it). */
public class ServerInfo {
}
