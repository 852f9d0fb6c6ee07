package jet.cs;

import java.io.Serializable;
import java.util.Locale;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;

/**
 * A report parameter as the client holds it: its name and its value as text.
 */
public class Param implements Serializable {
    private String name;
    private String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The parameter as a text {@link ParamDesc} for the parameter dialog: its value, which is also
     * its default value, is the parameter's text.
     */
    public static ParamDesc toParamDesc(Param param, Locale locale) {
        ParamDesc desc = new ParamDesc(param.getName(), "String",
                new DbColDesc(param.getName(), java.sql.Types.VARCHAR, 0, 0, 1));
        desc.getValue().setValue(param.getValue());
        desc.setDefaultValue(param.getValue());
        return desc;
    }

    /** The parameter with the value the dialog holds, as shown in the locale ("" for none). */
    public static Param parseFromParamDescToParam(ParamDesc desc, Locale locale) {
        String text;
        if (desc.isMultipleValue())
            text = String.join(",", desc.getMultiStrValue() == null ? new String[0] : desc.getMultiStrValue());
        else
            text = desc.getDisplayValue(desc.getValue(), locale);
        return new Param(desc.getName(), text == null ? "" : text);
    }
}
