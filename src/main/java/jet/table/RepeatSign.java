package jet.table;

/**
 * Marks a header row that repeats on every page its group spans: it remembers the page the header
 * was last shown on (-1 before it is shown).
 */
public class RepeatSign {

    private int page;

    public RepeatSign(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
