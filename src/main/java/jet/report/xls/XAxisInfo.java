package jet.report.xls;

/**
 * This recodeType of axis defines the type of an axis(X value, Y value, Z value).
 * It also defines the positions of other axes.
 *
 */

public class XAxisInfo extends AxisInfo
{
    /**
     * Bit 0 is YAxisBetween, bit 1 YAxisMax and bit 2 ReverseOrder; the constructor starts with
     * only bit 0 set.
     */
    private short flags;

    public XAxisInfo(){
        super();
        this.flags = 1;
    }

    public void setIsYAxisBetween(boolean value){
        flags = (short)(value? (flags | 1) : (flags & ~1));
    }

    public void setIsReverseOrder(boolean value){
        flags = (short)(value ? (flags | (1<<2)) : (flags & ~(1<<2)));
    }

    short   getFlags(){ return flags;}

    public void setIsYAxisMax(boolean value){
        flags = (short)(value? (flags | (1 << 1)):(flags & ~(1 << 1)));
    }
}
