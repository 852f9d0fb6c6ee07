package jet.report;

/**
 * A column value shown in an area of an image map.
 */
public class JetRptAreaDBText extends JetRptDBField {
}
