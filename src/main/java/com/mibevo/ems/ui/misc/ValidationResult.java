/*
 * Pairs a log4j Level with a message and an optional context object to describe a validation
 * outcome. The level is fixed at construction, while the message and context can be changed later.
 * CLIENT_PROPERTY_KEY is a constant equal to the class's fully qualified name.
 */
package com.mibevo.ems.ui.misc;

import org.apache.log4j.Level;

public class ValidationResult {
  public static final String CLIENT_PROPERTY_KEY = ValidationResult.class.getName();
  
  private Level _level;
  private String _message;
  private Object _context;
  
  public ValidationResult( Level level, String message ) {
    _level = level;
    _message = message;
  }

  public Level getLevel() {
    return _level;
  }

  public String getMessage() {
    return _message;
  }

  public void setMessage( String message ) {
    _message = message;
  }

  public Object getContext() {
    return _context;
  }

  public void setContext( Object _context ) {
    this._context = _context;
  }
}
