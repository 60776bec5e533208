/*
 * Holds resource identifier constants with type byte 0x08, no two sharing a value. Declarations
 * mix low entries, from 0x47, with high ones, from 0x212, instead of running in numeric order;
 * order has no effect, since each constant is reached by its name.
 */
package app.res;

public final class IdsSetTwo {

    // Android resource identifiers, named by their hexadecimal value.

  public static final int resValue7f080047 = 2131230791;
  public static final int resValue7f08021d = 2131231261;
  public static final int resValue7f080048 = 2131230792;
  public static final int resValue7f08021f = 2131231263;
  public static final int resValue7f080049 = 2131230793;
  public static final int resValue7f08021e = 2131231262;
  public static final int resValue7f08004c = 2131230796;
  public static final int resValue7f080233 = 2131231283;
  public static final int resValue7f08004d = 2131230797;
  public static final int resValue7f080225 = 2131231269;
  public static final int resValue7f08004f = 2131230799;
  public static final int resValue7f080248 = 2131231304;
  public static final int resValue7f080053 = 2131230803;
  public static final int resValue7f08025e = 2131231326;
  public static final int resValue7f080055 = 2131230805;
  public static final int resValue7f080249 = 2131231305;
  public static final int resValue7f080056 = 2131230806;
  public static final int resValue7f08026c = 2131231340;
  public static final int resValue7f08005c = 2131230812;
  public static final int resValue7f08025f = 2131231327;
  public static final int resValue7f080091 = 2131230865;
  public static final int resValue7f080271 = 2131231345;
  public static final int resValue7f0800b1 = 2131230897;
  public static final int resValue7f08026d = 2131231341;
  public static final int resValue7f0800b2 = 2131230898;
  public static final int resValue7f080275 = 2131231349;
  public static final int resValue7f0800ba = 2131230906;
  public static final int resValue7f0800bb = 2131230907;
  public static final int resValue7f080236 = 2131231286;
  public static final int resValue7f0800c0 = 2131230912;
  public static final int resValue7f0800e8 = 2131230952;
  /**
   * 0x21b and 0x21c fill out the run 0x21b to 0x21f, whose other members are declared further up.
   */
  public static final int resValue7f08021b = 2131231259;
  public static final int resValue7f080115 = 2131230997;
  public static final int resValue7f08021c = 2131231260;
  public static final int resValue7f080174 = 2131231092;
  public static final int resValue7f0801d6 = 2131231190;
  /**
   * From here the last entries run in ascending order, 0x212 to 0x21a, just below the 0x21b run.
   */
  public static final int resValue7f080212 = 2131231250;
  public static final int resValue7f080213 = 2131231251;
  public static final int resValue7f080214 = 2131231252;
  public static final int resValue7f080218 = 2131231256;
  public static final int resValue7f080219 = 2131231257;
  public static final int resValue7f08021a = 2131231258;
}
