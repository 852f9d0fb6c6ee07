package jet.jetc;

/**
 * Token kinds of the text template grammar. A template is one object:
 * <pre>
 * object Name [class qualified.ClassName] {
 *     anchor PropertyName = value;
 *     append qualified.ClassName ChildName = { ... };
 * }
 * </pre>
 * A value is a name (an identifier, possibly qualified, or null), a number, a character,
 * true, false or one or more string literals (joined). Kinds the grammar does not use keep a
 * place so that the kinds keep their numbers.
 */
public interface JetCParserConstants {
    int EOF = 0;
    int INTEGER_LITERAL = 64;
    int FLOATING_POINT_LITERAL = 68;
    int CHARACTER_LITERAL = 70;
    int STRING_LITERAL = 71;
    int IDENTIFIER = 72;
    int APPEND = 12;
    int ANCHOR = 13;
    int OBJECT = 21;
    int CLASS = 28;
    int FALSE = 29;
    int NAME = 32;
    int NULL = 44;
    int TRUE = 59;
    int LPAREN = 75;
    int RPAREN = 76;
    int LBRACE = 77;
    int RBRACE = 78;
    int LBRACKET = 79;
    int RBRACKET = 80;
    int SEMICOLON = 81;
    int COMMA = 82;
    int DOT = 83;
    int ASSIGN = 84;
    int GT = 85;
    int LT = 86;
    int BANG = 87;
    int TILDE = 88;
    int HOOK = 89;
    int COLON = 90;
    int EQ = 91;
    int LE = 92;
    int GE = 93;
    int NE = 94;
    int SC_OR = 95;
    int SC_AND = 96;
    int INCR = 97;
    int DECR = 98;
    int PLUS = 99;
    int MINUS = 100;
    int STAR = 101;
    int SLASH = 102;
    int BIT_AND = 103;
    int BIT_OR = 104;
    int XOR = 105;
    int REM = 106;
    int LSHIFT = 107;
    int RSIGNEDSHIFT = 108;
    int RUNSIGNEDSHIFT = 109;
    int PLUSASSIGN = 110;
    int MINUSASSIGN = 111;
    int STARASSIGN = 112;
    int SLASHASSIGN = 113;
    int ANDASSIGN = 114;
    int ORASSIGN = 115;
    int XORASSIGN = 116;
    int REMASSIGN = 117;
    int LSHIFTASSIGN = 118;
    int RSIGNEDSHIFTASSIGN = 119;
    int RUNSIGNEDSHIFTASSIGN = 120;

    /** How each kind is shown in error messages. */
    String[] tokenImage = {
        "<EOF>", "<unused 1>", "<unused 2>", "<unused 3>", "<unused 4>", "<unused 5>",
        "<unused 6>", "<unused 7>", "<unused 8>", "<unused 9>", "<unused 10>", "<unused 11>",
        "\"append\"", "\"anchor\"", "<unused 14>", "<unused 15>", "<unused 16>", "<unused 17>",
        "<unused 18>", "<unused 19>", "<unused 20>", "\"object\"", "<unused 22>", "<unused 23>",
        "<unused 24>", "<unused 25>", "<unused 26>", "<unused 27>", "\"class\"", "\"false\"",
        "<unused 30>", "<unused 31>", "\"name\"", "<unused 33>", "<unused 34>", "<unused 35>",
        "<unused 36>", "<unused 37>", "<unused 38>", "<unused 39>", "<unused 40>", "<unused 41>",
        "<unused 42>", "<unused 43>", "\"null\"", "<unused 45>", "<unused 46>", "<unused 47>",
        "<unused 48>", "<unused 49>", "<unused 50>", "<unused 51>", "<unused 52>", "<unused 53>",
        "<unused 54>", "<unused 55>", "<unused 56>", "<unused 57>", "<unused 58>", "\"true\"",
        "<unused 60>", "<unused 61>", "<unused 62>", "<unused 63>", "<INTEGER_LITERAL>", "<unused 65>",
        "<unused 66>", "<unused 67>", "<FLOATING_POINT_LITERAL>", "<unused 69>", "<CHARACTER_LITERAL>", "<STRING_LITERAL>",
        "<IDENTIFIER>", "<unused 73>", "<unused 74>", "\"(\"", "\")\"", "\"{\"",
        "\"}\"", "\"[\"", "\"]\"", "\";\"", "\",\"", "\".\"",
        "\"=\"", "\">\"", "\"<\"", "\"!\"", "\"~\"", "\"?\"",
        "\":\"", "\"==\"", "\"<=\"", "\">=\"", "\"!=\"", "\"||\"",
        "\"&&\"", "\"++\"", "\"--\"", "\"+\"", "\"-\"", "\"*\"",
        "\"/\"", "\"&\"", "\"|\"", "\"^\"", "\"%\"", "\"<<\"",
        "\">>\"", "\">>>\"", "\"+=\"", "\"-=\"", "\"*=\"", "\"/=\"",
        "\"&=\"", "\"|=\"", "\"^=\"", "\"%=\"", "\"<<=\"", "\">>=\"",
        "\">>>=\"",
    };
}
