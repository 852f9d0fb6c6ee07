package jet.reportLogic.objectInfo;

/**
 * The format of a table cell as the table editor hands it to the table logic
 * ({@code TableLogic.formatCellInfo}).
 */
public class TableCellInfo extends BaseInfo {
}
