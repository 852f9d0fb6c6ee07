package jet.client.ui;

import jet.client.api.misc.CatalogPanelLayout;

/**
 * Lays out a report or result list (ListPanel): its status label on top, the list below it, as the
 * catalog chooser's layout does.
 */
public class ListPanelLayout extends CatalogPanelLayout {
}
