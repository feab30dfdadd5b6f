/*
 * Builds localizable messages from a key, an optional list of parameter strings and an integer
 * priority, and provides the catalogue of key strings that callers pass in. Every constructor
 * except the no-argument one ends in one of three ComponentMessage constructors: (priority, key),
 * (priority, key, single parameter) or (priority, key, String array). The key-first forms supply
 * priority 0 by chaining to the priority-first form with the same parameter count. Object
 * arguments are turned into strings by toStrings before they reach the array form. After
 * construction, setKey and setParameters overwrite the inherited key and params fields in place,
 * and getBaseName reports one bundle name shared by all instances through a static field.
 */
package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.ComponentMessage;

import java.io.Serializable;

/**
 * Adds no per-instance state of its own. Each instance keeps its key, parameters and message in
 * fields inherited from ComponentMessage, which setKey and setParameters write directly. It is
 * declared Serializable, so instances can go through standard Java serialization, and the fixed
 * serialVersionUID below decides which serialized forms read back into this class.
 */
public class EngineMessage extends ComponentMessage implements Serializable {

  /**
   * Stream identifier for Java serialization. A serialized instance reads back only into a class
   * with the same value, so changing this number makes previously written instances fail to
   * deserialize with an InvalidClassException.
   */
  private static final long serialVersionUID = 20150921001L;
  /**
   * Bundle name returned by getBaseName for every instance. The field is static, not final and
   * package-visible, so an assignment from any class in this package changes the name reported by
   * all instances at once, including ones already built. Because it is static, it is not part of
   * an instance's serialized state.
   */
  static String baseName = "com.obbenor.scc.common.i18n.ExceptionMessages";

  /**
   * Runs only the implicit no-argument superclass constructor, so this class sets no key and no
   * parameters here. Within this class, setKey and setParameters are the members that can fill
   * them in afterwards.
   */
  public EngineMessage() {

  }

  /**
   * Unlike the other key-first constructors, this one calls the superclass directly instead of
   * chaining through this(0, key). The outcome matches the priority-first no-parameter form with
   * priority 0, because that form also passes its two values straight to super.
   */
  public EngineMessage(final String key) {
    super(0, key);
  }

  /**
   * The key-first forms with one to ten parameters all set priority 0 and forward their arguments
   * unchanged and in order to the priority-first constructor with the same count. Example: new
   * EngineMessage(CCFG001E, "x") runs this(0, CCFG001E, "x"), which ends in super(0, CCFG001E,
   * "x") on the single-parameter path, not in an array. Because the first argument is a String,
   * such a call never binds to the int-first overloads.
   */
  public EngineMessage(final String key, final String param1) {
    this(0, key, param1);
  }

  /**
   * With two parameters, this(0, key, p1, p2) lands in the priority-first two-parameter
   * constructor, which packs them as new String[] { p1, p2 }. So new EngineMessage(CCTR002E, "a",
   * "b") ends as super(0, CCTR002E, {"a", "b"}).
   */
  public EngineMessage(final String key, final String param1, final String param2) {
    this(0, key, param1, param2);
  }

  /**
   * Three parameters follow the same route. A null among them travels on as a null array element,
   * because no constructor in this class checks its arguments.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3) {
    this(0, key, param1, param2, param3);
  }

  /**
   * Four parameters. Argument order becomes array order, so param1 ends at index 0 and param4 at
   * index 3.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4) {
    this(0, key, param1, param2, param3, param4);
  }

  /**
   * Five parameters are forwarded to the five-parameter priority-first constructor, with param5
   * ending at index 4 of a five-element array.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5) {
    this(0, key, param1, param2, param3, param4, param5);
  }

  /**
   * Six parameters. Chaining through this(...) keeps the array building in one place, the
   * priority-first constructor, so the key-first form never allocates anything itself.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5, final String param6) {
    this(0, key, param1, param2, param3, param4, param5, param6);
  }

  /**
   * Seven parameters. This form produces the same array as calling the priority-first
   * seven-parameter constructor with 0 as the first argument.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5, final String param6, final String param7) {
    this(0, key, param1, param2, param3, param4, param5, param6, param7);
  }

  /**
   * Eight parameters, chained with priority 0. The resulting array has length 8, with param8 at
   * index 7.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5, final String param6, final String param7, final String param8) {
    this(0, key, param1, param2, param3, param4, param5, param6, param7, param8);
  }

  /**
   * Nine parameters. Like every key-first fixed-arity form, it passes nulls and empty strings
   * through exactly as given.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5, final String param6, final String param7, final String param8,
      final String param9) {
    this(0, key, param1, param2, param3, param4, param5, param6, param7, param8, param9);
  }

  /**
   * Ten is the largest fixed arity. A message needing more values has to use one of the array
   * constructors, which accept any length, including zero.
   */
  public EngineMessage(final String key, final String param1, final String param2, final String param3,
      final String param4, final String param5, final String param6, final String param7, final String param8,
      final String param9, final String param10) {
    this(0, key, param1, param2, param3, param4, param5, param6, param7, param8, param9,
            param10);
  }

  /**
   * Priority-first base case with no parameters: both values go straight to the superclass. The
   * priority can be any int, since nothing here checks its range; every key-first form in this
   * class uses 0.
   */
  public EngineMessage(final int priority, final String key) {
    super(priority, key);
  }

  /**
   * The single-parameter case is the only fixed-arity constructor that builds no array. It hands
   * param1 on as a lone String to a separate superclass constructor, so any difference in how
   * one-parameter and array-built messages behave comes from ComponentMessage.
   */
  public EngineMessage(final int priority, final String key, final String param1) {
    super(priority, key, param1);
  }

  /**
   * From two parameters up, each priority-first constructor allocates a fresh array of exactly its
   * parameter count and passes it to the superclass array constructor. The caller holds no
   * reference to that array, so nothing outside this object can change its contents later.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2) {
    super(priority, key, new String[] { param1, param2 });
  }

  /**
   * Three-element array. Example: priority 3 with "a", "b", "c" gives super(3, key, {"a", "b",
   * "c"}).
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3) {
    super(priority, key, new String[] { param1, param2, param3 });
  }

  /**
   * Four-element array, built in argument order.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4) {
    super(priority, key, new String[] { param1, param2, param3, param4 });
  }

  /**
   * Five-element array. The array always has exactly five slots even when some arguments are null,
   * so its length reflects the constructor used, not the number of non-null values.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5 });
  }

  /**
   * Six-element array, with indices 0 to 5 matching param1 to param6.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5, final String param6) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5, param6 });
  }

  /**
   * Seven-element array. As in the other fixed-arity forms, the arguments are placed into the
   * array without any conversion.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5, final String param6, final String param7) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5, param6, param7 });
  }

  /**
   * Eight-element array, with param8 at index 7.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5, final String param6, final String param7,
      final String param8) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5, param6, param7, param8 });
  }

  /**
   * Nine-element array. The literal is written out in full, so adding a parameter to this form
   * means adding it to both the signature and the array.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5, final String param6, final String param7,
      final String param8, final String param9) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5, param6, param7, param8, param9 });
  }

  /**
   * Ten-element array, the widest fixed form. Example: priority 5 with "p1" to "p10" gives
   * super(5, key, {"p1", ..., "p10"}), an array of length 10.
   */
  public EngineMessage(final int priority, final String key, final String param1, final String param2,
      final String param3, final String param4, final String param5, final String param6, final String param7,
      final String param8, final String param9, final String param10) {
    super(priority, key, new String[] { param1, param2, param3, param4, param5, param6, param7, param8, param9,
            param10 });
  }

  /**
   * Passes the caller's array reference itself, with priority 0; this constructor makes no copy. A
   * String[] argument binds here rather than to the Object[] form, because String[] is the more
   * specific type. A literal null as the second argument does not compile, because the String,
   * String[] and Object[] overloads all apply and none is most specific.
   */
  public EngineMessage(final String key, final String[] args) {
    super(0, key, args);
  }

  /**
   * Hands on the string value of each arg with priority 0.
   */
  public EngineMessage(final String key, final Object[] args) {
    // Converts first, then chains to the String[] constructor, so the superclass receives only
    // strings. Example: args {42, null, "x"} become {"42", "null", "x"}. A null args array throws
    // a NullPointerException inside toStrings while the arguments of this(...) are evaluated,
    // before any superclass constructor runs.
    this(key, toStrings(args));
  }

  /**
   * Builds a new array of the same length with one string per element, using
   * String.valueOf(Object). A null element becomes the text "null", and any other element becomes
   * the result of its toString(). An empty input gives an empty array, and the input array is not
   * modified.
   */
  private static String[] toStrings(final Object[] args) {
    // The length matches args exactly, so positions line up: the value at index i is always the
    // text of args[i].
    String[] strings = new String[args.length];
    // Walks every index once in ascending order. There are no early exits, so a long array is
    // converted in full.
    for (int i = 0; i < args.length; i++) {
      // String.valueOf is used instead of args[i].toString() so that null elements do not throw.
      // Numbers come through in their default toString form, for example 1.5 as "1.5" and 7 as
      // "7", with no locale formatting applied here.
      strings[i] = String.valueOf(args[i]);
    }
    return strings;
  }

  /**
   * Array form with an explicit priority. Like the key-first array form, it passes the array
   * reference on unchanged and makes no copy.
   */
  public EngineMessage(final int priority, final String key, final String[] args) {
    super(priority, key, args);
  }

  /**
   * Reads the static field on each call, so it reports the current shared value, not one captured
   * when this instance was built.
   */
  public String getBaseName() {
    return baseName;
  }

  /**
   * Replaces the key in place and resets the inherited message field, so the object no longer
   * carries a message value set under the old key. The parameters are left untouched and stay
   * attached under the new key unless setParameters replaces them.
   */
  public void setKey(final String key) {
    this.key = key;
    // Without this reset, the message field would still hold whatever was set under the previous
    // key.
    message = null;
  }

  /**
   * Overrides only to return the inherited result unchanged. It adds no copying, conversion or
   * checks of its own.
   */
  @Override
  public String[] getParameters() {
    return super.getParameters();
  }

  /**
   * Stores the given array reference directly in the inherited params field, with no copy and no
   * null check. Later writes to the caller's array are therefore visible through this object.
   */
  public void setParameters(final String[] parms) {
    this.params = parms;
  }

  /**
   * Message keys, resolved against the resource bundle named by {@code baseName}.
   */
  public static final String CCTR001E = "CCTR001E";

  /**
   * Every key below is a compile-time String constant whose value is its own name. The Java
   * compiler copies such text into each class that uses it, so a changed value reaches callers
   * only after they are recompiled. The CCTR group holds 132 keys, numbered 001 to 060 and then
   * 071 to 142.
   */
  public static final String CCTR002E = "CCTR002E";

  public static final String CCTR003E = "CCTR003E";

  public static final String CCTR004E = "CCTR004E";

  public static final String CCTR005E = "CCTR005E";

  public static final String CCTR006E = "CCTR006E";

  public static final String CCTR007E = "CCTR007E";

  public static final String CCTR008E = "CCTR008E";

  public static final String CCTR009E = "CCTR009E";

  public static final String CCTR010E = "CCTR010E";

  public static final String CCTR011E = "CCTR011E";

  public static final String CCTR012E = "CCTR012E";

  public static final String CCTR013E = "CCTR013E";

  public static final String CCTR014E = "CCTR014E";

  public static final String CCTR015E = "CCTR015E";

  public static final String CCTR016E = "CCTR016E";

  public static final String CCTR017E = "CCTR017E";

  public static final String CCTR018E = "CCTR018E";

  public static final String CCTR019E = "CCTR019E";

  public static final String CCTR020E = "CCTR020E";

  public static final String CCTR021E = "CCTR021E";

  public static final String CCTR022E = "CCTR022E";

  public static final String CCTR023E = "CCTR023E";

  public static final String CCTR024E = "CCTR024E";

  public static final String CCTR025E = "CCTR025E";

  public static final String CCTR026E = "CCTR026E";

  public static final String CCTR027E = "CCTR027E";

  public static final String CCTR028E = "CCTR028E";

  public static final String CCTR029E = "CCTR029E";

  public static final String CCTR030E = "CCTR030E";

  public static final String CCTR031E = "CCTR031E";

  public static final String CCTR032E = "CCTR032E";

  public static final String CCTR033E = "CCTR033E";

  public static final String CCTR034E = "CCTR034E";

  public static final String CCTR035E = "CCTR035E";

  public static final String CCTR036E = "CCTR036E";

  public static final String CCTR037E = "CCTR037E";

  public static final String CCTR038E = "CCTR038E";

  public static final String CCTR039E = "CCTR039E";

  public static final String CCTR040E = "CCTR040E";

  public static final String CCTR041E = "CCTR041E";

  public static final String CCTR042E = "CCTR042E";

  public static final String CCTR043E = "CCTR043E";

  public static final String CCTR044E = "CCTR044E";

  public static final String CCTR045E = "CCTR045E";

  public static final String CCTR046E = "CCTR046E";

  public static final String CCTR047E = "CCTR047E";

  public static final String CCTR048E = "CCTR048E";

  public static final String CCTR049E = "CCTR049E";

  public static final String CCTR050E = "CCTR050E";

  public static final String CCTR051E = "CCTR051E";

  /**
   * The last letter is part of the key text, so CCTR052I is a different key from a CCTR052E would
   * be. This group mixes names ending in E and I.
   */
  public static final String CCTR052I = "CCTR052I";

  public static final String CCTR053E = "CCTR053E";

  public static final String CCTR054E = "CCTR054E";

  public static final String CCTR055E = "CCTR055E";

  public static final String CCTR056E = "CCTR056E";

  public static final String CCTR057E = "CCTR057E";

  public static final String CCTR058E = "CCTR058E";

  public static final String CCTR059E = "CCTR059E";

  /**
   * Numbering jumps from 060 to 071 here. The class declares no constants CCTR061E to CCTR070E, so
   * such a key can only be passed as a literal string until a constant is added.
   */
  public static final String CCTR060E = "CCTR060E";

  public static final String CCTR071E = "CCTR071E";

  public static final String CCTR072E = "CCTR072E";

  public static final String CCTR073E = "CCTR073E";

  public static final String CCTR074E = "CCTR074E";

  public static final String CCTR075E = "CCTR075E";

  public static final String CCTR076E = "CCTR076E";

  public static final String CCTR077E = "CCTR077E";

  public static final String CCTR078E = "CCTR078E";

  public static final String CCTR079E = "CCTR079E";

  public static final String CCTR080E = "CCTR080E";

  public static final String CCTR081E = "CCTR081E";

  public static final String CCTR082E = "CCTR082E";

  public static final String CCTR083E = "CCTR083E";

  public static final String CCTR084E = "CCTR084E";

  public static final String CCTR085E = "CCTR085E";

  public static final String CCTR086E = "CCTR086E";

  public static final String CCTR087E = "CCTR087E";

  public static final String CCTR088E = "CCTR088E";

  public static final String CCTR089E = "CCTR089E";

  public static final String CCTR090E = "CCTR090E";

  public static final String CCTR091E = "CCTR091E";

  public static final String CCTR092E = "CCTR092E";

  public static final String CCTR093E = "CCTR093E";

  public static final String CCTR094E = "CCTR094E";

  public static final String CCTR095E = "CCTR095E";

  public static final String CCTR096E = "CCTR096E";

  public static final String CCTR097E = "CCTR097E";

  public static final String CCTR098E = "CCTR098E";

  public static final String CCTR099E = "CCTR099E";

  public static final String CCTR100E = "CCTR100E";

  public static final String CCTR101E = "CCTR101E";

  public static final String CCTR102E = "CCTR102E";

  /**
   * CCTR103I, CCTR105I, CCTR107I and CCTR108I are the I-suffixed names scattered through this
   * stretch; the neighbouring numbers end in E.
   */
  public static final String CCTR103I = "CCTR103I";

  public static final String CCTR104E = "CCTR104E";

  public static final String CCTR105I = "CCTR105I";

  public static final String CCTR106E = "CCTR106E";

  public static final String CCTR107I = "CCTR107I";

  public static final String CCTR108I = "CCTR108I";

  public static final String CCTR109E = "CCTR109E";

  public static final String CCTR110E = "CCTR110E";

  public static final String CCTR111E = "CCTR111E";

  public static final String CCTR112E = "CCTR112E";

  public static final String CCTR113E = "CCTR113E";

  public static final String CCTR114E = "CCTR114E";

  public static final String CCTR115E = "CCTR115E";

  public static final String CCTR116E = "CCTR116E";

  public static final String CCTR117E = "CCTR117E";

  public static final String CCTR118E = "CCTR118E";

  public static final String CCTR119E = "CCTR119E";

  public static final String CCTR120E = "CCTR120E";

  public static final String CCTR121E = "CCTR121E";

  public static final String CCTR122E = "CCTR122E";

  public static final String CCTR123E = "CCTR123E";

  public static final String CCTR124E = "CCTR124E";

  public static final String CCTR125E = "CCTR125E";

  public static final String CCTR126E = "CCTR126E";

  public static final String CCTR127E = "CCTR127E";

  public static final String CCTR128E = "CCTR128E";

  public static final String CCTR129E = "CCTR129E";

  public static final String CCTR130E = "CCTR130E";

  /**
   * From 131 to 140 the names end in I, and 141 and 142 go back to E.
   */
  public static final String CCTR131I = "CCTR131I";

  public static final String CCTR132I = "CCTR132I";

  public static final String CCTR133I = "CCTR133I";

  public static final String CCTR134I = "CCTR134I";

  public static final String CCTR135I = "CCTR135I";

  public static final String CCTR136I = "CCTR136I";

  public static final String CCTR137I = "CCTR137I";

  public static final String CCTR138I = "CCTR138I";

  public static final String CCTR139I = "CCTR139I";

  public static final String CCTR140I = "CCTR140I";

  public static final String CCTR141E = "CCTR141E";

  public static final String CCTR142E = "CCTR142E";

  public static final String CCFG001E = "CCFG001E";

  public static final String CCFG002E = "CCFG002E";

  public static final String CCFG003E = "CCFG003E";

  public static final String CCFG004E = "CCFG004E";

  public static final String CCFG005E = "CCFG005E";

  public static final String CCFG006E = "CCFG006E";

  public static final String CCFG007I = "CCFG007I";

  public static final String CCFG008I = "CCFG008I";

  /**
   * For example, new EngineMessage(EngineMessage.CCFG009E, "file.cfg") produces a message with
   * priority 0, key "CCFG009E" and the single parameter "file.cfg", passed on the non-array
   * superclass path.
   */
  public static final String CCFG009E = "CCFG009E";

  public static final String CCFG010I = "CCFG010I";

  public static final String CCFG011E = "CCFG011E";

  public static final String CCFG012E = "CCFG012E";

  public static final String CCFG013E = "CCFG013E";

  public static final String CCFG014E = "CCFG014E";

  public static final String CCFG015E = "CCFG015E";

  public static final String CCFG016E = "CCFG016E";

  public static final String CCFG017E = "CCFG017E";

  public static final String CCFG018E = "CCFG018E";

  public static final String CCFG019E = "CCFG019E";

  public static final String CCFG020E = "CCFG020E";

  public static final String CCFG021I = "CCFG021I";

  public static final String CCFG022I = "CCFG022I";

  public static final String CCFG023I = "CCFG023I";

  public static final String CCFG024I = "CCFG024I";

  public static final String CCFG025I = "CCFG025I";

  public static final String CCFG026I = "CCFG026I";

  public static final String CCFG027I = "CCFG027I";

  public static final String CCFG028I = "CCFG028I";

  public static final String CCFG029I = "CCFG029I";

  public static final String CCFG030I = "CCFG030I";

  public static final String CCFG031I = "CCFG031I";

  public static final String CCFG032I = "CCFG032I";

  public static final String CCFG033I = "CCFG033I";

  public static final String CCFG034I = "CCFG034I";

  public static final String CCFG035I = "CCFG035I";

  public static final String CCFG036I = "CCFG036I";

  public static final String CCFG037I = "CCFG037I";

  public static final String CCFG038I = "CCFG038I";

  public static final String CCFG039I = "CCFG039I";

  public static final String CCFG040I = "CCFG040I";

  public static final String CCFG041I = "CCFG041I";

  public static final String CCFG042I = "CCFG042I";

  public static final String CCFG043I = "CCFG043I";

  public static final String CCFG044I = "CCFG044I";

  public static final String CCFG045I = "CCFG045I";

  public static final String CCFG046I = "CCFG046I";

  public static final String CCFG047I = "CCFG047I";

  public static final String CCFG048I = "CCFG048I";

  public static final String CCFG049I = "CCFG049I";

  public static final String CCFG050I = "CCFG050I";

  public static final String CCFG051I = "CCFG051I";

  public static final String CCFG052I = "CCFG052I";

  public static final String CCFG053I = "CCFG053I";

  public static final String CCFG054I = "CCFG054I";

  public static final String CCFG055I = "CCFG055I";

  public static final String CCFG056I = "CCFG056I";

  public static final String CCFG057I = "CCFG057I";

  public static final String CCFG058I = "CCFG058I";

  public static final String CCFG059I = "CCFG059I";

  public static final String CCFG060I = "CCFG060I";

  public static final String CCFG061I = "CCFG061I";

  public static final String CCFG062I = "CCFG062I";

  public static final String CCFG063I = "CCFG063I";

  public static final String CCFG064I = "CCFG064I";

  public static final String CCFG065I = "CCFG065I";

  public static final String CCFG066I = "CCFG066I";

  public static final String CCFG067I = "CCFG067I";

  public static final String CCFG068I = "CCFG068I";

  public static final String CCFG069I = "CCFG069I";

  public static final String CCFG070I = "CCFG070I";

  public static final String CCFG071I = "CCFG071I";

  public static final String CCFG072I = "CCFG072I";

  public static final String CCFG073I = "CCFG073I";

  public static final String CCFG074I = "CCFG074I";

  public static final String CCFG075I = "CCFG075I";

  public static final String CCFG076I = "CCFG076I";

  public static final String CCFG077I = "CCFG077I";

  public static final String CCFG078I = "CCFG078I";

  public static final String CCFG079I = "CCFG079I";

  public static final String CCFG080I = "CCFG080I";

  public static final String CCFG081I = "CCFG081I";

  public static final String CCFG082I = "CCFG082I";

  public static final String CCFG083I = "CCFG083I";

  public static final String CCFG084I = "CCFG084I";

  public static final String CCFG085I = "CCFG085I";

  public static final String CCFG086I = "CCFG086I";

  public static final String CCFG087I = "CCFG087I";

  public static final String CCFG088I = "CCFG088I";

  public static final String CCFG089I = "CCFG089I";

  public static final String CCFG090I = "CCFG090I";

  public static final String CCFG091I = "CCFG091I";

  public static final String CCFG092I = "CCFG092I";

  public static final String CCFG093I = "CCFG093I";

  public static final String CCFG094I = "CCFG094I";

  public static final String CCFG095I = "CCFG095I";

  public static final String CCFG096I = "CCFG096I";

  public static final String CCFG097I = "CCFG097I";

  public static final String CCFG098I = "CCFG098I";

  public static final String CCFG099I = "CCFG099I";

  public static final String CCFG100I = "CCFG100I";

  public static final String CCFG101I = "CCFG101I";

  public static final String CCFG102I = "CCFG102I";

  public static final String CCFG103I = "CCFG103I";

  public static final String CCFG104I = "CCFG104I";

  public static final String CCFG105I = "CCFG105I";

  public static final String CCFG106I = "CCFG106I";

  public static final String CCFG107I = "CCFG107I";

  public static final String CCFG108I = "CCFG108I";

  public static final String CCFG109I = "CCFG109I";

  public static final String CCFG110I = "CCFG110I";

  public static final String CCFG111E = "CCFG111E";

  public static final String CCFG112E = "CCFG112E";

  public static final String CCFG113E = "CCFG113E";

  public static final String CCFG114E = "CCFG114E";

  public static final String CCFG115E = "CCFG115E";

  public static final String CCFG116E = "CCFG116E";

  public static final String CCFG117E = "CCFG117E";

  public static final String CCFG118E = "CCFG118E";

  public static final String CCFG119E = "CCFG119E";

  public static final String CCFG120E = "CCFG120E";

  public static final String CCFG121E = "CCFG121E";

  public static final String CCFG122E = "CCFG122E";

  public static final String CCFG123E = "CCFG123E";

  public static final String CCFG124E = "CCFG124E";

  public static final String CCFG125E = "CCFG125E";

  public static final String CCFG126E = "CCFG126E";

  public static final String CCFG127E = "CCFG127E";

  public static final String CCFG128E = "CCFG128E";

  public static final String CCFG129E = "CCFG129E";

  public static final String CCFG130E = "CCFG130E";

  public static final String CCFG131E = "CCFG131E";

  public static final String CCFG132E = "CCFG132E";

  public static final String CCFG133E = "CCFG133E";

  public static final String CCFG134E = "CCFG134E";

  public static final String CCFG135E = "CCFG135E";

  public static final String CCFG136E = "CCFG136E";

  public static final String CCFG137E = "CCFG137E";

  public static final String CCFG138E = "CCFG138E";

  public static final String CCFG139E = "CCFG139E";

  public static final String CCFG140E = "CCFG140E";

  public static final String CCFG141E = "CCFG141E";

  public static final String CCFG142E = "CCFG142E";

  public static final String CCFG143E = "CCFG143E";

  public static final String CCFG144E = "CCFG144E";

  public static final String CCFG145E = "CCFG145E";

  public static final String CCFG146E = "CCFG146E";

  public static final String CCFG147E = "CCFG147E";

  public static final String CCFG148E = "CCFG148E";

  public static final String CCFG149E = "CCFG149E";

  public static final String CCFG150E = "CCFG150E";

  public static final String CCFG151E = "CCFG151E";

  public static final String CCFG152E = "CCFG152E";

  public static final String CCFG153E = "CCFG153E";

  public static final String CCFG154E = "CCFG154E";

  public static final String CCFG155E = "CCFG155E";

  public static final String CCFG156E = "CCFG156E";

  public static final String CCFG157E = "CCFG157E";

  public static final String CCFG158E = "CCFG158E";

  public static final String CCFG159E = "CCFG159E";

  public static final String CCFG160E = "CCFG160E";

  public static final String CCFG161I = "CCFG161I";

  public static final String CCFG162I = "CCFG162I";

  public static final String CCFG163I = "CCFG163I";

  public static final String CCFG164I = "CCFG164I";

  public static final String CCFG165I = "CCFG165I";

  public static final String CCFG166I = "CCFG166I";

  public static final String CCFG167I = "CCFG167I";

  public static final String CCFG168I = "CCFG168I";

  public static final String CCFG169I = "CCFG169I";

  public static final String CCFG170I = "CCFG170I";

  public static final String CCFG171E = "CCFG171E";

  public static final String CCFG172E = "CCFG172E";

  public static final String CCFG173E = "CCFG173E";

  public static final String CCFG174E = "CCFG174E";

  public static final String CCFG175E = "CCFG175E";

  public static final String CCFG176E = "CCFG176E";

  public static final String CCFG177E = "CCFG177E";

  public static final String CCFG178E = "CCFG178E";

  public static final String CCFG179E = "CCFG179E";

  public static final String CCFG180E = "CCFG180E";

  public static final String CCFG181E = "CCFG181E";

  public static final String CCFG182E = "CCFG182E";

  public static final String CCFG183E = "CCFG183E";

  /**
   * Between 184 and 200 the suffixes alternate irregularly: 184I to 186I, 187E, 188I and 189I,
   * 190E, then 191I to 200I.
   */
  public static final String CCFG184I = "CCFG184I";

  public static final String CCFG185I = "CCFG185I";

  public static final String CCFG186I = "CCFG186I";

  public static final String CCFG187E = "CCFG187E";

  public static final String CCFG188I = "CCFG188I";

  public static final String CCFG189I = "CCFG189I";

  public static final String CCFG190E = "CCFG190E";

  public static final String CCFG191I = "CCFG191I";

  public static final String CCFG192I = "CCFG192I";

  public static final String CCFG193I = "CCFG193I";

  public static final String CCFG194I = "CCFG194I";

  public static final String CCFG195I = "CCFG195I";

  public static final String CCFG196I = "CCFG196I";

  public static final String CCFG197I = "CCFG197I";

  public static final String CCFG198I = "CCFG198I";

  public static final String CCFG199I = "CCFG199I";

  public static final String CCFG200I = "CCFG200I";

  public static final String CCFG201E = "CCFG201E";

  public static final String CCFG202E = "CCFG202E";

  public static final String CCFG203E = "CCFG203E";

  public static final String CCFG204E = "CCFG204E";

  public static final String CCFG205E = "CCFG205E";

  public static final String CCFG206E = "CCFG206E";

  public static final String CCFG207E = "CCFG207E";

  public static final String CCFG208E = "CCFG208E";

  public static final String CCFG209I = "CCFG209I";

  public static final String CCFG210I = "CCFG210I";

  public static final String CCFG211E = "CCFG211E";

  public static final String CCFG212E = "CCFG212E";

  public static final String CCFG213E = "CCFG213E";

  public static final String CCFG214E = "CCFG214E";

  public static final String CCFG215E = "CCFG215E";

  public static final String CCFG216E = "CCFG216E";

  public static final String CCFG217E = "CCFG217E";

  public static final String CCFG218E = "CCFG218E";

  public static final String CCFG219E = "CCFG219E";

  public static final String CCFG220E = "CCFG220E";

  public static final String CCFG221I = "CCFG221I";

  public static final String CCFG222I = "CCFG222I";

  public static final String CCFG223I = "CCFG223I";

  public static final String CCFG224I = "CCFG224I";

  public static final String CCFG225I = "CCFG225I";

  public static final String CCFG226I = "CCFG226I";

  public static final String CCFG227I = "CCFG227I";

  public static final String CCFG228I = "CCFG228I";

  public static final String CCFG229I = "CCFG229I";

  public static final String CCFG230I = "CCFG230I";

  public static final String CCFG231I = "CCFG231I";

  public static final String CCFG232I = "CCFG232I";

  public static final String CCFG233I = "CCFG233I";

  public static final String CCFG234I = "CCFG234I";

  public static final String CCFG235I = "CCFG235I";

  public static final String CCFG236I = "CCFG236I";

  public static final String CCFG237I = "CCFG237I";

  public static final String CCFG238E = "CCFG238E";

  public static final String CCFG239E = "CCFG239E";

  public static final String CCFG240E = "CCFG240E";

  public static final String CCFG241I = "CCFG241I";

  public static final String CCFG242I = "CCFG242I";

  public static final String CCFG243I = "CCFG243I";

  public static final String CCFG244I = "CCFG244I";

  public static final String CCFG245I = "CCFG245I";

  public static final String CCFG246I = "CCFG246I";

  public static final String CCFG247E = "CCFG247E";

  public static final String CCFG248E = "CCFG248E";

  public static final String CCFG249E = "CCFG249E";

  public static final String CCFG250E = "CCFG250E";

  /**
   * 40 keys, CCFA001I to CCFA040E, in four blocks of ten: 001 to 010 end in I, 011 to 020 in E,
   * 021 to 030 in I, and 031 to 040 in E.
   */
  public static final String CCFA001I = "CCFA001I";

  public static final String CCFA002I = "CCFA002I";

  public static final String CCFA003I = "CCFA003I";

  public static final String CCFA004I = "CCFA004I";

  public static final String CCFA005I = "CCFA005I";

  public static final String CCFA006I = "CCFA006I";

  public static final String CCFA007I = "CCFA007I";

  public static final String CCFA008I = "CCFA008I";

  public static final String CCFA009I = "CCFA009I";

  public static final String CCFA010I = "CCFA010I";

  /**
   * Example of the array path with this group: new EngineMessage(CCFA011E, new String[] { "q" })
   * passes the caller's one-element array to super(0, CCFA011E, args) without copying it.
   */
  public static final String CCFA011E = "CCFA011E";

  public static final String CCFA012E = "CCFA012E";

  public static final String CCFA013E = "CCFA013E";

  public static final String CCFA014E = "CCFA014E";

  public static final String CCFA015E = "CCFA015E";

  public static final String CCFA016E = "CCFA016E";

  public static final String CCFA017E = "CCFA017E";

  public static final String CCFA018E = "CCFA018E";

  public static final String CCFA019E = "CCFA019E";

  public static final String CCFA020E = "CCFA020E";

  public static final String CCFA021I = "CCFA021I";

  public static final String CCFA022I = "CCFA022I";

  public static final String CCFA023I = "CCFA023I";

  public static final String CCFA024I = "CCFA024I";

  public static final String CCFA025I = "CCFA025I";

  public static final String CCFA026I = "CCFA026I";

  public static final String CCFA027I = "CCFA027I";

  public static final String CCFA028I = "CCFA028I";

  public static final String CCFA029I = "CCFA029I";

  public static final String CCFA030I = "CCFA030I";

  public static final String CCFA031E = "CCFA031E";

  public static final String CCFA032E = "CCFA032E";

  public static final String CCFA033E = "CCFA033E";

  public static final String CCFA034E = "CCFA034E";

  public static final String CCFA035E = "CCFA035E";

  public static final String CCFA036E = "CCFA036E";

  public static final String CCFA037E = "CCFA037E";

  public static final String CCFA038E = "CCFA038E";

  public static final String CCFA039E = "CCFA039E";

  public static final String CCFA040E = "CCFA040E";

  /**
   * 161 constants for 160 numbers. Every number from CRUL001 to CRUL160 is present, and number 150
   * appears twice, as CRUL150E and CRUL150I.
   */
  public static final String CRUL001E = "CRUL001E";

  public static final String CRUL002E = "CRUL002E";

  public static final String CRUL003E = "CRUL003E";

  public static final String CRUL004E = "CRUL004E";

  public static final String CRUL005E = "CRUL005E";

  public static final String CRUL006E = "CRUL006E";

  public static final String CRUL007E = "CRUL007E";

  public static final String CRUL008E = "CRUL008E";

  public static final String CRUL009E = "CRUL009E";

  public static final String CRUL010E = "CRUL010E";

  public static final String CRUL011E = "CRUL011E";

  public static final String CRUL012E = "CRUL012E";

  public static final String CRUL013E = "CRUL013E";

  public static final String CRUL014E = "CRUL014E";

  public static final String CRUL015E = "CRUL015E";

  public static final String CRUL016E = "CRUL016E";

  public static final String CRUL017E = "CRUL017E";

  public static final String CRUL018E = "CRUL018E";

  public static final String CRUL019E = "CRUL019E";

  public static final String CRUL020E = "CRUL020E";

  public static final String CRUL021E = "CRUL021E";

  public static final String CRUL022E = "CRUL022E";

  public static final String CRUL023E = "CRUL023E";

  public static final String CRUL024E = "CRUL024E";

  public static final String CRUL025E = "CRUL025E";

  public static final String CRUL026E = "CRUL026E";

  public static final String CRUL027E = "CRUL027E";

  public static final String CRUL028E = "CRUL028E";

  public static final String CRUL029E = "CRUL029E";

  public static final String CRUL030E = "CRUL030E";

  public static final String CRUL031E = "CRUL031E";

  public static final String CRUL032E = "CRUL032E";

  public static final String CRUL033E = "CRUL033E";

  public static final String CRUL034E = "CRUL034E";

  public static final String CRUL035E = "CRUL035E";

  public static final String CRUL036E = "CRUL036E";

  public static final String CRUL037E = "CRUL037E";

  public static final String CRUL038E = "CRUL038E";

  public static final String CRUL039E = "CRUL039E";

  public static final String CRUL040E = "CRUL040E";

  public static final String CRUL041E = "CRUL041E";

  public static final String CRUL042E = "CRUL042E";

  public static final String CRUL043E = "CRUL043E";

  public static final String CRUL044E = "CRUL044E";

  public static final String CRUL045E = "CRUL045E";

  public static final String CRUL046E = "CRUL046E";

  public static final String CRUL047E = "CRUL047E";

  public static final String CRUL048E = "CRUL048E";

  public static final String CRUL049E = "CRUL049E";

  public static final String CRUL050E = "CRUL050E";

  public static final String CRUL051E = "CRUL051E";

  public static final String CRUL052E = "CRUL052E";

  public static final String CRUL053E = "CRUL053E";

  public static final String CRUL054E = "CRUL054E";

  public static final String CRUL055E = "CRUL055E";

  public static final String CRUL056E = "CRUL056E";

  public static final String CRUL057E = "CRUL057E";

  public static final String CRUL058E = "CRUL058E";

  public static final String CRUL059E = "CRUL059E";

  public static final String CRUL060E = "CRUL060E";

  public static final String CRUL061E = "CRUL061E";

  public static final String CRUL062E = "CRUL062E";

  public static final String CRUL063E = "CRUL063E";

  public static final String CRUL064E = "CRUL064E";

  public static final String CRUL065E = "CRUL065E";

  public static final String CRUL066E = "CRUL066E";

  public static final String CRUL067E = "CRUL067E";

  public static final String CRUL068E = "CRUL068E";

  public static final String CRUL069E = "CRUL069E";

  public static final String CRUL070E = "CRUL070E";

  public static final String CRUL071E = "CRUL071E";

  public static final String CRUL072E = "CRUL072E";

  public static final String CRUL073E = "CRUL073E";

  public static final String CRUL074E = "CRUL074E";

  public static final String CRUL075E = "CRUL075E";

  public static final String CRUL076E = "CRUL076E";

  public static final String CRUL077E = "CRUL077E";

  public static final String CRUL078E = "CRUL078E";

  public static final String CRUL079E = "CRUL079E";

  public static final String CRUL080E = "CRUL080E";

  public static final String CRUL081E = "CRUL081E";

  public static final String CRUL082E = "CRUL082E";

  public static final String CRUL083E = "CRUL083E";

  public static final String CRUL084E = "CRUL084E";

  public static final String CRUL085E = "CRUL085E";

  public static final String CRUL086E = "CRUL086E";

  public static final String CRUL087E = "CRUL087E";

  public static final String CRUL088E = "CRUL088E";

  public static final String CRUL089E = "CRUL089E";

  public static final String CRUL090E = "CRUL090E";

  public static final String CRUL091E = "CRUL091E";

  public static final String CRUL092E = "CRUL092E";

  public static final String CRUL093E = "CRUL093E";

  public static final String CRUL094E = "CRUL094E";

  public static final String CRUL095E = "CRUL095E";

  public static final String CRUL096E = "CRUL096E";

  public static final String CRUL097E = "CRUL097E";

  public static final String CRUL098E = "CRUL098E";

  public static final String CRUL099I = "CRUL099I";

  public static final String CRUL100E = "CRUL100E";

  public static final String CRUL101E = "CRUL101E";

  public static final String CRUL102E = "CRUL102E";

  public static final String CRUL103E = "CRUL103E";

  public static final String CRUL104E = "CRUL104E";

  public static final String CRUL105E = "CRUL105E";

  public static final String CRUL106E = "CRUL106E";

  public static final String CRUL107E = "CRUL107E";

  public static final String CRUL108E = "CRUL108E";

  public static final String CRUL109E = "CRUL109E";

  public static final String CRUL110E = "CRUL110E";

  public static final String CRUL111E = "CRUL111E";

  public static final String CRUL112E = "CRUL112E";

  public static final String CRUL113E = "CRUL113E";

  public static final String CRUL114E = "CRUL114E";

  public static final String CRUL115E = "CRUL115E";

  public static final String CRUL116E = "CRUL116E";

  public static final String CRUL117E = "CRUL117E";

  public static final String CRUL118E = "CRUL118E";

  public static final String CRUL119E = "CRUL119E";

  public static final String CRUL120E = "CRUL120E";

  public static final String CRUL121E = "CRUL121E";

  public static final String CRUL122E = "CRUL122E";

  public static final String CRUL123E = "CRUL123E";

  public static final String CRUL124E = "CRUL124E";

  public static final String CRUL125E = "CRUL125E";

  public static final String CRUL126E = "CRUL126E";

  public static final String CRUL127E = "CRUL127E";

  public static final String CRUL128E = "CRUL128E";

  public static final String CRUL129E = "CRUL129E";

  public static final String CRUL130E = "CRUL130E";

  public static final String CRUL131E = "CRUL131E";

  public static final String CRUL132E = "CRUL132E";

  public static final String CRUL133E = "CRUL133E";

  public static final String CRUL134E = "CRUL134E";

  public static final String CRUL135E = "CRUL135E";

  public static final String CRUL136E = "CRUL136E";

  public static final String CRUL137E = "CRUL137E";

  public static final String CRUL138E = "CRUL138E";

  public static final String CRUL139E = "CRUL139E";

  public static final String CRUL140I = "CRUL140I";

  public static final String CRUL141E = "CRUL141E";

  public static final String CRUL142I = "CRUL142I";

  public static final String CRUL143I = "CRUL143I";

  public static final String CRUL144I = "CRUL144I";

  public static final String CRUL145I = "CRUL145I";

  public static final String CRUL146E = "CRUL146E";

  public static final String CRUL147E = "CRUL147E";

  public static final String CRUL148E = "CRUL148E";

  public static final String CRUL149E = "CRUL149E";

  /**
   * CRUL150E and CRUL150I have different values, so they stand for separate bundle entries despite
   * sharing a number.
   */
  public static final String CRUL150E = "CRUL150E";

  public static final String CRUL150I = "CRUL150I";

  public static final String CRUL151E = "CRUL151E";

  public static final String CRUL152E = "CRUL152E";

  public static final String CRUL153E = "CRUL153E";

  public static final String CRUL154E = "CRUL154E";

  public static final String CRUL155E = "CRUL155E";

  public static final String CRUL156E = "CRUL156E";

  public static final String CRUL157E = "CRUL157E";

  public static final String CRUL158E = "CRUL158E";

  public static final String CRUL159E = "CRUL159E";

  public static final String CRUL160E = "CRUL160E";

  /**
   * 62 keys with sparse numbering that starts at 002. Numbers such as 001, 003, 004 and 006 have
   * no constant.
   */
  public static final String CMDR002E = "CMDR002E";

  public static final String CMDR005E = "CMDR005E";

  public static final String CMDR008E = "CMDR008E";

  public static final String CMDR009E = "CMDR009E";

  public static final String CMDR017E = "CMDR017E";

  public static final String CMDR018E = "CMDR018E";

  public static final String CMDR019E = "CMDR019E";

  public static final String CMDR020E = "CMDR020E";

  public static final String CMDR023E = "CMDR023E";

  public static final String CMDR024E = "CMDR024E";

  public static final String CMDR027E = "CMDR027E";

  public static final String CMDR029E = "CMDR029E";

  public static final String CMDR030E = "CMDR030E";

  public static final String CMDR043E = "CMDR043E";

  public static final String CMDR044E = "CMDR044E";

  public static final String CMDR045E = "CMDR045E";

  public static final String CMDR077E = "CMDR077E";

  public static final String CMDR078E = "CMDR078E";

  public static final String CMDR094E = "CMDR094E";

  public static final String CMDR095E = "CMDR095E";

  public static final String CMDR096E = "CMDR096E";

  /**
   * From 101 to 119 the numbers are consecutive, 19 keys in a row with no gaps.
   */
  public static final String CMDR101E = "CMDR101E";

  public static final String CMDR102E = "CMDR102E";

  public static final String CMDR103E = "CMDR103E";

  public static final String CMDR104E = "CMDR104E";

  public static final String CMDR105E = "CMDR105E";

  public static final String CMDR106E = "CMDR106E";

  public static final String CMDR107E = "CMDR107E";

  public static final String CMDR108E = "CMDR108E";

  public static final String CMDR109E = "CMDR109E";

  public static final String CMDR110E = "CMDR110E";

  public static final String CMDR111E = "CMDR111E";

  public static final String CMDR112E = "CMDR112E";

  public static final String CMDR113E = "CMDR113E";

  public static final String CMDR114E = "CMDR114E";

  public static final String CMDR115E = "CMDR115E";

  public static final String CMDR116E = "CMDR116E";

  public static final String CMDR117E = "CMDR117E";

  public static final String CMDR118E = "CMDR118E";

  public static final String CMDR119E = "CMDR119E";

  public static final String CMDR120E = "CRUL120E";

  public static final String CMDR121E = "CRUL121E";

  public static final String CMDR122E = "CRUL122E";

  public static final String CMDR123E = "CRUL123E";

  public static final String CMDR124E = "CMDR124E";

  public static final String CMDR125E = "CMDR125E";

  public static final String CMDR127E = "CMDR127E";

  public static final String CMDR128E = "CMDR128E";

  public static final String CMDR129E = "CMDR129E";

  public static final String CMDR130E = "CMDR130E";

  public static final String CMDR131E = "CMDR131E";

  public static final String CMDR132E = "CMDR132E";

  /**
   * After 132 the numbering resumes at 141. CMDR142I to CMDR145I end in I, and the group closes at
   * CMDR150E.
   */
  public static final String CMDR141E = "CMDR141E";

  public static final String CMDR142I = "CMDR142I";

  public static final String CMDR143I = "CMDR143I";

  public static final String CMDR144I = "CMDR144I";

  public static final String CMDR145I = "CMDR145I";

  public static final String CMDR146E = "CMDR146E";

  public static final String CMDR147E = "CMDR147E";

  public static final String CMDR148E = "CMDR148E";

  public static final String CMDR149E = "CMDR149E";

  public static final String CMDR150E = "CMDR150E";

  /**
   * 155 keys in four consecutive runs: 001 to 027, 030 to 050, 071 to 077 and 080 to 179. Numbers
   * 028, 029, 051 to 070 and 078 to 079 have no constant.
   */
  public static final String CSLC001E = "CSLC001E";

  public static final String CSLC002E = "CSLC002E";

  public static final String CSLC003E = "CSLC003E";

  public static final String CSLC004E = "CSLC004E";

  public static final String CSLC005E = "CSLC005E";

  public static final String CSLC006E = "CSLC006E";

  public static final String CSLC007E = "CSLC007E";

  public static final String CSLC008E = "CSLC008E";

  public static final String CSLC009E = "CSLC009E";

  public static final String CSLC010E = "CSLC010E";

  public static final String CSLC011E = "CSLC011E";

  public static final String CSLC012E = "CSLC012E";

  public static final String CSLC013E = "CSLC013E";

  public static final String CSLC014E = "CSLC014E";

  public static final String CSLC015E = "CSLC015E";

  public static final String CSLC016E = "CSLC016E";

  public static final String CSLC017E = "CSLC017E";

  public static final String CSLC018E = "CSLC018E";

  public static final String CSLC019E = "CSLC019E";

  public static final String CSLC020E = "CSLC020E";

  public static final String CSLC021E = "CSLC021E";

  public static final String CSLC022E = "CSLC022E";

  public static final String CSLC023E = "CSLC023E";

  public static final String CSLC024E = "CSLC024E";

  public static final String CSLC025E = "CSLC025E";

  public static final String CSLC026E = "CSLC026E";

  public static final String CSLC027E = "CSLC027E";

  public static final String CSLC030E = "CSLC030E";

  public static final String CSLC031E = "CSLC031E";

  public static final String CSLC032E = "CSLC032E";

  public static final String CSLC033I = "CSLC033I";

  public static final String CSLC034E = "CSLC034E";

  public static final String CSLC035E = "CSLC035E";

  public static final String CSLC036E = "CSLC036E";

  public static final String CSLC037I = "CSLC037I";

  public static final String CSLC038E = "CSLC038E";

  public static final String CSLC039E = "CSLC039E";

  public static final String CSLC040E = "CSLC040E";

  public static final String CSLC041E = "CSLC041E";

  public static final String CSLC042I = "CSLC042I";

  public static final String CSLC043E = "CSLC043E";

  public static final String CSLC044E = "CSLC044E";

  public static final String CSLC045E = "CSLC045E";

  public static final String CSLC046E = "CSLC046E";

  public static final String CSLC047E = "CSLC047E";

  public static final String CSLC048E = "CSLC048E";

  public static final String CSLC049E = "CSLC049E";

  public static final String CSLC050E = "CSLC050E";

  /**
   * The third run starts here, after a jump from 050 to 071, and ends at 077 before another gap.
   */
  public static final String CSLC071E = "CSLC071E";

  public static final String CSLC072E = "CSLC072E";

  public static final String CSLC073E = "CSLC073E";

  public static final String CSLC074E = "CSLC074E";

  public static final String CSLC075E = "CSLC075E";

  public static final String CSLC076E = "CSLC076E";

  public static final String CSLC077E = "CSLC077E";

  /**
   * The fourth run begins with ten I-suffixed keys, 080 to 089. From 090 onward the keys end in E,
   * apart from 112 to 114.
   */
  public static final String CSLC080I = "CSLC080I";

  public static final String CSLC081I = "CSLC081I";

  public static final String CSLC082I = "CSLC082I";

  public static final String CSLC083I = "CSLC083I";

  public static final String CSLC084I = "CSLC084I";

  public static final String CSLC085I = "CSLC085I";

  public static final String CSLC086I = "CSLC086I";

  public static final String CSLC087I = "CSLC087I";

  public static final String CSLC088I = "CSLC088I";

  public static final String CSLC089I = "CSLC089I";

  public static final String CSLC090E = "CSLC090E";

  public static final String CSLC091E = "CSLC091E";

  public static final String CSLC092E = "CSLC092E";

  public static final String CSLC093E = "CSLC093E";

  public static final String CSLC094E = "CSLC094E";

  public static final String CSLC095E = "CSLC095E";

  public static final String CSLC096E = "CSLC096E";

  public static final String CSLC097E = "CSLC097E";

  public static final String CSLC098E = "CSLC098E";

  public static final String CSLC099E = "CSLC099E";

  public static final String CSLC100E = "CSLC100E";

  public static final String CSLC101E = "CSLC101E";

  public static final String CSLC102E = "CSLC102E";

  public static final String CSLC103E = "CSLC103E";

  public static final String CSLC104E = "CSLC104E";

  public static final String CSLC105E = "CSLC105E";

  public static final String CSLC106E = "CSLC106E";

  public static final String CSLC107E = "CSLC107E";

  public static final String CSLC108E = "CSLC108E";

  public static final String CSLC109E = "CSLC109E";

  public static final String CSLC110E = "CSLC110E";

  public static final String CSLC111E = "CSLC111E";

  public static final String CSLC112I = "CSLC112I";

  public static final String CSLC113I = "CSLC113I";

  public static final String CSLC114I = "CSLC114I";

  public static final String CSLC115E = "CSLC115E";

  public static final String CSLC116E = "CSLC116E";

  public static final String CSLC117E = "CSLC117E";

  public static final String CSLC118E = "CSLC118E";

  public static final String CSLC119E = "CSLC119E";

  public static final String CSLC120E = "CSLC120E";

  public static final String CSLC121E = "CSLC121E";

  public static final String CSLC122E = "CSLC122E";

  public static final String CSLC123E = "CSLC123E";

  public static final String CSLC124E = "CSLC124E";

  public static final String CSLC125E = "CSLC125E";

  public static final String CSLC126E = "CSLC126E";

  public static final String CSLC127E = "CSLC127E";

  public static final String CSLC128E = "CSLC128E";

  public static final String CSLC129E = "CSLC129E";

  public static final String CSLC130E = "CSLC130E";

  public static final String CSLC131E = "CSLC131E";

  public static final String CSLC132E = "CSLC132E";

  public static final String CSLC133E = "CSLC133E";

  public static final String CSLC134E = "CSLC134E";

  public static final String CSLC135E = "CSLC135E";

  public static final String CSLC136E = "CSLC136E";

  public static final String CSLC137E = "CSLC137E";

  public static final String CSLC138E = "CSLC138E";

  public static final String CSLC139E = "CSLC139E";

  public static final String CSLC140E = "CSLC140E";

  public static final String CSLC141E = "CSLC141E";

  public static final String CSLC142E = "CSLC142E";

  public static final String CSLC143E = "CSLC143E";

  public static final String CSLC144E = "CSLC144E";

  public static final String CSLC145E = "CSLC145E";

  public static final String CSLC146E = "CSLC146E";

  public static final String CSLC147E = "CSLC147E";

  public static final String CSLC148E = "CSLC148E";

  public static final String CSLC149E = "CSLC149E";

  public static final String CSLC150E = "CSLC150E";

  public static final String CSLC151E = "CSLC151E";

  public static final String CSLC152E = "CSLC152E";

  public static final String CSLC153E = "CSLC153E";

  public static final String CSLC154E = "CSLC154E";

  public static final String CSLC155E = "CSLC155E";

  public static final String CSLC156E = "CSLC156E";

  public static final String CSLC157E = "CSLC157E";

  public static final String CSLC158E = "CSLC158E";

  public static final String CSLC159E = "CSLC159E";

  public static final String CSLC160E = "CSLC160E";

  public static final String CSLC161E = "CSLC161E";

  public static final String CSLC162E = "CSLC162E";

  public static final String CSLC163E = "CSLC163E";

  public static final String CSLC164E = "CSLC164E";

  public static final String CSLC165E = "CSLC165E";

  public static final String CSLC166E = "CSLC166E";

  public static final String CSLC167E = "CSLC167E";

  public static final String CSLC168E = "CSLC168E";

  public static final String CSLC169E = "CSLC169E";

  public static final String CSLC170E = "CSLC170E";

  public static final String CSLC171E = "CSLC171E";

  public static final String CSLC172E = "CSLC172E";

  public static final String CSLC173E = "CSLC173E";

  public static final String CSLC174E = "CSLC174E";

  public static final String CSLC175E = "CSLC175E";

  public static final String CSLC176E = "CSLC176E";

  public static final String CSLC177E = "CSLC177E";

  public static final String CSLC178E = "CSLC178E";

  public static final String CSLC179E = "CSLC179E";

  /**
   * 27 consecutive keys, CACT001E to CACT027E, all ending in E.
   */
  public static final String CACT001E = "CACT001E";

  public static final String CACT002E = "CACT002E";

  public static final String CACT003E = "CACT003E";

  public static final String CACT004E = "CACT004E";

  public static final String CACT005E = "CACT005E";

  public static final String CACT006E = "CACT006E";

  public static final String CACT007E = "CACT007E";

  public static final String CACT008E = "CACT008E";

  public static final String CACT009E = "CACT009E";

  public static final String CACT010E = "CACT010E";

  public static final String CACT011E = "CACT011E";

  public static final String CACT012E = "CACT012E";

  public static final String CACT013E = "CACT013E";

  public static final String CACT014E = "CACT014E";

  public static final String CACT015E = "CACT015E";

  public static final String CACT016E = "CACT016E";

  public static final String CACT017E = "CACT017E";

  public static final String CACT018E = "CACT018E";

  public static final String CACT019E = "CACT019E";

  public static final String CACT020E = "CACT020E";

  public static final String CACT021E = "CACT021E";

  public static final String CACT022E = "CACT022E";

  public static final String CACT023E = "CACT023E";

  public static final String CACT024E = "CACT024E";

  public static final String CACT025E = "CACT025E";

  public static final String CACT026E = "CACT026E";

  public static final String CACT027E = "CACT027E";

  /**
   * Another 27 consecutive E-suffixed keys, CMDA001E to CMDA027E. Example of the Object[] path:
   * new EngineMessage(CMDA005E, new Object[] {7, true}) passes the parameters "7" and "true" at
   * priority 0.
   */
  public static final String CMDA001E = "CMDA001E";

  public static final String CMDA002E = "CMDA002E";

  public static final String CMDA003E = "CMDA003E";

  public static final String CMDA004E = "CMDA004E";

  public static final String CMDA005E = "CMDA005E";

  public static final String CMDA006E = "CMDA006E";

  public static final String CMDA007E = "CMDA007E";

  public static final String CMDA008E = "CMDA008E";

  public static final String CMDA009E = "CMDA009E";

  public static final String CMDA010E = "CMDA010E";

  public static final String CMDA011E = "CMDA011E";

  public static final String CMDA012E = "CMDA012E";

  public static final String CMDA013E = "CMDA013E";

  public static final String CMDA014E = "CMDA014E";

  public static final String CMDA015E = "CMDA015E";

  public static final String CMDA016E = "CMDA016E";

  public static final String CMDA017E = "CMDA017E";

  public static final String CMDA018E = "CMDA018E";

  public static final String CMDA019E = "CMDA019E";

  public static final String CMDA020E = "CMDA020E";

  public static final String CMDA021E = "CMDA021E";

  public static final String CMDA022E = "CMDA022E";

  public static final String CMDA023E = "CMDA023E";

  public static final String CMDA024E = "CMDA024E";

  public static final String CMDA025E = "CMDA025E";

  public static final String CMDA026E = "CMDA026E";

  public static final String CMDA027E = "CMDA027E";

  /**
   * 43 keys: CJDB001E to CJDB042E, then CJDB043I as the only I-suffixed name in the group.
   */
  public static final String CJDB001E = "CJDB001E";

  public static final String CJDB002E = "CJDB002E";

  public static final String CJDB003E = "CJDB003E";

  public static final String CJDB004E = "CJDB004E";

  public static final String CJDB005E = "CJDB005E";

  public static final String CJDB006E = "CJDB006E";

  public static final String CJDB007E = "CJDB007E";

  public static final String CJDB008E = "CJDB008E";

  public static final String CJDB009E = "CJDB009E";

  public static final String CJDB010E = "CJDB010E";

  public static final String CJDB011E = "CJDB011E";

  public static final String CJDB012E = "CJDB012E";

  public static final String CJDB013E = "CJDB013E";

  public static final String CJDB014E = "CJDB014E";

  public static final String CJDB015E = "CJDB015E";

  public static final String CJDB016E = "CJDB016E";

  public static final String CJDB017E = "CJDB017E";

  public static final String CJDB018E = "CJDB018E";

  public static final String CJDB019E = "CJDB019E";

  public static final String CJDB020E = "CJDB020E";

  public static final String CJDB021E = "CJDB021E";

  public static final String CJDB022E = "CJDB022E";

  public static final String CJDB023E = "CJDB023E";

  public static final String CJDB024E = "CJDB024E";

  public static final String CJDB025E = "CJDB025E";

  public static final String CJDB026E = "CJDB026E";

  public static final String CJDB027E = "CJDB027E";

  public static final String CJDB028E = "CJDB028E";

  public static final String CJDB029E = "CJDB029E";

  public static final String CJDB030E = "CJDB030E";

  public static final String CJDB031E = "CJDB031E";

  public static final String CJDB032E = "CJDB032E";

  public static final String CJDB033E = "CJDB033E";

  public static final String CJDB034E = "CJDB034E";

  public static final String CJDB035E = "CJDB035E";

  public static final String CJDB036E = "CJDB036E";

  public static final String CJDB037E = "CJDB037E";

  public static final String CJDB038E = "CJDB038E";

  public static final String CJDB039E = "CJDB039E";

  public static final String CJDB040E = "CJDB040E";

  public static final String CJDB041E = "CJDB041E";

  public static final String CJDB042E = "CJDB042E";

  public static final String CJDB043I = "CJDB043I";

  /**
   * Ten keys, CTRP001E to CTRP010E.
   */
  public static final String CTRP001E = "CTRP001E";

  public static final String CTRP002E = "CTRP002E";

  public static final String CTRP003E = "CTRP003E";

  public static final String CTRP004E = "CTRP004E";

  public static final String CTRP005E = "CTRP005E";

  public static final String CTRP006E = "CTRP006E";

  public static final String CTRP007E = "CTRP007E";

  public static final String CTRP008E = "CTRP008E";

  public static final String CTRP009E = "CTRP009E";

  public static final String CTRP010E = "CTRP010E";

  /**
   * 13 keys, with CEML010W as the only name here ending in W.
   */
  public static final String CEML001E = "CEML001E";

  public static final String CEML002E = "CEML002E";

  public static final String CEML003E = "CEML003E";

  public static final String CEML004E = "CEML004E";

  public static final String CEML005E = "CEML005E";

  public static final String CEML006E = "CEML006E";

  public static final String CEML007E = "CEML007E";

  public static final String CEML008E = "CEML008E";

  public static final String CEML009E = "CEML009E";

  public static final String CEML010W = "CEML010W";

  public static final String CEML011E = "CEML011E";

  public static final String CEML012E = "CEML012E";

  public static final String CEML013E = "CEML013E";

  /**
   * Same shape as the preceding group: 13 keys, with only CEAS010W ending in W. The two groups
   * still name different entries, because the prefix is part of each value.
   */
  public static final String CEAS001E = "CEAS001E";

  public static final String CEAS002E = "CEAS002E";

  public static final String CEAS003E = "CEAS003E";

  public static final String CEAS004E = "CEAS004E";

  public static final String CEAS005E = "CEAS005E";

  public static final String CEAS006E = "CEAS006E";

  public static final String CEAS007E = "CEAS007E";

  public static final String CEAS008E = "CEAS008E";

  public static final String CEAS009E = "CEAS009E";

  public static final String CEAS010W = "CEAS010W";

  public static final String CEAS011E = "CEAS011E";

  public static final String CEAS012E = "CEAS012E";

  public static final String CEAS013E = "CEAS013E";

  /**
   * Ten keys, CSNM001E to CSNM010E.
   */
  public static final String CSNM001E = "CSNM001E";

  public static final String CSNM002E = "CSNM002E";

  public static final String CSNM003E = "CSNM003E";

  public static final String CSNM004E = "CSNM004E";

  public static final String CSNM005E = "CSNM005E";

  public static final String CSNM006E = "CSNM006E";

  public static final String CSNM007E = "CSNM007E";

  public static final String CSNM008E = "CSNM008E";

  public static final String CSNM009E = "CSNM009E";

  public static final String CSNM010E = "CSNM010E";

  public static final String CCNS001E = "CCNS001E";

  public static final String CCNS002E = "CCNS002E";

  public static final String CCNS003E = "CCNS003E";

  public static final String CCNS004E = "CCNS004E";

  public static final String CCNS005E = "CCNS005E";

  public static final String CCNS006E = "CCNS006E";

  public static final String CCNS007E = "CCNS007E";

  public static final String CCNS008E = "CCNS008E";

  public static final String CCNS009E = "CCNS009E";

  public static final String CCNS010I = "CCNS010I";

  public static final String CCNS011E = "CCNS011E";

  public static final String CCNS012E = "CCNS012E";

  public static final String CCNS013E = "CCNS013E";

  public static final String CCNS014E = "CCNS014E";

  public static final String CCNS015E = "CCNS015E";

  public static final String CCNS016E = "CCNS016E";

  public static final String CCNS017E = "CCNS017E";

  public static final String CCNS018E = "CCNS018E";

  public static final String CCNS019E = "CCNS019E";

  public static final String CCNS020E = "CCNS020E";

  public static final String CCNS021I = "CCNS021I";

  public static final String CCNS022I = "CCNS022I";

  public static final String CCNS023I = "CCNS023I";

  public static final String CCNS024I = "CCNS024I";

  public static final String CCNS025I = "CCNS025I";

  public static final String CCNS026I = "CCNS026I";

  public static final String CCNS027I = "CCNS027I";

  public static final String CCNS028I = "CCNS028I";

  public static final String CCNS029I = "CCNS029I";

  public static final String CCNS030I = "CCNS030I";

  public static final String CCNS031I = "CCNS031I";

  public static final String CCNS032I = "CCNS032I";

  public static final String CCNS033I = "CCNS033I";

  public static final String CCNS034I = "CCNS034I";

  public static final String CCNS035I = "CCNS035I";

  public static final String CCNS036I = "CCNS036I";

  public static final String CCNS037I = "CCNS037I";

  public static final String CCNS038E = "CCNS038E";

  public static final String CCNS039I = "CCNS039I";

  public static final String CCNS040I = "CCNS040I";

  public static final String CCNS041I = "CCNS041I";

  public static final String CCNS042I = "CCNS042I";

  public static final String CCNS043I = "CCNS043I";

  public static final String CCNS044I = "CCNS044I";

  public static final String CCNS045I = "CCNS045I";

  public static final String CCNS046I = "CCNS046I";

  public static final String CCNS047I = "CCNS047I";

  public static final String CCNS048I = "CCNS048I";

  public static final String CCNS049I = "CCNS049I";

  public static final String CCNS050I = "CCNS050I";

  public static final String CCNS051E = "CCNS051E";

  public static final String CCNS052E = "CCNS052E";

  public static final String CCNS053E = "CCNS053E";

  public static final String CCNS054E = "CCNS054E";

  public static final String CCNS055E = "CCNS055E";

  public static final String CCNS056E = "CCNS056E";

  public static final String CCNS057E = "CCNS057E";

  public static final String CCNS058E = "CCNS058E";

  public static final String CCNS059E = "CCNS059E";

  public static final String CCNS060E = "CCNS060E";

  public static final String CCNS061E = "CCNS061E";

  public static final String CCNS062E = "CCNS062E";

  public static final String CCNS063E = "CCNS063E";

  public static final String CCNS064E = "CCNS064E";

  public static final String CCNS065E = "CCNS065E";

  /**
   * 80 keys, 001 to 080 without gaps. The I-suffixed names are 051 to 056, 061 to 066 and 072 to
   * 076; the rest end in E.
   */
  public static final String CNCD001E = "CNCD001E";

  public static final String CNCD002E = "CNCD002E";

  public static final String CNCD003E = "CNCD003E";

  public static final String CNCD004E = "CNCD004E";

  public static final String CNCD005E = "CNCD005E";

  public static final String CNCD006E = "CNCD006E";

  public static final String CNCD007E = "CNCD007E";

  public static final String CNCD008E = "CNCD008E";

  public static final String CNCD009E = "CNCD009E";

  public static final String CNCD010E = "CNCD010E";

  public static final String CNCD011E = "CNCD011E";

  public static final String CNCD012E = "CNCD012E";

  public static final String CNCD013E = "CNCD013E";

  public static final String CNCD014E = "CNCD014E";

  public static final String CNCD015E = "CNCD015E";

  public static final String CNCD016E = "CNCD016E";

  public static final String CNCD017E = "CNCD017E";

  public static final String CNCD018E = "CNCD018E";

  public static final String CNCD019E = "CNCD019E";

  public static final String CNCD020E = "CNCD020E";

  public static final String CNCD021E = "CNCD021E";

  public static final String CNCD022E = "CNCD022E";

  public static final String CNCD023E = "CNCD023E";

  public static final String CNCD024E = "CNCD024E";

  public static final String CNCD025E = "CNCD025E";

  public static final String CNCD026E = "CNCD026E";

  public static final String CNCD027E = "CNCD027E";

  public static final String CNCD028E = "CNCD028E";

  public static final String CNCD029E = "CNCD029E";

  public static final String CNCD030E = "CNCD030E";

  public static final String CNCD031E = "CNCD031E";

  public static final String CNCD032E = "CNCD032E";

  public static final String CNCD033E = "CNCD033E";

  public static final String CNCD034E = "CNCD034E";

  public static final String CNCD035E = "CNCD035E";

  public static final String CNCD036E = "CNCD036E";

  public static final String CNCD037E = "CNCD037E";

  public static final String CNCD038E = "CNCD038E";

  public static final String CNCD039E = "CNCD039E";

  public static final String CNCD040E = "CNCD040E";

  public static final String CNCD041E = "CNCD041E";

  public static final String CNCD042E = "CNCD042E";

  public static final String CNCD043E = "CNCD043E";

  public static final String CNCD044E = "CNCD044E";

  public static final String CNCD045E = "CNCD045E";

  public static final String CNCD046E = "CNCD046E";

  public static final String CNCD047E = "CNCD047E";

  public static final String CNCD048E = "CNCD048E";

  public static final String CNCD049E = "CNCD049E";

  public static final String CNCD050E = "CNCD050E";

  public static final String CNCD051I = "CNCD051I";

  public static final String CNCD052I = "CNCD052I";

  public static final String CNCD053I = "CNCD053I";

  public static final String CNCD054I = "CNCD054I";

  public static final String CNCD055I = "CNCD055I";

  public static final String CNCD056I = "CNCD056I";

  public static final String CNCD057E = "CNCD057E";

  public static final String CNCD058E = "CNCD058E";

  public static final String CNCD059E = "CNCD059E";

  public static final String CNCD060E = "CNCD060E";

  public static final String CNCD061I = "CNCD061I";

  public static final String CNCD062I = "CNCD062I";

  public static final String CNCD063I = "CNCD063I";

  public static final String CNCD064I = "CNCD064I";

  public static final String CNCD065I = "CNCD065I";

  public static final String CNCD066I = "CNCD066I";

  public static final String CNCD067E = "CNCD067E";

  public static final String CNCD068E = "CNCD068E";

  public static final String CNCD069E = "CNCD069E";

  public static final String CNCD070E = "CNCD070E";

  public static final String CNCD071E = "CNCD071E";

  public static final String CNCD072I = "CNCD072I";

  public static final String CNCD073I = "CNCD073I";

  public static final String CNCD074I = "CNCD074I";

  public static final String CNCD075I = "CNCD075I";

  public static final String CNCD076I = "CNCD076I";

  public static final String CNCD077E = "CNCD077E";

  public static final String CNCD078E = "CNCD078E";

  public static final String CNCD079E = "CNCD079E";

  public static final String CNCD080E = "CNCD080E";

  /**
   * 96 keys. Number 001 appears twice, as CNCE001E and CNCE001I; 017 and 080 to 099 are absent,
   * and the group ends with a run from 100 to 116.
   */
  public static final String CNCE001E = "CNCE001E";

  public static final String CNCE001I = "CNCE001I";

  public static final String CNCE002I = "CNCE002I";

  public static final String CNCE003I = "CNCE003I";

  public static final String CNCE004I = "CNCE004I";

  public static final String CNCE005I = "CNCE005I";

  public static final String CNCE006I = "CNCE006I";

  public static final String CNCE007I = "CNCE007I";

  public static final String CNCE008I = "CNCE008I";

  public static final String CNCE009I = "CNCE009I";

  public static final String CNCE010I = "CNCE010I";

  public static final String CNCE011I = "CNCE011I";

  public static final String CNCE012I = "CNCE012I";

  public static final String CNCE013I = "CNCE013I";

  public static final String CNCE014I = "CNCE014I";

  public static final String CNCE015I = "CNCE015I";

  public static final String CNCE016I = "CNCE016I";

  /**
   * The numbering skips from 016 to 018 here. The same missing 017 recurs in the CGIS, CFTP, CNMQ,
   * COSA, CNQF and CNCX groups.
   */
  public static final String CNCE018I = "CNCE018I";

  public static final String CNCE019I = "CNCE019I";

  public static final String CNCE020I = "CNCE020I";

  public static final String CNCE021I = "CNCE021I";

  public static final String CNCE022E = "CNCE022E";

  public static final String CNCE023E = "CNCE023E";

  public static final String CNCE024E = "CNCE024E";

  public static final String CNCE025E = "CNCE025E";

  public static final String CNCE026E = "CNCE026E";

  public static final String CNCE027E = "CNCE027E";

  public static final String CNCE028E = "CNCE028E";

  public static final String CNCE029E = "CNCE029E";

  public static final String CNCE030E = "CNCE030E";

  public static final String CNCE031E = "CNCE031E";

  public static final String CNCE032E = "CNCE032E";

  public static final String CNCE033E = "CNCE033E";

  public static final String CNCE034E = "CNCE034E";

  public static final String CNCE035E = "CNCE035E";

  public static final String CNCE036E = "CNCE036E";

  public static final String CNCE037E = "CNCE037E";

  public static final String CNCE038E = "CNCE038E";

  public static final String CNCE039E = "CNCE039E";

  public static final String CNCE040E = "CNCE040E";

  public static final String CNCE041E = "CNCE041E";

  public static final String CNCE042E = "CNCE042E";

  public static final String CNCE043E = "CNCE043E";

  public static final String CNCE044E = "CNCE044E";

  public static final String CNCE045E = "CNCE045E";

  public static final String CNCE046E = "CNCE046E";

  public static final String CNCE047E = "CNCE047E";

  public static final String CNCE048E = "CNCE048E";

  public static final String CNCE049E = "CNCE049E";

  public static final String CNCE050E = "CNCE050E";

  public static final String CNCE051E = "CNCE051E";

  public static final String CNCE052E = "CNCE052E";

  public static final String CNCE053E = "CNCE053E";

  public static final String CNCE054E = "CNCE054E";

  public static final String CNCE055E = "CNCE055E";

  public static final String CNCE056E = "CNCE056E";

  public static final String CNCE057E = "CNCE057E";

  public static final String CNCE058E = "CNCE058E";

  public static final String CNCE059E = "CNCE059E";

  public static final String CNCE060E = "CNCE060E";

  public static final String CNCE061E = "CNCE061E";

  public static final String CNCE062E = "CNCE062E";

  public static final String CNCE063E = "CNCE063E";

  public static final String CNCE064E = "CNCE064E";

  public static final String CNCE065E = "CNCE065E";

  public static final String CNCE066E = "CNCE066E";

  public static final String CNCE067E = "CNCE067E";

  public static final String CNCE068E = "CNCE068E";

  public static final String CNCE069E = "CNCE069E";

  public static final String CNCE070E = "CNCE070E";

  public static final String CNCE071E = "CNCE071E";

  public static final String CNCE072E = "CNCE072E";

  public static final String CNCE073E = "CNCE073E";

  public static final String CNCE074E = "CNCE074E";

  public static final String CNCE075E = "CNCE075E";

  public static final String CNCE076E = "CNCE076E";

  public static final String CNCE077E = "CNCE077E";

  public static final String CNCE078E = "CNCE078E";

  public static final String CNCE079E = "CNCE079E";

  /**
   * Second CNCE run, 100 to 116: all I-suffixed except CNCE111E and CNCE112E.
   */
  public static final String CNCE100I = "CNCE100I";

  public static final String CNCE101I = "CNCE101I";

  public static final String CNCE102I = "CNCE102I";

  public static final String CNCE103I = "CNCE103I";

  public static final String CNCE104I = "CNCE104I";

  public static final String CNCE105I = "CNCE105I";

  public static final String CNCE106I = "CNCE106I";

  public static final String CNCE107I = "CNCE107I";

  public static final String CNCE108I = "CNCE108I";

  public static final String CNCE109I = "CNCE109I";

  public static final String CNCE110I = "CNCE110I";

  public static final String CNCE111E = "CNCE111E";

  public static final String CNCE112E = "CNCE112E";

  public static final String CNCE113I = "CNCE113I";

  public static final String CNCE114I = "CNCE114I";

  public static final String CNCE115I = "CNCE115I";

  public static final String CNCE116I = "CNCE116I";

  /**
   * 83 keys, 001 to 084 with no CGIS017I. The suffixes run 001E to 006E, 007I to 016I, 018I to
   * 021I, 022E to 030E, 031I to 035I, 036E to 082E, and then 083I and 084I.
   */
  public static final String CGIS001E = "CGIS001E";

  public static final String CGIS002E = "CGIS002E";

  public static final String CGIS003E = "CGIS003E";

  public static final String CGIS004E = "CGIS004E";

  public static final String CGIS005E = "CGIS005E";

  public static final String CGIS006E = "CGIS006E";

  public static final String CGIS007I = "CGIS007I";

  public static final String CGIS008I = "CGIS008I";

  public static final String CGIS009I = "CGIS009I";

  public static final String CGIS010I = "CGIS010I";

  public static final String CGIS011I = "CGIS011I";

  public static final String CGIS012I = "CGIS012I";

  public static final String CGIS013I = "CGIS013I";

  public static final String CGIS014I = "CGIS014I";

  public static final String CGIS015I = "CGIS015I";

  public static final String CGIS016I = "CGIS016I";

  public static final String CGIS018I = "CGIS018I";

  public static final String CGIS019I = "CGIS019I";

  public static final String CGIS020I = "CGIS020I";

  public static final String CGIS021I = "CGIS021I";

  public static final String CGIS022E = "CGIS022E";

  public static final String CGIS023E = "CGIS023E";

  public static final String CGIS024E = "CGIS024E";

  public static final String CGIS025E = "CGIS025E";

  public static final String CGIS026E = "CGIS026E";

  public static final String CGIS027E = "CGIS027E";

  public static final String CGIS028E = "CGIS028E";

  public static final String CGIS029E = "CGIS029E";

  public static final String CGIS030E = "CGIS030E";

  public static final String CGIS031I = "CGIS031I";

  public static final String CGIS032I = "CGIS032I";

  public static final String CGIS033I = "CGIS033I";

  public static final String CGIS034I = "CGIS034I";

  public static final String CGIS035I = "CGIS035I";

  public static final String CGIS036E = "CGIS036E";

  public static final String CGIS037E = "CGIS037E";

  public static final String CGIS038E = "CGIS038E";

  public static final String CGIS039E = "CGIS039E";

  public static final String CGIS040E = "CGIS040E";

  public static final String CGIS041E = "CGIS041E";

  public static final String CGIS042E = "CGIS042E";

  public static final String CGIS043E = "CGIS043E";

  public static final String CGIS044E = "CGIS044E";

  public static final String CGIS045E = "CGIS045E";

  public static final String CGIS046E = "CGIS046E";

  public static final String CGIS047E = "CGIS047E";

  public static final String CGIS048E = "CGIS048E";

  public static final String CGIS049E = "CGIS049E";

  public static final String CGIS050E = "CGIS050E";

  public static final String CGIS051E = "CGIS051E";

  public static final String CGIS052E = "CGIS052E";

  public static final String CGIS053E = "CGIS053E";

  public static final String CGIS054E = "CGIS054E";

  public static final String CGIS055E = "CGIS055E";

  public static final String CGIS056E = "CGIS056E";

  public static final String CGIS057E = "CGIS057E";

  public static final String CGIS058E = "CGIS058E";

  public static final String CGIS059E = "CGIS059E";

  public static final String CGIS060E = "CGIS060E";

  public static final String CGIS061E = "CGIS061E";

  public static final String CGIS062E = "CGIS062E";

  public static final String CGIS063E = "CGIS063E";

  public static final String CGIS064E = "CGIS064E";

  public static final String CGIS065E = "CGIS065E";

  public static final String CGIS066E = "CGIS066E";

  public static final String CGIS067E = "CGIS067E";

  public static final String CGIS068E = "CGIS068E";

  public static final String CGIS069E = "CGIS069E";

  public static final String CGIS070E = "CGIS070E";

  public static final String CGIS071E = "CGIS071E";

  public static final String CGIS072E = "CGIS072E";

  public static final String CGIS073E = "CGIS073E";

  public static final String CGIS074E = "CGIS074E";

  public static final String CGIS075E = "CGIS075E";

  public static final String CGIS076E = "CGIS076E";

  public static final String CGIS077E = "CGIS077E";

  public static final String CGIS078E = "CGIS078E";

  public static final String CGIS079E = "CGIS079E";

  public static final String CGIS080E = "CGIS080E";

  public static final String CGIS081E = "CGIS081E";

  public static final String CGIS082E = "CGIS082E";

  public static final String CGIS083I = "CGIS083I";

  public static final String CGIS084I = "CGIS084I";

  /**
   * 78 keys in the layout shared by CNMQ, COSA, CNQF and CNCX: 001E to 006E, 007I to 016I, no 017,
   * 018I to 021I, then 022E to 079E.
   */
  public static final String CFTP001E = "CFTP001E";

  public static final String CFTP002E = "CFTP002E";

  public static final String CFTP003E = "CFTP003E";

  public static final String CFTP004E = "CFTP004E";

  public static final String CFTP005E = "CFTP005E";

  public static final String CFTP006E = "CFTP006E";

  public static final String CFTP007I = "CFTP007I";

  public static final String CFTP008I = "CFTP008I";

  public static final String CFTP009I = "CFTP009I";

  public static final String CFTP010I = "CFTP010I";

  public static final String CFTP011I = "CFTP011I";

  public static final String CFTP012I = "CFTP012I";

  public static final String CFTP013I = "CFTP013I";

  public static final String CFTP014I = "CFTP014I";

  public static final String CFTP015I = "CFTP015I";

  public static final String CFTP016I = "CFTP016I";

  public static final String CFTP018I = "CFTP018I";

  public static final String CFTP019I = "CFTP019I";

  public static final String CFTP020I = "CFTP020I";

  public static final String CFTP021I = "CFTP021I";

  public static final String CFTP022E = "CFTP022E";

  public static final String CFTP023E = "CFTP023E";

  public static final String CFTP024E = "CFTP024E";

  public static final String CFTP025E = "CFTP025E";

  public static final String CFTP026E = "CFTP026E";

  public static final String CFTP027E = "CFTP027E";

  public static final String CFTP028E = "CFTP028E";

  public static final String CFTP029E = "CFTP029E";

  public static final String CFTP030E = "CFTP030E";

  public static final String CFTP031E = "CFTP031E";

  public static final String CFTP032E = "CFTP032E";

  public static final String CFTP033E = "CFTP033E";

  public static final String CFTP034E = "CFTP034E";

  public static final String CFTP035E = "CFTP035E";

  public static final String CFTP036E = "CFTP036E";

  public static final String CFTP037E = "CFTP037E";

  public static final String CFTP038E = "CFTP038E";

  public static final String CFTP039E = "CFTP039E";

  public static final String CFTP040E = "CFTP040E";

  public static final String CFTP041E = "CFTP041E";

  public static final String CFTP042E = "CFTP042E";

  public static final String CFTP043E = "CFTP043E";

  public static final String CFTP044E = "CFTP044E";

  public static final String CFTP045E = "CFTP045E";

  public static final String CFTP046E = "CFTP046E";

  public static final String CFTP047E = "CFTP047E";

  public static final String CFTP048E = "CFTP048E";

  public static final String CFTP049E = "CFTP049E";

  public static final String CFTP050E = "CFTP050E";

  public static final String CFTP051E = "CFTP051E";

  public static final String CFTP052E = "CFTP052E";

  public static final String CFTP053E = "CFTP053E";

  public static final String CFTP054E = "CFTP054E";

  public static final String CFTP055E = "CFTP055E";

  public static final String CFTP056E = "CFTP056E";

  public static final String CFTP057E = "CFTP057E";

  public static final String CFTP058E = "CFTP058E";

  public static final String CFTP059E = "CFTP059E";

  public static final String CFTP060E = "CFTP060E";

  public static final String CFTP061E = "CFTP061E";

  public static final String CFTP062E = "CFTP062E";

  public static final String CFTP063E = "CFTP063E";

  public static final String CFTP064E = "CFTP064E";

  public static final String CFTP065E = "CFTP065E";

  public static final String CFTP066E = "CFTP066E";

  public static final String CFTP067E = "CFTP067E";

  public static final String CFTP068E = "CFTP068E";

  public static final String CFTP069E = "CFTP069E";

  public static final String CFTP070E = "CFTP070E";

  public static final String CFTP071E = "CFTP071E";

  public static final String CFTP072E = "CFTP072E";

  public static final String CFTP073E = "CFTP073E";

  public static final String CFTP074E = "CFTP074E";

  public static final String CFTP075E = "CFTP075E";

  public static final String CFTP076E = "CFTP076E";

  public static final String CFTP077E = "CFTP077E";

  public static final String CFTP078E = "CFTP078E";

  public static final String CFTP079E = "CFTP079E";

  /**
   * Only two keys, CJMS001E and CJMS002E.
   */
  public static final String CJMS001E = "CJMS001E";

  public static final String CJMS002E = "CJMS002E";

  /**
   * 78 keys laid out exactly like CFTP. Only the prefix in each value differs, so each name still
   * has its own bundle entry.
   */
  public static final String CNMQ001E = "CNMQ001E";

  public static final String CNMQ002E = "CNMQ002E";

  public static final String CNMQ003E = "CNMQ003E";

  public static final String CNMQ004E = "CNMQ004E";

  public static final String CNMQ005E = "CNMQ005E";

  public static final String CNMQ006E = "CNMQ006E";

  public static final String CNMQ007I = "CNMQ007I";

  public static final String CNMQ008I = "CNMQ008I";

  public static final String CNMQ009I = "CNMQ009I";

  public static final String CNMQ010I = "CNMQ010I";

  public static final String CNMQ011I = "CNMQ011I";

  public static final String CNMQ012I = "CNMQ012I";

  public static final String CNMQ013I = "CNMQ013I";

  public static final String CNMQ014I = "CNMQ014I";

  public static final String CNMQ015I = "CNMQ015I";

  public static final String CNMQ016I = "CNMQ016I";

  public static final String CNMQ018I = "CNMQ018I";

  public static final String CNMQ019I = "CNMQ019I";

  public static final String CNMQ020I = "CNMQ020I";

  public static final String CNMQ021I = "CNMQ021I";

  public static final String CNMQ022E = "CNMQ022E";

  public static final String CNMQ023E = "CNMQ023E";

  public static final String CNMQ024E = "CNMQ024E";

  public static final String CNMQ025E = "CNMQ025E";

  public static final String CNMQ026E = "CNMQ026E";

  public static final String CNMQ027E = "CNMQ027E";

  public static final String CNMQ028E = "CNMQ028E";

  public static final String CNMQ029E = "CNMQ029E";

  public static final String CNMQ030E = "CNMQ030E";

  public static final String CNMQ031E = "CNMQ031E";

  public static final String CNMQ032E = "CNMQ032E";

  public static final String CNMQ033E = "CNMQ033E";

  public static final String CNMQ034E = "CNMQ034E";

  public static final String CNMQ035E = "CNMQ035E";

  public static final String CNMQ036E = "CNMQ036E";

  public static final String CNMQ037E = "CNMQ037E";

  public static final String CNMQ038E = "CNMQ038E";

  public static final String CNMQ039E = "CNMQ039E";

  public static final String CNMQ040E = "CNMQ040E";

  public static final String CNMQ041E = "CNMQ041E";

  public static final String CNMQ042E = "CNMQ042E";

  public static final String CNMQ043E = "CNMQ043E";

  public static final String CNMQ044E = "CNMQ044E";

  public static final String CNMQ045E = "CNMQ045E";

  public static final String CNMQ046E = "CNMQ046E";

  public static final String CNMQ047E = "CNMQ047E";

  public static final String CNMQ048E = "CNMQ048E";

  public static final String CNMQ049E = "CNMQ049E";

  public static final String CNMQ050E = "CNMQ050E";

  public static final String CNMQ051E = "CNMQ051E";

  public static final String CNMQ052E = "CNMQ052E";

  public static final String CNMQ053E = "CNMQ053E";

  public static final String CNMQ054E = "CNMQ054E";

  public static final String CNMQ055E = "CNMQ055E";

  public static final String CNMQ056E = "CNMQ056E";

  public static final String CNMQ057E = "CNMQ057E";

  public static final String CNMQ058E = "CNMQ058E";

  public static final String CNMQ059E = "CNMQ059E";

  public static final String CNMQ060E = "CNMQ060E";

  public static final String CNMQ061E = "CNMQ061E";

  public static final String CNMQ062E = "CNMQ062E";

  public static final String CNMQ063E = "CNMQ063E";

  public static final String CNMQ064E = "CNMQ064E";

  public static final String CNMQ065E = "CNMQ065E";

  public static final String CNMQ066E = "CNMQ066E";

  public static final String CNMQ067E = "CNMQ067E";

  public static final String CNMQ068E = "CNMQ068E";

  public static final String CNMQ069E = "CNMQ069E";

  public static final String CNMQ070E = "CNMQ070E";

  public static final String CNMQ071E = "CNMQ071E";

  public static final String CNMQ072E = "CNMQ072E";

  public static final String CNMQ073E = "CNMQ073E";

  public static final String CNMQ074E = "CNMQ074E";

  public static final String CNMQ075E = "CNMQ075E";

  public static final String CNMQ076E = "CNMQ076E";

  public static final String CNMQ077E = "CNMQ077E";

  public static final String CNMQ078E = "CNMQ078E";

  public static final String CNMQ079E = "CNMQ079E";

  /**
   * Another 78-key group with the CFTP layout. Example: new EngineMessage(10, COSA022E, "a", "b",
   * "c") gives priority 10 and the three-element array {"a", "b", "c"}.
   */
  public static final String COSA001E = "COSA001E";

  public static final String COSA002E = "COSA002E";

  public static final String COSA003E = "COSA003E";

  public static final String COSA004E = "COSA004E";

  public static final String COSA005E = "COSA005E";

  public static final String COSA006E = "COSA006E";

  public static final String COSA007I = "COSA007I";

  public static final String COSA008I = "COSA008I";

  public static final String COSA009I = "COSA009I";

  public static final String COSA010I = "COSA010I";

  public static final String COSA011I = "COSA011I";

  public static final String COSA012I = "COSA012I";

  public static final String COSA013I = "COSA013I";

  public static final String COSA014I = "COSA014I";

  public static final String COSA015I = "COSA015I";

  public static final String COSA016I = "COSA016I";

  public static final String COSA018I = "COSA018I";

  public static final String COSA019I = "COSA019I";

  public static final String COSA020I = "COSA020I";

  public static final String COSA021I = "COSA021I";

  public static final String COSA022E = "COSA022E";

  public static final String COSA023E = "COSA023E";

  public static final String COSA024E = "COSA024E";

  public static final String COSA025E = "COSA025E";

  public static final String COSA026E = "COSA026E";

  public static final String COSA027E = "COSA027E";

  public static final String COSA028E = "COSA028E";

  public static final String COSA029E = "COSA029E";

  public static final String COSA030E = "COSA030E";

  public static final String COSA031E = "COSA031E";

  public static final String COSA032E = "COSA032E";

  public static final String COSA033E = "COSA033E";

  public static final String COSA034E = "COSA034E";

  public static final String COSA035E = "COSA035E";

  public static final String COSA036E = "COSA036E";

  public static final String COSA037E = "COSA037E";

  public static final String COSA038E = "COSA038E";

  public static final String COSA039E = "COSA039E";

  public static final String COSA040E = "COSA040E";

  public static final String COSA041E = "COSA041E";

  public static final String COSA042E = "COSA042E";

  public static final String COSA043E = "COSA043E";

  public static final String COSA044E = "COSA044E";

  public static final String COSA045E = "COSA045E";

  public static final String COSA046E = "COSA046E";

  public static final String COSA047E = "COSA047E";

  public static final String COSA048E = "COSA048E";

  public static final String COSA049E = "COSA049E";

  public static final String COSA050E = "COSA050E";

  public static final String COSA051E = "COSA051E";

  public static final String COSA052E = "COSA052E";

  public static final String COSA053E = "COSA053E";

  public static final String COSA054E = "COSA054E";

  public static final String COSA055E = "COSA055E";

  public static final String COSA056E = "COSA056E";

  public static final String COSA057E = "COSA057E";

  public static final String COSA058E = "COSA058E";

  public static final String COSA059E = "COSA059E";

  public static final String COSA060E = "COSA060E";

  public static final String COSA061E = "COSA061E";

  public static final String COSA062E = "COSA062E";

  public static final String COSA063E = "COSA063E";

  public static final String COSA064E = "COSA064E";

  public static final String COSA065E = "COSA065E";

  public static final String COSA066E = "COSA066E";

  public static final String COSA067E = "COSA067E";

  public static final String COSA068E = "COSA068E";

  public static final String COSA069E = "COSA069E";

  public static final String COSA070E = "COSA070E";

  public static final String COSA071E = "COSA071E";

  public static final String COSA072E = "COSA072E";

  public static final String COSA073E = "COSA073E";

  public static final String COSA074E = "COSA074E";

  public static final String COSA075E = "COSA075E";

  public static final String COSA076E = "COSA076E";

  public static final String COSA077E = "COSA077E";

  public static final String COSA078E = "COSA078E";

  public static final String COSA079E = "COSA079E";

  public static final String CSSP001I = "CSSP001I";

  public static final String CSSP002I = "CSSP002I";

  public static final String CSSP003I = "CSSP003I";

  public static final String CSSP004I = "CSSP004I";

  public static final String CSSP005I = "CSSP005I";

  public static final String CSSP006I = "CSSP006I";

  public static final String CSSP007I = "CSSP007I";

  public static final String CSSP008I = "CSSP008I";

  public static final String CSSP009I = "CSSP009I";

  public static final String CSSP010I = "CSSP010I";

  public static final String CSSP011I = "CSSP011I";

  public static final String CSSP012I = "CSSP012I";

  public static final String CSSP013I = "CSSP013I";

  public static final String CSSP014I = "CSSP014I";

  public static final String CSSP015I = "CSSP015I";

  public static final String CSSP016I = "CSSP016I";

  public static final String CSSP017I = "CSSP017I";

  public static final String CSSP018I = "CSSP018I";

  public static final String CSSP019I = "CSSP019I";

  public static final String CSSP020I = "CSSP020I";

  public static final String CSSP021I = "CSSP021I";

  public static final String CSSP022I = "CSSP022I";

  public static final String CSSP023I = "CSSP023I";

  public static final String CSSP024I = "CSSP024I";

  public static final String CSSP025I = "CSSP025I";

  public static final String CSSP026I = "CSSP026I";

  public static final String CSSP027I = "CSSP027I";

  public static final String CSSP028I = "CSSP028I";

  public static final String CSSP029I = "CSSP029I";

  public static final String CSSP030E = "CSSP030E";

  public static final String CSSP031E = "CSSP031E";

  public static final String CSSP032E = "CSSP032E";

  public static final String CSSP033E = "CSSP033E";

  public static final String CSSP034E = "CSSP034E";

  public static final String CSSP035E = "CSSP035E";

  public static final String CSSP036E = "CSSP036E";

  public static final String CSSP037E = "CSSP037E";

  public static final String CSSP038E = "CSSP038E";

  public static final String CSSP039E = "CSSP039E";

  public static final String CSSP140I = "CSSP140I";

  public static final String CSSP141I = "CSSP141I";

  public static final String CSSP142I = "CSSP142I";

  public static final String CSSP143I = "CSSP143I";

  public static final String CSSP144I = "CSSP144I";

  public static final String CSSP145I = "CSSP145I";

  public static final String CSSP146I = "CSSP146I";

  public static final String CSSP147I = "CSSP147I";

  public static final String CSSP148I = "CSSP148I";

  public static final String CSSP149I = "CSSP149I";

  public static final String CSSP150I = "CSSP150I";

  public static final String CSSP151I = "CSSP151I";

  public static final String CSSP152I = "CSSP152I";

  public static final String CSSP153I = "CSSP153I";

  public static final String CSSP154I = "CSSP154I";

  public static final String CSSP155I = "CSSP155I";

  public static final String CSSP156I = "CSSP156I";

  public static final String CSSP157I = "CSSP157I";

  public static final String CSSP158I = "CSSP158I";

  public static final String CSSP159I = "CSSP159I";

  public static final String CSSP160I = "CSSP160I";

  public static final String CSSP161I = "CSSP161I";

  public static final String CSSP162I = "CSSP162I";

  public static final String CSSP163I = "CSSP163I";

  public static final String CSSP164I = "CSSP164I";

  public static final String CSSP165I = "CSSP165I";

  public static final String CSSP166I = "CSSP166I";

  public static final String CSSP167I = "CSSP167I";

  public static final String CSSP168I = "CSSP168I";

  public static final String CSSP169I = "CSSP169I";

  public static final String CSSP170I = "CSSP170I";

  public static final String CSSP171I = "CSSP171I";

  public static final String CSSP172I = "CSSP172I";

  public static final String CSSP173I = "CSSP173I";

  public static final String CSSP174I = "CSSP174I";

  public static final String CSSP175I = "CSSP175I";

  public static final String CSSP176I = "CSSP176I";

  public static final String CSSP177I = "CSSP177I";

  public static final String CSSP178I = "CSSP178I";

  public static final String CSSP179I = "CSSP179I";

  public static final String CSSP180I = "CSSP180I";

  public static final String CSSP181I = "CSSP181I";

  public static final String CSSP182I = "CSSP182I";

  public static final String CSSP183I = "CSSP183I";

  public static final String CSSP184I = "CSSP184I";

  public static final String CSSP185I = "CSSP185I";

  public static final String CSSP186I = "CSSP186I";

  public static final String CSSP187I = "CSSP187I";

  public static final String CSSP188I = "CSSP188I";

  public static final String CSSP189I = "CSSP189I";

  /**
   * 78 keys, again in the CFTP layout, including the gap at 017.
   */
  public static final String CNQF001E = "CNQF001E";

  public static final String CNQF002E = "CNQF002E";

  public static final String CNQF003E = "CNQF003E";

  public static final String CNQF004E = "CNQF004E";

  public static final String CNQF005E = "CNQF005E";

  public static final String CNQF006E = "CNQF006E";

  public static final String CNQF007I = "CNQF007I";

  public static final String CNQF008I = "CNQF008I";

  public static final String CNQF009I = "CNQF009I";

  public static final String CNQF010I = "CNQF010I";

  public static final String CNQF011I = "CNQF011I";

  public static final String CNQF012I = "CNQF012I";

  public static final String CNQF013I = "CNQF013I";

  public static final String CNQF014I = "CNQF014I";

  public static final String CNQF015I = "CNQF015I";

  public static final String CNQF016I = "CNQF016I";

  public static final String CNQF018I = "CNQF018I";

  public static final String CNQF019I = "CNQF019I";

  public static final String CNQF020I = "CNQF020I";

  public static final String CNQF021I = "CNQF021I";

  public static final String CNQF022E = "CNQF022E";

  public static final String CNQF023E = "CNQF023E";

  public static final String CNQF024E = "CNQF024E";

  public static final String CNQF025E = "CNQF025E";

  public static final String CNQF026E = "CNQF026E";

  public static final String CNQF027E = "CNQF027E";

  public static final String CNQF028E = "CNQF028E";

  public static final String CNQF029E = "CNQF029E";

  public static final String CNQF030E = "CNQF030E";

  public static final String CNQF031E = "CNQF031E";

  public static final String CNQF032E = "CNQF032E";

  public static final String CNQF033E = "CNQF033E";

  public static final String CNQF034E = "CNQF034E";

  public static final String CNQF035E = "CNQF035E";

  public static final String CNQF036E = "CNQF036E";

  public static final String CNQF037E = "CNQF037E";

  public static final String CNQF038E = "CNQF038E";

  public static final String CNQF039E = "CNQF039E";

  public static final String CNQF040E = "CNQF040E";

  public static final String CNQF041E = "CNQF041E";

  public static final String CNQF042E = "CNQF042E";

  public static final String CNQF043E = "CNQF043E";

  public static final String CNQF044E = "CNQF044E";

  public static final String CNQF045E = "CNQF045E";

  public static final String CNQF046E = "CNQF046E";

  public static final String CNQF047E = "CNQF047E";

  public static final String CNQF048E = "CNQF048E";

  public static final String CNQF049E = "CNQF049E";

  public static final String CNQF050E = "CNQF050E";

  public static final String CNQF051E = "CNQF051E";

  public static final String CNQF052E = "CNQF052E";

  public static final String CNQF053E = "CNQF053E";

  public static final String CNQF054E = "CNQF054E";

  public static final String CNQF055E = "CNQF055E";

  public static final String CNQF056E = "CNQF056E";

  public static final String CNQF057E = "CNQF057E";

  public static final String CNQF058E = "CNQF058E";

  public static final String CNQF059E = "CNQF059E";

  public static final String CNQF060E = "CNQF060E";

  public static final String CNQF061E = "CNQF061E";

  public static final String CNQF062E = "CNQF062E";

  public static final String CNQF063E = "CNQF063E";

  public static final String CNQF064E = "CNQF064E";

  public static final String CNQF065E = "CNQF065E";

  public static final String CNQF066E = "CNQF066E";

  public static final String CNQF067E = "CNQF067E";

  public static final String CNQF068E = "CNQF068E";

  public static final String CNQF069E = "CNQF069E";

  public static final String CNQF070E = "CNQF070E";

  public static final String CNQF071E = "CNQF071E";

  public static final String CNQF072E = "CNQF072E";

  public static final String CNQF073E = "CNQF073E";

  public static final String CNQF074E = "CNQF074E";

  public static final String CNQF075E = "CNQF075E";

  public static final String CNQF076E = "CNQF076E";

  public static final String CNQF077E = "CNQF077E";

  public static final String CNQF078E = "CNQF078E";

  public static final String CNQF079E = "CNQF079E";

  /**
   * The last group in the 78-key layout. Writing CNCX017I as a constant name would not compile,
   * because no such field is declared, although the string "CNCX017I" could still be passed as a
   * key directly.
   */
  public static final String CNCX001E = "CNCX001E";

  public static final String CNCX002E = "CNCX002E";

  public static final String CNCX003E = "CNCX003E";

  public static final String CNCX004E = "CNCX004E";

  public static final String CNCX005E = "CNCX005E";

  public static final String CNCX006E = "CNCX006E";

  public static final String CNCX007I = "CNCX007I";

  public static final String CNCX008I = "CNCX008I";

  public static final String CNCX009I = "CNCX009I";

  public static final String CNCX010I = "CNCX010I";

  public static final String CNCX011I = "CNCX011I";

  public static final String CNCX012I = "CNCX012I";

  public static final String CNCX013I = "CNCX013I";

  public static final String CNCX014I = "CNCX014I";

  public static final String CNCX015I = "CNCX015I";

  public static final String CNCX016I = "CNCX016I";

  public static final String CNCX018I = "CNCX018I";

  public static final String CNCX019I = "CNCX019I";

  public static final String CNCX020I = "CNCX020I";

  public static final String CNCX021I = "CNCX021I";

  public static final String CNCX022E = "CNCX022E";

  public static final String CNCX023E = "CNCX023E";

  public static final String CNCX024E = "CNCX024E";

  public static final String CNCX025E = "CNCX025E";

  public static final String CNCX026E = "CNCX026E";

  public static final String CNCX027E = "CNCX027E";

  public static final String CNCX028E = "CNCX028E";

  public static final String CNCX029E = "CNCX029E";

  public static final String CNCX030E = "CNCX030E";

  public static final String CNCX031E = "CNCX031E";

  public static final String CNCX032E = "CNCX032E";

  public static final String CNCX033E = "CNCX033E";

  public static final String CNCX034E = "CNCX034E";

  public static final String CNCX035E = "CNCX035E";

  public static final String CNCX036E = "CNCX036E";

  public static final String CNCX037E = "CNCX037E";

  public static final String CNCX038E = "CNCX038E";

  public static final String CNCX039E = "CNCX039E";

  public static final String CNCX040E = "CNCX040E";

  public static final String CNCX041E = "CNCX041E";

  public static final String CNCX042E = "CNCX042E";

  public static final String CNCX043E = "CNCX043E";

  public static final String CNCX044E = "CNCX044E";

  public static final String CNCX045E = "CNCX045E";

  public static final String CNCX046E = "CNCX046E";

  public static final String CNCX047E = "CNCX047E";

  public static final String CNCX048E = "CNCX048E";

  public static final String CNCX049E = "CNCX049E";

  public static final String CNCX050E = "CNCX050E";

  public static final String CNCX051E = "CNCX051E";

  public static final String CNCX052E = "CNCX052E";

  public static final String CNCX053E = "CNCX053E";

  public static final String CNCX054E = "CNCX054E";

  public static final String CNCX055E = "CNCX055E";

  public static final String CNCX056E = "CNCX056E";

  public static final String CNCX057E = "CNCX057E";

  public static final String CNCX058E = "CNCX058E";

  public static final String CNCX059E = "CNCX059E";

  public static final String CNCX060E = "CNCX060E";

  public static final String CNCX061E = "CNCX061E";

  public static final String CNCX062E = "CNCX062E";

  public static final String CNCX063E = "CNCX063E";

  public static final String CNCX064E = "CNCX064E";

  public static final String CNCX065E = "CNCX065E";

  public static final String CNCX066E = "CNCX066E";

  public static final String CNCX067E = "CNCX067E";

  public static final String CNCX068E = "CNCX068E";

  public static final String CNCX069E = "CNCX069E";

  public static final String CNCX070E = "CNCX070E";

  public static final String CNCX071E = "CNCX071E";

  public static final String CNCX072E = "CNCX072E";

  public static final String CNCX073E = "CNCX073E";

  public static final String CNCX074E = "CNCX074E";

  public static final String CNCX075E = "CNCX075E";

  public static final String CNCX076E = "CNCX076E";

  public static final String CNCX077E = "CNCX077E";

  public static final String CNCX078E = "CNCX078E";

  public static final String CNCX079E = "CNCX079E";

  /**
   * Ten keys, CLOG001E to CLOG010E.
   */
  public static final String CLOG001E = "CLOG001E";

  public static final String CLOG002E = "CLOG002E";

  public static final String CLOG003E = "CLOG003E";

  public static final String CLOG004E = "CLOG004E";

  public static final String CLOG005E = "CLOG005E";

  public static final String CLOG006E = "CLOG006E";

  public static final String CLOG007E = "CLOG007E";

  public static final String CLOG008E = "CLOG008E";

  public static final String CLOG009E = "CLOG009E";

  public static final String CLOG010E = "CLOG010E";

  /**
   * CXML and the CDAT and CSVC groups after it each hold ten consecutive E-suffixed keys, 001 to
   * 010.
   */
  public static final String CXML001E = "CXML001E";

  public static final String CXML002E = "CXML002E";

  public static final String CXML003E = "CXML003E";

  public static final String CXML004E = "CXML004E";

  public static final String CXML005E = "CXML005E";

  public static final String CXML006E = "CXML006E";

  public static final String CXML007E = "CXML007E";

  public static final String CXML008E = "CXML008E";

  public static final String CXML009E = "CXML009E";

  public static final String CXML010E = "CXML010E";

  public static final String CDAT001E = "CDAT001E";

  public static final String CDAT002E = "CDAT002E";

  public static final String CDAT003E = "CDAT003E";

  public static final String CDAT004E = "CDAT004E";

  public static final String CDAT005E = "CDAT005E";

  public static final String CDAT006E = "CDAT006E";

  public static final String CDAT007E = "CDAT007E";

  public static final String CDAT008E = "CDAT008E";

  public static final String CDAT009E = "CDAT009E";

  public static final String CDAT010E = "CDAT010E";

  public static final String CSVC001E = "CSVC001E";

  public static final String CSVC002E = "CSVC002E";

  public static final String CSVC003E = "CSVC003E";

  public static final String CSVC004E = "CSVC004E";

  public static final String CSVC005E = "CSVC005E";

  public static final String CSVC006E = "CSVC006E";

  public static final String CSVC007E = "CSVC007E";

  public static final String CSVC008E = "CSVC008E";

  public static final String CSVC009E = "CSVC009E";

  public static final String CSVC010E = "CSVC010E";

  /**
   * Three keys; CHTM001W ends in W and the other two in E.
   */
  public static final String CHTM001W = "CHTM001W";

  public static final String CHTM002E = "CHTM002E";

  public static final String CHTM003E = "CHTM003E";

  /**
   * 20 keys, 001 to 020. The names ending in W are 001, 004, 008, 009 and 014 to 016; the rest end
   * in E.
   */
  public static final String CHTP001W = "CHTP001W";

  public static final String CHTP002E = "CHTP002E";

  public static final String CHTP003E = "CHTP003E";

  public static final String CHTP004W = "CHTP004W";

  public static final String CHTP005E = "CHTP005E";

  public static final String CHTP006E = "CHTP006E";

  public static final String CHTP007E = "CHTP007E";

  public static final String CHTP008W = "CHTP008W";

  public static final String CHTP009W = "CHTP009W";

  public static final String CHTP010E = "CHTP010E";

  public static final String CHTP011E = "CHTP011E";

  public static final String CHTP012E = "CHTP012E";

  public static final String CHTP013E = "CHTP013E";

  public static final String CHTP014W = "CHTP014W";

  public static final String CHTP015W = "CHTP015W";

  public static final String CHTP016W = "CHTP016W";

  public static final String CHTP017E = "CHTP017E";

  public static final String CHTP018E = "CHTP018E";

  public static final String CHTP019E = "CHTP019E";

  public static final String CHTP020E = "CHTP020E";

  /**
   * Ten keys, CNOT001E to CNOT010E.
   */
  public static final String CNOT001E = "CNOT001E";

  public static final String CNOT002E = "CNOT002E";

  public static final String CNOT003E = "CNOT003E";

  public static final String CNOT004E = "CNOT004E";

  public static final String CNOT005E = "CNOT005E";

  public static final String CNOT006E = "CNOT006E";

  public static final String CNOT007E = "CNOT007E";

  public static final String CNOT008E = "CNOT008E";

  public static final String CNOT009E = "CNOT009E";

  public static final String CNOT010E = "CNOT010E";

  /**
   * 19 consecutive E-suffixed keys, CACL001E to CACL019E.
   */
  public static final String CACL001E = "CACL001E";

  public static final String CACL002E = "CACL002E";

  public static final String CACL003E = "CACL003E";

  public static final String CACL004E = "CACL004E";

  public static final String CACL005E = "CACL005E";

  public static final String CACL006E = "CACL006E";

  public static final String CACL007E = "CACL007E";

  public static final String CACL008E = "CACL008E";

  public static final String CACL009E = "CACL009E";

  public static final String CACL010E = "CACL010E";

  public static final String CACL011E = "CACL011E";

  public static final String CACL012E = "CACL012E";

  public static final String CACL013E = "CACL013E";

  public static final String CACL014E = "CACL014E";

  public static final String CACL015E = "CACL015E";

  public static final String CACL016E = "CACL016E";

  public static final String CACL017E = "CACL017E";

  public static final String CACL018E = "CACL018E";

  public static final String CACL019E = "CACL019E";

  /**
   * 46 keys, 001 to 046, with CROL031I as the only one ending in I.
   */
  public static final String CROL001E = "CROL001E";

  public static final String CROL002E = "CROL002E";

  public static final String CROL003E = "CROL003E";

  public static final String CROL004E = "CROL004E";

  public static final String CROL005E = "CROL005E";

  public static final String CROL006E = "CROL006E";

  public static final String CROL007E = "CROL007E";

  public static final String CROL008E = "CROL008E";

  public static final String CROL009E = "CROL009E";

  public static final String CROL010E = "CROL010E";

  public static final String CROL011E = "CROL011E";

  public static final String CROL012E = "CROL012E";

  public static final String CROL013E = "CROL013E";

  public static final String CROL014E = "CROL014E";

  public static final String CROL015E = "CROL015E";

  public static final String CROL016E = "CROL016E";

  public static final String CROL017E = "CROL017E";

  public static final String CROL018E = "CROL018E";

  public static final String CROL019E = "CROL019E";

  public static final String CROL020E = "CROL020E";

  public static final String CROL021E = "CROL021E";

  public static final String CROL022E = "CROL022E";

  public static final String CROL023E = "CROL023E";

  public static final String CROL024E = "CROL024E";

  public static final String CROL025E = "CROL025E";

  public static final String CROL026E = "CROL026E";

  public static final String CROL027E = "CROL027E";

  public static final String CROL028E = "CROL028E";

  public static final String CROL029E = "CROL029E";

  public static final String CROL030E = "CROL030E";

  public static final String CROL031I = "CROL031I";

  public static final String CROL032E = "CROL032E";

  public static final String CROL033E = "CROL033E";

  public static final String CROL034E = "CROL034E";

  public static final String CROL035E = "CROL035E";

  public static final String CROL036E = "CROL036E";

  public static final String CROL037E = "CROL037E";

  public static final String CROL038E = "CROL038E";

  public static final String CROL039E = "CROL039E";

  public static final String CROL040E = "CROL040E";

  public static final String CROL041E = "CROL041E";

  public static final String CROL042E = "CROL042E";

  public static final String CROL043E = "CROL043E";

  public static final String CROL044E = "CROL044E";

  public static final String CROL045E = "CROL045E";

  public static final String CROL046E = "CROL046E";

  /**
   * 35 consecutive keys, CUSR001E to CUSR035E, all ending in E.
   */
  public static final String CUSR001E = "CUSR001E";

  public static final String CUSR002E = "CUSR002E";

  public static final String CUSR003E = "CUSR003E";

  public static final String CUSR004E = "CUSR004E";

  public static final String CUSR005E = "CUSR005E";

  public static final String CUSR006E = "CUSR006E";

  public static final String CUSR007E = "CUSR007E";

  public static final String CUSR008E = "CUSR008E";

  public static final String CUSR009E = "CUSR009E";

  public static final String CUSR010E = "CUSR010E";

  public static final String CUSR011E = "CUSR011E";

  public static final String CUSR012E = "CUSR012E";

  public static final String CUSR013E = "CUSR013E";

  public static final String CUSR014E = "CUSR014E";

  public static final String CUSR015E = "CUSR015E";

  public static final String CUSR016E = "CUSR016E";

  public static final String CUSR017E = "CUSR017E";

  public static final String CUSR018E = "CUSR018E";

  public static final String CUSR019E = "CUSR019E";

  public static final String CUSR020E = "CUSR020E";

  public static final String CUSR021E = "CUSR021E";

  public static final String CUSR022E = "CUSR022E";

  public static final String CUSR023E = "CUSR023E";

  public static final String CUSR024E = "CUSR024E";

  public static final String CUSR025E = "CUSR025E";

  public static final String CUSR026E = "CUSR026E";

  public static final String CUSR027E = "CUSR027E";

  public static final String CUSR028E = "CUSR028E";

  public static final String CUSR029E = "CUSR029E";

  public static final String CUSR030E = "CUSR030E";

  public static final String CUSR031E = "CUSR031E";

  public static final String CUSR032E = "CUSR032E";

  public static final String CUSR033E = "CUSR033E";

  public static final String CUSR034E = "CUSR034E";

  public static final String CUSR035E = "CUSR035E";

  /**
   * Ten keys, CREC001E to CREC010E.
   */
  public static final String CREC001E = "CREC001E";

  public static final String CREC002E = "CREC002E";

  public static final String CREC003E = "CREC003E";

  public static final String CREC004E = "CREC004E";

  public static final String CREC005E = "CREC005E";

  public static final String CREC006E = "CREC006E";

  public static final String CREC007E = "CREC007E";

  public static final String CREC008E = "CREC008E";

  public static final String CREC009E = "CREC009E";

  public static final String CREC010E = "CREC010E";

  /**
   * 23 consecutive E-suffixed keys, CUTL001E to CUTL023E.
   */
  public static final String CUTL001E = "CUTL001E";

  public static final String CUTL002E = "CUTL002E";

  public static final String CUTL003E = "CUTL003E";

  public static final String CUTL004E = "CUTL004E";

  public static final String CUTL005E = "CUTL005E";

  public static final String CUTL006E = "CUTL006E";

  public static final String CUTL007E = "CUTL007E";

  public static final String CUTL008E = "CUTL008E";

  public static final String CUTL009E = "CUTL009E";

  public static final String CUTL010E = "CUTL010E";

  public static final String CUTL011E = "CUTL011E";

  public static final String CUTL012E = "CUTL012E";

  public static final String CUTL013E = "CUTL013E";

  public static final String CUTL014E = "CUTL014E";

  public static final String CUTL015E = "CUTL015E";

  public static final String CUTL016E = "CUTL016E";

  public static final String CUTL017E = "CUTL017E";

  public static final String CUTL018E = "CUTL018E";

  public static final String CUTL019E = "CUTL019E";

  public static final String CUTL020E = "CUTL020E";

  public static final String CUTL021E = "CUTL021E";

  public static final String CUTL022E = "CUTL022E";

  public static final String CUTL023E = "CUTL023E";

  public static final String CGRP001E = "CGRP001E";

  public static final String CGRP002E = "CGRP002E";

  public static final String CGRP003E = "CGRP003E";

  public static final String CGRP004E = "CGRP004E";

  public static final String CGRP005E = "CGRP005E";

  public static final String CGRP006E = "CGRP006E";

  public static final String CGRP007E = "CGRP007E";

  public static final String CGRP008E = "CGRP008E";

  public static final String CGRP009E = "CGRP009E";

  public static final String CGRP010E = "CGRP010E";

  public static final String CGRP011E = "CGRP011E";

  public static final String CGRP012I = "CGRP012I";

  public static final String CGRP013I = "CGRP013I";

  public static final String CGRP014I = "CGRP014I";

  public static final String CGRP015E = "CGRP015E";

  public static final String CGRP016E = "CGRP016E";

  public static final String CGRP017E = "CGRP017E";

  public static final String CGRP018E = "CGRP018E";

  public static final String CGRP019E = "CGRP019E";

  public static final String CGRP020E = "CGRP020E";

  public static final String CGRP021E = "CGRP021E";

  public static final String CGRP022E = "CGRP022E";

  public static final String CGRP023E = "CGRP023E";

  public static final String CGRP024E = "CGRP024E";

  public static final String CGRP025E = "CGRP025E";

  public static final String CGRP026E = "CGRP026E";

  public static final String CGRP027E = "CGRP027E";

  public static final String CGRP028E = "CGRP028E";

  public static final String CGRP029E = "CGRP029E";

  public static final String CGRP030E = "CGRP030E";

  public static final String CGRP031E = "CGRP031E";

  public static final String CGRP032E = "CGRP032E";

  public static final String CGRP033E = "CGRP033E";

  public static final String CGRP034E = "CGRP034E";

  public static final String CGRP035E = "CGRP035E";

  public static final String CGRP036E = "CGRP036E";

  public static final String CGRP037E = "CGRP037E";

  public static final String CGRP038E = "CGRP038E";

  public static final String CGRP039E = "CGRP039E";

  public static final String CGRP040E = "CGRP040E";

  public static final String CGRP041E = "CGRP041E";

  public static final String CGRP042E = "CGRP042E";

  /**
   * 22 keys, with W endings at 001, 004, 015 and 017 and E elsewhere. The CWAS group at the end of
   * the class repeats this exact suffix pattern.
   */
  public static final String CJTY001W = "CJTY001W";

  public static final String CJTY002E = "CJTY002E";

  public static final String CJTY003E = "CJTY003E";

  public static final String CJTY004W = "CJTY004W";

  public static final String CJTY005E = "CJTY005E";

  public static final String CJTY006E = "CJTY006E";

  public static final String CJTY007E = "CJTY007E";

  public static final String CJTY008E = "CJTY008E";

  public static final String CJTY009E = "CJTY009E";

  public static final String CJTY010E = "CJTY010E";

  public static final String CJTY011E = "CJTY011E";

  public static final String CJTY012E = "CJTY012E";

  public static final String CJTY013E = "CJTY013E";

  public static final String CJTY014E = "CJTY014E";

  public static final String CJTY015W = "CJTY015W";

  public static final String CJTY016E = "CJTY016E";

  public static final String CJTY017W = "CJTY017W";

  public static final String CJTY018E = "CJTY018E";

  public static final String CJTY019E = "CJTY019E";

  public static final String CJTY020E = "CJTY020E";

  public static final String CJTY021E = "CJTY021E";

  public static final String CJTY022E = "CJTY022E";

  /**
   * 40 consecutive E-suffixed keys, CDIS001E to CDIS040E.
   */
  public static final String CDIS001E = "CDIS001E";

  public static final String CDIS002E = "CDIS002E";

  public static final String CDIS003E = "CDIS003E";

  public static final String CDIS004E = "CDIS004E";

  public static final String CDIS005E = "CDIS005E";

  public static final String CDIS006E = "CDIS006E";

  public static final String CDIS007E = "CDIS007E";

  public static final String CDIS008E = "CDIS008E";

  public static final String CDIS009E = "CDIS009E";

  public static final String CDIS010E = "CDIS010E";

  public static final String CDIS011E = "CDIS011E";

  public static final String CDIS012E = "CDIS012E";

  public static final String CDIS013E = "CDIS013E";

  public static final String CDIS014E = "CDIS014E";

  public static final String CDIS015E = "CDIS015E";

  public static final String CDIS016E = "CDIS016E";

  public static final String CDIS017E = "CDIS017E";

  public static final String CDIS018E = "CDIS018E";

  public static final String CDIS019E = "CDIS019E";

  public static final String CDIS020E = "CDIS020E";

  public static final String CDIS021E = "CDIS021E";

  public static final String CDIS022E = "CDIS022E";

  public static final String CDIS023E = "CDIS023E";

  public static final String CDIS024E = "CDIS024E";

  public static final String CDIS025E = "CDIS025E";

  public static final String CDIS026E = "CDIS026E";

  public static final String CDIS027E = "CDIS027E";

  public static final String CDIS028E = "CDIS028E";

  public static final String CDIS029E = "CDIS029E";

  public static final String CDIS030E = "CDIS030E";

  public static final String CDIS031E = "CDIS031E";

  public static final String CDIS032E = "CDIS032E";

  public static final String CDIS033E = "CDIS033E";

  public static final String CDIS034E = "CDIS034E";

  public static final String CDIS035E = "CDIS035E";

  public static final String CDIS036E = "CDIS036E";

  public static final String CDIS037E = "CDIS037E";

  public static final String CDIS038E = "CDIS038E";

  public static final String CDIS039E = "CDIS039E";

  public static final String CDIS040E = "CDIS040E";

  public static final String CLIC001E = "CLIC001E";

  public static final String CLIC002E = "CLIC002E";

  public static final String CLIC003E = "CLIC003E";

  public static final String CLIC004E = "CLIC004E";

  public static final String CLIC005E = "CLIC005E";

  public static final String CLIC006E = "CLIC006E";

  public static final String CLIC007E = "CLIC007E";

  public static final String CLIC008E = "CLIC008E";

  public static final String CLIC009E = "CLIC009E";

  public static final String CLIC010E = "CLIC010E";

  public static final String CLIC011E = "CLIC011E";

  public static final String CLIC012E = "CLIC012E";

  public static final String CLIC013E = "CLIC013E";

  public static final String CLIC014E = "CLIC014E";

  public static final String CLIC015E = "CLIC015E";

  public static final String CLIC016E = "CLIC016E";

  public static final String CLIC017E = "CLIC017E";

  public static final String CLIC018E = "CLIC018E";

  public static final String CLIC019I = "CLIC019I";

  public static final String CLIC020I = "CLIC020I";

  public static final String CLIC021E = "CLIC021E";

  public static final String CLIC022E = "CLIC022E";

  public static final String CLIC023E = "CLIC023E";

  public static final String CLIC024E = "CLIC024E";

  public static final String CLIC025E = "CLIC025E";

  public static final String CLIC026E = "CLIC026E";

  public static final String CLIC027I = "CLIC027I";

  public static final String CLIC028I = "CLIC028I";

  public static final String CLIC029E = "CLIC029E";

  public static final String CLIC030E = "CLIC030E";

  public static final String CLIC031I = "CLIC031I";

  public static final String CLIC032I = "CLIC032I";

  public static final String CLIC033E = "CLIC033E";

  public static final String CLIC034E = "CLIC034E";

  public static final String CLIC035E = "CLIC035E";

  public static final String CLIC036E = "CLIC036E";

  public static final String CLIC037E = "CLIC037E";

  public static final String CLIC038E = "CLIC038E";

  public static final String CLIC039E = "CLIC039E";

  public static final String CLIC040E = "CLIC040E";

  /**
   * This key stands alone past the gap; there are no constants for 041 to 049.
   */
  public static final String CLIC050E = "CLIC050E";

  /**
   * 40 keys, 001 to 040; CRPT012I and CRPT015I to CRPT017I end in I.
   */
  public static final String CRPT001E = "CRPT001E";

  public static final String CRPT002E = "CRPT002E";

  public static final String CRPT003E = "CRPT003E";

  public static final String CRPT004E = "CRPT004E";

  public static final String CRPT005E = "CRPT005E";

  public static final String CRPT006E = "CRPT006E";

  public static final String CRPT007E = "CRPT007E";

  public static final String CRPT008E = "CRPT008E";

  public static final String CRPT009E = "CRPT009E";

  public static final String CRPT010E = "CRPT010E";

  public static final String CRPT011E = "CRPT011E";

  public static final String CRPT012I = "CRPT012I";

  public static final String CRPT013E = "CRPT013E";

  public static final String CRPT014E = "CRPT014E";

  public static final String CRPT015I = "CRPT015I";

  public static final String CRPT016I = "CRPT016I";

  public static final String CRPT017I = "CRPT017I";

  public static final String CRPT018E = "CRPT018E";

  public static final String CRPT019E = "CRPT019E";

  public static final String CRPT020E = "CRPT020E";

  public static final String CRPT021E = "CRPT021E";

  public static final String CRPT022E = "CRPT022E";

  public static final String CRPT023E = "CRPT023E";

  public static final String CRPT024E = "CRPT024E";

  public static final String CRPT025E = "CRPT025E";

  public static final String CRPT026E = "CRPT026E";

  public static final String CRPT027E = "CRPT027E";

  public static final String CRPT028E = "CRPT028E";

  public static final String CRPT029E = "CRPT029E";

  public static final String CRPT030E = "CRPT030E";

  public static final String CRPT031E = "CRPT031E";

  public static final String CRPT032E = "CRPT032E";

  public static final String CRPT033E = "CRPT033E";

  public static final String CRPT034E = "CRPT034E";

  public static final String CRPT035E = "CRPT035E";

  public static final String CRPT036E = "CRPT036E";

  public static final String CRPT037E = "CRPT037E";

  public static final String CRPT038E = "CRPT038E";

  public static final String CRPT039E = "CRPT039E";

  public static final String CRPT040E = "CRPT040E";

  public static final String CRSC001E = "CRSC001E";

  public static final String CRSC002E = "CRSC002E";

  public static final String CRSC003E = "CRSC003E";

  public static final String CRSC004E = "CRSC004E";

  public static final String CRSC005E = "CRSC005E";

  public static final String CRSC006E = "CRSC006E";

  public static final String CRSC007E = "CRSC007E";

  public static final String CRSC008E = "CRSC008E";

  public static final String CRSC009E = "CRSC009E";

  public static final String CRSC010E = "CRSC010E";

  public static final String CRSC011E = "CRSC011E";

  public static final String CRSC012E = "CRSC012E";

  public static final String CRSC013E = "CRSC013E";

  public static final String CRSC014E = "CRSC014E";

  public static final String CRSC015E = "CRSC015E";

  public static final String CRSC016E = "CRSC016E";

  public static final String CRSC017E = "CRSC017E";

  public static final String CRSC018E = "CRSC018E";

  public static final String CRSC019E = "CRSC019E";

  public static final String CRSC020E = "CRSC020E";

  public static final String CRSC021E = "CRSC021E";

  public static final String CRSC022E = "CRSC022E";

  public static final String CRSC023E = "CRSC023E";

  public static final String CRSC024E = "CRSC024E";

  public static final String CRSC025E = "CRSC025E";

  public static final String CRSC026E = "CRSC026E";

  public static final String CRSC027E = "CRSC027E";

  public static final String CRSC028E = "CRSC028E";

  public static final String CRSC029E = "CRSC029E";

  public static final String CRSC030E = "CRSC030E";

  public static final String CRSC031E = "CRSC031E";

  public static final String CRSC032E = "CRSC032E";

  public static final String CRSC033W = "CRSC033W";

  public static final String CRSC034E = "CRSC034E";

  public static final String CRSC035E = "CRSC035E";

  public static final String CRSC036E = "CRSC036E";

  public static final String CRSC037E = "CRSC037E";

  public static final String CRSC038E = "CRSC038E";

  public static final String CRSC039E = "CRSC039E";

  public static final String CRSC040E = "CRSC040E";

  public static final String CRSC041I = "CRSC041I";

  public static final String CRSC042I = "CRSC042I";

  public static final String CRSC043I = "CRSC043I";

  public static final String CRSC044I = "CRSC044I";

  public static final String CRSC045I = "CRSC045I";

  public static final String CRSC046E = "CRSC046E";

  public static final String CRSC047E = "CRSC047E";

  public static final String CRSC048E = "CRSC048E";

  public static final String CRSC049E = "CRSC049E";

  public static final String CRSC050E = "CRSC050E";

  public static final String CRSC051I = "CRSC051I";

  public static final String CRSC052I = "CRSC052I";

  public static final String CRSC053I = "CRSC053I";

  public static final String CRSC054E = "CRSC054E";

  public static final String CRSC055E = "CRSC055E";

  public static final String CRSC056E = "CRSC056E";

  public static final String CRSC057E = "CRSC057E";

  public static final String CRSC058E = "CRSC058E";

  public static final String CRSC059E = "CRSC059E";

  public static final String CRSC060E = "CRSC060E";

  public static final String CRSC061E = "CRSC061E";

  public static final String CRSC062E = "CRSC062E";

  public static final String CRSC063E = "CRSC063E";

  public static final String CRSC064E = "CRSC064E";

  public static final String CRSC065E = "CRSC065E";

  public static final String CRSC066E = "CRSC066E";

  public static final String CRSC067E = "CRSC067E";

  public static final String CRSC068E = "CRSC068E";

  public static final String CRSC069E = "CRSC069E";

  public static final String CRSC070E = "CRSC070E";

  public static final String CRSC071E = "CRSC071E";

  public static final String CRSC072E = "CRSC072E";

  public static final String CRSC073E = "CRSC073E";

  public static final String CRSC074E = "CRSC074E";

  public static final String CRSC075E = "CRSC075E";

  public static final String CRSC076E = "CRSC076E";

  public static final String CRSC077E = "CRSC077E";

  public static final String CRSC078E = "CRSC078E";

  public static final String CRSC079I = "CRSC079I";

  public static final String CRSC080E = "CRSC080E";

  /**
   * 22 keys; the last four, 019 to 022, end in I.
   */
  public static final String CSCH001E = "CSCH001E";

  public static final String CSCH002E = "CSCH002E";

  public static final String CSCH003E = "CSCH003E";

  public static final String CSCH004E = "CSCH004E";

  public static final String CSCH005E = "CSCH005E";

  public static final String CSCH006E = "CSCH006E";

  public static final String CSCH007E = "CSCH007E";

  public static final String CSCH008E = "CSCH008E";

  public static final String CSCH009E = "CSCH009E";

  public static final String CSCH010E = "CSCH010E";

  public static final String CSCH011E = "CSCH011E";

  public static final String CSCH012E = "CSCH012E";

  public static final String CSCH013E = "CSCH013E";

  public static final String CSCH014E = "CSCH014E";

  public static final String CSCH015E = "CSCH015E";

  public static final String CSCH016E = "CSCH016E";

  public static final String CSCH017E = "CSCH017E";

  public static final String CSCH018E = "CSCH018E";

  public static final String CSCH019I = "CSCH019I";

  public static final String CSCH020I = "CSCH020I";

  public static final String CSCH021I = "CSCH021I";

  public static final String CSCH022I = "CSCH022I";

  /**
   * A group of one key, CSEC001E.
   */
  public static final String CSEC001E = "CSEC001E";

  public static final String CEDL001E = "CEDL001E";

  public static final String CEDL002E = "CEDL002E";

  public static final String CEDL003E = "CEDL003E";

  public static final String CEDL004E = "CEDL004E";

  public static final String CEDL005E = "CEDL005E";

  public static final String CEDL006E = "CEDL006E";

  public static final String CEDL007E = "CEDL007E";

  public static final String CEDL008E = "CEDL008E";

  public static final String CEDL009E = "CEDL009E";

  public static final String CEDL010E = "CEDL010E";

  public static final String CEDL011E = "CEDL011E";

  public static final String CEDL012E = "CEDL012E";

  public static final String CEDL013E = "CEDL013E";

  public static final String CEDL014E = "CEDL014E";

  public static final String CEDL015E = "CEDL015E";

  public static final String CEDL016E = "CEDL016E";

  public static final String CEDL017E = "CEDL017E";

  public static final String CEDL018E = "CEDL018E";

  public static final String CEDL019E = "CEDL019E";

  public static final String CEDL020E = "CEDL020E";

  public static final String CEDL021E = "CEDL021E";

  public static final String CEDL022E = "CEDL022E";

  public static final String CEDL023E = "CEDL023E";

  public static final String CEDL024E = "CEDL024E";

  public static final String CEDL025E = "CEDL025E";

  public static final String CEDL026E = "CEDL026E";

  public static final String CEDL027E = "CEDL027E";

  public static final String CEDL028E = "CEDL028E";

  public static final String CEDL029E = "CEDL029E";

  public static final String CEDL030E = "CEDL030E";

  public static final String CEDL031I = "CEDL031I";

  public static final String CEDL032I = "CEDL032I";

  public static final String CEDL033I = "CEDL033I";

  public static final String CEDL034I = "CEDL034I";

  public static final String CEDL035E = "CEDL035E";

  public static final String CEDL036E = "CEDL036E";

  public static final String CEDL037E = "CEDL037E";

  public static final String CEDL038E = "CEDL038E";

  public static final String CEDL039E = "CEDL039E";

  public static final String CEDL040E = "CEDL040E";

  public static final String CEDL041I = "CEDL041I";

  public static final String CEDL042I = "CEDL042I";

  public static final String CEDL043I = "CEDL043I";

  public static final String CEDL044I = "CEDL044I";

  public static final String CEDL045I = "CEDL045I";

  public static final String CEDL046E = "CEDL046E";

  public static final String CEDL047E = "CEDL047E";

  public static final String CEDL048E = "CEDL048E";

  public static final String CEDL049E = "CEDL049E";

  public static final String CEDL050E = "CEDL050E";

  public static final String CVIS001I = "CVIS001I";

  public static final String CVIS002I = "CVIS002I";

  public static final String CVIS003I = "CVIS003I";

  public static final String CVIS004E = "CVIS004E";

  public static final String CVIS005E = "CVIS005E";

  public static final String CVIS006E = "CVIS006E";

  public static final String CVIS007E = "CVIS007E";

  public static final String CVIS008E = "CVIS008E";

  public static final String CVIS009E = "CVIS009E";

  public static final String CVIS010E = "CVIS010E";

  public static final String CVIS011E = "CVIS011E";

  public static final String CVIS012E = "CVIS012E";

  public static final String CVIS013E = "CVIS013E";

  public static final String CVIS014E = "CVIS014E";

  public static final String CVIS015E = "CVIS015E";

  public static final String CVIS016E = "CVIS016E";

  public static final String CVIS017E = "CVIS017E";

  public static final String CVIS018E = "CVIS018E";

  public static final String CVIS019E = "CVIS019E";

  public static final String CVIS020E = "CVIS020E";

  /**
   * Eight keys, CGNS001E to CGNS008E.
   */
  public static final String CGNS001E = "CGNS001E";

  public static final String CGNS002E = "CGNS002E";

  public static final String CGNS003E = "CGNS003E";

  public static final String CGNS004E = "CGNS004E";

  public static final String CGNS005E = "CGNS005E";

  public static final String CGNS006E = "CGNS006E";

  public static final String CGNS007E = "CGNS007E";

  public static final String CGNS008E = "CGNS008E";

  /**
   * 20 keys: 001 to 010 end in I, 011 to 020 in E.
   */
  public static final String CIEU001I = "CIEU001I";

  public static final String CIEU002I = "CIEU002I";

  public static final String CIEU003I = "CIEU003I";

  public static final String CIEU004I = "CIEU004I";

  public static final String CIEU005I = "CIEU005I";

  public static final String CIEU006I = "CIEU006I";

  public static final String CIEU007I = "CIEU007I";

  public static final String CIEU008I = "CIEU008I";

  public static final String CIEU009I = "CIEU009I";

  public static final String CIEU010I = "CIEU010I";

  public static final String CIEU011E = "CIEU011E";

  public static final String CIEU012E = "CIEU012E";

  public static final String CIEU013E = "CIEU013E";

  public static final String CIEU014E = "CIEU014E";

  public static final String CIEU015E = "CIEU015E";

  public static final String CIEU016E = "CIEU016E";

  public static final String CIEU017E = "CIEU017E";

  public static final String CIEU018E = "CIEU018E";

  public static final String CIEU019E = "CIEU019E";

  public static final String CIEU020E = "CIEU020E";

  /**
   * 22 keys with the same W and E pattern as CJTY: W at 001, 004, 015 and 017. Like every key
   * above, each value is the field's own name, so new EngineMessage(CWAS002E) creates a message
   * with key "CWAS002E", priority 0 and no parameters.
   */
  public static final String CWAS001W = "CWAS001W";

  public static final String CWAS002E = "CWAS002E";

  public static final String CWAS003E = "CWAS003E";

  public static final String CWAS004W = "CWAS004W";

  public static final String CWAS005E = "CWAS005E";

  public static final String CWAS006E = "CWAS006E";

  public static final String CWAS007E = "CWAS007E";

  public static final String CWAS008E = "CWAS008E";

  public static final String CWAS009E = "CWAS009E";

  public static final String CWAS010E = "CWAS010E";

  public static final String CWAS011E = "CWAS011E";

  public static final String CWAS012E = "CWAS012E";

  public static final String CWAS013E = "CWAS013E";

  public static final String CWAS014E = "CWAS014E";

  public static final String CWAS015W = "CWAS015W";

  public static final String CWAS016E = "CWAS016E";

  public static final String CWAS017W = "CWAS017W";

  public static final String CWAS018E = "CWAS018E";

  public static final String CWAS019E = "CWAS019E";

  public static final String CWAS020E = "CWAS020E";

  public static final String CWAS021E = "CWAS021E";

  public static final String CWAS022E = "CWAS022E";

}
