/*
 * Holds nine constant texts, one for each edition of the program: the server and server engine,
 * the viewers, the beans, Express and Team Designer. They are plain public values with no logic.
 */
package jet;

/**
 * Suffixes that name each edition of the program after the product name.
 */
public class JRProductConstants {
    public static final String PRODUCTNAMEFORSERVER = "Server";
    public static final String PRODUCTNAMEFORSERVERENGINE = "Server Engine";
    public static final String PRODUCTNAMEFORQUICKVIEWER = "Quick Viewer";
    public static final String PRODUCTNAMEFORCLIENTVIEWER = "Client Viewer";
    public static final String PRODUCTNAMEFORDESIGNERBEAN = "Designer Bean";
    public static final String PRODUCTNAMEFORVIEWER = "Viewer";
    public static final String PRODUCTNAMEFOREXPRESS = "Express";
    public static final String PRODUCTNAMEFORCATALOGBEAN = "Catalog Bean";
    public static final String PRODUCTNAMEFORTEAMDESIGNER = "Team Designer";
}
