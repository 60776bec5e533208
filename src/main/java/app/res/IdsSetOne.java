/*
 * Holds resource identifier constants sharing package byte 0x7f and type byte 0x06, so only the
 * low two bytes, the entry index, differ between them.
 */
package app.res;

public final class IdsSetOne {

    // Android resource identifiers, named by their hexadecimal value.

  public static final int resValue7f060009 = 2131099657;
  public static final int resValue7f06000a = 2131099658;
  public static final int resValue7f060016 = 2131099670;
  public static final int resValue7f060017 = 2131099671;
  public static final int resValue7f060029 = 2131099689;
  public static final int resValue7f06002a = 2131099690;
  public static final int resValue7f060036 = 2131099702;
  public static final int resValue7f060037 = 2131099703;
  public static final int resValue7f06003b = 2131099707;
  public static final int resValue7f06003c = 2131099708;
  public static final int resValue7f06003d = 2131099709;
  /**
   * Entry indices jump here from 0x3d to 0x355: 0x7f060355 is 2130706432 + 0x060000 (393216) + 853
   * = 2131100501.
   */
  public static final int resValue7f060355 = 2131100501;
  public static final int resValue7f060356 = 2131100502;
  public static final int resValue7f060358 = 2131100504;
  public static final int resValue7f060359 = 2131100505;
}
