/*
 * Seeds and refreshes the database's server message catalogue from files at startup. It loads
 * message categories first, then per-user alert category limits, then the message definitions,
 * either from one exported file under the config root or from a fixed set of bundled resource
 * files. run drives the sequence; each loader parses its own line format and sends every message
 * row to addMessageToDB, which resolves category and node type, writes or updates the
 * ServerMessage and its English Text, and records the id in a static per-node-type cache.
 * retrieveMsgIDsFromDB fills that cache before the loaders process rows, and addMessage consults
 * it so ids reported at runtime are inserted only when unknown. Categories must exist before
 * messages load, because a row whose category key has no match is logged and dropped.
 */
package com.obbenor.scc.agent.services.node;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.AlertCategoryLimit;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerMessage;
import com.ibm.cc.model.ServerMessageCategory;
import com.ibm.cc.model.Text;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.PersistenceException;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.serverMessage.ServerMessageDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Loads up the Server Messages to DB Any server that has Messages triggers
 * events will find a Map here - valid Message IDs for that server
 * 
 */
public class ServerMessagesUtil extends Thread {
	/**
	 * Unlike the other paths this has no ../ prefix; loadMessages tries it first as a classpath
	 * resource and falls back to the file system only if that fails.
	 */
	private static final String SCC_MESSAGES_FILE = "com/obbenor/scc/common/i18n/ExceptionMessages.properties";
	/**
	 * Relative paths resolve against the process working directory, as java.io.File does; a
	 * missing file is logged and skipped by its loader rather than failing run.
	 */
	private static final String CONF_RESOURCES_CD_MESSAGES_WITH_CATEGORIES_TSV = "../conf/resources/CDMessagesWithCategories.tsv";
	private static final String SFG_MESSAGES_FILE = "../conf/resources/FgMessages.properties";
	private static final String CXWIN_MESSAGES_FILE = "../conf/resources/CXWinMessagesWithCategories.tsv";
	private static final String CXUNIX_MESSAGES_FILE = "../conf/resources/CXUnixMessagesWithCategories.tsv";
	private static final String MQMFT_MESSAGES_FILE = "../conf/resources/MQMFTMessages.properties";
	private static final String QUICKFILE_MESSAGES_FILE = "../conf/resources/QuickFileMessages.tsv";
	private static final String SSP_AUDIT_MESSAGES_FILE = "../conf/resources/SSPAuditMessageCodes.properties";
	private static final String SSP_LOG_MESSAGES_FILE = "../conf/resources/SSPLogMessageCodes.properties";
	private static final String GM_MESSAGES_FILE = "../conf/resources/GMMessages.properties";
	private static final String INITIAL_CATEGORIES_FILE = "../conf/resources/MessageCategories.tsv";
	private static final String SPECIAL_MESSAGES_FILE = "../conf/resources/SpecialMessagesWithCategories.tsv";
	/**
	 * Static monitor for addMessageToDB, so the read-compare-write of one message is serialized
	 * across all instances, not only within one.
	 */
	private static Object lock = new Object();

	private Logger logger = Logger.Factory.getLogger(ServerMessagesUtil.class);

	/**
	 * Key pieces shared by the loaders; EN is the only locale this class writes to Text.
	 */
	String NAME = ".name";
	String EN = "en";
	String DESC = ".description";
	String MSG = ".msg";
	/**
	 * A full category key, not a bare name: addMessageToDB matches it against
	 * ServerMessageCategory.CATEGORY_KEY, so it resolves only once a MISCELLANEOUS category row
	 * exists.
	 */
	private static String MISCELLENEOUS = "category.MISCELLANEOUS.name";

	/**
	 * Maps a node type id to a map holding each known message id as both key and value, used as a
	 * set. Because it is static, it is shared by every instance, by the loader thread and by
	 * addMessage callers.
	 */
	private static HashMap<Integer, Map> serverTypeMsgIds = new HashMap<>();
	/**
	 * Per instance while the cache is static, so each new instance reloads and replaces every node
	 * type's map on its first load call.
	 */
	boolean _svrMsgIdsRetrievedFromDB = false;

	/**
	 * Reads category~description lines and, for each category not already present, commits a name
	 * Text, a description Text and a VALID ServerMessageCategory. With initialLoad set, any
	 * existing category aborts the whole file so customized categories are left alone; with
	 * hasHeaderLine set, the first line is discarded.
	 */
	public void loadMessageCategories(boolean hasHeaderLine, boolean initialLoad, String categoriesFile) {

		final String CAT = "category.";
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;

		File catsFile = new File(categoriesFile);

		if (!catsFile.exists()) {
			try {
				logger.warn("Message Categories file " + catsFile.getCanonicalPath() + " does not exist.");
			} catch (IOException e) {
				logger.warn("Message Categories file " + catsFile + " does not exist.", e);
			}
			return;
		}
		// Paired with tearDown in the finally below; the missing-file return above happens before
		// this, so it needs no teardown.
		Tenx.setUp();
		try {
			// Read once before the loop and never updated, so contains below only reflects rows
			// present when the load started.
			List<String> existingCategoryKeys = ServerMessageCategory.select(ServerMessageCategory.CATEGORY_KEY).execute();
			
			if (initialLoad && existingCategoryKeys.size() > 0) {
				logger.info("One or more categories already exist(and customized) and not loading the default message categories again." );
				return;
			}
		
			try {
				inputStream = new FileInputStream(catsFile);
			} catch (FileNotFoundException e1) {
				logger.error("Error while loading message categories to database", e1);
				return;
			}
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			String line = null;
			if (hasHeaderLine)
				line = reader.readLine();
			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;
			
				
				// Lines without exactly two parts are ignored silently. Example: Security~Access
				// issues gives catKey category.SECURITY.name with text Security and catDescKey
				// category.SECURITY.description with text Access issues.
				String[] msgParts = line.split("~");
				if (msgParts.length == 2) {
					String msgCat = msgParts[0];
					String msgCatDesc = msgParts[1];

					String catKey = CAT + msgCat.toUpperCase() + NAME;
					String catDescKey = CAT + msgCat.toUpperCase() + DESC;
					boolean exists = existingCategoryKeys.contains(catKey);
		
					if (!exists) {
						// Each of the three commits has its own catch, so a failing Text still
						// lets the category row be written and the loop continue.
						try {
							Text txt = Text.newInstance();
							txt.setTextKey(catKey);	
							txt.setLocale(EN);
							txt.setTranslatedText(msgCat);
							txt.commit();
						} catch (PersistenceException e) {
							logger.warn(e);
						}

						try {
							Text txt = Text.newInstance();
							txt.setTextKey(catDescKey);
							txt.setLocale(EN);
							txt.setTranslatedText(msgCatDesc);
							txt.commit();
						} catch (PersistenceException e) {
							logger.warn(e);
						}

						try {
							ServerMessageCategory svrMsgCat = ServerMessageCategory.newInstance();
							svrMsgCat.setCategoryKey(catKey);
							svrMsgCat.setCategoryDescKey(catDescKey);
							svrMsgCat.setStatus(com.ibm.cc.model.generated.ServerMessageCategory.Status.VALID.getCode());
							svrMsgCat.commit();
						} catch (PersistenceException e) {
							logger.warn(e);
						}
					}

				}

			}

		} catch (Exception e) {
			// Any other failure, such as a read error, ends the load here; rows already committed
			// stay.
			logger.error("Error while loading Message categories to database.", e);
		} finally {
			// Runs whether the load finished, returned early or failed, so the session is always
			// ended and every opened stream is closed.
			Tenx.tearDown();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}
		}
	}

	/**
	 * store/retrive the message ids - presently everything is cached
	 * 
	 * WARNING: this object is not thread safe !!! @serverTypeMsgIds.  Will be a problem if serverMessage files
	 * are parsed in parallel.  To make sure otherwise the entire retrieval of message ids / map and 
	 * message load must be synchronized.
	 */
	private void retrieveMsgIDsFromDB() {
		// The flag is set only after every node type was read, so an exception leaves it false and
		// the next loader call retries the whole load.
		if (_svrMsgIdsRetrievedFromDB)
			return; // ONLY ONCE - STATE DEPENDENCY !!!!!
		Tenx.setUp();
		try {
			List<NodeType> serverTypes = NodeType.select().execute();
			for (NodeType aNodeType : serverTypes) {
				// One query per node type; its result replaces any map already cached for that
				// type, including ids added earlier by addMessgeIdToCache.
				List<String> messageIds = ServerMessage.select().where(ServerMessage.SERVER_TYPE.isEqualTo(aNodeType)).execute(ServerMessage.MSG_ID);
				HashMap msgIdsMap = new HashMap<String, String>();
				if (messageIds != null && messageIds.size() > 0) {
					for (String msgId : messageIds) {
						msgIdsMap.put(msgId, msgId);
					}
				}
				int nodeType = aNodeType.getId();
				serverTypeMsgIds.put(nodeType, msgIdsMap);
			}
			_svrMsgIdsRetrievedFromDB = true;
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns false when the type has no map or an empty one, so an unloaded type always reads as
	 * unknown.
	 */
	private boolean messageIDExists(String msgID, int serverType) {
		boolean exists = false;
		Map messageIds = serverTypeMsgIds.get(serverType);
		if (messageIds != null && messageIds.size() > 0) {
			return messageIds.containsKey(msgID);
		}
		return exists;
	}

	/**
	 * Creates the type's map on first use and leaves an id already present untouched. Types first
	 * seen here get a BoundedMap built with 100000, while types read from the database get a plain
	 * HashMap.
	 */
	private void addMessgeIdToCache(String msgID, int serverType) {
		Map msgIds = serverTypeMsgIds.get(serverType);
		if (msgIds != null && !msgIds.containsKey(msgID)) {
			msgIds.put(msgID, msgID);
		} else if (msgIds == null) {
			BoundedMap messageIds = new BoundedMap(100000);
			messageIds.put(msgID, msgID);
			serverTypeMsgIds.put(serverType, messageIds);
		}
	}

	/**
	 * Parses a seven-field delimited file after one header line. Field 3 is the message id, 4 the
	 * category key and 5 the short text; only these three reach addMessageToDB, all under the
	 * given serverType.
	 */
	public void loadCDServerMessages(String serverMsgFileName, int serverType, String delimiter) {
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;
		Tenx.setUp();
		try {
			File tsvFile = new File(serverMsgFileName);
			if (!tsvFile.exists()) {
				logger.warn("CD Messages file with categories not found. File Name:" + serverMsgFileName);
				return;
			}
			inputStream = new FileInputStream(tsvFile);
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			// The header is read and discarded before the cache is loaded, so the loop starts at
			// the first data line.
			String line = reader.readLine(); // header line
			retrieveMsgIDsFromDB();
			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;

				// delimiter is a regular expression for String.split; a tilde needs no escaping,
				// but characters such as | would.
				String[] msgParts = line.split(delimiter);
				// Per-line catch: one bad row is logged and the loop moves on to the next.
				try {
					if (msgParts.length == 7) {
						String seq = msgParts[0];
						String locale = msgParts[2];
						String msgId = msgParts[3];
						String category = msgParts[4];
						String shortMsg = msgParts[5];
						String longMsg = msgParts[6];

						addMessageToDB(serverType, msgId, category, shortMsg);

					} else {
						// A line with an empty last field also lands here, because split drops
						// trailing empty strings and returns fewer parts.
						logger.info("Corrupted message. Does not have all the fields." + line);
					}
				} catch (Exception e) {
					logger.warn(e);
				}
			}
		} catch (Exception e) {
			logger.warn("Exception while loading Connect:Direct Server messages to database", e);
		} finally {
			Tenx.tearDown();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}
		}
	}
	
	/**
	 * Upserts one message under the static lock. It finds an existing row by id and type, resolves
	 * the category by case-insensitive key match and the node type by id, and returns without
	 * caching if either is missing. The ServerMessage row is written only when new or when its
	 * category or type differs; then the id is cached and the English description Text is created,
	 * or replaced when its text changed.
	 */
	private void addMessageToDB(int serverType, String msgId, String category, String shortMsg) {

		synchronized (lock) {

			Tenx.setUp();
			try {
				ServerMessage svrMsg = null;
				ServerMessageCategory svrMsgCategory = null;
				NodeType svrMsgNodeType = null;
				// If several rows share this id and type, only the first is used.
				List<ServerMessage> existingMessages = ServerMessage.select().where(ServerMessage.MSG_ID.isEqualTo(msgId).and(ServerMessage.SERVER_TYPE.isEqualTo(serverType))).execute();
				if (existingMessages.size() > 0) {
					svrMsg = existingMessages.get(0);
				}

				// category must be a full key such as category.MISCELLANEOUS.name, matched with
				// LIKE ignoring case; the first match wins.
				List<ServerMessageCategory> svrMsgCatTbl = ServerMessageCategory.select().where(ServerMessageCategory.CATEGORY_KEY.isLikeIgnoreCase(category)).execute();
				if (svrMsgCatTbl.size() < 1) {
					logWarning(serverType, msgId, category, shortMsg, "No Message category exist for the category that is part of the message being loaded...");
					return;
				}
				svrMsgCategory = svrMsgCatTbl.get(0);

				List<NodeType> nodeTyps = NodeType.select().where(NodeType.ID.isEqualTo(serverType)).execute();
				if (nodeTyps.size() < 1) {
					logWarning(serverType, msgId, category, shortMsg, "Server Type does not exist for the message being loaded...");
					return;
				}
				svrMsgNodeType = nodeTyps.get(0);
				// Skipping the commit when nothing differs keeps repeated startup loads from
				// rewriting unchanged rows.
				if (svrMsg == null || !svrMsgCategory.equals(svrMsg.getCategory()) || !svrMsgNodeType.equals(svrMsg.getServerType())) {
					if (svrMsg == null)
						svrMsg = ServerMessage.newInstance();
					svrMsg.setMsgId(msgId);
					svrMsg.setStatus(com.ibm.cc.model.generated.ServerMessage.Status.VALID.getCode());
					svrMsg.setCategory(svrMsgCategory);
					svrMsg.setServerType(svrMsgNodeType);
					try {
						svrMsg.commit();
					} catch (PersistenceException e1) {

						// On commit failure the id is not cached and no Text is written for it.
						logWarning(serverType, msgId, category, shortMsg, "Exception while adding with the following details to DB.");

						return;
					}
				}
				// Cached only after the message row exists or already matched, so later addMessage
				// calls can skip the database check.
				addMessgeIdToCache(msgId, serverType);

				// Text rows are keyed by the message's description key, one row per key, all in
				// locale EN.
				String msgDescKey = svrMsg.getDescriptionKey();
				try {
					if (shortMsg == null || shortMsg.trim().length() == 0)
						shortMsg = "<none>";
					boolean msgTextUpdated = false;
					List<Text> texts = Text.select().where(Text.TEXT_KEY.isEqualTo(msgDescKey)).execute();
					if (texts.size() > 0) {
						String existingMsgText = texts.get(0).getTranslatedText();
						// Example: the stored text is Disk full and the file now says Disk is
						// full. msgTextUpdated becomes true, the change is logged and the same
						// Text row is overwritten; identical text writes nothing.
						msgTextUpdated = !shortMsg.equals(existingMsgText);
						if (msgTextUpdated) {
							logUpdatedText(serverType, msgId, category, existingMsgText, shortMsg);
						}
					}
					if (texts.size() <= 0 || msgTextUpdated) {
						Text txt;
						if (msgTextUpdated)
							txt = texts.get(0);	
						else
							txt = Text.newInstance();
						txt.setTextKey(msgDescKey);
						txt.setLocale(EN);
						txt.setTranslatedText(shortMsg);
						txt.commit();
					}

				} catch (PersistenceException e) {
					logger.warn(e);
				}

			} finally {
				Tenx.tearDown();
			}
		}
	}

	private void logWarning(int serverType, String msgId, String category, String shortMsg, String warningMsg) {
		logger.warn(warningMsg +
				" serverType = " + serverType +
				", msgId = " + msgId +
				", category = " + category +
				", shortMsg= " + shortMsg);
	}
	
	private void logUpdatedText(int serverType, String msgId, String category, String oldMsg, String newMsg) {
		logger.info("Updated message text for msgId = " + msgId +
									", category = " + category +
									", serverType = " + serverType +
									FileUtil.LINE_SEP + "From: " + oldMsg +  
									FileUtil.LINE_SEP + "  To: " + newMsg);
	}

	
	/**
	 * Runtime entry point for ids not seen at load time. A cache hit returns at once; otherwise
	 * the DAO check decides whether to insert under MISCELLANEOUS with messageText. The id is
	 * cached either way, so the DAO is asked at most once per id while the id stays cached.
	 * Synchronized on this instance, which is a different monitor from lock.
	 */
	public synchronized void addMessage(int serverType, String messageId, String messageText){
		if(messageIDExists(messageId, serverType)){
			return;
		}
		ServerMessageDAO serverMsgDao = DaoFactory.getDefaultDaoFactory().getServerMessageDAO();
		if(!serverMsgDao.messageExists(serverType, messageId)) {
			addMessageToDB(serverType, messageId, MISCELLENEOUS, messageText);
		}
		addMessgeIdToCache(messageId, serverType);
	}

	// state of this class is this static HashMap. Need to be careful if
	// serverMessage files are parsed independently.
	public void loadMessages(String fileName, int serverType) {
		// Loads a properties file of id=text pairs for one node type. Sidecar keys id.CATEGORY and
		// id.SERVERTYPE override the category key and node type for entry id; the sidecar entries
		// themselves are never loaded as messages.
		System.out.println(new Date() + " Load messages for Server Type:  " + serverType);
		long startt = System.currentTimeMillis();
		// A TreeMap gives a sorted, repeatable processing order.
		TreeMap<String, String> svrMsgsMap = new TreeMap<String, String>();
		Properties serverMessages = new Properties();
		Tenx.setUp();
		try {
			// Classpath first, then the file system; a missing file makes FileInputStream throw,
			// which surfaces as the RuntimeException below.
			InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(fileName);
			if (inputStream == null)
				inputStream = new FileInputStream(new File(fileName));
			if (inputStream == null) {
				logger.warn("Unable to load properties file :" + fileName);
				return;
			}
			try {
				serverMessages.load(inputStream);
			} finally {
				inputStream.close();
			}
			for (Map.Entry<Object, Object> msg : serverMessages.entrySet()) {
				String key = (String) msg.getKey();
				String value = (String) msg.getValue();
				if (svrMsgsMap.containsKey(key)) {
					logger.info("Loading " + fileName + " and found duplicate key.  Key: " + key + " value: " + value);
				}
				svrMsgsMap.put(key, value);
			}

			int count = 0;
			retrieveMsgIDsFromDB();

			for (String msgId : svrMsgsMap.keySet()) {
				String msg = svrMsgsMap.get(msgId);
				if (msgId == null || msgId.trim().length() == 0 || msg == null || msg.trim().length() == 0)
					continue;
				// Example: with ABC001=Disk full, ABC001.CATEGORY=category.STORAGE.name and
				// ABC001.SERVERTYPE=3, only ABC001 is loaded, under that category and type 3. The
				// test indexOf > 0 needs at least one character before the suffix.
				if (msgId.indexOf(".CATEGORY") > 0 || msgId.indexOf(".SERVERTYPE") > 0)
					continue;
				// For type 0 only, an entry whose text equals its own key is not loaded.
				if(serverType == 0 && msgId.equals(msg))
					continue;

				String category = MISCELLENEOUS;
				String specifiedCategory = svrMsgsMap.get(msgId + ".CATEGORY");
				if (specifiedCategory != null && specifiedCategory.trim().length() > 0)
					category = specifiedCategory.trim();

				int type = serverType;
				String specifiedType = svrMsgsMap.get(msgId + ".SERVERTYPE");
				if (specifiedType != null && specifiedType.trim().length() > 0) {
					// Parsed untrimmed; a NumberFormatException is not caught in this method, so
					// it ends this file's load and reaches the caller.
					type = Integer.parseInt(specifiedType);
				}

				addMessageToDB(type, msgId, category, msg);
				// Counts every entry passed on, including any that addMessageToDB then declined.
				count++;
			}
			logger.info("Total messages loaded for Server Type:  " + serverType + " is : " + count);
			System.out.println(new Date() + " Total messages loaded for Server Type:  " + serverType + " is : " + count + "  Elapsed time: " + (System.currentTimeMillis() - startt) + "ms");
		} catch (IOException e) {
			// I/O failures are rethrown unchecked; run catches each file's failure separately.
			throw new RuntimeException(e);

		} finally {
			Tenx.tearDown();
		}

	}

	/**
	 * Same flow as loadCDServerMessages, but each line has four fields: id, a record field, the
	 * category key and the short text, in that order.
	 */
	public void loadCXServerMessages(String serverMsgFileName, int serverType, String delimiter) {
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;
		Tenx.setUp();
		try {
			File tsvFile = new File(serverMsgFileName);
			if (!tsvFile.exists()) {
				logger.warn("CX Messages file with categories not found. File Name:" + serverMsgFileName);
				return;
			}
			inputStream = new FileInputStream(tsvFile);
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			String line = reader.readLine(); // header line
			retrieveMsgIDsFromDB();

			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;

				String[] msgParts = line.split(delimiter);
				try {
					if (msgParts.length == 4) {
						String msgId = msgParts[0];
						String recordId = msgParts[1];
						String category = msgParts[2];
						String shortMsg = msgParts[3];
						String msgDescKey = MSG + msgId + DESC;

						addMessageToDB(serverType, msgId, category, shortMsg);

					} else {
						logger.info("Corrupted message. Does not have all the fields." + line);
					}
				} catch (Exception e) {
					logger.warn(e);
				}
			}
		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Exception while loading Connect:Express Server messages to database", e);
		} finally {
			Tenx.tearDown();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}
		}
	}

	/**
	 * Restores messages from an exported tilde file with lines type~id~category~text and no header
	 * line, so each row carries its own node type. No Tenx session is opened here; addMessageToDB
	 * opens its own for each row.
	 */
	private void importServerMessages(File exportedServerMessagesFile) {
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;

		try {
			if (!exportedServerMessagesFile.exists()) {
				try {
					logger.warn("Messages file " + exportedServerMessagesFile.getCanonicalPath() + " does not exist.");
				} catch (IOException e) {
					logger.warn("Messages file " + exportedServerMessagesFile + " does not exist.", e);
				}
				return;
			}

			inputStream = new FileInputStream(exportedServerMessagesFile);
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			retrieveMsgIDsFromDB();

			String line = null;
			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;

				String[] msgParts = line.split(TILDE);
				try {
					if (msgParts.length == 4) {
						int serverType = 0;
						// A non-numeric type throws inside the per-line try, so only that line is
						// skipped.
						serverType = Integer.parseInt(msgParts[0]); // servertype
						String msgId = msgParts[1];
						String category = msgParts[2];
						String shortMsg = msgParts[3];

						addMessageToDB(serverType, msgId, category, shortMsg);

					} else {
						logger.info("Corrupted message. Does not have all the fields." + line);
					}
				} catch (Exception e) {
					logger.warn(e);
				}
			}

		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Exception while loading Connect:Express Server messages to database", e);
		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}
		}

		logger.info("Servers messages import process complete.");

	}

	/**
	 * Restores per-user alert limits from lines user~category~limit with no header, committing one
	 * AlertCategoryLimit per line, each in its own Tenx session.
	 */
	private void importCategoryLimits(File exportedCategoryLimitsFile) {
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;

		try {
			if (!exportedCategoryLimitsFile.exists()) {
				try {
					logger.warn("Category Limits file " + exportedCategoryLimitsFile.getCanonicalPath() + " does not exist.");
				} catch (IOException e) {
					logger.warn("Category Limits file " + exportedCategoryLimitsFile + " does not exist.", e);
				}
				return;
			}

			inputStream = new FileInputStream(exportedCategoryLimitsFile);
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			String line = null;
			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;

				String[] msgParts = line.split(TILDE);
				try {
					if (msgParts.length == 3) {
						String userId = msgParts[0];
						String category = msgParts[1];
						String limit = msgParts[2];

						Tenx.setUp();
						try {

							AlertCategoryLimit acl = AlertCategoryLimit.newInstance();

							// Only users with EMAIL_ONLY false match; with no match, the limit is
							// still committed without a user.
							List<User> ccUsers = ControlCenterUser.select().where(ControlCenterUser.USERNAME.isEqualTo(userId).and(ControlCenterUser.EMAIL_ONLY.isFalse())).execute();
							if (ccUsers.size() >= 1)
								acl.setUserId((ControlCenterUser) ccUsers.get(0));

							List<ServerMessageCategory> svrMsgCatTbl = ServerMessageCategory.select().where(ServerMessageCategory.CATEGORY_KEY.isLikeIgnoreCase(category)).execute();
							// A missing category is only logged; the limit is still committed
							// without one.
							if (svrMsgCatTbl.size() >= 1) {
								acl.setCategoryId(svrMsgCatTbl.get(0));
							} else {
								logger.info("No Message category exist for the category that is part of the Alert Category Limit being loaded..." + category);
							}
							// limit must be a whole number: 10 becomes BigDecimal 10, while 10.5
							// throws and the catch below skips the line.
							acl.setCategoryLimit(new BigDecimal(Integer.parseInt(limit)));
							acl.commit();

						} finally {
							Tenx.tearDown();
						}

					} else {
						logger.info("Corrupted Alert Category Limit record. Does not have all the fields." + line);
					}
				} catch (Exception e) {
					logger.warn("Error while loading User Alert category limits");
					logger.warn(e);
				}
			}

		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Exception while importing Alert Category Limit to database", e);
		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}

		}

	}

	/**
	 * Node type ids passed to the loaders in run; the GM type is looked up by its code at runtime
	 * instead.
	 */
	static int CC_SERVER_TYPE = 0;
	static int CD_SERVER_TYPE = 1;
	static int SFG_SERVER_TYPE = 3;
	static int CX_SERVER_TYPE = 5;
	static int QUICK_FILE = 6;
	static int MQMFT_SERVER_TYPE = 7;
	static int SSP_SERVER_TYPE =  8;
	static String GM_SERVER_TYPE_CODE =  "gm";

	static String COMMA = ",";
	static String TILDE = "~";

	@Override
	public void run() {
		// Order matters here. Categories load first because addMessageToDB drops messages whose
		// category key is unknown, and category limits also resolve against them.
		long startt = System.currentTimeMillis();
		try {
			String confDirRoot = ConfigMgr.getInstance().getConfigDirRoot();
			String dirName = confDirRoot + File.separator + "messageCategories";
			String exportedCatsFileName = dirName + File.separator + "messageCategories.tsv";
			File exportedCatsFile = new File(exportedCatsFileName);
			boolean initialLoad = false;
			boolean hasHeaderRow = false;
			
			// An exported categories file is read with no header and even when categories already
			// exist. Otherwise the bundled file is read with a header, and only into an empty
			// category table.
			if (exportedCatsFile.exists()) {
				initialLoad = false;
				hasHeaderRow = false;
				loadMessageCategories(hasHeaderRow, initialLoad, exportedCatsFileName);
				// Runs after the load returns, whether or not each of its lines was stored.
				AbstractEntityTableAdapter.moveToImported(dirName, "tsv");
			} else {
				initialLoad = true;
				hasHeaderRow = true;
				loadMessageCategories(hasHeaderRow, initialLoad, INITIAL_CATEGORIES_FILE);
			}
		}
		catch (Throwable t) {
			logger.error("Error while loading message categories", t);
		}

		// Adding User Alert Category limits
		String confDirRoot = ConfigMgr.getInstance().getConfigDirRoot();
		String categoryLimitsDir = confDirRoot + File.separator + "categoryLimits";
		String exportedCategoryLimitsFileName = categoryLimitsDir + File.separator + "categoryLimits.tsv";
		File exportedCategoryLimitsFile = new File(exportedCategoryLimitsFileName);
		if (exportedCategoryLimitsFile.exists()) {
			importCategoryLimits(exportedCategoryLimitsFile);
			AbstractEntityTableAdapter.moveToImported(categoryLimitsDir, "tsv");
		}

		String msgsDirName = confDirRoot + File.separator + "serverMessages";
		String exportedServerMessagesFileName = msgsDirName + File.separator + "serverMessages.tsv";
		File exportedServerMessagesFile = new File(exportedServerMessagesFileName);
		// When present, the exported file is the only message source and none of the bundled files
		// below are read.
		if (exportedServerMessagesFile.exists()) {
			importServerMessages(exportedServerMessagesFile);
			AbstractEntityTableAdapter.moveToImported(msgsDirName, "tsv");
		} else {
			// Each bundled load has its own try, so one failing file does not stop the rest.
			try {
				loadCDServerMessages(CONF_RESOURCES_CD_MESSAGES_WITH_CATEGORIES_TSV, CD_SERVER_TYPE, TILDE);
			} catch (Throwable t) {
				logger.error("Error while loading  server messages for CD", t);
			}
			
			try {
				loadMessages(SCC_MESSAGES_FILE, CC_SERVER_TYPE);
			} catch (Throwable t) {
				logger.error("Error while loading  server messages for SCC", t);
			}
			
			try {
				loadMessages(SFG_MESSAGES_FILE, SFG_SERVER_TYPE);
			} catch (Throwable t) {
				logger.error("Error while loading  server messages for SCC", t);
			}
	
			try {
				// Both CX files load into the same node type; for an id present in both, the
				// second file's category and text win through addMessageToDB's comparison.
				loadCXServerMessages(CXWIN_MESSAGES_FILE, CX_SERVER_TYPE, TILDE);
			} catch (Throwable t) {
				logger.error("Error while loading  server messages for Connect:Express Windows", t);
			}
			
			try{
				loadCXServerMessages(CXUNIX_MESSAGES_FILE, CX_SERVER_TYPE, TILDE);
			} catch (Throwable t) {
				logger.error("Error while loading  server messages for Connect:Express UNIX", t);
			}
			
			try{
				loadMessages(SSP_AUDIT_MESSAGES_FILE, SSP_SERVER_TYPE);
			} catch (Throwable t) {
				logger.error("Error while loading   SSP Audit Messages", t);
			}
			
			try{
				loadMessages(SSP_LOG_MESSAGES_FILE, SSP_SERVER_TYPE);
			} catch (Throwable t) {
				logger.error("Error while loading   SSP Log Messages", t);
			}
			
			try{
				loadMessages(MQMFT_MESSAGES_FILE, MQMFT_SERVER_TYPE);
			} catch (Throwable t) {
				logger.error("Error while loading   MQMFT Log Messages", t);
			}
			try{
				// These files carry the node type on each line, so no type is passed in.
				loadSpecialMessages(QUICKFILE_MESSAGES_FILE, TILDE);
			} catch (Throwable t) {
				logger.error("Error while loading   Quick File Log Messages", t);
			}
			try{
				loadSpecialMessages(SPECIAL_MESSAGES_FILE, TILDE);
			} catch (Throwable t) {
				logger.error("Error while loading   null ID Log Messages", t);
			}

			//load GM messages
			try{
				// The type id comes from the code gm rather than from a fixed constant.
				int gmServerTypeID = Server.getManager().getOrCreateNodeType(GM_SERVER_TYPE_CODE);
				loadMessages(GM_MESSAGES_FILE, gmServerTypeID);				
			} catch (Throwable t){
				logger.error("Error while loading GM Messages", t);				
			}
			
			System.out.println(new Date() + "  ServerMessagesUtil completed message load.  Elapsed time: " + (System.currentTimeMillis() - startt) + "ms");
		}
	}

	/**
	 * Null, blank, -- and # lines are skipped; the prefix test runs on the untrimmed line, so an
	 * indented # line is still parsed.
	 */
	private boolean skipLine(String input) {
		boolean skip = false;
		if(input == null ||
			input.trim().length() <= 0 ||
			input.startsWith("--") ||
			input.startsWith("#")
		  ) skip = true;
		return skip;
	}
 
	/**
	 * One header line, then lines of type~category~id~text; here the category comes before the id,
	 * unlike importServerMessages. A non-numeric type skips just that line.
	 */
	public void loadSpecialMessages(String serverMsgFileName, String delimiter) {
		InputStream inputStream = null;
		InputStreamReader isr = null;
		LineNumberReader reader = null;
		Tenx.setUp();
		try {
			File tsvFile = new File(serverMsgFileName);
			if (!tsvFile.exists()) {
				logger.warn("Special Messages file with categories not found. File Name:" + serverMsgFileName);
				return;
			}
			inputStream = new FileInputStream(tsvFile);
			isr = new InputStreamReader(inputStream);
			reader = new LineNumberReader(isr);

			String line = reader.readLine(); // header line
			retrieveMsgIDsFromDB();
			String msgId;

			while ((line = reader.readLine()) != null) {

				if (skipLine(line))
					continue;

				String[] msgParts = line.split(delimiter);
				try {

					if (msgParts.length == 4) {
						int serverType = 0;
						try {
							serverType = Integer.parseInt(msgParts[0]);
						} catch (Exception e) {
							logger.warn("Not able to process :" + line, e);
							continue;
						}
						String category = msgParts[1];
						msgId = msgParts[2];
						String shortMsg = msgParts[3];
						addMessageToDB(serverType, msgId, category, shortMsg);

					} else {
						logger.info("Corrupted message. Does not have all the fields." + line);
					}
				} catch (Exception e) {
					logger.warn(e);
				}
			}
		} catch (Exception e) {
			logger.warn(e);
			logger.warn("Exception while loading special r messages to database", e);
		} finally {
			Tenx.tearDown();
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream ", e);
				}
			}
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					logger.warn("Exception while closing stream reader ", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.warn("Exception while closing line number reader ", e);
				}
			}
		}

	}

	/**
	 * Standalone entry: installs the connection manager, then calls run on the current thread
	 * instead of starting a new one.
	 */
	public static void main(String[] args) {
		ServerMessagesUtil util = new ServerMessagesUtil();
		try {
			TenxRuntime.setConnectionManager(new SCCConnectionManager());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		util.run();
	}

}
