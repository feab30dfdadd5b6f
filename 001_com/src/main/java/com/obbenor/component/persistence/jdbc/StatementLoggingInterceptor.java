package com.obbenor.component.persistence.jdbc;

import com.obbenor.component.common.logging.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Statement;

/**
 *  Interceptor to log Statement calls: each call, with the SQL it carries, is logged at debug
 *  level and then made on the real statement.
 */
public class StatementLoggingInterceptor extends AbstractLoggingInterceptor {
  private final static Logger logger = Logger.Factory.getLogger("StatementLoggingInterceptor");
  Statement statement;

  public StatementLoggingInterceptor(Statement statement) {
    this.statement = statement;
  }

  /**
   * Create a Statement wrapper that logs calls to the Statement
   */
  Statement createInterceptor() {
    Class[] statementClass = new Class[] { Statement.class };
    ClassLoader loader = statementClass[0].getClassLoader();
    InvocationHandler handler = new InvocationHandler() {
      public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        log(logger, method, args);
        if (method.getName().equals("equals")) {
          return (proxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
        }
        return invokeMethod(method, statement, args, logger);
      }
    };
    return (Statement) Proxy.newProxyInstance(loader, statementClass, handler);
  }
}
