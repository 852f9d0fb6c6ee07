package jet.util;

/**
 * An object taking part in a reference: its name and its type code (see ReferRelationConstants).
 */
public class ReferObject {
    private String name;
    private int type;

    public ReferObject(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        return name + "[" + type + "]";
    }
}
