/*
 * Reads a delimited text file of record-security rules into an RcdSecuStore of SecuRowInfo rows.
 * The first line is a header whose names are matched ignoring case and decide which position each
 * field is read from, so columns may come in any order or be absent. Each later non-blank line is
 * split on the field separator, with quoted segments kept together, and turned into an optional
 * filter plus user, role, email and title values. The value separator is not applied here; it is
 * only copied into the store, whose conversion splits multi-valued fields.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RSTextReader{
	String fileName;
	/**
	 * By default fields are tab-separated, and multiple values inside one field are separated by
	 * "|".
	 */
	static String DEFAULT_VALUE_SEPARATOR="|";
	static String DEFAULT_FIELD_SEPARATOR="\t";
	static String DEFAULT_QUOTE_CHAR = DbTools.sQuoteChar;

	String valueSeparator	= DEFAULT_VALUE_SEPARATOR;
	String fieldSeparator	= DEFAULT_FIELD_SEPARATOR;
	String quoteChar	= DEFAULT_QUOTE_CHAR;

	/**
	 * These ids 0 to 7 index the array built by parseHeader, so fieldCount must equal their
	 * number.
	 */
	static int userIndex	= 0;
	static int roleIndex	= 1;
	static int columnIndex	= 2;
	static int operatorIndex= 3;
	static int valueIndex	= 4;
	static int whereClauseIndex= 5;
	static int emailIndex= 6;
	static int titleIndex= 7;

	static int fieldCount=8;
	public RSTextReader(String fileName,String fieldSeparator, String valueSeparator,String quoteChar){
		this.fileName=fileName;
		this.valueSeparator=valueSeparator;
		this.fieldSeparator = fieldSeparator;
		this.quoteChar=quoteChar;
	}

	/**
	 * Convenience entry point that builds a reader and reads the whole file in one call.
	 */
	public static RcdSecuStore read(String fileName, String fieldSeparator, String valueSeparator,String quoteChar)
		throws IOException
	{
		RSTextReader r=new RSTextReader(fileName, fieldSeparator,valueSeparator,quoteChar);
		return r.readStore();
	}

	public static RcdSecuStore read(String fileName)
		throws IOException
	{
		RSTextReader r=new RSTextReader(fileName, RSTextReader.DEFAULT_FIELD_SEPARATOR,RSTextReader.DEFAULT_VALUE_SEPARATOR,RSTextReader.DEFAULT_QUOTE_CHAR);
		return r.readStore();
	}

	// maps each field id to the column position found in the header line, -1 if absent
	private int[] parseHeader(String header)
	{
		String[] tokens = splitFields(header);
		int userCol,roleCol,columnCol,operatorCol,valueCol,whereCol,emailCol,titleCol;
		userCol=roleCol=columnCol=operatorCol=valueCol=emailCol=whereCol=titleCol=-1;

		// Unrecognized header names are ignored, and if a name repeats, its last position wins
		// because later matches overwrite earlier ones.
		for (int i=0; i<tokens.length; i++){
			String token=tokens[i];
			if (token==null) continue;

			if (token.equalsIgnoreCase("User"))			userCol=i;
			else if (token.equalsIgnoreCase("Role"))	roleCol=(int)i;
			else if (token.equalsIgnoreCase("Column"))	columnCol=i;
			else if (token.equalsIgnoreCase("Operator"))	operatorCol=i;
			else if (token.equalsIgnoreCase("Value"))	valueCol=i;
			else if (token.equalsIgnoreCase("Email"))	emailCol=i;
			else if (token.equalsIgnoreCase("WhereClause"))	whereCol=i;
			else if (token.equalsIgnoreCase("Title"))	titleCol=i;

		}
		// Converts the per-field locals into an array indexed by field id; for example, header
		// "Role\tUser" gives idIndex[userIndex]=1, idIndex[roleIndex]=0 and -1 for every other id.
		int[] idIndex=new int[fieldCount];
		idIndex[userIndex]=userCol;
		idIndex[roleIndex]=roleCol;
		idIndex[columnIndex]=columnCol;
		idIndex[operatorIndex]=operatorCol;
		idIndex[valueIndex]=valueCol;
		idIndex[whereClauseIndex]=whereCol;
		idIndex[emailIndex]=emailCol;
		idIndex[titleIndex]=titleCol;	
		return idIndex;
	}

	private RcdSecuStore readStore()
		throws IOException
	{

		// The finally block closes the file both on a normal return and when reading throws.
		BufferedReader br=new BufferedReader(new FileReader(fileName));
		try{
		RcdSecuStore ret=new RcdSecuStore();
		// The store keeps the value separator so its later conversion can split multi-valued
		// fields the same way.
		ret.valueSeparator=valueSeparator;

		//parse header
		String header=br.readLine();

		int[] idIndex=parseHeader(header);

		String line;
		while ((line=br.readLine())!=null)
		{
			// Lines that are empty or whitespace-only are skipped without creating a row.
			if (line.trim().length()==0) continue;
			String[] colValues=splitFields(line);

			SecurityFilterInfo f=buildFilter(colValues,idIndex);
			String sUser= fieldAt(colValues,idIndex,userIndex);
			String sRole= fieldAt(colValues,idIndex,roleIndex);
			String sEmail= fieldAt(colValues,idIndex,emailIndex);
			String sTitle= fieldAt(colValues,idIndex,titleIndex);			

			// A row is kept only if it names a user, or names a role and also carries a filter; a
			// role-only line without a filter is dropped here.
			if ((sUser==null)&&(!((sRole!=null) &&(f!=null)))) continue;

			// The cast holds because buildFilter only ever creates JetSecuFilterInfo objects or
			// returns null.
			SecuRowInfo rowInfo=new SecuRowInfo(sUser,sRole,(JetSecuFilterInfo)f,sEmail,sTitle);
			ret.add(rowInfo);

		}
		return ret;
		}finally{
			br.close();
		}
	}

	/**
	 * Returns null when the header lacked this field or the line has too few columns, for example
	 * position 5 on a line that splits into 4 tokens.
	 */
	private String fieldAt(String[] colValues, int[] idIndex, int id){
			int i=idIndex[id];
			if ((i==-1) || (colValues.length<=i)) return null;
			return colValues[i];
	}

	static boolean isNotBlank(String str){
	 return str!=null && str.trim().length()>0;
	}

	/**
	 * Builds a predicate filter only when column, operator and value are all non-blank; a
	 * non-blank where clause then either becomes a where-only filter or is attached to the
	 * predicate one, and null is returned when neither applies.
	 */
	private SecurityFilterInfo buildFilter(String[] colValues, int[] idIndex)
	{
		SecurityFilterInfo f=null;
		
		String sColumn=fieldAt(colValues,idIndex,columnIndex);
		String sOperater=fieldAt(colValues,idIndex,operatorIndex);
		String sValue=fieldAt(colValues,idIndex,valueIndex);
		if ((isNotBlank(sColumn)) && (isNotBlank(sOperater)) && (isNotBlank(sValue)))
			f=new JetSecuFilterInfo(sColumn,sOperater,sValue);

		String sWhereClause=fieldAt(colValues,idIndex,whereClauseIndex);

		if (isNotBlank(sWhereClause)){
			if (f==null){
				f=new JetSecuFilterInfo(sWhereClause);
			}else
				f.setWhereClause(sWhereClause);
		}
		return f;
	}


	private String[] splitFields(String line){
		return splitBy(line,fieldSeparator);
	}

	private String[] splitBy(String line, String fs)
	{
		return RSTextReader.parse(line, fs,quoteChar);
	}

	/**
	 * A token that starts with escapeChar is joined with the following tokens until it ends with
	 * escapeChar and is at least two escapeChar lengths long, then the outer quotes are removed,
	 * so a quoted value can span separators. An unclosed quote swallows the rest of the line and
	 * only its leading quote is removed. Unquoted tokens are trimmed, and null tokens are kept as
	 * null entries.
	 */
	public static String[] parse(String line,String fieldSeparator,String escapeChar)
	{
		MyStringTokenizer st=new MyStringTokenizer(line,fieldSeparator);
		Vector vec=new Vector();
		while(st.hasMoreTokens()){
			String token=st.nextToken();
			if (token!=null){
				if (token.startsWith(escapeChar)){
					while((token.length()<2*escapeChar.length() || !token.endsWith(escapeChar)) && st.hasMoreTokens()) token+=st.nextToken();
					boolean closed=token.length()>=2*escapeChar.length() && token.endsWith(escapeChar);
					token=token.substring(escapeChar.length(),closed ? token.length()-escapeChar.length() : token.length());
				}else token=token.trim();
			}
			vec.addElement(token);
		}
		String[] ret=new String[vec.size()];
		for (int i=0; i<vec.size(); i++){
			ret[i]=(String)vec.elementAt(i);
		}
		return ret;
	}

}
