package com.garmelio.jpos;

/**
 * One key of the keyboard's queue: the key data (vk << 16 | flags << 8 | sk, or the mapped
 * JavaPOS code), the key event type and the status of its DataEvent.
 */
public class LCKeyboardKeydata {

  private long keyData;
  private int keyEventType;
  private int status;

  public void setKeyData(int vk, byte sk, int flags) {
    keyData = (vk << 16) | (flags << 8) | (sk & 0xff);
  }

  public void setKeyData(int code) {
    keyData = code;
  }

  public long getKeyData() {
    return keyData;
  }

  public void setKeyEventType(int eventType) {
    keyEventType = eventType;
  }

  public int getKeyEventType() {
    return keyEventType;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
