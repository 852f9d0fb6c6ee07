/*
 * Translates a report formula's source text into Java statements and, in the same pass, into a
 * syntax tree and a SQL-style condition tree. parse() runs a table-driven parser: it pulls tokens
 * from a lex instance, shifts or reduces according to the static tables, and runs a numbered
 * semantic action on each reduction. The actions ask the FormulatoJava generator for code
 * fragments and append them to whichever Vector currentCode points at. They build syntaxtree nodes
 * only while no error has been recorded, and they note referenced fields, formulas, parameters,
 * measures, globals and aggregations in a FormulaInfo. On acceptance the generator assembles the
 * method and the FormulaInfo is stored on the JetRptFormula; recorded errors or warnings are
 * raised as FormulaSyntaxErrorException.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.BreakStatement;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ContinueStatement;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.EmptyStatement;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.Range;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.SumFunction;
import jet.formula.syntaxtree.Symbol;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;
import jet.formula.util.UDFInfoCollector;
import jet.log.JRLogger;

/**
 *  一个语法分析器，将公式表达式转化为相应的可执行的java代码
 */
public class formula {

	// log
	private static JRLogger logger = JRLogger.getLogger(formula.class.getName());

	/**
	 *  哈希表组，其中存放所有函数表
	 */
	public static Hashtable functions1 = null; // 通过类Functions来注册
	/**
	 * Filled from SumaryFuncs. Case 155 searches it only after the lookup in functions1 has failed
	 * and the first argument has attribute 2 or 6.
	 */
	public static Hashtable functions2 = null; // 通过类SumaryFuncs来注册，分组汇总函数
	static {
		// registerFunctions catches its own exceptions and returns null, so a failed registration
		// normally shows up as a null table rather than in this handler.
		try {
			functions1 = registerFunctions(Functions.class);
			functions2 = registerFunctions(SumaryFuncs.class);
		} catch (Exception ex) {
			logger.debug(ex);
		}
	}
	/**
	 *  哈希表，其中的信息结构是：(外部类别名, 函数表)
	 */
	static Hashtable colTable = new Hashtable(10);

	/**
	 * Alias of the imported class whose function is being called; the empty string means a
	 * built-in lookup. Case 154 sets it, case 156 saves and clears it around a call's arguments,
	 * case 155 restores it from savedStacks and case 133 clears it again.
	 */
	private String udfName = ""; // 当前引用的外部类别名
	/**
	 * Supplied by the caller. The constructor sets its formula name, and nested getFormulaInfo
	 * calls that receive this generator make the restoreFormulaName calls in cases 153, 155 and
	 * 160 necessary.
	 */
	private FormulatoJava generator;
	private lex lexer = new lex();
	private JetRptFormula rptFormula;
	private String formulaName;
	/**
	 * Collects everything learned during the parse; it is attached to rptFormula only on the
	 * accepting path.
	 */
	private FormulaInfo formulaResult = new FormulaInfo();
	/**
	 * Receives one entry per report() call, prefixed with the formula name and the lexer's line
	 * and column; its text goes into every FormulaSyntaxErrorException thrown by parse.
	 */
	private StringBuffer errorLog = new StringBuffer(1024);
	/**
	 * Set only by level-0 reports. While it is false each reduction builds its syntax-tree node;
	 * once it is true nodes stay null and acceptance throws instead of storing results.
	 */
	private boolean hasError = false;
	/**
	 * Holds the symbols the next emitStatement call works with; many actions clear it after
	 * consuming a value. Cases 129, 134 and 156 replace it with a fresh Stack and save the old one
	 * on savedStacks.
	 */
	private Stack symStack = new Stack();
	/**
	 * LIFO store for outer symStack instances and for the udfName strings pushed by case 156. Each
	 * push is undone by the matching closing rule (131, 135 or 155) in reverse order, so pops must
	 * mirror pushes exactly.
	 */
	private Stack savedStacks = new Stack();

	/**
	 *  本地语句生成的代码
	 */
	private Vector localCode = new Vector();

	/**
	 *  全局变量声明生成的代码
	 */
	private Vector globalCode = new Vector();

	/**
	 *  当前写入代码的目标，初始为localCode
	 */
	private Vector currentCode = localCode;

	/**
	 *  各数据类型的临时变量个数
	 */
	public int[] tmpcnt = new int[32];

	/**
	 *  变量、字段及外部类的符号表
	 */
	private VarRegisterTable varTable;

	/**
	 *  用于构造条件表达式树(SqlwNode)的栈
	 */
	private Stack sqlwStack = new Stack();

	/**
	 *  公式是否仍可转换为SqlwNode条件树
	 */
	private boolean sqlwConvertible = true;

	private int rangeToCount = 1;

	/**
	 * Value of the select expression, saved by case 33; each case label value in cases 40 and 41
	 * is compared against it.
	 */
	private SymbolInfo selector = null;
	/**
	 * Label of the last case whose statement failed checkCaseStatement. While caseFailed is true
	 * the next label's comparison is joined with it through generator.logical mode 1.
	 */
	private SymbolInfo failedCaseLabel = null;
	private boolean caseFailed = false;
	/**
	 * Tells the generator whether a case block is currently open in the emitted code. It is passed
	 * to buildCaseStatement and endCaseStatement and cleared when the select statement ends.
	 */
	private boolean caseOpened = false;
	/**
	 * Loop nesting depth, raised when a loop opens (cases 18, 19, 26, 28) and lowered when it
	 * closes; checkBreakStatement and checkContinueStatement receive it.
	 */
	private int loopDepth = 0;
	/**
	 * FormulatoJava range constant set by the most recent sub-range rule (cases 138 to 145); case
	 * 128 reads it when the subscript is a range.
	 */
	private int rangeKind = 0;

	/**
	 *  nodeStack[] 用于存放语法树节点的栈
	 */
	private Symbol[] nodeStack = new Symbol[stackSize];

	/**
	 *  引用的字段、公式、参数或度量对应的语法树节点，(名称, SpecialVariable)
	 */
	private Hashtable specialVarTable = new Hashtable();

	/**
	 *  当前归约产生的语法树节点
	 */
	private Symbol yynode = null;

	/**
	 * Read in the constructor to decide whether the global declaration keywords stay available to
	 * the lexer.
	 */
	private ParserOption parserOption;

	/**
	 * 用于检查UDF原型是否已登记
	 */
	private UDFInfoCollector udfInfoCollector = new UDFInfoCollector();

	/**
	 * 收集的错误信息 (FormulaError)
	 */
	private Vector errorList = new Vector();

	// Parser specific identifiers

	static short TOKEN_257 = 257;
	static short TOKEN_258 = 258;
	static short TOKEN_259 = 259;
	static short TOKEN_260 = 260;
	static short TOKEN_261 = 261;
	static short TOKEN_262 = 262;
	static short TOKEN_263 = 263;
	static short TOKEN_264 = 264;
	static short TOKEN_265 = 265;
	static short TOKEN_266 = 266;
	static short TOKEN_267 = 267;
	static short TOKEN_268 = 268;
	static short TOKEN_269 = 269;
	static short TOKEN_270 = 270;
	static short TOKEN_271 = 271;
	static short TOKEN_272 = 272;
	static short TOKEN_273 = 273;
	static short TOKEN_274 = 274;
	static short TOKEN_275 = 275;
	static short TOKEN_276 = 276;
	static short TOKEN_277 = 277;
	static short TOKEN_278 = 278;
	static short TOKEN_279 = 279;
	static short TOKEN_280 = 280;
	static short TOKEN_281 = 281;
	static short TOKEN_282 = 282;
	static short TOKEN_283 = 283;
	static short TOKEN_284 = 284;
	static short TOKEN_285 = 285;
	static short TOKEN_286 = 286;
	static short TOKEN_287 = 287;
	static short TOKEN_288 = 288;
	static short TOKEN_289 = 289;
	static short TOKEN_290 = 290;
	static short TOKEN_291 = 291;
	static short TOKEN_292 = 292;
	static short TOKEN_293 = 293;
	static short TOKEN_294 = 294;
	static short TOKEN_295 = 295;
	static short TOKEN_296 = 296;
	static short TOKEN_297 = 297;
	static short TOKEN_298 = 298;
	static short TOKEN_299 = 299;
	static short TOKEN_300 = 300;
	static short TOKEN_301 = 301;
	static short TOKEN_302 = 302;
	static short TOKEN_303 = 303;
	static short TOKEN_304 = 304;
	static short TOKEN_305 = 305;
	static short TOKEN_306 = 306;
	static short TOKEN_307 = 307;
	static short TOKEN_308 = 308;
	static short TOKEN_256 = 256;
	static short CONST_166 = 166;
	/**
	 * Upper bound checked before actionTable is indexed, both in the shift step and in the goto
	 * step.
	 */
	static short actionTableSize = 666;
	/**
	 * Size of the state, value and node stacks, so the parse depth cannot exceed this many
	 * entries.
	 */
	static short stackSize = 200;
	/**
	 * A stateBaseTable entry equal to this value is not greater than it, so such a state reduces
	 * without fetching a token.
	 */
	static short shiftLimit = -1000;

	// Parser tables

	short[] exceptionTable = {-1, 0, 0, 42, 59, 42, -2, 46, -1, 1, 0, -1, -2, 0, -1, 23, 59, 42, 125, 42, -2, 46, -1,
			53, 46, 154, 40, 156, -2, 153, -1, 55, 0, 42, 59, 42, -2, 46, -1, 87, 0, 42, 273, 42, 286, 42, 287, 42, 59,
			42, 125, 42, -2, 46, -1, 156, 59, 42, 125, 42, -2, 46, -1, 206, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42,
			125, 42, -2, 46, -1, 243, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46, -1, 255, 286, 42, 287,
			42, 125, 42, -2, 46, -1, 264, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46};
	/**
	 * Packed transition table shared by shifts and gotos. An entry counts only when checkTable at
	 * the target state equals the lookahead token (shift) or the negated left-hand nonterminal
	 * (goto).
	 */
	short[] actionTable = {37, 263, 19, 40, 249, 182, 178, 36, 120, 208, 39, 265, 38, 256, 257, 172, 123, 87, 244,
			180, 95, 234, 226, 154, 170, 89, 56, 254, 113, 119, 233, 54, 4, 238, 273, 239, 156, 213, 183, 96, 105, 106,
			107, 108, 73, 247, 121, 41, 85, 71, 69, 261, 70, 109, 72, 45, 276, 237, 44, 192, 93, 92, 55, 42, 270, 177,
			111, 78, 209, 79, 275, 210, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141,
			143, 258, 23, 245, 236, 264, 248, 194, 166, 165, 85, 75, 73, 74, 155, 164, 207, 71, 69, 163, 70, 162, 72,
			161, 160, 168, 159, 171, 114, 173, 125, 176, 116, 151, 73, 78, 112, 79, 205, 71, 69, 94, 70, 88, 72, 118,
			58, 59, 60, 61, 62, 63, 64, 65, 67, 68, 152, 78, 66, 79, 188, 189, 190, 191, 153, 117, 85, 75, 175, 74, 157,
			169, 52, 240, 195, 196, 197, 198, 199, 200, 201, 202, 203, 225, 256, 257, 224, 144, 85, 75, 167, 74, 46,
			223, 204, 110, 142, 43, 90, 215, 216, 217, 218, 243, 228, 86, 20, 221, 37, 181, 262, 40, 272, 246, 235, 36,
			214, 30, 39, 211, 38, 37, 232, 212, 40, 231, 179, 124, 36, 57, 18, 39, 268, 38, 255, 16, 53, 220, 253, 54,
			222, 241, 242, 115, 206, 25, 24, 29, 3, 230, 47, 250, 54, 22, 219, 150, 15, 26, 17, 14, 21, 49, 48, 27, 28,
			227, 44, 13, 12, 11, 10, 269, 91, 271, 33, 34, 35, 31, 32, 44, 9, 8, 251, 7, 6, 50, 51, 277, 260, 5, 2, 278,
			73, 266, 184, 84, 158, 71, 69, 1, 70, 0, 72, 0, 122, 252, 73, 185, 186, 187, 0, 71, 69, 153, 70, 78, 72, 79,
			0, 80, 81, 82, 83, 76, 77, 0, 0, 73, 0, 78, 0, 79, 71, 69, 73, 70, 149, 72, 73, 71, 69, 0, 70, 71, 72, 0,
			85, 75, 72, 74, 78, 84, 79, 0, 0, 0, 0, 78, 0, 79, 85, 75, 73, 74, 174, 0, 0, 71, 69, 0, 70, 0, 72, 84, 0,
			80, 81, 82, 83, 76, 77, 85, 75, 0, 74, 78, 0, 79, 85, 75, 0, 74, 85, 75, 0, 74, 0, 80, 81, 82, 83, 76, 77,
			0, 0, 193, 0, 0, 0, 0, 0, 37, 0, 0, 40, 0, 85, 75, 36, 74, 0, 39, 0, 38, 0, 0, 0, 0, 0, 0, 0, 0, 53, 98, 99,
			97, 100, 0, 101, 102, 103, 104, 54, 73, 0, 53, 0, 0, 71, 69, 0, 70, 0, 72, 0, 229, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 44, 33, 34, 35, 31, 32, 0, 0, 0, 0, 145, 146, 147, 148, 33, 34, 35, 31, 32, 0, 0, 0, 0, 259,
			0, 0, 0, 0, 85, 75, 0, 74, 0, 0, 0, 267, 0, 0, 0, 0, 0, 0, 0, 0, 274, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81, 82, 83, 76,
			77, 0, 0, 0, 0, 0, 84, 0, 0, 80, 81, 82, 83, 76, 77, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81,
			82, 83, 76, 0, 0, 80, 81, 82, 83, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			80, 81, 82, 83, 0, 0, 0, 0, 0, 0, 53, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, 34, 35, 31, 32};
	/**
	 * Per-state offset that is added to the lookahead token to index actionTable; an entry equal
	 * to shiftLimit marks a state that never shifts.
	 */
	short[] stateBaseTable = {-33, -1000, 3, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, -1000, -231, -124, 257, -256, 91, 366, -33, -1000, -1000, 2, 1, 89, -1000, -248, -1000, -1000,
			-1000, -1000, -1000, 163, 366, 366, 366, 366, -1000, -8, -1000, -1000, -1000, 20, 84, 76, -1000, -1000,
			-1000, 80, -1000, -249, -33, -264, 78, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 176, -1000, -33,
			-234, 257, -23, -1000, -1000, -1000, -234, -1000, 243, 73, 71, 70, 68, 66, 62, 56, 55, -43, -43, -43, -43,
			-1000, 366, -233, 366, -267, 366, -33, 366, -1000, 19, -1000, -1000, -1000, -1000, -289, -72, -293, 289,
			289, -43, -43, -43, -43, -43, 313, 278, 394, 394, 394, 394, 394, 394, 285, -55, 7, -1000, 366, 366, 366,
			366, -1000, 0, -1000, -1000, -8, -1000, -1000, -33, 54, -1000, 366, 366, 366, 366, 366, 366, 366, 366, 366,
			257, -1000, -1000, 85, -1000, 63, -274, 27, 257, -249, -1000, -1000, -56, -1000, -1000, -1000, 366, 366,
			366, 366, 257, 257, 257, 257, 366, -1000, -1000, -43, -43, -43, -43, -43, -43, -43, -43, 257, -22, -1000,
			-33, -1000, 76, -1000, 366, -1000, -236, -1000, 48, 257, 257, 257, 257, -2, -1000, 257, -90, -58, -1000,
			-1000, 366, 366, -254, -1000, -1000, 257, 47, -1000, -46, 53, -294, -234, -273, -1000, 45, 257, 257, -33,
			-1000, -236, -10, -297, -1000, -1000, 52, -1000, -1000, -114, -1000, -33, 366, 6, 366, -1000, -1000, -1000,
			-59, -1000, -33, -1000, -1000, -1000, 12, 257, -1000, 257, 366, -1000, -1000, -1000, 366, 257, 257};
	/**
	 * Per-nonterminal offset into actionTable for gotos. The entry at the bare offset is the
	 * fallback goto state when the check fails.
	 */
	short[] gotoBaseTable = {0, 287, 278, 236, 32, 277, 272, 271, 269, 268, 258, 257, 256, 255, 247, 244, 243, 242,
			239, 55, 2, 234, 233, 28, 232, 231, 63, 228, 226, 27, 222, 220, 218, 217, 215, 214, 211, 210, 205, 204, 202,
			30, 201, 200, 198, 194, 193, 192, 191, 186, 47, 185, 184, 183, 182, 181, 180, 178, 175, 174, 171, 161, 160,
			156, 153, 133, 29};
	/**
	 * Left-hand nonterminal of each rule, indexed by rule number; it selects the goto base after a
	 * reduction.
	 */
	short[] ruleLhsTable = {0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 9, 16, 16, 17, 17, 18, 18, 12,
			12, 24, 21, 25, 22, 23, 13, 14, 27, 15, 28, 28, 29, 30, 30, 31, 31, 4, 5, 36, 6, 32, 32, 32, 38, 38, 33, 33,
			33, 33, 33, 33, 33, 33, 33, 33, 33, 34, 39, 34, 40, 40, 35, 35, 35, 37, 37, 41, 43, 41, 42, 42, 44, 44, 7,
			8, 47, 45, 48, 48, 46, 46, 10, 11, 49, 49, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
			20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 53, 54, 20, 20, 20,
			57, 19, 52, 52, 58, 58, 58, 58, 58, 58, 58, 58, 55, 55, 59, 59, 61, 61, 60, 26, 56, 50, 62, 63, 63, 63, 51,
			64, 65, 65, 66, 66};
	/**
	 * Number of right-hand symbols of each rule, popped after the rule's action. Zero-length rules
	 * are mid-rule actions that see the symbols already on the stack at stkptr and below.
	 */
	short[] ruleLengthTable = {0, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 9, 1, 1, 1, 1, 1, 1, 1, 1, 0, 5, 0, 5, 3,
			2, 2, 0, 8, 2, 1, 2, 3, 2, 1, 3, 0, 4, 0, 6, 0, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 5, 0, 2,
			0, 2, 1, 1, 3, 2, 0, 5, 0, 3, 0, 1, 1, 2, 0, 7, 0, 1, 0, 2, 2, 3, 1, 3, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3,
			3, 3, 3, 2, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 4, 0, 0, 6, 1, 3, 0, 4, 1, 1, 3,
			3, 3, 3, 2, 2, 2, 2, 1, 1, 0, 2, 1, 3, 2, 1, 1, 4, 1, 0, 1, 3, 2, 1, 3, 1, 1, 1};
	/**
	 * Indexed by target state: the token that must be the lookahead to shift into it, or the
	 * negated nonterminal whose goto leads to it. It validates every actionTable hit.
	 */
	short[] checkTable = {-1000, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, 256, 279, -32, -20, -45,
			281, 274, 123, -21, -22, 278, 284, 285, 268, -38, 298, 299, 295, 296, 297, 40, 33, 45, 43, 36, -50, -26,
			-51, 91, -19, -56, 271, 283, 282, 306, 307, -62, 257, 64, 59, 257, -33, 258, 259, 260, 261, 262, 263, 264,
			265, 270, 266, 267, 43, 45, 42, 47, 37, 94, 92, 304, 305, 60, 62, 300, 301, 302, 303, 276, 91, -46, 273, 40,
			-20, -49, -3, 59, 59, 40, 268, -20, 260, 258, 259, 261, 263, 264, 265, 266, -20, -20, -20, -20, 61, -53, 46,
			40, -23, 40, -25, 40, -64, -65, -66, 257, 295, -3, 280, -34, 40, -20, -20, -20, -20, -20, -20, -20, -20,
			-20, -20, -20, -20, -20, -20, -20, -20, -52, -20, -58, 291, 292, 293, 294, -3, -16, -4, -19, -26, 257, 125,
			59, -26, 41, 41, 41, 41, 41, 41, 41, 41, 41, -57, -20, -50, 257, -20, 282, -20, -3, -63, -20, 46, 295, -35,
			91, 269, 298, 93, 275, 288, 289, 290, -20, -20, -20, -20, 59, -3, 41, -20, -20, -20, -20, -20, -20, -20,
			-20, -20, -54, 41, -24, 41, 283, 41, 44, -66, -36, 93, -39, -20, -20, -20, -20, -17, -4, -20, -27, -55, -59,
			-60, 44, 275, -47, -3, -23, -20, -37, -41, 257, -40, 44, 59, 123, 93, -61, -20, -20, -48, 272, 44, -42, 91,
			41, 298, -18, -4, -19, -28, -29, -30, 286, 287, 44, -3, -41, 61, -44, 298, 41, 125, -29, -3, -31, -20, 58,
			-20, -43, 93, -3, 58, 44, -20, -20};
	/**
	 * Rule reduced in each state when no shift applies. -2 defers the choice to exceptionTable
	 * keyed by the lookahead, and 0 starts error recovery.
	 */
	short[] defaultTable = {-2, -2, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 0, 79, 85, 0, 0, -2, 24, 25, 0, 0,
			0, 47, 0, 91, 92, 93, 94, 95, 0, 0, 0, 0, 0, 125, 126, 127, 129, 132, 0, 0, 0, 28, 49, 50, 0, -2, 0, -2, 0,
			62, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, -2,
			42, 87, 0, 89, 31, 32, 0, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 106, 114, 115, 116, 134, 0, 0, 0, 0, 0, 46, 157,
			160, 161, 163, 164, 165, 3, 0, 67, 0, 97, 98, 99, 100, 101, 102, 103, 104, 105, 107, 108, 109, 110, 111,
			112, 113, 0, 136, 137, 0, 0, 0, 0, 86, 0, 18, 19, 0, 153, 88, -2, 0, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0, 130,
			133, 156, 0, 26, 0, 0, 0, 158, 0, 43, 44, 0, 69, 63, 128, 0, 0, 0, 0, 142, 143, 144, 145, 42, 90, 33, 117,
			118, 119, 120, 121, 122, 123, 124, 135, 148, 81, -2, 30, 0, 155, 0, 162, 0, 68, 65, 138, 139, 140, 141, 0,
			20, 21, 0, 0, 146, 147, 0, 0, 83, 27, 29, 159, 45, 70, 75, 0, 0, 42, 0, 131, 149, 150, 152, -2, 84, 0, 72,
			77, 64, 66, 0, 22, 23, 0, 36, -2, 0, 0, 0, 82, 71, 73, 0, 78, -2, 34, 35, 37, 0, 40, 39, 151, 0, 76, 17, 38,
			0, 74, 41};

	/**
	 *  Construct a parser
	 *
	 * @param  jetFormula    公式
	 * @param  gen FormulatoJava 实例，将表达式转换为可执行的代码
	 */
	public formula(JetRptFormula jetFormula, FormulatoJava gen) {
		generator = gen;
		rptFormula = jetFormula;
		// The uppercased name keys global variables and error messages, and it is compared with
		// the declaring formula of every referenced global.
		formulaName = jetFormula.getName().toUpperCase();
		varTable = new VarRegisterTable(jetFormula.getGVarTable());
		parserOption = jetFormula.getFormulaContainer().getParserOption();
		// When the container's parser option disables global support, tokens 268, 306 and 307 are
		// passed to addUnPublishedKeyWord on this parser's lexer.
		if (!parserOption.isSupportGlobal()) {
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_268));
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_306));
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_307));
		}
		gen.setFormulaName(formulaName);
	}

	/**
	 *  Registers functions. 通过class注册可执行的函数:
	 *  返回值与所有参数都是DbValue类型的方法以 "方法名大写+参数个数" 为键登记，
	 *  同键的多个方法(重载)存放在Vector中
	 *
	 *  @param c  The functions class
	 *
	 *  @return   注册完成后的所有函数列表
	 */
	public final static Hashtable registerFunctions(Class c) {
		//从类的元信息中获取方法的信息
		try {
			// getMethods returns public methods, inherited ones included; the declaring-class test
			// drops those that come from Object.
			Method[] methods = c.getMethods();
			Hashtable table = new Hashtable();

			Object[] info = null;
			Vector v = null;
			String name = null;

			for (int i = 0; i < methods.length; ++i) {
				if (methods[i].getDeclaringClass() != Object.class) { //不是Object本身的方法
					Method method = methods[i];
					Class[] paraclasses = method.getParameterTypes(); //获取方法的参数类型信息
					Class retClass = method.getReturnType(); //获取方法的返回值信息

					if (DbValue.class.isAssignableFrom(retClass)) { //返回值必须是DbValue类型
						// Layout read by findFunction and case 155: [0] return data type, [1] Java
						// method name, [2..] one data type per parameter.
						info = new Object[paraclasses.length + 2]; //用于注册的函数信息，维数为原函数参数个数+2
						info[0] = new Integer(DataTypeDef.ClassToDataType(retClass)); //返回值的数据类型
						info[1] = method.getName(); //获取Java方法名称信息
						boolean unsupported = false;
						// A single parameter that is not a DbValue excludes the whole method, even
						// if its return type qualifies.
						for (int j = 0; j < paraclasses.length; ++j) { //获取方法的所有参数的类型信息
							if (DbValue.class.isAssignableFrom(paraclasses[j])) {
								info[j + 2] = new Integer(DataTypeDef.ClassToDataType(paraclasses[j])); //参数的数据类型
							} else {
								unsupported = true;
								break;
							}
						}
						if (!unsupported) {
							// The key is the uppercased name plus the parameter count, so abs with
							// one argument is stored under ABS1 and a two-argument overload under
							// ABS2.
							name = method.getName().toUpperCase() + paraclasses.length;
							Object f = table.get(name);
							// The first method under a key is stored bare as Object[]. A second
							// one turns the entry into a Vector holding both, and later ones are
							// appended, so readers must test for Vector.
							if (f == null) {
								table.put(name, info);
							} else if (f instanceof Vector) {
								((Vector) f).addElement(info);
							} else { //实现同名方法的过载
								v = new Vector(6);
								v.addElement(f);
								v.addElement(info);
								table.put(name, v);
							}
						}
					}
				}
			}
			return table;
		} catch (Exception ex) {
			// Any reflection failure discards the partial table and yields null.
			logger.debug(ex);
			return null;
		}
	}

	/**
	 *  在函数列表funcs中，按给定的参数类型查出一个可执行的函数，优先返回参数类型完全相同的函数
	 */
	static Object[] findFunction(String fname, int[] paraDataTypes, Hashtable funcs) throws
	Exception {
		// Only overloads with exactly the argument count are found, because the count is part of
		// the key; no entry at all throws FML_19.
		Object f = funcs.get(fname.toUpperCase() + paraDataTypes.length);
		if (f == null) {
			throw new Exception(JResource.getMessage("FML_19",
					new Object[] {fname, fname}));
		}
		// The first pass keeps every overload whose parameters accept each argument type under
		// DataTypeDef.isAssignableFrom. The second pass returns the first kept overload whose
		// types match exactly, otherwise the first kept one. Example: for arguments (A, A), with
		// overloads (B, B) and (A, A) that both accept them, the result is (A, A).
		if (f instanceof Vector) {
			Vector v = (Vector) f;
			int cnt = v.size();
			Vector v2 = new Vector(6);
			Object[] curf;
			for (int s = 0; s < cnt; ++s) {
				curf = (Object[]) v.elementAt(s);
				boolean fit = true;
				for (int i = 0; i < paraDataTypes.length; ++i) {
					if (!DataTypeDef.isAssignableFrom(((Integer) curf[i + 2]).intValue(), paraDataTypes[i])) {
						fit = false;
						break;
					}
				}
				if (fit) {
					v2.addElement(curf);
				}
			}
			if (v2.size() > 0) {
				int cnt2 = v2.size();
				for (int s2 = 0; s2 < cnt2; ++s2) {
					curf = (Object[]) v2.elementAt(s2);
					boolean fit = true;
					int i = 0;
					while (i < paraDataTypes.length && fit) {
						fit = fit && ((Integer) curf[i + 2]).intValue() == paraDataTypes[i];
						++i;
					}
					if (fit) {
						return (Object[]) v2.elementAt(s2);
					}
				}
				return (Object[]) v2.elementAt(0);
			} else {
				// With no acceptable overload, the message lists the argument types after FML_20,
				// separated by commas and closed with a parenthesis and quote.
				String s2 = JResource.getMessage("FML_20",
						fname);
				for (int i = 0; i < paraDataTypes.length; ++i) {
					s2 += DataTypeDef.toString(paraDataTypes[i]);
					if (i < paraDataTypes.length - 1) {
						s2 += " , ";
					}
				}
				s2 += " )'\n";
				throw new Exception(s2);
			}
		} else {
			// For a single registration every mismatching parameter adds its own FML_21 text with
			// its 1-based position, so one exception names all the bad arguments.
			Object[] curf = (Object[]) f;
			boolean fit = true;
			String s = "";
			for (int i = 0; i < paraDataTypes.length; ++i) {
				if (!DataTypeDef.isAssignableFrom(((Integer) curf[i + 2]).intValue(), paraDataTypes[i])) {
					fit = false;
					s += JResource.getMessage("FML_21",
							new Object[] {
							new Integer(i + 1), fname});
				}
			}
			if (fit) {
				return curf;
			} else {
				throw new Exception(s);
			}
		}
	}

	/**
	 *  产生新的临时符号
	 */
	private final SymbolInfo newTempSymbol(int dataType, int precise, int scale) {
		// The slot index comes from the per-type counter, so the first three temporaries of one
		// type get indexes 0, 1 and 2. dataType must be below 32, the size of tmpcnt. The setHost
		// calls in cases 155 and 160 draw from the same counters.
		SymbolInfo s = new SymbolInfo(null, null, dataType, -1, 8, tmpcnt[dataType]++, true, precise, scale);
		s.setSymName(generator.slotName(s));
		return s;
	}

	/**
	 *  记录各类型临时变量的最大个数，并将计数清零
	 */
	private final void resetTmpCounts() {
		// generator.maxtmpcnt keeps the largest count seen for each type across every parse that
		// uses this generator: a stored 3 stays 3 after a parse that used 2. The counts are then
		// zeroed.
		for (int i = 0; i < 32; ++i) {
			generator.maxtmpcnt[i] = generator.maxtmpcnt[i] > tmpcnt[i] ? generator.maxtmpcnt[i] :
				tmpcnt[i];
			tmpcnt[i] = 0;
		}
	}

	/**
	 *  Declare variable <br> 登记全局或本地变量
	 *
	 * @param  scopevar 定义范围 true 全局变量 false 本地变量
	 * @param  vname 变量名称
	 * @param  vtype 变量类型
	 * @param  precise 精度
	 * @param  scale 小数位数
	 * @param  scope 全局变量的作用范围
	 *
	 * @return 符号表中登记的变量的克隆，登记失败时返回null
	 */
	private final SymbolInfo declareVariable(boolean scopevar, String vname, int vtype,
			int precise, int scale, int scope) {
		SymbolInfo vtinfo = null;

		// Declaring any global marks the whole formula as global and group-by, before the table
		// accepts the variable.
		if (scopevar) {//global
			formulaResult.isGlobal = true;
			formulaResult.isGroupby = true;
			vtinfo = new GSymbolInfo(formulaName, vname, null, vtype, -1, 4, -1,
					true, precise, scale);
			vtinfo.setScope(scope);
			// If putGVar or putLVar rejects the symbol, an error is recorded and null is returned;
			// callers then carry a null symbol forward.
			if (!varTable.putGVar((GSymbolInfo) vtinfo)) { //向VarRegisterTable中加入全局GSymbolInfo, 加入失败报错
				recordError(JResource.getMessage("FML_22",
						vname));
				return null;
			}
		} else {//local
			vtinfo = new SymbolInfo(vname, null, vtype, -1, 3, -1, true,
					precise, scale);
			if (!varTable.putLVar(vtinfo)) {
				recordError(JResource.getMessage("FML_23",
						vname));
				return null;
			}
		}
		return (SymbolInfo) vtinfo.clone(); //加入符号表之后，将向用户返回一个克隆对象
	}

	private final void recordError(String msg) {
		// Level-0 shortcut, so every recordError sets hasError.
		report(msg, 0);
	}

	/**
	 *  记录错误(level 0)或警告信息
	 */
	private final void report(String msg, int level) {
		String message;
		// Errors and warnings both go to errorLog and errorList. Only level 0 sets hasError, which
		// stops syntax-tree building and makes acceptance throw at once.
		if (level == 0) {
			hasError = true;
			message = JResource.getMessage("FML_24");
		} else {
			message = JResource.getMessage("FML_WARN");
		}
		// Entry layout: the name, an opening parenthesis, the line, a comma, the column, then the
		// localized level text and the message, e.g. F1(2,5 followed by FML_24's text.
		errorLog.append(formulaName).append("(").append(lexer.Ln()).append(",").append(lexer.Col())
				.append(message).append(msg);
		FormulaError error = new FormulaError(formulaName, lexer.Ln(), lexer.Col(), msg, level);
		errorList.add(error);
	}

	/**
	 *  加载外部udf类，并以别名登记其函数表
	 */
	private void loadUdfClass(String alias, String className) {
		// A class name without a dot is taken from the jet.formula.javaformula package, so MyFuncs
		// becomes jet.formula.javaformula.MyFuncs.
		if (className.indexOf('.') < 0) {
			className = "jet.formula.javaformula." + className;
		}
		DynamicClassManager manager = DynamicClassManager.getInstance();
		Class c;
		// DynamicClassManager is tried first and Class.forName is the fallback; FML_26 is recorded
		// only when both fail.
		try {
			c = manager.getClass(className);
		} catch (Exception e) {
			try {
				c = Class.forName(className);
			} catch (Exception e1) {
				recordError(JResource.getMessage("FML_26",
						new Object[] {className, ReportEnv.homePath, File.separator, File.separator}));
				return;
			}
		}
		// An alias that is already registered gives only a warning and keeps the function table it
		// already has.
		if (varTable.getUserObj(alias) != null) {
			report(JResource.getMessage("FML_25", alias), 1);
			return;
		}
		if (varTable.putUserObj(alias, className)) {
			// colTable is static, so the alias's table is shared by every parser instance, and
			// case 155 looks UDF calls up in it.
			colTable.put(alias, registerFunctions(c));
		} else {
			recordError(JResource.getMessage("FML_25", alias));
		}
	}

	private boolean isBreakOrContinue(SymbolInfo info) {
		// Recognises the markers built by cases 31 and 32, whose value is the text break or
		// continue. The comparison ignores case, and a null value is not a marker.
		String value = info.getValue();
		if (value == null) {
			return false;
		}
		String s = value.toLowerCase();
		if (!s.equals("break") && !s.equals("continue")) {
			return false;
		}
		return true;
	}

	/**
	 *  解析公式表达式，生成代码与语法树，结果存入公式的formulainfo
	 */
	public void parse() throws FormulaSyntaxErrorException {
		// Only the lexer is reset here; tmpcnt, localCode, hasError and the other fields keep
		// whatever earlier calls left in them.
		lexer.set(rptFormula.expr.get()); //清空并设置公式表达式

		int varType = -1;
		boolean isConstantFormula = true; // 引用数据库字段、全局变量或度量等时置为false
		boolean varDeclFlag = false; // 当前变量声明是否为全局变量
		int varPrecise = -1;
		int varScale = -1;
		int varTypeScope = 1;

		// Value of the symbol about to be pushed: the token text after a shift, or the value
		// produced by the action of the rule just reduced.
		Object yyval = null;
		// Parallel stacks indexed by stkptr. statestk holds parser states, yyS holds
		// code-generation values (SymbolInfo, String or Vector depending on the symbol), and
		// nodeStack holds syntax-tree nodes.
		Object[] yyS = new Object[stackSize]; //栈中的对象数组
		short[] statestk = new short[stackSize]; //栈中的状态描述数组

		short state = 0;
		// -1 means no token is pending. 0 stands for end of input, because getToken signals the
		// end with a negative value.
		int lookahead = -1;
		int stkptr = -1;
		// Pieces of the for statement being parsed: init code, condition text and increment code.
		// beginForLoopStatement consumes them when the increment rule reduces, before the body is
		// parsed, so a nested for in the body can reuse them.
		Vector vecVar2 = null;
		String strVar2 = null;
		Vector vecVar3 = null;
		// Each for init pushes the outer code target and each increment rule pops it, so nested
		// loops restore targets in order.
		Stack varStack = new Stack(); // for 循环外层的代码目标

		// parse ...
		for (;;) {
			// Each iteration pushes the current state together with the value and node of the
			// symbol just shifted or reduced.
			stkptr++;
			statestk[stkptr] = state;
			yyS[stkptr] = yyval;
			nodeStack[stkptr] = yynode;

			// Only a state whose base exceeds shiftLimit can shift, so only then is a lookahead
			// token fetched if none is pending.
			short base = stateBaseTable[state];
			if (base > shiftLimit) {
				try {
					if (lookahead < 0 && (lookahead = lexer.getToken()) < 0) {
						lookahead = 0;
					}
				} catch (FormulaLexemErrorException e) {
					recordError(e.getMessage());
					if ((lookahead = lexer.ttype) < 0) {
						lookahead = 0;
					}
				}
				short curtk;
				short next;
				// A shift happens when base plus token lands inside actionTable and the target
				// state's check entry equals the token; for example, base 3 and token 40 probe
				// index 43.
				if ((curtk = (short) (base + (short) lookahead)) >= 0
						&& curtk < actionTableSize && checkTable[next = actionTable[curtk]] == lookahead) {
					// shift
					yyval = lexer.sval;
					// The token's string value becomes the pushed value and the lookahead is
					// consumed.
					lookahead = -1;
					state = next;
					continue;
				}
			}

			//reduce
			short told;
			// Any value other than -2 is the rule to reduce regardless of the lookahead, and 0 is
			// an error; -2 needs the lookahead and a search of exceptionTable.
			if ((told = defaultTable[state]) == -2) {
				if (lookahead < 0) {
					try {
						if ((lookahead = lexer.getToken()) < 0) {
							lookahead = 0;
						} else {
							yyval = lexer.sval;
						}
					} catch (FormulaLexemErrorException e) {
						recordError(e.getMessage());
						if ((lookahead = lexer.ttype) < 0) {
							lookahead = 0;
						} else {
							yyval = lexer.sval;
						}
					}
				}

				// look for the next state ...
				int locstack = 0;
				// exceptionTable is a sequence of blocks. Each block opens with the pair (-1,
				// state), continues with (token, action) pairs and ends with a pair whose token is
				// negative and carries the default action. The first loop finds the block for this
				// state, the second finds the pair for the lookahead or the closing pair.
				while (exceptionTable[locstack] != -1 || exceptionTable[locstack + 1] != state) {
					locstack += 2;
				}
				locstack += 2;
				while (exceptionTable[locstack] >= 0 && exceptionTable[locstack] != lookahead) {
					locstack += 2;
				}
				// A negative action accepts the input.
				if ((told = exceptionTable[locstack + 1]) < 0) {
					// A level-0 error recorded anywhere during the parse stops acceptance from
					// producing results.
					if (hasError) {
						throw new FormulaSyntaxErrorException(formulaName, errorLog.toString(),
								errorList);
					}
					// Success
					SymbolInfo yys = null;
					int rtntype;
					// Here yyval is the value of the whole formula, that is, the value left by the
					// last statement list reduction.
					if (yyval != null) {
						yys = (SymbolInfo) yyval;
						rtntype = yys.getDataType();
						if (!(DataTypeDef.isBasic(rtntype) || DataTypeDef.isArray(rtntype))
								|| rtntype == 20
								|| rtntype == 22) {
							// formula type accepts only basic type
							recordError("Formula return type " + DataTypeDef.toString(rtntype) +
									" is not acceptable. Only basic formula type is acceptable.\n");
							throw new FormulaSyntaxErrorException(formulaName, errorLog.toString(),
									errorList);
						} else if (yys.getGhost() != -101) {
							yys = generator.RETURN(yys);
							generator.emitStatement(symStack, yys, currentCode);
						}
					} else {
						// no return value: return a null string
						yys = newTempSymbol(5, -1, -1);
						yys = generator.RETURN(yys);
						String block = "((DbChar)" + yys.getSymName() + ").bNull = true;\n";
						yys.setValue(block + yys.getValue());
						generator.emitStatement(symStack, yys, currentCode);
						rtntype = yys.getDataType();
					}
					// The symbol is relabelled as this formula's result: named after the formula,
					// with attribute 9 when nothing non-constant was referenced and 6 otherwise,
					// and keeping its sum flag.
					yys.setInfo( //重新初始化一个symbol
							formulaName, null, rtntype, -1, (isConstantFormula ? 9 : 6), -1,
							yys.IsSum());
					formulaResult.formulatype = yys;
					// Temporary counts are folded into the generator's maxima before the method is
					// assembled from the global and local code.
					resetTmpCounts();

					generator.assembleFormulaMethod(globalCode, localCode, varTable, rptFormula.expr.get());
					// use the sql stack as the final conditional statement tree
					if (sqlwConvertible && sqlwStack.size() > 0) {
						formulaResult.root = (SqlwNode) sqlwStack.pop();
					}
					formulaResult.setSyntaxTree(yynode);
					formulaResult.parseOK = true;
					rptFormula.formulainfo = formulaResult;

					// Errors were excluded above, so anything left in errorList is a warning. The
					// results are already stored, and the final argument, !hasError, is true in
					// this case.
					if (errorList.size() > 0) {
						throw new FormulaSyntaxErrorException(formulaName, errorLog.toString(),
								errorList, !hasError);
					}

					return;
				}
			}

			// Error recovery skips tokens until end of input (-1), a ';' or a '}', then reduces
			// rule 16 as if it had matched, which records FML_28.
			if (told == 0) {
				// error recovery
				do {
					try {
						lookahead = lexer.getToken();
					} catch (FormulaLexemErrorException e) {
						recordError(e.getMessage());
						lookahead = lexer.ttype;
					}
				} while (lookahead != -1 && lookahead != ';' && lookahead != '}');
				if (lookahead < 0) {
					lookahead = 0;
				}
				told = 16;
			}

			// yyval is cleared so that rules without an action of their own push null.
			yyval = null;
			short menum = told;
			told = ruleLhsTable[told];
			// search new state ...
			short gotoIdx = (short) (gotoBaseTable[told] + statestk[stkptr - ruleLengthTable[menum]] + 1);
			// If the index is out of range or its check entry is not the negated nonterminal, the
			// default goto at the bare base offset is taken.
			if (gotoIdx >= actionTableSize || checkTable[state = actionTable[gotoIdx]] != -told) {
				state = actionTable[gotoBaseTable[told]];
			}
			// semantic actions of the reduced rule
			switch (menum) {
			// Actions read a rule's symbols at stkptr - k, counting back from the rightmost
			// symbol, and run before those symbols are popped. The root node exists only when no
			// error was recorded.
			case 1: // whole formula
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new FormulaSymbol(formulaName,
							(StatementList) nodeStack[stkptr - 0], rptFormula.getFormulaContainer());
				}
				break;
			case 2: // first statement of a list
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					StatementList sl = new StatementList();
					sl.addStatement((Statement) nodeStack[stkptr - 0]);
					yynode = sl;
				}
				break;
			// A statement with no value leaves the list's value unchanged. Otherwise the list
			// takes the new value, whose sum flag stays true only if both were summed. FML_27 is
			// recorded when the previous value has ghost -101 or the list's last statement is a
			// ReturnStatement, so nothing may follow a return.
			case 3: { // statement appended to a list
				if (yyS[stkptr - 0] == null) {
					yyval = yyS[stkptr - 2];
				} else {
					if (yyS[stkptr - 2] != null) {
						((SymbolInfo) yyS[stkptr - 0]).setSum( ( (SymbolInfo) yyS[stkptr - 0]).
								IsSum() && ( (SymbolInfo) yyS[stkptr - 2]).IsSum());
						if ( ( (SymbolInfo) yyS[stkptr - 2]).getGhost() == -101) {
							recordError(JResource.getMessage("FML_27"));
						} else {
							Statement sst = (Statement) nodeStack[stkptr - 0];
							StatementList sl = (StatementList) nodeStack[stkptr - 2];
							if (null != sl) {
								ArrayList al = sl.getStatements();
								if (al.size() > 0) {
									Statement st = (Statement) al.get(al.size() - 1);
									if (st instanceof ReturnStatement) {
										recordError(JResource.getMessage("FML_27"));
									}
								}
							}
						}
					}
					yyval = yyS[stkptr - 0];
					// The condition tree keeps only the last statement's expression: the new top
					// is popped, the previous statement's tree is discarded and the top is pushed
					// back.
					if (sqlwConvertible) {
						Object tmpobj = sqlwStack.pop();
						if (!sqlwStack.empty()) {
							sqlwStack.pop();
						}
						sqlwStack.push(tmpobj);
					}
				}
				yynode = null;
				if (!hasError) {
					if (nodeStack[stkptr - 0] == null) {
						yynode = (StatementList) nodeStack[stkptr - 2];
					} else {
						StatementList sl = (StatementList) nodeStack[stkptr - 2];
						if (sl != null) {
							sl.addStatement((Statement) nodeStack[stkptr - 0]);
						}
						yynode = sl;
					}
				}
				break;
			}
			case 4: // empty statement
				// An empty statement has no value, so the list rules keep the previous one.
				yyval = null;
				yynode = new EmptyStatement();
				break;
			// Cases 5 to 15 pass the single child's value and node up unchanged; the node is kept
			// only while no error has been recorded.
			case 5:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 6:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 7:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 8:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 9:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 10:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 11:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 12:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 13:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 14:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 15:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = (Statement) nodeStack[stkptr - 0];
				}
				break;
			case 16: // syntax error
				recordError(JResource.getMessage("FML_28"));
				yyval = null;
				yynode = null;
				// Once the lexer has consumed the whole expression there is nothing left to
				// resynchronise on, so the collected errors are thrown at once.
				if (lexer.getCurrentPosition() >= rptFormula.expr.get().length()) {
					throw new FormulaSyntaxErrorException(formulaName, errorLog.toString(),
							errorList);
				}
				break;
			case 17: { // for statement
				// Runs after the body: the loop is closed in the outer code target that the
				// increment rule restored, and loopDepth drops back.
				generator.endForLoopStatement(currentCode);
				loopDepth--;
				yynode = null;
				if (!hasError) {
					ForInit fi = (ForInit) nodeStack[stkptr - 6];
					ForExpression fe = (ForExpression) nodeStack[stkptr - 4];
					ForIncrement fin = (ForIncrement) nodeStack[stkptr - 2];
					Statement fst = (Statement) nodeStack[stkptr - 0];
					yynode = new ForStatement(fi, fe, fin, fst);
				}
				break;
			}
			case 18: // empty for init
				// The outer target is saved on varStack and code is redirected into a new init
				// vector; case 21 also writes the condition's temporary there. Any for loop ends
				// the condition tree.
				sqlwConvertible = false;
				yyval = null;
				varStack.push(currentCode);
				vecVar2 = new Vector();
				strVar2 = null;
				currentCode = vecVar2;
				loopDepth++;
				yynode = null;
				if (!hasError) {
					yynode = new ForInit(null);
				}
				break;
			case 19: { // for init
				sqlwConvertible = false;
				yyval = yyS[stkptr - 0];
				varStack.push(currentCode);
				vecVar2 = new Vector();
				strVar2 = null;
				currentCode = vecVar2;
				loopDepth++;
				yynode = null;
				if (!hasError) {
					AssignmentExpression asse = (AssignmentExpression) nodeStack[stkptr - 0];
					yynode = new ForInit(asse);
				}
				break;
			}
			case 20: // empty for condition
				yyval = null;
				// Without a condition strVar2 stays null; code from here to the increment rule
				// goes to a new increment vector.
				currentCode = vecVar3 = new Vector();
				yynode = null;
				if (!hasError) {
					yynode = new ForExpression(null);
				}
				break;
			case 21: { // for condition
				yyval = yyS[stkptr - 0];
				// Unless the condition has ghost -100 or attribute 8, 3, 4 or 10, it is first
				// assigned to a temporary emitted into the init vector, so the condition text
				// names only a slot. The condition symbol replaces the expression value on the
				// stack.
				if (yyS[stkptr - 0] != null) {
					SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
					SymbolInfo retSymbol = null;
					try {
						int tp = temp.getAttr();
						SymbolInfo value2var = null;
						if (temp.getGhost() != -100 && tp != 8 && tp != 3 && tp != 4 && tp != 10) {
							value2var = newTempSymbol(temp.getDataType(), temp.getPrecise(),
									temp.getScale());
							value2var = generator.assign(value2var, temp);
							generator.emitStatement(symStack, value2var, vecVar2);
						} else {
							value2var = temp;
							symStack.removeAllElements();
						}
						retSymbol = generator.condition(value2var);
						strVar2 = generator.conditionText(retSymbol);
					} catch (Exception ex) {
						retSymbol = null;
						recordError(ex.getMessage());
					}
					yyS[stkptr - 0] = retSymbol;
				}

				// Code emitted from here until the increment rule goes to vecVar3.
				currentCode = vecVar3 = new Vector();
				yynode = null;
				if (!hasError) {
					yynode = new ForExpression(
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			}
			case 22: // empty for increment
				yyval = null;
				// Restores the outer target and emits the loop header from the collected pieces
				// before the body is parsed.
				currentCode = (Vector) varStack.pop();
				generator.beginForLoopStatement(vecVar2, strVar2, vecVar3, currentCode);
				yynode = null;
				if (!hasError) {
					yynode = new ForIncrement(null);
				}
				break;
			case 23: { // for increment
				yyval = yyS[stkptr - 0];
				currentCode = (Vector) varStack.pop();
				generator.beginForLoopStatement(vecVar2, strVar2, vecVar3, currentCode);
				yynode = null;
				if (!hasError) {
					AssignmentExpression asse = (AssignmentExpression) nodeStack[stkptr - 0];
					yynode = new ForIncrement(asse);
				}
				break;
			}
			case 24:
				yyval = yyS[stkptr - 0];
				yynode = nodeStack[stkptr - 0];
				break;
			case 25:
				yyval = yyS[stkptr - 0];
				yynode = nodeStack[stkptr - 0];
				break;
			case 26: { // while condition
				// Mid-rule action before the body: only a condition whose type field is 4 opens
				// the loop and raises loopDepth; any other condition records FML_CONDITION_EXP_ERR
				// and no loop is opened.
				SymbolInfo tempSymInfo = (SymbolInfo) yyS[stkptr - 1];
				if (tempSymInfo != null) {
					if (tempSymInfo.type == 4) {
						generator.beginWhileLoopStatement(tempSymInfo, currentCode);
						loopDepth++;
						yyS[stkptr - 1] = tempSymInfo;
					} else {
						recordError(JResource.getMessage("FML_CONDITION_EXP_ERR"));
					}
				}
				break;
			}
			case 27: { // while statement
				// If the value three places down is null, nothing is closed and loopDepth stays.
				// Otherwise the statement takes the body's value, a break or continue marker is
				// replaced by a fresh temporary, and the loop is closed with symStack.
				if (yyS[stkptr - 3] == null) {
					yyval = null;
				} else {
					SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
					if (temp == null) {
						yyval = null;
					} else if (isBreakOrContinue(temp)) {
						yyval = newTempSymbol(5, -1, -1);
					} else {
						yyval = temp;
					}
					loopDepth--;
					generator.endWhileLoopStatement(symStack, currentCode);
				}
				yynode = null;
				if (!hasError) {
					Statement whileSt = (Statement) nodeStack[stkptr - 0];
					Expression exp = (Expression) nodeStack[stkptr - 2];
					yynode = new WhileStatement(exp, whileSt, 0);
				}
				break;
			}
			case 28: // begin of a loop-while statement
				// In this form the body comes before the condition, so the loop must be opened
				// before the body is parsed.
				loopDepth++;
				generator.beginLoopWhileStatement(currentCode);
				break;
			case 29: { // loop-while statement
				// The value at the top is the condition and the one two places down is the body,
				// matching the nodes read below. Without a condition value nothing is closed. A
				// missing body value becomes a placeholder of data type 0 built with the current
				// code size, a marker becomes a temporary, and any other body value takes the code
				// size as its ghost unless that is -101.
				SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
				if (temp == null) {
					yyval = null;
				} else {
					SymbolInfo conInfo = (SymbolInfo) yyS[stkptr - 2];
					if (conInfo == null) {
						yyval = new SymbolInfo(null, null, 0, currentCode.size(),
								5, -1, true);
					} else if (isBreakOrContinue(conInfo)) {
						yyval = newTempSymbol(5, -1, -1);
					} else {
						if (conInfo.getGhost() != -101) {
							conInfo.setGhost(currentCode.size());
						}
						yyval = conInfo;
					}
					loopDepth--;
					generator.endLoopWhileStatement(temp, currentCode);
				}
				yynode = null;
				if (!hasError) {
					Statement whileSt = (Statement) nodeStack[stkptr - 2];
					Expression exp = (Expression) nodeStack[stkptr - 0];
					yynode = new WhileStatement(exp, whileSt, 1);
				}
				break;
			}
			case 30:
				yyval = (SymbolInfo) yyS[stkptr - 1];
				yynode = null;
				if (!hasError) {
					yynode = nodeStack[stkptr - 1];
				}
				break;
			case 31: { // break
				SymbolInfo biBack = null;
				try {
					// checkBreakStatement receives loopDepth and may throw; its message is then
					// recorded. Otherwise a marker whose value is break is emitted after symStack
					// is cleared, and isBreakOrContinue recognises it later.
					generator.checkBreakStatement(loopDepth);
					biBack = new SymbolInfo(null, null, 1, -1, 5, -1, true);
					biBack.setValue("break");
					symStack.removeAllElements();
					generator.emitStatement(symStack, biBack, currentCode);
					yyval = biBack;
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BreakStatement();
				}
				break;
			}
			case 32: { // continue
				SymbolInfo cb = null;
				try {
					// Same as break, with checkContinueStatement and the marker text continue.
					generator.checkContinueStatement(loopDepth);
					cb = new SymbolInfo(null, null, 1, -1, 5, -1, true);
					cb.setValue("continue");
					symStack.removeAllElements();
					generator.emitStatement(symStack, cb, currentCode);
					yyval = cb;
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new ContinueStatement();
				}
				break;
			}
			case 33: // select expression
				// The selector is remembered before the case list is parsed, so every label can be
				// compared with it.
				selector = (SymbolInfo) yyS[stkptr - 1];
				break;
			case 34: { // select statement
				// The statement takes the case list's value, and caseOpened is reset so the next
				// select starts without an open case. The node is named after the selector symbol.
				yyval = yyS[stkptr - 1];
				caseOpened = false;
				yynode = null;
				if (!hasError) {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 5];
					SelectCaseList scl = (SelectCaseList) nodeStack[stkptr - 1];
					yynode = new SelectStatement(sym.getSymName(), scl);
				}
				break;
			}
			case 35: { // case appended to a case list
				SymbolInfo caseSym = (SymbolInfo) yyS[stkptr - 1];
				SymbolInfo newSym = (SymbolInfo) yyS[stkptr - 0];

				// The list takes the newest case's value unless that is null, in which case the
				// earlier one is kept.
				if (newSym == null) {
					yyval = caseSym;
				} else {
					yyval = newSym;
				}
				yynode = null;
				if (!hasError) {
					SelectCase sCase = (SelectCase) nodeStack[stkptr - 0];
					SelectCaseList sCaseList = (SelectCaseList) nodeStack[stkptr - 1];
					if (sCaseList == null) {
						sCaseList = new SelectCaseList(sCase);
					} else {
						sCaseList.addSelectCase(sCase);
					}
					yynode = sCaseList;
				}
				break;
			}
			case 36: { // first case of a case list
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					SelectCase sCase = (SelectCase) nodeStack[stkptr - 0];
					yynode = new SelectCaseList(sCase);
				}
				break;
			}
			case 37: { // case with its statement
				SymbolInfo sl = (SymbolInfo) yyS[stkptr - 0];
				SymbolInfo fi = (SymbolInfo) yyS[stkptr - 1];
				try {
					// checkCaseStatement validates the case's statement value; on success the case
					// is closed in the code and any earlier failure is forgotten.
					generator.checkCaseStatement(sl);
					caseOpened = true;
					caseFailed = false;
					generator.endCaseStatement(currentCode, caseOpened);
					yyval = sl;
				} catch (Exception ex) {
					recordError(ex.getMessage());
					// On a failed case, the last emitted line is removed and the label is
					// remembered. The next label's condition is then joined with it through
					// generator.logical(..., 1, failedCaseLabel) in cases 40 and 41.
					if (currentCode.size() > 0) {
						currentCode.remove(currentCode.size() - 1);
					}
					caseOpened = false;
					failedCaseLabel = fi;
					caseFailed = true;
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					SelectLabel sls = (SelectLabel) nodeStack[stkptr - 1];
					Statement sct = (Statement) nodeStack[stkptr - 0];
					yynode = new SelectCase(sls, sct);
				}
				break;
			}
			case 38: { // case label
				SymbolInfo label = (SymbolInfo) yyS[stkptr - 1];
				// A label with a value opens a case block in the code; a null label, left by a
				// failed comparison, emits nothing.
				if (label != null) {
					generator.buildCaseStatement("case", label, currentCode, caseOpened);
					caseOpened = true;
				}
				yyval = label;
				yynode = null;
				if (!hasError) {
					SelectList sl = (SelectList) nodeStack[stkptr - 1];
					yynode = new SelectLabel(sl);
				}
				break;
			}
			case 39: // default label
				// The default label opens its block without a comparison and has a null value.
				generator.buildCaseStatement("default", null, currentCode, caseOpened);
				caseOpened = true;
				yyval = null;
				yynode = null;
				if (!hasError) {
					yynode = new SelectLabel(null);
				}
				break;
			case 40: { // first value of a case label
				SymbolInfo cl = (SymbolInfo) yyS[stkptr - 0];
				try {
					// The label value is compared with the saved selector using comparison mode 2.
					generator.checkCaseList(cl);
					yyval = generator.comparison(cl, 2, selector);
					if (caseFailed) {
						yyval = generator.logical((SymbolInfo) yyval, 1, failedCaseLabel);
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					Expression caseEx = (Expression) nodeStack[stkptr - 0];
					yynode = new SelectList(caseEx);
				}
				break;
			}
			case 41: { // further value of a case label
				SymbolInfo cl0 = (SymbolInfo) yyS[stkptr - 2];
				SymbolInfo cl = (SymbolInfo) yyS[stkptr - 0];
				// Each further value is compared with the selector and joined to the previous
				// comparison with logical mode 1, so the label holds if any of its values matches.
				try {
					generator.checkCaseList(cl);
					SymbolInfo flag = generator.comparison(cl, 2, selector);
					yyval = generator.logical(cl0, 1, flag);
					if (caseFailed) {
						yyval = generator.logical((SymbolInfo) yyval, 1, failedCaseLabel);
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					SelectList sledList = (SelectList) nodeStack[stkptr - 2];
					Expression exp = (Expression) nodeStack[stkptr - 0];
					if (sledList == null) {
						sledList = new SelectList(exp);
					} else {
						sledList.addExpression(exp);
					}
					yynode = sledList;
				}
				break;
			}
			case 43: { // import statement
				String oldUDF = (String) yyS[stkptr - 2];
				// The alias is uppercased, but the import info keeps it as written next to the
				// class name, e.g. m;jet.formula.javaformula.MyFuncs. The class name is read back
				// from varTable, so an alias registered earlier reports the class it was first
				// bound to.
				String alias = oldUDF.toUpperCase();
				loadUdfClass(alias, ( (String) yyS[stkptr - 0]));
				String className = varTable.getUserObj(alias);
				formulaResult.addRefUDFClass(className);
				formulaResult.addImportInfo(oldUDF + ";" + className);
				varTable.addDefiningFormula(alias, formulaName);
				yyval = null;

				yynode = null;
				if (!hasError) {
					yynode = new ImportStatement(alias, className);
				}
				break;
			}
			case 44: // begin of a variable declaration
				// A global declaration sends its code, initialisers included, to globalCode and
				// marks the formula non-constant; any declaration ends the condition tree.
				if (varDeclFlag) {
					currentCode = globalCode;
					isConstantFormula = false;
				}
				sqlwConvertible = false;
				break;
			case 45: // variable declaration
				yyval = yyS[stkptr - 0];
				// The code target returns to localCode. For a global declaration, the scope and
				// the name of the list's value, the last successfully declared variable, are
				// recorded.
				currentCode = localCode;
				if (varDeclFlag && !hasError) {
					formulaResult.addRefGlobalVar(varTypeScope, ( (GSymbolInfo) yyval).getSymName());
				}
				yynode = null;
				if (!hasError) {
					yynode = new VarDeclStatement(
							(VariableList) nodeStack[stkptr - 0]);
				}
				break;
			case 46:
				// Flags read by declareVariable: 46 marks a local declaration, 47 and 48 a global
				// one, 47 also resetting the scope to 1, and 49 and 50 choose scope 0 or 1.
				varDeclFlag = false;
				break;
			case 47:
				varDeclFlag = true;
				varTypeScope = 1;
				break;
			case 48:
				varDeclFlag = true;
				break;
			case 49:
				varTypeScope = 0;
				break;
			case 50:
				varTypeScope = 1;
				break;
			case 51:
				// Cases 51 to 61 each set the base data type of the declaration; array and range
				// forms add to it later.
				varType = 1;
				break;
			case 52:
				varType = 2;
				break;
			case 53:
				varType = 3;
				break;
			case 54:
				varType = 5;
				break;
			case 55:
				varType = 4;
				break;
			case 56:
				varType = 6;
				break;
			case 57:
				varType = 7;
				break;
			case 58:
				varType = 8;
				break;
			case 59:
				varType = 9;
				break;
			case 60:
				varType = 10;
				break;
			case 61:
				varType = 11;
				break;
			case 62:
				// Precision and scale default to -1; cases 63 and 66 take them from the integer
				// token just read.
				varPrecise = varScale = -1;
				break;
			case 63:
				varPrecise = (int) lexer.ival;
				break;
			case 65:
				varScale = -1;
				break;
			case 66:
				varScale = (int) lexer.ival;
				break;
			case 68: // array type
				// Array types are the base type plus 11 and range types the base type plus 22, so
				// base 3 gives 14 or 25; cases 76 and 131 use the same offsets.
				varType += 11;
				break;
			case 69: // range type
				varType += 22;
				break;
			case 70: { // first variable of a declaration
				// A new VariableList is tied to the container's global variable container before
				// the first variable is added.
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					VariableList vl = new VariableList();
					vl.setGlobalVarContainer(rptFormula.getFormulaContainer().getGlobalVarContainer());
					vl.addVariable(nodeStack[stkptr - 0]);
					yynode = vl;
				}
				break;
			}
			case 71: { // further variable of a declaration
				// The list's value is the newest variable's symbol, or the previous one if the
				// newest failed.
				yyval = yyS[stkptr - 0] == null ? yyS[stkptr - 2] : yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					VariableList vl = (VariableList) nodeStack[stkptr - 2];
					vl.addVariable(nodeStack[stkptr - 0]);
					yynode = vl;
				}
				break;
			}
			case 72: { // declared variable without initial value
				// Names are uppercased before registration, so a and A declare the same variable.
				String vname = ( (String) yyS[stkptr - 1]).toUpperCase();
				yyval = declareVariable(varDeclFlag, vname, varType, varPrecise, varScale, varTypeScope);
				yynode = null;
				if (!hasError) {
					yynode = new Variable(vname, varDeclFlag, varType, varPrecise,
							varScale);
				}
				break;
			}
			case 73: // declared variable name before its initial value
				// Mid-rule action: the name is declared before the initialiser is parsed, and its
				// slot is overwritten with the declared symbol, which case 74 reads at stkptr - 4.
				yyS[stkptr - 2] = declareVariable(varDeclFlag, ( (String) yyS[stkptr - 2]).
						toUpperCase(), varType, varPrecise, varScale, varTypeScope);
				break;
			case 74: { // declared variable with initial value
				SymbolInfo vtInfo = (SymbolInfo) yyS[stkptr - 4];
				SymbolInfo pInfo = (SymbolInfo) yyS[stkptr - 0];
				try {
					// The symbol is marked uninitialised while the assignment is generated and
					// marked initialised once its statement has been emitted.
					vtInfo.setIsInitiated(false);
					vtInfo = generator.assign(vtInfo, pInfo);
					generator.emitStatement(symStack, vtInfo, currentCode);
					vtInfo.setIsInitiated(true);
					yyval = vtInfo;
					yynode = null;
					if (!hasError) {
						yynode = new Variable(vtInfo.getSymName(), varDeclFlag,
								vtInfo.getDataType(), vtInfo.getPrecise(), vtInfo.getScale(),
								(Expression) nodeStack[stkptr - 0]);
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				break;
			}
			case 76:
				// A basic element type becomes its array type; a range type here records FML_29.
				if (DataTypeDef.isBasic(varType)) {
					varType += 11;
				}
				if (DataTypeDef.isRange(varType)) {
					recordError(JResource.getMessage("FML_29",
							DataTypeDef.toString(varType)));
				}
				break;
			case 79: { // expression statement
				// An expression's value is stored in a fresh temporary unless its ghost is -100,
				// and symStack is cleared either way so the next statement starts empty.
				if (yyS[stkptr - 0] == null) {
					yyval = null;
				} else {
					SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
					SymbolInfo value2var = null;
					try {
						if (temp.getGhost() == -100) {
							value2var = temp;
						} else {
							value2var = newTempSymbol(temp.getDataType(), temp.getPrecise(),
									temp.getScale());
							value2var = generator.assign(value2var, temp);
							generator.emitStatement(symStack, value2var, currentCode);
						}
					} catch (Exception ex) {
						value2var = null;
						recordError(ex.getMessage());
					}
					symStack.removeAllElements();
					yyval = value2var;
				}
				yynode = null;
				if (!hasError) {
					yynode = new ExpressionStatement(
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			}
			case 80: { // if-else statement
				// The two branch results are merged into one temporary, insert, which
				// insertIfElseResult writes at each branch's end position taken from its ghost. A
				// write in the if branch shifts every later position by one, so the else position
				// is incremented after it: ifJmp 4 and elseJmp 9 give writes at 4 and 10.
				if (yyS[stkptr - 1] == null) {
					yyval = null;
					yynode = null;
				} else {
					yynode = null;
					if (!hasError) {
						IfPart ifPart = (IfPart) nodeStack[stkptr - 1];
						ElsePart elsePart = (ElsePart) nodeStack[stkptr - 0];
						yynode = new IfElseStatement(ifPart, elsePart);
					}
					SymbolInfo if_i = (SymbolInfo) yyS[stkptr - 1];
					SymbolInfo else_i = (SymbolInfo) yyS[stkptr - 0];
					int ifType = if_i.getDataType();
					int elseType = else_i.getDataType();
					int ifJmp = if_i.getGhost();
					int elseJmp = else_i.getGhost();
					int ifPrecise = if_i.getPrecise();
					int ifScale = if_i.getScale();
					int elsePrecise = else_i.getPrecise();
					int elseScale = else_i.getScale();
					SymbolInfo insert = null;

					// A variance-typed branch takes its type from the other branch; when both are
					// variance, a type-5 temporary is used and nothing is copied into it.
					if (DataTypeDef.isVariance(ifType)) {
						if (DataTypeDef.isVariance(elseType)) {
							insert = newTempSymbol(5, -1, -1);
							generator.insertIfElseResult(insert, null, currentCode, ifJmp);
							generator.insertIfElseResult(insert, null, currentCode, ++elseJmp);
						} else {
							SymbolInfo updateProper = null;
							int writePos = 0;
							// For a break or continue branch nothing is copied, and the write goes
							// one position earlier, before the marker emitted at the end of the
							// branch.
							if (isBreakOrContinue(else_i)) {
								insert = newTempSymbol(5, -1, -1);
								updateProper = null;
								writePos = elseJmp;
							} else {
								insert = newTempSymbol(elseType, elsePrecise, elseScale);
								updateProper = else_i;
								writePos = elseJmp + 1;
							}
							generator.insertIfElseResult(insert, null, currentCode, ifJmp);
							// A ghost of -101 means that branch gets no write.
							if (elseJmp != -101) {
								generator.insertIfElseResult(insert, updateProper, currentCode, writePos);
							}
							insert.setSum(else_i.IsSum());
						}
					} else if (DataTypeDef.isVariance(elseType)) {
						SymbolInfo updateProper = null;
						int writePos = 0;
						if (isBreakOrContinue(if_i)) {
							insert = newTempSymbol(5, -1, -1);
							updateProper = null;
							writePos = ifJmp - 1;
						} else {
							insert = newTempSymbol(ifType, ifPrecise, ifScale);
							updateProper = if_i;
							writePos = ifJmp;
						}

						// If the if branch is not written nothing has shifted, so the else
						// position is used as it is.
						if (ifJmp != -101) {
							generator.insertIfElseResult(insert, updateProper, currentCode, writePos);
							generator.insertIfElseResult(insert, null, currentCode, ++elseJmp);
						} else {
							generator.insertIfElseResult(insert, null, currentCode, elseJmp);
						}
						insert.setSum(if_i.IsSum());
					} else if (ifType != elseType) {
						recordError(JResource.getMessage("FML_30",
								new Object[] {DataTypeDef.toString(ifType), DataTypeDef.toString(elseType)}));
						insert = null;
					} else { // both branches return the same type
						boolean ifSkipped = true;
						boolean elseSkipped = true;
						// The merged temporary takes the larger precision and the larger scale of
						// the two branches; precisions 10 and 12 give 12.
						int output_p = ifPrecise < elsePrecise ? elsePrecise : ifPrecise;
						int output_s = ifScale < elseScale ? elseScale : ifScale;
						SymbolInfo updateProper = null;
						int writePos = 0;
						if (isBreakOrContinue(if_i)) {
							insert = newTempSymbol(5, -1, -1);
							updateProper = null;
							writePos = ifJmp - 1;
						} else {
							insert = newTempSymbol(ifType, output_p, output_s);
							updateProper = if_i;
							writePos = ifJmp;
						}

						if (ifJmp != -101) {
							ifSkipped = false;
							generator.insertIfElseResult(insert, updateProper, currentCode,
									writePos);
						}
						if (isBreakOrContinue(else_i)) {
							updateProper = null;
							// The else position allows for the one-place shift only when the if
							// write has happened.
							writePos = ifSkipped ? elseJmp - 1 : elseJmp;
						} else if (elseJmp != -101) {
							updateProper = else_i;
							writePos = ifSkipped ? elseJmp : ++elseJmp;
						}
						if (elseJmp != -101) {
							elseSkipped = false;
							generator.insertIfElseResult(insert, updateProper, currentCode,
									writePos);
						}
						// With neither branch written, the temporary carries ghost -101, which
						// suppresses the final RETURN and makes a following statement record
						// FML_27.
						if (ifSkipped && elseSkipped) {
							insert.setGhost(-101);
						}

						insert.setSum(if_i.IsSum() && else_i.IsSum());
					}
					yyval = insert;
				}
				// symStack is cleared so no branch symbol leaks into the next statement.
				symStack.removeAllElements();
				break;
			}
			case 81: { // if condition
				// Mid-rule action before the then branch. The condition goes through a temporary
				// unless its ghost is -100 or its attribute is 8, 3, 4 or 10; beginIfStmt opens
				// the if, and the condition symbol replaces the value for case 82. Any if
				// statement ends the condition tree.
				sqlwConvertible = false;
				if (yyS[stkptr - 1] != null) {
					SymbolInfo temp = (SymbolInfo) yyS[stkptr - 1];
					SymbolInfo cb = null;
					try {
						int tp = temp.getAttr();
						SymbolInfo value2var = null;
						if (temp.getGhost() != -100 && tp != 8 && tp != 3 && tp != 4 && tp != 10) {
							value2var = newTempSymbol(temp.getDataType(), temp.getPrecise(),
									temp.getScale());
							value2var = generator.assign(value2var, temp);
							generator.emitStatement(symStack, value2var, currentCode);
						} else {
							value2var = temp;
							symStack.removeAllElements();
						}
						cb = generator.condition(value2var);
						generator.beginIfStmt(cb, currentCode);
					} catch (Exception ex) {
						cb = null;
						recordError(ex.getMessage());
					}
					yyS[stkptr - 1] = cb;
				}
				break;
			}
			case 82: { // if part
				// A failed condition gives a null if part, which makes case 80 yield null;
				// beginIfStmt was not called then, and closeThenStmts is skipped too. Otherwise
				// the then value takes the code size as its ghost, and an empty then branch gets a
				// placeholder built with that size.
				if (yyS[stkptr - 4] == null) {
					yyval = null;
					yynode = null;
					break;
				}
				SymbolInfo condition = (SymbolInfo) yyS[stkptr - 4];
				SymbolInfo then = (SymbolInfo) yyS[stkptr - 0];
				if (yyS[stkptr - 0] == null) {
					yyval = new SymbolInfo(null, null, 0, currentCode.size(),
							5, -1, condition.IsSum());
				} else {
					if (then.getGhost() != -101) {
						then.setGhost(currentCode.size());
					}
					then.setSum(condition.IsSum() && then.IsSum());
					yyval = then;
				}
				generator.closeThenStmts(currentCode);
				yynode = null;
				if (!hasError) {
					yynode = new IfPart(
							(Expression) nodeStack[stkptr - 4], (Statement) nodeStack[stkptr - 0]);
				}
				break;
			}
			case 85: // empty else part
				// Without an else part, a placeholder of data type 0 built with the current code
				// size gives case 80 an else position.
				yyval = new SymbolInfo(null, null, 0, currentCode.size(), 5, -1,
						true);
				generator.closeElseStmts(currentCode);
				yynode = null;
				if (!hasError) {
					yynode = new ElsePart();
				}
				break;
			case 86: { // else part
				// An else branch without a value gets the same placeholder; otherwise its value
				// takes the code size as its ghost unless that is -101.
				if (yyS[stkptr - 0] == null) {
					yyval = new SymbolInfo(null, null, 0, currentCode.size(), 5, -1,
							true);
				} else {
					if ( ( (SymbolInfo) yyS[stkptr - 0]).getGhost() != -101) {
						( (SymbolInfo) yyS[stkptr - 0]).setGhost(currentCode.size());
					}
					yyval = yyS[stkptr - 0];
				}
				generator.closeElseStmts(currentCode);
				yynode = null;
				if (!hasError) {
					Statement stat = (Statement) nodeStack[stkptr - 0];
					yynode = new ElsePart(stat);
				}
				break;
			}
			case 87: { // return statement
				// Only values with attribute 1 or 5 and a ghost other than -100 are copied to a
				// temporary and returned here. Other values pass on with symStack cleared, and the
				// accepting step emits a RETURN for whatever value reaches the top.
				if (yyS[stkptr - 0] == null) {
					yyval = null;
					break;
				}
				SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
				int tp = temp.getAttr();
				SymbolInfo value2var = null;
				try {
					if (temp.getGhost() != -100 && (tp == 1 || tp == 5)) {
						value2var = newTempSymbol(temp.getDataType(), temp.getPrecise(),
								temp.getScale());
						value2var = generator.assign(value2var, temp);
						generator.emitStatement(symStack, value2var, currentCode);
						value2var = generator.RETURN(value2var);
						generator.emitStatement(symStack, value2var, currentCode);
					} else {
						value2var = temp;
						symStack.removeAllElements();
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					value2var = null;
				}
				yyval = value2var;
				yynode = null;
				if (!hasError) {
					yynode = new ReturnStatement(
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			}
			case 88: // block
				// A block's value is the value of the statement list inside it.
				yyval = yyS[stkptr - 1];
				yynode = null;
				if (!hasError) {
					yynode = new CompoundStatement(
							(StatementList) nodeStack[stkptr - 1]);
				}
				break;
			case 89: { // first statement of a block
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					StatementList sl = new StatementList();
					sl.addStatement((Statement) nodeStack[stkptr - 0]);
					yynode = sl;
				}
				break;
			}
			case 90: { // statement appended to a block
				// Same joining as case 3, except that FML_27 is recorded only for a -101 ghost on
				// the previous value; the ReturnStatement check is not made here.
				if (yyS[stkptr - 0] == null) {
					yyval = yyS[stkptr - 2];
					yynode = null;
					if (!hasError) {
						yynode = (StatementList) nodeStack[stkptr - 2];
					}
					break;
				}
				if (yyS[stkptr - 2] != null) {
					( (SymbolInfo) yyS[stkptr - 0]).setSum( ( (SymbolInfo) yyS[stkptr - 0]).
							IsSum() && ( (SymbolInfo) yyS[stkptr - 2]).IsSum());
					if ( ( (SymbolInfo) yyS[stkptr - 2]).getGhost() == -101) {
						recordError(JResource.getMessage("FML_27"));
					}
				}
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					StatementList sl = (StatementList) nodeStack[stkptr - 2];
					if (sl != null) {
						sl.addStatement((Statement) nodeStack[stkptr - 0]);
					}
					yynode = sl;
				}
				if (sqlwConvertible) {
					Object tmpobj = sqlwStack.pop();
					if (!sqlwStack.empty()) {
						sqlwStack.pop();
					}
					sqlwStack.push(tmpobj);
				}
				break;
			}
			case 91: // integer constant
				// Constants push leaf nodes tagged 20 into the condition tree.
				yyval = generator.newConstant(lexer.ival);
				yynode = null;
				if (!hasError) {
					yynode = new ConstantExpression(new IntConstant(lexer.ival));
				}
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode(String.valueOf(lexer.ival), (short) 20));
				}
				break;
			case 92: // float constant
				yyval = generator.newConstant(lexer.nval);
				yynode = null;
				if (!hasError) {
					yynode = new ConstantExpression(new FloatConstant(lexer.nval));
				}
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode(String.valueOf(lexer.nval), (short) 20));
				}
				break;
			case 93: // string constant
				// A string constant is quoted in the condition tree, so abc becomes 'abc'.
				yyval = generator.newConstant( ( (String) yyS[stkptr - 0]));
				yynode = null;
				if (!hasError) {
					yynode = new ConstantExpression(
							new StringConstant(lexer.sval));
				}
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode("'" + (String) yyS[stkptr - 0] + "'",
							(short) 20));
				}
				break;
			case 94: // true
				yyval = generator.newConstant(true);
				yynode = null;
				if (!hasError) {
					yynode = new ConstantExpression(new BoolConstant(true));
				}
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode("true", (short) 20));
				}
				break;
			case 95: // false
				yyval = generator.newConstant(false);
				yynode = null;
				if (!hasError) {
					yynode = new ConstantExpression(new BoolConstant(false));
				}
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode("false", (short) 20));
				}
				break;
			case 96: // parenthesized expression
				// Parentheses leave the condition tree as it is, since the inner expression has
				// already left a single node.
				yyval = generator.parenthesize( (SymbolInfo) yyS[stkptr - 1]);
				yynode = null;
				if (!hasError) {
					yynode = new ParenthesExpression(
							(Expression) nodeStack[stkptr - 1]);
				}
				break;
			case 97: { // binary expressions
				// Binary actions share one shape: the generator combines both operand symbols, a
				// generator exception is recorded and leaves a null value, and the node gets its
				// operator code.
				try {
					yyval = generator.ADD( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 3);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					// The right operand is on top and comes off first, so buf2 holds the left
					// operand and each SqlwNode is built as (left, operator, right).
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 0, buf1));
				}
				break;
			}
			// Cases 98 to 101 differ from addition only in the generator method, the node operator
			// code and the condition-tree operator, 1 to 4.
			case 98: {
				try {
					yyval = generator.SUBTRACT( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 4);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 1, buf1));
				}
				break;
			}
			case 99: {
				try {
					yyval = generator.MULTIPLY( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 5);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 2, buf1));
				}
				break;
			}
			case 100: {
				try {
					yyval = generator.DIVIDE( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 6);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 3, buf1));
				}
				break;
			}
			case 101: {
				try {
					yyval = generator.PERCENT( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 7);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 4, buf1));
				}
				break;
			}
			case 102:
				try {
					yyval = generator.Exponentiation( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					yyval = null;
					recordError(ex.getMessage());
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 17);
				}
				// A power cannot become a condition tree.
				sqlwConvertible = false;
				break;
			case 103:
				try {
					yyval = generator.IntegerDivide( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					yyval = null;
					recordError(ex.getMessage());
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 18);
				}
				// An integer division cannot become a condition tree.
				sqlwConvertible = false;
				break;
			// Logical operators use mode 0 here and mode 1 in case 105, with condition-tree
			// operators 12 and 13.
			case 104: {
				try {
					yyval = generator.logical( (SymbolInfo) yyS[stkptr - 2], 0, (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 15);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 12, buf1));
				}
				break;
			}
			case 105: {
				try {
					yyval = generator.logical( (SymbolInfo) yyS[stkptr - 2], 1, (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 16);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 13, buf1));
				}
				break;
			}
			// Unary logical mode 2 has no right operand, and its condition node has a null left
			// side.
			case 106: { // unary expression
				try {
					yyval = generator.logical( (SymbolInfo) yyS[stkptr - 0], 2, null);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new UnaryExpression(
							(Expression) nodeStack[stkptr - 0], 2);
				}
				if (sqlwConvertible) {
					SqlwNode buf1;
					buf1 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(null, (short) 14, buf1));
				}
				break;
			}
			// Comparisons 107 to 112 pass modes 1, 0, 4, 5, 2 and 3 to the generator, while their
			// tree operators are 6, 7, 10, 9, 8 and 11; keep each mode and tree code together when
			// editing.
			case 107: { // comparisons
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 1,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 9);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 6, buf1));
				}
				break;
			}
			case 108: {
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 0,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 8);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 7, buf1));
				}
				break;
			}
			case 109: {
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 4,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 10);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 10, buf1));
				}
				break;
			}
			case 110: {
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 5,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 11);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 9, buf1));
				}
				break;
			}
			case 111: {
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 2,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 12);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 8, buf1));
				}
				break;
			}
			case 112: {
				try {
					yyval = generator.comparison( (SymbolInfo) yyS[stkptr - 2], 3,
							(SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 13);
				}
				if (sqlwConvertible) {
					SqlwNode buf1, buf2;
					buf1 = (SqlwNode) sqlwStack.pop();
					buf2 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(buf2, (short) 11, buf1));
				}
				break;
			}
			// An IN expression ends the condition tree.
			case 113: // IN expression
				try {
					yyval = generator.IN( (SymbolInfo) yyS[stkptr - 2], (SymbolInfo) yyS[stkptr - 0]);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new BinaryExpression(
							(Expression) nodeStack[stkptr - 2], (Expression) nodeStack[stkptr - 0], 14);
				}
				sqlwConvertible = false;
				break;
			// Sign mode 0 also pushes a unary condition node with operator 1; mode 1 in case 115
			// pushes none and leaves the operand's node in place.
			case 114: { // unary expressions
				try {
					SymbolInfo pinfo = (SymbolInfo) yyS[stkptr - 0];
					yyval = generator.sign(pinfo, 0);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new UnaryExpression(
							(Expression) nodeStack[stkptr - 0], 1);
				}
				if (sqlwConvertible) {
					SqlwNode buf1;
					buf1 = (SqlwNode) sqlwStack.pop();
					sqlwStack.push(new SqlwNode(null, (short) 1, buf1));
				}
				break;
			}
			case 115:
				try {
					SymbolInfo pinfo = (SymbolInfo) yyS[stkptr - 0];
					yyval = generator.sign(pinfo, 1);
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new UnaryExpression(
							(Expression) nodeStack[stkptr - 0], 0);
				}
				break;
			case 116: // type casts
				// A cast to the value's own type still copies it into a new temporary of that
				// type; other types go through generator.cast. Cases 116 and 117 both cast to type
				// 3.
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 3) {
						SymbolInfo retSym = newTempSymbol(3, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 3);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(3,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 117:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 3) {
						SymbolInfo retSym = newTempSymbol(3, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 3);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(3,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 118:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 1) {
						SymbolInfo retSym = newTempSymbol(1, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 1);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(1,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 119:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 2) {
						SymbolInfo retSym = newTempSymbol(2, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 2);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(2,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 120:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 5) {
						SymbolInfo retSym = newTempSymbol(5, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 5);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(5,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 121:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 6) {
						SymbolInfo retSym = newTempSymbol(6, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 6);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(6,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 122:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 7) {
						SymbolInfo retSym = newTempSymbol(7, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 7);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(7,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 123:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 8) {
						SymbolInfo retSym = newTempSymbol(8, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 8);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(8,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 124:
				try {
					SymbolInfo sym = (SymbolInfo) yyS[stkptr - 0];
					if (sym.type == 10) {
						SymbolInfo retSym = newTempSymbol(10, sym.precise, sym.scale);
						retSym = generator.assign(retSym, sym);
						generator.emitStatement(symStack, retSym, currentCode);
						yyval = retSym;
					} else {
						yyval = generator.cast( (SymbolInfo) yyS[stkptr - 0], 10);
					}
				} catch (Exception e) {
					recordError(e.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new TypeCastExpression(10,
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 125: // function call expression
				// Any function call ends the condition tree.
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new FunctionExpression(
							(Function) nodeStack[stkptr - 0]);
				}
				sqlwConvertible = false;
				break;
			case 126: // variable expression
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new VariableExpression(
							( (SymbolInfo) yyval).getSymName());
				}
				sqlwConvertible = false;
				break;
			case 127: // field, formula, parameter or measure reference
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					// Only field, formula, parameter or measure references keep a condition tree
					// possible. Any other reference here clears sqlwConvertible.
					if (nodeStack[stkptr - 0] instanceof SpecialVariable) {
						yynode = new SpecialVarExpression(
								(SpecialVariable) nodeStack[stkptr - 0]);
					} else {
						yynode = new VariableExpression(
								( (SymbolInfo) yyval).getSymName());
						sqlwConvertible = false;
					}
				}
				break;
			case 128: { // array element access
				// The subscript value is either a two-element Vector (row, field) from the
				// sub-range rules or a single index symbol.
				SymbolInfo a = (SymbolInfo) yyS[stkptr - 3];
				SymbolInfo tempva = null;
				try {
					if (yyS[stkptr - 1] != null && yyS[stkptr - 1] instanceof Vector) {
						SymbolInfo row = (SymbolInfo) ( (Vector) yyS[stkptr - 1]).
								firstElement();
						SymbolInfo field = (SymbolInfo) ( (Vector) yyS[stkptr - 1]).
								lastElement();
						tempva = generator.subRange(a, row, field, rangeKind);
					} else {
						SymbolInfo index = (SymbolInfo) yyS[stkptr - 1];
						// elementSymbol works on a clone, so a stays unchanged for arrayElement.
						// Its result goes to the bottom of symStack unless its data type is 5.
						SymbolInfo assistSymbol = (SymbolInfo) a.clone();

						assistSymbol = generator.elementSymbol(assistSymbol, index);
						if (assistSymbol.getDataType() != 5) {
							symStack.add(0, assistSymbol);
						}
						tempva = generator.arrayElement(a, index);
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					tempva = null;
				}
				if (tempva == null) {
					yyval = null;
				} else {
					try {
						a = newTempSymbol(tempva.getDataType(), tempva.getPrecise(),
								tempva.getScale());

						// A clone of the temporary taken before the assignment is pushed once the
						// statement has been emitted.
						SymbolInfo bakSymbol = (SymbolInfo) a.clone();
						a = generator.assign(a, tempva);
						generator.emitStatement(symStack, a, currentCode);
						symStack.push(bakSymbol);
						yyval = a;
					} catch (Exception e) {
						recordError(e.getMessage());
						yyval = null;
					}
				}
				yynode = null;
				if (!hasError) {
					yynode = new ArrayElementExpression(
							(Expression) nodeStack[stkptr - 3], (SubscriptExpression)
							nodeStack[stkptr - 1]);
				}
				sqlwConvertible = false;
				break;
			}
			case 129: // begin of an array range
				// Opens an array or range literal with its own symStack; case 131 pops the saved
				// one on every path.
				savedStacks.push(symStack);
				symStack = new Stack();
				sqlwConvertible = false;
				break;
			case 130: {
				// Mid-rule action after the first element: it is copied to a temporary when
				// symStack holds pending symbols and its attribute is not 8, 4, 3 or 10.
				if (yyS[stkptr - 0] != null) {
					SymbolInfo temp = (SymbolInfo) yyS[stkptr - 0];
					int tp = temp.getAttr();
					try {
						SymbolInfo value2var = null;
						if (symStack.size() > 0 && tp != 8 && tp != 4 && tp != 3 && tp != 10) {
							value2var = newTempSymbol(temp.getDataType(), temp.getPrecise(),
									temp.getScale());
							value2var = generator.assign(value2var, temp);
							generator.emitStatement(symStack, value2var, currentCode);
						} else {
							value2var = temp;
							symStack.removeAllElements();
						}
						yyS[stkptr - 0] = value2var;
					} catch (Exception ex) {
						yyS[stkptr - 0] = null;
						recordError(ex.getMessage());
					}
				}
				break;
			}
			case 131: { // array or range expression
				// A Vector of further elements means an array literal of type first plus 11, with
				// the first element inserted at its front. Otherwise it is a range of type first
				// plus 22 built from the two ends. A type that fails isArray or isRange records
				// FML_17.
				if (yyS[stkptr - 3] == null) {
					yyval = null;
					symStack = (Stack) savedStacks.pop();
				} else {
					SymbolInfo ret = (SymbolInfo) yyS[stkptr - 3];
					try {
						SymbolInfo retSym = null;
						Vector paraV = null;
						if (yyS[stkptr - 1] != null && yyS[stkptr - 1] instanceof Vector) {
							retSym = newTempSymbol(ret.getDataType() + 11, -1,
									-1);
							if (!DataTypeDef.isArray(retSym.getDataType())) {
								throw new Exception(JResource.getMessage("FML_17",
										DataTypeDef.toString(retSym.getDataType())));
							}
							paraV = (Vector) yyS[stkptr - 1];
							paraV.insertElementAt(yyS[stkptr - 3], 0);
						} else {
							retSym = newTempSymbol(ret.getDataType() + 22, -1,
									-1);
							if (!DataTypeDef.isRange(retSym.getDataType())) {
								throw new Exception(JResource.getMessage("FML_17",
										DataTypeDef.toString(retSym.getDataType())));
							}
							paraV = new Vector(2);
							paraV.addElement(yyS[stkptr - 3]);
							paraV.addElement(yyS[stkptr - 1]);
						}
						retSym = generator.arrayLiteral(retSym, paraV);
						SymbolInfo assist = (SymbolInfo) retSym.clone();
						// The statement is emitted with the literal's own stack; then the outer
						// stack is restored and receives a clone of the result.
						generator.emitStatement(symStack, retSym, currentCode);

						symStack = (Stack) savedStacks.pop();

						if (assist != null) {
							symStack.push(assist);
						}

						yyval = retSym;
					} catch (Exception ex) {
						symStack = (Stack) savedStacks.pop();
						recordError(ex.getMessage());
						yyval = null;
					}
				}
				yynode = null;
				if (!hasError) {
					ArrayRange ar = (ArrayRange) nodeStack[stkptr - 0];
					ar.addExpression((Expression) nodeStack[stkptr - 3]);
					yynode = new ArrayRangeExpression(ar);
				}
				break;
			}
			case 132:
				yyval = yyS[stkptr - 0];
				yynode = nodeStack[stkptr - 0];
				break;
			case 133: { // udf function call
				// The node takes the alias text, and udfName is cleared so a later call is not
				// looked up in that class.
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					Function funInfo = (Function) nodeStack[stkptr - 0];
					String vname = (String) yyS[stkptr - 2];
					yynode = new FunctionExpression(vname, funInfo);
				}
				sqlwConvertible = false;
				udfName = "";
				break;
			}
			case 134: // begin of an assignment
				// The top symbol is dropped and the stack saved, so the right-hand side is emitted
				// against a fresh stack.
				if (!symStack.empty()) {
					symStack.pop();
				}
				savedStacks.push(symStack);
				symStack = new Stack();
				sqlwConvertible = false;
				break;
			case 135: { // assignment
				SymbolInfo p1 = (SymbolInfo) yyS[stkptr - 3];
				SymbolInfo p2 = (SymbolInfo) yyS[stkptr - 0];
				try {
					// The assignment is emitted with the right-hand side's stack, and the saved
					// stack is restored whether or not the generator failed.
					p1 = generator.assign(p1, p2);
					generator.emitStatement(symStack, p1, currentCode);
					yyval = p1;
				} catch (Exception ex) {
					recordError(ex.getMessage());
					yyval = null;
				}
				yynode = null;
				if (!hasError) {
					yynode = new AssignmentExpression(p1.getSymName(),
							(Expression) nodeStack[stkptr - 0]);
				}
				symStack = (Stack) savedStacks.pop();
				break;
			}
			case 136: // simple subscript
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new SubscriptExpression(
							(Expression) nodeStack[stkptr - 0]);
				}
				break;
			case 137: // range subscript
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new SubscriptExpression(
							(SubRange) nodeStack[stkptr - 0]);
				}
				break;
			case 138: { // sub ranges
				// Two-ended sub-ranges store (from, to) and set rangeKind to one of the four
				// RANGETO forms, so case 128 knows which ends are included.
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 2]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGETO;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 139: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 2]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGE_TO;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 140: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 2]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGETO_;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 141: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 2]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGE_TO_;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 142: {
				// One-ended forms store the single bound twice, so subRange receives it both as
				// row and as field.
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 0]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGEUPFROM;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 143: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 0]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGEUPFROM_;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 144: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 0]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGEUPTO;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 145: {
				Vector range = new Vector(2);
				range.addElement(yyS[stkptr - 0]);
				range.addElement(yyS[stkptr - 0]);

				yyval = range;
				rangeKind = FormulatoJava.RANGEUPTO_;
				yynode = null;
				if (!hasError) {
					yynode = new SubRange((Expression) nodeStack[stkptr - 2],
							(Expression) nodeStack[stkptr - 0], rangeKind);
				}
				break;
			}
			case 146:
				// The array's or range's value passes through unchanged.
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new ArrayRange( (ArraySymbol) nodeStack[stkptr - 0]);
				}
				break;
			case 147:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new ArrayRange( (Range) nodeStack[stkptr - 0]);
				}
				break;
			case 148: // empty array
				// An empty array is an empty Vector, which case 131 still takes as an array
				// literal holding only the first element.
				yyval = new Vector(0);
				yynode = null;
				if (!hasError) {
					yynode = new ArraySymbol();
				}
				break;
			case 149:
				yyval = yyS[stkptr - 0];
				yynode = null;
				if (!hasError) {
					yynode = new ArraySymbol( (ArrayElements)
							nodeStack[stkptr - 0]);
				}
				break;
			case 150: { // first array element
				// Element values are collected in a Vector. A null element is kept as null so
				// positions stay aligned, but its node is not added.
				ArrayElements aE = null;
				if (!hasError) {
					aE = new ArrayElements();
				}
				Vector av = new Vector(10);
				if (yyS[stkptr - 0] == null) {
					av.addElement(yyS[stkptr - 0]);
				} else {
					SymbolInfo subSym = (SymbolInfo) yyS[stkptr - 0];
					int tp = subSym.getAttr();
					try {
						SymbolInfo value2var = null;
						// An element is copied to a temporary when symStack holds pending symbols
						// and its attribute is not 8, 4, 3 or 10.
						if (symStack.size() > 0 && tp != 8 && tp != 4 && tp != 3 && tp != 10) {
							value2var = newTempSymbol(subSym.getDataType(), subSym.getPrecise(),
									subSym.getScale());
							value2var = generator.assign(value2var, subSym);
							generator.emitStatement(symStack, value2var, currentCode);
						} else {
							value2var = subSym;
							symStack.removeAllElements();
						}
						subSym = value2var;
					} catch (Exception ex) {
						subSym = null;
						recordError(ex.getMessage());
					}
					av.addElement(subSym);
					if (!hasError) {
						aE.addElement(nodeStack[stkptr - 0]);
					}
				}
				yyval = av;
				if (!hasError) {
					yynode = aE;
				}
				break;
			}
			case 151: { // further array element
				// Appends to the Vector started by case 150 under the same temporary rule.
				ArrayElements aE2 = null;
				if (!hasError) {
					aE2 = (ArrayElements) nodeStack[stkptr - 2];
				}
				Vector av = (Vector) yyS[stkptr - 2];
				if (yyS[stkptr - 0] == null) {
					av.addElement(yyS[stkptr - 0]);
				} else {
					SymbolInfo subSym = (SymbolInfo) yyS[stkptr - 0];
					int tp = subSym.getAttr();
					try {
						SymbolInfo value2var = null;
						if (symStack.size() > 0 && tp != 8 && tp != 4 && tp != 3 && tp != 10) {
							value2var = newTempSymbol(subSym.getDataType(), subSym.getPrecise(),
									subSym.getScale());
							value2var = generator.assign(value2var, subSym);
							generator.emitStatement(symStack, value2var, currentCode);
						} else {
							value2var = subSym;
							symStack.removeAllElements();
						}
						subSym = value2var;
					} catch (Exception ex) {
						subSym = null;
						recordError(ex.getMessage());
					}
					av.addElement(subSym);
					if (!hasError) {
						aE2.addElement(nodeStack[stkptr - 0]);
					}
				}
				yyval = av;
				if (!hasError) {
					yynode = aE2;
				}
				break;
			}
			case 152: { // range
				// The range's end is copied to a temporary under the same rule as array elements.
				if (yyS[stkptr - 0] == null) {
					yyval = null;
					break;
				}
				SymbolInfo exp = (SymbolInfo) yyS[stkptr - 0];
				int tp = exp.getAttr();
				try {
					SymbolInfo value2var = null;
					if (symStack.size() > 0 && tp != 8 && tp != 4 && tp != 3 && tp != 10) {
						value2var = newTempSymbol(exp.getDataType(), exp.getPrecise(),
								exp.getScale());
						value2var = generator.assign(value2var, exp);
						generator.emitStatement(symStack, value2var, currentCode);
					} else {
						value2var = exp;
						symStack.removeAllElements();
					}
					yyval = value2var;
				} catch (Exception ex) {
					yyval = null;
					recordError(ex.getMessage());
				}
				yynode = null;
				if (!hasError) {
					yynode = new Range( (Expression) nodeStack[stkptr - 0]);
				}
				break;
			}
			case 153: { // local or global variable
				// Locals take precedence over globals of the same name. The table entry itself is
				// pushed on symStack at most once, and a clone is returned with its value set to
				// the generator's variable name.
				SymbolInfo var = null;
				String name = ( (String) yyS[stkptr - 0]).toUpperCase();
				SymbolInfo val = varTable.getLVar(name);
				if (val != null) {
					if (!symStack.contains(val)) {
						symStack.push(val);
					}
					var = (SymbolInfo) val.clone();
				} else {
					var = varTable.getGVar(name);
					if (var != null) {
						if (!symStack.contains(var)) {
							symStack.push(var);
						}
						var = (SymbolInfo) var.clone();
						// The clone's sum flag is cleared for every global read.
						var.setSum(false);
						String declareFormula = ( (GSymbolInfo) var).getDeclareFormula();
						if (declareFormula != null && !formulaName.equals(declareFormula)) {
							formulaResult.addRefFormula(declareFormula);
						}
						// Attribute 10 marks a system variable. The nine page and record names
						// listed make the formula global, group-by and non-constant; other system
						// variables leave those flags as they were.
						if (var.getAttr() == 10) {
							formulaResult.setUseSysVar(true);
							if (!name.equals("FETCHDATE") && !name.equals("FETCHTIME") &&
									!name.equals("PRINTDATE") && !name.equals("PRINTTIME") &&
									!name.equals("RECORDNUMBER") &&
									!name.equals("GLOBALPAGENUMBER") && !name.equals("PAGENUMBER") &&
									!name.equals("TOTALRECORDS") &&
									!name.equals("TOTALFETCHEDRECORDS")) {
								formulaResult.isGlobal = formulaResult.isGlobal;
								formulaResult.isGroupby = formulaResult.isGroupby;
							} else {
								formulaResult.setUsePageVar(true);
								formulaResult.isGlobal = true;
								formulaResult.isGroupby = true;
								isConstantFormula = false;
							}
							formulaResult.addRefSysVar(name);
						} else {
							formulaResult.isGlobal = true;
							formulaResult.isGroupby = true;
							isConstantFormula = false;
							formulaResult.addRefGlobalVar(var.getScope(), name);
						}
						// A global declared in another formula makes that formula be parsed
						// through the same generator, and its state is merged; restoreFormulaName
						// puts this formula's name back. A syntax error there records FML_31, and
						// other exceptions are ignored.
						try {
							if (declareFormula != null && !declareFormula.equalsIgnoreCase(formulaName)) {
								FormulaInfo outsidefml = rptFormula.getFormula(declareFormula)
										.getFormulaInfo(generator);
								generator.restoreFormulaName(formulaName);
								formulaResult.mergeState(outsidefml.getState());
							}
						} catch (FormulaSyntaxErrorException fsee) {
							recordError(JResource.getMessage("FML_31", declareFormula));
						} catch (Exception ex) {
						}
					} else {
						recordError(JResource.getMessage("FML_31", (String) yyS[stkptr - 0]));
					}
				}

				if (var != null) {
					String f = generator.varName(var);
					var.setValue(f);
				}
				yyval = var;
				break;
			}
			case 154: { // udf alias
				// An unknown alias records FML_31 but parsing continues with the name; an alias
				// declared by another formula makes that formula a referenced one.
				udfName = ( (String) yyS[stkptr - 0]).toUpperCase();
				if (varTable.getUserObj(udfName) == null) {
					recordError(JResource.getMessage("FML_31", udfName));
				}
				String ref = varTable.getDefiningFormula(udfName);
				if (ref != null && !ref.equalsIgnoreCase(formulaName)) {
					formulaResult.addRefFormulaByUDF(ref);
				}
				yyval = udfName;
				break;
			}
			case 155: { // function call
				int ansType = 0;
				if (yyS[stkptr - 3] == null) {
					ansType = -1;
				}
				String methodName = ( (String) yyS[stkptr - 3]);
				boolean hasAggregation = true;
				Vector paras = (Vector) yyS[stkptr - 1];
				int cnt = paras.size();
				int dtypes[] = new int[cnt];
				SymbolInfo paraTypes[] = new SymbolInfo[cnt];
				Object info[] = null;
				SymbolInfo ret = null;
				// Pops the udfName that case 156 pushed last; the outer symStack below it is
				// popped at the end of this action.
				udfName = (String) savedStacks.pop();

				// A null argument means an earlier error, so the lookup is skipped without a new
				// message. The sum flag stays true only if every argument is summed.
				for (int i = 0; i < cnt; ++i) {
					paraTypes[i] = (SymbolInfo) paras.elementAt(i);
					if (paraTypes[i] == null) {
						ansType = -1;
						break;
					}
					hasAggregation = hasAggregation && paraTypes[i].IsSum();
				}
				if (ansType != -1) {
					if (udfName.equals("")) {
						try {
							for (int i = 0; i < cnt; ++i) {
								dtypes[i] = paraTypes[i].getDataType();
							}
							// Built-ins are tried in functions1 first.
							info = findFunction(methodName, dtypes, functions1);
							ansType = 1;
							if (!methodName.equalsIgnoreCase("NEXT") &&
									!methodName.equalsIgnoreCase("PREV")) {
								if (methodName.equalsIgnoreCase("isnorecord")) {
									formulaResult.setIsNoRecordCalled(true);
								}
							} else {
								// NEXT and PREV need a first argument with attribute 2, 6 or 9;
								// otherwise an empty exception falls through to the aggregation
								// lookup.
								int attr = paraTypes[0].getAttr();
								if (attr != 2 && attr != 6 && attr != 9) {
									throw new Exception();
								}
								formulaResult.setNextPrev(true);
							}
							formulaResult.addRefBuildInFunctions(methodName.toUpperCase());
						} catch (Exception e2) {
							// not a scalar function, try the aggregation functions
							try {
								// Aggregation fallback: the first argument must have attribute 2
								// or 6, and with several arguments the last one is looked up as
								// type 5, whatever its real type. If this also fails, both
								// messages are recorded.
								if (paraTypes[0].getAttr() != 2 &&
										paraTypes[0].getAttr() != 6) {
									throw new Exception(JResource.getMessage("FML_32",
											paraTypes[0].getSymName()));
								}
								if (cnt > 1) {
									dtypes[cnt - 1] = 5;
								}
								info = findFunction(methodName, dtypes, functions2);
								ansType = 2;
								hasAggregation = true;
							} catch (Exception e3) {
								recordError(e2.getMessage());
								if (e3.getMessage() != null) {
									recordError(e3.getMessage());
								}
								ansType = -1;
							}
						}
					} else {
						try {
							// UDF calls are looked up only in the table registered for the alias
							// in colTable.
							for (int i = 0; i < cnt; ++i) {
								dtypes[i] = paraTypes[i].getDataType();
							}
							info = findFunction(methodName, dtypes, (Hashtable) colTable.get(udfName));
							ansType = 1;
						} catch (Exception ex) {
							recordError(ex.getMessage());
							ansType = -1;
						}
					}
				}
				if (ansType != -1) {
					// A variance return type takes the first argument's data type, so a variance
					// function called with a type-3 argument returns a type-3 temporary.
					if (DataTypeDef.isVariance( ( (Integer) info[0]).intValue())) {
						ret = newTempSymbol(paraTypes[0].getDataType(), -1, -1);
					} else {
						ret = newTempSymbol( ( (Integer) info[0]).intValue(), -1, -1);
					}
					ret.setSum(hasAggregation);
				}

				yynode = null;
				Object[] proto = null;
				if (!hasError) {
					// The prototype is the alias followed by the info array. It is registered only
					// for calls through an alias, and only once for each distinct prototype.
					proto = new Object[info.length + 1];
					proto[0] = udfName;
					System.arraycopy(info, 0, proto, 1, info.length);
					if (udfName.length() > 0 &&
							!udfInfoCollector.containsPrototype(formulaResult.getUDFPrototypes(),
									proto)) {
						formulaResult.addUDFPrototype(proto); // register UDF prototype
					}
				}

				SymbolInfo result;
				try {
					switch (ansType) {
					case 1: {
						if (!hasError) {
							yynode = new Function(ret.getDataType(), methodName,
									(ParameterList) nodeStack[stkptr - 1], proto);
						}
						// Each argument whose declared type is fixed and differs from the actual
						// type is cast and copied into a temporary of the declared type before the
						// call is generated.
						for (int i = 0; i < cnt; ++i) {
							int c = ( (Integer) info[i + 2]).intValue();
							if (!DataTypeDef.isVariance(c) && dtypes[i] != c) {
								try {
									SymbolInfo value2var = null;
									value2var = newTempSymbol(c, -1, -1);
									paraTypes[i] = generator.cast(paraTypes[i], c);
									value2var = generator.assign(value2var, paraTypes[i]);
									generator.emitStatement(symStack, value2var, currentCode);
									paraTypes[i] = value2var;
								} catch (Exception e) {
									throw e;
								}
							}
						}
						result = generator.FUNCTION(ret, (String) info[1], paraTypes, udfName);
						break;
					}
					case 2: {
						if (!hasError) {
							yynode = new SumFunction(ret.getDataType(), methodName,
									(ParameterList) nodeStack[stkptr - 1], proto);
						}
						// The reference count of the aggregated symbol's name is lowered.
						varTable.decFldRefCnt(paraTypes[0].getSymName());
						boolean isMeasure = false;
						String group = null;
						if (cnt > 1) {
							paraTypes[cnt - 1].getValue().toUpperCase();
							// The group name is the second argument's value, which cases 158 and
							// 159 set to the argument's symbol name.
							group = paraTypes[1].getValue().toUpperCase(); // group
							SymbolInfo t2 = varTable.getMetFld(group);
							// An unknown group is resolved as a formula, then a db field, then a
							// parameter, and finally as a plain symbol of data type 5 and
							// attribute 2; in that last case isMeasure is set when the name parses
							// as an integer, such as 2.
							if (t2 == null) {
								// group by a formula, a db field, a parameter or a constant
								try {
									// Loop count and tab are saved before the nested parse and
									// restored after it.
									int oldScope = generator.getLoopCount();
									int oldTab = generator.getTab();
									FormulaInfo outsidefml = rptFormula.getFormula(group)
											.getFormulaInfo(generator);
									generator.setLoopCount(oldScope);
									generator.setTab(oldTab);
									t2 = outsidefml.formulatype;
									formulaResult.addRefFormula(group);
									// setHost takes the next counter value for the group's data
									// type, the same counter the temporaries use.
									t2.setHost(tmpcnt[t2.getDataType()]++);
									SymbolInfo t22 = (SymbolInfo) t2.clone();
									varTable.putMetFld(t22);
									formulaResult.isGlobal =
											formulaResult.isGlobal ? true : outsidefml.isGlobal;
									formulaResult.isGroupby =
											formulaResult.isGroupby ? true : outsidefml.isGroupby;
									int cnt2 = outsidefml.GroupbyNames.size();
									for (int i = 0; i < cnt2; ++i) {
										String ang = (String) outsidefml.GroupbyNames.elementAt(i);
										if (!formulaResult.GroupbyNames.contains(ang)) {
											formulaResult.GroupbyNames.addElement(ang);
										}
									}
									generator.restoreFormulaName(formulaName);
								} catch (Exception ex) {
									generator.restoreFormulaName(formulaName);
									try {
										t2 = rptFormula.getDbFieldInfo(group);
										if (t2.getDataType() == 0) {
											recordError(JResource.getMessage("FML_41",
													new Object[] {
													group, DataTypeDef.toString(t2.getDataType())}));
										}
										formulaResult.addRefDbField(group);
										t2.setHost(tmpcnt[t2.getDataType()]++);
										varTable.putMetFld(t2);
									} catch (Exception ex4) {
										try {
											t2 = (SymbolInfo) rptFormula.getParameterInfo(group).
													clone();
											formulaResult.addRefParameter(group);
											t2.setHost(tmpcnt[t2.getDataType()]++);
											t2.setSymName(group);
											varTable.putMetFld(t2);
										} catch (Exception ex5) {
											try {
												Integer.parseInt(group);
												isMeasure = true;
											} catch (Exception e) {
											}
											t2 = new SymbolInfo(group, null, 5, -1,
													2, -1, true);
										}
									}
								}
							}
							int attr = t2.getAttr();
							// The group must have attribute 2, 7 or 6, and an attribute-6 group
							// that is itself summed records FML_34.
							if (attr != 2 && attr != 7 && attr != 6) {
								throw new Exception(JResource.getMessage("FML_33", methodName));
							}
							if (attr == 6 && t2.IsSum()) {
								throw new Exception(JResource.getMessage("FML_34", new Object[] {
										methodName, group}));
							}

							attr = paraTypes[cnt - 1].getAttr();
							if (attr == 2 || attr == 7 || attr == 6) {
								varTable.decFldRefCnt(paraTypes[cnt - 1].getSymName());
							}
						} else {
							// Without a group argument the aggregation is grouped by REPORT.
							group = "REPORT";
						}

						if (!formulaResult.GroupbyNames.contains(group)) {
							formulaResult.GroupbyNames.addElement(group);
						}

						if (DataTypeDef.isArray(paraTypes[0].type)) {
							throw new Exception(JResource.getMessage("FML_43",
									new Object[] {methodName, paraTypes[0].getSymName()}));
						}
						Aggregation agg[] = null;
						if (cnt > 2) {
							// With a third argument, its value is passed to mapCode as an extra
							// argument.
							agg = Aggregation.mapCode(methodName, paraTypes[0].getSymName(), group,
									paraTypes[0].getAttr() == 6, paraTypes[2].
									getValue(), isMeasure);
						} else {
							agg = Aggregation.mapCode(methodName, paraTypes[0].getSymName(), group,
									paraTypes[0].getAttr() == 6, isMeasure);
						}
						AggDesc desc = agg[0].getAggDesc();
						// Equal AggDesc entries share one index in the generator's list, and a new
						// one is appended, so a list of 4 gives index 4.
						int aggIndex = generator.aggdesc.indexOf(desc);
						if (aggIndex == -1) { // not found
							generator.aggdesc.addElement(desc);
							aggIndex = generator.aggdesc.size() - 1;
						}

						// Aggregations already known to the formula are replaced by the stored
						// instance. A new CompondAggregation has aggidx filled for each used
						// aggregation from index 1 on; one not yet in refAggregation gets -1.
						for (int a = agg.length - 1; a >= 0; --a) {
							int idx = formulaResult.refAggregation.indexOf(agg[a]);
							if (idx == -1) { // not found
								formulaResult.addRefAggregation(agg[a]);
								if (agg[a] instanceof CompondAggregation) {
									Aggregation[] usedaggs = ( (CompondAggregation) agg[a]).
											getUsedAggs();
									for (int j = 1; j < usedaggs.length; ++j) {
										usedaggs[j].getAggDesc().aggidx =
												formulaResult.refAggregation.indexOf(usedaggs[j]);
									}
								}
							} else {
								agg[a] = (Aggregation) formulaResult.refAggregation.elementAt(idx);
							}
						}

						formulaResult.isGroupby = true;

						result = generator.aggregation(ret, aggIndex, paraTypes);
						break;
					}
					default:
						result = null;
						break;
					}
					// The call is emitted with the argument stack; then the outer stack saved by
					// case 156 is restored and receives a clone of the result. On failure the
					// saved stack is restored if one is left.
					generator.emitStatement(symStack, result, currentCode);
					symStack = (Stack) savedStacks.pop();
					if (result != null) {
						symStack.push(result.clone());
					}
				} catch (Exception ex) {
					recordError(ex.getMessage());
					result = null;
					if (savedStacks.size() > 0) {
						symStack = (Stack) savedStacks.pop();
					}
				}
				yyval = result;
				break;
			}
			case 156: // begin of a function call
				// The function name is uppercased. symStack and then udfName are saved, so the
				// arguments start with a fresh stack and with built-in lookup.
				yyval = ( (String) yyS[stkptr - 0]).toUpperCase();
				savedStacks.push(symStack);
				savedStacks.push(udfName);
				udfName = "";
				symStack = new Stack();
				sqlwConvertible = false;
				break;
			case 157: // empty parameter list
				// An empty argument list is an empty Vector, so case 155 sees a count of 0.
				yyval = new Vector(0);
				yynode = null;
				if (!hasError) {
					yynode = new ParameterList();
				}
				break;
			case 158: { // first parameter
				// Arguments with attribute 1 or 5 are copied into a temporary; others are used as
				// they are after symStack is cleared. The value is set to the source symbol's
				// name, which case 155 uses as a group name, and a null argument stays null for
				// case 155 to detect.
				Vector epList = new Vector(10);
				ParameterList pList = null;
				if (!hasError) {
					pList = new ParameterList();
					yynode = pList;
				}
				if (yyS[stkptr - 0] == null) {
					epList.addElement(yyS[stkptr - 0]);
				} else {
					if (!hasError) {
						pList.addParameter(nodeStack[stkptr - 0]);
					}
					SymbolInfo exp = (SymbolInfo) yyS[stkptr - 0];
					int attr = exp.getAttr();
					SymbolInfo exp2 = null;
					switch (attr) {
					case 1:
					case 5:
						try {
							SymbolInfo value2var = null;
							value2var = newTempSymbol(exp.getDataType(), exp.getPrecise(),
									exp.getScale());
							exp2 = generator.assign(value2var, exp);
							generator.emitStatement(symStack, exp2, currentCode);
						} catch (Exception ex) {
							recordError(ex.getMessage());
							exp2 = null;
						}
						break;
					default:
						symStack.removeAllElements();
						exp2 = exp;
						break;
					}
					if (exp2 != null) {
						exp2.setValue(exp.getSymName());
					}
					epList.addElement(exp2);
				}
				yyval = epList;
				break;
			}
			case 159: { // further parameter
				// Appends to the Vector from case 158 under the same attribute rule and naming.
				Vector epList = (Vector) yyS[stkptr - 2];
				ParameterList pList = null;
				if (!hasError) {
					pList = (ParameterList) nodeStack[stkptr - 2];
				}
				if (yyS[stkptr - 0] == null) {
					epList.addElement(yyS[stkptr - 0]);
				} else {
					if (!hasError) {
						pList.addParameter(nodeStack[stkptr - 0]);
						yynode = pList;
					}
					SymbolInfo exp = (SymbolInfo) yyS[stkptr - 0];
					int attr = exp.getAttr();
					SymbolInfo exp2 = null;
					switch (attr) {
					case 1:
					case 5:
						try {
							SymbolInfo value2var = newTempSymbol(exp.getDataType(), exp.getPrecise(),
									exp.getScale());
							exp2 = generator.assign(value2var, exp);
							generator.emitStatement(symStack, exp2, currentCode);
						} catch (Exception ex) {
							recordError(ex.getMessage());
							exp2 = null;
						}
						break;
					default:
						symStack.removeAllElements();
						exp2 = exp;
						break;
					}
					if (exp2 != null) {
						exp2.setValue(exp.getSymName());
					}
					epList.addElement(exp2);
				}
				yyval = epList;
				break;
			}
			case 160: { // reference to a formula, db field, parameter or measure
				String metname = (String) yyS[stkptr - 0];
				// A name that is already registered reuses its SpecialVariable node from
				// specialVarTable and gets its reference count raised. USERNAME is looked up as a
				// variable, as in case 153 but without the page-variable rules.
				SymbolInfo met = varTable.getMetFld(metname);
				if (metname.equalsIgnoreCase("USERNAME")) { // looked up as a variable
					SymbolInfo var = null;
					String name = ( (String) yyS[stkptr - 0]).toUpperCase();
					SymbolInfo val = varTable.getLVar(name);
					if (val != null) {
						if (!symStack.contains(val)) {
							symStack.push(val);
						}
						var = (SymbolInfo) val.clone();
					} else {
						var = varTable.getGVar(name);
						if (var != null) {
							if (!symStack.contains(var)) {
								symStack.push(var);
							}
							var = (SymbolInfo) var.clone();
							var.setSum(false);
							String declareFormula = ( (GSymbolInfo) var).getDeclareFormula();
							if (declareFormula != null && !formulaName.equals(declareFormula)) {
								formulaResult.addRefFormula(declareFormula);
							}
							formulaResult.isGlobal = formulaResult.isGlobal;
							formulaResult.isGroupby = formulaResult.isGroupby;
							if (var.getAttr() == 10) {
								formulaResult.setUseSysVar(true);
							}
						} else {
							recordError(JResource.getMessage("FML_31", (String) yyS[stkptr - 0]));
						}
					}

					if (var != null) {
						String f = generator.varName(var);
						var.setValue(f);
					}
					yyval = var;
					break;
				}

				if (met != null) {
					varTable.incFldRefCnt(metname);
					yynode = (Symbol) specialVarTable.get(metname);
				} else {
					int varKind;
					// formula
					try {
						varKind = 0;
						int oldScope = generator.getLoopCount();
						int oldTab = generator.getTab();
						FormulaInfo outsidefml = rptFormula.getFormula(metname).getFormulaInfo(generator);
						generator.setLoopCount(oldScope);
						generator.setTab(oldTab);
						met = outsidefml.formulatype;
						formulaResult.addRefFormula(metname);
						met.setHost(tmpcnt[met.getDataType()]++);
						// A referenced formula keeps this one constant only if its own result has
						// attribute 9.
						isConstantFormula = isConstantFormula && met.getAttr() == 9;
						SymbolInfo bak = (SymbolInfo) met.clone();
						varTable.putMetFld(bak);
						formulaResult.isGlobal = formulaResult.isGlobal || outsidefml.isGlobal;
						formulaResult.isGroupby = formulaResult.isGroupby || outsidefml.isGroupby;
						formulaResult.mergeState(outsidefml.getState());
						int cnt2 = outsidefml.GroupbyNames.size();
						for (int i = 0; i < cnt2; ++i) {
							String ang = (String) outsidefml.GroupbyNames.elementAt(i);
							if (!formulaResult.GroupbyNames.contains(ang)) {
								formulaResult.GroupbyNames.addElement(ang);
							}
						}
						generator.restoreFormulaName(formulaName);
					} catch (Exception ex2) {
						generator.restoreFormulaName(formulaName);
						// db field
						try {
							varKind = 1;
							met = rptFormula.getDbFieldInfo(metname);
							// A db field of data type 0 records FML_41 but is still registered.
							if (met.getDataType() == 0) {
								recordError(JResource.getMessage("FML_41",
										new Object[] {
										metname, DataTypeDef.toString(met.getDataType())}));
							}
							formulaResult.addRefDbField(metname);
							met.setHost(tmpcnt[met.getDataType()]++);
							varTable.putMetFld(met);
							isConstantFormula = false;
						} catch (Exception ex3) {
							// parameter
							try {
								varKind = 2;
								// A clone of the parameter symbol is renamed and registered under
								// the parameter's name.
								met = (SymbolInfo) rptFormula.getParameterInfo(metname).clone();
								formulaResult.addRefParameter(metname);
								met.setHost(tmpcnt[met.getDataType()]++);
								met.setSymName(metname);
								varTable.putMetFld(met);
							} catch (Exception ex4) {
								// measure
								varKind = 3;
								// A measure marks the formula group-by and non-constant; if
								// nothing matches, FML_35 is recorded and the value is null.
								met = rptFormula.getMeasureInfo(metname);
								if (met != null) {
									formulaResult.addRefMeasure(metname);
									met.setHost(tmpcnt[met.getDataType()]++);
									met.setSymName(metname);
									varTable.putMetFld(met);
									formulaResult.isGroupby = true;
									isConstantFormula = false;
								} else {
									recordError(JResource.getMessage("FML_35", metname));
									met = null;
								}
							}
						}
					}

					yynode = null;
					if (!hasError) {
						SpecialVariable variable = new SpecialVariable(metname);
						variable.setType(varKind);
						variable.setDatatype(met.getDataType());
						yynode = variable;
						specialVarTable.put(metname, variable);
					}
				}

				// A failed name gives a null value and ends the condition tree. Otherwise the
				// resolved symbol is pushed for the next emitStatement, a clone becomes the value,
				// and a leaf tagged 21 goes into the condition tree.
				if (met == null) {
					yyval = null;
					sqlwConvertible = false;
					break;
				}
				symStack.push(met);
				yyval = met.clone();
				if (sqlwConvertible) {
					sqlwStack.push(new SqlwNode(metname, (short) 21));
				}
				break;
			}
			case 161:
				yyval = yyS[stkptr - 0];
				break;
			case 162: // qualified name
				// Qualified parts are joined with a dot, so A and B become A.B; a null left part
				// yields the right part alone.
				if (yyS[stkptr - 2] != null) {
					yyval = yyS[stkptr - 2] + "." + yyS[stkptr - 0];
				} else {
					yyval = yyS[stkptr - 0];
				}
				break;
			case 163:
				yyval = yyS[stkptr - 0];
				break;
			case 164:
				// Cases 164 and 165 uppercase the name token.
				yyval = ( (String) yyS[stkptr - 0]).toUpperCase();
				break;
			case 165:
				yyval = ( (String) yyS[stkptr - 0]).toUpperCase();
				break;
			default:
				break;
			}
			// pop the reduced symbols
			int popCount = ruleLengthTable[menum];
			// Pops the rule's symbols and clears their slots; the goto state and the action's
			// values are pushed at the top of the next iteration.
			for (; popCount > 0; --popCount) {
				stkptr--;
				yyS[stkptr + 1] = null;
				nodeStack[stkptr + 1] = null;
			}
		}
	}
}
