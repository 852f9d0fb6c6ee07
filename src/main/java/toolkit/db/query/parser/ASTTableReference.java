package toolkit.db.query.parser;

/**
 * Catalog and schema are kept as the raw token text, quotes included; only the getters strip them.
 */
public class ASTTableReference extends ASTTableReferenceAbstract {
    String catalogName = null;
    String schemaName = null;

    public ASTTableReference(int id) {
        super(id);
    }

    public ASTTableReference(QueryParser p, int id) {
        super(p, id);
    }

    void setCatalogName(Token token) {
        catalogName = token.image;
    }

    public String getCatalogName() {
        return unquote(catalogName);
    }

    void setSchemaName(Token token) {
        schemaName = token.image;
    }

    public String getSchemaName() {
        return unquote(schemaName);
    }

    /**
     * A non-null aliasName is returned as is; otherwise missing catalog or schema parts add no
     * dot, so schema s alone gives "s." followed by tableName.
     */
    public String getQualifiedName() {
        if (aliasName != null) return aliasName;
        return (catalogName == null ? "" : catalogName + '.') +
               (schemaName == null ? "" : schemaName + '.') +
                tableName;
    }

    public void initImage() {
        image = (catalogName == null ? "" : catalogName + '.') +
                (schemaName == null ? "" : schemaName + '.') +
                tableName + (aliasName == null ? "" : " AS " + aliasName);
    }

}
