package com.mirevo.api.objectmanager;

/** Identifies a catalog (and its version) for the services that read from it. */
public interface CatalogKey {
}
