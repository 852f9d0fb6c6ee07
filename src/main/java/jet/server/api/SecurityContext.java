package jet.server.api;

/**
 * Who a report run is made for, as the server knows it: the user whose rights (and record
 * security) apply to the data the run reads.
 */
public class SecurityContext {
    private final String userName;

    public SecurityContext(String userName) {
        this.userName = userName;
    }

    /** The user the rights are checked for. */
    public String getUserName() {
        return userName;
    }
}
