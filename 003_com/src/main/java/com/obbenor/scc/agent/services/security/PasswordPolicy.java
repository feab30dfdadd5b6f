/*
 * Loads a password policy either from an XML file or from stored properties, and uses it to
 * validate passwords. There are two startup paths. initialize stores the XML file's content as a
 * database file record and builds the policy from that record's XML. initializeNewPolicy copies
 * the XML settings into individual properties, leaves a placeholder record as a marker, and builds
 * the policy from the properties. The policy field is replaced as a whole by each init method, and
 * validatePassword delegates to it, so one of those methods must run before validation.
 */
package com.obbenor.scc.agent.services.security;

import com.ibm.cc.model.Files;
import com.ibm.saas.core.exception.ValidationException;
import com.ibm.saas.core.xml.Element;
import com.ibm.saas.core.xml.InvalidXMLException;
import com.ibm.saas.core.xml.XMLDocument;
import com.ibm.tenx.app.admin.user.EnhancedPasswordPolicy;
import com.ibm.tenx.app.admin.user.PasswordManagementStrategy;
import com.ibm.tenx.app.admin.user.PropertyDefinition;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.PropertyTableAdapter;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PasswordPolicy
{

	
	/**
	 * Static, so one logger in the "AccessControl" category serves every instance.
	 */
	private static Logger passwordPolicyLog = Logger.Factory.getLogger("AccessControl");

	/**
	 * Base directory. The policy file is expected at configDir/security/passwordPolicy.xml, and
	 * configDir/security is also the path key of the database file record.
	 */
	private String configDir = null;

	/**
	 * Active policy used by validatePassword and toString. It is null until initialize,
	 * initializeNewPolicy or initPolicy has run, and each of these replaces it as a whole.
	 */
	private com.ibm.tenx.app.admin.user.PasswordPolicy policy;
	
	public final static String PASSWORD_POLICY_FILE_NAME = "passwordPolicy.xml";
	
	public final static String PASSWORD_POLICY_OLD_FILE_NAME = "passwordPolicy.xml.old";
	
	/**
	 * Element names the XML is read with. The root holds matchingPatterns (with minLength,
	 * maxLength, required and patterns) and nonMatchingPatterns (with patterns), and each patterns
	 * element holds pattern elements.
	 */
	public final static String PASSWORD_POLICY = "passwordPolicy";
	public final static String MATCHING_PATTERNS = "matchingPatterns";
	public final static String NON_MATCHING_PATTERNS = "nonMatchingPatterns";
	public final static String PASSWORD_MIN_LENGTH = "minLength";
	public final static String PASSWORD_MAX_LENGTH = "maxLength";
	public final static String REQUIRED_MATCHES = "required";
	public final static String PATTERNS = "patterns";
	public final static String PATTERN = "pattern";

	public PasswordPolicy(String configDir)
	{

		this.configDir = configDir;
	}
	
	/**
	 * readFile builds this same path on its own, so a change to the file location must be made in
	 * both places.
	 */
	private File getConfigFile() {
		File policyFile = new File(this.configDir + File.separator + "security" + File.separator
				+ PASSWORD_POLICY_FILE_NAME);
		return policyFile;

	}

	/**
	 * On first sight of the disk file, stores its content in the database. In every case the
	 * policy is then built from the database record, not from the file directly.
	 */
	void initialize() throws SCCException
	{
		File configFile = getConfigFile();
        boolean fileAddedToDB =  false;
        
		if (configFile.exists()){			
			Files file = FilesTableAdapter.getInstance().findByPathAndName(this.configDir
					+ File.separator + "security",
					PasswordPolicy.PASSWORD_POLICY_FILE_NAME);
						
			// The file is read even when a database record already exists, so a blank or
			// unreadable file throws SCCException here and aborts initialization before any policy
			// is set.
			String passowrdPolicyXml = this.readFile();
			CCFile ccFile = new CCFileImpl(this.configDir
					+ File.separator + "security",
					PASSWORD_POLICY_FILE_NAME, passowrdPolicyXml);
			if (file == null) {
				try {					
					FilesTableAdapter.getInstance().create(ccFile);
					fileAddedToDB =  true;
				} catch (SCCException e) {
					passwordPolicyLog.error("Cannot store " + PASSWORD_POLICY_FILE_NAME + " in DB: " + e.getMessage(), e);
				}
			}
			// The flag is true only when create returned normally. If create throws, the file is
			// kept on disk.
			if (fileAddedToDB) {
				Collection<File> imported = new ArrayList<File>();
				imported.add(configFile);
				AbstractEntityTableAdapter.moveToImported(imported);
	        } else if (file != null) {
	        	passwordPolicyLog.info("Password policy file already exists in DB and so removing from file system...");
	        	/*
	        	 * If file exists in Db then will just remove from file system so
	        	 * that next time on it will use it from DB.
	        	 */
	        	try {
					configFile.delete();
				} catch (Throwable e) {
					passwordPolicyLog.info("Password policy file already exists in DB but could not remove from file system...", e);
				}
	        }
		}
		
		// Looked up again so that a record created just above is seen. With no record (no file
		// ever stored, or create failed), the XML stays null and initPolicy falls back to
		// defaults.
		Files file = FilesTableAdapter.getInstance().findByPathAndName(this.configDir
				+ File.separator + "security",
				PasswordPolicy.PASSWORD_POLICY_FILE_NAME);
		String passwordPolicyXml = null;
		if(file != null)
			passwordPolicyXml =	file.getContent();
			
		this.initPolicy(passwordPolicyXml);

	}

	/**
	 * Starts from the default policy and overrides only the values present in the XML, so absent
	 * elements keep their defaults. this.policy is assigned only at the end, so any exception
	 * discards every partial setting and installs a fresh default. Example: minLength 8 together
	 * with maxLength "abc" makes parseInt throw, and the result is the default policy, not one
	 * with minimum length 8.
	 */
	public void initPolicy(String passwordPolicyXml)
	{
		if (passwordPolicyXml == null) {
			this.policy = this.createDefaultPolicy();
			return;
		}
		
		try
		{
			EnhancedPasswordPolicy policy = createDefaultPolicy();

			XMLDocument xml = new XMLDocument(passwordPolicyXml);

			Element root = xml.getRoot();

			Element matchingPatterns = root.getChild(PasswordPolicy.MATCHING_PATTERNS);
			if (matchingPatterns.hasChild(PasswordPolicy.PASSWORD_MIN_LENGTH))
			{
				Element minLength = matchingPatterns.getChild(PasswordPolicy.PASSWORD_MIN_LENGTH);
				if (minLength.getText() != null)
					policy.setMinLength(Integer.parseInt(minLength.getText()));
			}
			if (matchingPatterns.hasChild(PasswordPolicy.PASSWORD_MAX_LENGTH))
			{
				Element maxLength = matchingPatterns.getChild(PasswordPolicy.PASSWORD_MAX_LENGTH);
				if (maxLength.getText() != null)
					policy.setMaxLength(Integer.parseInt(maxLength.getText()));
			}
			if (matchingPatterns.hasChild(PasswordPolicy.REQUIRED_MATCHES))
			{
				Element required = matchingPatterns.getChild(PasswordPolicy.REQUIRED_MATCHES);
				if (required.getText() != null)
					policy.setRequiredMatches(Integer.parseInt(required.getText()));
			}
			if (matchingPatterns.hasChild(PasswordPolicy.PATTERNS))
			{
				Element patterns = matchingPatterns.getChild(PasswordPolicy.PATTERNS);
				// The policy receives the patterns as a rebuilt XML string holding only the
				// pattern children, not as the original element.
				Element copy = copyPatterns(patterns);
				policy.setMatchingPatterns(copy.toXML());
			}

			Element nonMatchingPatterns = root.getChild(PasswordPolicy.NON_MATCHING_PATTERNS);
			if (nonMatchingPatterns.hasChild(PasswordPolicy.PATTERNS))
			{
				Element patterns = nonMatchingPatterns.getChild(PasswordPolicy.PATTERNS);
				Element copy = copyPatterns(patterns);
				policy.setNonMatchingPatterns(copy.toXML());
			}

			this.policy = policy;
		} catch (Exception e)
		{
			passwordPolicyLog.error("Cannot read " + PASSWORD_POLICY_FILE_NAME + ": " + e.getMessage(), e);
			this.policy = this.createDefaultPolicy();

		}
	}
	
	/**
	 * Every numeric limit is set to 0 and every flag to false. This same baseline serves for a
	 * missing XML, for a parse failure, and as the starting point of a parsed policy.
	 */
	private EnhancedPasswordPolicy createDefaultPolicy() {
		EnhancedPasswordPolicy policy = new EnhancedPasswordPolicy();
		policy.setMinLowerCase(0);
		policy.setMinUpperCase(0);					
		policy.setMinNumeric(0);
		policy.setMinSpecial(0);
		policy.setMinLength(0);
		policy.setMaxLength(0);
		policy.setMinNonAlphabetic(0);
		policy.setMinAlphabetic(0);
		policy.setMinIterationsBeforeReuseAllowed(0);
		policy.setMayIncludeUsername(false);
		policy.setRequiredMatches(0);
		policy.setExpireDays(0);
		policy.setExpireTempDays(0);
		policy.setMaxTries(0);
		policy.setShowPolicy(false);
		policy.setShowForgetLink(false);
		return policy;
	}
	
	/**
	 * Settings are copied into properties only when no database record exists yet. The placeholder
	 * record created then marks the migration as done, so later runs skip the copy. Whenever the
	 * file exists it is passed to moveToImported, even if creating the record failed, but a blank
	 * or unreadable file throws from readFile before that. Defaults are written before the policy
	 * is loaded, so properties the XML lacked are filled in first.
	 */
	void initializeNewPolicy() throws SCCException {
		File configFile = getConfigFile();
		if (configFile.exists()) {			
			Files file = FilesTableAdapter.getInstance().findByPathAndName(this.configDir
					+ File.separator + "security",
					PasswordPolicy.PASSWORD_POLICY_FILE_NAME);
						
			if(file == null){
				String passowrdPolicyXml = this.readFile();
				
				this.loadXMLToProperty(passowrdPolicyXml);
				
				try {
					CCFile ccFile = new CCFileImpl(this.configDir
							+ File.separator + "security",
							PASSWORD_POLICY_FILE_NAME,
							"Settings have been migrated. See X_PROPERTY for password policy settings.");
					FilesTableAdapter.getInstance().create(ccFile);
				} catch (SCCException e) {

				}
			}
					
			Collection<File> imported = new ArrayList<File>();
			imported.add(configFile);
			AbstractEntityTableAdapter.moveToImported(imported);
		}
		
		this.initPolicyDefaults();
		this.initPolicyFromProperty();
	}
	
	/**
	 * Writes a value only for properties not yet present, so existing settings, including ones
	 * just migrated from XML, are never overwritten. The twelve numeric settings in the array
	 * default to 0. The others get the fixed values below, for example maximum length 128 when the
	 * XML gave none.
	 */
	private void initPolicyDefaults(){
		PropertyTableAdapter adapter = PropertyTableAdapter.getInstance();
		PropertyDefinition<?>[] passMinProps = new PropertyDefinition<?>[] {
			PropertyDefinition.PASSWORD_MIN_LENGTH, 
			PropertyDefinition.PASSWORD_MIN_ITERATION, 
			PropertyDefinition.PASSWORD_MIN_LOWERCASE, 
			PropertyDefinition.PASSWORD_MIN_UPPERCASE,
			PropertyDefinition.PASSWORD_MIN_NUMERIC, 
			PropertyDefinition.PASSWORD_MIN_SPECIAL, 
			PropertyDefinition.PASSWORD_MIN_ALPHABETIC,
			PropertyDefinition.PASSWORD_MIN_NON_ALPHABETIC, 
			PropertyDefinition.PASSWORD_EXPIRE_DAYS,
			PropertyDefinition.PASSWORD_TEMP_EXPIRE_DAYS, 
			PropertyDefinition.PASSWORD_MAX_TRIES,
			PropertyDefinition.PASSWORD_PATTERN_MATCH_REQUIRED
		};
		
		for(PropertyDefinition<?> prop : passMinProps){
			if(!adapter.hasProperty(prop.getName())){
				adapter.setProperty(prop.getName(), 0);
			}
		}
		
		if(!adapter.hasProperty(PropertyDefinition.PASSWORD_MANAGEMENT_STRATEGY.getName())){
			adapter.setProperty(PropertyDefinition.PASSWORD_MANAGEMENT_STRATEGY.getName(), PasswordManagementStrategy.ADMIN_PROVIDED.name());
		}
		
		if(!adapter.hasProperty(PropertyDefinition.PASSWORD_INCLUDE_USERNAME.getName())){
			adapter.setProperty(PropertyDefinition.PASSWORD_INCLUDE_USERNAME.getName(), true);
		}
		
		if(!adapter.hasProperty(PropertyDefinition.PASSWORD_SHOW_POLICY.getName())){
			adapter.setProperty(PropertyDefinition.PASSWORD_SHOW_POLICY.getName(), false);
		}
		
		if(!adapter.hasProperty(PropertyDefinition.PASSWORD_SHOW_FORGET_LINK.getName())){
			adapter.setProperty(PropertyDefinition.PASSWORD_SHOW_FORGET_LINK.getName(), false);
		}
		
		if(!adapter.hasProperty(PropertyDefinition.PASSWORD_MAX_LENGTH.getName())){
			adapter.setProperty(PropertyDefinition.PASSWORD_MAX_LENGTH.getName(), 128);
		}
		
	}
	
	public void validatePassword(String password) throws AclException {
		this.validatePassword(password, null);
	}
	
	/**
	 * Passes userId to the loaded policy; the one-argument overload passes null. A
	 * ValidationException is rethrown as AclException with the same message, so callers see only
	 * AclException.
	 */
	public void validatePassword(String password, String userId) throws AclException
	{
		try {
			this.policy.validate(password, userId, null);
		} catch (ValidationException e) {
			throw new AclException(e.getMessage());
		}		
	}
	
	/**
	 * Replaces the policy as a whole with the one PropertyTableAdapter builds from stored
	 * properties. Nothing read by initPolicy is merged in.
	 */
	void initPolicyFromProperty() {
		this.policy = PropertyTableAdapter.getInstance().loadPasswordPolicy(); 
	}
	
	/**
	 * Stores the XML values in properties as their raw text, with no numeric check, unlike
	 * initPolicy, which parses integers. Missing sections are skipped through the null checks.
	 * Only InvalidXMLException is caught here; other exceptions reach the caller.
	 */
	void loadXMLToProperty(String passowrdPolicyXml){
		try {

			XMLDocument xml = new XMLDocument(passowrdPolicyXml);

			Element root = xml.getRoot();
			
			Element matchingPatterns = root
					.getChild(PasswordPolicy.MATCHING_PATTERNS);
			if (matchingPatterns != null && matchingPatterns
					.hasChild(PasswordPolicy.PASSWORD_MIN_LENGTH)) {
				Element minLength = matchingPatterns
						.getChild(PasswordPolicy.PASSWORD_MIN_LENGTH);
				PropertyTableAdapter.getInstance().setProperty(
						PropertyDefinition.PASSWORD_MIN_LENGTH.getName(),
						minLength.getText());
			}
			if (matchingPatterns != null && matchingPatterns
					.hasChild(PasswordPolicy.PASSWORD_MAX_LENGTH)) {
				Element maxLength = matchingPatterns
						.getChild(PasswordPolicy.PASSWORD_MAX_LENGTH);
				PropertyTableAdapter.getInstance().setProperty(
						PropertyDefinition.PASSWORD_MAX_LENGTH.getName(),
						maxLength.getText());
			}
			if (matchingPatterns != null && matchingPatterns
					.hasChild(PasswordPolicy.REQUIRED_MATCHES)) {
				Element required = matchingPatterns
						.getChild(PasswordPolicy.REQUIRED_MATCHES);
				PropertyTableAdapter.getInstance().setProperty(
						PropertyDefinition.PASSWORD_PATTERN_MATCH_REQUIRED
								.getName(), required.getText());
			}
			if (matchingPatterns != null && matchingPatterns.hasChild(PasswordPolicy.PATTERNS)) {
				Element patterns = matchingPatterns
						.getChild(PasswordPolicy.PATTERNS);
				Element copy = copyPatterns(patterns);
				// Rebuilt pattern XML longer than 4000 characters is logged and not stored. The
				// remaining settings are still migrated.
				if (copy.toXML().length() <= 4000) {
					PropertyTableAdapter.getInstance().setProperty(
							PropertyDefinition.PASSWORD_PATTERN_MATCH.getName(),
							copy.toXML());
				} else {
					passwordPolicyLog.error("passwordPolicy.xml matchingPatterns Length is too long, it cannot be ported to database, the patterns XML length is limit to 4000");
				}
			}

			Element nonMatchingPatterns = root
					.getChild(PasswordPolicy.NON_MATCHING_PATTERNS);
			if (nonMatchingPatterns != null && nonMatchingPatterns.hasChild(PasswordPolicy.PATTERNS)) {
				Element patterns = nonMatchingPatterns
						.getChild(PasswordPolicy.PATTERNS);
				Element copy = copyPatterns(patterns);
				if (copy.toXML().length() <= 4000) {
					PropertyTableAdapter.getInstance().setProperty(
							PropertyDefinition.PASSWORD_PATTERN_NON_MATCH
									.getName(), copy.toXML());
				} else {
					passwordPolicyLog.error("passwordPolicy.xml nonMatchingPatterns Length is too long, it cannot be ported to database, the patterns XML length is limit to 4000");
				}
			}
		} catch (InvalidXMLException e) {
			passwordPolicyLog.error("Cannot read " + PASSWORD_POLICY_FILE_NAME + ": " + e.getMessage(), e);
		}
	}
	
	/**
	 * Builds a new patterns element holding only the text of pattern children; any other child is
	 * dropped. Example: patterns holding pattern "[0-9]" and a note element yields a patterns
	 * element with the single pattern "[0-9]".
	 */
	private Element copyPatterns(Element patterns)
	{
		Element patternXML = new Element("patterns");
		List<Element> children = patterns.getChildren();
		for (Element elt : children) {
			if (PasswordPolicy.PATTERN.equals(elt.getName())) {
				String tempPattern = elt.getText();
				Element patternElt = patternXML.addChild(PasswordPolicy.PATTERN);
				patternElt.setText(tempPattern);
			}
		}
		return patternXML;

	}
	
	/**
	 * Reads the whole policy file. An IOException becomes SCCException CUSR027E, and content that
	 * is empty or only whitespace raises SCCException CUSR026E, so callers never receive blank
	 * XML.
	 */
	private String readFile () throws SCCException {
		File policyFile = new File(this.configDir + File.separator + "security" + File.separator + PasswordPolicy.PASSWORD_POLICY_FILE_NAME);
		StringBuffer sbufData = new StringBuffer();		
		
		try 
		{
			sbufData = FileUtil.readFile(policyFile);
		}
		catch (IOException ex) 
		{
			throw new SCCException(new EngineMessage("CUSR027E"),ex);
		}
		
		if(null != sbufData.toString() && !sbufData.toString().trim().equals(""))
		{
			return sbufData.toString();
		}
		else
		{
			throw new SCCException(new EngineMessage("CUSR026E"));
		}
		
	}

	/**
	 * Begins with a line separator, then the rules text of the active policy, so a policy must
	 * already be loaded.
	 */
	@Override
	public String toString()
	{
		StringBuffer temp = new StringBuffer();
		temp.append(Constants.LINE_SEP);
		temp.append(policy.getPasswordRules() + Constants.LINE_SEP);

		return temp.toString();
	}
	

}
