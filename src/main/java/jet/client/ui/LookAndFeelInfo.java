/*
 * Pairs a class name with a display name, both of which stay settable after construction through
 * the same setters the constructor calls.
 */
package jet.client.ui;

class LookAndFeelInfo {
  String className;
  String name;

  public LookAndFeelInfo(String cName, String name) {
    setClassName(cName);
    setName(name);
  }

  public String getClassName() {
    return className;
  }

  public String getName() {
    return name;
  }

  public void setClassName(String newClassName) {
    className = newClassName;
  }

  public void setName(String newName) {
    name = newName;
  }

  /**
   * Returns only the display name, so any component that renders this object through toString
   * shows that name.
   */
  public String toString() {
    return name;
  }
}
