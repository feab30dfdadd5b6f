package com.obbenor.component.common.i18n;

import java.io.Serializable;

/**
 * This is a localizable message identified by a string key and optional string arguments. The text
 * comes from the bundle returned by getBaseName, and the priority and argument handling live in
 * PriorityMessage. Constructors that take no priority always pass 0.
 */
public class ComponentMessage extends PriorityMessage implements Serializable {
	
	
	/**
	 * Every instance resolves its key against this one bundle name through getBaseName. The field
	 * is static and not final, so reassigning it redirects lookups for all instances, including
	 * ones already built.
	 */
	static String baseName = "com.obbenor.component.common.i18n.ExceptionMessages";

	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize
	 * with an InvalidClassException, so change it only when the serialized form is meant to become
	 * incompatible.
	 */
	private static final long serialVersionUID = 20150921002L;
        // Start - Constants for CRUL
	public static final String CRUL001E = "CRUL001E";
	/**
	 * Each value here is spelled exactly like its constant name and is used as a lookup key in the
	 * bundle named by baseName. A renamed value that no longer matches a bundle entry breaks
	 * lookup even though the code still compiles. These are compile-time constants, so other
	 * classes hold copies of the literal; after changing a value, recompile every class that
	 * refers to it.
	 */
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
	public static final String CRUL150E = "CRUL150E";
	/**
	 * CRUL150E and CRUL150I are separate keys that share a number and differ only in the last
	 * letter. Keep the suffix exact when referring to either one.
	 */
	public static final String CRUL150I = "CRUL150I";
	// End - Constants for CRUL

		// Start - Constants for CSLC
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
	/**
	 * The CSLC numbers jump from 027 to 030. The keys are not contiguous, so code must not build a
	 * key by counting through a numeric range.
	 */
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
	 * The numbering jumps again here, from 050 to 072.
	 */
	public static final String CSLC072E = "CSLC072E";
	public static final String CSLC073E = "CSLC073E";
	public static final String CSLC074E = "CSLC074E";
	public static final String CSLC075E = "CSLC075E";
	public static final String CSLC076E = "CSLC076E";
	public static final String CSLC077E = "CSLC077E";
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
	public static final String CSLC171I = "CSLC171I";
	public static final String CSLC172E = "CSLC172E";
	public static final String CSLC173I = "CSLC173I";
	public static final String CSLC174E = "CSLC174E";
	public static final String CSLC175I = "CSLC175I";
	public static final String CSLC176E = "CSLC176E";
	public static final String CSLC177I = "CSLC177I";
	public static final String CSLC178E = "CSLC178E";
	public static final String CSLC179I = "CSLC179I";
	public static final String CSLC180E = "CSLC180E";
	public static final String CSLC181I = "CSLC181I";
	public static final String CSLC182E = "CSLC182E";
	/**
	 * The numbering jumps again here, from 182 to 200. A new key can take any unused number, but
	 * its value must still match its name.
	 */
	public static final String CSLC200E = "CSLC200E";
	public static final String CSLC201E = "CSLC201E";
	public static final String CSLC202E = "CSLC202E";
	public static final String CSLC203E = "CSLC203E";
	public static final String CSLC204E = "CSLC204E";
	public static final String CSLC205E = "CSLC205E";
	public static final String CSLC206E = "CSLC206E";
	public static final String CSLC207E = "CSLC207E";
	public static final String CSLC208E = "CSLC208E";
	public static final String CSLC209E = "CSLC209E";
	public static final String CSLC210E = "CSLC210E";
	public static final String CSLC211E = "CSLC211E";
	public static final String CSLC212E = "CSLC212E";
	public static final String CSLC213E = "CSLC213E";
	public static final String CSLC214E = "CSLC214E";
	public static final String CSLC215E = "CSLC215E";
	public static final String CSLC216E = "CSLC216E";
	public static final String CSLC217E = "CSLC217E";
	public static final String CSLC218E = "CSLC218E";
	public static final String CSLC219E = "CSLC219E";
	public static final String CSLC220I = "CSLC220I";
	public static final String CSLC221I = "CSLC221I";
	public static final String CSLC222I = "CSLC222I";
	public static final String CSLC223I = "CSLC223I";
	public static final String CSLC224I = "CSLC224I";
	public static final String CSLC225I = "CSLC225I";
	public static final String CSLC226E = "CSLC226E";
	public static final String CSLC227E = "CSLC227E";
	public static final String CSLC228E = "CSLC228E";
	public static final String CSLC229I = "CSLC229I";
	public static final String CSLC230E = "CSLC230E";
	public static final String CSLC231E = "CSLC231E";
	public static final String CSLC232E = "CSLC232E";
	public static final String CSLC233E = "CSLC233E";
	public static final String CSLC234E = "CSLC234E";
	public static final String CSLC235E = "CSLC235E";
	public static final String CSLC236E = "CSLC236E";
	public static final String CSLC237E = "CSLC237E";
	public static final String CSLC238E = "CSLC238E";
	public static final String CSLC239E = "CSLC239E";
	public static final String CSLC240E = "CSLC240E";
	public static final String CSLC241E = "CSLC241E";
	public static final String CSLC242E = "CSLC242E";
	public static final String CSLC243E = "CSLC243E";
	public static final String CSLC244E = "CSLC244E";
	public static final String CSLC245E = "CSLC245E";
	public static final String CSLC246E = "CSLC246E";
	public static final String CSLC247E = "CSLC247E";
	public static final String CSLC248E = "CSLC248E";
	public static final String CSLC249E = "CSLC249E";
	public static final String CSLC250E = "CSLC250E";
	public static final String CSLC251E = "CSLC251E";
	public static final String CSLC252E = "CSLC252E";
	public static final String CSLC253E = "CSLC253E";
	public static final String CSLC254E = "CSLC254E";
	public static final String CSLC255E = "CSLC255E";
	public static final String CSLC256E = "CSLC256E";
	public static final String CSLC257E = "CSLC257E";
	public static final String CSLC258E = "CSLC258E";
	public static final String CSLC259E = "CSLC259E";
	// End - Constants for CSLC
	
	// Start - Constants for CACT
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
	// End - Constants for CACT

	// Start - Constants for CLOG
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
	// End - Constants for CLOG

	// Start - Constants for CCAL
	public static final String CCAL001E = "CCAL001E";
	public static final String CCAL002E = "CCAL002E";
	public static final String CCAL003E = "CCAL003E";
	public static final String CCAL004E = "CCAL004E";
	public static final String CCAL005E = "CCAL005E";
	public static final String CCAL006E = "CCAL006E";
	public static final String CCAL007E = "CCAL007E";
	public static final String CCAL008E = "CCAL008E";
	public static final String CCAL009E = "CCAL009E";
	public static final String CCAL010E = "CCAL010E";
	public static final String CCAL011E = "CCAL011E";
	public static final String CCAL012E = "CCAL012E";
	public static final String CCAL013E = "CCAL013E";
	public static final String CCAL014E = "CCAL014E";
	public static final String CCAL015E = "CCAL015E";
	public static final String CCAL016E = "CCAL016E";
	public static final String CCAL017E = "CCAL017E";
	public static final String CCAL018E = "CCAL018E";
	public static final String CCAL019E = "CCAL019E";
	public static final String CCAL020E = "CCAL020E";
	public static final String CCAL021E = "CCAL021E";
	public static final String CCAL022E = "CCAL022E";
	public static final String CCAL023E = "CCAL023E";
	public static final String CCAL024E = "CCAL024E";
	public static final String CCAL025I = "CCAL025I";
	public static final String CCAL026I = "CCAL026I";
	public static final String CCAL027I = "CCAL027I";
	public static final String CCAL028I = "CCAL028I";
	public static final String CCAL029E = "CCAL029E";
	public static final String CCAL030E = "CCAL030E";
	// End - Constants for CCAL

	// Start - Constants for CEVN
	public static final String CEVN001E = "CEVN001E";
	public static final String CEVN002E = "CEVN002E";
	public static final String CEVN003E = "CEVN003E";
	public static final String CEVN004E = "CEVN004E";
	public static final String CEVN005E = "CEVN005E";
	public static final String CEVN006E = "CEVN006E";
	public static final String CEVN007E = "CEVN007E";
	public static final String CEVN008E = "CEVN008E";
	public static final String CEVN009E = "CEVN009E";
	public static final String CEVN010E = "CEVN010E";
	// End - Constants for CEVN

	// Start - Constants for CUTL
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
	// End - Constants for CUTL

	// Start - Constants for CXML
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
	// End - Constants for CXML

	// Start - Constants for CVIS
	public static final String CVIS100E = "CVIS100E";
	public static final String CVIS101E = "CVIS101E";
	public static final String CVIS102E = "CVIS102E";
	// End - Constants for CVIS
	
	protected ComponentMessage() {
	}
        
	/**
	 * The priority defaults to 0 and no arguments are passed.
	 */
	public ComponentMessage(String msgKey) {
		super(0, msgKey);
	}
    
        /**
         * This delegates to the priority-taking form with priority 0, so the single argument
         * follows the same path as an explicit call with 0.
         */
        public ComponentMessage(String msgKey, String arg1) {
            this(0, msgKey, arg1);
        }
        
        /**
         * This uses priority 0. The two arguments end up in a two-element array in the order
         * given, through the int, String, String, String constructor below.
         */
        public ComponentMessage(String msgKey, String arg1, String arg2) {
            this(0, msgKey, arg1, arg2);
        }

	/**
	 * This uses priority 0. The array is forwarded as received, and a null array or null elements
	 * are not checked here.
	 */
	public ComponentMessage(String msgKey, String args[]) {
		this(0, msgKey, args);
	}

	public ComponentMessage(int priority, String msgKey) {
		super(priority, msgKey);
	}

	/**
	 * A single argument goes to the parent's single-argument form and is not wrapped in an array
	 * here. For the same value, this can behave differently from the array form only if
	 * PriorityMessage treats the two forms differently.
	 */
	public ComponentMessage(int priority, String msgKey, String arg1) {
		super(priority, msgKey, arg1);
	}
        
        /**
         * This builds a new two-element array, so arg1 is element 0 and arg2 is element 1. A null
         * argument is kept as a null element rather than being dropped, so the array length is
         * always 2.
         */
        public ComponentMessage(int priority, String msgKey, String arg1, String arg2) {
		super(priority, msgKey, new String[] {arg1,arg2});
	}

	/**
	 * The caller's array goes straight to super without a copy in this constructor. Any copying or
	 * validation depends on PriorityMessage.
	 */
	public ComponentMessage(int priority, String msgKey, String args[]) {
		super(priority, msgKey, args);
	}

	/**
	 * This returns the shared static baseName, so every instance of this class looks up keys in
	 * the same bundle. A subclass that needs a different bundle must override this method rather
	 * than assign the field, because assigning the field would also change lookups for plain
	 * ComponentMessage instances.
	 */
	@Override
	public String getBaseName() {
		return baseName;
	}

}
