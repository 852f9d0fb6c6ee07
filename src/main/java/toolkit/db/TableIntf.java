package toolkit.db; public interface TableIntf {}
