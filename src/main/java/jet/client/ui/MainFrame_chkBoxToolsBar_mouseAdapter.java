/*
 * A mouse listener that overrides nothing, so every mouse callback does nothing.
 */
package jet.client.ui;

class MainFrame_chkBoxToolsBar_mouseAdapter extends java.awt.event.MouseAdapter {

  MainFrame_chkBoxToolsBar_mouseAdapter() {
  }

}
