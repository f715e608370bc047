/*
 * Declares four parameterless void operations, so callers get no return values or results back
 * from any of them.
 */
package com.privevik.itrdc.account.balance.dao;

public interface TestDao {
    void update();

    void select();

    void insert();

    void testMybatisMapper();
}
