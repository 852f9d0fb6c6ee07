package toolkit.db; public class PsqlUnion {}
