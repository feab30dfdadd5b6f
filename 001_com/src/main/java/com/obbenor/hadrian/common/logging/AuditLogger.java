package com.obbenor.hadrian.common.logging;

import com.obbenor.hadrian.common.i18n.HadrianMessage;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.or.RendererMap;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RendererSupport;

/**
 * Writes audit entries to the log4j logger "hadrian.audit". An entry is the text of a message key
 * with its parameters, followed by the audit object as log4j renders it: audit classes register
 * their renderer with addRenderer.
 */
public class AuditLogger
{
   public static final String LOGGER_NAME = "hadrian.audit";

   private static final AuditLogger instance = new AuditLogger();

   private final Logger logger = Logger.getLogger(LOGGER_NAME);

   public static AuditLogger getInstance()
   {
      return instance;
   }

   /**
    * Registers renderingClassName as the log4j renderer of renderedClassName's instances.
    */
   public static void addRenderer(String renderedClassName, String renderingClassName)
   {
      LoggerRepository repository = LogManager.getLoggerRepository();
      if (repository instanceof RendererSupport)
         RendererMap.addRenderer((RendererSupport)repository, renderedClassName, renderingClassName);
   }

   /**
    * Logs the message msgId with params and the rendered audit object. The last letter of the key
    * sets the level: E error, W warning, anything else info.
    */
   public void log(Object auditInfo, String msgId, String[] params)
   {
      Level level = msgId.endsWith("E") ? Level.ERROR : msgId.endsWith("W") ? Level.WARN : Level.INFO;
      if (!logger.isEnabledFor(level))
         return;
      StringBuffer sb = new StringBuffer();
      sb.append(msgId).append(' ').append(new HadrianMessage(msgId, params).getMessage());
      if (auditInfo != null)
      {
         LoggerRepository repository = logger.getLoggerRepository();
         String rendered = repository instanceof RendererSupport
               ? ((RendererSupport)repository).getRendererMap().findAndRender(auditInfo)
               : auditInfo.toString();
         sb.append('\n').append(rendered);
      }
      logger.log(level, sb.toString());
   }
}
