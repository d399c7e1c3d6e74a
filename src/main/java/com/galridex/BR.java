package com.galridex;

/**
 * Ids of the data-binding variables of all layouts: _all, then the variable names in alphabetical
 * order. RegisterPasswordFragment's layout names its variables fragmentBirthday and
 * registerViewModel.
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int fragmentBirthday = 2;

  public static final int registerViewModel = 3;

  public static final int vm = 4;
}
