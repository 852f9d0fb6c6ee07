package toolkit.db; public interface QueryIntf {}
