package jet.report.conditionalFormatting;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.universe.JetUUniverse;

/**
 * Writes a condition expression as a report formula, so a conditional format can be computed
 * for each record: fields, formulas and parameters as @name (@"name" when the name is not a
 * plain word), text constants in double quotes, numbers and booleans as they are, and the
 * formula language's operators (==, !=, &lt;, &gt;=, &amp;&amp;, ||, !, in [..], IsNull).
 */
public class IExpressionToFormulaTool {

    private static final int IS_NULL = 288358401, NOT_NULL = 288358402, NOT = 290455553, EQ = 556793872,
            NE = 556793888, GT = 556793920, GE = 556793984, LT = 556794112, LE = 556794368, OR = -2125463548,
            AND = -2125463550, IN = 556793857, NOT_IN = 556793858, BETWEEN = 1093664769,
            NOT_BETWEEN = 1093664770;

    /**
     * The formula text of exp. The names in exp are written as they stand: a caller whose data
     * set is a business view (fieldletType 2, blName its name) qualifies them first. The universe,
     * data source, query and fieldlet name the context the formula is computed in. Throws
     * ConditionException for an operator the formula language has no form of (like) and for
     * a null constant (a null test is written with isnull).
     */
    public static String Expression2String(IExpression exp, JetUUniverse universe, String dataSourceName,
            String queryName, ConditionalFormatable fieldlet, int fieldletType, String blName)
            throws ConditionException {
        return toFormula(exp);
    }

    private static String toFormula(IExpression exp) throws ConditionException {
        if (exp instanceof IVariableList) {
            IVariableList list = (IVariableList) exp;
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0; i < list.size(); i++)
                sb.append(i == 0 ? "" : ", ").append(toFormula(list.getVariableExp(i)));
            return sb.append(']').toString();
        }
        if (exp instanceof IConstant)
            return constant((IConstant) exp);
        if (exp instanceof IVariableExpression)
            return name(exp.getName());
        int op = exp instanceof ITupleExpression ? ((ITupleExpression) exp).getOperator().operatorType() : 0;
        if (exp instanceof IMulti) {
            IExpression[] parts = ((IMulti) exp).getExpressions();
            StringBuffer sb = new StringBuffer("(");
            for (int i = 0; i < parts.length; i++)
                sb.append(i == 0 ? "" : op == OR ? " || " : " && ").append(toFormula(parts[i]));
            return sb.append(')').toString();
        }
        if (exp instanceof ISingleBooleanExpression) {
            String e = toFormula(((ISingleBooleanExpression) exp).getExpression());
            switch (op) {
            case IS_NULL:
                return "IsNull(" + e + ")";
            case NOT_NULL:
                return "!IsNull(" + e + ")";
            case NOT:
                return "!(" + e + ")";
            }
        } else if (exp instanceof IBinaryBooleanExpression) {
            IBinaryBooleanExpression b = (IBinaryBooleanExpression) exp;
            String l = toFormula(b.getExpression1()), r = toFormula(b.getExpression2());
            switch (op) {
            case EQ:
                return l + " == " + r;
            case NE:
                return l + " != " + r;
            case GT:
                return l + " > " + r;
            case GE:
                return l + " >= " + r;
            case LT:
                return l + " < " + r;
            case LE:
                return l + " <= " + r;
            case AND:
                return "(" + l + " && " + r + ")";
            case OR:
                return "(" + l + " || " + r + ")";
            case IN:
                return l + " in " + list(r);
            case NOT_IN:
                return "!(" + l + " in " + list(r) + ")";
            }
        } else if (exp instanceof ITripleTupleExpression) {
            ITripleTupleExpression t = (ITripleTupleExpression) exp;
            String v = toFormula(t.getExpression1());
            String range = "(" + v + " >= " + toFormula(t.getExpression2()) + " && " + v + " <= "
                    + toFormula(t.getExpression3()) + ")";
            if (op == BETWEEN)
                return range;
            if (op == NOT_BETWEEN)
                return "!" + range;
        }
        throw new ConditionException("no formula form for " + exp.toExpString());
    }

    /** The right side of in: a list as it is, one value as a list of one. */
    private static String list(String s) {
        return s.startsWith("[") ? s : "[" + s + "]";
    }

    private static String constant(IConstant c) throws ConditionException {
        String v = c.getValue();
        if (v == null || c.isNull())
            throw new ConditionException("no formula form for a null constant");
        if (Types.isNumeric(c.getDataType()) || Types.isBoolean(c.getDataType()))
            return v;
        return '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String name(String n) {
        boolean word = n.length() > 0 && !Character.isDigit(n.charAt(0));
        for (int i = 0; word && i < n.length(); i++)
            word = Character.isLetterOrDigit(n.charAt(i)) || n.charAt(i) == '_';
        return word ? "@" + n : "@\"" + n + "\"";
    }
}
