package jet.util;

/**
 * One reference within a data source: the object fromObjName (of type fromObjType) refers to
 * toObjName (of type toObjType).
 */
public class ReferRelation extends ReferRelationConstants {
    private String dataSource;
    private String fromObjName;
    private int fromObjType;
    private String toObjName;
    private int toObjType;

    public ReferRelation(String dataSource, String fromObjName, int fromObjType, String toObjName, int toObjType) {
        this.dataSource = dataSource;
        this.fromObjName = fromObjName;
        this.fromObjType = fromObjType;
        this.toObjName = toObjName;
        this.toObjType = toObjType;
    }

    public String getDataSource() { return dataSource; }
    public String getFromObjName() { return fromObjName; }
    public int getFromObjType() { return fromObjType; }
    public String getToObjName() { return toObjName; }
    public int getToObjType() { return toObjType; }

    /** One line of the export file: "DataSource  From[Type] => To[Type]". */
    public String toString() {
        return dataSource + "  " + fromObjName + "[" + refTypeDesc(fromObjType) + "] => " + toObjName + "["
                + refTypeDesc(toObjType) + "]\n";
    }
}
