package jet.jetc;

import jet.controls.JetReference;

/**
 * A reference in a text template whose target had not been read yet when the reference was:
 * it is set once the whole template has been read. Row and column tell where it was written.
 */
class SetReferenceStatement {
    JetReference ref;
    String value;
    int row;
    int col;

    SetReferenceStatement(JetReference ref, String value, int row, int col) {
        this.ref = ref;
        this.value = value;
        this.row = row;
        this.col = col;
    }
}
