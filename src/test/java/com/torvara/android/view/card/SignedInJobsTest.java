package com.torvara.android.view.card;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

/** A job test that starts signed in (user 10086) against the stand-in server, and signs out after. */
abstract class SignedInJobsTest {

    protected AppDriver driver;
    protected StubServer server;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        server = driver.pointAtStubServer();
        server.clearRequests();
        CardsPaySupport.signIn("10086");
    }

    @After
    public void tearDown() {
        CardsPaySupport.signOut();
    }
}
