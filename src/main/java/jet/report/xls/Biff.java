package jet.report.xls;

/**
 * One BIFF8 record of the report workbook writer: the header and the little-endian field writers
 * are those of {@link jet.export.excel.imp.xls.Biff}.
 */
public abstract class Biff extends jet.export.excel.imp.xls.Biff {
}
