/*
 * Declares an update taking an untyped Map and returning an int, an int-returning select, and a
 * String-returning sequence lookup.
 */
package com.privevik.itrdc.account.balance.repository;

import java.util.Map;

public interface ITestMapper {

     int updateTest(Map param);

     int selectTest();

     String selectSequence();
}
