/*
 * Gives each data-binding property name a fixed integer id: 0 for "_all" and 1 to 23 for the rest,
 * in alphabetical order. DataBinderMapperImpl's reverse table maps these same numbers back to the
 * names, so the two lists must change together.
 */
package com.mibezo.studentlink;

public class BR {
  /**
   * Id 0 is the one the data binding library uses to signal that every property changed at once.
   */
  public static final int _all = 0;

  public static final int account = 1;

  public static final int accountBalance = 2;

  public static final int accountTransaction = 3;

  public static final int balance = 4;

  public static final int cardStatus = 5;

  public static final int custom = 6;

  public static final int custom1 = 7;

  public static final int custom2 = 8;

  public static final int email = 9;

  public static final int historyAccount = 10;

  public static final int instructions = 11;

  public static final int label = 12;

  public static final int location = 13;

  public static final int locationInfo = 14;

  public static final int loginData = 15;

  public static final int name = 16;

  public static final int options = 17;

  public static final int password = 18;

  public static final int planName = 19;

  public static final int profile = 20;

  public static final int rememberMe = 21;

  public static final int username = 22;

  public static final int value = 23;
}
