package jet.dataengine.api.expression;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.util.StringTools;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

/**
 * Converts expressions to text and builds join and reference conditions for database queries.
 */
public class ExpressionToolKit {

    private static IExpressionFactory Expression2String = null;

    /**
     * Recursively renders a checked expression tree as text. Operands are converted before the
     * operator switch, so an operand that fails to convert throws before any operator is looked
     * at.
     */
    public static String Expression2String(IExpression expr) throws ConditionException {
        if (isVariableExp(expr.expressionType())) {
            return createParameter((IVariableExpression) expr);
        } else if (isSingleExp(expr.expressionType())) {
            ISingleBooleanExpression singleExpr = (ISingleBooleanExpression) expr;
            String leftStr = Expression2String(singleExpr.getExpression());
            // An operator code not listed in this switch leaves it and reaches the final return at
            // the end of the method.
            switch (singleExpr.getOperator().operatorType()) {
                case 288358401:
                    return "isnull" + "(" + leftStr + ")";
                case 288358402:
                    return "notnull" + "(" + leftStr + ")";
                case 290455553:
                    return "!" + "(" + leftStr + ")";
            }
        } else if (isBinaryExp(expr.expressionType())) {
            String leftStr = "", rightStr = "";
            IBinaryBooleanExpression binaryExpr = (IBinaryBooleanExpression) expr;
            leftStr = Expression2String(binaryExpr.getExpression1());
            rightStr = Expression2String(binaryExpr.getExpression2());
            // Comparison operators are written with no spaces, for example "a==b", while the
            // logical ones get spaces, as in "a || b".
            switch (binaryExpr.getOperator().operatorType()) {
                case 556793872:
                    return leftStr + "==" + rightStr;
                case 556793888:
                    return leftStr + "!=" + rightStr;
                case 556793920:
                    return leftStr + ">" + rightStr;
                case 556793984:
                    return leftStr + ">=" + rightStr;
                case 556794112:
                    return leftStr + "<" + rightStr;
                case 556794368:
                    return leftStr + "<=" + rightStr;
                case -2125463548:
                    return leftStr + " || " + rightStr + "";
                case -2125463550:
                    return leftStr + " && " + rightStr + "";
                case 556793857:
                    return leftStr + " in" + "( " + rightStr + ")";
                case 556793858:
                    return leftStr + " notin" + "( " + rightStr + ")";
                case 556793860:
                    return leftStr + " like " + rightStr;
                case 556793864:
                    return leftStr + " notlike " + rightStr;
            }
        } else if (isTripleExp(expr.expressionType())) {
            ITripleTupleExpression tripleExpr = (ITripleTupleExpression) expr;
            String leftStrAll, leftStr, middleStr, rightStr;
            leftStr = Expression2String(tripleExpr.getExpression1());
            middleStr = Expression2String(tripleExpr.getExpression2());
            rightStr = Expression2String(tripleExpr.getExpression3());
            // Built before the switch so the negated form can wrap it. With operands x, 1 and 5
            // this gives "x between(1,5)".
            leftStrAll = leftStr + " between" + "(" + middleStr + "," + rightStr + ")";
            switch (tripleExpr.getOperator().operatorType()) {
                case 1093664769:
                    return leftStrAll;
                case 1093664770:
                    return "!" + "(" + leftStrAll + ")";
            }
            // Reached only for a triple operator code outside the two cases above.
            return "<triple not implemented>";
        }
        return "<unspported expression type>";
    }

    /**
     * Renders the join expression of a JRDBJoin as condition text. Quoting and qualification
     * settings come from the connection of the database found for currentCatalog.
     */
    public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String currentCatalog, String currentSchema) {

        IUnCheckedMultiExpression muitExpr = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        IUnCheckedExpression joinExp = (IUnCheckedExpression) join.getJoinExp();
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        // A top-level multi expression is wrapped in parentheses with its operator between items.
        // An empty item array yields "()". Any other expression is written without outer
        // parentheses.
        if (isMultiExp(joinExp.expressionType())) {
            muitExpr = (IUnCheckedMultiExpression) joinExp;
            String multiOp = muitExpr.getOperator().getOperationString();
            exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                createQueryInfoFormula(join, exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                        extrachars, extraNameChar);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            createQueryInfoFormula(join, joinExp, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
        }
        return buf.toString();
    }

    /**
     * Appends the text for one expression node to buf, recursing into operands. Expression types
     * outside the five branches append nothing.
     */
    private static void createQueryInfoFormula(JRDBJoin join, IUnCheckedExpression expr, JetUUniverse universe, StringBuffer buf,
            String currentCatalog, String currentSchema, int mode, String quoteChar, String extrachars, String extraNameChar) {
        IUnCheckedVariableExpression leftVarExpr = null;
        if (isVariableExp(expr.expressionType())) {
            if (isVariableExp(expr.expressionType())) {
                IUnCheckedVariableExpression varExpr = (IUnCheckedVariableExpression) expr;
                if (varExpr.isConstantValue()) {
                    buf.append(varExpr.getValue());
                } else {
                    buf.append(createReference(universe, currentCatalog, currentSchema, varExpr.getValue(), mode, quoteChar,
                            extrachars, extraNameChar));
                }
            }
        } else if (isSingleExp(expr.expressionType())) {
            // The test below is a substring match, so any operator text containing "not" in any
            // case, including a longer phrase, is written before the operand.
            String singleOp = expr.getOperator().getOperationString();
            IUnCheckedSingleExpression singleExpr = (IUnCheckedSingleExpression) expr;
            // negating operators are written before the operand, the others after it
            if (StringTools.indexOf4IngnoreCase(singleOp, "not") > -1) {
                buf.append(singleOp);
                buf.append(" ");
                createQueryInfoFormula(join, singleExpr.getExpression(), universe, buf, currentCatalog, currentSchema, mode,
                        quoteChar, extrachars, extraNameChar);
            } else {
                createQueryInfoFormula(join, singleExpr.getExpression(), universe, buf, currentCatalog, currentSchema, mode,
                        quoteChar, extrachars, extraNameChar);
                buf.append(" ");
                buf.append(singleOp);
            }
        } else if (isBinaryExp(expr.expressionType())) {
            String binaryOp = expr.getOperator().getOperationString();
            IUnCheckedBinaryExpression binaryExpr = (IUnCheckedBinaryExpression) expr;
            IUnCheckedExpression leftExpr = binaryExpr.getExpression1();
            IUnCheckedExpression rightExpr = binaryExpr.getExpression2();
            // The same join is passed down unchanged, so the "(+)" markers are added to every
            // binary node at any depth, not only the top one.
            createQueryInfoFormula(join, leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            // outer join marker for non-SQL92 join syntax
            if (join.isRightOuter() && !join.isSQL92()) {
                buf.append("(+)");
            }
            buf.append(" ");
            buf.append(binaryOp);
            buf.append(" ");
            createQueryInfoFormula(join, rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            if (join.isLeftOuter() && !join.isSQL92()) {
                buf.append("(+)");
            }
        } else if (isTripleExp(expr.expressionType())) {
            // Renders as "left op low and high", for example "x between 1 and 5".
            String singleOp = expr.getOperator().getOperationString();
            IUnCheckedTripleExpression tripleExpr = (IUnCheckedTripleExpression) expr;
            IUnCheckedExpression leftExpr = tripleExpr.getExpression1();
            IUnCheckedExpression rightExpr1 = tripleExpr.getExpression2();
            IUnCheckedExpression rightExpr2 = tripleExpr.getExpression3();
            createQueryInfoFormula(join, leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            buf.append(" ");
            buf.append(singleOp);
            buf.append(" ");
            createQueryInfoFormula(join, rightExpr1, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            buf.append(" and ");
            createQueryInfoFormula(join, rightExpr2, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
        } else if (isMultiExp(expr.expressionType())) {
            String multiOp = expr.getOperator().getOperationString();
            IUnCheckedMultiExpression muitExpr = (IUnCheckedMultiExpression) expr;
            multiOp = muitExpr.getOperator().getOperationString();
            IUnCheckedExpression[] exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                createQueryInfoFormula(join, exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");

        }
    }

    /**
     * Returns false for null and for any connection that is not a JetUJDBCConnection. Otherwise
     * the answer depends only on the connection URL.
     */
    public static boolean isMirevoObjProtocal(JetUConnection conn) {
        if (conn != null && conn instanceof JetUJDBCConnection) {
            return DbTools.isMirevoObjProtocal(((JetUJDBCConnection) conn).getURL());
        }
        return false;
    }

    /**
     * Renders a condition for a PsqlJoin, taking the outer, SQL92, left and right flags from the
     * join. Returns null when condition is null.
     */
    public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression condition, JetUUniverse universe, String currentCatalog,
            String currentSchema) {

        if (condition == null)
            return null;
        IUnCheckedMultiExpression muitCondition = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        if (isMultiExp(condition.expressionType())) {
            muitCondition = (IUnCheckedMultiExpression) condition;
            exprs = muitCondition.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                createQueryInfoReference(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(muitCondition.getOperator().getOperationString());
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            createQueryInfoReference(condition, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
        }
        return buf.toString();
    }

    /**
     * Renders a condition using explicit join flags. Returns null when condition, universe,
     * catalog or schema is null.
     */
    public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe, String currentCatalog,
            String currentSchema, boolean isOuterJoin, boolean isSql92, boolean isLeftOuterJoin, boolean isRightOuterJoin) {

        if (condition == null || universe == null || currentCatalog == null || currentSchema == null)
            return null;
        IUnCheckedMultiExpression muitCondition = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        if (isMultiExp(condition.expressionType())) {
            muitCondition = (IUnCheckedMultiExpression) condition;
            exprs = muitCondition.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                createQueryInfoReference(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(muitCondition.getOperator().getOperationString());
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            createQueryInfoReference(condition, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
        }
        return buf.toString();
    }

    /**
     * Appends the text for one node to buf. Only variable, binary and multi expressions produce
     * text here. Single and triple expressions append nothing.
     */
    private static void createQueryInfoReference(IUnCheckedExpression expr, JetUUniverse universe, StringBuffer buf,
            String currentCatalog, String currentSchema, int mode, String quoteChar, String extrachars, String extraNameChar,
            JetUConnection conn, boolean isOuterJoin, boolean isSql92, boolean isLeftOuterJoin, boolean isRightOuterJoin) {
        IUnCheckedVariableExpression leftVarExpr = null;
        if (isVariableExp(expr.expressionType())) {
            if (isVariableExp(expr.expressionType())) {
                IUnCheckedVariableExpression varExpr = (IUnCheckedVariableExpression) expr;
                if (varExpr.isConstantValue()) {
                    buf.append(varExpr.getValue());
                } else {
                    buf.append(createReference(universe, currentCatalog, currentSchema, varExpr.getValue(), mode, quoteChar,
                            extrachars, extraNameChar));
                }
            }
        } else if (isBinaryExp(expr.expressionType())) {
            // The operator text is chosen by PsqlJoin from the connection protocol and all four
            // join flags, so the same operator can render differently per join kind.
            String binaryOp = PsqlJoin.getOperatorString(expr.getOperator().getOperationString(), isMirevoObjProtocal(conn),
                    isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
            IUnCheckedBinaryExpression binaryExpr = (IUnCheckedBinaryExpression) expr;
            IUnCheckedExpression leftExpr = binaryExpr.getExpression1();
            IUnCheckedExpression rightExpr = binaryExpr.getExpression2();
            // When isOuterJoin and isSql92 are both true, this branch appends nothing for a binary
            // node. The flags reach every nested level unchanged, so the swap below applies at all
            // depths.
            if (isOuterJoin) {
                if (!isSql92) {
                    // a left outer join is written with its operands swapped
                    if (isLeftOuterJoin) {
                        createQueryInfoReference(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        createQueryInfoReference(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);

                    } else if (isRightOuterJoin) {
                        createQueryInfoReference(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        createQueryInfoReference(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                    } else {
                        createQueryInfoReference(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        createQueryInfoReference(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                    }
                }
            } else {
                createQueryInfoReference(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                buf.append(" ");
                buf.append(binaryOp);
                buf.append(" ");
                createQueryInfoReference(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
            }
        } else if (isMultiExp(expr.expressionType())) {
            IUnCheckedMultiExpression muitExpr = (IUnCheckedMultiExpression) expr;
            String multiOp = muitExpr.getOperator().getOperationString();
            IUnCheckedExpression[] exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                createQueryInfoReference(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");
        }
    }

    /**
     * Resolves a "table.column" value to a quoted, qualified column reference.
     * Mode 1 prefixes the owner, mode 2 prefixes the qualifier and the owner.
     */
    private static String createReference(JetUUniverse universe, String catalog, String schema, String value, int mode,
            String quoteChar, String sqlKeyWords, String extrachars) {
        // The value must contain a '.', otherwise substring throws
        // StringIndexOutOfBoundsException. The split is at the first dot, so for "T.T.COL" the
        // table is "T" and the column is "T.COL".
        String table = value.substring(0, value.indexOf('.'));
        String column = value.substring(value.indexOf('.') + 1);
        if (StringTools.isStartAndEndWithSpecialChar(table, '"')) {
            table = StringTools.removeChar4BeginAndEnd(table, '"');
        }
        if (StringTools.isStartAndEndWithSpecialChar(column, '"')) {
            column = StringTools.removeChar4BeginAndEnd(column, '"');
        }
        // The first lookup uses the whole column part, including any table prefix it carries.
        JetUResourceEntity r = universe.getResourceByName(catalog, schema, column);
        String reference = null;
        // Tested before JetUField, so an object of both types takes this branch.
        if (r instanceof JetUFldQueryField) {
            JetUFldQueryField qf = (JetUFldQueryField) r;
            // When a correlation name is set, the table alias is used and the qualified-name mode
            // is ignored.
            if (!StringTools.isEmptyStringWithTrim(qf.getCorrName())) {
                String tableAlias = DbTools.quotedWhenNeed(qf.getTableAlias(), extrachars, quoteChar, sqlKeyWords);
                String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                reference = tableAlias + "." + fieldName;
            } else {
                String tableName = DbTools.quotedWhenNeed(qf.getTable().getTableName(), extrachars, quoteChar, sqlKeyWords);
                String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                reference = tableName + "." + fieldName;
                // Owner and qualifier are prepended as returned, without passing through
                // quotedWhenNeed. An empty or blank one is skipped.
                if (mode == 1) {
                    String owner = qf.getTable().getOwner();
                    if (!StringTools.isEmptyStringWithTrim(owner)) {
                        reference = owner + "." + reference;
                    }
                } else if (mode == 2) {
                    // The owner is prepended first and the qualifier second, so qualifier "db",
                    // owner "dbo", table "T" and field "C" give "db.dbo.T.C".
                    String owner = qf.getTable().getOwner();
                    String qualifier = qf.getTable().getQualifier();
                    if (!StringTools.isEmptyStringWithTrim(owner)) {
                        reference = owner + "." + reference;
                    }
                    if (!StringTools.isEmptyStringWithTrim(qualifier)) {
                        reference = qualifier + "." + reference;
                    }
                }
            }
        } else if (r instanceof JetUField) {
            JetUField qf = (JetUField) r;
            String tableName;
            // For an alias table, the view name is used instead of the underlying table name.
            if (qf.getTable().isAlias()) {
                tableName = DbTools.quotedWhenNeed(((JetUTableView) qf.getTable()).name.get(), extrachars, quoteChar,
                        sqlKeyWords);
            } else {
                tableName = DbTools.quotedWhenNeed(qf.getTable().getTableName(), extrachars, quoteChar, sqlKeyWords);
            }
            String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
            reference = tableName + "." + fieldName;
            if (mode == 1) {
                String owner = qf.getTable().getOwner();
                if (!StringTools.isEmptyStringWithTrim(owner)) {
                    reference = owner + "." + reference;
                }
            } else if (mode == 2) {
                String owner = qf.getTable().getOwner();
                String qualifier = qf.getTable().getQualifier();
                if (!StringTools.isEmptyStringWithTrim(owner)) {
                    reference = owner + "." + reference;
                }
                if (!StringTools.isEmptyStringWithTrim(qualifier)) {
                    reference = qualifier + "." + reference;
                }
            }
        } else if (r == null) {
            // Handles a table part of the form "alias (name)". For value "E (EMP).E.NAME", the
            // table is "E (EMP)" and the column is "E.NAME". The alias is "E" and the lookup name
            // is "NAME".
            int leftIdx = table.lastIndexOf(" (");
            int rightIdx = table.lastIndexOf(")");

            if (!(leftIdx == -1 || rightIdx == -1)) {
                String aliasName = table.substring(0, leftIdx);
                // Assumes the column part starts with the alias plus one separator character. A
                // shorter column part makes substring throw.
                String colName = column.substring(aliasName.length() + 1);
                JetUResourceEntity re = universe.getResourceByName(catalog, schema, colName);
                if (re instanceof JetUField) {
                    JetUField qf = (JetUField) re;
                    String tableName = DbTools.quotedWhenNeed(aliasName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re instanceof JetUQueryField) {
                    JetUQueryField qf = (JetUQueryField) re;
                    String tableName = DbTools.quotedWhenNeed(aliasName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re == null) {
                    return value;
                } else
                    throw new IllegalArgumentException("can not found column name [" + colName + ":" + re.getClass().getName()
                            + "]");
            } else {
                // Without an "alias (name)" form, the table part itself is the prefix stripped
                // from the column part. For "T.T.COL" the lookup name is "COL".
                String tableName = table;
                String colName = null;
                // A column part too short to hold the prefix leaves colName null, so no lookup is
                // made and the value is returned unchanged.
                if (column.length() >= table.length() + 1) {
                    colName = column.substring(table.length() + 1);
                }
                JetUResourceEntity re = colName == null ? null : universe.getResourceByName(catalog, schema, colName);
                if (re instanceof JetUField) {
                    JetUField qf = (JetUField) re;
                    tableName = DbTools.quotedWhenNeed(tableName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re instanceof JetUQueryField) {
                    JetUQueryField qf = (JetUQueryField) re;
                    tableName = DbTools.quotedWhenNeed(tableName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;

                } else if (re == null) {
                    return value;
                } else
                    throw new IllegalArgumentException("can not found column name [" + colName + ":" + re.getClass().getName()
                            + "]");
            }
        }
        return reference;
    }

}
