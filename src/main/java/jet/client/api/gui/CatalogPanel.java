/*
 * Thin public wrapper over CatPanel that exposes its catalog-browsing operations, with each method
 * forwarding to the inherited implementation. Listeners, selection and server settings all live in
 * the superclass state.
 */
package jet.client.api.gui;

import jet.client.api.misc.CatPanel;

public class CatalogPanel extends CatPanel{
  public CatalogPanel(){
    super();
  }
  public CatalogPanel(boolean autoLoadCat){
    super(autoLoadCat);
  }
  
  public void addListener(CatPanelListener listener){
    super.addListener(listener);
  }
  
  public void removeListener(CatPanelListener listener){
    super.removeListener(listener);
  }
  
  public String getSelCat(){
    return super.getSelCat();
  }
  
  public String getCurURL(){
    return super.getCurURL();
  }

  public String getCurPath(){
    return super.getCurPath();
  }

  public String getServerURL(){
    return super.getServerURL();
  }
  
  /**
   * Two-argument form of setServerURL that passes a null sub path to the three-argument overload.
   */
  public void setServerURL(String inServer, String inInitPath) throws Exception{
    setServerURL(inServer, inInitPath, null);
  }
  
  public void setServerURL(String inServer, String inInitPath, String inInitSubPath) throws Exception{
    super.setServerURL(inServer, inInitPath, inInitSubPath);
  }

  public void clear(){
    super.clear();
  }

  public void refresh(boolean showErrDlg) throws Exception {
    super.refresh(showErrDlg);
  }
}
