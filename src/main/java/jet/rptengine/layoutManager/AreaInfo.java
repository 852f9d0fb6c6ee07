/*
 * An empty package-private class with no fields or methods.
 */
package jet.rptengine.layoutManager;

class AreaInfo {
}
