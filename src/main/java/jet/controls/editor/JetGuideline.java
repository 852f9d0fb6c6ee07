package jet.controls.editor;

import jet.controls.JetObject;

/**
 * A guide line placed on a report page while designing, to line objects up with.
 */
public class JetGuideline extends JetObject {
}
