/*
 * Produces formatted message text from a properties file read from disk, with an optional priority
 * passed to the ComponentMessage base class. Every constructor, either directly or through the
 * priority form it delegates to, makes sure the static properties table exists. The first
 * construction loads the file under the class lock, and later ones find the table already set and
 * skip the load. getMessage looks the key up in that table, falls back to the key itself when
 * there is no entry, and fills in the parameters with MessageFormat. setKey and setParameters let
 * one instance be reused for another key or set of arguments.
 */
package com.obbenor.scc.common.i18n;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;

import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class FgMessage extends ComponentMessage {
    static String baseName = "com.obbenor.scc.common.i18n.FgMessages";

    /**
     * The path is relative, so FileInputStream resolves it against the process's current working
     * directory. Starting the process from another directory makes the load fail.
     */
    private static final String FG_MESSAGES_FILE = "../conf/resources/FgMessages.properties";

    private static final Logger logger = Logger.Factory.getLogger(FgMessage.class);

    /**
     * The text is rebuilt from the shared table on every call, and this method stores no result.
     * For example, the entry "Server {0} stopped" with params {"web1"} yields "Server web1
     * stopped". Under MessageFormat rules, a placeholder with no matching parameter stays as
     * literal text such as "{1}", and a single quote in the entry acts as a quoting character.
     */
    @Override
    public String getMessage() {
        // fall back to the key itself when no text is defined for it
        String s = this.properties.getProperty(this.key);
        if (s == null) {
            s = this.key;
        }
        // When params is null, MessageFormat leaves every placeholder as written. When the key is
        // used as the fallback, it is formatted too, so any braces in it are read as placeholders.
        String message = MessageFormat.format(s, params);
        return message;
    }

    /**
     * The table is shared by all instances. It is null until the first constructor runs, and
     * getMessage reads it on every call.
     */
    static Properties properties;

    /**
     * This form sets no key or parameters itself; setKey and setParameters are there to supply
     * them afterwards.
     */
    public FgMessage() {
        // The class-level lock turns the null check and the load into one step, so two threads
        // constructing at the same time cannot both create and load the table.
        synchronized (FgMessage.class) {
            if (properties == null) {
                // The table is assigned before loading. If the load throws, the empty or partly
                // filled table stays in place and no later constructor retries, so getMessage then
                // falls back to the keys.
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    // A failed load is only logged, and the constructor still completes normally.
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * params optional
     * 
     * @param key
     */
    public FgMessage(String key) {
        // Uses priority 0, the same default that the delegating constructors below pass.
        super(0, key);
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     */
    public FgMessage(String key, String param1) {
        // Delegates to the priority form with 0, and that form performs the table load.
        this(0, key, param1);
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     * @param param2
     */
    public FgMessage(String key, String param1, String param2) {
        this(0, key, param1, param2);
    }

    /**
     * params optional
     * 
     * @param key
     * @param param1
     * @param param2
     * @param param3
     */
    public FgMessage(String key, String param1, String param2, String param3) {
        this(0, key, param1, param2, param3);
    }

    /**
     * params optional
     * 
     * @param key
     */
    public FgMessage(String key, String param1, String param2, String param3, String param4) {
        // Delegates with priority 0; the four-, five- and six-parameter forms all load the table
        // through their priority counterparts.
        this(0, key, param1, param2, param3, param4);
    }

    /**
     * params optional
     * 
     * @param key
     */
    public FgMessage(String key, String param1, String param2, String param3, String param4, String param5) {
        this(0, key, param1, param2, param3, param4, param5);
    }

    /**
     * params optional
     * 
     * @param key
     */
    public FgMessage(String key, String param1, String param2, String param3, String param4, String param5,
            String param6) {
        this(0, key, param1, param2, param3, param4, param5, param6);
    }

    /**
     * @param priority
     * @param key
     */
    public FgMessage(int priority, String key) {
        super(priority, key);
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     * @param param1
     */
    public FgMessage(int priority, String key, String param1) {
        // param1 goes to the base class as a single value rather than an array, unlike the
        // multi-parameter forms.
        super(priority, key, param1);
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     * @param param1
     * @param param2
     */
    public FgMessage(int priority, String key, String param1, String param2) {
        // The parameters are wrapped in argument order, with param1 at index 0 and param2 at index
        // 1. The same pattern holds in the longer forms below.
        super(priority, key, new String[] {
                param1, param2
        });
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     * @param param1
     * @param param2
     * @param param3
     */
    public FgMessage(int priority, String key, String param1, String param2, String param3) {
        super(priority, key, new String[] {
                param1, param2, param3
        });
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     */
    public FgMessage(int priority, String key, String param1, String param2, String param3, String param4) {
        super(priority, key, new String[] {
                param1, param2, param3, param4
        });
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     */
    public FgMessage(int priority, String key, String param1, String param2, String param3, String param4, String param5) {
        super(priority, key, new String[] {
                param1, param2, param3, param4, param5
        });
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     */
    public FgMessage(int priority, String key, String param1, String param2, String param3, String param4, String param5,
            String param6) {
        super(priority, key, new String[] {
                param1, param2, param3, param4, param5, param6
        });
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }

    }

    /**
     * @param key
     * @param args
     */
    public FgMessage(String key, String[] args) {
        // This is the array form with priority 0. The caller's array is handed on as given, so any
        // number of parameters works.
        super(0, key, args);
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param priority
     * @param key
     * @param args
     */
    public FgMessage(int priority, String key, String[] args) {
        super(priority, key, args);
        synchronized (FgMessage.class) {
            if (properties == null) {
                properties = new Properties();
                try (FileInputStream baseNameStream = new FileInputStream(FG_MESSAGES_FILE)) {
                    properties.load(baseNameStream);
                } catch (Exception e) {
                    logger.error("Error loading " + FG_MESSAGES_FILE + "  " + e.getMessage());
                }
            }
        }
    }

    /**
     * getMessage does not consult this name; its text comes from the file loaded into the
     * properties table.
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Clearing the inherited message field keeps it from holding a value tied to the previous key.
     */
    public void setKey(String key) {
        this.key = key;
        this.message = null;
    }

    @Override
    public String[] getParameters() {
        // Returns whatever the base class returns, unchanged.
        return super.getParameters();
    }

    /**
     * Replaces the parameter array by reference and, unlike setKey, leaves the message field as it
     * is. getMessage reads params directly, so its next call uses the new values.
     */
    public void setParameters(String[] parameters) {
        this.params = parameters;
    }

}
