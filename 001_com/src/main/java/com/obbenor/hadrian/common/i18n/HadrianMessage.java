/*
 * Supplies a catalogue of string message keys, grouped by a four-letter prefix, and a Message
 * subclass whose instances carry one of those keys plus optional string parameters. Callers pick a
 * constant such as AUTH000I and pass it, with any parameters, to one of the constructors. The
 * constructors hand both straight to the Message superclass without checking or changing them. The
 * only state the class adds is the static baseName, which getBaseName returns as the bundle name
 * for every instance alike. A main method builds one message from a fixed key and prints its text.
 */
package com.obbenor.hadrian.common.i18n;

import com.obbenor.component.common.i18n.Message;

/**
 * HadrianMessage is used to generate a hadrian specific message.
 * 
 */
public class HadrianMessage extends Message {

    /**
     * Static and package-private rather than final, so one value is shared by every HadrianMessage
     * and any class in this package can reassign it. A reassignment changes what getBaseName
     * reports for instances created both before and after it. The value is the bare bundle name,
     * with no locale or file suffix attached.
     */
    static String baseName = "Messages";

    /**
     * Each constant's value is spelled exactly like its field name, so ACPT001E passes the string
     * "ACPT001E" as the key. A new key should follow the same pattern so that the field name and
     * the key string stay identical. The ACPT numbers run from 001 to 041 with no gap, even where
     * the final letter changes at 015 and again at 020.
     */
    public static final String ACPT001E = "ACPT001E";
    public static final String ACPT002E = "ACPT002E";
    public static final String ACPT003E = "ACPT003E";
    public static final String ACPT004E = "ACPT004E";
    public static final String ACPT005E = "ACPT005E";
    public static final String ACPT006E = "ACPT006E";
    public static final String ACPT007E = "ACPT007E";
    public static final String ACPT008E = "ACPT008E";
    public static final String ACPT009E = "ACPT009E";
    public static final String ACPT010E = "ACPT010E";
    public static final String ACPT011E = "ACPT011E";
    public static final String ACPT012E = "ACPT012E";
    public static final String ACPT013E = "ACPT013E";
    public static final String ACPT014E = "ACPT014E";
    public static final String ACPT015I = "ACPT015I";
    public static final String ACPT016I = "ACPT016I";
    public static final String ACPT017I = "ACPT017I";
    public static final String ACPT018I = "ACPT018I";
    public static final String ACPT019I = "ACPT019I";
    public static final String ACPT020E = "ACPT020E";
    public static final String ACPT021E = "ACPT021E";
    public static final String ACPT022E = "ACPT022E";
    public static final String ACPT023E = "ACPT023E";
    public static final String ACPT024E = "ACPT024E";
    public static final String ACPT025E = "ACPT025E";
    public static final String ACPT026E = "ACPT026E";
    public static final String ACPT027E = "ACPT027E";
    public static final String ACPT028E = "ACPT028E";
    public static final String ACPT029E = "ACPT029E";
    public static final String ACPT030E = "ACPT030E";
    public static final String ACPT031E = "ACPT031E";
    public static final String ACPT032E = "ACPT032E";
    public static final String ACPT033E = "ACPT033E";
    public static final String ACPT034E = "ACPT034E";
    public static final String ACPT035E = "ACPT035E";
    public static final String ACPT036E = "ACPT036E";
    public static final String ACPT037E = "ACPT037E";
    public static final String ACPT038E = "ACPT038E";
    public static final String ACPT039E = "ACPT039E";
    public static final String ACPT040E = "ACPT040E";
    public static final String ACPT041E = "ACPT041E";

    // Authentication (AUTH)
    public static final String AUTH000I = "AUTH000I";
    public static final String AUTH001I = "AUTH001I";
    public static final String AUTH002E = "AUTH002E";
    public static final String AUTH003E = "AUTH003E";
    public static final String AUTH004E = "AUTH004E";
    public static final String AUTH005E = "AUTH005E";
    public static final String AUTH006E = "AUTH006E";
    public static final String AUTH007E = "AUTH007E";
    public static final String AUTH008E = "AUTH008E";
    public static final String AUTH009E = "AUTH009E";
    public static final String AUTH010I = "AUTH010I";
    public static final String AUTH011I = "AUTH011I";
    public static final String AUTH012I = "AUTH012I";
    public static final String AUTH013I = "AUTH013I";
    public static final String AUTH014I = "AUTH014I";
    public static final String AUTH015E = "AUTH015E";
    public static final String AUTH016E = "AUTH016E";
    public static final String AUTH017E = "AUTH017E";
    public static final String AUTH018E = "AUTH018E";
    public static final String AUTH019I = "AUTH019I";
    public static final String AUTH020I = "AUTH020I";
    public static final String AUTH021E = "AUTH021E";
    public static final String AUTH022E = "AUTH022E";
    public static final String AUTH023E = "AUTH023E";
    public static final String AUTH024E = "AUTH024E";
    public static final String AUTH025E = "AUTH025E";
    public static final String AUTH026E = "AUTH026E";
    public static final String AUTH027E = "AUTH027E";
    public static final String AUTH028E = "AUTH028E";
    public static final String AUTH029E = "AUTH029E";
    public static final String AUTH030E = "AUTH030E";
    public static final String AUTH031E = "AUTH031E";
    public static final String AUTH032E = "AUTH032E";
    public static final String AUTH033E = "AUTH033E";
    public static final String AUTH034E = "AUTH034E";
    public static final String AUTH035I = "AUTH035I";
    public static final String AUTH036E = "AUTH036E";
    public static final String AUTH037E = "AUTH037E";
    public static final String AUTH038E = "AUTH038E";
    public static final String AUTH039E = "AUTH039E";
    public static final String AUTH040E = "AUTH040E";
    public static final String AUTH041E = "AUTH041E";
    public static final String AUTH042E = "AUTH042E";
    public static final String AUTH043E = "AUTH043E";
    public static final String AUTH044E = "AUTH044E";
    public static final String AUTH045E = "AUTH045E";
    public static final String AUTH046E = "AUTH046E";
    public static final String AUTH047E = "AUTH047E";
    public static final String AUTH048E = "AUTH048E";
    public static final String AUTH049E = "AUTH049E";
    public static final String AUTH050E = "AUTH050E";
    public static final String AUTH051E = "AUTH051E";
    public static final String AUTH052E = "AUTH052E";
    public static final String AUTH053E = "AUTH053E";
    public static final String AUTH054E = "AUTH054E";
    public static final String AUTH055E = "AUTH055E";
    /**
     * The AUTH sequence jumps from 055 to 060, so no field exists for 056 to 059. Code that refers
     * to one of those names will not compile against this class until such a field is added.
     */
    public static final String AUTH060E = "AUTH060E";
    public static final String AUTH061E = "AUTH061E";
    public static final String AUTH062E = "AUTH062E";
    public static final String AUTH063E = "AUTH063E";
    public static final String AUTH064E = "AUTH064E";
    public static final String AUTH065E = "AUTH065E";
    public static final String AUTH066E = "AUTH066E";
    public static final String AUTH067E = "AUTH067E";
    public static final String AUTH068E = "AUTH068E";
    public static final String AUTH069I = "AUTH069I";
    /**
     * Shares the number 069 with AUTH069I and differs only in its last letter. Within a prefix,
     * the full eight-character string, not the digits, is what keeps two keys apart.
     */
    public static final String AUTH069W = "AUTH069W";
    public static final String AUTH070I = "AUTH070I";
    public static final String AUTH071E = "AUTH071E";
    public static final String AUTH072E = "AUTH072E";
    public static final String AUTH073I = "AUTH073I";
    public static final String AUTH074E = "AUTH074E";
    public static final String AUTH075E = "AUTH075E";
    public static final String AUTH076E = "AUTH076E";
    public static final String AUTH077E = "AUTH077E";
    public static final String AUTH078E = "AUTH078E";
    public static final String AUTH079E = "AUTH079E";
    public static final String AUTH080I = "AUTH080I";
    public static final String AUTH081E = "AUTH081E";
    public static final String AUTH082E = "AUTH082E";

    /**
     * AUTZ keys sit inside the AUTH block rather than in a group of their own. AUTZ080I and
     * AUTZ081E reuse numbers that AUTH080I and AUTH081E also use, which gives distinct keys
     * because the prefix differs.
     */
    public static final String AUTZ080I = "AUTZ080I";
    public static final String AUTZ081E = "AUTZ081E";

    /**
     * This run restarts at 100 and mixes final letters. AUTH100I and AUTH100D both exist, as do
     * AUTH200E and AUTH200D, so the declaration order here follows neither the number nor the
     * letter strictly.
     */
    public static final String AUTH100I = "AUTH100I";
    public static final String AUTH101I = "AUTH101I";
    public static final String AUTH200E = "AUTH200E";
    public static final String AUTH201E = "AUTH201E";
    public static final String AUTH202E = "AUTH202E";
    public static final String AUTH100D = "AUTH100D";
    public static final String AUTH200D = "AUTH200D";
    public static final String AUTH300D = "AUTH300D";
    public static final String AUTH301D = "AUTH301D";
    public static final String AUTH302D = "AUTH302D";
    public static final String AUTH303D = "AUTH303D";
    public static final String AUTH304D = "AUTH304D";
    public static final String AUTH305D = "AUTH305D";
    public static final String AUTH306D = "AUTH306D";
    public static final String AUTH307D = "AUTH307D";
    public static final String AUTH400D = "AUTH400D";
    public static final String AUTH401D = "AUTH401D";
    public static final String AUTH402D = "AUTH402D";
    public static final String AUTH403D = "AUTH403D";
    public static final String AUTH404D = "AUTH404D";
    /**
     * The second AUTZ key sits after the AUTH400-range keys, apart from the first two AUTZ keys
     * above. Finding every AUTZ constant therefore means checking both places.
     */
    public static final String AUTZ300D = "AUTZ300D";

    /**
     * For the numbers 000 to 052 and 060 to 064, the AUTT group uses the same numbers and final
     * letters as the AUTH group. Because the prefix is different, each AUTT value is still a
     * separate key from its AUTH counterpart. Unlike AUTH, AUTT stops at 052 before the jump and
     * at 064 after it.
     */
    public static final String AUTT000I = "AUTT000I";
    public static final String AUTT001I = "AUTT001I";
    public static final String AUTT002E = "AUTT002E";
    public static final String AUTT003E = "AUTT003E";
    public static final String AUTT004E = "AUTT004E";
    public static final String AUTT005E = "AUTT005E";
    public static final String AUTT006E = "AUTT006E";
    public static final String AUTT007E = "AUTT007E";
    public static final String AUTT008E = "AUTT008E";
    public static final String AUTT009E = "AUTT009E";
    public static final String AUTT010I = "AUTT010I";
    public static final String AUTT011I = "AUTT011I";
    public static final String AUTT012I = "AUTT012I";
    public static final String AUTT013I = "AUTT013I";
    public static final String AUTT014I = "AUTT014I";
    public static final String AUTT015E = "AUTT015E";
    public static final String AUTT016E = "AUTT016E";
    public static final String AUTT017E = "AUTT017E";
    public static final String AUTT018E = "AUTT018E";
    public static final String AUTT019I = "AUTT019I";
    public static final String AUTT020I = "AUTT020I";
    public static final String AUTT021E = "AUTT021E";
    public static final String AUTT022E = "AUTT022E";
    public static final String AUTT023E = "AUTT023E";
    public static final String AUTT024E = "AUTT024E";
    public static final String AUTT025E = "AUTT025E";
    public static final String AUTT026E = "AUTT026E";
    public static final String AUTT027E = "AUTT027E";
    public static final String AUTT028E = "AUTT028E";
    public static final String AUTT029E = "AUTT029E";
    public static final String AUTT030E = "AUTT030E";
    public static final String AUTT031E = "AUTT031E";
    public static final String AUTT032E = "AUTT032E";
    public static final String AUTT033E = "AUTT033E";
    public static final String AUTT034E = "AUTT034E";
    public static final String AUTT035I = "AUTT035I";
    public static final String AUTT036E = "AUTT036E";
    public static final String AUTT037E = "AUTT037E";
    public static final String AUTT038E = "AUTT038E";
    public static final String AUTT039E = "AUTT039E";
    public static final String AUTT040E = "AUTT040E";
    public static final String AUTT041E = "AUTT041E";
    public static final String AUTT042E = "AUTT042E";
    public static final String AUTT043E = "AUTT043E";
    public static final String AUTT044E = "AUTT044E";
    public static final String AUTT045E = "AUTT045E";
    public static final String AUTT046E = "AUTT046E";
    public static final String AUTT047E = "AUTT047E";
    public static final String AUTT048E = "AUTT048E";
    public static final String AUTT049E = "AUTT049E";
    public static final String AUTT050E = "AUTT050E";
    public static final String AUTT051E = "AUTT051E";
    public static final String AUTT052E = "AUTT052E";
    public static final String AUTT060E = "AUTT060E";
    public static final String AUTT061E = "AUTT061E";
    public static final String AUTT062E = "AUTT062E";
    public static final String AUTT063E = "AUTT063E";
    public static final String AUTT064E = "AUTT064E";

    // Search Aliases (SEAS)
    public static final String SEAS001E = "SEAS001E";
    /**
     * The SEAS group has only six keys, 001 to 006, and 002 is the only one that ends in I.
     */
    public static final String SEAS002I = "SEAS002I";
    public static final String SEAS003E = "SEAS003E";
    public static final String SEAS004E = "SEAS004E";
    public static final String SEAS005E = "SEAS005E";
    public static final String SEAS006E = "SEAS006E";

    // Certificates (CERT)
    public static final String CERT001I = "CERT001I";
    public static final String CERT002E = "CERT002E";
    public static final String CERT003E = "CERT003E";
    public static final String CERT004E = "CERT004E";
    public static final String CERT005E = "CERT005E";
    public static final String CERT006E = "CERT006E";
    public static final String CERT007E = "CERT007E";
    public static final String CERT008E = "CERT008E";
    public static final String CERT009E = "CERT009E";
    public static final String CERT010E = "CERT010E";
    public static final String CERT011E = "CERT011E";
    /**
     * Declaration order is not numeric here: CERT015E to CERT019E come before CERT011I to
     * CERT014I. CERT011E and CERT011I are distinct keys that share the number 011.
     */
    public static final String CERT015E = "CERT015E";
    public static final String CERT016E = "CERT016E";
    public static final String CERT017E = "CERT017E";
    public static final String CERT018E = "CERT018E";
    public static final String CERT019E = "CERT019E";
    public static final String CERT011I = "CERT011I";
    public static final String CERT012I = "CERT012I";
    public static final String CERT013I = "CERT013I";
    public static final String CERT014I = "CERT014I";
    public static final String CERT020I = "CERT020I";
    public static final String CERT023E = "CERT023E";
    public static final String CERT024E = "CERT024E";
    public static final String CERT025E = "CERT025E";
    public static final String CERT026E = "CERT026E";
    public static final String CERT029E = "CERT029E";
    public static final String CERT030E = "CERT030E";
    public static final String CERT031E = "CERT031E";
    public static final String CERT032E = "CERT032E";
    public static final String CERT033E = "CERT033E";
    public static final String CERT036E = "CERT036E";
    /**
     * From 050 to 061 the CERT numbers run without a gap, all ending in E.
     */
    public static final String CERT050E = "CERT050E";
    public static final String CERT051E = "CERT051E";
    public static final String CERT052E = "CERT052E";
    public static final String CERT053E = "CERT053E";
    public static final String CERT054E = "CERT054E";
    public static final String CERT055E = "CERT055E";
    public static final String CERT056E = "CERT056E";
    public static final String CERT057E = "CERT057E";
    public static final String CERT058E = "CERT058E";
    public static final String CERT059E = "CERT059E";
    public static final String CERT060E = "CERT060E";
    public static final String CERT061E = "CERT061E";
    public static final String CERT070I = "CERT070I";
    public static final String CERT071E = "CERT071E";
    public static final String CERT100I = "CERT100I";
    public static final String CERT101I = "CERT101I";
    public static final String CERT100D = "CERT100D";
    public static final String CERT200D = "CERT200D";
    public static final String CERT300D = "CERT300D";

    // System Properties (SYST)
    public static final String SYST001I = "SYST001I";
    /**
     * SYST numbering runs unbroken from 001 to 014, after which only some numbers appear. The
     * later run from 036 to 045 is unbroken again.
     */
    public static final String SYST002E = "SYST002E";
    public static final String SYST003E = "SYST003E";
    public static final String SYST004E = "SYST004E";
    public static final String SYST005E = "SYST005E";
    public static final String SYST006E = "SYST006E";
    public static final String SYST007E = "SYST007E";
    public static final String SYST008E = "SYST008E";
    public static final String SYST009E = "SYST009E";
    public static final String SYST010E = "SYST010E";
    public static final String SYST011I = "SYST011I";
    public static final String SYST012I = "SYST012I";
    public static final String SYST013I = "SYST013I";
    public static final String SYST014I = "SYST014I";
    /**
     * SYST019E and SYST020I are the only SYST numbers between 015 and 022. SYST also has no field
     * for 021, 022, 027, 028, 034 or 035.
     */
    public static final String SYST019E = "SYST019E";
    public static final String SYST020I = "SYST020I";
    public static final String SYST023E = "SYST023E";
    public static final String SYST024E = "SYST024E";
    public static final String SYST025E = "SYST025E";
    public static final String SYST026E = "SYST026E";
    public static final String SYST029E = "SYST029E";
    public static final String SYST030E = "SYST030E";
    public static final String SYST031E = "SYST031E";
    public static final String SYST032E = "SYST032E";
    public static final String SYST033E = "SYST033E";
    public static final String SYST036E = "SYST036E";
    public static final String SYST037I = "SYST037I";
    public static final String SYST038E = "SYST038E";
    public static final String SYST039E = "SYST039E";
    public static final String SYST040E = "SYST040E";
    public static final String SYST041E = "SYST041E";
    public static final String SYST042E = "SYST042E";
    public static final String SYST043E = "SYST043E";
    public static final String SYST044E = "SYST044E";
    public static final String SYST045E = "SYST045E";

    // Authentication Aliases (HAAS)
    public static final String HAAS001I = "HAAS001I";
    /**
     * HAAS covers 001 to 040 but has no field for 015 to 019, 021, 022, 027, 028, 034 or 035. A
     * reference to any of those numbers under this prefix will not compile.
     */
    public static final String HAAS002E = "HAAS002E";
    public static final String HAAS003E = "HAAS003E";
    public static final String HAAS004E = "HAAS004E";
    public static final String HAAS005E = "HAAS005E";
    public static final String HAAS006E = "HAAS006E";
    public static final String HAAS007E = "HAAS007E";
    public static final String HAAS008E = "HAAS008E";
    public static final String HAAS009E = "HAAS009E";
    public static final String HAAS010E = "HAAS010E";
    public static final String HAAS011I = "HAAS011I";
    public static final String HAAS012I = "HAAS012I";
    public static final String HAAS013I = "HAAS013I";
    public static final String HAAS014I = "HAAS014I";
    public static final String HAAS020I = "HAAS020I";
    public static final String HAAS023E = "HAAS023E";
    public static final String HAAS024E = "HAAS024E";
    public static final String HAAS025E = "HAAS025E";
    public static final String HAAS026E = "HAAS026E";
    public static final String HAAS029E = "HAAS029E";
    public static final String HAAS030E = "HAAS030E";
    public static final String HAAS031E = "HAAS031E";
    public static final String HAAS032E = "HAAS032E";
    public static final String HAAS033E = "HAAS033E";
    public static final String HAAS036E = "HAAS036E";
    public static final String HAAS037E = "HAAS037E";
    public static final String HAAS038E = "HAAS038E";
    public static final String HAAS039E = "HAAS039E";
    public static final String HAAS040E = "HAAS040E";

    // CRUD services messages (CRUD)
    public static final String CRUD011I = "CRUD011I";
    /**
     * The CRUD group starts at 011 rather than 001 and holds eleven keys, so CRUD011I is the
     * lowest CRUD constant. Unlike SYST and HAAS, it includes 027, as CRUD027E.
     */
    public static final String CRUD012I = "CRUD012I";
    public static final String CRUD013I = "CRUD013I";
    public static final String CRUD014I = "CRUD014I";
    public static final String CRUD020I = "CRUD020I";
    public static final String CRUD023E = "CRUD023E";
    public static final String CRUD024E = "CRUD024E";
    public static final String CRUD025E = "CRUD025E";
    public static final String CRUD027E = "CRUD027E";
    public static final String CRUD030E = "CRUD030E";
    public static final String CRUD033E = "CRUD033E";

    /**
     * Default constructor
     */
    public HadrianMessage() {
    }

    /**
     * Constructor for HadrianMessage.
     * 
     * @param String
     *                key
     */
    public HadrianMessage(String key) {
        // Passes the key through unchanged. No check is made here that the key is one of the
        // constants above, so any string is accepted, and resolving it is left to Message.
        super(key);
    }

    /**
     * Constructor that creates an instance of this class using a key
     * value and one parameter
     *
     * @param String key
     * @param String param1
     */
    public HadrianMessage(String key, String param1) {
        // Single-parameter form for messages with one substitution value. The key and param1 go to
        // Message exactly as given, in that order, with no null check.
        super(key, param1);
    }

    /**
     * HadrianMessage constructor for parameterized messages. 
     * This constructor takes String parameters.
     *
     * @param String key
     * @param String[] params
     */
    public HadrianMessage(String key, String[] params) {
        // Array form for several parameters. For example, new HadrianMessage(CERT002E, new
        // String[] {a, b}) forwards the key and the same two-element array in one call to
        // super(key, params). The class itself does nothing with the array.
        super(key, params);
    }

    /**
     * getBaseName - Returns the bundle name for the message file associated with this
     * class.  Just returns "Messages".
     *
     * @return String
     */
    public String getBaseName() {
        // Reads the static field, not a per-instance value, so every HadrianMessage answers
        // "Messages" unless baseName has been reassigned within the package.
        return baseName;
    }

    /**
     * Entry point for a manual run from the command line. It ignores its arguments, builds one
     * message for a fixed key, and writes the resulting text to standard output.
     */
    public static void main(String[] args) {
        // Declared as the superclass type, so the next line calls getMessage through Message. The
        // key is AUTH000I, the first key of the AUTH group, and no parameters are supplied.
        Message message = new HadrianMessage(AUTH000I);
        // Prints whatever getMessage returns for this instance. The method is inherited from
        // Message, and the class adds only the base name through getBaseName.
        System.out.println(message.getMessage());
    }
}
