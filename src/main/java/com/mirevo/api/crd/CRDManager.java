package com.mirevo.api.crd;

/**
 * The project's manager of catalog resource definitions, handed to the data service through
 * its configuration. The data service keeps the reference for the code it runs.
 */
public interface CRDManager {
}
