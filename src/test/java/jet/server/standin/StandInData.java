package jet.server.standin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Starts the report server stand-in on a free port, on a copy of its shipped data folder. */
public class StandInData {
    /** Copies stubs/server-data into data (an empty folder) and serves it. */
    public static ReportServer start(File data) throws Exception {
        Path src = new File("stubs/server-data").toPath();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator)
                Files.copy(p, data.toPath().resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        ReportServer server = new ReportServer(data, 0);
        server.start();
        return server;
    }
}
