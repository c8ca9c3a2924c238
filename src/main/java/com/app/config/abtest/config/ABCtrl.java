package com.app.config.abtest.config;

/**
 * Switch of one AB test in the remote config: the test runs only while it is on.
 */
public class ABCtrl {
    public boolean enable = true;

    public boolean check() {
        return enable;
    }
}
