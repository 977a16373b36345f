package com.dalveria.ontime.eclipse.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Command handler whose execute returns null, the result Eclipse's IHandler contract asks for,
 * with no other action.
 */
public class ClearSearchFilterHandler extends AbstractHandler
{

  public Object execute(ExecutionEvent event) throws ExecutionException
  {    
    return null;
  }
}
