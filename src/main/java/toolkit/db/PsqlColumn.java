package toolkit.db; public class PsqlColumn {}
