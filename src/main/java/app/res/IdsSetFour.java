/*
 * Holds int constants for resource identifiers with package byte 0x7f and type byte 0x12; each
 * decimal value equals its name's hexadecimal suffix.
 */
package app.res;

public final class IdsSetFour {

    // Android resource identifiers, named by their hexadecimal value.

  public static final int resValue7f120007 = 2131886087;
  public static final int resValue7f1200e0 = 2131886304;
  public static final int resValue7f120201 = 2131886593;
  public static final int resValue7f12025f = 2131886687;
  public static final int resValue7f12026b = 2131886699;
  public static final int resValue7f12026c = 2131886700;
}
