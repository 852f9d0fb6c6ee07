package jet.cs;

import java.io.Serializable;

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
}
