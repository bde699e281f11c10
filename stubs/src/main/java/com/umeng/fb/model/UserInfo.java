/*
 * Stand-in for the Umeng feedback user info, written from its callers in this project: the contact
 * details a user leaves with feedback, keyed by kind (e.g. "plain").
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

  private Map<String, String> contact;

  public Map<String, String> getContact() {
    return contact;
  }

  public void setContact(Map<String, String> contact) {
    this.contact = contact;
  }
}
