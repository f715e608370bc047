/*
 * Declares one parameterless void operation, testDaas, as the whole contract that implementing
 * classes must provide.
 */
package com.privevik.itrdc.account.balance.service;

public interface ITest {
    void testDaas();
}
