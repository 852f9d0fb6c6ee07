/*
 * Keeps a compiled formula class's bytes in compressed form, together with its class name and data
 * source name, as persisted report properties. The constructor deflates the bytes at best
 * compression and records their uncompressed length. getClassBytes inflates them back into a
 * buffer of that recorded length. getIndecialMap builds, once for all instances, a static property
 * index map that extends the parent's.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptReportFormulaClass extends JetRptObject
{
  public String getInstancePrefix()
  {
    return "ReportFormulaClass";
  }


  private JetString className;
  private JetString dataSourceName;
  private JetBytes formulaClassBytes = new JetBytes(this, "FormulaClassBytes");
  private JetNumber originalLength; //Length of the class bytes before compression

  public JetRptReportFormulaClass()
  {
    // With no arguments the data source name defaults to "Data Source 1".
    dataSourceName = new JetString(this, "DataSourceName", "Data Source 1");
    className = new JetString(this, "ClassName");

    originalLength = new JetNumber(this, "OriginalClassBytesLength");

  }

  public JetRptReportFormulaClass( String className, String dataSourceName, byte[] formulaClassBytes)
  {
    this();
    // The uncompressed length is kept so getClassBytes can size its output buffer exactly.
    originalLength.set(formulaClassBytes.length);

    // The output buffer holds the input plus deflate's overhead for data that does not
    // compress (a few bytes per stored block and the stream's header and trailer); deflate is
    // called until the stream is finished and returns how many bytes it wrote.
    byte[] classBytesZiped = new byte[formulaClassBytes.length + formulaClassBytes.length / 16000 * 5 + 64];
    Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
    compresser.setInput(formulaClassBytes);
    compresser.finish();
    int off = 0;
    // A deflate call may write only part of the output, so off adds up the bytes written until the
    // stream reports it is finished.
    while (!compresser.finished())
      off += compresser.deflate(classBytesZiped, off, classBytesZiped.length - off);
    compresser.end();
    // Only the bytes written are copied, so 10,000 input bytes that compress to 3,000 give a
    // 3,000-byte array.
    byte[] classBytesZipedRightLen = new byte[off];
    for (int i = 0; i < off; i++)
    {
      classBytesZipedRightLen[i] = classBytesZiped[i]; //Dump useless bytes.
    }
    compresser = null;
    classBytesZiped = null;

    this.formulaClassBytes.set(classBytesZipedRightLen);
    this.className.set(className);
    this.dataSourceName.set(dataSourceName);
  }
    
  /**
   * Being volatile lets the unsynchronized null check see the map only after it is fully built.
   */
  private static volatile HashMap indecialMapCache = null;
  public HashMap getIndecialMap() {
      if(indecialMapCache==null) {
         synchronized(this.getClass()) {
            if(indecialMapCache==null) {
                HashMap map = new HashMap();
                HashMap superMap = super.getIndecialMap();
                map.putAll( superMap );
                // New indices continue after the parent's, so a parent map of 5 entries gives
                // FormulaClassBytes 5 through ClassName 8.
                int i = superMap.size();
                map.put("FormulaClassBytes", new Integer(i++) );
                map.put("DataSourceName", new Integer(i++) );
                map.put("OriginalClassBytesLength", new Integer(i++)); //To know if decompressed.
                map.put("ClassName", new Integer(i++) );
                indecialMapCache = map;
            }
         }
      }
      return indecialMapCache;
    }
    
    public String getClassName()
  {
    return className.get();

  }

  public String getdataSourceName()
  {
    return dataSourceName.get();
  }

  public byte[] getClassBytes() throws DataFormatException
  {

    byte[] classBytesZiped = formulaClassBytes.get();
    Inflater decompresser = new Inflater();
    decompresser.setInput(classBytesZiped);
    // A single inflate call fills this buffer. A length mismatch is only logged, and the array of
    // the recorded length is returned either way.
    byte[] classBytes = new byte[originalLength.get()];
    int realLength = decompresser.inflate(classBytes);
    decompresser.end();
    if (realLength != originalLength.get())
    {
      if (JRLog.isError(2))
      {
        JRLog.error(2,new Exception("When decompress the class bytes , the length of the decompressed bytes not equals the original "));
      }
    }
    return classBytes;
  }

}
