package com.tallelio.wallpapers.hd;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * The backend stand-in for a test (as a @Rule) or for a test class (as a @ClassRule): started
 * before, stopped after.
 */
public class Backend extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public BackendServer server() {
        return server;
    }
}
