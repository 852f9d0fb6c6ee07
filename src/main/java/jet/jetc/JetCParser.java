/*
 * Builds a tree of live JetObject instances from a text stream, creating each object by reflection
 * from a class name given in the input. parse reads one header object, and body then walks its
 * contents recursively: append statements create child objects and add them to their container,
 * and anchor statements set one property from a name, literal or expression text. Each object is
 * registered in objectsByName under a dot-joined prefix of the enclosing instance names held on
 * scopeStack, so findObject resolves references from the innermost scope outward. References whose
 * target is not yet defined are queued in statements and applied after the whole input is read.
 * The version set by parse switches several compatibility behaviours, and tokens are read with a
 * one-token peek (advance/nextKind) plus a small lookahead scanner used only for qualified names.
 */
package jet.jetc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.paragraph.build.JetRptParagraph;
import jet.udos.JBrowserTmpl;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.util.LinkPar;

class JetCParser implements JetCParserConstants {

     /**
      * Expects args[0] to name a readable file; each listed failure is printed to standard error
      * and ends the process with status 1, and the built object is discarded.
      */
     public static void main( String[] args )
     {
		JetCParser parser;

		try
		{
	  		parser = new JetCParser( new DataInputStream(
											new FileInputStream(args[0])));
	  		// Passes the field's own initial value, so parse runs with version 65540 and the
	  		// rescaling branch in anchorStatement applies.
	  		parser.parse( parser.version );
  		}
  		catch( FileNotFoundException fnfe)
  		{
  			System.err.println( fnfe );
  			System.exit( 1 );
  		}
  		catch( ParseException pe )
  		{
  			System.err.println( pe );
  			System.exit( 1 );
  		}
  		catch( ClassNotFoundException etnf )
  		{
  			System.err.println( etnf );
  			System.exit( 1 );
  		}
  		catch( InstantiationException ete )
  		{
  			System.err.println( ete );
  			System.exit( 1 );
  		}
  		catch( IllegalAccessException ets )
  		{
  			System.err.println( ets );
  			System.exit( 1 );
  		}
     }

  /**
   * Keys are a scope prefix plus an instance name: a root R is stored as "R", a child A inside it
   * as "R.A", and A's child B as "R.A.B". put replaces, so a duplicate full name keeps only the
   * last object.
   */
  private Hashtable objectsByName = new Hashtable();
  /**
   * Holds the instance names of the containers currently open; body pushes on entry and pops on
   * exit, and scopePrefix reads it from the bottom up.
   */
  private Stack scopeStack = new Stack();
  /**
   * Deferred SetReferenceStatement entries for references whose target was not found when read;
   * parse drains them after the whole input is consumed.
   */
  private Vector statements = new Vector();
  private int version = 65540;
  /**
   * anchored is true for versions below 65553. appending is recomputed for each container and is
   * true only inside a JetRptArea when anchored. lineStart is set per anchor statement when
   * appending and the property is "Link".
   */
  boolean anchored = false,
          appending, lineStart;
  private JetCParserTokenManager tokenSource;
  SimpleCharStream charStream;
  private Token token;
  private Token peekToken;
  private int nextKind;
  private Token jj_scanpos;
  private Token jj_lastpos;
  private int jj_la;

  /**
   * Joins the first upto stack entries, each followed by a dot; -1 means the whole stack. With the
   * stack [R, A], upto 2 gives "R.A.", upto 1 gives "R." and upto 0 gives "".
   */
  private String scopePrefix( int upto )  { String result = "";

     if( -1 == upto ) upto = scopeStack.size();

	  for( int i=0; i < upto; i++ )
			result += (scopeStack.elementAt(i)) + ".";

	  return result;
  }

  /**
   * Tries the longest prefix first and then shorter ones; with the stack [R, A, B] and name X it
   * looks up "R.A.B.X", "R.A.X" and then "R.X". The loop stops at offset 1, so the bare name is
   * never tried, and null is returned when nothing matches or the stack is empty.
   */
  private JetObject findObject( String name )
  {
	  Object temp = null;
	  int offset = scopeStack.size();

	  while( offset > 0 &&
	        (temp = objectsByName.get(scopePrefix(offset)+name)) == null )
			   offset--;

	  return (JetObject) temp;
  }


// -- Rules --------------------------------------------------------------
// Token kinds are the numeric codes defined in JetCParserConstants.


  protected final
JetObject parse(
     int version
  )
  	throws ParseException,
         ClassNotFoundException, InstantiationException, IllegalAccessException
   {
  	// Exactly one header object is read, then kind 0 must follow, so any further tokens after the
  	// header's closing token raise a ParseException.
  	JetObject toBuild;
   int i;

	this.version = version;
   // Must be set before objectHeader, because body reads anchored when it decides whether a
   // container is in appending mode.
   this.anchored = (version < 65553);

   toBuild = objectHeader();

	consume(0);

   // For a JetRootable root the naming system is created before any deferred reference below is
   // applied.
   if (toBuild instanceof JetRootable)
    	toBuild.createNamingSystemB();

   // Deferred references are applied in the order they were read. A null value clears the
   // reference; otherwise setInstanceName must return true, or error 200021 is raised with the
   // property name, value, line and column.
   for( i=0; i < statements.size(); i++ )
   {
		SetReferenceStatement stmt = (SetReferenceStatement) statements.elementAt(i);

   	if( stmt.value == null )
        	stmt.ref.setObject( null );
      else
   	if( !stmt.ref.setInstanceName( stmt.value ))
   	throw new ParseException(200021,
                             		new String[] {
                                    stmt.ref.getName(),
                                    stmt.value+"",
                                    stmt.row+"",
                                    stmt.col+""
                                 },
                                 null );
   }

	return toBuild;
}


  private final
JetObject objectHeader()
  	throws ParseException,
			 ClassNotFoundException, InstantiationException, IllegalAccessException {
   String classname = null;
   Token  name = null;
   JetObject template;

  // The header has the form 21, name 72, an optional 28 followed by a qualified class name, and
  // then the body between 77 and 78.
  consume(21);
  name = consume(72);
  switch (nextKind==-1?advance():nextKind) {
   case 28:
    consume(28);
    classname = qualifiedName();
    break;
   default:
    // Records the token count at which this choice point took its default branch, so
    // buildException can list the kinds this point would have accepted if the next token is
    // rejected.
    jj_la1[0] = tokenCount;
  }


	 String n = name.image;

    if( classname == null )
    	classname = "jet.report.JetRptReportPanel";

	 // The class must have an accessible no-argument constructor and be a JetObject; reflection
	 // failures propagate as parse's checked exceptions, and a wrong type surfaces as a
	 // ClassCastException.
	 template = (JetObject) Class.forName( classname ).newInstance();
    template.setEditable();
	 template.setInstName(n);
    // The root is stored under its bare name because the scope stack is still empty here.
    objectsByName.put(n, template);

  consume(77);
  body(template);
  consume(78);
	return template;}



  private final
void body(
    JetObject container
  )
   throws ParseException,
          ClassNotFoundException, InstantiationException, IllegalAccessException {

   // The outer flag is saved and restored at the end so that a nested container that is not an
   // area does not leave appending switched on for its parent's remaining statements.
   boolean outerAppending = appending;
   appending = (anchored && container instanceof JetRptArea);
   // Pushing the container's name makes every child created in this body register under a prefix
   // that ends with this name.
   scopeStack.push(container.getInstName());

  // Loops while the next kind is 12 or 13, sending 12 to appendStatement and 13 to
  // anchorStatement. The inner default branch cannot be reached, because the first switch already
  // filtered for those two kinds.
  label_1:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 12:
       case 13:
        ;
        break;
       default:
        jj_la1[1] = tokenCount;
        break label_1;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 12:
        appendStatement(container);
        break;
       case 13:
        anchorStatement(container);
        break;
       default:
        jj_la1[2] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
    }

  scopeStack.pop();
  appending = outerAppending;
}


  private final
void anchorStatement(
    JetObject object
  )
  	throws ParseException {
 	String value = null;

   Token propname = null;
	JetProperty prop=null;

  // The statement form is 13, a property name of kind 21, 32 or 72, then 84, a value, and 81.
  consume(13);
  switch (nextKind==-1?advance():nextKind) {
   case 21:
    propname = consume(21);
    break;
   case 32:
    propname = consume(32);
    break;
   case 72:
    propname = consume(72);
    break;
   default:
    jj_la1[3] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
  consume(84);
  switch (nextKind==-1?advance():nextKind) {
   case 72:
    value = qualifiedName();
    break;
   case 29:
   case 44:
   case 59:
   case 64:
   case 68:
   case 70:
   case 71:
    value = literal();
    break;
   case 97:
   case 98:
   case 99:
   case 100:
    // from still points at the token just before the expression, so the loop below can walk the
    // tokens that expression consumes.
    Token from = token;
    expression();
    // Rebuilds the expression text by joining the images of the consumed tokens with single spaces
    // until token, the last consumed one, is reached; tokens a, +, b give "a + b", and the
    // original spacing is lost.
    for (value = (from = from.next).image; from != token; )
     value += " " + (from = from.next).image;
    break;
   default:
    jj_la1[3] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
  consume(81);

       String pn = propname.image;

       prop = null;

       // "TOCAnchor" is taken from the anchor field, which requires the object to be a
       // JetRptObject; every other name is looked up through nameToProperty.
       if (pn.equals("TOCAnchor"))
        prop = ((JetRptObject) object).anchor;
       else
       prop = object.nameToProperty(pn);

       // When no property matches, the parsed value is dropped without an error.
       if (prop != null) {
        lineStart = (appending &&
                  propname.image.equals("Link"));

        if( prop instanceof JetReference )
        {
       	// The literal text "null" clears the reference. Otherwise an already registered target is
       	// set at once, and a missing one is queued with the property token's line and end column
       	// for parse to resolve later.
       	if( value.equals("null") )
           	((JetReference)prop).setReference(null);
          else
         {
       		JetObject target;

           target = findObject(value);

           if( target != null )
              ((JetReference)prop).setReference(target);
           else
        		statements.addElement(
      			new SetReferenceStatement(
           			(JetReference) prop, value,
                   propname.beginLine, propname.endColumn ));
         }
		  }
        else
        {
           // A value that starts with "$$" has those two characters stripped. In lineStart mode
           // the trimmed remainder is upper-cased and wrapped as "1:<0><NAME" + BL_DELIM + ">",
           // and otherwise it is handed to loadFullChangeBy.
           if (value.startsWith("$$")) {
          		if (lineStart)
           		prop.set("1:<0><"+value.substring(2).trim().toUpperCase()+LinkPar.BL_DELIM+">");
             else
           		prop.loadFullChangeBy(value.substring(2));
           }
           else

           if (version == 65540 &&
               prop instanceof JetUnitNumber) {
              int i=0;

              if (value != null && value.length() != 0) i = Integer.parseInt(value);

              // rescale values of this older version from a 65535 base to a 5760 base

              i = (int) Math.round(((double) i) * 5760  / 65535);

              ((Integerable)prop).setInt(i);
           }
           else
              if (lineStart)
                 prop.setUnitValue("1:<-1><"+LinkPar.BL_DELIM+">"+value);
              else
                 prop.setUnitValue(value); } }
}


  private final
void appendStatement(
  JetObject container
  )
  	throws ParseException,
          ClassNotFoundException, InstantiationException, IllegalAccessException {
   String a = null,
	       b = null,
          classname;

  // The statement form is 12, a qualified class name, an instance name of kind 71 or 72, then 84,
  // a body between 77 and 78, and 81.
  consume(12);
  classname = qualifiedName();
  switch (nextKind==-1?advance():nextKind) {
   case 71:
    a = consume(71).image;
    break;
   case 72:
    b = consume(72).image;
    break;
   default:
    jj_la1[4] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
  consume(84);

	 String n = a != null ? a : b,
			  qn = classname;

    JetObject template = (JetObject) Class.forName( qn ).newInstance();

    template.setEditable();

    // Subreports read from versions up to 65549 have their cache turned off before any of their
    // own properties are parsed.
    if( version<=65549 && template instanceof JetRptSubReport )
    	((JetRptSubReport) template).cache.set(false);

    // Default fonts are applied before body runs, so any font property set explicitly in the
    // child's body overrides them.
    applyDefaultFonts(template,version);

    // Quotes are stripped only when the name both starts and ends with one, so "\"Label 1\""
    // becomes Label 1 and an unquoted name is kept as is.
    if (n.startsWith("\"") && n.endsWith("\""))
       n = n.substring(1,n.length() - 1);

    template.setInstName(n);
    // The scope stack already holds the container's name, so the key is the full dotted path of
    // the new child.
    objectsByName.put(scopePrefix(-1)+n, template);
    ((JetContainable) container).add(template);

  // The child is already registered and added to its container before its own body is parsed, so
  // statements inside that body can resolve it by name.
  consume(77);
  body(template);
  consume(78);
  consume(81);
}


  private final
String qualifiedName()
  	throws ParseException {
	Token  temp = null;
   String name = null;

  // After the first 72, each 83 and 72 pair is taken only when the two-token lookahead sees both,
  // so an 83 that is not followed by 72 is left for the caller; the parts are joined with dots,
  // such as "a.b.c".
  temp = consume(72);
     name = temp.image;

  label_2:
    while (true) {
      if (jj_2_1(2)) {
        ;
      } else {
        break label_2;
      }
		consume(83);
         temp = consume(72);
        name = name + "." + temp.image;
    }
  return name;
}


  private final
void expression()
  	throws ParseException {
  // Nothing is built here: the expression is only checked against the grammar, and anchorStatement
  // captures its text. A trailing operator of kind 84 or 110 to 120 recurses to the right, so a op
  // b op c nests as a op (b op c).
  conditional();
  switch (nextKind==-1?advance():nextKind) {
   case 84:
   case 110:
   case 111:
   case 112:
   case 113:
   case 114:
   case 115:
   case 116:
   case 117:
   case 118:
   case 119:
   case 120:
    unaryOperator();
    expression();
    break;
   default:
    jj_la1[6] = tokenCount;
  }
}


  private final
void unaryOperator()
  	throws ParseException {
  switch (nextKind==-1?advance():nextKind) {
   case 84:
    consume(84);
    break;
   case 110:
    consume(110);
    break;
   case 111:
    consume(111);
    break;
   case 112:
    consume(112);
    break;
   case 113:
    consume(113);
    break;
   case 114:
    consume(114);
    break;
   case 115:
    consume(115);
    break;
   case 116:
    consume(116);
    break;
   case 117:
    consume(117);
    break;
   case 118:
    consume(118);
    break;
   case 119:
    consume(119);
    break;
   case 120:
    consume(120);
    break;
   default:
    jj_la1[7] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
}


  private final
void conditional()
  	throws ParseException {
  // Precedence runs from conditional through logicalOr, logicalAnd, bitOr, bitXor, bitAnd,
  // equality, relational, shift, additive and multiplicative down to unary, and each level loops
  // while its own operator kinds follow. Kind 89 starts a conditional that needs an expression,
  // then 90, then another conditional.
  logicalOr();
  switch (nextKind==-1?advance():nextKind) {
   case 89:
    consume(89);
    expression();
    consume(90);
    conditional();
    break;
   default:
    jj_la1[8] = tokenCount;
  }
}


  private final
void logicalOr()
  	throws ParseException {
  logicalAnd();
  label_3:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 95:
        ;
        break;
       default:
        jj_la1[9] = tokenCount;
        break label_3;
      }
      consume(95);
      logicalAnd();
    }
}


  private final
void logicalAnd()
  	throws ParseException {
  bitOr();
  label_4:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 96:
        ;
        break;
       default:
        jj_la1[10] = tokenCount;
        break label_4;
      }
      consume(96);
      bitOr();
    }
}


  private final
void bitOr()
  	throws ParseException {
  bitXor();
  label_5:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 104:
        ;
        break;
       default:
        jj_la1[11] = tokenCount;
        break label_5;
      }
      consume(104);
      bitXor();
    }
}


  private final
void bitXor()
  	throws ParseException {
  bitAnd();
  label_6:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 105:
        ;
        break;
       default:
        jj_la1[12] = tokenCount;
        break label_6;
      }
      consume(105);
      bitAnd();
    }
}


  private final
void bitAnd()
  	throws ParseException {
  equality();
  label_7:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 103:
        ;
        break;
       default:
        jj_la1[13] = tokenCount;
        break label_7;
      }
      consume(103);
      equality();
    }
}


  private final
void equality()
  	throws ParseException {
  relational();
  label_8:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 91:
       case 94:
        ;
        break;
       default:
        jj_la1[14] = tokenCount;
        break label_8;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 91:
        consume(91);
        break;
       case 94:
        consume(94);
        break;
       default:
        jj_la1[15] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
      relational();
    }
}


  private final
void relational()
  	throws ParseException {
  shift();
  label_9:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 85:
       case 86:
       case 92:
       case 93:
        ;
        break;
       default:
        jj_la1[16] = tokenCount;
        break label_9;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 85:
        consume(85);
        break;
       case 86:
        consume(86);
        break;
       case 92:
        consume(92);
        break;
       case 93:
        consume(93);
        break;
       default:
        jj_la1[17] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
      shift();
    }
}


  private final
void shift()
  	throws ParseException {
  additive();
  label_10:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 107:
       case 108:
       case 109:
        ;
        break;
       default:
        jj_la1[18] = tokenCount;
        break label_10;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 107:
        consume(107);
        break;
       case 108:
        consume(108);
        break;
       case 109:
        consume(109);
        break;
       default:
        jj_la1[19] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
      additive();
    }
}


  private final
void additive()
  	throws ParseException {
  multiplicative();
  label_11:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 99:
       case 100:
        ;
        break;
       default:
        jj_la1[20] = tokenCount;
        break label_11;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 99:
        consume(99);
        break;
       case 100:
        consume(100);
        break;
       default:
        jj_la1[21] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
      multiplicative();
    }
}


  private final
void multiplicative()
  	throws ParseException {
  unary();
  label_12:
    while (true) {
      switch (nextKind==-1?advance():nextKind) {
       case 101:
       case 102:
       case 106:
        ;
        break;
       default:
        jj_la1[22] = tokenCount;
        break label_12;
      }
      switch (nextKind==-1?advance():nextKind) {
       case 101:
        consume(101);
        break;
       case 102:
        consume(102);
        break;
       case 106:
        consume(106);
        break;
       default:
        jj_la1[23] = tokenCount;
       consume(-1);
       throw new ParseException();
      }
      unary();
    }
}


  private final
void unary()
  	throws ParseException {
  // Every operand must start with 97 or 98, and each is followed by a literal. Kinds 99 and 100
  // are prefixes that recurse, so a chain of prefixes ends at one keyed or named operand; any
  // other kind is an error.
  switch (nextKind==-1?advance():nextKind) {
   case 97:
    keyOperand();
    break;
   case 98:
    nameOperand();
    break;
   case 99:
   case 100:
    switch (nextKind==-1?advance():nextKind) {
     case 99:
      consume(99);
      break;
     case 100:
      consume(100);
      break;
     default:
      jj_la1[24] = tokenCount;
     consume(-1);
     throw new ParseException();
    }
    unary();
    break;
   default:
    jj_la1[25] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
}


  private final
void keyOperand()
  	throws ParseException {
  consume(97);
  literal();
}


  private final
void nameOperand()
  	throws ParseException {
  consume(98);
  literal();
}


  private final
String literal()
  	throws ParseException {
 	Token template = null;
   String string = null;
  // String tokens (71) are returned with their quotes stripped and adjacent strings joined. Every
  // other literal returns its token image unchanged.
  switch (nextKind==-1?advance():nextKind) {
   case 29:
   case 59:
    template = scalar();
    break;
   case 44:
     template = typeName();
    break;
   case 64:
    template = consume(64);
    break;
   case 68:
    template = consume(68);
    break;
   case 70:
    template = consume(70);
    break;
   case 71:
   string = stringLiteral();
    break;
   default:
    jj_la1[26] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
       return
      		string!=null?string:template.image;
}


  private final
Token typeName()
  	throws ParseException {
  return consume(44);
}


  private final
Token scalar()
  	throws ParseException {
  Token t;
  switch (nextKind==-1?advance():nextKind) {
   case 29:
    t = consume(29);
    break;
   case 59:
    t = consume(59);
    break;
   default:
    jj_la1[27] = tokenCount;
   consume(-1);
   throw new ParseException();
  }
  return t;
}


  private final
String stringLiteral()
  	throws ParseException {
	 Token str;
    String s="";
  label_13:
    while (true) {
      // One or more adjacent 71 tokens are consumed, and the first and last character of each is
      // dropped. Only a trailing two-character backslash-n is replaced by a real newline, so
      // "ab\n" followed by "cd" yields ab, a newline, then cd, while an embedded backslash-n is
      // kept as text.
      str = consume(71);
      String s1 = str.image.substring(1,str.image.length()-1);
      if( s1.endsWith("\\n") ){
      s1 = s1.substring(0,s1.length()-2);
      s1+="\n";
      }
      s+=s1;
      switch (nextKind==-1?advance():nextKind) {
       case 71:
        ;
        break;
       default:
        jj_la1[28] = tokenCount;
        break label_13;
      }
    }
  return s;
}

  /**
   * Scans ahead from the current token without consuming anything and returns true when 83 and
   * then 72 follow. The LookaheadSuccess catch handles a budget that runs out on a matching token,
   * and jj_save records the attempt so error reports can replay it.
   */
  private final boolean jj_2_1(int xla) {
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    try { return !jj_3_1(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(0, xla); }
  }

  /**
   * The sense is inverted: true means a mismatch.
   */
  private final boolean jj_3_1() {
    if (jj_scan_token(83)) return true;
    if (jj_scan_token(72)) return true;
    return false;
  }

  private boolean recovering = false;
  /**
   * Counts successfully consumed tokens and serves as the generation stamp compared against jj_la1
   * entries and JJCalls.gen.
   */
  private int tokenCount;
  /**
   * For each of the 29 choice points, this holds the tokenCount at which its default branch was
   * last taken.
   */
  final private int[] jj_la1 = new int[29];
  /**
   * Each table holds one 32-bit mask per choice point: _0 covers kinds 0 to 31, _1 kinds 32 to 63,
   * _2 kinds 64 to 95 and _3 kinds 96 to 127.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static private int[] jj_la1_2;
  static private int[] jj_la1_3;
  static {
      jj_la1_init_0();
      jj_la1_init_1();
      jj_la1_init_2();
      jj_la1_init_3();
   }
   private static void jj_la1_init_0() {
      jj_la1_0 = new int[] {0x10000000,0x3000,0x3000,0x20000000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x20000000,0x20000000,0x0,};
   }
   private static void jj_la1_init_1() {
      jj_la1_1 = new int[] {0x0,0x0,0x0,0x8001000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x8001000,0x8000000,0x0,};
   }
   private static void jj_la1_init_2() {
      jj_la1_2 = new int[] {0x0,0x0,0x0,0x1d1,0x180,0x40000,0x100000,0x100000,0x2000000,0x80000000,0x0,0x0,0x0,0x0,0x48000000,0x48000000,0x30600000,0x30600000,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0xd1,0x0,0x80,};
   }
   private static void jj_la1_init_3() {
      jj_la1_3 = new int[] {0x0,0x0,0x0,0x1e,0x0,0x0,0x1ffc000,0x1ffc000,0x0,0x0,0x1,0x100,0x200,0x80,0x0,0x0,0x0,0x0,0x3800,0x3800,0x18,0x18,0x460,0x460,0x18,0x1e,0x0,0x0,0x0,};
   }
  final private JJCalls[] jj_2_rtns = new JJCalls[1];
  private boolean jj_rescan = false;
  /**
   * Counts successful consumes; every 100 of them, saved lookahead records older than the current
   * token count drop their token reference.
   */
  private int jj_gc = 0;

  JetCParser(InputStream stream) {
    charStream = new SimpleCharStream(stream, 1, 1);
    tokenSource = new JetCParserTokenManager(charStream);
	 token = new Token();
	 nextKind = -1;
    tokenCount = 0;
    // Starting every entry at -1 keeps any choice point from matching tokenCount 0 before it has
    // actually been reached.
    for (int i = 0; i < 29; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  JetCParser(Reader stream) {
    charStream = new SimpleCharStream(stream, 1, 1);
    tokenSource = new JetCParserTokenManager(charStream);
	 token = new Token();
	 nextKind = -1;
    tokenCount = 0;
    for (int i = 0; i < 29; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  private final Token consume(int kind) throws ParseException {
    Token oldToken;
    // A token already fetched by advance or by a lookahead scan is reused; otherwise the next one
    // is pulled from the token manager and linked into the chain.
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = tokenSource.getNextToken();
    nextKind = -1;
    if (token.kind == kind) {
      tokenCount++;
	   if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < tokenCount) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    // On a mismatch the position is restored, so the error refers to the token before the rejected
    // one. A call with -1 always fails, and because buildException skips negative kinds, only the
    // choice-point masks are reported then.
    token = oldToken;
    jj_kind = kind;
    throw buildException();
  }

  /**
   * Extends Error, so it passes through the ParseException handling; the single preallocated
   * instance is thrown to end a successful scan early.
   */
  static private final class LookaheadSuccess extends java.lang.Error { }
  final private LookaheadSuccess jj_ls = new LookaheadSuccess();
  /**
   * Moves the scan pointer one token and fetches new tokens past the last one seen, reducing the
   * budget jj_la at each new position. In rescan mode it records the expected kind at its distance
   * from token. A mismatch returns true, and a match at the last budgeted position throws jj_ls.
   */
  private final boolean jj_scan_token(int kind) {
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = tokenSource.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    if (jj_scanpos.kind != kind) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
    return false;
  }


/**
 * Peeks at the next kind without consuming it and caches the result in nextKind, so repeated
 * switches on the same position fetch from the token manager at most once; consume resets the
 * cache to -1.
 */
private final int advance()
{ if ((peekToken = token.next) == null)
    return nextKind = (token.next = tokenSource.getNextToken()).kind;
  return nextKind = peekToken.kind; }

  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Accumulates a sequence of expected kinds at consecutive positions. When the positions stop
   * being consecutive, the sequence is added to jj_expentries unless an equal one is already
   * there. Positions of 100 or more are ignored to fit jj_lasttokens.
   */
  private void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
jj_entries_loop:
      for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              continue jj_entries_loop;
            }
          }
          exists = true;
          break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  private ParseException buildException() {
    jj_expentries.removeAllElements();
    // Indexes 0 to 120 cover every token kind that the bit tables and the operator cases use.
    boolean[] la1tokens = new boolean[121];
    for (int i = 0; i < 121; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Only choice points whose default branch was taken at the current token count contribute
    // their mask bits as single-kind expectations.
    for (int i = 0; i < 29; i++) {
      if (jj_la1[i] == tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((jj_la1_2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
          if ((jj_la1_3[i] & (1<<j)) != 0) {
            la1tokens[96+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 121; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    jj_rescan_token();
    // Calling this with position 0 flushes the last pending multi-token sequence into the list.
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Replays each saved lookahead whose generation lies past the current token count, running in
   * rescan mode so that its expected kinds are recorded.
   */
  private final void jj_rescan_token() {
    jj_rescan = true;
    for (int i = 0; i < 1; i++) {
      JJCalls p = jj_2_rtns[i];
      do {
        if (p.gen > tokenCount) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  /**
   * Reuses the first record whose generation is not ahead of tokenCount, or appends a new one. gen
   * marks how far the scan reached: with xla 2 and both tokens scanned jj_la is 0, so gen is
   * tokenCount + 2.
   */
  private final void jj_save(int index, int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > tokenCount) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    p.gen = tokenCount + xla - jj_la; 
    p.first = token;
    p.arg = xla;
  }

  static final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

    //////////////////////////////////////////////////////////////
    // I N S T A N C E   P R O P E R T Y   M A N A G E M E N T  //
    //////////////////////////////////////////////////////////////

    static void applyDefaultFonts( JetObject obj, int version )
    {
    	// Only objects from versions below 65568 get defaults. The first matching type wins, so a
    	// class that falls under several of these types receives only the earliest branch's names.
    	if( version<65568 )
        {
    		Hashtable fonts = new Hashtable(4);

            if( obj instanceof JetRptChartCoordinatepaper )
            {
            	 fonts.put( "AxisYFontFace",  "Default" );
                 fonts.put( "AxisZFontFace",  "Default" );
                 fonts.put( "AxisXFontFace",  "Default" );
                 fonts.put( "HintFontFace",  "Default" );
            }
            else
            if( obj instanceof JetRptChart2DCoordinatepaper )
            {
    				fonts.put( "AxisXFontFace", "Default" );
                fonts.put( "AxisY1FontFace", "Default" );
                fonts.put( "AxisY2FontFace", "Default" );
                fonts.put( "HintFontFace", "Default" );
            }
            else
            if( obj instanceof JetRptChartPaper )
            {
                fonts.put( "AxisXLabelTextFontName",    "Default" );
                fonts.put( "AxisYLabelTextFontName",  "Default" );
                fonts.put( "AxisY2LabelTextFontName", "Default" );
                fonts.put( "AxisZLabelTextFontName",    "Default" );
                fonts.put( "HintTextFontName",        "Dialog" );
            }
            else
            if( obj instanceof JetRptChartLabel ||
                obj instanceof JetRptChartLegend  )
            {
                fonts.put( "LabelTextFontName", "Default" );
            }
    	   	else
        	if( obj instanceof JetRptParagraph )
            {
                fonts.put( "FontFace", "TimesRoman" );
            }
			else
            if( obj instanceof JBrowserTmpl )
            {
      				fonts = new Hashtable(1);
    				fonts.put( "fontFace", "Default" );
            }
       		else
          	if( obj instanceof JHyperLinkTmpl )
             {
    				fonts.put( "fontFace", "Dialog" );
             }
            else
    	   	if( obj instanceof JRotatorTemplate )
            {
    				fonts.put( "FontFace", "Dialog" );
            }
    	   	else
    	   	if( obj instanceof JRObjectTemplate )
            {
					int type = ((JRObjectTemplate)obj).getObjectType();

    			   // A template of object type 4096 gets no default font; every other type gets
    			   // FontFace set to Default.
    			   if( type!=4096 )
    	   			fonts.put( "FontFace", "Default" );
              else
               	fonts = null;
            }
            else
            {
                fonts.put( "FontFace", "Default" );
            }

            // Names that the object does not expose are skipped inside applyFonts, so a table
            // listing axes an object lacks does no harm.
            if( fonts!=null )
            	applyFonts( fonts, obj );

            fonts=null;
        }

    	return;
    }

    static private void applyFonts( Hashtable fonts, JetObject obj )
    {
        for( Iterator e = fonts.entrySet().iterator(); e.hasNext(); )
        {
			Map.Entry entry = (Map.Entry)e.next();
        	// A missing property is ignored, and each found one receives the string value through
        	// set.
        	JetProperty p = obj.nameToProperty( (String)entry.getKey() );

            if( p!=null )
                p.set( (String)entry.getValue() );
        }
    }
}
