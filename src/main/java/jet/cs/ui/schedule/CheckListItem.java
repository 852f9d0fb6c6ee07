package jet.cs.ui.schedule;

/**
 * One entry of a {@link CheckList}: an id (the task property it stands for), the text shown, a
 * check mark, whether it can be changed, and a value (its options panel, or null).
 */
public class CheckListItem {
    private final String id;
    private final String text;
    private final Object value;
    private boolean checked;
    private boolean enabled = true;

    public CheckListItem(String id, String text, Object value, boolean checked) {
        this.id = id;
        this.text = text;
        this.value = value;
        this.checked = checked;
    }

    /** @param disabled whether the entry starts greyed out */
    public CheckListItem(String id, String text, Object value, boolean checked, boolean disabled) {
        this(id, text, value, checked);
        this.enabled = !disabled;
    }

    public String getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return text;
    }
}
