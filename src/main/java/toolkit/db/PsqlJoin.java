package toolkit.db; public class PsqlJoin {}
