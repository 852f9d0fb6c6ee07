package toolkit.db.api; public class SQLMapInfo {}
