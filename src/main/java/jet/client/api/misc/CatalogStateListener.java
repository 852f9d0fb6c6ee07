package jet.client.api.misc;

import java.util.Vector;

/**
 * Asked before a publish whether the catalogs and reports about to be sent are ready (saved).
 */
public interface CatalogStateListener {
    /** @param catalogs local paths of the catalogs to publish */
    void checkCatalogState(Vector catalogs);

    /** @param reports local paths of the reports to publish */
    void checkReportState(Vector reports);
}
