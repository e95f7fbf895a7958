/*
 * Holds one integer status value, read and set through its accessors.
 */
package com.garmelio.jpos;

public class LCKeylockEvent {

  private int statusValue;

  public int getStatus() { 
    return statusValue; 
  }

  public void setStatus(int status) { 
    statusValue = status; 
  }
}
