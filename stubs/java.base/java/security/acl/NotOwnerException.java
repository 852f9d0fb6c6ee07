/*
 * Stand-in for java.security.acl.NotOwnerException, which Java 14 removed. It is compiled into
 * java.base with --patch-module (see pom.xml) because a class of a java.* package cannot be put
 * on the class path: thrown when someone who is not an owner tries to change an access list.
 */
package java.security.acl;

public class NotOwnerException extends Exception {
    private static final long serialVersionUID = -5555597911163362399L;

    public NotOwnerException() {
    }
}
