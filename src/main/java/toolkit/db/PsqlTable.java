package toolkit.db; public class PsqlTable {}
