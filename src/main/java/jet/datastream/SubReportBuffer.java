package jet.datastream;

public class SubReportBuffer {
}
