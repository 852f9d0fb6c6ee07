package jet.client.api;

/**
 * Splits a server URL as the server sees it: the servlet path it answers on and the resource path
 * after it.
 */
public class ResourcePathInfo {
    private final String servletPath;
    private final String pathInfo;

    public ResourcePathInfo(String servletPath, String pathInfo) {
        this.servletPath = servletPath;
        this.pathInfo = pathInfo;
    }

    public String getServletPath() {
        return servletPath;
    }

    public String getPathInfo() {
        return pathInfo;
    }
}
