package toolkit.db;

import toolkit.db.api.SQLMapInfo;

/**
 * A column of a query table, described as JDBC metadata describes it (name, SQL type, type name,
 * precision, length, scale, radix, nullable, remarks), with the mapping name reports use.
 */
public class PsqlColumn {
    public String name;
    public int type;
    public String type_name;
    public int precision;
    public int length;
    public int scale;
    public int radix;
    public int nullable;
    public String remarks;
    public boolean array;
    /** The table holding the column, once added to one. */
    public PsqlTable table;
    public String mappingName;
    protected boolean showMappingName;

    public PsqlColumn() {
    }

    public PsqlColumn(String name, int type, String typeName, int precision, int length, int scale, int radix,
            int nullable, String remarks, boolean array) {
        this.name = name;
        this.type = type;
        this.type_name = typeName;
        this.precision = precision;
        this.length = length;
        this.scale = scale;
        this.radix = radix;
        this.nullable = nullable;
        this.remarks = remarks;
        this.array = array;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** The mapping name when mapInfo lists it, else the database name. */
    public String getName(SQLMapInfo mapInfo) {
        if (mapInfo != null && mappingName != null && mapInfo.getColMap().containsKey(mappingName.toUpperCase()))
            return mappingName;
        return name;
    }

    /** The mapping name; the database name when none is set. */
    public String getMappingName() { return mappingName != null ? mappingName : name; }
    public void setMappingName(String mappingName) { this.mappingName = mappingName; }
    public boolean isShowMappingName() { return showMappingName; }
    public void setShowMappingName(boolean b) { showMappingName = b; }
    public int getType() { return type; }
    public int getPrecision() { return precision; }
    public int getScale() { return scale; }
    public int getNullable() { return nullable; }
    public boolean getArray() { return array; }
}
