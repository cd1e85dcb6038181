/*
 * JUnit runs prepareHost before and closeHost after every test in each subclass, so subclasses
 * call Host methods without setup of their own.
 */
package com.belnetra.guitartuner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests: each starts on a freshly prepared host and closes what it launched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    @Before
    public void prepareHost() {
        Host.prepare();
    }

    @After
    public void closeHost() {
        Host.tearDown();
    }
}
