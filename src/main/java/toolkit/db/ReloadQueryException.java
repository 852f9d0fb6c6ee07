package toolkit.db; public class ReloadQueryException extends Exception { public ReloadQueryException(String s) { super(s); } }
