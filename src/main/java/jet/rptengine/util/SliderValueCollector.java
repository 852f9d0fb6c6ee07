package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSTemplatible;

import toolkit.db.gui.MappingSQLType;

/**
 * A utility class that provide several method to collect desired value or calculate values
 * of Slider Prompting Operator.
 */

public class SliderValueCollector {
    
    private DSTemplatible template;
    private int specfunInterval;
    private Locale locale;
    
    /**
     * Set template element
     * @param template
     */
    
    public void setTemplate(DSTemplatible template){
        this.template = template;
    }
    
    public void setSpecfunInterval(int specfunInterval){
        this.specfunInterval = specfunInterval;
    }
    
    
    /**
     * Clean up selected values for Slider with no Interval. According to Slider Type,
     * this method will either keep all value or just keep the first and last.
     *
     * @param srcValues the source distinct values associated with given slider
     * @param values selected available values associated with given slider
     * @return cleansed values
     */
    
    public List cleanupSelectedValues(List srcValues, List values){
        List selValues = new ArrayList();
        
        // slider type 0 is the single value slider
        if(((Integer)template.getPropertyByName("SliderType").getObject()).intValue() == 0){
            selValues = singleSelectedValue(srcValues, values);
        } else {
            if(((DbValue)srcValues.get(0)).getSqlType() == Types.VARCHAR){
                // For text values the result is the run of selected source values after the last
                // unselected one. Source [a, b, c, d] with selection [a, c, d] yields [c, d], and
                // an unselected last source value yields an empty list.
                for (int i = 0; i < srcValues.size(); i++) {
                    if(values.contains(srcValues.get(i))){
                        selValues.add(srcValues.get(i));
                    } else {
                        selValues.clear();
                    }
                }
            } else {
                DbValue minSelValue = (DbValue)values.get(0);
                DbValue maxSelValue = (DbValue)values.get(values.size()-1);
                DbValue minValue = (DbValue)srcValues.get(0);
                DbValue maxValue = (DbValue)srcValues.get(srcValues.size()-1);
                
                // Both source bounds are clamped into [first selected, last selected], so this
                // branch always returns two values. Both lists must be non-empty and sorted
                // ascending.
                if (minValue.compareTo(minSelValue) <= 0) {
                    selValues.add(minSelValue);
                } else if (minValue.compareTo(maxSelValue) >= 0) {
                    selValues.add(maxSelValue);
                } else {
                    selValues.add(minValue);
                }
                
                if (maxValue.compareTo(minSelValue) <= 0) {
                    selValues.add(minSelValue);
                } else if (maxValue.compareTo(maxSelValue) >= 0) {
                    selValues.add(maxSelValue);
                } else {
                    selValues.add(maxValue);
                }
            }
        }
        
        return selValues;
    }
    
    /**
     * Keep only the first selected values when Slider Type is SLIDER_TYPE_SINGLE.
     *
     * @param values sorted values list got from parameter
     * @param selected values that will be added to query in clause
     * @return the first value if it is selected, otherwise an empty list
     */
    
    private List singleSelectedValue(List values, List selected){
        List selValues = new ArrayList();
        
        DbValue value = (DbValue)values.get(0);
        // Only the first source value can survive, and only when the selection contains it.
        if(selected.contains(value)){
            selValues.add(value);
        }
        
        return selValues;
    }
    
    /**
     * Extract range values for Integer type.
     *
     * @param values is the selected values
     * @return values in within range
     */
    
    public List extractIntRangeValues(List values){
        List selValues = new ArrayList();
        for (int i=0; i<values.size(); i++) {
            selValues.add(new Long(((DbBigInt)values.get(i)).get()));
        }
        // Only the first and last values matter, so [3, 5, 7] becomes 3, 4, 5, 6, 7. A last value
        // below the first yields an empty list.
        selValues = longSequence(((Long)selValues.get(0)).longValue(), ((Long)selValues.get(selValues.size()-1)).longValue());
        
        return toDbValues(((DbValue)values.get(0)).getColDesc(), selValues);
    }
    
    /**
     * Extract range values for Date type.
     *
     * @param values is the selected values
     * @return values in within range
     */
    
    public List extractDateRangeValues(List values){
        List selValues = new ArrayList();
        
        List longAry = new ArrayList();
        for (int i=0; i<values.size(); i++) {
            longAry.add(new Long(((DbDateTime)values.get(i)).get()));
        }
        
        DbDateTime minDate = (DbDateTime)values.get(0);
        DbDateTime maxDate = (DbDateTime)values.get(values.size()-1);
        Calendar minCal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();
        minCal.setTimeInMillis(minDate.get());
        maxCal.setTimeInMillis(maxDate.get());
        
        // The unit and step come from the interval. Half month uses MONTH with step 1, and the
        // halving happens in the loop.
        int[] calUnit = calendarUnitAndStep(specfunInterval);
        int unit = calUnit[0];
        int step = calUnit[1];
        List longList = longSequence(0, unitSpan(minDate, maxDate, specfunInterval));
        // interval 21 is half a month
        boolean isHalfMonth = specfunInterval == 21;
        DbColDesc dcDate = ((DbValue)values.get(0)).getColDesc();
        // The clone gives the generated values their own column description, separate from that of
        // the source values.
        dcDate = (DbColDesc)dcDate.clone();
        for (int i = 0, s=longList.size(); i < s; i++) {
            long par = ((Long)longList.get(i)).longValue();
            // each value is an offset from the range start
            minCal.setTimeInMillis(minDate.get());
            if(isHalfMonth){
                // whole months, plus 15 days for odd offsets
                minCal.add(unit, (int)(step*par/2));
                if((int)(par%2) > 0){
                    minCal.add(Calendar.DAY_OF_YEAR, 15);
                }
            } else {
                minCal.add(unit, (int)(step*par));
            }
            
            long time = minCal.getTimeInMillis();
            DbValue dv = DbValue.makeDbValue(dcDate);
            ((DbDateTime)dv).set(time);
            selValues.add(dv);
        }

        return selValues;
    }
    
    /**
     * Extract range values for Number type.
     *
     * @param values is the selected values
     * @return values in within range
     */
    
    public List extractNumberRangeValues(List values){
        List selValues = new ArrayList();
        if(((DbValue)values.get(0)).getSqlType() == Types.DECIMAL){
            // DECIMAL values keep their stored BigDecimal. Other numbers go through
            // BigDecimal.valueOf(double), which uses Double.toString, so 0.1 stays 0.1.
            selValues.add(((DbDecimal)values.get(0)).get());
            selValues.add(((DbDecimal)values.get(values.size()-1)).get());
        } else {
            selValues.add(BigDecimal.valueOf(((DbNumber)values.get(0)).doubleValue()));
            selValues.add(BigDecimal.valueOf(((DbNumber)values.get(values.size()-1)).doubleValue()));
        }
        
        selValues = roundedBounds((BigDecimal)selValues.get(0), (BigDecimal)selValues.get(selValues.size()-1));
        List tmpValues = new ArrayList();
        for (int i = 0; i < selValues.size(); i++) {
            // toPlainString keeps exponent notation such as 1E+3 out of the string handed to
            // setValue.
            tmpValues.add(((BigDecimal)selValues.get(i)).toPlainString());
        }
        
        return toDbValues(((DbValue)values.get(0)).getColDesc(), tmpValues);
    }
    
    /**
     * Create an arithmetic sequence.
     *
     * @param aFirst is the first value of the sequence
     * @param aLast is the last value of the sequence
     * @return sequence from aFirst to aLast (inclusive)
     */
    
    private List longSequence(long aFirst, long aLast) {
        List list = new ArrayList();
        //calculate the number of elements
        //(like with a for() statement)
        long count = 1 + (aLast-aFirst)/1;
        for (int i=0; i<count; ++i) {
            list.add(new Long(aFirst + (1 * i)));
        }
        
        return list;
    }
    
    /**
     * Round the given range value with UnitIncrement
     *
     * @param lower value of the range
     * @param upper value of the range
     * @return value in within range
     */
    
    private List roundedBounds(BigDecimal lower, BigDecimal upper){
        float increment = ((Float)template.getPropertyByName("NumberSliderUnitIncrement").getObject()).floatValue();
        BigDecimal incBd = null;
        // When the increment exceeds the range width, 0.01 is used as the grid instead. Otherwise
        // a zero increment reaches divideAndRemainder as the divisor, which throws
        // ArithmeticException.
        if(increment > ((upper.subtract(lower).floatValue()))){
            incBd = BigDecimal.valueOf(0.01);
        } else {
            // Float.toString keeps the short decimal form. new BigDecimal(float) would carry the
            // binary expansion, turning 0.1 into 0.100000001490116...
            incBd = new BigDecimal(Float.toString(increment));
        }
        
        BigDecimal minBd = lower;
        BigDecimal maxBd = upper;
        BigDecimal[] temp = lower.divideAndRemainder(incBd);
        // The lower bound moves down and the upper bound moves up to a multiple of the increment.
        // With 0.5, the range 1.3 to 4.2 becomes 1.0 to 4.5.
        if(temp[1].compareTo(BigDecimal.ZERO) > 0){
            minBd = lower.subtract(temp[1]);
        }
        temp = upper.divideAndRemainder(incBd);
        if(temp[1].compareTo(BigDecimal.ZERO) > 0){
            maxBd = upper.add(incBd).subtract(temp[1]);
        }
        List bounds = new ArrayList();
        bounds.add(minBd);
        bounds.add(maxBd);
        
        return bounds;
    }
    
    /**
     * Calculate the span between two value.
     *
     * @param lower value of the range
     * @param upper value of the range
     * @param specfunInterval the interval the span is counted in
     * @return span
     */
    private long unitSpan(DbDateTime lower, DbDateTime upper, int specfunInterval){
        long span = 0;
        Calendar minCal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();
        minCal.setTimeInMillis(lower.get());
        maxCal.setTimeInMillis(upper.get());
        
        switch (specfunInterval) {
            case 1 : // year
                long year = maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR);
                span = year;
                break;
            case 2 : // month
                // Month-based spans count calendar boundaries, not elapsed time, so Jan 31 to Feb
                // 1 gives 1 month.
                long month = (maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR))*12 + maxCal.get(Calendar.MONTH) - minCal.get(Calendar.MONTH);
                span = month;
                break;
            case 5 : // day
                long timeStamp = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                // Elapsed time is rounded up to whole days. 36 hours gives 2, anything above zero
                // and below a day gives 1, and equal instants give 0. The week, two-week, hour,
                // minute and second cases follow the same rule.
                long remainder = (timeStamp%86400000L);
                long quotient = timeStamp/86400000L;
                if(quotient > 0L){
                    span = remainder == 0L ? quotient : quotient + 1L;
                } else {
                    span = remainder == 0L ? 0 : 1;
                }
                break;
            case 24 : // week
                long timeStampW = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                // 604800000 ms is 7 × 86400000, one week. The two-week case below uses 14 days.
                long remainderW = (timeStampW%604800000L);
                long quotientW = timeStampW/604800000L;
                if(quotientW > 0L){
                    span = remainderW == 0L ? quotientW : quotientW + 1L;
                } else {
                    span = remainderW == 0L ? 0 : 1;
                }
                break;
            case 23 : // two weeks
                long timeStampBW = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                long remainderBW = (timeStampBW%1209600000L);
                long quotientBW = timeStampBW/1209600000L;
                if(quotientBW > 0L){
                    span = remainderBW == 0L ? quotientBW : quotientBW + 1L;
                } else {
                    span = remainderBW == 0L ? 0 : 1;
                }
                break;
            case 10 : // hour
                long timeStampH = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                long remainderH = (timeStampH%3600000L);
                long quotientH = timeStampH/3600000L;
                if(quotientH > 0L){
                    span = remainderH == 0L ? quotientH : quotientH + 1L;
                } else {
                    span = remainderH == 0L ? 0 : 1;
                }
                break;
            case 12 : // minute
                long timeStampMi = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                long remainderMi = (timeStampMi%60000L);
                long quotientMi = timeStampMi/60000L;
                if(quotientMi > 0L){
                    span = remainderMi == 0L ? quotientMi : quotientMi + 1L;
                } else {
                    span = remainderMi == 0L ? 0 : 1;
                }
                break;
            case 13 : // second
                long timeStampS = (maxCal.getTimeInMillis() - minCal.getTimeInMillis());
                long remainderS = (timeStampS%1000L);
                long quotientS = timeStampS/1000L;
                if(quotientS > 0L){
                    span = remainderS == 0L ? quotientS : quotientS + 1L;
                } else {
                    span = remainderS == 0L ? 0 : 1;
                }
                break;
            case 22 : // quarter
                // This counts the quarter boundaries crossed. Nov 2020 (quarter index 3) to Feb
                // 2021 (index 0) gives 4 − 3 + 0 = 1.
                long quarter = (maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR)) * 4 - (minCal.get(Calendar.MONTH)/3) + (maxCal.get(Calendar.MONTH)/3);
                span = quarter;
                break;
            case 20 : // half year
                long half = (maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR)) * 2 - (minCal.get(Calendar.MONTH)/6) + (maxCal.get(Calendar.MONTH)/6);
                span = half;
                break;
            case 21 : // half month
                // This is twice the month difference, ignoring days, matching the half-month
                // offsets generated in extractDateRangeValues. Jan 20 to Jan 25 gives 0.
                long halfMonth = ((maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR))*12L + (maxCal.get(Calendar.MONTH) - minCal.get(Calendar.MONTH))) * 2L;
                span = halfMonth;
                break;
            default :
                // Any other interval counts milliseconds, matching the MILLISECOND unit that
                // calendarUnitAndStep returns by default. The generated date sequence then has one
                // entry per millisecond.
                span = maxCal.getTimeInMillis() - minCal.getTimeInMillis();
                break;
        }
        return span;
    }
    
    /**
     * Select the calendar field according to the specfunInterval.
     * Index 0 is calendar unit and index 1 is the increment.
     * @param specfunInterval
     * @return array[0] calendar unit; array[1] increment
     */
    
    private int[] calendarUnitAndStep(int specfunInterval){
        int[] calUnit = new int[2];
        int unit = Calendar.MILLISECOND;
        int step = 1;
        switch (specfunInterval) {
            case 1 : // year
                unit = Calendar.YEAR;
                break;
            case 2 : // month
                unit = Calendar.MONTH;
                break;
            case 5 : // day
                unit = Calendar.DAY_OF_YEAR;
                break;
            case 24 : // week
                unit = Calendar.DAY_OF_YEAR;
                step = 7;
                break;
            case 23 : // two weeks
                unit = Calendar.DAY_OF_YEAR;
                step = 14;
                break;
            case 10 : // hour
                unit = Calendar.HOUR;
                break;
            case 12 : // minute
                unit = Calendar.MINUTE;
                break;
            case 13 : // second
                unit = Calendar.SECOND;
                break;
            case 22 : // quarter
                unit = Calendar.MONTH;
                step = 3;
                break;
            case 20 : // half year
                unit = Calendar.MONTH;
                step = 6;
                break;
            case 21 : // half month
                unit = Calendar.MONTH;
                break;
            default :
                break;
        }
        calUnit[0] = unit;
        calUnit[1] = step;
        return calUnit;
    }
    
    /**
     * calculate relative position of thumb.
     *
     * @param selValue selected value
     * @param values sorted values of the item
     * @return position
     */
    
    public double calRangeThumbPosScale(DbValue selValue, List values) {
        double pos = 0;
        
        // A single value puts the thumb at the end.
        if(values.size() == 1){
            return 1d;
        }
        
        DbValue minValue = (DbValue)values.get(0);
        DbValue maxValue = (DbValue)values.get(values.size()-1);

        switch (selValue.getSqlType()) {
            case Types.INTEGER:
            case Types.BIGINT:
                // The position is the fraction of the way from min to max, rounded to 4 places, so
                // 5 within 0..8 gives 0.625. Min and max must differ here, or divide throws
                // ArithmeticException.
                pos = BigDecimal.valueOf(((DbNumber)selValue).longValue() - ((DbNumber)minValue).longValue()).divide
                            (BigDecimal.valueOf(((DbNumber)maxValue).longValue() - ((DbNumber)minValue).longValue()), 
                                    4,RoundingMode.HALF_UP).doubleValue();
                break;
            case Types.DECIMAL:
                BigDecimal minBd = BigDecimal.valueOf(((DbNumber)minValue).doubleValue());
                BigDecimal maxBd = BigDecimal.valueOf(((DbNumber)maxValue).doubleValue());
                pos = BigDecimal.valueOf(((DbNumber)selValue).doubleValue()).subtract(minBd).divide(maxBd.subtract(minBd), 
                            4, RoundingMode.HALF_UP).doubleValue();
                break;
            case Types.DOUBLE:
                pos = (((DbNumber)selValue).doubleValue() - ((DbNumber)minValue).doubleValue())
                        / (((DbNumber)maxValue).doubleValue() - ((DbNumber)minValue).doubleValue());
                break;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                pos = relativePosition((DbDateTime)selValue, (DbDateTime)values.get(0), (DbDateTime)values.get(values.size()-1));
                break;
            case Types.VARCHAR:
                // Text positions are 1-based over the count. With 4 values the first gives 0.25
                // and the last gives 1.0, and a value not in the list gives 0.
                pos = ((float)(values.indexOf(selValue)+1)) / values.size();
                break;
            default:
                break;
        }
        return pos;
    }
    
    /**
     * calculate relative position of thumb for Date type. 
     * 
     * @param selDate selected value 
     * @param minDate minimum value of the item
     * @param maxDate maximum value of the item
     * @return position
     */
    
    private double relativePosition(DbDateTime selDate, DbDateTime minDate, DbDateTime maxDate){
        double pos = 0;
        
        // The position is measured in whole interval units, using the same rounding as unitSpan. A
        // zero span makes divide throw ArithmeticException.
        long selInc = unitSpan(minDate, selDate, specfunInterval);
        long span = unitSpan(minDate, maxDate, specfunInterval);
        BigDecimal selBd = BigDecimal.valueOf(selInc);
        BigDecimal spanBd = BigDecimal.valueOf(span);
        pos = selBd.divide(spanBd, 4, RoundingMode.HALF_UP).doubleValue();

        return pos;
    }
    
    /**
     * Create dbvalue list.
     *
     * @param dcDesc column description of the values
     * @param values
     * @return dbvalue list
     */
    
    private List toDbValues(DbColDesc dcDesc, List values){
        List dbValues = new ArrayList();
        // All values created here share this one clone of the description.
        DbColDesc dbColDesc = (DbColDesc)dcDesc.clone();
        int sqlType = dcDesc.sqlType;
        boolean isTimeType = sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP;

        for (int i = 0; i < values.size(); i++) {
            DbValue dv = DbValue.makeDbValue(dbColDesc);
            if(isTimeType){
                ((DbDateTime)dv).set(parseDateString(values.get(i).toString(), sqlType));
            } else {
                dv.setValue(values.get(i).toString());
            }
            dbValues.add(dv);
        }
        
        return dbValues;
    }
    
    /**
     * Convert String to DbValue.
     *
     * @param srcValues
     * @param type parameter type name
     * @return dbvalue list
     */
    
    public List convertStrToDbValue(List srcValues, String type) {
        int sqlType = MappingSQLType.mergeParamTypeToSQLType(type);
        DbColDesc dcDesc = new DbColDesc(null, sqlType, 0, 0, 2);
        
        return toDbValues(dcDesc, srcValues);
    }
    
    /**
     * Parse String to get time in milliseconds.
     *
     * @param s date string
     * @param sqlType SQL type deciding the date pattern
     * @return time in milliseconds, 0 if the string cannot be parsed
     */
    
    private long parseDateString(String s, int sqlType) {
        long time = 0L;
        String pattern = "yyyy-MM-dd";
        switch (sqlType) {
            case Types.DATE:
                pattern = "yyyy-MM-dd";
                break;
            case Types.TIME:
                pattern = "HH:mm:ss";
                break;
            case Types.TIMESTAMP:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            default:
                break;
        }
        // SimpleDateFormat rejects a null locale, so setLocale must be called before any date
        // string reaches here.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        try {
            java.util.Date d = sdf.parse(s);
            time = d.getTime();
        } catch (ParseException e) {
            // An unparseable string is logged and yields 0, the epoch, instead of an exception.
            if (JRLog.isError(2))
                JRLog.error(2,
                        "reversely parse date string with format " + pattern, e);
        }
        return time;
    }
    
    public void setLocale(Locale locale){
        this.locale = locale;
    }
}
