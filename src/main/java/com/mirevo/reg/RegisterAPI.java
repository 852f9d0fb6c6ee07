package com.mirevo.reg;

import java.io.File;
import java.io.IOException;

/**
 * Registration state of an installation. This build keeps no registration record, so
 * {@link #getLeftDays()} reports that none is found and the check that asks refuses.
 */
public class RegisterAPI {
    private String installRoot;
    private String isv;

    /** Sets the installation folder the registration belongs to. */
    public void setInstallRoot(String root) {
        installRoot = root;
    }

    /** Sets the licensee id the registration belongs to. */
    public void setISV(String isv) {
        this.isv = isv;
    }

    /**
     * Days left before registration is needed.
     *
     * @throws IOException always here: no registration record exists for the installation
     */
    public int getLeftDays() throws IOException {
        throw new IOException("No registration found for " + isv + " in " + new File(String.valueOf(installRoot)));
    }
}
