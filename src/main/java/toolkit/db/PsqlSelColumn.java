package toolkit.db; public class PsqlSelColumn extends PsqlColumn {}
