/*
 * Exception type for rule-engine failures; each constructor passes its message, RuleMessage,
 * nested cause, or message plus cause straight to ComponentException.
 */
package com.obbenor.component.rule;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.rule.util.RuleMessage;

public class RuleException extends ComponentException {

  public RuleException() {
    super();
  }

  public RuleException(RuleMessage msg) {
    super(msg);
  }

  public RuleException(String msg) {
    super(msg);
  }

  public RuleException(Throwable nestedException) {
    super(nestedException);
  }

  public RuleException(String msg, Throwable nestedException) {
    super(msg, nestedException);
  }

  public RuleException(RuleMessage msg, Throwable nestedException) {
    super(msg, nestedException);
  }

}
