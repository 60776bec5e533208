/*
 * Holds resource identifier constants with type byte 0x0b. Being static final ints with constant
 * initializers, they are compile-time constants that Java copies into the code that reads them, so
 * a changed value only takes effect once that code is recompiled.
 */
package app.res;

public final class IdsSetThree {

    // Android resource identifiers, named by their hexadecimal value.

  public static final int resValue7f0b0000 = 2131427328;
  public static final int resValue7f0b0002 = 2131427330;
  public static final int resValue7f0b0003 = 2131427331;
  public static final int resValue7f0b0005 = 2131427333;
  public static final int resValue7f0b000b = 2131427339;
  public static final int resValue7f0b000c = 2131427340;
  public static final int resValue7f0b000d = 2131427341;
  public static final int resValue7f0b000e = 2131427342;
  public static final int resValue7f0b000f = 2131427343;
  public static final int resValue7f0b0010 = 2131427344;
  public static final int resValue7f0b0011 = 2131427345;
  public static final int resValue7f0b0012 = 2131427346;
  public static final int resValue7f0b0013 = 2131427347;
  public static final int resValue7f0b0015 = 2131427349;
  public static final int resValue7f0b0016 = 2131427350;
  public static final int resValue7f0b0017 = 2131427351;
  public static final int resValue7f0b0018 = 2131427352;
  public static final int resValue7f0b0019 = 2131427353;
  public static final int resValue7f0b001b = 2131427355;
  /**
   * 0xb3 is 179, giving 2131427328 + 179 = 2131427507, well past the run of small entries above.
   */
  public static final int resValue7f0b00b3 = 2131427507;
}
