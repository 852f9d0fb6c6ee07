package jet.report;

/**
 * A text shown in an area of an image map.
 */
public class JetRptAreaText extends JetRptTextField {
}
